package com.obtetec.smartlock.libhome.model;

/**
 * Reply to sendReadBlueKey: the command id and the status.
 */
public class Cmd12304Packet extends BaseResponse {
}
