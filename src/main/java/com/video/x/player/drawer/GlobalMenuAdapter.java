package com.video.x.player.drawer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * The drawer list's adapter. Every drawer entry lives in GlobalMenuView's header, so the list
 * itself has no rows.
 */
public class GlobalMenuAdapter extends BaseAdapter {

    private Context mContext;

    public GlobalMenuAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }
}
