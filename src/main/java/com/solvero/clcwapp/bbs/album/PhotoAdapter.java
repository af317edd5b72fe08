/*
 * Adapter for the photo grid with one cell per path in the given folder list. Each cell is bound
 * through a PhotoViewHolder that shares the activity's selection list and event listener.
 */
package com.solvero.clcwapp.bbs.album;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvero.clcwapp.R;

import java.util.List;

class PhotoAdapter extends RecyclerView.Adapter<PhotoViewHolder> {
    private SelectedPhotos selection;
    private List<String> paths;
    private LayoutInflater inflater;
    private PhotoSelectionListener listener;

    PhotoAdapter(Context context,
                 SelectedPhotos selection,
                 List<String> pathsInCurrentDir,
                 PhotoSelectionListener listener) {
        this.selection = selection;
        this.paths = pathsInCurrentDir;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.album_photo_item_layout, parent, false);
        // Every holder gets the same selection and listener, so each cell's check state and events
        // go through the activity's one list.
        return new PhotoViewHolder(itemView, selection, listener);
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        // The holder receives both the position and the path it shows; the position is passed on
        // in listener events.
        holder.bind(position, paths.get(position));
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }
}
