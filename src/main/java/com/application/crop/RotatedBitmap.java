/*
 * Pairs a bitmap with a rotation in degrees and derives what the rotated image needs for display.
 * Its display width and height swap for quarter turns, and createMatrix builds a Matrix that
 * rotates the bitmap about its center and moves it into that display box; a null bitmap yields
 * zero sizes and an identity matrix.
 */
package com.application.crop;

import android.graphics.Bitmap;
import android.graphics.Matrix;

class RotatedBitmap {
    private Bitmap bitmap;
    private int rotation;

    public RotatedBitmap(Bitmap bitmap, int rotation) {
        this.bitmap = bitmap;
        // The value is reduced modulo 360 here, while setRotation stores its value as given. A
        // negative input stays negative, e.g. -450 becomes -90.
        this.rotation = rotation % 360;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Matrix createMatrix() {
        Matrix matrix = new Matrix();

        if (bitmap == null)
            return matrix;

        // Example: a 100x200 bitmap at 90 degrees is shifted by (-50,-100), rotated, then shifted
        // by (100,50), which is half its display width 200 and height 100, so it spans 0..200 by
        // 0..100. Integer division truncates odd sizes.
        if (rotation != 0) {
            // Translate the bitmap so that it is centered on the origin
            matrix.preTranslate(-(bitmap.getWidth() / 2),
                    -(bitmap.getHeight() / 2));

            // Rotate the bitmap around the origin
            matrix.postRotate(rotation);

            // Translate the bitmap back to the center of the display
            matrix.postTranslate((getDisplayWidth() / 2),
                    (getDisplayHeight() / 2));
        }
        return matrix;
    }

    public boolean isSideways() {
        // Odd multiples of 90 count as sideways: 90 and 270 give quotients 1 and 3, while 180
        // gives 2. A rotation below 90, such as 45, gives quotient 0 and counts as upright.
        return ((rotation / 90) % 2 != 0);
    }

    public int getDisplayHeight() {
        if (bitmap == null)
            return 0;

        return isSideways() ? bitmap.getWidth() : bitmap.getHeight();
    }

    public int getDisplayWidth() {
        if (bitmap == null)
            return 0;

        return isSideways() ? bitmap.getHeight() : bitmap.getWidth();
    }

    /**
     * The field is nulled after recycling, so later size and matrix queries return their
     * null-bitmap defaults instead of touching the recycled bitmap.
     */
    public void recycle() {
        if (this.bitmap != null) {
            this.bitmap.recycle();
            this.bitmap = null;
        }
    }
}
