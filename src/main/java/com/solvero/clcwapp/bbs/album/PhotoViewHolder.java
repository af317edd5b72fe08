/*
 * Binds one photo cell of a three-column grid. The constructor sizes the image and selection mask
 * to a third of the screen width less the gaps and installs the click handlers. bind stores the
 * path and position as view tags, pads the cell by column, restores its selected look from the
 * shared SelectedPhotos and loads the thumbnail. The handlers read those tags back, so bind must
 * run before any click. Toggling the select button updates the shared selection and reports
 * through PhotoSelectionListener, including when the limit is reached.
 */
package com.solvero.clcwapp.bbs.album;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.solvero.appbase.util.common.DimenUtils;
import com.solvero.appbase.util.image.LoadImageAgent;
import com.solvero.clcwapp.R;

import java.io.File;

/**
 * 功能说明：照片相关的视图及事件
 */

class PhotoViewHolder extends RecyclerView.ViewHolder {
    /**
     * Gap in pixels between columns and below each row.
     */
    private static final int GAP = 9;

    private ImageView image;
    private ImageButton selectButton;
    private View mask;

    private SelectedPhotos selected;
    private PhotoSelectionListener selectListener;

    private int bottomPadding;

    private int sidePadding;    // 边缘的左右padding

    private int centerPadding;  // 中间部分的左右padding

    PhotoViewHolder(View itemView, final SelectedPhotos selected, PhotoSelectionListener selectListener) {
        super(itemView);
        this.selectListener = selectListener;
        this.selected = selected;

        image = (ImageView) itemView.findViewById(R.id.item_image);
        selectButton = (ImageButton) itemView.findViewById(R.id.item_select);
        mask = itemView.findViewById(R.id.view_mask);

        // On a 1080 px screen: size = (1080 - 18) / 3 = 354, sidePadding = 360 - 354 = 6 and
        // centerPadding = 9 - 6 = 3. Image plus padding then totals 360 in each column, and
        // neighbouring images sit 9 px apart: the left image ends at 354, the middle one spans 363
        // to 717, and the right one starts at 726.
        int size = (DimenUtils.getScreenWidth() - GAP * 2) / 3;
        bottomPadding = GAP;
        sidePadding = DimenUtils.getScreenWidth() / 3 - size;
        centerPadding = GAP - sidePadding;

        image.getLayoutParams().width = size;
        image.getLayoutParams().height = size;
        mask.getLayoutParams().width = size;
        mask.getLayoutParams().height = size;

        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path = (String) v.getTag(R.id.file_path);
                int position = (int) v.getTag(R.id.position);

                // An already selected path is removed and its mask cleared. Otherwise
                // addWithinLimit may refuse once the selection is full; then the mask and icon
                // stay unchanged and only onMaxReached fires.
                if (PhotoViewHolder.this.selected.contains(path)) {
                    PhotoViewHolder.this.selected.remove(path);
                    mask.setVisibility(View.GONE);
                    selectButton.setImageResource(R.mipmap.picture_unselected);
                    if (PhotoViewHolder.this.selectListener != null){
                        PhotoViewHolder.this.selectListener.onSelectionChanged(false, v, position, path);
                    }
                } else {
                    if (PhotoViewHolder.this.selected.addWithinLimit(path)) {
                        mask.setVisibility(View.VISIBLE);
                        selectButton.setImageResource(R.mipmap.pictures_selected);
                        if (PhotoViewHolder.this.selectListener != null){
                            PhotoViewHolder.this.selectListener.onSelectionChanged(true, v, position, path);
                        }
                    }else {
                        if (PhotoViewHolder.this.selectListener != null){
                            PhotoViewHolder.this.selectListener.onMaxReached(v, position, path);
                        }
                    }
                }
            }
        });

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PhotoViewHolder.this.selectListener != null){
                    int position = (int) v.getTag(R.id.position);
                    String path = (String) v.getTag(R.id.file_path);
                    PhotoViewHolder.this.selectListener.onPreviewClick(v, position, path);
                }
            }
        });
    }

    void bind(int position, String path){
        // 设置padding
        switch (position % 3){
            case 0: // 首部分
                itemView.setPadding(0, 0, sidePadding, bottomPadding);
                break;
            case 1: //中间部分
                itemView.setPadding(centerPadding, 0, centerPadding, bottomPadding);
                break;
            case 2: //尾部
                itemView.setPadding(sidePadding, 0, 0, bottomPadding);
                break;
            default:
                itemView.setPadding(0, 0, 0, 0);
                break;
        }

        // Tags go on both the button and the whole cell, so each click handler reads the current
        // path and position of a recycled holder.
        selectButton.setTag(R.id.file_path, path);
        selectButton.setTag(R.id.position, position);
        itemView.setTag(R.id.file_path, path);
        itemView.setTag(R.id.position, position);

        // 设置选中状态
        if (selected.contains(path)) {
            selectButton.setImageResource(R.mipmap.pictures_selected);
            mask.setVisibility(View.VISIBLE);
        } else {
            selectButton.setImageResource(R.mipmap.picture_unselected);
            mask.setVisibility(View.GONE);
        }

        // 显示图像
        LoadImageAgent.create()
                .setFile(new File(path))
                .setCenterCrop()
                .setScaledSize(80.0F, 80.0F)
                .setFailureResource(R.mipmap.pictures_no)
                .setLoadingResource(R.mipmap.pictures_no)
                .display(image);
    }
}
