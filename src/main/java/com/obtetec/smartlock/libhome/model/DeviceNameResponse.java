/*
 * Parses a device-name reply from a big-endian frame: a 2-byte command id, a 40-byte name, a
 * 4-byte timeout and a status byte, 47 bytes in all.
 */
package com.obtetec.smartlock.libhome.model;

import java.nio.ByteBuffer;

import com.ixrirex.smartlock.home.utils.ByteUtils;

public class DeviceNameResponse extends Packet {

    private String deviceName;
    private int timeout;

    @Override
    public Packet parse(byte[] data) {
        // Fewer than 47 bytes makes a read throw BufferUnderflowException, and any extra bytes are
        // ignored.
        ByteBuffer buffer = ByteBuffer.wrap(data);
        this.cmdId = buffer.getShort();
        byte[] nameBytes = new byte[40];
        buffer.get(nameBytes);
        this.deviceName = ByteUtils.Companion.bytesToString(nameBytes);
        this.timeout = buffer.getInt();
        this.status = buffer.get();
        return this;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
