/*
 * Subclass of Set3GFragment that binds the form's views and listeners and then runs afterViews.
 * onCreate registers this object on its own notifier and injects HexiwearDevices_. onCreateView
 * keeps the content view, and onViewCreated fires the notifier so that onViewChanged can look up
 * each field, attach the click and spinner listeners and call afterViews. onDestroyView drops the
 * content view and every view field. Instances come from builder(), which attaches the fragment
 * arguments.
 */
package com.qualenia.hexiwear.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.qualenia.hexiwear.R;
import com.qualenia.hexiwear.util.HexiwearDevices_;
import com.qualenia.hexiwear.view.Input;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Set3GFragment_ extends Set3GFragment implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this fragment's own one during init_, so registration
        // attaches to onViewChangedNotifier_. The previous notifier is restored afterwards.
        OnViewChangedNotifier oldNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(oldNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Searches only the view kept by onCreateView, and returns null before it exists or after
        // onDestroyView.
        return (contentView_ == null) ? null : contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass takes priority. Otherwise fragment_set_3g is inflated without
        // attaching to the container, because the fragment manager adds it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_set_3g, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these fields lets the old view tree be released while the fragment object stays
        // alive. The next onViewChanged binds them again.
        contentView_ = null;
        g3Name = null;
        g3Username = null;
        g3Password = null;
        g3ClickPosition = null;
        g3ClickPositionError = null;
        set3g = null;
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
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        g3Name = (Input) hasViews.findViewById(R.id.g3Name);
        g3Username = (Input) hasViews.findViewById(R.id.g3Username);
        g3Password = (Input) hasViews.findViewById(R.id.g3Password);
        g3ClickPosition = (Spinner) hasViews.findViewById(R.id.g3ClickPosition);
        g3ClickPositionError = (TextView) hasViews.findViewById(R.id.g3ClickPositionError);
        set3g = (Button) hasViews.findViewById(R.id.set3g);
        // A listener is attached only when the layout contains that id; a missing view leaves the
        // field null and is skipped.
        if (set3g != null) {
            set3g.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    set3g();
                }
            });
        }
        if (g3ClickPosition != null) {
            g3ClickPosition.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onNothingSelected(AdapterView<?> adapter) {
                    g3ClickSelectionChanged(false, null);
                }

                @Override
                public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
                    // Spinner adapter items are cast to String to get the selection text.
                    g3ClickSelectionChanged(true, ((String) adapter.getAdapter().getItem(position)));
                }
            });
        }
        // afterViews runs last so that every field it reads is already bound.
        afterViews();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, Set3GFragment> {
        @Override
        public Set3GFragment build() {
            Set3GFragment_ fragment_ = new Set3GFragment_();
            // args is the Bundle gathered by FragmentBuilder; it is set before the fragment is
            // handed out.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
