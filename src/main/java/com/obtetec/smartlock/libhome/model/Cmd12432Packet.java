package com.obtetec.smartlock.libhome.model;

/**
 * Reply to sendCommand(0x3090): the command id and the status.
 */
public class Cmd12432Packet extends BaseResponse {
}
