package com.application.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws what a MediaPlayer is playing, using the waveform and FFT captures of an
 * android.media.audiofx.Visualizer attached to the player's audio session. The drawing itself is
 * done by the renderers added with addRenderer.
 */
public class VisualizerView extends View {
    /** The largest capture the platform's Visualizer offers (its range is 128 to 1024). */
    private static final int CAPTURE_SIZE = 1024;

    private byte[] waveform;
    private byte[] fft;
    private final Rect rect = new Rect();
    private final List<ShapeRenderer> renderers = new ArrayList<ShapeRenderer>();
    private Visualizer visualizer;

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Attaches a Visualizer to the player's audio session and starts capturing. The player must
     * already have its audio session (it has one once created).
     */
    public void link(MediaPlayer player) {
        release();
        visualizer = new Visualizer(player.getAudioSessionId());
        visualizer.setCaptureSize(CAPTURE_SIZE);
        visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
            @Override
            public void onWaveFormDataCapture(Visualizer v, byte[] bytes, int samplingRate) {
                waveform = bytes;
                postInvalidate();
            }

            @Override
            public void onFftDataCapture(Visualizer v, byte[] bytes, int samplingRate) {
                fft = bytes;
                postInvalidate();
            }
        }, Visualizer.getMaxCaptureRate() / 2, true, true);
        visualizer.setEnabled(true);
    }

    public void addRenderer(ShapeRenderer renderer) {
        if (renderer != null) {
            renderers.add(renderer);
        }
    }

    /**
     * Stops capturing and frees the Visualizer; call when the player is released.
     */
    public void release() {
        if (visualizer != null) {
            visualizer.setEnabled(false);
            visualizer.release();
            visualizer = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        rect.set(0, 0, getWidth(), getHeight());
        for (ShapeRenderer renderer : renderers) {
            if (waveform != null) {
                renderer.drawPointsWithBuffer(canvas, new CellGroup(waveform), rect);
            }
            if (fft != null) {
                renderer.drawPointsWithBuffer(canvas, new SegmentGroup(fft), rect);
            }
        }
    }
}
