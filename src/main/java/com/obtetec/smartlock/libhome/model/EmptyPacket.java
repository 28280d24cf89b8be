package com.obtetec.smartlock.libhome.model;

/**
 * Adds no fields or behaviour to Packet; it only gives a distinct type.
 */
public class EmptyPacket extends Packet {}
