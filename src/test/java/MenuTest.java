import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import ui.TextList;

public class MenuTest extends GameDriver
{
	@Test
	public void upAndDownMoveTheSelectionAndTheRightSoftKeyExits() throws Exception
	{
		startToMenu();
		press(keyOf(Canvas.DOWN));
		press(keyOf(Canvas.DOWN));
		assertEquals(2, TextList.getCursor());
		press(keyOf(Canvas.UP));
		assertEquals(1, TextList.getCursor());
		press(SOFT_RIGHT);
		awaitExit();
	}

	@Test
	public void downOnAnEmptiedListKeepsTheCursorInRange()
	{
		// Calls TextList's static methods directly, without starting the MIDlet.
		TextList.clear();
		TextList.moveDown();
		assertEquals(0, TextList.getCursor());
	}
}
