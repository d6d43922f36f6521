/*
 * Stand-in for the Nokia UI API's FullCanvas, which no registry serves: a Canvas that always runs
 * in full-screen mode, so the whole 128x128 screen belongs to the game.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Unlike Nokia's FullCanvas, this defines no KEY_SOFTKEY constants.
 */
public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
