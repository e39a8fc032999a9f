package com.application.ui.view;

/**
 * One capture of FFT data handed to a ShapeRenderer: the bytes as the Visualizer delivers them.
 */
public class SegmentGroup {
    public byte[] segments;

    public SegmentGroup(byte[] segments) {
        this.segments = segments;
    }
}
