/*
 * Android module that lets JavaScript pick a gallery image, take a camera photo, crop an image or
 * delete a file, and sends image paths back as {"imgPath": ...}. Each jsmethod_ call stores its
 * context in mJsCallback and starts an activity under a request code. onActivityResult then routes
 * the result by that code to the matching handler, which answers the stored context. Content URIs
 * are turned into file paths by querying the media DATA column.
 */
package com.pelvolix.image;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.pelvolix.image.crop.Crop;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageCropModule extends UZModule {

    public static final int REQUEST_CODE_TAKE_PHOTO = 1000;
    public static final int REQUEST_CODE_GET_PHOTO = 1001;
    public static final int REQUEST_CODE_CLIP_PHOTO = 1002;
    public static final String IMAGE_PATH = "imgPath";
    /**
     * Shared by all three flows and overwritten by every new call, so only the most recent
     * request's context is answered.
     */
    private UZModuleContext mJsCallback;
    /**
     * Set when the camera is launched and read back when the camera returns.
     */
    private String takePhotoOutPutPath;

    public ImageCropModule(UZWebView webView) {
        super(webView);
    }

    /**
     * js获取图片的回调函数
     */
    public void jsmethod_getPhoto(UZModuleContext moduleContext) {
        mJsCallback = moduleContext;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_GET_PHOTO);
    }

    /**
     * 接收从相册中获取图片的内容
     */
    private void onGetPhotoFinished(int resultCode, Intent data) {
        // Only RESULT_OK produces a reply; any other result code ends here without calling
        // mJsCallback.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            Uri imageUri = data.getData();
            // The path is null when the URI is null, has an unsupported scheme, or has no matching
            // media row.
            String imgPath = getAbsoluteImagePath(imageUri);

            try {
                JSONObject ret = new JSONObject();
                ret.put(IMAGE_PATH, imgPath);
                mJsCallback.success(ret, true);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * js获取拍照的回调函数
     */
    public void jsmethod_takePhoto(UZModuleContext moduleContext) {
        mJsCallback = moduleContext;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        /**
         * 对于MediaStore.EXTRA_OUTPUT
         * Intent的EXTRA_OUTPUT为了获取大图，
         * 你可以传入一个路径到EXTRA_OUTPUT这个Extra中，
         * onActivityResult()的回调数据就会把这张照片保存到这个指定路径。
         */
        File outPutImageFile = new File(getContext().getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
        // The camera writes to this file, and the result Intent is never read for the image, so
        // this stored path is what JavaScript receives.
        takePhotoOutPutPath = outPutImageFile.getPath();
        Uri imageUri = Uri.fromFile(outPutImageFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
    }

    /**
     * 从相机中获取图片的内容
     */
    public void onTakePhotoFinished(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            try {
                JSONObject ret = new JSONObject();
                // Returns the path chosen at launch; the file's contents are not checked here.
                ret.put(IMAGE_PATH, takePhotoOutPutPath);
                mJsCallback.success(ret, true);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * js获取裁剪图片的回调函数
     */
    public void jsmethod_clipPhoto(UZModuleContext moduleContext) {
        mJsCallback = moduleContext;
        // Width and height are passed to withMaxSize, and the aspect values to withAspect.
        String cropImagePath = moduleContext.optString("imgPath");
        int width = moduleContext.optInt("width");
        int height = moduleContext.optInt("height");
        int aspectX = moduleContext.optInt("aspectX");
        int aspectY = moduleContext.optInt("aspectY");
        // An empty path is reported to JavaScript as an error, and no crop activity is started.
        if (TextUtils.isEmpty(cropImagePath)) {
            Log.e("song", "cropImagePath cannot be null.");
            try {
                mJsCallback.error(null, new JSONObject().put("error", "cropImagePath cannot be null."), true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }
        Log.d("song", "cropImagePath = " + cropImagePath);
        // The output goes to the internal cache dir, prefixed "thumb_"; for example
        // "/sdcard/DCIM/a.jpg" gives "thumb_a.jpg".
        Uri destinationUri = Uri.fromFile(new File(getContext().getCacheDir(), "thumb_" + getFileNameFromPath(cropImagePath)));
        Crop crop = Crop.of(Uri.fromFile(new File(cropImagePath)), destinationUri).withAspect(aspectX, aspectY)
                .withMaxSize(width, height);
        // 未给出宽高比时裁剪为正方形
        if (aspectX <= 0 || aspectY <= 0) {
            // For example aspectX 16 with aspectY 0 still falls back to a square crop.
            crop.asSquare();
        }
        // The result comes back through onActivityResult as REQUEST_CODE_CLIP_PHOTO.
        crop.start(this, REQUEST_CODE_CLIP_PHOTO);
    }

    /**
     * 接收裁剪图片的结果
     */
    private void onClipPhotoFinished(int resultCode, Intent data) {
        // 裁剪出错
        if (resultCode == Crop.RESULT_ERROR) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("error", Crop.getError(data).getMessage());
                mJsCallback.error(null, jsonObject, true);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (resultCode == Activity.RESULT_OK) {
            Uri thumbImageUri = Crop.getOutput(data);
            // Crop.getOutput gives the destination URI, and getAbsoluteImagePath turns a file: URI
            // into a plain path.
            String thumbImagePath = getAbsoluteImagePath(thumbImageUri);
            try {
                JSONObject ret = new JSONObject();
                ret.put(IMAGE_PATH, thumbImagePath);
                mJsCallback.success(ret, true);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * js删除图片的的回调函数
     */
    public void jsmethod_deletePic(UZModuleContext moduleContext) {
        // Sends no reply to JavaScript; the delete outcome is only logged.
        String imgPath = moduleContext.optString("imgPath");
        if (!TextUtils.isEmpty(imgPath)) {
            File picFile = new File(imgPath);
            if (picFile.exists()) {
                boolean deleteResult = picFile.delete();
                Log.i("song", "删除结果 " + deleteResult);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes not started by this module are ignored.
        switch (requestCode) {
            case REQUEST_CODE_TAKE_PHOTO:
                onTakePhotoFinished(resultCode, data);
                break;
            case REQUEST_CODE_GET_PHOTO:
                onGetPhotoFinished(resultCode, data);
                break;
            case REQUEST_CODE_CLIP_PHOTO:
                onClipPhotoFinished(resultCode, data);
                break;
            default:
                break;
        }
    }

    /**
     * 从相册中获得Uri，然后用该方法获得path
     */
    protected String getAbsoluteImagePath(Uri uri) {
        // Returns null when the URI is null or its scheme is neither absent, file nor content.
        String imagePath = null;
        if (uri != null) {
            String uriScheme = uri.getScheme();
            if (null == uriScheme) {
                imagePath = uri.getPath();
            } else if (ContentResolver.SCHEME_FILE.equals(uriScheme)) {
                imagePath = uri.getPath();

            } else if (ContentResolver.SCHEME_CONTENT.equals(uriScheme)) {
                // Asks only for the DATA column and reads it from the first row.
                Cursor cursor = getContext().getContentResolver().query(uri,
                        new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                if (null != cursor) {
                    if (cursor.moveToFirst()) {
                        int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        // getColumnIndex returns -1 when the column is absent, which leaves
                        // imagePath null.
                        if (index > -1)
                            imagePath = cursor.getString(index);
                    }
                    // The cursor is closed whether or not a row was found.
                    cursor.close();
                }
            }
        }
        return imagePath;
    }

    public String getFileNameFromPath(String path) {
        String fileName = "";
        // For a path with no separator, the current millisecond count is used as the name.
        if (TextUtils.isEmpty(path) || !path.contains(File.separator)) {
            fileName = String.valueOf(System.currentTimeMillis());
        } else {
            // Keeps the text after the last separator, for example "/a/b/c.jpg" gives "c.jpg"; a
            // trailing separator gives an empty name.
            fileName = path.substring(path.lastIndexOf(File.separator) + 1);
        }
        return fileName;
    }
}
