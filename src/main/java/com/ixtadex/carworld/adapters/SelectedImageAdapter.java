/*
 * Fills a RecyclerView with one center-cropped thumbnail per path, each loaded by Glide into the
 * row's image view.
 */
package com.ixtadex.carworld.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixtadex.carworld.R;

import java.util.List;

/**
 * The strip of selected images in ChooseImageActivity. It shows the caller's list of paths
 * ("/path", "file:/path" or "content://...") by reference: the activity changes the list and
 * calls notifyDataSetChanged. Display only.
 */
public class SelectedImageAdapter extends RecyclerView.Adapter<SelectedImageAdapter.SelectedImageViewHolder> {

    private final Context context;
    /**
     * Kept by reference, so the adapter sees every change its owner makes; a null list shows no
     * rows.
     */
    private final List<String> imagePaths;

    public SelectedImageAdapter(Context context, List<String> imagePaths) {
        this.context = context;
        this.imagePaths = imagePaths;
    }

    @NonNull
    @Override
    public SelectedImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SelectedImageViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_selected_image_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SelectedImageViewHolder holder, int position) {
        // Loads through the adapter's context, so requests follow that context's lifecycle; a
        // recycled row gets the new path, and Glide replaces the earlier request for that view.
        Glide.with(context).load(imagePaths.get(position)).centerCrop().into(holder.image);
    }

    @Override
    public int getItemCount() {
        return imagePaths == null ? 0 : imagePaths.size();
    }

    /**
     * Holds the row's image view so that binding skips findViewById.
     */
    static class SelectedImageViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        SelectedImageViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
        }
    }
}
