package unnamed;

/**
 * One square of the 8x8 board.
 */
public final class Cell {

    /** 1 once revealed (read while a new board is revealed). */
    public int visible;
    /** 1 while the cursor is on this cell: it then cycles its frames and shows the arrow. */
    public int active;
    /** Paints since the last frame change, 0..3. */
    public int bounce;
    /** Animation step 0..4; the renderer draws frame 0, 1, 2, 1 and wraps 4 back to 0. */
    public int change;
    /** Diamond kind 1..7; 0 is an empty square, which is not drawn. */
    public int kind;
}
