/*
 * Holds the data and drawing code for a country chooser. It has 26 initial letters, and for each
 * letter a row of countries that ends with "other". selectedRegion indexes both the letter and the
 * country row, and selectedIndex picks an entry within that row. drawCountryMenu reads both and
 * draws a title, a scrolling letter bar and the current row, marking the chosen letter and country
 * by drawing them 2 pixels higher. The constructor calls Resources.loadFont before any drawing
 * happens.
 */
package game;

import javax.microedition.lcdui.Graphics;

import unnamed.Resources;

final class CountryPicker {
	private String[] letters = { "a", "b", "c", "d", "e", "f", "g", "h",
			"i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u",
			"v", "w", "x", "y", "z" };

	final GameScreen controller;

	/**
	 * Row i belongs to letters[i], so both arrays have 26 entries. The rows for w and x contain
	 * only "other".
	 */
	String[][] countries;

	int selectedRegion;
	/**
	 * drawCountryMenu expects this to be below countries[selectedRegion].length. A larger value
	 * simply leaves no entry raised.
	 */
	int selectedIndex;

	CountryPicker(GameScreen controller) {
		this.controller = controller;

		selectedRegion = 0;
		selectedIndex = 0;

		countries = new String[][] {
				{ "Algeria", "Argentina", "Armenia", "Australia", "Austria",
						"Azerbaijan", "other" },
				{ "Bahrain", "Bangladesh", "Belgium", "Bolivia", "Bosnia",
						"Botswana", "Brazil", "Brunei", "Bulgaria", "other" },
				{ "Cambodia", "Canada", "Chile", "China", "Colombia",
						"Croatia", "Cuba", "Cyprus", "Czech Republic", "other" },
				{ "Denmark", "other" },
				{ "Ecuador", "Egypt", "Estonia", "Ethiopia", "other" },
				{ "Finland", "France", "other" }, { "Germany", "Ghana", "Greece", "other" },
				{ "Hungary", "other" },
				{ "India", "Indonesia", "Iran", "Ireland", "Israel", "Italy", "other" },
				{ "Jamaica", "Japan", "Jordan", "other" },
				{ "Kazakhstan", "Kenya", "Kuwait", "other" },
				{ "Latvia", "Lebanon", "Libya", "Lithuania", "other" },
				{ "Macao", "Macedonia", "Malaysia", "Mauritius", "Mexico", "Morocco", "other"},
				{ "Namibia", "Nepal", "Netherlands", "New Zealand", "Nigeria", "Norway", "other" },
				{ "Oman", "other" },
				{ "Pakistan", "Paraguay", "Peru", "Philippines", "Poland", "Portugal", "other" },
				{ "Qatar", "other" }, { "Romania", "Russia", "other" },
				{ "Saudi Arabia", "Serbia", "Singapore", "Slovakia",
						"Slovenia", "South Africa", "Spain", "Sri Lanka",
						"Sweden", "Switzerland", "Syria", "other" },
				{ "Tanzania", "Thailand", "Turkey", "other" },
				{ "Uganda", "Ukraine", "United Arab Emirates", "United Kingdom", "United States",
								"Uruguay", "other" }, { "Venezuela", "Vietnam", "other" },
				{ "other" }, // w
				{ "other" }, // x
				{ "Yemen", "other" }, { "Zambia", "Zimbabwe", "other" } };

		Resources.loadFont("/t/bNT");
	}

	final void drawCountryMenu() {
		Resources.fontRenderer.setImage(Resources.fontImage);
		Resources.fontRenderer.drawText("SELECT YOUR COUNTRY", Resources.screenWidth / 2, 65, Graphics.HCENTER | Graphics.TOP);

		// Letter bar shows 15 letters at a time, scrolling once the selection passes the 15th
		for (int i = 0; i < 15; i++) {
			// Once the selection passes o, the window starts at selectedRegion - 14, and the
			// chosen letter sits in the last slot. For example, region 20 (u) makes slot i show
			// letters[i + 6], so g to u, with slot 14 raised. Slot x positions run from
			// screenWidth/2 - 75 in steps of 10, which is 45 to 185 on a 240-pixel screen.
			if (selectedRegion < 15) {
				if (i == selectedRegion) {
					Resources.fontRenderer.drawText(letters[i], Resources.screenWidth / 2 - 75 + i * 10, 78, Graphics.HCENTER | Graphics.TOP);
				} else {
					Resources.fontRenderer.drawText(letters[i], Resources.screenWidth / 2 - 75 + i * 10, 80, Graphics.HCENTER | Graphics.TOP);
				}
			} else {
				Resources.fontRenderer.drawText(letters[i + (selectedRegion - 14)], Resources.screenWidth / 2 - 75 + i * 10, i == 14 ? 78 : 80, Graphics.HCENTER | 
						Graphics.TOP);
			}
		}

		for (int i = 0; i < countries[selectedRegion].length; i++) {
			if (i == selectedIndex) {
				// The offsets add up to y = 95 + i*10 for the chosen entry and 97 + i*10 for the
				// others. This gives the same 2-pixel lift as the letter bar's 78 versus 80.
				Resources.fontRenderer.drawText(countries[selectedRegion][i], Resources.screenWidth / 2, 22 + i * 10 + 20 + 5 + 40 - 2 + 10, Graphics.HCENTER | Graphics.TOP);
			} else {
				Resources.fontRenderer.drawText(countries[selectedRegion][i], 
						Resources.screenWidth / 2, 22 + i * 10 + 20 + 5 + 40 + 10, Graphics.HCENTER | 
						Graphics.TOP);
			}
		}

	}

	
}
