/*
 * Decodes a big-endian reply: a command id, a 40-byte name and a status byte, then, only when
 * status is 0, three shorts, a byte count and that many bytes of 27-byte records. Each record
 * becomes an ExtendedUserRecord with its name, flag, id, level and rank. parse writes into this
 * object and returns it, so fields that a given call does not reach keep their earlier values.
 */
package com.obtetec.smartlock.libhome.model;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import com.ixrirex.smartlock.home.utils.ByteUtils;

public class ExtendedUserListPacket extends Packet {
    private String name;
    private short paramA;
    private short paramB;
    private short paramC;
    private short recordLength;
    private List<ExtendedUserRecord> records;

    @Override
    public Packet parse(byte[] data) {
        ByteBuffer info = ByteBuffer.wrap(data);
        this.cmdId = info.getShort();
        byte[] nameBuf = new byte[40];
        info.get(nameBuf);
        this.name = ByteUtils.Companion.bytesToString(nameBuf);
        this.status = info.get();

        // A nonzero status ends parsing after the first 43 bytes.
        if (this.status == 0) {
            this.paramA = info.getShort();
            this.paramB = info.getShort();
            this.paramC = info.getShort();
            this.recordLength = info.getShort();
            // recordLength is a signed short, so 0 or a value with the top bit set skips the loop.
            // In that case records keeps whatever it held before, which is null on a fresh object.
            if (this.recordLength > 0) {
                this.records = new ArrayList<>();
                // Each record is 20 (name) + 1 (flag) + 4 (id) + 1 (level) + 1 (rank) = 27 bytes.
                // Integer division drops a partial record: recordLength 60 gives 2 records, and
                // the last 6 bytes are not read.
                int n = this.recordLength / 27;
                for (int i = 0; i < n; i++) {
                    ExtendedUserRecord r = new ExtendedUserRecord();
                    byte[] nameBuf2 = new byte[20];
                    info.get(nameBuf2);
                    r.name = ByteUtils.Companion.bytesToString(nameBuf2);
                    // Fields are read in wire order, which differs from their declaration order in
                    // ExtendedUserRecord.
                    r.flag = info.get();
                    r.id = info.getInt();
                    r.level = info.get();
                    r.rank = info.get();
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

    public List<ExtendedUserRecord> getRecords() {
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

    public void setRecords(List<ExtendedUserRecord> records) {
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

    public static class ExtendedUserRecord {
        public String name;
        public byte level;
        public int id;
        public byte flag;
        public byte rank;

        public byte getFlag() {
            return flag;
        }

        public int getId() {
            return id;
        }

        public byte getRank() {
            return rank;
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

        public void setRank(byte rank) {
            this.rank = rank;
        }

        public void setLevel(byte level) {
            this.level = level;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
