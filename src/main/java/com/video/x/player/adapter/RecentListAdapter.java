/*
 * Shows a list of video entries in a RecyclerView, one row per PhotoEntry, with a rounded Glide
 * thumbnail plus title, size, resolution and duration text. addAll replaces the list and refreshes
 * the view; onCreateViewHolder inflates and wires each row once, and bindListFeedItem fills it for
 * a position. A tap on a row or its thumbnail stores the entry's imageId through
 * AssetsDataBaseHelper, then opens Player_VideoActivity with the entry's path and position.
 */
package com.video.x.player.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.video.x.player.Player_VideoActivity;
import com.video.x.player.R;
import com.video.x.player.dbhelper.AssetsDataBaseHelper;
import com.video.x.player.helper.AndroidUtilites;
import com.video.x.player.helper.ApplicationLoader;
import com.video.x.player.helper.MediaGalleryController;
import com.video.x.player.helper.RoundedCornersTransformation;
import com.video.x.player.view.CustomTextView;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The adapter is the single click listener for every row and thumbnail it creates, so onClick
 * tells them apart by view id.
 */
public class RecentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private static final Interpolator INTERPOLATOR = new DecelerateInterpolator();
    private boolean lockedAnimations = false;
    Context acontext;
    private int lastAnimatedItem = 0;
    int itemCount = 0;

    /**
     * ArrayList.addAll copies the element references into this list, so later changes to the
     * caller's list do not reach the adapter.
     */
    private ArrayList<MediaGalleryController.PhotoEntry> videoList = new ArrayList<>();

    public RecentListAdapter(Context context) {
        acontext = context;
    }

    /**
     * Clearing first makes each call replace rather than append; an empty argument empties the
     * list on screen.
     */
    public void addAll(ArrayList<MediaGalleryController.PhotoEntry> data) {
        videoList.clear();
        videoList.addAll(data);
        itemCount = videoList.size();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever creates CellFeedViewHolder
        // instances.
        RecentListAdapter.CellFeedViewHolder cellFeedViewHolder = (RecentListAdapter.CellFeedViewHolder) viewHolder;
        bindListFeedItem(position, cellFeedViewHolder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = R.layout.player_row_video_list1;
        // attachToRoot is false so the row takes its layout params from the parent while
        // RecyclerView attaches it itself.
        View view = LayoutInflater.from(ApplicationLoader.applicationContext).inflate(layout,
                parent, false);

        CellFeedViewHolder cellFeedViewHolder = new CellFeedViewHolder(view);

        cellFeedViewHolder.llListRow = (LinearLayout) view.findViewById(R.id.ll_list_row);
        // Set once per created view; which entry was tapped is found at click time through the tag
        // set in bindListFeedItem.
        cellFeedViewHolder.llListRow.setOnClickListener(this);// row click listener

        cellFeedViewHolder.ivPhoto = (ImageView) view.findViewById(R.id.ivPhoto);//row thumbnail

        cellFeedViewHolder.tvDisplayName = (CustomTextView) view.findViewById(R.id.tv_video_title);// video title

        cellFeedViewHolder.tvSize = (CustomTextView) view.findViewById(R.id.tv_video_size);// video size
        cellFeedViewHolder.tvDimension = (CustomTextView) view.findViewById(R.id.tv_video_dimension);// video dimension
        cellFeedViewHolder.tvDuration = (CustomTextView) view.findViewById(R.id.tv_video_duration);//video duration

        // This list hides the more and favourite buttons of the shared row layout.
        view.findViewById(R.id.ivbtn_more).setVisibility(View.GONE);
        view.findViewById(R.id.ivbtn_fav).setVisibility(View.GONE);

        cellFeedViewHolder.ivPhoto.setOnClickListener(this);
        return cellFeedViewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    private void bindListFeedItem(int position, RecentListAdapter.CellFeedViewHolder holder) {

        // Loads thumbPath as a URI, resized to 180 by 72 dp with rounded corners, a transparent
        // placeholder, no fade-in, and a one-tenth size thumbnail shown first.
        Glide.with(acontext)
                .load(Uri.parse(videoList.get(position).thumbPath))
                .override(AndroidUtilites.dp(180), AndroidUtilites.dp(72))
                .bitmapTransform(new RoundedCornersTransformation(acontext, 16, 1))
                .placeholder(R.color.trans)
                .dontAnimate()
                .thumbnail(0.1f)
                .into(holder.ivPhoto);

        holder.tvDisplayName.setText("" + videoList.get(position).displayName);
        // size is held as text and must be a decimal number, or parseLong throws
        // NumberFormatException and binding fails.
        holder.tvSize.setText("" + BytesToHumanReadable(Long.parseLong(videoList.get(position).size)));
        holder.tvDimension.setText("Resolution: " + videoList.get(position).width + "X" + videoList.get(position).height);
        // The cast applies before the division, so the millisecond duration is cut to whole
        // seconds: 125000 gives 125, shown as "02 : 05".
        holder.tvDuration.setText("" + getDurationString((int) videoList.get(position).duration / 1000));

        // The tag lets onClick get back to this holder and its current position from the tapped
        // row.
        holder.llListRow.setTag(holder);

        if (lastAnimatedItem < position) lastAnimatedItem = position;

    }

    @Override
    public void onClick(View view) {

        int id = view.getId();

        switch (id) {
            case R.id.ivPhoto:
                // The thumbnail plays the video as a tap on its row does.
                ((View) view.getParent()).performClick();
                break;
            case R.id.ll_list_row:
                RecentListAdapter.CellFeedViewHolder holder = (RecentListAdapter.CellFeedViewHolder) view.getTag();
                // The entry is recorded before the player starts, using the holder's current
                // position.
                setRecent(videoList.get(holder.getPosition()).imageId);


                Intent startActivityIntent = new Intent(acontext, Player_VideoActivity.class);
                startActivityIntent.putExtra("type", "recent");
                startActivityIntent.putExtra("keyname", "-1");
                startActivityIntent.putExtra("position", holder.getPosition());
                startActivityIntent.putExtra("filepath", "" + videoList.get(holder.getPosition()).path);
                acontext.startActivity(startActivityIntent);
                break;
        }
    }

    public static class CellFeedViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llListRow;
        ImageView ivPhoto;
        CustomTextView tvDisplayName, tvSize, tvDimension, tvDuration;

        public CellFeedViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * A new helper is made on each call; an IOException is printed and ignored, so the click still
     * goes on to open the player.
     */
    private void setRecent(int videoid) {
        try {
            AssetsDataBaseHelper myDbHelper = new AssetsDataBaseHelper(ApplicationLoader.applicationContext);
            myDbHelper.addRecentData(videoid);
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    /**
     * Each unit uses integer division and truncates: 1572864 bytes gives "1 MB", 1023 gives "1023
     * bytes", and zero or a negative count gives "0 bytes".
     */
    public String BytesToHumanReadable(long bytes) {
        if (bytes >= 1024 * 1024 * 1024) {
            return bytes / (1024 * 1024 * 1024) + " GB";
        } else if (bytes >= 1024 * 1024) {
            return bytes / (1024 * 1024) + " MB";
        } else if (bytes >= 1024) {
            return bytes / 1024 + " KB";
        } else if (bytes >= 1) {
            return bytes + " bytes";
        }
        return "0 bytes";
    }

    /**
     * 3725 seconds splits into 1 hour, 2 minutes and 5 seconds, giving "01 : 02 : 05"; with zero
     * hours the hour part is dropped, so 125 gives "02 : 05".
     */
    public String getDurationString(int seconds) {
        int Hours = seconds / 3600;
        int Mins = seconds % 3600 / 60;
        int Secs = seconds % 3600 % 60;
        if (twoDigitString(Hours).equals("00")) {
            return twoDigitString(Mins) + " : " + twoDigitString(Secs);
        } else {
            return twoDigitString(Hours) + " : " + twoDigitString(Mins) + " : " + twoDigitString(Secs);
        }
    }

    /**
     * Pads 0 to 9 with a leading zero; 10 and above are returned as they are, so 100 hours show as
     * "100".
     */
    private String twoDigitString(int number) {
        if (number == 0) {
            return "00";
        }
        if (number / 10 == 0) {
            return "0" + number;
        }
        return String.valueOf(number);
    }
}
