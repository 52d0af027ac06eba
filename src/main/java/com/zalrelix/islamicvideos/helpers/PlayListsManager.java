/*
 * Lazily created singleton that reads one preacher's playlists from the shared database, sorted by
 * the ordering column, into PlayList objects.
 */
package com.zalrelix.islamicvideos.helpers;

import android.database.Cursor;

import com.zalrelix.islamicvideos.enteties.PlayList;

import java.util.ArrayList;
import java.util.List;

public class PlayListsManager {

    private static PlayListsManager INSTANCE;

    public static PlayListsManager getInstance() {
        if (INSTANCE == null)
            INSTANCE = new PlayListsManager();

        return INSTANCE;
    }

    private PlayListsManager() {

    }

    public List<PlayList> getPlayLists(int preacherId) {
        ArrayList<PlayList> playLists = new ArrayList<>();
        Cursor playListsCursor = App.database.query("PlayLists", null, "PreacherID=" + preacherId, null, null, null, "ordering");
        while (playListsCursor.moveToNext()) {
            // Columns are read by position, index 1 as name and index 2 as image URL, so the
            // table's column order must match.
            String name = playListsCursor.getString(1);
            String imageUrl = playListsCursor.getString(2);
            playLists.add(new PlayList(name, imageUrl));
        }

        // The cursor is closed once every row has been read.
        playListsCursor.close();

        return playLists;
    }

}
