package com.obtetec.smartlock.libhome.model;

import com.ixrirex.smartlock.home.utils.ByteUtils;

import java.nio.ByteBuffer;

public class Cmd12289Packet extends Packet{
    private String token;

    /**
     * Reads the command id (2) and the status (1), then the 20-byte token only when status is 0. A
     * success reply therefore needs 23 bytes.
     */
    @Override
    public Packet parse(byte[] data) {
        ByteBuffer buffer = ByteBuffer.wrap(data);
        this.cmdId = buffer.getShort();
        this.status = buffer.get();
        if(status == 0){
            byte[] tokenByte = new byte[20];
            buffer.get(tokenByte);
            this.token = ByteUtils.Companion.bytesToString(tokenByte);
        }
        return this;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
