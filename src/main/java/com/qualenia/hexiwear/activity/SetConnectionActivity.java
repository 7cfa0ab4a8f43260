/*
 * Adds the WiFi and 3G fragments into one container on first creation, and closes on any local
 * broadcast whose action is RESULT_WIFI or RESULT_3G. The receiver is registered from onCreate to
 * onDestroy. getBluetoothDevice reads the device back from the starting intent.
 */
package com.qualenia.hexiwear.activity;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;

import com.qualenia.hexiwear.R;
import com.qualenia.hexiwear.fragment.Set3GFragment_;
import com.qualenia.hexiwear.fragment.SetWiFiFragment_;

/**
 * The WiFi and 3G settings of one wearable, given in EXTRA_DEVICE. Closes once either is saved.
 */
public class SetConnectionActivity extends FragmentActivity {
    /**
     * MainActivity and the tests put the BluetoothDevice under this key.
     */
    public static final String EXTRA_DEVICE = "bluetoothDevice";

    private final BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the action matters here; any extras the broadcast carries are ignored.
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_connection);
        // A recreated activity gets its fragments back from the saved state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragments, SetWiFiFragment_.builder().build())
                    .add(R.id.fragments, Set3GFragment_.builder().build())
                    .commit();
        }
        // These action strings are literals here and must match the senders, or saving no longer
        // closes the screen.
        IntentFilter filter = new IntentFilter("RESULT_WIFI");
        filter.addAction("RESULT_3G");
        LocalBroadcastManager.getInstance(this).registerReceiver(resultReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so a later broadcast never finishes an instance
        // that is already destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(resultReceiver);
        super.onDestroy();
    }

    public BluetoothDevice getBluetoothDevice() {
        // Gives null when the intent has no such extra.
        return getIntent().getParcelableExtra(EXTRA_DEVICE);
    }
}
