/*
 * Decodes a key reply made of a two-byte command id, a status byte and, when that status is 0, two
 * 16-byte keys turned into strings by CryptoUtils.byte2HexStr.
 */
package com.obtetec.smartlock.libhome.model;

import com.obtetec.libprotocol.utils.CryptoUtils;

import java.nio.ByteBuffer;

public class KeyPacket extends Packet{
    private String keyA;
    private String keyB;

    @Override
    public Packet parse(byte[] data) {
        ByteBuffer buffer = ByteBuffer.wrap(data);
        this.cmdId = buffer.getShort();
        this.status = buffer.get();
        // On any nonzero status the keys are not read, so getKeyA and getKeyB return whatever they
        // held before, or null if they were never set.
        if(status == 0){
            byte[] keyA = new byte[16];
            buffer.get(keyA);
            this.keyA = CryptoUtils.byte2HexStr(keyA);
            byte[] keyB = new byte[16];
            buffer.get(keyB);
            this.keyB = CryptoUtils.byte2HexStr(keyB);
        }
        return this;
    }

    public String getKeyA() {
        return keyA;
    }

    public String getKeyB() {
        return keyB;
    }

    public void setKeyA(String keyA) {
        this.keyA = keyA;
    }

    public void setKeyB(String keyB) {
        this.keyB = keyB;
    }
}
