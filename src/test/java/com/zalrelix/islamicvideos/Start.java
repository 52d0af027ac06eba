/*
 * Starts HomeActivity once for a look at the home screen rather than to assert anything: a
 * StandInServer of its own is started and set as the islamicvideos.server property, INTERNET is
 * granted, and the activity is built through the manifest. After the main looper's due tasks run,
 * the title, the tabs with the selected one, the preacher names and any showing dialog's title are
 * printed. The decor view is then drawn into a bitmap, written as target/home.png, and the server
 * is stopped. Native graphics mode makes the drawing produce real pixels.
 */
package com.zalrelix.islamicvideos;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

// The start: mvn test -Dtest=Start. Runs HomeActivity through the manifest (App is the Application),
// with the stand-in server on 127.0.0.1, prints what the home screen shows and saves target/home.png.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        StandInServer server = new StandInServer();
        System.setProperty("islamicvideos.server", server.url());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // idle() runs only the tasks due now; unlike AppTest.idle, it does not move the clock a
        // second ahead.
        shadowOf(home.getMainLooper()).idle();

        System.out.println("title: " + ((TextView) home.findViewById(R.id.textViewTitle)).getText());
        TabLayout tabs = (TabLayout) home.findViewById(R.id.sliding_tabs);
        for (int i = 0; i < tabs.getTabCount(); i++)
            System.out.println("tab " + i + ": " + tabs.getTabAt(i).getText() + (tabs.getSelectedTabPosition() == i ? " (selected)" : ""));
        RecyclerView grid = (RecyclerView) home.findViewById(R.id.gridView);
        for (int i = 0; i < grid.getChildCount(); i++)
            System.out.println("preacher: " + ((TextView) grid.getChildAt(i).findViewById(R.id.textViewFolderTitle)).getText());
        // Preferences start empty, so on this first start the welcome dialog is usually the one
        // shown.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing())
            System.out.println("dialog: " + shadowOf(ShadowDialog.getLatestDialog()).getTitle());

        View screen = home.getWindow().getDecorView();
        // The size is the decor view's laid-out size; createBitmap throws if either side is zero.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must exist; PNG is
        // lossless, so the quality argument of 100 has no effect.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/home.png");
        server.stop();
    }
}
