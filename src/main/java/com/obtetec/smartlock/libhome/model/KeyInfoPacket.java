/*
 * Builds an outgoing packet whose toBytes writes, big-endian, the command id, a 40-byte label, a
 * 20-byte code, a sequence short, a timestamp int, a length byte and length bytes of data.
 * setLabel and setCode must run before toBytes, and setLength must run before setData(null).
 */
package com.obtetec.smartlock.libhome.model;

import java.nio.ByteBuffer;

public class KeyInfoPacket extends Packet {
    private byte[] label;
    private int timestamp;
    private byte[] code;
    private byte length;
    private byte[] data;
    private short sequence;

    @Override
    public byte[] toBytes() {
        // 69 = 2 + 40 + 20 + 2 (sequence) + 4 (timestamp) + 1 (length), so length 8 gives 77
        // bytes, and data must then be exactly 8 bytes long.
        ByteBuffer buffer = ByteBuffer.allocate(69 + length);
        buffer.putShort(cmdId);
        buffer.put(label);
        buffer.put(code);
        buffer.putShort(sequence);
        buffer.putInt(timestamp);
        buffer.put(length);
        buffer.put(data);
        return buffer.array();
    }

    public byte[] getData() {
        return this.data;
    }

    public byte getLength() {
        return this.length;
    }

    public byte[] getLabel() {
        return this.label;
    }

    public int getTimestamp() {
        return this.timestamp;
    }

    public byte[] getCode() {
        return this.code;
    }

    public short getSequence() {
        return this.sequence;
    }

    public void setData(byte[] data) {
        if (data == null)
            this.data = new byte[length];
        else this.data = data;
    }

    public void setLength(byte length) {
        this.length = length;
    }

    public void setLabel(String label) {
        this.label = new byte[40];
        if (label != null) {
            byte[] buf = label.getBytes();
            System.arraycopy(buf, 0, this.label, 0, Math.min(buf.length, this.label.length));
        }
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public void setCode(String code) {
        // Each call starts from a zeroed 20-byte buffer, and the default-charset encoding of code
        // is cut to 20 bytes.
        this.code = new byte[20];
        if (code != null) {
            byte[] buf = code.getBytes();
            System.arraycopy(buf, 0, this.code, 0, Math.min(buf.length, this.code.length));
        }
    }

    public void setSequence(short sequence) {
        this.sequence = sequence;
    }
}
