package com.weltator.lib.widget.PostPhoto;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.yalantis.ucrop.UCrop;

import java.io.File;

/**
 * Camera capture for PostPhoto, then cropping of that photo. The host page is kept between the
 * two steps: the capture answers under request code 1, the crop under the code the host passes.
 */
public class ImageUtils {
    private static ImageUtils instance;
    private Activity activity;
    private Fragment fragment;
    private Uri cameraUri;
    private String protraitPath = "";

    public static ImageUtils getInstance() {
        if (instance == null) instance = new ImageUtils();
        return instance;
    }

    /** Type 1 opens the system camera. */
    public void selcetPhoneType(int type, Context context) {
        activity = (Activity) context;
        fragment = null;
        if (type == 1) openCamera();
    }

    public void selcetPhoneType(int type, Fragment fragment) {
        activity = fragment.getActivity();
        this.fragment = fragment;
        if (type == 1) openCamera();
    }

    private void openCamera() {
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                // Asked once; the user taps again after granting.
                ActivityCompat.requestPermissions(activity, permissions, 1);
                return;
            }
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        cameraUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        if (fragment != null) fragment.startActivityForResult(intent, 1);
        else activity.startActivityForResult(intent, 1);
    }

    /** Crops the last photo taken, at most width px wide and high; the result is getProtraitPath(). */
    public void startActionCrop_GeRen_Dynamic(int width, int requestCode) {
        File out = new File(activity.getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        protraitPath = out.getAbsolutePath();
        UCrop crop = UCrop.of(cameraUri, Uri.fromFile(out)).withMaxResultSize(width, width);
        if (fragment != null) crop.start(activity, fragment, requestCode);
        else crop.start(activity, requestCode);
    }

    public String getProtraitPath() {
        return protraitPath;
    }
}
