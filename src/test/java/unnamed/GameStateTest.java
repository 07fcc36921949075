/*
 * Tests GameState's board rules directly, without the emulator: which runs are matches, what
 * clearing scores, whether a move exists, how diamonds fall, and cascade scoring. JUnit builds a
 * new instance per test, so each test starts with a fresh GameState.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameStateTest {

    private final GameState game = new GameState();

    /** No swap on this board lines up three. */
    private void noMoveBoard() {
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                // The formula gives kinds 1 to 7. For example, cell (2,6) gets (2+18)%7+1 = 7.
                game.cells[x][y].kind = (x + 3 * y) % 7 + 1;
            }
        }
    }

    @Test
    public void matchesAreThreeOrMoreInARowOrColumn() {
        noMoveBoard();
        assertFalse(game.clearMatches());
        // Two 7s in a row are not a match, and the third at [5][4] makes one.
        game.cells[3][4].kind = game.cells[4][4].kind = 7;
        assertFalse(game.findMatches()[3][4]);
        game.cells[5][4].kind = 7;
        game.cells[6][1].kind = game.cells[6][2].kind = game.cells[6][3].kind = game.cells[6][4].kind = 2;
        boolean[][] marked = game.findMatches();
        int count = 0;
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                count += marked[x][y] ? 1 : 0;
            }
        }
        // The seven marked cells are three in row 4 plus four in column 6.
        assertEquals(7, count);
        assertTrue(marked[5][4] && marked[6][1] && marked[6][4]);
        assertTrue(game.clearMatches());
        // Each cleared diamond adds 10 to score and 8 to progress, so 7 cleared give 70 and 56.
        assertEquals(70, game.score);
        assertEquals(56, game.progress);
        assertEquals(0, game.cells[6][2].kind);
    }

    @Test
    public void aMoveIsASwapThatLinesUpThree() {
        noMoveBoard();
        assertFalse(game.hasMove());
        // Swapping [2][6] with [2][7] would put a third matching kind into row 7.
        game.cells[0][7].kind = game.cells[1][7].kind = game.cells[2][6].kind;
        assertTrue(game.hasMove());
    }

    @Test
    public void diamondsFallOneSquareAStepAndNewOnesFillTheTop() {
        noMoveBoard();
        int top = game.cells[2][0].kind;
        int middle = game.cells[2][1].kind;
        game.cells[2][5].kind = 0;
        game.cells[2][6].kind = 0;
        int steps = 0;
        while (game.fallStep()) {
            steps++;
        }
        assertEquals(7, steps);
        // The top two diamonds drop by two rows, the number of gaps in column 2.
        assertEquals(top, game.cells[2][2].kind);
        assertEquals(middle, game.cells[2][3].kind);
        assertTrue(game.cells[2][0].kind > 0 && game.cells[2][1].kind > 0);
        // Column 3 had no gap, so it keeps its kind from the formula.
        assertEquals((3 + 18) % 7 + 1, game.cells[3][6].kind);
    }

    @Test
    public void cascadesScoreDoubleAndCountAsBonus() {
        noMoveBoard();
        game.cells[0][0].kind = game.cells[1][0].kind = game.cells[2][0].kind = 7;
        assertTrue(game.clearMatches());
        game.cells[0][0].kind = game.cells[1][0].kind = game.cells[2][0].kind = 7;
        assertTrue(game.clearMatches());
        // The first clear scores 3 × 10 = 30. The second counts double, 60, which is also the
        // bonus, for a total of 90.
        assertEquals(90, game.score);
        assertEquals(60, game.bonus);
    }
}
