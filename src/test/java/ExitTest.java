/*
 * Checks that the fifth menu line reads Exit and that choosing it with the left soft key ends the
 * MIDlet.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import ui.TextList;

public class ExitTest extends GameDriver
{
	@Test
	public void theLastMenuItemExits() throws Exception
	{
		startToMenu();
		for (int i = 0; i < 4; i++)
		{
			press(keyOf(Canvas.DOWN));
		}
		assertEquals("Exit", TextList.lines[TextList.getCursor()].toString());
		press(SOFT_LEFT);
		awaitExit();
	}
}
