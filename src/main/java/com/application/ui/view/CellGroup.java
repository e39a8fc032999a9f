package com.application.ui.view;

/**
 * One capture of waveform data handed to a ShapeRenderer: one byte per sample, each sample
 * drawn as one line segment (four floats in the renderer's buffer).
 */
public class CellGroup {
    public byte[] cells;

    public CellGroup(byte[] cells) {
        this.cells = cells;
    }
}
