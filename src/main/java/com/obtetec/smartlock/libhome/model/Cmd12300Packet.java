package com.obtetec.smartlock.libhome.model;

import java.nio.ByteBuffer;

public class Cmd12300Packet extends Packet {
    private int timestamp;

    @Override
    public Packet parse(byte[] data) {
        ByteBuffer buffer = ByteBuffer.wrap(data);
        this.cmdId = buffer.getShort();
        this.timestamp = buffer.getInt();
        this.status = buffer.get();
        return this;
    }


    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

}
