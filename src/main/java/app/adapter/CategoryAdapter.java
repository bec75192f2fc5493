/*
 * Shows category entries as cards in a RecyclerView, each with a name and a Picasso-loaded image,
 * and opens DetailListCategory with that category's name and image when a card is tapped. The
 * adapter keeps two lists: the list it displays, which is the same list object the caller passed
 * in, and a snapshot copied once at construction that the filter searches. Filtering keeps the
 * snapshot entries whose lowercased name contains the lowercased query, then refills the displayed
 * list in place, so the caller's list changes with it.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.model.CategoryItem;
import com.galtario.sholawatazzahir.Activity.DetailListCategory;
import com.galtario.sholawatazzahir.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryHolder> implements Filterable {
    private Context context;
    /**
     * Displayed rows, shared with the caller; publishResults clears and refills it, so its size
     * drives getItemCount.
     */
    private List<CategoryItem> itemLists;
    private List<CategoryItem> itemListAll = new ArrayList<>();

    public CategoryAdapter(Context paramContext, List<CategoryItem> paramList) {
        this.context = paramContext;
        this.itemLists = paramList;
        itemListAll = new ArrayList<>();
        // The snapshot is taken once, so entries added to the caller's list after construction are
        // never found by the filter.
        itemListAll.addAll(itemLists);
    }


    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                List<CategoryItem> filterItems = new ArrayList<>();
                // A null or empty query brings back every entry from the snapshot.
                if (constraint == null || constraint.length() == 0) {
                    filterItems.addAll(itemListAll);
                } else {
                    // Both sides are lowercased, so the query "PRAY" matches a name "Daily
                    // Prayers" through "pray".
                    String pattern = constraint.toString().toLowerCase();
                    for (CategoryItem item : itemListAll) {
                        if (item.getCatname().toLowerCase().contains(pattern)) {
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
                // Clearing first replaces the contents rather than appending, and
                // notifyDataSetChanged redraws every row because no per-item change is worked out.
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
    public void onBindViewHolder(CategoryHolder categoryHolder, int paramInt) {
        final CategoryItem itemCategory = this.itemLists.get(paramInt);
        categoryHolder.tv_cat.setText(itemCategory.getCatname());
        // Loads the category image from its stored path or URL, and shows the account icon instead
        // if loading fails.
        RequestCreator request = Picasso.get().load(itemCategory.getCatimg());
        request.error(R.drawable.ic_account_circle_black_24dp);
        request.into(categoryHolder.img_cat, null);
        // Set again on every bind because holders are recycled, so the captured item is always the
        // one currently shown in this card.
        categoryHolder.cv_cat.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
                // Uses the tapped view's context to start the activity, not the stored one.
                Intent intent = new Intent(paramAnonymousView.getContext(), DetailListCategory.class);
                intent.putExtra("ID_CAT_NAME", itemCategory.getCatname());
                intent.putExtra("ID_CAT_IMG", itemCategory.getCatimg());
                paramAnonymousView.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup paramViewGroup, int paramInt) {
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        return new CategoryHolder(LayoutInflater.from(paramViewGroup.getContext()).inflate(R.layout.custom_category, paramViewGroup, false));
    }

    /**
     * Caches the card, image and name views so each inflated row is looked up only once.
     */
    public class CategoryHolder extends RecyclerView.ViewHolder {

        public CardView cv_cat;
        public ImageView img_cat;
        public TextView tv_cat;

        public CategoryHolder(View paramView) {
            super(paramView);
            this.cv_cat = (CardView) paramView.findViewById(R.id.cv_cat);
            this.tv_cat = (TextView) paramView.findViewById(R.id.tv_cat);
            this.img_cat = (ImageView) paramView.findViewById(R.id.img_cat);
        }
    }
}
