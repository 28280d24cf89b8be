/*
 * Builds a 29-byte key request: the command id, the status, a 20-byte zero-padded key and a 6-byte
 * MAC address decoded from hex.
 */
package com.obtetec.smartlock.libhome.model;

import com.obtetec.libprotocol.utils.CryptoUtils;

import java.nio.ByteBuffer;

public class DeviceKeyRequest extends Packet {

    private byte[] key;
    private byte[] macAddress;

    @Override
    public byte[] toBytes() {
        // 29 = 2 + 1 + 20 + 6. Both key and macAddress must be set first.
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
        this.key = new byte[20];
        if(key != null) {
            byte[] keyBytes = key.getBytes();
            System.arraycopy(keyBytes, 0, this.key, 0, Math.min(keyBytes.length, this.key.length));
        }
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = new byte[6];
        if(macAddress != null) {
            // Non-hex characters are stripped before decoding, so "AA:BB:CC:DD:EE:FF" becomes
            // "AABBCCDDEEFF" and then six bytes. Fewer digits leave trailing zero bytes.
            byte[] macBytes = CryptoUtils.hexStr2Byte(macAddress.replaceAll("[^0-9A-Fa-f]", ""));
            System.arraycopy(macBytes, 0, this.macAddress, 0, Math.min(macBytes.length, this.macAddress.length));
        }
    }
}
