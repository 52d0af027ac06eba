/*
 * Holds the row view and its title TextView for PlaylistAdapter, finding the title once and
 * applying App.typefaceKufy when the holder is created.
 */
package com.zalrelix.islamicvideos.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalrelix.islamicvideos.R;
import com.zalrelix.islamicvideos.helpers.App;

class VH extends RecyclerView.ViewHolder {
    View view;
    TextView titleTv;

    VH(View view) {
        super(view);
        this.view = view;
        titleTv = (TextView)view.findViewById(R.id.textViewPlayListTitle);
        titleTv.setTypeface(App.typefaceKufy);
    }

}
