/*
 * Draws each game frame from a GameState model onto an MIDP Graphics and holds the images it draws
 * with. loadImages loads the shared images and loadLevelImages loads seven three-frame tile sets
 * for model.levelNumber; both must have run before paint draws the grid and panel. paint draws in
 * a fixed order: background, the 8x8 grid, sprites, player, score popup, level-clear cross,
 * overlays, bottom panel, then menu, so later items cover earlier ones. paint also advances model
 * counters (cell bounce/change, popupTimer), so those animations step once per paint call. A
 * cell's first index always maps to x and its second to y, and the rowIndex and colIndex fields
 * are loop counters shared by paint and the loaders.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 游戏渲染器。
 */
public final class GameRenderer {

    private GameState model; // Draws gameplay/menu state owned by GameState.
    private int cellWidth; // Grid cell size in backbuffer pixels.
    private int cellHeight; // Grid cell size in backbuffer pixels.
    public String[] labels;
    private int rowIndex;           // 渲染遍历的行
    private int colIndex;           // 渲染遍历的列
    /**
     * Assigned at the start of every paint and read by drawCell, so drawCell positions are only
     * right once paint has set them.
     */
    private int originX;            // 砖块网格起始 X（5）
    private int originY;            // 砖块网格起始 Y（55）
    private int digitCount = 0;   // 数字绘制临时变量
    public Image overlayImage;   // 菜单/暂停遮罩
    public Image hudIcon;   // 状态图标

    // ===== 图片资源引用 =====
    private Image background;       // /gbg 主背景
    /**
     * Each tile set holds the frames 0 to 2 that drawCell picks with its state argument; cell kind
     * k draws from tileSet k.
     */
    private Image[] tileSet1;        // l{N}/0?? 类型1（3帧）
    private Image[] tileSet2;        // l{N}/1?? 类型2（3帧）
    private Image[] tileSet3;        // l{N}/2?? 类型3（3帧）
    private Image[] tileSet4;        // l{N}/3?? 类型4（3帧）
    private Image[] tileSet5;        // l{N}/4?? 类型5（3帧）
    private Image[] tileSet6;        // l{N}/5?? 类型6（3帧）
    private Image[] spriteImages;    // 飞翔物图片
    private Image crossImage;        // 过关十字 /cr
    private Image playerImage0;     // 角色图（朝向 0）
    private Image playerImage1;     // 角色图（朝向 1）
    private Image playerImage2;     // 角色移动图（方向 1/2）
    private Image playerImage3;     // 角色移动图（方向 3/4）
    private Image popupImage;      // +文字 c/+.png
    private Image panelBackground;  // 面板底图
    private Image timerImage;       // 计时条填充
    private Image arrowImage;
    private Image diamondImage;       // 钻石
    private Image labelImage;       // 生命数标签
    /**
     * Set to null by unloadImages; ensureDigitImages reloads it when drawNumber needs it again.
     */
    public Image[] digitImages;  // +分数字图片 /c/0 ~ /c/9
    private Image[] panelDigitImages;// 面板数字图片 /p/0 ~ /p/9
    private Image[] tileSet7; // l{N}/6?? 类型7（3帧）

    /**
     * Cells are 28 by 28 pixels, so the 8x8 grid spans 224 pixels each way from its origin.
     */
    public GameRenderer(GameState model) {
        this.cellWidth = 28;
        this.cellHeight = 28;
        this.model = model;
    }
    /**
     * Leaves model null, so only members that never read model (the image loaders other than
     * loadLevelImages, drawNumber, clearOverlays) can be used on an instance built this way.
     */
    public GameRenderer() {
        this.cellWidth = 28;
        this.cellHeight = 28;
    }

    /**
     * 主渲染函数。
     * Graphics g - 绘制目标
     */
    public final void paint(Graphics g) {
        // 裁剪到屏幕区域
        g.setClip(0, 0, Resources.screenWidth, Resources.screenHeight);
        // The background covers the previous frame, so every paint redraws everything.
        g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
        // Grid cell (a, b) has its top-left corner at (5 + 28a, 55 + 28b); for example, cell (2,
        // 3) starts at (61, 139).
        originX = 5; // 砖块网格 X 起始
        originY = 55; // 砖块网格 Y 起始
        // Stage 1 draws the grid without animation and stage 2 with the slide and tile animation;
        // any other stage skips the grid, and the layers below are still drawn.
        switch (model.stage) {
            case 1:
                switch (model.subMode) {
                    case 1:
                    case 3: // 砖块静态显示（8x8 网格）
                        for (int row = 0; row < 8; row++) {
                            for (int col = 0; col < 8; col++) {
                                if (model.cells[row][col].visible == 1) {
                                    drawCell(g, row, col, 0, 0, 0);
                                }
                            }
                        }
                        break;
                    // Visits the same cells at the same positions as modes 1 and 3, with the first
                    // index varying fastest, so only the drawing order changes.
                    case 2: // 砖块按行列转置显示
                        for (int row = 0; row < 8; row++) {
                            for (int col = 0; col < 8; col++) {
                                if (model.cells[col][row].visible == 1) {
                                    drawCell(g, col, row, 0, 0, 0);
                                }
                            }
                        }
                        break;
                }
                break;

            case 2: {
                // === 计算移动动画偏移 ===
                int newPlayerCol = -1; // 角色移动后的目标列
                int newPlayerRow = -1; // 角色移动后的目标行
                int isAnimating = 0; // 是否正在移动动画中
                // Any positive moveDirection means a two-cell slide is in progress; zero leaves
                // both target fields at -1, so the skip test below matches no cell.
                if (model.moveDirection > 0) {
                    isAnimating = 1;
                }

                // The player's cell and the other cell are drawn shifted in opposite directions by
                // slideOffset. For example, direction 3 with slideOffset 10 draws the player cell
                // 10 px right and the other cell 10 px left, while the target becomes the
                // neighbour at first index plus one.
                switch (model.moveDirection) {
                    case 1: // 向下
                        drawCell(g, model.player.row, model.player.col, 0, 0, model.slideOffset);
                        drawCell(g, model.otherX, model.otherY, 0, 0, -model.slideOffset);
                        newPlayerRow = model.player.row;
                        newPlayerCol = model.player.col + 1;
                        break;

                    case 2: // 向上
                        drawCell(g, model.player.row, model.player.col, 0, 0, -model.slideOffset);
                        drawCell(g, model.otherX, model.otherY, 0, 0, model.slideOffset);
                        newPlayerRow = model.player.row;
                        newPlayerCol = model.player.col - 1;
                        break;

                    case 3: // 向右
                        drawCell(g, model.player.row, model.player.col, 0, model.slideOffset, 0);
                        drawCell(g, model.otherX, model.otherY, 0, -model.slideOffset, 0);
                        newPlayerRow = model.player.row + 1;
                        newPlayerCol = model.player.col;
                        break;

                    case 4: // 向左
                        drawCell(g, model.player.row, model.player.col, 0, -model.slideOffset, 0);
                        drawCell(g, model.otherX, model.otherY, 0, model.slideOffset, 0);
                        newPlayerRow = model.player.row - 1;
                        newPlayerCol = model.player.col;
                        break;
                }

                // === 遍历 8x8 网格绘制砖块 ===
                for (rowIndex = 0; rowIndex < 8; rowIndex++) {
                    for (colIndex = 0; colIndex < 8; colIndex++) {

                        // 跳过当前角色和目标位置（移动动画中已单独绘制）
                        if (isAnimating != 0
                                && ((rowIndex == model.player.row && colIndex == model.player.col)
                                        || (rowIndex == newPlayerRow && colIndex == newPlayerCol))) {
                            continue;
                        }

                        // === 动画帧计数：bounce 和 change ===
                        if (model.cells[rowIndex][colIndex].active == 1) {
                            if (model.cells[rowIndex][colIndex].bounce < 3) {
                                model.cells[rowIndex][colIndex].bounce++;
                            } else {
                                model.cells[rowIndex][colIndex].change++;
                                model.cells[rowIndex][colIndex].bounce = 0;
                            }

                            // 绘制焦点箭头
                            if (rowIndex == model.focusRow && colIndex == model.focusCol
                                    && model.player.facing != 1) {
                                // Subtracting bounce lifts the arrow by up to 3 pixels, in step
                                // with the cell's bounce count.
                                g.drawImage(arrowImage, originX + rowIndex * cellWidth + 14,
                                        (originY + colIndex * cellHeight - 20)
                                                - model.cells[rowIndex][colIndex].bounce,
                                        Graphics.HCENTER | Graphics.TOP);
                            }
                        }

                        // === 按 change 状态绘制砖块 ===
                        switch (model.cells[rowIndex][colIndex].change) {
                            case 0:
                                drawCell(g, rowIndex, colIndex, 0, 0, 0);
                                break;

                            case 1:
                            case 3:
                                drawCell(g, rowIndex, colIndex, 1, 0, 0);
                                break;

                            case 2:
                                drawCell(g, rowIndex, colIndex, 2, 0, 0);
                                break;

                            case 4:
                                // Resetting to 0 here starts the next frame cycle, and frame 0 is
                                // still drawn this paint.
                                model.cells[rowIndex][colIndex].change = 0;
                                drawCell(g, rowIndex, colIndex, 0, 0, 0);
                                break;
                        }
                    }
                }
                break;
            }
        }

        // === 绘制飞翔物 ===
        for (int i = 0; i < 6; i++) {
            if (model.sprites[i][2] == 1) {
                g.drawImage(spriteImages[i], model.sprites[i][0], model.sprites[i][1], Graphics.TOP | Graphics.LEFT);
            }
        }

        // === 绘制角色 ===
        switch (model.player.facing) {
            case 0:
                g.drawImage(playerImage0,
                        originX + model.player.row * cellWidth - 2,
                        originY + model.player.col * cellHeight,
                        Graphics.TOP | Graphics.LEFT);
                break;
            case 1:
                g.drawImage(playerImage1,
                        originX + model.player.row * cellWidth - 2,
                        originY + model.player.col * cellHeight,
                        Graphics.TOP | Graphics.LEFT);
                break;
            case 2:
            // During a slide the image follows the direction: 1 and 2 use playerImage2, and 3 and
            // 4 use playerImage3. Directions 2 and 4 draw at otherX/otherY instead of the player's
            // cell, and moveDirection 0 draws no player.
            case 3: // 移动中：按移动方向选图
                switch (model.moveDirection) {
                    case 1:
                        g.drawImage(playerImage2,
                                originX + model.player.row * cellWidth - 2,
                                originY + model.player.col * cellHeight,
                                Graphics.TOP | Graphics.LEFT);
                        break;
                    case 2:
                        g.drawImage(playerImage2,
                                originX + model.otherX * cellWidth - 2,
                                originY + model.otherY * cellHeight,
                                Graphics.TOP | Graphics.LEFT);
                        break;
                    case 3:
                        g.drawImage(playerImage3,
                                originX + model.player.row * cellWidth - 2,
                                originY + model.player.col * cellHeight,
                                Graphics.TOP | Graphics.LEFT);
                        break;
                    case 4:
                        g.drawImage(playerImage3,
                                originX + model.otherX * cellWidth - 2,
                                originY + model.otherY * cellHeight,
                                Graphics.TOP | Graphics.LEFT);
                        break;
                }
                break;
        }

        // === +分动画叠层 ===
        if (model.showPopup && model.popupTimer > -40) {
            g.drawImage(popupImage, model.popupX - 30,
                    model.popupY + model.popupTimer, Graphics.TOP | Graphics.LEFT);
            drawNumber(g, digitImages, model.popupX,
                    model.popupY + model.popupTimer,
                    model.popupValue, 9, 0, false);
            model.popupTimer--;
        }

        // === 过关十字动画 ===
        if (model.progress >= model.progressGoal && model.popupTimer > -60) {
            g.drawImage(crossImage,
                    Resources.screenWidth / 2,
                    Resources.screenHeight / 2,
                    Graphics.HCENTER | Graphics.VCENTER);
            model.popupTimer--;
        }

        // === 状态图标 ===
        if (model.screenState == -2) {
            g.drawImage(overlayImage, Resources.screenWidth / 2, Resources.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        }

        // === 底部面板 ===
        g.drawImage(panelBackground, 0, Resources.screenHeight - 2, Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(labelImage, 8, Resources.screenHeight - 16, Graphics.TOP | Graphics.LEFT);
        // Lives and score digits use spacing 3, which places them 6 px apart (see drawNumber).
        drawNumber(g, panelDigitImages, 18, Resources.screenHeight - 16, model.lives, 3, 0, false);
        drawNumber(g, panelDigitImages, 215, Resources.screenHeight - 18, model.score, 3, 0, false);
        // The clip width is progress / 4, so only that much of the timer image shows; for example,
        // progress 200 shows 50 px, and progress 0 shows none.
        g.setClip(59, Resources.screenHeight - 17, model.progress / 4, 8);
        g.drawImage(timerImage, 61, Resources.screenHeight - 17, Graphics.TOP | Graphics.LEFT);

        // 恢复完整裁剪区域
        g.setClip(0, 0, Resources.screenWidth, Resources.screenHeight);

        // 钻石图标
        if (model.progress <= model.progressGoal) {
            // The full clip is restored before this, since the narrow bar clip would otherwise
            // hide the diamond. The diamond tracks the bar's end, so progress 100 places it at x
            // 87; past the goal it stays at x 158.
            g.drawImage(diamondImage, 62 + model.progress / 4,
                    Resources.screenHeight - 30, Graphics.HCENTER | Graphics.TOP);
        } else {
            g.drawImage(diamondImage, 158,
                    Resources.screenHeight - 30, Graphics.HCENTER | Graphics.TOP);
        }

        // === 遮罩图 ===
        if (model.screenState == -1 && model.stateTimer >= 5) {
            // This overlay waits until stateTimer reaches 5, so it appears a few frames after
            // screenState turns -1.
            g.drawImage(overlayImage, Resources.screenWidth / 2, Resources.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        }

        // === Menu drawing stage ===
        switch (model.menuState) {
            case -3: // 游戏暂停
                // 先铺黑色背景
                g.setColor(0x000000);
                // The 20-px black band starts at y = screenHeight / 2 - 18, and the text is drawn
                // 3 px below the band's top.
                g.fillRect(0, Resources.screenHeight / 2 - 20 + 2, Resources.screenWidth, 20);
                // 再绘制 "PAUSE" 文字
                Resources.fontRenderer.setImage(Resources.normalFont);
                Resources.fontRenderer.drawText("PAUSE", Resources.screenWidth / 2, Resources.screenHeight / 2 - 15,
                        Graphics.HCENTER | Graphics.TOP);
                break;

            case -2:
                // Rows are 18 px apart, but only 16 px per item is reserved. For 3 items on a
                // 320-px screen, menuY is 267 and the bands span y 263 to 317. This reads
                // menuItems.length, so resources.menuItems must be non-null while menuState is -2.
                int menuY = Resources.screenHeight - 5 - (model.resources.menuItems.length << 4);
                for (int item = 0; item < model.resources.menuItems.length; ++item) {
                    // The item under menuCursor gets a red 100-px band and the highlight font.
                    if (item == model.menuCursor) {
                        g.setColor(0xff0000);
                        g.fillRect(0, menuY + item * 18 - 4, 100, 18);
                        Resources.fontRenderer.setImage(Resources.highlightFont);
                        Resources.fontRenderer.drawText(model.resources.menuItems[item], 5, menuY + item * 18 - 3, Graphics.TOP | Graphics.LEFT);
                    } else {
                        // Other items get a black band of the same size and the normal font.
                        g.setColor(0x000000);
                        g.fillRect(0, menuY + item * 18 - 4, 100, 18);
                        Resources.fontRenderer.setImage(Resources.normalFont);
                        Resources.fontRenderer.drawText(model.resources.menuItems[item], 5, menuY + item * 18 - 3, Graphics.TOP | Graphics.LEFT);
                    }
                }
                break;
        }
    }

    /**
     * 绘制单个砖块。
     */
    private void drawCell(Graphics g, int row, int col,
            int state, int xOffset, int yOffset) {

        // 计算目标坐标
        int drawX = originX + row * cellWidth + 16 + xOffset;
        // Tiles are centred 16 px into the cell and start 5 px below its top; for example, cell
        // (2, 3) with no offset is centred at x 77 with its top at y 144.
        int drawY = originY + col * cellHeight + 5 + yOffset;

        // 根据 cells 类型绘制对应砖块图片
        switch (model.cells[row][col].kind) {
            // Kinds outside 1 to 7 draw nothing, and state must be 0 to 2 because each tile set
            // holds three frames.
            case 1:
                g.drawImage(tileSet1[state],
                        drawX, drawY, Graphics.HCENTER | Graphics.TOP);
                break;
            case 2:
                g.drawImage(tileSet2[state],
                        drawX, drawY, Graphics.HCENTER | Graphics.TOP);
                break;
            case 3:
                // Kinds 3, 4 and 5 are drawn 2 px lower in level 1 only.
                if (model.levelNumber == 1) {
                    g.drawImage(tileSet3[state],
                            (drawX), (drawY + 2), Graphics.HCENTER | Graphics.TOP);
                } else {
                    g.drawImage(tileSet3[state],
                            (drawX), (drawY), Graphics.HCENTER | Graphics.TOP);
                }
                break;
            case 4:
                // 类型4
                if (model.levelNumber == 1) {
                    g.drawImage(tileSet4[state],
                            (drawX), (drawY + 2), Graphics.HCENTER | Graphics.TOP);
                } else {
                    g.drawImage(tileSet4[state],
                            (drawX), (drawY), Graphics.HCENTER | Graphics.TOP);
                }
                break;
            case 5:
                // 类型5
                if (model.levelNumber == 1) {
                    g.drawImage(tileSet5[state],
                            (drawX), (drawY + 2), Graphics.HCENTER | Graphics.TOP);
                } else {
                    g.drawImage(tileSet5[state],
                            (drawX), (drawY), Graphics.HCENTER | Graphics.TOP);
                }
                break;
            case 6:
                // Kind 6 gets the same 2-px drop, but in level 3 instead.
                if (model.levelNumber == 3) {
                    g.drawImage(tileSet6[state],
                            (drawX), (drawY + 2), Graphics.HCENTER | Graphics.TOP);
                } else {
                    g.drawImage(tileSet6[state],
                            (drawX), (drawY), Graphics.HCENTER | Graphics.TOP);
                }
                break;
            case 7:
                g.drawImage(tileSet7[state],
                        drawX, drawY, Graphics.HCENTER | Graphics.TOP);
                break;
        }
    }

    /**
     * 数字绘制工具。
     * Graphics g - 绘制目标
     * Image[] digits - 数字图片数组（digitImages 或 panelDigitImages）
     * int x, y - 绘制坐标
     * int value - 要绘制的数字
     * int spacing - 数字间距系数
     * int align, boolean centered - 未使用
     */
    public final void drawNumber(Graphics g, Image[] digits,
            int x, int y, int value, int spacing,
            int align, boolean centered) {

        // 计算数字长度
        digitCount = 0;
        // digitCount is kept in a field rather than a local, and each call overwrites it.
        int tmp = value;
        if (tmp == 0) {
            // 0 分
            digitCount = 1;
            // Zero has no digits for the loop below to count, so it is drawn as a single digit at
            // x - spacing and the method returns.
            g.drawImage(digits[0], x - spacing, y, Graphics.TOP | Graphics.LEFT);
            return;
        }

        // 计算需要绘制的数字数量
        while (tmp > 0) {
            digitCount++;
            tmp /= 10;
        }
        // startX works out to x + (digitCount - 2) * spacing, which is where the last digit goes.
        // For 123 with spacing 9, digitCount is 3 and startX is x + 9. A negative value counts no
        // digits, so nothing is drawn.
        tmp = value;
        // 从最右位逐位绘制
        int startX = x + ((digitCount - 1 << 1) * spacing - digitCount * spacing);
        int i = digitCount;
        while (i >= 1) {
            int d;
            // A single remaining digit is drawn as it is; tmp % 10 would give the same value.
            if (tmp < 10) {
                d = tmp;
            } else {
                d = tmp % 10;
            }
            // Digits are 2 * spacing apart and drawn from the rightmost leftward, so 123 with
            // spacing 9 puts 3 at x + 9, 2 at x - 9 and 1 at x - 27.
            g.drawImage(digits[d],
                    startX - (digitCount - i << 1) * spacing,
                    y,
                    Graphics.TOP | Graphics.LEFT);
            tmp /= 10;
            i--;
        }
    }

    /**
     * Loads the images every level shares. Sprite images load from /s0 to /s5 so they match the
     * sprites rows by index, and the loops reuse the rowIndex field as their counter.
     */
    public final void loadImages() {
        // 加载公共图片
        this.crossImage = Resources.loadImage("/cr"); // 过关十字
        this.timerImage = Resources.loadImage("/p/tm"); // 计时条
        this.popupImage = Resources.loadImage("/c/+"); // +文字
        this.panelBackground = Resources.loadImage("/p/pbg"); // 面板底图
        this.background = Resources.loadImage("/gbg"); // 背景
        this.diamondImage = Resources.loadImage("/diamond"); // 钻石
        this.labelImage = Resources.loadImage("/p/L");
        this.spriteImages = new Image[6];
        for (rowIndex = 0; rowIndex < this.spriteImages.length; ++rowIndex) {
            this.spriteImages[rowIndex] = Resources.loadImage("/s" + rowIndex);
        }
        this.digitImages = new Image[10];
        for (rowIndex = 0; rowIndex < this.digitImages.length; rowIndex++) {
            this.digitImages[rowIndex] = Resources.loadImage("/c/" + rowIndex);
        }
        this.panelDigitImages = new Image[10];
        for (rowIndex = 0; rowIndex < this.panelDigitImages.length; rowIndex++) {
            this.panelDigitImages[rowIndex] = Resources.loadImage("/p/" + rowIndex);
        }
        this.playerImage0 = Resources.loadImage("/c0");
        this.playerImage1 = Resources.loadImage("/c1");
        this.playerImage2 = Resources.loadImage("/c2");
        this.playerImage3 = Resources.loadImage("/c3");
        this.arrowImage = Resources.loadImage("/a"); // 焦点箭头
    }

    /**
     * Drops the shared images but keeps the tile sets and overlays; loadImages must run again
     * before the next paint, because Graphics.drawImage throws on a null image.
     */
    public final void unloadImages() {
        labelImage = null;
        diamondImage = null;
        background = null;
        panelBackground = null;
        popupImage = null;
        timerImage = null;
        crossImage = null;
        panelDigitImages = null;
        digitImages = null;
        spriteImages = null;
        arrowImage = null;
        playerImage3 = null;
        playerImage2 = null;
        playerImage1 = null;
        playerImage0 = null;
    }

    /**
     * Tile paths follow /l{level}/{kind - 1}{frame}, so kind 1, frame 2 in level 4 loads /l4/02.
     * The old sets are nulled and collected first so the previous level's images can be freed
     * before the new ones load. model.levelNumber must already hold the new level.
     */
    public final void loadLevelImages() {
        System.out.println("levelDomain.." + model.levelNumber);
        tileSet7 = null;
        tileSet6 = null;
        tileSet5 = null;
        tileSet4 = null;
        tileSet3 = null;
        tileSet2 = null;
        tileSet1 = null;
        // 加垃圾回收
        System.gc();
        // Each set gets exactly three frames, which matches the state values 0 to 2 that drawCell
        // uses.
        this.tileSet1 = new Image[3];
        // 类型1
        for (rowIndex = 0; rowIndex < this.tileSet1.length; ++rowIndex) {
            this.tileSet1[rowIndex] = Resources.loadImage("/l" + model.levelNumber + "/0" + rowIndex);
        }
        // 类型2
        this.tileSet2 = new Image[3];
        for (rowIndex = 0; rowIndex < this.tileSet2.length; ++rowIndex) {
            this.tileSet2[rowIndex] = Resources.loadImage("/l" + model.levelNumber + "/1" + rowIndex);
        }
        // 类型3
        this.tileSet3 = new Image[3];
        for (rowIndex = 0; rowIndex < this.tileSet3.length; ++rowIndex) {
            this.tileSet3[rowIndex] = Resources.loadImage("/l" + model.levelNumber + "/2" + rowIndex);
        }
        // 类型4
        this.tileSet4 = new Image[3];
        for (rowIndex = 0; rowIndex < this.tileSet4.length; ++rowIndex) {
            this.tileSet4[rowIndex] = Resources.loadImage("/l" + model.levelNumber + "/3" + rowIndex);
        }
        // 类型5
        this.tileSet5 = new Image[3];
        for (rowIndex = 0; rowIndex < this.tileSet5.length; ++rowIndex) {
            this.tileSet5[rowIndex] = Resources.loadImage("/l" + model.levelNumber + "/4" + rowIndex);
        }
        // 类型6
        this.tileSet6 = new Image[3];
        for (rowIndex = 0; rowIndex < this.tileSet6.length; ++rowIndex) {
            this.tileSet6[rowIndex] = Resources.loadImage("/l" + model.levelNumber + "/5" + rowIndex);
        }
        this.tileSet7 = new Image[3];
        for (rowIndex = 0; rowIndex < this.tileSet7.length; rowIndex++) {
            this.tileSet7[rowIndex] = Resources.loadImage("/l" + model.levelNumber + "/6" + rowIndex);
        }
    }

    /**
     * Reloads only the popup digits, and only when they are missing (for example, after
     * unloadImages); panelDigitImages is not restored here.
     */
    public final void ensureDigitImages() {
        // 检查其它地方有没有加载
        if (digitImages == null) {
            digitImages = new Image[10];
            for (rowIndex = 0; rowIndex < digitImages.length; rowIndex++) {
                digitImages[rowIndex] = Resources.loadImage("/c/" + rowIndex);
            }
        }

    }

    /**
     * Option 0 switches the screen to 3, option 1 drops the menu item list, and any other index
     * only triggers collection.
     */
    final void onMenuOption(int selectedIndex) {
        if (selectedIndex == 0) {
            model.resources.setScreen(3);
        } else if (selectedIndex == 1) {
            // menuState must leave -2 before the next paint, since that case reads menuItems.length.
            model.resources.menuItems = null;
        }
        // 触发垃圾回收
        System.gc();
    }

    /**
     * paint still draws overlayImage when screenState is -2, or -1 with stateTimer at least 5, so
     * it must be assigned again before either state is reached.
     */
    public final void clearOverlays() {
        this.overlayImage = null;
        this.hudIcon = null;
    }
}
