/*
 * Draws one frame of an 8 by 8 tile board held in a GameState, then sparkles, cursor markers,
 * popups, the bottom status bar and pause or menu overlays on top. paint reads the state but also
 * writes to it: it steps each animated cell's tick and frame counters and counts popupOffset down,
 * so animation speed follows the paint rate. drawCell and drawNumber are the drawing helpers, and
 * drawCell relies on the originX/originY values paint sets at its start. Images come from three
 * loaders: loadImages for HUD, popup and marker images, loadLevelImages for the seven tile sets of
 * the current levelDomain, and ensureDigitImages to restore only the popup digits; unloadImages
 * releases what loadImages fetched. paint needs both main loaders to have run and a GameState
 * passed to the one-argument constructor.
 */
package unnamed;

import game.TextRenderer;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BoardRenderer {

    /**
     * Source of all drawn data; paint also writes tick, frame and popupOffset back into it. The
     * no-argument constructor leaves it null.
     */
    private GameState state;

    /**
     * Both are 21 px and serve as the board pitch, so with originX 4 a cell in column c starts at
     * x 4 + 21c.
     */
    private int cellWidth;
    private int cellHeight;
    public String[] menuItems;
    /**
     * Grid loop counters kept as fields; only paint's gameplay pass uses them.
     */
    private int loopIndex;
    private int innerIndex;
    /**
     * Board origin in pixels, reset to (4, 9) at the top of every paint; drawCell reads these, so
     * calling it before the first paint places tiles relative to (0, 0).
     */
    private int originX;
    private int originY;
    /**
     * Number of digits in the last value drawNumber drew.
     */
    private int digitCount;
    public Image centerImage;
    public Image hintImage;
    private Image backgroundImage;
    /**
     * tilesN holds the three animation frames for cell type N of the current levelDomain, filled
     * by loadLevelImages.
     */
    private Image[] tiles1;
    private Image[] tiles2;
    private Image[] tiles3;
    private Image[] tiles4;
    private Image[] tiles5;
    private Image[] tiles6;
    /**
     * One image per sparkle slot; the index matches the row in state.sparkles.
     */
    private Image[] sparkImages;
    private Image crownImage;
    private Image markerImage0;
    private Image markerImage1;
    private Image markerImage2;
    private Image markerImage3;
    private Image plusImage;
    private Image tmImage;
    private Image cursorImage;
    private Image diamondImage;
    private Image labelImage;
    public Image[] digitImages;
    private Image[] numberImages;
    private Image[] tiles7;

    public BoardRenderer(GameState gs) {
        this.cellWidth = 21;
        this.cellHeight = 21;
        this.digitCount = 0;
        this.state = gs;
    }

    /**
     * Leaves state null, so paint, drawCell, loadLevelImages and onMenuAction throw
     * NullPointerException on an instance built this way.
     */
    public BoardRenderer() {
        this.cellWidth = 21;
        this.cellHeight = 21;
        this.digitCount = 0;
    }

    /**
     * Draws in layers from back to front: background, board cells, sparkles, cursor marker,
     * popups, status bar, then overlays, so later layers cover earlier ones. Needs loadImages and
     * loadLevelImages first, since Graphics.drawImage throws on a null image.
     */
    public final void paint(Graphics g) {
        // Starts from a full-screen clip so no clip left from the previous frame limits this one.
        g.setClip(0, 0, Display.screenWidth, Display.screenHeight);
        g.drawImage(this.backgroundImage, 0, 0, 20);
        this.originX = 4;
        this.originY = 9;
        switch (this.state.mode) {
            // Level intro: only cells with revealed == 1 are drawn, each in frame 0 with no
            // offset.
            case 1: { // level
                switch (this.state.introOrder) {
                    case 1:
                    case 3: {
                        for (int i = 0; i < 8; ++i) {
                            for (int j = 0; j < 8; ++j) {
                                if (this.state.cells[i][j].revealed == 1) {
                                    this.drawCell(g, i, j, 0, 0, 0);
                                }
                            }
                        }
                        break;
                    }
                    // Walks the same 64 cells row by row instead of column by column; the set
                    // drawn is the same, only the visiting order changes.
                    case 2: {
                        for (int k = 0; k < 8; ++k) {
                            for (int l = 0; l < 8; ++l) {
                                if (this.state.cells[l][k].revealed == 1) {
                                    this.drawCell(g, l, k, 0, 0, 0);
                                }
                            }
                        }
                        break;
                    }
                }
                break;
            }
            case 2: { // gameplay
                int swapPartnerX = -1;
                int swapPartnerY = -1;
                boolean swapping = false;
                // Any positive direction means a swap is in progress; directions 1 and 2 slide the
                // pair vertically, 3 and 4 horizontally.
                if (this.state.swapDirection > 0) {
                    swapping = true;
                }
                // the two swapping cells are drawn offset and skipped in the grid pass below
                switch (this.state.swapDirection) {
                    // Direction 1: the partner is the cell below the cursor. With swapOffset 10
                    // the cursor tile is drawn 10 px lower and the swap tile 10 px higher.
                    case 1: {
                        this.drawCell(g, this.state.cursor.x, this.state.cursor.y, 0, 0, this.state.swapOffset);
                        this.drawCell(g, this.state.swapX, this.state.swapY, 0, 0, -this.state.swapOffset);
                        swapPartnerX = this.state.cursor.x;
                        swapPartnerY = this.state.cursor.y + 1;
                        break;
                    }
                    case 2: {
                        this.drawCell(g, this.state.cursor.x, this.state.cursor.y, 0, 0, -this.state.swapOffset);
                        this.drawCell(g, this.state.swapX, this.state.swapY, 0, 0, this.state.swapOffset);
                        swapPartnerX = this.state.cursor.x;
                        swapPartnerY = this.state.cursor.y - 1;
                        break;
                    }
                    case 3: {
                        this.drawCell(g, this.state.cursor.x, this.state.cursor.y, 0, this.state.swapOffset, 0);
                        this.drawCell(g, this.state.swapX, this.state.swapY, 0, -this.state.swapOffset, 0);
                        swapPartnerX = this.state.cursor.x + 1;
                        swapPartnerY = this.state.cursor.y;
                        break;
                    }
                    case 4: {
                        this.drawCell(g, this.state.cursor.x, this.state.cursor.y, 0, -this.state.swapOffset, 0);
                        this.drawCell(g, this.state.swapX, this.state.swapY, 0, this.state.swapOffset, 0);
                        swapPartnerX = this.state.cursor.x - 1;
                        swapPartnerY = this.state.cursor.y;
                        break;
                    }
                }
                this.loopIndex = 0;
                while (this.loopIndex < 8) {
                    this.innerIndex = 0;
                    while (this.innerIndex < 8) {
                        // Skips the cursor cell and the computed partner while swapping, because
                        // the switch above already drew them with their offsets; drawing them here
                        // too would leave a second copy at the resting position.
                        if (swapping && ((this.loopIndex == this.state.cursor.x && this.innerIndex == this.state.cursor.y) || (this.loopIndex == swapPartnerX && this.innerIndex == swapPartnerY))) {
                            ++this.innerIndex;
                            continue;
                        }
                        // Animated cells advance their frame once every four paints: tick runs 0,
                        // 1, 2, 3, and at 3 the frame steps and tick returns to 0.
                        if (this.state.cells[this.loopIndex][this.innerIndex].animated == 1) {
                            if (this.state.cells[this.loopIndex][this.innerIndex].tick < 3) {
                                final Cell cell = this.state.cells[this.loopIndex][this.innerIndex];
                                ++cell.tick;
                            } else {
                                final Cell cell2 = this.state.cells[this.loopIndex][this.innerIndex];
                                ++cell2.frame;
                                final Cell cell3 = this.state.cells[this.loopIndex][this.innerIndex];
                                final int oldTick = cell3.tick;
                                cell3.tick = 0;
                            }
                            // Arrow over the cell at arrowX/arrowY, hidden while the cursor is in
                            // phase 1; subtracting tick lifts it 0 to 3 px as the tick cycles. x
                            // uses cellHeight and y cellWidth, which are both 21, so it still
                            // lines up with the grid.
                            if (this.loopIndex == this.state.arrowX && this.innerIndex == this.state.arrowY && this.state.cursor.phase != 1) {
                                g.drawImage(this.cursorImage, this.originX + this.loopIndex * this.cellHeight + 14, this.originY + this.innerIndex * this.cellWidth - 20 - this.state.cells[this.loopIndex][this.innerIndex].tick, 17);
                            }
                        }
                        // Frames 0 to 3 show images 0, 1, 2, 1, and frame 4 is reset to 0 and
                        // shows image 0, giving a back-and-forth loop over the three images. A
                        // frame above 4 draws nothing for that cell.
                        switch (this.state.cells[this.loopIndex][this.innerIndex].frame) {
                            case 0: {
                                this.drawCell(g, this.loopIndex, this.innerIndex, 0, 0, 0);
                                break;
                            }
                            case 1:
                            case 3: {
                                this.drawCell(g, this.loopIndex, this.innerIndex, 1, 0, 0);
                                break;
                            }
                            case 2: {
                                this.drawCell(g, this.loopIndex, this.innerIndex, 2, 0, 0);
                                break;
                            }
                            case 4: {
                                final Cell cell4 = this.state.cells[this.loopIndex][this.innerIndex];
                                final int oldFrame = cell4.frame;
                                cell4.frame = 0;
                                this.drawCell(g, this.loopIndex, this.innerIndex, 0, 0, 0);
                                break;
                            }
                        }
                        ++this.innerIndex;
                    }
                    ++this.loopIndex;
                }
                break;
            }
        }
        // sparkles[i] holds x, y and a visible flag (1 means drawn) for slot i.
        for (int spark = 0; spark < 6; ++spark) {
            if (this.state.sparkles[spark][2] == 1) {
                g.drawImage(this.sparkImages[spark], this.state.sparkles[spark][0], this.state.sparkles[spark][1], 20);
            }
        }
        // The marker sits 2 px left of and 4 px above the cell's top-left corner.
        switch (this.state.cursor.phase) {
            case 0: {
                g.drawImage(this.markerImage0, this.originX + this.state.cursor.x * this.cellWidth - 2, this.originY + this.state.cursor.y * this.cellHeight - 4, 20);
                break;
            }
            case 1: {
                g.drawImage(this.markerImage1, this.originX + this.state.cursor.x * this.cellWidth - 2, this.originY + this.state.cursor.y * this.cellHeight - 4, 20);
                break;
            }
            // During a swap the marker image follows the axis (markerImage2 vertical, markerImage3
            // horizontal). It is placed on the cursor for directions 1 and 3 and on swapX/swapY
            // for 2 and 4, which is the upper or left cell of the pair when swapX/swapY is the
            // neighbour computed above.
            case 2:
            case 3: {
                switch (this.state.swapDirection) {
                    case 1: {
                        g.drawImage(this.markerImage2, this.originX + this.state.cursor.x * this.cellWidth - 2, this.originY + this.state.cursor.y * this.cellHeight - 4, 20);
                        break;
                    }
                    case 2: {
                        g.drawImage(this.markerImage2, this.originX + this.state.swapX * this.cellWidth - 2, this.originY + this.state.swapY * this.cellHeight - 4, 20);
                        break;
                    }
                    case 3: {
                        g.drawImage(this.markerImage3, this.originX + this.state.cursor.x * this.cellWidth - 2, this.originY + this.state.cursor.y * this.cellHeight - 4, 20);
                        break;
                    }
                    case 4: {
                        g.drawImage(this.markerImage3, this.originX + this.state.swapX * this.cellWidth - 2, this.originY + this.state.swapY * this.cellHeight - 4, 20);
                        break;
                    }
                }
                break;
            }
        }
        // The popup rises 1 px per paint as popupOffset counts down and stops showing once the
        // offset reaches -40; the plus sign sits 30 px left of the digits.
        if (this.state.scorePopupVisible && this.state.popupOffset > -40) {
            g.drawImage(this.plusImage, this.state.popupX - 30, this.state.popupY + this.state.popupOffset, 20);
            this.drawNumber(g, this.digitImages, this.state.popupX, this.state.popupY + this.state.popupOffset, this.state.pointsGained, 9, 0, false);
            --this.state.popupOffset;
        }
        // Shares popupOffset with the score popup: the crown shows until -60, and on a paint where
        // both show, the offset drops by 2.
        if (this.state.progress >= this.state.progressGoal && this.state.popupOffset > -60) {
            g.drawImage(this.crownImage, Display.screenWidth / 2, Display.screenHeight / 2, 3);
            --this.state.popupOffset;
        }
        if (this.state.gameStatus == -2) {
            g.drawImage(this.centerImage, Display.screenWidth / 2, Display.screenHeight / 2, 3);
        }
        // Status bar on the bottom 12 px: level at x 24 and score at x 156, using the small number
        // images with spacing 3, which puts digits 6 px apart.
        g.drawImage(this.labelImage, 12, Display.screenHeight - 12, 20);
        this.drawNumber(g, this.numberImages, 24, Display.screenHeight - 12, this.state.levelNumber, 3, 0, false);
        this.drawNumber(g, this.numberImages, 156, Display.screenHeight - 12, this.state.score, 3, 0, false);
        // Clipping to progress/4 px wide reveals only that much of tmImage; for example, progress
        // 200 shows 50 px. The next line but one restores the full clip.
        g.setClip(49, Display.screenHeight - 12, this.state.progress / 4, 8);
        g.drawImage(this.tmImage, 51, Display.screenHeight - 12, 20);
        g.setClip(0, 0, Display.screenWidth, Display.screenHeight);
        // The diamond tracks the bar end at 52 + progress/4 (progress 100 gives 77). Past the goal
        // it is pinned at 127, where the formula lands for progress 300.
        if (this.state.progress <= this.state.progressGoal) {
            g.drawImage(this.diamondImage, 62 + this.state.progress / 4 - 10, Display.screenHeight - 30, 17);
        } else {
            g.drawImage(this.diamondImage, 127, Display.screenHeight - 30, 17);
        }
        // centerImage shows for status -2 at once and for status -1 only after 5 status ticks.
        if (state.gameStatus == -1 && state.statusTicks >= 5) {
            g.drawImage(this.centerImage, Display.screenWidth / 2, Display.screenHeight / 2, 3);
        }
        switch (state.overlay) {
            // Pause overlay: a black 20 px band from height/2 - 18 to height/2 + 2 with PAUSE
            // centred on it.
            case -3: {
                g.setColor(0);
                g.fillRect(0, Display.screenHeight / 2 - 20 + 2, Display.screenWidth, 20);
                TextRenderer.drawCentered(g, "PAUSE", Display.screenWidth / 2, Display.screenHeight / 2 - 11, Display.normalStyle);
                break;
            }
            case -2: {
                // The menu stacks up from the bottom: top = height - 5 - 16 per item, while rows
                // are 18 px apart. For example, 3 items give rows at height - 53, - 35 and - 17,
                // and the last band ends 3 px above the bottom. This reads state.menu.items, so
                // items must be non-null whenever overlay is -2.
                final int menuTop = Display.screenHeight - 5 - (this.state.menu.items.length << 4);
                for (int item = 0; item < this.state.menu.items.length; ++item) {
                    if (item == this.state.menuSelection) {
                        // The selected row gets a red (0xFF0000) band and the highlight style, and
                        // the other rows get black with the normal style; each band is 100 px wide
                        // and starts 4 px above its text.
                        g.setColor(16711680);
                        g.fillRect(0, menuTop + item * 18 - 4, 100, 18);
                        TextRenderer.drawString(g, this.state.menu.items[item], 5, menuTop + item * 18, Display.highlightStyle);
                    } else {
                        g.setColor(0);
                        g.fillRect(0, menuTop + item * 18 - 4, 100, 18);
                        TextRenderer.drawString(g, this.state.menu.items[item], 5, menuTop + item * 18, Display.normalStyle);
                    }
                }
                break;
            }
        }
    }

    /**
     * Draws one cell's tile in the given animation frame (0 to 2, the length of each tile array),
     * anchored top-centre and shifted by dx/dy for swap sliding. Cell types outside 1 to 7 draw
     * nothing.
     */
    private void drawCell(final Graphics g, final int col, final int row, final int frame, final int dx, final int dy) {
        // The +11 centres the tile on the 21 px cell; for example, column 2, row 3 with no offset
        // gives (57, 74).
        final int drawX = dx + (this.originX + col * this.cellWidth + 11);
        final int drawY = dy + (this.originY + row * this.cellHeight + 2);
        // some tile types are nudged down by a few pixels in certain level domains
        switch (this.state.cells[col][row].type) {
            case 1: {
                g.drawImage(this.tiles1[frame], drawX, drawY, 17);
                break;
            }
            case 2: {
                g.drawImage(this.tiles2[frame], drawX, drawY, 17);
                break;
            }
            case 3: {
                g.drawImage(this.tiles3[frame], drawX, drawY, 17);
                break;
            }
            case 4: {
                g.drawImage(this.tiles4[frame], drawX, drawY + ((this.state.levelDomain == 1) ? 2 : 0), 17);
                break;
            }
            case 5: {
                g.drawImage(this.tiles5[frame], drawX, drawY + ((this.state.levelDomain == 1) ? 1 : 0), 17);
                break;
            }
            case 6: {
                g.drawImage(this.tiles6[frame], drawX, drawY + ((this.state.levelDomain == 3) ? 2 : 0), 17);
                break;
            }
            case 7: {
                g.drawImage(this.tiles7[frame], drawX, drawY + ((this.state.levelDomain == 1) ? -1 : 0), 17);
                break;
            }
        }
    }

    /**
     * Draws a value with one image per digit; spacing is half the distance between neighbouring
     * digits. A negative value draws nothing, because the counting loop never runs and position
     * starts at 0.
     */
    public final void drawNumber(final Graphics g, final Image[] digits, final int x, final int y, int value, final int spacing, final int anchor, final boolean padded) {
        this.digitCount = 0;
        if (value == 0) {
            this.digitCount = 1;
            g.drawImage(digits[0], x - spacing, y, 20);
        } else {
            int remaining;
            for (remaining = value; remaining > 0; remaining /= 10) {
                ++this.digitCount;
            }
            remaining = value;
            int position = this.digitCount;
            // startX = x + (n - 2) * spacing is where the least significant digit goes. For
            // example, 305 with spacing 9 at x 100 gives n 3 and startX 109, and the digits 5, 0,
            // 3 land at 109, 91 and 73. A single digit lands at x - spacing, the same spot the
            // zero case uses.
            int startX = x + (this.digitCount - 1 << 1) * spacing - this.digitCount * spacing;
            // digits are drawn from the least significant one, right to left
            while (position >= 1) {
                int digit;
                // For values under 10, remaining % 10 equals remaining, so both branches pick the
                // lowest digit.
                if (remaining < 10) {
                    digit = remaining;
                } else {
                    digit = remaining % 10;
                }
                g.drawImage(digits[digit], startX - (this.digitCount - position << 1) * spacing, y, 20);
                remaining /= 10;
                --position;
            }
        }
    }

    /**
     * Loads HUD, popup and marker images; sparkles, popup digits and status-bar digits come from
     * paths built as a prefix plus an index (/s0 to /s5, /c/0 to /c/9, /p/0 to /p/9). Tile sets
     * are loaded separately by loadLevelImages.
     */
    public final void loadImages() {
        this.crownImage = Display.loadImage("/cr");
        this.tmImage = Display.loadImage("/p/tm");
        this.plusImage = Display.loadImage("/c/+");
        this.backgroundImage = Display.loadImage("/gbg");
        this.diamondImage = Display.loadImage("/diamond");
        this.labelImage = Display.loadImage("/p/L");
        this.sparkImages = new Image[6];
        for (int i = 0; i < this.sparkImages.length; ++i) {
            this.sparkImages[i] = Display.loadImage(new StringBuffer().append("/s").append(i).toString());
        }
        this.digitImages = new Image[10];
        for (int j = 0; j < this.digitImages.length; ++j) {
            this.digitImages[j] = Display.loadImage(new StringBuffer().append("/c/").append(j).toString());
        }
        this.numberImages = new Image[10];
        for (int k = 0; k < this.numberImages.length; ++k) {
            this.numberImages[k] = Display.loadImage(new StringBuffer().append("/p/").append(k).toString());
        }
        this.markerImage0 = Display.loadImage("/c0");
        this.markerImage1 = Display.loadImage("/c1");
        this.markerImage2 = Display.loadImage("/c2");
        this.markerImage3 = Display.loadImage("/c3");
        this.cursorImage = Display.loadImage("/a");
    }

    /**
     * Drops exactly the images loadImages fetched, leaving tiles, centerImage and hintImage in
     * place; paint must not run again until loadImages has.
     */
    public final void unloadImages() {
        this.labelImage = null;
        this.diamondImage = null;
        this.backgroundImage = null;
        this.plusImage = null;
        this.tmImage = null;
        this.crownImage = null;
        this.numberImages = null;
        this.digitImages = null;
        this.sparkImages = null;
        this.cursorImage = null;
        this.markerImage3 = null;
        this.markerImage2 = null;
        this.markerImage1 = null;
        this.markerImage0 = null;
    }

    /**
     * Replaces the seven tile sets for state.levelDomain. Nulling the old arrays and calling
     * System.gc() first gives the collector a chance to reclaim the old set before the new one is
     * loaded.
     */
    public final void loadLevelImages() {
        System.out.println(new StringBuffer().append("levelDomain..").append(this.state.levelDomain).toString());
        this.tiles7 = null;
        this.tiles6 = null;
        this.tiles5 = null;
        this.tiles4 = null;
        this.tiles3 = null;
        this.tiles2 = null;
        this.tiles1 = null;
        System.gc();
        this.tiles1 = new Image[3];
        for (int i = 0; i < this.tiles1.length; ++i) {
            // tilesN reads from folder /l plus the domain, with file names made of N - 1 followed
            // by the frame index; for example, type 4, frame 2 in domain 1 is /l1/32.
            this.tiles1[i] = Display.loadImage(new StringBuffer().append("/l").append(this.state.levelDomain).append("/0").append(i).toString());
        }
        this.tiles2 = new Image[3];
        for (int j = 0; j < this.tiles2.length; ++j) {
            this.tiles2[j] = Display.loadImage(new StringBuffer().append("/l").append(this.state.levelDomain).append("/1").append(j).toString());
        }
        this.tiles3 = new Image[3];
        for (int k = 0; k < this.tiles3.length; ++k) {
            this.tiles3[k] = Display.loadImage(new StringBuffer().append("/l").append(this.state.levelDomain).append("/2").append(k).toString());
        }
        this.tiles4 = new Image[3];
        for (int l = 0; l < this.tiles4.length; ++l) {
            this.tiles4[l] = Display.loadImage(new StringBuffer().append("/l").append(this.state.levelDomain).append("/3").append(l).toString());
        }
        this.tiles5 = new Image[3];
        for (int n = 0; n < this.tiles5.length; ++n) {
            this.tiles5[n] = Display.loadImage(new StringBuffer().append("/l").append(this.state.levelDomain).append("/4").append(n).toString());
        }
        this.tiles6 = new Image[3];
        for (int i = 0; i < this.tiles6.length; ++i) {
            this.tiles6[i] = Display.loadImage(new StringBuffer().append("/l").append(this.state.levelDomain).append("/5").append(i).toString());
        }
        this.tiles7 = new Image[3];
        for (int i = 0; i < this.tiles7.length; ++i) {
            this.tiles7[i] = Display.loadImage(new StringBuffer().append("/l").append(this.state.levelDomain).append("/6").append(i).toString());
        }
    }

    /**
     * Reloads only the popup digit images after unloadImages has cleared them, so drawNumber can
     * use digitImages without the whole HUD set; it does nothing if they are present.
     */
    public final void ensureDigitImages() {
        if (this.digitImages == null) {
            this.digitImages = new Image[10];
            for (int i = 0; i < this.digitImages.length; ++i) {
                this.digitImages[i] = Display.loadImage(new StringBuffer().append("/c/").append(i).toString());
            }
        }

    }

    /**
     * Choice 0 loads menu 3 into state.menu, and choice 1 clears its items, after which overlay -2
     * must not be painted. Any other value only calls System.gc().
     */
    void onMenuAction(int i) {
        if (i == 0) {
            state.menu.load(3);
        } else if (i == 1) {
            state.menu.items = null;
        }
        System.gc();

    }

    /**
     * paint draws centerImage for gameStatus -2 and -1, so it must be set again before either
     * status is painted after this runs.
     */
    public final void clearCenterImages() {
        this.centerImage = null;
        this.hintImage = null;
    }

}
