package com.obtetec.smartlock.libhome.model;

import java.nio.ByteBuffer;

public class Cmd12293Packet extends Packet {
    private int token;
    private byte power;

    @Override
    public Packet parse(byte[] data) {
        ByteBuffer buffer = ByteBuffer.wrap(data);
        this.cmdId = buffer.getShort(); // 0~1
        this.token = buffer.getInt(); // 2~5
        this.status = buffer.get(); // 6~6
        this.power = buffer.get(); // 7~7
        return this;
    }

    public byte getPower() {
        return power;
    }

    public int getToken() {
        return token;
    }

    public void setPower(byte power) {
        this.power = power;
    }

    public void setToken(int token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "Cmd12293Packet{" +
                "token=" + token +
                ", power=" + power +
                ", cmdID=" + cmdId +
                ", status=" + status +
                '}';
    }
}
