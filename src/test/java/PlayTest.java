/*
 * Plays a real game. It checks the intro's sky color for the hour, that a stomped walker leaps
 * toward the hero, that Left moves him and that he bounces. The game must also end with a score
 * that is a positive multiple of 5.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import app.ui.ObjectList;
import app.ui.Palette;

public class PlayTest extends GameDriver
{
	@Test
	public void introThenPlayUntilThePowerMeterIsEmpty() throws Exception
	{
		startToMenu();
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		press(SOFT_LEFT);
		awaitState(53, 1000);
		// the top of the sky, by the hour of day
		int red = hour < 6 || hour >= 21 ? 20 : hour < 9 ? 240 : hour < 14 ? 200 : hour < 17 ? 186 : 86;
		assertEquals(red, Palette.colors[98 * 3]);

		awaitState(2, 60000);
		Thread.sleep(200);
		// The walker is placed 60 to each side of the hero and stomped with a spare list. The sign
		// of velocityX shows which way it leaps.
		Actor walker = new Actor(0, 0, 0, 3, 176, 200);
		walker.x = Hero.heroX + 60;
		walker.stomp(new ObjectList());
		assertTrue("a walker right of the hero leaps left, at him", walker.velocityX < 0);
		walker.x = Hero.heroX - 60;
		walker.stomp(new ObjectList());
		assertTrue("a walker left of the hero leaps right, at him", walker.velocityX > 0);

		int startX = Hero.heroX;
		display().keyPressed(keyOf(Canvas.LEFT));
		Thread.sleep(300);
		display().keyReleased(keyOf(Canvas.LEFT));
		assertTrue("the hero moves left", Hero.heroX < startX);

		int top = Hero.heroY;
		int bottom = Hero.heroY;
		// Samples heroY every 20 ms for about three seconds. A range wider than 32 counts as
		// bouncing.
		for (int i = 0; i < 150; i++)
		{
			top = Math.min(top, Hero.heroY);
			bottom = Math.max(bottom, Hero.heroY);
			Thread.sleep(20);
		}
		assertTrue("the hero bounces", bottom - top > 32);

		// walkers that cross the screen drain the power, then the game-over banner runs
		awaitState(94, 240000);
		int score = readScores().readInt();
		assertTrue("landing on walkers scores points: " + score, score > 0 && score % 5 == 0);
	}
}
