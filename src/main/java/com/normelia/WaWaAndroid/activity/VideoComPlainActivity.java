/*
 * Plays the recorded video of a game record passed in the Intent, with a loading overlay, a time
 * readout and a seek bar. inintView creates the player, binds it to the video view, and starts
 * playback when the record has a non-blank video_url. The player's progress events drive the
 * readout and the seek bar, and a finished drag on the bar seeks the player. The screen is kept on
 * while this activity is shown, and onDestroy stops playback and drops the player.
 */
package com.normelia.WaWaAndroid.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.domain.GameRecordItem;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import org.apache.commons.lang3.StringUtils;

public class VideoComPlainActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TXCloudVideoView videoView;
    private LinearLayout ll_loading;
    /**
     * Set to null in onDestroy, which is why the seek handler checks it before use.
     */
    private TXVodPlayer mVodPlayer;
    private SeekBar sb_seek;
    private TextView tv_duration, tv_start;

    private GameRecordItem gameRecordItem;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video_com_plain);
        // May be null; then nothing is played and the loading overlay stays visible.
        gameRecordItem = getIntent().getParcelableExtra("gameRecordItem");
        inintView();
    }

    private void inintView() {
        iv_back = findViewById(R.id.videocompain_iv_back);
        videoView = findViewById(R.id.videocompain_video_view);
        ll_loading = findViewById(R.id.videocompain_ll_loading);
        sb_seek = findViewById(R.id.videocompain_sb_seek);
        tv_duration = findViewById(R.id.videocompain_tv_duration);//总时长
        tv_start = findViewById(R.id.videocompain_tv_start);//当前进度
        // The overlay is shown from the start and hidden when the first I-frame event arrives.
        ll_loading.setVisibility(View.VISIBLE);
        mVodPlayer = new TXVodPlayer(this);
        mVodPlayer.setPlayerView(videoView);
        mVodPlayer.stopPlay(true);
        mVodPlayer.enableHardwareDecode(true);
        sb_seek.setProgress(0);
        // The bar stays disabled until the first progress event gives it a maximum.
        sb_seek.setEnabled(false);
        sb_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean bFromUser) {
                // Progress is in milliseconds: 83500 becomes 83 seconds and shows "01:23/".
                // Minutes are not wrapped at 60, so 3725000 shows "62:05/".
                tv_start.setText(String.format("%02d:%02d", progress / 1000 / 60, progress / 1000 % 60) + "/");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mVodPlayer != null) {
                    // The bar counts milliseconds while seek is given whole seconds, so 83500
                    // becomes 83 by integer division.
                    mVodPlayer.seek(seekBar.getProgress() / 1000);
                }
            }
        });

        if (gameRecordItem != null && StringUtils.isNotBlank(gameRecordItem.getVideo_url())) {
            mVodPlayer.startPlay(gameRecordItem.getVideo_url());
        }


        mVodPlayer.setVodListener(new ITXVodPlayListener() {
            @Override
            public void onPlayEvent(TXVodPlayer txVodPlayer, int event, Bundle bundle) {
                // The overlay hides on the first decoded key frame and shows again on a loading
                // event, so buffering in mid-play brings it back.
                if (event == TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME) {
                    ll_loading.setVisibility(View.GONE);
                } else if (event == TXLiveConstants.PLAY_EVT_PLAY_LOADING) {
                    ll_loading.setVisibility(View.VISIBLE);
                } else if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
                    // All three values are read in milliseconds, which matches the units used for
                    // the seek bar.
                    int progress = bundle.getInt("EVT_PLAY_PROGRESS_MS");
                    int duration = bundle.getInt("EVT_PLAY_DURATION_MS");
                    int playable = bundle.getInt("EVT_PLAYABLE_DURATION_MS");
                    if (tv_start != null) {
                        tv_start.setText(String.format("%02d:%02d", progress / 1000 / 60, progress / 1000 % 60) + "/");
                    }
                    if (tv_duration != null) {
                        tv_duration.setText(String.format("%02d:%02d", duration / 1000 / 60, duration / 1000 % 60));
                    }
                    if (sb_seek != null) {
                        sb_seek.setProgress(progress);
                        //设置进度条缓冲
                        sb_seek.setSecondaryProgress(playable);
                    }
                    // The maximum is refreshed on every progress event, and the bar is enabled
                    // from the first such event on.
                    if (sb_seek != null) {
                        sb_seek.setMax(duration);
                        sb_seek.setEnabled(true);
                    }
                }
            }

            @Override
            public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {

            }
        });
        iv_back.setOnClickListener(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback is stopped and the reference cleared, so later seek callbacks find null and do
        // nothing.
        if (mVodPlayer != null) {
            mVodPlayer.setPlayListener(null);
            mVodPlayer.stopPlay(true);
            mVodPlayer = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.videocompain_iv_back:
                onBackPressed();
                break;

        }
    }
}
