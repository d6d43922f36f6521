/*
 * Checks the screens before and around a game: the timed splash, the credits, the main menu's four
 * entries, help, about and exit. The first four tests step the game by painting frames through
 * Phone. The exit test instead starts the MIDlet and lets the game's own thread run, so it polls
 * with Thread.sleep until that thread has reached the state it waits for.
 */
import javax.microedition.lcdui.Display;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

/** Start, main menu, help, about and exit. */
class MenuTest {

    @Test
    void splashLeadsToCreditsThenMenuOnTimeOrOnAKey() throws Exception {
        PalaceGameCanvas game = Phone.fresh();
        // fresh paints nothing, so one frame is needed before screenState shows the splash (3).
        // The JavaPowered image is drawn offset by 34 and 24 pixels.
        Phone.frames(game, 1);
        assertEquals(3, game.screenState);
        assertEquals(Phone.pixelOf("/images/JavaPowered.png", 30, 30), Phone.pixel(64, 54));
        // Pushing splashStartMillis 1001 ms into the past makes the splash time out on the next
        // frame without a real wait.
        game.splashStartMillis -= 1001;
        Phone.frames(game, 1);
        assertEquals(4, game.screenState);
        Phone.frames(game, 8);
        assertEquals(4, game.screenState, "eight frames of credits");
        assertEquals(0x000000, Phone.pixel(2, 2));
        // Two more frames after the eight credit frames reach the menu: screenState 5, gameState
        // 2, with the logo painted.
        Phone.frames(game, 2);
        assertEquals(5, game.screenState);
        assertEquals(2, game.gameState);
        assertEquals(Phone.pixelOf("/images/logo.png", 5, 5), Phone.pixel(5, 5));

        game = Phone.fresh();
        Phone.frames(game, 1);
        // A key on the splash skips the wait: the next frame shows the credits, and nine more
        // reach the menu.
        game.keyPressed(Phone.SELECT);
        Phone.frames(game, 1);
        assertEquals(4, game.screenState, "a key on the splash shows the credits");
        Phone.frames(game, 9);
        assertEquals(5, game.screenState);
        assertEquals(2, game.gameState);
    }

    @Test
    void menuKeysCycleBothWaysAndSelectOpensTheEntry() {
        PalaceGameCanvas game = Phone.atMenu();
        // RIGHT on even steps and 54, the 6 key, on odd steps both advance menuSelection, with 3
        // wrapping to 0.
        int[] next = {1, 2, 3, 0};
        for (int i = 0; i < next.length; i++) {
            game.keyPressed(i % 2 == 0 ? Phone.RIGHT : 54);
            assertEquals(next[i], PalaceGameCanvas.menuSelection);
        }
        game.keyPressed(Phone.LEFT);
        assertEquals(3, PalaceGameCanvas.menuSelection, "previous wraps from the first to the last");
        // 52, the 4 key, steps back like LEFT.
        game.keyPressed(52);
        assertEquals(2, PalaceGameCanvas.menuSelection);

        // Each entry is opened from a new menu by pressing RIGHT entry times. SELECT and 53, the 5
        // key, both open it: the new game gives 189, help 3, about 4 and exit 888.
        int[] opens = {189, 3, 4, 888};
        for (int entry = 0; entry < opens.length; entry++) {
            game = Phone.atMenu();
            for (int i = 0; i < entry; i++) {
                game.keyPressed(Phone.RIGHT);
            }
            game.keyPressed(entry % 2 == 0 ? Phone.SELECT : 53);
            assertEquals(opens[entry], game.gameState);
        }
    }

    @Test
    void helpPagesTurnBothWaysAndTheRightSoftKeyReturnsToTheMenu() throws Exception {
        PalaceGameCanvas game = Phone.atMenu();
        game.keyPressed(Phone.RIGHT);
        game.keyPressed(Phone.SELECT);
        Phone.frames(game, 1);
        assertEquals(3, game.gameState);
        assertEquals(0, game.textPage);
        assertEquals(Phone.pixelOf("/images/mback.png", 1, 1), Phone.pixel(1, 1));
        int[] next = {1, 2, 3, 0};
        for (int i = 0; i < next.length; i++) {
            // On help the left soft key turns to the next page on the first step and RIGHT on the
            // rest, with page 3 wrapping to 0.
            game.keyPressed(i == 0 ? Phone.SOFT_LEFT : Phone.RIGHT);
            Phone.frames(game, 1);
            assertEquals(next[i], game.textPage);
        }
        game.keyPressed(Phone.LEFT);
        assertEquals(3, game.textPage, "previous wraps from the first page to the fourth");
        // The right soft key also resets textPage, so help opens on page 0 the next time.
        game.keyPressed(Phone.SOFT_RIGHT);
        assertEquals(2, game.gameState);
        assertEquals(0, game.textPage);
    }

    @Test
    void aboutOpensFromTheMenuAndTheRightSoftKeyReturns() throws Exception {
        PalaceGameCanvas game = Phone.atMenu();
        // LEFT from entry 0 wraps to 3, and a second LEFT reaches 2, the about entry.
        game.keyPressed(Phone.LEFT);
        game.keyPressed(Phone.LEFT);
        game.keyPressed(Phone.SELECT);
        Phone.frames(game, 1);
        assertEquals(4, game.gameState);
        assertEquals(Phone.pixelOf("/images/mback.png", 1, 1), Phone.pixel(1, 1));
        game.keyPressed(Phone.SELECT);
        assertEquals(4, game.gameState, "only the right soft key leaves");
        game.keyPressed(Phone.SOFT_RIGHT);
        assertEquals(2, game.gameState);
        Phone.frames(game, 1);
        assertEquals(Phone.pixelOf("/images/logo.png", 5, 5), Phone.pixel(5, 5));
    }

    @Test
    void exitEndsTheGameLoopAndTheMidletIsDestroyed() throws Exception {
        Phone.fresh();
        sword midlet = Phone.midlet;
        // Right after startApp, getCurrent may still give null, so the loop waits up to two
        // seconds for the canvas.
        midlet.startApp();
        PalaceGameCanvas game = (PalaceGameCanvas) Display.getDisplay(midlet).getCurrent();
        for (int i = 0; i < 100 && game == null; i++) {
            Thread.sleep(20);
            game = (PalaceGameCanvas) Display.getDisplay(midlet).getCurrent();
        }
        // From here the game thread paints, not the test, so the loop polls for up to five seconds
        // for the menu.
        game.keyPressed(Phone.SELECT);
        for (int i = 0; i < 250 && game.screenState != 5; i++) {
            Thread.sleep(20);
        }
        assertEquals(5, game.screenState, "the game thread painted its way to the menu");
        game.keyPressed(Phone.LEFT);
        game.keyPressed(Phone.SELECT);
        assertEquals(888, game.gameState);
        assertNull(Phone.destroyedMidlet);
        // 57, the 9 key, on the exit screen ends the game loop. Phone's notifyDestroyed override
        // records the MIDlet, and the loop waits for that.
        game.keyPressed(57);
        for (int i = 0; i < 250 && Phone.destroyedMidlet == null; i++) {
            Thread.sleep(20);
        }
        assertSame(midlet, Phone.destroyedMidlet);
    }
}
