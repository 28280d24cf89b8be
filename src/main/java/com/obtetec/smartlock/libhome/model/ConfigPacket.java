/*
 * Builds an outgoing packet whose toBytes writes, big-endian, the command id, a 40-byte host name,
 * a 20-byte user name, four ints, a length byte and a tail of that many bytes. The string setters
 * create the fixed-size zero-padded name buffers, and extraLength sizes both the buffer and the
 * default tail. So setHostName, setUserName and setExtraLength must run before toBytes, and
 * setExtraLength before setExtra(null).
 */
package com.obtetec.smartlock.libhome.model;

import java.nio.ByteBuffer;

public class ConfigPacket extends Packet {
    private byte[] userName;

    private byte extraLength;
    private byte[] extra;
    private byte[] hostName;
    private int valueA;
    private int valueB;
    private int valueC;
    private int valueD;

    /**
     * Reads and writes the status field inherited from Packet; toBytes never writes status.
     */
    @Override
    public byte getStatus() {
        return status;
    }

    @Override
    public void setStatus(byte status) {
        this.status = status;
    }

    @Override
    public byte[] toBytes() {
        // 79 is the fixed part: 2 (cmdId) + 40 (hostName) + 20 (userName) + 4×4 ints + 1 length
        // byte, so extraLength 5 gives an 84-byte array. extra must be exactly extraLength bytes
        // long: a longer one overflows the buffer and a shorter one leaves zeros at the end.
        ByteBuffer buffer = ByteBuffer.allocate(79 + extraLength);
        buffer.putShort(cmdId);
        buffer.put(hostName);
        buffer.put(userName);
        buffer.putInt(valueA);
        buffer.putInt(valueB);
        buffer.putInt(valueC);
        buffer.putInt(valueD);
        buffer.put(extraLength);
        buffer.put(extra);
        return buffer.array();
    }

    public byte[] getExtra() {
        return this.extra;
    }

    public byte getExtraLength() {
        return this.extraLength;
    }

    public int getValueC() {
        return this.valueC;
    }

    public int getValueB() {
        return this.valueB;
    }

    public int getValueA() {
        return this.valueA;
    }

    public byte[] getHostName() {
        return this.hostName;
    }

    public int getValueD() {
        return this.valueD;
    }

    public byte[] getUserName() {
        return this.userName;
    }

    public void setExtra(byte[] extra) {
        // A null argument gives a zero-filled array sized by the extraLength set at that moment.
        if (extra == null)
            this.extra = new byte[extraLength];
        else this.extra = extra;
    }

    public void setExtraLength(byte extraLength) {
        this.extraLength = extraLength;
    }

    public void setValueC(int valueC) {
        this.valueC = valueC;
    }

    public void setValueB(int valueB) {
        this.valueB = valueB;
    }

    public void setValueA(int valueA) {
        this.valueA = valueA;
    }

    public void setHostName(String hostName) {
        // Each call starts from a zeroed 40-byte buffer; more than 40 bytes is cut to 40.
        this.hostName = new byte[40];
        if (hostName != null) {
            byte[] buf = hostName.getBytes();
            System.arraycopy(buf, 0, this.hostName, 0, Math.min(buf.length, this.hostName.length));
        }
    }

    public void setValueD(int valueD) {
        this.valueD = valueD;
    }

    public void setUserName(String userName) {
        this.userName = new byte[20];
        if (userName != null) {
            byte[] buf = userName.getBytes();
            System.arraycopy(buf, 0, this.userName, 0, Math.min(buf.length, this.userName.length));
        }
    }
}
