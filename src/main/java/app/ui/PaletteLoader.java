package app.ui;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * The images share one palette. Each image resource is a PNG stored without its PLTE chunk; the
 * palette resource holds that whole chunk, CRC included.
 */
public final class PaletteLoader
{
	// 8-byte signature, then IHDR: length, type, 13 data bytes and CRC.
	private static final int IHDR_END = 33;
	private byte[] palette;

	public PaletteLoader(String path)
	{
		this.palette = readResource(path);
	}

	/**
	 * Puts the palette chunk back after IHDR and creates the image from those bytes; null when the
	 * resource is missing or broken.
	 */
	public final Image loadImage(String path)
	{
		try
		{
			byte[] data = readResource(path);
			// The result is the image bytes with the palette chunk inserted at offset 33, after
			// IHDR and before every later chunk.
			byte[] png = new byte[data.length + this.palette.length];
			System.arraycopy(data, 0, png, 0, IHDR_END);
			System.arraycopy(this.palette, 0, png, IHDR_END, this.palette.length);
			System.arraycopy(data, IHDR_END, png, IHDR_END + this.palette.length, data.length - IHDR_END);
			return Image.createImage(png, 0, png.length);
		}
		catch (Exception e)
		{
			// A missing resource makes readResource answer null, so data.length throws and this
			// answers null; a missing palette does the same.
			System.out.println(e);
			return null;
		}
	}

	private final byte[] readResource(String path)
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try
		{
			InputStream stream = getClass().getResourceAsStream(path);
			byte[] buffer = new byte[512];
			int count;
			// read answers -1 at the end of the stream, which stops the loop.
			while ((count = stream.read(buffer)) > 0)
			{
				bytes.write(buffer, 0, count);
			}
			stream.close();
		}
		catch (Exception e)
		{
			System.out.println(e);
			return null;
		}
		return bytes.toByteArray();
	}
}
