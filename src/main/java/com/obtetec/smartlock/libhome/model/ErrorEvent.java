/*
 * Wraps an error text in a packet whose status is always STATUS_ERROR, so it can travel to
 * observers the same way a lock reply does.
 */
package com.obtetec.smartlock.libhome.model;

/**
 * A failure to send or to parse, published to the observers in place of a reply.
 */
public class ErrorEvent extends BaseResponse {
    private final String message;

    public ErrorEvent(String message) {
        this.message = message;
        // Set here so an observer can tell this packet from a real reply by status alone.
        this.status = CommandCodes.STATUS_ERROR;
    }

    public String getMessage() {
        return message;
    }
}
