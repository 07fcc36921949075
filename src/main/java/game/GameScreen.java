/*
 * Runs every screen of the game on one full-screen canvas. The constructor hands this canvas to a
 * RepaintTimerTask that runs every 60 ms. Each paint both draws and moves the current screen on,
 * so tickCount and gameState.stateTimer count paint calls, not time. keyPressed changes the
 * integer state, and inside state 1 the MenuState mode picks the sub-screen. setPageText fills
 * renderer.labels with paged text, and the static selectedPage steps through it. Play hands
 * drawing and keys to GameRenderer and GameState, and the results screen leads back to play or on
 * to ScoreSubmitForm.
 */
package game;

import com.nokia.mid.ui.FullCanvas;

import java.util.Timer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameRenderer;
import unnamed.GameState;
import unnamed.Resources;

/**
 * Full-screen canvas that runs every screen from one integer state: -11 sound prompt, -1 loading
 * splash, 0 intro, 1 menus (sub-screen chosen by menu.mode), 3 play, 11 results, 12 please-wait,
 * -4 overlay, 10 the countryPicker screen. Both paint and keyPressed switch on it, so a new state
 * needs a case in each.
 */
public final class GameScreen extends FullCanvas{

    /**
     * Supplies display, playerScores, playerCountry, capturePhoto and exitApp, which the menus and
     * the score flow use.
     */
    public GameMIDlet midlet;
    /**
     * Null until fire is pressed on the intro or hash on the results screen. drawBackground reads
     * menu.mode, so any state that draws the backdrop needs this set.
     */
    MenuState menu;

    private RepaintTimerTask refreshTask;

    public int state;
    /**
     * Set once the please-wait screen has started its ScoreFetchThread. It is cleared when the
     * overlay state is left, so the next visit starts a new loader.
     */
    private boolean loadingStarted;
    /**
     * Static, so all instances share it. The paged views count pages from 1, so page 1 shows
     * labels 0 to rowsPerPage-1. Modes 1 and 2 use 0 and 1, and mode 30 uses 1 and 2. The score
     * paths also reuse it to pass gameState.score to setSubmitState.
     */
    public static int selectedPage;
    /**
     * Scales the visible width of the sound slider fill to 5 * clipScale px, which is 25 px at
     * this start value.
     */
    public static int clipScale = 5;
    public Resources resources;

    /**
     * Counts paint calls for the splash, state -3 and please-wait screens. Each screen reads it
     * with its own limits, and entering a screen does not always zero it.
     */
    int tickCount;
    boolean started;
    /**
     * Menu backdrop. It is loaded from /mbg when the results screen is reached or left with hash.
     * startGame drops it, and so does leaving the intro.
     */
    Image background;

    GameState gameState;
    ScoreSubmitForm scoreForm;
    CountryPicker countryPicker;
    private GameResetter resetter;
    /**
     * Painted and given keys in state -4. drawPleaseWait moves there only once this is non-null
     * and finished.
     */
    GlobalScoreCanvas overlay;
    /**
     * Shared drawing target. Its overlayImage, hudIcon, labels and digit images are swapped in and
     * out by the screens below.
     */
    GameRenderer renderer;

    /**
     * Links GameState and GameRenderer to each other and to this canvas before anything can paint.
     * It then starts in the loading splash (-1) with the splash image already loaded.
     */
    public GameScreen(GameMIDlet _midlet, Resources rm) {
        midlet = _midlet;
        resources = rm;

        gameState = new GameState();
        gameState.resources = rm;
        renderer = new GameRenderer(gameState);
        gameState.attachRenderer(renderer);
        gameState.attachScreen(this);
        state = -1;
        renderer.overlayImage = Resources.loadImage("/loading");

        // RepaintTimerTask is given this canvas twice. The Timer lives only in a local variable,
        // and schedule runs the task first after 1 ms, then with a 60 ms fixed delay between runs.
        refreshTask = new RepaintTimerTask(this, this);
        Timer timer = new Timer();
        timer.schedule(refreshTask, 1L, 60L);
    }

    /**
     * Enters play (state 3) from any screen. Counters and paging are zeroed. GameResetter is built
     * on the first call and given reset() on later calls. The backdrop and label text are dropped
     * so they are loaded again when next needed.
     */
    public final void startGame() {
        tickCount = 0;
        state = 3;
        started = false;
        selectedPage = 0;
        if (resetter == null) {
            resetter = new GameResetter(this);
        } else {
            resetter.reset();
        }
        background = null;
        renderer.labels = null;
        System.out.println("publicGameInit...");
    }

    /**
     * Drops the score form and country picker so that a later submit builds new ones. With
     * countryPicker null, showScoreForm falls back to its fixed country.
     */
    public final void releaseScreens() {
        scoreForm = null;
        countryPicker = null;
        System.gc();
    }

    /**
     * Drawing and state changes share this method: several cases bump counters or switch state
     * while painting. How fast those screens move therefore depends on how often paint is called.
     */
    public final void paint(Graphics g) {
        // The shared font renderer keeps its own Graphics field, so it is pointed at this frame's
        // context before any text is drawn.
        Resources.fontRenderer.graphics = g;

        // Play draws its whole frame through the renderer. Only the other states first clear a
        // fixed 320 by 320 area to black.
        if (state != 3) {
            g.setColor(0);
            g.fillRect(0, 0, 320, 320);
        }

        switch (state) {
            // Sound prompt. In keyPressed, star turns sound on and hash turns it off, and both
            // then go to the intro.
            case -11:
                g.setColor(0xFFFFFF);
                g.fillRect(0, 0, Resources.screenWidth, Resources.screenHeight);
                // The image's bottom edge sits on the screen middle.
                g.drawImage(renderer.overlayImage, Resources.screenWidth / 2,
                        Resources.screenHeight / 2, Graphics.HCENTER | Graphics.BOTTOM);

                drawSoftKeys("Yes(*)", "No(#)", g);
                return;

            case -4:
                drawBackground(g);
                overlay.paint(g);
                return;

            // tickCount climbs to 21 and is pushed back to 20, so it holds at 20 from then on.
            // Fire in keyPressed leaves this state.
            case -3:
                g.setColor(0x000000);
                g.fillRect(0, 0, Resources.screenWidth, Resources.screenHeight);
                tickCount++;

                switch (tickCount) {
                    case 21:
                        tickCount--;
                        break;
                    default:
                        break;
                }

                return;

            case -1:
                // splash with a loading bar, then the sound prompt
                g.setColor(0xFFFFFF);
                g.fillRect(0, 0, Resources.screenWidth, Resources.screenHeight);

                g.drawImage(renderer.overlayImage, Resources.screenWidth / 2, Resources.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                tickCount++;
                // The bar shows while tickCount is 5 to 105. After the first increment, values 11
                // to 90 get one more step and values 16 to 60 lose it again. So 12 becomes 14, 30
                // becomes 31 and 70 becomes 72. Past 90 the count steps by 1, so it lands exactly
                // on 106.
                if ((tickCount <= 105) && (tickCount >= 5)) {
                    if ((tickCount > 10) && (tickCount <= 90)) {
                        tickCount++;
                    }

                    if ((tickCount > 15) && (tickCount <= 60)) {
                        tickCount--;
                    }
                    g.setColor(0xFF0000);
                    // The fill width is tickCount - 5, so 0 to 100 px inside the 100 px outline
                    // drawn next. Both start at (width - 100) / 2, which centres them.
                    g.fillRect((Resources.screenWidth - 100) / 2, Resources.screenHeight - 20, tickCount - 5, 6);
                    g.setColor(0);
                    g.drawRect((Resources.screenWidth - 100) / 2, Resources.screenHeight - 20, 100, 6);
                }
                switch (tickCount) {
                    // Reached only once the bar is full. The splash image is swapped for the sound
                    // prompt image, and tickCount is left at 106.
                    case 106:
                        renderer.overlayImage = null;
                        renderer.overlayImage = Resources.loadImage("/sound");
                        state = -11;
                        break;
                    default:
                        break;
                }
                return;

            // Intro image from the top-left. Fire in keyPressed builds the menu.
            case 0:
                g.drawImage(renderer.overlayImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                return;

            // Menu screens start white with the backdrop on top. menu.mode then picks the layout.
            case 1:
                {
                    g.setColor(0xFFFFFF);
                    g.fillRect(0, 0, Resources.screenWidth, Resources.screenHeight);
                    drawBackground(g);
                    switch (menu.mode) {
                        case 0:
                        case 99:
                        {
                            // Rows sit 27 px apart from menuTop. The button top is 12 px above the
                            // row base and the text 11 px above it: with menuTop 100, row 1 has
                            // its button at 115 and text at 116. The selected row uses
                            // renderer.overlayImage as its button and the highlight font.
                            String text[] = resources.menuItems;
                            int textTop;
                            int textLeft = resources.menuLeft;
                            int menuOffset = 27;
                            for (int counter = 0; counter < text.length; counter++) {
                                textTop = resources.menuTop + (counter * menuOffset) - 5 - 7;
                                if (counter == menu.substate) {
                                    g.drawImage(renderer.overlayImage, Resources.screenWidth / 2, textTop - 1, Graphics.HCENTER | Graphics.TOP);
                                    Resources.fontRenderer.setImage(Resources.highlightFont);
                                    textLeft = resources.menuLeft;
                                    Resources.fontRenderer.drawText(text[counter], textLeft, resources.menuTop + (counter * menuOffset) - 5 - 6, Graphics.HCENTER | Graphics.TOP);
                                } else {
                                    g.drawImage(menu.buttonImage, Resources.screenWidth / 2, textTop, Graphics.HCENTER | Graphics.TOP);
                                    Resources.fontRenderer.setImage(Resources.normalFont);
                                    textLeft = resources.menuLeft;
                                    Resources.fontRenderer.drawText(text[counter], textLeft, resources.menuTop + (counter * menuOffset) - 5 - 6, Graphics.HCENTER | Graphics.TOP);
                                }
                                // volume slider beside the sound entry
                                if ((counter == 2) && (resources.soundMode == 1)) {
                                    g.drawImage(resources.sliderTrack, textLeft + 40, resources.menuTop + (counter * menuOffset) - 5 - 5, Graphics.TOP | Graphics.LEFT);
                                    // The clip shows only the first 5 * clipScale px of the fill
                                    // image, for example 25 px at the start value 5, so the fill
                                    // reads as a level. The clip is reset to the whole screen
                                    // straight after so later drawing is not cut off.
                                    g.setClip(textLeft + 40 + 9, (resources.menuTop + (counter * menuOffset) - 5 - 5) + 1, 5 * clipScale, 15);
                                    g.drawImage(resources.sliderFill, textLeft + 40 + 9, (resources.menuTop + (counter * menuOffset) - 5 - 5) + 1, Graphics.TOP | Graphics.LEFT);
                                    g.setClip(0, 0, Resources.screenWidth, Resources.screenHeight);
                                }
                            }
                            break;
                        }
                        // Text pages. Modes 1 and 2 add an arrow chosen by selectedPage (0 or 1)
                        // at y 190. Mode 7 adds a Yes/No band placed by confirmOffset. Modes 6 and
                        // 30 show the text only.
                        case 1:
                        case 2:
                        case 6:
                        case 7:
                        case 30:
                            switch (menu.mode) {
                                case 1:
                                case 2:
                                    Resources.fontRenderer.setImage(Resources.normalFont);
                                    Resources.fontRenderer.drawLines(renderer.labels, Resources.screenWidth / 2, resources.menuTop, resources.menuLeft);
                                    MenuState.drawArrow(g, selectedPage, Resources.screenWidth / 2, 190);
                                    break;

                                case 5:
                                    Resources.fontRenderer.setImage(Resources.normalFont);
                                    Resources.fontRenderer.drawLines(renderer.labels, Resources.screenWidth / 2, 70, 12);
                                    break;

                                case 7:
                                    Resources.fontRenderer.setImage(Resources.normalFont);
                                    Resources.fontRenderer.drawLines(renderer.labels, Resources.screenWidth / 2, resources.menuTop, resources.menuLeft);
                                    g.setColor(0);
                                    g.fillRect(0, Resources.screenHeight - 15, Resources.screenWidth, 15);
                                    Resources.fontRenderer.setImage(Resources.normalFont);
                                    Resources.fontRenderer.drawText("No(#)", Resources.screenWidth - 2, Resources.screenHeight - resources.confirmOffset, Graphics.TOP | Graphics.RIGHT);
                                    Resources.fontRenderer.drawText("Yes(*)", 2, Resources.screenHeight - resources.confirmOffset, Graphics.TOP | Graphics.LEFT);
                                    break;

                                default:
                                    Resources.fontRenderer.setImage(Resources.normalFont);
                                    Resources.fontRenderer.drawLines(renderer.labels, Resources.screenWidth / 2, resources.menuTop, resources.menuLeft);
                                    return;
                            }
                            break;
                        // High-score table. tableTop is chosen by platform id, and any id not
                        // listed here keeps 0.
                        case 3:
                        {
                            /**
                             * ***************************
                             * High Score
                             * *****************************
                             */
                            int tableTop = 0;
                            if ((Resources.platformId.equals("N60")) || (Resources.platformId.equals("M2")) || (Resources.platformId.equals("S4"))) {
                                tableTop = 77;
                            } else if ((Resources.platformId.equals("N240_320")) || (Resources.platformId.equals("M3")) || (Resources.platformId.equals("S3"))) {
                                tableTop = 62;
                            } else if ((Resources.platformId.equals("N40")) || (Resources.platformId.equals("S1")) || (Resources.platformId.equals("S2")) || (Resources.platformId.equals("SE1"))) {
                                // these platforms keep the table at the top
                            } else if (Resources.platformId.equals("N40_128_160")) {
                                tableTop = 45;
                            } else if ((Resources.platformId.equals("BB_320_240")) || (Resources.platformId.equals("N320_240")) || (Resources.platformId.equals("M320_240")) || (Resources.platformId.equals("S320_240"))) {
                                tableTop = 95;
                            }
                            // Three centred columns, each (width - 40) / 3 px wide. At width 240
                            // each column is 66 px and the table is 198 px, starting at x 21.
                            int columnWidth = (Resources.screenWidth - 40) / 3;
                            // Six stripes 17 px apart but 20 px tall, so each overlaps the next by
                            // 3 px. Stripe 0 is the black header, and the score rows alternate two
                            // greys.
                            for (int counter = 0; counter <= 5; counter++) {
                                if (counter == 0) {
                                    g.setColor(0);
                                } else if (counter % 2 == 1) {
                                    g.setColor(62, 62, 62);
                                } else {
                                    g.setColor(42, 42, 42);
                                }
                                g.fillRect((Resources.screenWidth - columnWidth * 3) / 2, tableTop + counter * 17, columnWidth * 3, 20);
                            }

                            g.setColor(0xFFFFFF);
                            // One-pixel divider after the rank column. It is 102 px tall, the span
                            // of six 17 px stripes.
                            g.fillRect((Resources.screenWidth - columnWidth * 3) / 2 + columnWidth, tableTop, 1, 102);

                            Resources.fontRenderer.setImage(Resources.highlightFont);
                            Resources.fontRenderer.drawText("Top Score", Resources.screenWidth / 2, tableTop - 15, Graphics.HCENTER | Graphics.TOP);
                            Resources.fontRenderer.setImage(Resources.normalFont);
                            Resources.fontRenderer.drawText("Rank", (Resources.screenWidth - columnWidth * 3) / 2 + columnWidth / 2, tableTop + 2, Graphics.HCENTER | Graphics.TOP);
                            // Score is centred at twice the column width, the middle of the right
                            // two columns that it spans.
                            Resources.fontRenderer.drawText("Score", (Resources.screenWidth - columnWidth * 3) / 2 + columnWidth * 2, tableTop + 2, Graphics.HCENTER | Graphics.TOP);
                            g.setColor(0xFFFFFF);
                            // playerScores needs at least five entries.
                            for (int counter = 0; counter < 5; counter++) {
                                // Row n (counted from 0) has its text at tableTop + 17n + 20,
                                // which is 3 px inside stripe n + 1.
                                Resources.fontRenderer.drawText(String.valueOf(counter + 1), (Resources.screenWidth - columnWidth * 3) / 2 + columnWidth / 2, tableTop + counter * 17 + 20, Graphics.HCENTER | Graphics.TOP);
                                Resources.fontRenderer.drawText(String.valueOf(midlet.playerScores[counter]), (Resources.screenWidth - columnWidth * 3) / 2 + columnWidth * 2, tableTop + counter * 17 + 20, Graphics.HCENTER | Graphics.TOP);
                            }
                            drawSoftKeys("", "Back(#)", g);
                            break;
                        }
                        case 4:
                        case 5:
                        case 21:
                        {
                            // paged text with arrows for the other pages
                            int rowOffset = 0;
                            int row;
                            // label is the page's first entry: page 1 starts at 0 and page 2 at
                            // rowsPerPage. selectedPage must be at least 1 here.
                            int label = (selectedPage - 1) * resources.rowsPerPage;
                            // The loop stops after a full page or at the end of labels. row ends
                            // as the number of rows drawn, which places the arrows below the text.
                            for (row = 0; (row < resources.rowsPerPage) && (label < renderer.labels.length); row++) {
                                switch (row) {
                                    case 0:
                                        if (menu.mode == 10) {
                                            rowOffset = -25;
                                        } else {
                                            rowOffset = 0;
                                        }
                                        break;

                                    default:
                                        rowOffset = 12;
                                        break;
                                }
                                // Row 0 ends at -15 and later rows at -3, so each page's first
                                // entry sits 12 px apart from the rest as a heading. With menuTop
                                // 60 the rows land at 45, 72 and 87.
                                rowOffset -= 15;

                                Resources.fontRenderer.setImage(Resources.highlightFont);
                                Resources.fontRenderer.drawText(renderer.labels[label], Resources.screenWidth / 2, (row * 15 + resources.menuTop) + rowOffset, Graphics.HCENTER | Graphics.TOP);
                                label++;
                            }

                            // After the loop rowOffset holds the last row's offset. Modes 21 and 5
                            // replace it with fixed gaps for the arrows.
                            if (menu.mode == 21) {
                                rowOffset = 1;
                            } else if (menu.mode == 5) {
                                rowOffset = 10;
                            }

                            // Arrows appear only when labels is not exactly one page. With 33
                            // labels and 11 rows the pages are 1 to 3. Page 1 gets arrow kind 0,
                            // page 3 gets kind 1, and page 2 gets both, the second 10 px lower.
                            if (renderer.labels.length != resources.rowsPerPage) {
                                if (selectedPage - 1 == 0) {
                                    MenuState.drawArrow(g, 0, Resources.screenWidth / 2, (row * 15 + resources.menuTop) + rowOffset);
                                } else if (selectedPage - 1 == renderer.labels.length / resources.rowsPerPage - 1) {
                                    MenuState.drawArrow(g, 1, Resources.screenWidth / 2, (row * 15 + resources.menuTop) + rowOffset);
                                } else {
                                    MenuState.drawArrow(g, 1, Resources.screenWidth / 2, (row * 15 + resources.menuTop) + rowOffset);
                                    MenuState.drawArrow(g, 0, Resources.screenWidth / 2, (row * 15 + resources.menuTop) + rowOffset + 10);
                                }
                            }

                            // Soft key labels follow menu.mode. The Continue offered in mode 4 is
                            // star, which keyPressed turns into the please-wait state.
                            if (menu.mode == 4) {
                                GameScreen.drawSoftKeys("Continue(*)", "Back(#)", g);
                            } else if (menu.mode == 7) {
                                GameScreen.drawSoftKeys("Yes(*)", "No(#)", g);
                            } else if (menu.mode == 21) {
                                GameScreen.drawSoftKeys("", "Back(#)", g);
                            } else if (menu.mode == 10) {
                                GameScreen.drawSoftKeys("Back(*)", "Start(#)", g);
                            } else if (menu.mode == 5) {
                                GameScreen.drawSoftKeys("", "Back(#)", g);
                            }
                            break;
                        }

                        // Mode 9 lists menuItems 25 px apart from y 98. The selected row gets the
                        // overlay image and highlight font. Mode 10 below is the same list under a
                        // title.
                        case 9:
                        {
                            int rowY;
                            int row;
                            for (row = 0; row < resources.menuItems.length; row++) {
                                rowY = 70 + row * 25 + 28;
                                if (row == menu.substate) {
                                    g.drawImage(renderer.overlayImage, Resources.screenWidth / 2, rowY - 4, Graphics.HCENTER | Graphics.TOP);
                                    Resources.fontRenderer.setImage(Resources.highlightFont);
                                    Resources.fontRenderer.drawText(resources.menuItems[row], Resources.screenWidth / 2, rowY - 2, Graphics.HCENTER | Graphics.TOP);
                                } else {
                                    g.drawImage(menu.buttonImage, Resources.screenWidth / 2, rowY - 4, Graphics.HCENTER | Graphics.TOP);
                                    Resources.fontRenderer.setImage(Resources.normalFont);
                                    Resources.fontRenderer.drawText(resources.menuItems[row], Resources.screenWidth / 2, rowY - 2, Graphics.HCENTER | Graphics.TOP);
                                }
                            }
                            break;
                        }

                        case 10:
                        {
                            int rowY;
                            int row;

                            Resources.fontRenderer.setImage(Resources.highlightFont);
                            Resources.fontRenderer.drawText("Select A Theme", Resources.screenWidth / 2, 70, Graphics.HCENTER | Graphics.TOP);

                            for (row = 0; row < resources.menuItems.length; row++) {
                                rowY = 70 + row * 25 + 28;
                                if (row == menu.substate) {
                                    g.drawImage(renderer.overlayImage, Resources.screenWidth / 2, rowY - 4, Graphics.HCENTER | Graphics.TOP);
                                    Resources.fontRenderer.setImage(Resources.highlightFont);
                                    Resources.fontRenderer.drawText(resources.menuItems[row], Resources.screenWidth / 2, rowY - 2, Graphics.HCENTER | Graphics.TOP);
                                } else {
                                    g.drawImage(menu.buttonImage, Resources.screenWidth / 2, rowY - 4, Graphics.HCENTER | Graphics.TOP);
                                    Resources.fontRenderer.setImage(Resources.normalFont);
                                    Resources.fontRenderer.drawText(resources.menuItems[row], Resources.screenWidth / 2, rowY - 2, Graphics.HCENTER | Graphics.TOP);
                                }
                            }
                            break;
                        }

                        // Mode 11 shows renderer.overlayImage at y 65 above paged text laid out as
                        // above. Its arrows sit 5 px lower, and a Next(#) band runs along the
                        // bottom. Hash in this mode starts play.
                        case 11:
                        {
                            if (renderer.overlayImage != null) {
                                g.drawImage(renderer.overlayImage, Resources.screenWidth / 2, 65, Graphics.HCENTER | Graphics.TOP);
                            } else {
                                System.out.println("gv.I_1==null");
                            }

                            int row;
                            // This start value only matters when no label row is drawn, because
                            // row 0 overwrites it.
                            int rowOffset = Resources.screenHeight / 2 + 55;
                            int label = (selectedPage - 1) * resources.rowsPerPage;
                            for (row = 0; (row < resources.rowsPerPage) && (label < renderer.labels.length); row++) {
                                switch (row) {
                                    case 0:
                                        if (menu.mode == 10) {
                                            rowOffset = -25;
                                        } else {
                                            rowOffset = 0;
                                        }
                                        break;

                                    default:
                                        rowOffset = 12;
                                        break;
                                }
                                rowOffset -= 15;

                                Resources.fontRenderer.setImage(Resources.highlightFont);
                                Resources.fontRenderer.drawText(renderer.labels[label], Resources.screenWidth / 2, (row * 15 + resources.menuTop) + rowOffset, Graphics.HCENTER | Graphics.TOP);
                                label++;
                            }

                            if (renderer.labels.length != resources.rowsPerPage) {
                                if (selectedPage - 1 == 0) {
                                    MenuState.drawArrow(g, 0, Resources.screenWidth / 2, (row * 15 + resources.menuTop) + rowOffset + 5);
                                } else if (selectedPage - 1 == renderer.labels.length / resources.rowsPerPage - 1) {
                                    MenuState.drawArrow(g, 1, Resources.screenWidth / 2, (row * 15 + resources.menuTop) + rowOffset + 5);
                                } else {
                                    MenuState.drawArrow(g, 1, Resources.screenWidth / 2, (row * 15 + resources.menuTop) + rowOffset + 5);
                                    MenuState.drawArrow(g, 0, Resources.screenWidth / 2, (row * 15 + resources.menuTop) + rowOffset + 10 + 5);
                                }
                            }

                            g.setColor(0);
                            g.fillRect(0, Resources.screenHeight - 15, Resources.screenWidth, 15);
                            Resources.fontRenderer.setImage(Resources.normalFont);
                            Resources.fontRenderer.drawText("Next(#)", Resources.screenWidth, Resources.screenHeight - 15, Graphics.TOP | Graphics.RIGHT);
                            break;
                        }

                        default:
                            break;
                    }
                }
                return;

            // The renderer draws first. While running is positive the game steps; otherwise the
            // game-over sequence runs, counted by gameState.stateTimer.
            case 3: {
                renderer.paint(g);
                if (gameState.running > 0) {
                    gameState.update();
                } else if (gameState.mode == 1) {
                    // On the second frame the game-over image loads. After frame 50 the results
                    // images, backdrop and digit images load and the state moves to results.
                    gameState.stateTimer++;
                    if (gameState.stateTimer == 2) {
                        renderer.overlayImage = null;
                        renderer.overlayImage = Resources.loadImage("/tgo");
                    } else if (gameState.stateTimer > 50) {
                        state = 11;
                        renderer.overlayImage = null;
                        renderer.hudIcon = null;
                        renderer.overlayImage = Resources.loadImage("/t_l");
                        renderer.hudIcon = Resources.loadImage("/t_s");
                        if (background == null) {
                            background = Resources.loadImage("/mbg");
                        }
                        renderer.ensureDigitImages();
                    }
                } else if (gameState.mode == 0) {
                    // Same sequence for mode 0, except that a score of 0 or less restarts play at
                    // once without showing results. stateTimer is zeroed once the 50 frames pass.
                    gameState.stateTimer++;
                    if (gameState.stateTimer == 2) {
                        renderer.overlayImage = null;
                        renderer.overlayImage = Resources.loadImage("/mgo");
                    } else if (gameState.stateTimer > 50) {
                        if (gameState.score <= 0) {
                            startGame();
                        } else {
                            state = 11;
                            renderer.overlayImage = null;
                            renderer.hudIcon = null;
                            renderer.overlayImage = Resources.loadImage("/t_l");
                            renderer.hudIcon = Resources.loadImage("/t_s");
                            if (background == null) {
                                background = Resources.loadImage("/mbg");
                            }
                            renderer.ensureDigitImages();
                        }
                        gameState.stateTimer = 0;
                    }
                }
                return;
            }

            case 8:
                drawBackground(g);
                return;

            // Country picker. Drawing is handed to countryPicker, and keys go to the state 10 case
            // of keyPressed.
            case 10:
                drawBackground(g);
                countryPicker.drawCountryMenu();
                return;

            // Results. Bonus and score are drawn with digit images. With a score of exactly 0 the
            // left key reads Play Again, otherwise Submit.
            case 11:
                g.setColor(0);
                g.fillRect(0, 0, Resources.screenWidth, Resources.screenHeight);
                drawBackground(g);
                // The image ends 50 px above centre, and the bonus number is drawn 10 px below that.
                g.drawImage(renderer.overlayImage, Resources.screenWidth / 2, Resources.screenHeight / 2 - 50, Graphics.HCENTER | Graphics.BOTTOM);
                renderer.drawNumber(g, renderer.digitImages, Resources.screenWidth / 2, Resources.screenHeight / 2 - 40, gameState.bonus, 9, 0, false);
                g.drawImage(renderer.hudIcon, Resources.screenWidth / 2, 160, Graphics.HCENTER | Graphics.TOP);
                renderer.drawNumber(g, renderer.digitImages, Resources.screenWidth / 2, 180, gameState.score, 9, 0, false);
                if (gameState.score == 0) {
                    GameScreen.drawSoftKeys("Play Again(*)", "Menu(#)", g);
                } else {
                    GameScreen.drawSoftKeys("Submit(*)", "Menu(#)", g);
                }
                return;

            // Painted every frame until the loader's overlay reports finished.
            case 12:
                drawBackground(g);
                drawPleaseWait();
                break;

            default:
                break;
        }
    }

    /**
     * Animates up to five dots and starts the score loader once per visit. tickCount runs 0 to 20
     * and then wraps, and the dot count is tickCount / 4: 13 gives 3 dots, 5 px apart from 10 px
     * left of centre.
     */
    private void drawPleaseWait() {
        Resources.fontRenderer.setImage(Resources.highlightFont);
        Resources.fontRenderer.drawText("Please Wait", Resources.screenWidth / 2, Resources.screenHeight / 2, Graphics.HCENTER | Graphics.BOTTOM);
        tickCount++;
        if (tickCount > 20) {
            tickCount = 0;
        }

        for (int i = 0; i < tickCount / 4; i++) {
            Resources.fontRenderer.setImage(Resources.highlightFont);
            Resources.fontRenderer.drawText(".", Resources.screenWidth / 2 - 10 + i * 5, Resources.screenHeight / 2 + 10, Graphics.HCENTER | Graphics.BOTTOM);
        }

        // The loader starts on the frame where tickCount reaches 1. If the screen is entered with
        // a higher count, the count first passes 20 and wraps, so the start can be up to about 20
        // frames late. loadingStarted stops a second thread on later wraps.
        if ((tickCount == 1) && (!loadingStarted)) {
            new ScoreFetchThread(this).start();
            loadingStarted = true;
        }

        // Hands over to state -4 once the overlay exists and is finished, zeroing tickCount for
        // that screen.
        if((overlay != null) && (overlay.finished)) {
            state = -4;
            tickCount = 0;
        }

    }

    /**
     * The game action result is discarded; key comes from Resources.mapKey. Each Canvas key also
     * has two alternatives from resources.
     */
    public final void keyPressed(int keyCode) {
        getGameAction(keyCode);
        int key = Resources.mapKey(keyCode);

        switch (state) {
            // Star stores soundMode 1 and starts sound, music and the menu sound. Hash stores 2
            // and stops music. Both load the intro image and enter state 0; other keys do nothing.
            case -11:
                if (key == KEY_STAR || key == resources.starKey || key == resources.starKeyAlt) {
                    renderer.overlayImage = null;
                    renderer.overlayImage = Resources.loadImage("/intro");
                    state = 0;

                    resources.soundMode = 1;

                    resources.enableSound();
                    resources.enableMusic();
                    resources.playMenuSound();
                    System.out.println("menu sound..");
                } else if (key == KEY_POUND || key == resources.hashKey || key == resources.hashKeyAlt) {
                    resources.soundMode = 2;
                    resources.stopMusic();
                    renderer.overlayImage = null;
                    renderer.overlayImage = Resources.loadImage("/intro");
                    state = 0;
                }
                return;
            // Fire leaves state -10 for the menu and drops the overlay image.
            case -10:
                if (key == FIRE || key == resources.fireKey || key == resources.fireKeyAlt) {
                    state = 1;
                    renderer.overlayImage = null;
                }
                return;
            // Fire or hash leaves the overlay and clears loadingStarted so the next please-wait
            // visit starts a new loader. Any other key goes to the overlay.
            case -4:
                if(key == FIRE || key == resources.fireKey || key == resources.fireKeyAlt || key == KEY_POUND || key == resources.hashKey || key == resources.hashKeyAlt) {
                    state = 1;
                    menu.setMode(0);
                    // overlay is nulled too, so a later please-wait visit waits for a new finished
                    // overlay.
                    overlay = null;
                    loadingStarted = false;
                    return;
                }

                // Any other key goes to the overlay, already mapped through Resources.mapKey.
                overlay.keyPressed(key);
                return;
            // Fire returns to the main menu when menu.mode is -99 and starts play otherwise.
            case -3:
                if (key == FIRE || key == resources.fireKey || key == resources.fireKeyAlt) {
                    if (menu.mode == -99) {
                        menu.setMode(0);
                        return;
                    }
                    startGame();
                }
                return;
            // Fire drops the intro image and backdrop and builds a new MenuState at mode 0 before
            // the menu is painted.
            case 0:
                if (key == FIRE || key == resources.fireKey || key == resources.fireKeyAlt) {
                    renderer.overlayImage = null;
                    background = null;
                    menu = new MenuState(this, 0);
                    state = 1;
                    System.gc();
                }
                return;
            case 1:
            {
                System.out.println("pageNo = " + menu.mode);
                switch (menu.mode) {
                    // Mode -200 waits for fire, then goes to -20.
                    case -200:
                        if (key == FIRE || key == resources.fireKey || key == resources.fireKeyAlt) {
                            menu.setMode(-20);
                        }
                        break;
                    // Modes 1 and 2 are two-page text screens. Down moves page 0 to 1 and up moves
                    // page 1 back to 0 through setPageText, which for these modes only stores the
                    // page. Fire goes on to mode 10 from mode 1 and back to the main menu from
                    // mode 2.
                    case 1:
                        if (key == FIRE || key == resources.fireKey || key == resources.fireKeyAlt) {
                            menu.setMode(10);
                            menu.setOptions(10);
                        } else if (key == DOWN || key == resources.downKey || key == resources.downKeyAlt) {
                            if (selectedPage == 0) {
                                setPageText(menu.mode, 1);
                            }
                        } else if ((key == UP || key == resources.upKey || key == resources.upKeyAlt) && selectedPage == 1) {
                            setPageText(menu.mode, 0);
                        }
                        break;
                    case 2:
                        if (key == FIRE || key == resources.fireKey || key == resources.fireKeyAlt) {
                            menu.setMode(0);
                        } else if (key == DOWN || key == resources.downKey || key == resources.downKeyAlt) {
                            if (selectedPage == 0) {
                                setPageText(menu.mode, 1);
                            }
                        } else if ((key == UP || key == resources.upKey || key == resources.upKeyAlt) && selectedPage == 1) {
                            setPageText(menu.mode, 0);
                        }
                        break;
                    // Top scores: hash or fire returns to the main menu.
                    case 3:
                        if (key == KEY_POUND || key == resources.hashKey || key == resources.hashKeyAlt) {
                            menu.setMode(0);
                        } else if (key == FIRE || key == resources.fireKey || key == resources.fireKeyAlt) {
                            menu.setMode(0);
                        }
                        break;
                    // Star enters please-wait (state 12), which starts the score loader.
                    case 4:
                        if (key == KEY_POUND || key == resources.hashKey || key == resources.hashKeyAlt) {
                            menu.setMode(0);
                        } else if (key == KEY_STAR || key == resources.starKey || key == resources.starKeyAlt) {
                            state = 12;
                        }
                        break;
                    // Any key in mode 6 moves to menu mode 66 and state 6.
                    case 6:
                        menu.setMode(66);
                        state = 6;
                        break;
                    // Star builds the country picker and score form if needed, passes the score as
                    // a submit, and opens the picker (state 10). Hash saves the score without
                    // submitting and returns to the main menu.
                    case 7:
                        if (key == KEY_STAR || key == resources.starKey || key == resources.starKeyAlt) {
                            if (countryPicker == null) {
                                countryPicker = new CountryPicker(menu.owner);
                            }
                            if (scoreForm == null) {
                                scoreForm = new ScoreSubmitForm(midlet);
                            }
                            selectedPage = gameState.score;
                            scoreForm.setSubmitState(true, selectedPage);
                            state = 10;
                        } else if (key == KEY_POUND || key == resources.hashKey || key == resources.hashKeyAlt) {
                            if (scoreForm == null) {
                                scoreForm = new ScoreSubmitForm(midlet);
                            }
                            selectedPage = gameState.score;
                            scoreForm.setSubmitState(false, selectedPage);
                            scoreForm.saveDefaultScore();
                            menu.setMode(0);
                            state = 1;
                        }
                        break;
                    // All other modes. Left and right change the volume only on the main menu's
                    // sound row with sound on. Fire, down, up and hash are then handled per mode.
                    default:
                        if (menu.mode == 0 && menu.substate == 2 && resources.soundMode == 1) {
                            if (key == LEFT || key == resources.leftKey || key == resources.leftKeyAlt) {
                                Resources.stepLeft();
                                resources.refreshSound();
                            } else if (key == RIGHT || key == resources.rightKey || key == resources.rightKeyAlt) {
                                Resources.stepRight();
                                resources.refreshSound();
                            }
                        }
                        if (key == FIRE || key == resources.fireKey || key == resources.fireKeyAlt) {
                            switch (menu.mode) {
                                case -20:
                                    // On -20 the first row returns to the main menu. Any other row
                                    // opens the -200 page on page 1 with tickCount zeroed, setting
                                    // the mode directly rather than through setMode.
                                    switch (menu.substate) {
                                        case 0:
                                            menu.setMode(0);
                                            break;
                                        default:
                                            tickCount = 0;
                                            selectedPage = 1;
                                            menu.mode = -200;
                                            break;
                                    }
                                    break;
                                case 0:
                                    // Main menu rows: 0 opens mode 9, 1 instructions, 2
                                    // toggleSound, 3 top scores, 4 and 5 their own pages, 6
                                    // exit.
                                    switch (menu.substate) {
                                        case 0:
                                            menu.setMode(9);
                                            menu.setOptions(9);
                                            break;

                                        case 1:
                                            menu.setMode(21);
                                            break;

                                        case 2:
                                            resources.toggleSound();
                                            break;

                                        case 3:
                                            menu.setMode(3);
                                            break;

                                        case 4:
                                            menu.setMode(4);
                                            break;

                                        case 5:
                                            menu.setMode(5);
                                            break;

                                        case 6:
                                            resources.stopMusic();
                                            midlet.exitApp();
                                            break;
                                        default:
                                            break;

                                    }
                                    break;

                                case 5:
                                case 21:
                                    menu.setMode(0);
                                    break;
                                // The chosen row becomes gameState.mode. Rows 0 and 1 select the
                                // matching game-over path in paint. Theme selection follows.
                                case 9:
                                    gameState.mode = menu.substate;
                                    menu.setMode(10);
                                    menu.setOptions(10);
                                    break;
                                // Mode 10 fire goes to mode 11, where hash starts play.
                                case 10:
                                    menu.setMode(11);
                                    break;
                                // Mode 30 fire enters play directly.
                                case 30:
                                    state = 3;
                                    selectedPage = 0;
                                    break;

                                // Mode 99 rows: 0 resumes play without a reset, 1 restarts, 2
                                // frees the forms and overlays and returns to the main menu, 3
                                // exits.
                                case 99:
                                    switch (menu.substate) {
                                        case 0:
                                            state = 3;
                                            started = false;
                                            break;

                                        case 1:
                                            startGame();
                                            break;

                                        case 2:
                                            releaseScreens();
                                            renderer.clearOverlays();
                                            menu.setMode(0);
                                            state = 1;
                                            break;

                                        case 3:
                                            midlet.exitApp();
                                            break;

                                        default:
                                            break;
                                    }
                                    break;
                                case 211:
                                case 212:
                                    menu.setMode(21);
                                    break;
                                default:
                                    break;
                            }
                        } else if (key == DOWN || key == resources.downKey || key == resources.downKeyAlt) {
                            // List modes wrap: with 7 items, down from row 6 goes to row 0.
                            switch (menu.mode) {
                                case 0:
                                case 9:
                                case 10:
                                case 99:
                                    menu.substate = (menu.substate + 1) % resources.menuItems.length;
                                    break;
                                case 5:
                                case 11:
                                case 21:
                                    // The page can rise to labels.length / rowsPerPage. With 33
                                    // labels and 11 rows, page 2 may step to 3 but page 3 stays
                                    // put. Up, below, stops at page 1.
                                    if (selectedPage <= renderer.labels.length / resources.rowsPerPage - 1) {
                                        selectedPage += 1;
                                    }
                                    System.out.println("55----55");
                                    break;
                                // Mode 30 has two pages, 1 and 2, set directly.
                                case 30:
                                    selectedPage = 2;
                                    break;
                                default:
                                    break;
                            }
                        } else if (key == UP || key == resources.upKey || key == resources.upKeyAlt) {
                            switch (menu.mode) {
                                case 0:
                                case 9:
                                case 10:
                                case 99:
                                    // Up wraps the other way, so row 0 goes to the last item.
                                    menu.substate--;
                                    if (menu.substate < 0) {
                                        menu.substate += resources.menuItems.length;
                                    }
                                    break;
                                case 5:
                                case 11:
                                case 21:
                                    if (selectedPage > 1) {
                                        selectedPage -= 1;
                                    }
                                    System.out.println("5555");
                                    break;
                                case 30:
                                    selectedPage = 1;
                                    break;
                                default:
                                    break;
                            }
                        } else if (key == KEY_POUND || key == resources.hashKey || key == resources.hashKeyAlt) {
                            // Hash leaves modes 5, 21 and 3 for the main menu and starts play from
                            // mode 11. Other modes ignore it.
                            if (menu.mode != 5 && menu.mode != 21 && menu.mode != 3) {
                                if (menu.mode == 11) {
                                    // The game fields are set before startGame. menuItems is
                                    // nulled afterwards, so the list screens need it filled again
                                    // before they draw or wrap.
                                    selectedPage = 0;
                                    gameState.clock = 0;
                                    gameState.running = 1;
                                    gameState.phase = 2;
                                    resources.stopMusic();
                                    renderer.clearOverlays();
                                    startGame();
                                    resources.menuItems = null;
                                    System.out.println("game start...");
                                    System.out.println("selectIndex = " + menu.substate);
                                    System.out.println("gc.mode2 = " + gameState.mode + ",gametime=" + gameState.gameTime);
                                }
                            } else {
                                menu.setMode(0);
                            }
                        }
                        // Star is checked outside the chain above, so it returns to the main menu
                        // from any of these modes.
                        if (key == KEY_STAR || key == resources.starKey || key == resources.starKeyAlt) {
                            menu.setMode(0);
                        }
                        break;
                }
                return;
            }
            case 3:
                // During play every mapped key goes to GameState.
                gameState.onKey(key);
                return;
            case 8:
                return;
            case 10:
            {
                // Regions 0 to 25 wrap both ways, and each region change resets the row to 0. Rows
                // wrap within countries[selectedRegion]. Left on region 0 gives 25, and up on row
                // 0 gives the region's last row.
                if (key == LEFT || key == resources.leftKey || key == resources.leftKeyAlt) {
                    countryPicker.selectedRegion = countryPicker.selectedRegion <= 0 ? countryPicker.selectedRegion + 25 : countryPicker.selectedRegion - 1;
                    countryPicker.selectedIndex = 0;
                } else if (key == RIGHT || key == resources.rightKey || key == resources.rightKeyAlt) {
                    countryPicker.selectedRegion = countryPicker.selectedRegion >= 25 ? 0 : countryPicker.selectedRegion + 1;
                    countryPicker.selectedIndex = 0;
                } else if (key == UP || key == resources.upKey || key == resources.upKeyAlt) {
                    countryPicker.selectedIndex = countryPicker.selectedIndex <= 0 ? countryPicker.selectedIndex + (countryPicker.countries[countryPicker.selectedRegion].length - 1) : countryPicker.selectedIndex - 1;
                } else if (key == DOWN || key == resources.downKey || key == resources.downKeyAlt) {
                    countryPicker.selectedIndex = countryPicker.selectedIndex >= countryPicker.countries[countryPicker.selectedRegion].length - 1 ? 0 : countryPicker.selectedIndex + 1;
                } else if (key == FIRE || key == resources.fireKey || key == resources.fireKeyAlt) {
                    // Fire stores the chosen country on the midlet and shows the score form.
                    // scoreForm must exist here, and the mode 7 path creates it before entering
                    // state 10.
                    midlet.playerCountry = countryPicker.countries[countryPicker.selectedRegion][countryPicker.selectedIndex];
                    showScoreForm();
                }
                return;
            }
            case 11:
                // Star restarts play when the score is 0 or less and otherwise opens the form to
                // submit it. Hash saves without submitting, makes sure the menu and backdrop
                // exist, and returns to the menu.
                if (key == KEY_STAR || key == resources.starKey || key == resources.starKeyAlt) {
                    if (gameState.score <= 0) {
                        startGame();
                        return;
                    }

                    if (scoreForm == null) {
                        scoreForm = new ScoreSubmitForm(midlet);
                    }

                    selectedPage = gameState.score;
                    scoreForm.setSubmitState(true, selectedPage);
                    showScoreForm();
                    return;
                } else if (key == KEY_POUND || key == resources.hashKey || key == resources.hashKeyAlt) {
                    if (scoreForm == null) {
                        scoreForm = new ScoreSubmitForm(midlet);
                    }

                    selectedPage = gameState.score;
                    scoreForm.setSubmitState(false, selectedPage);
                    scoreForm.saveDefaultScore();

                    if (menu == null) {
                        menu = new MenuState(this, 0);
                    } else {
                        menu.setMode(0);
                    }

                    if (background == null) {
                        background = Resources.loadImage("/mbg");
                    }
                    System.out.println("go to menu");
                    state = 1;
                }
                break;
            default:
                break;
        }
    }

    /**
     * A key release during play clears gameState.keyHeld; other states ignore releases.
     */
    public final void keyReleased(int keyCode) {
        switch (state) {
            case 3:
                gameState.keyHeld = 0;
                break;
            default:
                break;
        }
    }

    /**
     * menu must be non-null. The backdrop is drawn 10 px above the top, except in menu mode 11.
     */
    public final void drawBackground(Graphics g) {

        if (menu.mode == 11) {
            g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
        } else {
            g.drawImage(background, 0, -10, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Always sets 11 rows per page and stores page as the current page. Labels are filled only
     * while state is 1 and menuMode is 4, 5, 10 or 21.
     */
    final void setPageText(int menuMode, int page) {
        // Each label array below is padded with empty strings to whole pages of 11: 11, 33, 22 and
        // 33 entries. The entry at each multiple of 11 lands on row 0 and is drawn as that page's
        // heading.
        resources.rowsPerPage = 11;
        switch (state) {

            case 1:
                switch (menuMode) {
                    case 4:
                        renderer.labels = null;
                        renderer.labels = (new String[]{
                                    "Global Scorecard", "Retrieval Of Global", "Scorecard Depends  ",
                                    "On Carrier Network ", "And Handset        ", "Compatibility      ",
                                    "", "", "", "", ""
                                });
                        break;

                    case 5:
                        renderer.labels = null;
                        renderer.labels = (new String[]{
                                    "About Lumagem", "Lumagem specializes   ", "in polished diamonds  ",
                                    "of all sorts from     ", "brilliant cut to fancy", "cut to the more       ",
                                    "contemporary cut. With", "a heritage of more    ", "than 70 years in the  ",
                                    "business, Lumagem has ", "established itself as ", "About Lumagem",
                                    "one of the top diamond", "suppliers in the      ", "world. Part of the    ",
                                    "Lumagem Group, it     ", "prides itself as      ", "being socially        ",
                                    "responsible dealing   ", "only in conflict free ", "and ethically mined   ",
                                    "diamonds. To find out ", "About Lumagem", "more please visit:    ",
                                    "www.lumagem.example   ", "", "", "", "", "", "", "", ""
                                });
                        break;

                    case 10:
                        renderer.labels = null;
                        renderer.labels = (new String[]{
                                    "", "As the Roman legions ", "marched their way through",
                                    "most of the civilized ", "world, conquering and laying", "waste to the land, it was ",
                                    "only a small band of men ", "known as 'The guardians of", "the scepter' who stood in ",
                                    "their way, fierce defenders", "of the Golden Scepter,", "",
                                    "whose magical powers would", "make the Roman legions ", "unstoppable. As a guardian",
                                    "of the scepter, it is up", "to you to stop the Roman", "legions...", "", "", "", ""
                                });
                        break;

                    case 21:
                        renderer.labels = null;
                        renderer.labels = (new String[]{
                                    "   Instructions", "Use your mobile keypad", "2,4,6,8 to control    ",
                                    "the cursor on the     ", "screen. Press 5 to    ", "select a  highlighted ",
                                    "diamond.              ", "", "", "",
                                    "", "   Instructions", "Normal Mode", "The bar at the bottom ",
                                    "increases with each   ", "correct move. When the", "bar is full, you move ",
                                    "on to the next level. ", "", "", "",
                                    "", "   Instructions", "Time Mode", "The game ends when the",
                                    "time bar at the bottom", "of the screen runs    ", "out. Each successful  ",
                                    "move adds some time to", "the bar. Fill up the  ", "bar to move to the    ",
                                    "next level.           ", ""
                                });
                        System.out.println("instricoution...");
                        break;

                    default:
                        break;
                }
                break;

            default:
                break;
        }
        // The page is stored even when no labels were filled, which is how modes 1 and 2 switch
        // pages.
        selectedPage = page;
    }

    /**
     * Return point from the score form. Resets the menu, shows this canvas again, and closes
     * midlet.capturePhoto only if a score form existed, then drops the form references.
     */
    public final void enterMenu() {
        selectedPage = 0;
        state = 10;
        if (menu == null) {
            menu = new MenuState(this, 0);
        } else {
            menu.setMode(0);
        }
        // The display goes back to midlet.controller before the form references are dropped.
        // System.gc runs only after all of them are nulled.
        midlet.display.setCurrent(midlet.controller);
        if (scoreForm != null && midlet.capturePhoto != null) {
            midlet.capturePhoto.stopPlayer();
        }

        // Cleared whether or not a form existed, along with the form, the picker and the midlet's
        // submitForm.
        midlet.capturePhoto = null;
        scoreForm = null;
        countryPicker = null;
        midlet.submitForm = null;
        System.gc();
    }

    /**
     * Black band over the bottom 15 px, left at x 2 and right right-aligned at width - 2. An
     * empty string leaves that side blank.
     */
    static void drawSoftKeys(String left, String right, Graphics g) {
        g.setColor(0);
        g.fillRect(0, Resources.screenHeight - 15, Resources.screenWidth, 15);
        Resources.fontRenderer.setImage(Resources.normalFont);
        Resources.fontRenderer.drawText(left, 2, Resources.screenHeight - 15, Graphics.TOP | Graphics.LEFT);
        Resources.fontRenderer.drawText(right, Resources.screenWidth - 2, Resources.screenHeight - 15, Graphics.TOP | Graphics.RIGHT);
    }

    /**
     * Sets the country only when no picker exists, then displays scoreForm, which must be
     * non-null. Both calls in this class create the form before getting here.
     */
    public final void showScoreForm() {
        // A country picked on the countryPicker screen is kept; otherwise this one is sent.
        if (countryPicker == null) {
            midlet.playerCountry = "CHINA";
        }
        midlet.display.setCurrent(scoreForm);
    }
}
