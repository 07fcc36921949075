/*
 * Checks that choosing Exit in the in-game menu ends the MIDlet.
 */
package game;

import static game.Emulator.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class GameExitTest {

    @Test
    public void inGameMenuExitEndsTheMidlet() throws Exception {
        startGame(0);
        // UP wraps the cursor from Resume to Exit.
        keys(STAR, UP, FIRE);
        waitFor("MIDlet destroyed", () -> MIDletBridge.getCurrentMIDlet() != midlet());
    }
}
