/*
 * Fragment form for a device's 3G settings: name, username, password and a click position picked
 * from a spinner. Once the views are bound, it reads the Bluetooth address from the hosting
 * SetConnectionActivity, looks up the stored HexiwearDevice and fills the form from it. Clicking
 * set3g validates the fields, writes them back into that same device object, stores it through
 * HexiwearDevices and sends a local RESULT_3G broadcast carrying the device. Picking a spinner
 * item hides the click-position error that validation shows.
 */
package com.qualenia.hexiwear.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.qualenia.hexiwear.R;
import com.qualenia.hexiwear.activity.SetConnectionActivity;
import com.qualenia.hexiwear.model.HexiwearDevice;
import com.qualenia.hexiwear.util.HexiwearDevices;
import com.qualenia.hexiwear.view.Input;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemSelect;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_set_3g)
public class Set3GFragment extends Fragment {
    @ViewById
    Input g3Name;
    @ViewById
    Input g3Username;
    @ViewById
    Input g3Password;
    @ViewById
    Spinner g3ClickPosition;
    @ViewById
    TextView g3ClickPositionError;
    @ViewById
    Button set3g;
    @Bean
    HexiwearDevices hexiwearDevices;

    /**
     * Set in afterViews. It is null when no stored device matches the address, and in that case
     * the form is left empty.
     */
    private HexiwearDevice hexiwearDevice;

    @AfterViews
    void afterViews() {
        // The cast requires the host to be a SetConnectionActivity; any other host throws
        // ClassCastException here.
        SetConnectionActivity activity = (SetConnectionActivity) getActivity();
        String deviceAddress = activity.getBluetoothDevice().getAddress();
        hexiwearDevice = hexiwearDevices.getDevice(deviceAddress);
        if (hexiwearDevice != null) {
            g3Name.setText(hexiwearDevice.getDevice3GName());
            g3Username.setText(hexiwearDevice.getDevice3GUsername());
            g3Password.setText(hexiwearDevice.getDevice3GPassword());
            // Passing false restores the saved position without animating the spinner.
            g3ClickPosition.setSelection(hexiwearDevice.getDeviceClickPosition(),false);


        }
    }

    @Click
    public void set3g() {
        if (validate()) {
            hexiwearDevice.setDevice3GName(g3Name.getValue());
            hexiwearDevice.setDevice3GUsername(g3Username.getValue());
            hexiwearDevice.setDevice3GPassword(g3Password.getValue());
            hexiwearDevice.setDeviceClickPosition(g3ClickPosition.getSelectedItemPosition());

            hexiwearDevices.storeDevice(hexiwearDevice);

            // Receivers registered with LocalBroadcastManager for RESULT_3G get the updated device
            // under the hexiwearDevice extra. The broadcast never leaves this app.
            Intent intent = new Intent("RESULT_3G");
            intent.putExtra("hexiwearDevice", hexiwearDevice);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        }
    }

    @ItemSelect(R.id.g3ClickPosition)
    void g3ClickSelectionChanged(boolean selected, String selectionText) {
        // Any selection hides the error, including position 0; the error shows again only on the
        // next failed validate.
        g3ClickPositionError.setVisibility(View.INVISIBLE);
    }

    /**
     * Checks run in order and stop at the first failure, so only one error shows at a time. The
     * spinner must be past the first entry: position 0 fails and position 1 passes.
     */
    private boolean validate() {
        if (g3Name.isEmpty()) {
            g3Name.setError(R.string.set_3g_empty_name_error);
            return false;
        }
        if (g3Username.isEmpty()) {
            g3Username.setError(R.string.set_3g_empty_username_error);
            return false;
        }
        if (g3Password.isEmpty()) {
            g3Password.setError(R.string.set_3g_empty_password_error);
            return false;
        }
        if (g3ClickPosition.getSelectedItemPosition() < 1) {
            g3ClickPositionError.setVisibility(View.VISIBLE);
            return false;
        }

        return true;
    }
}
