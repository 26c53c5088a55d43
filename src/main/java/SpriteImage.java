import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Loads a ".bsprite" resource of palettes, frames and sequences, decodes one frame at a time into
 * the shared pixelBuffer and draws it with drawRGB. The same frames also serve as glyphs for
 * bitmap text.
 */
public final class SpriteImage
{
	public boolean useCache = false;

	private int[] cacheIndex;

	private boolean[] cached;

	private int cacheLimit;

	/**
	 * Shared by every sprite and reused on each draw. A frame's width times height must fit in
	 * 8192, e.g. 64x128; a larger frame throws inside drawImage and nothing is drawn.
	 */
	public static int[] pixelBuffer = new int[8192];

	public short pixelFormat;

	public int[][] palettes;

	public int paletteCount;

	public int currentPalette;

	public byte[] frameInfo;

	public byte[][] frameData;

	public byte[] sequenceData;

	public short[] sequenceTable;

	public boolean translucent;

	public boolean loaded;

	public int[] frameOffsets;

	/**
	 * Must be set before any draw; drawImage swallows the exception a null here causes.
	 */
	public static Graphics canvasGraphics;

	public static int currentSequence;

	public static int currentFrame;

	public static int dataOffset;

	public static int mirrorMode;

	/**
	 * measureText writes its results into textWidth and textHeight so drawText can read them
	 * without allocating.
	 */
	public static int textWidth;

	public static int textHeight;

	public SpriteImage()
	{
		this.resetState();
	}

	public SpriteImage(final String filename, final int frameWidth, final int frameHeight, final boolean loaded, final boolean b2, final boolean forceRGBLoad)
	{
		this.resetState();
		this.initSprite(filename, frameWidth, frameHeight, loaded, b2, forceRGBLoad);
	}

	/**
	 * These cursors are static, so resetting them affects every sprite.
	 */
	public final void resetState()
	{
		dataOffset = (currentSequence = (currentFrame = 0));
	}

	/**
	 * The file is read until it ends, at most 23000 bytes, and parsed. A failure is logged and
	 * leaves the fields as they were.
	 */
	public final void loadSprite(final String filename, final boolean b)
	{
		try
		{
			int n2 = 0;
			int n3 = 0;
			int n4 = 0;
			int n5 = 0;
			final InputStream res = this.getClass().getResourceAsStream(filename + ".bsprite");
			final byte[] array = new byte[23000];
			n2 = res.read(array, 0, 23000);
			for (int r; n2 > 0 && n2 < 23000 && (r = res.read(array, n2, 23000 - n2)) > 0; n2 += r)
			{
			}
			final byte[] array2 = new byte[n2];
			System.arraycopy(array, 0, array2, 0, n2);
			res.close();
			this.parse(array2, 0);
		}
		catch (Exception ex)
		{
			System.out.println("" + ex + ": can't load image " + filename);
		}
		System.gc();
	}

	public final void loadSpriteSheet(final String filename, final int frameWidth, final int frameHeight, final boolean b, final boolean b2, final boolean forceRGBLoad)
	{
		this.loadSprite(filename, b2);
		this.loaded = true;
		System.gc();
	}

	public final void initSprite(final String filename, final int frameW, final int frameH, final boolean translucent, final boolean forceRGBLoad, final boolean b2)
	{
		this.loadSprite(filename, forceRGBLoad);
		this.translucent |= translucent;
		this.loaded = true;
		System.gc();
	}

	/**
	 * Sequence records are 4 bytes long: byte 0 is the frame and byte 2 holds the mirror flags. A
	 * table value of 10 with frameOffset 2 gives dataOffset (10 + 2) * 4 = 48.
	 */
	public final void setSequenceFrame(final int sequenceIndex, final int frameOffset)
	{
		if (!this.loaded)
		{
			dataOffset = (this.sequenceTable[sequenceIndex + 1] + frameOffset) * 4;
			currentFrame = this.sequenceData[dataOffset];
			return;
		}
		dataOffset = 0;
		currentFrame = 0;
	}

	public final void drawSequence(final int n, final int n2, final int n3, final int n4)
	{
		if (this.loaded)
		{
			if (n >= 0)
			{
				currentFrame = n;
			}
			this.drawImage(currentFrame, n2, n3, mirrorMode = n4);
			return;
		}
		if (n >= 0)
		{
			this.setSequenceFrame(currentSequence, n);
		}
		if (n4 > 0)
		{
			mirrorMode = n4;
		}
		else
		{
			toMirrorMode(this.sequenceData[dataOffset + 2] & 0xFF);
		}
		this.drawImage(currentFrame, n2, n3, mirrorMode);
	}

	/**
	 * Only the exact values 0x80, 0x40 and 0xC0 map to a mirror mode; any other bit pattern, e.g.
	 * 0x81, gives 0. The result is also stored in the static mirrorMode.
	 */
	public static final int toMirrorMode(final int n)
	{
		switch (n & 0xFF)
		{
		case 128:
		{
			mirrorMode = 2;
			break;
		}
		case 64:
		{
			mirrorMode = 3;
			break;
		}
		case 192:
		{
			mirrorMode = 1;
			break;
		}
		default:
		{
			mirrorMode = 0;
			break;
		}
		}
		return mirrorMode;
	}

	/**
	 * All multi-byte values are little-endian. The layout is: format (2 bytes), 2 skipped bytes,
	 * palette count, colours per palette, ARGB4444 colours, frame count, 4 info bytes per frame
	 * (width, height, x anchor, y anchor), then per frame a 2-byte length and its data, then the
	 * sequence count with 4 bytes each, and finally the table count with pairs of shorts. An
	 * exception on short data silently keeps whatever was parsed so far.
	 */
	public final void parse(final byte[] array, final int pos)
	{
		try
		{
			System.gc();
			int n2 = pos;
			this.pixelFormat = (short) ((array[n2++] & 0xFF) + ((array[n2++] & 0xFF) << 8));
			n2 += 2;
			final int n3 = 0;
			this.paletteCount = (array[n2++] & 0xFF);
			final int n4 = array[n2++] & 0xFF;
			this.palettes = new int[this.paletteCount][];
			for (int i = 0; i < this.paletteCount; ++i)
			{
				this.palettes[i] = new int[n4];
				for (int j = 0; j < n4; ++j)
				{
					// expand ARGB4444 to ARGB8888
					final short n5 = (short) ((array[n2++] & 0xFF) + ((array[n2++] & 0xFF) << 8));
					final int n6 = (n5 & 0xF000) >> 12;
					final int n7 = (n5 & 0xF00) >> 8;
					final int n8 = (n5 & 0xF0) >> 4;
					final int n9 = n5 & 0xF;
					// Each nibble is repeated to fill a byte, so 0xF84C becomes 0xFF8844CC.
					final int n10 = n6 << 24 | n6 << 28 | n7 << 16 | n7 << 20 | n8 << 8 | n8 << 12 | n9 << 0 | n9 << 4;
					// Any colour below full alpha makes drawRGB blend the whole sprite.
					if ((n5 & 0xF000) != 0xF000)
					{
						this.translucent = true;
					}
					this.palettes[i][j] = n10;
				}
			}
			final short n11 = (short) ((array[n2++] & 0xFF) + ((array[n2++] & 0xFF) << 8));
			this.frameOffsets = new int[n11];
			this.frameInfo = new byte[n11 * 4];
			System.arraycopy(array, n2, this.frameInfo, 0, this.frameInfo.length);
			n2 += this.frameInfo.length;
			this.frameData = new byte[n11][];
			if (n11 < 36)
			{
				this.cacheLimit = n11;
				this.cached = new boolean[n11];
				this.cacheIndex = new int[n11];
				this.useCache = true;
			}
			int n12;
			for (int k = n12 = 0; k < n11; ++k)
			{
				if (this.useCache)
				{
					this.cached[k] = false;
					this.cacheIndex[k] = 0;
				}
				final int n13 = (short) ((array[n2++] & 0xFF) + ((array[n2++] & 0xFF) << 8));
				this.frameData[k] = new byte[n13];
				System.arraycopy(array, n2, this.frameData[k], 0, n13);
				n2 += n13;
				// Running sum of frame widths; widths 8 and 6 give offsets 0, 8 and 14.
				this.frameOffsets[k] = n12;
				n12 += this.frameInfo[k * 4];
			}
			final short n14;
			// A count of zero or less leaves sequenceData unchanged, which is null after a first
			// parse.
			if ((n14 = (short) ((array[n2++] & 0xFF) + ((array[n2++] & 0xFF) << 8))) > 0)
			{
				this.sequenceData = new byte[n14 * 4];
				System.arraycopy(array, n2, this.sequenceData, 0, this.sequenceData.length);
				n2 += this.sequenceData.length;
			}
			final short n15;
			if ((n15 = (short) ((array[n2++] & 0xFF) + ((array[n2++] & 0xFF) << 8))) > 0)
			{
				this.sequenceTable = new short[n15 * 2];
				for (int l = 0; l < n15; ++l)
				{
					this.sequenceTable[l * 2 + 0] = (short) ((array[n2++] & 0xFF) + ((array[n2++] & 0xFF) << 8));
					this.sequenceTable[l * 2 + 1] = (short) ((array[n2++] & 0xFF) + ((array[n2++] & 0xFF) << 8));
				}
			}
			System.gc();
		}
		catch (Exception ex)
		{}
	}

	public final void setPaletteColor(final int n, final int n2)
	{
		this.palettes[this.currentPalette][n] = n2;
	}

	public final void drawImage(final int n, final int x, final int y, final int mirrorMode)
	{
		try
		{
			if (this.frameInfo == null)
			{
				return;
			}
			if (n < 0 || n >= this.frameInfo.length / 4)
			{
				return;
			}
			final int n2 = n * 4;
			final int x2 = this.frameInfo[n2 + 0] & 0xFF;
			final int y2 = this.frameInfo[n2 + 1] & 0xFF;
			if (x2 <= 0 || y2 <= 0)
			{
				return;
			}
			// Bit 0 of mirrorMode measures the anchor from the right edge. With width 20, anchor 5
			// and x 100, the left edge is 95 normally and 85 with the bit set.
			final int n3 = x - ((mirrorMode & 0x1) != 0x0 ? (x2 - this.frameInfo[n2 + 2]) : this.frameInfo[n2 + 2]);
			final int n4 = y - this.frameInfo[n2 + 3];
			// Frames lying wholly outside the clip rectangle are skipped before any decoding.
			if (n3 + x2 < SpriteImage.canvasGraphics.getClipX() || n4 + y2 < SpriteImage.canvasGraphics.getClipY() || n3 >= SpriteImage.canvasGraphics.getClipX() + SpriteImage.canvasGraphics.getClipWidth() || n4 >= SpriteImage.canvasGraphics.getClipY() + SpriteImage.canvasGraphics.getClipHeight())
			{
				return;
			}
			final int[] array = this.palettes[this.currentPalette];
			final int[] array2 = SpriteImage.pixelBuffer;
			if (this.pixelFormat == 512)
			{
				// 1 bit per pixel
				final byte[] array3 = this.frameData[n];
				int index = 0;
				int n5 = 0;
				// The loop runs in whole bytes, so it may write past width*height. drawRGB reads
				// only width*height values with a stride of x2, so the extra values are ignored.
				for (int n6 = x2 * y2; index < n6; ++n5)
				{
					array2[index++] = array[array3[n5] >> 7 & 0x1];
					array2[index++] = array[array3[n5] >> 6 & 0x1];
					array2[index++] = array[array3[n5] >> 5 & 0x1];
					array2[index++] = array[array3[n5] >> 4 & 0x1];
					array2[index++] = array[array3[n5] >> 3 & 0x1];
					array2[index++] = array[array3[n5] >> 2 & 0x1];
					array2[index++] = array[array3[n5] >> 1 & 0x1];
					array2[index++] = array[array3[n5] & 0x1];
				}
			}
			else if (this.pixelFormat == 1024)
			{
				// 2 bits per pixel
				final byte[] array4 = this.frameData[n];
				int index2 = 0;
				int n7 = 0;
				for (int n8 = x2 * y2; index2 < n8; ++n7)
				{
					array2[index2++] = array[array4[n7] >> 6 & 0x3];
					array2[index2++] = array[array4[n7] >> 4 & 0x3];
					array2[index2++] = array[array4[n7] >> 2 & 0x3];
					array2[index2++] = array[array4[n7] & 0x3];
				}
			}
			else if (this.pixelFormat == 5632)
			{
				// 4 bits per pixel
				final byte[] array5 = this.frameData[n];
				int index3 = 0;
				int n9 = 0;
				for (int n10 = x2 * y2; index3 < n10; ++n9)
				{
					array2[index3++] = array[array5[n9] >> 4 & 0xF];
					array2[index3++] = array[array5[n9] & 0xF];
				}
			}
			else if (this.pixelFormat == 22018)
			{
				// 8 bits per pixel
				final byte[] array6 = this.frameData[n];
				int index4 = 0;
				for (int n11 = x2 * y2; index4 < n11; ++index4)
				{
					array2[index4] = array[array6[index4] & 0xFF];
				}
			}
			else if (this.pixelFormat == 9985)
			{
				// run-length encoded: a byte above 127 is a run length (+128) followed by a palette index
				final byte[] array7 = this.frameData[n];
				int index5 = 0;
				int n12 = 0;
				// Bytes 0x83 0x05 give three pixels of colour 5; a lone 0x05 gives one pixel.
				for (int n13 = x2 * y2; n12 < n13; )
				{
					int n14 = array7[index5++] & 0xFF;
					if (n14 > 127)
					{
						final int color = array[array7[index5++] & 0xFF];
						n14 -= 128;
						while (n14-- > 0)
						{
							array2[n12++] = color;
						}
					}
					else
					{
						array2[n12++] = array[n14];
					}
				}
			}
			SpriteImage.canvasGraphics.drawRGB(array2, 0, x2, n3, n4, x2, y2, this.translucent);
			// Frames are copied into images only in state 5.
			if (GameCanvas.currentState != 5)
			{
				return;
			}
			// Each call fills at most one empty slot of GameCanvas.spriteImages, searching 0–139,
			// or 140–149 while questionsInOrder is set, and records that slot in cacheIndex.
			if (this.useCache && n < this.cacheLimit)
			{
				try
				{
					int i = 0;
					int j = 140;
					if (GameCanvas.questionsInOrder)
					{
						i = 140;
						j = 150;
					}
					if (GameCanvas.spriteImages != null)
					{
						for (int k = i; k < j; ++k)
						{
							if (GameCanvas.spriteImages[k] == null)
							{
								this.cached[n] = true;
								this.cacheIndex[n] = k;
								GameCanvas.spriteImages[k] = Image.createRGBImage(array2, x2, y2, true);
								return;
							}
						}
					}
				}
				catch (Exception ex)
				{
					System.out.println("Error on caching..." + ex);
				}
			}
		}
		catch (Exception ex2)
		{}
	}

	/**
	 * Frame 0 supplies the space width (byte 0), the line height (byte 1) and the letter spacing
	 * (byte 2). Other glyphs sit at frame code-32, with lowercase and accented letters folded as
	 * drawText folds them. Characters are masked to their low 8 bits.
	 */
	public final void measureText(final String s)
	{
		SpriteImage.textWidth = 0;
		SpriteImage.textHeight = this.frameInfo[1];
		int n2;
		int n = n2 = 0;
		while (n < s.length())
		{
			final int n3;
			if ((n3 = (s.charAt(n) & 0xFF)) == 32)
			{
				n2 += this.frameInfo[0] + this.frameInfo[2];
			}
			else if (n3 != 10)
			{
				if (n3 >= 32)
				{
					int glyphOffset;
					if (n3 == 191)
					{
						glyphOffset = 63 * 4;
					}
					else if (n3 == 161)
					{
						glyphOffset = 62 * 4;
					}
					else
					{
						int n4 = n3;
						if (n3 >= 97 && n3 <= 122)
						{
							n4 = n3 - 97 + 65;
						}
						if (n4 == 223)
						{
							n4 = 91;
						}
						else if (n4 == 228 || n4 == 196)
						{
							n4 = 94;
						}
						else if (n4 == 246 || n4 == 214)
						{
							n4 = 95;
						}
						else if (n4 == 220 || n4 == 252)
						{
							n4 = 96;
						}
						else if (n4 == 238)
						{
							n4 = 73;
						}
						else if (n4 >= 232 && n4 <= 235)
						{
							n4 = 69;
						}
						else if (n4 == 231)
						{
							n4 = 99;
						}
						// '%' and '\\' use frames 61 and 0, as in drawText.
						glyphOffset = (n4 == 37 ? 61 : n4 == 92 ? 0 : n4 - 32) * 4;
					}
					try
					{
						// Advance is width minus x anchor plus spacing; width 7, anchor 1 and
						// spacing 1 advance by 7. A missing glyph is logged and adds nothing.
						n2 += (this.frameInfo[glyphOffset] & 0xFF) - this.frameInfo[glyphOffset + 2] + this.frameInfo[2];
					}
					catch (Exception ex)
					{
						System.out.println("Character not found exception ! " + ex + " " + glyphOffset + " " + glyphOffset);
					}
				}
			}
			else
			{
				if (n2 > SpriteImage.textWidth)
				{
					SpriteImage.textWidth = n2;
				}
				n2 = 0;
				// Height starts at one line and grows by one line for each newline.
				SpriteImage.textHeight += this.frameInfo[1];
			}
			++n;
		}
		if (n2 > SpriteImage.textWidth)
		{
			SpriteImage.textWidth = n2;
		}
		if (SpriteImage.textWidth > 0)
		{
			// Removes the spacing that follows the last glyph.
			SpriteImage.textWidth -= this.frameInfo[2];
		}
	}

	public final void drawText(final Graphics graphics, final String text, final int n, final int n2, final int n3)
	{
		int n4 = n2 - this.frameInfo[3];
		int n5 = n;
		// 0x2B covers the Graphics anchors HCENTER, VCENTER, RIGHT and BOTTOM; text is measured
		// only when one of these is set.
		if ((n3 & 0x2B) != 0x0)
		{
			this.measureText(text);
			if ((n3 & 0x8) != 0x0)
			{
				n5 -= SpriteImage.textWidth;
			}
			else if ((n3 & 0x1) != 0x0)
			{
				n5 -= SpriteImage.textWidth / 2;
			}
			if ((n3 & 0x20) != 0x0)
			{
				n4 -= SpriteImage.textHeight;
			}
			else if ((n3 & 0x2) != 0x0)
			{
				n4 -= SpriteImage.textHeight / 2;
			}
		}
		int n6 = n5;
		if (GameCanvas.condensedText)
		{
			// The start moves right one pixel per character while condensedText is set.
			n6 += 1 * text.length();
		}
		int n7 = n6;
		int n8 = n4;
		// Control codes 1–7 overwrite palette colour 1 for the rest of the string, e.g. -1 is
		// opaque white and -16777216 opaque black. The colour is restored at the end because the
		// palette is shared.
		final int n9 = this.palettes[this.currentPalette][1];
		for (int i = 0; i < text.length(); ++i)
		{
			final int n10;
			if ((n10 = (text.charAt(i) & 0xFF)) == 32)
			{
				n7 += this.frameInfo[0] + this.frameInfo[2];
			}
			else if (n10 != 10)
			{
				if (n10 < 32)
				{
					// control characters select the text colour
					switch (n10)
					{
					case 1:
					{
						this.setPaletteColor(1, -1);
						break;
					}
					case 2:
					{
						this.setPaletteColor(1, -35072);
						break;
					}
					case 3:
					{
						this.setPaletteColor(1, -8913152);
						break;
					}
					case 4:
					{
						this.setPaletteColor(1, -8925953);
						break;
					}
					case 5:
					{
						this.setPaletteColor(1, -16733696);
						break;
					}
					case 6:
					{
						this.setPaletteColor(1, -16777216);
						break;
					}
					case 7:
					{
						this.setPaletteColor(1, -8947849);
						break;
					}
					}
				}
				else
				{
					int n11 = n10;
					if (n10 >= 97 && n10 <= 122)
					{
						n11 = n10 - 97 + 65;
					}
					if (n11 == 223)
					{
						n11 = 91;
					}
					if (n11 == 228 || n11 == 196)
					{
						n11 = 94;
					}
					if (n11 == 238)
					{
						n11 = 73;
					}
					else if (n11 >= 232 && n11 <= 235)
					{
						n11 = 69;
					}
					if (n11 == 246 || n11 == 214)
					{
						n11 = 95;
					}
					if (n11 == 220 || n11 == 252)
					{
						n11 = 96;
					}
					if (n11 == 231)
					{
						n11 = 99;
					}
					final int n12 = n11 - 32;
					int n13;
					if ((n13 = n12) == 5)
					{
						n13 = 61;
					}
					if (n12 == 60)
					{
						n13 = 0;
					}
					if (n12 == 159)
					{
						n13 = 63;
					}
					if (n12 == 129)
					{
						n13 = 62;
					}
					this.drawImage(n13, n7, n8, 0);
					final int n14 = n13 * 4;
					int n15 = 0;
					try
					{
						n15 = (this.frameInfo[n14] & 0xFF) - this.frameInfo[n14 + 2] + this.frameInfo[2];
					}
					catch (Exception ex)
					{}
					n7 += (GameCanvas.condensedText ? (n15 -= 3) : n15);
				}
			}
			else
			{
				// A newline returns to the line's starting x, not to n.
				n7 = n6;
				n8 += this.frameInfo[1];
			}
		}
		this.palettes[this.currentPalette][1] = n9;
	}
}
