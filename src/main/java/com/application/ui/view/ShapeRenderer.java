package com.application.ui.view;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Base renderer. Subclasses provide the render methods.
 */
public abstract class ShapeRenderer {
    /**
     * Buffers for coordinate calculations, four floats per element.
     */
    protected float[] cellBuffer;
    /**
     * Both buffers only grow. A smaller group reuses a larger array, so subclasses must not rely
     * on the buffer's length.
     */
    protected float[] segmentBuffer;

    /**
     * Subclasses may expect buffers sized by drawPointsWithBuffer. Calling these directly can
     * leave the buffers null or too short.
     */
    public abstract void drawPoints(Canvas canvas, CellGroup rects, Rect clipRect);

    public abstract void drawPoints(Canvas canvas, SegmentGroup points, Rect clipRect);

    /**
     * Makes sure the cell buffer is large enough, then draws. Not thread safe.
     * 
     * @param canvas
     *            Canvas
     * @param points
     *            Cells to draw
     * @param clipRect
     *            Clip rect
     */
    public final void drawPointsWithBuffer(Canvas canvas, CellGroup points,
            Rect clipRect) {
        // Four floats per cell, so 10 cells need 40. An empty group with no buffer yet gets a
        // zero-length array.
        if (this.cellBuffer == null
                || this.cellBuffer.length < points.cells.length * 4) {
            this.cellBuffer = new float[points.cells.length * 4];
        }
        this.drawPoints(canvas, points, clipRect);
    }

    /**
     * Makes sure the segment buffer is large enough, then draws. Not thread safe.
     */
    public final void drawPointsWithBuffer(Canvas canvas, SegmentGroup points,
            Rect clipRect) {
        if (this.segmentBuffer == null
                || this.segmentBuffer.length < points.segments.length * 4) {
            this.segmentBuffer = new float[points.segments.length * 4];
        }
        this.drawPoints(canvas, points, clipRect);
    }
}
