/*
 * Shows the visible preachers in a grid and opens a playlist dialog for the tapped one.
 * onCreateView and onResume both call initList, so the adapter is rebuilt from PreachersManager's
 * current list each time the fragment resumes.
 */
package com.zalrelix.islamicvideos;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zalrelix.islamicvideos.adapters.PreacherListAdapter;
import com.zalrelix.islamicvideos.enteties.Preacher;
import com.zalrelix.islamicvideos.helpers.App;
import com.zalrelix.islamicvideos.helpers.MGridLayoutManager;
import com.zalrelix.islamicvideos.helpers.PreachersManager;

import java.util.List;

public class PreacherListFragment extends Fragment {
    Context context;
    RelativeLayout mainLayout;
    HomeActivity homeActivity;
    private List<Preacher> preacherList;
    private RecyclerView gridView;
    /**
     * Static, so it outlives this fragment and is shared by every instance; it holds the image
     * view of the most recently tapped grid item, or null before any tap.
     */
    public static View selectedView;
    View parentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        homeActivity = (HomeActivity) getActivity();
        // Inflated with no parent, so layout parameters on the layout's root are not applied
        // against a container.
        parentView = inflater.inflate(R.layout.preacher_list_fragment, null);
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        initList();
        return parentView;
    }

    private View findViewById(int id) {
        return this.parentView.findViewById(id);
    }

    public void initList() {
        this.preacherList = PreachersManager.getInstance().getVisiblePreachersList();
        this.gridView = (RecyclerView) findViewById(R.id.gridView);
        final PreacherListAdapter adapter = new PreacherListAdapter(this.context, this.preacherList);
        // The layout manager is given 170 dp converted to pixels for this activity's display.
        this.gridView.setLayoutManager(new MGridLayoutManager(this.homeActivity, App.dpToPixel(this.homeActivity, 170)));
        this.gridView.setAdapter(adapter);
        adapter.setOnItemClickListener((parent, view, position, id) -> {
            PlayListsDialog dialog = new PlayListsDialog();
            Bundle arguments = new Bundle();
            // The dialog's arguments all come from the preacher at the tapped position.
            arguments.putInt("id", preacherList.get(position).getSheikhId());
            arguments.putInt("image", preacherList.get(position).getImage());
            arguments.putString("title", preacherList.get(position).getArabicName());
            dialog.setArguments(arguments);
            dialog.show(getChildFragmentManager().beginTransaction(), "");
            selectedView = view.findViewById(R.id.imageViewFolderImage);
        });
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreateView on the first show too, so the list is built twice then; later
        // resumes pick up changes to the visible preacher list.
        initList();
    }

    /**
     * Returns the second child attached to the grid, which is not necessarily adapter position 1
     * once scrolled; null if fewer than two children are attached.
     */
    public View getAhmedShokairyView() {
        return this.gridView.getChildAt(1);
    }

    public void scrollToTop() {
        // gridView stays null until onCreateView has run initList.
        if (gridView != null) {
            gridView.smoothScrollToPosition(0);
        }
    }
}
