/*
 * Each time the screen shows, onResume empties the list and then does one of three things: asks
 * once for the missing scan permissions, asks once to turn Bluetooth on, or starts an unfiltered
 * LE scan. That scan's callback feeds DeviceListAdapter. onPause stops the scan, so reports only
 * arrive between resume and pause. A tapped row opens SetConnectionActivity with that row's
 * BluetoothDevice. Both asked flags are plain fields, so they reset only when the activity
 * instance is recreated.
 */
package com.qualenia.hexiwear.activity;

import android.Manifest;
import android.app.ListActivity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelUuid;
import android.view.View;
import android.widget.ListView;

import com.qualenia.hexiwear.adapter.DeviceListAdapter;
import com.qualenia.hexiwear.adapter.DeviceListAdapter_;
import com.qualenia.hexiwear.model.BluetoothDeviceWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: lists the wearables that a Bluetooth LE scan finds while the screen is shown.
 */
public class MainActivity extends ListActivity {
    /**
     * A scan result counts as OTAP only when its advertised service list holds this exact UUID;
     * MainActivityTest builds its records from the same string.
     */
    private static final ParcelUuid OTAP_SERVICE = ParcelUuid.fromString("01ff5550-ba5e-f4ee-5ca1-eb1e5e4b1ce0");

    private DeviceListAdapter adapter;
    /**
     * Non-null only between startScan in onResume and stopScan in onPause, which is how onPause
     * knows a scan is running.
     */
    private BluetoothLeScanner scanner;
    // Each is asked once per screen, so a refusal does not bring the request back on every onResume.
    private boolean permissionsAsked;
    private boolean bluetoothAsked;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            ScanRecord record = result.getScanRecord();
            // Both the record and its service list may be null, for example for an advertisement
            // that lists no service UUIDs; either case counts as not OTAP.
            boolean otap = record != null && record.getServiceUuids() != null
                    && record.getServiceUuids().contains(OTAP_SERVICE);
            adapter.add(new BluetoothDeviceWrapper(result.getDevice(), result.getRssi(), otap));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The generated subclass injects the adapter's context and HexiwearDevices; a plain new
        // DeviceListAdapter would leave them null.
        adapter = DeviceListAdapter_.getInstance_(this);
        setListAdapter(adapter);
    }

    /**
     * Clears the list and scans again. A granted permission or Bluetooth turned on brings the
     * screen back here, which then scans.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before the checks, so rows from the last scan never stay while permissions or
        // Bluetooth are missing.
        adapter.clear();
        BluetoothAdapter bluetooth = ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter();
        String[] missing = missingPermissions();
        if (missing.length > 0) {
            // Example: permissions are missing on the first resume, so the request is made; the
            // dialog pauses and resumes the screen, and if it was refused this branch runs again
            // without asking, leaving the list empty.
            if (!permissionsAsked) {
                requestPermissions(missing, 0);
            }
            permissionsAsked = true;
        } else if (!bluetooth.isEnabled()) {
            if (!bluetoothAsked) {
                startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
            }
            bluetoothAsked = true;
        } else {
            scanner = bluetooth.getBluetoothLeScanner();
            scanner.startScan(scanCallback);
        }
    }

    @Override
    protected void onPause() {
        if (scanner != null) {
            // stopScan must get the same callback object given to startScan, which is why
            // scanCallback is one final field.
            scanner.stopScan(scanCallback);
            scanner = null;
        }
        super.onPause();
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        // position indexes the adapter's list directly, matching getItemId, which returns the
        // position.
        startActivity(new Intent(this, SetConnectionActivity.class)
                .putExtra(SetConnectionActivity.EXTRA_DEVICE, adapter.getItem(position).getDevice()));
    }

    private String[] missingPermissions() {
        // From Android 12 (S), scanning and reading device names need the two Bluetooth
        // permissions; before that, LE scan results need fine location.
        String[] needed = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? new String[] {Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}
                : new String[] {Manifest.permission.ACCESS_FINE_LOCATION};
        List<String> missing = new ArrayList<>();
        for (String permission : needed) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing.toArray(new String[0]);
    }
}
