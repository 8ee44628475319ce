package app.ui;

public final class ObjectList
{
	public Object[] items;
	public int size;

	public ObjectList()
	{
		this.items = new Object[16];
		this.size = 0;
	}

	/**
	 * Puts the item into the first slot that a finished entry left null, or at the end, growing
	 * the array when it is full.
	 */
	public final void add(Object item)
	{
		// Slots below size that were set to null are reused first; add never lowers size.
		for (int i = 0; i < this.size; i++)
		{
			if (this.items[i] == null)
			{
				this.items[i] = item;
				return;
			}
		}
		if (this.size == this.items.length)
		{
			// Capacity doubles when full: 16, 32, 64.
			Object[] grown = new Object[this.size << 1];
			System.arraycopy(this.items, 0, grown, 0, this.size);
			this.items = grown;
		}
		this.items[this.size++] = item;
	}

	public final void clear()
	{
		while (this.size > 0)
		{
			this.items[--this.size] = null;
		}
	}
}
