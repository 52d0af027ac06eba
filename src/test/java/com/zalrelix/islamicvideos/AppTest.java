/*
 * Base for Robolectric tests that start the app's activities through the manifest against a
 * StandInServer and drive them as a user would. Before each test, one server kept in a static
 * field is reused with its recorded requests and form posts cleared, its URL is set as the
 * islamicvideos.server property, AsyncTasks run inline, and INTERNET is granted. The helpers start
 * an activity and then idle the main looper, read the next started intent, click popup-menu items,
 * and find views by their text.
 */
package com.zalrelix.islamicvideos;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.zalrelix.islamicvideos.helpers.App;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.IOException;
import java.time.Duration;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

// The app as the manifest starts it (App is the Application), against the stand-in server.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static StandInServer server;

    @Before
    public void startServer() throws IOException {
        if (server == null)
            server = new StandInServer();
        server.requests.clear();
        server.formPosts.clear();
        System.setProperty("islamicvideos.server", server.url());
        // With Runnable::run, each AsyncTask's background work runs on the thread that executes
        // it, so its results are in place after idle(); a test may swap the executor, and the next
        // @Before sets it back.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
    }

    // the image loader's threads post thumbnails to the main looper: stopped, none lands in the next test
    @After
    public void stopImageLoader() {
        App.imageLoader.stop();
    }

    /**
     * Extras come as key/value pairs: start(X, "playListId", "PLqumra") adds one string extra; an
     * odd count throws ArrayIndexOutOfBoundsException.
     */
    static <T extends Activity> T start(Class<T> type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (int i = 0; i < extras.length; i += 2)
            intent.putExtra(extras[i], extras[i + 1]);
        return start(type, intent);
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    // runs what is due on the main thread within a second: posted work, delays, animations
    static void idle() {
        // Advances the paused looper's clock one second; anything delayed longer stays queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static Intent next(Activity activity) {
        // Pops the oldest intent not yet read, so successive calls walk the started activities in
        // order; null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    static void clickMenu(int itemId) {
        // The listener is called directly with the item found by id, so the popup need not be
        // showing.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        idle();
    }

    /**
     * Depth-first, in child order: the first TextView whose whole text matches is returned, null
     * if none.
     */
    static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
            return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }
}
