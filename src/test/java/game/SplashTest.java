/*
 * Follows startup to the sound prompt (state -11). STAR there sets soundMode 1, then FIRE leads
 * from state 0 to the main menu (state 1) with its seven rows.
 */
package game;

import static game.Emulator.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SplashTest {

    @Test
    public void splashLeadsToTheSoundPromptThenIntroAndMenu() throws Exception {
        GameScreen screen = screen();
        waitFor("sound prompt", () -> screen.state == -11);
        keys(STAR);
        assertEquals(0, screen.state);
        assertEquals(1, screen.resources.soundMode);
        keys(FIRE);
        assertEquals(1, screen.state);
        assertArrayEquals(new String[] {"New Game", "Instructions", "Sound", "Top Score", "Global Score", "About", "Exit"},
                screen.resources.menuItems);
    }
}
