package com.obtetec.smartlock.libhome.model;

/**
 * Reply to sendAuthorize: the command id and the status.
 */
public class Cmd12321Packet extends BaseResponse {
}
