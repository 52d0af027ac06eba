/*
 * Supplies rows for a list of preachers that can be unhidden, each showing an image resource and
 * the Arabic name in App.typefaceKufy. The list is passed to the ArrayAdapter base, which supplies
 * the count, and also kept in items for reading in getView.
 */
package com.zalrelix.islamicvideos.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrelix.islamicvideos.R;
import com.zalrelix.islamicvideos.enteties.Preacher;
import com.zalrelix.islamicvideos.helpers.App;

import java.util.List;

public class UnhidePreacherCustomAdapter extends ArrayAdapter<Preacher> {


    private List<Preacher> items;
    private Context context;

    public UnhidePreacherCustomAdapter(Context context, List<Preacher> items) {
        super(context, R.layout.unhide_preacher_row_item, items);
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public View getView(final int position, View view, @NonNull ViewGroup parent) {
        // Only inflation is skipped for a reused view; the child views are looked up again and the
        // typeface reset on every call.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.unhide_preacher_row_item, parent, false);


        }
        ImageView imageView = (ImageView) view.findViewById(R.id.imageViewUnhideFolderImage);
        TextView textView = (TextView) view.findViewById(R.id.textViewUnhideFolderTitle);
        textView.setTypeface(App.typefaceKufy);


        // getImage is used here as a drawable resource id.
        imageView.setImageResource(items.get(position).getImage());
        textView.setText(items.get(position).getArabicName());

        return view;
    }


}
