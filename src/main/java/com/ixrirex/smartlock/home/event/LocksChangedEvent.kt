package com.ixrirex.smartlock.home.event

/**
 * Marker event class without payload.
 * Posted when the cached lock list changes.
 */
class LocksChangedEvent
