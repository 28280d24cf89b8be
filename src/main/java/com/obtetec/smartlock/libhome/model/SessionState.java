/*
 * Holds one session's id, a numeric state starting at 0, and its request and response envelopes.
 * The request SecurePacket is created up front, so it is non-null until setRequest replaces it.
 * response stays null until setResponse is called.
 */
package com.obtetec.smartlock.libhome.model;

public class SessionState {
    private String sessionId;

    private SecurePacket request = new SecurePacket();

    private SecurePacket response;

    private short state = 0;


    public enum Stage {
        INIT,
        RUNNING,
        FINISH
    }

    public short getState() {
        return this.state;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public SecurePacket getRequest() {
        return this.request;
    }

    public SecurePacket getResponse() {
        return this.response;
    }

    public void setState(short state) {
        this.state = state;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setRequest(SecurePacket request) {
        this.request = request;
    }

    public void setResponse(SecurePacket response) {
        this.response = response;
    }
}
