/*
 * Parses a 7-byte big-endian token reply. A shorter array makes a read throw
 * BufferUnderflowException.
 */
package com.obtetec.smartlock.libhome.model;

import java.nio.ByteBuffer;

public class TokenResponse extends Packet {
    private int token;

    @Override
    public Packet parse(byte[] data) {
        ByteBuffer buffer = ByteBuffer.wrap(data);
        this.cmdId = buffer.getShort(); // 0~1
        this.token = buffer.getInt(); // 2~5
        this.status = buffer.get(); // 6~6
        return this;
    }

    public int getToken() {
        return token;
    }

    public void setToken(int token) {
        this.token = token;
    }
}
