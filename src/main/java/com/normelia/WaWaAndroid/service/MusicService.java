/*
 * A started-only service that owns one looping MediaPlayer. Each start request creates the player
 * if it is missing and starts it if it is idle; onDestroy stops it and frees it.
 */
package com.normelia.WaWaAndroid.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.normelia.WaWaAndroid.R;

/**
 * 背景音乐服务：startService 开始循环播放 res/raw/bgmusic，stopService 停止
 */
public class MusicService extends Service {

    private MediaPlayer mediaPlayer;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; returning null refuses bind requests.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (mediaPlayer == null) {
            // create returns null when the sound cannot be opened; the service then stays silent.
            mediaPlayer = MediaPlayer.create(this, R.raw.bgmusic);
            if (mediaPlayer != null) {
                mediaPlayer.setLooping(true);
            }
        }
        // Skipping start while the music plays lets repeated startService calls leave it running
        // without restarting it.
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
        // If the system kills the process, the service is not recreated until something starts it
        // again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }
}
