/*
 * Splits the preachers read from the database into visible and hidden lists, with hidden ids kept
 * as keys in a preferences file. init must run before getInstance, which otherwise throws. Each
 * hide or unhide writes the preference, then rebuilds both lists from the cached full list.
 */
package com.zalrelix.islamicvideos.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalrelix.islamicvideos.enteties.Preacher;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

//handles hiding management of preachers
public class PreachersManager {

    final private static String PREF_HIDDEN_PREACHERS = "hiddenprefs";
    private static PreachersManager INSTANCE;
    /**
     * Taken from App.database when the instance is built, so that field must be set before init.
     */
    private SQLiteDatabase database = App.database;
    private final Context context;
    private List<Preacher> allPreachers;
    private List<Preacher> visiblePreachers;
    private List<Preacher> hiddenPreachers;

    private PreachersManager(Context context) {

        this.context = context;
        initiateLists();
    }

    public static void init(Context activityContext) {
        INSTANCE = new PreachersManager(activityContext);
    }

    public static PreachersManager getInstance() {
        if (INSTANCE != null)
            return INSTANCE;
        else
            throw new RuntimeException("Preacher manager isn't initialized ");
    }


    //public methodes
    public List<Preacher> getVisiblePreachersList() {
        // Returns the live list; a hide or unhide assigns a new list, so references held from
        // earlier keep the old contents.
        return visiblePreachers;
    }

    public List<Preacher> getHiddenPreachersList() {
        return hiddenPreachers;
    }

    private void initiateLists() {
        // Only the first run queries the database; later rebuilds reuse the cached list.
        if (allPreachers == null)
            fetchPreachersData();

        visiblePreachers = new ArrayList<>();
        hiddenPreachers = new ArrayList<>();
        Set<Integer> hiddenIds = getHiddenPreacherIDList();
        for (Preacher preacher : allPreachers) {
            if (hiddenIds.contains(preacher.getSheikhId()))
                hiddenPreachers.add(preacher);
            else
                visiblePreachers.add(preacher);
        }
    }

    public void hidePreacher(int preacherId) {
        // Only the key is used. apply updates the in-memory preferences at once, so the rebuild
        // below sees the change.
        context.getSharedPreferences(PREF_HIDDEN_PREACHERS, Context.MODE_PRIVATE).edit().putString("" + preacherId, "").apply();
        initiateLists();
    }

    public void unHidePreacher(int preacherId) {
        context.getSharedPreferences(PREF_HIDDEN_PREACHERS, Context.MODE_PRIVATE).edit().remove("" + preacherId).apply();
        initiateLists();
    }


    //helper methodes
    private void fetchPreachersData() {
        allPreachers = new ArrayList<>();
        Cursor cursor = database.query("Preachers", null, null, null, null, null, "ArabicName");

        while (cursor.moveToNext()) {
            int id = cursor.getInt(0);
            String arabicName = cursor.getString(1);
            // Looks up a drawable named "id" plus the id, e.g. id12 for preacher 12; getIdentifier
            // returns 0 when no such resource exists.
            Preacher preacher = new Preacher(id, arabicName, context.getResources().getIdentifier("id" + id, "drawable", context.getPackageName()));
            allPreachers.add(preacher);
        }
        cursor.close();
    }

    private Set<Integer> getHiddenPreacherIDList() {
        SharedPreferences hiddenPreferences = context.getSharedPreferences(PREF_HIDDEN_PREACHERS, Context.MODE_PRIVATE);
        Map<String, ?> map = hiddenPreferences.getAll();
        Set<Integer> set = new HashSet<>();
        for (String key : map.keySet())
            set.add(Integer.parseInt(key));
        return set;
    }

}
