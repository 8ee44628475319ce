/*
 * Seeds a score table, opens the scores screen from the third menu line, then backs out and exits.
 * It then checks that the record store still holds the same table and player name.
 */
import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class ScoresTest extends GameDriver
{
	@Test
	public void theTableIsReadBackShownAndSavedAgain() throws Exception
	{
		String[] names = { "ada", "bob", "cy", "dee", "eve" };
		int[] values = { 500, 400, 300, 200, 100 };
		start();
		writeScores(1234, names, values, "ada");
		awaitState(1, 10000);

		press(keyOf(Canvas.DOWN));
		press(keyOf(Canvas.DOWN));
		press(SOFT_LEFT);
		awaitState(59, 1000);
		press(SOFT_RIGHT);
		awaitState(1, 1000);
		press(SOFT_RIGHT);
		awaitExit();

		// Read in the order written: best score, five score and name pairs, then the player name.
		DataInputStream scores = readScores();
		assertEquals(1234, scores.readInt());
		for (int i = 0; i < 5; i++)
		{
			assertEquals(values[i], scores.readInt());
			assertEquals(names[i], scores.readUTF());
		}
		assertEquals("ada", scores.readUTF());
	}
}
