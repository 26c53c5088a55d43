/*
 * Holds one encoded image resource and a table of palette records, and draws the image with a
 * chosen palette spliced in. The constructor reads the image bytes and then loads the records from
 * /pal.dat, so both arrays are filled before drawTile runs. Each drawTile call overwrites part of
 * imageBytes with one 139-byte record and decodes the bytes with Image.createImage. It draws the
 * result twice side by side and then drops the decoded Image.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class HudImage
{
	public byte[] imageBytes;

	public int imageSize;

	public byte[] paletteBytes;

	/**
	 * Index in imageBytes where drawTile writes the first 135 bytes of a palette record.
	 */
	public int destOffset;

	public Image image;

	public HudImage(final String resource, final int destOffset)
	{
		final InputStream in = this.getClass().getResourceAsStream(resource);
		int count = 20000;
		final byte[] array = new byte[20000];
		try
		{
			// Reads until the resource ends; an empty one gives 0. If the read fails, count stays
			// 20000 and the whole zero-filled buffer is kept.
			int total = 0;
			for (int r; total < 20000 && (r = in.read(array, total, 20000 - total)) > 0; total += r)
			{
			}
			count = total;
			in.close();
		}
		catch (Exception ex)
		{
			System.out.println(ex);
		}
		final byte[] data = new byte[count];
		System.arraycopy(array, 0, data, 0, count);
		this.imageBytes = data;
		this.image = null;
		System.gc();
		this.destOffset = destOffset;
		this.imageSize = count;
		this.loadPalette("/pal.dat");
	}

	public final void loadPalette(final String resource)
	{
		final InputStream in = this.getClass().getResourceAsStream(resource);
		int count = 20000;
		final byte[] array = new byte[20000];
		try
		{
			int total = 0;
			// Same loop as the constructor's: it stops at the end of the resource or after 20000
			// bytes. If the stream is missing or a read fails, count stays 20000 and the whole
			// zero-filled buffer becomes paletteBytes.
			for (int r; total < 20000 && (r = in.read(array, total, 20000 - total)) > 0; total += r)
			{
			}
			count = total;
			in.close();
		}
		catch (Exception ex)
		{
			System.out.println(ex);
		}
		final byte[] data = new byte[count];
		for (int i = 0; i < count; ++i)
		{
			data[i] = array[i];
		}
		this.paletteBytes = data;
		this.image = null;
		System.gc();
	}

	public final void drawTile(final Graphics g, final int destX, final int destY, final int palette)
	{
		// patch the selected palette into the image data before decoding it
		System.arraycopy(this.paletteBytes, palette * 139, this.imageBytes, this.destOffset, 135);
		// Record n starts at n*139. Its first 135 bytes go to destOffset and its last four go to
		// bytes 869 to 872, so palette 2 copies bytes 278 to 412 and then 413 to 416.
		this.imageBytes[869] = this.paletteBytes[palette * 139 + 135];
		this.imageBytes[870] = this.paletteBytes[palette * 139 + 135 + 1];
		this.imageBytes[871] = this.paletteBytes[palette * 139 + 135 + 2];
		this.imageBytes[872] = this.paletteBytes[palette * 139 + 135 + 3];
		try
		{
			if (this.image == null)
			{
				System.out.println("daraSize = " + this.imageSize);
				this.image = Image.createImage(this.imageBytes, 0, this.imageSize);
			}
		}
		catch (Exception ex)
		{
			System.out.println("Exceptie: " + ex);
		}
		g.drawImage(this.image, destX, destY, Graphics.TOP | Graphics.LEFT);
		// The left half is drawn again flipped, 28 pixels to the right.
		g.drawRegion(this.image, 0, 0, 28, 76, Sprite.TRANS_MIRROR, destX + 28, destY, Graphics.TOP | Graphics.LEFT);
		// Clearing the image makes the next call decode again from the bytes it patches, so a
		// different palette takes effect there.
		this.image = null;
	}
}
