/*
 * Turns a byte array into one int, with the first byte highest.
 */
package codec;

/**
 * Reads a big-endian unsigned number of any byte count (the rest of the protocol is big-endian).
 */
public class IntCodec {
    public static int decode(byte[] data) {
        int value = 0;
        for (byte b : data) {
            // & binds before |, so each byte adds 0 to 255. For example, {0x01, 0xFF} gives 1 << 8
            // | 255 = 511, and an empty array gives 0.
            value = value << 8 | b & 0xff;
        }
        return value;
    }
}
