/*
 * Lists either the video folders or the videos in one folder, read from the static folderList and
 * mapFolder in MediaGalleryController, and passes row clicks to the hosting Player_FolderActivity.
 * addAll sets the mode and the row count together: an empty keyname means folder mode, and any
 * other value names the folder whose videos are shown. The adapter holds no list of its own, so
 * the caller's count must match the size of folderList or of mapFolder.get(keyname) for positions
 * to stay in range.
 */
package com.video.x.player.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.video.x.player.Player_FolderActivity;
import com.video.x.player.R;
import com.video.x.player.helper.ApplicationLoader;
import com.video.x.player.helper.MediaGalleryController;

/**
 * The context must be a Player_FolderActivity, since onClick casts it to reach loadVideoFromFolder
 * and playVideo.
 */
public class FolderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    Context acontext;
    int itemCount = 0;
    String keyName = "";
    public FolderListAdapter(Context aContext) {
        acontext = aContext;
        itemCount = 0;
    }

    /**
     * Key and count change in the same call, before notifyDataSetChanged, so binding reads the new
     * key with its matching count.
     */
    public void addAll(int itemcount, String keyname) {
        keyName = keyname;
        itemCount = itemcount;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final CellFeedViewHolder cellFeedViewHolder = (CellFeedViewHolder) holder;
        bindListFeedItem(position, cellFeedViewHolder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(ApplicationLoader.applicationContext).inflate(R.layout.player_row_folder_list, parent, false);
        CellFeedViewHolder cellFeedViewHolder = new CellFeedViewHolder(view);
        cellFeedViewHolder.ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
        cellFeedViewHolder.llListRow = (LinearLayout) view.findViewById(R.id.ll_list_row);
        cellFeedViewHolder.llListRow.setOnClickListener(this);
        cellFeedViewHolder.tvDisplayName = (TextView) view.findViewById(R.id.tv_folder_name);
        cellFeedViewHolder.tvSize = (TextView) view.findViewById(R.id.tv_video_count);
        return cellFeedViewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    private void bindListFeedItem(final int position, final CellFeedViewHolder cellFeedViewHolder) {
        // no key: list of folders; otherwise the videos of the selected folder
        if(keyName.equals(""))
        {
            cellFeedViewHolder.tvDisplayName.setText(""+MediaGalleryController.folderList.get(position));
            cellFeedViewHolder.ivIcon.setImageResource(R.drawable.ic_row_folder);
            // Folder rows show the folder name and the size of its mapFolder list, e.g. "12
            // videos".
            cellFeedViewHolder.tvSize.setText(""+MediaGalleryController.mapFolder.get(MediaGalleryController.folderList.get(position)).size()+" videos");
        }
        else
        {
            cellFeedViewHolder.ivIcon.setImageResource(R.drawable.ic_folder_video);
            cellFeedViewHolder.tvDisplayName.setText(""+MediaGalleryController.mapFolder.get(keyName).get(position).videoname);
            // Video rows clear the count text, because holders may be reused from folder mode.
            cellFeedViewHolder.tvSize.setText("");
        }
        cellFeedViewHolder.llListRow.setTag(cellFeedViewHolder);

    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_list_row) {
            CellFeedViewHolder holder = (CellFeedViewHolder) view.getTag();
            if(keyName.equals(""))
            {
                ((Player_FolderActivity) acontext).loadVideoFromFolder(MediaGalleryController.folderList.get(holder.getPosition()));
            }
            else {
                // Joins the entry's filepath and videoname with a slash, e.g. "/sdcard/Movies" and
                // "a.mp4" give "/sdcard/Movies/a.mp4", and passes the row position along.
                String path = MediaGalleryController.mapFolder.get(keyName).get(holder.getPosition()).filepath+"/"+MediaGalleryController.mapFolder.get(keyName).get(holder.getPosition()).videoname;
                ((Player_FolderActivity) acontext).playVideo(path,holder.getPosition());
            }
        }
    }


    /**
     * Fields are filled in onCreateViewHolder, not by the constructor.
     */
    public static class CellFeedViewHolder extends RecyclerView.ViewHolder {

        ImageView ivIcon;
        TextView tvDisplayName, tvSize;
        LinearLayout llListRow;

        public CellFeedViewHolder(View listItem) {
            super(listItem);

        }

    }

}
