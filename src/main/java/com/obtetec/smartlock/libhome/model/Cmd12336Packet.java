package com.obtetec.smartlock.libhome.model;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import codec.IntCodec;

/**
 * 数据包格式：
 *      命令ID              2
 *      状态值              1
 *
 * 当状态值为0或6时：
 *      子代码              1
 *      数值区域长度         1
 *      数值区域            数值区域长度
 *
 * 数值区域按子代码解析。
 */
public class Cmd12336Packet extends Packet {
    /**
     * 子代码
     */
    private byte subType;
    /**
     * 数值长度
     */
    private short payloadLength;
    /**
     * 数值信息
     */
    private byte[] payload;

    /**
     * Each parsed block below is set only when parse sees its subtype, and is null otherwise.
     * parse never clears them, so an instance parsed twice can still hold a block from the earlier
     * call.
     */
    private StatusBlock statusBlock;

    private IdInfo idInfo;

    private EntryList entryList;

    private PairList pairList;

    private ThreeByteInfo threeBytes;

    private SerialInfo serialInfo;

    private LargeBlob largeBlob;

    private SmallBlob smallBlob;

    private TimedEntryList timedEntries;

    private TokenInfo token;

    @Override
    public Packet parse(byte[] data) {
        ByteBuffer buffer = ByteBuffer.wrap(data);
        cmdId = buffer.getShort();
        status = buffer.get();
        if (status == 0 || status == 6) {
            subType = buffer.get();
            // Masking reads the length as unsigned, 0 to 255, so byte 0xC8 becomes 200 rather than
            // -56.
            payloadLength = (short) (buffer.get() & 0xFF);
            payload = new byte[payloadLength];
            // Copies exactly payloadLength bytes; anything after the payload in data is ignored.
            buffer.get(payload);

            // parse payload by subtype
            switch (subType) {
                case 3: // serial number info
                    serialInfo = new SerialInfo();
                    serialInfo.serial = IntCodec.decode(payload);
                    break;
                case 5: // pair list
                    pairList = new PairList();
                    // Needs at least one payload byte. The count is signed, so 0x80 to 0xFF reads
                    // negative and, like 0, leaves pairs null.
                    pairList.count = payload[0];
                    if (pairList.count > 0) {
                        List<BytePair> list = new ArrayList<>();
                        // Pairs start after the count byte and take two bytes each, so count 3
                        // reads offsets 1 to 6 and needs 7 bytes.
                        int pos = 1;
                        for (int i = 1; i <= pairList.count; i++) {
                            BytePair pair = new BytePair();
                            pair.first = payload[pos++];
                            pair.second = payload[pos++];
                            list.add(pair);
                        }
                        pairList.pairs = list;
                    }
                    break;
                case 9: { // status block
                    ByteBuffer info = ByteBuffer.wrap(payload);
                    statusBlock = new StatusBlock();
                    // The 4-byte serial is always read. The next 5 bytes (mode, level, flags and a
                    // 2-byte timeout) are read only when status is 0, so a status 6 payload needs
                    // 4 bytes and a status 0 payload 9.
                    statusBlock.serial = info.getInt();
                    if (status != 6) {
                        statusBlock.mode = info.get();
                        statusBlock.level = info.get();
                        statusBlock.flags = info.get();
                        statusBlock.timeout = info.getShort();
                    }
                    break;
                }
                case 10: { // entry list
                    ByteBuffer info = ByteBuffer.wrap(payload);
                    entryList = new EntryList();
                    // Layout is kind 1 and count 1, then count entries of 31 bytes each (ID 2,
                    // name 20, flag 1, start 4, end 4); count 2 needs 64 bytes. A count above 127
                    // reads negative and leaves entries null.
                    entryList.kind = info.get();
                    entryList.count = info.get();
                    if (entryList.count > 0) {
                        List<RecordEntry> list = new ArrayList<>();
                        byte[] nameBuf = new byte[20];
                        for (int i = 0; i < entryList.count; i++) {
                            RecordEntry entry = new RecordEntry();
                            entry.id = info.getShort();
                            info.get(nameBuf);
                            entry.name = new String(nameBuf);
                            entry.flag = info.get();
                            entry.start = info.getInt();
                            entry.end = info.getInt();
                            list.add(entry);
                        }
                        entryList.entries = list;
                        ((Buffer) info).clear();
                    }
                    break;
                }
                case 11: { // id info
                    idInfo = new IdInfo();
                    idInfo.value = IntCodec.decode(payload);
                    break;
                }
                case 14: { // three byte info
                    threeBytes = new ThreeByteInfo();
                    // A payload under 3 bytes still yields a ThreeByteInfo, with all three bytes
                    // left at 0.
                    if (payload != null && payload.length >= 3) {
                        threeBytes.first = payload[0];
                        threeBytes.second = payload[1];
                        threeBytes.third = payload[2];
                    }
                    break;
                }
                case 15: { // large blob
                    largeBlob = new LargeBlob();
                    ByteBuffer info = ByteBuffer.wrap(payload);
                    // Reads 25 bytes: ID 4, flag 1, then exactly 20 into data, since get fills the
                    // whole array.
                    largeBlob.id = info.getInt();
                    largeBlob.flag = info.get();
                    info.get(largeBlob.data);
                    // extra is not read on its own; it repeats data[10], which sits at payload
                    // offset 15 (4 + 1 + 10).
                    largeBlob.extra = largeBlob.data[10];
                    break;
                }
                case 16: { // timed entry list
                    timedEntries = new TimedEntryList();
                    ByteBuffer info = ByteBuffer.wrap(payload);
                    // Layout is count 1, then count entries of 9 bytes (type 1, start 4, end 4);
                    // count 3 needs 28 bytes. A count of 0 or above 127 leaves entries null.
                    timedEntries.count = info.get();
                    if (timedEntries.count > 0) {
                        List<TimedEntry> list = new ArrayList<>();
                        for (int i = 0; i < timedEntries.count; i++) {
                            TimedEntry entry = new TimedEntry();
                            entry.type = info.get();
                            entry.start = info.getInt();
                            entry.end = info.getInt();
                            list.add(entry);
                        }
                        timedEntries.entries = list;
                        ((Buffer) info).clear();
                    }
                    break;
                }
                case 17: { // token
                    token = new TokenInfo();
                    token.value = IntCodec.decode(payload);
                    break;
                }
                case 18: { // small blob
                    smallBlob = new SmallBlob();
                    ByteBuffer info = ByteBuffer.wrap(payload);
                    // Reads 15 bytes: ID 4, flag 1, then exactly 10 into data.
                    smallBlob.id = info.getInt();
                    smallBlob.flag = info.get();
                    info.get(smallBlob.data);
                    break;
                }
            }
        }
        return this;
    }

    public StatusBlock getStatusBlock() {
        return statusBlock;
    }

    public IdInfo getIdInfo() {
        return idInfo;
    }

    public EntryList getEntryList() {
        return entryList;
    }

    public short getPayloadLength() {
        return payloadLength;
    }

    /**
     * Returns 0 when no subtype 3 block was parsed, the same value as a decoded serial of 0.
     */
    public int getSerialNumber() {
        return this.serialInfo != null ? this.serialInfo.serial : 0;
    }

    public PairList getPairList() {
        return pairList;
    }

    public ThreeByteInfo getThreeBytes() {
        return threeBytes;
    }

    public byte[] getPayload() {
        return payload;
    }

    public LargeBlob getLargeBlob() {
        return largeBlob;
    }

    public TokenInfo getToken() {
        return token;
    }

    public TimedEntryList getTimedEntries() {
        return timedEntries;
    }

    public SerialInfo getSerialInfo() {
        return serialInfo;
    }

    public byte getSubType() {
        return subType;
    }

    /**
     * The byte is sign-extended here, so 0xC8 stores -56, whereas parse stores 200 for the same
     * byte.
     */
    public void setPayloadLength(byte payloadLength) {
        this.payloadLength = payloadLength;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public void setSubType(byte subType) {
        this.subType = subType;
    }

    public static class SerialInfo {
        public int serial;
    }

    public static class TimedEntryList {
        public byte count;

        public List<TimedEntry> entries;

        public List<TimedEntry> getEntries() {
            return entries;
        }

        public byte getCount() {
            return count;
        }
    }

    public static class TimedEntry {
        public byte type;
        public int start;
        public int end;

        public byte getType() {
            return type;
        }

        public int getEnd() {
            return end;
        }

        public int getStart() {
            return start;
        }
    }

    public static class TokenInfo {
        public int value;

        public int getValue() {
            return value;
        }
    }

    public static class SmallBlob {
        public int id;
        public byte flag;
        public byte[] data = new byte[10];

        public byte[] getData() {
            return data;
        }

        public byte getFlag() {
            return flag;
        }

        public int getId() {
            return id;
        }
    }

    public static class LargeBlob {
        public int id;
        public byte flag;
        public byte[] data = new byte[20];
        public byte extra;

        public byte[] getData() {
            return data;
        }

        public byte getFlag() {
            return flag;
        }

        public int getId() {
            return id;
        }

        public byte getExtra() {
            return extra;
        }
    }

    public static class ThreeByteInfo {
        public byte first;
        public byte second;
        public byte third;

        public byte getFirst() {
            return first;
        }

        public byte getThird() {
            return third;
        }

        public byte getSecond() {
            return second;
        }
    }

    /**
     * Not static, so each PairList needs an enclosing Cmd12336Packet; parse creates it against
     * the packet being parsed.
     */
    public class PairList {
        public byte count;

        public List<BytePair> pairs;

        public List<BytePair> getPairs() {
            return pairs;
        }
    }

    public static class BytePair {
        public byte first;
        public byte second;

        public byte getFirst() {
            return first;
        }

        public byte getSecond() {
            return second;
        }
    }

    public static class EntryList {
        public byte count;
        public byte kind;
        public List<RecordEntry> entries;

        public byte getCount() {
            return count;
        }

        public List<RecordEntry> getEntries() {
            return entries;
        }

        public byte getKind() {
            return kind;
        }
    }

    public static class IdInfo {
        public int value;

        public int getValue() {
            return value;
        }
    }

    public static class RecordEntry {
        public short id;
        public String name;
        public byte flag;
        public int start;
        public int end;

        public byte getFlag() {
            return flag;
        }

        public int getEnd() {
            return end;
        }

        public short getId() {
            return id;
        }

        public int getStart() {
            return start;
        }

        public String getName() {
            return name;
        }
    }

    public static class StatusBlock {
        public int serial;
        public byte mode;
        public byte level;
        public byte flags;
        public short timeout;

        public byte getFlags() {
            return flags;
        }

        public byte getLevel() {
            return level;
        }

        public short getTimeout() {
            return timeout;
        }

        public int getSerial() {
            return serial;
        }

        public byte getMode() {
            return mode;
        }
    }
}
