package com.obtetec.smartlock.libhome.model;

/**
 * Reply to sendDeleteUser: the command id and the status.
 */
public class Cmd12290Packet extends BaseResponse {
}
