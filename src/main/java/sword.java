/*
 * Shows a PalaceGameCanvas and runs one background thread that repaints it whenever the canvas
 * sets needRedraw, until the canvas sets exitRequested, then ends the MIDlet.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class sword extends MIDlet implements Runnable {

    private Display display;
    private PalaceGameCanvas canvas;
    private Thread gameThread = null;

    public sword() {
        canvas = new PalaceGameCanvas();
    }

    public void startApp() {
        Display.getDisplay(this).setCurrent(canvas);
        // startApp runs again after a pause, so this check stops a second loop thread from
        // starting.
        if (gameThread == null) {
            gameThread = new Thread(this);
            gameThread.start();
        }
    }

    public void pauseApp() {}
    public void destroyApp(boolean unconditional) {}

    public void run() {
        try {
            do {
                if (canvas.needRedraw) {
                    // The flag is cleared before repainting, so a redraw requested during painting
                    // is kept for the next pass.
                    canvas.needRedraw = false;
                    canvas.repaint();
                    Thread.sleep(160);
                }
            } while (!canvas.exitRequested);
            destroyApp(false);
            notifyDestroyed();
        } catch (Exception e) {
            System.out.println(e);
        }
    }
}
