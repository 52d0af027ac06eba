/*
 * Feeds a RecyclerView with one row per PlayList, inflating play_list_row_item into a VH and
 * showing each title in the shared App.typefaceKufy font. A row tap is reported to the supplied
 * RecyclerViewOnClickListener as that row's position, so the caller maps it back into the same
 * list it passed in.
 */
package com.zalrelix.islamicvideos.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalrelix.islamicvideos.R;
import com.zalrelix.islamicvideos.enteties.PlayList;
import com.zalrelix.islamicvideos.helpers.App;
import com.zalrelix.islamicvideos.helpers.RecyclerViewOnClickListener;

import java.util.List;

public class PlaylistAdapter extends RecyclerView.Adapter<VH> {

    private Context activity;
    private List<PlayList> items;
    private final RecyclerViewOnClickListener listner;

    public PlaylistAdapter(Context activity, List<PlayList> items, RecyclerViewOnClickListener listner) {
        this.activity = activity;
        this.items = items;
        this.listner = listner;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity).inflate(R.layout.play_list_row_item, parent,false);
        return new VH(v);
    }

    @Override
    public void onBindViewHolder(VH holder, final int position) {
        // items is the caller's own list reference, so position indexes straight into whatever
        // that list currently holds.
        PlayList item = items.get(position);
        holder.titleTv.setText(item.getTitle());
        holder.titleTv.setTypeface(App.typefaceKufy);
        // The lambda captures the position bound now, and each rebind replaces it, so a recycled
        // row reports its current position.
        holder.view.setOnClickListener(view -> {
            listner.onClick(position);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
