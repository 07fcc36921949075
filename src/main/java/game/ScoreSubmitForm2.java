/*
 * Submission form that shows either the player's saved details or the captured photo. On Submit it
 * uploads the photo if there is one, sends the score in a request, inserts the score into the
 * local five-entry table and saves that table to a record store. In the photo variant Back returns
 * to a fresh camera form, while in the text variant Cancel returns to the menu. Submission runs on
 * a worker thread in the order uploadPhoto, saveScores, sortPlayers. That path reads and writes
 * the player fields and score arrays held by GameMIDlet.
 */
package game;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import unnamed.Resources;

public final class ScoreSubmitForm2 extends Form implements CommandListener {

	private Command submitCommand;

	private Command backCommand;

	private GameMIDlet midlet;

	private HttpConnection connection;

	private static RecordStore scoreStore = null;

	private static String scoreData;

	private TextField nameField;

	private TextField emailField;

	private int score;
	private Image photo;
	private boolean hasPhoto;
	private CapturePhoto capturePhoto;

	/**
	 * Photo variant. The name and email fields are filled from the saved values, and commandAction
	 * later copies their contents back into the midlet.
	 */
	public ScoreSubmitForm2(GameMIDlet midlet, int score,CapturePhoto capturePhoto,Image img) {
		super("Submit Your Score");

		this.midlet = midlet;

		this.score = score;
		this.capturePhoto=capturePhoto;
		this.photo=null;
		if(img!=null){
		this.photo=img;
		hasPhoto=true;
		}
		
		submitCommand = new Command("Submit", Command.SCREEN, 1);
		backCommand = new Command("Back", Command.CANCEL, 1);

		nameField = new TextField("Your name:", "", 15, TextField.ANY);
		emailField = new TextField("Email:", "", 30, TextField.ANY);

		nameField.setString(midlet.playerName);
		emailField.setString(midlet.playerEmail);

		addCommand(submitCommand);
		addCommand(backCommand);

		append(photo);
		setCommandListener(this);
	}
	public ScoreSubmitForm2(GameMIDlet midlet, int score,CapturePhoto capturePhoto) {
		super("Submit Your Score");

		this.midlet = midlet;

		this.score = score;
		this.capturePhoto=capturePhoto;
		hasPhoto=false;
			
		submitCommand = new Command("Submit", Command.SCREEN, 1);
		backCommand = new Command("Cancel", Command.CANCEL, 1);

		nameField = new TextField("Your name:", "", 15, TextField.ANY);
		emailField = new TextField("Email:", "", 30, TextField.ANY);

		nameField.setString(midlet.playerName);
		emailField.setString(midlet.playerEmail);

		addCommand(submitCommand);
		addCommand(backCommand);
		append("Name:"+midlet.playerName+"\nEmail: "+midlet.playerEmail+"\nContrystr: "+midlet.playerCountry+"\nScore: "+score+"\n");
		setCommandListener(this);
	}
	
	public final void commandAction(Command c, Displayable display) {
		if (c == submitCommand) {
		this.deleteAll();
			removeCommand(submitCommand);
			removeCommand(backCommand);
			setTitle("Message");
			append("Sending...");
			append("\n");
			append("Please waiting...");
			midlet.display.setCurrent(this);
			// The details are copied into the midlet before the worker thread starts, because the
			// request URLs are built from those midlet fields.
			midlet.playerName = nameField.getString();
			midlet.playerEmail  	= emailField.getString();
			// The network calls run on their own thread, so the event thread can show this message.
			new Thread() {
				public void run() {
					try {
						// The upload happens only when a camera form exists and holds a snapshot.
						// A failed upload is printed, and score submission still goes ahead.
						if(capturePhoto!=null&&capturePhoto.snapshot!=null){
							capturePhoto.uploadPhoto(connection, capturePhoto.snapshot);
						}
						
					} catch(Exception E) {
						System.out.print(E);
					}
					saveScores();
					midlet.controller.enterMenu();
					System.gc();
				}
			}.start();
				
		} else if (c == backCommand) {
			// hasPhoto is true only when the photo constructor received an image. In that case
			// Back stops the old camera and builds a new one so the player can retake the picture.
			if(hasPhoto){
			  if (capturePhoto != null) {
					capturePhoto.stopPlayer();
		           }
			  capturePhoto=null;
			  capturePhoto=new CapturePhoto(midlet);
			  midlet.display.setCurrent(capturePhoto);
			}else
			midlet.controller.enterMenu();
		}

	}

	/** The score submission request, with the player's details encoded; CapturePhoto adds the photo's encoding. */
	static String submissionUrl(GameMIDlet midlet, int score) {
		// Spaces in the name become underscores before URL encoding, and the score is inserted as
		// a plain decimal number.
		return "http://scores.example/backend/scoresubmission.asp?game="+Resources.gameId+
					"&name="+GlobalScoreCanvas.urlEncode(midlet.playerName.replace(' ', '_'))+"&score="+score+"&series="+Resources.series+"+"+
					"&email="+GlobalScoreCanvas.urlEncode(midlet.playerEmail)+"&country="+GlobalScoreCanvas.urlEncode(midlet.playerCountry);
	}

	private void saveScores() {
		append("Please wait while retrieving online scores...");
		try {

			// Opening with no request method set sends a GET. The request itself goes out when
			// getResponseCode is called.
			connection = (HttpConnection) Connector.open(submissionUrl(midlet, score));
			int respCode = connection.getResponseCode();
			if (respCode != HttpConnection.HTTP_OK) {
				throw new IOException("HTTP response code: " + respCode);
			}

				while (size() > 0) {
					delete(size() - 1);
				}

				removeCommand(submitCommand);
		} catch (Exception E) {
			E.printStackTrace();

			// On any failure the form's contents are replaced by a single failure message.
			while (size() >= 1) {
				delete(size() - 1);
			}

			append("Connection Failed\n");
		} finally {
			try {
				if (connection != null) connection.close();
			} catch (IOException e) {
			}
		}
		// Runs whatever the network outcome, so the local table is updated even when there is no
		// connection.
		sortPlayers();
	}

	private void sortPlayers() {
		String newName = midlet.playerName;

		int newScore = score;
		// The new entry displaces the first lower score, and each displaced entry is carried down
		// while the last one drops off. For example, scores 50,40,30,20,10 with a new 35 become
		// 50,40,35,30,20. A tie does not displace an existing entry, because the comparison is
		// strict.
		for (int i = 0; i < 5; i++) {
			if (midlet.playerScores[i] < newScore) {
				int tempScore = midlet.playerScores[i];
				midlet.playerScores[i] = newScore;
				newScore = tempScore;

				String tempName = midlet.playerNames[i];
				midlet.playerNames[i] = newName;
				newName = tempName;
			}

		}

		// The separator order here must match the order startApp splits on, or reloading will
		// misread the fields.
		scoreData = midlet.playerNames[0] + "@" + midlet.playerScores[0] + "/"
				+ midlet.playerNames[1] + "*" + midlet.playerScores[1] + "~"
				+ midlet.playerNames[2] + "^" + midlet.playerScores[2] + "("
				+ midlet.playerNames[3] + ")" + midlet.playerScores[3] + "!"
				+ midlet.playerNames[4] + "#" + midlet.playerScores[4] + "%"+ 
				midlet.playerName + "&"+midlet.playerEmail + "$"+midlet.playerCountry+"+";

		try {
			byte[] scoreBytes = null;
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStream dataOut = new DataOutputStream(baos);
				// writeUTF adds a two-byte length prefix. Text whose encoded form is over 65535
				// bytes fails with an IOException, which is turned into a RecordStoreException
				// below.
				dataOut.writeUTF(scoreData);
				scoreBytes = baos.toByteArray();
				dataOut.close();
			} catch (IOException e) {
				throw new RecordStoreException();
			}

			scoreStore = RecordStore.openRecordStore("DX", true);

			// Overwrites record 1 rather than adding a new record, so the store keeps a single
			// saved table.
			scoreStore.setRecord(1, scoreBytes, 0, scoreBytes.length);

			if (scoreStore != null) {
				try {
					scoreStore.closeRecordStore();
				} catch (RecordStoreException recordStoreException) {
				}
				scoreStore = null;
			}

		} catch (RecordStoreException e) {
			System.out.println("xxxxxxxxx");
		}
	}
}
