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
    private Resources font;
    public StringBuffer names[];
    public StringBuffer scores[];
    private String rankText;
    private int titleY;
    private int barY;
    private int listY;
    private int rowHeight;
    private int scrollOffset;
    public boolean loadFailed;

    public GlobalScoreCanvas(GameMIDlet gameMIDlet, Resources resources)
    {
        midlet = gameMIDlet;
        font = resources;
        scrollOffset = 0;
        loadFailed = false;
        switch(Resources.screenHeight)
        {
        case 128: // '\200'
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

        case 208: // '\320'
            titleY = 55;
            barY = 55;
            listY = titleY + 15;
            rowHeight = 17;
            break;

        case 160: // '\240'
            titleY = 40;
            barY = 82;
            listY = titleY + 15;
            rowHeight = 12;
            break;

        case 240: // '\360'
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
        	int i = (Resources.screenWidth - 25) / 3;
            for(int j = 0; j <= 5; j++)
            {
                if(j == 0)
                    g.setColor(0);
                else if(j % 2 == 1)
                    g.setColor(62, 62, 62);
                else
                    g.setColor(42, 42, 42);
                g.fillRect((Resources.screenWidth - i * 3) / 2, j * 17 + barY, i * 3, 20);
            }

            int k1;
            int i1;
            if(rankText != null)
            {
                Resources.fontRenderer.setImage(Resources.headingFont);
                Resources.fontRenderer.drawText(rankText, Resources.screenWidth / 2, listY + rowHeight * 5 + 10 + 2, 17);
                k1 = 6;
                i1 = 1;
            } else
            {
                k1 = 5;
                i1 = 0;
            }
            int l = 0;
            int scoreRow = 1;
            while(i1 < k1)
            {
                Resources.fontRenderer.setImage(Resources.rowFont);
                if(names[i1] != null)
                {
                    Resources.fontRenderer.drawText(names[scrollOffset + i1].toString(), (Resources.screenWidth - i * 3) / 2 + 20, listY + rowHeight * l + 2, 20);
                    Resources.fontRenderer.drawText(scores[scoreRow + scrollOffset].toString(), Resources.screenWidth / 2 + i, listY + rowHeight * l + 2, 24);
                }
                i1++;
                l++;
                scoreRow++;
            }

            Resources.fontRenderer.setImage(Resources.rowFont);
            Resources.fontRenderer.drawText("Global Scorecard", Resources.screenWidth / 2, titleY + 1, 17);
            g.setColor(0);
            g.fillRect(0, Resources.screenHeight - 14, Resources.screenWidth, 14);
            Resources.fontRenderer.setImage(Resources.rowFont);
            Resources.fontRenderer.drawText("Back(#)", Resources.screenWidth - 2, Resources.screenHeight - 15, 24);
            return;
        } else
        {
            Resources.fontRenderer.setImage(Resources.headingFont); 
            Resources.fontRenderer.drawText("Couldn't Retrive", Resources.screenWidth >> 1, titleY + 40, 17);
            Resources.fontRenderer.drawText("Data From The Server.", Resources.screenWidth >> 1, titleY + 50, 17);
            return;
        }
    }

    public final void keyPressed(int i)
    {
        if(i == 6 || i == font.downKey || i == font.downKeyAlt)
        {
            if(scrollOffset < 5)
                scrollOffset++;
        } else if(i == 1 || i == font.upKey || i == font.upKeyAlt)
        {
            if(scrollOffset > 0)
                scrollOffset--;
        } else if(i == 8 || i == font.fireKey || i == font.fireKeyAlt)
        {
            clearData();
            midlet.controller.menu.setMode(0);
            midlet.display.setCurrent(midlet.controller);
        } else if(i == 35 || i == font.hashKey || i == font.hashKeyAlt)
        {
            clearData();
            midlet.controller.menu.setMode(0);
            midlet.display.setCurrent(midlet.controller);
        }
    }

    public final StringBuffer[] fetchScores()
    {
        StringBuffer buffer[] = null;
        HttpConnection httpconnection = null;
        try
        {
            int j = 0;
        	buffer = new StringBuffer[100];
            for(int i = 0; i < buffer.length; i++)
            {
                buffer[i] = new StringBuffer("");
            }

            StringBuffer stringbuffer = new StringBuffer("");
            String s = (new StringBuffer("http://www.gamescores.example/backend/globalhighscore1.asp?game=")).append(Resources.gameId).append("&name=").append(urlEncode(midlet.playerName)).append("&email=").append(urlEncode(midlet.playerEmail)).toString();

            System.out.println(s);
            httpconnection = (HttpConnection)Connector.open(s);
            InputStream inputstream = httpconnection.openInputStream();
            int read;
            while((read = inputstream.read()) != -1) 
            {
                stringbuffer.append((char)read);
            }
            inputstream.close();

            System.out.println(stringbuffer);
            int k = 0;
            int l = 0;
            int i1 = 1;
            rankText = null;
           
            // entries are separated by "~~"; a '-' starts the score part of an entry
            for(int l1 =0; l1 < stringbuffer.length() && k < buffer.length; l1++)
            {
                if(stringbuffer.charAt(l1) == '~' && l1 + 1 < stringbuffer.length() && stringbuffer.charAt(l1 + 1) == '~')
                {
                      if(i1 != 0)
                    {
                        i1 = i1 != 0 ? 0 : 1;
                        String s1 = buffer[k].toString();
                        String s2 = s1.substring(0, Math.min(12, s1.length())).trim();
                        System.out.println((new StringBuffer("temp=")).append(s2).toString());
                        if(s2.endsWith("your rank is"))
                        {
                            rankText = buffer[k].toString().toUpperCase();
                            System.out.println((new StringBuffer("rank=")).append(rankText).toString());
                        }
                    }
                    k++;
                    l1++;
                    l = 0;
                } else
               if(buffer[k] == null)
                {
                    buffer[k] = new StringBuffer(stringbuffer.charAt(l1));
                }else
                 if(l != 0 && j < 11)
                {
                    scores[j].append(stringbuffer.charAt(l1));
                }else
                if(stringbuffer.charAt(l1) == '-')
                {
                    l = 1;
                    j++;
                } else
                {
                    buffer[k].append(stringbuffer.charAt(l1));
                }
            }

        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            buffer = null;
        }
        finally
        {
            loadFailed = true;
        try
            {
                httpconnection.close();
                System.gc();
            }
            catch(Exception exception1)
            {
                exception1.printStackTrace();
            }
        }
        return buffer;
    }

    // Percent-encodes a value for use in a URL query string
    static String urlEncode(String value)
    {
        String s = String.valueOf(value);
        String hex = "0123456789ABCDEF";
        StringBuffer out = new StringBuffer();
        for(int n = 0; n < s.length(); n++)
        {
            char ch = s.charAt(n);
            if((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch >= '0' && ch <= '9') || ch == '-' || ch == '_' || ch == '.')
            {
                out.append(ch);
                continue;
            }
            byte bytes[];
            try
            {
                bytes = String.valueOf(ch).getBytes("UTF-8");
            }
            catch(UnsupportedEncodingException exception)
            {
                bytes = new byte[] { (byte)ch };
            }
            for(int m = 0; m < bytes.length; m++)
            {
                out.append('%').append(hex.charAt((bytes[m] >> 4) & 15)).append(hex.charAt(bytes[m] & 15));
            }
        }
        return out.toString();
    }
}
