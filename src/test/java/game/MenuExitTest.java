/*
 * Checks that the main menu's Exit row ends the MIDlet.
 */
package game;

import static game.Emulator.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuExitTest {

    @Test
    public void exitRowEndsTheMidlet() throws Exception {
        mainMenu();
        // UP wraps from the first row to Exit.
        keys(UP, FIRE);
        waitFor("MIDlet destroyed", () -> MIDletBridge.getCurrentMIDlet() != midlet());
    }
}
