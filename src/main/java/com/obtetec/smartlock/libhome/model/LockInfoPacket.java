/*
 * Builds a lock-information message as a 158-byte fixed header followed by a variable data block.
 * The header holds zero-padded strings, mode and level bytes, start and end times, a type, a code
 * and a count. String setters copy at most their field width in default-charset bytes and pad with
 * zeros. toBytes writes the fields in a fixed order, so every array must be set first or
 * ByteBuffer.put throws NullPointerException. setDataLength must run before setData(null) so the
 * zero-filled block gets the intended size.
 */
package com.obtetec.smartlock.libhome.model;

import java.nio.ByteBuffer;

public class LockInfoPacket extends Packet{

    private byte[] ownerId;
    private byte[] userName;
    private byte[] address;
    private byte[] password;
    private byte mode;
    private byte level;
    private int startTime;
    private int endTime;
    private byte type;
    private byte[] code;
    private int count;
    private byte dataLength;
    private byte[] data;

    public void setMode(byte mode) {
        this.mode = mode;
    }

    public void setCode(String code) {
        this.code = new byte[20];
        if(code != null) {
            byte[] codeBytes = code.getBytes();
            System.arraycopy(codeBytes, 0, this.code, 0, Math.min(codeBytes.length, this.code.length));
        }
    }

    public void setType(byte type) {
        this.type = type;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPassword(String password) {
        this.password = new byte[20];
        if(password != null) {
            byte[] passwordBytes = password.getBytes();
            System.arraycopy(passwordBytes, 0, this.password, 0, Math.min(passwordBytes.length, this.password.length));
        }
    }

    @Override
    public byte[] toBytes() {
        // 158 = 2 (cmdId) + 40 (ownerId) + 20 (userName) + 40 (address) + 20 (password) + 1 + 1 +
        // 4 + 4 + 1 + 20 (code) + 4 (count) + 1 (dataLength), so dataLength 10 gives 168 bytes.
        // data must be exactly dataLength bytes, or the buffer overflows or ends in zeros.
        ByteBuffer buffer = ByteBuffer.allocate(158 + this.dataLength);
        buffer.putShort(cmdId);
        buffer.put(ownerId);
        buffer.put(userName);
        buffer.put(address);
        buffer.put(password);
        // mode, level and type are single raw bytes, while startTime, endTime and count are 4-byte
        // big-endian ints.
        buffer.put(mode);
        buffer.put(level);
        buffer.putInt(startTime);
        buffer.putInt(endTime);
        buffer.put(type);
        buffer.put(code);
        buffer.putInt(count);
        buffer.put(dataLength);
        buffer.put(data);
        return buffer.array();
    }

    public byte[] getData() {
        return data;
    }

    public byte getDataLength() {
        return dataLength;
    }

    public byte[] getUserName() {
        return userName;
    }

    public int getEndTime() {
        return endTime;
    }

    public byte[] getAddress() {
        return address;
    }

    public byte getLevel() {
        return level;
    }

    public byte[] getOwnerId() {
        return ownerId;
    }

    public byte getMode() {
        return mode;
    }

    public byte[] getCode() {
        return code;
    }

    public byte getType() {
        return type;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getCount() {
        return count;
    }

    public byte[] getPassword() {
        return password;
    }

    public void setData(byte[] data) {
        // A null argument gives an all-zero block sized by the current dataLength, which is 0 if
        // setDataLength was never called.
        if (data == null) {
            this.data = new byte[dataLength];
        }else {
            this.data = data;
        }
    }

    public void setDataLength(byte dataLength) {
        this.dataLength = dataLength;
    }

    public void setUserName(String userName) {
        this.userName = new byte[20];
        if(userName != null) {
            byte[] userNameBytes = userName.getBytes();
            System.arraycopy(userNameBytes, 0, this.userName, 0, Math.min(userNameBytes.length, this.userName.length));
        }
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setAddress(String address) {
        // Address is 40 bytes here, unlike the 20-byte userName and password.
        this.address = new byte[40];
        if(address != null) {
            byte[] addressBytes = address.getBytes();
            System.arraycopy(addressBytes, 0, this.address, 0, Math.min(addressBytes.length, this.address.length));
        }
    }

    public void setLevel(byte level) {
        this.level = level;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = new byte[40];
        if(ownerId != null) {
            byte[] ownerIdBytes = ownerId.getBytes();
            System.arraycopy(ownerIdBytes, 0, this.ownerId, 0, Math.min(ownerIdBytes.length, this.ownerId.length));
        }
    }
}
