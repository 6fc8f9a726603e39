/*
 * Callback that receives the video album list when a MediaGalleryController load finishes.
 */
package com.video.x.player.helper;

import java.util.ArrayList;

public interface NotificationCenter {
	void didMediaLoaded(ArrayList<MediaGalleryController.AlbumEntry> videoalbumlist);
}
