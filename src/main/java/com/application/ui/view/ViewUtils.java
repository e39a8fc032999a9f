package com.application.ui.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Renderer for VisualizerView that draws the waveform as a line. A capture louder than the
 * recent ones is drawn with the flash paint; the remembered level then decays slowly.
 */
public class ViewUtils extends ShapeRenderer {
    private Paint paint;
    private Paint flashPaint;
    private boolean cycleColor;
    private float amplitude = 0;
    private float colorCounter = 0;

    /**
     * @param paint      paint for the waveform line
     * @param flashPaint paint for a capture louder than the recent ones
     * @param cycleColor slowly cycles the line colour on every frame
     */
    public ViewUtils(Paint paint, Paint flashPaint, boolean cycleColor) {
        this.paint = paint;
        this.flashPaint = flashPaint;
        this.cycleColor = cycleColor;
    }

    @Override
    public void drawPoints(Canvas canvas, CellGroup rects, Rect clipRect) {
        byte[] bytes = rects.cells;
        if (bytes.length < 2) {
            return;
        }
        if (cycleColor) {
            cycleColor();
        }
        float width = clipRect.width();
        float height = clipRect.height();
        // The Visualizer delivers unsigned 8-bit samples; adding 128 as a byte centres them on 0.
        for (int i = 0; i < bytes.length - 1; i++) {
            cellBuffer[i * 4] = width * i / (bytes.length - 1);
            cellBuffer[i * 4 + 1] = height / 2 + ((byte) (bytes[i] + 128)) * (height / 3) / 128;
            cellBuffer[i * 4 + 2] = width * (i + 1) / (bytes.length - 1);
            cellBuffer[i * 4 + 3] = height / 2 + ((byte) (bytes[i + 1] + 128)) * (height / 3) / 128;
        }

        float accumulator = 0;
        for (int i = 0; i < bytes.length - 1; i++) {
            accumulator += Math.abs((byte) (bytes[i] + 128));
        }
        float amp = accumulator / (128 * bytes.length);
        if (amp > amplitude) {
            amplitude = amp;
            canvas.drawLines(cellBuffer, 0, (bytes.length - 1) * 4, flashPaint);
        } else {
            amplitude *= 0.99f;
            canvas.drawLines(cellBuffer, 0, (bytes.length - 1) * 4, paint);
        }
    }

    /**
     * FFT data is not drawn by this renderer.
     */
    @Override
    public void drawPoints(Canvas canvas, SegmentGroup points, Rect clipRect) {
    }

    private void cycleColor() {
        int r = (int) Math.floor(128 * (Math.sin(colorCounter) + 1));
        int g = (int) Math.floor(128 * (Math.sin(colorCounter + 2) + 1));
        int b = (int) Math.floor(128 * (Math.sin(colorCounter + 4) + 1));
        paint.setColor(Color.argb(128, Math.min(r, 255), Math.min(g, 255), Math.min(b, 255)));
        colorCounter += 0.03f;
    }
}
