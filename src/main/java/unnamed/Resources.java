package unnamed;

import game.FontRenderer;
import game.GameScreen;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Screen size, images, fonts, menu layout, keys and sound shared by every screen.
 */
public final class Resources {

    public static int screenWidth;
    public static int screenHeight;
    /** Handset build id, e.g. "N240_320"; the high score table is placed by it. */
    public static String platformId;
    public static String gameId;
    /** Handset series of the build (the letters of platformId), sent with the scores. */
    public static String series;

    public static FontRenderer fontRenderer = new FontRenderer();
    public static Image fontImage;
    public static Image normalFont;
    public static Image highlightFont;
    public static Image rowFont;
    public static Image headingFont;

    public String[] menuItems;
    public int menuTop;
    /** x centre of the main menu rows, or the line spacing of drawLines. */
    public int menuLeft;
    public int rowsPerPage;
    public int arrowX;
    /** Distance of the Yes/No labels from the bottom edge. */
    public int confirmOffset = 15;
    /** 1 sound on, 2 sound off (chosen at the sound prompt). */
    public int soundMode;
    public Image sliderTrack;
    public Image sliderFill;

    // Alternatives to the mapped game keys: the keypad, and the raw codes a screen gets unmapped.
    public int upKey = Canvas.KEY_NUM2;
    public int upKeyAlt = -1;
    public int downKey = Canvas.KEY_NUM8;
    public int downKeyAlt = -2;
    public int leftKey = Canvas.KEY_NUM4;
    public int leftKeyAlt = -3;
    public int rightKey = Canvas.KEY_NUM6;
    public int rightKeyAlt = -4;
    public int fireKey = Canvas.KEY_NUM5;
    public int fireKeyAlt = -5;
    // The soft keys stand for * and #: -6/-7 on most handsets, -21/-22 on others.
    public int starKey = -6;
    public int starKeyAlt = -21;
    public int hashKey = -7;
    public int hashKeyAlt = -22;

    private boolean soundOn;
    private boolean musicOn;
    private Player music;

    public static void setGameName(String name) {
        gameId = name;
    }

    /** Takes the size from an id of the form letters + width + "_" + height. */
    public void setScreenSize(String id) {
        platformId = id;
        int sep = id.lastIndexOf('_');
        int start = sep - 1;
        while (start >= 0 && Character.isDigit(id.charAt(start))) {
            start--;
        }
        series = id.substring(0, start + 1);
        screenWidth = Integer.parseInt(id.substring(start + 1, sep));
        screenHeight = Integer.parseInt(id.substring(sep + 1));

        normalFont = loadImage("/t/n");
        highlightFont = loadImage("/t/h");
        rowFont = loadImage("/t/r");
        headingFont = loadImage("/t/hd");
        sliderTrack = loadImage("/sbar");
        sliderFill = loadImage("/sfill");
    }

    public static Image loadImage(String path) {
        try {
            return Image.createImage(path + ".png");
        } catch (IOException e) {
            System.out.println("no image " + path);
            return null;
        }
    }

    public static void loadFont(String path) {
        fontImage = loadImage(path);
    }

    /** Arrow and select codes become the Canvas game actions; other keys pass unchanged. */
    public static int mapKey(int keyCode) {
        switch (keyCode) {
            case -1:
                return Canvas.UP;
            case -2:
                return Canvas.DOWN;
            case -3:
                return Canvas.LEFT;
            case -4:
                return Canvas.RIGHT;
            case -5:
                return Canvas.FIRE;
            default:
                return keyCode;
        }
    }

    /** menuTop is the first row's y: top plus the gap under the heading. */
    public void setLayout(int top, int gap, int left) {
        menuTop = top + gap;
        menuLeft = left;
    }

    /** 0 the main menu, in the order GameScreen handles its rows; otherwise the in-game menu. */
    public void setScreen(int id) {
        if (id == 0) {
            menuItems = new String[] {
                "New Game", "Instructions", "Sound", "Top Score", "Global Score", "About", "Exit"
            };
        } else {
            menuItems = new String[] {"Resume", "Restart", "Main Menu", "Exit"};
        }
    }

    public static void stepLeft() {
        if (GameScreen.clipScale > 0) {
            GameScreen.clipScale--;
        }
    }

    public static void stepRight() {
        if (GameScreen.clipScale < 5) {
            GameScreen.clipScale++;
        }
    }

    public void enableSound() {
        soundOn = true;
    }

    public void enableMusic() {
        musicOn = true;
    }

    /** Loops the menu music; without a sound device the game goes on silently. */
    public void playMenuSound() {
        if (!soundOn || !musicOn || music != null) {
            return;
        }
        try {
            music = Manager.createPlayer(getClass().getResourceAsStream("/menu.mid"), "audio/midi");
            music.setLoopCount(-1);
            music.start();
            refreshSound();
        } catch (Exception e) {
            System.out.println("no sound: " + e);
            music = null;
        }
    }

    /** Sets the music volume from the menu slider, 20 per step. */
    public void refreshSound() {
        if (music != null) {
            VolumeControl volume = (VolumeControl) music.getControl("VolumeControl");
            if (volume != null) {
                volume.setLevel(GameScreen.clipScale * 20);
            }
        }
    }

    /** Stops the music before play or exit. */
    public void stopMusic() {
        if (music != null) {
            music.close();
            music = null;
        }
    }

    /** The Sound row: switches sound off, or back on with the music. */
    public void toggleSound() {
        if (soundMode == 1) {
            soundMode = 2;
            soundOn = false;
            stopMusic();
        } else {
            soundMode = 1;
            enableSound();
            enableMusic();
            playMenuSound();
        }
    }
}
