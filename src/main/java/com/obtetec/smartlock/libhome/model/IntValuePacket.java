/*
 * Decodes a 7-byte big-endian reply laid out as command id (short), value (int) and status (byte);
 * parse fills these fields and returns this object.
 */
package com.obtetec.smartlock.libhome.model;

import java.nio.ByteBuffer;

public class IntValuePacket extends Packet {
    private int value;

    @Override
    public Packet parse(byte[] data) {
        ByteBuffer buffer = ByteBuffer.wrap(data);
        cmdId = buffer.getShort();
        value = buffer.getInt();
        status = buffer.get();
        return this;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
