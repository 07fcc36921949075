/*
 * Draws text from a bitmap font image laid out as a grid of 32 glyph cells across and 3 rows down,
 * and falls back to the device font when no image is set. setImage derives the cell size from the
 * image. drawText picks a start position from the anchor, then for each character clips to one
 * cell and shifts the whole image so that cell lands at the pen. drawLines centres several lines
 * through drawText. The graphics field must be assigned before any drawing call, and penX carries
 * over between calls.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FontRenderer
{

    private int[] glyphAdvance;
    private int penX;
    private Image fontImage;
    private int glyphHeight;
    private int glyphWidth;
    /**
     * Target context for every draw; nothing in this class assigns it.
     */
    Graphics graphics;

    public FontRenderer()
    {
        fontImage = null;
        glyphAdvance = (new int[] {
            10, 4, 10, 10, 12, 10, 4, 10, 10, 10, 
            10, 4, 10, 5, 10, 10, 10, 10, 10, 10, 
            10, 10, 10, 10, 10, 10, 4, 4, 10, 10, 
            10, 12, 10, 10, 10, 10, 10, 9, 12, 11, 
            7, 7, 10, 10, 12, 11, 13, 11, 11, 11, 
            11, 10, 10, 10, 12, 10, 10, 10, 7, 6, 
            7, 10, 10, 4, 9, 8, 8, 9, 
            10, 6, 9, 7, 6, 5, 9, 5, 
            12, 8, 9, 8, 9, 8, 8, 6, 8, 8, 
            12, 8, 7, 8, 8, 7, 7, 7, 7, 7
        });
    }

    public final void setImage(Image image)
    {
        fontImage = image;
        // For a 320x48 image each cell is 10 pixels wide and 16 tall.
        glyphHeight = image.getHeight() / 3;
        glyphWidth = image.getWidth() / 32;
    }

    public final void drawText(String s, int x, int y, int anchor)
    {
        if(fontImage == null)
        {
            graphics.drawString(s, x, y, anchor);
            return;
        }
        switch(anchor)
        {
        // Any other anchor leaves penX where the previous call ended.
        default:
            break;

        case Graphics.HCENTER | Graphics.TOP:
            // Centres an estimated width of 8 pixels per character, then shifts 4 more to the
            // left; "ABC" at x=120 starts at 120-12-4=104.
            penX = (x - (s.length() << 3) / 2) - (10-6);
            break;

        case Graphics.TOP | Graphics.LEFT:
            penX = x;
            break;

        case Graphics.TOP | Graphics.RIGHT:
            penX = x - (s.length() << 3) - 8;
            break;
        }
        for(int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            if(c == ' ')
                penX += 7;
            else
            if(c < '\177' && c > ' ')
            {
                // glyphs are laid out 32 per row, starting at '!'
                int glyph = c - 33;

                graphics.setClip(penX, y, glyphWidth, glyphHeight);
                // 'A' is glyph 32, so the image is drawn one cell height above y and the clip
                // shows row 1, column 0.
                graphics.drawImage(fontImage, penX - (glyph % 32) * glyphWidth, y - (glyph / 32) * glyphHeight, Graphics.TOP | Graphics.LEFT);

                penX += glyphAdvance[glyph];
                
            } else
            {
                System.out.println("error:no Character on the font image:" + ((int)c + 32));
            }
        }

       // Restores a fixed 240x320 clip, not one taken from the device size.
       graphics.setClip(0, 0, 240, 320);
    }

     public final void drawLines(String lines[], int x, int y, int lineHeight)
    {
        for(int i = 0; i < lines.length; i++)
        {
            if(lines[i] != null)
            {
                // x is halved here, so callers pass twice the centre column.
                drawText(lines[i], x / 2, y + i * lineHeight, Graphics.HCENTER | Graphics.TOP);
            }
        }

    }
}
