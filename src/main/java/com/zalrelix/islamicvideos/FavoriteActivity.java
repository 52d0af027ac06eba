/*
 * Lists the videos saved in the local "watchLater" table and opens the player for a tapped entry.
 * onCreate builds the shared shell through setContentView, fills the adapter from the database,
 * and then shows or hides the empty-list message based on how many items were loaded. The list is
 * loaded once per onCreate and is not reloaded on resume.
 */
package com.zalrelix.islamicvideos;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrelix.islamicvideos.adapters.VideoCustomAdapter;
import com.zalrelix.islamicvideos.enteties.Video;
import com.zalrelix.islamicvideos.helpers.App;

public class FavoriteActivity extends BaseActivity {
    ListView listView;
    SQLiteDatabase database;
    VideoCustomAdapter adapter;
    TextView textView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unhide_preachers);
       // Must follow setContentView, because setTitle writes to the header view that BaseActivity
       // creates there.
       setTitle(R.string.Favorite);
        textView = (TextView) findViewById(R.id.textView);
        textView.setTypeface(App.typefaceKufy);
        listView = (ListView) findViewById(R.id.listView);
        database = App.contentDatabase;
        adapter= new VideoCustomAdapter(this);
        listView.setAdapter(adapter);
        populateAdapter();
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent= new Intent(context,VideoPlayerActivity.class);
            // The "title" extra uses the same key that BaseActivity.setContentView reads to set a
            // screen's header.
            intent.putExtra("vidCode",adapter.getItem(position).getId());
            intent.putExtra("title",adapter.getItem(position).getTitle());
            startActivity(intent); });
        handleTextMessage();
    }
    /**
     * With no items the message is shown. Otherwise it is made INVISIBLE, which keeps its layout
     * space instead of collapsing it.
     */
    public void handleTextMessage() {
        if (adapter.getCount() > 0) {
            textView.setVisibility(View.INVISIBLE);
        }else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(getString(R.string.NoIteminFavorite));
        }
    }
    public void populateAdapter() {
        // Reads every row of watchLater in table order. Column 0 is skipped, and columns 1 to 4
        // are taken by position as id, title, image URL and duration, so a change to the column
        // order breaks this mapping.
        Cursor cursor = database.query("watchLater", null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            Video video = new Video();
            video.setId(cursor.getString(1));
            video.setTitle(cursor.getString(2));
            video.setImageURL(cursor.getString(3));
            video.setDuration(cursor.getString(4));
            adapter.add(video);
        }
        cursor.close();
    }


}
