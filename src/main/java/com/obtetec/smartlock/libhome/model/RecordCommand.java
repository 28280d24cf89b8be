/*
 * Serializes command 0x3004 as a 67-byte head plus an extra block whose size is given by the type
 * byte. Text setters copy at most their field's width of default-charset bytes into fresh
 * zero-filled arrays. All setters must run before toBytes. setType must come before
 * setExtra(null), because the null case sizes the block from type.
 */
package com.obtetec.smartlock.libhome.model;

import java.nio.ByteBuffer;

/**
 * Command 0x3004: command (2), name (40), address (20), count (4), type (1) = the extra length,
 * extra.
 */
public class RecordCommand extends Packet {
    private byte[] name;
    private byte[] address;
    private int count;
    private byte type;
    private byte[] extra;

    @Override
    public byte[] toBytes() {
        // 67 is 2+40+20+4+1. type is added as a signed byte, so type 10 gives 77 bytes, and extra
        // must then be exactly 10 bytes long to fill the buffer.
        ByteBuffer buffer = ByteBuffer.allocate(67 + type);
        buffer.putShort(cmdId);
        buffer.put(name);
        buffer.put(address);
        buffer.putInt(count);
        buffer.put(type);
        buffer.put(extra);
        return buffer.array();
    }

    public void setName(String name) {
        this.name = new byte[40];
        if (name != null) {
            byte[] nameBytes = name.getBytes();
            System.arraycopy(nameBytes, 0, this.name, 0, Math.min(nameBytes.length, this.name.length));
        }
    }

    public void setAddress(String address) {
        this.address = new byte[20];
        if (address != null) {
            byte[] addressBytes = address.getBytes();
            System.arraycopy(addressBytes, 0, this.address, 0, Math.min(addressBytes.length, this.address.length));
        }
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public void setExtra(byte[] extra) {
        if (extra == null) {
            // Gives a zero block as long as the current type.
            this.extra = new byte[type];
        } else {
            this.extra = extra;
        }
    }
}
