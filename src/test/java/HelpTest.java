/*
 * Opens the help from the second menu line and pages through it. The test checks that Down and Up
 * move between pages, and that leaving by either end goes back to the menu, state 1.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import app.ui.TextRenderer;
import game.MainCanvas;

public class HelpTest extends GameDriver
{
	private static void openHelp() throws Exception
	{
		press(keyOf(Canvas.DOWN));
		press(SOFT_LEFT);
		awaitState(4, 1000);
		assertEquals(0, TextRenderer.depth);
		assertTrue("the help runs to more than one page", TextRenderer.hasPending());
	}

	@Test
	public void pagesGoForwardAndBackAndBothEndsReturnToTheMenu() throws Exception
	{
		startToMenu();
		openHelp();
		press(keyOf(Canvas.DOWN));
		assertEquals(1, TextRenderer.depth);
		press(keyOf(Canvas.UP));
		assertEquals(0, TextRenderer.depth);
		// The left soft key also moves a page forward and the right one a page back. Pressing
		// right on page 0 leaves the help.
		press(SOFT_LEFT);
		assertEquals(1, TextRenderer.depth);
		press(SOFT_RIGHT);
		assertEquals(0, TextRenderer.depth);
		press(SOFT_RIGHT);
		awaitState(1, 1000);

		openHelp();
		for (int page = 0; TextRenderer.hasPending() && page < 10; page++)
		{
			press(SOFT_LEFT);
		}
		assertEquals(4, MainCanvas.screenState);
		press(SOFT_LEFT);
		awaitState(1, 1000);
	}
}
