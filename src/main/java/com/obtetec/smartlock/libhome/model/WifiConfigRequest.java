/*
 * Builds a Wi-Fi configuration request: a 40-byte SSID and a 20-byte password, both zero-padded,
 * then the mode, start and end times, a length byte and a payload. setLength must come before
 * setPayload(null), which sizes its zero-filled default from it.
 */
package com.obtetec.smartlock.libhome.model;

import java.nio.ByteBuffer;

public class WifiConfigRequest extends Packet {
    private byte[] ssid;
    private byte[] password;
    private byte mode;
    private int startTime;
    private int endTime;
    private byte length;
    private byte[] payload;



    @Override
    public byte[] toBytes() {
        // 72 = 2 (cmdId) + 40 + 20 + 1 (mode) + 4 + 4 + 1 (length), so length 0 with an empty
        // payload gives exactly 72 bytes. ssid, password and payload must be set first.
        ByteBuffer buffer = ByteBuffer.allocate(72 + this.length);
        buffer.putShort(cmdId);
        buffer.put(ssid);
        buffer.put(password);
        buffer.put(mode);
        buffer.putInt(startTime);
        buffer.putInt(endTime);
        buffer.put(length);
        buffer.put(payload);
        return buffer.array();
    }


    public byte[] getPayload() {
        return payload;
    }


    public byte getLength() {
        return length;
    }


    public byte[] getSsid() {
        return ssid;
    }


    public byte getMode() {
        return mode;
    }


    public int getStartTime() {
        return startTime;
    }


    public int getEndTime() {
        return endTime;
    }


    public byte[] getPassword() {
        return password;
    }

    public void setPayload(byte[] payload) {
        if(payload != null) {
            this.payload = payload;
        }else {
            this.payload = new byte[length];
        }
    }

    public void setLength(byte length) {
        this.length = length;
    }

    public void setSsid(String ssid) {
        this.ssid = new byte[40];
        if(ssid != null) {
            byte[] ssidBytes = ssid.getBytes();
            // Default-charset bytes past 40 are dropped, and null leaves all zeros.
            System.arraycopy(ssidBytes, 0, this.ssid, 0, Math.min(ssidBytes.length, this.ssid.length));
        }
    }

    public void setMode(byte mode) {
        this.mode = mode;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setPassword(String password) {
        // The password field is 20 bytes, half the SSID width, and longer input is cut.
        this.password = new byte[20];
        if(password != null) {
            byte[] passwordBytes = password.getBytes();
            System.arraycopy(passwordBytes, 0, this.password, 0, Math.min(passwordBytes.length, this.password.length));
        }
    }
}
