/*
 * Manages one lock connection over BLE. sendPacket stamps each outgoing SecurePacket with the
 * device id, key and next message id, writes it to the write characteristic, and arms a delayed
 * timeout message. subscribeNotify listens on the notify characteristic and rebuilds incoming
 * frames in the shared request packet, either from a single notification or from a header chunk
 * followed by continuation chunks, then hands the finished payload to PayloadParser. The
 * SessionState is shared by the send path, the receive path and TimeoutHandler: its response slot
 * holds the last sent packet, and a nonzero timestamp on it marks a reply still pending. The
 * device, id, key and UUID setters must run before subscribing or sending, because both paths read
 * those fields directly.
 */
package com.obtetec.smartlock.libhome.manager;

import androidx.annotation.NonNull;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.obtetec.smartlock.libhome.model.BaseResponse;
import com.obtetec.smartlock.libhome.model.CommandCodes;
import com.obtetec.smartlock.libhome.model.PacketTimeoutEvent;
import com.obtetec.smartlock.libhome.model.SecurePacket;
import com.obtetec.smartlock.libhome.model.SessionState;

import java.nio.ByteBuffer;

import logging.Logger;
import transfer.PacketWriteCallback;

/**
 * Holds one BLE connection's device id, key and GATT UUIDs, reassembles notified chunks into the
 * shared request packet, and keeps the last sent packet so a missing reply raises a timeout event.
 */
public class BleDeviceSession {

    /**
     * These are Handler message codes. PayloadParser also clears msgTimeout.
     */
    static final int msgTimeout = 0;
    private static final int msgDisconnect = 1;
    private BleDevice device;
    private String deviceId;
    private String keyHex;
    private String serviceUuid;
    private String notifyUuid;
    private String writeUuid;
    /**
     * Shared session state: getState is the message id counter, getRequest is the frame being
     * reassembled, and getResponse is the last packet sent and awaiting a reply.
     */
    private SessionState protocolState = new SessionState();
    private PayloadParser payloadParser = new PayloadParser();
    /**
     * Handler on the main looper that delivers the timeout and auto-disconnect messages; it is
     * passed to PayloadParser so that a matching reply can cancel the pending timeout.
     */
    private Handler timeoutHandler = new TimeoutHandler(protocolState);

    public static class TimeoutHandler extends Handler {

        private SessionState protocolState;

        public TimeoutHandler(SessionState protocolState) {
            //必须重写此构造方法,保证它使用的是主线程的消息队列
            super(Looper.getMainLooper());
            this.protocolState = protocolState;
        }

        /**
         * Runs on the main thread after the delay. A timeout is reported only when the last sent
         * packet still has a nonzero timestamp and its version is 1; PayloadParser zeroes that
         * timestamp when the matching reply arrives. The event carries that packet's result code
         * as its command id.
         */
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case msgTimeout: {
                    SecurePacket packet = protocolState.getResponse();
                    long now = System.currentTimeMillis();
                    Logger.debug("packet time is " + packet.getTimestamp() + ", now is " + now);
                    if (packet.getTimestamp() != 0 && packet.getVersion() == 1) {
                        // timeout event created
                        BaseResponse error = new PacketTimeoutEvent();
                        error.setCmdId(packet.getResultCode());
                        error.setStatus(CommandCodes.STATUS_TIMEOUT);
                        Logger.error("receive packet timeout cmd is " + packet.getResultCode());
                        BleLockManager.getInstance().notifyObservers(error);
                    }
                }
                break;

                // Tears down the whole BleManager, not just this device's connection.
                case msgDisconnect:
                    Logger.debug("auto disconnect");
                    BleManager.getInstance().destroy();
                    break;
            }
        }
    }

    public BleDevice getDevice() {
        return device;
    }

    public void setDevice(BleDevice device) {
        this.device = device;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setKeyHex(String keyHex) {
        this.keyHex = keyHex;
    }

    public String getServiceUuid() {
        return serviceUuid;
    }

    public void setServiceUuid(String serviceUuid) {
        this.serviceUuid = serviceUuid;
    }

    public String getNotifyUuid() {
        return notifyUuid;
    }

    public void setNotifyUuid(String notifyUuid) {
        this.notifyUuid = notifyUuid;
    }

    public String getWriteUuid() {
        return writeUuid;
    }

    public void setWriteUuid(String writeUuid) {
        this.writeUuid = writeUuid;
    }

    /**
     * Drops any pending auto-disconnect message; a queued timeout message is left in place.
     */
    public void cancelAutoDisconnect() {
        timeoutHandler.removeMessages(msgDisconnect);
    }

    public void unsubscribeNotify() {
        BleManager.getInstance().stopNotify(device, serviceUuid, notifyUuid);
    }

    /**
     * Replies are delivered to the BleNotifyCallback below, so the device and both UUIDs must
     * already be set.
     */
    public void subscribeNotify() {
        BleManager.getInstance().notify(device, serviceUuid, notifyUuid, new BleNotifyCallback() {
            @Override
            public void onNotifySuccess() {
                Logger.debug("onNotifySuccess");
            }

            /**
             * 1 parse all data
             * 2 cope with fragile data
             * 3 cope with disembling data
             * @param data
             */
            @Override
            public void onCharacteristicChanged(byte[] data) {
                // Null or empty notifications are ignored. Frames are told apart by chunk size:
                // exactly 20 bytes, under 20 bytes, or over 20 bytes, where the last case is a
                // whole frame in one notification.
                if (data != null && data.length > 0) {
                    Logger.debug("receive message data " + data.length);
                    ByteBuffer dataBuffer = ByteBuffer.wrap(data);
                    SecurePacket packet = protocolState.getRequest();
                    // A full 20-byte chunk starts a new frame when its first four bytes equal the
                    // magic value, and otherwise continues the current frame. For example, with an
                    // expected size of 40, a header chunk sets the offset to 20 and the next
                    // 20-byte continuation raises it to 40, which completes the frame.
                    if (data.length == 20) {       // package length 20bytes
                        int magic = dataBuffer.getInt();
                        if (magic == -285086206) {
                            compact(packet, dataBuffer);
                        }
                        // determine if packet is completed..
                        // if still not completed, append the data to the packet buffer
                        if (packet.getExpectedSize() == packet.getOffset()) {
                            payloadParser.parsePayload(timeoutHandler, protocolState.getResponse(), packet.getLengthField(), packet.getPayload());
                        } else {
                            // Every chunk, header included, is appended to the frame buffer, and
                            // the buffer is reparsed as a whole once the count reaches the
                            // expected size.
                            packet.getBuffer().put(data);
                            // compact has already counted a header chunk, so only continuation
                            // chunks add their length here.
                            if (magic != -285086206)
                                packet.setOffset(packet.getOffset() + data.length);
                            if (packet.getExpectedSize() == packet.getOffset()) {
                                // The device id and key are set again before parse reads the
                                // complete buffer.
                                packet.setDeviceId(deviceId);
                                packet.setKeyHex(keyHex);
                                packet.parse(packet.getBuffer());
                                payloadParser.parsePayload(timeoutHandler, protocolState.getResponse(), packet.getLengthField(), packet.getPayload());
                            }
                        }
                    } else if (data.length < 20) {
                        // A chunk shorter than the 12-byte frame header is always taken as
                        // continuation data, and its magic value is not read.
                        int magic = data.length < 12 ? 0 : dataBuffer.getInt();
                        if (magic != -285086206) {
                            // not magic data
                        } else {
                            compact(packet, dataBuffer);
                        }
                        Logger.debug("packet size " + packet.getExpectedSize());
                        if (packet.getExpectedSize() == packet.getOffset()) {
                            payloadParser.parsePayload(timeoutHandler, protocolState.getResponse(), packet.getLengthField(), packet.getPayload());
                        } else {
                            packet.getBuffer().put(data);
                            // compact already counted a header chunk, as in the 20-byte case.
                            if (magic != -285086206)
                                packet.setOffset(packet.getOffset() + data.length);
                            Logger.debug("toprocess " + packet.getOffset());
                            if (packet.getExpectedSize() == packet.getOffset()) {
                                packet.setDeviceId(deviceId);
                                packet.setKeyHex(keyHex);
                                packet.parse(packet.getBuffer());
                                Logger.debug("receive packet mid is " + packet.getSequence());
                                payloadParser.parsePayload(timeoutHandler, protocolState.getResponse(), packet.getLengthField(), packet.getPayload());
                            }
                        }
                    } else {
                        // Chunks over 20 bytes are parsed straight from the notification without
                        // touching the offset or the frame buffer; such a chunk without the magic
                        // value is dropped.
                        int magic = dataBuffer.getInt();
                        if (magic == -285086206) {
                            packet.setDeviceId(deviceId);
                            packet.setKeyHex(keyHex);
                            packet.parse(dataBuffer);
                            Logger.debug("packet size is " + packet.getExpectedSize());
                            payloadParser.parsePayload(timeoutHandler, protocolState.getResponse(), packet.getLengthField(), packet.getPayload());
                        }
                    }

                }
            }

            // Starts a new frame from a header chunk of at least the 12 header bytes. The log read
            // at index 5 is absolute and does not move the position. parse receives the buffer
            // positioned just past the magic value.
            private void compact(SecurePacket packet, ByteBuffer dataBuffer) {
                Logger.debug("receive message " + dataBuffer.getShort(5) + ", data length is " + dataBuffer.array().length);
                // reset discards any partly built frame. The offset then starts at the whole chunk
                // length, for example 20 for a full chunk or 16 for a 16-byte header chunk.
                packet.reset();
                packet.setOffset(dataBuffer.array().length);
                packet.setDeviceId(deviceId);
                packet.setKeyHex(keyHex);
                packet.parse(dataBuffer);
            }


            @Override
            public void onNotifyFailure(BleException exception) {
                // The failure is only logged: no error reaches observers and no retry is made.
                Logger.debug("onNotifyFailure " + exception.getDescription());
            }
        });
    }

    /**
     * send a packet with the next mid and start the response timeout
     */
    public void sendPacket(SecurePacket packet) {
        packet.setDeviceId(deviceId);
        packet.setKeyHex(keyHex);

        // The short counter wraps, so a state of 32767 gives a mid of -32768. For example, a state
        // of 5 gives mid 6, which is stored back before the packet is built.
        short nextMid = (short)(protocolState.getState() + 1);
        protocolState.setState(nextMid);

        packet.setSequence(nextMid);
        // The timestamp marks the reply as pending. Registering the packet as the response before
        // the write lets even a fast reply find and clear it through PayloadParser.
        packet.setTimestamp(System.currentTimeMillis());
        protocolState.setResponse(packet);
        byte[] data = packet.toBytes();
        Logger.debug("send packet size " + data.length + ",mid is " + packet.getSequence() + ",packet time is " + packet.getTimestamp());
        // The write result goes to PacketWriteCallback, and the timeout below is armed right after
        // this call whatever the write's outcome.
        BleManager.getInstance().write(
                device,
                serviceUuid,
                writeUuid,
                data, new PacketWriteCallback(packet));
        // Removing first keeps a single pending timeout, restarted from now on each send with the
        // packet's connect timeout as the delay.
        timeoutHandler.removeMessages(msgTimeout);
        timeoutHandler.sendEmptyMessageDelayed(msgTimeout, packet.getConnectTimeout());
    }

}
