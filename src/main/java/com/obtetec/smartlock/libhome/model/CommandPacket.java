package com.obtetec.smartlock.libhome.model;

import com.obtetec.libprotocol.utils.CryptoUtils;

import java.nio.ByteBuffer;

import static com.obtetec.smartlock.libhome.model.CommandCodes.KIND_CARD_READ;
import static com.obtetec.smartlock.libhome.model.CommandCodes.KIND_KEY_SET;
import static com.obtetec.smartlock.libhome.model.CommandCodes.KIND_LOCK_INFO;
import static com.obtetec.smartlock.libhome.model.CommandCodes.KIND_LOG_READ;
import static com.obtetec.smartlock.libhome.model.CommandCodes.KIND_PASSWORD_SET;
import static com.obtetec.smartlock.libhome.model.CommandCodes.KIND_RECORD_READ;
import static com.obtetec.smartlock.libhome.model.CommandCodes.KIND_STATUS_QUERY;
import static com.obtetec.smartlock.libhome.model.CommandCodes.KIND_STATUS_SET;
import static com.obtetec.smartlock.libhome.model.CommandCodes.KIND_TIME_SYNC;
import static com.obtetec.smartlock.libhome.model.CommandCodes.TYPE_CARD_INFO;
import static com.obtetec.smartlock.libhome.model.CommandCodes.TYPE_CONFIG;
import static com.obtetec.smartlock.libhome.model.CommandCodes.TYPE_LOGIN;
import static com.obtetec.smartlock.libhome.model.CommandCodes.TYPE_SETUP;
import static com.obtetec.smartlock.libhome.model.CommandCodes.TYPE_UNBIND;

/**
 * Carries the command id, one type byte, one length byte and a payload. Each build* method sets
 * payload, length and type together, so the last build call wins.
 */
public class CommandPacket extends Packet {


    private short length;
    private byte type;
    private byte[] payload;


    @Override
    public byte[] toBytes() {
        // The buffer holds 4 + length bytes, so length must equal payload.length. A longer payload
        // throws BufferOverflowException, and a shorter one leaves zero bytes at the end. Callers
        // of setLength and setPayload must keep the two in step.
        ByteBuffer buffer = ByteBuffer.allocate(2 + 1 + 1 + this.length);
        buffer.putShort(cmdId);
        buffer.put(type);
        // Only the low 8 bits of length reach the wire. For example, a ConfigParam with 20 extra
        // bytes is 135 long and is sent as 0x87.
        buffer.put((byte) this.length);
        buffer.put(payload);
        return buffer.array();
    }

    /**
     * Builds a {@link CardRecord} payload of type {@code TYPE_CARD_INFO}.
     * String fields are NUL-padded to their fixed sizes (20, 40 and 20 bytes).
     *
     * @return this command packet
     */
    public CommandPacket buildCardRecord(String cardId, String cardName, String operator,
                                         int serialNum, int totalCount, byte flags,
                                         int reserved, byte idLength, byte[] extendedData) {
        CardRecord record = new CardRecord();
        if (cardId != null) {
            // Each string is encoded with the platform default charset and copied from index 0. An
            // encoding longer than its field (20, 40 or 20 bytes) is cut to the field, and a
            // shorter one stays NUL-padded. A null string leaves the field all zero.
            System.arraycopy(cardId.getBytes(), 0, record.cardId, 0, Math.min(cardId.getBytes().length, record.cardId.length));
        }
        if (cardName != null) {
            System.arraycopy(cardName.getBytes(), 0, record.cardName, 0, Math.min(cardName.getBytes().length, record.cardName.length));
        }
        if (operator != null) {
            System.arraycopy(operator.getBytes(), 0, record.operator, 0, Math.min(operator.getBytes().length, record.operator.length));
        }
        record.serialNum = serialNum;
        record.totalCount = totalCount;
        record.flags = flags;
        record.reserved = reserved;
        // idLength sizes the trailing area in toBytes. extendedData must be no longer than
        // idLength, or toBytes throws. Null leaves idLength zero bytes.
        record.idLength = idLength;
        record.extendedData = extendedData;

        payload = record.toBytes();
        // The short cast keeps lengths above 127 positive, for example 94 + 40 = 134.
        this.length = (short) payload.length;
        this.type = TYPE_CARD_INFO;
        return this;
    }

    /**
     * Builds a {@link BlockParam} payload of type {@code KIND_KEY_SET}.
     * String fields are NUL-padded to their fixed sizes (20, 40 and 20 bytes).
     *
     * @return this command packet
     */
    public CommandPacket buildExtendedRecord(String nameA, String nameB, String nameC,
                                             int offset, int length, short crc,
                                             byte kind, byte subKind, int size,
                                             byte extLength, byte[] extra) {
        BlockParam record = new BlockParam();
        if (nameA != null) {
            // Same string rules as buildCardRecord: 20, 40 and 20 bytes.
            System.arraycopy(nameA.getBytes(), 0, record.nameA, 0, Math.min(nameA.getBytes().length, record.nameA.length));
        }
        if (nameB != null) {
            System.arraycopy(nameB.getBytes(), 0, record.nameB, 0, Math.min(nameB.getBytes().length, record.nameB.length));
        }
        if (nameC != null) {
            System.arraycopy(nameC.getBytes(), 0, record.nameC, 0, Math.min(nameC.getBytes().length, record.nameC.length));
        }
        record.crc = crc;
        record.kind = kind;
        record.subKind = subKind;
        record.offset = offset;
        record.length = length;
        record.size = size;
        record.extLength = extLength;
        // extLength sizes the trailing area, so extra must fit in it. Null leaves extLength zero
        // bytes.
        record.extra = extra;

        payload = record.toBytes();
        this.length = (short) payload.length;
        this.type = KIND_KEY_SET;
        return this;
    }

    /**
     * Builds a {@link VerifyParam} payload of type {@code KIND_LOCK_INFO}.
     *
     * @param primaryName NUL-padded to 40 bytes
     * @param secondaryName NUL-padded to 20 bytes
     * @return this command packet
     */
    public CommandPacket buildVerify(String primaryName, String secondaryName) {
        VerifyParam param = new VerifyParam();
        if (primaryName != null) {
            System.arraycopy(primaryName.getBytes(), 0, param.primaryName, 0, Math.min(primaryName.getBytes().length, param.primaryName.length));
        }
        if (secondaryName != null) {
            System.arraycopy(secondaryName.getBytes(), 0, param.secondaryName, 0, Math.min(secondaryName.getBytes().length, param.secondaryName.length));
        }
        payload = param.toBytes();
        // The payload is always 60 bytes, which fits in a byte, so the byte cast does not change
        // the length.
        this.length = (byte) payload.length;
        this.type = KIND_LOCK_INFO;
        return this;
    }

    public short getLength() {
        return length;
    }

    public byte[] getPayload() {
        return payload;
    }

    public byte getType() {
        return type;
    }

    /**
     * Builds a {@link SetupParam} payload of type {@code TYPE_SETUP}.
     *
     * @param title NUL-padded to 40 bytes
     * @param version NUL-padded to 20 bytes
     * @return this command packet
     */
    public CommandPacket buildSetup(String title, String version) {
        SetupParam param = new SetupParam();
        if (title != null) {
            System.arraycopy(title.getBytes(), 0, param.title, 0, Math.min(title.getBytes().length, param.title.length));
        }
        if (version != null) {
            System.arraycopy(version.getBytes(), 0, param.version, 0, Math.min(version.getBytes().length, param.version.length));
        }
        payload = param.toBytes();
        // The payload is always 60 bytes, so the byte cast does not change the length.
        this.length = (byte) payload.length;
        this.type = TYPE_SETUP;
        return this;
    }

    /**
     * Builds a {@link BindParam} payload of type {@code KIND_PASSWORD_SET}.
     *
     * @param deviceId NUL-padded to 40 bytes
     * @param deviceKey NUL-padded to 20 bytes
     * @param bindFlags trailing flag byte
     * @return this command packet
     */
    public CommandPacket buildBind(String deviceId, String deviceKey, byte bindFlags) {
        BindParam record = new BindParam();
        if (deviceId != null) {
            System.arraycopy(deviceId.getBytes(), 0, record.deviceId, 0, Math.min(deviceId.getBytes().length, record.deviceId.length));
        }
        if (deviceKey != null) {
            System.arraycopy(deviceKey.getBytes(), 0, record.deviceKey, 0, Math.min(deviceKey.getBytes().length, record.deviceKey.length));
        }
        record.bindFlags = bindFlags;

        // The payload is always 61 bytes: deviceId (40), deviceKey (20) and the flag byte.
        payload = record.toBytes();
        this.length = (short) payload.length;
        this.type = KIND_PASSWORD_SET;
        return this;
    }

    /**
     * Builds an {@link AccessParam} payload of type {@code KIND_RECORD_READ}.
     * String fields are NUL-padded to their fixed sizes (20, 40 and 20 bytes).
     *
     * @return this command packet
     */
    public CommandPacket buildAccess(String name, String identifier, String serial,
                                     byte operationFlag, int startTimestamp, int endTimestamp,
                                     int dataCount, byte payloadLength, byte[] payloadData) {
        AccessParam param = new AccessParam();
        if (name != null) {
            System.arraycopy(name.getBytes(), 0, param.name, 0, Math.min(name.getBytes().length, param.name.length));
        }
        if (identifier != null) {
            System.arraycopy(identifier.getBytes(), 0, param.identifier, 0, Math.min(identifier.getBytes().length, param.identifier.length));
        }
        if (serial != null) {
            System.arraycopy(serial.getBytes(), 0, param.serial, 0, Math.min(serial.getBytes().length, param.serial.length));
        }
        param.operationFlag = operationFlag;
        param.startTimestamp = startTimestamp;
        param.endTimestamp = endTimestamp;
        param.dataCount = dataCount;
        param.payloadLength = payloadLength;
        param.payloadData = payloadData;

        payload = param.toBytes();
        this.length = (short) payload.length;
        this.type = KIND_RECORD_READ;
        return this;
    }

    /**
     * Builds a {@link ChangeParam} payload of type {@code KIND_LOG_READ}.
     * String fields are NUL-padded to their fixed sizes (20, 40 and 20 bytes).
     *
     * @return this command packet
     */
    public CommandPacket buildChange(String resourceId, String targetId, String credentialId,
                                     byte currentState, byte[] changeDuration, byte desiredState) {
        ChangeParam param = new ChangeParam();
        if (resourceId != null) {
            System.arraycopy(resourceId.getBytes(), 0, param.resourceId, 0, Math.min(resourceId.getBytes().length, param.resourceId.length));
        }
        if (targetId != null) {
            System.arraycopy(targetId.getBytes(), 0, param.targetId, 0, Math.min(targetId.getBytes().length, param.targetId.length));
        }
        if (credentialId != null) {
            System.arraycopy(credentialId.getBytes(), 0, param.credentialId, 0, Math.min(credentialId.getBytes().length, param.credentialId.length));
        }
        param.currentState = currentState;
        // The whole array is replaced, and ChangeParam always writes 102 bytes. An array longer
        // than 20 bytes throws in toBytes. A shorter one moves desiredState forward and leaves
        // zeros at the end, and null throws.
        param.changeDuration = changeDuration;
        param.desiredState = desiredState;

        payload = param.toBytes();
        // The payload is always 102 bytes, which still fits in a byte.
        this.length = (byte) payload.length;
        this.type = KIND_LOG_READ;
        return this;
    }

    /**
     * Builds a {@link ConfigParam} payload of type {@code TYPE_CONFIG}.
     * String fields are NUL-padded to their fixed sizes (20, 40, 20 and 20 bytes).
     *
     * @param payload optional trailing data, ignored when null
     * @return this command packet
     */
    public CommandPacket buildConfig(String id, String name, String desc, byte code,
                                     String credential, byte flags, int interval,
                                     int retryCount, int delay, byte payloadLength, byte[] payload) {
        ConfigParam param = new ConfigParam();
        if (id != null) {
            System.arraycopy(id.getBytes(), 0, param.id, 0, Math.min(id.getBytes().length, param.id.length));
        }
         if (name != null) {
            System.arraycopy(name.getBytes(), 0, param.name, 0, Math.min(name.getBytes().length, param.name.length));
        }
        if (desc != null) {
            System.arraycopy(desc.getBytes(), 0, param.desc, 0, Math.min(desc.getBytes().length, param.desc.length));
        }
        param.code = code;
        if (credential != null) {
            System.arraycopy(credential.getBytes(), 0, param.credential, 0, Math.min(credential.getBytes().length, param.credential.length));
        }
        param.flags = flags;
        param.interval = interval;
        param.retryCount = retryCount;
        param.delay = delay;
        // The parameter named payload hides the field, which is why the field is written as
        // this.payload below. A null extra leaves extLength zero bytes.
        param.extLength = payloadLength;
        if(payload != null) {
            param.extra = payload;
        }
        this.payload = param.toBytes();
        this.length = (short) this.payload.length;
        this.type = TYPE_CONFIG;
        return this;
    }

    /**
     * Builds an {@link ExtendedParam} payload of type {@code KIND_STATUS_SET}.
     * String fields are NUL-padded to their fixed sizes (20, 40 and 20 bytes).
     *
     * @return this command packet
     */
    public CommandPacket buildRead(String deviceId, String firmwareVer, String code,
                                   byte cacheSize, byte closeStatus, int timeout,
                                   int retryCount, int delay, byte payloadLen, byte[] payload) {
        ExtendedParam param = new ExtendedParam();
        if (deviceId != null) {
            System.arraycopy(deviceId.getBytes(), 0, param.deviceId, 0, Math.min(deviceId.getBytes().length, param.deviceId.length));
        }
        if (firmwareVer != null) {
            System.arraycopy(firmwareVer.getBytes(), 0, param.firmwareVer, 0, Math.min(firmwareVer.getBytes().length, param.firmwareVer.length));
        }
        if (code != null) {
            System.arraycopy(code.getBytes(), 0, param.code, 0, Math.min(code.getBytes().length, param.code.length));
        }
        param.cacheSize = cacheSize;
        param.closeStatus = closeStatus;
        param.timeout = timeout;
        param.retryCount = retryCount;
        param.delay = delay;
        // payloadLen sizes the trailing area, so payload must be no longer than payloadLen. Null
        // leaves zeros.
        param.payloadLen = payloadLen;
        param.payload = payload;

        this.payload = param.toBytes();
        this.length = (short) this.payload.length;
        this.type = KIND_STATUS_SET;
        return this;
    }

    /**
     * Builds a {@link ReadParam} payload of type {@code KIND_STATUS_QUERY}.
     *
     * @param model NUL-padded to 40 bytes
     * @param firmware NUL-padded to 20 bytes
     * @return this command packet
     */
    public CommandPacket buildQuery(String model, String firmware) {
        ReadParam param = new ReadParam();
        if (model != null) {
            System.arraycopy(model.getBytes(), 0, param.model, 0, Math.min(model.getBytes().length, param.model.length));
        }
        if (firmware != null) {
            System.arraycopy(firmware.getBytes(), 0, param.firmware, 0, Math.min(firmware.getBytes().length, param.firmware.length));
        }
        payload = param.toBytes();
        // The payload is always 60 bytes, so the byte cast does not change the length.
        this.length = (byte) payload.length;
        this.type = KIND_STATUS_QUERY;
        return this;
    }

    /**
     * Builds an {@link UnbindParam} payload of type {@code TYPE_UNBIND}.
     *
     * @param deviceId NUL-padded to 40 bytes
     * @param deviceKey NUL-padded to 20 bytes
     * @param unbindFlags trailing flag byte
     * @return this command packet
     */
    public CommandPacket buildUnbind(String deviceId, String deviceKey, byte unbindFlags) {
        UnbindParam record = new UnbindParam();
        if (deviceId != null) {
            System.arraycopy(deviceId.getBytes(), 0, record.deviceId, 0, Math.min(deviceId.getBytes().length, record.deviceId.length));
        }
        if (deviceKey != null) {
            System.arraycopy(deviceKey.getBytes(), 0, record.deviceKey, 0, Math.min(deviceKey.getBytes().length, record.deviceKey.length));
        }
        record.unbindFlags = unbindFlags;

        payload = record.toBytes();
        this.length = (short) payload.length;
        this.type = TYPE_UNBIND;
        return this;
    }

    public void setLength(short length) {
        this.length = length;
    }

    /**
     * Builds a {@link QueryParam} payload of type {@code KIND_TIME_SYNC}.
     *
     * @param serial NUL-padded to 32 bytes
     * @param name NUL-padded to 20 bytes
     * @return this command packet
     */
    public CommandPacket buildStatus(String serial, String name) {
        QueryParam param = new QueryParam();
        if (serial != null) {
            System.arraycopy(serial.getBytes(), 0, param.serial, 0, Math.min(serial.getBytes().length, param.serial.length));
        }
        if (name != null) {
            System.arraycopy(name.getBytes(), 0, param.name, 0, Math.min(name.getBytes().length, param.name.length));
        }
        payload =  param.toBytes();
        // The payload is always 52 bytes: serial (32) and name (20).
        this.length = (short) payload.length;
        this.type = KIND_TIME_SYNC;
        return this;
    }

    /**
     * Builds a {@link DeleteParam} payload of type {@code KIND_CARD_READ}.
     *
     * @param keyId NUL-padded to 40 bytes
     * @param serial NUL-padded to 20 bytes
     * @param deleteFlag trailing flag byte
     * @return this command packet
     */
    public CommandPacket buildDelete(String keyId, String serial, byte deleteFlag) {
        DeleteParam param = new DeleteParam();
        if (keyId != null) {
            System.arraycopy(keyId.getBytes(), 0, param.keyId, 0, Math.min(keyId.getBytes().length, param.keyId.length));
        }
        if (serial != null) {
            System.arraycopy(serial.getBytes(), 0, param.serial, 0, Math.min(serial.getBytes().length, param.serial.length));
        }
        param.deleteFlag = deleteFlag;
        payload = param.toBytes();
        // The payload is always 61 bytes, so the byte cast does not change the length.
        this.length = (byte) payload.length;
        this.type = KIND_CARD_READ;
        return this;
    }

    /**
     * Builds a {@link HandshakeParam} payload of type {@code TYPE_LOGIN}.
     *
     * @param deviceId NUL-padded to 20 bytes
     * @param macAddress hex digits, with or without separators, giving the 6 bytes
     * @return this command packet
     */
    public CommandPacket buildHandshake(String deviceId, String macAddress) {
        HandshakeParam param = new HandshakeParam();
        if (deviceId != null) {
            System.arraycopy(deviceId.getBytes(), 0, param.deviceId, 0, Math.min(deviceId.getBytes().length, param.deviceId.length));
        }
        if (macAddress != null) {
            // The field holds the address's 6 bytes, read from the hex digits of a text form such
            // as "AA:BB:CC:DD:EE:FF".
            byte[] mac = CryptoUtils.hexStr2Byte(macAddress.replaceAll("[^0-9A-Fa-f]", ""));
            System.arraycopy(mac, 0, param.macAddress, 0, Math.min(mac.length, param.macAddress.length));
        }
        payload =  param.toBytes();
        this.length = (short) payload.length;
        this.type = TYPE_LOGIN;
        return this;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public void setType(byte type) {
        this.type = type;
    }

    // Internal parameter structures are embedded here

    // ------------------------------------------------------------------------
    // TYPE_CARD_INFO payload (94 bytes + extendedData)
    // ------------------------------------------------------------------------
    public static class CardRecord {
        public byte[] cardId = new byte[20];
        public byte[] cardName = new byte[40];
        public byte[] operator = new byte[20];
        public int serialNum;
        public int totalCount;
        public byte flags;
        public int reserved;
        public byte idLength;                    // Length of extendedData
        public byte[] extendedData;

        /**
         * Serializes the card record into a byte array.
         * Total size: 94 bytes + idLength
         */
        public byte[] toBytes() {
            // 94 = 20 + 40 + 20 + 4 + 4 + 1 + 4 + 1. idLength is a signed byte, so the trailing
            // area can be at most 127 bytes. A value such as (byte) 200 is negative, and allocate
            // throws.
            ByteBuffer buf = ByteBuffer.allocate(94 + idLength);
            buf.put(cardId);
            buf.put(cardName);
            buf.put(operator);
            buf.putInt(serialNum);
            buf.putInt(totalCount);
            buf.put(flags);
            buf.putInt(reserved);
            buf.put(idLength);
            if (extendedData != null) {
                buf.put(extendedData);
            }
            return buf.array();
        }
    }

    // ------------------------------------------------------------------------
    // KIND_KEY_SET payload (97 bytes + extra)
    // ------------------------------------------------------------------------
    public static class BlockParam {
        public byte[] nameA = new byte[20];
        public byte[] nameB = new byte[40];
        public byte[] nameC = new byte[20];
        public int offset;
        public int length;
        public short crc;
        public byte kind;
        public byte subKind;
        public int size;
        public byte extLength;  // Length of extra
        public byte[] extra;

        public byte[] toBytes() {
            // 93 + 4 = 97, which is 20 + 40 + 20 + 4 + 4 + 2 + 1 + 1 + 4 + 1. extLength follows
            // the same signed-byte limit as CardRecord.
            ByteBuffer buf = ByteBuffer.allocate(93 + 4 + extLength);
            buf.put(nameA);
            buf.put(nameB);
            buf.put(nameC);
            buf.putInt(offset);
            buf.putInt(length);
            buf.putShort(crc);
            buf.put(kind);
            buf.put(subKind);
            buf.putInt(size);
            buf.put(extLength);
            if (extra != null) {
                buf.put(extra);
            }
            return buf.array();
        }
    }

    // ------------------------------------------------------------------------
    // KIND_LOCK_INFO payload (60 bytes)
    // ------------------------------------------------------------------------
    public static class VerifyParam {
        public byte[] primaryName = new byte[40];
        public byte[] secondaryName = new byte[20];

        public byte[] toBytes() {
            // The arrays are public. Replacing one with an array of another length breaks the
            // fixed 60-byte total, and put overflows or leaves zeros.
            ByteBuffer buf = ByteBuffer.allocate(60);
            buf.put(primaryName);
            buf.put(secondaryName);
            return buf.array();
        }
    }

    // ------------------------------------------------------------------------
    // TYPE_SETUP payload (60 bytes)
    // ------------------------------------------------------------------------
    public static class SetupParam {
        public byte[] title = new byte[40];
        public byte[] version = new byte[20];

        public byte[] toBytes() {
            ByteBuffer buf = ByteBuffer.allocate(60);
            buf.put(title);
            buf.put(version);
            return buf.array();
        }
    }

    // ------------------------------------------------------------------------
    // KIND_PASSWORD_SET payload (61 bytes)
    // ------------------------------------------------------------------------
    public static class BindParam {
        public byte[] deviceId = new byte[40];
        public byte[] deviceKey = new byte[20];
        public byte bindFlags;

        /**
         * Serializes the binding parameter into a byte array.
         * Total size: 61 bytes
         */
        public byte[] toBytes() {
            ByteBuffer buf = ByteBuffer.allocate(61);
            buf.put(deviceId);
            buf.put(deviceKey);
            buf.put(bindFlags);
            return buf.array();
        }
    }

    // ------------------------------------------------------------------------
    // TYPE_UNBIND payload (61 bytes)
    // ------------------------------------------------------------------------
    public static class UnbindParam {
        public byte[] deviceId = new byte[40];
        public byte[] deviceKey = new byte[20];
        public byte unbindFlags;

        public byte[] toBytes() {
            ByteBuffer buf = ByteBuffer.allocate(61);
            buf.put(deviceId);
            buf.put(deviceKey);
            buf.put(unbindFlags);
            return buf.array();
        }
    }

    // ------------------------------------------------------------------------
    // KIND_TIME_SYNC payload (52 bytes)
    // ------------------------------------------------------------------------
    public static class QueryParam {
        public byte[] serial = new byte[32];
        public byte[] name = new byte[20];

        public byte[] toBytes() {
            // 52 = 32 + 20.
            ByteBuffer buf = ByteBuffer.allocate(52);
            buf.put(serial);
            buf.put(name);
            return buf.array();
        }
    }

    // ------------------------------------------------------------------------
    // KIND_RECORD_READ payload (94 bytes + payloadData)
    // ------------------------------------------------------------------------
    public static class AccessParam {
        public byte[] name = new byte[20];
        public byte[] identifier = new byte[40];
        public byte[] serial = new byte[20];
        public byte operationFlag;
        public int startTimestamp;
        public int endTimestamp;
        public int dataCount;
        public byte payloadLength;                      // Length of payloadData
        public byte[] payloadData;

        /**
         * Serializes the access parameter into a byte array.
         * Total size: 94 bytes + payloadLength
         */
        public byte[] toBytes() {
            // 94 = 20 + 40 + 20 + 1 + 4 + 4 + 4 + 1. payloadData must fit in payloadLength bytes.
            ByteBuffer buf = ByteBuffer.allocate(94 + payloadLength);
            buf.put(name);
            buf.put(identifier);
            buf.put(serial);
            buf.put(operationFlag);
            buf.putInt(startTimestamp);
            buf.putInt(endTimestamp);
            buf.putInt(dataCount);
            buf.put(payloadLength);
            if (payloadData != null) {
                buf.put(payloadData);
            }
            return buf.array();
        }
    }

    // ------------------------------------------------------------------------
    // TYPE_LOGIN payload (26 bytes)
    // ------------------------------------------------------------------------
    public static class HandshakeParam {
        public byte[] deviceId = new byte[20];
        public byte[] macAddress = new byte[6];

        public byte[] toBytes() {
            // 26 = 20 + 6.
            ByteBuffer buf = ByteBuffer.allocate(26);
            buf.put(deviceId);
            buf.put(macAddress);
            return buf.array();
        }
    }

    // ------------------------------------------------------------------------
    // KIND_STATUS_SET payload (95 bytes + payload)
    // ------------------------------------------------------------------------
    public static class ExtendedParam {
        public byte[] deviceId = new byte[20];
        public byte[] firmwareVer = new byte[40];
        public byte[] code = new byte[20];
        public byte cacheSize;
        public byte closeStatus;
        public int timeout;
        public int retryCount;
        public int delay;
        public byte payloadLen;                       // Length of payload
        public byte[] payload;

        /**
         * Serializes the extended parameter into a byte array.
         * Total size: 95 bytes + payloadLen
         *
         * @return serialized byte array
         */
        public byte[] toBytes() {
            // 95 = 20 + 40 + 20 + 1 + 1 + 4 + 4 + 4 + 1. The payload must fit in payloadLen bytes.
            ByteBuffer buf = ByteBuffer.allocate(95 + payloadLen);
            buf.put(deviceId);
            buf.put(firmwareVer);
            buf.put(code);
            buf.put(cacheSize);
            buf.put(closeStatus);
            buf.putInt(timeout);
            buf.putInt(retryCount);
            buf.putInt(delay);
            buf.put(payloadLen);
            if (payload != null) {
                buf.put(payload);
            }
            return buf.array();
        }
    }

    // ------------------------------------------------------------------------
    // KIND_STATUS_QUERY payload (60 bytes)
    // ------------------------------------------------------------------------
    public static class ReadParam {
        public byte[] model = new byte[40];
        public byte[] firmware = new byte[20];

        /**
         * Serializes the parameter into a byte array with fixed size.
         * Total size: 60 bytes (40 + 20)
         */
        public byte[] toBytes() {
            ByteBuffer buf = ByteBuffer.allocate(60);
            buf.put(model);
            buf.put(firmware);
            return buf.array();
        }
    }

    // ------------------------------------------------------------------------
    // KIND_CARD_READ payload (61 bytes)
    // ------------------------------------------------------------------------
    public static class DeleteParam {

        public byte[] keyId = new byte[40];

        public byte[] serial = new byte[20];

        public byte deleteFlag = 0x00;

        /**
         * Serializes the structure into a byte array
         * Total size fixed at 61 bytes:
         * keyId(40) + serial(20) + deleteFlag(1)
         */
        public byte[] toBytes() {
            ByteBuffer buf = ByteBuffer.allocate(61);
            buf.put(keyId);
            buf.put(serial);
            buf.put(deleteFlag);
            return buf.array();
        }

    }

    // ------------------------------------------------------------------------
    // KIND_LOG_READ payload (102 bytes)
    // ------------------------------------------------------------------------
    public static class ChangeParam {
        public byte[] resourceId = new byte[20];
        public byte[] targetId = new byte[40];
        public byte[] credentialId = new byte[20];
        public byte currentState;
        public byte[] changeDuration = new byte[20];
        public byte desiredState;

        /**
         * Serializes the change parameter into a byte array with fixed size.
         * Total size: 102 bytes (20 + 40 + 20 + 1 + 20 + 1)
         */
        public byte[] toBytes() {
            ByteBuffer buf = ByteBuffer.allocate(102);
            buf.put(resourceId);
            buf.put(targetId);
            buf.put(credentialId);
            buf.put(currentState);
            buf.put(changeDuration);
            buf.put(desiredState);
            return buf.array();
        }
    }

    // ------------------------------------------------------------------------
    // TYPE_CONFIG payload (115 bytes + extra)
    // ------------------------------------------------------------------------
    public static class ConfigParam {

        public byte[] id = new byte[20];
        public byte[] name = new byte[40];
        public byte[] desc = new byte[20];
        public byte code;

        public byte[] credential = new byte[20];
        public byte flags;

        public int interval;
        public int retryCount;
        public int delay;
        public byte extLength;                        // Length of extra
        public byte[] extra;

        /**
         * Serializes the configuration into a byte array of 115 bytes + extLength.
         * @return serialized byte array
         */
        public byte[] toBytes() {
            // 115 = 20 + 40 + 20 + 1 + 20 + 1 + 4 + 4 + 4 + 1. extra must fit in extLength bytes.
            ByteBuffer buf = ByteBuffer.allocate(115 + extLength);
            buf.put(id);
            buf.put(name);
            buf.put(desc);
            buf.put(code);
            buf.put(credential);
            buf.put(flags);
            buf.putInt(interval);
            buf.putInt(retryCount);
            buf.putInt(delay);
            buf.put(extLength);

            if(extra != null) {
                buf.put(extra);
            }
            return buf.array();
        }
    }

}
