/*
 * Serializes a command whose id the caller chooses. It writes a fixed 87-byte head and then a
 * payload whose length is the mode byte. The setters fill fixed-width, zero-padded text fields and
 * plain numbers, and toBytes writes them big-endian in field order. Every setter must run before
 * toBytes, because putting a null array throws. setMode must also come before setPayload(null),
 * since the null case sizes the payload from the current mode.
 */
package com.obtetec.smartlock.libhome.model;

import java.nio.ByteBuffer;

/**
 * A command whose id the caller chooses: command (2), key id (40), user id (20), token (20),
 * timeout (4), mode (1) = the payload length, payload.
 */
public class GenericCommand extends Packet {
    private byte[] keyId;
    private byte[] userId;
    private byte[] token;
    private int timeout;
    private byte mode;
    private byte[] payload;

    @Override
    public byte[] toBytes() {
        // 87 is 2+40+20+20+4+1, and mode is read unsigned, so mode 128 (byte -128) gives 215
        // bytes. The payload must then be exactly mode bytes long: a shorter one leaves zeros at
        // the end, and a longer one overflows the buffer.
        ByteBuffer buffer = ByteBuffer.allocate(87 + (mode & 0xff));
        buffer.putShort(cmdId);
        buffer.put(keyId);
        buffer.put(userId);
        buffer.put(token);
        buffer.putInt(timeout);
        buffer.put(mode);
        buffer.put(payload);
        return buffer.array();
    }

    public void setKeyId(String keyId) {
        // Each call makes a fresh zero-filled array, so a shorter later value leaves no tail of an
        // earlier one. Text longer than 40 bytes in the default charset is cut: a 50-character
        // ASCII id keeps its first 40.
        this.keyId = new byte[40];
        if (keyId != null) {
            byte[] keyIdBytes = keyId.getBytes();
            System.arraycopy(keyIdBytes, 0, this.keyId, 0, Math.min(keyIdBytes.length, this.keyId.length));
        }
    }

    public void setUserId(String userId) {
        this.userId = new byte[20];
        if (userId != null) {
            byte[] userIdBytes = userId.getBytes();
            System.arraycopy(userIdBytes, 0, this.userId, 0, Math.min(userIdBytes.length, this.userId.length));
        }
    }

    public void setToken(String token) {
        this.token = new byte[20];
        if (token != null) {
            byte[] tokenBytes = token.getBytes();
            System.arraycopy(tokenBytes, 0, this.token, 0, Math.min(tokenBytes.length, this.token.length));
        }
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setMode(byte mode) {
        this.mode = mode;
    }

    public void setPayload(byte[] payload) {
        if (payload == null) {
            // Gives a zero payload of mode bytes, which matches the buffer size only if mode was
            // set first.
            this.payload = new byte[mode & 0xff];
        } else {
            this.payload = payload;
        }
    }
}
