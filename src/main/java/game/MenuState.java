/*
 * Switches the owning screen between menu pages and the level introduction screens, and draws the
 * small list arrows. setMode marks the owner as being in menu state and clears its labels. It then
 * sets layout, page text, selected page or images on the owner's resources and renderer, depending
 * on the mode id; ids it does not list only get the shared steps. substate selects which of three
 * level intros mode 11 shows and is reset to 0 after every call, so it must be set just before
 * setMode(11). setOptions fills the resources' menu item list for two option menus.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Resources;

final class MenuState {

    /**
     * Current menu page id; setMode reads the previous value before replacing it.
     */
    int mode;
    Image buttonImage;
    int substate;
    final GameScreen owner;

    MenuState(GameScreen gameScreen, int i) {
        owner = gameScreen;
        setMode(0);
    }

    final void setMode(int newMode) {
        // Coming from a non-menu state, the renderer's overlay image is dropped before the new
        // page loads its own.
        if(owner.state != 1) {
            owner.renderer.overlayImage = null;
            if(mode == 0) {
                System.out.println("create menu_bnt");
                System.gc();
            }
        }
	owner.state = 1;
	mode = newMode;
	owner.renderer.labels = null;
	switch(mode) {
            case 0:
                // Returning to the main menu releases the score form and the country picker so
                // they can be collected.
                if(owner.scoreForm != null) {
                    owner.scoreForm = null;
                }
                if(owner.countryPicker != null)
                    owner.countryPicker = null;
                owner.resources.setScreen(mode);
                owner.resources.setLayout(60, 35, Resources.screenWidth / 2);
                owner.renderer.overlayImage = null;
                // Mode 0 keeps two button images, btn1 as the renderer overlay and btn2 in
                // buttonImage, then unloads the renderer's other images.
                owner.renderer.overlayImage = Resources.loadImage("/btn1");
                buttonImage = null;
                buttonImage = Resources.loadImage("/btn2");
                owner.renderer.unloadImages();
                System.gc();
                break;

            case 1:
                owner.setPageText(mode, 0);
                owner.resources.setLayout(90, 50, 12);
                break;

            case 2:
                owner.setPageText(mode, 0);
                owner.resources.setLayout(90, 50, 12);
                break;

            case 4:
                owner.setPageText(mode, 0);
                owner.resources.setLayout(60, 22, 15);
                owner.resources.arrowX = 15;
                GameScreen.selectedPage = 1;
                break;

            case 5:
                owner.resources.rowsPerPage = 11;
                owner.resources.setLayout(60, 25, 13);
                owner.setPageText(mode, 0);
                GameScreen.selectedPage = 1;
                break;

            case 7:
                owner.setPageText(mode, 0);
                owner.resources.setLayout(60, 22, 12);
                owner.resources.arrowX = 15;
                break;

            case 9:
                // Mode 9 only rewinds the game phase to 0; it sets no page text or layout.
                owner.gameState.phase = 0;
                break;

            case 10:
                owner.resources.setLayout(50, 25, 12);
                owner.setPageText(mode, 0);
                GameScreen.selectedPage = 1;
                break;

            case 11:
                owner.background = null;
                owner.background = Resources.loadImage("/pbg");
                owner.renderer.labels = null;
                owner.resources.rowsPerPage = 4;
                // Places the intro menu in the lower third: on a 320-high screen menuTop is
                // 320*2/3+10 = 223.
                owner.resources.menuTop = (Resources.screenHeight * 2) / 3 + 10;
                GameScreen.selectedPage = 1;
                // Substates 0, 1 and 2 pick the intro image and text for level substate+1; any
                // other value leaves labels null and the overlay unchanged.
                switch(substate) {
                    case 0:
                        owner.renderer.overlayImage = null;
                        owner.renderer.overlayImage = Resources.loadImage("/l1-start");
                        owner.renderer.labels = new String[] {
                            "", "Diamonds tell a remarkable", "story, natural diamonds   ", "have fascinated           ", "", "mankind throughout the    ", "centuries. Not only were  ", "they rare and beautiful,  ", "", 
                            "they were unique and no 2 ", "diamonds are the same.    ", "Each has its own          ", "", "characteristics and has   ", "been through its          ", "individual journey from   ", "", "mine to finger.           ", 
                            "", ""
                        };
                        break;

                    case 1:
                        owner.renderer.overlayImage = null;
                        owner.renderer.overlayImage = Resources.loadImage("/l2-start");
                        owner.renderer.labels = new String[] {
                            "", "Natural diamonds are      ", "enchanting treasures. They", "hold incredible tales of  ", "", "passion and intrigue, love", "won and betrayed, empires ", "conquered and lost,       ", "", 
                            "stories which embody the  ", "beauty, magic and mystery ", "of diamonds. The cut of a ", "", "diamond determines its    ", "brilliance. Today there   ", "are many different cuts of", "", "a diamond sometimes       ", 
                            "customized to the design  ", "of a piece of jewellery.  ", "", "At Gemvale we consider cut", "the most important diamond", "characteristic because    ", "", "even if a diamond has     ", 
                            "perfect color and clarity,", "a diamond with a poor cut ", "", "will leave the diamond    ", "lacking in brilliance.    ", ""
                        };
                        break;

                    case 2:
                        owner.renderer.overlayImage = null;
                        owner.renderer.overlayImage = Resources.loadImage("/l3-start");
                        owner.renderer.labels = new String[] {
                            "", "Rare, precious and always ", "sparkling with elegance   ", "fine jewellery is an art  ", "", "form that always finds a  ", "way to charm. It is the   ", "ultimate expression  of a ", "", "diamond, the destination  ", 
                            "point of its journey from ", "rough. Our designers and  ", "", "master craftsmanship      ", "strive to surprise and    ", "delight with every look.  ", "", "The fusion of intricate   ", "designs, meticulous       ", 
                            "selection of diamonds and ", "", "delicate setting all in   ", "pursuit of perfection. Our", "creations and designs     ", "", "demonstrate our heritage  ", "and expertise.            ", ""
                        };
                        break;
                }
		owner.renderer.loadImages();
                owner.gameState.ready = 1;
                // Level images are reloaded only when the level number changes, so replaying the
                // same level skips the load.
                if(owner.gameState.levelNumber != substate + 1) {
                    owner.gameState.levelNumber = substate + 1;
                    owner.renderer.loadLevelImages();
                }
		GameScreen.selectedPage = 1;
		break;

            case 21:
                owner.resources.setLayout(60, 25, 26);
                owner.setPageText(mode, 0);
                GameScreen.selectedPage = 1;
                break;

            case 30:
                GameScreen.selectedPage = 1;
                break;

            case 99:
                owner.resources.setScreen(mode);
                owner.resources.setLayout(60, 25, 8);
                break;

            case 211: 
                owner.resources.setLayout(114, 25, 13);
                owner.setPageText(mode, 0);
                break;

            case 212: 
                owner.resources.setLayout(114, 25, 13);
                owner.setPageText(mode, 0);
                break;
	}
	// Reset after the switch, so mode 11 has already read the substate that was set before this
	// call.
	substate = 0;
        // A page that left no background gets the mbg background and the btn1 overlay.
        if(owner.background == null) {
	owner.background = Resources.loadImage("/mbg");
        owner.renderer.overlayImage = null;
        owner.renderer.overlayImage = Resources.loadImage("/btn1");
        }
	System.gc();
    }

    /**
     * Draws a black triangle of up to 9 horizontal lines centred on column topX.
     */
    static void drawArrow(Graphics g, int arrow, int topX, int topY) {
	g.setColor(0);
	switch(arrow) {
        // Widths run from 8 down to 0 and y advances every second line, so the ±4-pixel base is at
        // topY and the point is at topY+4.
        case 0: {
            // triangle narrowing downwards
            int width = 8, row = 0;
            while(width >= 0) {
                g.drawLine(topX - (width) / 2, topY + row / 2, topX + (width) / 2, topY + row / 2);
                width -= 1;
                row += 1;
            }
		return;
                }

            case 1:
                    // triangle widening downwards
                    int width = 0, row = 0;
                    // Widths run from 0 up to 8 over the same five pixel rows, so the point is at
                    // topY and the ±4-pixel base is at topY+4.
                    while(width < 9) {
                        g.drawLine(topX - (width) / 2, topY + row / 2, topX + (width) / 2, topY + row / 2);
                        width += 1;
                        row += 1;
                    }                
                break;

	    // Other arrow ids only set the colour and draw nothing.
	    default: 
		return;
    }
}

    final void setOptions(int menuId) {
        // Cleared first, so ids other than 9 and 10 leave the list null.
        owner.resources.menuItems = null;
       switch(menuId) {
                case 9:
                    owner.resources.menuItems = new String[]{"Normal", "Time Trial"};
                    break;
	 case 10: owner.resources.menuItems = new String[] {
                "Rough", "Polished", "Jewelry"
            };return; }
    }
}
