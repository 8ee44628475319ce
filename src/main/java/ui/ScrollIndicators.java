/*
 * Draws soft key labels along the bottom of the current clip and, in the second method, up and
 * down scroll arrows centred between them. Both methods read the clip size as the drawing area, so
 * the caller must set a clip covering the screen first, and they can leave the clip changed. Icons
 * come from one sheet: source row 16, in 12-pixel columns picked by iconOffset.
 */
package ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScrollIndicators {
	private static Font font;
	
	//funktsioon teksti soft-nupu omadustega joonistamiseks
	public static final void drawSoftKeys(Graphics g, Image icons, int leftIcon, int rightIcon, StringBuffer leftStr, StringBuffer rightStr, int kOffL, int kOffR) {
	

		if (font == null)
			font = Font.getDefaultFont();

		int h, w, x, y;

		h = g.getClipHeight();
		w = g.getClipWidth();

		g.setColor(0x000000);

		// -1 draws nothing on the left and -2 draws the label without an icon; otherwise the 12x12
		// icon sits 13 px above the bottom and the label starts 14 px to its right.
		if (leftIcon != -1) {

			int iconOffsetX = 0;
			x = 0;
			y = h - 13;

			if (leftIcon != -2) {
				g.setClip(x, y, 12, 12);
				g.drawImage(icons, x + iconOffset(leftIcon), y - (16 * 1), Graphics.TOP  | Graphics.LEFT);

				iconOffsetX += 14;
			}
			if (leftStr != null) {
				g.setClip(0, 0, w, h);
				g.drawString(leftStr.toString(), iconOffsetX, h - font.getHeight(), Graphics.TOP  | Graphics.LEFT);
			}
		}

		// This version always draws icon 5 on the right and ignores rightIcon.
		x = w;
		y = h - 13;

		g.setClip(x - 12, y, 12, 12);
		g.drawImage(icons, (x - 12) + iconOffset(5), y - (16 * 1), Graphics.TOP  | Graphics.LEFT);
		x -= 14;

		if (rightStr != null) {
			g.setClip(0, 0, w, h);
			// The label ends 14 px in from the right edge, clear of the icon, by subtracting its
			// width from x.
			g.drawString(rightStr.toString(), x - font.stringWidth(rightStr.toString()), h - font.getHeight(), Graphics.TOP  | Graphics.LEFT);
		}

	}

	//siin funktsioon nuppude ja noolekuvajate joonistamiseks
	public static final void drawSoftKeysAndArrows(Graphics g, Image icons, int leftIcon, int rightIcon, StringBuffer leftStr, StringBuffer rightStr, int kOffL, int kOffR, boolean arrowUp, boolean arrowDown) {

		int y;

		if (font == null)	font = Font.getDefaultFont();

		int h = g.getClipHeight();
		int w = g.getClipWidth();
		int x;

		g.setColor(0x000000);

		// Same rule as drawSoftKeys for the left side, and here the right side follows it too: -1
		// skips it and -2 keeps only the label.
		if (leftIcon != -1) {

			int iconOffsetX = 0;
			x = 0;
			y = h - 13;

			if (leftIcon != -2) {
				g.setClip(x, y, 12, 12);
				g.drawImage(icons, x + iconOffset(leftIcon), y - (16 * 1), Graphics.TOP  | Graphics.LEFT);				
				iconOffsetX += 14;
			}
			if (leftStr != null) {
				g.setClip(0, 0, w, h);
				g.drawString(leftStr.toString(), iconOffsetX, h - font.getHeight(), Graphics.TOP  | Graphics.LEFT);
			}
		}

		if (rightIcon != -1) {

			x = w;
			y = h - 13;

			if (rightIcon != -2) {
				g.setClip(x - 12, y, 12, 12);
				g.drawImage(icons, (x - 12) + iconOffset(rightIcon), y - (16 * 1), Graphics.TOP  | Graphics.LEFT);
				x -= 14;
			}

			if (rightStr != null) {
				g.setClip(0, 0, w, h);
				g.drawString(rightStr.toString(), x - font.stringWidth(rightStr.toString()), h - font.getHeight(), Graphics.TOP  | Graphics.LEFT);
			}

		}

		// The arrows are 8x4 and centred on w/2; the up arrow shows source (72,16), and the down
		// arrow, 5 px lower on screen, shows source (72,21).
		y = h - 11;
		x = (w >> 1) - 4;

		if (arrowUp) {
			g.setClip(x, y, 8, 4);
			g.drawImage(icons, x - (8 * 9), y - (16 * 1), Graphics.TOP  | Graphics.LEFT);
		}

		if (arrowDown) {
			y = h - 6;
			g.setClip(x, y, 8, 4);
			g.drawImage(icons, x - (8 * 9), y - (16 * 1) - 5, Graphics.TOP  | Graphics.LEFT);
		}

	}
	
	/**
	 * Returns minus 12 times the icon number for 0..5, so 3 gives -36 and the clip shows source x
	 * 36; any other value shifts the sheet 800 px left.
	 */
	private static int iconOffset(int iconType){
  
    switch(iconType){
			
			case 0: return 0;

			case 1: return -12;
			
			case 2: return -24;
			
			case 3: return -36;
			
			case 4: return -48;
			
			case 5: return -60;
			
			default: return -(8 * 100);
		}

	}
}
