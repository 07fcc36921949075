package unnamed;

/**
 * The player's cursor on the board.
 */
public final class Cursor {

    /** Board x, the first index of GameState.cells. */
    public int row;
    /** Board y, the second index of GameState.cells. */
    public int col;
    /** 0 moving freely, 1 a diamond is selected, 2 swapping vertically, 3 swapping horizontally. */
    public int facing;
}
