// Stand-in for the DKVideoPlayer library 2.x (com.dueeeke.videoplayer): a view that plays the
// video at a url with android.media.MediaPlayer and reports its play states.
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.listener.OnVideoViewStateChangeListener;

public class VideoView extends FrameLayout {

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;
    public static final int STATE_BUFFERING = 6;

    /** The whole video shows inside the view, at its own aspect ratio. */
    public static final int SCREEN_SCALE_DEFAULT = 0;
    /** The video fills the view at its own aspect ratio; what sticks out is cut off. */
    public static final int SCREEN_SCALE_CENTER_CROP = 5;

    private final SurfaceView mSurfaceView;
    /** The picture's surface while it exists. */
    private SurfaceHolder mSurfaceHolder;
    private MediaPlayer mMediaPlayer;
    private String mUrl;
    private int mCurrentPlayState = STATE_IDLE;
    /** The state buffering interrupted, taken up again when buffering ends. */
    private int mStateBeforeBuffering;
    private int mScreenScale = SCREEN_SCALE_DEFAULT;
    private int mVideoWidth;
    private int mVideoHeight;
    private OnVideoViewStateChangeListener mOnVideoViewStateChangeListener;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurfaceView = new SurfaceView(context);
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mSurfaceHolder = holder;
                if (mMediaPlayer != null) {
                    mMediaPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                mSurfaceHolder = null;
                if (mMediaPlayer != null) {
                    mMediaPlayer.setDisplay(null);
                }
            }
        });
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    /**
     * Starts playing: loads the url first if nothing is loaded (or the last load failed), plays on
     * if paused, and from the start again if completed.
     */
    public void start() {
        switch (mCurrentPlayState) {
            case STATE_IDLE:
            case STATE_ERROR:
                prepare();
                break;
            case STATE_PREPARED:
            case STATE_PAUSED:
            case STATE_PLAYBACK_COMPLETED:
                mMediaPlayer.start();
                setPlayState(STATE_PLAYING);
                break;
        }
    }

    private void prepare() {
        releasePlayer();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                setPlayState(STATE_PREPARED);
                mp.start();
                setPlayState(STATE_PLAYING);
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setPlayState(STATE_PLAYBACK_COMPLETED);
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                setPlayState(STATE_ERROR);
                return true;
            }
        });
        mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && mCurrentPlayState != STATE_BUFFERING) {
                    mStateBeforeBuffering = mCurrentPlayState;
                    setPlayState(STATE_BUFFERING);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && mCurrentPlayState == STATE_BUFFERING) {
                    setPlayState(mStateBeforeBuffering);
                }
                return true;
            }
        });
        mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                mVideoWidth = width;
                mVideoHeight = height;
                requestLayout();
            }
        });
        if (mSurfaceHolder != null) {
            mMediaPlayer.setDisplay(mSurfaceHolder);
        }
        try {
            mMediaPlayer.setDataSource(mUrl);
        } catch (Exception e) {
            setPlayState(STATE_ERROR);
            return;
        }
        setPlayState(STATE_PREPARING);
        mMediaPlayer.prepareAsync();
    }

    public void pause() {
        if (isPlaying()) {
            mMediaPlayer.pause();
            setPlayState(STATE_PAUSED);
        }
    }

    /**
     * Plays on after {@link #pause()}; in any other state it does nothing.
     */
    public void resume() {
        if (mCurrentPlayState == STATE_PAUSED) {
            mMediaPlayer.start();
            setPlayState(STATE_PLAYING);
        }
    }

    /**
     * Plays the video again, from its start when resetPosition is true.
     */
    public void replay(boolean resetPosition) {
        if (!isInPlaybackState()) {
            prepare();
            return;
        }
        if (resetPosition) {
            mMediaPlayer.seekTo(0);
        }
        mMediaPlayer.start();
        setPlayState(STATE_PLAYING);
    }

    /**
     * Frees the player; the view is idle again.
     */
    public void release() {
        releasePlayer();
        if (mCurrentPlayState != STATE_IDLE) {
            setPlayState(STATE_IDLE);
        }
    }

    private void releasePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    public void seekTo(long position) {
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo((int) position);
        }
    }

    /**
     * @return the length of the video in ms, 0 before it is loaded
     */
    public long getDuration() {
        return isInPlaybackState() ? mMediaPlayer.getDuration() : 0;
    }

    /**
     * @return the position in ms, 0 before the video is loaded
     */
    public long getCurrentPosition() {
        return isInPlaybackState() ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    public int getCurrentPlayState() {
        return mCurrentPlayState;
    }

    /**
     * The stand-in has no full screen mode to leave, so it never takes the back press.
     *
     * @return true if the view took the back press
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * @param screenScale {@link #SCREEN_SCALE_DEFAULT} or {@link #SCREEN_SCALE_CENTER_CROP}
     */
    public void setScreenScale(int screenScale) {
        mScreenScale = screenScale;
        requestLayout();
    }

    public void setOnVideoViewStateChangeListener(OnVideoViewStateChangeListener listener) {
        mOnVideoViewStateChangeListener = listener;
    }

    /**
     * Sizes the picture to the video's aspect ratio: inside the view, or over it with
     * {@link #SCREEN_SCALE_CENTER_CROP}. The picture stays centred.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (mVideoWidth <= 0 || mVideoHeight <= 0 || width <= 0 || height <= 0) {
            return;
        }
        // Every scale other than SCREEN_SCALE_CENTER_CROP is fitted inside the view here. In
        // DKVideoPlayer, the values 1 to 4 (16:9, 4:3, match parent and original size) each size
        // the picture their own way.
        float scale = mScreenScale == SCREEN_SCALE_CENTER_CROP
                ? Math.max((float) width / mVideoWidth, (float) height / mVideoHeight)
                : Math.min((float) width / mVideoWidth, (float) height / mVideoHeight);
        mSurfaceView.measure(
                MeasureSpec.makeMeasureSpec(Math.round(mVideoWidth * scale), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.round(mVideoHeight * scale), MeasureSpec.EXACTLY));
    }

    private boolean isInPlaybackState() {
        return mMediaPlayer != null && mCurrentPlayState != STATE_ERROR
                && mCurrentPlayState != STATE_IDLE && mCurrentPlayState != STATE_PREPARING;
    }

    private void setPlayState(int playState) {
        mCurrentPlayState = playState;
        if (mOnVideoViewStateChangeListener != null) {
            mOnVideoViewStateChangeListener.onPlayStateChanged(playState);
        }
    }
}
