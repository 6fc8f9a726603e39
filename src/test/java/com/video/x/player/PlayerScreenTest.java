/*
 * Robolectric tests that drive Player_VideoActivity through intent extras, clicks, touch gestures,
 * sensor readings and audio-focus callbacks, then check the player, the views and the system
 * services. Before each test, lists() refills the static lists in MediaGalleryController and
 * registers three 65-second 640x360 files with DeviceMedia, so every test opens from the same
 * state. start() builds the activity with the type, keyname, position and filepath extras, and the
 * other helpers read its private fields and shadow state. Time moves only through idle(), which
 * advances the paused main looper, so playback times and hide delays are checked to the exact
 * millisecond.
 */
package com.video.x.player;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.video.x.player.helper.ApplicationLoader;
import com.video.x.player.helper.MediaGalleryController;
import com.video.x.player.helper.MediaGalleryController.AlbumEntry;
import com.video.x.player.helper.MediaGalleryController.FolderData;
import com.video.x.player.helper.MediaGalleryController.PhotoEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.videolan.libvlc.MediaPlayer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerScreenTest {

    /**
     * Absolute paths of v0.mp4 to v2.mp4 under Movies, set by lists(); index i is the position
     * extra that the previous and next checks expect.
     */
    final String[] paths = new String[3];
    /**
     * Controller of the activity most recently built by start(); the lifecycle tests use it to
     * pause, resume and destroy that instance.
     */
    ActivityController<Player_VideoActivity> ctl;
    AudioManager audio;
    SensorManager sensors;

    /**
     * Runs before each test and clears every static list before filling it, so no state from an
     * earlier test leaks in. The same three entries go into album 1, the favourites list and the
     * "Movies" folder map, so the media, folder and favourite types all see three items in the
     * same order.
     */
    @Before
    public void lists() {
        File movies = new File(Environment.getExternalStorageDirectory(), "Movies");
        // Album 0 gets one unrelated entry, while the media tests use key "1", whose album holds
        // the three paths.
        AlbumEntry all = new AlbumEntry(0, "All Videos", null, true);
        AlbumEntry album = new AlbumEntry(1, "Movies", null, true);
        MediaGalleryController.favPhotoSorted.clear();
        MediaGalleryController.mapFolder.clear();
        ArrayList<FolderData> folder = new ArrayList<>();
        MediaGalleryController.mapFolder.put("Movies", folder);
        for (int i = 0; i < 3; i++) {
            paths[i] = new File(movies, "v" + i + ".mp4").getAbsolutePath();
            // Gives DeviceMedia the facts the player reports for this path: 65000 ms (shown as "01
            // : 05"), 640x360 and, through the last flag, an audio track.
            DeviceMedia.knowFacts(paths[i], 65000, 640, 360, true);
            PhotoEntry e = new PhotoEntry(1, i, 0, paths[i], 0, true, "1", "", "v" + i + ".mp4", 65000, false, 640, 360);
            album.addPhoto(e);
            MediaGalleryController.favPhotoSorted.add(e);
            folder.add(new FolderData("v" + i + ".mp4", movies.getAbsolutePath()));
        }
        all.addPhoto(new PhotoEntry(0, 9, 0, "/other.mp4", 0, true, "1", "", "other.mp4", 1000, false, 1, 1));
        MediaGalleryController.videoAlbumsSorted.clear();
        MediaGalleryController.videoAlbumsSorted.add(all);
        MediaGalleryController.videoAlbumsSorted.add(album);
        // Sets a known system brightness of 128 on the 0 to 255 scale, so brightness results do
        // not depend on a default.
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * Launches the player with the four extras it reads and runs create, start and resume through
     * setup(). It then runs the main-looper tasks that are already due, without moving the clock.
     */
    Player_VideoActivity start(String type, String key, int position, String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Player_VideoActivity.class)
                .putExtra("type", type).putExtra("keyname", key).putExtra("position", position).putExtra("filepath", path);
        ctl = Robolectric.buildActivity(Player_VideoActivity.class, intent).setup();
        idle(0);
        return ctl.get();
    }

    /**
     * Default launch: the first file of media album "1", at position 0.
     */
    Player_VideoActivity start() {
        return start("media", "1", 0, paths[0]);
    }

    /**
     * Advances the paused main looper's clock by ms and runs every task that falls due; idle(0)
     * runs only tasks already due. Playback time follows this clock, so idle(5500) after start
     * shows "00 : 05".
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Reads the private mMediaPlayer field. Resuming puts a different instance there, so callers
     * read it again rather than keep it.
     */
    static MediaPlayer player(Player_VideoActivity a) {
        return ReflectionHelpers.getField(a, "mMediaPlayer");
    }

    static String text(Player_VideoActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void click(Player_VideoActivity a, int id) {
        a.findViewById(id).performClick();
        idle(0);
    }

    /**
     * Resource id the drawable was created from, read through its shadow, so icons are compared by
     * R.drawable id.
     */
    static int resId(Drawable d) {
        return shadowOf(d).getCreatedFromResId();
    }

    /**
     * Index 1 of getCompoundDrawables() is the top drawable, the icon above the label.
     */
    static int topIcon(Player_VideoActivity a, int id) {
        return resId(((TextView) a.findViewById(id)).getCompoundDrawables()[1]);
    }

    /**
     * Dispatches one MotionEvent at (x, y) in the view's own coordinates, stamped with the current
     * uptime, which idle() advances.
     */
    static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /**
     * The visibility of the top bar stands for the whole control overlay.
     */
    static boolean controlsShown(Player_VideoActivity a) {
        return a.findViewById(R.id.ll_top_control).getVisibility() == View.VISIBLE;
    }

    @Test
    public void playPauseAndSeekBar() {
        Player_VideoActivity a = start();
        ImageButton play = a.findViewById(R.id.ivbtn_play);
        assertTrue(player(a).isPlaying());
        assertEquals(R.drawable.btn_pause, resId(play.getDrawable()));
        assertEquals("01 : 05", text(a, R.id.tv_seek_right));
        // 5.5 s of looper time puts playback past 5 s, and the left label shows whole seconds
        // only.
        idle(5500);
        assertEquals("00 : 05", text(a, R.id.tv_seek_left));

        click(a, R.id.ivbtn_play);
        assertFalse(player(a).isPlaying());
        assertEquals(R.drawable.btn_play, resId(play.getDrawable()));
        long paused = player(a).getTime();
        idle(3000);
        // While paused, the time stays put even though the clock moves on.
        assertEquals(paused, player(a).getTime());

        SeekBar bar = a.findViewById(R.id.player_overlay_seekbar);
        assertEquals(65000, bar.getMax());
        // SeekBar's default key step is max/20, which is 3250 ms here, so about 5.5 s becomes
        // about 8.75 s, shown as "00 : 08". The player time must then equal the bar's progress.
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(bar.getProgress(), player(a).getTime());
        assertEquals("00 : 08", text(a, R.id.tv_seek_left));

        click(a, R.id.ivbtn_play);
        assertTrue(player(a).isPlaying());
        assertEquals(R.drawable.btn_pause, resId(play.getDrawable()));
    }

    /**
     * Clicks the button and checks that a new player screen was asked for with the same list type
     * and key, the expected position and that position's path, and that the current screen
     * finishes. A missing position extra reads as -5, so the check fails if the extra is absent.
     */
    void assertOpens(Player_VideoActivity a, int button, String type, String key, int position) {
        click(a, button);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Player_VideoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(type, next.getStringExtra("type"));
        assertEquals(key, next.getStringExtra("keyname"));
        assertEquals(position, next.getIntExtra("position", -5));
        assertEquals(paths[position], next.getStringExtra("filepath"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void previousAndNextStayWithinTheListOfEachType() {
        // Pairs of list type and key; all three lists hold the same three paths in the same order.
        String[][] lists = {{"media", "1"}, {"folder", "Movies"}, {"favourite", "-1"}};
        for (String[] list : lists) {
            Player_VideoActivity a = start(list[0], list[1], 0, paths[0]);
            // Previous at the first item stays at 0, and next at the last item stays at 2: the
            // ends clamp and do not wrap.
            assertOpens(a, R.id.ivbtn_prev_track, list[0], list[1], 0);
            assertOpens(a, R.id.ivbtn_next_track, list[0], list[1], 1);
            a = start(list[0], list[1], 2, paths[2]);
            assertOpens(a, R.id.ivbtn_next_track, list[0], list[1], 2);
            assertOpens(a, R.id.ivbtn_prev_track, list[0], list[1], 1);
        }
    }

    @Test
    public void recentStreamPlaysAndHasNoNeighbours() {
        String url = "http://example.com/live/stream.mp4";
        // 3725000 ms is 1 h 2 min 5 s, so the right label switches to the hours form "01 : 02 :
        // 05".
        DeviceMedia.knowFacts(url, 3725000, 640, 360, true);
        // A "recent" launch at position -1 plays a single URL that belongs to no list.
        Player_VideoActivity a = start("recent", "-1", -1, url);
        assertTrue(player(a).isPlaying());
        assertEquals("01 : 02 : 05", text(a, R.id.tv_seek_right));
        click(a, R.id.ivbtn_next_track);
        click(a, R.id.ivbtn_prev_track);
        // Neither button starts another screen or finishes this one.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
    }

    /**
     * Shadow accelerometer; only the rotation test adds it to the sensor manager, and it does so
     * before start.
     */
    Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

    /**
     * Delivers one accelerometer reading (x, y, 0) in m/s² to the registered listeners; 9.8 is
     * gravity along that axis.
     */
    void tilt(float x, float y) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{x, y, 0}).build());
    }

    @Test
    public void rotationLockIgnoresTheSensor() {
        shadowOf(sensors).addSensor(accelerometer);
        Player_VideoActivity a = start();
        ImageButton lock = a.findViewById(R.id.ivbtn_lock);
        // Gravity along x means the device lies on its side, which asks for landscape.
        tilt(9.8f, 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        click(a, R.id.ivbtn_lock);
        assertEquals(R.drawable.ic_player_lock, resId(lock.getDrawable()));
        // While locked, an upright reading leaves the landscape request unchanged.
        tilt(0, 9.8f);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        click(a, R.id.ivbtn_lock);
        assertEquals(R.drawable.ic_player_unlock, resId(lock.getDrawable()));
        // Equal x and y gives no clear side, so the last orientation is kept.
        tilt(7, 7);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        // A reading that is mostly along y switches the request to portrait.
        tilt(0.5f, 9.8f);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        assertEquals(Color.BLACK, ((TextView) a.findViewById(R.id.tv_seek_left)).getCurrentTextColor());
    }

    @Test
    public void sizeModesCycleAndResizeTheSurface() {
        Player_VideoActivity a = start();
        View decor = a.getWindow().getDecorView();
        assertEquals(320, decor.getWidth());
        assertEquals(470, decor.getHeight());
        ViewGroup.LayoutParams lp = a.findViewById(R.id.surface).getLayoutParams();
        // 640x360 in a 320x470 portrait decor, opening at Best Fit
        assertEquals(320, lp.width);
        assertEquals(180, lp.height);
        String[] labels = {"Fit Horizontally", "Fit Vertically", "Fill", "16:9", "4:3", "Original", "Best Fit"};
        // Each click moves to the next mode, and after Original it returns to Best Fit. For
        // 640x360 in 320x470: Fit Horizontally keeps width 320 with height 180; Fit Vertically
        // keeps height 470 with width 640*470/360 ≈ 836; Fill takes the whole decor; 16:9 and 4:3
        // keep width 320 with heights 180 and 240; Original keeps 640x360.
        int[][] sizes = {{320, 180}, {836, 470}, {320, 470}, {320, 180}, {320, 240}, {640, 360}, {320, 180}};
        for (int i = 0; i < labels.length; i++) {
            click(a, R.id.ivbtn_fullscreen);
            assertEquals(labels[i], text(a, R.id.tv_screen_fit));
            assertEquals(labels[i], sizes[i][0], lp.width);
            assertEquals(labels[i], sizes[i][1], lp.height);
        }
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_screen_fit).getVisibility());
        // The mode label hides 2 s after the last click.
        idle(2000);
        assertEquals(View.GONE, a.findViewById(R.id.tv_screen_fit).getVisibility());
    }

    @Test
    public void speedStepsBetweenQuarterAndFourTimes() {
        Player_VideoActivity a = start();
        View slow = a.findViewById(R.id.ivbtn_slow_spped), fast = a.findViewById(R.id.ivbtn_fast_speed);
        click(a, R.id.ivbtn_slow_spped);
        assertEquals("1/2X", text(a, R.id.tv_screen_fit));
        // Each slow step halves the rate, 1 to 1/2 to 1/4. At 1/4, the floor, the slow button is
        // disabled and shows its disabled icon.
        click(a, R.id.ivbtn_slow_spped);
        assertEquals("1/4X", text(a, R.id.tv_screen_fit));
        assertEquals(0.25f, player(a).getRate(), 0);
        assertFalse(slow.isEnabled());
        assertEquals(R.drawable.ic_speed_minus_disable, resId(((ImageButton) slow).getDrawable()));
        // Four fast steps double 1/4 to 1/2, 1, 2 and then 4, the ceiling, where the fast button
        // is disabled.
        for (int i = 0; i < 4; i++) {
            click(a, R.id.ivbtn_fast_speed);
        }
        assertEquals("4X", text(a, R.id.tv_screen_fit));
        assertEquals(4f, player(a).getRate(), 0);
        assertFalse(fast.isEnabled());
        assertTrue(slow.isEnabled());
        // One slow step down from 4X enables the fast button again.
        click(a, R.id.ivbtn_slow_spped);
        assertEquals("2X", text(a, R.id.tv_screen_fit));
        assertEquals(2f, player(a).getRate(), 0);
        assertTrue(fast.isEnabled());
    }

    @Test
    public void brightnessButtonCycles() {
        Player_VideoActivity a = start();
        // Clicks go through 100%, 25% and 50% in that order, and the window's screenBrightness (0
        // to 1) follows.
        String[] labels = {"100%", "25%", "50%"};
        int[] icons = {R.drawable.ic_player_brightness100, R.drawable.ic_player_brightness25, R.drawable.ic_player_brightness50};
        float[] levels = {1f, 0.25f, 0.5f};
        for (int i = 0; i < 3; i++) {
            click(a, R.id.tv_brightness);
            assertEquals(labels[i], text(a, R.id.tv_brightness));
            assertEquals(icons[i], topIcon(a, R.id.tv_brightness));
            assertEquals(levels[i], a.getWindow().getAttributes().screenBrightness, 0.001);
        }
    }

    @Test
    public void muteButtonToggles() {
        // Volume 6 before start is the value that unmuting must restore.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
        Player_VideoActivity a = start();
        click(a, R.id.tv_volume_mute);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(R.drawable.ic_player_mute_pressed, topIcon(a, R.id.tv_volume_mute));
        click(a, R.id.tv_volume_mute);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(R.drawable.ic_player_mute_unpressed, topIcon(a, R.id.tv_volume_mute));
    }

    @Test
    public void verticalDragsSetVolumeOnTheRightAndBrightnessOnTheLeft() {
        Player_VideoActivity a = start();
        View g = a.findViewById(R.id.gestureController);
        // x=250 in the 320-wide view is the right side, which sets volume; a drag 50 px up sets
        // the stream volume to 2.
        touch(g, ACTION_DOWN, 250, 300);
        touch(g, ACTION_MOVE, 250, 250);
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("15%", text(a, R.id.tv_seek_volume));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_seek_volume).getVisibility());
        // A move that arrives with no time passed changes nothing; after 100 ms the next move
        // applies and gives 5.
        touch(g, ACTION_MOVE, 250, 240);
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        idle(100);
        touch(g, ACTION_MOVE, 250, 230);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        idle(100);
        // A new down starts a new drag from y=200; 60 px down gives volume 2.
        touch(g, ACTION_DOWN, 250, 200);
        touch(g, ACTION_MOVE, 250, 260);
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("15%", text(a, R.id.tv_screenvb));

        idle(100);
        // x=60 is the left side, which sets brightness: 50 px up gives 0.6 (60%), and 60 px down
        // from a new down point gives 0.5.
        touch(g, ACTION_DOWN, 60, 300);
        touch(g, ACTION_MOVE, 60, 250);
        assertEquals(0.6f, a.getWindow().getAttributes().screenBrightness, 0.001);
        assertEquals("60%", text(a, R.id.tv_seek_brightness));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_seek_brightness).getVisibility());
        idle(100);
        touch(g, ACTION_DOWN, 60, 200);
        touch(g, ACTION_MOVE, 60, 260);
        assertEquals(0.5f, a.getWindow().getAttributes().screenBrightness, 0.001);
    }

    @Test
    public void horizontalDragSeeksBySecondSteps() {
        Player_VideoActivity a = start();
        click(a, R.id.ivbtn_play);
        long t = player(a).getTime();
        SeekBar bar = a.findViewById(R.id.player_overlay_seekbar);
        int p = bar.getProgress();
        // Right after start and a pause, the bar is still under one second.
        assertTrue(p < 1000);
        View g = a.findViewById(R.id.gestureController);
        touch(g, ACTION_DOWN, 160, 200);
        touch(g, ACTION_MOVE, 100, 200);
        // The first move after the down does not change the time.
        assertEquals(t, player(a).getTime());
        idle(25);
        touch(g, ACTION_MOVE, 220, 200);
        // Each accepted move seeks exactly one second in its own direction from the bar's
        // progress, whatever its length. Moves less than 25 ms after the last one are dropped, as
        // at x=230.
        assertEquals(p + 1000, player(a).getTime());
        touch(g, ACTION_MOVE, 230, 200);
        assertEquals(p + 1000, player(a).getTime());
        idle(25);
        touch(g, ACTION_MOVE, 240, 200);
        assertEquals(p + 2000, player(a).getTime());
        idle(25);
        touch(g, ACTION_MOVE, 120, 200);
        assertEquals(p + 1000, player(a).getTime());
        assertEquals(p + 1000, bar.getProgress());
    }

    @Test
    public void controlsHideAfterATapOnlyWhilePlaying() {
        Player_VideoActivity a = start();
        View g = a.findViewById(R.id.gestureController);
        // Controls hide by themselves within 3 s of start while playing.
        idle(3000);
        assertFalse(controlsShown(a));
        touch(g, ACTION_DOWN, 160, 200);
        touch(g, ACTION_UP, 160, 200);
        assertTrue(controlsShown(a));
        // A tap shows the controls for 3000 ms: still shown at 2900 ms, hidden at 3000 ms.
        idle(2900);
        assertTrue(controlsShown(a));
        idle(100);
        assertFalse(controlsShown(a));

        // Pausing shows the controls and keeps them shown, even after a tap and 5 s.
        click(a, R.id.ivbtn_play);
        assertTrue(controlsShown(a));
        touch(g, ACTION_DOWN, 160, 200);
        touch(g, ACTION_UP, 160, 200);
        idle(5000);
        assertTrue(controlsShown(a));
    }

    @Test
    public void audioTrackDialogChoosesATrackAndResumes() {
        Player_VideoActivity a = start();
        // Opening the track dialog pauses playback.
        click(a, R.id.tv_sound_track);
        assertFalse(player(a).isPlaying());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        assertEquals("Disable", list.getAdapter().getItem(0));
        assertEquals("Track 1", list.getAdapter().getItem(1));
        // Item 0 turns audio off; the current track, item 1, is checked.
        assertEquals(1, list.getCheckedItemPosition());
        list.performItemClick(null, 0, 0);
        idle(0);
        // Picking Disable sets track -1, resumes playback and closes the dialog.
        assertEquals(-1, player(a).getAudioTrack());
        assertTrue(player(a).isPlaying());
        assertFalse(dialog.isShowing());

        String silent = paths[0].replace("v0", "silent");
        // The same path registered without an audio track makes the button show a toast and leaves
        // playback running.
        DeviceMedia.knowFacts(silent, 65000, 640, 360, false);
        a = start("media", "1", 0, silent);
        click(a, R.id.tv_sound_track);
        assertEquals("No Audio Track ", ShadowToast.getTextOfLatestToast());
        assertTrue(player(a).isPlaying());
    }

    @Test
    public void equalizerPresetsBandsAndBack() {
        Player_VideoActivity a = start();
        ViewGroup layer = a.findViewById(R.id.rl_screen_lock);
        click(a, R.id.tv_equilizer);
        // Opening the equalizer adds one panel to this layer and loads the normal preset into the
        // player's five bands.
        assertEquals(1, layer.getChildCount());
        int[] normal = {6, 2, 0, 2, 6};
        for (int i = 0; i < 5; i++) {
            assertEquals(normal[i], player(a).getEqualizer().getAmp(i), 0);
        }
        click(a, R.id.tv_eq_rock);
        int[] rock = {10, 6, -2, 6, 10};
        for (int i = 0; i < 5; i++) {
            assertEquals(rock[i], player(a).getEqualizer().getAmp(i), 0);
        }
        int select = a.getResources().getColor(R.color.audiofx_category_select);
        TextView custom = a.findViewById(R.id.tv_eq_custom);
        assertEquals(select, ((TextView) a.findViewById(R.id.tv_eq_rock)).getCurrentTextColor());

        View band = a.findViewById(R.id.seek_eq2);
        // The band bar is laid out 300 px tall, and a touch a quarter of the way down sets band 1
        // to 7.5. Band 0 keeps rock's 10, and the selection moves from Rock to Custom.
        band.layout(0, 0, 40, 300);
        touch(band, ACTION_DOWN, 20, 75);
        assertEquals(7.5f, player(a).getEqualizer().getAmp(1), 0);
        assertEquals(10, player(a).getEqualizer().getAmp(0), 0);
        assertEquals(select, custom.getCurrentTextColor());
        assertTrue(((TextView) a.findViewById(R.id.tv_eq_rock)).getCurrentTextColor() != select);

        // The first back closes only the equalizer panel; the second back finishes the screen.
        a.onBackPressed();
        assertEquals(0, layer.getChildCount());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void sharePausesAndOffersTheFile() {
        Player_VideoActivity a = start();
        click(a, R.id.tv_share);
        assertFalse(player(a).isPlaying());
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(188, started.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        Intent send = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        assertEquals(Uri.parse("file://" + paths[0]), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void audioFocusLossPausesAndGainResumesWhereItWas() {
        Player_VideoActivity a = start();
        // Listener from the focus request the activity made on start, for the music stream.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
        assertEquals(AudioManager.STREAM_MUSIC, shadowOf(audio).getLastAudioFocusRequest().streamType);
        idle(4000);
        long t = player(a).getTime();
        // Losing focus pauses playback and saves the current time under "seekprogrss" in the
        // shared preferences.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(player(a).isPlaying());
        assertEquals(t, ApplicationLoader.sharedPreferences.getLong("seekprogrss", -1));
        idle(2000);
        // Gaining focus resumes at the saved time; the 2 s that passed while paused do not move
        // it, and the bar matches.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        idle(0);
        assertTrue(player(a).isPlaying());
        assertEquals(t, player(a).getTime());
        assertEquals(t, ((SeekBar) a.findViewById(R.id.player_overlay_seekbar)).getProgress());

        // When the user paused first, a transient loss followed by a gain leaves playback paused.
        click(a, R.id.ivbtn_play);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        idle(0);
        assertFalse(player(a).isPlaying());
    }

    @Test
    public void leavingAndReturningResumesAtTheSavedPosition() {
        Player_VideoActivity a = start();
        idle(7000);
        long t = player(a).getTime();
        MediaPlayer before = player(a);
        // onPause saves the time under "seekprogrss" and stops playback.
        ctl.pause();
        assertEquals(t, ApplicationLoader.sharedPreferences.getLong("seekprogrss", -1));
        assertFalse(player(a).isPlaying());
        idle(1000);
        // On resume a new MediaPlayer plays from the saved 7 s; calling play() on the old instance
        // does not start it.
        ctl.resume();
        idle(0);
        assertTrue(player(a).isPlaying());
        assertEquals(t, player(a).getTime());
        assertEquals("00 : 07", text(a, R.id.tv_seek_left));
        before.play();
        assertFalse(before.isPlaying());

        idle(3000);
        // A pause by the user before leaving still brings back the same time after resume.
        click(a, R.id.ivbtn_play);
        t = player(a).getTime();
        ctl.pause();
        ctl.resume();
        idle(0);
        assertEquals(t, player(a).getTime());
    }

    @Test
    public void endOfMediaClosesTheScreen() {
        Player_VideoActivity a = start();
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
        // For the 65 s file the screen is still open at 64 s and finishing by 65.1 s; the ended
        // player cannot be restarted.
        idle(64000);
        assertFalse(a.isFinishing());
        idle(1100);
        assertTrue(a.isFinishing());
        MediaPlayer ended = player(a);
        ended.play();
        assertFalse(ended.isPlaying());

        // Full teardown removes the seek ticker's runnable from its handler and abandons audio
        // focus with the same listener.
        ctl.pause().stop().destroy();
        Handler ticker = ReflectionHelpers.getField(a, "handler");
        assertFalse(ticker.hasCallbacks((Runnable) ReflectionHelpers.getField(a, "seekRunnable")));
        assertEquals(focus, shadowOf(audio).getLastAbandonedAudioFocusListener());
    }
}
