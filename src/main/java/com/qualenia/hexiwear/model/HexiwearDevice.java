/*
 * Per-wearable settings: a WiFi SSID and password, a 3G name, username and password, and one click
 * position shared by both. HexiwearDevices stores it as JSON keyed by address. Being Serializable
 * lets it travel as an intent extra, as SetConnectionActivityTest reads it under hexiwearDevice.
 */
package com.qualenia.hexiwear.model;

import java.io.Serializable;

public class HexiwearDevice implements Serializable {
    /**
     * The storage key, fixed at construction.
     */
    private final String address;
    /**
     * Empty strings, not null, mean unset: DeviceListAdapter's status calls isEmpty on them.
     */
    private String deviceSSID = "";
    private String deviceSSIDPassword = "";
    /**
     * Shared by WiFi and 3G, so saving either overwrites the other's choice; it starts at 0.
     */
    private int deviceClickPosition;
    private String device3GName = "";
    private String device3GUsername = "";
    private String device3GPassword = "";

    public HexiwearDevice(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public String getDeviceSSID() {
        return deviceSSID;
    }

    public void setDeviceSSID(String deviceSSID) {
        this.deviceSSID = deviceSSID;
    }

    public String getDeviceSSIDPassword() {
        return deviceSSIDPassword;
    }

    public void setDeviceSSIDPassword(String deviceSSIDPassword) {
        this.deviceSSIDPassword = deviceSSIDPassword;
    }

    public int getDeviceClickPosition() {
        return deviceClickPosition;
    }

    public void setDeviceClickPosition(int deviceClickPosition) {
        this.deviceClickPosition = deviceClickPosition;
    }

    public String getDevice3GName() {
        return device3GName;
    }

    public void setDevice3GName(String device3GName) {
        this.device3GName = device3GName;
    }

    public String getDevice3GUsername() {
        return device3GUsername;
    }

    public void setDevice3GUsername(String device3GUsername) {
        this.device3GUsername = device3GUsername;
    }

    public String getDevice3GPassword() {
        return device3GPassword;
    }

    public void setDevice3GPassword(String device3GPassword) {
        this.device3GPassword = device3GPassword;
    }
}
