package com.zensavik.assistant.util;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.zensavik.assistant.activity.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picks a photo from the album or the camera for an activity, and keeps photos in the app's files.
 */
public class PhotoUtil {
    /** The file that {@link #doPickPhotoAction()} asks the camera to write. */
    public File mCurrentPhotoFile;
    /**
     * The activity receives every result and provides the files dir.
     */
    private final Activity mActivity;

    public PhotoUtil(Activity activity) {
        mActivity = activity;
    }

    public void pickFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        // The result arrives in the activity's onActivityResult. Pass its Intent to
        // onActivityResult here.
        mActivity.startActivityForResult(intent, Const.PHOTO_PICKED_WITH_DATA);
    }

    /** The camera writes the photo to {@link #mCurrentPhotoFile}. */
    public void doPickPhotoAction() {
        // Each call makes a new file and replaces mCurrentPhotoFile, so read it before the next
        // call.
        mCurrentPhotoFile = newFile();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
        mActivity.startActivityForResult(intent, Const.CAMERA_WITH_DATA);
    }

    /** The camera hands the photo back as the result's "data" bitmap. */
    public void doPickPhotoAction2() {
        // Without EXTRA_OUTPUT the camera returns only a small bitmap, not the full photo.
        mActivity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), Const.CAMERA_WITH_DATA);
    }

    /**
     * @return the picked image's file path for an album result, else ""
     */
    public String onActivityResult2(int requestCode, Intent data) {
        // Camera results always give "" here, since only album picks carry a path in data.
        if (requestCode == Const.PHOTO_PICKED_WITH_DATA && data != null && data.getData() != null) {
            return getPath(data);
        }
        return "";
    }

    public String onActivityResult(int requestCode, Intent data) {
        return onActivityResult2(requestCode, data);
    }

    /**
     * @return the file path of an album result's image
     */
    public String getPath(Intent data) {
        Uri uri = data.getData();
        // File URIs already hold the path. Content URIs are looked up through the DATA column.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] column = {MediaStore.Images.Media.DATA};
        Cursor cursor = mActivity.getContentResolver().query(uri, column, null, null, null);
        // query may return null, and then there is no path.
        if (cursor == null) {
            return "";
        }
        try {
            // An empty cursor also gives "".
            return cursor.moveToFirst() ? cursor.getString(0) : "";
        } finally {
            cursor.close();
        }
    }

    /**
     * Starts the crop screen for the image at path, for result {@link Const#PHOTO_CROP_DATA}; its
     * result carries the cropped file's path in the extra "PATH".
     */
    public void go2CropAty(String path) {
        Intent intent = new Intent(mActivity, CropImageActivity.class);
        intent.putExtra("PATH", path);
        mActivity.startActivityForResult(intent, Const.PHOTO_CROP_DATA);
    }

    /**
     * Writes the bitmap to a new file.
     *
     * @return the file's path
     */
    public String getFile(Bitmap bitmap) {
        File file = newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 90 is JPEG's setting from 0 to 100. The stream is closed by
            // try-with-resources even when compress fails.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Lg.p("PhotoUtil", e);
        }
        return file.getPath();
    }

    private File newFile() {
        // Names are IMG_ plus the current milliseconds plus .jpg, kept in the app's private files
        // dir.
        return new File(mActivity.getFilesDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
    }
}
