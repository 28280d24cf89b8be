/*
 * Parses a key-information reply that holds two 20-byte keys and a timestamp, read big-endian in
 * wire order.
 */
package com.obtetec.smartlock.libhome.model;

import java.nio.ByteBuffer;

public class KeyInfoResponse extends Packet {
    private byte[] firstKey; // 20 字节
    private byte[] secondKey; // 20 字节
    private int timestamp;

    @Override
    public Packet parse(byte[] data) {
        // Needs at least 46 bytes: 2 (cmdId) + 20 + 4 + 20, and a shorter array throws
        // BufferUnderflowException. The timestamp sits between the two keys. No status byte is
        // read, so status keeps whatever value it had.
        ByteBuffer buffer = ByteBuffer.wrap(data);
        this.cmdId = buffer.getShort();
        byte[] firstKeyBytes = new byte[20];
        buffer.get(firstKeyBytes);
        this.firstKey = firstKeyBytes;
        this.timestamp = buffer.getInt();
        byte[] secondKeyBytes = new byte[20];
        buffer.get(secondKeyBytes);
        this.secondKey = secondKeyBytes;
        return this;
    }

    public byte[] getFirstKey() {
        return firstKey;
    }

    public byte[] getSecondKey() {
        return secondKey;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setFirstKey(byte[] firstKey) {
        this.firstKey = firstKey;
    }

    public void setSecondKey(byte[] secondKey) {
        this.secondKey = secondKey;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }


}
