/*
 * Plays a video from a URL onto a TextureView and reports its start and end through
 * PlayVideoViewCallback. play waits 200 ms, then builds and prepares a MediaPlayer on the saved
 * surface texture; onPrepared seeks and starts it, and onCompletion releases it. pause stores the
 * position in seekPos and sets isPaused; when a surface becomes available again,
 * onSurfaceTextureAvailable reattaches the player and resumes. mediaPlayer, seekPos and isPaused
 * are shared among these methods, and onMeasure reports a fixed pixel size.
 */
package jp.co.calrotec.framework.View;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

public class PlayVideoView extends TextureView implements TextureView.SurfaceTextureListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener
{
    private static final int MEDIA_INFO_NETWORK_BANDWIDTH = 703;
    private boolean startedPlayback = false;
    private boolean playerReady = false;
    private int ratioWidth = 0;
    private int ratioHeight = 0;
    /**
     * This pixel size, 1080x600 until setNewDimension changes it, is what onMeasure reports.
     */
    private int measuredWidth =1080;
    private int measuredHeight =600;

    private PlayVideoViewCallback callback = null;
    public static interface PlayVideoViewCallback
    {
        public void onNotifyVideoStarted();
        public void onNotifyVideoCompleted();
    }

    private Context context;

    private MediaPlayer mediaPlayer;
    /**
     * This is the latest surface passed to onSurfaceTextureAvailable; each new player and each
     * resume draws onto it.
     */
    private SurfaceTexture textureSurface;

    /**
     * This offset is in ms. play sets it for onPrepared, and pause overwrites it for the resume.
     */
    private int seekPos;
    /**
     * Only pause sets this flag; stop or a resume clears it.
     */
    boolean isPaused=false;

    public void setPlayVideoViewCallback( PlayVideoViewCallback callback )
    {
        this.callback = callback;
    }

    /**
     * Does nothing when no player exists, and afterwards getSeekPos returns 0. A pause before it
     * is ended too, so a returning surface does not resume.
     */
    public void stop()
    {
        isPaused=false;
        if( mediaPlayer!=null )
        {
            mediaPlayer.stop();
            // reset returns the player to its idle state before release frees it; clearing the
            // field makes a later pause a no-op.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void restart(){
    }

    public int getSeekPos(){
        if( mediaPlayer!=null )
        {
            // The position is in milliseconds.
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public PlayVideoView(Context context) {
        this(context, null);
    }

    public PlayVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // The view registers itself, so surface callbacks arrive at the overrides below.
        this.setSurfaceTextureListener(this);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height)
    {
        this.textureSurface = surface;

        // A resume uses a fresh Surface, because the earlier one may belong to a texture that has
        // since been replaced.
        if( isPaused ){
            mediaPlayer.setSurface(new Surface(textureSurface));
            mediaPlayer.seekTo(seekPos);
            mediaPlayer.start();
            isPaused=false;
        }

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false tells TextureView not to release the SurfaceTexture itself.
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    public void play( final String urlString , final int seekPos )
    {
        this.seekPos = seekPos;

        // The player is built 200 ms later on this thread's Looper, and textureSurface must be
        // available by then. Any setup exception ends setup without playback and releases the
        // player.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // a player from an earlier play is released first
                    if( mediaPlayer!=null ) mediaPlayer.release();
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setSurface(new Surface(textureSurface));

                    mediaPlayer.setDataSource(urlString);
                    // prepare is the blocking form, so for a network URL this Looper's thread
                    // waits until the stream is ready.
                    mediaPlayer.prepare();
                    mediaPlayer.setOnCompletionListener(PlayVideoView.this);
                    mediaPlayer.setOnPreparedListener(PlayVideoView.this);
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                }
                catch(Exception ex)
                {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }

            }
        }, 200 );
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        mediaPlayer.reset();
        mediaPlayer.release();
        // The field is cleared only when it still holds the finished player, so a newer player
        // built by a later play is kept.
        if( this.mediaPlayer==mediaPlayer )
        {
            this.mediaPlayer = null;
        }

        if( callback!=null )
        {
            callback.onNotifyVideoCompleted();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer)
    {
        if( callback!=null )
        {
            callback.onNotifyVideoStarted();
        }

        // A seekPos of 0 skips the seek and plays from the start; play(url, 5000) starts at 5 s.
        if(seekPos!=0) mediaPlayer.seekTo( seekPos );
        mediaPlayer.start();
    }

    public void setNewDimension( int newWidth, int newHeight )
    {
        measuredHeight=newHeight;
        measuredWidth=newWidth;

        // requestLayout causes a new measure pass, and onMeasure then picks up the new size.
        requestLayout();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // This replaces the size that super computed, so the parent's specs are ignored: after
        // setNewDimension(1920, 1080), the view measures 1920x1080 px even inside a smaller
        // parent.
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * Saves the position that onSurfaceTextureAvailable resumes from while isPaused is set. Does
     * nothing when no player exists, as after the end or before play has built one.
     */
    public void pause(){
        if( mediaPlayer==null ) return;
        mediaPlayer.pause();
        seekPos=mediaPlayer.getCurrentPosition();
        isPaused=true;
    }

}
