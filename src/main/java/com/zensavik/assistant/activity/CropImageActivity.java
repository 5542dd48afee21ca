/*
 * Loads the bitmap named by the "PATH" extra into mBitmap once in onCreate, shows it in a square
 * view as wide as the screen, and waits for one of two buttons. onClick reads that same mBitmap,
 * so it depends on onCreate having loaded it. When loading fails, the screen finishes before any
 * listener is attached. Confirm cuts the largest centred square and writes it as a PNG under the
 * app's private files directory.
 */
package com.zensavik.assistant.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zensavik.assistant.R;
import com.zensavik.assistant.basic.BSwipeBackActivity;
import com.zensavik.assistant.util.AbFileUtil;
import com.zensavik.assistant.util.Lg;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crop screen: shows the image of the "PATH" extra in a square frame; confirm writes that centred square
 * to a file and returns its path in "PATH", cancel returns nothing.
 */
public class CropImageActivity extends BSwipeBackActivity implements View.OnClickListener {

    /**
     * Set once in onCreate. It is non-null whenever a button can be clicked, because a failed load
     * finishes the screen before the listeners are set.
     */
    Bitmap mBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        // The "" + prefix turns a missing extra into the text "null", so File never receives null.
        mBitmap = AbFileUtil.getBitmapFromSD(new File("" + getIntent().getStringExtra("PATH")));
        if (mBitmap == null) {
            Lg.toast(this, "未在存储卡中找到这个文件 ");
            finish();
            return;
        }
        ImageView mCropImg = (ImageView) findViewById(R.id.crop_img);
        int side = getResources().getDisplayMetrics().widthPixels;
        mCropImg.setLayoutParams(new LinearLayout.LayoutParams(side, side));
        mCropImg.setImageBitmap(mBitmap);
        findViewById(R.id.crop_cancel_bn).setOnClickListener(this);
        findViewById(R.id.crop_ok_bn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.crop_ok_bn) {
            // The shorter edge becomes the side, and the longer edge is trimmed equally at both
            // ends. For example, 1200x800 gives a side of 800, an x offset of (1200-800)/2 = 200
            // and a y offset of 0.
            int side = Math.min(mBitmap.getWidth(), mBitmap.getHeight());
            Bitmap square = Bitmap.createBitmap(mBitmap, (mBitmap.getWidth() - side) / 2,
                    (mBitmap.getHeight() - side) / 2, side, side);
            // The millisecond timestamp gives each crop its own file name.
            File file = new File(getFilesDir(), "CROP_" + System.currentTimeMillis() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                square.compress(Bitmap.CompressFormat.PNG, 100, out);
                // The result is set only after compress returns inside the try, so an IOException
                // leaves no result and the caller gets a cancel.
                setResult(RESULT_OK, new Intent().putExtra("PATH", file.getPath()));
            } catch (IOException e) {
                Lg.p("CropImageActivity", e);
            }
        }
        // Runs for both buttons. After cancel or a failed write, no result has been set.
        finish();
    }
}
