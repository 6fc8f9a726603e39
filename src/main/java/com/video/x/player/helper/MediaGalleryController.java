/*
 * Loads device videos on low-priority background threads and hands results to a NotificationCenter
 * through ApplicationLoader.applicationHandler. loadGalleryPhotosAlbums reads favourite ids from
 * AssetsDataBaseHelper, queries MediaStore for videos newest first, and builds an "All Videos"
 * album plus one album per bucket. It then swaps the results into the static favList and
 * videoAlbumsSorted before calling the listener. loadFolderVideo walks external storage under a
 * class-wide lock, grouping files with known video extensions into mapFolder and folderList, then
 * calls the listener with videoAlbumsSorted. The static lists are shared by every caller and are
 * cleared and refilled on each load.
 */
package com.video.x.player.helper;

import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.video.x.player.dbhelper.AssetsDataBaseHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MediaGalleryController {

    /**
     * Columns read by loadGalleryPhotosAlbums; each index is looked up by name on the cursor, so
     * the order here does not matter.
     */
    private static final String[] projectionVideo = {
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.BUCKET_ID,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DATE_TAKEN,
            MediaStore.Video.VideoColumns.SIZE,
            MediaStore.Video.VideoColumns.DISPLAY_NAME,
            MediaStore.Video.VideoColumns.DURATION,
            MediaStore.Video.VideoColumns.WIDTH,
            MediaStore.Video.VideoColumns.HEIGHT
    };

    /**
     * favList and videoAlbumsSorted are refilled in place on the UI thread when a load ends. The
     * same videoAlbumsSorted object is handed to listeners.
     */
    public static ArrayList<Integer> favList = new ArrayList<>();

    public static ArrayList<PhotoEntry> favPhotoSorted = new ArrayList<>();

    public static ArrayList<AlbumEntry> videoAlbumsSorted = new ArrayList<>();

    /**
     * A bucket of videos: photos keeps the cursor's order, newest first, while photosByIds maps
     * each imageId to its entry for lookup.
     */
    public static class AlbumEntry {
        public int bucketId;
        public String bucketName;
        public PhotoEntry coverPhoto;
        public ArrayList<PhotoEntry> photos = new ArrayList<>();
        public HashMap<Integer, PhotoEntry> photosByIds = new HashMap<>();
        public boolean isVideo;

        public AlbumEntry(int bucketId, String bucketName, PhotoEntry coverPhoto, boolean isVideo) {
            this.bucketId = bucketId;
            this.bucketName = bucketName;
            this.coverPhoto = coverPhoto;
            this.isVideo = isVideo;
        }

        /**
         * Adds to both collections; a repeated imageId appears twice in photos but only once in
         * photosByIds, holding the later entry.
         */
        public void addPhoto(PhotoEntry photoEntry) {
            photos.add(photoEntry);
            photosByIds.put(photoEntry.imageId, photoEntry);
        }
    }

    /**
     * One video row: thumbPath holds the content URI built from its _ID, and size is the SIZE
     * column read as a string. The loader passes 0 for orientation and true for isVideo.
     */
    public static class PhotoEntry {
        public int bucketId;
        public int imageId;
        public long dateTaken;
        public long duration;
        public String path, size, displayName, thumbPath;
        public int width, height;
        public int orientation;
        public String imagePath;
        public boolean isVideo;
        public CharSequence caption;
        public boolean isFav;

        public PhotoEntry(int bucketId, int imageId, long dateTaken, String path, int orientation, boolean isVideo, String size, String thumbpath, String displayName, long duration, boolean isfav, int width, int height) {
            this.bucketId = bucketId;
            this.imageId = imageId;
            this.dateTaken = dateTaken;
            this.path = path;
            this.orientation = orientation;
            this.isVideo = isVideo;

            this.size = size;
            this.thumbPath = thumbpath;
            this.displayName = displayName;
            this.duration = duration;

            this.isFav = isfav;
            this.width = width;
            this.height = height;
        }
    }

    public static void loadGalleryPhotosAlbums(final NotificationCenter listener) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Keyed by bucketId, so each bucket gets one album however many rows it has.
                HashMap<Integer, AlbumEntry> albums = new HashMap<>();
                Cursor cursor = null;

                // Path prefix for the camera folder. The first bucket whose first video lies under
                // it is placed right after All Videos.
                String cameraFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Camera/";

                Integer cameraAlbumId = null;

                // The albums and favourite ids are built here and handed over on the UI thread,
                // so the lists it reads never change under it.
                final ArrayList<AlbumEntry> sorted = new ArrayList<>();
                final ArrayList<Integer> favs = new ArrayList<>();

                AssetsDataBaseHelper assetsDataBaseHelper;
                Cursor cr = null;
                try {
                    // An IOException here skips the rest of this step, so favs may be empty and no
                    // video is flagged as a favourite.
                    assetsDataBaseHelper = new AssetsDataBaseHelper(ApplicationLoader.applicationContext);

                    cr = assetsDataBaseHelper.getFavData();
                    // favList is rebuilt from the database's rows, so an id removed there is gone
                    // here too.
                    if (cr != null && cr.moveToFirst()) {
                        do {
                            favs.add(cr.getInt(0));
                        } while (cr.moveToNext());
                    }
                    if (cr != null) {
                        cr.close();
                    }
                    assetsDataBaseHelper.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                try {
                    albums.clear();
                    AlbumEntry allVideoAlbum = null;

                    // Video load query
                    cursor = MediaStore.Images.Media.query(ApplicationLoader.applicationContext.getContentResolver(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projectionVideo, null, null, MediaStore.Video.Media.DATE_TAKEN + " DESC");
                    if (cursor != null) {

                        int imageIdColumn = cursor.getColumnIndex(MediaStore.Video.Media._ID);
                        int bucketIdColumn = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);
                        int bucketNameColumn = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
                        int dataColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                        int dateColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN);
                        int sizeColumn = cursor.getColumnIndex(MediaStore.Video.VideoColumns.SIZE);
                        int fileNameColumn = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DISPLAY_NAME);
                        int durationColumn = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION);
                        int widthColumn = cursor.getColumnIndex(MediaStore.Video.VideoColumns.WIDTH);
                        int heightColumn = cursor.getColumnIndex(MediaStore.Video.VideoColumns.HEIGHT);

                        Uri baseUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;// For video load

                        while (cursor.moveToNext()) {
                            int imageId = cursor.getInt(imageIdColumn);
                            int bucketId = cursor.getInt(bucketIdColumn);
                            String bucketName = cursor.getString(bucketNameColumn);
                            String path = cursor.getString(dataColumn);
                            long dateTaken = cursor.getLong(dateColumn);
                            long duration = cursor.getLong(durationColumn);
                            String size = cursor.getString(sizeColumn);
                            String displayName = cursor.getString(fileNameColumn);
                            int width = cursor.getInt(widthColumn);
                            int height = cursor.getInt(heightColumn);

                            // Rows without a file path are dropped and appear in no album.
                            if (path == null || path.length() == 0) {
                                continue;
                            }

                            // Builds the content URI for this row: with _ID 42, it is the base
                            // video URI followed by /42.
                            Uri uri = Uri.withAppendedPath(baseUri, getLong(cursor));

                            boolean isfav = false;
                            // favs is a list, so each row does a linear search over the favourite
                            // ids.
                            if (favs.contains(imageId)) {
                                isfav = true;
                            }

                            PhotoEntry photoEntry = new PhotoEntry(bucketId, imageId, dateTaken, path, 0, true, size, uri + "", displayName, duration, isfav, width, height);

                            // Created on the first kept row and inserted at index 0; every later
                            // video is added to it as well as to its bucket album.
                            if (allVideoAlbum == null) {
                                allVideoAlbum = new AlbumEntry(0, "All Videos", photoEntry, true);
                                sorted.add(0, allVideoAlbum);
                            }

                            if (allVideoAlbum != null) {
                                allVideoAlbum.addPhoto(photoEntry);
                            }

                            AlbumEntry albumEntry = albums.get(bucketId);
                            if (albumEntry == null) {
                                albumEntry = new AlbumEntry(bucketId, bucketName, photoEntry, true);
                                albums.put(bucketId, albumEntry);

                                // All Videos already sits at index 0 by now, so index 1 is valid.
                                // Only the first Camera bucket goes there; other buckets are
                                // appended in order of their newest video.
                                if (cameraAlbumId == null && cameraFolder != null && path != null && path.startsWith(cameraFolder)) {
                                    sorted.add(1, albumEntry);
                                    cameraAlbumId = bucketId;
                                } else {
                                    sorted.add(albumEntry);
                                }
                            }

                            albumEntry.addPhoto(photoEntry);
                        }
                    }
                } catch (Throwable e) {
                    // Any failure during the query ends the loop, and the albums built so far are
                    // still delivered below.
                    Log.e("tmessages", "" + e);
                } finally {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Exception e) {

                        }
                    }
                }

                // The shared lists are replaced only on the handler's thread, and the listener
                // receives the shared videoAlbumsSorted, not the local list.
                AndroidUtilites.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        favList.clear();
                        favList.addAll(favs);
                        videoAlbumsSorted.clear();
                        videoAlbumsSorted.addAll(sorted);
                        if (listener != null) {
                            listener.didMediaLoaded(videoAlbumsSorted);
                        }
                    }
                });
            }

        });
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }

    /**
     * Reads _ID again by name and returns it as a decimal string for URI building.
     */
    private static String getLong(Cursor rCursor) {
        int idx = rCursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns._ID);
        return "" + rCursor.getLong(idx);
    }

    /**************** Folder wise video ********************/
    public static class FolderData {
        /**
         * One video file: its file name and the absolute path of the folder that holds it.
         */
        public String videoname;
        public String filepath;

        public FolderData(String videoname, String filepath) {
            this.videoname = videoname;
            this.filepath = filepath;
        }
    }

    /**
     * Keyed by folder name, not full path, so two folders with the same name share one list;
     * folderList holds those keys in discovery order.
     */
    public static Map<String, ArrayList<FolderData>> mapFolder = new HashMap<>();

    public static ArrayList<String> folderList = new ArrayList<>();

    public static void loadFolderVideo(final NotificationCenter listener) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // One scan at a time: a scan started while another runs waits for it, then
                // rebuilds the lists.
                synchronized (MediaGalleryController.class) {
                    try {
                        mapFolder.clear();
                        folderList.clear();

                        // Rebuilt on each scan. scanVideoFolders needs this list set, so calling
                        // it directly before the first loadFolderVideo throws
                        // NullPointerException.
                        videoExtensionList = new ArrayList<>();
                        videoExtensionList.add("mp4");
                        videoExtensionList.add("3gp");
                        videoExtensionList.add("mov");
                        videoExtensionList.add("mpg");
                        videoExtensionList.add("mkv");
                        videoExtensionList.add("avi");
                        videoExtensionList.add("flv");
                        videoExtensionList.add("mpeg");
                        videoExtensionList.add("vob");
                        videoExtensionList.add("ogg");
                        videoExtensionList.add("wmv");
                        videoExtensionList.add("webm");

                        // The walk starts at the external storage root and visits every readable
                        // subdirectory.
                        String path = Environment.getExternalStorageDirectory().getPath();

                        File f = new File(path);
                        scanVideoFolders(f);

                    } catch (Throwable e) {

                    }
                }

                // Runs outside the lock. The listener is passed videoAlbumsSorted, while the
                // folder results exist only in mapFolder and folderList.
                AndroidUtilites.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.didMediaLoaded(videoAlbumsSorted);
                        }
                    }
                });
            }

        });
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }

    private static void deleteThemeFile() {
    }

    static ArrayList<String> videoExtensionList;

    // Walks the directory tree and collects video files grouped by folder name
    public static boolean scanVideoFolders(File dir) {
        // Recurses into every child; a plain file is not a directory and returns true at once.
        // Inside any folder named Android, the data and obb children are not visited.
        if (dir.isDirectory()) {
            // list() returns null for an unreadable directory, which is skipped.
            String[] children = dir.list();
            if (children == null) {
                return true;
            }
            for (int i = 0; i < children.length; i++) {
                if (dir.getName().equals("Android")) {
                    if (children[i].equals("data") || children[i].equals("obb")) {
                        continue;
                    }
                }

                String extension = MediaGalleryController.getFileExt(children[i]);
                // Extensions are compared in lower case, so clip.MP4 matches mp4; a name with no
                // dot gives null and is ignored.
                if (extension != null && videoExtensionList.contains(extension.toLowerCase())) {
                    // The first video in a folder creates its key and adds the name to folderList;
                    // later ones append to the existing list.
                    if (!mapFolder.containsKey(dir.getName())) {
                        mapFolder.put(dir.getName(), new ArrayList<FolderData>());
                        folderList.add(dir.getName());
                        mapFolder.get(dir.getName()).add(new FolderData(children[i], dir.getAbsolutePath()));
                    } else {
                        mapFolder.get(dir.getName()).add(new FolderData(children[i], dir.getAbsolutePath()));
                    }
                }

                boolean success = scanVideoFolders(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Returns the text after the last dot: movie.final.mkv gives mkv, "name." gives an empty
     * string, and a name with no dot gives null.
     */
    public static String getFileExt(String fileName) {
        if (fileName.contains(".")) {
            return fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
        } else {
            return null;
        }
    }
}
