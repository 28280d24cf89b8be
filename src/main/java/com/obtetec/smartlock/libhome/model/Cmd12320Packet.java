package com.obtetec.smartlock.libhome.model;

/**
 * Reply to sendModeSwitch: the command id and the status.
 */
public class Cmd12320Packet extends BaseResponse {
}
