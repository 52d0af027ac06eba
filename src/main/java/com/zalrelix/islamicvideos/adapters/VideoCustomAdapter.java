/*
 * Renders Video rows from the ArrayAdapter's own item list, which callers fill through the base
 * class. Each row shows title, duration and a thumbnail loaded through App.imageLoader, plus an
 * options area that opens a popup menu; which menu appears, and whether the options area shows,
 * depends on the hosting Activity. Menu actions add the video to the watchLater table of
 * App.contentDatabase, pass it to App.publishFeedDialog, or delete it from that table and from the
 * adapter. Requesting the last row of a list of at least eleven items calls onLastItemVisible, an
 * empty method that subclasses can override.
 */
package com.zalrelix.islamicvideos.adapters;

import android.app.Activity;
import android.content.ContentValues;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrelix.islamicvideos.FavoriteActivity;
import com.zalrelix.islamicvideos.R;
import com.zalrelix.islamicvideos.VideoPlayerActivity;
import com.zalrelix.islamicvideos.enteties.Video;
import com.zalrelix.islamicvideos.helpers.App;
import com.nostra13.universalimageloader.core.ImageLoader;

public class VideoCustomAdapter extends ArrayAdapter<Video> {

    private Activity context;
    private ImageLoader imageLoader = App.imageLoader;

    /**
     * Caches a row's child views; stored as the row view's tag so recycled rows skip the lookups.
     */
    static class ViewHolder {
        TextView duration;
        ImageView imageView;
        TextView textView;
        LinearLayout optionsLayout;

        ViewHolder(ImageView imageView, TextView textView) {
            this.imageView = imageView;
            this.textView = textView;
        }
    }

    public VideoCustomAdapter(Activity context) {
        super(context, R.layout.video_row_item);
        this.context = context;
    }

    @NonNull
    @Override
    public View getView(final int position, View view, @NonNull ViewGroup parent) {
        // Fires only for the final row with position at least 10: with 10 items (positions 0 to 9)
        // it never fires, with 11 it fires at position 10, and again each time that row is
        // requested.
        if (position >= 10 && position == getCount() - 1) {
            onLastItemVisible();
        }
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.video_row_item, null, false);
            holder = new ViewHolder((ImageView) view.findViewById(R.id.imageViewvideoImage),
                    (TextView) view.findViewById(R.id.textViewVideoTitle));
            holder.duration = (TextView) view.findViewById(R.id.textViewVideoDuration);
            holder.optionsLayout = (LinearLayout) view.findViewById(R.id.LayoutmageViewOptions);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The position tag is how showPopup and its menu handler find the item; it is reset on
        // each bind because rows are recycled.
        holder.optionsLayout.setTag(position);
        holder.optionsLayout.setOnClickListener(view1 -> showPopup(view1));
        // Inside VideoPlayerActivity the options area is made invisible, so no popup can be opened
        // from it there.
        if (context instanceof VideoPlayerActivity)
            holder.optionsLayout.setVisibility(View.INVISIBLE);
        Video vid = getItem(position);
        String title = vid.getTitle();

        holder.textView.setText(title);
        holder.textView.setTypeface(App.typefaceKufy);

        holder.duration.setText(vid.getDuration());
        imageLoader.displayImage(vid.getImageURL(), holder.imageView);

        return view;
    }

    public void onLastItemVisible() {
    }

    private void showPopup(View v) {
        int layoutResource = R.menu.video_item_menu;
        PopupMenu popup = new PopupMenu(context, v);

        // Inside FavoriteActivity the favorite menu replaces the default video menu.
        if (context instanceof FavoriteActivity)
            layoutResource = R.menu.favorite_item_menu;

        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(layoutResource, popup.getMenu());


        popup.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.AddtoFavorite:
                    // The item is fetched through the tag at the moment the menu item is tapped.
                    addToDataBase(getItem((int) v.getTag()));
                    return true;
                case R.id.ShareToFacebook:
                    App.publishFeedDialog(getItem((int) v.getTag()).getId(), context, getItem((int) v.getTag()).getTitle());
                    return true;
                case R.id.removeFromFavorite:
                    // The row leaves the database before the adapter, then FavoriteActivity is
                    // told through handleTextMessage so it can update its message.
                    removeFromDatabase(getItem((int) v.getTag()));
                    remove(getItem((int) v.getTag()));
                    if (context instanceof FavoriteActivity)
                        ((FavoriteActivity) context).handleTextMessage();
                    return true;
                default:
                    return false;
            }
        });
        popup.show();

    }

    private synchronized void addToDataBase(Video vid) {
        // The toast appears before the insert is attempted, whatever the insert then does.
        Toast.makeText(context, context.getString(R.string.SucsessfullyAddedToFavorite), Toast.LENGTH_SHORT).show();
        ContentValues values = new ContentValues();
        values.put("videoId", vid.getId());
        values.put("videoTitle", vid.getTitle());
        values.put("videoImageUrl", vid.getImageURL());
        values.put("videoDuration", vid.getDuration());

        App.contentDatabase.insert("watchLater", null, values);
    }

    private synchronized void removeFromDatabase(Video vid) {
        // Deletes every watchLater row whose videoId matches, passing the id as a bound argument.
        App.contentDatabase.delete("watchLater", "videoId=?", new String[]{String.valueOf(vid.getId())});
    }
}
