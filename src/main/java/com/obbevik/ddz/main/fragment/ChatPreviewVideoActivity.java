/*
 * Full-screen video preview. start() puts a path into an Intent, and onCreate reads that path,
 * binds the views and gives the path to the player. A message to the main-thread Handler then
 * picks a scale mode and starts playback. Once the player reports it is playing, a self-repeating
 * MSG_VIDEO_SEEK_BAR message refreshes the seek bar and time labels every 100 ms. Pause,
 * completion, error and a finger on the seek bar cancel that loop, and lifting the finger restarts
 * it. The play icon, the seek bar listener and the lifecycle callbacks all work on the same
 * VideoView and Handler.
 */
package com.obbevik.ddz.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.blankj.utilcode.util.ToastUtils;
import com.dueeeke.videoplayer.listener.OnVideoViewStateChangeListener;
import com.dueeeke.videoplayer.player.VideoView;
import com.obbevik.ddz.R;

import java.util.Formatter;
import java.util.Locale;

public class ChatPreviewVideoActivity extends AppCompatActivity {
    private String path;
    private ImageView mVideoPlayPauseIv;
    private LinearLayout videoBottomContainer;
    private AppCompatSeekBar asbWeishi;
    /**
     * True while the user's finger is on the seek bar, so setProgress leaves the thumb alone and
     * the timer cannot pull it away mid-drag.
     */
    private boolean mIsDragging;
    /**
     * Handler message codes: MSG_VIDEO starts playback once, and MSG_VIDEO_SEEK_BAR drives the
     * repeating progress refresh.
     */
    public final static int MSG_VIDEO = 1;
    public final static int MSG_VIDEO_SEEK_BAR = 2;
    /**
     * Compared in the MSG_VIDEO case: a width at least equal to the height keeps the default
     * scale, otherwise center crop is used.
     */
    int videoWidth;
    int videoHeight;
    private TextView tvProgress;
    private TextView tvProgressCount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_chat_preview_video);
        // The order matters: initParams sets path and initView binds videoView before doBusiness
        // hands the path to the player, so swapping them would pass a null path or use a null
        // view.
        initParams();
        initView();
        doBusiness(this);
        super.onCreate(savedInstanceState);
    }

    public void initParams() {
        if (getIntent() != null) {
            // A missing or empty extra only shows a toast, and the activity still goes on and
            // passes that value to the player.
            path = getIntent().getStringExtra("path");

            if (TextUtils.isEmpty(path))
                ToastUtils.showShort("视频不存在");
        }

    }

    public void initView() {
        videoView = findViewById(R.id.video_view);
        asbWeishi = findViewById(R.id.asb_weishi);
        mVideoPlayPauseIv = findViewById(R.id.iv_video_play_pause);
        videoBottomContainer = findViewById(R.id.videoBottomContainer);
        tvProgress = findViewById(R.id.tvProgress);
        tvProgressCount = findViewById(R.id.tvProgressCount);

    }

    public void doBusiness(Context mContext) {
        videoView.setUrl(path);

        // The thread only posts MSG_VIDEO through sendEmptyMessage, so the scale choice and start
        // run in handleMessage on the main thread where mHandler was created.
        new Thread() {
            @Override
            public void run() {
                super.run();
                Message msg = mHandler.obtainMessage();
                msg.arg1 = videoWidth;
                msg.arg2 = videoHeight;
                mHandler.sendEmptyMessage(MSG_VIDEO);
            }
        }.start();

        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mVideoPlayPauseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doPauseResume();
            }
        });

        videoView.setOnVideoViewStateChangeListener(new OnVideoViewStateChangeListener() {
            @Override
            public void onPlayerStateChanged(int playerState) {

            }

            @Override
            public void onPlayStateChanged(int playState) {
                // Each state mainly decides whether the progress loop runs: PLAYING starts it,
                // while PAUSED, PLAYBACK_COMPLETED and ERROR drop any pending tick. Only
                // completion shows the play icon, so the user has something to tap for a replay.
                switch (playState) {
                    case VideoView.STATE_PLAYING:
                        mVideoPlayPauseIv.setVisibility(View.GONE);
                        mHandler.sendEmptyMessage(MSG_VIDEO_SEEK_BAR);// 开始更新进度
                        break;
                    case VideoView.STATE_IDLE:
                        mVideoPlayPauseIv.setVisibility(View.GONE);
                        // Returning to IDLE puts the bar back at the start.
                        asbWeishi.setProgress(0);
                        break;
                    case VideoView.STATE_PREPARING:
                        mVideoPlayPauseIv.setVisibility(View.GONE);
                        break;
                    case VideoView.STATE_PAUSED:
                        mVideoPlayPauseIv.setVisibility(View.GONE);
                        mHandler.removeMessages(MSG_VIDEO_SEEK_BAR);// 停止更新进度
                        break;
                    case VideoView.STATE_PLAYBACK_COMPLETED:
                        mVideoPlayPauseIv.setVisibility(View.VISIBLE);
                        mHandler.removeMessages(MSG_VIDEO_SEEK_BAR);// 停止更新进度
                        break;
                    case VideoView.STATE_ERROR:
                        mHandler.removeMessages(MSG_VIDEO_SEEK_BAR);
                        break;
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
                // Dropping the pending tick stops the loop for the length of the drag.
                mHandler.removeMessages(MSG_VIDEO_SEEK_BAR);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mIsDragging = false;
                long duration = videoView.getDuration();

                // Maps the bar position back to milliseconds. With a max of 100, a progress of 25
                // on an 80000 ms video gives 20000 ms. The multiplication is done in long, so
                // large durations do not overflow before the division.
                long newPosition = (duration * seekBar.getProgress()) / asbWeishi.getMax();
                videoView.seekTo((int) newPosition);
                // Restarts the loop that onStartTrackingTouch cancelled.
                mHandler.sendEmptyMessage(MSG_VIDEO_SEEK_BAR);
            }
        });
    }


    private VideoView videoView;
    /**
     * Created during field initialisation on the main thread, so its messages run on the UI
     * thread, where the views and the player may be touched.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_VIDEO:
                    if (videoWidth >= videoHeight)
                        videoView.setScreenScale(VideoView.SCREEN_SCALE_DEFAULT);
                    else
                        videoView.setScreenScale(VideoView.SCREEN_SCALE_CENTER_CROP);
                    videoView.start();
                    break;
                // Each tick refreshes once and schedules the next tick 100 ms later, so the loop
                // keeps running until removeMessages or onDestroy clears it.
                case MSG_VIDEO_SEEK_BAR:
                    setProgress();
                    msg = obtainMessage(MSG_VIDEO_SEEK_BAR);
                    sendMessageDelayed(msg, 100);
                    break;
            }
        }
    };

    /**
     * Returns the current position in ms, or 0 without touching any view while dragging or when
     * there is no player. A duration of 0 or less disables the bar instead of dividing by zero.
     */
    protected int setProgress() {
        if (videoView == null || mIsDragging) {
            return 0;
        }
        int position = (int) videoView.getCurrentPosition();
        int duration = (int) videoView.getDuration();
        if (asbWeishi != null) {
            if (duration > 0) {
                asbWeishi.setEnabled(true);
                // 转换进度显示
                final double pos = 1.0 * position / duration;
                asbWeishi.setProgress((int) (pos * asbWeishi.getMax()));
            } else {
                asbWeishi.setEnabled(false);
            }
        }
        if (tvProgress != null){
            tvProgress.setText(getTextProgress(position));
        }
        if (tvProgressCount != null){
            tvProgressCount.setText(getTextProgress(duration));
        }
        return position;
    }

    /**
     * Turns milliseconds into clock text. 3723000 ms is 3723 s and gives "1:02:03", while 65000 ms
     * gives "01:05". The hour field appears only when it is nonzero, and leftover milliseconds are
     * dropped.
     */
    protected String getTextProgress(int progress){
        StringBuilder formatBuilder = new StringBuilder();
        Formatter formatter = new Formatter(formatBuilder,Locale.getDefault());
        long totalSeconds = progress / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;

        formatBuilder.setLength(0);
        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return formatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    protected void doPauseResume() {
        // Taps are ignored while the player is buffering.
        if (videoView.getCurrentPlayState() == VideoView.STATE_BUFFERING) return;
        if (videoView.isPlaying()) {
            videoView.pause();
            mVideoPlayPauseIv.setVisibility(View.VISIBLE);
        } else {
            // A finished video is restarted through replay(true), and any other non-playing state
            // calls start.
            if(videoView.getCurrentPlayState() == VideoView.STATE_PLAYBACK_COMPLETED)
                videoView.replay(true);
            else
                videoView.start();
            mVideoPlayPauseIv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counterpart of the pause in onPause.
        videoView.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player and removes every pending message, which also ends the 100 ms loop
        // so no tick reaches a destroyed activity.
        videoView.release();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        // The player gets the back press first, and the activity handles it only when the player
        // returns false.
        if (!videoView.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * 	打开视频预览
     * @param context
     * @param path 视频路径
     * @param second 	时长
     */
    public static void start(Context context, String path, String second) {
        // The "path" key must match what initParams reads.
        Intent intent = new Intent(context, ChatPreviewVideoActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("second", second);
        context.startActivity(intent);
    }
}
