package game;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

public final class CapturePhoto extends Form implements Runnable, CommandListener {
    private Command backCommand;
    private Command captureCommand;
    private VideoControl videoControl;
    private Player player;
    /**
     * Raw bytes from the last getSnapshot call in run. Null until a capture succeeds, and the
     * submit form reads it to decide whether to upload.
     */
    byte [] snapshot;

    GameMIDlet midlet;
    /**
     * Becomes true only when the property equals "true" and the player setup below completes
     * without an exception.
     */
    boolean supported=false;
    public CapturePhoto (GameMIDlet midlet) {
        super("Capture Photo");
        this.midlet = midlet;
        String support=  System.getProperty("supports.video.capture");
        System.out.println("value:::::::::::::::>"+support);
        // Comparing from the literal side avoids a NullPointerException when the property is
        // absent. Commands are added only in this branch, so on an unsupported device the form has
        // no commands at all.
        if("true".equals(support)){
        	supported=true;
        	backCommand = new Command("Back", Command.EXIT, 0);
            captureCommand = new Command("Capture", Command.ITEM, 1);
            addCommand(backCommand);
            addCommand(captureCommand);
            setCommandListener(this);
        	// Any exception in this block clears supported, including a failed cast or a failed
        	// start, while the commands added above stay on the form.
        	try {
                player = Manager.createPlayer("capture://video");
                // The player must be realized before getControl, because controls are only
                // available once a player is realized.
                player.realize();
                videoControl = (VideoControl) player.getControl("VideoControl");

                if (videoControl != null) {
                    // USE_GUI_PRIMITIVE with a null class argument returns an LCDUI Item, which is
                    // what lets the viewfinder sit inside a Form.
                    Item item = (Item) videoControl.initDisplayMode(VideoControl.USE_GUI_PRIMITIVE, null);
                    append(item);
                }
                append("Take your snap to post on \"Champions Wall of Fame\".(Make sure your phone camera is switched on to use this feature)");
                player.start();
            } catch (Exception e) {supported=false;}
			
        	}else{System.out.println("not support");supported=false;}
    }



    public final void commandAction(Command c, Displayable disp) {
        if (c == captureCommand) {
            
            // getSnapshot can block while the camera works, so it runs off the event thread.
            Thread t = new Thread(this);
            t.start();
        } else if (c == backCommand) {
            stopPlayer();
            midlet.showMenu();
        }
    }

    /**
     * A second call only runs System.gc, because the player reference is already null after the
     * first call.
     */
    public final void stopPlayer() {
		try {
			if (player != null) {
				player.stop();
				player.close();
				player = null;
			}
			if (videoControl != null) {
				videoControl = null;
			}
		} catch (MediaException e) {
			e.printStackTrace();
		}
		System.gc();
	}


    

    /**
     * The connection parameter is overwritten by a newly opened connection. The encoding is picked
     * from video.snapshot.encodings in the order PNG, JPEG, JPG, GIF. For example, "encoding=jpeg
     * encoding=png" becomes upper case and matches PNG first, giving "png". String.valueOf turns a
     * missing property into the text "null", so toUpperCase never runs on null.
     */
    public final void uploadPhoto(HttpConnection connection, byte[] msg) throws IOException {
        OutputStream os = null;
        String encoding=null;
        String encodings=String.valueOf(System.getProperty("video.snapshot.encodings")).toUpperCase();
        if (encodings.indexOf("PNG") != -1) {
        	encoding="png";
         } else if (encodings.indexOf("JPEG") != -1) {
        	encoding="jpg";
         } else if (encodings.indexOf("JPG") != -1) {
        	encoding="jpg"; 
         } else if (encodings.indexOf("GIF") != -1) {
        	encoding="gif";
         }
        
        // The base URL carries the player's name, email, country and current game score, and the
        // photo's encoding is appended to it.
        String url=ScoreSubmitForm2.submissionUrl(midlet, midlet.controller.gameState.score);
        url=url+"&encoding="+encoding;
        
        connection = (HttpConnection) Connector.open(url);
        try {
            connection.setRequestProperty("User-Agent", System.getProperty("microedition.profiles"));
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            connection.setRequestMethod(HttpConnection.POST);

            os = connection.openOutputStream();
            if(snapshot!=null){
            os.write(msg, 0, msg.length);
            System.out.println("msg length is"+msg.length);}else{System.out.println("msg is null");}
            os.flush();

            // getResponseCode sends the request and waits for the reply. Any status other than 200
            // is thrown to the caller after the finally block runs.
            int respCode = connection.getResponseCode();
            if (respCode != HttpConnection.HTTP_OK) {throw new IOException("HTTP response code: " + respCode);}
            System.out.println("success!");
        } catch (ClassCastException e) {throw new IllegalArgumentException("Not an HTTP URL");
        } finally {
            if (os != null) {os.close();}
           // Runs whether the upload succeeded or threw, so the game always returns to its menu
           // and the connection is closed.
           midlet.controller.enterMenu();
           connection.close();
        }

    }

    public final void run() {
        Image im = null;
        try {
        		// Passing null requests the device's default snapshot format. The bytes are kept
        		// in the field for upload and also decoded here for the preview.
        		snapshot = videoControl.getSnapshot(null);
                if (snapshot != null) {
                    im = Image.createImage(snapshot, 0, snapshot.length);
                  
                }
            } catch (MediaException e) {e.printStackTrace();}
        // Clears the viewfinder item and the help text before the screen changes.
        deleteAll();
        if(im!=null){
        midlet.showSubmitForm(im);
        }else{
        	midlet.showMenu();	
        }
    }
}
