/*
 * Shows picked images followed by one trailing tile for adding more, driven by a list of TImage
 * whose last entry is drawn as that tile rather than as a photo. getItemViewType picks the tile
 * kind from the position, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * fills it in. Deleting and adding are handed to the hosting FeedbackActivity, which the context
 * is cast to on each click, so the adapter has to be created with that activity as its context.
 */
package com.dormelin.weeye.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jph.takephoto.model.TImage;
import com.dormelin.weeye.R;
import com.dormelin.weeye.activitys.user.FeedbackActivity;

import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder.
     */
    private int ITEM_TYPE_PICTURE = 1;
    private int ITEM_TYPE_SELECTER = 2;
    /**
     * Held by reference from the caller; the last element stands for the add tile, so the photo
     * count is size minus one.
     */
    private List<TImage> imageList;
    private Context context;


    public PhotoAdapter(Context context, List<TImage> imageList) {
        this.context = context;
        this.imageList = imageList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_PICTURE) {
            return new PhotoHolder(LayoutInflater.from(context).inflate(R.layout.item_photo_selected, parent, false));
        } else if (viewType == ITEM_TYPE_SELECTER) {
            return new SelecterHolder(LayoutInflater.from(context).inflate(R.layout.item_photo_selecter, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof PhotoHolder) {
            ((PhotoHolder) holder).sdv_photo.setImageURI(Uri.parse("file://" + imageList.get(position).getPath()));
            Log.i("tag", "-----" + imageList.get(position).getPath());
            ((PhotoHolder) holder).iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((FeedbackActivity) context).deletePhoto(position);
                }
            });
        }

        if (holder instanceof SelecterHolder) {
            // With 5 entries (4 photos plus the tile entry) the tile is hidden, which caps the
            // selection at four photos.
            if (imageList.size() < 5) {
                ((SelecterHolder) holder).view.setVisibility(View.VISIBLE);
            } else {
                ((SelecterHolder) holder).view.setVisibility(View.GONE);
            }
            // Example: 3 entries show "2/4"; above 5 entries the text is left as it was.
            if (imageList.size() <= 5)
                ((SelecterHolder) holder).tv_size.setText(imageList.size() - 1 + "/4");
            ((SelecterHolder) holder).view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((FeedbackActivity) context).showSelectPhotoPop(false, 4 - (imageList.size() - 1));
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return imageList.size();
    }


    class PhotoHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView sdv_photo;
        ImageView iv_delete;
        View view;

        public PhotoHolder(View itemView) {
            super(itemView);
            view = itemView;
            sdv_photo = itemView.findViewById(R.id.sdv_photo);
            iv_delete = itemView.findViewById(R.id.iv_delete);
        }
    }

    class SelecterHolder extends RecyclerView.ViewHolder {

        View view;
        TextView tv_size;

        public SelecterHolder(View itemView) {
            super(itemView);
            view = itemView;
            tv_size = itemView.findViewById(R.id.tv_size);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the final position maps to the add tile; every earlier one is a photo.
        if (imageList.size() - 1 == position) {
            return ITEM_TYPE_SELECTER;
        } else {
            return ITEM_TYPE_PICTURE;
        }
    }

}
