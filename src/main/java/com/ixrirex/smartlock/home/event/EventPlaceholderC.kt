package com.ixrirex.smartlock.home.event

/**
 * Marker event class without payload.
 */
class EventPlaceholderC
