package com.normelia.WaWaAndroid.activity;

import android.os.Bundle;

/**
 * The screen the update download's notification opens. It has nothing of its own to show: it
 * closes at once, leaving the app's screens as they were (the download goes on, its progress in
 * the notification).
 */
public class UmShareActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
