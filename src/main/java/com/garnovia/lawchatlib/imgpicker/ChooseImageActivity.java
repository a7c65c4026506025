package com.garnovia.lawchatlib.imgpicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnovia.lawchat.utils.FileUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

/**
 * Picks pictures: from the device's media store (a grid, newest first, up to the given number),
 * or from the camera. The result Intent carries the chosen files as "file://" URIs (which the
 * callers add to their lists as they are and strip before uploading) under
 * "intent_selected_picture". With crop set, the one picture is cut to its centre square and
 * saved in the given folder first.
 */
public class ChooseImageActivity extends Activity {

    public static final String INTENT_SELECTED_PICTURE = "intent_selected_picture";
    private static final String EXTRA_CROP = "crop";
    private static final String EXTRA_PATH = "path";
    private static final String EXTRA_CAMERA = "camera";
    private static final String EXTRA_MAX = "max";
    /**
     * Request code of the capture intent; onActivityResult acts on no other code.
     */
    private static final int REQUEST_CAMERA = 1;

    /**
     * Media-store paths, newest first; the grid's only data.
     */
    private final ArrayList<String> all = new ArrayList<>();
    /**
     * Chosen paths in click order, never more than max; finishWithResult keeps this order.
     */
    private final ArrayList<String> selected = new ArrayList<>();
    private boolean crop;
    private String savePath;
    /**
     * At least 1. A value of 1 makes a tap return at once instead of toggling the selection.
     */
    private int max;
    /**
     * Absolute path the camera was told to write to; restored from saved state after recreation.
     */
    private String cameraFile;
    private TextView tvDone;

    /**
     * @param crop        cut the picture to a square (head pictures)
     * @param requestCode request code of the result
     * @param savePath    folder for camera and cropped pictures
     * @param camera      take a photo instead of choosing from the device
     * @param max         how many pictures may be chosen
     */
    public static void invoke(Activity activity, boolean crop, int requestCode, String savePath, boolean camera, int max) {
        Intent intent = new Intent(activity, ChooseImageActivity.class);
        intent.putExtra(EXTRA_CROP, crop);
        intent.putExtra(EXTRA_PATH, savePath);
        intent.putExtra(EXTRA_CAMERA, camera);
        intent.putExtra(EXTRA_MAX, max);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        crop = getIntent().getBooleanExtra(EXTRA_CROP, false);
        savePath = getIntent().getStringExtra(EXTRA_PATH);
        if (savePath == null) {
            savePath = FileUtil.TEMP_IMAGE_PATH;
        }
        // A missing extra allows 9, and 0 or a negative value is raised to 1.
        max = Math.max(1, getIntent().getIntExtra(EXTRA_MAX, 9));
        if (getIntent().getBooleanExtra(EXTRA_CAMERA, false)) {
            // Only a fresh start opens the camera. A recreated instance must not start a second
            // capture, so it only restores the target path for onActivityResult to check.
            if (savedInstanceState == null) {
                openCamera();
            } else {
                cameraFile = savedInstanceState.getString("cameraFile");
            }
        } else {
            showGallery();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraFile", cameraFile);
    }

    private void openCamera() {
        // A timestamp in the name keeps captures from overwriting each other.
        File file = new File(savePath, "camera_" + System.currentTimeMillis() + ".jpg");
        // Makes sure the folder exists before the camera app writes into it.
        file.getParentFile().mkdirs();
        cameraFile = file.getAbsolutePath();
        Uri uri = Build.VERSION.SDK_INT >= 24
                ? FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file) : Uri.fromFile(file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app write to the provider URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA) {
            // Needs both RESULT_OK and a file actually on disk; if either is missing, the pick is
            // cancelled.
            if (resultCode == RESULT_OK && new File(cameraFile).isFile()) {
                selected.add(cameraFile);
                finishWithResult();
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    /**
     * Fills all with the DATA column of every external image, ordered by DATE_ADDED descending.
     */
    private void loadImages() {
        Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (c == null) {
            // A null cursor leaves the list empty, and the grid then shows the no-pictures text.
            return;
        }
        try {
            while (c.moveToNext()) {
                String path = c.getString(0);
                // Rows whose path is null or whose file is gone are skipped, so no cell points at
                // a missing file.
                if (path != null && new File(path).isFile()) {
                    all.add(path);
                }
            }
        } finally {
            // Closed in finally, so a failed read still releases the cursor.
            c.close();
        }
    }

    private void showGallery() {
        loadImages();
        float d = getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0xff333333);
        int pad = (int) (12 * d);
        bar.setPadding(pad, pad, pad, pad);
        TextView back = new TextView(this);
        back.setText("返回");
        back.setTextColor(Color.WHITE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        // Weight 1 on the back label pushes the done label to the right end of the bar.
        bar.addView(back, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        tvDone = new TextView(this);
        tvDone.setTextColor(Color.WHITE);
        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done does nothing until at least one picture is chosen.
                if (!selected.isEmpty()) {
                    finishWithResult();
                }
            }
        });
        bar.addView(tvDone);
        root.addView(bar);
        if (all.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText("没有图片");
            empty.setGravity(Gravity.CENTER);
            root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
        final GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setHorizontalSpacing((int) (2 * d));
        grid.setVerticalSpacing((int) (2 * d));
        // Square cells a third of the screen width: on a 1080px-wide screen each cell is 360px.
        final int cell = getResources().getDisplayMetrics().widthPixels / 3;
        final BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return all.size();
            }

            @Override
            public Object getItem(int position) {
                return all.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled cell when one is offered. Size, scale, image and selection
                // look are all set again, because a recycled view still carries the last cell's
                // state.
                ImageView iv = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(ChooseImageActivity.this);
                iv.setLayoutParams(new AbsListView.LayoutParams(cell, cell));
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                String path = all.get(position);
                ImageLoader.getInstance().displayImage("file://" + path, iv);
                // A selected cell is dimmed to half alpha and framed by 4dp of green padding. An
                // unselected cell gets no padding and a clear background.
                boolean on = selected.contains(path);
                iv.setAlpha(on ? 0.5f : 1f);
                iv.setBackgroundColor(on ? 0xff49c120 : Color.TRANSPARENT);
                int p = on ? (int) (4 * getResources().getDisplayMetrics().density) : 0;
                iv.setPadding(p, p, p, p);
                return iv;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = all.get(position);
                // With max 1, a tap chooses the picture and returns at once, replacing any earlier
                // choice.
                if (max == 1) {
                    selected.clear();
                    selected.add(path);
                    finishWithResult();
                    return;
                }
                // Tapping a chosen picture unchooses it. A new one is added only below max, so
                // with max 9 a tenth pick is ignored.
                if (selected.contains(path)) {
                    selected.remove(path);
                } else if (selected.size() < max) {
                    selected.add(path);
                }
                updateDone();
                // Redraws the cells so their look follows the selection.
                adapter.notifyDataSetChanged();
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // Shows 0 out of max before the first tap.
        updateDone();
        setContentView(root);
    }

    private void updateDone() {
        // Count of chosen pictures over max, e.g. (2/9).
        tvDone.setText("完成(" + selected.size() + "/" + max + ")");
    }

    private void finishWithResult() {
        ArrayList<String> result = new ArrayList<>();
        for (String path : selected) {
            // With crop, every chosen path is cropped. A crop that returns null drops that
            // picture, so the result can be shorter than the selection, or even empty.
            String out = crop ? cropSquare(path) : path;
            if (out != null) {
                // The scheme is added only here, because cropSquare works on plain paths.
                result.add("file://" + out);
            }
        }
        Intent data = new Intent();
        data.putStringArrayListExtra(INTENT_SELECTED_PICTURE, result);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * The centre square of the picture, at most 800px, saved in the save folder; null when the
     * picture can't be read.
     */
    private String cropSquare(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass reads only the size, without loading the pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int side = Math.min(opts.outWidth, opts.outHeight);
        // A file that can't be read reports a non-positive size and gives null.
        if (side <= 0) {
            return null;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = 1;
        // Doubles the sample size while the shorter side would still be at least 800 after one
        // more halving. Example: for a 3000px side, 3000/2 = 1500 so the size becomes 2; then
        // 3000/4 = 750 stops the loop, and the picture decodes with a 1500px short side.
        while (side / (opts.inSampleSize * 2) >= 800) {
            opts.inSampleSize *= 2;
        }
        Bitmap b = BitmapFactory.decodeFile(path, opts);
        if (b == null) {
            return null;
        }
        // Takes the shorter decoded side and centres the square by offsetting half the difference
        // on the longer axis: 1500x2000 gives offset (0, 250).
        int s = Math.min(b.getWidth(), b.getHeight());
        Bitmap square = Bitmap.createBitmap(b, (b.getWidth() - s) / 2, (b.getHeight() - s) / 2, s, s);
        // A square over 800px is scaled to exactly 800x800; a smaller one keeps its size.
        if (s > 800) {
            square = Bitmap.createScaledBitmap(square, 800, 800, true);
        }
        String out = new File(savePath, "crop_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
        // Returns the path only when FileUtil.saveBitmap reports success.
        return FileUtil.saveBitmap(out, square) ? out : null;
    }
}
