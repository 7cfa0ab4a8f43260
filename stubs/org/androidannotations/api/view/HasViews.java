/*
 * Stand-in for HasViews of androidannotations-api 4.3.0, which this project otherwise uses as it is.
 * That jar declares View findViewById(int), which a View subclass (DeviceListAdapter_.DeviceItemView_)
 * can no longer implement since View.findViewById became final and generic (API 26). This declaration
 * has the same erasure, so the jar's other classes and the generated classes work unchanged.
 */
package org.androidannotations.api.view;

import android.view.View;

public interface HasViews {
    <T extends View> T findViewById(int id);
}
