package com.video.x.player;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.video.x.player.helper.MediaGalleryController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    File camera, movies;

    @Before
    public void media() throws Exception {
        DeviceMedia.install();
        File root = Environment.getExternalStorageDirectory();
        camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        movies = new File(root, "Movies");
        DeviceMedia.addVideo(DeviceMedia.makeFile(new File(movies, "beach.mp4"), 2048), 3000, 65000, 640, 360);
        DeviceMedia.addVideo(DeviceMedia.makeFile(new File(camera, "cat.mp4"), 4096), 2000, 5000, 1920, 1080);
        DeviceMedia.addVideo(DeviceMedia.makeFile(new File(movies, "alps.mkv"), 1024), 1000, 3725000, 1280, 720);
    }

    Player_MainActivity start() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        final Player_MainActivity activity = Robolectric.buildActivity(Player_MainActivity.class).setup().get();
        DeviceMedia.waitFor(new DeviceMedia.Condition() {
            public boolean done() {
                return activity.spinnerVideo.getVisibility() == View.VISIBLE;
            }
        });
        return activity;
    }

    static String rowTitle(RecyclerView list, int i) {
        return ((TextView) list.getChildAt(i).findViewById(R.id.tv_video_title)).getText().toString();
    }

    @Test
    public void listsTheDevicesVideosByAlbum() throws Exception {
        Player_MainActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 320, 2000);
        assertEquals(3, list.getChildCount());
        assertEquals("beach.mp4", rowTitle(list, 0));
        Spinner spinner = activity.findViewById(R.id.spinner_video);
        assertEquals("All Videos", spinner.getAdapter().getItem(0));
        assertEquals("Camera", spinner.getAdapter().getItem(1));
        assertEquals("Movies", spinner.getAdapter().getItem(2));
    }
}
