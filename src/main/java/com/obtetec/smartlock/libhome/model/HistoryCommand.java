/*
 * Builds the fixed 86-byte request for the lock's open records. It writes the id, two zero-padded
 * text fields, a count and a third text field, in that order. Each text setter makes a new
 * zero-filled array and copies in at most that field's width of the string's default-charset
 * bytes, so a null leaves the field all zeros. All four setters must run before toBytes, or
 * putting a null array throws.
 */
package com.obtetec.smartlock.libhome.model;

import java.nio.ByteBuffer;

/**
 * Request of the lock's open records (0x3009): command (2), address (40), user name (20), count (4),
 * password (20).
 */
public class HistoryCommand extends Packet {
    private byte[] address;
    private byte[] userName;
    private int count;
    private byte[] password;

    @Override
    public byte[] toBytes() {
        // 86 is 2 + 40 + 20 + 4 + 20. ByteBuffer writes cmdId and count big-endian.
        ByteBuffer buffer = ByteBuffer.allocate(86);
        buffer.putShort(cmdId);
        buffer.put(address);
        buffer.put(userName);
        buffer.putInt(count);
        buffer.put(password);
        return buffer.array();
    }

    public void setAddress(String address) {
        this.address = new byte[40];
        if (address != null) {
            byte[] addressBytes = address.getBytes();
            // A 30-byte address fills 30 of the 40 bytes and leaves the last 10 as zeros.
            System.arraycopy(addressBytes, 0, this.address, 0, Math.min(addressBytes.length, this.address.length));
        }
    }

    public void setUserName(String userName) {
        this.userName = new byte[20];
        if (userName != null) {
            byte[] userNameBytes = userName.getBytes();
            System.arraycopy(userNameBytes, 0, this.userName, 0, Math.min(userNameBytes.length, this.userName.length));
        }
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPassword(String password) {
        this.password = new byte[20];
        if (password != null) {
            byte[] passwordBytes = password.getBytes();
            System.arraycopy(passwordBytes, 0, this.password, 0, Math.min(passwordBytes.length, this.password.length));
        }
    }
}
