// Stand-in for LibVLC's Media: reads the media's length, video size and audio presence with
// android.media.MediaMetadataRetriever; decodes nothing.
package org.videolan.libvlc;

import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.util.HashMap;

/**
 * A media to play, given as a file path or a Uri. Its facts are read once, on construction;
 * when they cannot be read the length is 0 (unknown), there is no video size and no audio.
 */
public class Media {

    final long length;
    final int width;
    final int height;
    final boolean hasAudio;

    /** A media at an absolute file path. */
    public Media(LibVLC libVLC, String path) {
        this(path, null);
    }

    /** A media at a Uri, such as a stream URL. */
    public Media(LibVLC libVLC, Uri uri) {
        this((String) null, uri);
    }

    private Media(String path, Uri uri) {
        long len = 0;
        int w = 0;
        int h = 0;
        boolean audio = false;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (uri != null) {
                retriever.setDataSource(uri.toString(), new HashMap<String, String>());
            } else {
                retriever.setDataSource(path);
            }
            len = number(retriever, MediaMetadataRetriever.METADATA_KEY_DURATION);
            w = (int) number(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            h = (int) number(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            audio = "yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO));
        } catch (Exception e) {
            len = w = h = 0;
            audio = false;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // nothing more to free
            }
        }
        length = Math.max(0, len);
        width = w;
        height = h;
        hasAudio = audio;
    }

    /** A numeric fact, or 0 when it is missing or not a number. */
    private static long number(MediaMetadataRetriever retriever, int key) {
        String value = retriever.extractMetadata(key);
        if (value == null) {
            return 0;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
