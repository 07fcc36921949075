package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import unnamed.Cell;
import unnamed.GameState;

/**
 * Runs GameMIDlet in MicroEmulator's headless host inside the test JVM (one per test class) and
 * plays it the way a player does: keys go to the GameScreen, and the host's own repaints drive it.
 */
final class Emulator {

    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, STAR = -6, HASH = -7;

    private static GameMIDlet midlet;

    interface Condition {
        boolean holds();
    }

    static synchronized GameMIDlet midlet() {
        if (midlet == null) {
            Headless.main(new String[] {"--appclassloader", "system", "game.GameMIDlet"});
            midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
        }
        return midlet;
    }

    static GameScreen screen() {
        return midlet().controller;
    }

    static GameState game() {
        return screen().gameState;
    }

    /** Presses and releases each key through the host, which serialises keys with paints. */
    static void keys(int... codes) throws InterruptedException {
        DisplayAccess display = MIDletBridge.getMIDletAccess(midlet()).getDisplayAccess();
        for (int code : codes) {
            display.keyPressed(code);
            display.keyReleased(code);
        }
        onEventThread(() -> { });
    }

    /** Runs the action on the host's event thread, after what is queued there, and waits for it. */
    static void onEventThread(Runnable action) throws InterruptedException {
        Throwable[] failure = new Throwable[1];
        CountDownLatch done = new CountDownLatch(1);
        midlet().display.callSerially(() -> {
            try {
                action.run();
            } catch (Throwable e) {
                failure[0] = e;
            }
            done.countDown();
        });
        for (int i = 0; i < 400 && !done.await(50, TimeUnit.MILLISECONDS); i++) {
            if (MIDletBridge.getCurrentMIDlet() != midlet) {
                return; // the MIDlet has ended, and its events with it
            }
        }
        assertEquals("event thread", 0, done.getCount());
        if (failure[0] != null) {
            throw new AssertionError(failure[0]);
        }
    }

    static void waitFor(String what, Condition condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.holds(); i++) {
            Thread.sleep(20);
        }
        assertTrue(what, condition.holds());
    }

    /** Past the splash (sound off) and the intro, or back through the score forms' return point. */
    static void mainMenu() throws InterruptedException {
        if (screen().menu == null) {
            waitFor("sound prompt", () -> screen().state == -11);
            keys(HASH, FIRE);
        } else {
            screen().enterMenu();
        }
        waitFor("main menu", () -> screen().state == 1 && screen().menu.mode == 0);
    }

    /** New Game, the mode (0 Normal, 1 Time Trial), the first theme, past its story. */
    static void startGame(int mode) throws InterruptedException {
        mainMenu();
        keys(FIRE);
        for (int i = 0; i < mode; i++) {
            keys(DOWN);
        }
        keys(FIRE, FIRE, HASH);
        waitFor("play", () -> screen().state == 3 && game().phase == 1);
    }

    /** A board where no swap lines up three. */
    static void noMoveBoard() {
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                game().cells[x][y].kind = (x + 3 * y) % 7 + 1;
            }
        }
    }

    /** Swapping (2,1) up lines up three 6s on the top row. */
    static void plantMove() {
        Cell[][] cells = game().cells;
        cells[0][0].kind = 6;
        cells[1][0].kind = 6;
    }

    /** Ends a Normal round with this score: a swap on a board with no move left. */
    static void endRound(int score) throws InterruptedException {
        startGame(0);
        noMoveBoard();
        game().score = score;
        keys(FIRE, RIGHT);
        waitFor("results", () -> screen().state == 11);
    }

    /** Gives a form one of its commands, as the host does when the player picks it: the threads it starts. */
    static List<Thread> command(Object form, String field) throws Exception {
        Field f = form.getClass().getDeclaredField(field);
        f.setAccessible(true);
        Command command = (Command) f.get(form);
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        onEventThread(() -> ((CommandListener) form).commandAction(command, (Displayable) form));
        List<Thread> started = new ArrayList<Thread>(Thread.getAllStackTraces().keySet());
        started.removeIf(thread -> before.contains(thread) || !thread.getName().startsWith("Thread-"));
        return started;
    }

    static void finish(List<Thread> threads) throws InterruptedException {
        for (Thread thread : threads) {
            thread.join(20000);
            assertFalse(thread + " ends", thread.isAlive());
        }
    }

    static void showing(Object displayable) throws InterruptedException {
        waitFor("showing " + displayable, () -> midlet().display.getCurrent() == displayable);
    }
}
