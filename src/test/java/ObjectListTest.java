/*
 * Checks that ObjectList grows past its first 16 slots, fills a nulled slot before appending, and
 * starts again at slot 0 after clear.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import app.ui.ObjectList;

public class ObjectListTest
{
	@Test
	public void addFillsAFinishedSlotBeforeGrowing()
	{
		ObjectList list = new ObjectList();
		Object[] added = new Object[40];
		for (int i = 0; i < added.length; i++)
		{
			added[i] = new Object();
			list.add(added[i]);
		}
		assertEquals(40, list.size);
		assertSame(added[39], list.items[39]);

		// Nulling slot 7 frees it, so the next add lands there and size stays at 40.
		list.items[7] = null;
		Object next = new Object();
		list.add(next);
		assertSame(next, list.items[7]);
		assertEquals(40, list.size);

		list.clear();
		assertEquals(0, list.size);
		list.add(next);
		assertSame(next, list.items[0]);
	}
}
