/*
 * Holds the protocol's constant codes: one-byte payload type values, two-byte command ids and a
 * result code in the 0x30xx range, and signed single-byte codes. CommandPacket writes a KIND_ or
 * TYPE_ value as the type byte after the two-byte command id, choosing it by which builder ran.
 */
package com.obtetec.smartlock.libhome.model;

/**
 * Collection of constant command codes and sub-type identifiers
 * used in the smart lock protocol communication.
 */
public class CommandCodes {
    // =========================================================================
    // Sub-type command values
    // =========================================================================

    public static final byte KIND_LOCK_INFO = 0x0A;
    public static final byte KIND_KEY_SET = 0x0B;
    public static final byte KIND_CARD_READ = 0x0C;
    public static final byte KIND_PASSWORD_SET = 0x0E;

    public static final byte KIND_RECORD_READ = 0x0F;
    public static final byte KIND_LOG_READ = 0x12;
    public static final byte KIND_STATUS_QUERY = 0x10;
    public static final byte KIND_STATUS_SET = 0x11;
    public static final byte KIND_TIME_SYNC = 0x13;

    /**
     * Kept as a short like the command ids so it can match a two-byte field; 0x30FF is within a
     * short's positive range, so the cast keeps the value.
     */
    public static final short RESULT_SUCCESS = (short) 0x30FF;

    // =========================================================================
    // Primary command IDs
    // =========================================================================

    public static final short CMD_HANDSHAKE = 0x3008;
    /**
     * Packets write cmdId with ByteBuffer.putShort, which is big-endian by default, so 0x3009 goes
     * out as the bytes 0x30 then 0x09.
     */
    public static final short CMD_UNLOCK = 0x3009;
    public static final short CMD_LOCK = 0x300B;
    public static final short CMD_RESET = 0x300C;
    public static final short CMD_QUERY_STATE = 0x3005;
    public static final short CMD_SET_PARAM = 0x300A;
    public static final short CMD_READ_DATA = 0x3090;
    public static final short CMD_WRITE_DATA = 0x3091;
    public static final short CMD_ERASE = 0x3092;
    public static final short CMD_VERIFY = 0x3093;
    public static final short CMD_FORMAT = 0x3094;

    public static final short CMD_BEGIN = 0x3001;
    public static final short CMD_END = 0x3002;
    public static final short CMD_SEND = 0x3012;
    public static final short CMD_ACK = 0x3004;

    public static final short CMD_NOTIFY = 0x3021;
    public static final short CMD_RESPONSE = 0x3010;
    public static final short CMD_REPLY = 0x3011;
    public static final short CMD_CANCEL = 0x3007;

    public static final short CMD_STATUS = 0x3020;
    public static final short CMD_CONFIG = 0x3030;

    // =========================================================================
    // Sub-type identifiers for command arguments
    // =========================================================================

    public static final byte TYPE_LOGIN = 0x01;
    /**
     * These share the one type byte with the KIND_ values, and the two sets do not collide: TYPE_
     * values run from 0x01 to 0x09 and KIND_ values from 0x0A to 0x13.
     */
    public static final byte TYPE_CONFIG = 0x03;
    public static final byte TYPE_UNBIND = 0x04;
    public static final byte TYPE_SETUP = 0x05;
    public static final byte TYPE_CARD_INFO = 0x09;

    // =========================================================================
    // Single-byte codes
    // =========================================================================

    public static final byte CODE_ZERO = 0;
    /**
     * Java bytes are signed, so a negative constant matches an unsigned wire byte of 256 plus its
     * value: -80 is 0xB0 and -100 is 0x9C.
     */
    public static final byte STATUS_TIMEOUT = -80;
    public static final byte CODE_8 = 8;
    public static final byte CODE_9 = 9;
    public static final byte CODE_4 = 4;
    public static final byte CODE_6 = 6;
    public static final byte CODE_10 = 10;
    public static final byte CODE_14 = 14;
    public static final byte CODE_50 = 50;
    /**
     * (byte) 0xFF equals -1, so a received byte must be compared with this constant and not with
     * the int literal 0xFF, which is 255.
     */
    public static final byte CODE_MINUS_1 = (byte) 0xFF;
    public static final byte CODE_49 = 49;
    public static final byte STATUS_ERROR = -100;
    public static final byte CODE_MINUS_101 = -101;
    public static final byte CODE_MINUS_102 = -102;
}
