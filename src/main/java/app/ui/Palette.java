/*
 * Palette keeps a flat colour table of three ints per entry and paints screen-wide 8-pixel bands
 * from it, one entry per band. The constructor must allocate the table before initColors fills it.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public final class Palette
{
	public static int[] colors;

	public Palette()
	{
		colors = new int[303];
	}

	public static final void drawColorBands(Graphics g, int screenH, int screenW, int phase)
	{
		int palIdx = phase;
		if (phase > 99)
		{
			palIdx = 99;
		}
		if (palIdx < 0)
		{
			palIdx = 0;
		}
		int rows = (screenH >> 3) + 2;
		while (--rows >= 0)
		{
			g.setColor(colors[palIdx * 3], colors[palIdx * 3 + 1], colors[palIdx * 3 + 2]);
			g.fillRect(0, rows << 3, screenW, 8);
			// Bands are drawn bottom-up, so this line at y+10 lands inside the band below, which
			// is already painted, and stays visible.
			g.drawLine(0, (rows << 3) + 10, screenW, (rows << 3) + 10);
			if (--palIdx < 0)
			{
				palIdx = 0;
			}
		}
	}

	public static final void initColors()
	{
		int i = 99;
		while (--i >= 0)
		{
			int r = i << 2;
			int g = 206 + (i >> 3);
			int b;
			if ((b = 255 - i) > g)
			{
				r += b - g;
				b = g - 10;
			}
			else if (b < 0)
			{
				b = 0;
			}
			if (g > 255)
			{
				g = 255;
			}
			else if (g < 0)
			{
				g = 0;
			}
			if (r > 255)
			{
				r = 255;
			}
			else if (r < 0)
			{
				r = 0;
			}
			colors[i * 3] = b;
			colors[i * 3 + 1] = g;
			colors[i * 3 + 2] = r;
		}
	}
}
