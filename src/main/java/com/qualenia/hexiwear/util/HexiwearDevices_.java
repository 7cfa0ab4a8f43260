/*
 * Fills the @RootContext field of HexiwearDevices from the given context. getInstance_ makes a new
 * instance on each call, and rebind swaps the context of an existing one.
 */
package com.qualenia.hexiwear.util;

import android.content.Context;

public final class HexiwearDevices_ extends HexiwearDevices {
    private Context context_;

    private HexiwearDevices_(Context context) {
        context_ = context;
        init_();
    }

    public static HexiwearDevices_ getInstance_(Context context) {
        return new HexiwearDevices_(context);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
