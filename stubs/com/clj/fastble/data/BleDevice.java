// Stand-in for the FastBle library (com.clj.fastble): a remote device known by its MAC address,
// with the GATT that its services were discovered on.
package com.clj.fastble.data;

import android.bluetooth.BluetoothGatt;

public class BleDevice {
    private final String mac;
    private final BluetoothGatt gatt;

    public BleDevice(String mac, BluetoothGatt gatt) {
        this.mac = mac;
        this.gatt = gatt;
    }

    public String getMac() {
        return mac;
    }

    public BluetoothGatt getGatt() {
        return gatt;
    }
}
