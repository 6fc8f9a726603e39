package com.video.x.player.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Album names for the toolbar spinner: white on the toolbar, the theme's dark text in the
 * drop-down.
 */
public class SpinnerListAdapter extends ArrayAdapter<String> {

    public SpinnerListAdapter(Context context) {
        super(context, android.R.layout.simple_spinner_item);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    public void addall(ArrayList<String> data) {
        clear();
        addAll(data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setTextColor(Color.WHITE);
        // Smaller and unpadded, so a name fits beside the toolbar's four actions.
        view.setTextSize(14);
        view.setPadding(0, 0, 0, 0);
        return view;
    }
}
