/*
 * Builds a fixed 66-byte big-endian packet: the command id, a 40-byte primary name, a 20-byte
 * secondary name and two shorts. Both name setters must run before toBytes, because the name
 * fields stay null until then.
 */
package com.obtetec.smartlock.libhome.model;

import java.nio.ByteBuffer;

public class NameRecordPacket extends Packet {
    private byte[] primaryName;
    private byte[] secondaryName;
    private short firstValue;
    private short secondValue;

    @Override
    public byte[] toBytes() {
        // 66 = 2 (cmdId) + 40 + 20 + 2 + 2. There is no variable tail, so the size never depends
        // on field values.
        ByteBuffer buffer = ByteBuffer.allocate(66);
        buffer.putShort(cmdId);
        buffer.put(primaryName);
        buffer.put(secondaryName);
        buffer.putShort(firstValue);
        buffer.putShort(secondValue);
        return buffer.array();
    }

    public short getFirstValue() {
        return this.firstValue;
    }

    public byte[] getPrimaryName() {
        return this.primaryName;
    }

    public short getSecondValue() {
        return this.secondValue;
    }

    public byte[] getSecondaryName() {
        return this.secondaryName;
    }

    public void setFirstValue(short firstValue) {
        this.firstValue = firstValue;
    }

    public void setPrimaryName(String primaryName) {
        // Each call starts from a zeroed 40-byte buffer. Bytes use the platform default charset,
        // and more than 40 are cut to 40.
        this.primaryName = new byte[40];
        if (primaryName != null) {
            byte[] buf = primaryName.getBytes();
            System.arraycopy(buf, 0, this.primaryName, 0, Math.min(buf.length, this.primaryName.length));
        }
    }

    public void setSecondValue(short secondValue) {
        this.secondValue = secondValue;
    }

    public void setSecondaryName(String secondaryName) {
        // Works like setPrimaryName but with a 20-byte buffer, so a name that encodes to 25 bytes
        // keeps only its first 20.
        this.secondaryName = new byte[20];
        if (secondaryName != null) {
            byte[] buf = secondaryName.getBytes();
            System.arraycopy(buf, 0, this.secondaryName, 0, Math.min(buf.length, this.secondaryName.length));
        }
    }
}
