/*
 * Shows the album folders as a list inside a popup as wide as the screen and three quarters of its
 * height. The constructor measures the screen, inflates the layout and binds a DirAdapter over the
 * caller's folder list. Tapping a row reports that folder to the DirSelectListener, then moves the
 * check mark to it by storing its path as the selected one and redrawing the list. Touches outside
 * the window dismiss it.
 */
package com.solvero.clcwapp.bbs.album;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvero.appbase.util.image.LoadImageAgent;
import com.solvero.clcwapp.R;

import java.io.File;
import java.util.List;
import java.util.Locale;

class DirPopupWindow extends PopupWindow {
    private int width;
    private int height;
    private View contentView;

    private ListView listView;
    private List<AlbumFolder> folders;
    private DirAdapter adapter;

    /**
     * Optional; with none set, taps still move the check mark but report nothing.
     */
    private DirSelectListener listener;

    void setDirSelectListener(DirSelectListener listener){
        this.listener = listener;
    }

    DirPopupWindow(Context context, List<AlbumFolder> folders, String defaultPath) {
        // initSize must run before setWidth and setHeight, which read the width and height fields
        // it fills.
        initSize(context);
        contentView = LayoutInflater.from(context).inflate(R.layout.album_dir_popup_layout, null);
        this.folders = folders;

        setContentView(contentView);
        setWidth(width);
        setHeight(height);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        // On older Android releases PopupWindow needs a background drawable for outside-touch and
        // back-key dismissal; an empty BitmapDrawable supplies one without drawing anything.
        setBackgroundDrawable(new BitmapDrawable());
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_OUTSIDE events are consumed and close the window; every other touch
                // returns false so the list handles it normally.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE){
                    dismiss();
                    return true;
                }
                return false;
            }
        });

        listView = (ListView) contentView.findViewById(R.id.list_view);
        adapter = new DirAdapter(context, this.folders);
        // defaultPath is compared with each folder's getPath, so "/" checks the root entry, and a
        // path matching no folder leaves every row unchecked.
        adapter.setSelectedPath(defaultPath);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null){
                    listener.onDirSelected(DirPopupWindow.this.folders.get(position));
                }
                adapter.setSelectedPath(DirPopupWindow.this.folders.get(position).getPath());
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void initSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        width = metrics.widthPixels;
        // A 1080 x 1920 display gives a 1080 x 1440 popup; the int cast drops any fraction.
        height = (int) (metrics.heightPixels * 0.75);
    }

    private static class DirAdapter extends ArrayAdapter<AlbumFolder> {
        private String selectedPath;
        private LayoutInflater inflater;
        private List<AlbumFolder> folders;

        DirAdapter(Context context, List<AlbumFolder> list) {
            super(context, 0, list);
            inflater = LayoutInflater.from(context);
            folders = list;
        }

        void setSelectedPath(String path){
            selectedPath = path;
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            DirViewHolder vh;
            // Rows are recycled: a new row is inflated and its child views cached in a holder
            // under the R.id.viewholder tag, and a recycled row reuses that holder.
            if (convertView == null){
                vh = new DirViewHolder();
                convertView = inflater.inflate(R.layout.album_dir_popup_item_layout, parent, false);
                vh.coverView = (ImageView) convertView.findViewById(R.id.iv_img);
                vh.nameView = (TextView) convertView.findViewById(R.id.tv_dirname);
                vh.countView = (TextView) convertView.findViewById(R.id.tv_count);
                vh.checkView = (ImageView) convertView.findViewById(R.id.iv_choose);
                convertView.setTag(R.id.viewholder, vh);
            }else {
                vh = (DirViewHolder) convertView.getTag(R.id.viewholder);
            }

            AlbumFolder folder = folders.get(position);
            // The cover is loaded center-cropped from the folder's cover path, with the
            // placeholder image shown while loading or on failure.
            LoadImageAgent.create()
                    .setFile(new File(folder.getCoverPath()))
                    .setCenterCrop()
                    .setScaledSize(80.0F, 80.0F)
                    .setFailureResource(R.mipmap.pictures_no)
                    .setLoadingResource(R.mipmap.pictures_no)
                    .display(vh.coverView);
            vh.nameView.setText(folder.getName());
            // The count gets the 张 suffix, so 12 photos shows as "12张".
            vh.countView.setText(String.format(Locale.CHINA, "%d张", folder.getPhotoCount()));
            // Visibility is set in both branches because a recycled row may still carry another
            // folder's check mark.
            if (folder.getPath().equals(selectedPath)){
                vh.checkView.setVisibility(View.VISIBLE);
            }else {
                vh.checkView.setVisibility(View.GONE);
            }

            return convertView;
        }

        private static class DirViewHolder {
            ImageView coverView;
            TextView nameView;
            TextView countView;
            ImageView checkView;
        }
    }

    interface DirSelectListener{
        void onDirSelected(AlbumFolder folder);
    }
}
