package com.video.x.player.adapter;

import android.content.Context;
import android.view.View;

import com.video.x.player.Player_MainActivity;
import com.video.x.player.R;
import com.video.x.player.helper.MediaGalleryController;

import java.util.Collections;
import java.util.Comparator;

/**
 * The main screen's list of an album's videos. It binds, shows the row menu and deletes, renames
 * and shares as FavListAdapter does; a row click plays through Player_MainActivity and the heart
 * toggles the favourite instead of removing the row.
 */
public class VideoListAdapter extends FavListAdapter {

    /**
     * 0 is a grid cell and 1 a one-row list entry, as Player_MainActivity's viewtype.
     */
    int viewType = 1;

    public VideoListAdapter(Context aContext) {
        super(aContext);
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    @Override
    int getRowLayout(int viewType) {
        return viewType == 0 ? R.layout.player_row_video_grid : R.layout.player_row_video_list1;
    }

    /**
     * Orders the shown list by "filename", "date", "duration" or "size", and the shared album it
     * shows the same way, since the player's previous and next read that album.
     */
    public void sortMedia(final String catalog, final boolean descending, int album) {
        Comparator<MediaGalleryController.PhotoEntry> comparator = new Comparator<MediaGalleryController.PhotoEntry>() {
            @Override
            public int compare(MediaGalleryController.PhotoEntry a, MediaGalleryController.PhotoEntry b) {
                int result;
                if (catalog.equals("filename")) {
                    result = ("" + a.displayName).compareToIgnoreCase("" + b.displayName);
                } else if (catalog.equals("date")) {
                    result = Long.compare(a.dateTaken, b.dateTaken);
                } else if (catalog.equals("duration")) {
                    result = Long.compare(a.duration, b.duration);
                } else {
                    result = Long.compare(Long.parseLong(a.size), Long.parseLong(b.size));
                }
                return descending ? -result : result;
            }
        };
        if (album < MediaGalleryController.videoAlbumsSorted.size()) {
            Collections.sort(MediaGalleryController.videoAlbumsSorted.get(album).photos, comparator);
        }
        Collections.sort(videoList, comparator);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_list_row) {
            CellFeedViewHolder holder = (CellFeedViewHolder) view.getTag();
            MediaGalleryController.PhotoEntry photoEntry = videoList.get(holder.getPosition());
            setRecent(photoEntry.imageId);
            ((Player_MainActivity) acontext).playVideo(photoEntry.path, holder.getPosition());
        } else if (view.getId() == R.id.ivbtn_fav) {
            CellFeedViewHolder holder = (CellFeedViewHolder) view.getTag();
            MediaGalleryController.PhotoEntry photoEntry = videoList.get(holder.getPosition());
            setFavourite(!photoEntry.isFav, photoEntry.imageId);
            notifyItemChanged(holder.getPosition());
        } else {
            super.onClick(view);
        }
    }

    @Override
    void shareVideo(String path) {
        ((Player_MainActivity) acontext).shareIntent(path);
    }
}
