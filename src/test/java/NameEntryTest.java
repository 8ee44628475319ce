/*
 * Tests NameEntry's multi-tap typing without the emulator, setting the key state in MainCanvas's
 * digitDown and digitHeld arrays directly.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

import app.ui.NameEntry;
import game.MainCanvas;

public class NameEntryTest
{
	@Before
	public void clear()
	{
		MainCanvas.digitDown = new boolean[10];
		MainCanvas.digitHeld = new boolean[10];
		NameEntry.reset();
	}

	/** A press as MainCanvas.keyPressed records it, read on one frame, then released. */
	private static void tap(int digit)
	{
		MainCanvas.digitDown[digit] = true;
		NameEntry.handleKey(Canvas.KEY_NUM0 + digit);
		MainCanvas.digitDown[digit] = false;
		MainCanvas.digitHeld[digit] = false;
	}

	@Test
	public void multiTapWrapsAroundTheKeysLetters()
	{
		// Key 7 holds pqrs. Taps within a second of each other step through p, q, r and s, and the
		// fifth tap wraps back to p.
		for (int i = 0; i < 5; i++)
		{
			tap(7);
		}
		assertEquals("p", NameEntry.name.toString());
	}

	@Test
	public void aKeyHeldOverSeveralFramesTypesOnce()
	{
		// digitDown stays set and digitHeld is never cleared between calls, so only the first of
		// the five calls types a letter.
		MainCanvas.digitDown[3] = true;
		for (int frame = 0; frame < 5; frame++)
		{
			NameEntry.handleKey(Canvas.KEY_NUM3);
		}
		assertEquals("d", NameEntry.name.toString());
	}

	@Test
	public void erasingTakesBackTheLetterBeforeTheCursorAndOtherKeysTypeNothing()
	{
		NameEntry.name = new StringBuffer("ab");
		NameEntry.show();
		NameEntry.erase();
		// After the erase the name is a, with the cursor at 1. Key 9 adds w, while 1, 0 and the
		// code -6 fall outside 2 to 9 and type nothing.
		tap(9);
		tap(1);
		tap(0);
		NameEntry.handleKey(-6);
		assertEquals("aw", NameEntry.name.toString());
		assertEquals(2, NameEntry.getCursor());
		NameEntry.erase();
		NameEntry.erase();
		NameEntry.erase();
		assertEquals("", NameEntry.name.toString());
		assertEquals(0, NameEntry.getCursor());
	}
}
