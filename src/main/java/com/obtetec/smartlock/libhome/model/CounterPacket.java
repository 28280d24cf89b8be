/*
 * Decodes a 7-byte big-endian reply into a command id (short), a counter (int) and a status
 * (byte); parse fills this object and returns it, and any bytes after the seventh are ignored.
 */
package com.obtetec.smartlock.libhome.model;

import java.nio.ByteBuffer;

public class CounterPacket extends Packet {
    /**
     * counter value
     */
    private int counter;

    @Override
    public Packet parse(byte[] data) {
        ByteBuffer buffer = ByteBuffer.wrap(data);
        cmdId = buffer.getShort();
        counter = buffer.getInt();
        status = buffer.get();
        return this;
    }

    public int getCounter() {
        return counter;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }
}
