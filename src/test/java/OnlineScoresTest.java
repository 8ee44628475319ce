/*
 * Runs one MIDlet through game over, name entry and the scores update. The tests share its state
 * and run in name order: a ends inside name entry, b starts there and sends a score, and c reads
 * back the table that score left.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import app.ui.NameEntry;
import app.ui.TextRenderer;

/**
 * One game runs through the three jobs in turn: game over, name entry, then the scores update.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OnlineScoresTest extends GameDriver
{
	@BeforeClass
	public static void startWithASavedName() throws Exception
	{
		start();
		// Written after start and before the menu state, as an earlier run's table. Test c expects
		// the best score of 700 back.
		writeScores(700, new String[] { "ada", "bob", "cy", "dee", "eve" }, new int[] { 500, 400, 300, 200, 100 }, "ada");
		awaitState(1, 10000);
	}

	/** Plays from the menu and ends the game as an empty power meter does. */
	private static void playToGameOver() throws Exception
	{
		press(SOFT_LEFT);
		awaitState(53, 1000);
		press(SOFT_RIGHT);
		awaitState(2, 1000);
		// A banner timer of 1 brings on game over, state 94, without playing until the meter
		// empties. The pause lets that screen settle.
		GameScreen.bannerTimer = 1;
		awaitState(94, 1000);
		Thread.sleep(200);
	}

	private static void type(int key) throws Exception
	{
		press(Canvas.KEY_NUM0 + key);
	}

	@Test
	public void a_gameOverTextOpensNameEntryOrReturnsToTheMenu() throws Exception
	{
		playToGameOver();
		assertTrue(TextRenderer.hasPending());
		press(SOFT_RIGHT);
		awaitState(1, 1000);

		playToGameOver();
		// The first left press stays in state 94. The second opens name entry, state 95, holding
		// the saved name with the cursor after it.
		press(SOFT_LEFT);
		assertEquals(94, game.MainCanvas.screenState);
		press(SOFT_LEFT);
		awaitState(95, 1000);
		assertEquals("ada", NameEntry.name.toString());
		assertEquals(3, NameEntry.getCursor());
	}

	@Test
	public void b_nameEntryCancelsTypesErasesAndSends() throws Exception
	{
		// Three right presses clear ada. The left press on the empty name then goes back to the
		// menu.
		for (int i = 0; i < 3; i++)
		{
			press(SOFT_RIGHT);
		}
		assertEquals("", NameEntry.name.toString());
		press(SOFT_LEFT);
		awaitState(1, 1000);

		playToGameOver();
		press(SOFT_LEFT);
		press(SOFT_LEFT);
		awaitState(95, 1000);
		for (int i = 0; i < 3; i++)
		{
			press(SOFT_RIGHT);
		}
		// Three taps on 4 give g, h, then i. After more than a second, key 2 starts a new letter,
		// and its second tap turns a into b.
		type(4);
		type(4);
		type(4);
		Thread.sleep(1100);
		type(2);
		type(2);
		assertEquals("ib", NameEntry.name.toString());
		press(SOFT_RIGHT);
		type(6);
		assertEquals("im", NameEntry.name.toString());
		press(SOFT_LEFT);
		awaitState(1, 1000);
		DataInputStream scores = readScores();
		scores.readInt();
		for (int i = 0; i < 5; i++)
		{
			scores.readInt();
			scores.readUTF();
		}
		assertEquals("the player name is saved", "im", scores.readUTF());
	}

	@Test
	public void c_scoresUpdateCopiesTheServiceTable() throws Exception
	{
		// The third menu line opens the scores screen, state 59. Left there runs the update and
		// stays on that screen.
		press(keyOf(Canvas.DOWN));
		press(keyOf(Canvas.DOWN));
		press(SOFT_LEFT);
		awaitState(59, 1000);
		press(SOFT_LEFT);
		awaitState(59, 1000);
		DataInputStream scores = readScores();
		assertEquals("games that scored less keep the best score", 700, scores.readInt());
		// The row reads IM, though the name was typed as im.
		assertEquals("the only score sent, from a game ended at once, ranks first", 0, scores.readInt());
		assertEquals("IM", scores.readUTF());
	}
}
