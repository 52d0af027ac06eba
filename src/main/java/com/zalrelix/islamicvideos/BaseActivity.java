/*
 * Gives every screen that extends it a shared shell: a title bar, a side drawer that opens from
 * the end edge, an options menu, and fade transitions. A subclass calls setContentView with its
 * own layout. The shell layout is then installed, the subclass layout is inflated into its content
 * frame, the header and drawer views are looked up, and initDrawer fills the drawer. Drawer rows
 * and their click handler share one positional order, so each row index maps to one navigation
 * action such as home, favorites, archive, feedback, rating, sharing or the about dialog.
 */
package com.zalrelix.islamicvideos;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Pair;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrelix.islamicvideos.helpers.App;

/**
 * The fields are set in setContentView, so subclasses must call setContentView before setTitle or
 * any drawer access, or these fields are still null.
 */
public class BaseActivity extends AppCompatActivity {
    DrawerLayout drawerLayout;
    ListView drawerList;
    /**
     * The activity itself, kept so that anonymous listeners can build intents without writing
     * BaseActivity.this.
     */
    Context context= this;
    FrameLayout contentFrame;
    TextView titleTv;
    ImageView drawerButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The layoutResID argument is not used as the window layout. The activity_main shell is
        // always installed, and the requested layout is placed inside content_frame below.
        super.setContentView(R.layout.activity_main);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        contentFrame = (FrameLayout) findViewById(R.id.content_frame);
        getLayoutInflater().inflate(layoutResID, contentFrame);
        drawerList = (ListView) findViewById(R.id.left_drawer);
        titleTv = (TextView) findViewById(R.id.textViewTitle);
        titleTv.setTypeface(App.typefaceKufy);
        drawerButton = (ImageView) findViewById(R.id.imageViewDrawerButton);
        drawerButton.setOnClickListener(v -> {
            // The drawer is anchored at Gravity.END, so the button toggles that side and not the
            // start side.
            if (drawerLayout.isDrawerOpen(Gravity.END))
                drawerLayout.closeDrawers();
            else
                drawerLayout.openDrawer(Gravity.END);
        });
        // A "title" extra from the launching intent replaces the header text. It is applied here,
        // after titleTv exists, so a subclass's own later setTitle call still wins.
        if (getIntent().hasExtra("title"))
            setTitle(getIntent().getStringExtra("title"));
        initDrawer();

    }


    public void initDrawer() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        LinearLayout linear = (LinearLayout) findViewById(R.id.left_drawer_layout);
        ViewGroup.LayoutParams params = linear.getLayoutParams();
        // The drawer takes 65% of the screen width. For example, a 1080 px wide display gives
        // (int)(1080 * 0.65) = 702 px.
        params.width = (int) (width * 0.65);

// Set the adapter for the listvi
        ArrayAdapter<Pair<String, Integer>> adapter = new ArrayAdapter<Pair<String, Integer>>(this, R.layout.drawer_item) {
            @Override
            @NonNull
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {

                // Each row is inflated fresh and convertView is not reused, so every call builds a
                // new view with the Kufy font.
                View view = getLayoutInflater().inflate(R.layout.drawer_item, parent, false);
                TextView text = (TextView) view.findViewById(R.id.textView);
                text.setTypeface(App.typefaceKufy);
                ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
                text.setText(getItem(position).first);
                imageView.setImageResource(getItem(position).second);
                return view;
            }
        };

        // The order of these adds is the contract with the switch in onItemClick. Inserting or
        // moving an entry shifts every later position onto the wrong action.
        adapter.add(new Pair<String, Integer>(
                getString(R.string.Home), R.drawable.ic_home_grey600_36dp));
        adapter.add(new Pair<String, Integer>(
                getString(R.string.Favorite), R.drawable.ic_favorite_grey600_36dp));
        adapter.add(new Pair<String, Integer>(
                getString(R.string.archive), R.drawable.ic_archive_grey600_36dp));
        adapter.add(new Pair<String, Integer>(
                getString(R.string.Suggestions), R.drawable.ic_action_email));
        adapter.add(new Pair<String, Integer>(
                getString(R.string.rateUs), R.drawable.ic_star_rate_grey600_36dp));
        adapter.add(new Pair<String, Integer>(
                getString(R.string.shareApp), R.drawable.ic_share_grey600_36dp));
        adapter.add(new Pair<String, Integer>(
                getString(R.string.about), R.drawable.ic_info_grey600_36dp));



        // Set the list's click listener
        AdapterView.OnItemClickListener DrawerItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                drawerLayout.closeDrawers();
                // Cases 0 to 6 follow the adapter order above: home, favorites, archive,
                // suggestions, rate, share, about.
                switch (position) {
                    case 0:
                        // Opens a new HomeActivity through the overridden startActivity, so the
                        // fade transition applies here too.
                        Intent homeIntent = new Intent(context, HomeActivity.class);
                        startActivity(homeIntent);
                        break;
                    case 1:
                        favorite();
                        break;
                    case 2:
                        archive();
                        break;
                    case 3:
                        suggest();
                        break;
                    case 4:
                        rate();break;

                    case 5:
                        share();break;
                    case 6:
                        about();break;

                    default:
                        break;
                }

                drawerLayout.closeDrawers();
            }

        };
        drawerList.setAdapter(adapter);
        drawerList.setOnItemClickListener(DrawerItemClickListener);

    }
    private void favorite() {
        startActivity(new Intent(this, FavoriteActivity.class));
    }
    /**
     * Recomputes the 65% drawer width after rotation, because the screen width changes while the
     * activity stays alive.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        LinearLayout linear = (LinearLayout) findViewById(R.id.left_drawer_layout);
        ViewGroup.LayoutParams params = linear.getLayoutParams();
        params.width = (int) (width * 0.65);
    }





    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the actionmenu if present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the share item has an action. Every item, including unknown ones, returns true, so
        // the selection is reported as handled.
        if (id == R.id.share2) {
            share();
            return true;
        }

        return true;
    }
    private void rate() {
        String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
        try {
            // The market: scheme targets an installed store app. If no activity can handle it, the
            // catch retries with the store's https web page, which a browser can open.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }
    private void archive(){
        Intent intent= new Intent(this,UnHidePreachersActivity.class);
        startActivity(intent);
    }
    /**
     * Sends a plain-text link to this app's store page through a chooser, so the user picks the
     * target app.
     */
    private void share() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent
                .putExtra(Intent.EXTRA_TEXT,
                        "https://play.google.com/store/apps/details?id=com.zalrelix.islamicvideos");
        shareIntent.setType("text/plain");
        startActivity(Intent.createChooser(shareIntent,
                getString(R.string.shareVia)));
    }

    private void suggest() {
        Intent intent = new Intent(this,FeedBackActivity.class);
        startActivity(intent);
    }

    public void about() {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle(getString(R.string.about));
        dialog.setMessage(getString(R.string.developedByNazeer));


        // The single neutral OK button only dismisses the dialog.
        dialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                return;
            }
        });
        dialog.show();
    }
    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Writes to the custom header TextView and not the framework title, so the action bar title is
     * not updated. Activity.setTitle(int) routes here too, which is why subclasses can pass a
     * string resource id.
     */
    @Override
    public void setTitle(CharSequence title) {
          titleTv.setText(title);
    }

    /**
     * Every startActivity from this class or a subclass, including the chooser and store intents,
     * gets the fade-in/fade-out animation.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

}
