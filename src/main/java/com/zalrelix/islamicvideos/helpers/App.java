/*
 * Application subclass that, in onCreate, stores itself and shared services in static fields:
 * preferences, an Arabic typeface, a readable main content database, a writable cache database, a
 * Helper, the image loader, an analytics tracker and Facebook's callback manager. The static
 * helpers below read these fields, so they work only after onCreate has run. The main database
 * file is copied from assets whenever MainContentDatabaseHelper.lastVersion returns false. The
 * class also keeps a rotating slot index for recent playlists in preferences and opens a Facebook
 * share dialog for a YouTube link.
 */
package com.zalrelix.islamicvideos.helpers;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class App extends Application {
    public static App app;
    public static SharedPreferences sharedpref;
    public static Typeface typefaceKufy;
    public static SQLiteDatabase database;
    public static SubContentDataBaseHelper subContentDataBaseHelper;
    public static SQLiteDatabase contentDatabase;
    public static Helper helper;
    public static ImageLoader imageLoader;
    public static Tracker tracker;
    public int recentsCount = 5;
    public CallbackManager callBackManager;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        sharedpref = getSharedPreferences("myprefs", Context.MODE_PRIVATE);
        typefaceKufy = Typeface.createFromAsset(getAssets(), "fonts/NotoKufiArabic-Regular.ttf");
        // The copy has to finish before the helper below opens the database, so that the helper
        // finds the asset's file in place.
        if (!MainContentDatabaseHelper.lastVersion(this))
            copyContentDatabase();
        database = new MainContentDatabaseHelper(this).getReadableDatabase();
        subContentDataBaseHelper = new SubContentDataBaseHelper(this);
        contentDatabase = subContentDataBaseHelper.getWritableDatabase();
        helper = new Helper();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        tracker = GoogleAnalytics.getInstance(this).newTracker("UA-00000000-0");
        FacebookSdk.sdkInitialize(this);
        callBackManager = CallbackManager.Factory.create();
        PreachersManager.init(this);
    }

    private void copyContentDatabase() {
        // The databases folder may not exist on a fresh install, hence mkdirs; an existing file is
        // truncated and overwritten by FileOutputStream.
        File file = getDatabasePath("IslamicVideos.sqlite");
        file.getParentFile().mkdirs();
        try (InputStream in = getAssets().open("IslamicVideos.sqlite");
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
        } catch (IOException e) {
            // Rethrown unchecked so a failed copy stops onCreate instead of going on to open the
            // database.
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns true only on the very first call (the default is true), then stores false, so every
     * later call, even in a new launch, gets false.
     */
    public static boolean showtutorial() {
        boolean show = sharedpref.getBoolean("showtutorial", true);
        sharedpref.edit().putBoolean("showtutorial", false).apply();
        return show;
    }

    public static String getRECENTPLAYLISTIDKEY(int index) {
        return "recentPlayListId" + index;
    }

    /**
     * Advances and stores a ring index over recentsCount slots: from the default -1, with
     * recentsCount 5, calls yield 0,1,2,3,4,0 and so on. Each call moves it on; index 2 with
     * getRECENTPLAYLISTIDKEY gives the key recentPlayListId2.
     */
    public static int getLastUsedIndexofRecent() {
        int index = (sharedpref.getInt("lastUsedIndexofRecent", -1) + 1) % app.recentsCount;
        sharedpref.edit().putInt("lastUsedIndexofRecent", index).apply();
        return index;
    }

    /**
     * False when there is no active network at all or it is not yet connected.
     */
    public static boolean isConnectedToInternet() {
        NetworkInfo info = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Rounds to the nearest pixel, e.g. 48 dp at density 1.5 gives 72 px.
     */
    public static int dpToPixel(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Shares the YouTube watch URL of videoId under the given title. Success is only logged and
     * cancel is ignored; the callback fires only if the activity passes onActivityResult on to
     * app.callBackManager.
     */
    public static void publishFeedDialog(String videoId, Activity activity, String title) {
        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(app.callBackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Log.d("facebookShare", "shared " + videoId);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                Log.e("facebookShare", "error", error);
            }
        });
        shareDialog.show(new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse("https://www.youtube.com/watch?v=" + videoId))
                .setContentTitle(title)
                .build());
    }
}
