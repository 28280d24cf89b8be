package com.obtetec.smartlock.libhome.model;

/**
 * Reply to sendRecord: the command id and the status.
 */
public class Cmd12292Packet extends BaseResponse {
}
