/*
 * Builds an outgoing account record as a fixed big-endian block followed by a variable payload.
 * String setters copy text into zero-padded fixed-width arrays, and toBytes writes the command id,
 * those arrays, the flag, role, expiry and length byte, then the payload. Every array field must
 * be set before toBytes, or ByteBuffer.put throws NullPointerException. setLength must also run
 * before setPayload(null), so that the zero-filled default gets the right size.
 */
package com.obtetec.smartlock.libhome.model;

import java.nio.ByteBuffer;

public class AccountPacket extends Packet{

    private byte[] account;
    private byte[] pin;
    private byte[] secret;
    private byte[] remark;
    private byte role;
    private byte flag;
    private int expiry;
    private byte length;
    private byte[] payload;

    public void setFlag(byte flag) {
        this.flag = flag;
    }

    public void setExpiry(int expiry) {
        this.expiry = expiry;
    }

    /**
     * Encodes with the platform default charset and keeps at most 40 bytes, zero-padding the rest.
     * A null string gives 40 zero bytes, and a multibyte character can be split at the cut.
     */
    public void setSecret(String secret) {
        this.secret = new byte[40];
        if(secret != null) {
            byte[] secretBytes = secret.getBytes();
            System.arraycopy(secretBytes, 0, this.secret, 0, Math.min(secretBytes.length, this.secret.length));
        }
    }

    public void setRole(byte role) {
        this.role = role;
    }

    public void setRemark(String remark) {
        this.remark = new byte[40];
        if(remark != null) {
            byte[] remarkBytes = remark.getBytes();
            System.arraycopy(remarkBytes, 0, this.remark, 0, Math.min(remarkBytes.length, this.remark.length));
        }
    }

    public void setPin(String pin) {
        this.pin = new byte[20];
        if(pin != null) {
            byte[] pinBytes = pin.getBytes();
            System.arraycopy(pinBytes, 0, this.pin, 0, Math.min(pinBytes.length, this.pin.length));
        }
    }

    public void setAccount(String account) {
        this.account = new byte[20];
        if(account != null) {
            byte[] accountBytes = account.getBytes();
            System.arraycopy(accountBytes, 0, this.account, 0, Math.min(accountBytes.length, this.account.length));
        }
    }

    @Override
    public byte[] toBytes() {
        // 129 is the fixed part: 2 (cmdId) + 40 + 20 + 40 + 20 + 1 + 1 + 4 (expiry) + 1 (length).
        // A payload longer than length overflows the buffer, and a shorter one leaves trailing
        // zeros.
        ByteBuffer buffer = ByteBuffer.allocate(129 + this.length);
        buffer.putShort(cmdId);
        // Wire order differs from field order: remark comes first, and flag is written before
        // role.
        buffer.put(remark);
        buffer.put(account);
        buffer.put(secret);
        buffer.put(pin);
        buffer.put(flag);
        buffer.put(role);
        buffer.putInt(expiry);
        buffer.put(length);
        buffer.put(payload);
        return buffer.array();
    }

    public byte[] getPayload() {
        return payload;
    }

    public byte getLength() {
        return length;
    }

    public byte[] getAccount() {
        return account;
    }

    public byte getFlag() {
        return flag;
    }

    public byte[] getSecret() {
        return secret;
    }

    public byte[] getRemark() {
        return remark;
    }

    public int getExpiry() {
        return expiry;
    }

    public byte[] getPin() {
        return pin;
    }

    public byte getRole() {
        return role;
    }

    public void setPayload(byte[] payload) {
        if (payload == null) {
            this.payload = new byte[length];
        }else {
            this.payload = payload;
        }
    }

    public void setLength(byte length) {
        this.length = length;
    }
}
