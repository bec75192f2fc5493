/*
 * Lists favourite tracks, each row showing the title with hyphens turned into spaces, the
 * description, a play count read from preferences under the track's file, and an image. Tapping a
 * row releases the current player, opens PlayerActivity with the track's details and then shows an
 * interstitial ad. The row button carries a delete icon; confirming its dialog removes the
 * favourite from the database by file and asks FavoriteFragment and PlaylistFragment to reload. As
 * with the other filterable lists, rows come from the caller's list object while the filter
 * searches a snapshot copied at construction, matching the lowercased query inside the lowercased
 * title.
 */
package app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdManager;
import app.data.DatabaseHandler;
import app.data.PrefsHelper;
import app.model.PlaylistItem;
import com.galtario.sholawatazzahir.Activity.PlayerActivity;
import com.galtario.sholawatazzahir.Fragments.FavoriteFragment;
import com.galtario.sholawatazzahir.Fragments.PlaylistFragment;
import com.galtario.sholawatazzahir.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FavoriteAdapter extends RecyclerView.Adapter<FavoriteAdapter.FavoriteHolder> implements Filterable {

    private Context context;
    /**
     * The constructor always replaces this empty list with the caller's list.
     */
    private List<PlaylistItem> itemLists = Collections.emptyList();
    private List<PlaylistItem> itemListAll = new ArrayList<>();

    public FavoriteAdapter(Context paramContext, List<PlaylistItem> paramList) {
        this.context = paramContext;
        this.itemLists = paramList;
        // Snapshot for the filter; later changes to the caller's list are not reflected in it.
        itemListAll.addAll(itemLists);
    }


    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                List<PlaylistItem> filterItems = new ArrayList<>();
                // A null or empty query restores the whole snapshot.
                if (constraint == null || constraint.length() == 0) {
                    filterItems.addAll(itemListAll);
                } else {
                    // Case-insensitive substring match on the title: "nabi" matches "Ya-Nabi"
                    // through "ya-nabi".
                    String pattern = constraint.toString().toLowerCase();
                    for (PlaylistItem item : itemListAll) {
                        if (item.getTitle().toLowerCase().contains(pattern)) {
                            filterItems.add(item);
                        }
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filterItems;
                return filterResults;
            }

            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                // Refills the caller's list in place with the filtered entries, then redraws all
                // rows.
                itemLists.clear();
                itemLists.addAll((List) results.values);
                notifyDataSetChanged();
            }
        };

    }

    @Override
    public int getItemCount() {
        return this.itemLists.size();
    }

    @Override
    public void onBindViewHolder(FavoriteHolder favoriteHolder, final int position) {
        final PlaylistItem mitemList = this.itemLists.get(position);
        // Only the displayed text has hyphens replaced ("Ya-Nabi" shows as "Ya Nabi"); the intent
        // below still sends the raw title.
        favoriteHolder.name.setText(mitemList.getTitle().replace("-", " "));
        favoriteHolder.description.setText(mitemList.getDescription());
        // Concatenating with "" turns the count into a String, because TextView.setText(int) would
        // treat a bare int as a resource id.
        favoriteHolder.viewCount.setText("" + PrefsHelper.getInteger(mitemList.getFile(), context));
        favoriteHolder.linearLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View paramAnonymousView) {
                // position is the row index at bind time, passed to the player as POSITION.
                Intent localIntent = new Intent(FavoriteAdapter.this.context, PlayerActivity.class);
                localIntent.putExtra("POSITION", position);
                localIntent.putExtra("ID_AUDIO", mitemList.getFile());
                localIntent.putExtra("ID_NAME", mitemList.getTitle());
                localIntent.putExtra("ID_DESCRIPSI", mitemList.getDescription());
                // The item's type field holds its image source and is sent as ID_IMAGE.
                localIntent.putExtra("ID_IMAGE", mitemList.getType());
                // Releases the existing player before the new PlayerActivity starts.
                PlayerActivity.releaseExoPlayer();
                FavoriteAdapter.this.context.startActivity(localIntent);
                // The cast requires the adapter's context to be an Activity.
                AdManager.showInterstitialAd((Activity) context);
            }
        });
        // When the noIMage preference is true, every row gets the generic image icon and nothing
        // is fetched from the network.
        if (PrefsHelper.getBoolean("noIMage", context)) {
            RequestCreator request = Picasso.get().load(R.drawable.ic_baseline_image_24);
            request.error(R.drawable.ic_baseline_image_24);
            request.into(favoriteHolder.picture, null);
        } else if (mitemList.getType().contains("https://")) {
            RequestCreator request = Picasso.get().load(mitemList.getType());
            request.error(R.drawable.ic_account_circle_black_24dp);
            request.into(favoriteHolder.picture, null);
        } else {
            favoriteHolder.picture.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_launcher_round));
        }
        try {
            // Any exception here is swallowed, leaving the button with its layout icon.
            favoriteHolder.btn_fav.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_delete));
        }catch (Exception e){

        }
        favoriteHolder.btn_fav.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
                // The dialog can be cancelled; only the OK button removes the favourite.
                new AlertDialog.Builder(FavoriteAdapter.this.context).setMessage(R.string.remove).setCancelable(true).setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface paramAnonymous2DialogInterface, int paramAnonymous2Int) {
                        // Removal is keyed by the track's file, using a fresh DatabaseHandler.
                        new DatabaseHandler(FavoriteAdapter.this.context).removeFavorite(mitemList.getFile());
                        try {
                            // Both reloads run in one try, so if the first throws the second is
                            // skipped and the exception is ignored.
                            FavoriteFragment.showdataFavorite(FavoriteAdapter.this.context);
                            PlaylistFragment.loadJSON(FavoriteAdapter.this.context);
                        } catch (Exception localException) {
                        }
                    }
                }).show();
            }
        });
    }

    @Override
    public FavoriteHolder onCreateViewHolder(ViewGroup paramViewGroup, int paramInt) {
        // Inflates the same custom_list row layout used by the other track lists.
        return new FavoriteHolder(LayoutInflater.from(paramViewGroup.getContext()).inflate(R.layout.custom_list, paramViewGroup, false));
    }

    public class FavoriteHolder extends RecyclerView.ViewHolder {

        public ImageView btn_fav;
        public TextView description;
        public LinearLayout linearLayout;
        public TextView name;
        public RoundedImageView picture;
        public TextView viewCount;

        public FavoriteHolder(View paramView) {
            super(paramView);
            this.name = (TextView) paramView.findViewById(R.id.text);
            this.description = (TextView) paramView.findViewById(R.id.description);
            this.viewCount = (TextView) paramView.findViewById(R.id.viewCount);

            this.linearLayout = (LinearLayout) paramView.findViewById(R.id.linearLayout);
            this.btn_fav = (ImageView) paramView.findViewById(R.id.btn_fav);
            this.picture = (RoundedImageView) paramView.findViewById(R.id.picture);
        }
    }
}
