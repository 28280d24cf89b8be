/*
 * Sums the first len bytes, each masked to unsigned: 0xFF and 0x01 give 256. A len past
 * data.length throws.
 */
package util;

/**
 * The frame checksum: the sum of the first len bytes, each taken unsigned.
 */
public class ChecksumUtil {
    public static int checksum(byte[] data, int len) {
        int sum = 0;
        for (int i = 0; i < len; i++) {
            sum += data[i] & 0xff;
        }
        return sum;
    }
}
