/**
 * Holds a grid row, column and index, with delay starting at -8.
 */
public final class Cell
{
	int index;
	int row;
	int col;
	int delay;
	boolean done;

	public Cell(int row, int column, int index)
	{
		this.index = index;
		this.row = row;
		this.col = column;
		this.delay = -8;
		this.done = false;
	}
}
