/*
 * Base type for command packets: it carries the shared command id and status, and outgoing
 * subclasses override toBytes while incoming ones override parse. The defaults return null.
 */
package com.obtetec.smartlock.libhome.model;

public abstract class Packet {
    public short cmdId;
    public byte status;

    public Packet parse(byte[] data) {return null;}

    public byte[] toBytes() {return null;}

    public short getCmdId() {
        return cmdId;
    }

    public byte getStatus() {
        return status;
    }

    public void setCmdId(short cmdId) {
        this.cmdId = cmdId;
    }

    public void setStatus(byte status) {
        this.status = status;
    }
}
