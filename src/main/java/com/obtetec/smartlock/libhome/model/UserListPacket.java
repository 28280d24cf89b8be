/*
 * Decodes a big-endian reply into a header of command id, 40-byte name and status. When status is
 * 0 it also reads three shorts, a byte count and a run of 26-byte records, each turned into a
 * UserRecord. It mirrors ExtendedUserListPacket, except that the records have no rank byte. parse
 * fills this object in place and returns it, so fields that a call does not reach keep their
 * earlier values.
 */
package com.obtetec.smartlock.libhome.model;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import com.ixrirex.smartlock.home.utils.ByteUtils;

/**
 * 数据包格式：
 *      命令ID              2
 *      名称内容            40
 *      状态                1
 *
 * 当状态为0时：
 *      参数A               2
 *      参数B               2
 *      参数C               2
 *      名称区长度           2
 *
 * 名称区每条26字节，条数 = 名称区长度 / 26：
 *      名称2内容            20
 *      成员标志             1
 *      成员ID              4
 *      成员等级             1
 */
public class UserListPacket extends Packet {
    /**
     * 名称内容
     */
    private String name;
    /**
     * 参数A
     */
    private short paramA;
    /**
     * 参数B
     */
    private short paramB;
    /**
     * 参数C
     */
    private short paramC;
    /**
     * 名称区长度
     */
    private short recordLength;
    /**
     * 名称区
     */
    private List<UserRecord> records;

    @Override
    public Packet parse(byte[] data) {
        ByteBuffer info = ByteBuffer.wrap(data);
        // data must hold at least the 43-byte header; a shorter array throws
        // BufferUnderflowException.
        this.cmdId = info.getShort();
        byte[] nameBuf = new byte[40];
        info.get(nameBuf);
        this.name = ByteUtils.Companion.bytesToString(nameBuf);
        this.status = info.get();

        // Any nonzero status stops parsing here and leaves the params, recordLength and records as
        // they were.
        if (this.status == 0) {
            this.paramA = info.getShort();
            this.paramB = info.getShort();
            this.paramC = info.getShort();
            this.recordLength = info.getShort();
            // recordLength is a signed short, so a zero or negative value leaves records
            // unassigned, which is null on a new object. Otherwise a new list replaces the old
            // one.
            if (this.recordLength > 0) {
                this.records = new ArrayList<>();
                // Integer division sets the record count: recordLength 52 gives 2 records, and 30
                // gives 1, leaving its last 4 bytes unread. If data ends before n full records,
                // get or getInt throws BufferUnderflowException.
                int n = this.recordLength / 26;
                for (int i = 0; i < n; i++) {
                    UserRecord r = new UserRecord();
                    byte[] nameBuf2 = new byte[20];
                    info.get(nameBuf2);
                    r.name = ByteUtils.Companion.bytesToString(nameBuf2);
                    // The wire order is name, flag, id, level, which is not the declaration order
                    // of UserRecord's fields.
                    r.flag = info.get();
                    r.id = info.getInt();
                    r.level = info.get();
                    this.records.add(r);
                }
            }
        }

        return this;
    }

    public short getParamB() {
        return paramB;
    }

    public String getName() {
        return name;
    }

    public List<UserRecord> getRecords() {
        return records;
    }

    public short getRecordLength() {
        return recordLength;
    }

    public short getParamC() {
        return paramC;
    }

    public short getParamA() {
        return paramA;
    }

    public void setParamB(short paramB) {
        this.paramB = paramB;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRecords(List<UserRecord> records) {
        this.records = records;
    }

    public void setRecordLength(short recordLength) {
        this.recordLength = recordLength;
    }

    public void setParamC(short paramC) {
        this.paramC = paramC;
    }

    public void setParamA(short paramA) {
        this.paramA = paramA;
    }

    /**
     * Holds one decoded record; parse sets its public fields directly, and the accessors only read
     * and write them.
     */
    public static class UserRecord {
        /**
         * 名称2内容
         */
        public String name;
        /**
         * 成员等级
         */
        public byte level;
        /**
         * 成员ID
         */
        public int id;
        /**
         * 成员标志
         */
        public byte flag;

        public byte getFlag() {
            return flag;
        }

        public int getId() {
            return id;
        }

        public byte getLevel() {
            return level;
        }

        public String getName() {
            return name;
        }

        public void setFlag(byte flag) {
            this.flag = flag;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setLevel(byte level) {
            this.level = level;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
