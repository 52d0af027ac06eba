/*
 * Lists, in shuffled order, the videos of recently opened playlists that have cached responses,
 * and opens the player for a tapped video. populateList rebuilds videosList from the recent slots.
 * In onCreateView it runs before the adapter exists. Later calls refresh the adapter and tell
 * HomeActivity whether to show its top tab.
 */
package com.zalrelix.islamicvideos;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import com.zalrelix.islamicvideos.adapters.RecentVideosAdapter;
import com.zalrelix.islamicvideos.enteties.Video;
import com.zalrelix.islamicvideos.helpers.App;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Random;

public class RecentFragment extends Fragment {
    private RecentVideosAdapter adapter;
    ArrayList<Video> videosList = new ArrayList<>();
    View parentView;
    GridView gridView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.recent_layout, container, false);
        populateList();
        gridView = (GridView) findViewById(R.id.recycler_view);
        adapter = new RecentVideosAdapter(getActivity(), videosList, position -> onItemClick(position));
        gridView.setAdapter(adapter);
        return parentView;
    }

    private void onItemClick(int pos) {
        if (!App.isConnectedToInternet()) {
            Toast.makeText(getActivity(), getString(R.string.InternetConnectionError), Toast.LENGTH_LONG).show();
            return;
        }

        Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
        intent.putExtra("title", videosList.get(pos).getTitle());
        intent.putExtra("vidCode", videosList.get(pos).getId());
        // Takes up to five videos before the tapped one, then the tapped one and up to four after
        // it; for pos 2 in a list of 20, that is items 0 and 1 followed by items 2 to 6.
        ArrayList<Video> videos = new ArrayList<>();
        videos.addAll(videosList.subList(Math.max(0, pos - 5), pos));
        videos.addAll(videosList.subList(pos, Math.min(pos + 5, videosList.size())));
        intent.putExtra("relevantVids", videos);
        startActivity(intent);
    }

    public void populateList() {
        videosList.clear();
        HashSet<String> readIds = new HashSet<>();
        // Reads every recent slot; an id already seen in an earlier slot is skipped, so each id is
        // looked up once.
        for (int i = 0; i < App.app.recentsCount; i++) {
            String id = App.sharedpref.getString(App.getRECENTPLAYLISTIDKEY(i), "");
            if (!readIds.add(id))
                continue;
            Cursor c = App.helper.getFromCache(id);
            // Only ids with a cache row add videos; column 2 holds the stored response, which is
            // parsed like a fresh playlist page.
            if (c.getCount() > 0)
            if (c.moveToNext()) {
                String cacheData = c.getString(2);
                Log.d("MyCache", "UsedCached Data");
                ArrayList<Video> tempList = VideoListActivity.parseAndGetVideos(cacheData);
                videosList.addAll(tempList);
            }
            c.close();
        }
        // A fresh seed on each call gives a different order on every rebuild.
        long seed = System.nanoTime();
        Collections.shuffle(videosList, new Random(seed));
        // adapter is still null on the first call from onCreateView.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (getActivity() != null)
            ((HomeActivity) getActivity()).changeTopTabVisibility(videosList.size() > 0);
    }

    private View findViewById(int id) {
        return this.parentView.findViewById(id);
    }

    public void scrollToTop() {
        if (gridView != null) {
            gridView.smoothScrollToPosition(0);
        }
    }
}
