/*
 * Shows a weekly ranking screen that only inflates its layout, with no data loading or click
 * handling.
 */
package com.normelia.WaWaAndroid.fragment;

import android.os.Bundle;

import com.normelia.WaWaAndroid.R;

public class WeekPayRankFragment extends BaseFragment {

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        setContentView(R.layout.fragment_weekpayrank);
    }
}
