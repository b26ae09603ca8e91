/*
 * Single callback reporting a view change by its int position.
 */
package com.normelia.WaWaAndroid.listener;

public interface OnViewChangeListener {
    void OnViewChange(int position);
}
