/*
 * Camera stand-in for "capture://video" (see Manager): a Player whose VideoControl shows a
 * viewfinder Item and takes PNG snapshots of the scene it draws, a sun moving over a hill.
 */
package javax.microedition.media;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.control.VideoControl;

final class CameraPlayer implements Player, VideoControl {

    private static final int WIDTH = 160;
    private static final int HEIGHT = 120;

    private volatile int state = UNREALIZED;
    private int frame;
    private Viewfinder viewfinder;

    /** Shows the live scene, moving on while the player is started. */
    private final class Viewfinder extends CustomItem implements Runnable {

        Viewfinder() {
            super("");
        }

        protected int getMinContentWidth() {
            return WIDTH;
        }

        protected int getMinContentHeight() {
            return HEIGHT;
        }

        protected int getPrefContentWidth(int height) {
            return WIDTH;
        }

        protected int getPrefContentHeight(int width) {
            return HEIGHT;
        }

        protected void paint(Graphics g, int w, int h) {
            int[] rgb = scene().getRGB(0, 0, WIDTH, HEIGHT, null, 0, WIDTH);
            g.drawImage(Image.createRGBImage(rgb, WIDTH, HEIGHT, false), 0, 0, Graphics.TOP | Graphics.LEFT);
        }

        public void run() {
            while (state == STARTED) {
                frame++;
                repaint();
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /** What is in front of the lens at this frame. */
    private java.awt.image.BufferedImage scene() {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(WIDTH, HEIGHT, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(new java.awt.Color(0x6090D0));
        g.fillRect(0, 0, WIDTH, HEIGHT);
        g.setColor(new java.awt.Color(0xF0D040));
        g.fillOval(frame * 2 % (WIDTH + 20) - 20, 15, 20, 20);
        g.setColor(new java.awt.Color(0x40A040));
        g.fillOval(-40, HEIGHT * 2 / 3, WIDTH + 80, HEIGHT);
        g.dispose();
        return image;
    }

    /**
     * mode and arg are ignored, and each call builds a new viewfinder. MMAPI throws
     * IllegalStateException when initDisplayMode is called again.
     */
    public Object initDisplayMode(int mode, Object arg) {
        viewfinder = new Viewfinder();
        return viewfinder;
    }

    /**
     * imageType is ignored and PNG is always returned. MMAPI encodes in the requested format and
     * throws MediaException for one it does not support.
     */
    public byte[] getSnapshot(String imageType) throws MediaException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(scene(), "png", out);
        } catch (IOException e) {
            throw new MediaException(e.getMessage());
        }
        return out.toByteArray();
    }

    public Control getControl(String type) {
        return "VideoControl".equals(type) ? this : null;
    }

    public Control[] getControls() {
        return new Control[] {this};
    }

    public void realize() {
        state = REALIZED;
    }

    public void prefetch() {
        state = PREFETCHED;
    }

    public void start() {
        state = STARTED;
        if (viewfinder != null) {
            new Thread(viewfinder).start();
        }
    }

    public void stop() {
        state = PREFETCHED;
    }

    public void deallocate() {
        state = REALIZED;
    }

    public void close() {
        state = CLOSED;
    }

    public long setMediaTime(long now) {
        return 0;
    }

    public long getMediaTime() {
        return TIME_UNKNOWN;
    }

    public int getState() {
        return state;
    }

    public long getDuration() {
        return TIME_UNKNOWN;
    }

    public String getContentType() {
        return "video/x-raw";
    }

    public void setLoopCount(int count) {
    }

    /**
     * Listeners are dropped, so no PlayerListener events are ever sent, unlike MMAPI players.
     */
    public void addPlayerListener(PlayerListener listener) {
    }

    public void removePlayerListener(PlayerListener listener) {
    }
}
