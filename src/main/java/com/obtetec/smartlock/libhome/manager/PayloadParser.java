/*
 * Dispatches each completed reply payload handed over by BleDeviceSession. The first two bytes
 * give the command; a command that matches the last sent packet cancels its timeout. The command
 * then picks a response class, whose parse reads the payload before BleLockManager publishes the
 * result to observers. Unknown commands and any exception while parsing are published as formatted
 * error messages instead, so nothing is thrown back into the notification callback.
 */
package com.obtetec.smartlock.libhome.manager;

import android.os.Handler;

import com.obtetec.libprotocol.utils.CryptoUtils;
import com.obtetec.smartlock.libhome.model.BaseResponse;
import com.obtetec.smartlock.libhome.model.Cmd12289Packet;
import com.obtetec.smartlock.libhome.model.Cmd12290Packet;
import com.obtetec.smartlock.libhome.model.Cmd12292Packet;
import com.obtetec.smartlock.libhome.model.Cmd12293Packet;
import com.obtetec.smartlock.libhome.model.Cmd12295Packet;
import com.obtetec.smartlock.libhome.model.Cmd12297Packet;
import com.obtetec.smartlock.libhome.model.Cmd12299Packet;
import com.obtetec.smartlock.libhome.model.Cmd12300Packet;
import com.obtetec.smartlock.libhome.model.Cmd12304Packet;
import com.obtetec.smartlock.libhome.model.Cmd12305Packet;
import com.obtetec.smartlock.libhome.model.Cmd12306Packet;
import com.obtetec.smartlock.libhome.model.Cmd12320Packet;
import com.obtetec.smartlock.libhome.model.Cmd12321Packet;
import com.obtetec.smartlock.libhome.model.Cmd12336Packet;
import com.obtetec.smartlock.libhome.model.Cmd12432Packet;
import com.obtetec.smartlock.libhome.model.Cmd12433Packet;
import com.obtetec.smartlock.libhome.model.ErrorMessages;
import com.obtetec.smartlock.libhome.model.ExtendedUserListPacket;
import com.obtetec.smartlock.libhome.model.KeyPacket;
import com.obtetec.smartlock.libhome.model.SecurePacket;
import com.obtetec.smartlock.libhome.model.StatusPacket;
import com.obtetec.smartlock.libhome.model.UserListPacket;

import logging.Logger;

/**
 * Holds no state, so one instance can serve every frame of a session.
 */
class PayloadParser {

    public PayloadParser() {}

    /**
     * publish response to observer
     */
    public void parsePayload(Handler handler, SecurePacket response, int len, byte[] payload) {
        try {
            // The command is read big-endian from bytes 0 and 1, with the low byte masked so its
            // sign does not spread. For example, bytes 0x30 and 0x01 give 12288 | 1 = 12289. A
            // payload shorter than two bytes throws here and ends in the catch below.
            short cmd = (short) (payload[0] << 8 | payload[1] & 0xff);
            Logger.debug("start parse payload cmd " + cmd);
            Logger.debug("receive packet payload is " + CryptoUtils.byte2HexStr(payload));
            // remove timeout check
            if (response.getResultCode() == cmd) {
                response.setTimestamp(0);
                handler.removeMessages(BleDeviceSession.msgTimeout);
            }

            // Each case builds a fresh response object, so nothing from an earlier reply carries
            // over; every parse receives the whole payload, command bytes included.
            switch (cmd) {
                case 12289: {
                    Cmd12289Packet response1 = new Cmd12289Packet();
                    response1.parse(payload);
                    BleLockManager.getInstance().notifyObservers(response1);
                }
                break;
                case 12298: {
                    StatusPacket response1 = new StatusPacket();
                    // Status packets also receive the frame's length field as their total.
                    response1.setTotal(len);
                    response1.parse(payload);
                    BleLockManager.getInstance().notifyObservers(response1);
                }
                break;
                case 12290: {
                    Cmd12290Packet resp = new Cmd12290Packet();
                    resp.parse(payload);
                    BleLockManager.getInstance().notifyObservers(resp);
                }
                break;
                case 12297: {
                    BaseResponse resp = new Cmd12297Packet();
                    resp.parse(payload);
                    BleLockManager.getInstance().notifyObservers(resp);
                }
                break;
                case 12292: {
                    Cmd12292Packet response1 = new Cmd12292Packet();
                    response1.parse(payload);
                    BleLockManager.getInstance().notifyObservers(response1);
                }
                break;
                case 12293: {
                    Cmd12293Packet response1 = new Cmd12293Packet();
                    response1.parse(payload);
                    BleLockManager.getInstance().notifyObservers(response1);
                }
                break;
                case 12320: {
                    Cmd12320Packet response1 = new Cmd12320Packet();
                    response1.parse(payload);
                    BleLockManager.getInstance().notifyObservers(response1);
                }
                break;
                case 12321: {
                    Cmd12321Packet response1 = new Cmd12321Packet();
                    response1.parse(payload);
                    BleLockManager.getInstance().notifyObservers(response1);
                }
                break;
                case 12336: {
                    Cmd12336Packet packet = new Cmd12336Packet();
                    packet.parse(payload);
                    BleLockManager.getInstance().notifyObservers(packet);
                }
                break;

                case 12295: {
                    Cmd12295Packet packet = new Cmd12295Packet();
                    packet.parse(payload);
                    BleLockManager.getInstance().notifyObservers(packet);
                }
                break;
                case 12299: {
                    Cmd12299Packet packet = new Cmd12299Packet();
                    packet.parse(payload);
                    BleLockManager.getInstance().notifyObservers(packet);
                }
                break;
                case 12304: {
                    Cmd12304Packet packet = new Cmd12304Packet();
                    packet.parse(payload);
                    BleLockManager.getInstance().notifyObservers(packet);
                }
                break;
                case 12305: {
                    Cmd12305Packet packet = new Cmd12305Packet();
                    packet.parse(payload);
                    BleLockManager.getInstance().notifyObservers(packet);
                }
                break;
                case 12306: {
                    Cmd12306Packet packet = new Cmd12306Packet();
                    packet.parse(payload);
                    BleLockManager.getInstance().notifyObservers(packet);
                }
                break;

                // The user list layout depends on BleLockManager's mode: above 236193797 the
                // extended form is parsed, and at or below it the plain form.
                case 12296: {
                    if (BleLockManager.getInstance().getMode() > 236193797) {
                        ExtendedUserListPacket packet = new ExtendedUserListPacket();
                        packet.parse(payload);
                        BleLockManager.getInstance().notifyObservers(packet);
                    } else {
                        UserListPacket packet = new UserListPacket();
                        packet.parse(payload);
                        BleLockManager.getInstance().notifyObservers(packet);
                    }
                }
                break;

                case 12300: {
                    Cmd12300Packet packet = new Cmd12300Packet();
                    packet.parse(payload);
                    BleLockManager.getInstance().notifyObservers(packet);
                }
                break;

                case 12432: {
                    Cmd12432Packet packet = new Cmd12432Packet();
                    packet.parse(payload);
                    BleLockManager.getInstance().notifyObservers(packet);
                }
                break;

                // Commands 12433, 12434 and 12435 are all parsed by Cmd12433Packet.
                case 12433:
                case 12434:
                case 12435:
                  {
                    Cmd12433Packet packet = new Cmd12433Packet();
                    packet.parse(payload);
                    BleLockManager.getInstance().notifyObservers(packet);
                }
                break;

                case 12436: {
                    KeyPacket packet = new KeyPacket();
                    packet.parse(payload);
                    BleLockManager.getInstance().notifyObservers(packet);
                }
                break;
                // An unrecognised command is reported as an error message; if it matched the sent
                // packet, its timeout was still cleared above.
                default:
                    BleLockManager.getInstance().notifyObservers(ErrorMessages.format("receive unknown cmd"));
                    break;
            }
        } catch (Exception e) {
            // Any exception from decoding or parsing, such as an index out of range on a short
            // payload, is printed and then published to observers as a formatted error message.
            e.printStackTrace();
            BleLockManager.getInstance().notifyObservers(ErrorMessages.format(e.getMessage()));
        }
    }
}
