/*
 * Sets up the emulator once per JVM and then hands tests canvases in known states. fresh resets
 * the game's static fields and returns a new canvas, and atMenu and inBattle build on it by
 * pressing keys and painting. frames and until step the game by calling paint directly on one
 * offscreen image, which pixel reads and fresh replaces. Keys go straight to keyPressed, so apart
 * from MenuTest's exit test, input and painting all run on the test thread.
 */
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Test helper: a headless MicroEmulator phone with a 128x128 screen and an in-memory record
 * store, set up through org.microemu.app.Common as org.microemu.app.Headless does. The sword
 * MIDlet is made the way the application manager makes it, so images load from its resources.
 * Games are driven with the phone's key codes and painted frame by frame onto a 128x128 screen.
 */
final class Phone {
    /**
     * Key codes as the game receives them: negative codes for the arrows, select and soft keys,
     * and the character codes of '0', '*' and '#'.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5;
    static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, KEY_0 = 48, STAR = 42, POUND = 35;

    /**
     * Set once by start and kept for every test in the JVM.
     */
    static sword midlet;
    /**
     * Written by the notifyDestroyed override and polled from the test thread in MenuTest's exit
     * test, hence volatile.
     */
    static volatile Object destroyedMidlet;
    static Image screen;

    /**
     * The null check inside a synchronized method makes the setup run at most once.
     */
    static synchronized void start() {
        if (midlet != null) {
            return;
        }
        // Resources are looked up through sword.class, so image paths such as /images/logo.png
        // resolve against that class's classpath; platformRequest always answers false.
        EmulatorContext context = new EmulatorContext() {
            final DisplayComponent displayComponent = new NoUiDisplayComponent();
            final InputMethod inputMethod = new J2SEInputMethod();
            final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            final FontManager fontManager = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() { return displayComponent; }
            public InputMethod getDeviceInputMethod() { return inputMethod; }
            public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
            public FontManager getDeviceFontManager() { return fontManager; }
            public InputStream getResourceAsStream(String name) { return sword.class.getResourceAsStream(name); }
            public boolean platformRequest(String url) { return false; }
        };
        // The override does not call Common's own notifyDestroyed; it only records which MIDlet
        // asked to be destroyed.
        Common emulator = new Common(context) {
            public void notifyDestroyed(MIDletContext destroyed) {
                destroyedMidlet = destroyed.getMIDlet();
            }
        };
        // The in-memory record store means stored records last only as long as the JVM.
        emulator.initParams(new ArrayList(Arrays.asList("--rms", "memory", "--resizableDevice", "128", "128")),
                new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
                J2SEDevice.class);
        midlet = new sword();
        MIDletBridge.setCurrentMIDlet(midlet);
    }

    /** A new game canvas, with the game's shared state as a freshly started MIDlet has it. */
    static PalaceGameCanvas fresh() {
        start();
        // Static fields keep their values from one test to the next, so each is set back to its
        // start value here; instance fields start anew with the new canvas.
        PalaceGameCanvas.exitRequested = false;
        PalaceGameCanvas.needRedraw = true;
        PalaceGameCanvas.directGraphics = null;
        PalaceGameCanvas.logoImage = null;
        PalaceGameCanvas.menuBackground = null;
        PalaceGameCanvas.paused = 0;
        PalaceGameCanvas.specialLevel = 0;
        PalaceGameCanvas.playerHealth = 100;
        PalaceGameCanvas.playerPower = 25;
        PalaceGameCanvas.heroState = 0;
        PalaceGameCanvas.heroSubState = 0;
        PalaceGameCanvas.facingDir = 0;
        PalaceGameCanvas.heroX = 50;
        PalaceGameCanvas.heroY = 100;
        PalaceGameCanvas.animIndex = 0;
        PalaceGameCanvas.hitCount = 0;
        PalaceGameCanvas.moveDir = 0;
        PalaceGameCanvas.stateTimer = 0;
        PalaceGameCanvas.wipeOffset = 0;
        PalaceGameCanvas.timer = 0;
        PalaceGameCanvas.fadeOffset = 0;
        PalaceGameCanvas.menuSelection = 0;
        // A new screen for each game keeps earlier paints from showing through.
        screen = Image.createImage(128, 128);
        return new PalaceGameCanvas();
    }

    static void frames(PalaceGameCanvas game, int count) {
        for (int i = 0; i < count; i++) {
            // Each paint call is one frame of the game.
            game.paint(screen.getGraphics());
        }
    }

    /** Paints frames until gameState is the given one, failing after max frames. */
    static void until(PalaceGameCanvas game, int gameState, int max) {
        // The loop stops as soon as the state is reached, so max is an upper bound, not an exact
        // count.
        for (int i = 0; i < max && game.gameState != gameState; i++) {
            game.paint(screen.getGraphics());
        }
        assertEquals(gameState, game.gameState, "game state after painting");
    }

    /** From the splash, a key and the credits lead to the main menu, painted once. */
    static PalaceGameCanvas atMenu() {
        PalaceGameCanvas game = fresh();
        // One frame shows the splash, the key skips to the credits, and ten frames cover the eight
        // credit frames plus the step to the menu.
        frames(game, 1);
        game.keyPressed(SELECT);
        frames(game, 10);
        assertEquals(5, game.screenState);
        return game;
    }

    /** Starts a new game from the menu, skips the prologue and waits for area one's first wave. */
    static PalaceGameCanvas inBattle() {
        PalaceGameCanvas game = atMenu();
        // The first SELECT opens the prologue and the second skips it.
        game.keyPressed(SELECT);
        game.keyPressed(SELECT);
        until(game, 6, 30);
        return game;
    }

    /** Freezes every enemy in place (the state the spell key puts them in). */
    static void freezeEnemies() {
        for (int i = 0; i < PalaceGameCanvas.aiState.length; i++) {
            PalaceGameCanvas.aiState[i] = 9;
        }
    }

    /** Defeats the current wave with the spell and paints until the game moves on from it. */
    static void defeatWave(PalaceGameCanvas game) {
        int wave = game.gameState;
        // Every enemy gets 1 hp so that the spell's 7 damage kills the whole wave at once.
        for (int i = 0; i < PalaceGameCanvas.hp.length; i++) {
            PalaceGameCanvas.hp[i] = 1;
        }
        // 25 power is more than the 12 the spell spends.
        PalaceGameCanvas.playerPower = 25;
        game.keyPressed(KEY_0);
        // Unlike until, this loop does not assert, so callers check the resulting state
        // themselves.
        for (int i = 0; i < 30 && game.gameState == wave; i++) {
            game.paint(screen.getGraphics());
        }
    }

    static int pixel(int x, int y) {
        return rgb(screen, x, y);
    }

    /** The colour of one pixel of an image of the game's resources. */
    static int pixelOf(String image, int x, int y) throws Exception {
        return rgb(Image.createImage(image), x, y);
    }

    private static int rgb(Image image, int x, int y) {
        int[] argb = new int[1];
        image.getRGB(argb, 0, 1, x, y, 1, 1);
        // getRGB gives ARGB; the mask drops alpha so that colours compare as 0xRRGGBB.
        return argb[0] & 0xFFFFFF;
    }
}
