package unnamed;

import game.GameScreen;

import java.util.Random;

import javax.microedition.lcdui.Canvas;

/**
 * The match-three game: an 8x8 board of seven kinds, the cursor, the swaps, clears, falls and
 * refills, the progress bar, levels and the end of play. GameScreen calls update once a paint while
 * running is above 0, and hands the keys of play to onKey.
 */
public final class GameState {

    private static final int SIZE = 8;
    private static final int KINDS = 7;

    // What the board is doing between two keys.
    private static final int IDLE = 0;
    private static final int SWAP = 1;
    private static final int SWAP_BACK = 2;
    private static final int CLEAR = 3;
    private static final int FALL = 4;

    public Resources resources;

    /** Game mode chosen in the menu: 0 Normal, 1 Time Trial. */
    public int mode;
    /** Theme 1..3, the "/l<levelNumber>/" tile set. */
    public int levelNumber;
    /** Board phase: 1 a new board is being revealed, 2 play. */
    public int stage;
    /** Order of the reveal, 1..3. */
    public int subMode;
    /** 0 no round on, 2 a round or level being set up, 1 the board takes moves. */
    public int phase;
    /** The clock: 0 none (Normal, or no round), 1 stopped by the pause or menu, 2 running. */
    public int clock;
    /** Above 0 while play goes on; 0 once play has ended. */
    public int running;
    /** -1 once play has ended (the game-over picture shows). */
    public int screenState;
    /** Paints since play ended; GameScreen counts it. */
    public int stateTimer;
    /** 1 once the round's pictures are loaded. */
    public int ready;
    /** Paints played this round. */
    public int gameTime;
    /** Paints left before RepaintTimerTask next drains the clock. */
    public int delay;
    /** The key held down during play, 0 when released. */
    public int keyHeld;

    public int score;
    /** Points won by cascades, shown on the results screen. */
    public int bonus;
    /** The level counter shown beside "L". */
    public int lives;
    /** The bar: in Normal it fills with each clear, in Time Trial it is the time left. */
    public int progress;
    public int progressGoal = 384;

    public Cell[][] cells = new Cell[SIZE][SIZE];
    public Cursor player = new Cursor();
    /** The cell the arrow points at: the cursor's cell. */
    public int focusRow;
    public int focusCol;
    /** Swap direction: 1 down, 2 up, 3 right, 4 left; 0 none. */
    public int moveDirection;
    public int slideOffset;
    /** The cell swapped with the cursor's. */
    public int otherX;
    public int otherY;

    /** Six sparkles: x, y and 1 while shown. */
    public int[][] sprites = new int[6][3];
    public boolean showPopup;
    public int popupTimer;
    public int popupX;
    public int popupY;
    public int popupValue;

    /** 0 play, -3 PAUSE, -2 the in-game menu. */
    public int menuState;
    public int menuCursor;

    private GameRenderer renderer;
    private GameScreen screen;
    private Random random = new Random();
    private int action;
    private int actionTimer;
    private int chain;
    private int revealed;

    public GameState() {
        for (int x = 0; x < SIZE; x++) {
            for (int y = 0; y < SIZE; y++) {
                cells[x][y] = new Cell();
            }
        }
    }

    public void attachRenderer(GameRenderer gameRenderer) {
        renderer = gameRenderer;
    }

    public void attachScreen(GameScreen gameScreen) {
        screen = gameScreen;
    }

    /** A new round: score 0, level 1, a full board and the cursor at the top left. */
    public void resetState() {
        score = 0;
        bonus = 0;
        lives = 1;
        progress = startProgress();
        running = 1;
        phase = 2;
        clock = 0;
        screenState = 0;
        stateTimer = 0;
        gameTime = 0;
        delay = 0;
        keyHeld = 0;
        menuState = 0;
        menuCursor = 0;
        showPopup = false;
        popupTimer = 0;
        hideSparkles();
        action = IDLE;
        chain = 0;
        moveDirection = 0;
        slideOffset = 0;
        player.facing = 0;
        newBoard(1);
        moveCursor(0, 0);
    }

    /** One paint of play. */
    public void update() {
        gameTime++;
        if (menuState != 0) {
            return;
        }
        if (stage == 1) {
            reveal();
            return;
        }
        if (phase == 2) {
            if (progress < progressGoal) {
                phase = 1;
                clock = mode == 1 ? 2 : 0;
            } else if (popupTimer <= -60) {
                nextLevel();
            }
            return;
        }
        switch (action) {
            case SWAP:
            case SWAP_BACK:
                slideOffset += 7;
                if (slideOffset >= 28) {
                    swapKinds(player.row, player.col, otherX, otherY);
                    slideOffset = 0;
                    if (action == SWAP_BACK) {
                        moveDirection = 0;
                        settle();
                    } else if (clearMatches()) {
                        moveDirection = 0;
                    } else {
                        action = SWAP_BACK;
                    }
                }
                break;
            case CLEAR:
                if (--actionTimer <= 0) {
                    hideSparkles();
                    action = FALL;
                }
                break;
            case FALL:
                if (!fallStep() && !clearMatches()) {
                    settle();
                }
                break;
            default:
                if (mode == 1 && progress <= 0) {
                    endPlay();
                }
                break;
        }
    }

    /** The keys of play, already mapped by Resources.mapKey. */
    public void onKey(int key) {
        keyHeld = key;
        if (running == 0) {
            return;
        }
        if (key == Canvas.KEY_STAR || key == resources.starKey || key == resources.starKeyAlt) {
            if (menuState == -2) {
                closeMenu();
            } else {
                renderer.onMenuOption(0);
                menuCursor = 0;
                menuState = -2;
                stopClock();
            }
            return;
        }
        if (key == Canvas.KEY_POUND || key == resources.hashKey || key == resources.hashKeyAlt) {
            if (menuState == 0) {
                menuState = -3;
                stopClock();
            } else {
                closeMenu();
            }
            return;
        }
        boolean fire = key == Canvas.FIRE || key == resources.fireKey || key == resources.fireKeyAlt;
        int direction = direction(key);
        if (menuState == -2) {
            int rows = resources.menuItems.length;
            if (direction == 1) {
                menuCursor = (menuCursor + 1) % rows;
            } else if (direction == 2) {
                menuCursor = (menuCursor + rows - 1) % rows;
            } else if (fire) {
                menuOption(menuCursor);
            }
            return;
        }
        if (menuState != 0 || stage != 2 || phase != 1 || action != IDLE) {
            return;
        }
        if (fire) {
            player.facing = player.facing == 1 ? 0 : 1;
        } else if (direction > 0 && player.facing == 0) {
            moveCursor(player.row + dx(direction), player.col + dy(direction));
        } else if (direction > 0) {
            startSwap(direction);
        }
    }

    /** Rows of Resources.setScreen(3): Resume, Restart, Main Menu, Exit. */
    private void menuOption(int row) {
        switch (row) {
            case 0:
                closeMenu();
                break;
            case 1:
                screen.startGame();
                break;
            case 2:
                running = 0;
                phase = 0;
                clock = 0;
                menuState = 0;
                screen.enterMenu();
                break;
            default:
                screen.midlet.exitApp();
                break;
        }
    }

    private void closeMenu() {
        menuState = 0;
        renderer.onMenuOption(1);
        if (clock == 1) {
            clock = 2;
        }
    }

    private void stopClock() {
        if (clock == 2) {
            clock = 1;
        }
    }

    /** 1 down, 2 up, 3 right, 4 left, 0 for any other key. */
    private int direction(int key) {
        if (key == Canvas.DOWN || key == resources.downKey || key == resources.downKeyAlt) {
            return 1;
        } else if (key == Canvas.UP || key == resources.upKey || key == resources.upKeyAlt) {
            return 2;
        } else if (key == Canvas.RIGHT || key == resources.rightKey || key == resources.rightKeyAlt) {
            return 3;
        } else if (key == Canvas.LEFT || key == resources.leftKey || key == resources.leftKeyAlt) {
            return 4;
        }
        return 0;
    }

    private static int dx(int direction) {
        return direction == 3 ? 1 : direction == 4 ? -1 : 0;
    }

    private static int dy(int direction) {
        return direction == 1 ? 1 : direction == 2 ? -1 : 0;
    }

    /** Moves the cursor, and the arrow and frame animation with it, inside the board. */
    private void moveCursor(int x, int y) {
        if (x < 0 || y < 0 || x >= SIZE || y >= SIZE) {
            return;
        }
        Cell old = cells[player.row][player.col];
        old.active = 0;
        old.bounce = 0;
        old.change = 0;
        player.row = x;
        player.col = y;
        focusRow = x;
        focusCol = y;
        cells[x][y].active = 1;
    }

    /** Slides the selected diamond and its neighbour in the given direction past each other. */
    private void startSwap(int direction) {
        otherX = player.row + dx(direction);
        otherY = player.col + dy(direction);
        if (otherX < 0 || otherY < 0 || otherX >= SIZE || otherY >= SIZE) {
            return;
        }
        moveDirection = direction;
        slideOffset = 0;
        player.facing = direction <= 2 ? 2 : 3;
        chain = 0;
        action = SWAP;
    }

    private void swapKinds(int x1, int y1, int x2, int y2) {
        int kind = cells[x1][y1].kind;
        cells[x1][y1].kind = cells[x2][y2].kind;
        cells[x2][y2].kind = kind;
    }

    /**
     * Clears every line of three or more: each clear scores 10 a diamond times the cascade count,
     * cascades also go to the bonus, and the bar grows 8 a diamond. False when nothing lines up.
     */
    boolean clearMatches() {
        boolean[][] marked = findMatches();
        int cleared = 0;
        for (int x = 0; x < SIZE; x++) {
            for (int y = 0; y < SIZE; y++) {
                if (marked[x][y]) {
                    if (cleared < sprites.length) {
                        sprites[cleared][0] = 5 + x * 28 + 8;
                        sprites[cleared][1] = 55 + y * 28 + 8;
                        sprites[cleared][2] = 1;
                    }
                    if (cleared == 0) {
                        popupX = 5 + x * 28 + 14;
                        popupY = 55 + y * 28;
                    }
                    cells[x][y].kind = 0;
                    cleared++;
                }
            }
        }
        if (cleared == 0) {
            return false;
        }
        chain++;
        popupValue = cleared * 10 * chain;
        score += popupValue;
        if (chain > 1) {
            bonus += popupValue;
        }
        progress += cleared * 8;
        showPopup = true;
        popupTimer = 0;
        actionTimer = 5;
        action = CLEAR;
        return true;
    }

    /** Marks each cell that is part of three or more of a kind in a row or a column. */
    boolean[][] findMatches() {
        boolean[][] marked = new boolean[SIZE][SIZE];
        for (int x = 0; x < SIZE; x++) {
            for (int y = 0; y < SIZE; y++) {
                int kind = cells[x][y].kind;
                if (kind == 0) {
                    continue;
                }
                if (x + 2 < SIZE && cells[x + 1][y].kind == kind && cells[x + 2][y].kind == kind) {
                    marked[x][y] = marked[x + 1][y] = marked[x + 2][y] = true;
                }
                if (y + 2 < SIZE && cells[x][y + 1].kind == kind && cells[x][y + 2].kind == kind) {
                    marked[x][y] = marked[x][y + 1] = marked[x][y + 2] = true;
                }
            }
        }
        return marked;
    }

    /** True when some swap of two neighbours lines up three. */
    boolean hasMove() {
        for (int x = 0; x < SIZE; x++) {
            for (int y = 0; y < SIZE; y++) {
                if ((x + 1 < SIZE && swapMatches(x, y, x + 1, y))
                        || (y + 1 < SIZE && swapMatches(x, y, x, y + 1))) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean swapMatches(int x1, int y1, int x2, int y2) {
        swapKinds(x1, y1, x2, y2);
        boolean[][] marked = findMatches();
        swapKinds(x1, y1, x2, y2);
        return marked[x1][y1] || marked[x2][y2];
    }

    /**
     * Moves every diamond that has an empty square under it one square down, and fills an empty
     * top square with a new one. False once nothing is left to fall.
     */
    boolean fallStep() {
        boolean moved = false;
        for (int x = 0; x < SIZE; x++) {
            for (int y = SIZE - 1; y > 0; y--) {
                if (cells[x][y].kind == 0 && cells[x][y - 1].kind != 0) {
                    cells[x][y].kind = cells[x][y - 1].kind;
                    cells[x][y - 1].kind = 0;
                    moved = true;
                    y--;
                }
            }
            if (cells[x][0].kind == 0) {
                cells[x][0].kind = 1 + random.nextInt(KINDS);
                moved = true;
            }
        }
        return moved;
    }

    /** The board is still: a full bar starts the next level, a board without a move ends play. */
    private void settle() {
        action = IDLE;
        player.facing = 0;
        if (progress >= progressGoal) {
            phase = 2;
        } else if (!hasMove()) {
            endPlay();
        }
    }

    private void endPlay() {
        running = 0;
        screenState = -1;
        stateTimer = 0;
        phase = 0;
        clock = 0;
    }

    /** The next level: a new board, revealed in one of three orders, and the bar set anew. */
    private void nextLevel() {
        lives++;
        progress = startProgress();
        subMode = 1 + lives % 3;
        newBoard(0);
        revealed = 0;
        stage = 1;
    }

    private int startProgress() {
        return mode == 1 ? progressGoal / 2 : 0;
    }

    /** Two cells a paint, in the order of subMode; then play goes on. */
    private void reveal() {
        for (int i = 0; i < 2 && revealed < SIZE * SIZE; i++, revealed++) {
            int a = revealed / SIZE;
            int b = revealed % SIZE;
            if (subMode == 1) {
                cells[a][b].visible = 1;
            } else if (subMode == 2) {
                cells[b][a].visible = 1;
            } else {
                cells[SIZE - 1 - a][SIZE - 1 - b].visible = 1;
            }
        }
        if (revealed == SIZE * SIZE) {
            stage = 2;
        }
    }

    /** Fills the board with no line of three and at least one move. */
    private void newBoard(int visible) {
        do {
            for (int x = 0; x < SIZE; x++) {
                for (int y = 0; y < SIZE; y++) {
                    Cell cell = cells[x][y];
                    do {
                        cell.kind = 1 + random.nextInt(KINDS);
                    } while ((x >= 2 && cells[x - 1][y].kind == cell.kind && cells[x - 2][y].kind == cell.kind)
                            || (y >= 2 && cells[x][y - 1].kind == cell.kind && cells[x][y - 2].kind == cell.kind));
                    cell.visible = visible;
                }
            }
        } while (!hasMove());
    }

    private void hideSparkles() {
        for (int i = 0; i < sprites.length; i++) {
            sprites[i][2] = 0;
        }
    }
}
