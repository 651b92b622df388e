/*
 * Plays one audio track on a screen with a cover image, title, play/pause button, seek bar and
 * time labels. onCreate reads the extras, binds the views, then prepares a MediaPlayer on the
 * "url" extra and wires its listeners and the controls. While playing, a handler message reruns
 * every 100 ms to copy the player position into the seek bar and labels; pausing, completion, an
 * error or the start of a drag removes it, and pressing play or releasing a drag sends it again.
 * The player is paused with the activity and released on destroy.
 */
package com.obbevik.ddz.main.fragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.obbevik.ddz.R;

import java.io.IOException;
import java.util.Formatter;
import java.util.Locale;

public class AudioActivity extends AppCompatActivity {
    /**
     * path is the cover image, url the audio source and name the title, all read from the intent.
     */
    private String path;
    private String url;
    private ImageView ivBack;
    private TextView tvTitle;

    private ImageView pic, mVideoPlayPauseIv;
    private MediaPlayer mediaPlayer;
    private AppCompatSeekBar asbWeishi;
    private TextView tvProgress, tvProgressCount;    //音频进度条
    /**
     * While true, setProgress skips updates so the thumb stays under the user's finger.
     */
    private boolean mIsDragging;    //是否拖放
    /**
     * The only message the handler acts on; removing it stops the refresh loop and sending it
     * starts the loop.
     */
    public static final int MSG_VIDEO_SEEK_BAR = 2;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio);
        initParams();
        initView();
        dobiness();
    }

    /**
     * Needs initView to have run first, since it uses the bound views.
     */
    private void dobiness() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle.setText(name);
        Glide.with(this)
                .load(path)
                .into(pic);
        mediaPlayer = new MediaPlayer();

// 设置要播放的音频文件路径
        try {
            // prepare() blocks the main thread until the source is ready. An audio that can't be
            // loaded is told and the screen closes.
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.showShort("音频加载失败");
            finish();
        }
// 准备完成后显示总时长
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                int intDuration = mediaPlayer.getDuration();
                // A duration of zero or less is treated as unknown and the total label is left
                // unchanged.
                if (intDuration > 0) {
                    tvProgressCount.setText(getTextProgress(intDuration));
                }
            }
        });
// 监听缓冲进度
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
                // i is the buffered share in percent, shown as the bar's secondary progress.
                asbWeishi.setSecondaryProgress(i * asbWeishi.getMax() / 100);
            }
        });
// 播放完成
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mHandler.removeMessages(MSG_VIDEO_SEEK_BAR);// 移除进度刷新
            }
        });

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                mHandler.removeMessages(MSG_VIDEO_SEEK_BAR);// 移除进度刷新
                // Returning false makes MediaPlayer also call the completion listener after an
                // error.
                return false;
            }
        });
        mVideoPlayPauseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer != null) {
                    // Pausing drops the pending refresh; starting sends one at once, which then
                    // reschedules itself.
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        mHandler.removeMessages(MSG_VIDEO_SEEK_BAR);// 移除进度刷新
                        mVideoPlayPauseIv.setImageResource(R.drawable.icons_filled_playbtn);
                    } else {
                        mediaPlayer.start();
                        mHandler.sendEmptyMessage(MSG_VIDEO_SEEK_BAR);
                        mVideoPlayPauseIv.setImageResource(R.drawable.icons_filled_playbtn3);
                    }
                }
            }
        });
        asbWeishi.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mIsDragging = true;
                mHandler.removeMessages(MSG_VIDEO_SEEK_BAR);// 移除进度刷新
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mIsDragging = false;
                // With a 200000 ms track, progress 25 and max 100, this seeks to 50000 ms; the
                // long product keeps duration times progress from overflowing int.
                long newPos = (long) mediaPlayer.getDuration() * seekBar.getProgress() / asbWeishi.getMax();
                mediaPlayer.seekTo((int) newPos);
                // 刷新进度
                mHandler.sendEmptyMessage(MSG_VIDEO_SEEK_BAR);
            }
        });
    }

    /**
     * Created with the activity, so it runs on the main thread; each refresh message updates the
     * UI and queues the next, keeping a single pending message as long as callers remove it before
     * sending again.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_VIDEO_SEEK_BAR:
                    setProgress();
                    msg = mHandler.obtainMessage(MSG_VIDEO_SEEK_BAR);
                    mHandler.sendMessageDelayed(msg, 100);//每100ms刷新一次进度
                    break;
            }
        }
    };

    private void initView() {
        ivBack = findViewById(R.id.iv_back_title);
        tvTitle = findViewById(R.id.tv_base_title);
        pic = findViewById(R.id.pic);
        mVideoPlayPauseIv = findViewById(R.id.iv_video_play_pause);
        tvProgress = findViewById(R.id.tvProgress);
        tvProgressCount = findViewById(R.id.tvProgressCount);

        asbWeishi = findViewById(R.id.asb_weishi);
        RelativeLayout rootView = findViewById(R.id.root);
    }

    public void initParams() {
        if (getIntent() != null) {
            path = getIntent().getStringExtra("path");
            url = getIntent().getStringExtra("url");
            name = getIntent().getStringExtra("name");
            // Only an empty cover path is reported; the screen still opens.
            if (TextUtils.isEmpty(path)) {
                ToastUtils.showShort("音频不存在");
            }
        }
    }

    /**
     * 设置进度条
     */
    protected int setProgress() {
        // Returns 0 while there is no player or the user is dragging, otherwise the position in
        // milliseconds.
        if (mediaPlayer == null || mIsDragging) {
            return 0;
        }
        int position = mediaPlayer.getCurrentPosition();
        int duration = mediaPlayer.getDuration();
        if (asbWeishi != null) {
            if (duration > 0) {
                asbWeishi.setEnabled(true);
                // Computed in double: position 30000 of 120000 ms with max 100 gives 25.
                int pos = (int) (position * 1.0 / duration * asbWeishi.getMax());
                asbWeishi.setProgress(pos);
            } else {
                // An unknown duration disables the bar so it can't be dragged.
                asbWeishi.setEnabled(false);
            }
        }

        if (tvProgress != null) {
            tvProgress.setText(getTextProgress(position));
        }
        if (tvProgressCount != null) {
            tvProgressCount.setText(getTextProgress(duration));
        }
        return position;
    }

    /**
     * 获取设置好的格式化时间 hh:mm:ss
     *
     * @param ms 毫秒
     */
    protected String getTextProgress(int ms) {
        final StringBuilder mFormatBuilder = new StringBuilder();
        final Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        // For example 65000 ms gives 01:05 and 3725000 ms gives 1:02:05; hours appear only when
        // nonzero.
        int totalSeconds = ms / 1000;
        final int seconds = totalSeconds % 60;
        final int minutes = (totalSeconds / 60) % 60;
        final int hours = totalSeconds / 3600;
        mFormatBuilder.setLength(0);
        return hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString() : mFormatter.format("%02d:%02d", minutes, seconds).toString();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mediaPlayer != null) {
            // Stops playback when the screen leaves the foreground.
            mediaPlayer.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
            // Clearing the handler's queue stops the refresh loop from calling setProgress on the
            // released player.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
