/*
 * Displays a playlist of tracks using two row kinds: view type 0 inflates a track row and any
 * other type inflates the cus_loading layout with a progress bar. Binding dispatches on the
 * holder's class, and loading rows need no data. Track rows show the title, description, play
 * count and image the same way as the other track lists, open PlayerActivity and then an
 * interstitial ad when tapped, and add a favourite toggle that reads the database at bind time and
 * adds or removes the entry on each tap. Filtering refills the displayed list from a snapshot
 * copied at construction, matching the lowercased query inside the lowercased title.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdManager;
import app.data.DatabaseHandler;
import app.data.PrefsHelper;
import app.model.PlaylistItem;
import com.galtario.sholawatazzahir.Activity.PlayerActivity;
import com.galtario.sholawatazzahir.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

public class LoadingListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    public Context context;

    /**
     * Displayed rows, the caller's own list object, refilled in place by publishResults.
     */
    public List<PlaylistItem> itemLists;
    /**
     * Snapshot searched by the filter, copied once in the constructor.
     */
    public List<PlaylistItem> itemListAll;

    /**
     * View type values compared in onCreateViewHolder: 0 builds a track row, anything else builds
     * a loading row.
     */
    public final int VIEW_TYPE_ITEM = 0;
    public final int VIEW_TYPE_LOADING = 1;

    public LoadingListAdapter(Context paramContext, List<PlaylistItem> paramList) {
        this.context = paramContext;
        this.itemLists = paramList;
        itemListAll = new ArrayList<>();
        itemListAll.addAll(itemLists);
    }


    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                List<PlaylistItem> filterItems = new ArrayList<>();
                // A null or empty query returns the full snapshot.
                if (constraint == null || constraint.length() == 0) {
                    filterItems.addAll(itemListAll);
                } else {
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
                // Replaces the displayed contents with the filter result and redraws every row.
                itemLists.clear();
                itemLists.addAll((List) results.values);
                notifyDataSetChanged();
            }
        };

    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return this.itemLists == null ? 0 : this.itemLists.size();
    }

    /**
     * Fills one track row and wires its tap and favourite handlers for the item at this position.
     */
    private void itemRows(final ItemRowHolder holder, final int position) {
        final PlaylistItem mitemList = itemLists.get(position);
        holder.name.setText(mitemList.getTitle());
        holder.description.setText(mitemList.getDescription());
        // String concatenation keeps setText from reading the int as a resource id.
        holder.viewCount.setText("" + PrefsHelper.getInteger(mitemList.getFile(), context));
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                Intent localIntent = new Intent(LoadingListAdapter.this.context, PlayerActivity.class);
                // The bind-time index goes to the player as POSITION.
                localIntent.putExtra("POSITION", position);
                localIntent.putExtra("ID_AUDIO", mitemList.getFile());
                localIntent.putExtra("ID_NAME", mitemList.getTitle());
                localIntent.putExtra("ID_DESCRIPSI", mitemList.getDescription());
                localIntent.putExtra("ID_IMAGE", mitemList.getType());
                PlayerActivity.releaseExoPlayer();
                LoadingListAdapter.this.context.startActivity(localIntent);
                // The cast requires the context to be an Activity.
                AdManager.showInterstitialAd((Activity) context);
            }
        });
        if (PrefsHelper.getBoolean("noIMage", context)) {
            RequestCreator request = Picasso.get().load(R.drawable.ic_baseline_image_24);
            request.error(R.drawable.ic_baseline_image_24);
            request.into(holder.picture, null);
        } else if (mitemList.getType().contains("https://")) {
            RequestCreator request = Picasso.get().load(mitemList.getType());
            request.error(R.drawable.ic_account_circle_black_24dp);
            request.into(holder.picture, null);
        } else {
            holder.picture.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_launcher_round));
        }
        // Queries the database on every bind to decide this row's favourite state.
        final List<PlaylistItem> singleFavorite = new DatabaseHandler(context).getSingleFavorite(mitemList.getFile());
        // No match means not a favourite; a first match with the same file means a favourite. If a
        // match exists but its file differs, neither branch runs and the recycled holder keeps the
        // flag and icon from its previous item.
        if (singleFavorite.size() == 0) {
            holder.favorite = false;
            holder.btn_fav.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_baseline_favorite_border_24));
        } else if (singleFavorite.get(0).getFile().equals(mitemList.getFile())) {
            holder.favorite = true;
            holder.btn_fav.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_baseline_favorite_24));
        }
        // The toggle reads the flag stored on the holder, updates the database, then flips the
        // icon and flag at once, without a rebind.
        holder.btn_fav.setOnClickListener(v -> {
            DatabaseHandler databaseHandler = new DatabaseHandler(context);
            if (holder.favorite) {
                databaseHandler.removeFavorite(mitemList.getFile());
                holder.btn_fav.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_baseline_favorite_border_24));
                holder.favorite = false;
                Toast.makeText(v.getContext(), "Favorite remove", Toast.LENGTH_SHORT).show();
            } else {
                // The stored description is prefixed with the nav_favorite string and a space:
                // with "Favorite" and "Track 3" it stores "Favorite Track 3".
                databaseHandler.AddtoFavorite(new PlaylistItem(mitemList.getFile(), mitemList.getTitle(), context.getResources().getString(R.string.nav_favorite) + " " + mitemList.getDescription(), mitemList.getType()));
                holder.btn_fav.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_baseline_favorite_24));
                holder.favorite = true;
                Toast.makeText(v.getContext(), "Favorite add", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Dispatches on the holder's class rather than the view type number.
        if (holder instanceof ItemRowHolder) {
            itemRows((ItemRowHolder) holder, position);
        } else if (holder instanceof LoadingHolder) {
            showLoadingView((LoadingHolder) holder, position);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int paramInt) {
        // Only type 0 yields a track row; every other value gets the loading layout.
        if (paramInt == VIEW_TYPE_ITEM) {
            return new ItemRowHolder(LayoutInflater.from(paramViewGroup.getContext()).inflate(R.layout.custom_list, paramViewGroup, false));
        } else {
            return new LoadingHolder(LayoutInflater.from(paramViewGroup.getContext()).inflate(R.layout.cus_loading, paramViewGroup, false));
        }

    }

    /**
     * Loading rows are shown exactly as inflated, so nothing is bound.
     */
    private void showLoadingView(LoadingHolder holder, int position) {
    }

    public class ItemRowHolder extends RecyclerView.ViewHolder {
        /**
         * Favourite flag for whichever item this holder currently shows; it is set at bind time
         * and flipped by the toggle.
         */
        public boolean favorite = false;
        public ImageView btn_fav;
        public TextView description;
        public LinearLayout linearLayout;
        public TextView name;
        public RoundedImageView picture;

        public TextView viewCount;

        public ItemRowHolder(View paramView) {
            super(paramView);

            this.name = (TextView) paramView.findViewById(R.id.text);
            this.description = (TextView) paramView.findViewById(R.id.description);
            this.viewCount = (TextView) paramView.findViewById(R.id.viewCount);
            this.linearLayout = (LinearLayout) paramView.findViewById(R.id.linearLayout);
            this.btn_fav = (ImageView) paramView.findViewById(R.id.btn_fav);
            this.picture = (RoundedImageView) paramView.findViewById(R.id.picture);
        }
    }

    /**
     * Holder for the loading row, holding only its progress bar.
     */
    public class LoadingHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingHolder(View paranView) {
            super(paranView);

            progressBar = paranView.findViewById(R.id.progressBar);
        }


    }
}
