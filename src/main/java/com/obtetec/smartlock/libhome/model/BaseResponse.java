package com.obtetec.smartlock.libhome.model;

import java.nio.ByteBuffer;

/**
 * Adds no fields to Packet; it gives replies a distinct type and reads the head every reply
 * starts with: the command id (2) and the status (1, 0 = success).
 */
public class BaseResponse extends Packet {
    @Override
    public Packet parse(byte[] data) {
        ByteBuffer buffer = ByteBuffer.wrap(data);
        this.cmdId = buffer.getShort();
        this.status = buffer.get();
        return this;
    }
}
