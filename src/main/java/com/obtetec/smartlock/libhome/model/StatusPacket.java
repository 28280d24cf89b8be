/*
 * Decodes a device status reply into fields read in fixed order from a big-endian buffer: an
 * 80-byte fixed part, then up to five optional text fields. Which optional fields are read depends
 * on total, which parse never sets, so a caller must call setTotal before parse. The setters let a
 * caller fill the same fields directly, and the getters return them. The array getters hand back
 * the stored arrays themselves.
 */
package com.obtetec.smartlock.libhome.model;

import logging.Logger;
import com.ixrirex.smartlock.home.utils.ByteUtils;

import java.nio.ByteBuffer;

public class StatusPacket extends Packet{
    private int serial;
    private byte status2;
    private byte kind;
    private byte level;
    private byte[] keyA;
    private byte[] keyB;
    private short count;
    private byte mode;
    private byte flags;
    private short timeout;
    private short delay;
    private byte extra;
    private byte channel;
    private byte code;
    private int stamp;
    private byte ack;
    private byte[] tag;
    private String name;
    /**
     * The trailing numbers give each field's byte length on the wire, matching the arrays parse
     * reads.
     */
    private String owner; // len  8
    private String phone; // 20
    private String address; // 32
    private String label; // 20
    private String model; // 6
    /**
     * Only its low byte is used, as plainLen in parse. For example, a total of 300 gives 300 &
     * 0xff = 44, which reads no optional field.
     */
    private int total;

    public String getLabel() {
        return label;
    }

    public String getModel() {
        return model;
    }

    public int getSerial() {
        return serial;
    }

    public String getAddress() {
        return address;
    }

    public void setCount(short count) {
        this.count = count;
    }

    public void setMode(byte mode) {
        this.mode = mode;
    }

    public void setFlags(byte flags) {
        this.flags = flags;
    }

    public void setChannel(byte channel) {
        this.channel = channel;
    }

    public void setStamp(int stamp) {
        this.stamp = stamp;
    }

    public void setKeyA(byte[] keyA) {
        this.keyA = keyA;
    }

    public void setKeyB(byte[] keyB) {
        this.keyB = keyB;
    }

    public void setLevel(byte level) {
        this.level = level;
    }

    public void setKind(byte kind) {
        this.kind = kind;
    }

    public void setDelay(short delay) {
        this.delay = delay;
    }

    public void setStatus2(byte status2) {
        this.status2 = status2;
    }

    public void setExtra(byte extra) {
        this.extra = extra;
    }

    public void setTimeout(short timeout) {
        this.timeout = timeout;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(byte code) {
        this.code = code;
    }

    public void setSerial(int serial) {
        this.serial = serial;
    }

    @Override
    public Packet parse(byte[] data) {
        // ByteBuffer.wrap shares data and reads big-endian. If data is shorter than 80 bytes, or
        // shorter than the end of the last optional field selected, a get throws
        // BufferUnderflowException.
        ByteBuffer buf = ByteBuffer.wrap(data);
        cmdId = buf.getShort();
        // status comes from Packet. Unlike KeyPacket, this parser reads every field whatever the
        // status.
        status = buf.get();
        serial = buf.getInt();
        status2 = buf.get();
        kind = buf.get();
        level = buf.get();
        byte[] keyABytes = new byte[20];
        buf.get(keyABytes);
        keyA = keyABytes;
        byte[] keyBBytes = new byte[20];
        buf.get(keyBBytes);
        keyB = keyBBytes;
        count =  buf.getShort();
        mode = buf.get();
        flags = buf.get();
        timeout = buf.getShort();
        delay = buf.getShort();
        extra = buf.get();
        channel = buf.get();
        code = buf.get();
        stamp = buf.getInt();
        ack = buf.get();
        byte[] tag = new byte[6];
        buf.get(tag);
        // The local array shadows the field, so this. is needed for the field to be set.
        this.tag = tag;
        byte[] nameByte = new byte[8];
        buf.get(nameByte);
        // Decoded with the platform default charset, unlike the ByteUtils fields below.
        this.name = new String(nameByte);
        // The optional trailing fields are present depending on the plain payload length
        int plainLen = total & 0xff;
        Logger.log("plainLen:"+plainLen);
        // Each threshold is the end offset of one more field, counted from the command id. The
        // fixed part ends at 80, so owner ends at 88, phone at 108, address at 140, label at 160
        // and model at 166. With plainLen 140, owner, phone and address are read, and label and
        // model keep their earlier values.
        if(plainLen >= 88) {
            byte[] ownerByte = new byte[8];
            buf.get(ownerByte);
            this.owner = ByteUtils.Companion.bytesToString(ownerByte);
        }
        if(plainLen >= 108) {
            byte[] phoneByte = new byte[20];
            buf.get(phoneByte);
            this.phone = ByteUtils.Companion.bytesToString(phoneByte);
        }
        if(plainLen >= 140) {
            byte[] addressByte = new byte[32];
            buf.get(addressByte);
            this.address = ByteUtils.Companion.bytesToString(addressByte);
        }
        if(plainLen >= 160) {
            byte[] labelByte = new byte[20];
            buf.get(labelByte);
            this.label = ByteUtils.Companion.bytesToString(labelByte);
        }
        if(plainLen >= 166) {
            byte[] modelByte = new byte[6];
            buf.get(modelByte);
            this.model = ByteUtils.Companion.bytesToString(modelByte);
        }
        return this;
    }

    public short getCount() {
        return count;
    }

    public byte getMode() {
        return mode;
    }

    public byte getFlags() {
        return flags;
    }

    public byte getChannel() {
        return channel;
    }

    public byte getAck() {
        return ack;
    }

    public String getOwner() {
        return owner;
    }

    public String getPhone() {
        return phone;
    }

    public byte[] getTag() {
        return tag;
    }

    public int getStamp() {
        return stamp;
    }

    /**
     * Returns the array that parse or setKeyA stored, not a copy, so changing it changes this
     * packet.
     */
    public byte[] getKeyA() {
        return keyA;
    }

    public byte[] getKeyB() {
        return keyB;
    }

    public byte getLevel() {
        return level;
    }

    public byte getKind() {
        return kind;
    }

    public short getDelay() {
        return delay;
    }

    public byte getStatus2() {
        return status2;
    }

    public byte getExtra() {
        return extra;
    }

    public short getTimeout() {
        return timeout;
    }

    public int getTotal() {
        return total;
    }

    public String getName() {
        return name;
    }

    public byte getCode() {
        return code;
    }
}
