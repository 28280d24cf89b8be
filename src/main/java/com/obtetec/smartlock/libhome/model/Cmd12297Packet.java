package com.obtetec.smartlock.libhome.model;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import com.ixrirex.smartlock.home.utils.ByteUtils;

public class Cmd12297Packet extends BaseResponse {
    private String name;
    private byte count;
    private byte flag;
    private List<Record> records = new ArrayList<>();

    @Override
    public Packet parse(byte[] data) {
        ByteBuffer buffer = ByteBuffer.wrap(data);
        this.cmdId = buffer.getShort();
        byte[] nameBytes = new byte[40];
        buffer.get(nameBytes);
        this.name = ByteUtils.Companion.bytesToString(nameBytes);
        this.count = buffer.get();
        this.flag = buffer.get();
        for (int i = 0; i < this.count; i++) {
            Record record = new Record();
            byte[] recordNameBytes = new byte[20];
            buffer.get(recordNameBytes);
            record.name = ByteUtils.Companion.bytesToString(recordNameBytes);
            record.type = buffer.get();
            record.time = buffer.getInt();
            this.records.add(record);
        }
        return this;
    }

    public String getName() {
        return name;
    }

    public List<Record> getRecords() {
        return records;
    }

    public byte getFlag() {
        return flag;
    }

    public byte getCount() {
        return count;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRecords(List<Record> records) {
        this.records = records;
    }

    public void setFlag(byte flag) {
        this.flag = flag;
    }

    public void setCount(byte count) {
        this.count = count;
    }


    public static class Record {
        public String name;
        public byte type;
        public int time;

        public byte getType() {
            return type;
        }

        public int getTime() {
            return time;
        }

        public String getName() {
            return name;
        }
    }

}
