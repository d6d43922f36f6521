/*
 * Follows a game beyond single battles: the pause menu on the left soft key, the pause toggle on
 * the right soft key and hideNotify, the SMS prompt between areas, and the final fight through to
 * game over. The SMS test relies on the Connection stub refusing sends until acceptSends(true). It
 * also relies on the in-memory record store reasy_wzfcj, which lasts across tests in the JVM, so
 * it deletes that store first.
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import org.junit.jupiter.api.Test;
import org.microemu.cldc.sms.Connection;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** The pause menu, progress through the areas with the SMS prompt, and the ending. */
class ProgressTest {

    @Test
    void pauseMenuContinuesRestartsTheAreaOpensHelpAndLeavesToTheMenu() throws Exception {
        PalaceGameCanvas game = Phone.inBattle();
        Phone.freezeEnemies();
        // The left soft key opens the pause menu (150) with the cursor on entry 0.
        game.keyPressed(Phone.SOFT_LEFT);
        assertEquals(150, game.gameState);
        Phone.frames(game, 1);
        assertEquals(Phone.pixelOf("/images/mback.png", 1, 1), Phone.pixel(1, 1));
        game.keyPressed(Phone.UP);
        assertEquals(3, game.menuCursor, "up wraps from the first entry to the last");
        // DOWN from 3 wraps back to 0, the continue entry.
        game.keyPressed(Phone.DOWN);
        game.keyPressed(Phone.SELECT);
        assertEquals(6, game.gameState, "continue");

        // Position, health and an enemy's hp are changed so that the restart below can show each
        // of them reset.
        PalaceGameCanvas.heroX = 90;
        PalaceGameCanvas.playerHealth = 30;
        PalaceGameCanvas.hp[0] = 2;
        game.keyPressed(Phone.SOFT_LEFT);
        // Entry 1 restarts the area: state 51 and full health at once, then after loading the hero
        // is back at x 50 and the enemy at 9 hp.
        game.keyPressed(Phone.DOWN);
        game.keyPressed(Phone.SELECT);
        assertEquals(51, game.gameState, "restart from the area's start");
        assertEquals(100, PalaceGameCanvas.playerHealth);
        Phone.until(game, 6, 30);
        assertEquals(50, PalaceGameCanvas.heroX);
        assertEquals(9, PalaceGameCanvas.hp[0]);

        // Entry 2 opens help; when help is opened from here, the right soft key returns to the
        // pause menu instead of the main menu.
        game.keyPressed(Phone.SOFT_LEFT);
        game.keyPressed(Phone.DOWN);
        game.keyPressed(Phone.DOWN);
        game.keyPressed(Phone.SELECT);
        assertEquals(3, game.gameState, "help");
        game.keyPressed(Phone.SOFT_RIGHT);
        assertEquals(150, game.gameState, "back from help to the pause menu");
        // The three DOWN presses reach the leave entry only if the cursor is back at 0 after help;
        // 53, the 5 key, selects it like SELECT.
        for (int i = 0; i < 3; i++) {
            game.keyPressed(Phone.DOWN);
        }
        game.keyPressed(53);
        assertEquals(2, game.gameState, "back to the main menu");

        // Left from the final area, whose sprite array has ten entries, a new game still loads.
        game = Phone.inBattle();
        // Restarting with stageId 43 loads the final area, reached at state 46.
        game.stageId = 43;
        game.keyPressed(Phone.SOFT_LEFT);
        game.keyPressed(Phone.DOWN);
        game.keyPressed(Phone.SELECT);
        Phone.until(game, 46, 40);
        // UP from 0 wraps to entry 3, which leaves to the main menu; the two SELECTs then start a
        // new game and skip its prologue.
        game.keyPressed(Phone.SOFT_LEFT);
        game.keyPressed(Phone.UP);
        game.keyPressed(Phone.SELECT);
        assertEquals(2, game.gameState);
        game.keyPressed(Phone.SELECT);
        game.keyPressed(Phone.SELECT);
        Phone.until(game, 6, 30);
    }

    @Test
    void rightSoftKeyPausesASecondPressLeavesAndHidingTheScreenPauses() {
        PalaceGameCanvas game = Phone.inBattle();
        Phone.freezeEnemies();
        game.keyPressed(Phone.SOFT_RIGHT);
        // paused is a static flag separate from gameState; the pause screen is black at (64, 100).
        assertEquals(1, PalaceGameCanvas.paused);
        Phone.frames(game, 1);
        assertEquals(0x000000, Phone.pixel(64, 100));
        game.keyPressed(Phone.RIGHT);
        assertEquals(50, PalaceGameCanvas.heroX, "battle keys are ignored while paused");
        game.keyPressed(Phone.SOFT_LEFT);
        assertEquals(0, PalaceGameCanvas.paused, "the left soft key resumes");
        game.keyPressed(Phone.SOFT_RIGHT);
        game.keyPressed(Phone.SOFT_RIGHT);
        assertEquals(2, game.gameState);
        assertEquals(0, PalaceGameCanvas.paused);

        // On the menu hideNotify leaves paused at 0; in battle it sets paused to 1.
        game.hideNotify();
        assertEquals(0, PalaceGameCanvas.paused, "hiding the menu does not pause");
        game = Phone.inBattle();
        game.hideNotify();
        assertEquals(1, PalaceGameCanvas.paused);
    }

    @Test
    void secondAreaChangeAsksForTheSmsWhichOnlyAPaidSendPasses() throws Exception {
        try {
            // The exception only means that no store exists yet.
            RecordStore.deleteRecordStore("reasy_wzfcj");
        } catch (RecordStoreException e) {
            // nothing stored yet
        }
        PalaceGameCanvas game = Phone.inBattle();
        // The first area change passes freely, reaching 11. After the second clear the game stops
        // at 8888, the SMS prompt, which is black at (2, 2).
        clearArea(game);
        Phone.until(game, 11, 60);
        clearArea(game);
        Phone.until(game, 8888, 40);
        Phone.frames(game, 1);
        assertEquals(0x000000, Phone.pixel(2, 2));

        // STAR sends the SMS; the stub refuses it, so the prompt stays.
        game.keyPressed(Phone.STAR);
        assertEquals(8888, game.gameState, "the refused send keeps the prompt");
        // finally restores refusal even if the key press throws, so later tests still see sends
        // refused.
        Connection.acceptSends(true);
        try {
            game.keyPressed(Phone.STAR);
        } finally {
            Connection.acceptSends(false);
        }
        assertEquals(15, game.gameState, "continues at the saved stage");
        // A paid send stores the stage 15 as the first byte of record 1.
        RecordStore store = RecordStore.openRecordStore("reasy_wzfcj", false);
        assertEquals(15, store.getRecord(1)[0]);
        store.closeRecordStore();

        // With that record stored, the next area change passes without a prompt and reaches 23
        // with stageId 22; the one after it asks again.
        Phone.until(game, 18, 40);
        clearArea(game);
        Phone.until(game, 23, 60);
        assertEquals(22, game.stageId, "the stored stage lets the next area change pass");
        clearArea(game);
        Phone.until(game, 8888, 40);
        // POUND at the prompt goes to 190, the state a skipped prologue reaches, and a new game
        // starts at stage 51.
        game.keyPressed(Phone.POUND);
        assertEquals(190, game.gameState);
        Phone.until(game, 6, 30);
        assertEquals(51, game.stageId);
    }

    @Test
    void theFinalFightLeadsThroughTheCutSceneAndEndingToGameOver() {
        PalaceGameCanvas game = Phone.inBattle();
        game.stageId = 43;
        game.keyPressed(Phone.SOFT_LEFT);
        game.keyPressed(Phone.DOWN);
        game.keyPressed(Phone.SELECT);
        Phone.until(game, 46, 40);
        // The final area loads ten sam images.
        assertEquals(10, PalaceGameCanvas.samImages.length);

        // Killing slot 0 leads through state 47 to 48, where slot 2 has 25 hp. Defeating that wave
        // leads to 49, then 99 and 50, and game over at 60.
        PalaceGameCanvas.hp[0] = 1;
        game.keyPressed(Phone.KEY_0);
        Phone.until(game, 47, 12);
        Phone.until(game, 48, 15);
        assertEquals(25, PalaceGameCanvas.hp[2]);
        Phone.defeatWave(game);
        assertEquals(49, game.gameState);
        Phone.until(game, 99, 60);
        Phone.until(game, 50, 70);
        Phone.until(game, 60, 12);
        game.keyPressed(Phone.SOFT_LEFT);
        assertEquals(2, game.gameState);
    }

    /** Defeats the three waves of an area part until the hero walks off. */
    private static void clearArea(PalaceGameCanvas game) {
        for (int wave = 0; wave < 3; wave++) {
            Phone.defeatWave(game);
        }
        assertEquals(10, PalaceGameCanvas.heroState, "the hero walks off");
    }
}
