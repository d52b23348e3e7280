/*
 * Wraps android-crop's builder: each option call changes the one wrapped builder and returns this,
 * so calls chain, and start makes the intent that the module launches for a result. The static
 * helpers read that result's intent: the output Uri after a success, the Throwable after
 * Crop.RESULT_ERROR.
 */
package com.pelvolix.image.crop;

import android.content.Intent;
import android.net.Uri;

import com.uzmap.pkg.uzcore.uzmodule.UZModule;

/**
 * 裁剪图片的入口，裁剪界面由 android-crop 的 CropImageActivity 完成，
 * 通过模块启动，结果回到模块的 onActivityResult
 */
public class Crop {

    public static final int RESULT_ERROR = com.soundcloud.android.crop.Crop.RESULT_ERROR;

    private final com.soundcloud.android.crop.Crop mCrop;

    private Crop(Uri source, Uri destination) {
        mCrop = com.soundcloud.android.crop.Crop.of(source, destination);
    }

    public static Crop of(Uri source, Uri destination) {
        return new Crop(source, destination);
    }

    public Crop withAspect(int x, int y) {
        mCrop.withAspect(x, y);
        return this;
    }

    public Crop withMaxSize(int width, int height) {
        mCrop.withMaxSize(width, height);
        return this;
    }

    public Crop asSquare() {
        mCrop.asSquare();
        return this;
    }

    public void start(UZModule module, int requestCode) {
        // The intent is made at this call from the options set so far, so later option calls don't
        // reach this crop.
        module.startActivityForResult(mCrop.getIntent(module.getContext()), requestCode);
    }

    public static Uri getOutput(Intent result) {
        return com.soundcloud.android.crop.Crop.getOutput(result);
    }

    public static Throwable getError(Intent result) {
        return com.soundcloud.android.crop.Crop.getError(result);
    }
}
