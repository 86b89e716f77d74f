/*
 * Binds image-load events to one ImageView, using the view's tag to hold the current LoadRequest.
 * onLoadStarted tags the view with the new request, and onLoaded and onLoadFailed act only while
 * their request still equals that tag, so results of superseded loads are dropped. The loaded
 * flag, read together with the view's drawable, tells a failure whether a bitmap is already on
 * screen.
 */
package com.samsung.android.sdk.samsunglink.imageloader;

import android.graphics.Bitmap;
import android.widget.ImageView;

public final class ImageViewTarget implements ImageLoadListener {
    private final ImageView imageView;
    private final int placeholderResId;
    private final int errorResId;
    /**
     * Set true when a bitmap is shown and false when a resource is shown.
     */
    private boolean loaded;

    public ImageViewTarget(ImageView imageView, int placeholderResId, int errorResId) {
        this.imageView = imageView;
        this.placeholderResId = placeholderResId;
        this.errorResId = errorResId;
    }

    private ImageView getImageView() {
        return imageView;
    }

    /**
     * Clears loaded so that a later failure may replace this resource with the error drawable.
     */
    private void showResource(int drawableId) {
        loaded = false;
        imageView.setImageResource(drawableId);
    }

    private void showBitmap(Bitmap bm, int rotationDegrees) {
        if (rotationDegrees == 0) {
            imageView.setImageBitmap(bm);
        } else {
            imageView.setImageDrawable(new RotatedBitmapDrawable(imageView.getResources(), bm, rotationDegrees));
        }
        loaded = true;
    }

    private void showErrorIfNotLoaded() {
        boolean loaded = this.loaded && imageView.getDrawable() != null;
        if (!loaded) {
            this.loaded = false;
            if (errorResId != 0) {
                showResource(errorResId);
            }
        }
    }

    private boolean isLoaded() {
        return loaded && imageView.getDrawable() != null;
    }

    @Override
    public final void onLoadFailed(LoadRequest request) {
        if (request.equals(imageView.getTag())) {
            // A failure after a successful load keeps the bitmap on screen. An errorResId of 0
            // means no error drawable, so the view is left unchanged.
            if (!(loaded && imageView.getDrawable() != null)) {
                this.loaded = false;
                if (this.errorResId != 0) {
                    showResource(errorResId);
                }
            }
        }
    }

    @Override
    public final void onLoaded(LoadRequest request, boolean fromPlaceholder) {
        if (!request.equals(imageView.getTag())) {
            return;
        }

        Bitmap bm = request.getBitmap();
        if (bm == null) {
            if (fromPlaceholder) {
                showResource(errorResId);
            } else {
                showResource(placeholderResId);
            }

        } else {
            // A rotation of 0, or a missing inner request, sets the bitmap directly. Any other
            // angle wraps it in RotatedBitmapDrawable, which swaps bounds for 90 or 270.
            int orientation = request.getRequest() != null ? request.getRequest().getRotation() : 0;
            if (orientation == 0) {
                imageView.setImageBitmap(bm);
            } else {
                imageView.setImageDrawable(new RotatedBitmapDrawable(imageView.getResources(), bm, orientation));
            }
            loaded = true;
        }
    }

    @Override
    public final void onLoadStarted(LoadRequest request) {
        LoadRequest oldRequest = (LoadRequest) imageView.getTag();
        // Restarting the same request leaves it running; only a different earlier request is
        // cancelled before the tag is replaced.
        if (oldRequest != null && !request.equals(oldRequest)) {
            oldRequest.cancel();
        }
        imageView.setTag(request);
    }
}
