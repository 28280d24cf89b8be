package com.obtetec.smartlock.libhome.model;

/**
 * Reply to sendConfig: the command id and the status.
 */
public class Cmd12295Packet extends BaseResponse {
}
