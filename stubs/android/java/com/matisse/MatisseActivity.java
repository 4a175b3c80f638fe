// Stand-in for the image picker library (com.matisse): the picker screen. It lists the picture files in the shared
// Pictures folder and its sub-folders, newest first, after a camera cell when capture is on. A tap picks or
// unpicks a picture, up to the maximum; "完成" returns the paths, through the crop screen first when cropping one.
package com.matisse;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.matisse.ui.view.ImageCropActivity;
import com.matisse.utils.MediaStoreCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MatisseActivity extends Activity {
    private static final int REQUEST_CAPTURE = 1;
    private static final int REQUEST_CROP = 2;
    private final List<File> pictures = new ArrayList<>();
    private final ArrayList<String> picked = new ArrayList<>();
    private SelectionCreator spec;
    private MediaStoreCompat camera;
    private Button done;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        spec = SelectionCreator.current;
        if (spec.themeId != 0) setTheme(spec.themeId);
        super.onCreate(savedInstanceState);
        setRequestedOrientation(spec.orientation);
        if (spec.statusIsDark && Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        camera = new MediaStoreCompat(this, null);
        camera.setCaptureStrategy(spec.captureStrategy);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        Collections.sort(pictures, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));

        int width = getResources().getDisplayMetrics().widthPixels;
        int columns = spec.spanCount > 0 ? spec.spanCount
                : spec.gridExpectedSize > 0 ? Math.max(1, width / spec.gridExpectedSize) : 3;
        final int cell = width / columns;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = new TextView(this);
        title.setText("图片");
        title.setTextSize(18);
        title.setPadding(cell / 8, 0, 0, 0);
        bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        done = new Button(this);
        done.setOnClickListener(v -> finishWith(picked));
        bar.addView(done);
        root.addView(bar);
        GridView grid = new GridView(this);
        grid.setNumColumns(columns);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return pictures.size() + (spec.capture ? 1 : 0);
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                int index = spec.capture ? position - 1 : position;
                if (index < 0) {
                    TextView capture = new TextView(MatisseActivity.this);
                    capture.setText("拍照");
                    capture.setGravity(Gravity.CENTER);
                    capture.setBackgroundColor(Color.LTGRAY);
                    capture.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, cell));
                    return capture;
                }
                FrameLayout frame = new FrameLayout(MatisseActivity.this);
                frame.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, cell));
                ImageView image = new ImageView(MatisseActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                frame.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
                File picture = pictures.get(index);
                spec.imageEngine.loadThumbnail(MatisseActivity.this, cell, image, Uri.fromFile(picture));
                int order = picked.indexOf(picture.getPath());
                if (order >= 0) {
                    TextView mark = new TextView(MatisseActivity.this);
                    mark.setText(spec.countable ? String.valueOf(order + 1) : "✓");
                    mark.setTextColor(Color.WHITE);
                    mark.setBackgroundColor(0xFF1E88E5);
                    mark.setPadding(cell / 16, 0, cell / 16, 0);
                    frame.addView(mark, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
                }
                return frame;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> {
            int index = spec.capture ? position - 1 : position;
            if (index < 0) {
                camera.dispatchCaptureIntent(this, REQUEST_CAPTURE);
                return;
            }
            String path = pictures.get(index).getPath();
            if (!picked.remove(path)) {
                if (picked.size() >= spec.maxSelectable) {
                    Toast.makeText(this, "最多只能选择" + spec.maxSelectable + "张", Toast.LENGTH_SHORT).show();
                    return;
                }
                picked.add(path);
            }
            refresh();
        });
        root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        refresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;
        if (requestCode == REQUEST_CAPTURE) finishWith(Collections.singletonList(camera.getCurrentPhotoPath()));
        else if (requestCode == REQUEST_CROP) deliver(Collections.singletonList(data.getStringExtra("extra_result_bundle")));
    }

    private void collect(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file);
            } else {
                for (MimeType type : spec.mimeTypes) {
                    if (type.checkType(file.getName())) {
                        pictures.add(file);
                        break;
                    }
                }
            }
        }
    }

    private void refresh() {
        done.setText("完成(" + picked.size() + "/" + spec.maxSelectable + ")");
        done.setEnabled(!picked.isEmpty());
        adapter.notifyDataSetChanged();
    }

    private void finishWith(List<String> paths) {
        if (spec.crop && paths.size() == 1) {
            Intent crop = new Intent(this, ImageCropActivity.class)
                    .putExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, paths.get(0))
                    .putExtra(ImageCropActivity.EXTRA_FOCUS_WIDTH, spec.cropFocusWidth)
                    .putExtra(ImageCropActivity.EXTRA_FOCUS_HEIGHT, spec.cropFocusHeight);
            startActivityForResult(crop, REQUEST_CROP);
        } else {
            deliver(paths);
        }
    }

    private void deliver(List<String> paths) {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, new ArrayList<>(paths)));
        finish();
    }
}
