/*
 * Drives PalaceGameCanvas through Phone's headless emulator and checks the battle rules by reading
 * and writing the canvas's fields directly. Each test gets its canvas from Phone.atMenu or
 * Phone.inBattle, which first reset the game's shared static state. Most tests then place enemy
 * slots by hand, usually after Phone.freezeEnemies so that no enemy acts on its own. They step the
 * game by painting single frames, so the frame counts in the assertions are the game's own timings
 * as seen through paint.
 */
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** New game, battle moves, enemies, waves and areas, and the rules they rest on. */
class BattleTest {

    @Test
    void newGameRunsThePrologueAKeySkipsItAndAreaOneLoads() throws Exception {
        // atMenu leaves menuSelection at 0, so SELECT opens the first entry, the new game.
        PalaceGameCanvas game = Phone.atMenu();
        game.keyPressed(Phone.SELECT);
        assertEquals(189, game.gameState);
        Phone.frames(game, 5);
        assertEquals(189, game.gameState, "the prologue scrolls");
        // Health is lowered before the skip so that the next assertion shows the skip restoring it
        // to 100.
        PalaceGameCanvas.playerHealth = 40;
        // 56 is the MIDP code of the 8 key.
        game.keyPressed(56);
        assertEquals(190, game.gameState);
        assertEquals(100, PalaceGameCanvas.playerHealth);
        // From 190 the game loads area one and reaches state 6, the first wave, within 30 painted
        // frames; otherwise until fails the test.
        Phone.until(game, 6, 30);
        assertEquals(51, game.stageId);
        // The first wave has two enemy slots, both alive. Slot 0 starts at x 124, inside the right
        // edge of the 128-pixel screen, and slot 1 starts at -20, off the left edge.
        assertEquals(2, PalaceGameCanvas.alive.length);
        assertEquals(1, PalaceGameCanvas.alive[0]);
        assertEquals(1, PalaceGameCanvas.alive[1]);
        assertEquals(124, game.xPos[0]);
        assertEquals(-20, game.xPos[1]);
        // One more frame paints the area's background so that a pixel of it can be compared with
        // the image resource.
        Phone.frames(game, 1);
        assertEquals(Phone.pixelOf("/images/bg_1-1.png", 64, 40), Phone.pixel(64, 40));
    }

    @Test
    void heroWalksWithinRangeChangesRowsStrikesCastsAndPicksUpItems() {
        PalaceGameCanvas game = Phone.inBattle();
        // Frozen enemies stay put, so only the hero's moves change the state below.
        Phone.freezeEnemies();
        // The hero already faces right (facingDir 0 from fresh), so RIGHT starts a walk that goes
        // on by itself across frames until heroX stops at 110 and heroState returns to 0.
        game.keyPressed(Phone.RIGHT);
        Phone.frames(game, 20);
        assertEquals(110, PalaceGameCanvas.heroX, "walking right stops at the right edge");
        assertEquals(0, PalaceGameCanvas.heroState);
        game.keyPressed(Phone.LEFT);
        assertEquals(1, PalaceGameCanvas.facingDir, "the first press only turns");
        assertEquals(110, PalaceGameCanvas.heroX);
        // 52 is the 4 key; pressed while already facing left, it starts the walk left that LEFT
        // alone did not.
        game.keyPressed(52);
        Phone.frames(game, 30);
        assertEquals(0, PalaceGameCanvas.heroX, "walking left stops at the left edge");
        assertEquals(0, PalaceGameCanvas.heroState);

        // Rows are 100, 108 and 116. DOWN puts heroY on the middle row 108 at once, and the rest
        // of the step to 116 happens over the next two frames.
        game.keyPressed(Phone.DOWN);
        assertEquals(108, PalaceGameCanvas.heroY);
        // Between rows not even a turn is accepted: facingDir stays 1.
        game.keyPressed(Phone.RIGHT);
        assertEquals(1, PalaceGameCanvas.facingDir, "keys are ignored on the middle row");
        Phone.frames(game, 2);
        assertEquals(116, PalaceGameCanvas.heroY);
        // On the bottom row 116 DOWN does nothing.
        game.keyPressed(Phone.DOWN);
        assertEquals(116, PalaceGameCanvas.heroY);
        // 50, the 2 key, moves up the same way: 116 to 108 at once, then 100 two frames later.
        game.keyPressed(50);
        assertEquals(108, PalaceGameCanvas.heroY);
        Phone.frames(game, 2);
        assertEquals(100, PalaceGameCanvas.heroY);

        // Sword, facing left: the enemy in reach on the hero's row is hurt, the other is not.
        PalaceGameCanvas.heroX = 60;
        // Both enemies stand at x 40, 20 pixels left of the hero at 60 and within sword reach, so
        // only the row decides which one is hit. Slot 0 shares row 100 with the hero; slot 1 is on
        // row 116.
        game.xPos[0] = 40;
        PalaceGameCanvas.yPos[0] = 100;
        game.xPos[1] = 40;
        PalaceGameCanvas.yPos[1] = 116;
        // Both slots start the wave with 9 hp; the sword takes 3 from slot 0, leaving 6.
        game.keyPressed(Phone.SELECT);
        Phone.frames(game, 5);
        assertEquals(6, PalaceGameCanvas.hp[0]);
        assertEquals(9, PalaceGameCanvas.hp[1]);
        assertEquals(0, PalaceGameCanvas.heroState);

        // Spell: needs 9 power, spends 12, hurts every enemy by 7.
        PalaceGameCanvas.playerPower = 8;
        game.keyPressed(Phone.KEY_0);
        assertEquals(0, PalaceGameCanvas.heroState, "too little power");
        PalaceGameCanvas.playerPower = 20;
        // With 20 power the cast spends 12 at once, leaving 8. The damage lands over the next
        // frames: 6 - 7 = -1 for slot 0 and 9 - 7 = 2 for slot 1. The spell ignores row and reach,
        // and hp may go below zero.
        game.keyPressed(Phone.KEY_0);
        assertEquals(8, PalaceGameCanvas.playerPower);
        Phone.frames(game, 5);
        assertEquals(-1, PalaceGameCanvas.hp[0]);
        assertEquals(2, PalaceGameCanvas.hp[1]);

        // Item: heals itemPower on the same row within reach, capped at 100.
        Phone.frames(game, 1);
        // The item lies 10 pixels right of the hero, who is at x 60 on row 100; 53, the 5 key,
        // picks it up.
        PalaceGameCanvas.itemActive = 1;
        PalaceGameCanvas.itemX = 70;
        PalaceGameCanvas.playerHealth = 85;
        // 85 + 10 = 95 shows that itemPower is 10 here; the pickup also clears itemActive.
        game.keyPressed(53);
        assertEquals(95, PalaceGameCanvas.playerHealth);
        assertEquals(0, PalaceGameCanvas.itemActive);
        // The frames let the first pickup finish before the item is shown again. The second pickup
        // gives 95 + 10 = 105, which is held at 100.
        Phone.frames(game, 5);
        PalaceGameCanvas.itemActive = 1;
        game.keyPressed(53);
        assertEquals(100, PalaceGameCanvas.playerHealth);
    }

    @Test
    void anEnemyAttackHurtsTheHeroAndNoHealthMeansGameOver() {
        PalaceGameCanvas game = Phone.inBattle();
        Phone.freezeEnemies();
        // Slot 0 stands on the hero's row at x 60, 10 pixels right of the hero at 50, and faces
        // left toward him. Its aiState is set to 2 by hand so that the attack lands on the next
        // frame.
        PalaceGameCanvas.yPos[0] = 100;
        game.xPos[0] = 60;
        PalaceGameCanvas.facingLeft[0] = 1;
        PalaceGameCanvas.aiState[0] = 2;
        // The blow takes 6 health (100 to 94) and sets heroState 3.
        Phone.frames(game, 1);
        assertEquals(94, PalaceGameCanvas.playerHealth);
        assertEquals(3, PalaceGameCanvas.heroState);

        Phone.freezeEnemies();
        Phone.frames(game, 4);
        // With 6 health left, one 6-point blow leaves nothing. That frame switches gameState to
        // 50, and within 12 more frames the game reaches 60, whose screen is black at (2, 2).
        PalaceGameCanvas.playerHealth = 6;
        PalaceGameCanvas.aiState[0] = 2;
        PalaceGameCanvas.animState[0] = 0;
        Phone.frames(game, 1);
        assertEquals(50, game.gameState);
        Phone.until(game, 60, 12);
        assertEquals(0x000000, Phone.pixel(2, 2));
        Phone.frames(game, 1);
        game.keyPressed(Phone.SELECT);
        assertEquals(60, game.gameState, "only the left soft key leaves game over");
        // The left soft key returns to the main menu (state 2) and restores health to 100 for the
        // next game.
        game.keyPressed(Phone.SOFT_LEFT);
        assertEquals(2, game.gameState);
        assertEquals(100, PalaceGameCanvas.playerHealth);
    }

    @Test
    void defeatedWavesBringTheNextAndTheLastWalksOffToTheNextArea() {
        PalaceGameCanvas game = Phone.inBattle();
        // Each defeatWave kills the current wave with the spell and paints until gameState leaves
        // the wave's state. The states run 6 to 7, 7 to 8 and 8 to 9, so one area part holds three
        // waves.
        Phone.defeatWave(game);
        assertEquals(7, game.gameState);
        // The second wave has three slots, the first two starting with 9 and 10 hp.
        assertEquals(3, PalaceGameCanvas.alive.length);
        assertEquals(9, PalaceGameCanvas.hp[0]);
        assertEquals(10, PalaceGameCanvas.hp[1]);
        Phone.defeatWave(game);
        assertEquals(8, game.gameState);
        Phone.defeatWave(game);
        assertEquals(9, game.gameState);
        // After the third wave, heroState 10 starts the walk off: 5 frames carry the hero from 50
        // to 70, 20 pixels.
        assertEquals(10, PalaceGameCanvas.heroState);
        Phone.frames(game, 5);
        assertEquals(70, PalaceGameCanvas.heroX, "the hero walks off to the right");
        // State 11 arrives within 40 frames with stageId 10. The hero is back at x 50, an item is
        // already showing and there are three enemy slots.
        Phone.until(game, 11, 40);
        assertEquals(10, game.stageId);
        assertEquals(50, PalaceGameCanvas.heroX);
        assertEquals(1, PalaceGameCanvas.itemActive);
        assertEquals(3, PalaceGameCanvas.alive.length);
    }

    @Test
    void enemiesChangeRowsThroughTheMiddleRowFacingEitherWay() {
        PalaceGameCanvas game = Phone.inBattle();
        Phone.freezeEnemies();
        PalaceGameCanvas.heroX = 50;
        // Slot 0 faces right on row 100, slot 1 faces left on row 116.
        game.xPos[0] = 20;
        PalaceGameCanvas.yPos[0] = 100;
        game.xPos[1] = 90;
        PalaceGameCanvas.yPos[1] = 116;
        PalaceGameCanvas.facingLeft[1] = 1;
        // The hero at 50 stands between the two slots, and each slot faces him. aiState 1 moves an
        // enemy one row, passing through 108. One frame brings both slots to 108. Setting aiState
        // 1 again carries slot 0 on down to 116 and slot 1 on up to 100, so each keeps the
        // direction it started in.
        PalaceGameCanvas.aiState[0] = 1;
        PalaceGameCanvas.aiState[1] = 1;
        Phone.frames(game, 1);
        assertEquals(108, PalaceGameCanvas.yPos[0]);
        assertEquals(108, PalaceGameCanvas.yPos[1]);
        PalaceGameCanvas.aiState[0] = 1;
        PalaceGameCanvas.aiState[1] = 1;
        Phone.frames(game, 1);
        assertEquals(116, PalaceGameCanvas.yPos[0]);
        assertEquals(100, PalaceGameCanvas.yPos[1]);

        // Left on the middle row in another state, an enemy lands on 116.
        PalaceGameCanvas.yPos[1] = 108;
        PalaceGameCanvas.aiState[1] = 0;
        Phone.frames(game, 1);
        assertEquals(116, PalaceGameCanvas.yPos[1]);
    }

    @Test
    void aHitEnemyIsKnockedBackGetsUpOrDiesAndItsDeathRestoresPower() {
        PalaceGameCanvas game = Phone.inBattle();
        Phone.freezeEnemies();
        // Power starts at 20 so that the kill's reward shows as 20 + 3 = 23.
        PalaceGameCanvas.playerPower = 20;
        // Slot 0 faces left and survives the hit; slot 1 faces right and dies of it.
        PalaceGameCanvas.facingLeft[0] = 1;
        game.xPos[0] = 60;
        PalaceGameCanvas.hp[1] = 3;
        game.xPos[1] = 10;
        // aiState 8 is a hit. On the next frame each enemy loses 3 hp: 9 to 6 for slot 0, and 3 to
        // 0 for slot 1, which dies at exactly 0.
        PalaceGameCanvas.aiState[0] = 8;
        PalaceGameCanvas.aiState[1] = 8;
        Phone.frames(game, 1);
        assertEquals(6, PalaceGameCanvas.hp[0]);
        assertEquals(0, PalaceGameCanvas.hp[1]);
        // On the second frame both slots are pushed 16 pixels: slot 0, facing left, from 60 to 76,
        // and slot 1, facing right, from 10 to -6.
        Phone.frames(game, 1);
        assertEquals(76, game.xPos[0], "knocked back 16 pixels away from where it faces");
        assertEquals(-6, game.xPos[1]);
        // Slot 1 lying at -6 is moved to -20 and given aiState 100, and its death adds 3 power.
        Phone.frames(game, 1);
        assertEquals(-20, game.xPos[1], "lying off the left edge it is put at -20");
        assertEquals(100, PalaceGameCanvas.aiState[1]);
        assertEquals(23, PalaceGameCanvas.playerPower);
        // Four more frames make five down in all since the knockback; slot 0 then gets up to
        // aiState 0.
        Phone.frames(game, 4);
        assertEquals(0, PalaceGameCanvas.aiState[0], "it gets up after five frames down");
        assertEquals(1, PalaceGameCanvas.alive[1], "the death blink lasts six frames");
        // After the blink the slot is cleared: alive becomes 0 and yPos 200, below the 128-pixel
        // screen.
        Phone.frames(game, 2);
        assertEquals(0, PalaceGameCanvas.alive[1]);
        assertEquals(200, PalaceGameCanvas.yPos[1]);
    }

    @Test
    void projectilesHitOnTheHerosRowAndFlyPastOnAnother() {
        PalaceGameCanvas game = Phone.inBattle();
        Phone.freezeEnemies();
        PalaceGameCanvas.heroX = 50;
        // Slot 0 shoots left along the hero's row; slot 1 shoots right along another row.
        PalaceGameCanvas.yPos[0] = 100;
        game.xPos[0] = 100;
        PalaceGameCanvas.facingLeft[0] = 1;
        game.xPos[1] = 40;
        PalaceGameCanvas.yPos[1] = 116;
        // Both fields are set again before each of the two frames because a frame changes them.
        // After the second frame each slot has a shot out.
        for (int frame = 0; frame < 2; frame++) {
            for (int i = 0; i < 2; i++) {
                PalaceGameCanvas.behaviorType[i] = 1;
                PalaceGameCanvas.aiState[i] = 22;
            }
            Phone.frames(game, 1);
        }
        assertEquals(2, PalaceGameCanvas.behaviorType[0], "the projectile is in flight");
        // Each shot starts near its shooter: slot 0's at 90, 10 left of its x 100, and slot 1's at
        // 45, 5 right of its x 40.
        assertEquals(90, game.projX[0]);
        assertEquals(45, game.projX[1]);
        // Freezing stops any new shots. After three frames slot 0's shot has not yet reached the
        // hero at 50. The fourth frame hits him for 8 (100 to 92), frees the slot back to
        // behaviorType 1 and knocks him down.
        Phone.freezeEnemies();
        Phone.frames(game, 3);
        assertEquals(100, PalaceGameCanvas.playerHealth);
        Phone.frames(game, 1);
        assertEquals(92, PalaceGameCanvas.playerHealth);
        assertEquals(1, PalaceGameCanvas.behaviorType[0]);
        assertEquals(2, PalaceGameCanvas.heroState, "the hit knocks the hero down");
        // On the next frame heroState goes from 2 to 22.
        Phone.frames(game, 1);
        assertEquals(22, PalaceGameCanvas.heroState);
        // Slot 1's shot flies along row 116, not the hero's row 100. It is still flying after
        // these frames and ends one frame later without touching health.
        Phone.frames(game, 6);
        assertEquals(2, PalaceGameCanvas.behaviorType[1]);
        Phone.frames(game, 1);
        assertEquals(1, PalaceGameCanvas.behaviorType[1], "gone past x 100");
        assertEquals(92, PalaceGameCanvas.playerHealth);
    }
}
