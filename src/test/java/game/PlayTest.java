/*
 * Drives the game through emulator key presses and checks the GameState and screen fields that
 * result. Normal play (startGame(0)) covers a scoring swap, a swap that slides back, a full bar
 * and a round that ends. Time trial (startGame(1)) covers the draining bar, pause and the in-game
 * menu.
 */
package game;

import static game.Emulator.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.GameState;

public class PlayTest {

    /**
     * Stage 2, phase 1 and clock 2 together mark a running time trial. Normal play and the main
     * menu fail this check.
     */
    private static boolean timerDrains(GameState game) {
        return game.stage == 2 && game.phase == 1 && game.clock == 2;
    }

    @Test
    public void matchingSwapScoresClearsAndRefills() throws Exception {
        startGame(0);
        noMoveBoard();
        plantMove();
        keys(RIGHT, RIGHT, DOWN, FIRE, UP);
        // A score above zero shows the match counted. A facing of 0 is the settled condition the
        // slide-back test also uses.
        waitFor("swap settled", () -> game().score > 0 && game().player.facing == 0);
        // A score of 30 means three diamonds at 10 each, and a progress of 24 means three at 8
        // each. These rates match GameStateTest, where seven cleared diamonds give 70 and 56.
        assertTrue(game().score >= 30);
        assertTrue(game().progress >= 24);
        // After the refill, every cell holds a diamond again.
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                assertTrue(game().cells[x][y].kind > 0);
            }
        }
        assertEquals(3, game().cells[2][1].kind);
    }

    @Test
    public void swapThatLinesUpNothingSlidesBack() throws Exception {
        startGame(0);
        noMoveBoard();
        plantMove();
        keys(FIRE, DOWN);
        // Waiting for moveDirection 1 first means the facing check below cannot pass before the
        // swap has begun.
        waitFor("swapping", () -> game().moveDirection == 1);
        waitFor("slid back", () -> game().player.facing == 0);
        assertEquals(6, game().cells[0][0].kind);
        assertEquals(4, game().cells[0][1].kind);
        assertEquals(0, game().score);
        // A swap that slides back neither scores nor ends the round.
        assertEquals(1, game().running);
    }

    @Test
    public void fullBarRevealsTheNextLevel() throws Exception {
        startGame(0);
        noMoveBoard();
        plantMove();
        // This leaves the bar 8 short of the goal, and the planted match adds 24, so the bar
        // fills.
        game().progress = game().progressGoal - 8;
        keys(RIGHT, RIGHT, DOWN, FIRE, UP);
        waitFor("reveal", () -> game().stage == 1);
        assertEquals(2, game().lives);
        assertEquals(0, game().progress);
        waitFor("next level in play", () -> game().stage == 2 && game().phase == 1);
    }

    @Test
    public void noMoveLeftEndsNormalPlayWithResults() throws Exception {
        endRound(70);
        assertEquals(0, game().running);
        assertEquals(70, game().score);
    }

    @Test
    public void emptyTimeBarEndsTimeTrialAndPlayAgainRestarts() throws Exception {
        startGame(1);
        assertTrue(timerDrains(game()));
        int start = game().progress;
        waitFor("time drains", () -> game().progress < start);
        // Setting progress near empty keeps the wait for results short.
        game().progress = 3;
        waitFor("results", () -> screen().state == 11);
        assertEquals(0, game().score);
        // STAR on the results screen plays again: the screen goes to state 3 and running returns
        // to 1.
        keys(STAR);
        assertEquals(3, screen().state);
        assertEquals(1, game().running);
    }

    @Test
    public void pauseStopsTheClockUntilResumed() throws Exception {
        startGame(1);
        // HASH pauses the game (menuState -3), while STAR opens the menu (-2).
        keys(HASH);
        assertEquals(-3, game().menuState);
        int paused = game().progress;
        Thread.sleep(1500);
        assertEquals(paused, game().progress);
        keys(HASH);
        assertTrue(timerDrains(game()));
    }

    @Test
    public void inGameMenuRowsResumeRestartAndLeave() throws Exception {
        startGame(1);
        keys(STAR);
        assertEquals(-2, game().menuState);
        // FIRE picks the highlighted row. Each DOWN moves one row, so STAR DOWN FIRE picks
        // Restart.
        assertArrayEquals(new String[] {"Resume", "Restart", "Main Menu", "Exit"}, screen().resources.menuItems);
        keys(FIRE);
        assertEquals(0, game().menuState);
        assertTrue(timerDrains(game()));
        // A score of 99 makes Restart's reset to 0 visible.
        game().score = 99;
        keys(STAR, DOWN, FIRE);
        assertEquals(0, game().score);
        assertEquals(0, game().menuState);
        keys(STAR, DOWN, DOWN, FIRE);
        assertEquals(1, screen().state);
        assertEquals(0, screen().menu.mode);
        assertTrue(!timerDrains(game()));
    }

    @Test
    public void normalPlayHasNoClock() throws Exception {
        startGame(0);
        int progress = game().progress;
        Thread.sleep(1500);
        assertEquals(progress, game().progress);
        assertTrue(!timerDrains(game()));
    }
}
