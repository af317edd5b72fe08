/*
 * Composes a question from free text, up to five photos, a car brand and a question type.
 * initViews wires the album, brand, type, camera and keyboard buttons. Picks come back two ways:
 * JsPageRouter results read in onResume, and request codes handled in onActivityResult. Both paths
 * update the shared selectedImagePaths list and then call refreshPhotoGrid, because each thumbnail
 * and delete badge stores its list index as a tag. getCompressedImagePaths turns that list into
 * downsampled, upright JPEG copies. initViews must run before onResume reads results, since it
 * assigns the views that onResume writes to.
 */
package com.solvero.clcwapp.bbs;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvero.appbase.ui.base.BaseActivity;
import com.solvero.appbase.ui.common.ChangeAvatarManager;
import com.solvero.appbase.ui.common.MyAlertDialog;
import com.solvero.appbase.ui.common.Toast;
import com.solvero.appbase.util.common.DimenUtils;
import com.solvero.appbase.util.image.LoadImageAgent;
import com.solvero.appbase.util.storage.FileUtil;
import com.solvero.clcwapp.R;
import com.solvero.clcwapp.app_common.navigation.JsPageRouter;
import com.solvero.clcwapp.app_common.navigation.ResultItem;
import com.solvero.clcwapp.bbs.album.AlbumActivity;
import com.solvero.clcwapp.bbs.album.PreviewActivity;
import com.solvero.clcwapp.tool_box.car_list.CommonCarListActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.xutils.common.util.IOUtil;
import org.xutils.image.ImageDecoder;

public abstract class BaseQuestionEditActivity extends BaseActivity {
    public static final int REQUEST_ALBUM = 1;
    public static final int REQUEST_PREVIEW = 2;
    public static final int REQUEST_CAMERA = 3;
    /**
     * Cap on the photo selection: passed to the album and preview screens, and checked by the
     * camera button before a capture starts.
     */
    public static final int MAX_PHOTO_COUNT = 5;

    /**
     * Single list behind the photo grid; the positions in it are the indexes stored as tags on the
     * grid's views.
     */
    protected final ArrayList<String> selectedImagePaths = new ArrayList<>();
    protected TextView brandNameView, typeNameView;
    protected GridLayout photosContainer;
    protected String brandId, brandName;
    protected String typeId, typeName;

    private EditText contentEditText;
    /**
     * Set by createCameraImageFile before the camera is launched and read back in
     * onActivityResult; if it stays empty, the camera is never started.
     */
    private String cameraImagePath;

    /**
     * Must be called by subclasses once their layout is in place, because every lookup here is a
     * findViewById.
     */
    protected void initViews() {
        findViewById(R.id.iv_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The album gets the current selection so photos already picked show as chosen;
                // its result replaces the whole list in onResume.
                JsPageRouter.startJsActivity(thisActivity(), AlbumActivity.class,
                                             MAX_PHOTO_COUNT, selectedImagePaths);
            }
        });

        findViewById(R.id.ll_brand_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JsPageRouter.startJsActivity(thisActivity(), CommonCarListActivity.class,
                                             "car_level_brand",
                                             "data_type_db_all");
            }
        });

        findViewById(R.id.ll_type_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Current typeName is handed to the picker so it can show the existing choice.
                JsPageRouter.startJsActivity(thisActivity(), QuestionTypeSelectActivity.class,
                                             typeName);
            }
        });

        findViewById(R.id.iv_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With five photos already selected, a toast is shown and no capture starts.
                if (selectedImagePaths.size() >= MAX_PHOTO_COUNT) {
                    Toast.show(String.format(Locale.CHINA, "你最多只能选择%d张相片", MAX_PHOTO_COUNT));
                    return;
                }
                openCamera();
            }
        });

        findViewById(R.id.iv_keyboard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager inputMethodManager =
                        (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Uses the tapped view's window token, which belongs to the same window as the
                // text field, to close the soft keyboard.
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });

        brandNameView = (TextView) findViewById(R.id.tv_brand_name);
        typeNameView = (TextView) findViewById(R.id.tv_type_name);
        photosContainer = (GridLayout) findViewById(R.id.gl_photos_container);
        contentEditText = (EditText) findViewById(R.id.et_content);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each picker's result is checked in turn; a null or not-ok result leaves the current
        // brand, photos or type unchanged.
        ResultItem resultItem =
                JsPageRouter.takeResult(CommonCarListActivity.class);
        if (resultItem != null && resultItem.isOk()) {
            //noinspection unchecked
            HashMap<String, String> map = (HashMap<String, String>) resultItem.getValue();
            brandId = map.get("result_first_id");
            brandName = map.get("result_first_name");
            brandNameView.setText(brandName);
        }

        resultItem = JsPageRouter.takeResult(AlbumActivity.class);
        if (resultItem != null && resultItem.isOk()) {
            //noinspection unchecked
            ArrayList<String> filePaths =
                    (ArrayList<String>) resultItem.getValue();
            // Replaces rather than appends, because the album was opened with the current
            // selection and returns the full chosen set.
            selectedImagePaths.clear();
            if (filePaths != null)
                selectedImagePaths.addAll(filePaths);
            refreshPhotoGrid();
        }

        resultItem = JsPageRouter.takeResult(QuestionTypeSelectActivity.class);
        if (resultItem != null && resultItem.isOk()) {
            //noinspection unchecked
            HashMap<String, String> map = (HashMap<String, String>) resultItem.getValue();
            typeId = map.get("result_id");
            typeName = map.get("result_name");
            typeNameView.setText(typeName);
        }
    }

    /**
     * Rebuilds every cell from scratch so that after a removal each cell's tag again equals its
     * index.
     */
    protected void refreshPhotoGrid() {
        int selectPhotoCount = selectedImagePaths.size();

        photosContainer.removeAllViews();

        for (int i = 0; i < selectPhotoCount; ++i) {
            photosContainer.addView(createPhotoItemView(i, selectedImagePaths.get(i)));
        }
    }

    protected View createPhotoItemView(int position, String imagePath) {
        int horizontalMargin = DimenUtils.getDimenPixelSize(R.dimen.horizontal_margin);
        int verticalMargin = DimenUtils.getDimenPixelSize(R.dimen.vertical_margin);
        RelativeLayout layout = new RelativeLayout(thisActivity());

        // Three columns plus four gaps fill the screen: for a 1080 px screen and a 30 px margin,
        // (1080 - 120) / 3 = 320 px per square.
        final int squareWidth = (DimenUtils.getScreenWidth() - 4 * horizontalMargin) / 3;
        ImageView imageView = new ImageView(thisActivity());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(squareWidth, squareWidth);
        if (position % 3 == 0) {
            // 第一列增加左右两边映入的margin
            layoutParams.setMargins(horizontalMargin, verticalMargin, 0, 0);
        } else {
            layoutParams.setMargins(0, verticalMargin, 0, 0);
        }
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LoadImageAgent.create()
                .setUrl(imagePath)
                .setScaledSize(80.0F, 80.0F)
                .setCenterCrop()
                .setLoadingResource(R.drawable.default_thumbnail)
                .setFailureResource(R.drawable.default_thumbnail)
                .display(imageView);
        // Index read by both click listeners below.
        imageView.setTag(R.id.tag, position);
        imageView.setOnClickListener(thumbnailClickListener);
        layout.addView(imageView);

        View deleteAnchor = new View(thisActivity());
        // 21 dp square badge pinned to the cell's top-right corner and pushed in by half its own
        // size from the top and right edges.
        int widthHeight = DimenUtils.dp2px(21.0F);
        RelativeLayout.LayoutParams deleteLayoutParams = new RelativeLayout.LayoutParams(widthHeight, widthHeight);
        deleteAnchor.setLayoutParams(deleteLayoutParams);
        deleteAnchor.setBackgroundResource(R.mipmap.icon_delete);
        deleteAnchor.setTag(R.id.tag, position);
        deleteAnchor.setOnClickListener(deleteClickListener);
        deleteLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        deleteLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        // ALIGN_PARENT_END exists only from API 17, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            deleteLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
        }
        deleteLayoutParams.setMargins(0, widthHeight / 2, widthHeight / 2, 0);
        layout.addView(deleteAnchor);

        // Cell widths add up to the screen width: with 320 px squares and 30 px margins, first
        // column 380 + 350 + 350 = 1080. The image is left-aligned, so the extra width on its
        // right becomes the gap.
        GridLayout.LayoutParams gridLayoutParams = new GridLayout.LayoutParams();
        if (position % 3 == 0) {
            // 第一列增加左右两边映入的margin
            gridLayoutParams.width = 2 * horizontalMargin + squareWidth;
        } else {
            gridLayoutParams.width = horizontalMargin + squareWidth;
        }
        // Extra height matches the image's top margin so the square is not clipped.
        gridLayoutParams.height = squareWidth + verticalMargin;
        layout.setLayoutParams(gridLayoutParams);

        return layout;
    }

    protected View.OnClickListener thumbnailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Preview opens at the tapped photo with the whole selection preselected; its
            // REQUEST_PREVIEW result replaces the list.
            final int selectIndex = (int) v.getTag(R.id.tag);
            PreviewActivity.startPreview(thisActivity(), REQUEST_PREVIEW,
                                         selectedImagePaths, // 可预览的所有图片
                                         MAX_PHOTO_COUNT, // 最多只能选择多少图片
                                         selectedImagePaths, // 预览时默认选中的图片集合
                                         selectIndex); // 开始预览的图片索引
        }
    };

    protected View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            new MyAlertDialog.Builder(thisActivity())
                    .setTitle("警告")
                    .setMessage("确定要删除此照片?")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The index is read only when deletion is confirmed, then removed by
                            // position; the rebuild renumbers the remaining tags.
                            final int index = (int) v.getTag(R.id.tag);
                            selectedImagePaths.remove(index);
                            refreshPhotoGrid();
                        }
                    })
                    .create();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_ALBUM:
                if (resultCode == RESULT_OK) {
                    ArrayList<String> filePaths =
                            data.getStringArrayListExtra(
                                    "result_data_selected_file_path");
                    if (filePaths == null)
                        filePaths = new ArrayList<>();
                    // REQUEST_ALBUM appends. The camera flow below reaches this branch with a
                    // single confirmed photo.
                    selectedImagePaths.addAll(filePaths);
                    refreshPhotoGrid();
                }
                break;

            case REQUEST_PREVIEW:
                if (resultCode == RESULT_OK) {
                    ArrayList<String> filePaths =
                            data.getStringArrayListExtra(
                                    "result_data_selected_file_path");
                    // REQUEST_PREVIEW replaces the list; a missing extra leaves it empty.
                    selectedImagePaths.clear();
                    if (filePaths != null)
                        selectedImagePaths.addAll(filePaths);
                    refreshPhotoGrid();
                }
                break;

            case REQUEST_CAMERA:
                // Acts only on a successful capture whose target file really exists, since the
                // camera writes to that file instead of returning the image.
                if (resultCode == RESULT_OK && !TextUtils.isEmpty(cameraImagePath)) {
                    File cameraImageFile = new File(cameraImagePath);
                    if (cameraImageFile.exists()) {
                        ArrayList<String> paths = new ArrayList<>();
                        paths.add(cameraImagePath);

                        // 预览结果按相册结果追加到已选图片
                        PreviewActivity.startPreview(thisActivity(), REQUEST_ALBUM,
                                paths, 1, paths, 0);
                    }
                }
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Compresses in selection order, so output index i matches input index i. The first failing
     * image throws and stops the loop.
     */
    protected ArrayList<String> getCompressedImagePaths() throws IOException {
        ArrayList<String> compressionImagePaths = new ArrayList<String>();
        int selectImageCount = selectedImagePaths.size();
        for (int i = 0; i < selectImageCount; ++i) {
            compressionImagePaths.add(compressImage(selectedImagePaths.get(i)));
        }

        return compressionImagePaths;
    }

    protected String compressImage(String path) throws IOException {
        File file = new File(path);
        // A missing path, or one that names a directory, fails here before any decoding.
        if (!file.exists() || !file.isFile()) {
            throw new FileNotFoundException(String.format(Locale.CHINA, "图片%s不存在", path));
        }

        // Bounds-only decode fills outWidth and outHeight without loading pixels; the flag is
        // reset so the second decode returns a bitmap.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;

        int width = options.outWidth;
        int height = options.outHeight;

        int rotateAngle = ImageDecoder.getRotateAngle(file.getAbsolutePath());
        // Orientation of 90 or 270 degrees gives 1 here, while 180 gives 2 % 2 = 0. Only quarter
        // turns swap width and height, so sizing uses the upright dimensions.
        if ((rotateAngle / 90) % 2 == 1) {
            // 宽高互调
            int temp = width;
            //noinspection SuspiciousNameCombination
            width = height;
            height = temp;
        }

        // 计算options.inSampleSize
        final int reqWidth = 1024;
        final int reqHeight = 1024;
        options.inSampleSize = calculateSampleSize(width, height, reqWidth, reqHeight);
        // Decodes at the reduced size first and rotates after, so the rotation works on the
        // smaller bitmap.
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (rotateAngle != 0) {
            bitmap = ImageDecoder.rotate(bitmap, rotateAngle, true);
        }

        String compressImagePath = null;
        // File name comes from the current millisecond; an existing file of that name is deleted
        // first, and a failed delete aborts with an IOException.
        File saveFile = new File(FileUtil.getPhotoDir(),
                                 "question_thumb_" + System.currentTimeMillis() + ".jpg");
        if (saveFile.exists() && !saveFile.delete()) {
            throw new IOException(String.format(Locale.CHINA, "图片%s异常", path));
        }

        BufferedOutputStream outputStream = null;
        try {
            outputStream = new BufferedOutputStream(new FileOutputStream(saveFile));
            // JPEG at quality 96. A false return or any exception deletes the partial file and
            // rethrows as IOException naming the source path; the stream is closed in every case.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 96, outputStream))
                throw new IOException(String.format(Locale.CHINA, "图片%s异常", path));
            else
                compressImagePath = saveFile.getAbsolutePath();
        } catch (Exception e) {
            IOUtil.deleteFileOrDir(saveFile);
            throw new IOException(String.format(Locale.CHINA, "图片%s异常", path));
        } finally {
            IOUtil.closeQuietly(outputStream);
        }

        return compressImagePath;
    }

    /**
     * Takes the larger rounded-up ratio so both sides end up at or below 1024. For 3000 x 4000:
     * ceil(2.93) = 3, ceil(3.91) = 4, so 4, giving 750 x 1000. Images within 1024 on both sides
     * get 1.
     */
    private int calculateSampleSize(int width, int height, int reqWidth, int reqHeight) {
        int inSampleSize = 1;

        if (width > reqWidth || height > reqHeight) {
            final int inSampleWidth = (int) Math.ceil(width * 1.0f / reqWidth);
            final int inSampleHeight = (int) Math.ceil(height * 1.0f / reqHeight);
            inSampleSize = Math.max(inSampleWidth, inSampleHeight);
        }

        return inSampleSize;
    }

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        createCameraImageFile();
        if (!TextUtils.isEmpty(cameraImagePath)) {
            // EXTRA_OUTPUT makes the camera write the full image to this file, which is why the
            // result handler reads the file rather than the intent data.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, ChangeAvatarManager.toUri(cameraImagePath));
            startActivityForResult(intent, REQUEST_CAMERA);
        }
    }

    private void createCameraImageFile() {
        File cameraPhotoFile = new File(Environment.getExternalStorageDirectory() + "/clcw/photo/",
                                        "question_" + System.currentTimeMillis() + ".jpg");
        // The path is recorded only if the parent folder exists or can be created and no stale
        // file of that name remains.
        if ((cameraPhotoFile.getParentFile().exists() || cameraPhotoFile.getParentFile().mkdirs()) &&
                (!cameraPhotoFile.exists() || cameraPhotoFile.delete())) {
            cameraImagePath = cameraPhotoFile.getAbsolutePath();
        }
    }

    @Override
    protected boolean onBackButtonClicked(View view) {
        // Leaves normally only when there is no text and no photo; otherwise the discard dialog is
        // shown, and returning true marks the back press as handled.
        if (TextUtils.isEmpty(getContentText()) && selectedImagePaths.isEmpty())
            return super.onBackButtonClicked(view);
        else {
            showEditNoSaveDialog();
            return true;
        }
    }

    protected String getContentText() {
        // Null until initViews has assigned the field.
        return contentEditText != null ? contentEditText.getText().toString() : null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the image loader's memory cache, which holds the thumbnails this screen loaded.
        LoadImageAgent.clearMemCache();
    }
}
