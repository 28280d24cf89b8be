/*
 * Builds a device configuration message as a fixed 107-byte big-endian header followed by two
 * equal-length data blocks. String setters fill zero-padded fixed-width arrays, and the single
 * length byte sizes both data1 and data2. setLength must run before setData1 or setData2 is called
 * with null, because those allocate zero-filled arrays of that length. All array fields must be
 * set before toBytes.
 */
package com.obtetec.smartlock.libhome.model;

import java.nio.ByteBuffer;

public class DeviceConfigPacket extends Packet{

    private byte[] address;
    private byte[] username;
    private byte[] secret;
    private int timestamp;
    private byte[] nonce;
    private byte length;
    private byte[] data1;
    private byte[] data2;

    @Override
    public byte[] toBytes() {
        // 107 = 2 (cmdId) + 20 + 20 + 40 + 20 + 4 (timestamp) + 1 (length), so length 8 gives 123
        // bytes. Both data arrays must be exactly length bytes, or the buffer overflows or keeps
        // trailing zeros.
        ByteBuffer buffer = ByteBuffer.allocate(107 + 2 * this.length);
        buffer.putShort(cmdId);
        buffer.put(address);
        buffer.put(username);
        buffer.put(secret);
        // The nonce is written before the timestamp on the wire.
        buffer.put(nonce);
        buffer.putInt(timestamp);
        buffer.put(length);
        buffer.put(data1);
        buffer.put(data2);
        return buffer.array();
    }

    public byte[] getData1() {
        return data1;
    }

    public byte getLength() {
        return length;
    }

    public byte[] getAddress() {
        return address;
    }

    public byte[] getUsername() {
        return username;
    }

    public byte[] getSecret() {
        return secret;
    }

    public byte[] getNonce() {
        return nonce;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setData1(byte[] data1) {
        if(data1 != null) {
            this.data1 = data1;
        }else {
            this.data1 = new byte[length];
        }
    }

    public void setLength(byte length) {
        this.length = length;
    }

    public void setAddress(String address) {
        // Like the other string setters, this encodes with the platform charset, keeps at most 20
        // bytes and pads with zeros. A null string yields all zeros.
        this.address = new byte[20];
        if(address != null) {
            byte[] addressBytes = address.getBytes();
            System.arraycopy(addressBytes, 0, this.address, 0, Math.min(addressBytes.length, this.address.length));
        }
    }

    public void setUsername(String username) {
        this.username = new byte[20];
        if(username != null) {
            byte[] usernameBytes = username.getBytes();
            System.arraycopy(usernameBytes, 0, this.username, 0, Math.min(usernameBytes.length, this.username.length));
        }
    }

    public void setSecret(String secret) {
        this.secret = new byte[40];
        if(secret != null) {
            byte[] secretBytes = secret.getBytes();
            System.arraycopy(secretBytes, 0, this.secret, 0, Math.min(secretBytes.length, this.secret.length));
        }
    }

    public void setNonce(String nonce) {
        this.nonce = new byte[20];
        if(nonce != null) {
            byte[] nonceBytes = nonce.getBytes();
            System.arraycopy(nonceBytes, 0, this.nonce, 0, Math.min(nonceBytes.length, this.nonce.length));
        }
    }

    public void setData2(byte[] data2) {
        if (data2 == null) {
            this.data2 = new byte[length];
        }else {
            this.data2 = data2;
        }
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }
}
