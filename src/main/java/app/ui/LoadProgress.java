package app.ui;

public final class LoadProgress
{
	public static int stage;
	public static int width;

	public LoadProgress()
	{
		stage = 0;
		width = 0;
	}

	/**
	 * Moves on to the next of the six loading stages and sizes the 64-pixel bar to match; answers
	 * false once every stage is done.
	 */
	public static final boolean isLoading()
	{
		if (stage >= 6)
		{
			return false;
		}
		stage++;
		// Six stages fill 64 pixels: stage 3 gives (3 << 6) / 6 = 32.
		width = (stage << 6) / 6;
		return true;
	}
}
