/*
 * Shows videos from a caller-supplied ArrayList in a list adapter that reuses row views: a row is
 * inflated once, its child views cached in a ViewHolder stored as the view tag, and later calls
 * read that tag instead of looking views up again. Each bind loads the thumbnail through the
 * shared App.imageLoader, sets the title, and hides the duration when it is missing. A row tap
 * reports its position to the RecyclerViewOnClickListener.
 */
package com.zalrelix.islamicvideos.adapters;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrelix.islamicvideos.R;
import com.zalrelix.islamicvideos.enteties.Video;
import com.zalrelix.islamicvideos.helpers.App;
import com.zalrelix.islamicvideos.helpers.RecyclerViewOnClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class RecentVideosAdapter extends ArrayAdapter<Video> {

    private ArrayList<Video> items;
    private ImageLoader imageLoader = App.imageLoader;
    private final RecyclerViewOnClickListener listner;
    private Activity activity;


    public RecentVideosAdapter(Activity activity, ArrayList<Video> videos, RecyclerViewOnClickListener listner) {
        // The base ArrayAdapter gets no resource id and no list; getCount and getView read items
        // directly instead.
        super(activity, 0);
        this.activity = activity;
        this.items = videos;
        this.listner = listner;
    }

    @NonNull
    @Override
    public View getView(final int position, View view, @NonNull ViewGroup parent) {
        ViewHolder holder;
        Video vid = null;
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.recent_video_row, parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) view.findViewById(R.id.imageViewvideoImage);
            holder.titleTv = (TextView) view.findViewById(R.id.textViewVideoTitle);
            holder.videTime = (TextView) view.findViewById(R.id.textViewVideoTime);
            holder.titleTv.setTypeface(App.typefaceKufy);

            holder.view = view;
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        vid = items.get(position);

        imageLoader.displayImage(vid.getImageURL(), holder.imageView);
        holder.titleTv.setText(vid.getTitle());
        // Null and an empty string both count as missing; INVISIBLE keeps the duration's space
        // reserved so rows keep the same layout.
        if(vid.getDuration() == null || vid.getDuration().length() == 0){
            holder.videTime.setVisibility(View.INVISIBLE);
        }else{
            holder.videTime.setVisibility(View.VISIBLE);
            holder.videTime.setText(vid.getDuration());
        }

        // Set again on every call so the captured position matches the item now shown in a
        // recycled row.
        holder.view.setOnClickListener(view1 -> {
            listner.onClick(position);
        });
        return view;
    }

    @Override
    public int getCount() {
        return items.size();
    }


}
