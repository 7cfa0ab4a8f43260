/*
 * Never changed after construction: each scan report makes a new one, and DeviceListAdapter swaps
 * it into the row for that address.
 */
package com.qualenia.hexiwear.model;

import android.bluetooth.BluetoothDevice;

/**
 * A device found by a scan, with the signal strength (RSSI) of its last report and whether it
 * advertises the OTAP service.
 */
public class BluetoothDeviceWrapper {
    private final BluetoothDevice device;
    /**
     * Taken from ScanResult.getRssi, in dBm; DeviceListAdapter turns it into one of four icons.
     */
    private final int signalStrength;
    private final boolean otapMode;

    public BluetoothDeviceWrapper(BluetoothDevice device, int signalStrength, boolean otapMode) {
        this.device = device;
        this.signalStrength = signalStrength;
        this.otapMode = otapMode;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public int getSignalStrength() {
        return signalStrength;
    }

    public boolean isOtapMode() {
        return otapMode;
    }
}
