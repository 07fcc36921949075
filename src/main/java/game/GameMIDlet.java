/*
 * Entry point that owns the display, the game screen, a five-entry local high-score table and the
 * player's saved name, email and country. The constructor configures the shared Resources and
 * builds GameScreen with them. startApp loads the saved record through ScoreSubmitForm and splits
 * it into those fields, then shows the game screen if nothing is on display yet. showMenu and
 * showSubmitForm switch screens, and ScoreSubmitForm2 writes updated values back into the score
 * arrays.
 */
package game;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.Resources;

public class GameMIDlet extends MIDlet {
	public GameScreen controller;
	/**
	 * These are the defaults kept when there is no saved record or when parsing stops partway. All
	 * scores start at 0.
	 */
	String[] playerNames={"A","B","C","D","E"};
	int[] playerScores=new int[5];
    String playerName;
	String playerEmail;
	String playerCountry;
	public Display display;
	ScoreSubmitForm2 submitForm;
	CapturePhoto capturePhoto;
	public GameMIDlet() {
		
		Resources resources = new Resources();
		Resources.setGameName("Diasqua");
		resources.setScreenSize("N240_320");

		display = Display.getDisplay(this);
		controller = new GameScreen(this, resources); 
	
	}


	public void startApp() {
		Displayable d = null;
		ScoreSubmitForm.loadScores();
		// Saved record: five name/score pairs followed by the player's name, email and country, each ended by its own separator
		if ((ScoreSubmitForm.scoreData != null)&&!ScoreSubmitForm.scoreData.equals("")) {
			try{
			// Each field runs from one separator to the next, and indexOf finds each separator's
			// first occurrence. For example, "Ann@120/..." gives name Ann and score 120. A missing
			// separator or a non-numeric score throws, and then the fields already parsed keep
			// their new values while the rest keep their defaults.
			playerNames[0]=ScoreSubmitForm.scoreData.substring(0,ScoreSubmitForm.scoreData.indexOf('@'));
			playerScores[0]=Integer.parseInt(ScoreSubmitForm.scoreData.substring(ScoreSubmitForm.scoreData.indexOf('@')+1,ScoreSubmitForm.scoreData.indexOf('/')));
			playerNames[1]=ScoreSubmitForm.scoreData.substring(ScoreSubmitForm.scoreData.indexOf('/')+1,ScoreSubmitForm.scoreData.indexOf('*'));
			playerScores[1]=Integer.parseInt(ScoreSubmitForm.scoreData.substring(ScoreSubmitForm.scoreData.indexOf('*')+1,ScoreSubmitForm.scoreData.indexOf('~')));
			playerNames[2]=ScoreSubmitForm.scoreData.substring(ScoreSubmitForm.scoreData.indexOf('~')+1,ScoreSubmitForm.scoreData.indexOf('^'));
			playerScores[2]=Integer.parseInt(ScoreSubmitForm.scoreData.substring(ScoreSubmitForm.scoreData.indexOf('^')+1,ScoreSubmitForm.scoreData.indexOf('(')));
			playerNames[3]=ScoreSubmitForm.scoreData.substring(ScoreSubmitForm.scoreData.indexOf('(')+1,ScoreSubmitForm.scoreData.indexOf(')'));
			playerScores[3]=Integer.parseInt(ScoreSubmitForm.scoreData.substring(ScoreSubmitForm.scoreData.indexOf(')')+1,ScoreSubmitForm.scoreData.indexOf('!')));
			playerNames[4]=ScoreSubmitForm.scoreData.substring(ScoreSubmitForm.scoreData.indexOf('!')+1,ScoreSubmitForm.scoreData.indexOf('#'));
			playerScores[4]=Integer.parseInt(ScoreSubmitForm.scoreData.substring(ScoreSubmitForm.scoreData.indexOf('#')+1,ScoreSubmitForm.scoreData.indexOf('%')));
			playerName=ScoreSubmitForm.scoreData.substring(ScoreSubmitForm.scoreData.indexOf('%')+1,ScoreSubmitForm.scoreData.indexOf('&'));
			playerEmail=ScoreSubmitForm.scoreData.substring(ScoreSubmitForm.scoreData.indexOf('&')+1,ScoreSubmitForm.scoreData.indexOf('$'));
			playerCountry=ScoreSubmitForm.scoreData.substring(ScoreSubmitForm.scoreData.indexOf('$')+1,ScoreSubmitForm.scoreData.indexOf('+'));
			}catch(Exception E){
				System.out.println(E);
				System.out.println("xxxxxxxxxxxx");
			}
		}
		
		// When startApp runs again after a pause, the screen already showing is kept rather than
		// reset to the game screen. The saved record is still parsed again on every call.
		d = display.getCurrent();
		if (d == null) {
			display.setCurrent(controller);
		}
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
	}

	/**
	 * The false argument asks for a conditional destroy. notifyDestroyed then tells the platform
	 * the midlet has finished.
	 */
	public final void exitApp() {
		try {
			destroyApp(false);
			notifyDestroyed();
		} catch (Exception E) {
			E.printStackTrace();
		}
	}

	public final void showMenu() {
		display.setCurrent(controller);
	}

	/**
	 * A null image selects the text-only form and any other image selects the photo form. Both
	 * receive the midlet's capturePhoto field.
	 */
	public final void showSubmitForm(Image im) {
		System.out.println("gosumbit...");
		submitForm=null;
		if(im==null){
			submitForm = new ScoreSubmitForm2(this, controller.gameState.score,capturePhoto);
			display.setCurrent(submitForm);
			System.out.println("submit...");}
		else{
			submitForm = new ScoreSubmitForm2(this, controller.gameState.score,capturePhoto,im);
			display.setCurrent(submitForm);
		}
	}

}
