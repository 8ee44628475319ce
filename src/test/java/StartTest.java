/*
 * Starts a fresh MIDlet and checks the splash time, the full loading bar and the menu's first
 * line. It also checks how a missing text resource reads and the default table a first run writes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import org.junit.Test;

import app.ui.LoadProgress;
import game.MainCanvas;
import ui.TextList;

public class StartTest extends GameDriver
{
	@Test
	public void splashThenLoadingBarThenMenuOnTheFirstLine() throws Exception
	{
		long started = System.currentTimeMillis();
		start();
		awaitState(3, 10000);
		// Timed from before start, so state 3 comes no sooner than 1.9 seconds in.
		assertTrue("the splash shows for about two seconds", System.currentTimeMillis() - started >= 1900);
		awaitState(1, 5000);
		// After all six LoadProgress stages the width is (6 << 6) / 6 = 64, the full bar.
		assertEquals(64, LoadProgress.width);
		assertEquals(0, TextList.getCursor());
		assertEquals("Play", TextList.lines[0].toString());
		assertEquals("a missing text resource reads as empty", "", ((MainCanvas)display().getCurrent()).readSection("/none", 1));

		// the first start writes the default table
		DataInputStream scores = readScores();
		assertEquals(0, scores.readInt());
		for (int i = 0; i < 5; i++)
		{
			assertEquals(0, scores.readInt());
			assertEquals("pixel", scores.readUTF());
		}
		assertEquals("", scores.readUTF());
	}
}
