/*
 * Shows a grid where each cell holds the text at its position in names and an image loaded by
 * Picasso from the string at the same position in images. Count and items come from names alone,
 * so images must hold at least as many entries as names.
 */
package com.bridavio.armydaystatusimage.Common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridavio.armydaystatusimage.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GridViewAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<String> images;
    private final ArrayList<String> names;

    public GridViewAdapter(Context context, ArrayList<String> images, ArrayList<String> names) {
        this.context = context;
        this.images = images;
        this.names = names;
    }

    public int getCount() {
        return names.size();
    }

    public Object getItem(int i) {
        return names.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View view, ViewGroup parent) {
        // A recycled view is reused as it is, and its text and image are both set again for the
        // new position, so no content from an earlier cell stays.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.gridview_item, parent, false);
        }
        ((TextView) view.findViewById(R.id.grid_text)).setText(names.get(i));
        Picasso.with(context).load(images.get(i)).into((ImageView) view.findViewById(R.id.grid_image));
        return view;
    }
}
