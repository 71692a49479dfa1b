/*
 * Binds GridItem image paths to grid cells. The list passed to the constructor is also held by
 * ArrayAdapter, but getCount and getView read mGridData. setGridData can replace that list and
 * then asks the grid to redraw.
 */
package com.Brarorex.Whatsapp.Whatsapp_status;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Shows each GridItem's image (SettingsURL.getimage + image) in the iv_Grid of the given layout.
 */
public class GridViewAdapter extends ArrayAdapter<GridItem> {
    private Context mContext;
    private int layoutResourceId;
    private ArrayList<GridItem> mGridData;

    public GridViewAdapter(Context mContext, int layoutResourceId, ArrayList<GridItem> mGridData) {
        super(mContext, layoutResourceId, mGridData);
        this.mContext = mContext;
        this.layoutResourceId = layoutResourceId;
        this.mGridData = mGridData;
    }

    public void setGridData(ArrayList<GridItem> mGridData) {
        this.mGridData = mGridData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mGridData.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // A row the grid hands back is reused; a new row is inflated only when none is given.
        if (row == null) {
            row = LayoutInflater.from(mContext).inflate(layoutResourceId, parent, false);
        }
        ImageView image = (ImageView) row.findViewById(R.id.iv_Grid);
        // Picasso loads the joined URL asynchronously into the cell's ImageView. For example, the
        // path "a.jpg" is appended directly after getimage, with no separator added.
        Picasso.with(mContext).load(SettingsURL.getimage + mGridData.get(position).getImage()).into(image);
        return row;
    }
}
