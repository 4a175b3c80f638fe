// Stand-in for the image picker library (com.matisse): the crop screen. It shows the picture given in
// "extra_result_selection_path"; "完成" cuts the largest centred area with the focus width:height ratio (square
// when none is given) out of it, scales that down to the focus size, saves it as a JPEG in the cache folder and
// returns its path in "extra_result_bundle".
package com.matisse.ui.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.matisse.compress.CompressHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCropActivity extends Activity {
    public static final String EXTRA_FOCUS_WIDTH = "extra_crop_focus_width";
    public static final String EXTRA_FOCUS_HEIGHT = "extra_crop_focus_height";
    private Bitmap picture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("extra_result_selection_path");
        picture = path == null ? null : CompressHelper.decode(new File(path), 1080, 1440);
        if (picture == null) {
            Toast.makeText(this, "无法打开图片", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.BLACK);
        ImageView image = new ImageView(this);
        image.setImageBitmap(picture);
        root.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(this);
        Button cancel = new Button(this);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> finish());
        bar.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button crop = new Button(this);
        crop.setText("完成");
        crop.setOnClickListener(v -> crop());
        bar.addView(crop, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar);
        setContentView(root);
    }

    private void crop() {
        int focusWidth = getIntent().getIntExtra(EXTRA_FOCUS_WIDTH, 0);
        int focusHeight = getIntent().getIntExtra(EXTRA_FOCUS_HEIGHT, 0);
        boolean focus = focusWidth > 0 && focusHeight > 0;
        float ratio = focus ? focusWidth / (float) focusHeight : 1f;
        int width = picture.getWidth();
        int height = picture.getHeight();
        int cutWidth = Math.min(width, Math.round(height * ratio));
        int cutHeight = Math.min(height, Math.round(cutWidth / ratio));
        Bitmap cut = Bitmap.createBitmap(picture, (width - cutWidth) / 2, (height - cutHeight) / 2, cutWidth, cutHeight);
        if (focus && cutWidth > focusWidth) cut = Bitmap.createScaledBitmap(cut, focusWidth, focusHeight, true);
        File out = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            cut.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        } catch (IOException e) {
            Toast.makeText(this, "裁剪失败", Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("extra_result_bundle", out.getPath()));
        finish();
    }
}
