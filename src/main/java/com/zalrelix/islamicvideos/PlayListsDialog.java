/*
 * Shows a borderless dialog with a round header image, a title and a two-column grid of playlists
 * for the id passed in the arguments, which must carry "id", "image" and "title". On first
 * creation, just before the first draw, it animates a copy of the image from
 * PreacherListFragment.selectedView onto the dialog's own image view. Tapping a playlist while
 * online dismisses the dialog, opens VideoListActivity with the playlist's id and title, and sends
 * an analytics event. When offline it shows an error toast and sends an error event instead.
 */
package com.zalrelix.islamicvideos;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrelix.islamicvideos.adapters.PlaylistAdapter;
import com.zalrelix.islamicvideos.enteties.PlayList;
import com.zalrelix.islamicvideos.helpers.AnimationListner;
import com.zalrelix.islamicvideos.helpers.App;
import com.zalrelix.islamicvideos.helpers.IndependentWindowAnimator;
import com.zalrelix.islamicvideos.helpers.PlayListsManager;
import com.zalrelix.islamicvideos.helpers.RoundImage;
import com.google.android.gms.analytics.HitBuilders;

import java.util.List;

public class PlayListsDialog extends DialogFragment {

    /**
     * Set from getActivity() in onCreateView before the grid is built, because the layout manager,
     * the adapter and onItemClick all use it.
     */
    Context context;
     ImageView sheikhImageView;
     ImageView backGround;
    TextView textView;
    /**
     * Copied from the arguments; image is a drawable resource used both for the header and for the
     * animated copy.
     */
    int id, image;
    String title;
    RecyclerView recyclerView;
    /**
     * Playlists shown by the adapter; onItemClick indexes into it by the clicked position.
     */
    private List<PlayList> list;
    View parenView;
    Button cancelTv;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_No_Border); // Style here
        // Must run before any content is set on the window, which holds here because the view is
        // attached later through onCreateView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        parenView = inflater.inflate(R.layout.playlists_dialog, null);
        sheikhImageView = (ImageView) parenView.findViewById(R.id.imageView);
        textView = (TextView) parenView.findViewById(R.id.textView);
        recyclerView = (RecyclerView) parenView.findViewById(R.id.recyclerView);
        backGround = (ImageView) parenView.findViewById(R.id.backGround);


        // A missing "id" or "image" key makes getInt return 0.
        id = getArguments().getInt("id");
        image = getArguments().getInt("image");
        title = getArguments().getString("title");
        textView.setTypeface(App.typefaceKufy);
        textView.setText(title);
        cancelTv = (Button) parenView.findViewById(R.id.textViewcancel);
        cancelTv.setTypeface(App.typefaceKufy);
        cancelTv.setOnClickListener(v -> dismiss());
        RoundImage imamImage = new RoundImage(image);
        sheikhImageView.setImageDrawable(imamImage);
        context = getActivity();
        // Has to come after context is assigned on the line above.
        setUpPlaylistsRecyclerView(recyclerView,id);

        // Only on first creation: after a configuration change the saved state is non-null and the
        // image shows without the transition.
        if (savedInstanceState == null) {
            SetEnterAnimation(parenView);
        }
        return parenView;
    }

    private void SetEnterAnimation(View view) {
        // Hidden so only the moving copy is seen; onEnd makes it visible again.
        sheikhImageView.setVisibility(View.INVISIBLE);

        // A pre-draw listener waits until layout has placed the target view, so the animator can
        // read its position on screen.
        view.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        IndependentWindowAnimator animator = new IndependentWindowAnimator(getActivity());
                        // A separate view with a fresh RoundImage of the same resource acts as the
                        // copy that moves.
                        ImageView sharableView = new ImageView(getActivity());
                        sharableView.setImageDrawable(new RoundImage(image));
                        animator.setAnimatoionListner(new AnimationListner() {
                            @Override
                            public void onEnd() {
                                sheikhImageView.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onupdate(double fraction) {

                            }

                            @Override
                            public void onCacneled() {

                            }
                        });
                        animator.starViewAnimation(PreacherListFragment.selectedView, sheikhImageView, sharableView, 400);
                        // Removing the listener makes the animation one-shot; otherwise every
                        // redraw would start it again.
                        view.getViewTreeObserver().removeOnPreDrawListener(this);

                        // Returning false skips this frame's draw, and the next frame draws
                        // normally because the listener is gone.
                        return false;
                    }
                });
    }

    private void setUpPlaylistsRecyclerView(final RecyclerView recyclerView, int id) {
        // Two columns that scroll vertically and are not reversed.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this.context, 2, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        list = PlayListsManager.getInstance().getPlayLists(id);
        recyclerView.setAdapter(new PlaylistAdapter(context, list, position -> onItemClick(position)));
    }


    private void onItemClick(int position) {
        // Connectivity is checked before leaving, so nothing is dismissed when offline.
        if (App.isConnectedToInternet()) {
            Intent intent = new Intent(context, VideoListActivity.class);
            // The id and title extras are the keys VideoListActivity is started with.
            intent.putExtra("playListId", list.get(position).getId());
            intent.putExtra("title", list.get(position).getTitle());

            // The dialog is dismissed before the activity starts, while context is still the
            // hosting activity.
            dismiss();
            context.startActivity(intent);
            // Event action is this dialog's title and label is the chosen playlist's title.
            App.tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("playlist Select")
                    .setAction(this.title)
                    .setLabel(list.get(position).getTitle())
                    .build());
        } else {
            Toast.makeText(context, R.string.InternetConnectionError, Toast.LENGTH_LONG).show();
            // Error event joins both titles in the action and uses the playlist id as its label.
            App.tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("playlist error")
                    .setAction(this.title + " " + list.get(position).getTitle())
                    .setLabel(list.get(position).getId())
                    .build());
        }

    }


}
