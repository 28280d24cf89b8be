package com.obtetec.smartlock.libhome.model;

/**
 * Published when the reply to the pending command does not come in time: cmdId is that command,
 * status -80.
 */
public class PacketTimeoutEvent extends BaseResponse {
}
