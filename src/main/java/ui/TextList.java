/*
 * Keeps up to 16 lines of text shown centred inside the AnimatedFrame box, with a cursor that
 * moves between lines and scrolls the view. layout() copies the frame's target bounds minus an
 * 8-pixel border, and clear() and add() fill the list. moveUp and moveDown move the cursor, and
 * getItemY and drawList both derive the first visible row from it.
 */
package ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextList {
  //tekstiridade list raami sees

	public static final StringBuffer[] lines = new StringBuffer[16];
	private static int[] lineMarks = new int[16];
	
	/**
	 * count is the index of the last line and -1 after clear(). clear() must run before the first
	 * add, because the field starts at 0 and add increments before storing, and at most 16 lines
	 * fit between clears.
	 */
	private static int cursor, count;
	
	private static int topIndex;
	private static int visibleRows;
	
	private static int listX, listY, listWidth, listHeight;
	
	private static Font font;
	
	/**
	 * Places the list inside the frame's target bounds, 8 pixels in on each side; call it after
	 * setBounds.
	 */
	public static final void layout() {
  
		listX = AnimatedFrame.frameBounds[0] + 8;
		listY = AnimatedFrame.frameBounds[1] + 8;
		listWidth = AnimatedFrame.frameBounds[2] - (8 * 2);
		listHeight = AnimatedFrame.frameBounds[3] - (8 * 2);
		
	}
	
	public static final void clear() {
		count = -1;
	}
	
	public static final void add(StringBuffer item) {
  	
		count++;
		
		lines[count] = item;
		lineMarks[count] = 0;
		
		cursor = 0;
		topIndex = 0;
	}
	
	public static final int getCursor() {
		return cursor;
	}
	
	public static final int getCount() {
		return count;
	}
	
	public static final boolean moveUp() {
  
		cursor--;
		if (cursor < 0) cursor = 0;
		
		//margitud ridadest hypatakse yle
		if (lineMarks[cursor] == 1) {
			// A marked first line sends the cursor back down instead; the result is true while
			// lines remain above the cursor.
			if (cursor == 0) {
				moveDown();
			} else {
				moveUp();
			}
		}
		
		if (cursor > 0) return true;
		return false;
	}
	
	public static final boolean moveDown() {
  
		cursor++;
		if (cursor >= count) cursor = count;
		if (cursor < 0) cursor = 0;
		
		// Mirror of moveUp: a marked last line sends the cursor back up, and the result is true
		// while lines remain below. On an empty list (count -1) the cursor is held at 0.
		if (lineMarks[cursor] == 1) {
			if (cursor == count) {
				moveUp();
			} else {
				moveDown();
			}
		}

		if (cursor < count) return true;
		return false;
	}
	
	public static final int getItemY() {
		font = Font.getDefaultFont();
		// visibleRows counts the rows that fit below the first, each font height plus 4 tall.
		// Example: height 80 and font 12 give 68/16 = 4; cursor 6 then gives topIndex 2 and y =
		// listY + 64.
		visibleRows = (listHeight - font.getHeight()) / (font.getHeight() + 4);
		topIndex = cursor - visibleRows;
		if (topIndex < 0) topIndex = 0;
		return (listY + ((cursor - topIndex) * (font.getHeight() + 4)));
	}
	
	public static final void drawList(Graphics g) {

  
		font = Font.getDefaultFont();
		int y = listY, i = 0;
		
		visibleRows = (listHeight - font.getHeight()) / (font.getHeight() + 4);
		topIndex = cursor - visibleRows;
		if (topIndex < 0) topIndex = 0;
		
		g.setClip(listX, listY, listWidth + 2, listHeight + 2);

		// Stops after the last line or when the next row would not fit in the height; each line is
		// centred on listWidth.
		for (; y <= listY + listHeight - font.getHeight() && topIndex + i <= count; y += (font.getHeight() + 4), i++) {

			g.drawString(lines[topIndex + i].toString(), listX + (listWidth >> 1) - (font.stringWidth(lines[topIndex + i].toString()) >> 1), y, Graphics.TOP  | Graphics.LEFT);
		}
	}
}
