package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdManager;
import app.data.PrefsHelper;
import app.model.PlaylistItem;
import com.galtario.sholawatazzahir.Activity.PlayerActivity;
import com.galtario.sholawatazzahir.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.Collections;
import java.util.List;

public class SholawatAdapter extends RecyclerView.Adapter<SholawatAdapter.ItemHolder> {
    private Context context;
    /**
     * The constructor always replaces this empty default with the caller's list.
     */
    private List<PlaylistItem> itemLists = Collections.emptyList();

    public SholawatAdapter(Context context, List<PlaylistItem> itemLists) {
        this.context = context;
        this.itemLists = itemLists;
    }

    @Override
    public int getItemCount() {
        return itemLists.size();

    }

    @Override
    public void onBindViewHolder(ItemHolder itemHolder, int i) {
        final PlaylistItem mitemList = this.itemLists.get(i);
        // Hyphens become spaces only in the displayed title; the intent sends the raw title.
        itemHolder.name.setText(mitemList.getTitle().replace("-", " "));
        itemHolder.description.setText(mitemList.getDescription());
        // Concatenating with "" passes a String, because setText(int) would look up a resource id.
        itemHolder.viewCount.setText("" + PrefsHelper.getInteger(mitemList.getFile(), context));
        itemHolder.linearLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // This intent carries no POSITION extra, only the track's file, title, description
                // and image.
                Intent intent = new Intent(SholawatAdapter.this.context, PlayerActivity.class);
                intent.putExtra("ID_AUDIO", mitemList.getFile());
                intent.putExtra("ID_NAME", mitemList.getTitle());
                intent.putExtra("ID_DESCRIPSI", mitemList.getDescription());
                intent.putExtra("ID_IMAGE", mitemList.getType());
                PlayerActivity.releaseExoPlayer();
                SholawatAdapter.this.context.startActivity(intent);
                // The cast requires the context to be an Activity.
                AdManager.showInterstitialAd((Activity) context);
            }
        });
        if (PrefsHelper.getBoolean("noIMage", context)) {
            RequestCreator request = Picasso.get().load(R.drawable.ic_baseline_image_24);
            request.error(R.drawable.ic_baseline_image_24);
            request.into(itemHolder.picture, null);
        } else if (mitemList.getType().contains("https://")) {
            RequestCreator request = Picasso.get().load(mitemList.getType());
            request.error(R.drawable.ic_account_circle_black_24dp);
            request.into(itemHolder.picture, null);
        } else {
            itemHolder.picture.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_launcher_round));
        }
        try {
            // Shows a history icon on the button, which gets no click listener here; any exception
            // is swallowed.
            itemHolder.btn_fav.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_baseline_history_24));
        }catch (Exception e){

        }
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.custom_list, viewGroup, false);
        return new ItemHolder(view);
    }

    /**
     * Caches the row's views once per inflated custom_list layout.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {

        public ImageView btn_fav;
        public TextView description;
        public LinearLayout linearLayout;
        public TextView name;
        public RoundedImageView picture;
        public TextView viewCount;

        public ItemHolder(View view) {
            super(view);
            this.name = (TextView) view.findViewById(R.id.text);
            this.description = (TextView) view.findViewById(R.id.description);
            this.viewCount = (TextView) view.findViewById(R.id.viewCount);
            this.linearLayout = (LinearLayout) view.findViewById(R.id.linearLayout);
            this.btn_fav = (ImageView) view.findViewById(R.id.btn_fav);
            this.picture = (RoundedImageView) view.findViewById(R.id.picture);
        }
    }
}
