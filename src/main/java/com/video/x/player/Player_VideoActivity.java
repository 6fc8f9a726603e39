/*
 * A fullscreen LibVLC video player. It reads the file path and its list context from the launching
 * intent, creates a MediaPlayer that renders into a SurfaceView on every resume, and drives
 * seeking, speed, audio track, equalizer, volume, brightness and screen fit from buttons and touch
 * gestures. The playback position survives pauses through the shared preference key "seekprogrss":
 * it is written on pause or on an audio focus loss, and onMediaPlaying reads it back when the
 * player's Playing event arrives with ispaused set. A Handler ticker copies the player time onto
 * the seek bar every 100 ms, and a second Handler hides the overlays after a delay. Next and
 * previous restart the activity with a new intent, and LibVLC reports the video geometry through
 * onNewLayout, which changeSurfaceLayout turns into surface layout sizes.
 */
package com.video.x.player;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.video.x.player.gesture.MyGestureControllerView;
import com.video.x.player.gesture.MyGestureEventsListener;
import com.video.x.player.helper.ApplicationLoader;
import com.video.x.player.helper.MediaGalleryController;
import com.video.x.player.view.CustomTextView;
import com.video.x.player.view.VerticalBrightnessSeekBar;
import com.video.x.player.view.VerticalEquilizerSeekBar;
import com.video.x.player.view.VerticalVolumeSeekBar;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

/**
 * The activity is its own IVLCVout callback, so it receives video layout changes. It also
 * implements the listener interfaces of the volume, brightness and equalizer seek bars and of the
 * gesture view, so all of their events arrive in the methods below.
 */
public class Player_VideoActivity extends Activity implements IVLCVout.Callback, VerticalVolumeSeekBar.VolumeListener,
        VerticalBrightnessSeekBar.BrightnessListener, VerticalEquilizerSeekBar.EquilizerListener, MyGestureEventsListener {

    /**
     * Target of the LibVLC video output; changeSurfaceLayout resizes it through its layout params.
     */
    private SurfaceView mSurface;
    private SurfaceHolder holder;
    /**
     * Path or URI string of the video from the "filepath" extra. Every createPlayer call plays it
     * again, including after resume and after a focus regain.
     */
    private String mFilePath;
    /**
     * Created by the first createPlayer and kept across pause and resume; only releasePlayer
     * releases it and sets it back to null.
     */
    private LibVLC libvlc;
    private MediaPlayer mMediaPlayer = null;
    /**
     * Full decoded frame size from onNewLayout. Zero means no layout is known yet, which makes
     * changeSurfaceLayout return early.
     */
    private int mVideoHeight;
    private int mVideoWidth;
    /**
     * Visible part of the frame. It serves as the divisor when the surface is scaled up to the
     * full frame size.
     */
    private int mVideoVisibleHeight;
    private int mVideoVisibleWidth;
    /**
     * Sample aspect ratio from LibVLC; equal numerator and denominator are treated as square
     * pixels.
     */
    private int mSarNum;
    private int mSarDen;
    VerticalVolumeSeekBar volumeSeekBar;
    VerticalBrightnessSeekBar brightnessSeekBar;
    HorizontalScrollView hsEquilizer;
    MediaPlayer.Equalizer mEqualizer;
    CustomTextView tvNormal, tvClassical, tvDance, tvFlat, tvRock, tvPopular, tvLatin, tvMetal, tvCustom;
    /**
     * type chooses which MediaGalleryController list next and previous walk: "media", "folder",
     * "favourite" or "recent". For "media", keyname is the album index as text; for "folder", it
     * is the map key.
     */
    String type = "", keyname = "";
    /**
     * position is the index of the current video in that list. volumesave is the music stream
     * volume that unmuting restores.
     */
    int position, volumesave;
    MyGestureControllerView mGesterControlView;
    SeekBar mseekBar;
    /**
     * Created in FindByID and disabled in onDestroy.
     */
    OrientationEventListener myOrientationEventListener;
    /**
     * The audio track chooser, kept so that its own click handlers can dismiss it.
     */
    Dialog dialog;
    /**
     * Set only when a focus loss paused a playing video, so that a later focus gain rebuilds the
     * player just in that case.
     */
    boolean isLoss = false;
    InterstitialAd mInterstitialAd;

    // Pauses playback when audio focus is lost and recreates the player when it comes back.
    private AudioManager.OnAudioFocusChangeListener focusChangeListener =
            new AudioManager.OnAudioFocusChangeListener() {
                // Runs on the main thread. Every branch swallows exceptions from the player calls,
                // so a player that is missing or released leaves focus handling silent.
                @Override
                public void onAudioFocusChange(int focusChange) {
                    switch (focusChange) {
                        case AudioManager.AUDIOFOCUS_GAIN:
                            try {
                                if (isLoss) {
                                    isLoss = false;
                                    // Builds a new MediaPlayer on the existing LibVLC. Because the
                                    // loss set ispaused, the Playing event restores the stored
                                    // position through onMediaPlaying.
                                    createPlayer(mFilePath);
                                }
                            } catch (Exception e) {
                            }
                            break;
                        // Lost focus for an unbounded amount of time: save the position and pause playback
                        case AudioManager.AUDIOFOCUS_LOSS:
                            try {
                                // Only a video that is actually playing records its position and
                                // sets both flags; a paused video is left as it is.
                                if (mMediaPlayer.isPlaying()) {
                                    // The key "seekprogrss" is shared with onPause and
                                    // onMediaPlaying and holds milliseconds from getTime().
                                    // commit() writes synchronously before the pause.
                                    ApplicationLoader.sharedPreferences.edit().putLong("seekprogrss",
                                            mMediaPlayer.getTime()).commit();
                                    ispaused = true;
                                    isLoss = true;
                                }
                                // pause() is called whether or not the video was playing.
                                mMediaPlayer.pause();
                            } catch (Exception e) {
                            }
                            break;
                        // Lost focus for a short time: save the position and pause playback
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                            // A short loss is handled exactly like a permanent one, so regaining
                            // focus also rebuilds the player and seeks back.
                            try {
                                if (mMediaPlayer.isPlaying()) {
                                    ApplicationLoader.sharedPreferences.edit().putLong("seekprogrss",
                                            mMediaPlayer.getTime()).commit();
                                    ispaused = true;
                                    isLoss = true;
                                }
                                mMediaPlayer.pause();
                            } catch (Exception e) {
                            }
                            break;
                        // Lost focus for a short time, but it's ok to keep playing at an attenuated level
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                            // Ducking needs no action here; playback goes on at whatever level the
                            // system applies.
                            break;
                    }
                }
            };

    /**
     * Prepares the window, the ad and the controls, and reads the intent. The player itself is
     * created in onResume, which runs right after this on first launch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.player_activity_vlc_player);

        // The ad loads in the background. Share, switchVideo and back show it only if isLoaded()
        // is true by then, and no further load is requested after a show.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.full_ad_unit_id));
        AdRequest adRequest1 = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest1);

        // Fullscreen without system bar, and keep the device awake while playing.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // FLAG_KEEP_SCREEN_ON is cleared again in onDestroy.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //The intent used to start this activity.
        Intent intent = getIntent();

        // Receiving the data from activity
        Bundle extras = intent.getExtras();
        // The launching intent must carry extras with "filepath"; with no extras at all, getString
        // is called on null and throws.
        mFilePath = extras.getString("filepath");

        // get type
        type = getIntent().getStringExtra("type");

        // get keyname
        keyname = getIntent().getStringExtra("keyname");

        // position of the video in its list
        position = getIntent().getIntExtra("position", 0);

        // find video surface view
        mSurface = (SurfaceView) findViewById(R.id.surface);
        // createPlayer sets the holder's pixel format on first use, and releasePlayer clears this
        // reference.
        holder = mSurface.getHolder();

        FindByID();

        // Shows the overlay and queues the three-second hide, which reads mMediaPlayer after
        // onResume has created it.
        ShowController();

        // Asks for permanent focus on the music stream. focusChangeListener handles later losses
        // and gains, and onDestroy abandons the request.
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        am.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * Called once from onCreate. It builds the orientation listener and binds every control in the
     * player layout to its listener field; those fields are initialised at construction, so they
     * are already set here.
     */
    private void FindByID() {

        // Follows the device rotation unless the rotation lock is on, and recolors the controls.
        myOrientationEventListener = new OrientationEventListener(Player_VideoActivity.this, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                // While the lock button has cleared isAllowedRotation, sensor readings are ignored
                // and the orientation in force at that moment stays.
                if (isAllowedRotation) {
                    // Angles outside both tolerance windows, such as 45, change nothing. So does
                    // ORIENTATION_UNKNOWN (-1) from a device lying flat.
                    if (isLandscape(orientation)) {
                        // Landscape gives the control bars the bar drawable with white time
                        // labels; portrait switches them to a white background with black labels.
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        ((LinearLayout) findViewById(R.id.ll_top_control)).setBackgroundResource(R.drawable.bottum_bg);
                        ((LinearLayout) findViewById(R.id.ll_seek_view)).setBackgroundResource(R.drawable.bottum_bg);
                        ((RelativeLayout) findViewById(R.id.rl_mediabtn_controller)).setBackgroundResource(R.drawable.bottum_bg);
                        ((CustomTextView) findViewById(R.id.tv_seek_left)).setTextColor(Color.WHITE);
                        ((CustomTextView) findViewById(R.id.tv_seek_right)).setTextColor(Color.WHITE);
                    } else if (isPortrait(orientation)) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        ((LinearLayout) findViewById(R.id.ll_top_control)).setBackgroundColor(Color.WHITE);
                        ((LinearLayout) findViewById(R.id.ll_seek_view)).setBackgroundColor(Color.WHITE);
                        ((RelativeLayout) findViewById(R.id.rl_mediabtn_controller)).setBackgroundColor(Color.WHITE);
                        ((CustomTextView) findViewById(R.id.tv_seek_left)).setTextColor(Color.BLACK);
                        ((CustomTextView) findViewById(R.id.tv_seek_right)).setTextColor(Color.BLACK);
                    }
                }
            }
        };

        // Without an orientation sensor the listener is never enabled, so the screen keeps the
        // orientation it started in.
        if (myOrientationEventListener.canDetectOrientation()) {
            myOrientationEventListener.enable();
        } else {
            myOrientationEventListener.disable();
        }

        findViewById(R.id.ivbtn_play).setOnClickListener(onclickPlay);

        // video custom controller view
        mGesterControlView = (MyGestureControllerView) findViewById(R.id.gestureController);
        // Taps and scrolls on this view arrive in onTap, onHorizontalScroll and onVerticalScroll.
        mGesterControlView.setFensterEventsListener(this);

        // PlayerSeekbar
        mseekBar = (SeekBar) findViewById(R.id.player_overlay_seekbar);
        mseekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Touching the bar shows the overlays and restarts the hide countdown.
                ShowController();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromuser) {
                // Only user drags seek the player. setProgress calls from seekRunnable and
                // onMediaPlaying arrive with fromuser false, so they do not loop back into
                // setTime.
                if (fromuser == true) {
                    // Progress is in milliseconds, because onMediaPlaying sets the maximum from
                    // getLength, so it goes straight to setTime. The label divides by 1000, so
                    // 75000 shows "01 : 15".
                    mMediaPlayer.setTime(progress);
                    ((CustomTextView) findViewById(R.id.tv_seek_left)).
                            setText("" + getDurationString(progress / 1000));
                }
            }
        });

        // Volume Controller
        volumeSeekBar = (VerticalVolumeSeekBar) findViewById(R.id.seek_volume);
        // This activity implements VolumeListener and is handed to the volume bar here.
        volumeSeekBar.initialise(this);

        // Brightness Controller
        brightnessSeekBar = (VerticalBrightnessSeekBar) findViewById(R.id.seek_brightness);
        // This activity implements BrightnessListener and is handed to the brightness bar here.
        brightnessSeekBar.initialise(this);

        findViewById(R.id.ivbtn_lock).setOnClickListener(onclickScreenOrientation);
        findViewById(R.id.ivbtn_fullscreen).setOnClickListener(onclickScreenRatio);
        findViewById(R.id.ivbtn_slow_spped).setOnClickListener(onclickSpeedMinus);
        findViewById(R.id.ivbtn_fast_speed).setOnClickListener(onclickSpeedPlus);
        findViewById(R.id.ivbtn_back).setOnClickListener(onclickBack);
        findViewById(R.id.tv_brightness).setOnClickListener(onclickBrightness);
        findViewById(R.id.tv_equilizer).setOnClickListener(onclickAudioEquiLizer);
        findViewById(R.id.tv_volume_mute).setOnClickListener(onclickVolumeMute);
        findViewById(R.id.tv_share).setOnClickListener(onclickShare);
        findViewById(R.id.tv_sound_track).setOnClickListener(onclickAudioTrack);
        findViewById(R.id.ivbtn_prev_track).setOnClickListener(onclickPreviousTrack);
        findViewById(R.id.ivbtn_next_track).setOnClickListener(onclickNextTrack);
    }

    // onClick Lister For Back the Activity
    View.OnClickListener onclickBack = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Going through onBackPressed means an open equalizer is closed first instead of the
            // activity.
            onBackPressed();
        }
    };

    // onClick Volume Mute or UnMute Function
    View.OnClickListener onclickVolumeMute = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ShowController();
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // The stream volume is an index from 0 up to the stream's maximum, not a percentage.
            int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Toggles the music stream between zero and the level volumesave kept from before
            // muting; with no level kept, index 100 is asked for, which Android clamps to the
            // stream's maximum.
            if (volume == 0) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumesave > 0 ? volumesave : 100, 0);
                ((CustomTextView) findViewById(R.id.tv_volume_mute)).
                        setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_player_mute_unpressed, 0, 0);
            } else {
                // The level is saved before it is set to zero so that the next tap can restore it.
                // Flags 0 means no system volume panel is shown.
                volumesave = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                ((CustomTextView) findViewById(R.id.tv_volume_mute)).
                        setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_player_mute_pressed, 0, 0);
            }
        }
    };

    // onClick Cycle the Brightness between 50, 100 and 25 percent
    View.OnClickListener onclickBrightness = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ShowController();
            // Cycles by range: 0 to 35 jumps to 50, 36 to 75 jumps to 100 and anything higher
            // drops to 25. So 60 becomes 100 and the next tap makes it 25.
            int progress = brightnessSeekBar.getProgress();

            if (progress <= 35) {

                brightnessSeekBar.setProgress(50);
                brightnessSeekBar.updateBrightnessProgress();

            } else if (progress > 35 && progress <= 75) {

                brightnessSeekBar.setProgress(100);
                brightnessSeekBar.updateBrightnessProgress();

            } else {

                brightnessSeekBar.setProgress(25);
                brightnessSeekBar.updateBrightnessProgress();
            }
        }
    };

    // onClick Listener For Set Share to another Application
    View.OnClickListener onclickShare = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ShowController();
            // The video pauses before the chooser covers the activity. When the activity returns,
            // onResume builds a new player and seeks back to the position onPause stored.
            if (mMediaPlayer != null) {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                }
            }
            // Share Video
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            // A file URI is built from mFilePath as it stands.
            Uri VideoUri = Uri.fromFile(new File(mFilePath));

            sharingIntent.setType("video/*");
            sharingIntent.putExtra(Intent.EXTRA_STREAM, VideoUri);
            // The chooser is started for a result with request code 188; this class does not
            // override onActivityResult.
            startActivityForResult(Intent.createChooser(sharingIntent, "Share Video"), 188);
            // The interstitial is shown over the chooser only if it has finished loading.
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        }
    };

    // onClick Player Control Play Or Pause
    View.OnClickListener onclickPlay = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // playVideo decides between pause and play from the player's current state.
            playVideo();
        }
    };

    // Updates the seek bar and elapsed time every 100 ms while playing.
    Handler handler = new Handler();
    /**
     * Reposts itself every 100 ms until removeCallbacks(seekRunnable) in playVideo, onPause or
     * onDestroy. It reads mMediaPlayer on every run, so it needs a created player.
     */
    Runnable seekRunnable = new Runnable() {

        @Override
        public void run() {
            // getTime is in milliseconds, the same unit as the bar maximum set from getLength.
            mseekBar.setProgress((int) mMediaPlayer.getTime());

            ((CustomTextView) findViewById(R.id.tv_seek_left)).setText("" + getDurationString(mseekBar.getProgress() / 1000));
            // Each run posts the next one, so the ticker keeps going until its callbacks are
            // removed.
            handler.postDelayed(seekRunnable, 100);
        }
    };

    // onClick Function For Next Video Track
    View.OnClickListener onclickNextTrack = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Moves one step forward in the list named by type and clamps at the last index, so on
            // the last video the same file starts again. "recent" does nothing.
            if (type.equals("media")) {
                // keyname is parsed as an index into videoAlbumsSorted; a keyname that is not a
                // number throws NumberFormatException.
                int size = MediaGalleryController.videoAlbumsSorted.
                        get(Integer.parseInt(keyname)).photos.size();
                if (position < size - 1) {
                    position = position + 1;
                } else {
                    position = size - 1;
                }
                String path = MediaGalleryController.videoAlbumsSorted.
                        get(Integer.parseInt(keyname)).photos.get(position).path;
                switchVideo(path, "media");
            } else if (type.equals("folder")) {
                // mapFolder is looked up by keyname, and each entry's path is made by joining its
                // folder and file name with "/".
                int size = MediaGalleryController.mapFolder.get(keyname).size();

                if (position < size - 1) {
                    position = position + 1;
                } else {
                    position = size - 1;
                }
                String path = MediaGalleryController.mapFolder.get(keyname).get(position).filepath +
                        "/" + MediaGalleryController.mapFolder.get(keyname).get(position).videoname;

                switchVideo(path, "folder");
            } else if (type.equals("favourite")) {
                // Favourites ignore keyname and use the single favPhotoSorted list.
                int size = MediaGalleryController.favPhotoSorted.size();
                if (position < size - 1) {
                    position = position + 1;
                } else {
                    position = size - 1;
                }
                String path = MediaGalleryController.favPhotoSorted.get(position).path;
                switchVideo(path, "favourite");
            } else if (type.equals("recent")) {
            }
        }
    };

    // onClick Function For Previous Video Track
    View.OnClickListener onclickPreviousTrack = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Clamps at index 0, so on the first video the same file starts again. "recent" does
            // nothing here either.
            if (type.equals("media")) {
                if (position > 0) {
                    position = position - 1;
                } else {
                    position = 0;
                }
                String path = MediaGalleryController.videoAlbumsSorted.
                        get(Integer.parseInt(keyname)).photos.get(position).path;
                switchVideo(path, "media");
            } else if (type.equals("folder")) {
                if (position > 0) {
                    position = position - 1;
                } else {
                    position = 0;
                }
                String path = MediaGalleryController.mapFolder.get(keyname).get(position).filepath +
                        "/" + MediaGalleryController.mapFolder.get(keyname).get(position).videoname;

                switchVideo(path, "folder");
            } else if (type.equals("favourite")) {
                if (position > 0) {
                    position = position - 1;
                } else {
                    position = 0;
                }
                String path = MediaGalleryController.favPhotoSorted.get(position).path;
                switchVideo(path, "favourite");
            } else if (type.equals("recent")) {
            }
        }
    };

    // Restarts this activity with another video of the list
    private void switchVideo(String path, String type) {
        // Starts a new instance of this activity for the chosen video, then finishes this one;
        // this instance's onPause and onDestroy release its player.
        Intent intent = new Intent(Player_VideoActivity.this, Player_VideoActivity.class);
        intent.putExtra("type", type);
        // keyname is passed on as text so that the new instance walks the same list from the new
        // position.
        intent.putExtra("keyname", "" + keyname);
        intent.putExtra("position", position);
        intent.putExtra("filepath", path);
        startActivity(intent);
        finish();
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    // Tolerance in degrees around the landscape and portrait angles
    int THRESHOLD = 15;

    /**
     * True from 75 to 105 and from 255 to 285 degrees with THRESHOLD 15. For example, 80 counts as
     * landscape and 60 does not.
     */
    private boolean isLandscape(int orientation) {
        return (orientation >= 90 - THRESHOLD && orientation <= 90 + THRESHOLD)
                || (orientation >= 270 - THRESHOLD && orientation <= 270 + THRESHOLD);
    }

    /**
     * True from 345 to 360 and from 0 to 15 degrees, covering the wrap-around at north.
     */
    private boolean isPortrait(int orientation) {
        return (orientation >= 360 - THRESHOLD && orientation <= 360)
                || (orientation >= 0 && orientation <= THRESHOLD);
    }

    // Cycles through the video size modes
    View.OnClickListener onclickScreenRatio = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ShowController();
            // Each tap advances the size mode by one and shows its name.
            resizeVideo();
        }
    };

    // Keeps the volume bar in sync with system volume changes.
    private BroadcastReceiver volumeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs for every volume broadcast, including those caused by this activity's own mute
            // button and gestures.
            volumeSeekBar.updateVolumeProgress();
        }
    };

    /**
     * Cleared and set by the lock button; while it is false, the orientation listener ignores the
     * sensor.
     */
    boolean isAllowedRotation = true;
    // Mobile Screen Orientation Lock and Unlock
    View.OnClickListener onclickScreenOrientation = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ShowController();
            // Only the flag and the icon change; the current requested orientation stays until the
            // lock is released.
            if (isAllowedRotation) {
                isAllowedRotation = false;
                ((ImageButton) findViewById(R.id.ivbtn_lock)).setImageResource(R.drawable.ic_player_lock);
            } else {
                isAllowedRotation = true;
                ((ImageButton) findViewById(R.id.ivbtn_lock)).setImageResource(R.drawable.ic_player_unlock);
            }
        }
    };

    /**
     * Index into the speed table {0.25, 0.5, 1, 2, 4}. It starts at 2, normal speed, and both
     * speed buttons share it for the life of this instance.
     */
    int speedindex = 2;
    // Sets the rate(slow motion) to setRate.
    View.OnClickListener onclickSpeedMinus = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ShowController();
            float[] speed_val = {0.25F, 0.5F, 1.0F, 2.0F, 4.0F};
            String[] speed_disp = {"1/4X", "1/2X", "1X", "2X", "4X"};
            // Steps one slower. Reaching index 0 (0.25x) disables the slow button, and the fast
            // button is re-enabled because a step down always leaves room above.
            speedindex = speedindex - 1;
            if (speedindex <= 0) {
                speedindex = 0;
                ((ImageButton) findViewById(R.id.ivbtn_slow_spped)).setImageResource(R.drawable.ic_speed_minus_disable);
                ((ImageButton) findViewById(R.id.ivbtn_slow_spped)).setEnabled(false);
            }
            //Sets the rate(slow motion) to setRate.
            mMediaPlayer.setRate(speed_val[speedindex]);
            ((ImageButton) findViewById(R.id.ivbtn_fast_speed)).setImageResource(R.drawable.btn_fast_speed);
            ((ImageButton) findViewById(R.id.ivbtn_fast_speed)).setEnabled(true);

            CustomTextView tv_screen_fit = (CustomTextView) findViewById(R.id.tv_screen_fit);
            ShowTextController();
            // Shows the new rate, such as "1/2X", in the shared label for two seconds.
            tv_screen_fit.setText(speed_disp[speedindex]);
        }
    };

    // Sets the rate(fast motion) to setRate.
    View.OnClickListener onclickSpeedPlus = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ShowController();
            float[] speed_val = {0.25F, 0.5F, 1.0F, 2.0F, 4.0F};
            String[] speed_disp = {"1/4X", "1/2X", "1X", "2X", "4X"};
            // Steps one faster. Reaching index 4 (4x) disables the fast button; from the start,
            // two taps give 4x.
            speedindex = speedindex + 1;
            if (speedindex >= 4) {
                speedindex = 4;
                ((ImageButton) findViewById(R.id.ivbtn_fast_speed)).setImageResource(R.drawable.ic_speed_plus_disable);
                ((ImageButton) findViewById(R.id.ivbtn_fast_speed)).setEnabled(false);
            }
            //Sets the rate(fast motion) to setRate.
            mMediaPlayer.setRate(speed_val[speedindex]);
            ((ImageButton) findViewById(R.id.ivbtn_slow_spped)).setImageResource(R.drawable.btn_slow_speed);
            ((ImageButton) findViewById(R.id.ivbtn_slow_spped)).setEnabled(true);

            CustomTextView tv_screen_fit = (CustomTextView) findViewById(R.id.tv_screen_fit);
            ShowTextController();
            tv_screen_fit.setText(speed_disp[speedindex]);
        }
    };

    // onClick Listener For choosing the Audio Track
    View.OnClickListener onclickAudioTrack = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ShowController();
            // The dialog lists the tracks LibVLC reports for the current media.
            openAudioTrackDialog();
        }
    };

    // onClick Listener For Audio Change Equilizer
    View.OnClickListener onclickAudioEquiLizer = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ShowController();
            // Each tap builds a new equalizer and inflates a new overlay into rl_screen_lock,
            // starting from the Normal preset.
            setupEqualizerFxAndUI();
        }
    };

    // onTouch Event the Activity
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    // onPause Life Cycle Of Activity
    @Override
    protected void onPause() {
        // Saves the position for the player that onResume rebuilds and stops the UI work. The try
        // swallows failures, such as a player that was never created.
        super.onPause();
        // Set first, so that the Playing event of the player rebuilt in onResume seeks back to the
        // stored time.
        ispaused = true;
        try {
            // Pairs with registerVolumeReceiver in onResume.
            unregisterVolumeReceiver();

            // The position is stored whether or not playing, and the next Playing event restores
            // it.
            ApplicationLoader.sharedPreferences.edit().putLong("seekprogrss",
                    mMediaPlayer.getTime()).commit();
            if (mMediaPlayer.isPlaying()) {

                ((ImageButton) findViewById(R.id.ivbtn_play)).setImageResource(R.drawable.btn_play);
                // Stops the ticker so that it does not read the player while the activity is in
                // the background.
                handler.removeCallbacks(seekRunnable);
                mMediaPlayer.pause();
            }
            // Cancels a pending hide of the controls while the activity is not visible.
            mHandler.removeCallbacks(hideViewRunnable);
        } catch (Exception ex) {
        }
    }

    // onStop Life Cycle Of Activity
    @Override
    protected void onStop() {
        super.onStop();
    }

    // Fits the video surface to the new screen configuration.
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Uses the current size mode and the stored video geometry with the new decor view size.
        changeSurfaceLayout();
    }

    // onResume Life Cycle Of Activity
    @Override
    protected void onResume() {
        // Runs on first launch and on every return to the foreground. The catch hides any failure
        // from the player setup or the receiver registration.
        super.onResume();
        try {
            // Volume broadcasts only update the bar while the activity is in the foreground.
            registerVolumeReceiver();
            // Every resume builds a new MediaPlayer on the LibVLC instance, which onPause leaves
            // in place, and releases the one before.
            createPlayer(mFilePath);
            ShowController();
        } catch (Exception ex) {
        }
    }

    // onDestroy Life Cycle Of Activity
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the FLAG_KEEP_SCREEN_ON flag.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Stop listening for orientation changes.
        myOrientationEventListener.disable();
        // Stops the seek ticker, which EndReached and a focus loss leave running.
        handler.removeCallbacks(seekRunnable);
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(focusChangeListener);
        // The player and LibVLC are released last, after the ticker that reads the player has been
        // removed.
        releasePlayer();
    }

    // onBackPressed
    @Override
    public void onBackPressed() {

        // With the equalizer overlay open, back only removes it and restarts the control hide
        // timer; otherwise the activity finishes.
        if (isOpenEquilizer) {

            HideController();
            isOpenEquilizer = false;
            try {
                ((RelativeLayout) findViewById(R.id.rl_screen_lock)).removeAllViews();
            } catch (Exception ex) {
            }

        } else {
            // finish runs before the ad is shown, so the interstitial appears over the screen
            // being left.
            finish();

            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        }
    }

    // Formats seconds as "mm : ss", or "hh : mm : ss" when there are hours.
    public String getDurationString(int durationInSeconds) {
        // For example, 3725 seconds is 1 hour, 2 minutes and 5 seconds, giving "01 : 02 : 05"; 125
        // seconds gives "02 : 05" because zero hours are left out.
        int hours = durationInSeconds / 3600;
        int minutes = (durationInSeconds % 3600) / 60;
        int seconds = durationInSeconds % 60;
        return twoDigitString(hours).equals("00") ? twoDigitString(minutes) + " : " + twoDigitString(seconds) :
                twoDigitString(hours) + " : " + twoDigitString(minutes) + " : " + twoDigitString(seconds);
    }

    // Used by getDurationString function to pad a number to two digits.
    private String twoDigitString(int number) {
        // Numbers 1 to 9 get a leading zero; 10 and above come back unchanged, so 100 hours prints
        // three digits.
        if (number == 0) {
            return "00";
        } else if (number / 10 == 0) {
            return "0" + number;
        }
        return String.valueOf(number);
    }

    /**
     * Main-thread handler for the overlay hide timers, separate from the handler that runs the
     * seek ticker.
     */
    final Handler mHandler = new Handler();
    // Hides the player controls while the video is playing.
    Runnable hideViewRunnable = new Runnable() {
        // Runs three seconds after ShowController or HideController. A paused video keeps its
        // controls visible.
        public void run() {
            if (mMediaPlayer.isPlaying()) {
                findViewById(R.id.ll_seek_brightness).setVisibility(View.GONE);
                findViewById(R.id.ll_seek_volume).setVisibility(View.GONE);
                findViewById(R.id.ll_top_control).setVisibility(View.GONE);
                findViewById(R.id.ll_seek_view).setVisibility(View.GONE);
                findViewById(R.id.rl_mediabtn_controller).setVisibility(View.GONE);
                findViewById(R.id.rl_screen_change).setVisibility(View.GONE);
            }
            // Drops any other queued copy, so at most one hide of this kind stays pending.
            mHandler.removeCallbacks(hideViewRunnable);
        }
    };

    Runnable hideVolumeRunnable = new Runnable() {
        // Posted 500 ms after a volume gesture. Besides the volume indicator, it also hides the
        // main controls, but only while playing.
        public void run() {
            if (mMediaPlayer.isPlaying()) {
                findViewById(R.id.ll_screenvb).setVisibility(View.GONE);
                findViewById(R.id.ll_seek_brightness).setVisibility(View.GONE);
                findViewById(R.id.ll_seek_volume).setVisibility(View.GONE);
                findViewById(R.id.ll_top_control).setVisibility(View.GONE);
                findViewById(R.id.ll_seek_view).setVisibility(View.GONE);
                findViewById(R.id.rl_mediabtn_controller).setVisibility(View.GONE);
                findViewById(R.id.rl_screen_change).setVisibility(View.GONE);
            }
            mHandler.removeCallbacks(hideVolumeRunnable);
        }
    };

    @Override
    public void onVolumeStartedDragging() {
    }

    // Change Volume Controller Percentage
    @Override
    public void onVolumeFinishedDragging(int progress) {
        ((CustomTextView) findViewById(R.id.tv_seek_volume)).setText(progress + "%");
        // At progress 0 the on-screen indicator shows the mute icon.
        if (progress == 0) {
            ((ImageView) findViewById(R.id.iv_screenvb)).setImageResource(R.drawable.ic_player_mute_pressed);
        } else {
            ((ImageView) findViewById(R.id.iv_screenvb)).setImageResource(R.drawable.ic_player_mute_unpressed);
        }
        ((CustomTextView) findViewById(R.id.tv_screenvb)).setText(progress + "%");

        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Records the real stream level so that the mute button can restore it later; the mute
        // button's icon then follows whether that level is zero.
        volumesave = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (volume == 0) {
            ((CustomTextView) findViewById(R.id.tv_volume_mute)).
                    setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_player_mute_pressed, 0, 0);
        } else {
            ((CustomTextView) findViewById(R.id.tv_volume_mute)).
                    setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_player_mute_unpressed, 0, 0);
        }
    }

    // Listens for the broadcast sent when a volume has changed.
    private void registerVolumeReceiver() {
        // Registered by action string; each broadcast refreshes the volume bar through
        // volumeReceiver.
        registerReceiver(volumeReceiver, new IntentFilter("android.media.VOLUME_CHANGED_ACTION"));
    }

    private void unregisterVolumeReceiver() {
        unregisterReceiver(volumeReceiver);
    }

    // Sets the drawable image of this CustomTextView and to set it with BrightnessController progress value.
    @Override
    public void onBrightnessFinishedDragging(int progress) {
        ((CustomTextView) findViewById(R.id.tv_seek_brightness)).setText(progress + "%");
        ((CustomTextView) findViewById(R.id.tv_screenvb)).setText(progress + "%");

        // Uses the same 35 and 75 limits as the brightness button, so its label always reads 25%,
        // 50% or 100% whatever the exact value.
        if (progress <= 35) {
            ((CustomTextView) findViewById(R.id.tv_brightness)).
                    setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_player_brightness25, 0, 0);
            ((CustomTextView) findViewById(R.id.tv_brightness)).setText("25%");
        } else if (progress > 35 && progress <= 75) {
            ((CustomTextView) findViewById(R.id.tv_brightness)).
                    setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_player_brightness50, 0, 0);
            ((CustomTextView) findViewById(R.id.tv_brightness)).setText("50%");
        } else {
            ((CustomTextView) findViewById(R.id.tv_brightness)).
                    setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_player_brightness100, 0, 0);
            ((CustomTextView) findViewById(R.id.tv_brightness)).setText("100%");
        }

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Window brightness runs from 0 to 1, so progress 40 becomes 0.4. It applies only while
        // this window is shown.
        lp.screenBrightness = progress / 100f;
        getWindow().setAttributes(lp);
    }

    // openAudioTrackDialog function used for choose audio track
    void openAudioTrackDialog() {
        // getAudioTracks is null when the media reports no audio tracks, and then only a toast
        // appears.
        final MediaPlayer.TrackDescription[] audioTrackInfo = mMediaPlayer.getAudioTracks();
        int trackposition = 0;
        if (audioTrackInfo != null) {
            int length = audioTrackInfo.length;
            CharSequence[] trackNames = new CharSequence[length];
            for (int i = 0; i < length; i++) {
                trackNames[i] = audioTrackInfo[i].name;
                // The checked row is the track whose id matches the active one. With no match, the
                // first row stays checked.
                if (mMediaPlayer.getAudioTrack() == audioTrackInfo[i].id) {
                    trackposition = i;
                }
            }

            // Playback pauses while the dialog is open; choosing a track or Cancel resumes it.
            if (mMediaPlayer != null) {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                }
            }

            AlertDialog.Builder adb = new AlertDialog.Builder(this, R.style.AppAlertDialogTheme);
            adb.setSingleChoiceItems(trackNames, trackposition, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int which) {
                    // The track is switched by its id, not by its row number, and playback
                    // resumes.
                    mMediaPlayer.setAudioTrack(audioTrackInfo[which].id);
                    mMediaPlayer.play();
                    dialog.dismiss();
                }
            });
            adb.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int which) {
                    mMediaPlayer.play();
                    dialog.dismiss();
                }
            });
            adb.setTitle("Choose Audio Track:");
            // Stored in the field, because the click handlers dismiss the dialog through this
            // reference rather than through their parameter.
            this.dialog = adb.show();
        } else {
            Toast.makeText(this, "No Audio Track ", Toast.LENGTH_SHORT).show();
        }
    }

    // Shows the player controls and schedules hiding them again
    void ShowController() {
        // Removing the pending hide first means each call restarts the three-second countdown
        // instead of adding another hide.
        mHandler.removeCallbacks(hideViewRunnable);

        // The volume and brightness sliders are hidden here; only the vertical gestures show them.
        findViewById(R.id.ll_seek_brightness).setVisibility(View.GONE);
        findViewById(R.id.ll_seek_volume).setVisibility(View.GONE);
        findViewById(R.id.ll_screenvb).setVisibility(View.GONE);
        findViewById(R.id.ll_top_control).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_seek_view).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_mediabtn_controller).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_screen_change).setVisibility(View.VISIBLE);

        HideController();
    }

    // Hides the controls after three seconds
    void HideController() {
        mHandler.postDelayed(hideViewRunnable, 3000);
    }

    void ShowVolumeController() {
        // Cancels the previous 500 ms hide, so continuous volume gestures keep the indicator on
        // screen.
        mHandler.removeCallbacks(hideVolumeRunnable);
        findViewById(R.id.ll_screenvb).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.iv_screenvb)).setImageResource(R.drawable.ic_player_mute_unpressed);
        findViewById(R.id.ll_seek_volume).setVisibility(View.VISIBLE);
        HideVolumeController();
    }

    void HideVolumeController() {
        // 500 ms after the last volume gesture, the indicator and the controls are hidden if the
        // video is playing.
        mHandler.postDelayed(hideVolumeRunnable, 500);
    }

    Runnable hideBrightnessRunnable = new Runnable() {
        public void run() {
            // Same as the volume hide, but posted after brightness gestures.
            if (mMediaPlayer.isPlaying()) {
                findViewById(R.id.ll_screenvb).setVisibility(View.GONE);
                findViewById(R.id.ll_seek_brightness).setVisibility(View.GONE);
                findViewById(R.id.ll_seek_volume).setVisibility(View.GONE);
                findViewById(R.id.ll_top_control).setVisibility(View.GONE);
                findViewById(R.id.ll_seek_view).setVisibility(View.GONE);
                findViewById(R.id.rl_mediabtn_controller).setVisibility(View.GONE);
                findViewById(R.id.rl_screen_change).setVisibility(View.GONE);
            }
            mHandler.removeCallbacks(hideBrightnessRunnable);
        }
    };

    void ShowBrightnessController() {
        // Cancels the previous brightness hide, so repeated steps keep the indicator up.
        mHandler.removeCallbacks(hideBrightnessRunnable);
        findViewById(R.id.ll_screenvb).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.iv_screenvb)).setImageResource(R.drawable.ic_player_brightness50);
        findViewById(R.id.ll_seek_brightness).setVisibility(View.VISIBLE);
        HideBrightnessController();
    }

    void HideBrightnessController() {
        mHandler.postDelayed(hideBrightnessRunnable, 500);
    }

    // Shows the size/speed label for two seconds
    void ShowTextController() {
        // Each call posts its own hide on a new Handler, and earlier posts are not cancelled, so
        // the label hides two seconds after whichever call came first.
        findViewById(R.id.tv_screen_fit).setVisibility(View.VISIBLE);
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                findViewById(R.id.tv_screen_fit).setVisibility(View.GONE);
            }
        }, 2000);
    }

    /**
     Creates the LibVLC instance if needed, then a new MediaPlayer that renders into the surface,
     and starts playing the given media.
     #1) aout=opensles: OpenSL ES audio output
     #2) audio-time-stretch: Time stretching
     **/
    private void createPlayer(String media) {
        // The first call creates LibVLC and a player. Later calls release the previous player and
        // build a new one on the same LibVLC, then play the media from the start. The Playing
        // event completes the setup in onMediaPlaying.
        try {
            ArrayList<String> options = new ArrayList<String>();
            options.add("--aout=opensles");
            options.add("--audio-time-stretch");
            // -vvv requests verbose LibVLC logging.
            options.add("-vvv");

            // initialize the libvlc object, if not
            if (libvlc == null) {
                // First call only: the LibVLC options and the surface holder settings are applied
                // once.
                libvlc = new LibVLC(options);

                holder.setFormat(PixelFormat.RGBX_8888);
                holder.setKeepScreenOn(true);
                // Creates a new MediaPlayer object,
                mMediaPlayer = new MediaPlayer(libvlc);
                // Set the playback rate for the current playingmedia.
                mMediaPlayer.setRate(1.0F);
                // associate the listener with the player
                mMediaPlayer.setEventListener(mPlayerListener);

                // The player draws into mSurface, and this activity receives video size changes
                // through onNewLayout.
                final IVLCVout vout = mMediaPlayer.getVLCVout();
                vout.setVideoView(mSurface);
                vout.addCallback(this);
                vout.attachViews();

            } else {
                // Releases the player of the previous resume or focus gain, keeping its rate for
                // the speed buttons' choice.
                float rate = mMediaPlayer.getRate();
                // The previous player's rate was read first, so a speed chosen with the speed
                // buttons survives pause, resume and focus regain.
                mMediaPlayer.release();
                // Creates a new MediaPlayer object based on the libvlc object.
                mMediaPlayer = new MediaPlayer(libvlc);
                // Set the playback rate for the current playingmedia.
                mMediaPlayer.setRate(rate);
                // associate the listener with the player
                mMediaPlayer.setEventListener(mPlayerListener);
                // Get access to the video SurfaceLayout
                final IVLCVout vout = mMediaPlayer.getVLCVout();
                vout.setVideoView(mSurface);
                vout.addCallback(this);
                vout.attachViews();
                // Asks the surface to redraw with the new output attached.
                mSurface.invalidate();
            }

            /*recent entries without a list position are given as a URI, everything else as a file path*/
            Media m = null;
            // A "recent" entry with position -1 is parsed as a URI; every other case is opened as
            // a plain path.
            if (type.equals("recent") && position == -1) {
                m = new Media(libvlc, Uri.parse(media));
            } else {
                m = new Media(libvlc, media);
            }
            // Set the media that will be used by the media player.
            mMediaPlayer.setMedia(m);
            // Seekbar Progressbar value is 0
            mseekBar.setProgress(0);
            // start the media playback
            mMediaPlayer.play();
            // get media length
            mMediaPlayer.getLength();

        } catch (Exception e) {
            // Any exception from the setup above ends here with only a toast.
            Toast.makeText(this, "Error creating player!", Toast.LENGTH_LONG).show();
        }
    }

    // Called when video starts playing and duration is set.
    boolean ispaused = false;

    /**
     * Called from the player listener on Playing events. It seeks back if a pause was recorded,
     * starts the ticker and fills in the bar range and both time labels.
     */
    private void onMediaPlaying() {
        // ispaused is set by onPause and by focus loss. The seek happens once, and then the flag
        // is cleared.
        if (ispaused == true) {
            // restore the position saved when playback was paused
            mseekBar.setProgress((int) ApplicationLoader.sharedPreferences.
                    getLong("seekprogrss", 0));
            // The seek target is read back from the bar, so it is limited to the bar's current
            // maximum.
            mMediaPlayer.setTime(mseekBar.getProgress());
            ispaused = false;
            // Redraws the surface after the seek.
            mSurface.invalidate();
        }
        // Starts the 100 ms seek ticker; playVideo, onPause and onDestroy remove it.
        handler.postDelayed(seekRunnable, 100);
        // set player current position
        mseekBar.setProgress((int) mMediaPlayer.getTime());
        // set player duration as the seekbar maximum
        mseekBar.setMax((int) mMediaPlayer.getLength());

        ((ImageButton) findViewById(R.id.ivbtn_play)).setImageResource(R.drawable.btn_pause);
        ((CustomTextView) findViewById(R.id.tv_seek_left)).setText(
                "" + getDurationString((int) mMediaPlayer.getTime() / 1000));
        ((CustomTextView) findViewById(R.id.tv_seek_right)).setText(
                "" + getDurationString((int) mMediaPlayer.getLength() / 1000));
    }

    /**
     * Toggles on the player's live state, not on the button icon.
     */
    private void playVideo() {
        if (mMediaPlayer.isPlaying()) {
            ShowController();
            // Pause the playback.
            mMediaPlayer.pause();
            // Stopping the ticker while paused keeps the bar at the pause point.
            handler.removeCallbacks(seekRunnable);

            // The hide posted by ShowController above is cancelled, so the controls stay visible
            // while paused.
            mHandler.removeCallbacks(hideViewRunnable);

            // Setting the image of the button corresponding the current state of the video.
            ((ImageButton) findViewById(R.id.ivbtn_play)).setImageResource(R.drawable.btn_play);
        } else {
            // Posts the three-second hide without showing the controls first.
            HideController();
            // Start or resume playback if the media player is in a paused or stopped.
            mMediaPlayer.play();
            // Restarts the ticker removed when the video was paused.
            handler.postDelayed(seekRunnable, 100);
            ((ImageButton) findViewById(R.id.ivbtn_play)).setImageResource(R.drawable.btn_pause);
        }
    }

    /**
     Undoes createPlayer: stops playback, detaches the views, releases the player
     and LibVLC, and resets the stored video size.
     **/
    private void releasePlayer() {
        // With no LibVLC, which is the case before the first createPlayer and after an earlier
        // release, there is nothing to release.
        if (libvlc == null)
            return;
        // Stops the playback
        mMediaPlayer.stop();
        final IVLCVout vout = mMediaPlayer.getVLCVout();
        vout.removeCallback(this);
        // The views are detached before the player and LibVLC are released.
        vout.detachViews();
        holder = null;
        mMediaPlayer.release();
        libvlc.release();
        libvlc = null;
        // Zero sizes make changeSurfaceLayout return early until onNewLayout reports a new
        // geometry.
        mVideoWidth = 0;
        mVideoHeight = 0;
    }

    /* MediaPlayer.EventListener interface implementation through the inner class MyPlayerListener*/

    private static class MyPlayerListener implements MediaPlayer.EventListener {
        /**
         * A weak reference, so the listener does not keep the activity reachable on its own.
         */
        private WeakReference<Player_VideoActivity> mOwner;

        public MyPlayerListener(Player_VideoActivity owner) {
            mOwner = new WeakReference<Player_VideoActivity>(owner);
        }

        @Override
        public void onEvent(MediaPlayer.Event event) {
            // get() returns null once the activity has been garbage-collected.
            Player_VideoActivity player = mOwner.get();

            switch (event.type) {
                case MediaPlayer.Event.EndReached:
                    // At the end of the media, everything is released and the player screen
                    // closes; there is no automatic move to the next video.
                    player.releasePlayer();
                    player.finish();
                    break;
                case MediaPlayer.Event.Playing:
                    // Playing events go to onMediaPlaying, which restores the saved position and
                    // starts the ticker.
                    player.onMediaPlaying();
                    break;
                case MediaPlayer.Event.Paused:
                default:
                    break;
            }
        }
    }

    /**
     * Created during field initialisation with this activity as owner; createPlayer attaches it to
     * each new MediaPlayer.
     */
    private MediaPlayer.EventListener mPlayerListener = new MyPlayerListener(this);

    // Equalizer overlay with five bands and presets.
    boolean isOpenEquilizer = false;

    private void setupEqualizerFxAndUI() {
        // A new equalizer for each opening; band amplitudes are set in
        // onEquilizerFinishedDragging.
        mEqualizer = MediaPlayer.Equalizer.create();        //create new equalizer
        // Makes the next back press close this overlay instead of the activity.
        isOpenEquilizer = true;

        View view = getLayoutInflater().inflate(R.layout.player_view_equilizer, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.
                LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Places the overlay 150 pixels below the top, centred horizontally.
        params.setMargins(0, 150, 0, 0);
        ((RelativeLayout) findViewById(R.id.rl_screen_lock)).addView(view);
        view.setLayoutParams(params);

        hsEquilizer = (HorizontalScrollView) view.findViewById(R.id.hs_equilizer);

        final VerticalEquilizerSeekBar eq1 = (VerticalEquilizerSeekBar) view.findViewById(R.id.seek_eq1);
        // The second argument numbers the five sliders 0 to 4, the same range as the band argument
        // of onEquilizerFinishedDragging.
        eq1.initialise(this, 0);

        final VerticalEquilizerSeekBar eq2 = (VerticalEquilizerSeekBar) view.findViewById(R.id.seek_eq2);
        eq2.initialise(this, 1);

        final VerticalEquilizerSeekBar eq3 = (VerticalEquilizerSeekBar) view.findViewById(R.id.seek_eq3);
        eq3.initialise(this, 2);

        final VerticalEquilizerSeekBar eq4 = (VerticalEquilizerSeekBar) view.findViewById(R.id.seek_eq4);
        eq4.initialise(this, 3);

        final VerticalEquilizerSeekBar eq5 = (VerticalEquilizerSeekBar) view.findViewById(R.id.seek_eq5);
        eq5.initialise(this, 4);

        // The Equilizer presets
        tvNormal = (CustomTextView) view.findViewById(R.id.tv_eq_normal);
        tvClassical = (CustomTextView) view.findViewById(R.id.tv_eq_classical);
        tvDance = (CustomTextView) view.findViewById(R.id.tv_eq_dance);
        tvFlat = (CustomTextView) view.findViewById(R.id.tv_eq_flat);
        tvRock = (CustomTextView) view.findViewById(R.id.tv_eq_rock);
        tvPopular = (CustomTextView) view.findViewById(R.id.tv_eq_popular);
        tvLatin = (CustomTextView) view.findViewById(R.id.tv_eq_latin);
        tvMetal = (CustomTextView) view.findViewById(R.id.tv_eq_metal);
        tvCustom = (CustomTextView) view.findViewById(R.id.tv_eq_custom);

        // Clears every preset highlight, then marks Normal as selected to match the values set
        // next.
        setDrawableEquilizer();

        tvNormal.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.back);
        tvNormal.setTextColor(getResources().getColor(R.color.audiofx_category_select));
        // Preset values are slider positions around the 1500 zero point. Normal's 2100, 1700,
        // 1500, 1700 and 2100 give +6, +2, 0, +2 and +6 dB.
        eq1.setProgress(2100);
        eq1.updateBandProgress(false);
        eq2.setProgress(1700);
        eq2.updateBandProgress(false);
        eq3.setProgress(1500);
        eq3.updateBandProgress(false);
        eq4.setProgress(1700);
        eq4.updateBandProgress(false);
        eq5.setProgress(2100);
        eq5.updateBandProgress(false);

        view.findViewById(R.id.ivbtn_eqclose).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing goes through onBackPressed, which removes the overlay because
                // isOpenEquilizer is set.
                onBackPressed();
            }
        });

        tvNormal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setDrawableEquilizer();
                tvNormal.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.back);
                tvNormal.setTextColor(getResources().getColor(R.color.audiofx_category_select));
                eq1.setProgress(2100);
                eq1.updateBandProgress(false);
                eq2.setProgress(1700);
                eq2.updateBandProgress(false);
                eq3.setProgress(1500);
                eq3.updateBandProgress(false);
                eq4.setProgress(1700);
                eq4.updateBandProgress(false);
                eq5.setProgress(2100);
                eq5.updateBandProgress(false);
            }
        });

        // Classical: 2000, 1800, 1200, 1300 and 2000 give +5, +3, -3, -2 and +5 dB.
        tvClassical.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setDrawableEquilizer();
                tvClassical.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.back);
                tvClassical.setTextColor(getResources().getColor(R.color.audiofx_category_select));
                eq1.setProgress(2000);
                eq1.updateBandProgress(false);
                eq2.setProgress(1800);
                eq2.updateBandProgress(false);
                eq3.setProgress(1200);
                eq3.updateBandProgress(false);
                eq4.setProgress(1300);
                eq4.updateBandProgress(false);
                eq5.setProgress(2000);
                eq5.updateBandProgress(false);
            }
        });

        // Dance: +12, 0, +4, +8 and +2 dB.
        tvDance.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setDrawableEquilizer();
                tvDance.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.back);
                tvDance.setTextColor(getResources().getColor(R.color.audiofx_category_select));
                eq1.setProgress(2700);
                eq1.updateBandProgress(false);
                eq2.setProgress(1500);
                eq2.updateBandProgress(false);
                eq3.setProgress(1900);
                eq3.updateBandProgress(false);
                eq4.setProgress(2300);
                eq4.updateBandProgress(false);
                eq5.setProgress(1700);
                eq5.updateBandProgress(false);
            }
        });

        // Flat puts every band at 1500, which is 0 dB.
        tvFlat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setDrawableEquilizer();
                tvFlat.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.back);
                tvFlat.setTextColor(getResources().getColor(R.color.audiofx_category_select));
                eq1.setProgress(1500);
                eq1.updateBandProgress(false);
                eq2.setProgress(1500);
                eq2.updateBandProgress(false);
                eq3.setProgress(1500);
                eq3.updateBandProgress(false);
                eq4.setProgress(1500);
                eq4.updateBandProgress(false);
                eq5.setProgress(1500);
                eq5.updateBandProgress(false);
            }
        });

        // Rock: +10, +6, -2, +6 and +10 dB.
        tvRock.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setDrawableEquilizer();
                tvRock.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.back);
                tvRock.setTextColor(getResources().getColor(R.color.audiofx_category_select));
                eq1.setProgress(2500);
                eq1.updateBandProgress(false);
                eq2.setProgress(2100);
                eq2.updateBandProgress(false);
                eq3.setProgress(1300);
                eq3.updateBandProgress(false);
                eq4.setProgress(2100);
                eq4.updateBandProgress(false);
                eq5.setProgress(2500);
                eq5.updateBandProgress(false);
            }
        });

        // Popular: -2, +4, +10, +12 and +4 dB.
        tvPopular.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setDrawableEquilizer();
                tvPopular.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.back);
                tvPopular.setTextColor(getResources().getColor(R.color.audiofx_category_select));
                eq1.setProgress(1300);
                eq1.updateBandProgress(false);
                eq2.setProgress(1900);
                eq2.updateBandProgress(false);
                eq3.setProgress(2500);
                eq3.updateBandProgress(false);
                eq4.setProgress(2700);
                eq4.updateBandProgress(false);
                eq5.setProgress(1900);
                eq5.updateBandProgress(false);
            }
        });

        // Latin: +12, +4, -6, +2 and +14 dB.
        tvLatin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setDrawableEquilizer();
                tvLatin.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.back);
                tvLatin.setTextColor(getResources().getColor(R.color.audiofx_category_select));

                eq1.setProgress(2700);
                eq1.updateBandProgress(false);
                eq2.setProgress(1900);
                eq2.updateBandProgress(false);
                eq3.setProgress(900);
                eq3.updateBandProgress(false);
                eq4.setProgress(1700);
                eq4.updateBandProgress(false);
                eq5.setProgress(2900);
                eq5.updateBandProgress(false);

            }
        });

        // Metal: +8, +2, +15, +6 and 0 dB.
        tvMetal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setDrawableEquilizer();
                tvMetal.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.back);
                tvMetal.setTextColor(getResources().getColor(R.color.audiofx_category_select));
                eq1.setProgress(2300);
                eq1.updateBandProgress(false);
                eq2.setProgress(1700);
                eq2.updateBandProgress(false);
                eq3.setProgress(3000);
                eq3.updateBandProgress(false);
                eq4.setProgress(2100);
                eq4.updateBandProgress(false);
                eq5.setProgress(1500);
                eq5.updateBandProgress(false);
            }
        });

        // Custom only moves the highlight; the sliders keep their current values.
        tvCustom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setDrawableEquilizer();
                tvCustom.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.back);
                tvCustom.setTextColor(getResources().getColor(R.color.audiofx_category_select));
            }
        });
    }

    /**
     * Puts every preset label back to the unselected border and colour; the callers then highlight
     * one.
     */
    public void setDrawableEquilizer() {
        tvNormal.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.user_border);
        tvNormal.setTextColor(getResources().getColor(R.color.audiofx_category_default));

        tvClassical.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.user_border);
        tvClassical.setTextColor(getResources().getColor(R.color.audiofx_category_default));

        tvDance.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.user_border);
        tvDance.setTextColor(getResources().getColor(R.color.audiofx_category_default));

        tvFlat.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.user_border);
        tvFlat.setTextColor(getResources().getColor(R.color.audiofx_category_default));

        tvRock.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.user_border);
        tvRock.setTextColor(getResources().getColor(R.color.audiofx_category_default));

        tvPopular.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.user_border);
        tvPopular.setTextColor(getResources().getColor(R.color.audiofx_category_default));

        tvLatin.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.user_border);
        tvLatin.setTextColor(getResources().getColor(R.color.audiofx_category_default));

        tvMetal.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.user_border);
        tvMetal.setTextColor(getResources().getColor(R.color.audiofx_category_default));

        tvCustom.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.user_border);
        tvCustom.setTextColor(getResources().getColor(R.color.audiofx_category_default));
    }

    @Override
    public void onEquilizerFinishedDragging(int progress, int band, boolean fromuser) {
        // Slider position 1500 is the zero point and 100 steps make a decibel: progress 2100 sets
        // the band to 6 dB, 1500 sets it to 0 and 900 sets it to -6 dB. The whole equalizer is
        // applied to the current player again on every change.
        mEqualizer.setAmp(band, (progress - 1500) / 100f);
        mMediaPlayer.setEqualizer(mEqualizer);

        if (fromuser) {

            // A manual change selects the Custom preset.
            hsEquilizer.scrollTo((int) tvCustom.getX(), (int) hsEquilizer.getY());
            // Clears the other highlights before marking Custom.
            setDrawableEquilizer();
            tvCustom.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.back);
            tvCustom.setTextColor(getResources().getColor(R.color.audiofx_category_select));
        }
    }

    /**
     * Gesture throttle shared by horizontal and vertical scrolls. A handled step clears it, and
     * scrollReadyRunnable sets it again.
     */
    boolean scrollReady = true;

    // Re-enables gesture handling after a short delay
    Runnable scrollReadyRunnable = new Runnable() {

        @Override
        public void run() {
            scrollReady = true;
            // Also drops any other queued copy, so several posts do not re-arm the flag early.
            handler.removeCallbacks(this);
        }
    };

    @Override
    public void onTap() {
        // A tap shows the controls and restarts their hide timer.
        ShowController();
    }

    // Setting Fixed Time Forwarding in Video play
    @Override
    public void onHorizontalScroll(MotionEvent event, float delta) {
        // scrollReady throttles scroll events: one step runs, then events are ignored until
        // scrollReadyRunnable resets the flag 25 ms later.
        if (scrollReady) {
            ShowController();
            scrollReady = false;
            handler.postDelayed(scrollReadyRunnable, 25);
            if (delta > 0) {
                // Each accepted event moves 1000 ms from the bar position. With 25 ms between
                // steps, a long drag can move up to 40 seconds per second of dragging.
                int progress = mseekBar.getProgress() + 1000;
                // A step that would pass the end is dropped, not clamped; with 500 ms left,
                // scrolling forward does nothing.
                if (progress <= mMediaPlayer.getLength()) {
                    mMediaPlayer.setTime(progress);
                    mseekBar.setProgress((int) mMediaPlayer.getTime());
                }
            } else {
                int progress = mseekBar.getProgress() - 1000;
                // A step below zero is ignored too, so within the first second backward scrolls do
                // nothing.
                if (progress >= 0) {
                    mMediaPlayer.setTime(progress);
                    mseekBar.setProgress((int) mMediaPlayer.getTime());
                }
            }

        }
    }

    // Setting Fixed Volume and Brightness Up and Down
    @Override
    public void onVerticalScroll(MotionEvent event, float delta) {
        // Vertical steps are throttled to one every 100 ms.
        if (scrollReady) {
            scrollReady = false;
            handler.postDelayed(scrollReadyRunnable, 100);
            // The right half of the gesture view controls volume, and the left half controls
            // brightness.
            if (event.getX() > (mGesterControlView.getWidth() / 2)) {
                ShowVolumeController();
                // A negative delta raises the value, and a positive one lowers it.
                if (delta < 0) {
                    // Volume steps by 15 and is applied while the result is at most 115; going
                    // down, while it is at least -15. Those values are passed to
                    // updateVolumeProgress unchanged.
                    int progress = volumeSeekBar.getProgress() + 15;
                    if (progress <= 115) {
                        volumeSeekBar.updateVolumeProgress(progress);
                    }
                } else {
                    int progress = volumeSeekBar.getProgress() - 15;
                    if (progress >= -15) {
                        volumeSeekBar.updateVolumeProgress(progress);
                    }
                }
            } else {
                ShowBrightnessController();
                if (delta < 0) {
                    // Brightness steps by 10 and is applied only within 0 to 100; at 95 it goes no
                    // higher.
                    int progress = brightnessSeekBar.getProgress() + 10;
                    if (progress <= 100) {
                        brightnessSeekBar.updateBrightnessProgress(progress);
                    }
                } else {
                    int progress = brightnessSeekBar.getProgress() - 10;
                    if (progress >= 0) {
                        brightnessSeekBar.updateBrightnessProgress(progress);
                    }
                }
            }
        }
    }

    /**
     * Swipes are ignored; only scrolls and taps act on playback.
     */
    @Override
    public void onSwipeRight() {
    }

    @Override
    public void onSwipeLeft() {
    }

    @Override
    public void onSwipeBottom() {
    }

    @Override
    public void onSwipeTop() {
    }

    /**
     * Scales a vertical drag by the height of the gesture view.
     */
    private int extractVerticalDeltaScale(float deltaY, int progress, int max) {
        return extractDeltaScale(mGesterControlView.getHeight(), deltaY, progress, max);
    }

    /**
     * A positive delta adds max times delta over availableSpace: progress 50, max 100, delta 30
     * and space 300 give 60. A negative delta divides by max minus availableSpace, so delta -30
     * gives 50 - 50 * 0.15, which is 42.
     */
    private int extractDeltaScale(int availableSpace, float deltaX, int progress, int max) {
        int delta;
        int x = (int) deltaX;
        if (x < 0) {
            float ratioDelta = (float) x / (max - availableSpace);
            delta = (int) (progress - (progress * ratioDelta));
        } else {
            float ratioDelta = (float) x / availableSpace;
            delta = (int) (progress + (max * ratioDelta));
        }
        return delta;
    }

    // Video size modes
    private static final int SURFACE_BEST_FIT = 0;
    /**
     * Size modes in the order the fit button cycles through them.
     */
    private static final int SURFACE_FIT_HORIZONTAL = 1;
    private static final int SURFACE_FIT_VERTICAL = 2;
    private static final int SURFACE_FILL = 3;
    private static final int SURFACE_16_9 = 4;
    private static final int SURFACE_4_3 = 5;
    private static final int SURFACE_ORIGINAL = 6;
    /**
     * Starts at best fit; resizeVideo advances it and changeSurfaceLayout reads it.
     */
    private int mCurrentSize = SURFACE_BEST_FIT;

    private void resizeVideo() {
        // After Original (6), the cycle wraps back to Best Fit (0).
        if (mCurrentSize < SURFACE_ORIGINAL) {
            mCurrentSize++;
        } else {
            mCurrentSize = SURFACE_BEST_FIT;
        }

        // The new layout is applied before the label changes.
        changeSurfaceLayout();
        CustomTextView tv_screen_fit = (CustomTextView) findViewById(R.id.tv_screen_fit);

        switch (mCurrentSize) {
            case SURFACE_BEST_FIT:
                ShowTextController();
                tv_screen_fit.setText("Best Fit");
                break;
            case SURFACE_FIT_HORIZONTAL:

                ShowTextController();
                tv_screen_fit.setText("Fit Horizontally");
                break;
            case SURFACE_FIT_VERTICAL:
                ShowTextController();
                tv_screen_fit.setText("Fit Vertically");
                break;
            case SURFACE_FILL:
                ShowTextController();
                tv_screen_fit.setText("Fill");
                break;
            case SURFACE_16_9:
                ShowTextController();
                tv_screen_fit.setText("16:9");
                break;
            case SURFACE_4_3:
                ShowTextController();
                tv_screen_fit.setText("4:3");
                break;
            case SURFACE_ORIGINAL:
                ShowTextController();
                tv_screen_fit.setText("Original");
                break;
        }
    }

    // Resizes the video surface for the current size mode
    private void changeSurfaceLayout() {
        // Computes the surface size from the decor view size, the video geometry and mCurrentSize,
        // then applies it to the surface layout params.
        int sw;
        int sh;

        // get screen size
        sw = getWindow().getDecorView().getWidth();
        // The decor size is zero before the first layout pass, and that makes the check below
        // return early.
        sh = getWindow().getDecorView().getHeight();

        // Needs a created player, because the size is also handed to LibVLC's video output.
        IVLCVout vout = mMediaPlayer.getVLCVout();
        vout.setWindowSize(sw, sh);

        double dw = sw, dh = sh;
        boolean isPortrait;

        isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        // Swaps width and height when they disagree with the reported orientation, so a 1920x1080
        // decor in portrait is treated as 1080x1920.
        if (sw > sh && isPortrait || sw < sh && !isPortrait) {
            dw = sh;
            dh = sw;
        }

        // sanity check
        if (dw * dh == 0 || mVideoWidth * mVideoHeight == 0) {
            // Returns before any division when the screen size or the video size is unknown.
            return;
        }

        // compute the aspect ratio
        double ar, vw;
        // Equal numerator and denominator, including 0 and 0, are taken as square pixels.
        if (mSarDen == mSarNum) {
            /* No indication about the density, assuming 1:1 */
            vw = mVideoVisibleWidth;
            ar = (double) mVideoVisibleWidth / (double) mVideoVisibleHeight;
        } else {
            /* Use the specified aspect ratio */
            vw = mVideoVisibleWidth * (double) mSarNum / mSarDen;
            // For example, 720 visible pixels with a 4:3 SAR give a width of 960, and with a
            // visible height of 540 the aspect ratio is about 1.78.
            ar = vw / mVideoVisibleHeight;
        }

        // compute the display aspect ratio
        double dar = dw / dh;

        switch (mCurrentSize) {
            case SURFACE_BEST_FIT:
                // Best fit letterboxes. A screen narrower than the video keeps its width and
                // shrinks the height, so a 1080x1920 screen with a 16:9 video gets 1080x607.5.
                if (dar < ar)
                    dh = dw / ar;
                else
                    dw = dh * ar;
                break;
            case SURFACE_FIT_HORIZONTAL:
                // Fit horizontal keeps the screen width; the height follows the aspect ratio and
                // may exceed the screen.
                dh = dw / ar;
                break;
            case SURFACE_FIT_VERTICAL:
                // Fit vertical keeps the screen height; the width may exceed the screen.
                dw = dh * ar;
                break;
            case SURFACE_FILL:
                // Fill keeps the full screen size and stretches the video to it.
                break;
            case SURFACE_16_9:
                // Fits a forced 16:9 box the same way as best fit, ignoring the video's own ratio.
                ar = 16.0 / 9.0;
                if (dar < ar)
                    dh = dw / ar;
                else
                    dw = dh * ar;
                break;
            case SURFACE_4_3:
                // Fits a forced 4:3 box the same way.
                ar = 4.0 / 3.0;
                if (dar < ar)
                    dh = dw / ar;
                else
                    dw = dh * ar;
                break;
            case SURFACE_ORIGINAL:
                // Original uses the video's own pixel size, with the SAR applied to the width.
                dh = mVideoVisibleHeight;
                dw = vw;
                break;
        }

        // set display size
        ViewGroup.LayoutParams lp = mSurface.getLayoutParams();
        // Scales from the visible area up to the full frame, so cropped edges fall outside the
        // screen; when both sizes are equal, this is just dw rounded up.
        lp.width = (int) Math.ceil(dw * mVideoWidth / mVideoVisibleWidth);
        lp.height = (int) Math.ceil(dh * mVideoHeight / mVideoVisibleHeight);
        mSurface.setLayoutParams(lp);

        // Redraws the surface at the new size.
        mSurface.invalidate();
    }

    // Called by LibVLC to notify when the layout of a video changed.
    @Override
    public void onNewLayout(IVLCVout vout, int width, int height,
                            int visibleWidth, int visibleHeight, int sarNum, int sarDen) {
        // A zero size is ignored, and the previous geometry is kept.
        if (width * height == 0)
            return;

        // store video size
        mVideoWidth = width;
        mVideoHeight = height;
        mVideoVisibleWidth = visibleWidth;
        mVideoVisibleHeight = visibleHeight;
        mSarNum = sarNum;
        mSarDen = sarDen;
        // Each new layout applies the current size mode at once.
        changeSurfaceLayout();
    }

    /**
     * Surface creation and destruction need no handling here; the views are attached and detached
     * in createPlayer and releasePlayer.
     */
    @Override
    public void onSurfacesCreated(IVLCVout vout) {
    }

    @Override
    public void onSurfacesDestroyed(IVLCVout vout) {
    }
}
