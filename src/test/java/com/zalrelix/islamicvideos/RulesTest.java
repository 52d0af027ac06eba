/*
 * Checks the rules that the features rest on: the duration format, which playlist items count as
 * videos, how recent slots are reused, paging and caching of video lists counted through
 * StandInServer's request log, and the errors shown offline. It also checks when the rating prompt
 * comes back, how the player falls back without the YouTube app or with an unplayable video, and
 * that rating opens the web page when no market app is present.
 */
package com.zalrelix.islamicvideos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.GridView;
import android.widget.TextView;

import com.zalrelix.islamicvideos.helpers.App;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The rules, branches and error paths that the features rest on.
public class RulesTest extends AppTest {

    static long youTubeRequests() {
        // Only paths starting with /youtube/ are counted, among the requests recorded since this
        // test's @Before cleared the log.
        return server.requests.stream().filter(request -> request.startsWith("/youtube/")).count();
    }

    @Test
    public void durationsAreNormalised() {
        // ISO-8601 durations: PT1H2M3S gives 1:02:03, a missing part counts as zero (PT2H gives
        // 2:00:00), and without hours it is m:ss (PT4M5S gives 4:05).
        assertEquals("1:02:03", App.helper.normailzeDuration("PT1H2M3S"));
        assertEquals("2:00:00", App.helper.normailzeDuration("PT2H"));
        assertEquals("4:05", App.helper.normailzeDuration("PT4M5S"));
    }

    @Test
    public void anItemWithoutThumbnailsIsNoVideo() throws Exception {
        // Both a missing thumbnails key and an empty thumbnails object give null; org.json accepts
        // the unquoted keys and single quotes.
        assertNull(App.helper.getVideo(new JSONObject("{snippet: {title: 'Private video', resourceId: {videoId: 'a'}}}")));
        assertNull(App.helper.getVideo(new JSONObject("{snippet: {title: 'Deleted video', thumbnails: {}, resourceId: {videoId: 'b'}}}")));
    }

    @Test
    public void recentSlotsAreTakenInTurn() {
        for (int i = 0; i < 7; i++)
            assertEquals(i % App.app.recentsCount, App.getLastUsedIndexofRecent());
    }

    @Test
    public void theLastItemLoadsTheNextPageAndAReopenedPlaylistComesFromTheCache() {
        VideoListActivity list = start(VideoListActivity.class, "playListId", "PLkhawater10", "title", "خواطر 10");
        // The first page holds 50 videos; selecting the last one loads the next page, which brings
        // the total to 55.
        assertEquals(50, list.adapter.getCount());
        assertEquals("1:02:03", list.adapter.getItem(2).getDuration());
        ((GridView) list.findViewById(R.id.gridView)).setSelection(49);
        idle();
        assertEquals(55, list.adapter.getCount());
        assertEquals("khwtr10e055", list.adapter.getItem(54).getId());
        long requests = youTubeRequests();
        // Two pages cost four requests, and reopening the playlist costs none: the first page and
        // its durations come from the cache.
        assertEquals(4, requests);

        VideoListActivity again = start(VideoListActivity.class, "playListId", "PLkhawater10", "title", "خواطر 10");
        assertEquals(50, again.adapter.getCount());
        assertEquals("1:02:03", again.adapter.getItem(2).getDuration());
        assertEquals(requests, youTubeRequests());
    }

    @Test
    public void offlineTheVideoListAndTheRecentTabShowTheConnectionError() throws Exception {
        // Opened online first, so the recent tab has a video to tap later.
        start(VideoListActivity.class, "playListId", "PLqumra", "title", "قمرة");
        // A new server stopped at once gives a URL that nothing answers, so every later request in
        // this test fails; the next @Before sets the property back.
        StandInServer stopped = new StandInServer();
        stopped.stop();
        System.setProperty("islamicvideos.server", stopped.url());
        VideoListActivity list = start(VideoListActivity.class, "playListId", "PLfanelhayah", "title", "فن الحياة");
        assertEquals(0, list.adapter.getCount());
        assertEquals(list.getString(R.string.InternetConnectionError), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        HomeActivity home = start(HomeActivity.class);
        // Offline, tapping a recent video shows the error toast and starts nothing.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        home.recentFragment.gridView.getChildAt(0).performClick();
        assertEquals(home.getString(R.string.InternetConnectionError), ShadowToast.getTextOfLatestToast());
        assertNull(next(home));
    }

    @Test
    public void theRatingPromptComesAfterEnoughUsesAndMaybeLaterWaitsLonger() {
        App.sharedpref.edit().putInt("useCounts", 9).apply();
        // With useCounts at 9 and the threshold read with a default of 10, the first open brings
        // no prompt and the second one does.
        start(VideoListActivity.class, "playListId", "PLqumra", "title", "قمرة");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        start(VideoListActivity.class, "playListId", "PLqumra", "title", "قمرة");
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(prompt.getContext().getString(R.string.rateUsMessage), shadowOf(prompt).getMessage().toString());
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // Maybe later raises the threshold to 25, so the third open shows no new dialog and the
        // latest one is still the old prompt.
        assertEquals(25, App.sharedpref.getInt("threshold", 10));
        start(VideoListActivity.class, "playListId", "PLqumra", "title", "قمرة");
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void withoutTheYouTubeAppThePlayerOffersItAndAnUnplayableVideoOffersTheWeb() {
        // Without the YouTube package, the fragment answers SERVICE_MISSING and the player asks
        // for the app to be installed; its positive button opens YouTube's market page.
        VideoPlayerActivity player = start(VideoPlayerActivity.class, "vidCode", "qumra0ep001", "title", "قمرة");
        AlertDialog missing = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(player.getString(R.string.needToInstallYoutube), ((TextView) shadowOf(missing).getView()).getText().toString());
        missing.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=com.google.android.youtube", next(player).getDataString());

        FeaturesTest.installYouTube();
        // An empty vidCode makes the fragment report NOT_PLAYABLE, and the dialog offers the web
        // watch URL with that id appended.
        VideoPlayerActivity unplayable = start(VideoPlayerActivity.class, "vidCode", "", "title", "");
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(player.getString(R.string.error_askToPlayOnYouTube), ((TextView) shadowOf(error).getView()).getText().toString());
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("https://www.youtube.com/watch?v=", next(unplayable).getDataString());
    }

    @Test
    public void rateOpensTheWebPageWithoutAMarketApp() {
        String web = "https://play.google.com/store/apps/details?id=com.zalrelix.islamicvideos";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // With activity checks on, Robolectric throws ActivityNotFoundException for an intent that
        // nothing resolves, so the market intent fails and only the web URL registered above,
        // handled by a browser, can open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        HomeActivity home = start(HomeActivity.class);
        home.drawerList.performItemClick(null, 4, 4);
        assertEquals(web, next(home).getDataString());
    }
}
