/*
 * Serializes a time sync as the id, four big-endian ints, a one-byte length and then the sign-in
 * data. The date fields default to 0 and the data starts empty, so toBytes works even if no setter
 * was called.
 */
package com.obtetec.smartlock.libhome.model;

import java.nio.ByteBuffer;

/**
 * Time sync (0x300c): command (2), year, month, day, hour (4 each), the sign-in data length (1)
 * and the data.
 */
public class TimeSyncCommand extends Packet {
    private int year;
    private int month;
    private int day;
    private int hour;
    private byte[] signInData = new byte[0];

    @Override
    public byte[] toBytes() {
        // 19 is 2 + 4×4 + 1, so 3 bytes of sign-in data give a 22-byte command.
        ByteBuffer buffer = ByteBuffer.allocate(19 + signInData.length);
        buffer.putShort(cmdId);
        buffer.putInt(year);
        buffer.putInt(month);
        buffer.putInt(day);
        buffer.putInt(hour);
        // The length takes one byte, so the data is written with its length just before it.
        buffer.put((byte) signInData.length);
        buffer.put(signInData);
        return buffer.array();
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setSignInData(byte[] signInData) {
        // A null is stored as an empty array, which writes a length byte of 0 and no data.
        this.signInData = signInData == null ? new byte[0] : signInData;
    }
}
