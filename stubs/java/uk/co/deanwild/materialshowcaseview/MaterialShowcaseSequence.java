// Stand-in for MaterialShowcaseView (not served): shows the items one at a time after the delay,
// each by its target with its text and a dismiss button that brings the next; a sequence shown
// in full is not shown again.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MaterialShowcaseSequence {
    private final Activity activity;
    private final String sequenceId;
    private final SharedPreferences prefs;
    private final List<Item> items = new ArrayList<>();
    private ShowcaseConfig config = new ShowcaseConfig();

    public MaterialShowcaseSequence(Activity activity, String sequenceId) {
        this.activity = activity;
        this.sequenceId = sequenceId;
        prefs = activity.getSharedPreferences("material_showcaseview_prefs", Activity.MODE_PRIVATE);
    }

    public void setConfig(ShowcaseConfig config) {
        this.config = config;
    }

    public void addSequenceItem(View target, String content, String dismissText) {
        items.add(new Item(target, content, dismissText));
    }

    public void start() {
        if (!prefs.getBoolean(sequenceId, false))
            showNext(0);
    }

    /**
     * The stub records only a finished run, so a sequence left partway starts again at its first
     * item, whereas the library stores the position reached and resumes there.
     */
    private void showNext(int index) {
        if (index == items.size())
            prefs.edit().putBoolean(sequenceId, true).apply();
        else
            new Handler().postDelayed(() -> show(index), config.delay);
    }

    /**
     * Draws a plain dark box with text and a button below the target, with none of the library's
     * full-screen mask and highlight around the target.
     */
    private void show(int index) {
        Item item = items.get(index);
        ViewGroup window = (ViewGroup) activity.getWindow().getDecorView();
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(0xCC000000);
        TextView content = new TextView(activity);
        content.setTextColor(0xFFFFFFFF);
        content.setText(item.content);
        Button dismiss = new Button(activity);
        dismiss.setText(item.dismissText);
        dismiss.setOnClickListener(v -> {
            window.removeView(box);
            showNext(index + 1);
        });
        box.addView(content);
        box.addView(dismiss);
        int[] location = new int[2];
        item.target.getLocationInWindow(location);
        box.setTranslationY(location[1] + item.target.getHeight());
        window.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private static class Item {
        final View target;
        final String content;
        final String dismissText;

        Item(View target, String content, String dismissText) {
            this.target = target;
            this.content = content;
            this.dismissText = dismissText;
        }
    }
}
