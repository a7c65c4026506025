/*
 * Sends image-collection requests and saves bitmaps so they show in the device gallery. The two
 * collection methods give a BaseAsyncTask.Listenner to the calling BaseActivity. Its
 * doInBackground builds a JSON object with a "data" array and sends it through
 * RequestNear.createCollections under the current username. Its onPostExecute shows the returned
 * Result's info as a toast. saveImgToPhoto writes a bitmap under FileUtil.TEMP_IMAGE_PATH and then
 * calls sendBrodcastUpdatePic so the media scanner indexes the new file.
 */
package com.garnovia.lawchat.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.model.entity.Result;
import com.garnovia.lawchat.net.request.RequestNear;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageSaveUtils {

    private Activity mActivity;

    public ImageSaveUtils(Activity activity) {
        mActivity = activity;
    }

    /**
     * 图片收藏
     *
     * @param context 上下文
     */
    public static void createCollecImg(final Context context,
                                       final String from, final String strAvatarfile, final String strIndustry,
                                       final long correctTime, final String sex, final String vip, final String level, final ArrayList<String> pathList) {
        // Only a BaseActivity can queue the task; with any other context the call does nothing.
        if (context instanceof BaseActivity) {
            // An empty stored username means the user is not logged in, so a toast is shown and no
            // request is queued.
            if (TextUtils.isEmpty(BaseApplication.getUserInfo().getUsername())) {
                ToastUtil.show("请先去登陆");
                return;
            }
            ((BaseActivity) context).putAsyncTask(new BaseAsyncTask.Listenner() {

                @Override
                public void onPostExecute(Serializable result, String actionTag) {
                    // The result is cast to Result, so any other returned type would throw
                    // ClassCastException here.
                    ToastUtil.show(((Result) result).getInfo());

                }

                @Override
                public Serializable doInBackground(String actionTag) {
                    // Builds {"data": [ {from, avatarfile, industry, sex, vip, level, correctTime,
                    // path: [...]} ]}, an array holding a single entry.
                    JSONArray array = new JSONArray();
                    JSONObject jsonObject = new JSONObject();
                    JSONObject object = new JSONObject();
                    JSONArray pathArray = new JSONArray();
                    // Each image path, like the avatar further down, is passed through
                    // URL.getFileName before it is sent.
                    for (String path : pathList) {
                        pathArray.put(URL.getFileName(path));
                    }
                    try {

                        // Null or empty strings are sent as "", so every key is present in the
                        // entry.
                        if (TextUtils.isEmpty(from)) {
                            jsonObject.put("from", "");
                        } else {
                            jsonObject.put("from", from);
                        }

                        if (TextUtils.isEmpty(strAvatarfile)) {
                            jsonObject.put("avatarfile", "");
                        } else {
                            jsonObject.put("avatarfile", URL.getFileName(strAvatarfile));

                        }

                        if (TextUtils.isEmpty(strIndustry)) {
                            jsonObject.put("industry", "");
                        } else {
                            jsonObject.put("industry", strIndustry);
                        }

                        if (TextUtils.isEmpty(sex)) {
                            jsonObject.put("sex", "");
                        } else {
                            jsonObject.put("sex", sex);
                        }

                        if (TextUtils.isEmpty(vip)) {
                            jsonObject.put("vip", "");
                        } else {
                            jsonObject.put("vip", vip);
                        }

                        if (TextUtils.isEmpty(level)) {
                            jsonObject.put("level", "");
                        } else {
                            jsonObject.put("level", level);
                        }

                        if (TextUtils.isEmpty(String.valueOf(correctTime))) {
                            jsonObject.put("correctTime", "");
                        } else {
                            jsonObject.put("correctTime", correctTime);
                        }
                        if (pathArray == null) {
                            jsonObject.put("path", "");
                        } else {
                            jsonObject.put("path", pathArray);
                        }

                        array.put(jsonObject);
                        object.put("data", array);

                    } catch (Exception e) {
                    }

                    // The request is sent even if building the JSON failed part-way, because the
                    // catch above is empty.
                    return RequestNear.getInstance().createCollections("", "", "2", BaseApplication.getUserInfo().getUsername(), object.toString());

                }
            });
        }
    }

    /**
     * 图片收藏  可以是多个收藏数据 收藏多个图片路径
     *
     * @param context 上下文
     * @param array   图片收藏的 data 数组
     */
    public static void createCollecImgMulTi(final Context context, final JSONArray array) {

        // Unlike createCollecImg, this method does no login check, and it wraps the caller's array
        // under "data" as it is.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).putAsyncTask(new BaseAsyncTask.Listenner() {

                @Override
                public void onPostExecute(Serializable result, String actionTag) {
                    ToastUtil.show(((Result) result).getInfo());

                }

                @Override
                public Serializable doInBackground(String actionTag) {
                    JSONObject object = new JSONObject();

                    try {
                        // If put fails, the error is printed and an object without "data" is still
                        // sent.
                        object.put("data", array);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    object.toString().length();
                    return RequestNear.getInstance().createCollections("", "", "2", BaseApplication.getUserInfo().getUsername(), object.toString());
                }
            });
        }
    }

    /**
     * 保存图片
     * context
     */
    public static void saveImgToPhoto(Context context, Bitmap bitmap, String fileName) {
        // The name is first passed through URL.getFileName; a null bitmap or an empty result stops
        // here with a failure toast.
        fileName = URL.getFileName(fileName);
        if (bitmap == null || TextUtils.isEmpty(fileName)) {
            ToastUtil.show("保存失败,");
        } else {
            if (!TextUtils.isEmpty(fileName)) {
                File f = new File(FileUtil.TEMP_IMAGE_PATH);
                // A name ending in ".jpg" or "png" is kept, and any other name gets ".jpg" added:
                // "abc" becomes "abc.jpg", while "a.png" stays as it is.
                fileName = fileName.endsWith(".jpg") || fileName.endsWith("png") ? fileName : fileName + ".jpg";
                f = new File(f, fileName);
                // context is cast to Activity, so callers must pass an Activity or this throws
                // ClassCastException.
                boolean saved = FileUtil.saveBitmap((Activity) context, bitmap, f.getAbsolutePath());
                if (saved) {
                    ToastUtil.show("保存成功");
                    //发送广播更新
                    sendBrodcastUpdatePic(context, f);
                } else {
                    ToastUtil.show("保存失败");
                }
            } else {
                ToastUtil.show("数据错误");
            }
        }
    }

    /**
     * 更新相册
     */
    public static void sendBrodcastUpdatePic(Context context, File imgFile) {
        // ACTION_MEDIA_SCANNER_SCAN_FILE with a file Uri asks the system media scanner to index
        // this one file so gallery apps list it.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(imgFile);
        intent.setData(uri);
        context.sendBroadcast(intent);
    }


}
