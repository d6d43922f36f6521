/*
 * Stand-in for the Nokia UI API's DirectGraphics, which no registry serves: image drawing with a
 * manipulation such as a horizontal flip. DirectUtils.getDirectGraphics hands one out.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

/**
 * Unlike Nokia's version, this lacks rotations, vertical flip and pixel methods.
 */
public interface DirectGraphics {

    /** Mirrors the image left to right. */
    int FLIP_HORIZONTAL = 1;

    /**
     * Draws img at (x, y) with the anchor of Graphics.drawImage (0 means top-left), applying the
     * manipulation first.
     */
    void drawImage(Image img, int x, int y, int anchor, int manipulation);
}
