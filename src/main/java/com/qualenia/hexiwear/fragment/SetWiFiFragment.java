/*
 * Fragment form for a device's Wi-Fi settings: SSID, a password field shown only while the secure
 * box is checked, and a click position from a spinner. afterViews finds the stored HexiwearDevice
 * for the hosting SetConnectionActivity's Bluetooth address and fills the form from it. setWifi
 * validates the form, copies the fields into that device, stores it and sends a local RESULT_WIFI
 * broadcast carrying the device.
 */
package com.qualenia.hexiwear.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.qualenia.hexiwear.R;
import com.qualenia.hexiwear.activity.SetConnectionActivity;
import com.qualenia.hexiwear.model.HexiwearDevice;
import com.qualenia.hexiwear.util.HexiwearDevices;
import com.qualenia.hexiwear.view.Input;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemSelect;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_set_wifi)
public class SetWiFiFragment extends Fragment {
    private static final String TAG = SetWiFiFragment.class.getSimpleName();
    @ViewById
    Input ssid;
    @ViewById
    Input ssidPassword;
    @ViewById
    CheckBox secureCheckbox;
    @ViewById
    Spinner wifiClickPosition;
    @ViewById
    TextView wifiClickPositionError;
    @ViewById
    Button setWifi;
    @Bean
    HexiwearDevices hexiwearDevices;

    /**
     * Set in afterViews. setWifi and secureCheckbox read and change this same object.
     */
    private HexiwearDevice hexiwearDevice;

    @AfterViews
    void afterViews() {
        SetConnectionActivity activity = (SetConnectionActivity) getActivity();
        String deviceAddress = activity.getBluetoothDevice().getAddress();
        hexiwearDevice = hexiwearDevices.getDevice(deviceAddress);
        if (hexiwearDevice != null) {
            ssid.setText(hexiwearDevice.getDeviceSSID());
            // The box starts checked only when the stored password is non-empty. If this changes
            // the box state, setChecked runs secureCheckbox, which shows or hides the field and
            // fills it, and the next line then sets the text again.
            secureCheckbox.setChecked(!hexiwearDevice.getDeviceSSIDPassword().isEmpty());
            ssidPassword.setText(hexiwearDevice.getDeviceSSIDPassword());
            wifiClickPosition.setSelection(hexiwearDevice.getDeviceClickPosition(),false);


        }
    }

    @Click
    void setWifi() {
        if (validate()) {
            hexiwearDevice.setDeviceSSID(ssid.getValue());
            // While the box is unchecked the field is hidden and emptied, so an empty password is
            // saved.
            hexiwearDevice.setDeviceSSIDPassword(ssidPassword.getValue());
            hexiwearDevice.setDeviceClickPosition(wifiClickPosition.getSelectedItemPosition());

            hexiwearDevices.storeDevice(hexiwearDevice);

            // Receivers registered for RESULT_WIFI get the updated device under the hexiwearDevice
            // extra, only within this app.
            Intent intent = new Intent("RESULT_WIFI");
            intent.putExtra("hexiwearDevice", hexiwearDevice);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        }
    }

    /**
     * Checking the box puts the stored password back into the field and discards any typed text;
     * unchecking hides the field and empties it. The update is skipped when ssidPassword is not
     * bound.
     */
    @CheckedChange
    void secureCheckbox(CheckBox checkbox, boolean checked) {
        if (ssidPassword != null) {
            ssidPassword.setVisibility(checked ? View.VISIBLE : View.GONE);
            ssidPassword.setText(checked ? hexiwearDevice.getDeviceSSIDPassword() : "");
        }
    }

    @ItemSelect(R.id.wifiClickPosition)
    void wifiClickSelectionChanged(boolean selected, String selectionText) {
        // Any selection, including position 0, hides the error that validate shows.
        wifiClickPositionError.setVisibility(View.INVISIBLE);
    }

    /**
     * Stops at the first failing check. An empty password fails only while the box is checked, so
     * with the box unchecked an empty field passes. Spinner position 0 is never accepted; position
     * 1 and above pass.
     */
    private boolean validate() {
        if (ssid.isEmpty()) {
            ssid.setError(R.string.set_wifi_empty_ssid_error);
            return false;
        }
        if (ssidPassword.isEmpty() && secureCheckbox.isChecked()) {
            ssidPassword.setError(R.string.set_wifi_empty_password_error);
            return false;
        }
        if (wifiClickPosition.getSelectedItemPosition() < 1) {
            wifiClickPositionError.setVisibility(View.VISIBLE);
            return false;
        }
        return true;
    }
}
