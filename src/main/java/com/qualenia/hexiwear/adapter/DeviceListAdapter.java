/*
 * Holds one wrapper per device address, in the order first seen, and binds each row from it. A row
 * shows the name and address, the connection stored in HexiwearDevices, a signal icon bucketed
 * from RSSI and an OTAP label. add and clear are @UiThread, so scan callbacks change the list and
 * notify the ListView only on the main thread.
 */
package com.qualenia.hexiwear.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualenia.hexiwear.R;
import com.qualenia.hexiwear.model.BluetoothDeviceWrapper;
import com.qualenia.hexiwear.model.HexiwearDevice;
import com.qualenia.hexiwear.util.HexiwearDevices;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

/**
 * The scanned wearables, one row per address, each with the connection stored for it.
 */
@EBean
public class DeviceListAdapter extends BaseAdapter {
    private final List<BluetoothDeviceWrapper> devices = new ArrayList<>();

    @RootContext
    Context context;
    @Bean
    HexiwearDevices hexiwearDevices;

    /**
     * A device that is already listed gets its row updated in place, since a scan reports it again
     * and again.
     */
    @UiThread
    public void add(BluetoothDeviceWrapper wrapper) {
        // Linear search by address. Example: with rows [A, B], a report for A stops at 0 and
        // replaces that row; a report for C runs to 2, equal to the size, and is appended.
        int position = 0;
        while (position < devices.size()
                && !devices.get(position).getDevice().getAddress().equals(wrapper.getDevice().getAddress())) {
            position++;
        }
        if (position < devices.size()) {
            // Replacing keeps the row's place but takes the newest RSSI and OTAP flag.
            devices.set(position, wrapper);
        } else {
            devices.add(wrapper);
        }
        notifyDataSetChanged();
    }

    @UiThread
    public void clear() {
        devices.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public BluetoothDeviceWrapper getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when the list is cleared and refilled.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any non-null convertView is cast, which holds because this adapter returns only one view
        // type.
        DeviceItemView view = convertView == null
                ? DeviceListAdapter_.DeviceItemView_.build(context) : (DeviceItemView) convertView;
        BluetoothDeviceWrapper wrapper = getItem(position);
        BluetoothDevice device = wrapper.getDevice();
        view.deviceName.setText(device.getName());
        view.deviceUUID.setText(device.getAddress());
        // The stored settings are read and parsed on every bind, so a connection saved on the
        // settings screen shows the next time the row is drawn.
        view.status.setText(status(hexiwearDevices.getDevice(device.getAddress())));
        view.signalStrength.setImageResource(signalImage(wrapper.getSignalStrength()));
        view.otapMode.setVisibility(wrapper.isOtapMode() ? View.VISIBLE : View.GONE);
        return view;
    }

    private String status(HexiwearDevice device) {
        // WiFi wins: a record with SSID home and 3G name carrier shows the WiFi status. The
        // not-set text appears only when both are empty.
        if (!device.getDeviceSSID().isEmpty()) {
            return context.getString(R.string.status_wifi, device.getDeviceSSID());
        }
        if (!device.getDevice3GName().isEmpty()) {
            return context.getString(R.string.status_3g, device.getDevice3GName());
        }
        return context.getString(R.string.status_not_set);
    }

    /**
     * Bounds are inclusive: -60 gives signal_3, -61 to -75 give signal_2, -80 gives signal_1, and
     * anything below -90 gives signal_0.
     */
    private static int signalImage(int rssi) {
        if (rssi >= -60) {
            return R.drawable.signal_3;
        }
        if (rssi >= -75) {
            return R.drawable.signal_2;
        }
        return rssi >= -90 ? R.drawable.signal_1 : R.drawable.signal_0;
    }

    /**
     * The generated DeviceItemView_ inflates item_device and fills these fields by matching view
     * ids, so getView can read them directly.
     */
    @EViewGroup(R.layout.item_device)
    public static class DeviceItemView extends LinearLayout {
        @ViewById
        TextView deviceName;
        @ViewById
        TextView deviceUUID;
        @ViewById
        TextView status;
        @ViewById
        ImageView signalStrength;
        @ViewById
        TextView otapMode;

        public DeviceItemView(Context context) {
            super(context);
        }
    }
}
