/*
 * Keeps no state but the context: each call reopens the same private preferences file, so separate
 * instances read and write the same records.
 */
package com.qualenia.hexiwear.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.qualenia.hexiwear.model.HexiwearDevice;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * The settings of each wearable, kept as JSON under its address in the app's SharedPreferences.
 */
@EBean
public class HexiwearDevices {
    private static final String PREFERENCES = "hexiwearDevices";
    private final Gson gson = new Gson();

    @RootContext
    Context context;

    /**
     * Returns the device stored for the address, or a new one with empty values when none is.
     */
    public HexiwearDevice getDevice(String address) {
        String json = preferences().getString(address, null);
        // The fresh record is not stored, so reading never writes; only storeDevice puts a record
        // into the preferences.
        return json == null ? new HexiwearDevice(address) : gson.fromJson(json, HexiwearDevice.class);
    }

    public void storeDevice(HexiwearDevice device) {
        // Replaces any earlier record for the address as a whole. apply updates the in-memory
        // preferences at once and writes to disk later, so a getDevice right after sees the new
        // value.
        preferences().edit().putString(device.getAddress(), gson.toJson(device)).apply();
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
