package com.obtetec.smartlock.libhome.model;

import java.nio.ByteBuffer;

/**
 * Command packet whose payload is a single 40-byte name field.
 */
public class NamePacket extends Packet {

    private byte[] name;

    /** Serialize to wire format: command (2B) + name (40B) */
    @Override
    public byte[] toBytes() {
        // Always 42 bytes: the command id (big-endian), then the name. setName must have run
        // first, because name stays null until then and put(null) throws.
        ByteBuffer buf = ByteBuffer.allocate(2 + 40);
        buf.putShort(cmdId);
        buf.put(name);
        return buf.array();
    }

    public byte[] getName() {
        return name;
    }

    /**
     * Set the name field. If name is null, the field is left zero-padded.
     */
    public void setName(String nm) {
        name = new byte[40];
        if (nm != null) {
            // Encoded with the platform default charset and copied from index 0. More than 40
            // encoded bytes are cut to 40, and fewer leave NUL padding.
            byte[] raw = nm.getBytes();
            System.arraycopy(raw, 0, this.name, 0, Math.min(raw.length, this.name.length));
        }
    }
}
