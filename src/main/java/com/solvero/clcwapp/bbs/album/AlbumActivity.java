/*
 * Lets the user pick JPEG and PNG photos from shared storage, up to a limit, and returns the
 * chosen paths through JsPageRouter. onCreate reads the limit and any preselected paths into the
 * shared SelectedPhotos list. loadPhotos then queries MediaStore on a background thread, groups
 * the paths into an AlbumFolderManager and posts MSG_LOAD_DONE, after which handleMessage fills
 * the grid and builds the folder popup. The grid adapter, the preview screen and the finish button
 * all read and change that one selection list, and the counters on the preview and finish buttons
 * are rewritten after each change. A result from PreviewActivity replaces the selection and may
 * end this screen too.
 */
package com.solvero.clcwapp.bbs.album;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore.Images.Media;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvero.appbase.ui.base.BaseActivity;
import com.solvero.appbase.ui.common.Toast;
import com.solvero.appbase.util.image.LoadImageAgent;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.navigation.JsPage;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.app_common.navigation.PageParams;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 功能：相册
 */
@JsPage(
        viewTitle = "相册",
        paramNames = {AlbumActivity.EXTRA_MAX_SELECTED, AlbumActivity.EXTRA_PHOTO_LIST}
)
public class AlbumActivity extends BaseActivity {
    public static final String EXTRA_MAX_SELECTED = "extra_max_selected";
    public static final String EXTRA_PHOTO_LIST = "extra_photo_list";

    // Request code for PreviewActivity, matched in onActivityResult; any other request code goes
    // to the base class.
    private static final int REQUEST_PREVIEW = 4113;

    private TextView dirNameView;
    // The one selection list, shared with every PhotoAdapter built here and passed by reference to
    // PreviewActivity and to the page result. It is an ArrayList of paths, since it is passed
    // where ArrayList<String> is expected.
    private SelectedPhotos selection = new SelectedPhotos();

    private DirPopupWindow dirPopup;

    private TextView previewView;

    private static final int MSG_LOAD_DONE = 1;
    private PhotoAdapter photoAdapter;
    private RecyclerView recyclerView;
    // Set on the loading thread together with currentDir and currentDirCount; the UI reads them
    // only after MSG_LOAD_DONE arrives.
    private AlbumFolderManager photoLibrary;
    private ProgressDialog progressDialog;
    // Folder path whose photos the grid shows: "/" for the root right after loading, then whatever
    // folder is picked in the popup.
    private String currentDir;
    private int currentDirCount;
    /** 最大选择数目 */
    private int maxSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PageParams pageParams = JsPageRouter.parseInput(getIntent());
        // The limit defaults to 5 when the caller passes none, and it is set on the selection
        // before the preselected paths are added.
        maxSelected = pageParams.getIntOr(EXTRA_MAX_SELECTED, 5);
        selection.setMaxCount(maxSelected);
        ArrayList<String> prePhotos = pageParams.getStringListOr(EXTRA_PHOTO_LIST, new ArrayList<String>());
        selection.addAll(prePhotos);

        setActivityTitle("相册");
        getTitleRightTextButton().setVisibility(View.VISIBLE);
        getTitleRightTextButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title-bar button returns the selection list itself as the page result and
                // closes the screen.
                JsPageRouter.setResult(thisActivity(), Activity.RESULT_OK, selection);
                finish();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        dirNameView = (TextView) findViewById(R.id.tv_dirname);
        dirNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dirPopup is only built once loading finishes, in showDirPopup; taps before that
                // do nothing.
                if (dirPopup == null) return;
                dirPopup.setAnimationStyle(R.style.dir_popupwindow_anim);
                dirPopup.showAsDropDown(dirNameView, 0, 0);
                // Dims the window while the popup is open; the dismiss listener set in
                // showDirPopup undoes this with lightOn.
                lightOff();
            }
        });

        previewView = (TextView) findViewById(R.id.tv_preview);
        // Counters show selected/limit; for example, 2 preselected paths with the default limit
        // give 预览(2/5) and 完成(2/5). Preview stays disabled while nothing is selected.
        previewView.setText(String.format(Locale.CHINA, "预览(%d/%d)", selection.size(), maxSelected));
        getTitleRightTextButton().setText(String.format(Locale.CHINA, "完成(%d/%d)", selection.size(), maxSelected));
        previewView.setEnabled(!selection.isEmpty());

        previewView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Previews only the selected photos: the same list is passed both as the selection
                // and as the photos to page through, starting at the first.
                PreviewActivity.startPreview(thisActivity(), REQUEST_PREVIEW,
                        selection, selection.getMaxCount(),
                        selection, 0);
            }
        });

        loadPhotos();
    }

    private void loadPhotos() {
        // Without mounted external storage nothing is queried and no dialog appears, so
        // MSG_LOAD_DONE is never sent and the grid and folder popup stay unset.
        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.show("当前存储卡不可用");
            return;
        }

        progressDialog = ProgressDialog.show(this, null, "正在加载...");
        new Thread() {
            @Override
            public void run() {
                Uri uri = Media.EXTERNAL_CONTENT_URI;
                ContentResolver cr = thisActivity().getContentResolver();
                // Selects only JPEG and PNG images, sorted by modification time in ascending
                // order, oldest first.
                Cursor cursor = cr.query(uri, null,
                        Media.MIME_TYPE + " = ? or " + Media.MIME_TYPE + " = ?",
                        new String[]{"image/jpeg", "image/png"},
                        Media.DATE_MODIFIED);

                // Without a cursor the album is empty, but the dialog is still dismissed.
                photoLibrary = new AlbumFolderManager();
                if(cursor != null) {
                    while (cursor.moveToNext()) {
                        // Each image's file path from Media.DATA goes to AlbumFolderManager, which
                        // getFolders and getPhotos read later.
                        String path = cursor.getString(cursor.getColumnIndex(Media.DATA));
                        photoLibrary.addPhoto(path);
                    }
                    cursor.close();
                }

                // The grid opens on the root folder, with the root's photo count.
                currentDirCount = photoLibrary.getRootPhotoCount();
                currentDir = "/";

                // This message is what hands the results to handleMessage, so it has to be sent
                // only after photoLibrary is filled.
                getHandler().sendEmptyMessage(MSG_LOAD_DONE);
            }
        }.start();
    }

    @Override
    protected int getContentLayoutIdUseCommonTitle() {
        return R.layout.activity_content_album;
    }

    @Override public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_LOAD_DONE:
                // Dismisses the loading dialog and shows the current folder's photos. It then
                // builds the folder popup, which makes the folder label tappable.
                progressDialog.dismiss();
                refreshAlbum();
                showDirPopup();
                break;
        }
        return true;
    }

    private void showDirPopup() {
        dirPopup = new DirPopupWindow(this, photoLibrary.getFolders(), currentDir);
        dirPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lightOn();
            }
        });

        dirPopup.setDirSelectListener(new DirPopupWindow.DirSelectListener() {
            @Override
            public void onDirSelected(AlbumFolder folder) {
                // Picking a folder switches the grid to it and closes the popup, whose dismiss
                // listener restores the window light.
                currentDir = folder.getPath();
                currentDirCount = folder.getPhotoCount();
                refreshAlbum();
                dirPopup.dismiss();
            }
        });
    }

    private void refreshAlbum() {
        // A new adapter is built on each folder change. Because it shares the selection list,
        // checked photos stay selected across folder switches.
        photoAdapter = new PhotoAdapter(this,
                selection,
                photoLibrary.getPhotos(currentDir),
                selectionListener);
        recyclerView.setAdapter(photoAdapter);
        // The label is the folder name plus its count; for example, a folder named Camera with 12
        // photos shows "Camera 12张".
        dirNameView.setText(String.format(Locale.CHINA, "%s %d张", photoLibrary.getFolderName(currentDir), currentDirCount));
    }

    private PhotoSelectionListener selectionListener = new PhotoSelectionListener() {
        @Override public void onSelectionChanged(boolean selected, View itemView, int position, String filePath) {
            // The counts come from the shared selection, not from the parameters, so the selection
            // has to be updated before this is called.
            int selectedSize = selection.size();
            if (selectedSize == 0)
                previewView.setEnabled(false);
            else
                previewView.setEnabled(true);

            previewView.setText(String.format(Locale.CHINA, "预览(%d/%d)", selectedSize, maxSelected));
            getTitleRightTextButton().setText(String.format(Locale.CHINA, "完成(%d/%d)", selection.size(), maxSelected));
        }

        @Override public void onPreviewClick(View itemView, int itemPosition, String filePath) {
            // Pages through every photo in the current folder, starting at the tapped one, unlike
            // the preview button, which shows only the selection.
            PreviewActivity.startPreview(thisActivity(), REQUEST_PREVIEW,
                    selection, selection.getMaxCount(),
                    photoLibrary.getPhotos(currentDir), itemPosition);
        }

        @Override public void onMaxReached(View itemView, int itemPosition, String filePath) {
            // Shown when the grid reports that the limit was hit; for example, 你最多只能选择5张相片 with
            // the default limit.
            Toast.show(String.format(Locale.CHINA, "你最多只能选择%d张相片", maxSelected));
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_PREVIEW:
                // The preview screen returns its selection and limit whether it was closed with
                // its done button or with back. A missing limit reads as -1.
                ArrayList<String> newSelection = data.getStringArrayListExtra(PreviewActivity.RESULT_SELECTED_FILE_PATH);
                int newMaxSelected = data.getIntExtra(PreviewActivity.RESULT_MAX_SELECTED, -1);
                // The edited list replaces the contents of the shared selection object, so the
                // existing adapter only needs notifyDataSetChanged.
                selection.resetWith(newSelection, newMaxSelected);

                photoAdapter.notifyDataSetChanged();
                previewView.setText(String.format(Locale.CHINA, "预览(%d/%d)", selection.size(), maxSelected));
                getTitleRightTextButton().setText(String.format(Locale.CHINA, "完成(%d/%d)", selection.size(), maxSelected));

                // RESULT_OK means the done button was used in the preview, so this screen also
                // ends and returns the new list.
                if (resultCode == Activity.RESULT_OK) {
                    JsPageRouter.setResult(thisActivity(), Activity.RESULT_OK, newSelection);
                    this.finish();
                }

                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the image memory cache when the screen is destroyed.
        LoadImageAgent.clearMemCache();
    }

}
