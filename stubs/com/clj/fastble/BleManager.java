// Stand-in for the FastBle library (com.clj.fastble), which no registry serves. It is the
// Bluetooth device layer in memory: devices registered by MAC (each with the GATT its services were
// discovered on), an adapter that can be switched off, connections, MTU, notifications and writes.
// Answers come through the given callbacks on the main looper. The static hooks at the bottom let
// tests register devices, switch Bluetooth, read the frames written and push notification bytes.
package com.clj.fastble;

import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BleManager {
    private static final BleManager instance = new BleManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, BleDevice> devices = new HashMap<>();
    private final Map<String, BleGattCallback> connections = new HashMap<>();
    private final Map<String, BleNotifyCallback> notifyCallbacks = new HashMap<>();
    private final Map<String, List<byte[]>> written = new HashMap<>();
    private final List<String> failingDevices = new ArrayList<>();
    private boolean bluetoothEnabled = true;
    private int splitWriteNum = 20;

    public static BleManager getInstance() {
        return instance;
    }

    /** The registered device with this MAC, or null when no such device is in range. */
    public BleDevice getDeviceByMac(String mac) {
        return devices.get(mac);
    }

    /**
     * Reads a flag that only the test hooks set, whereas the real library asks the phone's
     * Bluetooth adapter whether it is on.
     */
    public boolean isBlueEnable() {
        return bluetoothEnabled;
    }

    public boolean isConnected(BleDevice device) {
        return device != null && connections.containsKey(device.getMac());
    }

    public void connect(final BleDevice device, long timeoutMillis, final BleGattCallback callback) {
        mainHandler.post(() -> {
            callback.onStartConnect();
            if (!bluetoothEnabled || failingDevices.contains(device.getMac())) {
                callback.onConnectFail(device, new BleException(100, "connect failed"));
                return;
            }
            connections.put(device.getMac(), callback);
            callback.onConnectSuccess(device, device.getGatt(), 0);
        });
    }

    /**
     * Only reports whether the device is connected and changes nothing, whereas the real call asks
     * the Android GATT for the priority and returns that answer.
     */
    public boolean requestConnectionPriority(BleDevice device, int connectionPriority) {
        return isConnected(device);
    }

    public void setMtu(final BleDevice device, final int mtu, final BleMtuChangedCallback callback) {
        mainHandler.post(() -> {
            if (isConnected(device)) {
                // Echoes the requested MTU back, whereas on Android the callback gets the MTU the
                // peer agreed to, which can be smaller than the one asked for.
                callback.onMtuChanged(mtu);
            } else {
                callback.onSetMTUFailure(new BleException(101, "gatt not connected"));
            }
        });
    }

    public BleManager setSplitWriteNum(int num) {
        if (num > 0) splitWriteNum = num;
        return this;
    }

    public BluetoothGatt getBluetoothGatt(BleDevice device) {
        return isConnected(device) ? device.getGatt() : null;
    }

    public void notify(BleDevice device, String serviceUuid, String notifyUuid, final BleNotifyCallback callback) {
        if (!isConnected(device)) {
            mainHandler.post(() -> callback.onNotifyFailure(new BleException(101, "gatt not connected")));
            return;
        }
        notifyCallbacks.put(device.getMac(), callback);
        mainHandler.post(callback::onNotifySuccess);
    }

    public boolean stopNotify(BleDevice device, String serviceUuid, String notifyUuid) {
        return device != null && notifyCallbacks.remove(device.getMac()) != null;
    }

    /** Writes data split into chunks of the split-write size, reporting each chunk. */
    public void write(final BleDevice device, String serviceUuid, String writeUuid, final byte[] data,
                      final BleWriteCallback callback) {
        mainHandler.post(() -> {
            if (!isConnected(device)) {
                callback.onWriteFailure(new BleException(101, "gatt not connected"));
                return;
            }
            written.get(device.getMac()).add(data);
            int total = (data.length + splitWriteNum - 1) / splitWriteNum;
            for (int i = 0; i < total; i++) {
                int from = i * splitWriteNum;
                callback.onWriteSuccess(i + 1, total, Arrays.copyOfRange(data, from, Math.min(data.length, from + splitWriteNum)));
            }
        });
    }

    public void disconnect(BleDevice device) {
        BleGattCallback callback = device == null ? null : connections.remove(device.getMac());
        if (callback != null) {
            notifyCallbacks.remove(device.getMac());
            mainHandler.post(() -> callback.onDisConnected(true, device, device.getGatt(), 0));
        }
    }

    /** Drops every connection. */
    public void destroy() {
        for (String mac : new ArrayList<>(connections.keySet())) {
            disconnect(devices.get(mac));
        }
    }

    // ---- test hooks ----

    /** Puts a device in range under its MAC; gatt lists the services a connection discovers. */
    public static BleDevice registerDevice(String mac, BluetoothGatt gatt) {
        BleDevice device = new BleDevice(mac, gatt);
        instance.devices.put(mac, device);
        instance.written.put(mac, new ArrayList<>());
        return device;
    }

    public static void setBluetoothEnabled(boolean enabled) {
        instance.bluetoothEnabled = enabled;
    }

    /** Makes every connect to this device fail (true) or succeed (false). */
    public static void setConnectFails(String mac, boolean fails) {
        instance.failingDevices.remove(mac);
        if (fails) instance.failingDevices.add(mac);
    }

    /** The frames written to the device, one entry per write call. */
    public static List<byte[]> getWritten(String mac) {
        return instance.written.get(mac);
    }

    /** Delivers bytes as one notification of the subscribed characteristic. */
    public static void pushNotification(String mac, byte[] data) {
        instance.notifyCallbacks.get(mac).onCharacteristicChanged(data);
    }

    /** Forgets every device, connection and setting. */
    public static void clear() {
        instance.devices.clear();
        instance.connections.clear();
        instance.notifyCallbacks.clear();
        instance.written.clear();
        instance.failingDevices.clear();
        instance.bluetoothEnabled = true;
        instance.splitWriteNum = 20;
    }
}
