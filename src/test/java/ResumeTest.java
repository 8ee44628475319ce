/*
 * Leaves play with the right soft key and returns through the menu. The same game resumes without
 * the intro, with the hero where he was.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import game.MainCanvas;

public class ResumeTest extends GameDriver
{
	@Test
	public void theRightSoftKeyLeavesPlayAndPlayResumesTheSameGame() throws Exception
	{
		startToMenu();
		press(SOFT_LEFT);
		awaitState(53, 1000);
		press(SOFT_RIGHT);
		awaitState(2, 1000);
		Thread.sleep(200);

		int startX = Hero.heroX;
		display().keyPressed(keyOf(Canvas.RIGHT));
		Thread.sleep(400);
		display().keyReleased(keyOf(Canvas.RIGHT));
		// The pause after release lets him come to rest before his position is taken.
		Thread.sleep(400);
		int heroX = Hero.heroX;
		assertTrue("the hero moves right", heroX > startX);

		press(SOFT_RIGHT);
		awaitState(1, 1000);
		press(SOFT_LEFT);
		assertEquals("play resumes without the intro", 2, MainCanvas.screenState);
		assertTrue("the hero is where play left him", Math.abs(Hero.heroX - heroX) <= 2);
	}
}
