/*
 * Returns the ErrorEvent typed as Packet, so the caller can still set its cmdId before publishing
 * it.
 */
package com.obtetec.smartlock.libhome.model;

/**
 * Builds the error packet for observers.
 */
public class ErrorMessages {
    public static Packet format(String message) {
        return new ErrorEvent(message);
    }
}
