/*
 * Robolectric tests of the device list. The static helpers grant the Bluetooth permissions and
 * turn the shadow adapter on. They push hand-built scan results into every callback the shadow
 * scanner holds, and read a row's field by building a fresh row view; MainActivityStart reuses
 * them. start brings the activity through setup, so a scan is already running when each test
 * reports devices.
 */
package com.qualenia.hexiwear.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualenia.hexiwear.R;
import com.qualenia.hexiwear.model.HexiwearDevice;
import com.qualenia.hexiwear.util.HexiwearDevices_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;

    /** Bluetooth on and the scan permissions granted, as after the user has allowed them. */
    static BluetoothAdapter bluetooth() {
        Application app = RuntimeEnvironment.getApplication();
        // Only the Android 12 permissions are granted, so these tests need Robolectric at API
        // level S or higher; below that, MainActivity asks for fine location and never scans.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        return adapter;
    }

    /** Reports a named device to the running scans; its advertisement lists the OTAP service or another. */
    static void report(String address, String name, int rssi, boolean otap) {
        // Calling bluetooth again is harmless and gives the adapter whose scanner holds the
        // activity's callback.
        BluetoothAdapter bluetooth = bluetooth();
        BluetoothDevice device = bluetooth.getRemoteDevice(address);
        shadowOf(device).setName(name);
        // The first string must equal MainActivity's OTAP_SERVICE; the second is just some other
        // service UUID.
        UUID uuid = UUID.fromString(otap ? "01ff5550-ba5e-f4ee-5ca1-eb1e5e4b1ce0" : "0000180f-0000-1000-8000-00805f9b34fb");
        // One advertising structure of 18 bytes: length 17 counts the type byte and the 16 UUID
        // bytes, and type 0x07 marks the complete list of 128-bit service UUIDs. Writing the low
        // half, then the high half, little-endian lays the UUID out byte-reversed, as
        // advertisements carry it, so parseFromBytes reads the same UUID back.
        byte[] record = ByteBuffer.allocate(18).order(ByteOrder.LITTLE_ENDIAN).put((byte) 17).put((byte) 0x07)
                .putLong(uuid.getLeastSignificantBits()).putLong(uuid.getMostSignificantBits()).array();
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(record), rssi, 0L);
        // With no scan running the list is empty and the report is dropped, which
        // showingTheScreenAgainClearsAndRescans relies on.
        for (ScanCallback callback : shadowOf(bluetooth.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(0, result);
        }
        // Lets the adapter's queued @UiThread add run before the caller checks the rows.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text that a row of the list shows in one of its fields, "" when that field is hidden. */
    static String text(MainActivity activity, int position, int id) {
        // A null convertView builds a new row each time; findViewById's type is inferred as
        // TextView, so passing an ImageView id throws ClassCastException.
        TextView view = activity.getListAdapter().getView(position, null, activity.getListView()).findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    @Before
    public void start() {
        bluetooth();
        // setup runs create, start and resume, so onResume has already started the scan.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scannedDevicesAreListedOnceEach() {
        report("00:00:00:00:00:01", "Wearable A", -50, false);
        report("00:00:00:00:00:02", "Wearable B", -95, true);
        // The repeat for A replaces its row: the count stays 2, and the icon follows -80, which
        // lies between -90 and -75, not the earlier -50.
        report("00:00:00:00:00:01", "Wearable A", -80, false);

        MainActivity activity = controller.get();
        assertEquals(2, activity.getListAdapter().getCount());
        assertEquals("Wearable A", text(activity, 0, R.id.deviceName));
        assertEquals("00:00:00:00:00:01", text(activity, 0, R.id.deviceUUID));
        assertEquals("Not set", text(activity, 0, R.id.status));
        ImageView signal = activity.getListAdapter().getView(0, null, null).findViewById(R.id.signalStrength);
        assertEquals(R.drawable.signal_1, shadowOf(signal.getDrawable()).getCreatedFromResId());
        assertEquals("", text(activity, 0, R.id.otapMode));
        assertEquals("OTAP", text(activity, 1, R.id.otapMode));
    }

    @Test
    public void showingTheScreenAgainClearsAndRescans() {
        report("00:00:00:00:00:01", "Wearable A", -50, false);
        // Pausing stops the scan, so the shadow scanner holds no callback afterwards.
        controller.pause();
        assertTrue(shadowOf(bluetooth().getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        controller.resume();
        // The clear from onResume is queued on the main looper; without idle the count would still
        // be 1.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, controller.get().getListAdapter().getCount());

        report("00:00:00:00:00:02", "Wearable B", -50, false);
        assertEquals("Wearable B", text(controller.get(), 0, R.id.deviceName));
    }

    @Test
    public void statusShowsTheStoredConnection() {
        HexiwearDevice wifi = new HexiwearDevice("00:00:00:00:00:01");
        wifi.setDeviceSSID("home");
        // A has both settings and must show WiFi; B has only 3G.
        wifi.setDevice3GName("carrier");
        HexiwearDevice g3 = new HexiwearDevice("00:00:00:00:00:02");
        g3.setDevice3GName("carrier");
        // Separate instances share one preferences file, so the adapter's own instance sees these
        // records.
        HexiwearDevices_.getInstance_(RuntimeEnvironment.getApplication()).storeDevice(wifi);
        HexiwearDevices_.getInstance_(RuntimeEnvironment.getApplication()).storeDevice(g3);
        report("00:00:00:00:00:01", "Wearable A", -50, false);
        report("00:00:00:00:00:02", "Wearable B", -50, false);

        assertEquals("WiFi: home", text(controller.get(), 0, R.id.status));
        assertEquals("3G: carrier", text(controller.get(), 1, R.id.status));
    }

    @Test
    public void tappingARowOpensThatDevicesSettings() {
        report("00:00:00:00:00:01", "Wearable A", -50, false);
        report("00:00:00:00:00:02", "Wearable B", -50, false);
        MainActivity activity = controller.get();
        // Position 1 is Wearable B, the second device reported.
        activity.getListView().performItemClick(null, 1, 1);

        // Robolectric records the intent instead of launching the activity.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetConnectionActivity.class.getName(), started.getComponent().getClassName());
        BluetoothDevice device = started.getParcelableExtra(SetConnectionActivity.EXTRA_DEVICE);
        assertEquals("00:00:00:00:00:02", device.getAddress());
    }
}
