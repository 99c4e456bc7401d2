/*
 * Feeds a RecyclerView a mixed list of images: the first two positions are picker tiles showing a
 * drawable resource and a title, and every later position shows an image loaded by Glide with a
 * checkbox that mirrors the item's selected flag. getItemViewType picks the layout,
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder casts back by view type.
 * Both holder kinds report taps through one static listener, so setOnItemClickListener must be
 * called before any row is tapped, and the most recently set listener serves every ImageAdapter
 * instance.
 */
package com.ixtadex.carworld.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.ixtadex.carworld.R;
import com.ixtadex.carworld.datamodels.Image;

import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids; which one a position gets depends only on its index in getItemViewType.
     */
    private static final int IMAGE_LIST = 0;
    private static final int IMAGE_PICKER = 1;

    private final Context context;
    private final List<Image> imageList;
    /**
     * Static, so it is shared by all instances and can be read from the static holder classes.
     */
    private static OnItemClickListener mListener;

    public ImageAdapter(Context context, List<Image> imageList) {
        this.context = context;
        this.imageList = imageList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == IMAGE_LIST) {
            return new ImageListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_image_item, parent, false));
        } else {
            return new ImagePickerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_image_picker_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == IMAGE_LIST) {
            ImageListViewHolder imageListViewHolder = (ImageListViewHolder) holder;
            // Image rows show a placeholder colour until the load finishes, then cross-fade over
            // 500 ms into a centre-cropped picture.
            Glide.with(context)
                    .load(imageList.get(position).getImage())
                    .placeholder(R.color.color_app_bg)
                    .centerCrop()
                    .transition(DrawableTransitionOptions.withCrossFade(500))
                    .into(imageListViewHolder.image);

            // Both branches set the box, so a recycled row never keeps the previous item's check
            // state.
            if (imageList.get(position).isSelected()) {
                imageListViewHolder.checkBox.setChecked(true);
            } else {
                imageListViewHolder.checkBox.setChecked(false);
            }
        } else {
            ImagePickerViewHolder imagePickerViewHolder = (ImagePickerViewHolder) holder;
            // Picker tiles draw a local drawable id straight away instead of going through Glide.
            imagePickerViewHolder.image.setImageResource(imageList.get(position).getResImg());
            imagePickerViewHolder.title.setText(imageList.get(position).getTitle());
        }
    }

    @Override
    public int getItemCount() {
        return imageList.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 1 are always pickers; with five items, positions 2 to 4 become image
        // rows, so the list's first two items must carry a drawable id and a title.
        return (position < 2) ? IMAGE_PICKER : IMAGE_LIST;
    }

    public static class ImagePickerViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;

        ImagePickerViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            title = view.findViewById(R.id.title);
            view.setOnClickListener(v -> mListener.onItemClick(getAdapterPosition(), v));
        }
    }

    public static class ImageListViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        CheckBox checkBox;

        ImageListViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            checkBox = view.findViewById(R.id.circle);
            view.setOnClickListener(v -> mListener.onItemClick(getAdapterPosition(), v));
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

}
