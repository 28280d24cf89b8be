package com.obtetec.smartlock.libhome.model;

/**
 * Reply to sendAddCard: the command id and the status.
 */
public class Cmd12306Packet extends BaseResponse {
}
