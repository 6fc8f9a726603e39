/*
 * Starts the app's launcher activity under Robolectric with videos on emulated storage, then
 * prints and saves what the main screen shows. The videos are either copied from the -Dvideos
 * folder by copyVideos or generated by madeVideo, and both paths register them with DeviceMedia
 * before launch. Once storage permission is granted, DeviceMedia.waitFor waits for the album
 * spinner to become visible. Each list row is then scrolled into view to read its texts, and the
 * decor view is drawn into a bitmap that is saved as a PNG.
 */
package com.video.x.player;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command, not a test: runs the app under Robolectric as a phone would,
 * doing only the device's part. It puts the video files of the folder named by -Dvideos (or
 * three small files it makes) on the emulated external storage and into the media store,
 * launches the manifest's launcher activity, answers the storage prompt with allow, prints what
 * the main screen shows and saves it as target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        DeviceMedia.install();
        File storage = Environment.getExternalStorageDirectory();
        // An empty default means the property is unset, and the three generated files are used
        // instead.
        String videos = System.getProperty("videos", "");
        if (videos.length() > 0) {
            File folder = new File(videos).getAbsoluteFile();
            // The copy keeps the source folder's name as a top-level folder on storage.
            copyVideos(folder, new File(storage, folder.getName()));
        } else {
            // Files the device made itself, so it knows their facts.
            madeVideo(new File(storage, "Movies/Holiday/beach.mp4"), 2048, 65000, 640, 360);
            // Arguments are size in bytes, duration in ms, width and height.
            madeVideo(new File(storage, "Movies/Holiday/sunset.mp4"), 4096, 125000, 1280, 720);
            madeVideo(new File(storage, "Clips/cat.3gp"), 1024, 8000, 320, 240);
        }

        // The launcher activity is resolved from the manifest rather than named in code.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();

        // The storage prompt, answered with allow.
        if (shadowOf(activity).getLastRequestedPermission() != null) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
            activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        }
        final Spinner spinner = activity.findViewById(R.id.spinner_video);
        // Waits until the album spinner is visible, the point at which the screen has something to
        // print.
        DeviceMedia.waitFor(new DeviceMedia.Condition() {
            public boolean done() {
                return spinner.getVisibility() == View.VISIBLE;
            }
        });

        System.out.println("Albums:");
        for (int i = 0; i < spinner.getCount(); i++) {
            System.out.println("  " + spinner.getItemAtPosition(i));
        }
        System.out.println("Rows of \"" + spinner.getSelectedItem() + "\":");
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // RecyclerView only binds rows near the visible area, so each position is scrolled to
            // and the looper idled before findViewByPosition; an unbound row would come back null.
            list.scrollToPosition(i);
            shadowOf(activity.getMainLooper()).idle();
            View row = list.getLayoutManager().findViewByPosition(i);
            System.out.println("  " + text(row, R.id.tv_video_title) + " | " + text(row, R.id.tv_video_size)
                    + " | " + text(row, R.id.tv_video_duration));
        }

        // The list is scrolled back to the top so the saved image shows the start of the list.
        list.scrollToPosition(0);
        shadowOf(activity.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        // The NATIVE graphics mode set on the class lets the decor draw real pixels into this
        // bitmap.
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        File png = new File("target/main-screen.png").getAbsoluteFile();
        FileOutputStream out = new FileOutputStream(png);
        screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screen saved: " + png);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Copies the folder's video files, sub-folders kept; the device knows no facts of them.
     */
    static void copyVideos(File from, File to) throws Exception {
        // listFiles() returns null when the path is not a readable folder, which is reported as an
        // error.
        File[] children = from.listFiles();
        if (children == null) {
            throw new IllegalArgumentException("not a folder: " + from);
        }
        for (File child : children) {
            if (child.isDirectory()) {
                copyVideos(child, new File(to, child.getName()));
            } else if (child.getName().toLowerCase().matches(".*\\.(mp4|3gp|mov|mpg|mpeg|mkv|avi|flv|vob|ogg|wmv|webm|m4v|ts)")) {
                File copy = new File(to, child.getName());
                // The target folder is made only when a video is copied, so folders with no videos
                // are not created.
                to.mkdirs();
                // Files.copy without options throws if the target already exists.
                Files.copy(child.toPath(), copy.toPath());
                // Zero duration and zero size, because nothing is known about a copied file.
                DeviceMedia.addVideo(copy, child.lastModified(), 0, 0, 0);
            }
        }
    }

    /**
     * Writes a file of the given byte size, adds it with its duration and frame size, and
     * registers the same facts with an audio track for playback.
     */
    static void madeVideo(File file, int size, long duration, int width, int height) throws Exception {
        DeviceMedia.makeFile(file, size);
        DeviceMedia.addVideo(file, file.lastModified(), duration, width, height);
        DeviceMedia.knowFacts(file.getAbsolutePath(), duration, width, height, true);
    }
}
