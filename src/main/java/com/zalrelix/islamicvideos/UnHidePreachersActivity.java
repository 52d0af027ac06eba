/*
 * Shows the preachers that PreachersManager reports as hidden in a list and lets the user restore
 * them by tapping. Each tap unhides the preacher in the manager, then removes it from the adapter
 * so the list refreshes. An empty-archive message is shown when there is nothing left to restore.
 */
package com.zalrelix.islamicvideos;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrelix.islamicvideos.adapters.UnhidePreacherCustomAdapter;
import com.zalrelix.islamicvideos.enteties.Preacher;
import com.zalrelix.islamicvideos.helpers.App;
import com.zalrelix.islamicvideos.helpers.PreachersManager;
import com.google.android.gms.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class UnHidePreachersActivity extends BaseActivity {
    Context context;
    List<Preacher> hiddenPreachers;
    private TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unhide_preachers);
        setTitle(getString(R.string.archive));

        ListView listView = (ListView) findViewById(R.id.listView);
        textView = (TextView) findViewById(R.id.textView);
        context = this;
        hiddenPreachers = PreachersManager.getInstance().getHiddenPreachersList();
        // A null or empty result is replaced with a fresh list, so the adapter and the size checks
        // below never see null.
        if (CollectionUtils.isEmpty(hiddenPreachers))
            hiddenPreachers = new ArrayList<>();
        if (hiddenPreachers.size() == 0)
            textView.setText(R.string.NoPreachersInArchive);
        final UnhidePreacherCustomAdapter adapter = new UnhidePreacherCustomAdapter(this, hiddenPreachers);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The id is read before the row is removed, while position still points at the tapped
            // preacher.
            int sheikhId = hiddenPreachers.get(position).getSheikhId();
            PreachersManager.getInstance().unHidePreacher(sheikhId);
            adapter.remove(hiddenPreachers.get(position));
            adapter.notifyDataSetChanged();
            // Checked again after each removal, so the empty message appears once the last
            // preacher is restored.
            if (hiddenPreachers.size() == 0)
                textView.setText(R.string.NoPreachersInArchive);
            textView.setTypeface(App.typefaceKufy);
        });
   }
}
