/*
 * Uses MainActivityTest's helpers, which push scan results straight into the shadow scanner's
 * callbacks, and reads each row back through a freshly built row view.
 */
package com.qualenia.hexiwear.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qualenia.hexiwear.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (not part of the test run): opens the launcher in Robolectric with Bluetooth on and the
 * permissions granted, lets the scanner report two wearables, and prints the rows the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityStart {
    @Test
    public void start() {
        MainActivityTest.bluetooth();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work queued on the main looper, such as the adapter's clear from onResume,
        // before any report, so that a late clear cannot wipe the rows.
        shadowOf(Looper.getMainLooper()).idle();
        MainActivityTest.report("00:60:37:0A:11:01", "Wearable A", -58, false);
        MainActivityTest.report("00:60:37:0A:11:02", "Wearable B", -83, true);
        for (int row = 0; row < activity.getListAdapter().getCount(); row++) {
            // signalStrength is left out because text reads its field as a TextView and that icon
            // is an ImageView; -58 would show signal_3 and -83 signal_1.
            for (int field : new int[] {R.id.deviceName, R.id.deviceUUID, R.id.status, R.id.otapMode}) {
                System.out.print(MainActivityTest.text(activity, row, field) + "  ");
            }
            System.out.println();
        }
    }
}
