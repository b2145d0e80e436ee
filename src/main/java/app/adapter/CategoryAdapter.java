/*
 * Shows each Category in a RecyclerView row as its name plus an image that Picasso loads from the
 * category's URL. Tapping the image sets SplashActivity.appTitle to that category's name, empties
 * MusicActivity.songList and opens CategoriActivity with the row's position as the "position"
 * extra. The list lives in a static field, so all instances and any other reader of
 * CategoryAdapter.categories share the list passed to the newest constructor.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylatro.activity.CategoriActivity;
import com.cylatro.activity.MusicActivity;
import com.cylatro.activity.SplashActivity;
import com.cylatro.koreandramas.R;
import com.cylatro.model.Category;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter {

    public static ArrayList<Category> categories;
    public Context context;

    /**
     * Finds the name and image views once per inflated row, so later binds reuse them without
     * searching the layout again.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView thumbnail;

        public CategoryViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.username);
            thumbnail = view.findViewById(R.id.imageView);
        }
    }

    public CategoryAdapter(ArrayList<Category> categories, Context context) {
        this.categories = categories;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.categori_list, parent, false);

        return new CategoryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // onCreateViewHolder only ever builds CategoryViewHolder, so this test passes for every
        // row this adapter creates.
        if (holder instanceof CategoryViewHolder) {
            Category category = categories.get(position);
            final CategoryViewHolder viewHolder = ((CategoryViewHolder) holder);
            viewHolder.title.setText(category.getName());
            Picasso.get()
                    .load(category.getImageUrl())
                    .into(viewHolder.thumbnail);
            // Only the image reacts to taps, not the whole row. At tap time the listener reads the
            // category again from the static list using the bound position, and it clears the song
            // list before the new screen starts.
            viewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SplashActivity.appTitle = categories.get(position).getName();
                    MusicActivity.songList.clear();
                    Intent intent = new Intent(context, CategoriActivity.class);
                    intent.putExtra("position", position);
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }
}
