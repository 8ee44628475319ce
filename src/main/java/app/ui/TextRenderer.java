/*
 * TextRenderer lays out markup text one page at a time inside AnimatedFrame.frameBounds inset by 8
 * pixels. drawText starts at current and sets pending to where the next page begins, or -1 at the
 * end. push moves current to pending and saves it on a stack, and pop returns to the previous page
 * start. The constructor must run first to allocate the stack, and initBounds resets to the first
 * page.
 */
package app.ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import ui.AnimatedFrame;

public final class TextRenderer
{
	public static int left;
	public static int top;
	public static int width;
	public static int height;
	public static int iconIndex;
	public static int current;
	private static int pending;
	private static int[] stack;
	public static int depth;

	public TextRenderer()
	{
		iconIndex = -1;
		pending = -1;
		stack = new int[100];
		stack[0] = 0;
		depth = 0;
	}

	/**
	 * Each side is inset by 8, so a frame 200 wide gives a text width of 184.
	 */
	public static final void initBounds()
	{
		current = 0;
		depth = 0;
		left = AnimatedFrame.frameBounds[0] + 8;
		top = AnimatedFrame.frameBounds[1] + 8;
		width = AnimatedFrame.frameBounds[2] - 16;
		height = AnimatedFrame.frameBounds[3] - 16;
	}

	public static final boolean canPop()
	{
		if (depth > 0)
		{
			return true;
		}
		return false;
	}

	public static final boolean hasPending()
	{
		if (pending >= 0)
		{
			return true;
		}
		return false;
	}

	public static final void pop()
	{
		if (depth > 0)
		{
			depth--;
			current = stack[depth];
		}
	}

	public static final void push()
	{
		if (pending >= 0)
		{
			// depth is raised before storing, so stack[0] stays 0 as the first page and at most 99
			// pages can be pushed.
			depth++;
			stack[depth] = pending;
			current = stack[depth];
		}
	}

	// Markup: ';' starts a new line, '%' ends the page, a word starting with '#' draws the icon given by its next digit.
	public static final void drawText(StringBuffer text, Graphics g, Image sprites)
	{
		int textY = top;
		int textX = left;
		int startX = left;
		Font font = Font.getDefaultFont();
		int clipW = g.getClipWidth();
		int clipH = g.getClipHeight();
		int end = text.length() - 1;
		boolean overflow = false;
		char[] word = new char[32];
		int start = current;
		int index = current;
		if (iconIndex >= 0)
		{
			g.setClip(textX, textY + 4, 24, 24);
			// The sheet has four 24-pixel icons per row, so iconIndex 5 is column 1, row 1, and
			// the text is then indented by 26.
			g.drawImage(sprites, textX - ((iconIndex & 3) * 24), (textY + 4) - ((iconIndex >> 2) * 24), Graphics.TOP | Graphics.LEFT);
			g.setClip(0, 0, clipW, clipH);
			startX += 26;
		}
		for (textX = startX; !overflow; )
		{
			int iconCode;
			// A word runs up to a space, ';' or '%'; a trailing space is taken into the word, and
			// the word must fit the 32-char buffer.
			while (index < end && text.charAt(index) != ' ' && text.charAt(index) != ';' && text.charAt(index) != '%')
			{
				index++;
			}
			if (text.charAt(index) != ';' && text.charAt(index) != '%' && index <= end)
			{
				index++;
			}
			text.getChars(start, index, word, 0);
			if (word[0] == '#')
			{
				// The digit after '#' minus '0' gives the icon code, drawn in the 26 pixels left
				// of textX.
				iconCode = (word[1]) - 48;
				g.setClip(textX - 26, textY, 24, 24);
				g.drawImage(sprites, textX - 26 - ((iconCode & 3) * 24), textY - ((iconCode >> 2) * 24), Graphics.TOP | Graphics.LEFT);
				g.setClip(0, 0, clipW, clipH);
			}
			else
			{
				// A word that would pass the right edge wraps to the start of the next line.
				if (textX + font.charsWidth(word, 0, index - start) > left + width)
				{
					textY += font.getHeight();
					textX = startX;
				}
				if (textY + font.getHeight() <= top + height)
				{
					g.drawChars(word, 0, index - start, textX, textY, Graphics.TOP | Graphics.LEFT);
					textX += font.charsWidth(word, 0, index - start);
				}
				else
				{
					index = start - 1;
					overflow = true;
				}
			}
			// ';' returns to the line start one font height lower.
			if (index < end && text.charAt(index) == ';')
			{
				textX = startX;
				textY += font.getHeight();
				if (index < end)
				{
					index++;
				}
			}
			if (index < end && text.charAt(index) == '%')
			{
				if (index < end)
				{
					index++;
				}
				overflow = true;
			}
			if (textY + font.getHeight() > top + height || index >= end)
			{
				overflow = true;
			}
			start = index;
		}
		// Reaching end means no further page, so push does nothing until current changes.
		if (index >= end)
		{
			pending = -1;
		}
		else
		{
			pending = index;
		}
	}
}
