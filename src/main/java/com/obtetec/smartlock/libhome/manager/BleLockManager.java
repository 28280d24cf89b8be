/*
 * Builds command packets for a BLE smart lock and sends them through one shared BleDeviceSession
 * held by a process-wide singleton. Callers give the session a device id and key hex, then call
 * discoverServices on a connected BleDevice so the session learns its service, write and notify
 * characteristic UUIDs and subscribes to notifications. Each send method fills a model packet with
 * a command id and its fields, serializes it with toBytes into a SecurePacket whose result code
 * repeats that id, and may set cipher mode, version or timeouts before handing it to the session.
 * Any exception while building or sending is turned into an error packet by ErrorMessages.format
 * and pushed to every registered LockEventObserver.
 */
package com.obtetec.smartlock.libhome.manager;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.ixrirex.smartlock.home.utils.DateUtils;
import com.obtetec.smartlock.libhome.model.AckRequest;
import com.obtetec.smartlock.libhome.model.CommandPacket;
import com.obtetec.smartlock.libhome.model.ConfigPacket;
import com.obtetec.smartlock.libhome.model.DeviceConfigPacket;
import com.obtetec.smartlock.libhome.model.DeviceKeyRequest;
import com.obtetec.smartlock.libhome.model.ErrorMessages;
import com.obtetec.smartlock.libhome.model.ExtendedInfoPacket;
import com.obtetec.smartlock.libhome.model.GenericCommand;
import com.obtetec.smartlock.libhome.model.HistoryCommand;
import com.obtetec.smartlock.libhome.model.KeyInfoPacket;
import com.obtetec.smartlock.libhome.model.LockInfoPacket;
import com.obtetec.smartlock.libhome.model.NamePacket;
import com.obtetec.smartlock.libhome.model.NamePasswordPacket;
import com.obtetec.smartlock.libhome.model.NameRecordPacket;
import com.obtetec.smartlock.libhome.model.Packet;
import com.obtetec.smartlock.libhome.model.RecordCommand;
import com.obtetec.smartlock.libhome.model.SecurePacket;
import com.obtetec.smartlock.libhome.model.TimeSyncCommand;
import com.obtetec.smartlock.libhome.model.UserInfoPacket;
import com.obtetec.smartlock.libhome.model.WifiConfigRequest;
import com.obtetec.smartlock.libhome.model.AccountPacket;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import callback.LockEventObserver;
import callback.LockEventSource;
import util.ChecksumUtil;
import logging.Logger;

/**
 * Acts as the LockEventSource for lock events: observers registered here receive the error packets
 * produced by the send methods' catch blocks, plus whatever the rest of the program passes to
 * notifyObservers.
 */
public class BleLockManager implements LockEventSource {
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to a half-constructed manager.
     */
    private static volatile BleLockManager instance;
    /**
     * The single session every send method writes to; it is created once in the constructor and
     * never replaced, so device, key and UUID settings persist across calls until changed.
     */
    private BleDeviceSession bleOperator;
    /**
     * Created lazily by the first addObserver call, so it stays null until then and
     * notifyObservers must tolerate that.
     */
    private Set<LockEventObserver> observers;
    /**
     * Stored only for getMode; no method in this class reads it, and it is separate from the mode
     * parameter that discoverServices takes.
     */
    private int mode;

    /**
     * Private, so getInstance is the only way to get a manager, and the catch blocks that call
     * getInstance() reach this same object.
     */
    private BleLockManager() {
        bleOperator = new BleDeviceSession();
    }
    /**
     * Lazy thread-safe creation: the first null check skips the lock once an instance exists, and
     * the second, inside the lock, stops two threads that both saw null from each building a
     * manager.
     */
    public static BleLockManager getInstance() {
        if (instance == null) {
            synchronized (BleLockManager.class) {
                if (instance == null) {
                    instance = new BleLockManager();
                }
            }
        }
        return instance;
    }
    /**
     * Passes the device id to the session only; no GATT connection is started here.
     */
    public void setDeviceId(String deviceId){
        bleOperator.setDeviceId(deviceId);
    }
    /**
     * Passes the key to the session only; no GATT call is made here.
     */
    public void setKeyHex(String keyHex){
        bleOperator.setKeyHex(keyHex);
    }
    /**
     * Only cancels the session's pending auto-disconnect; the stored device, UUIDs and observers
     * are left untouched.
     */
    public void clearDevices(){
        bleOperator.cancelAutoDisconnect();
    }
    /**
     * Requires a device whose connection and GATT service discovery have finished, because
     * getServices only lists services after discovery; with an empty list nothing but the device
     * is recorded. Modes other than 3 and 4 likewise set only the device.
     */
    public void discoverServices(BleDevice device,int mode) {
        bleOperator.setDevice(device);
        // Also sets the device on the session before reading services, so getConnectedDevice
        // reflects this device even if no matching service is found.
        BluetoothGatt bluetoothGatt = BleManager.getInstance().getBluetoothGatt(device);

        List<BluetoothGattService> serviceList = bluetoothGatt.getServices();
        for (BluetoothGattService service : serviceList) {
            // UUID.toString always yields lowercase hex, so the lowercase prefixes below match
            // whatever case the device reports.
            String uuid = service.getUuid().toString();
            // Mode 3 uses separate characteristics: the one starting with 0000fff1 becomes the
            // notify channel and the one starting with 0000fff2 the write channel.
            if(mode==3){
                if (uuid.startsWith("0000fff0")) {
                    bleOperator.setServiceUuid(uuid);
                    List<BluetoothGattCharacteristic> characteristicList = service.getCharacteristics();
                    for (BluetoothGattCharacteristic characteristic : characteristicList) {
                        String characteristicUuid = characteristic.getUuid().toString();
                        if (characteristicUuid.startsWith("0000fff1")) {
                            bleOperator.setNotifyUuid(characteristicUuid);
                            // Subscribes as soon as the notify characteristic is seen; depending
                            // on characteristic order, the write UUID may still be unset at this
                            // moment.
                            bleOperator.subscribeNotify();
                        } else if (characteristicUuid.startsWith("0000fff2")) {
                            bleOperator.setWriteUuid(characteristicUuid);
                        }
                    }
                    // Stops at the first service with the matching prefix, so a second matching
                    // service is never inspected.
                    break;
                }
            } else if (mode==4){
                if (uuid.startsWith("f000c0e0")) {
                    bleOperator.setServiceUuid(uuid);
                    List<BluetoothGattCharacteristic> characteristicList = service.getCharacteristics();
                    for (BluetoothGattCharacteristic characteristic : characteristicList) {
                        String characteristicUuid = characteristic.getUuid().toString();
                        // Only the first characteristic with this prefix is used; the inner break
                        // stops the scan there.
                        if (characteristicUuid.startsWith("f000c0e1")) {
                            bleOperator.setWriteUuid(characteristicUuid);
                            bleOperator.setNotifyUuid(characteristicUuid);
                            bleOperator.subscribeNotify();
                            break;
                        }
                    }
                    // As in mode 3, the scan ends after the first service with the matching prefix
                    // even if it held no matching characteristic.
                    break;
                }
            }
        }
    }
    /**
     * Only unsubscribes from notifications on the session; the device and UUIDs stay set for a
     * later subscribe.
     */
    public void clearCache(){
        bleOperator.unsubscribeNotify();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
    /**
     * Returns whatever device the session last received from discoverServices, or whatever the
     * session holds before that.
     */
    public BleDevice getConnectedDevice() {
        return bleOperator.getDevice();
    }

    /**
     * Builds the same bytes as sendQueryKeyStatus for the same arguments: key goes in the name
     * field, userID in the password field, command 0x300a, cipher mode 0.
     */
    public void sendQueryKey(String key,String userID){
        try{
            NamePasswordPacket packet = new NamePasswordPacket();
            packet.setCmdId((short) 0x300a);
            packet.setName(key);
            packet.setPassword(userID);

            SecurePacket securePacket = new SecurePacket();
            // The outer result code repeats the inner command id here and in every other send
            // method; changing one without the other makes them disagree.
            securePacket.setResultCode((short) 0x300a);
            securePacket.setCipherMode((byte) 0);
            securePacket.setPayload(packet.toBytes());

            bleOperator.sendPacket(securePacket);

        }catch (Exception e){
            // Every send method reports failure this way instead of throwing, so the caller only
            // learns of an error through its observer.
            BleLockManager.getInstance().notifyObservers(ErrorMessages.format(e.getMessage()));
        }
    }
    /**
     * Field mapping: key fills the address field, userID the user name, the int password the count
     * field, and code the password field. No cipher mode is set, so SecurePacket's default is
     * used.
     */
    public void sendHistory(String key,String userID,int password,String code){
        try{
            HistoryCommand packet = new HistoryCommand();
            packet.setCmdId((short) 0x3009);
            packet.setAddress(key);
            packet.setUserName(userID);
            packet.setCount(password);
            packet.setPassword(code);

            SecurePacket securePacket = new SecurePacket();
            securePacket.setResultCode((short) 0x3009);
            // Unlike sendQueryKey, cipher mode is not set here and stays at the SecurePacket
            // default.
            securePacket.setPayload(packet.toBytes());

            bleOperator.sendPacket(securePacket);

        }catch (Exception e){
            // Logs the exception before notifying, so this failure appears in the log as well as
            // reaching observers.
            Logger.logError(e);
            BleLockManager.getInstance().notifyObservers(ErrorMessages.format(e.getMessage()));

        }
    }
    /**
     * Sets version 0x11 on the outer packet; only this method and sendModeSwitch set a version,
     * all others leave the default.
     */
    public void sendAuthorize(String key,String mac,byte status){
        try{
            DeviceKeyRequest packet = new DeviceKeyRequest();
            packet.setCmdId((short) 0x3021);
            packet.setKey(key);
            packet.setMacAddress(mac);
            packet.setStatus(status);

            SecurePacket securePacket = new SecurePacket();
            securePacket.setVersion((byte)0x11);
            securePacket.setResultCode((short) 0x3021);
            securePacket.setPayload(packet.toBytes());

            bleOperator.sendPacket(securePacket);

        }catch (Exception e){
            BleLockManager.getInstance().notifyObservers(ErrorMessages.format(e.getMessage()));
        }
    }
    /**
     * Sends the byte as the status of an AckRequest with command 0x3020 and version 0x11; the mode
     * field of this manager is not touched.
     */
    public void sendModeSwitch(byte mode){
        try{
            AckRequest packet = new AckRequest();
            packet.setCmdId((short) 0x3020);
            packet.setStatus(mode);

            SecurePacket securePacket = new SecurePacket();
            securePacket.setResultCode((short) 0x3020);
            securePacket.setVersion((byte)0x11);
            securePacket.setPayload(packet.toBytes());

            bleOperator.sendPacket(securePacket);

        }catch (Exception e){
            BleLockManager.getInstance().notifyObservers(ErrorMessages.format(e.getMessage()));
        }
    }
    /**
     * Sends only the key in a NamePacket with command 0x3010 and cipher mode 0.
     */
    public void sendReadBlueKey(String key){
        try{
            Logger.log("start read blueKey");
            NamePacket packet = new NamePacket();
            packet.setCmdId((short) 0x3010);
            packet.setName(key);
            SecurePacket securePacket = new SecurePacket();
            securePacket.setResultCode((short) 0x3010);
            securePacket.setCipherMode((byte) 0);
            securePacket.setPayload(packet.toBytes());
            bleOperator.sendPacket(securePacket);
        }catch (Exception e){
            BleLockManager.getInstance().notifyObservers(ErrorMessages.format(e.getMessage()));
        }
    }
    /**
     * password fills the user name field and userName the host name field. valueB and valueC are
     * both derived from crc32: for a four-byte array, valueB is 4 and valueC is
     * ChecksumUtil.checksum over those four bytes. A null crc32 throws here and is reported
     * through the catch.
     */
    public void sendTempPassword(String userName,String password,int timestamp,byte[] crc32,
                                 int flag,byte length,byte[] extra) {
        try{
            ConfigPacket packet = new ConfigPacket();
            packet.setCmdId((short) 0x300b);
            packet.setHostName(userName);
            packet.setUserName(password);
            packet.setValueA(timestamp);
            // The length field comes from the crc32 array itself, not from any argument, so it
            // always matches the bytes that were checksummed.
            packet.setValueB(crc32.length);
            packet.setValueC(ChecksumUtil.checksum(crc32,crc32.length));
            packet.setValueD(flag);

            // length and extra are passed separately, so nothing here checks that length equals
            // extra.length.
            packet.setExtraLength(length);
            packet.setExtra(extra);

            SecurePacket securePacket = new SecurePacket();
            securePacket.setResultCode((short) 0x300b);
            securePacket.setCipherMode((byte) 0);
            securePacket.setPayload(packet.toBytes());
            bleOperator.sendPacket(securePacket);

        }catch (Exception e){
            BleLockManager.getInstance().notifyObservers(ErrorMessages.format(e.getMessage()));
        }
    }

    /**
     * hostName fills the label field, and crc32 goes in raw as the data field without a checksum,
     * unlike sendTempPassword.
     */
    public void sendConfig(String hostName,String userName,short timestamp,int valueB ,byte valueC,byte[] crc32) {
        try{
            KeyInfoPacket packet = new KeyInfoPacket();
            packet.setCmdId((short) 0x3007);
            packet.setLabel(hostName);
            packet.setCode(userName);
            // The short timestamp fills the sequence field, valueB the timestamp field, and valueC
            // the length field.
            packet.setSequence(timestamp);
            packet.setTimestamp(valueB);
            packet.setLength(valueC);
            packet.setData(crc32);

            SecurePacket securePacket = new SecurePacket();
            securePacket.setResultCode((short) 0x3007);
            securePacket.setPayload(packet.toBytes());
            bleOperator.sendPacket(securePacket);

        }catch (Exception e){
            BleLockManager.getInstance().notifyObservers(ErrorMessages.format(e.getMessage()));
        }
    }
    /**
     * Generic path: the caller picks the command id, which is used both as the inner command id
     * and the outer result code, and cipher mode 2 is forced. hostName fills the key id field,
     * userName the user id, address the token.
     */
    public void sendCommand(short cmd,String hostName,String userName,String address,int timeout,byte mode,byte[] in) {
        try{
            Logger.log("start cmd "+cmd);
            GenericCommand packet = new GenericCommand();
            packet.setCmdId(cmd);
            packet.setKeyId(hostName);
            packet.setUserId(userName);
            packet.setToken(address);
            packet.setTimeout(timeout);
            packet.setMode(mode);
            packet.setPayload(in);

            SecurePacket securePacket = new SecurePacket();
            securePacket.setResultCode(cmd);
            // Cipher mode 2 is set only here, in sendVerify and in sendBindBlueKey.
            securePacket.setCipherMode((byte) 2);
            securePacket.setPayload(packet.toBytes());
            bleOperator.sendPacket(securePacket);
        }catch (Exception e){
            e.printStackTrace();
            BleLockManager.getInstance().notifyObservers(ErrorMessages.format(e.getMessage()));
        }
    }
    /**
     * Uses the shared 0x3030 command; which CommandPacket builder runs decides the payload layout,
     * and buildCardRecord receives all arguments in call order.
     */
    public void sendKeyAdd(String name,String password,String recordNum,int status,int flag, byte length,int onOff,byte tempFlag, byte[] extra) {
        try{
            CommandPacket packet= new CommandPacket();
            packet.setCmdId((short) 0x3030);
            packet.buildCardRecord(name,password,recordNum,status,flag,length,onOff,tempFlag,extra);

            SecurePacket securePacket = new SecurePacket();
            securePacket.setResultCode((short) 0x3030);
            securePacket.setPayload(packet.toBytes());
            // Read timeout of 60000, the longest any send method sets, passed to the session with
            // the packet.
            securePacket.setReadTimeout(60000);
            bleOperator.sendPacket(securePacket);

        }catch (Exception e){
            BleLockManager.getInstance().notifyObservers(ErrorMessages.format(e.getMessage()));
        }
    }
    /**
     * hostName, userName and tmcID fill the host, account and token fields; wifiPwd fills the wifi
     * name field, and valueb is the declared length of signData. Sent with cipher mode 2.
     */
    public void sendVerify(String hostName,String userName, String wifiPwd,String tmcID,int signedTime,byte valueb,byte[] signData) {
        try{
            UserInfoPacket packet = new UserInfoPacket();
            packet.setCmdId((short) 0x3094);
            packet.setHostName(hostName);
            packet.setAccountName(userName);
            packet.setWifiName(wifiPwd);
            packet.setToken(tmcID);
            packet.setTimestamp(signedTime);
            packet.setLength(valueb);
            packet.setPayload(signData);
            SecurePacket securePacket = new SecurePacket();
            securePacket.setResultCode((short) 0x3094);
            securePacket.setCipherMode((byte) 2);
            securePacket.setPayload(packet.toBytes());
            bleOperator.sendPacket(securePacket);

        }catch (Exception e){
            e.printStackTrace();
            BleLockManager.getInstance().notifyObservers(ErrorMessages.format(e.getMessage()));
        }
    }
    /**
     * Another 0x3030 command; buildConfig gets every argument in call order, so the payload layout
     * depends entirely on that builder.
     */
    public void sendSetPassword(String username, String password, String userID, byte status, String count, byte valueb, int valuec, int valued, int valuee, byte valuef, byte[] signInData) {
        try{
            Logger.log("start set password");
            CommandPacket packet = new CommandPacket();
            packet.setCmdId((short) 0x3030);
            packet.buildConfig(username,password,userID,status,count,valueb,valuec,valued,valuee,valuef,signInData);
            SecurePacket securePacket = new SecurePacket();
            securePacket.setResultCode((short) 0x3030);
            securePacket.setPayload(packet.toBytes());
            bleOperator.sendPacket(securePacket);

        }catch (Exception e){
            e.printStackTrace();
            BleLockManager.getInstance().notifyObservers(ErrorMessages.format(e.getMessage()));
        }
    }
    /**
     * Sends a 0x3030 packet built by buildBind from the two strings and the status byte.
     */
    public void sendKeyStatus(String username, String password, byte status) {
        try{
            CommandPacket packet = new CommandPacket();
            packet.setCmdId((short) 0x3030);
            packet.buildBind(username,password,status);

            SecurePacket securePacket = new SecurePacket();
            securePacket.setResultCode((short) 0x3030);
            securePacket.setPayload(packet.toBytes());

            bleOperator.sendPacket(securePacket);

        }catch (Exception e){
            BleLockManager.getInstance().notifyObservers(ErrorMessages.format(e.getMessage()));
        }
    }
    /**
     * Sends a 0x3030 packet built by buildUnbind; the byte userID is passed as its third argument.
     */
    public void sendAuthUpdate(String username, String password, byte userID) {
        try{
            CommandPacket packet = new CommandPacket();
            packet.setCmdId((short) 0x3030);
            packet.buildUnbind(username,password,userID);

            SecurePacket securePacket = new SecurePacket();
            securePacket.setResultCode((short) 0x3030);
            securePacket.setPayload(packet.toBytes());

            bleOperator.sendPacket(securePacket);

        }catch (Exception e){
            BleLockManager.getInstance().notifyObservers(ErrorMessages.format(e.getMessage()));
        }
    }
    public void sendPasswordModify(String key, String userID) {
        try{
            CommandPacket packet = new CommandPacket();
            packet.setCmdId((short) 0x3030);
            // the packet takes its arguments in reverse order
            packet.buildStatus(userID,key);

            SecurePacket securePacket = new SecurePacket();
            securePacket.setResultCode((short) 0x3030);
            securePacket.setPayload(packet.toBytes());

            bleOperator.sendPacket(securePacket);

        }catch (Exception e){
            BleLockManager.getInstance().notifyObservers(ErrorMessages.format(e.getMessage()));
        }
    }
    /**
     * Sends a 0x3030 packet built by buildRead with all schedule values in call order; no timeout
     * or cipher mode is set.
     */
    public void sendPasswordWithSchedule(String username, String password, String userID, byte status, byte idx, int timestamp, int count, int duration, byte weekMask, byte[] ack) {
        try{
            CommandPacket packet = new CommandPacket();
            packet.setCmdId((short) 0x3030);
            packet.buildRead(username,password,userID,status,idx,timestamp,count,duration,weekMask,ack);

            SecurePacket securePacket = new SecurePacket();
            securePacket.setResultCode((short) 0x3030);


            securePacket.setPayload(packet.toBytes());

            bleOperator.sendPacket(securePacket);

        }catch (Exception e){
            BleLockManager.getInstance().notifyObservers(ErrorMessages.format(e.getMessage()));
        }
    }
    /**
     * Sends a 0x3030 packet built by buildSetup with key first and userID second.
     */
    public void sendPasswordQuery(String key, String userID) {
        try{
            Logger.log("start query password");
            CommandPacket packet = new CommandPacket();
            packet.setCmdId((short) 0x3030);
            packet.buildSetup(key,userID);

            SecurePacket securePacket = new SecurePacket();
            securePacket.setResultCode((short) 0x3030);
            securePacket.setPayload(packet.toBytes());

            bleOperator.sendPacket(securePacket);

        }catch (Exception e){
            BleLockManager.getInstance().notifyObservers(ErrorMessages.format(e.getMessage()));
        }
    }
    /**
     * Only year, month, day and hour are sent, with no minutes or seconds; tmcID fills the sign-in
     * data field. Cipher mode 0.
     */
    public void sendSyncTime(int year, int month, int day, int hour, byte[] tmcID) {
        try{
            TimeSyncCommand timeSyncCommand = new TimeSyncCommand();
            timeSyncCommand.setCmdId((short) 0x300c);
            timeSyncCommand.setYear(year);
            timeSyncCommand.setMonth(month);
            timeSyncCommand.setDay(day);
            timeSyncCommand.setHour(hour);
            timeSyncCommand.setSignInData(tmcID);

            SecurePacket securePacket = new SecurePacket();
            securePacket.setResultCode((short) 0x300c);
            securePacket.setCipherMode((byte) 0);
            securePacket.setPayload(timeSyncCommand.toBytes());
            // Connect timeout of 20000 for this command only; the read timeout stays at the
            // SecurePacket default.
            securePacket.setConnectTimeout(20000);
            bleOperator.sendPacket(securePacket);
        }catch (Exception e){
            Logger.logError(e);
            BleLockManager.getInstance().notifyObservers(ErrorMessages.format(e.getMessage()));
        }
    }

    /**
     * Identical packet to sendQueryKey: username in the name field, token in the password field,
     * command 0x300a, cipher mode 0.
     */
    public void sendQueryKeyStatus(String username, String token){
        try{
            NamePasswordPacket packet = new NamePasswordPacket();
            packet.setCmdId((short) 0x300a);
            packet.setName(username);
            packet.setPassword(token);

            SecurePacket securePacket = new SecurePacket();
            securePacket.setResultCode((short) 0x300a);
            securePacket.setCipherMode((byte) 0);
            securePacket.setPayload(packet.toBytes());
            bleOperator.sendPacket(securePacket);
        }catch (Exception e){
            BleLockManager.getInstance().notifyObservers(ErrorMessages.format(e.getMessage()));
        }
    }

    /**
     * Sends a 0x3030 packet built by buildExtendedRecord with all eleven arguments in call order.
     */
    public void sendKeyRegister(String keyID,String value, String status, int timestamp,int value1,short value2,
                                byte value3, byte value4,int value5, byte tempFlag, byte[] extra) {
        try{
            CommandPacket packet = new CommandPacket();
            packet.setCmdId((short) 0x3030);
            packet.buildExtendedRecord(keyID,value,status,timestamp,value1,value2,value3,value4,value5,tempFlag,extra);
            SecurePacket securePacket = new SecurePacket();
            securePacket.setResultCode((short) 0x3030);
            securePacket.setPayload(packet.toBytes());

            bleOperator.sendPacket(securePacket);

        }catch (Exception e){
            BleLockManager.getInstance().notifyObservers(ErrorMessages.format(e.getMessage()));
        }
    }

    /**
     * Sends a 0x3030 packet built by buildDelete from key, userID and status.
     */
    public void sendKeyDelete(String key,String userID,byte status) {
        try{
            CommandPacket packet = new CommandPacket();
            packet.setCmdId((short) 0x3030);
            packet.buildDelete(key,userID,status);

            SecurePacket securePacket = new SecurePacket();
            securePacket.setResultCode((short) 0x3030);
            securePacket.setPayload(packet.toBytes());

            bleOperator.sendPacket(securePacket);

        }catch (Exception e){
            BleLockManager.getInstance().notifyObservers(ErrorMessages.format(e.getMessage()));
        }
    }

    /**
     * Sends a 0x3030 packet built by buildHandshake from key and userID.
     */
    public void sendPasswordClear(String key, String userID) {
        try{
            CommandPacket packet = new CommandPacket();
            packet.setCmdId((short) 0x3030);
            packet.buildHandshake(key,userID);

            SecurePacket securePacket = new SecurePacket();
            securePacket.setResultCode((short) 0x3030);
            securePacket.setPayload(packet.toBytes());

            bleOperator.sendPacket(securePacket);

        }catch (Exception e){
            BleLockManager.getInstance().notifyObservers(ErrorMessages.format(e.getMessage()));
        }
    }
    /**
     * Sends a 0x3030 packet built by buildQuery from key and userID.
     */
    public void sendPasswordUpdate(String key, String userID) {
        try{
            CommandPacket packet = new CommandPacket();
            packet.setCmdId((short) 0x3030);
            packet.buildQuery(key,userID);


            SecurePacket securePacket = new SecurePacket();
            securePacket.setResultCode((short) 0x3030);
            securePacket.setPayload(packet.toBytes());

            bleOperator.sendPacket(securePacket);

        }catch (Exception e){
            BleLockManager.getInstance().notifyObservers(ErrorMessages.format(e.getMessage()));
        }
    }

    /**
     * Sends a 0x3030 packet built by buildChange; crc32 goes to the builder as given, with no
     * checksum computed here.
     */
    public void sendPasswordWithFlags(String username, String password, String userID, byte status, byte[] crc32, byte level) {
        try{
            CommandPacket packet= new CommandPacket();
            packet.setCmdId((short) 0x3030);
            packet.buildChange(username,password,userID,status,crc32,level);
            SecurePacket securePacket = new SecurePacket();
            securePacket.setResultCode((short) 0x3030);
            securePacket.setPayload(packet.toBytes());
            // Read timeout 14000 and connect timeout 13000; sendPasswordWithLimits uses the same
            // pair.
            securePacket.setReadTimeout(14000);
            securePacket.setConnectTimeout(13000);

            bleOperator.sendPacket(securePacket);

        }catch (Exception e){
            BleLockManager.getInstance().notifyObservers(ErrorMessages.format(e.getMessage()));

        }
    }

    /**
     * Sends a 0x3030 packet built by buildAccess with all nine arguments in call order and the
     * same 14000 and 13000 timeouts as sendPasswordWithFlags.
     */
    public void sendPasswordWithLimits(String name,String password,String userID,byte level,int status,
                                       int flag,int sort,byte length,byte[] value){
        try{

            CommandPacket packet= new CommandPacket();
            packet.setCmdId((short) 0x3030);
            packet.buildAccess(name,password,userID,level,status,flag,sort,length,value);
            SecurePacket securePacket = new SecurePacket();
            securePacket.setResultCode((short) 0x3030);
            securePacket.setPayload(packet.toBytes());
            securePacket.setReadTimeout(14000);
            securePacket.setConnectTimeout(13000);
            bleOperator.sendPacket(securePacket);

        }catch (Exception e){
            BleLockManager.getInstance().notifyObservers(ErrorMessages.format(e.getMessage()));

        }
    }

    /**
     * Sends a 0x3030 packet built by buildVerify from the name and tmc strings.
     */
    public void sendRename(String name, String tmc) {
        try{
            CommandPacket packet= new CommandPacket();
            packet.setCmdId((short) 0x3030);
            packet.buildVerify(name,tmc);
            SecurePacket securePacket = new SecurePacket();
            securePacket.setResultCode((short) 0x3030);
            securePacket.setPayload(packet.toBytes());
            bleOperator.sendPacket(securePacket);

        }catch (Exception e){
            BleLockManager.getInstance().notifyObservers(ErrorMessages.format(e.getMessage()));
        }
    }

    /**
     * name and tmc fill the title and owner fields, destName and destTmc the description and
     * location fields; status fills the count, cardChecksum the level, and fingerChecksum the
     * extra field.
     */
    public void sendDeleteUser(String name,String tmc,String destName,String destTmc,int status,byte cardChecksum,byte[] fingerChecksum) {
        try{
            Logger.log("start delete user");
            ExtendedInfoPacket packet = new ExtendedInfoPacket();
            packet.setCmdId((short) 0x3002);
            packet.setTitle(name);
            packet.setOwner(tmc);
            packet.setDescription(destName);
            packet.setLocation(destTmc);
            packet.setCount(status);
            packet.setLevel(cardChecksum);
            packet.setExtra(fingerChecksum);

            SecurePacket securePacket = new SecurePacket();
            securePacket.setResultCode((short) 0x3002);
            securePacket.setPayload(packet.toBytes());

            bleOperator.sendPacket(securePacket);
        }catch (Exception e){
            BleLockManager.getInstance().notifyObservers(ErrorMessages.format(e.getMessage()));
        }
    }
    /**
     * Arguments move to fields under other names: password into the user name field, and keyID
     * into the type field.
     */
    public void sendAddUser(String name,String password,String mac,String tmcID,
                            byte mode,byte col,int times,int activateTime,byte keyID,String info,
                            int modeType,byte dataLength,byte[] data,boolean bFlag) {
        try{
            Logger.log("start add user");
            LockInfoPacket packet = new LockInfoPacket();
            packet.setCmdId((short) 0x3001);
            packet.setOwnerId(name);
            packet.setUserName(password);
            packet.setAddress(mac);
            packet.setPassword(tmcID);
            packet.setMode(mode);
            packet.setLevel(col);
            // times becomes the start time as given.
            packet.setStartTime(times);
            // the bind time is always sent as -1; activateTime is not used
            packet.setEndTime(-1);
            packet.setType(keyID);
            packet.setCode(info);
            packet.setCount(modeType);
            packet.setDataLength(dataLength);
            packet.setData(data);


            SecurePacket securePacket = new SecurePacket();
            securePacket.setResultCode((short) 0x3001);
            // With bFlag true, cipher mode 0 is forced; with false the SecurePacket default stays
            // in place, as in sendOpenDoor.
            if(bFlag){
                securePacket.setCipherMode((byte) 0);
            }
            securePacket.setPayload(packet.toBytes());
            bleOperator.sendPacket(securePacket);

        }catch (Exception e){
            BleLockManager.getInstance().notifyObservers(ErrorMessages.format(e.getMessage()));
        }
    }

    /**
     * cardIndex fills the remark field, keyID the flag field, id the length field, and pwdID the
     * payload field.
     */
    public void sendAddCard(String cardIndex,String key, String password, String total, byte keyID, byte info,int modeSource, byte id, byte[] pwdID) {
        try{
            AccountPacket packet = new AccountPacket();
            packet.setCmdId((short) 0x3012);
            packet.setRemark(cardIndex);
            packet.setAccount(key);
            packet.setSecret(password);
            packet.setPin(total);
            packet.setFlag(keyID);
            packet.setRole(info);
            packet.setExpiry(modeSource);
            packet.setLength(id);
            packet.setPayload(pwdID);

            SecurePacket securePacket = new SecurePacket();
            securePacket.setResultCode((short) 0x3012);
            securePacket.setPayload(packet.toBytes());

            bleOperator.sendPacket(securePacket);

        }catch (Exception e){
            Logger.logError(e);
            BleLockManager.getInstance().notifyObservers(ErrorMessages.format(e.getMessage()));
        }
    }
    /**
     * userName fills the address field, level the count field and status the type field of the
     * record.
     */
    public void sendRecord(String keyName, String userName,int level,byte status,byte[] extra) {
        try{

            RecordCommand packet = new RecordCommand();
            packet.setCmdId((short) 0x3004);
            packet.setName(keyName);
            packet.setAddress(userName);
            packet.setCount(level);
            packet.setType(status);
            packet.setExtra(extra);

            SecurePacket securePacket = new SecurePacket();
            securePacket.setResultCode((short) 0x3004);
            securePacket.setPayload(packet.toBytes());

            bleOperator.sendPacket(securePacket);

        }catch (Exception e){
            BleLockManager.getInstance().notifyObservers(ErrorMessages.format(e.getMessage()));
        }
    }
    /**
     * Both times are shorts placed as given into the first and second value fields after the two
     * names.
     */
    public void sendSchedule(String hostName, String userName, short timeA, short timeB) {
        try{
            NameRecordPacket packet = new NameRecordPacket();
            packet.setCmdId((short) 0x3008);
            packet.setPrimaryName(hostName);
            packet.setSecondaryName(userName);
            packet.setFirstValue(timeA);
            packet.setSecondValue(timeB);

            SecurePacket securePacket = new SecurePacket();
            securePacket.setResultCode((short) 0x3008);
            securePacket.setPayload(packet.toBytes());

            bleOperator.sendPacket(securePacket);


        }catch (Exception e){
            e.printStackTrace();
            BleLockManager.getInstance().notifyObservers(ErrorMessages.format(e.getMessage()));
        }
    }

    /**
     * address, phoneName, lockType and soft fill the address, username, secret and nonce fields;
     * mode fills the timestamp field, the byte timeStamp the length field, and wifiPwd and tmcID
     * the two data fields. Sent with cipher mode 2.
     */
    public void sendBindBlueKey( String address,String phoneName,String lockType,String soft,int mode,byte timeStamp,byte[] wifiPwd,
                                byte[] tmcID) {
        try{
            Logger.log("start bind blueKey");
            DeviceConfigPacket packet = new DeviceConfigPacket();
            packet.setCmdId((short) 0x3011);
            packet.setAddress(address);
            packet.setUsername(phoneName);
            packet.setSecret(lockType);
            packet.setNonce(soft);
            packet.setTimestamp(mode);
            packet.setLength(timeStamp);
            packet.setData1(wifiPwd);
            packet.setData2(tmcID);

            SecurePacket securePacket = new SecurePacket();
            securePacket.setResultCode((short) 0x3011);
            securePacket.setCipherMode((byte) 2);
            securePacket.setPayload(packet.toBytes());

            bleOperator.sendPacket(securePacket);
        }catch (Exception e){
            BleLockManager.getInstance().notifyObservers(ErrorMessages.format(e.getMessage()));
        }
    }

    public void sendOpenDoor(String keyID,String userID,byte openMode,int nowTime,byte authCodeLen,byte[] authCode,boolean bFlag) {
        try{
            // Logs keyID, userID, openMode and authCodeLen, but not authCode itself.
            Logger.log("start open door keyID:"+keyID+",userID:"+userID+",openMode:"+openMode+",authCodeLen:"+authCodeLen);
            WifiConfigRequest packet = new WifiConfigRequest();
            packet.setCmdId((short) 0x3005);
            // keyID fills the SSID field and userID the password field of the request.
            packet.setSsid(keyID);
            packet.setPassword(userID);
            packet.setMode(openMode);
            // The packet time is always the current time in seconds, DateUtils.getGmtMillis() / 1000
            // truncated to int; for example 1700000000123 ms becomes 1700000000. The nowTime
            // argument is sent in the end time field instead.
            packet.setStartTime((int)(DateUtils.Companion.getGmtMillis()/1000));
            packet.setEndTime(nowTime);
            // authCodeLen and authCode are passed separately, so their agreement is up to the
            // caller.
            packet.setLength(authCodeLen);
            packet.setPayload(authCode);

            SecurePacket securePacket = new SecurePacket();
            securePacket.setResultCode((short) 0x3005);
            // bFlag true forces cipher mode 0; otherwise the SecurePacket default cipher mode is
            // used.
            if(bFlag){
                securePacket.setCipherMode((byte) 0);
            }

            securePacket.setPayload(packet.toBytes());

            bleOperator.sendPacket(securePacket);

        }catch (Exception e){
            BleLockManager.getInstance().notifyObservers(ErrorMessages.format(e.getMessage()));
        }
    }


    /**
     * Iterates over a HashSet, so the order in which observers are called is unspecified; with no
     * observer registered yet, the packet is only logged and dropped.
     */
    @Override
    public void notifyObservers(Packet packet) {
        Logger.log("notifyObserver");
        if (observers != null) {
            for(LockEventObserver observer: observers){
                // An observer that throws stops the loop, and later observers in the iteration do
                // not receive this packet.
                observer.onLockEvent(packet);
            }
        }
    }


    /**
     * Because observers is a Set, adding the same observer twice still gives it only one callback
     * per event.
     */
    @Override
    public void addObserver(LockEventObserver observer) {
        if (this.observers == null) this.observers = new HashSet<>();
        observers.add(observer);
    }


    @Override
    public void removeObserver(LockEventObserver observer) {
        // Removing before any observer was added, or removing one never added, does nothing.
        if (this.observers != null) observers.remove(observer);
    }

}
