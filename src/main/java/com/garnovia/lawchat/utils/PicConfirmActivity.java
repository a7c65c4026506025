/*
 * Shows photos from the camera or from an image picker for confirmation, then returns their paths
 * to the caller. invoke starts this screen with a code that is used in three ways: as the caller's
 * request code, as the request code when this screen launches the camera or picker, and as the
 * result code it sends back. onCreate launches the source, onActivityResult fills arr and
 * refreshes the pager, and the title button returns arr under "intent_selected_picture". arr is
 * saved across recreation, so the source is not launched a second time.
 */
package com.garnovia.lawchat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.R;
import com.garnovia.lawchatlib.imgpicker.ChooseImageActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

public class PicConfirmActivity extends BaseActivity {

    ViewPager viewPager;
    TextView tvNum;

    int resultCode;
    /**
     * The target file for a camera shot; whether it exists after the camera returns decides
     * whether there is a photo.
     */
    String path = null;

    PagerAdapter pagerAdapter;

    /**
     * Local image paths shown in the pager, in order; the counter and the adapter's count read
     * this list directly.
     */
    ArrayList<String> arr = new ArrayList<>();
    DisplayImageOptions option;

    boolean isPic = false;


    public static void invoke(Activity activity, int resultCode, String path, boolean hasPicture) {
        Intent intent = new Intent(activity, PicConfirmActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("code", resultCode);
        intent.putExtra("isPic", hasPicture);
        activity.startActivityForResult(intent, resultCode);
    }

    public PicConfirmActivity() {
        option = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_image)
                .showImageOnFail(R.drawable.default_image).build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_confirm);
        setTitle("发送图片");

        resultCode = getIntent().getIntExtra("code", 0);
        path = getIntent().getStringExtra("path");
        isPic = getIntent().getBooleanExtra("isPic", false);

        // A restored instance takes its images from the saved state instead of launching the
        // camera or picker again.
        if (savedInstanceState != null) {
            ArrayList<String> saved = savedInstanceState.getStringArrayList("arr");
            if (saved != null) {
                arr.addAll(saved);
            }
        } else if (!isPic) {
            CameraUtil cu = new CameraUtil();
            cu.showCamera(this, path, resultCode);
        } else {
            ChooseImageActivity.invoke(this, false, resultCode, FileUtil.TEMP_IMAGE_PATH, false, 9);
        }


        viewPager = (ViewPager) findViewById(R.id.viewPager);

        tvNum = (TextView) findViewById(R.id.tvNum);
        // arr is empty here on first creation, so only a restored list sets the counter at this
        // point.
        if (!arr.isEmpty()) {
            tvNum.setText("1/" + arr.size());
        }


        pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return arr.size();
            }

            @Override
            public boolean isViewFromObject(View v, Object o) {
                return v == o;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                if (object instanceof ImageView) {
                    container.removeView((ImageView) object);
                }
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(PicConfirmActivity.this);
                imageView.setTag(path);

                String url = arr.get(position);
                if (!url.startsWith("file://")) {
                    url = "file://" + url;
                }
                ImageLoader.getInstance().displayImage(url, imageView, option);

                container.addView(imageView);
                return imageView;
            }
        };
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pages are zero-based, so the third page of five reads 3/5.
                tvNum.setText((position + 1) + "/" + arr.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        addTitleRightBtn("发送", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // ArrayList is Serializable, so the whole list travels as one extra.
                intent.putExtra("intent_selected_picture", arr);
                setResult(resultCode, intent);
                finish();
            }
        });

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList("arr", arr);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The parameter resultCode shadows the field, hence this.resultCode; any other request
        // code closes the screen.
        if (requestCode == this.resultCode) {
            // Each return replaces the list rather than adding to it.
            arr.clear();
            if (isPic) {
                // Null data from the picker closes the screen without setting a result.
                if (data != null) {
                    ArrayList<String> pathList = data.getStringArrayListExtra("intent_selected_picture");
                    if (pathList != null) {
                        arr.addAll(pathList);
                        tvNum.setText("1/" + arr.size());
                    }
                    pagerAdapter.notifyDataSetChanged();
                } else {
                    finish();
                }
            } else {
                File file = new File(path);
                // Only whether a file exists at path decides the outcome, whatever result code the
                // camera returned; a missing file closes the screen.
                if (file.exists()) {
                    arr.add(path);
                    pagerAdapter.notifyDataSetChanged();
                } else {
                    finish();
                }
            }
        } else {
            finish();
        }
    }
}
