/*
 * The main screen. A two-tab pager holds a recent-videos page at index 0 and a preacher list at
 * index 1, and the pager starts on the preacher list. onCreate builds the shell, creates both
 * fragments, wires the pager and tabs together, and on first run shows a welcome dialog whose
 * button starts a three-step guided tour. currentPage is updated by the page listener and read by
 * onBackPressed, so Back from the recent tab returns to the preacher list instead of leaving.
 * onResume asks the recent fragment to reload its list each time the screen comes back.
 */
package com.zalrelix.islamicvideos;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalrelix.islamicvideos.helpers.App;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

public class HomeActivity extends BaseActivity {
    PreacherListFragment preacherListFragment;
    RecentFragment recentFragment;
    ViewPager viewPager;
    TabLayout tabLayout;
    RelativeLayout mainLayout;
    private RelativeLayout topTabsContainer;

    /**
     * Index of the selected pager page: 0 for recent, 1 for the preacher list.
     */
    int currentPage=0;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        mainLayout= (RelativeLayout) findViewById(R.id.mainLayout);
        topTabsContainer = (RelativeLayout) findViewById(R.id.topTabContainer);

        setTitle(getString(R.string.islamyTube));
        preacherListFragment= new PreacherListFragment();
        recentFragment = new RecentFragment();
        viewPager= (ViewPager) findViewById(R.id.pager);
        tabLayout= (TabLayout) findViewById(R.id.sliding_tabs);
        setupPager();
        // The welcome dialog, and through it the tutorial, appear only when App.showtutorial()
        // returns true.
        if(App.showtutorial()) {
            showFirstInstallDialog();
        }
    }



    private void setupPager() {
        // The fragment instances are held in fields and returned on every call, so the scrollToTop
        // and tutorial calls act on the same objects the pager shows.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Any position other than 1 returns the recent fragment, so index 0 is recent and
                // index 1 is the preacher list. getPageTitle uses the same split.
                if (position == 1) return HomeActivity.this.preacherListFragment;
                else return HomeActivity.this.recentFragment;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                if (position == 1) {
                    return HomeActivity.this.getString(R.string.preacher_list);
                } else {
                    return HomeActivity.this.getString(R.string.recent);
                }
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Opens on the preacher list instead of the default page 0.
        viewPager.setCurrentItem(1);

        // The tab views only exist after this call, so the styling loop below must come after it.
        tabLayout.setupWithViewPager(viewPager);

        // Relies on TabLayout's child hierarchy: the first child holds one view per tab, and each
        // tab's TextView children get the Kufy font and white text.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(App.typefaceKufy);
                    ((TextView) tabViewChild).setTextColor(getResources().getColor(R.color.white));
                }
            }
        }

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting the current tab scrolls that page to the top, using the same index
                // split as getItem: 0 for recent, anything else for the preacher list.
                if (tab.getPosition() == 0) {
                    recentFragment.scrollToTop();
                } else {
                    preacherListFragment.scrollToTop();
                }

            }
        });
    }



    @Override
    protected void onResume() {
        super.onResume();
        if(recentFragment!=null)
        recentFragment.populateList();

    }



    public void changeTopTabVisibility (boolean visible){
        if (visible) {
            topTabsContainer.setVisibility(View.VISIBLE);
        } else {
            // GONE also removes the container's layout space, so the content below can move up
            // into it.
            topTabsContainer.setVisibility(View.GONE);
        }
    }


    @Override
    public void onBackPressed() {
        // On the recent page, Back slides to the preacher list. Only on the preacher list does it
        // fall through to the default behavior.
        if(currentPage==0){
            viewPager.setCurrentItem(1,true);
        }else {
            super.onBackPressed();
        }

    }

    public void showTutorial(){
        ShowcaseConfig config = new ShowcaseConfig();
        // Sets a 500 ms delay between the steps of the showcase sequence.
        config.setDelay(500); // half second between each showcase view
        MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(this,"1");
        sequence.setConfig(config);
        // The tour highlights, in order, one preacher row from the list fragment, that row's hide
        // control, and the drawer button from BaseActivity.
        sequence.addSequenceItem(preacherListFragment.getAhmedShokairyView(),
                getString(R.string.ChooseYouFavoriteSheikh),
                getString(R.string.ok));
        sequence.addSequenceItem(preacherListFragment.getAhmedShokairyView().findViewById(R.id.LayoutDeletePreacher),
                getString(R.string.hidePreacherTut),
                getString(R.string.ok));
        sequence.addSequenceItem(drawerButton,getString(R.string.browseAppSideMenu),getString(R.string.finish));
        sequence.start();

    }
    public void showFirstInstallDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle(getString(R.string.FirstInstallTitle));

        TextView firstInstallTV = new TextView(this);
        firstInstallTV.setTypeface(App.typefaceKufy);
        firstInstallTV.setText(getText(R.string.FirstInstallMessage));
        firstInstallTV.setPadding(20,20,20,20);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(firstInstallTV);
        dialog.setView(scrollView);
        // Only touches outside the dialog are blocked. The back key can still cancel it, and in
        // that case showTutorial is not reached, because only the positive button calls it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.FirstInstallOk), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showTutorial();
                return;
            }
        });
        dialog.show();
    }
}
