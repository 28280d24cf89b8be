/*
 * Frames, encrypts and parses the outer envelope that carries an inner payload. A frame is a
 * 12-byte header (magic, version, sequence, cipher mode, packed length), then the payload, then a
 * 2-byte checksum over everything before it. The low nibble of cipherMode picks the cipher, so
 * deviceId or keyHex must be set beforehand when mode 2 or 3 needs it. parse reads the same layout
 * back. When the bytes are incomplete, it allocates a buffer of the full frame size instead of
 * decrypting.
 */
package com.obtetec.smartlock.libhome.model;

import android.text.TextUtils;
import android.util.Log;

import com.obtetec.libprotocol.utils.CryptoUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import util.ChecksumUtil;
import logging.Logger;

public class SecurePacket{
    private ByteBuffer buffer;
    private int magic = 0xef01ee02;
    private byte version = 1;
    private short sequence = 1;
    /**
     * The default 0x13 already has the 0x10 bit that setCipherMode forces and selects algorithm 3,
     * so keyHex is needed unless the mode is changed.
     */
    private byte cipherMode = 0x13;
    private int lengthField;
    private byte[] payload;
    private short checksum;


    private int expectedSize;
    private int offset;
    private int sessionNo;
    private long timestamp;
    private short resultCode;

    private String deviceId;
    private String keyHex;

    private int connectTimeout = 6000;
    private int readTimeout = 10000;

    private void allocateBuffer() {
        this.buffer = ByteBuffer.allocate(this.expectedSize);
    }

    public void setSequence(short sequence) {
        this.sequence = sequence;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public void setSessionNo(int sessionNo) {
        this.sessionNo = sessionNo;
    }

    public void setLengthField(int lengthField) {
        this.lengthField = lengthField;
    }
    public void setCipherMode(byte cipherMode) {
        // ORs in 0x10, so setCipherMode(1) stores 0x11; that bit is always set after this call.
        this.cipherMode = (byte) (cipherMode | 16);
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setVersion(byte version) {
        this.version = version;
    }

    public byte[] toBytes() {
        Logger.log("明文 " + CryptoUtils.byte2HexStr(payload));
        int originalPayloadLength = payload.length;
        // The low nibble of the cipher mode selects the encryption algorithm
        byte cryptoAlgorithm = (byte) (cipherMode & 0x0F);
        int encryptedLength = originalPayloadLength;

        // Mode 0, or any low nibble not listed, sends the payload unchanged.
        switch (cryptoAlgorithm) {
            case 0x00:
                break;
            case 0x01:
                // The payload field is replaced by the ciphertext, so a second toBytes call would
                // encrypt it again. Set the plain payload before each call.
                payload = CryptoUtils.aesEnc(payload, payload.length, CryptoUtils.AES_KEY);
                encryptedLength = payload.length;
                break;
            case 0x02:
                // Mode 2 keys SM4 with the deviceId bytes, so deviceId must be non-null.
                payload = CryptoUtils.sm4Enc(payload, payload.length, deviceId.getBytes());
                encryptedLength = payload.length;
                break;
            case 0x03:
                payload = CryptoUtils.sm4Enc(payload, payload.length, CryptoUtils.hexStr2Byte(keyHex));
                encryptedLength = payload.length;
                break;

        }
        // High 16 bits: encrypted length, low 16 bits: plain length
        lengthField = (encryptedLength << 16) | originalPayloadLength;

        // With 20 plain bytes encrypted to 32, lengthField is 0x00200014 and the frame is 14 + 32
        // = 46 bytes.
        ByteBuffer buffer = ByteBuffer.allocate(14 + encryptedLength);
        buffer.putInt(magic);
        buffer.put(version);
        buffer.putShort(sequence);
        buffer.put(cipherMode);
        buffer.putInt(lengthField);
        buffer.put(payload);
        // array() shares the buffer's backing bytes, so the checksum covers the header and payload
        // just written. The two unwritten checksum bytes lie outside the 12 + encryptedLength
        // span.
        byte[] checksumDataSource = buffer.array();
        int checksumInputLength = 12 + encryptedLength;
        int checksumValue = ChecksumUtil.checksum(checksumDataSource, checksumInputLength);
        checksum = (short) (checksumValue & 0xFFFF);
        buffer.putShort(checksum);

        byte[] packet = buffer.array();
        if (Log.isLoggable(Logger.TAG, Log.DEBUG)) {
            Log.d(Logger.TAG, "packet:" + CryptoUtils.byte2HexStr(packet));
        }
        return packet;
    }


    public SecurePacket parse(ByteBuffer data) {
        ((Buffer) data).position(0);
        this.magic = data.getInt();
        this.version = data.get();
        this.sequence = data.getShort();
        this.cipherMode = data.get();
        this.lengthField = data.getInt();
        // Shift binds tighter than &, so this is (lengthField >> 16) & 0xFFFF: the encrypted
        // length, with sign extension masked off.
        int length = this.lengthField >> 16 & 65535;
        this.expectedSize = length + 14;
        // The payload plus its 2-byte checksum must already be present. If not, only the header
        // fields and expectedSize change, payload keeps its old value, and a buffer of the whole
        // frame is allocated. For example, length 32 with 20 bytes left gives a 46-byte buffer.
        if (data.remaining() < length + 2) {
            allocateBuffer();
            return this;
        }

        this.payload = new byte[length];
        data.get(this.payload);

        // Mode 0 or an unknown nibble leaves the payload as received, and mode 3 with an empty
        // keyHex leaves it encrypted. magic and checksum are stored as read, and this method
        // compares neither.
        byte algorithm = (byte) (this.cipherMode & 0x0F);
        if (algorithm == 1)
            this.payload = CryptoUtils.aesDec(this.payload, this.payload.length, CryptoUtils.AES_KEY);
        else if (algorithm == 2)
            this.payload = CryptoUtils.sm4Dec(this.payload, this.payload.length, this.deviceId.getBytes());
        else if (algorithm == 3 &&
                !TextUtils.isEmpty(this.keyHex))
            this.payload = CryptoUtils.sm4Dec(this.payload, this.payload.length, CryptoUtils.hexStr2Byte(this.keyHex));
        this.checksum = data.getShort();
        return this;
    }

    public SecurePacket parseBytes(byte[] data) {
        return parse(ByteBuffer.wrap(data));
    }

    public int getReadTimeout() {
        return this.readTimeout;
    }

    public ByteBuffer getBuffer() {
        return this.buffer;
    }

    public short getResultCode() {
        return this.resultCode;
    }

    public short getChecksum() {
        return this.checksum;
    }

    public int getMagic() {
        return this.magic;
    }

    public int getConnectTimeout() {
        return this.connectTimeout;
    }

    public short getSequence() {
        return this.sequence;
    }


    public byte[] getPayload() {
        return this.payload;
    }

    public int getSessionNo() {
        return this.sessionNo;
    }

    public int getLengthField() {
        return this.lengthField;
    }

    public int getExpectedSize() {
        return this.expectedSize;
    }

    public byte getCipherMode() {
        return this.cipherMode;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public int getOffset() {
        return this.offset;
    }

    public byte getVersion() {
        return this.version;
    }

    /**
     * Clears only version, expectedSize, payload, sessionNo and offset. sequence, cipherMode, the
     * keys, magic and buffer keep their values, and version becomes 0 rather than its initial 1.
     */
    public void reset() {
        this.version = 0;
        this.expectedSize = 0;
        this.payload = null;
        this.sessionNo = 0;
        this.offset = 0;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void setResultCode(short resultCode) {
        this.resultCode = resultCode;
    }

    public void setKeyHex(String keyHex) {
        this.keyHex = keyHex;
    }

    public void setChecksum(short checksum) {
        this.checksum = checksum;
    }

    public void setMagic(int magic) {
        this.magic = magic;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }
}
