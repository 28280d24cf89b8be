/*
 * Serializes a three-byte acknowledgement: the two-byte command id followed by the status byte.
 */
package com.obtetec.smartlock.libhome.model;

import java.nio.ByteBuffer;

public class AckRequest extends Packet {

    @Override
    public byte[] toBytes() {
        ByteBuffer buffer = ByteBuffer.allocate(3);
        buffer.putShort(cmdId);
        buffer.put(status);
        return buffer.array();
    }
}
