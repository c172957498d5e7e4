/*
 * Builds a 256-entry ARGB palette from a resource in the constructor, then decodes indexed pixel
 * resources through it into MIDP RGB images with alpha processing on. The constructor must run
 * first, since loadImage looks up each pixel byte in the palette, and drawResource loads a picture
 * and then draws it onto a target image.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class ImageLoader
{
	//the game's pictures: width and height (two bytes each), then one palette index a pixel
	private int[] palette;

	public ImageLoader(String name)
	{
		//the palette: RGB triples, index 0 is transparent
		try
		{
			InputStream is = getClass().getResourceAsStream(name);
			byte[] rgb = new byte[768];
			int n = 0;
			int c;
			// Reads until 768 bytes arrive or the stream ends, so a shorter file leaves the later
			// entries 0, which draw fully transparent.
			while ((n < rgb.length) && ((c = is.read(rgb, n, rgb.length - n)) > 0))
				n += c;
			is.close();
			palette = new int[256];
			for (int i = 1; i < n / 3; i++)
				palette[i] = 0xFF000000 | ((rgb[i * 3] & 255) << 16) | ((rgb[i * 3 + 1] & 255) << 8) | (rgb[i * 3 + 2] & 255);
		}
		catch (IOException e)
		{
			throw new RuntimeException(name + ": " + e);
		}
	}

	public final Image loadImage(String name)
	{
		try
		{
			DataInputStream is = new DataInputStream(getClass().getResourceAsStream(name));
			int width = is.readUnsignedShort();
			int height = is.readUnsignedShort();
			int[] pixels = new int[width * height];
			for (int i = 0; i < pixels.length; i++)
				pixels[i] = palette[is.readUnsignedByte()];
			is.close();
			return Image.createRGBImage(pixels, width, height, true);
		}
		catch (IOException e)
		{
			throw new RuntimeException(name + ": " + e);
		}
	}

	public final void drawResource(String name, Image target, int x, int y)
	{
		// Anchor 20 is Graphics.TOP | Graphics.LEFT, so (x, y) is the picture's top-left corner;
		// the target must be mutable for getGraphics.
		target.getGraphics().drawImage(loadImage(name), x, y, 20);
	}
}
