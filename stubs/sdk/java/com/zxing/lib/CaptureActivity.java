package com.zxing.lib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.garnovia.lawchat.buisness.HomePageInfoActivity;
import com.garnovia.lawchat.buisness.logreg.WebLoginConfirmActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * Stand-in for the zxing camera scanner screen (the camera is a device, not available here): it
 * reads the QR code in a picture instead, with zxing core. The picture is the file named by the
 * system property lawchat.scan.image, or else one chosen in the image picker. A code that is a
 * link with a "username" parameter (a user's code) opens that user's home page; any other code is
 * a web-login code and goes to WebLoginConfirmActivity. Then the screen closes.
 */
public class CaptureActivity extends Activity {

    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = System.getProperty("lawchat.scan.image");
        if (path != null) {
            handOn(decode(BitmapFactory.decodeFile(path)));
        } else {
            Intent pick = new Intent(Intent.ACTION_PICK);
            pick.setType("image/*");
            startActivityForResult(pick, PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            finish();
            return;
        }
        Bitmap picture = null;
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            picture = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        handOn(decode(picture));
    }

    /** The text of the QR code in the picture, or null when there is none. */
    private static String decode(Bitmap picture) {
        if (picture == null) {
            return null;
        }
        int w = picture.getWidth(), h = picture.getHeight();
        int[] pixels = new int[w * h];
        picture.getPixels(pixels, 0, w, 0, 0, w, h);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
        // A photo needs the finder search; a code image as generated (no skew, no noise) is read
        // whole, which also reads codes whose data the finder search mistakes for finder marks.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        for (int i = 0; i < 2; i++) {
            try {
                return new QRCodeReader().decode(bitmap, hints).getText();
            } catch (ReaderException e) {
                hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
            }
        }
        return null;
    }

    private void handOn(String code) {
        if (code == null) {
            Toast.makeText(this, "未识别到二维码", Toast.LENGTH_SHORT).show();
        } else {
            Uri uri = Uri.parse(code);
            String username = uri.isHierarchical() ? uri.getQueryParameter("username") : null;
            if (username != null) {
                HomePageInfoActivity.invode(this, username, "", 0, null);
            } else {
                WebLoginConfirmActivity.invoke(this, code);
            }
        }
        finish();
    }
}
