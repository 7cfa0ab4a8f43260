/*
 * Subclass of DeviceListAdapter that supplies its context and the shared HexiwearDevices_
 * instance, and moves add and clear onto the UI thread. Instances come only from getInstance_,
 * because the constructor is private; it stores the context and runs init_. rebind repeats that
 * wiring for a new context. The nested DeviceItemView_ builds one list row: build inflates
 * item_device into the view, and that fires the listener that looks up the row's child views into
 * the fields DeviceItemView declares.
 */
package com.qualenia.hexiwear.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualenia.hexiwear.R;
import com.qualenia.hexiwear.model.BluetoothDeviceWrapper;
import com.qualenia.hexiwear.util.HexiwearDevices_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DeviceListAdapter_ extends DeviceListAdapter {
    private Context context_;

    private DeviceListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static DeviceListAdapter_ getInstance_(Context context) {
        return new DeviceListAdapter_(context);
    }

    private void init_() {
        // Fills the inherited hexiwearDevices and context fields from context_. rebind calls this
        // again so that both fields follow the new context.
        hexiwearDevices = HexiwearDevices_.getInstance_(context_);
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void add(final BluetoothDeviceWrapper wrapper) {
        // Posts super.add through UiThreadExecutor with an empty id and zero delay, so callers on
        // any thread can add. The item may be added after this method returns.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DeviceListAdapter_.super.add(wrapper);
            }
        }, 0L);
    }

    @Override
    public void clear() {
        // Same as add: the clear runs on the UI thread and may take effect after this call
        // returns.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DeviceListAdapter_.super.clear();
            }
        }, 0L);
    }

    public static final class DeviceItemView_ extends DeviceItemView implements HasViews, OnViewChangedListener {
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
        private boolean alreadyInflated_ = false;

        public DeviceItemView_(Context context) {
            super(context);
            init_();
        }

        public static DeviceItemView build(Context context) {
            DeviceItemView_ instance = new DeviceItemView_(context);
            // A view created in code rather than from XML gets no onFinishInflate callback, so
            // build calls it to inflate the layout and bind the child views.
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            // alreadyInflated_ stops the layout from being inflated a second time if
            // onFinishInflate is called again.
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.item_device, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // The static notifier is swapped only while registering, so this listener lands on
            // onViewChangedNotifier_ and the previous notifier is restored for everyone else.
            OnViewChangedNotifier oldNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(oldNotifier);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            deviceName = (TextView) hasViews.findViewById(R.id.deviceName);
            deviceUUID = (TextView) hasViews.findViewById(R.id.deviceUUID);
            status = (TextView) hasViews.findViewById(R.id.status);
            signalStrength = (ImageView) hasViews.findViewById(R.id.signalStrength);
            otapMode = (TextView) hasViews.findViewById(R.id.otapMode);
        }
    }
}
