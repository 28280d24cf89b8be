package com.obtetec.smartlock.libhome.model;

public class CommandCodes2 {
    public static final byte CODE_ZERO = 0;
    /**
     * These are signed bytes, so wire bytes above 0x7F appear negative: -80 is 0xB0, and 0xFF
     * casts to -1.
     */
    public static final byte CODE_MINUS_80 = -80;
    public static final byte CODE_8 = 8;
    public static final byte CODE_9 = 9;
    public static final byte CODE_4 = 4;
    public static final byte CODE_6 = 6;
    public static final byte CODE_10 = 10;
    public static final byte CODE_14 = 14;
    public static final byte CODE_50 = 50;
    public static final byte CODE_MINUS_1 = (byte) 0xFF;
    public static final byte CODE_49 = 49;
    public static final byte CODE_MINUS_100 = -100;
    public static final byte CODE_MINUS_101 = -101;
    public static final byte CODE_MINUS_102 = -102;
}
