/*
 * Lets the user replace an avatar by taking a photo or picking one from the gallery, then cropping
 * it to a 300x300 square and saving it rotated upright. showChoiceDialog attaches to a
 * BaseActivity and registers activityResultListener, which drives the chain: a camera or album
 * result leads to cropImage, and the crop result leads to saveRotatedImage. imagePath and imageUri
 * are shared across these steps and replaced by each prepareImageFile call. The host learns of the
 * saved file through PageHolder.onImageSaved.
 */
package com.solvero.appbase.ui.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.solvero.appbase.ui.base.BaseActivity;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.xutils.common.util.IOUtil;

public class ChangeAvatarManager {
    /**
     * Request codes that tell apart the three activity results handled in activityResultListener.
     */
    private static final int REQUEST_CODE_CAMERA = 1;
    private static final int REQUEST_CODE_ALBUM = 2;
    private static final int REQUEST_CODE_CROP = 3;

    private BaseActivity activity;
    private PageHolder pageHolder;
    private String imagePath;
    private Uri imageUri;

    public ChangeAvatarManager(PageHolder pageHolder) {
        this.pageHolder = pageHolder;
    }

    /**
     * Must run before takePhoto or pickFromAlbum, which start activities on this activity.
     */
    public ChangeAvatarManager attach(BaseActivity activity) {
        this.activity = activity;
        this.activity.addActivityListener(activityResultListener);
        return this;
    }

    public void showChoiceDialog(BaseActivity activity) {
        attach(activity);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Index 0 takes a photo and 1 opens the album, following the array order.
        builder.setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    takePhoto();
                } else if (which == 1) {
                    pickFromAlbum();
                }
            }
        });
        builder.show();
    }

    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        prepareImageFile();
        // If the file could not be prepared, no camera is launched and the tap has no effect.
        if (imageUri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
        }
    }

    private void prepareImageFile() {
        // Names the file with the current time in milliseconds, so each call gets a new file under
        // the photo folder on external storage.
        File imageFile = new File(Environment.getExternalStorageDirectory() + "/demoapp/photo/",
                "avatar_" + System.currentTimeMillis() + ".jpg");
        // Creates the folder when it is missing; a failed mkdirs or delete leaves imagePath and
        // imageUri at their previous values.
        boolean parentExists = imageFile.getParentFile().exists() || imageFile.getParentFile().mkdirs();
        if (parentExists && (!imageFile.exists() || imageFile.delete())) {
            imagePath = imageFile.getAbsolutePath();
            imageUri = toUri(imagePath);
        }
    }

    private void pickFromAlbum() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_CODE_ALBUM);
    }

    /**
     * Builds a file Uri for the path on every API level.
     */
    public static Uri toUri(String path) {
        if (Build.VERSION.SDK_INT >= 19) {
            return Uri.fromFile(new File(path));
        } else {
            return Uri.fromFile(new File(path));
        }
    }

    private void cropImage(Uri uri) {
        if (uri != null) {
            try {
                // Uses the system crop action, with extras asking for a 1:1 aspect and a 300x300
                // output written to a file rather than returned in the intent.
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(uri, "image/*");
                intent.putExtra("crop", "true");
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                intent.putExtra("outputX", 300);
                intent.putExtra("outputY", 300);
                intent.putExtra("scale", true);
                // A new file is prepared for the output, so the source photo stays in place and
                // imagePath now points at the crop result.
                prepareImageFile();
                if (imageUri != null) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    intent.putExtra("return-data", false);
                    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                    intent.putExtra("noFaceDetection", true);
                    activity.startActivityForResult(intent, REQUEST_CODE_CROP);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 保存按exif值方向旋转过的图片
     *
     * @param path 图片路径
     */
    private void saveRotatedImage(String path) {
        // Stays 0 for normal or any other EXIF orientation, in which case the bitmap is re-encoded
        // without rotation.
        int angle = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            // 获取图片的旋转角度
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    angle = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    angle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    angle = 270;
                    break;
                default:
                    break;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(angle);
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            // Example: ORIENTATION_ROTATE_90 on a 400x300 image gives a 300x400 bitmap.
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            File file = new File(path);
            if (file.exists()) {
                // The original is deleted before writing; if the delete fails, the method returns
                // quietly without notifying the host.
                boolean deleted = file.delete();
                if (!deleted) {
                    return;
                }
            }

            ByteArrayOutputStream baos = null;
            BufferedOutputStream bos = null;
            try {
                baos = new ByteArrayOutputStream();
                if (rotatedBitmap != null) {
                    // Re-encodes as JPEG at quality 96 into memory, then writes the bytes to the
                    // original path.
                    rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 96, baos);
                    bos = new BufferedOutputStream(new FileOutputStream(file));
                    bos.write(baos.toByteArray());
                    bos.flush();
                    // The host is notified only after the bytes are flushed.
                    pageHolder.onImageSaved(file);
                }
            } finally {
                IOUtil.closeQuietly(baos);
                IOUtil.closeQuietly(bos);
            }
        } catch (Exception e) {
            // Any exception, such as from an unreadable file, ends here with a toast and no
            // callback.
            e.printStackTrace();
            Toast.showMessage("图片保存失败");
        }
    }

    private SimpleBaseActivityListener activityResultListener = new SimpleBaseActivityListener() {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Cancelled or failed results are ignored at every step.
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == REQUEST_CODE_CAMERA) {
                    // Crops the camera output only if a file exists at imagePath.
                    if (!TextUtils.isEmpty(imagePath) && new File(imagePath).exists()) {
                        cropImage(imageUri);
                    }
                } else if (requestCode == REQUEST_CODE_ALBUM) {
                    if (data != null && data.getData() != null) {
                        cropImage(data.getData());
                    }
                } else if (requestCode == REQUEST_CODE_CROP) {
                    // imagePath now names the file the crop wrote to, set by the prepareImageFile
                    // call in cropImage.
                    saveRotatedImage(imagePath);
                }
            }
        }
    };

    /**
     * Implemented by the caller to receive the saved, rotated avatar file.
     */
    public interface PageHolder {
        void onImageSaved(File file);
    }
}
