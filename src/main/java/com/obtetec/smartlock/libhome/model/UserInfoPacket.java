/*
 * Builds a user-information message: after the command id come a 40-byte Wi-Fi name, a 20-byte
 * account name, a 40-byte host name, a 20-byte token, a timestamp and a length byte, then a
 * payload. String setters copy at most their field width in default-charset bytes and pad with
 * zeros, and all four must run before toBytes.
 */
package com.obtetec.smartlock.libhome.model;

import java.nio.ByteBuffer;

public class UserInfoPacket extends Packet {

    private byte[] wifiName;
    private byte[] accountName;
    private byte[] hostName;
    private byte[] token;
    private int timestamp;
    private byte length;
    private byte[] payload;

    @Override
    public byte[] toBytes() {
        // 127 = 2 + 40 + 20 + 40 + 20 + 4 + 1, so length 16 gives 143 bytes. The payload must hold
        // exactly length bytes, or the buffer overflows or ends in zeros.
        ByteBuffer buffer = ByteBuffer.allocate(127 + this.length);
        buffer.putShort(cmdId);
        buffer.put(wifiName);
        buffer.put(accountName);
        buffer.put(hostName);
        buffer.put(token);
        buffer.putInt(timestamp);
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

    public byte[] getAccountName() {
        return accountName;
    }

    public byte[] getHostName() {
        return hostName;
    }

    public byte[] getWifiName() {
        return wifiName;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public byte[] getToken() {
        return token;
    }

    public void setPayload(byte[] payload) {
        // Unlike the sibling packets, null is stored as is with no zero-filled default. A payload,
        // even an empty one when length is 0, must therefore be set before toBytes.
        this.payload = payload;
    }

    public void setLength(byte length) {
        this.length = length;
    }

    public void setAccountName(String accountName) {
        this.accountName = new byte[20];
        if(accountName != null) {
            byte[] accountNameBytes = accountName.getBytes();
            System.arraycopy(accountNameBytes, 0, this.accountName, 0, Math.min(accountNameBytes.length, this.accountName.length));
        }
    }

    public void setHostName(String hostName) {
        this.hostName = new byte[40];
        if(hostName != null) {
            byte[] hostNameBytes = hostName.getBytes();
            System.arraycopy(hostNameBytes, 0, this.hostName, 0, Math.min(hostNameBytes.length, this.hostName.length));
        }
    }

    public void setWifiName(String wifiName) {
        this.wifiName = new byte[40];
        if(wifiName != null) {
            byte[] wifiNameBytes = wifiName.getBytes();
            System.arraycopy(wifiNameBytes, 0, this.wifiName, 0, Math.min(wifiNameBytes.length, this.wifiName.length));
        }
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public void setToken(String token) {
        this.token = new byte[20];
        if(token != null) {
            byte[] tokenBytes = token.getBytes();
            System.arraycopy(tokenBytes, 0, this.token, 0, Math.min(tokenBytes.length, this.token.length));
        }
    }
}
