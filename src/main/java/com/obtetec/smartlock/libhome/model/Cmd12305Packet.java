package com.obtetec.smartlock.libhome.model;

/**
 * Reply to sendBindBlueKey: the command id and the status.
 */
public class Cmd12305Packet extends BaseResponse {
}
