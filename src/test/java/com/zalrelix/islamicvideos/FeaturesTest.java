/*
 * Each test reaches one feature the way a user does, from the home screen's drawer, grid and tabs
 * to the video list, player, favourites, archive and feedback screens, and checks what is shown,
 * what is stored, which intents start and what StandInServer received. Robolectric gives each test
 * a fresh application with empty preferences, so first-start behaviour and recent slots begin anew
 * every time. The helpers read row texts from list views, the preacher grid and the player
 * fragment, and register the YouTube package so that the player fragment succeeds.
 */
package com.zalrelix.islamicvideos;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.zalrelix.islamicvideos.enteties.Video;
import com.zalrelix.islamicvideos.helpers.App;
import com.zalrelix.islamicvideos.helpers.PreachersManager;
import com.zalrelix.islamicvideos.helpers.RoundImage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// One test a feature, run the way a user reaches it.
public class FeaturesTest extends AppTest {

    /**
     * Only children attached to the view group are read, that is the laid-out rows, not the
     * adapter's whole count; every row must hold a TextView with that id, or this throws.
     */
    static List<String> texts(ViewGroup list, int textViewId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            texts.add(((TextView) list.getChildAt(i).findViewById(textViewId)).getText().toString());
        return texts;
    }

    static List<String> preachers(HomeActivity home) {
        // HomeActivity's R.id.gridView is the preacher grid, and each row names its preacher in
        // textViewFolderTitle.
        return texts((RecyclerView) home.findViewById(R.id.gridView), R.id.textViewFolderTitle);
    }

    static String playing(VideoPlayerActivity player) {
        // The player fragment here is YouTubePlayerSupportFragment, whose view is a TextView
        // showing the id of the video it was told to load, so this returns the id that is playing.
        return ((TextView) player.fragment.getView()).getText().toString();
    }

    /**
     * The player fragment looks up exactly this package name: once installed it answers with a
     * player, and without it, it answers SERVICE_MISSING.
     */
    static void installYouTube() {
        PackageInfo youTube = new PackageInfo();
        youTube.packageName = "com.google.android.youtube";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(youTube);
    }

    @Test
    public void startShowsTheTitleTheDrawerAndBothTabsWithThePreachersSelected() {
        HomeActivity home = start(HomeActivity.class);
        assertEquals(home.getString(R.string.islamyTube), home.titleTv.getText().toString());
        // Seven drawer entries; the tests below click them by position: 0 home, 1 favourites, 2
        // archive, 3 feedback, 4 rate, 5 share, 6 about.
        assertEquals(7, home.drawerList.getAdapter().getCount());
        assertEquals(home.getString(R.string.recent), home.tabLayout.getTabAt(0).getText().toString());
        assertEquals(home.getString(R.string.preacher_list), home.tabLayout.getTabAt(1).getText().toString());
        // Position 1, the preacher list, is selected on start, and the top tab bar stays GONE
        // while there are no recent videos; the recent-tab test sees it VISIBLE.
        assertEquals(1, home.tabLayout.getSelectedTabPosition());
        assertEquals(View.GONE, home.findViewById(R.id.topTabContainer).getVisibility());
    }

    @Test
    public void firstStartShowsTheWelcomeThenTheTutorialAndNotAgain() {
        HomeActivity home = start(HomeActivity.class);
        // Preferences are empty in each test, so the welcome dialog always shows first, and its
        // positive button leads into the tutorial.
        AlertDialog welcome = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(welcome.isShowing());
        welcome.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Each tutorial step is found by its text, and the child at index 1 of that text's parent
        // is clicked to move on to the next step.
        for (int step : new int[]{R.string.ChooseYouFavoriteSheikh, R.string.hidePreacherTut, R.string.browseAppSideMenu}) {
            View content = find(home.getWindow().getDecorView(), home.getString(step));
            ((ViewGroup) content.getParent()).getChildAt(1).performClick();
            idle();
        }
        // Comparing the count of shown dialogs before and after a second start proves the welcome
        // is not shown again, and the direct showTutorial() call below proves the tutorial is
        // remembered as seen.
        int dialogs = ShadowDialog.getShownDialogs().size();
        HomeActivity again = start(HomeActivity.class);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        again.showTutorial();
        idle();
        assertNull(find(again.getWindow().getDecorView(), again.getString(R.string.ChooseYouFavoriteSheikh)));
    }

    @Test
    public void preacherListShowsTheVisiblePreachersByNameWithRoundImages() {
        HomeActivity home = start(HomeActivity.class);
        // The three visible preachers appear in this order in the grid.
        assertEquals(Arrays.asList("أبو إسحاق الحويني", "أحمد الشقيري", "مصطفى حسني"), preachers(home));
        RecyclerView grid = (RecyclerView) home.findViewById(R.id.gridView);
        assertTrue(((ImageView) grid.getChildAt(0).findViewById(R.id.imageViewFolderImage)).getDrawable() instanceof RoundImage);
    }

    @Test
    public void hidingAPreacherTakesItFromTheGridAndKeepsIt() {
        HomeActivity home = start(HomeActivity.class);
        ((RecyclerView) home.findViewById(R.id.gridView)).getChildAt(0).findViewById(R.id.LayoutDeletePreacher).performClick();
        // The first row's option area opens a popup; the hide item then asks for a confirmation,
        // whose positive button hides the preacher.
        clickMenu(R.id.DeletePreacher);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Arrays.asList("أحمد الشقيري", "مصطفى حسني"), preachers(home));
        // init is run again before the hidden list is read, so the check goes through the
        // manager's setup and not only through what the activity changed.
        PreachersManager.init(RuntimeEnvironment.getApplication());
        assertEquals("أبو إسحاق الحويني", PreachersManager.getInstance().getHiddenPreachersList().get(0).getArabicName());
    }

    @Test
    public void archiveListsTheHiddenPreachersAndATapUnhidesOne() {
        // The controller is kept so that the home can be paused and resumed at the end, which
        // refreshes its grid.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        // Position 2 opens the archive, and its intent is used for both archive starts below.
        home.drawerList.performItemClick(null, 2, 2);
        Intent archive = next(home);
        UnHidePreachersActivity empty = start(UnHidePreachersActivity.class, archive);
        assertEquals(home.getString(R.string.NoPreachersInArchive), ((TextView) empty.findViewById(R.id.textView)).getText().toString());

        // Index 1 of [الحويني, الشقيري, حسني] hides أحمد الشقيري, the one name the archive then
        // lists.
        PreachersManager.getInstance().hidePreacher(1);
        UnHidePreachersActivity activity = start(UnHidePreachersActivity.class, archive);
        ListView list = (ListView) activity.findViewById(R.id.listView);
        assertEquals(Arrays.asList("أحمد الشقيري"), texts(list, R.id.textViewUnhideFolderTitle));
        // One tap unhides the preacher at once: the adapter empties and the empty-archive message
        // returns.
        shadowOf(list).performItemClick(0);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(home.getString(R.string.NoPreachersInArchive), ((TextView) activity.findViewById(R.id.textView)).getText().toString());
        controller.pause().resume();
        idle();
        // After pause and resume, the home grid shows all three preachers again.
        assertEquals(3, preachers(home).size());
    }

    @Test
    public void aPreacherShowsItsPlaylistsInOrderAndOneOpensWhenOnline() {
        HomeActivity home = start(HomeActivity.class);
        RecyclerView grid = (RecyclerView) home.findViewById(R.id.gridView);
        // Child 1 is أحمد الشقيري; tapping it shows PlayListsDialog as a child fragment of the
        // preacher list fragment, looked up by the tag it is added with.
        grid.getChildAt(1).performClick();
        idle();
        PlayListsDialog dialog = (PlayListsDialog) home.preacherListFragment.getChildFragmentManager().findFragmentByTag("");
        assertEquals("أحمد الشقيري", dialog.textView.getText().toString());
        assertEquals(View.VISIBLE, dialog.sheikhImageView.getVisibility());
        // Cancel removes the dialog, so isAdded() turns false; a second tap shows a new one, which
        // is looked up again.
        dialog.cancelTv.performClick();
        idle();
        assertFalse(dialog.isAdded());

        grid.getChildAt(1).performClick();
        idle();
        dialog = (PlayListsDialog) home.preacherListFragment.getChildFragmentManager().findFragmentByTag("");
        assertEquals(Arrays.asList("خواطر 10", "قمرة"), texts(dialog.recyclerView, R.id.textViewPlayListTitle));
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network reads as offline: a tap only shows the connection-error toast and
        // starts nothing, and the original network is put back afterwards.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        dialog.recyclerView.getChildAt(1).performClick();
        assertEquals(home.getString(R.string.InternetConnectionError), ShadowToast.getTextOfLatestToast());
        assertNull(next(home));
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Online, row 1 (قمرة) starts VideoListActivity with the playlist's id and title as
        // extras.
        dialog.recyclerView.getChildAt(1).performClick();
        Intent intent = next(home);
        assertEquals(VideoListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("PLqumra", intent.getStringExtra("playListId"));
        assertEquals("قمرة", intent.getStringExtra("title"));
    }

    @Test
    public void videoListShowsThePlaylistsVideosAndJoinsTheRecentOnes() {
        VideoListActivity list = start(VideoListActivity.class, "playListId", "PLarbaeen", "title", "شرح الأربعين النووية");
        assertEquals("شرح الأربعين النووية", list.titleTv.getText().toString());
        GridView grid = (GridView) list.findViewById(R.id.gridView);
        assertEquals(Arrays.asList("الحديث الأول", "الحديث الثاني", "الحديث الثالث"), texts(grid, R.id.textViewVideoTitle));
        // Durations are shown in the form App.helper.normailzeDuration gives, minutes and
        // two-digit seconds.
        assertEquals(Arrays.asList("4:05", "0:45", "12:30"), texts(grid, R.id.textViewVideoDuration));
        // Slot 0 is the first recent slot taken, so it holds the first playlist opened.
        assertEquals("PLarbaeen", App.sharedpref.getString(App.getRECENTPLAYLISTIDKEY(0), ""));

        // left while the first page loads, then back: it loads again, in the same recent slot
        List<Runnable> pending = new ArrayList<>();
        // From here on, background work waits in pending until it is run by hand, so the activity
        // can be paused and resumed before its first page has loaded.
        ShadowPausedAsyncTask.overrideExecutor(pending::add);
        ActivityController<VideoListActivity> left = Robolectric.buildActivity(VideoListActivity.class,
                new Intent().putExtra("playListId", "PLqumra")).setup().pause().resume();
        // Queued tasks run in order, including any that the running ones add, until none is left.
        while (!pending.isEmpty())
            pending.remove(0).run();
        idle();
        grid = (GridView) left.get().findViewById(R.id.gridView);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(Arrays.asList("قمرة - الحلقة 1", "قمرة - الحلقة 2", "قمرة - الحلقة 3"), texts(grid, R.id.textViewVideoTitle));
        // The first activity took slot 0 and this one took slot 1; had the reload after resume
        // taken another slot, slot 2 would hold PLqumra.
        assertEquals("", App.sharedpref.getString(App.getRECENTPLAYLISTIDKEY(2), ""));
    }

    @Test
    public void aFavouriteIsStoredListedOpenedAndRemoved() {
        VideoListActivity list = start(VideoListActivity.class, "playListId", "PLqumra", "title", "قمرة");
        ((GridView) list.findViewById(R.id.gridView)).getChildAt(0).findViewById(R.id.LayoutmageViewOptions).performClick();
        // Adds the first video of قمرة to the favourites through its popup menu.
        clickMenu(R.id.AddtoFavorite);
        // an update that raises the cache database's version keeps the favourites
        App.contentDatabase.setVersion(3);
        App.subContentDataBaseHelper.close();
        // App.contentDatabase is set to the reopened database, so the app's later reads use it.
        App.contentDatabase = App.subContentDataBaseHelper.getWritableDatabase();
        list.drawerList.performItemClick(null, 1, 1);
        Intent favorite = next(list);
        FavoriteActivity favorites = start(FavoriteActivity.class, favorite);
        assertEquals(Arrays.asList("قمرة - الحلقة 1"), texts(favorites.listView, R.id.textViewVideoTitle));
        // Tapping a favourite starts the player with that video's id in vidCode.
        shadowOf(favorites.listView).performItemClick(0);
        assertEquals("qumra0ep001", next(favorites).getStringExtra("vidCode"));
        favorites.listView.getChildAt(0).findViewById(R.id.LayoutmageViewOptions).performClick();
        // Removing the favourite empties the list and shows the empty message, and a new
        // FavoriteActivity is empty too, so the removal was stored.
        clickMenu(R.id.removeFromFavorite);
        assertEquals(0, favorites.listView.getCount());
        assertEquals(View.VISIBLE, favorites.textView.getVisibility());
        assertEquals(list.getString(R.string.NoIteminFavorite), favorites.textView.getText().toString());
        assertEquals(0, start(FavoriteActivity.class, favorite).listView.getCount());
    }

    @Test
    public void playerLoadsTheVideoListsTheRelatedOnesAndPlaysATappedOne() {
        // Installed first, so the player's fragment answers with a player and does not report the
        // app missing.
        installYouTube();
        VideoListActivity list = start(VideoListActivity.class, "playListId", "PLqumra", "title", "قمرة");
        shadowOf((GridView) list.findViewById(R.id.gridView)).performItemClick(0);
        // The player is built through a controller so it can be paused and resumed later.
        ActivityController<VideoPlayerActivity> controller = Robolectric.buildActivity(VideoPlayerActivity.class, next(list)).setup();
        idle();
        VideoPlayerActivity player = controller.get();
        assertEquals("qumra0ep001", playing(player));
        // Of the playlist's three videos, the related list holds the two that were not tapped,
        // starting with episode 2.
        assertEquals(2, player.adapter.getCount());
        assertEquals("قمرة - الحلقة 2", player.adapter.getItem(0).getTitle());
        // Tapping position 1 (episode 3) loads it in the same player and updates the title shown.
        shadowOf(player.gridView).performItemClick(1);
        assertEquals("qumra0ep003", playing(player));
        assertEquals("قمرة - الحلقة 3", player.textView.getText().toString());

        // left and back after half a minute: it plays on from there
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        controller.pause().resume();
        idle();
        assertEquals("qumra0ep003", playing(player));
        assertTrue(player.player.getCurrentTimeMillis() >= 30000);
    }

    @Test
    public void recentTabShowsRecentVideosOnceAndPlaysOneWithItsNeighbours() {
        start(VideoListActivity.class, "playListId", "PLqumra", "title", "قمرة");
        start(VideoListActivity.class, "playListId", "PLfanelhayah", "title", "فن الحياة");
        // PLqumra is opened twice, yet the recent tab below must list each video only once.
        start(VideoListActivity.class, "playListId", "PLqumra", "title", "قمرة");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        controller.pause().resume();
        idle();
        HomeActivity home = controller.get();
        List<String> ids = new ArrayList<>();
        for (Video video : home.recentFragment.videosList)
            ids.add(video.getId());
        assertEquals(6, ids.size());
        // Six ids with no duplicates, although PLqumra was opened twice.
        assertEquals(6, new HashSet<>(ids).size());
        assertEquals(View.VISIBLE, home.findViewById(R.id.topTabContainer).getVisibility());
        // Tapping recent video 2 sends its id together with the whole recent list as relevantVids,
        // in the same order and including the tapped video itself.
        home.recentFragment.gridView.getChildAt(2).performClick();
        Intent intent = next(home);
        assertEquals(ids.get(2), intent.getStringExtra("vidCode"));
        List<Video> related = (List<Video>) intent.getSerializableExtra("relevantVids");
        assertEquals(6, related.size());
        assertEquals(ids.get(0), related.get(0).getId());
    }

    @Test
    public void feedbackPostsAWrittenSuggestionButNotThePlaceholder() {
        HomeActivity home = start(HomeActivity.class);
        home.drawerList.performItemClick(null, 3, 3);
        FeedBackActivity feedback = start(FeedBackActivity.class, next(home));
        // With nothing written, the click only shows this toast and posts nothing.
        feedback.button.performClick();
        assertEquals(home.getString(R.string.DidntWriteSuggestionMessage), ShadowToast.getTextOfLatestToast());
        feedback.editText.setText("أضيفوا دروس الفقه");
        feedback.button.performClick();
        idle();
        assertEquals(home.getString(R.string.SuggestionSent), ShadowToast.getTextOfLatestToast());
        // Exactly one post arrives, the written text, under the form's field key.
        assertEquals(1, server.formPosts.size());
        assertEquals("أضيفوا دروس الفقه", server.formPosts.get(0).get("entry_2023410396"));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void shareToFacebookFromTheVideoOptionsAndThePlayer() {
        VideoListActivity list = start(VideoListActivity.class, "playListId", "PLqumra", "title", "قمرة");
        ((GridView) list.findViewById(R.id.gridView)).getChildAt(0).findViewById(R.id.LayoutmageViewOptions).performClick();
        // Sharing from the popup starts FacebookActivity; the link is checked in the extras'
        // string form, whichever extra holds it.
        clickMenu(R.id.ShareToFacebook);
        Intent share = next(list);
        assertEquals(FacebookActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(share.getExtras().toString().contains("link=https://www.youtube.com/watch?v=qumra0ep001"));

        // The player needs the YouTube package to load, so that its share button can be reached.
        installYouTube();
        Intent play = new Intent(list, VideoPlayerActivity.class).putExtra("vidCode", "qumra0ep002");
        VideoPlayerActivity player = start(VideoPlayerActivity.class, play);
        player.facebookShareLayout.performClick();
        share = next(player);
        assertEquals(FacebookActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(share.getExtras().toString().contains("link=https://www.youtube.com/watch?v=qumra0ep002"));
    }

    @Test
    public void drawerAndOptionsMenu() {
        HomeActivity home = start(HomeActivity.class);
        home.drawerList.performItemClick(null, 0, 0);
        // Position 0 starts HomeActivity again.
        assertEquals(HomeActivity.class.getName(), next(home).getComponent().getClassName());
        home.drawerList.performItemClick(null, 4, 4);
        assertEquals("market://details?id=com.zalrelix.islamicvideos", next(home).getDataString());
        home.drawerList.performItemClick(null, 5, 5);
        // Position 5 wraps the Play Store link in a chooser intent.
        Intent chooser = next(home);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.zalrelix.islamicvideos",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        home.drawerList.performItemClick(null, 6, 6);
        assertEquals(home.getString(R.string.developedByNazeer), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        home.onOptionsItemSelected(new RoboMenuItem(R.id.share2));
        assertEquals(Intent.ACTION_CHOOSER, next(home).getAction());
    }
}
