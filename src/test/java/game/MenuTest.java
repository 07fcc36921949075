/*
 * Drives the main menu in the headless emulator: row wrapping, the sound slider and toggle, paged
 * Instructions and About, Top Score, and key mapping.
 */
package game;

import static game.Emulator.*;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import unnamed.Resources;

public class MenuTest {

    @Test
    public void mainMenuWrapsBothWays() throws Exception {
        mainMenu();
        // From row 0, UP wraps to the last of the seven rows, 6, and DOWN wraps back to 0.
        keys(UP);
        assertEquals(6, screen().menu.substate);
        keys(DOWN);
        assertEquals(0, screen().menu.substate);
    }

    @Test
    public void soundRowMovesTheSliderAndSwitchesSoundOffAndOn() throws Exception {
        mainMenu();
        // Sound on, and the slider at its top step, 5.
        screen().resources.soundMode = 1;
        GameScreen.clipScale = 5;
        // Two DOWNs reach the Sound row, where LEFT steps the slider down: 5, 4, 3.
        keys(DOWN, DOWN, LEFT, LEFT);
        assertEquals(3, GameScreen.clipScale);
        // From 3, RIGHT steps to 4, then 5, then stays at 5.
        keys(RIGHT, RIGHT, RIGHT);
        assertEquals(5, GameScreen.clipScale);
        keys(FIRE);
        assertEquals(2, screen().resources.soundMode);
        // With sound off, LEFT leaves the slider at 5.
        keys(LEFT);
        assertEquals(5, GameScreen.clipScale);
        keys(FIRE);
        assertEquals(1, screen().resources.soundMode);
    }

    @Test
    public void instructionsAndAboutTurnPagesAndGoBack() throws Exception {
        mainMenu();
        keys(DOWN, FIRE);
        assertEquals(21, screen().menu.mode);
        keys(DOWN, DOWN, DOWN);
        assertEquals(3, GameScreen.selectedPage);
        keys(UP);
        assertEquals(2, GameScreen.selectedPage);
        keys(HASH);
        assertEquals(0, screen().menu.mode);
        // Two UPs land on row 5, About, which opens mode 5.
        keys(UP, UP, FIRE);
        assertEquals(5, screen().menu.mode);
        keys(DOWN);
        assertEquals("About Lumagem", screen().renderer.labels[(GameScreen.selectedPage - 1) * screen().resources.rowsPerPage]);
        keys(FIRE);
        assertEquals(0, screen().menu.mode);
    }

    @Test
    public void topScoreOpensAndGoesBack() throws Exception {
        mainMenu();
        keys(DOWN, DOWN, DOWN, FIRE);
        assertEquals(3, screen().menu.mode);
        keys(HASH);
        assertEquals(0, screen().menu.mode);
    }

    @Test
    public void arrowAndSelectCodesBecomeGameActions() {
        // Raw codes -1 to -5 become Canvas UP 1, DOWN 6, LEFT 2, RIGHT 5 and FIRE 8; other codes
        // pass unchanged.
        assertEquals(1, Resources.mapKey(UP));
        assertEquals(6, Resources.mapKey(DOWN));
        assertEquals(2, Resources.mapKey(LEFT));
        assertEquals(5, Resources.mapKey(RIGHT));
        assertEquals(8, Resources.mapKey(FIRE));
        assertEquals(42, Resources.mapKey(42));
        assertEquals(STAR, Resources.mapKey(STAR));
    }
}
