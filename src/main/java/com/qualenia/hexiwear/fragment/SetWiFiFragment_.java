/*
 * Subclass of SetWiFiFragment that binds the form's views and listeners and then runs afterViews.
 * onCreate registers this object on its own notifier and injects HexiwearDevices_. onCreateView
 * keeps the content view, and onViewCreated fires the notifier. onViewChanged then looks up each
 * field, attaches the click, checkbox and spinner listeners, and calls afterViews. onDestroyView
 * drops the content view and every view field so the old views can be released. Instances come
 * from builder(), which attaches the fragment arguments before the fragment is used.
 */
package com.qualenia.hexiwear.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.qualenia.hexiwear.R;
import com.qualenia.hexiwear.util.HexiwearDevices_;
import com.qualenia.hexiwear.view.Input;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SetWiFiFragment_ extends SetWiFiFragment implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this fragment's own one while init_ registers, and
        // the previous notifier is restored afterwards.
        OnViewChangedNotifier oldNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(oldNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Looks only inside the view kept by onCreateView, and returns null before it exists or
        // after onDestroyView.
        return (contentView_ == null) ? null : contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass takes priority. Otherwise fragment_set_wifi is inflated
        // unattached, because the fragment manager adds it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_set_wifi, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // These fields are bound again by the next onViewChanged after a new view is created.
        contentView_ = null;
        ssid = null;
        ssidPassword = null;
        secureCheckbox = null;
        wifiClickPosition = null;
        wifiClickPositionError = null;
        setWifi = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);

        // The device store is built from the hosting activity, which is attached by the time
        // onCreate runs.
        hexiwearDevices = HexiwearDevices_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Firing the notifier here means every lookup in onViewChanged runs against the view just
        // created.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        ssid = (Input) hasViews.findViewById(R.id.ssid);
        ssidPassword = (Input) hasViews.findViewById(R.id.ssidPassword);
        secureCheckbox = (CheckBox) hasViews.findViewById(R.id.secureCheckbox);
        wifiClickPosition = (Spinner) hasViews.findViewById(R.id.wifiClickPosition);
        wifiClickPositionError = (TextView) hasViews.findViewById(R.id.wifiClickPositionError);
        setWifi = (Button) hasViews.findViewById(R.id.setWifi);
        // Each listener is attached only if its view exists in the layout; a missing id leaves the
        // field null.
        if (setWifi != null) {
            setWifi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setWifi();
                }
            });
        }
        // This listener is attached before afterViews runs, so the setChecked call in afterViews
        // already reaches secureCheckbox and ssidPassword is bound by then.
        if (secureCheckbox != null) {
            secureCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    secureCheckbox(((CheckBox) compoundButton), isChecked);
                }
            });
        }
        if (wifiClickPosition != null) {
            wifiClickPosition.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onNothingSelected(AdapterView<?> adapter) {
                    wifiClickSelectionChanged(false, null);
                }

                @Override
                public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
                    // Spinner adapter items are cast to String to get the selection text.
                    wifiClickSelectionChanged(true, ((String) adapter.getAdapter().getItem(position)));
                }
            });
        }
        // afterViews runs last, once all fields and listeners are in place.
        afterViews();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, SetWiFiFragment> {
        @Override
        public SetWiFiFragment build() {
            SetWiFiFragment_ fragment_ = new SetWiFiFragment_();
            // args is the Bundle gathered by FragmentBuilder; it is set before the fragment is
            // returned.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
