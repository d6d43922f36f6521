/*
 * Stand-in for the Nokia UI API's DirectUtils, which no registry serves. The DirectGraphics it
 * returns draws onto the given MIDP Graphics, mirroring through Graphics.drawRegion with
 * Sprite.TRANS_MIRROR.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectUtils {

    public static DirectGraphics getDirectGraphics(Graphics g) {
        return new MidpDirectGraphics(g);
    }

    private static class MidpDirectGraphics implements DirectGraphics {
        private final Graphics graphics;

        MidpDirectGraphics(Graphics graphics) {
            this.graphics = graphics;
        }

        /**
         * Only the horizontal flip bit is honoured here; Nokia's DirectGraphics also applies
         * vertical flips and rotations, which this ignores.
         */
        public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
            if (anchor == 0) {
                anchor = Graphics.TOP | Graphics.LEFT;
            }
            int transform = Sprite.TRANS_NONE;
            if ((manipulation & FLIP_HORIZONTAL) != 0) {
                transform = Sprite.TRANS_MIRROR;
            }
            graphics.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, anchor);
        }
    }
}
