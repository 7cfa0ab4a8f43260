/*
 * Starts the settings screen with a BluetoothDevice, as the device list does. It then drives the
 * fragments' views by id: typing into Input fields, clicking the secure box, picking spinner
 * positions and pressing the save buttons. A receiver registered before each test collects the
 * result broadcasts, and stored reads the record back through HexiwearDevices_. A save must store
 * the record, broadcast it and close the screen; a refused save must show the error and do none of
 * these.
 */
package com.qualenia.hexiwear.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.qualenia.hexiwear.R;
import com.qualenia.hexiwear.model.HexiwearDevice;
import com.qualenia.hexiwear.util.HexiwearDevices_;
import com.qualenia.hexiwear.view.Input;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SetConnectionActivityTest {
    private static final String ADDRESS = "00:11:22:33:44:55";
    /**
     * A new list for each test, since JUnit makes a fresh instance for each test method.
     */
    private final List<Intent> results = new ArrayList<>();
    private SetConnectionActivity activity;

    @Before
    public void listen() {
        IntentFilter filter = new IntentFilter("RESULT_WIFI");
        filter.addAction("RESULT_3G");
        // LocalBroadcastManager keeps one instance per application, so this receiver hears the
        // same broadcasts as the activity's own.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent);
            }
        }, filter);
    }

    /** Starts the screen as the device list does, for the device at ADDRESS. */
    private void open() {
        Context app = RuntimeEnvironment.getApplication();
        // getRemoteDevice gives a device for the address without any scan.
        Intent intent = new Intent(app, SetConnectionActivity.class).putExtra(SetConnectionActivity.EXTRA_DEVICE,
                ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().getRemoteDevice(ADDRESS));
        activity = Robolectric.buildActivity(SetConnectionActivity.class, intent).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * T is inferred from the caller; a view of another type throws ClassCastException where it is
     * used.
     */
    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private String value(int id) {
        return this.<Input>view(id).getValue();
    }

    private void type(int id, String text) {
        this.<Input>view(id).setText(text);
    }

    private void press(int id) {
        view(id).performClick();
        // LocalBroadcastManager delivers sendBroadcast through the main looper, so results stays
        // empty until this idle runs.
        idle();
    }

    private void pick(int spinnerId, int position) {
        this.<Spinner>view(spinnerId).setSelection(position);
        // Spinner selection listeners are notified through a posted task, so the idle lets the
        // screen see the pick.
        idle();
    }

    private static HexiwearDevice stored() {
        // A new instance reading the preferences, so it sees exactly what the screen stored.
        return HexiwearDevices_.getInstance_(RuntimeEnvironment.getApplication()).getDevice(ADDRESS);
    }

    /** The field shows the message (or, for a spinner's error text, is shown) and nothing is saved. */
    private void assertRefused(int id, int message) {
        View field = view(id);
        // An Input carries its message in getError, and String.valueOf turns a missing error into
        // the text null, which never matches; the other ids are error TextViews.
        assertEquals(activity.getString(message), field instanceof Input
                ? String.valueOf(((Input) field).getError()) : ((TextView) field).getText().toString());
        // For the error TextViews this proves they were made visible.
        assertEquals(View.VISIBLE, field.getVisibility());
        assertTrue(results.isEmpty());
        assertFalse(activity.isFinishing());
        // The sum is empty only when both the SSID and the 3G name are, so one check covers both
        // save paths.
        assertEquals("", stored().getDeviceSSID() + stored().getDevice3GName());
    }

    @Test
    public void savingWiFiStoresItBroadcastsAndCloses() {
        open();
        press(R.id.setWifi);
        assertRefused(R.id.ssid, R.string.set_wifi_empty_ssid_error);

        type(R.id.ssid, "home");
        // On a fresh record the box starts unchecked; this click checks it, so the save will need
        // a password.
        view(R.id.secureCheckbox).performClick();
        type(R.id.ssidPassword, "secret");
        pick(R.id.wifiClickPosition, 2);
        press(R.id.setWifi);

        HexiwearDevice device = stored();
        assertEquals("home", device.getDeviceSSID());
        assertEquals("secret", device.getDeviceSSIDPassword());
        assertEquals(2, device.getDeviceClickPosition());
        assertEquals("RESULT_WIFI", results.get(0).getAction());
        assertEquals("home", ((HexiwearDevice) results.get(0).getSerializableExtra("hexiwearDevice")).getDeviceSSID());
        // The activity's own receiver has called finish after the broadcast.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saving3GStoresItBroadcastsAndCloses() {
        open();
        type(R.id.g3Name, "carrier");
        type(R.id.g3Username, "user");
        type(R.id.g3Password, "pass");
        pick(R.id.g3ClickPosition, 3);
        press(R.id.set3g);

        HexiwearDevice device = stored();
        assertEquals("carrier", device.getDevice3GName());
        assertEquals("user", device.getDevice3GUsername());
        assertEquals("pass", device.getDevice3GPassword());
        // The 3G pick of 3 replaces the click position that WiFi shares.
        assertEquals(3, device.getDeviceClickPosition());
        assertEquals("RESULT_3G", results.get(0).getAction());
        assertEquals("user", ((HexiwearDevice) results.get(0).getSerializableExtra("hexiwearDevice")).getDevice3GUsername());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachWiFiCheckStopsTheSave() {
        open();
        type(R.id.ssid, "home");
        view(R.id.secureCheckbox).performClick();
        // Checks run in order: SSID, then the password when the box is checked, then the click
        // position.
        press(R.id.setWifi);
        assertRefused(R.id.ssidPassword, R.string.set_wifi_empty_password_error);

        type(R.id.ssidPassword, "secret");
        press(R.id.setWifi);
        assertRefused(R.id.wifiClickPositionError, R.string.click_position_error);
        pick(R.id.wifiClickPosition, 1);
        // INVISIBLE, not GONE: the error text keeps its space in the layout.
        assertEquals(View.INVISIBLE, view(R.id.wifiClickPositionError).getVisibility());
    }

    @Test
    public void each3GCheckStopsTheSave() {
        open();
        press(R.id.set3g);
        assertRefused(R.id.g3Name, R.string.set_3g_empty_name_error);
        type(R.id.g3Name, "carrier");
        press(R.id.set3g);
        assertRefused(R.id.g3Username, R.string.set_3g_empty_username_error);
        type(R.id.g3Username, "user");
        press(R.id.set3g);
        assertRefused(R.id.g3Password, R.string.set_3g_empty_password_error);
        type(R.id.g3Password, "pass");
        press(R.id.set3g);
        // With name, username and password filled, only the missing click position stops the save.
        assertRefused(R.id.g3ClickPositionError, R.string.click_position_error);
    }

    @Test
    public void storedValuesFillTheFieldsAndTheSecureBoxGuardsThePassword() {
        HexiwearDevice device = new HexiwearDevice(ADDRESS);
        device.setDeviceSSID("home");
        device.setDeviceSSIDPassword("secret");
        device.setDeviceClickPosition(2);
        device.setDevice3GName("carrier");
        device.setDevice3GUsername("user");
        HexiwearDevices_.getInstance_(RuntimeEnvironment.getApplication()).storeDevice(device);
        open();

        assertEquals("home", value(R.id.ssid));
        // With a stored password the box starts checked.
        assertTrue(this.<CheckBox>view(R.id.secureCheckbox).isChecked());
        assertEquals("secret", value(R.id.ssidPassword));
        assertEquals(2, this.<Spinner>view(R.id.wifiClickPosition).getSelectedItemPosition());
        assertEquals("carrier", value(R.id.g3Name));
        assertEquals("user", value(R.id.g3Username));
        // Both spinners show 2, since the record has one click position.
        assertEquals(2, this.<Spinner>view(R.id.g3ClickPosition).getSelectedItemPosition());

        view(R.id.secureCheckbox).performClick();
        // Unchecking removes the password field from the layout.
        assertEquals(View.GONE, view(R.id.ssidPassword).getVisibility());
        view(R.id.secureCheckbox).performClick();
        // The typed password survives being hidden and shown again.
        assertEquals("secret", value(R.id.ssidPassword));

        view(R.id.secureCheckbox).performClick();
        press(R.id.setWifi);
        // Saving with the box unchecked stores an empty password, although the field still held
        // secret.
        assertEquals("", stored().getDeviceSSIDPassword());
        assertTrue(activity.isFinishing());
    }
}
