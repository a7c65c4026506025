/*
 * Shows a list of picture paths in a full-screen pager. One of the invoke overloads launches it
 * and packs the start index, the paths and the owner's profile strings into the Intent. The
 * long-press callback is an object and can't go in the Intent, so invoke parks it in a static
 * field; onCreate takes it and clears it, so the next viewer created gets it. onCreate builds the
 * layout in code: a black frame holding a ViewPager, which makes one ImageView per page, and a
 * bottom label that the page listener keeps at "n/total". A long press opens showSaveChoice, which
 * reads the profile extras back from the same Intent.
 */
package com.garnovia.lawchatlib.imgbrowser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnovia.lawchat.net.request.URL;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shows the pictures it is given full screen, one page each, starting at the given one, with
 * "n/total" at the bottom. A tap closes it. When the opener passed an ImgPreLongClickBack, a long
 * press offers to save the picture to the album or to the collection.
 */
public class ImagePagerActivity extends Activity {

    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_USER_NAME = "user_name";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_HEAD = "head";
    public static final String EXTRA_INDUSTRY = "industry";
    public static final String EXTRA_SEX = "sex";
    public static final String EXTRA_VIP = "vip";
    public static final String EXTRA_LEVEL = "level";

    /** The save callback of the screen that opened the viewer (it can't travel in the Intent). */
    private static PreViewLongBack.ImgPreLongClickBack pendingBack;

    /**
     * Taken from pendingBack in onCreate. When it is null, long presses are not consumed and no
     * save menu appears.
     */
    private PreViewLongBack.ImgPreLongClickBack longClickBack;
    /**
     * Never null after onCreate. The page count, the indicator total and both save callbacks all
     * read this list.
     */
    private ArrayList<String> urls;
    private ViewPager pager;

    public static void invoke(int index, String[] urls, Context context) {
        // A null array becomes an empty list, so the viewer opens with no pages and an empty
        // label.
        invoke(index, urls == null ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(urls)), context);
    }

    public static void invoke(int index, List<String> urls, Context context) {
        // Opens without profile data or a callback: type 0 and null strings travel in the Intent,
        // and long presses do nothing.
        invoke(index, urls, context, null, 0, null, null, null, null, null, null);
    }

    /**
     * @param userName owner of the pictures, passed on to the collection callback
     * @param type     collection type of the pictures
     */
    public static void invoke(int index, List<String> urls, Context context, String userName, int type, String headImg,
                              String industry, String sex, String vip, String level,
                              PreViewLongBack.ImgPreLongClickBack back) {
        // Set before startActivity so that the new instance's onCreate finds it. A second invoke
        // before that onCreate replaces it.
        pendingBack = back;
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra(EXTRA_IMAGE_INDEX, index);
        // Copied into an ArrayList because putStringArrayListExtra takes that type; null becomes
        // empty.
        intent.putStringArrayListExtra(EXTRA_IMAGE_URLS, urls == null ? new ArrayList<String>() : new ArrayList<>(urls));
        intent.putExtra(EXTRA_USER_NAME, userName);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_HEAD, headImg);
        intent.putExtra(EXTRA_INDUSTRY, industry);
        intent.putExtra(EXTRA_SEX, sex);
        intent.putExtra(EXTRA_VIP, vip);
        intent.putExtra(EXTRA_LEVEL, level);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as the application.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        longClickBack = pendingBack;
        // Clearing the field straight after reading it keeps this callback from reaching a viewer
        // opened later without one.
        pendingBack = null;
        urls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
        if (urls == null) {
            urls = new ArrayList<>();
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        pager = new ViewPager(this);
        root.addView(pager);
        final TextView indicator = new TextView(this);
        indicator.setTextColor(Color.WHITE);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // 20dp in pixels: at a density of 2.0 the margin is 40px.
        lp.bottomMargin = (int) (20 * getResources().getDisplayMetrics().density);
        root.addView(indicator, lp);
        setContentView(root);

        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is the ImageView itself, because instantiateItem returns
                // it.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView iv = new ImageView(ImagePagerActivity.this);
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ImageLoader.getInstance().displayImage(URL.getFileUrl(urls.get(position)), iv);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A single tap anywhere on the picture closes the viewer.
                        finish();
                    }
                });
                iv.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (longClickBack == null) {
                            // Returning false leaves the press unconsumed when no callback was
                            // passed.
                            return false;
                        }
                        // The position captured here is this page's own index, not the pager's
                        // current item.
                        showSaveChoice((ImageView) v, position);
                        return true;
                    }
                });
                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages are rebuilt when they come back into range, so a dropped page is only
                // detached.
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Shown one-based: position 0 of 5 reads 1/5.
                indicator.setText((position + 1) + "/" + urls.size());
            }
        });
        int index = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        // An index out of range is ignored and the pager stays on the first page; for example,
        // index 7 with 3 paths shows 1/3.
        if (index >= 0 && index < urls.size()) {
            pager.setCurrentItem(index);
        }
        // Writes the starting label here instead of waiting for a page change. With no paths it
        // stays empty rather than showing 1/0.
        indicator.setText(urls.isEmpty() ? "" : (pager.getCurrentItem() + 1) + "/" + urls.size());
    }

    private void showSaveChoice(final ImageView iv, final int position) {
        // The profile extras are read when an item is chosen, from the Intent that launched this
        // viewer.
        final Intent in = getIntent();
        new AlertDialog.Builder(this).setItems(new String[]{"保存到相册", "收藏"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String url = urls.get(position);
                // Item 0 is the album choice; any other item is the collection choice.
                if (which == 0) {
                    Drawable d = iv.getDrawable();
                    // Passes whatever bitmap the loader has put in the view. It is null when the
                    // drawable is missing or is not a BitmapDrawable.
                    Bitmap bitmap = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
                    longClickBack.setPreImgSaveToPhoto(bitmap, url, in.getStringExtra(EXTRA_USER_NAME));
                } else {
                    // The collection callback gets the whole path list together with the owner's
                    // profile strings from the Intent.
                    longClickBack.setPreImgSaveToCollect(in.getStringExtra(EXTRA_USER_NAME), urls, in.getStringExtra(EXTRA_HEAD),
                            in.getStringExtra(EXTRA_INDUSTRY), in.getStringExtra(EXTRA_SEX),
                            in.getStringExtra(EXTRA_VIP), in.getStringExtra(EXTRA_LEVEL));
                }
            }
        }).show();
    }
}
