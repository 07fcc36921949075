/*
 * Shows the global high score table fetched over HTTP, or a failure message when no data arrived.
 * fetchScores downloads the server reply and splits it into the names array it returns and the
 * shared scores array. The caller must allocate scores before that call and assign the returned
 * names afterwards. paint draws five rows from both arrays, offset by scrollOffset, and keyPressed
 * either scrolls or clears the data and returns to the main menu. Vertical positions come from a
 * per-screen-height table chosen once in the constructor.
 */
package game;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import unnamed.Resources;

public final class GlobalScoreCanvas extends Canvas
{

    private GameMIDlet midlet;
    private Resources resources;
    public StringBuffer names[];
    public StringBuffer scores[];
    private String rankText;
    private int titleY;
    private int barY;
    private int listY;
    private int rowHeight;
    private int scrollOffset;
    public boolean finished;

    public GlobalScoreCanvas(GameMIDlet gameMIDlet, Resources resources)
    {
        midlet = gameMIDlet;
        this.resources = resources;
        scrollOffset = 0;
        finished = false;
        // Heights not listed leave every position at zero.
        switch(Resources.screenHeight)
        {
        case 128:
            titleY = 15;
            barY = 82;
            listY = titleY + 15;
            rowHeight = 12;
            break;

        case 320:
            titleY = 72;
            barY = 72;
            listY = titleY + 17;
            rowHeight = 17;
            break;

        case 208:
            titleY = 55;
            barY = 55;
            listY = titleY + 15;
            rowHeight = 17;
            break;

        case 160:
            titleY = 40;
            barY = 82;
            listY = titleY + 15;
            rowHeight = 12;
            break;

        case 240:
            titleY = 95;
            barY = 94;
            listY = titleY + 15;
            rowHeight = 17;
            break;

        case 260:
            titleY = 25;
            barY = 69;
            listY = titleY + 15;
            rowHeight = 16;
            break;

        default:
            return;
        }
    }

    private void clearData()
    {
        scores = null;
        names = null;
        System.gc();
    }

    public final void paint(Graphics g)
    {
        if(names != null)
        {
        	// On a 240-pixel-wide screen columnWidth is 71, so the bars are 213 wide and start at
        	// x=13.
        	int columnWidth = (Resources.screenWidth - 25) / 3;
            // Six bars 17 pixels apart: a black header at j=0, then alternating greys.
            for(int j = 0; j <= 5; j++)
            {
                if(j == 0)
                    g.setColor(0);
                else if(j % 2 == 1)
                    g.setColor(62, 62, 62);
                else
                    g.setColor(42, 42, 42);
                g.fillRect((Resources.screenWidth - columnWidth * 3) / 2, j * 17 + barY, columnWidth * 3, 20);
            }

            int lastRow;
            int row;
            // When the reply began with a rank line, entry 0 holds it. The rank line is drawn
            // below the list, and rows 1 to 5 are shown instead of 0 to 4, so there are still five
            // lines.
            if(rankText != null)
            {
                Resources.fontRenderer.setImage(Resources.headingFont);
                Resources.fontRenderer.drawText(rankText, Resources.screenWidth / 2, listY + rowHeight * 5 + 10 + 2, Graphics.HCENTER | Graphics.TOP);
                lastRow = 6;
                row = 1;
            } else
            {
                lastRow = 5;
                row = 0;
            }
            int line = 0;
            // Scores start at index 1 because fetchScores increments its score counter before
            // storing the first score.
            int scoreRow = 1;
            while(row < lastRow)
            {
                Resources.fontRenderer.setImage(Resources.rowFont);
                if(names[row] != null)
                {
                    Resources.fontRenderer.drawText(names[scrollOffset + row].toString(), (Resources.screenWidth - columnWidth * 3) / 2 + 20, listY + rowHeight * line + 2, Graphics.TOP | Graphics.LEFT);
                    Resources.fontRenderer.drawText(scores[scoreRow + scrollOffset].toString(), Resources.screenWidth / 2 + columnWidth, listY + rowHeight * line + 2, Graphics.TOP | Graphics.RIGHT);
                }
                row++;
                line++;
                scoreRow++;
            }

            Resources.fontRenderer.setImage(Resources.rowFont);
            Resources.fontRenderer.drawText("Global Scorecard", Resources.screenWidth / 2, titleY + 1, Graphics.HCENTER | Graphics.TOP);
            g.setColor(0);
            // Black strip along the bottom edge, behind the Back label.
            g.fillRect(0, Resources.screenHeight - 14, Resources.screenWidth, 14);
            Resources.fontRenderer.setImage(Resources.rowFont);
            Resources.fontRenderer.drawText("Back(#)", Resources.screenWidth - 2, Resources.screenHeight - 15, Graphics.TOP | Graphics.RIGHT);
            return;
        } else
        {
            // A null names array means fetchScores failed or has not returned yet.
            Resources.fontRenderer.setImage(Resources.headingFont); 
            Resources.fontRenderer.drawText("Couldn't Retrive", Resources.screenWidth >> 1, titleY + 40, Graphics.HCENTER | Graphics.TOP);
            Resources.fontRenderer.drawText("Data From The Server.", Resources.screenWidth >> 1, titleY + 50, Graphics.HCENTER | Graphics.TOP);
            return;
        }
    }

    public final void keyPressed(int keyCode)
    {
        if(keyCode == DOWN || keyCode == resources.downKey || keyCode == resources.downKeyAlt)
        {
            // scrollOffset stays within 0 to 5.
            if(scrollOffset < 5)
                scrollOffset++;
        } else if(keyCode == UP || keyCode == resources.upKey || keyCode == resources.upKeyAlt)
        {
            if(scrollOffset > 0)
                scrollOffset--;
        } else if(keyCode == FIRE || keyCode == resources.fireKey || keyCode == resources.fireKeyAlt)
        {
            // Fire and the pound key both drop the fetched arrays and hand the display back to the
            // controller in menu mode 0.
            clearData();
            midlet.controller.menu.setMode(0);
            midlet.display.setCurrent(midlet.controller);
        } else if(keyCode == KEY_POUND || keyCode == resources.hashKey || keyCode == resources.hashKeyAlt)
        {
            clearData();
            midlet.controller.menu.setMode(0);
            midlet.display.setCurrent(midlet.controller);
        }
    }

    public final StringBuffer[] fetchScores()
    {
        StringBuffer entries[] = null;
        HttpConnection httpconnection = null;
        try
        {
            int scoreCount = 0;
        	// All 100 buffers start empty, so the parser can append to any entry without creating
        	// it first.
        	entries = new StringBuffer[100];
            for(int i = 0; i < entries.length; i++)
            {
                entries[i] = new StringBuffer("");
            }

            StringBuffer response = new StringBuffer("");
            // Name and email are percent-encoded so spaces or symbols do not break the query
            // string.
            String url = "http://www.gamescores.example/backend/globalhighscore1.asp?game=" + Resources.gameId + "&name=" + urlEncode(midlet.playerName) + "&email=" + urlEncode(midlet.playerEmail);

            System.out.println(url);
            httpconnection = (HttpConnection)Connector.open(url);
            InputStream inputstream = httpconnection.openInputStream();
            int read;
            // Reads one byte at a time and widens each byte to a char, so multi-byte UTF-8 text
            // arrives as separate characters.
            while((read = inputstream.read()) != -1) 
            {
                response.append((char)read);
            }
            inputstream.close();

            System.out.println(response);
            int entry = 0;
            int inScore = 0;
            int firstEntry = 1;
            rankText = null;
           
            // entries are separated by "~~"; a '-' starts the score part of an entry
            for(int pos =0; pos < response.length() && entry < entries.length; pos++)
            {
                // Example reply "Ann-120~~Bob-90~~": "Ann" goes to entries[0] and '-' bumps
                // scoreCount to 1, so "120" lands in scores[1]. Then "~~" moves on to entries[1],
                // and "Bob" and "90" fill entries[1] and scores[2].
                if(response.charAt(pos) == '~' && pos + 1 < response.length() && response.charAt(pos + 1) == '~')
                {
                      // Only the first completed entry is checked for the rank line. Its first 12
                      // characters, trimmed, must end with "your rank is", and the whole entry is
                      // then kept upper-cased.
                      if(firstEntry != 0)
                    {
                        firstEntry = 0;
                        String text = entries[entry].toString();
                        String head = text.substring(0, Math.min(12, text.length())).trim();
                        System.out.println("temp=" + head);
                        if(head.endsWith("your rank is"))
                        {
                            rankText = entries[entry].toString().toUpperCase();
                            System.out.println("rank=" + rankText);
                        }
                    }
                    entry++;
                    // Skips the second '~' of the pair.
                    pos++;
                    // Leaving score mode makes the next characters part of the next name.
                    inScore = 0;
                } else
               if(entries[entry] == null)
                {
                    entries[entry] = new StringBuffer(response.charAt(pos));
                }else
                 if(inScore != 0 && scoreCount < 11)
                {
                    // ScoreFetchThread allocates 11 score slots; once scoreCount reaches 11,
                    // characters after '-' fall through to the name branches instead.
                    scores[scoreCount].append(response.charAt(pos));
                }else
                if(response.charAt(pos) == '-')
                {
                    inScore = 1;
                    scoreCount++;
                } else
                {
                    entries[entry].append(response.charAt(pos));
                }
            }

        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            // A null return is what paint treats as a failed fetch.
            entries = null;
        }
        finally
        {
            // Set on both the success and the failure path, after the reply has been handled.
            finished = true;
        try
            {
                // If Connector.open threw, the connection is still null, and this call ends in the
                // catch below, which only prints the exception.
                httpconnection.close();
                System.gc();
            }
            catch(Exception exception1)
            {
                exception1.printStackTrace();
            }
        }
        return entries;
    }

    // Percent-encodes a value for use in a URL query string
    static String urlEncode(String value)
    {
        // String.valueOf turns a null argument into the four letters "null", which then pass
        // through unchanged.
        String s = String.valueOf(value);
        String hex = "0123456789ABCDEF";
        StringBuffer out = new StringBuffer();
        for(int n = 0; n < s.length(); n++)
        {
            char ch = s.charAt(n);
            // Letters, digits, '-', '_' and '.' are copied as they are.
            if((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch >= '0' && ch <= '9') || ch == '-' || ch == '_' || ch == '.')
            {
                out.append(ch);
                continue;
            }
            byte bytes[];
            try
            {
                // Other characters become UTF-8 bytes and each byte becomes %XX; a space gives %20
                // and 'é' gives %C3%A9.
                bytes = String.valueOf(ch).getBytes("UTF-8");
            }
            catch(UnsupportedEncodingException exception)
            {
                // If UTF-8 were unavailable, only the low 8 bits of the character would be
                // encoded.
                bytes = new byte[] { (byte)ch };
            }
            for(int m = 0; m < bytes.length; m++)
            {
                // The & 15 masks sign extension: byte 0xC3 is -61, -61 >> 4 is -4, and -4 & 15 is
                // 12, which gives 'C'.
                out.append('%').append(hex.charAt((bytes[m] >> 4) & 15)).append(hex.charAt(bytes[m] & 15));
            }
        }
        return out.toString();
    }
}
