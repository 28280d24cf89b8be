package com.obtetec.smartlock.libhome.model;

import java.nio.ByteBuffer;

/**
 * Command packet whose payload contains 60 bytes: 40-byte name + 20-byte password.
 */
public class NamePasswordPacket extends Packet {

    private byte[] name;
    private byte[] password;

    /**
     * Serialize to wire format: command (2B) + name (40B) + password (20B)
     */
    @Override
    public byte[] toBytes() {
        // Always 62 bytes: the command id (2), the name (40) and the password (20). Both setters
        // must have run, because a field left null makes put throw NullPointerException.
        ByteBuffer buf = ByteBuffer.allocate(2 + 60);
        buf.putShort(cmdId);
        buf.put(name);
        buf.put(password);
        return buf.array();
    }

    public byte[] getName() {
        return name;
    }

    public byte[] getPassword() {
        return password;
    }

    /**
     * Set the name field. If name is null, the field is left zero-padded.
     */
    public void setName(String n) {
        name = new byte[40];
        if (n != null) {
            // Uses the platform default charset. A name longer than 40 encoded bytes is cut to
            // 40, and a shorter one stays NUL-padded.
            byte[] raw = n.getBytes();
            System.arraycopy(raw, 0, this.name, 0, Math.min(raw.length, this.name.length));
        }
    }

    /**
     * Set the password field. If password is null, the field is left zero-padded.
     */
    public void setPassword(String pw) {
        password = new byte[20];
        if (pw != null) {
            // Same rule as the name, with a 20-byte limit.
            byte[] raw = pw.getBytes();
            System.arraycopy(raw, 0, this.password, 0, Math.min(raw.length, this.password.length));
        }
    }
}
