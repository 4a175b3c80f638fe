// Stand-in for the image picker library (com.matisse): the picker's settings, given one by one; forResult opens
// the picker, whose result reaches the fragment under the request code.
package com.matisse;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.app.Fragment;

import com.matisse.engine.ImageEngine;
import com.matisse.entity.CaptureStrategy;

import java.util.Set;

public class SelectionCreator {
    /** The settings of the picker opened last. */
    static SelectionCreator current;
    private final Matisse matisse;
    final Set<MimeType> mimeTypes;
    int themeId;
    boolean capture;
    boolean statusIsDark;
    boolean crop;
    int cropFocusWidth;
    int cropFocusHeight;
    boolean countable;
    CaptureStrategy captureStrategy;
    int maxSelectable = 1;
    int gridExpectedSize;
    int spanCount;
    int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    ImageEngine imageEngine;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        this.matisse = matisse;
        this.mimeTypes = mimeTypes;
    }

    /** Only pictures are listed, so there is one media type whatever this says. */
    public SelectionCreator showSingleMediaType(boolean single) {
        return this;
    }

    public SelectionCreator theme(int themeId) {
        this.themeId = themeId;
        return this;
    }

    /** Offers a camera cell first in the grid. */
    public SelectionCreator capture(boolean capture) {
        this.capture = capture;
        return this;
    }

    /** Dark status bar icons (Android 6 and later). */
    public SelectionCreator setStatusIsDark(boolean dark) {
        statusIsDark = dark;
        return this;
    }

    /** A single picked picture goes through the crop screen first. */
    public SelectionCreator isCrop(boolean crop) {
        this.crop = crop;
        return this;
    }

    public SelectionCreator cropFocusWidth(int px) {
        cropFocusWidth = px;
        return this;
    }

    public SelectionCreator cropFocusHeight(int px) {
        cropFocusHeight = px;
        return this;
    }

    /** Marks picks with their order instead of a tick. */
    public SelectionCreator countable(boolean countable) {
        this.countable = countable;
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy strategy) {
        captureStrategy = strategy;
        return this;
    }

    public SelectionCreator maxSelectable(int max) {
        maxSelectable = max;
        return this;
    }

    /** The wanted cell size when no span count is given. */
    public SelectionCreator gridExpectedSize(int px) {
        gridExpectedSize = px;
        return this;
    }

    /** Picks are always returned as the original files; there is no "original" switch to offer. */
    public SelectionCreator originalEnable(boolean enable) {
        return this;
    }

    /** See originalEnable: no size limit applies to original files here. */
    public SelectionCreator maxOriginalSize(int megabytes) {
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine engine) {
        imageEngine = engine;
        return this;
    }

    public SelectionCreator spanCount(int count) {
        spanCount = count;
        return this;
    }

    public void forResult(int requestCode) {
        Fragment fragment = matisse.fragment.get();
        if (fragment == null) return;
        current = this;
        fragment.startActivityForResult(new Intent(fragment.getActivity(), MatisseActivity.class), requestCode);
    }
}
