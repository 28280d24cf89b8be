/*
 * Decodes a big-endian reply: a 7-byte header of command id, session id and status, then, only
 * when status is 0, a 36-byte body. parse writes into this object and returns it, so on a nonzero
 * status the body fields keep their earlier values.
 */
package com.obtetec.smartlock.libhome.model;

import java.nio.ByteBuffer;
import com.ixrirex.smartlock.home.utils.ByteUtils;

public class SettingsPacket extends Packet {
    private int sessionId;
    private short height;
    private short width;
    private String label;
    private byte flagA;
    private byte flagB;
    private byte flagC;
    private int startTime;
    private int endTime;
    private byte checksum;

    @Override
    public Packet parse(byte[] data) {
        ByteBuffer buffer = ByteBuffer.wrap(data);
        this.cmdId = buffer.getShort();
        this.sessionId = buffer.getInt();
        this.status = buffer.get();

        if (this.status == 0) {
            // The body is width 2, height 2, label 20, three flag bytes, start time 4, end time 4
            // and checksum 1, which makes 36 bytes, or 43 with the header. Width comes before
            // height on the wire, the reverse of the field order.
            this.width = buffer.getShort();
            this.height = buffer.getShort();
            byte[] buf = new byte[20];
            buffer.get(buf);
            // Unlike the outgoing packets, which store labels as byte buffers, this class keeps
            // label as a String, converted from the 20 bytes by ByteUtils.
            this.label = ByteUtils.Companion.bytesToString(buf);
            this.flagA = buffer.get();
            this.flagB = buffer.get();
            this.flagC = buffer.get();
            this.startTime = buffer.getInt();
            this.endTime = buffer.getInt();
            // If data is shorter than 43 bytes, whichever read runs out throws
            // BufferUnderflowException.
            this.checksum = buffer.get();
        }
        return this;
    }

    public byte getChecksum() {
        return this.checksum;
    }

    public int getEndTime() {
        return this.endTime;
    }

    public byte getFlagC() {
        return this.flagC;
    }

    public byte getFlagB() {
        return this.flagB;
    }

    public byte getFlagA() {
        return this.flagA;
    }

    public int getStartTime() {
        return this.startTime;
    }

    public int getSessionId() {
        return this.sessionId;
    }

    public String getLabel() {
        return this.label;
    }

    public short getHeight() {
        return this.height;
    }

    public short getWidth() {
        return this.width;
    }

    public void setChecksum(byte checksum) {
        this.checksum = checksum;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setFlagC(byte flagC) {
        this.flagC = flagC;
    }

    public void setFlagB(byte flagB) {
        this.flagB = flagB;
    }

    public void setFlagA(byte flagA) {
        this.flagA = flagA;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setHeight(short height) {
        this.height = height;
    }

    public void setWidth(short width) {
        this.width = width;
    }
}
