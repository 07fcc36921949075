/*
 * Collects the player's name and email, keeps the local top-five table and stores it in a record
 * store. commandAction checks the fields and copies them to the midlet. It then either saves the
 * score locally and returns to the menu or, when a submit is pending, moves on to photo capture.
 * loadScores reads the single record into scoreData, or creates it, and saveScores writes the
 * updated table back to record 1. loadScores must therefore have run at least once for that record
 * to exist, and the static store handle is closed after each use.
 */
package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class ScoreSubmitForm extends Form
    implements CommandListener
{

    private GameMIDlet midlet;
    /**
     * Set by setSubmitState: false saves locally, true continues to photo capture.
     */
    private boolean pendingSubmit;
    int score;
    /**
     * Shared by the static load and the instance save; closeStore nulls it.
     */
    private static RecordStore store;
    /**
     * Serialized table: five name/score pairs, each followed by a different separator, then the
     * player's name, email and country.
     */
    static String scoreData;

    private TextField nameField;
    private TextField emailField;
    private Command okCommand;
    private Command cancelCommand;

    public ScoreSubmitForm(GameMIDlet gameMidlet)
    {
        super("Submit Your Score");
        midlet = gameMidlet;
        okCommand = new Command("OK", Command.SCREEN, 1);
        cancelCommand = new Command("Cancel", Command.CANCEL, 1);
        // The fields hold at most 15 and 30 characters.
        nameField = new TextField("Your name:", "", 15, TextField.ANY);
        emailField = new TextField("Email:", "", 30, TextField.ANY);
        nameField.setString(gameMidlet.playerName);
        emailField.setString(gameMidlet.playerEmail);
        addCommand(this.okCommand);
        addCommand(this.cancelCommand);
        super.append(nameField);
        super.append(emailField);
        setCommandListener(this);
    }

    final void setSubmitState(boolean submit, int newScore)
    {
        pendingSubmit = submit;
        score = newScore;
    }

    public final void commandAction(Command command, Displayable displayable)
    {
        if(command == okCommand)
        {
            // Both fields must be non-empty; the error alert shows for 3 seconds, and the display
            // then returns to this form.
            if(nameField.getString().length() == 0 || emailField.getString().length() == 0)
            {
                Alert alert = new Alert("ERROR");
                alert.setString("Please fill in your name and e-mail address");
                alert.setType(AlertType.ERROR);
                alert.setTimeout(3000);
                midlet.display.setCurrent(alert);
                return;
            }
            midlet.playerName = nameField.getString();
            midlet.playerEmail = emailField.getString();
            if(!pendingSubmit)
            {
                saveScores();
                midlet.controller.enterMenu();
                return;
            }
            midlet.playerName = nameField.getString();
            midlet.playerEmail = emailField.getString();
            // Any previous capture player is stopped before a new CapturePhoto replaces it.
            if(midlet.capturePhoto != null)
                midlet.capturePhoto.stopPlayer();
            midlet.capturePhoto = null;
            midlet.capturePhoto = new CapturePhoto(midlet);
            // Without camera support, showSubmitForm is called with null instead of showing the
            // camera.
            if(!midlet.capturePhoto.supported)
            {
                midlet.showSubmitForm(null);
                return;
            }
            midlet.display.setCurrent(midlet.capturePhoto);
        } else
        if(command == cancelCommand)
            midlet.controller.enterMenu();
    }

    public final void saveDefaultScore()
    {
        // Saves the current score under the placeholder name and email "AAA".
        nameField.setString("AAA");
        emailField.setString("AAA");
        midlet.playerName = nameField.getString();
        midlet.playerEmail = emailField.getString();
        saveScores();
    }

    private void saveScores()
    {
        int newScore = score;
        String newName = midlet.playerName;
        // insert the new score into the sorted top five table
        for(int i = 0; i < 5; i++)
        {
            // The new entry is carried down the table. With 50,40,30,20,10 and a new 35, slot 2
            // takes 35 and carries 30, slot 3 takes 30 and carries 20, and slot 4 takes 20 while
            // 10 drops off. An equal score stays below the existing one.
            if(midlet.playerScores[i] >= newScore)
                continue;
            int tempScore = midlet.playerScores[i];
            midlet.playerScores[i] = newScore;
            newScore = tempScore;
            String tempName = midlet.playerNames[i];
            midlet.playerNames[i] = newName;
            newName = tempName;
        }

        // Each separator marks a fixed position in the table, so this order must match whatever
        // parses scoreData.
        scoreData = midlet.playerNames[0] + "@" + midlet.playerScores[0] + "/"
                + midlet.playerNames[1] + "*" + midlet.playerScores[1] + "~"
                + midlet.playerNames[2] + "^" + midlet.playerScores[2] + "("
                + midlet.playerNames[3] + ")" + midlet.playerScores[3] + "!"
                + midlet.playerNames[4] + "#" + midlet.playerScores[4] + "%"
                + midlet.playerName + "&" + midlet.playerEmail + "$" + midlet.playerCountry + "+";
        byte scoreBytes[];
        try
        {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dataOut = new DataOutputStream(baos);
            try
            {
                dataOut.writeUTF(scoreData);
                scoreBytes = baos.toByteArray();
                dataOut.close();
            }
            catch(IOException e)
            {
                // Turns the write failure into a RecordStoreException so both failures share one
                // cleanup path.
                throw new RecordStoreException();
            }
            store = RecordStore.openRecordStore("DX", true);
            // Overwrites record 1; if that record does not exist, setRecord throws and the catch
            // only closes the store.
            store.setRecord(1, scoreBytes, 0, scoreBytes.length);
           closeStore();
        }
        catch(RecordStoreException e)
        {
          closeStore();
          System.out.println("xxxxxxxxx");
        }
    }

    /**
     * Reads the stored table into scoreData, creating the store and a default record on first run.
     */
    static void loadScores()
    {
        try
        {
            store = RecordStore.openRecordStore("DX", true);
            if(store.getNumRecords() == 0)
            {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream dataOut = new DataOutputStream(baos);
                try
                {
                    try
                    {
                        // Default table in the same format, with zero scores and empty player
                        // fields.
                        scoreData = "A@0/B*0~C^0(D)0!E#0%&$+";
                        dataOut.writeUTF(scoreData);
                        byte scoreBytes[] = baos.toByteArray();
                        dataOut.close();
                        // In a new store this first record gets id 1, which saveScores later
                        // overwrites.
                        store.addRecord(scoreBytes, 0, scoreBytes.length);
                    }
                    catch(IOException ioexception)
                    {
                        System.out.println(ioexception);
                        throw new RecordStoreException();
                    }
                }
                catch(RecordStoreException recordstoreexception)
                {
                    closeStore();
                    System.out.println(recordstoreexception);
                }
            } else
            {
                byte record[];
                if((record = store.getRecord(1)) != null)
                {
                    try
                    {
                    	ByteArrayInputStream bais = new ByteArrayInputStream(record);
                        DataInputStream dataIn = new DataInputStream(bais);
                        scoreData = dataIn.readUTF();
                        dataIn.close();
                        // An empty stored string is replaced by the default table.
                        if(scoreData.equals(""))
                            scoreData = "A@0/B*0~C^0(D)0!E#0%&$+";
                    }
                    catch(IOException ioexception1) { }
                }
            }
        }
        catch(RecordStoreException recordstoreexception1)
        {
            System.out.println(recordstoreexception1);
        }
        // Runs on every path, including after the inner close on failure; closeStore handles that
        // case because it checks for null.
        closeStore();
    }

    private static void closeStore()
    {
        if(store != null)
        {
            try
            {
                store.closeRecordStore();
            }
            catch(RecordStoreException recordstoreexception) { }
            // Nulled after any close attempt, so the next open gets a fresh handle.
            store = null;
        }
    }
}
