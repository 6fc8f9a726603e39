/*
 * Shows the favourite videos as a RecyclerView list and handles every action on a row: playing,
 * unfavouriting, deleting, renaming and sharing. addAll replaces videoList, which is the source
 * for binding and for every click handler. Each bound view carries its CellFeedViewHolder as a
 * tag, so onClick can read that holder's current position. Actions edit videoList and then call
 * notifyDataSetChanged, and several also write to the static lists in MediaGalleryController, the
 * MediaStore content provider or the AssetsDataBaseHelper database. Dialog actions use the
 * position captured when the popup item was chosen.
 */
package com.video.x.player.adapter;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.video.x.player.Player_VideoActivity;
import com.video.x.player.R;
import com.video.x.player.dbhelper.AssetsDataBaseHelper;
import com.video.x.player.helper.AndroidUtilites;
import com.video.x.player.helper.ApplicationLoader;
import com.video.x.player.helper.MediaGalleryController;
import com.video.x.player.helper.RoundedCornersTransformation;
import com.video.x.player.view.CustomTextView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * The adapter is the View.OnClickListener for the row, the more button and the favourite button of
 * every holder, and onClick tells them apart by view id.
 */
public class FavListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private static final Interpolator INTERPOLATOR = new DecelerateInterpolator();
    Context acontext;
    int itemCount = 0;
    /**
     * Entries currently listed; addAll replaces the contents, and delete, rename and unfavourite
     * edit them in place, so positions shift after a removal.
     */
    ArrayList<MediaGalleryController.PhotoEntry> videoList = new ArrayList<>();

    public FavListAdapter(Context aContext) {
        acontext = aContext;
    }

    /**
     * Clears before copying, so a second call replaces the rows rather than appending; the
     * caller's list object itself is not kept.
     */
    public void addAll(ArrayList<MediaGalleryController.PhotoEntry> data) {
        videoList.clear();
        videoList.addAll(data);
        itemCount = videoList.size();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Uses the live list size, so removals made in onClick and in the delete dialog count at
        // once.
        return videoList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final CellFeedViewHolder cellFeedViewHolder = (CellFeedViewHolder) holder;
        bindListFeedItem(position, cellFeedViewHolder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // The adapter registers itself as click listener on the row, more and favourite views
        // here, while bindListFeedItem later sets the tags that onClick needs.
        view = LayoutInflater.from(ApplicationLoader.applicationContext).inflate(getRowLayout(viewType), parent, false);
        CellFeedViewHolder cellFeedViewHolder = new CellFeedViewHolder(view);
        cellFeedViewHolder.llListRow = (LinearLayout) view.findViewById(R.id.ll_list_row);
        cellFeedViewHolder.llListRow.setOnClickListener(this);
        cellFeedViewHolder.ivPhoto = (ImageView) view.findViewById(R.id.ivPhoto);
        cellFeedViewHolder.tvDisplayName = (CustomTextView) view.findViewById(R.id.tv_video_title);  //file name
        cellFeedViewHolder.tvSize = (CustomTextView) view.findViewById(R.id.tv_video_size);
        cellFeedViewHolder.tvDimension = (CustomTextView) view.findViewById(R.id.tv_video_dimension);
        cellFeedViewHolder.tvDuration = (CustomTextView) view.findViewById(R.id.tv_video_duration);
        cellFeedViewHolder.ivbtnMore = (ImageButton) view.findViewById(R.id.ivbtn_more);
        cellFeedViewHolder.ivbtnMore.setOnClickListener(this);
        cellFeedViewHolder.ivbtnFav = (ImageButton) view.findViewById(R.id.ivbtn_fav);
        cellFeedViewHolder.ivbtnFav.setOnClickListener(this);
        return cellFeedViewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // A single view type, so getRowLayout always receives 0.
        return 0;
    }

    /**
     * The row layout for a view type; this list has only the one-row layout.
     */
    int getRowLayout(int viewType) {
        return R.layout.player_row_video_list1;
    }

    /**
     * Fills the row from videoList.get(position); Glide loads thumbPath as a URI, sized to 180 by
     * 72 dp with rounded corners, with a transparent placeholder and a 10% thumbnail first.
     */
    private void bindListFeedItem(final int position, final CellFeedViewHolder cellFeedViewHolder) {
        //load image from path uri

        Glide.with(acontext)
                .load(Uri.parse(videoList.get(position).thumbPath))
                .override(AndroidUtilites.dp(180), AndroidUtilites.dp(72))
                .bitmapTransform(new RoundedCornersTransformation(acontext, 16, 1))
                .placeholder(R.color.trans)
                .dontAnimate()
                .thumbnail(.1f)
                .into(cellFeedViewHolder.ivPhoto);

        // The icon is set in both branches on every bind because a recycled holder keeps the
        // previous row's image.
        if (videoList.get(position).isFav) {
            cellFeedViewHolder.ivbtnFav.setImageResource(R.drawable.ic_slider_favourite);
        } else {
            cellFeedViewHolder.ivbtnFav.setImageResource(R.drawable.ic_favorite_border);
        }
        cellFeedViewHolder.tvDisplayName.setText("" + videoList.get(position).displayName);
        // size holds a byte count as text; Long.parseLong throws NumberFormatException if it is
        // not numeric.
        cellFeedViewHolder.tvSize.setText("" + BytesToHumanReadable(Long.parseLong(videoList.get(position).size)));
        cellFeedViewHolder.tvDimension.setText("Resolution: " + videoList.get(position).width+"X"+videoList.get(position).height);
        // The cast to int happens before the division, turning milliseconds into whole seconds: a
        // duration of 125000 gives 125, shown as "02 : 05".
        cellFeedViewHolder.tvDuration.setText("" + getDurationString((int) videoList.get(position).duration / 1000));

       // All three views carry the holder, and holder.getPosition() in onClick then gives the
       // row's current position rather than the one bound here.
       cellFeedViewHolder.ivbtnMore.setTag(cellFeedViewHolder);
       cellFeedViewHolder.llListRow.setTag(cellFeedViewHolder);
       cellFeedViewHolder.ivbtnFav.setTag(cellFeedViewHolder);

    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ivbtn_more) {
            final CellFeedViewHolder holder = (CellFeedViewHolder) view.getTag();
            PopupMenu popup = new PopupMenu(acontext, holder.ivbtnMore);
            // Reflection finds PopupMenu's private mPopup field and calls setForceShowIcon(true)
            // on it so menu icons are drawn; if any step throws, the exception is printed and the
            // menu still opens without forced icons.
            try {
                Field[] fields = popup.getClass().getDeclaredFields();
                for (Field field : fields) {
                    if ("mPopup".equals(field.getName())) {
                        field.setAccessible(true);
                        Object menuPopupHelper = field.get(popup);
                        Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                        Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                        setForceIcons.invoke(menuPopupHelper, true);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.my_popup_menu2, popup.getMenu());
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    final int id = menuItem.getItemId();

                    boolean returnVal = false;
                    // Delete and rename open dialogs with the chosen row's path and position,
                    // while share starts the chooser at once; false is returned for any other item
                    // id.
                    if (id == R.id.delete) {
                        confirmDeleteDialog(videoList.get(holder.getPosition()).path, holder.getPosition());
                        returnVal = true;
                    } else if (id == R.id.rename) {
                        confirmRenameDialog(videoList.get(holder.getPosition()).path, holder.getPosition());
                        returnVal = true;
                    } else if (id == R.id.share) {
                        shareVideo(videoList.get(holder.getPosition()).path);
                        returnVal = true;
                    }
                    return returnVal;
                }
            });
            popup.show();
        } else if (view.getId() == R.id.ll_list_row) {
            CellFeedViewHolder holder = (CellFeedViewHolder) view.getTag();
            // Records the video as recent, then copies the current videoList into the static
            // favPhotoSorted before starting Player_VideoActivity, so that shared list matches the
            // order behind the position extra.
            setRecent(videoList.get(holder.getPosition()).imageId);
            Intent intent = new Intent(acontext,Player_VideoActivity.class);
            intent.putExtra("type","favourite");
            intent.putExtra("keyname","-1");
            intent.putExtra("position",holder.getPosition());
            MediaGalleryController.favPhotoSorted.clear();
            MediaGalleryController.favPhotoSorted.addAll(videoList);
            intent.putExtra("filepath",""+videoList.get(holder.getPosition()).path);
            acontext.startActivity(intent);

        } else if (view.getId() == R.id.ivbtn_fav) {
            // Unfavouriting removes the row outright; setFavourite reads imageId before
            // videoList.remove, since after the removal the same position holds the next entry.
            CellFeedViewHolder holder = (CellFeedViewHolder) view.getTag();
            holder.ivbtnFav.setImageResource(R.drawable.ic_favorite_border);
            setFavourite(false, videoList.get(holder.getPosition()).imageId);
            videoList.remove(holder.getPosition());
            notifyDataSetChanged();
        }
    }

    /**
     * Sets isFav on every matching entry in every album of videoAlbumsSorted, without stopping at
     * the first match, then saves the change through a new AssetsDataBaseHelper; an IOException is
     * printed and the in-memory flags stay changed.
     */
    void setFavourite(boolean favourite, int  videoid) {
        for (int i = 0; i <  MediaGalleryController.videoAlbumsSorted.size(); i++) {
            for (int j = 0; j <  MediaGalleryController.videoAlbumsSorted.get(i).photos.size(); j++) {
                if ( MediaGalleryController.videoAlbumsSorted.get(i).photos.get(j).imageId == videoid) {
                    MediaGalleryController.videoAlbumsSorted.get(i).photos.get(j).isFav = favourite;
                }
            }
        }
        try {
            AssetsDataBaseHelper myDbHelper = new AssetsDataBaseHelper(ApplicationLoader.applicationContext);
            if (favourite) {
                myDbHelper.addFavData(videoid);
            } else {
                Toast.makeText(acontext, "Removed from Fevorite", Toast.LENGTH_SHORT).show();
                myDbHelper.deleteFavData(videoid);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the id to the recent data through a new AssetsDataBaseHelper; an IOException is printed
     * and otherwise ignored.
     */
    void setRecent(int  videoid) {
        try {
            AssetsDataBaseHelper myDbHelper = new AssetsDataBaseHelper(ApplicationLoader.applicationContext);
            myDbHelper.addRecentData(videoid);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Shares the video through the chooser, started from this list's own screen.
     */
    void shareVideo(String path) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("video/*");
        // The stream is a file URI built straight from the path, sent with a generic video MIME
        // type.
        sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        acontext.startActivity(Intent.createChooser(sharingIntent, "Share Video"));
    }

   /**
    * Splits seconds into hours, minutes and seconds and drops the hours part when it is zero: 3725
    * gives 1, 2 and 5 and returns "01 : 02 : 05", while 125 returns "02 : 05".
    */
   public String getDurationString(int seconds) {

        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;
        seconds = seconds % 60;

        if(twoDigitString(hours).equals("00")){
            return twoDigitString(minutes) + " : " + twoDigitString(seconds);
        }
        else {
            return twoDigitString(hours) + " : " + twoDigitString(minutes) + " : " + twoDigitString(seconds);
        }



    }

    /**
     * Returns "00" for 0, pads 1 to 9 with a leading zero and leaves 10 and up unchanged, so 100
     * hours shows as "100".
     */
    private String twoDigitString(int number) {

        if (number == 0) {
            return "00";
        } else if (number / 10 == 0) {
            return "0" + number;
        } else {
            return String.valueOf(number);
        }

    }

    /**
     * Picks the largest binary unit the value reaches and truncates with integer division: 1572864
     * bytes gives "1 MB", 1023 gives "1023 bytes", and 0 or any negative value gives "0 bytes".
     */
    public String BytesToHumanReadable(long bytes) {

        String size = "";

        if (bytes >= 1 << 30) size = (bytes / (1 << 30)) + " GB";
        else if (bytes >= 1 << 20) size = (bytes / (1 << 20)) + " MB";
        else if (bytes >= 1 << 10) size = (bytes / (1 << 10)) + " KB";
        else if (bytes >= 1) size = bytes + " bytes";
        else size = "0 bytes";

        return size;
    }


    /**
     * View references are assigned in onCreateViewHolder after construction, not by the
     * constructor.
     */
    public static class CellFeedViewHolder extends RecyclerView.ViewHolder {

        ImageView ivPhoto;
        ImageButton ivbtnMore, ivbtnFav;
        CustomTextView tvDisplayName, tvDimension, tvSize, tvDuration;
        LinearLayout llListRow;


        public CellFeedViewHolder(View listItem) {
            super(listItem);

        }

    }

    /**
     * The button labelled NO is registered as the positive button and only dismisses; the button
     * labelled YES is registered as negative and performs the deletion.
     */
    void confirmDeleteDialog(final String path, final int position) {
        AlertDialog.Builder alert = new AlertDialog.Builder(acontext, R.style.AppAlertDialogTheme);
        alert.setMessage("You want to delete video?");
        alert.setPositiveButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        alert.setNegativeButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                // Removes the MediaStore row whose DATA column equals path, then takes the entry
                // out of every album and out of videoList at the position captured when the menu
                // item was chosen.
                ContentResolver contentResolver = acontext.getContentResolver();

                // delete the file
                contentResolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.DATA + "=?", new String[]{path});

                // The video also leaves the shared albums, as setFavourite keeps them in step.
                int videoid = videoList.get(position).imageId;
                for (MediaGalleryController.AlbumEntry album : MediaGalleryController.videoAlbumsSorted) {
                    // The value returned by photosByIds.remove(videoid) is passed to
                    // photos.remove, so each album drops the video from both of its structures.
                    album.photos.remove(album.photosByIds.remove(videoid));
                }

                videoList.remove(position);
                notifyDataSetChanged();
                dialog.dismiss();
            }
        });

        // Window size is set after show(): a screen width of 720 or more gets a fixed 320 dp, and
        // narrower screens fill the width with a horizontal margin given as a fraction, e.g. 16 /
        // 480 = 0.033 when dp(8) is 16 and the width is 480.
        Dialog alertDialog = alert.create();
        alertDialog.show();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(alertDialog.getWindow().getAttributes());
        if (AndroidUtilites.getScreenWidth() >= 720) {
            params.width = AndroidUtilites.dp(320);
        } else {
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.horizontalMargin = AndroidUtilites.dp(8) / (float) AndroidUtilites.getScreenWidth();
        }
        params.height = WindowManager.LayoutParams.WRAP_CONTENT; // or specific height
        alertDialog.getWindow().setAttributes(params);
    }

    /**
     * Prefills the editor with the current file name, extension included, and selects all of it so
     * typing replaces it; OK with non-empty text calls renameVideoFile, while empty text only
     * shows a toast.
     */
    void confirmRenameDialog(final String path, final int position) {
        AlertDialog.Builder alert = new AlertDialog.Builder(acontext, R.style.AppAlertDialogTheme);

        alert.setTitle("Rename File");

        // Set an EditText view to get user input
        final EditText input = new EditText(acontext);
        input.setText("" + new File(path).getName());
        input.setSelection(0, new File(path).getName().length());

        alert.setView(input);

        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String textstring = "" + input.getText();
                if (!textstring.equals("")) {
                    // The entry's displayName is passed as the text to replace within path.
                    renameVideoFile(videoList.get(position).displayName, path, textstring, position);
                } else {
                    Toast.makeText(ApplicationLoader.applicationContext, "Please Enter Valid Name !", Toast.LENGTH_SHORT).show();
                }
            }
        });

        alert.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
                dialog.dismiss();
            }
        });

        // Same window sizing as in confirmDeleteDialog.
        Dialog alertDialog = alert.create();
        alertDialog.show();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(alertDialog.getWindow().getAttributes());
        if (AndroidUtilites.getScreenWidth() >= 720) {
            params.width = AndroidUtilites.dp(320);
        } else {
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.horizontalMargin = AndroidUtilites.dp(8) / (float) AndroidUtilites.getScreenWidth();
        }
        params.height = WindowManager.LayoutParams.WRAP_CONTENT; // or specific height
        alertDialog.getWindow().setAttributes(params);
    }

    /**
     * Builds the new path by replacing displaname inside path with the typed name, which is given
     * the old extension: for path "/sdcard/Movies/clip.mp4", displayName "clip.mp4" and input
     * "trip" or "trip.mp4", getExtension gives ".mp4", the name becomes "trip.mp4" and the target
     * is "/sdcard/Movies/trip.mp4".
     */
    public boolean renameVideoFile(final String displaname, final String path, final String name, final int position) {
        boolean renamed = false;
        // On API 23 and above, refuse unless READ_EXTERNAL_STORAGE is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ApplicationLoader.applicationContext.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(ApplicationLoader.applicationContext, "Write permission not granted ", Toast.LENGTH_SHORT).show();
            return false;
        }
        File file = new File(path);

        String mime = getExtension(path);
        File file2 = new File(path.replace(displaname, name.replace(mime, "") + mime));
        // Shows the target path before the move is attempted.
        Toast.makeText(ApplicationLoader.applicationContext, " s " + file2.getAbsolutePath(), Toast.LENGTH_SHORT).show();
        // The list entry, the row and the MediaStore record change only after File.renameTo
        // succeeds; the update targets the URI in thumbPath, narrowed by _ID to the entry's
        // imageId. On failure nothing changes and false is returned.
        if (file.renameTo(file2)) {
            videoList.get(position).displayName = name.replace(mime, "") + mime;
            videoList.get(position).path = file2.getAbsolutePath();
            notifyDataSetChanged();
            ContentResolver contentResolver = ApplicationLoader.applicationContext.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DATA, file2.getAbsolutePath());
            values.put(MediaStore.Video.Media.DISPLAY_NAME, name.replace(mime, "") + mime);

            contentResolver.update(Uri.parse(videoList.get(position).thumbPath), values, MediaStore.Video.Media._ID + "= ?", new String[]{"" + videoList.get(position).imageId});
            renamed = true;
        }
        return renamed;
    }

    /**
     * Returns the text from the last dot onward, dot included; a path with no dot makes
     * lastIndexOf return -1, and substring then throws StringIndexOutOfBoundsException.
     */
    public String getExtension(String url) {
        return url.substring(url.lastIndexOf("."));
    }
}
