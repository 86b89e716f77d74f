/*
 * BitmapDrawable that draws its bitmap turned by a fixed angle about its centre. For angles that
 * are not multiples of 180 it reports swapped intrinsic width and height, so layouts size the view
 * to the rotated image.
 */
package com.samsung.android.sdk.samsunglink.imageloader;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;

public final class RotatedBitmapDrawable extends BitmapDrawable {
    private final int rotationDegrees;

    public RotatedBitmapDrawable(Resources res, Bitmap bitmap, int rotationDegrees) {
        super(res, bitmap);
        this.rotationDegrees = rotationDegrees;
    }

    @Override
    public final void draw(Canvas canvas) {
        // Whole turns, including 0 and 360, use the plain BitmapDrawable drawing.
        if (rotationDegrees % 360 == 0) {
            super.draw(canvas);
        } else {
            Matrix m = new Matrix();
            float dx = getBitmap().getWidth() / 2f;
            float dy = getBitmap().getHeight() / 2f;
            // Moves the centre to the origin, rotates, then moves back. For a 100x60 bitmap at 90
            // degrees, the centre (50,30) lands at (30,50), which is the centre of the 60x100
            // rotated frame.
            m.setTranslate(-dx, -dy);
            m.postRotate(rotationDegrees);
            if (rotationDegrees % 180 == 0) {
                m.postTranslate(dx, dy);
            } else {
                m.postTranslate(dy, dx);
            }
            canvas.drawBitmap(getBitmap(), m, getPaint());
        }
    }

    @Override
    public final int getIntrinsicHeight() {
        // Any angle that is not a multiple of 180, such as 90 or 270, reports the width as the
        // height.
        if (rotationDegrees % 180 == 0) {
            return super.getIntrinsicHeight();
        } else {
            return super.getIntrinsicWidth();
        }
    }

    @Override
    public final int getIntrinsicWidth() {
        if (rotationDegrees % 180 == 0) {
            return super.getIntrinsicWidth();
        } else {
            return super.getIntrinsicHeight();
        }
    }
}
