package com.obtetec.smartlock.libhome.model;

/**
 * Reply to sendTempPassword: the command id and the status.
 */
public class Cmd12299Packet extends BaseResponse {
}
