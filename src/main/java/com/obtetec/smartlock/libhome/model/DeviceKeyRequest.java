package com.obtetec.smartlock.libhome.model;

import java.nio.ByteBuffer;

public class DeviceKeyRequest extends Packet {

    private byte[] key;
    private byte[] macAddress;

    @Override
    public byte[] toBytes() {
        ByteBuffer buffer = ByteBuffer.allocate(29);
        buffer.putShort(cmdId);
        buffer.put(status);
        buffer.put(key);
        buffer.put(macAddress);
        return buffer.array();
    }

    public byte[] getKey() {
        return key;
    }

    public byte[] getMacAddress() {
        return macAddress;
    }

    public void setKey(String key) {
        if (this.key == null) {
            this.key = new byte[20];
        }
        if(key != null) {
            byte[] keyBytes = key.getBytes();
            System.arraycopy(keyBytes, 0, this.key, 0, keyBytes.length);
        }
    }

    public void setMacAddress(String macAddress) {
        if (this.macAddress == null) {
            this.macAddress = new byte[6];
        }
        if(macAddress != null) {
            byte[] macBytes = macAddress.getBytes();
            System.arraycopy(macBytes, 0, this.macAddress, 0, macBytes.length);
        }
    }
}
