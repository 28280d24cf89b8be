/*
 * Builds an outgoing packet whose toBytes writes, big-endian, the command id, four zero-padded
 * text fields, a count, the level byte and a tail of level bytes. The string setters set the size
 * of each text field, so all four must run before toBytes. level must be set before
 * setExtra(null), because it sizes both the default tail and the buffer.
 */
package com.obtetec.smartlock.libhome.model;

import java.nio.ByteBuffer;

public class ExtendedInfoPacket extends Packet {
    private byte[] title;
    private byte[] location;
    private byte[] owner;
    private byte[] description;
    private int count;
    private byte level;
    private byte[] extra;

    @Override
    public byte[] toBytes() {
        // 127 = 2 (cmdId) + 40 title + 20 owner + 40 description + 20 location + 4 count + 1
        // level, so level 3 gives a 130-byte array. The text fields go on the wire in a different
        // order from their declaration.
        ByteBuffer buffer = ByteBuffer.allocate(127 + level);
        buffer.putShort(cmdId);
        buffer.put(title);
        buffer.put(owner);
        buffer.put(description);
        buffer.put(location);
        buffer.putInt(count);
        buffer.put(level);
        // extra must hold exactly level bytes: a longer array overflows the buffer and a shorter
        // one leaves zero padding at the end.
        buffer.put(extra);
        return buffer.array();
    }

    public byte[] getExtra() {
        return this.extra;
    }

    public byte getLevel() {
        return this.level;
    }

    public byte[] getOwner() {
        return this.owner;
    }

    public byte[] getLocation() {
        return this.location;
    }

    public byte[] getDescription() {
        return this.description;
    }

    public byte[] getTitle() {
        return this.title;
    }

    public int getCount() {
        return this.count;
    }

    public void setExtra(byte[] extra) {
        if (extra == null)
            this.extra = new byte[level];
        else this.extra = extra;
    }

    public void setLevel(byte level) {
        this.level = level;
    }

    public void setOwner(String owner) {
        // Owner and location use 20-byte buffers, title and description 40. Each set starts from
        // a zeroed buffer, and longer text is cut to the buffer.
        this.owner = new byte[20];
        if (owner != null) {
            byte[] buf = owner.getBytes();
            System.arraycopy(buf, 0, this.owner, 0, Math.min(buf.length, this.owner.length));
        }
    }

    public void setLocation(String location) {
        this.location = new byte[20];
        if (location != null) {
            byte[] buf = location.getBytes();
            System.arraycopy(buf, 0, this.location, 0, Math.min(buf.length, this.location.length));
        }
    }

    public void setDescription(String description) {
        this.description = new byte[40];
        if (description != null) {
            byte[] buf = description.getBytes();
            System.arraycopy(buf, 0, this.description, 0, Math.min(buf.length, this.description.length));
        }
    }

    public void setTitle(String title) {
        this.title = new byte[40];
        if (title != null) {
            byte[] buf = title.getBytes();
            System.arraycopy(buf, 0, this.title, 0, Math.min(buf.length, this.title.length));
        }
    }

    public void setCount(int count) {
        this.count = count;
    }
}
