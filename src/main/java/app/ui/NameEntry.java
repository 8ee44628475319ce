package app.ui;

import javax.microedition.lcdui.Canvas;

import game.MainCanvas;

public final class NameEntry
{
	public static StringBuffer name;
	private static int cursor;
	private static int lastDigit;
	private static long lastTime;
	// The letters on keys 2 to 9 of a phone keypad.
	private static final String[] letters = { "abc", "def", "ghi", "jkl", "mno", "pqrs", "tuv", "wxyz" };

	public NameEntry()
	{
		reset();
	}

	public static final void reset()
	{
		name = new StringBuffer();
		cursor = 0;
		lastDigit = -1;
	}

	/**
	 * Puts the cursor after the last letter of the name.
	 */
	public static final void show()
	{
		cursor = name.length();
		// Forgetting the last key makes the next press insert a new letter instead of cycling.
		lastDigit = -1;
	}

	public static final int getCursor()
	{
		return cursor;
	}

	/**
	 * Types with keys 2 to 9, multi-tap: pressing the same key again within a second changes the
	 * letter just typed to the next one on that key. Setting digitHeld makes each press act once.
	 */
	public static final void handleKey(int keyCode)
	{
		int digit = keyCode - Canvas.KEY_NUM0;
		if (digit < 2 || digit > 9 || !MainCanvas.digitDown[digit] || MainCanvas.digitHeld[digit])
		{
			return;
		}
		MainCanvas.digitHeld[digit] = true;
		String keyLetters = letters[digit - 2];
		long now = System.currentTimeMillis();
		// Only the same key again within 1000 ms cycles; cursor > 0 keeps charAt(cursor - 1) in
		// range.
		if (digit == lastDigit && now - lastTime < 1000 && cursor > 0)
		{
			// A letter not on this key gives indexOf -1, so the cycle starts at the key's first
			// letter; after 's' on "pqrs", (3 + 1) % 4 wraps to 'p'.
			int next = (keyLetters.indexOf(name.charAt(cursor - 1)) + 1) % keyLetters.length();
			name.setCharAt(cursor - 1, keyLetters.charAt(next));
		}
		else
		{
			name.insert(cursor, keyLetters.charAt(0));
			cursor++;
		}
		lastDigit = digit;
		lastTime = now;
	}

	/**
	 * Takes back the letter before the cursor.
	 */
	public static final void erase()
	{
		if (cursor > 0)
		{
			cursor--;
			name.deleteCharAt(cursor);
		}
		lastDigit = -1;
	}
}
