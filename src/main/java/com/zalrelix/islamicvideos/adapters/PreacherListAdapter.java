/*
 * Lists Preacher entries in a RecyclerView with a rounded image and the Arabic name per row, plus
 * an options area that opens a popup menu whose handled action hides the preacher after a
 * confirmation dialog. Each bind stores the row's Preacher as a tag on the row and on the options
 * area, and click handlers turn that tag back into a position with items.indexOf. Hiding calls
 * PreachersManager.hidePreacher with the sheikh id, then removes the entry from the shared list
 * and notifies the removal. Row taps go to the OnItemClickListener given through
 * setOnItemClickListener, which has to be set before the first tap.
 */
package com.zalrelix.islamicvideos.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.zalrelix.islamicvideos.R;
import com.zalrelix.islamicvideos.enteties.Preacher;
import com.zalrelix.islamicvideos.helpers.App;
import com.zalrelix.islamicvideos.helpers.PreachersManager;
import com.zalrelix.islamicvideos.helpers.RoundImage;

import java.util.List;

public class PreacherListAdapter extends RecyclerView.Adapter<PreacherListAdapter.MViewHolder> {

    private final List<Preacher> items;
    private final Context context;
    private OnItemClickListener onItemClickListner;

    /**
     * Listeners are attached once, when the holder is created, and read the item from the view
     * tag, so they stay correct after the holder is recycled to another position.
     */
    class MViewHolder extends RecyclerView.ViewHolder {
        ImageView folderImageView;
        LinearLayout optionsLayout;
        View view;
        TextView titleTV;

        MViewHolder(View v) {
            super(v);
            view = v;
            folderImageView = (ImageView) v.findViewById(R.id.imageViewFolderImage);
            optionsLayout = (LinearLayout) v.findViewById(R.id.LayoutDeletePreacher);
            titleTV = (TextView) v.findViewById(R.id.textViewFolderTitle);
            titleTV.setTypeface(App.typefaceKufy);

            optionsLayout.setOnClickListener(view1 -> showPopup(view1));
            // The listener gets a null AdapterView and an id of 0; only the view and the index
            // found from its tag carry meaning.
            view.setOnClickListener(view1 -> onItemClickListner.onItemClick(null, view1, items.indexOf(view1.getTag()), 0l));
        }
    }

    public PreacherListAdapter(Context context, List<Preacher> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View v = LayoutInflater.from(context).inflate(R.layout.preacher_row_item, parent, false);
        return new MViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MViewHolder holder, final int position) {
        // Both tags are refreshed on every bind because the click listeners set in MViewHolder
        // read them to know which preacher they act on.
        holder.optionsLayout.setTag(items.get(position));
        holder.view.setTag(items.get(position));
        RoundImage roundedImage = new RoundImage(items.get(position).getImage());
        holder.folderImageView.setImageDrawable(roundedImage);
        holder.titleTV.setText(items.get(position).getArabicName());

    }

    private void showPopup(View view) {
        // The popup is anchored to the delete icon inside the options area rather than to the area
        // itself.
        PopupMenu popup = new PopupMenu(context, view.findViewById(R.id.imageViewDeletePreacher));
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.preacher_item_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.DeletePreacher) {
                // The index is looked up when the menu item is tapped; the confirmation handler
                // later reads items at that same index.
                removePreacher(items.indexOf(view.getTag()));
                return true;
            } else
                return false;
        });
        popup.show();
    }


    private void removePreacher(final int index) {
        DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // Removing by object and then notifying with index keeps the list and the
                    // RecyclerView in step, since index is where that object sat.
                    Preacher preacherToDelete = items.get(index);
                    PreachersManager.getInstance().hidePreacher(preacherToDelete.getSheikhId());
                    items.remove(preacherToDelete);
                    notifyItemRemoved(index);
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    //No button clicked
                    break;
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Both buttons share one listener that tells them apart by the which argument; the
        // negative case leaves everything unchanged.
        builder.setMessage(R.string.ConfirmToHidePreacher).setPositiveButton("نعم", dialogClickListener)
                .setNegativeButton("لا", dialogClickListener).show();
    }


    @Override
    public int getItemCount() {
        return items.size();
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListner) {
        this.onItemClickListner = onItemClickListner;
    }
}
