package com.obtetec.smartlock.libhome.model;

/**
 * Reply to sendCommand(0x3091 to 0x3093): the command id and the status.
 */
public class Cmd12433Packet extends BaseResponse {
}
