/*
 * Loads a .bsprite resource into palettes, per-frame metrics and pixel data, and draws frames,
 * animation sequences and bitmap-font text from it. parse fills the arrays. drawImage decodes one
 * frame into the shared static pixelBuffer with the current palette and draws it through the
 * static canvasGraphics; while that is null it draws nothing. drawSequence picks frame and mirror
 * mode directly or from sequenceData, using the static currentFrame, dataOffset and mirrorMode.
 * measureText and drawText treat frames as glyphs, passing sizes through the static textWidth and
 * textHeight, so all instances share that state.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteImage
{
	/**
	 * Set by parse when the sprite has fewer than 36 frames. drawImage then may copy decoded
	 * frames into GameCanvas.spriteImages.
	 */
	public boolean useCache = false;

	/**
	 * Slot of GameCanvas.spriteImages that drawImage filled for each frame.
	 */
	private int[] cacheIndex;

	private boolean[] cached;

	/**
	 * Frame count at parse time; only frames below it are cached.
	 */
	private int cacheLimit;

	/**
	 * Shared decode target for every instance. A frame whose decoded pixels run past 8192 entries
	 * throws inside drawImage and is not drawn.
	 */
	public static int[] pixelBuffer = new int[8192];

	/**
	 * Format code from the first two bytes of the file; drawImage decodes only for the five codes
	 * it tests.
	 */
	public short pixelFormat;

	/**
	 * One ARGB8888 array per palette, indexed by palette entry; currentPalette selects the one
	 * drawImage and setPaletteColor use.
	 */
	public int[][] palettes;

	public int paletteCount;

	public int currentPalette;

	/**
	 * Four bytes per frame: unsigned width and height, then signed x and y anchors that drawImage
	 * subtracts from the draw position.
	 */
	public byte[] frameInfo;

	public byte[][] frameData;

	public byte[] sequenceData;

	public short[] sequenceTable;

	/**
	 * Passed to drawRGB as its alpha flag. parse sets it when any palette colour has an alpha
	 * nibble below 15, and initSprite can set it as well.
	 */
	public boolean translucent;

	/**
	 * Once set by initSprite or loadSpriteSheet, drawSequence draws frames by number and leaves
	 * the sequence tables alone.
	 */
	public boolean loaded;

	/**
	 * Running sum of the widths of the frames before each frame, filled by parse.
	 */
	public int[] frameOffsets;

	public static Graphics canvasGraphics;

	public static int currentSequence;

	public static int currentFrame;

	/**
	 * Byte index of the current entry in sequenceData, at four bytes per entry.
	 */
	public static int dataOffset;

	public static int mirrorMode;

	/**
	 * Outputs of measureText, read by drawText for anchoring.
	 */
	public static int textWidth;

	public static int textHeight;

	public SpriteImage()
	{
		this.resetState();
	}

	public SpriteImage(final String filename, final int frameWidth, final int frameHeight, final boolean translucent, final boolean b2, final boolean forceRGBLoad)
	{
		this.resetState();
		this.initSprite(filename, frameWidth, frameHeight, translucent, b2, forceRGBLoad);
	}

	/**
	 * The sequence position is static, so resetting it here, as each constructor does, affects
	 * every instance.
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
			int total = 0;
			final InputStream res = this.getClass().getResourceAsStream(filename + ".bsprite");
			final byte[] buffer = new byte[23000];
			// The first read is outside the loop. For an empty resource it returns -1, so new
			// byte[total] throws and the load is logged as failed.
			total = res.read(buffer, 0, 23000);
			for (int r; total > 0 && total < 23000 && (r = res.read(buffer, total, 23000 - total)) > 0; total += r)
			{
			}
			final byte[] data = new byte[total];
			System.arraycopy(buffer, 0, data, 0, total);
			res.close();
			this.parse(data, 0);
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
	 * Reads element sequenceIndex+1 of the flat sequenceTable, adds frameOffset and scales by four
	 * bytes per entry. With a table value of 10 and frameOffset 2, dataOffset is 48 and the frame
	 * is sequenceData[48]. When loaded is set it resets to frame 0 instead.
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

	/**
	 * With loaded set, frame picks the frame directly (a negative frame keeps currentFrame) and
	 * mirror is used as given. Otherwise frame steps within the current sequence, and a mirror of
	 * 0 or less takes its mode from byte 2 of the sequence entry.
	 */
	public final void drawSequence(final int frame, final int x, final int y, final int mirror)
	{
		if (this.loaded)
		{
			if (frame >= 0)
			{
				currentFrame = frame;
			}
			this.drawImage(currentFrame, x, y, mirrorMode = mirror);
			return;
		}
		if (frame >= 0)
		{
			this.setSequenceFrame(currentSequence, frame);
		}
		if (mirror > 0)
		{
			mirrorMode = mirror;
		}
		else
		{
			// toMirrorMode stores its result in mirrorMode, which is what drawImage receives
			// below.
			toMirrorMode(this.sequenceData[dataOffset + 2] & 0xFF);
		}
		this.drawImage(currentFrame, x, y, mirrorMode);
	}

	/**
	 * Maps the flag byte: 128 gives 2, 64 gives 3, 192 gives 1 and anything else gives 0, so 0xC0
	 * gives 1. Odd results make drawImage measure the x anchor from the right edge.
	 */
	public static final int toMirrorMode(final int flags)
	{
		switch (flags & 0xFF)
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
	 * 16-bit values are little-endian, low byte first. Layout: format, two skipped bytes, palette
	 * count, colour count, the palettes, frame count, four info bytes per frame, each frame's
	 * 2-byte length and data, a sequence count with four bytes per entry, then a table count with
	 * two 16-bit values per entry. Any exception stops parsing silently and keeps what was set so
	 * far.
	 */
	public final void parse(final byte[] array, final int start)
	{
		try
		{
			System.gc();
			int pos = start;
			this.pixelFormat = (short) ((array[pos++] & 0xFF) + ((array[pos++] & 0xFF) << 8));
			pos += 2;
			this.paletteCount = (array[pos++] & 0xFF);
			final int colorCount = array[pos++] & 0xFF;
			this.palettes = new int[this.paletteCount][];
			for (int i = 0; i < this.paletteCount; ++i)
			{
				this.palettes[i] = new int[colorCount];
				for (int j = 0; j < colorCount; ++j)
				{
					// expand ARGB4444 to ARGB8888
					final short color = (short) ((array[pos++] & 0xFF) + ((array[pos++] & 0xFF) << 8));
					final int alpha = (color & 0xF000) >> 12;
					final int red = (color & 0xF00) >> 8;
					final int green = (color & 0xF0) >> 4;
					final int blue = color & 0xF;
					// Each nibble n becomes n*17, so the colour 0xF84C expands to 0xFF8844CC.
					final int argb = alpha << 24 | alpha << 28 | red << 16 | red << 20 | green << 8 | green << 12 | blue << 0 | blue << 4;
					if ((color & 0xF000) != 0xF000)
					{
						this.translucent = true;
					}
					this.palettes[i][j] = argb;
				}
			}
			final short frameCount = (short) ((array[pos++] & 0xFF) + ((array[pos++] & 0xFF) << 8));
			this.frameOffsets = new int[frameCount];
			this.frameInfo = new byte[frameCount * 4];
			System.arraycopy(array, pos, this.frameInfo, 0, this.frameInfo.length);
			pos += this.frameInfo.length;
			this.frameData = new byte[frameCount][];
			// The cache arrays are made only for fewer than 36 frames, one entry per frame.
			if (frameCount < 36)
			{
				this.cacheLimit = frameCount;
				this.cached = new boolean[frameCount];
				this.cacheIndex = new int[frameCount];
				this.useCache = true;
			}
			int offset;
			for (int k = offset = 0; k < frameCount; ++k)
			{
				if (this.useCache)
				{
					this.cached[k] = false;
					this.cacheIndex[k] = 0;
				}
				// The length is read as a signed 16-bit value. A length above 32767 turns
				// negative, the allocation throws and parsing stops at this frame.
				final int length = (short) ((array[pos++] & 0xFF) + ((array[pos++] & 0xFF) << 8));
				this.frameData[k] = new byte[length];
				System.arraycopy(array, pos, this.frameData[k], 0, length);
				pos += length;
				this.frameOffsets[k] = offset;
				// Frame widths of 8 and 10 give offsets 0, 8 and 18 for the first three frames.
				offset += this.frameInfo[k * 4];
			}
			final short sequenceCount;
			// A count of zero or below, which includes anything above 32767 as read, skips the
			// block and leaves sequenceData as it was.
			if ((sequenceCount = (short) ((array[pos++] & 0xFF) + ((array[pos++] & 0xFF) << 8))) > 0)
			{
				this.sequenceData = new byte[sequenceCount * 4];
				System.arraycopy(array, pos, this.sequenceData, 0, this.sequenceData.length);
				pos += this.sequenceData.length;
			}
			final short tableCount;
			if ((tableCount = (short) ((array[pos++] & 0xFF) + ((array[pos++] & 0xFF) << 8))) > 0)
			{
				this.sequenceTable = new short[tableCount * 2];
				for (int l = 0; l < tableCount; ++l)
				{
					this.sequenceTable[l * 2 + 0] = (short) ((array[pos++] & 0xFF) + ((array[pos++] & 0xFF) << 8));
					this.sequenceTable[l * 2 + 1] = (short) ((array[pos++] & 0xFF) + ((array[pos++] & 0xFF) << 8));
				}
			}
			System.gc();
		}
		catch (Exception ex)
		{}
	}

	public final void setPaletteColor(final int index, final int color)
	{
		this.palettes[this.currentPalette][index] = color;
	}

	/**
	 * Returns without drawing for a frame out of range, a frame with zero width or height, or a
	 * frame lying wholly outside the clip of canvasGraphics. Only the position depends on
	 * mirrorMode.
	 */
	public final void drawImage(final int frame, final int x, final int y, final int mirrorMode)
	{
		try
		{
			if (this.frameInfo == null)
			{
				return;
			}
			if (frame < 0 || frame >= this.frameInfo.length / 4)
			{
				return;
			}
			final int info = frame * 4;
			final int width = this.frameInfo[info + 0] & 0xFF;
			final int height = this.frameInfo[info + 1] & 0xFF;
			if (width <= 0 || height <= 0)
			{
				return;
			}
			// For width 20, x anchor 5 and x 100, left is 95, or 85 when bit 0 of mirrorMode is
			// set.
			final int left = x - ((mirrorMode & 0x1) != 0x0 ? (width - this.frameInfo[info + 2]) : this.frameInfo[info + 2]);
			final int top = y - this.frameInfo[info + 3];
			if (left + width < SpriteImage.canvasGraphics.getClipX() || top + height < SpriteImage.canvasGraphics.getClipY() || left >= SpriteImage.canvasGraphics.getClipX() + SpriteImage.canvasGraphics.getClipWidth() || top >= SpriteImage.canvasGraphics.getClipY() + SpriteImage.canvasGraphics.getClipHeight())
			{
				return;
			}
			final int[] palette = this.palettes[this.currentPalette];
			final int[] pixels = SpriteImage.pixelBuffer;
			if (this.pixelFormat == 512)
			{
				// 1 bit per pixel
				final byte[] data = this.frameData[frame];
				int pixel = 0;
				int byteIndex = 0;
				// The loop runs in whole bytes, so it may write past width*height. drawRGB reads
				// only width*height values with a stride of width, so the extra values are ignored.
				for (int pixelCount = width * height; pixel < pixelCount; ++byteIndex)
				{
					pixels[pixel++] = palette[data[byteIndex] >> 7 & 0x1];
					pixels[pixel++] = palette[data[byteIndex] >> 6 & 0x1];
					pixels[pixel++] = palette[data[byteIndex] >> 5 & 0x1];
					pixels[pixel++] = palette[data[byteIndex] >> 4 & 0x1];
					pixels[pixel++] = palette[data[byteIndex] >> 3 & 0x1];
					pixels[pixel++] = palette[data[byteIndex] >> 2 & 0x1];
					pixels[pixel++] = palette[data[byteIndex] >> 1 & 0x1];
					pixels[pixel++] = palette[data[byteIndex] & 0x1];
				}
			}
			else if (this.pixelFormat == 1024)
			{
				// 2 bits per pixel
				final byte[] data = this.frameData[frame];
				int pixel = 0;
				int byteIndex = 0;
				for (int pixelCount = width * height; pixel < pixelCount; ++byteIndex)
				{
					pixels[pixel++] = palette[data[byteIndex] >> 6 & 0x3];
					pixels[pixel++] = palette[data[byteIndex] >> 4 & 0x3];
					pixels[pixel++] = palette[data[byteIndex] >> 2 & 0x3];
					pixels[pixel++] = palette[data[byteIndex] & 0x3];
				}
			}
			else if (this.pixelFormat == 5632)
			{
				// 4 bits per pixel
				final byte[] data = this.frameData[frame];
				int pixel = 0;
				int byteIndex = 0;
				for (int pixelCount = width * height; pixel < pixelCount; ++byteIndex)
				{
					pixels[pixel++] = palette[data[byteIndex] >> 4 & 0xF];
					pixels[pixel++] = palette[data[byteIndex] & 0xF];
				}
			}
			else if (this.pixelFormat == 22018)
			{
				// 8 bits per pixel
				final byte[] data = this.frameData[frame];
				int pixel = 0;
				for (int pixelCount = width * height; pixel < pixelCount; ++pixel)
				{
					pixels[pixel] = palette[data[pixel] & 0xFF];
				}
			}
			else if (this.pixelFormat == 9985)
			{
				// run-length encoded: a byte above 127 is a run length (+128) followed by a palette index
				final byte[] data = this.frameData[frame];
				int byteIndex = 0;
				int pixel = 0;
				for (int pixelCount = width * height; pixel < pixelCount; )
				{
					// The bytes 0x83 0x05 give three pixels of palette[5]; a lone 0x07 gives one
					// pixel of palette[7].
					int run = data[byteIndex++] & 0xFF;
					if (run > 127)
					{
						final int color = palette[data[byteIndex++] & 0xFF];
						run -= 128;
						while (run-- > 0)
						{
							pixels[pixel++] = color;
						}
					}
					else
					{
						pixels[pixel++] = palette[run];
					}
				}
			}
			// Rows are width pixels apart in pixelBuffer; the translucent flag decides whether
			// their alpha is applied.
			SpriteImage.canvasGraphics.drawRGB(pixels, 0, width, left, top, width, height, this.translucent);
			// Frames are copied to GameCanvas.spriteImages only while GameCanvas.currentState is
			// 5.
			if (GameCanvas.currentState != 5)
			{
				return;
			}
			// Each call fills at most one empty slot of GameCanvas.spriteImages, searching 0–139,
			// or 140–149 while questionsInOrder is set, and records that slot in cacheIndex.
			if (this.useCache && frame < this.cacheLimit)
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
								this.cached[frame] = true;
								this.cacheIndex[frame] = k;
								GameCanvas.spriteImages[k] = Image.createRGBImage(pixels, width, height, true);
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
	public final void measureText(final String text)
	{
		SpriteImage.textWidth = 0;
		// Height starts at one line, byte 1 of frame 0, and grows by that much per newline.
		SpriteImage.textHeight = this.frameInfo[1];
		int lineWidth;
		int i = lineWidth = 0;
		while (i < text.length())
		{
			final int c;
			if ((c = (text.charAt(i) & 0xFF)) == 32)
			{
				// A space adds frame 0's width plus the letter spacing, as in drawText.
				lineWidth += this.frameInfo[0] + this.frameInfo[2];
			}
			else if (c != 10)
			{
				if (c >= 32)
				{
					int glyphOffset;
					if (c == 191)
					{
						glyphOffset = 63 * 4;
					}
					else if (c == 161)
					{
						glyphOffset = 62 * 4;
					}
					else
					{
						int glyph = c;
						if (c >= 97 && c <= 122)
						{
							glyph = c - 97 + 65;
						}
						if (glyph == 223)
						{
							glyph = 91;
						}
						else if (glyph == 228 || glyph == 196)
						{
							glyph = 94;
						}
						else if (glyph == 246 || glyph == 214)
						{
							glyph = 95;
						}
						else if (glyph == 220 || glyph == 252)
						{
							glyph = 96;
						}
						else if (glyph == 238)
						{
							glyph = 73;
						}
						else if (glyph >= 232 && glyph <= 235)
						{
							glyph = 69;
						}
						else if (glyph == 231)
						{
							glyph = 99;
						}
						// '%' and '\\' use frames 61 and 0, as in drawText.
						glyphOffset = (glyph == 37 ? 61 : glyph == 92 ? 0 : glyph - 32) * 4;
					}
					try
					{
						// Same advance as drawText without the condensed reduction: glyph width
						// minus its x anchor plus the spacing. A missing frame is logged and adds
						// nothing.
						lineWidth += (this.frameInfo[glyphOffset] & 0xFF) - this.frameInfo[glyphOffset + 2] + this.frameInfo[2];
					}
					catch (Exception ex)
					{
						System.out.println("Character not found exception ! " + ex + " " + glyphOffset + " " + glyphOffset);
					}
				}
			}
			else
			{
				if (lineWidth > SpriteImage.textWidth)
				{
					SpriteImage.textWidth = lineWidth;
				}
				lineWidth = 0;
				SpriteImage.textHeight += this.frameInfo[1];
			}
			++i;
		}
		if (lineWidth > SpriteImage.textWidth)
		{
			SpriteImage.textWidth = lineWidth;
		}
		// The spacing after the last glyph is dropped once: spacing 1 with glyph advances of 7 and
		// 6 gives 13, then 12.
		if (SpriteImage.textWidth > 0)
		{
			SpriteImage.textWidth -= this.frameInfo[2];
		}
	}

	/**
	 * Draws each glyph frame with drawImage and moves right by that advance. Control characters 1
	 * to 7 overwrite entry 1 of the current palette for the glyphs after them. The entry is saved
	 * before the loop and restored at the end, so a colour change does not outlast the call.
	 */
	public final void drawText(final Graphics graphics, final String text, final int x, final int y, final int anchor)
	{
		// The top starts at y minus frame 0's y anchor, and drawImage then subtracts each glyph's
		// own anchor.
		int top = y - this.frameInfo[3];
		int left = x;
		// Text is measured only when one of these anchors is set.
		if ((anchor & (Graphics.HCENTER | Graphics.VCENTER | Graphics.RIGHT | Graphics.BOTTOM)) != 0x0)
		{
			this.measureText(text);
			// RIGHT wins over HCENTER and BOTTOM wins over VCENTER. With textWidth 40, HCENTER
			// moves the start 20 pixels left.
			if ((anchor & Graphics.RIGHT) != 0x0)
			{
				left -= SpriteImage.textWidth;
			}
			else if ((anchor & Graphics.HCENTER) != 0x0)
			{
				left -= SpriteImage.textWidth / 2;
			}
			if ((anchor & Graphics.BOTTOM) != 0x0)
			{
				top -= SpriteImage.textHeight;
			}
			else if ((anchor & Graphics.VCENTER) != 0x0)
			{
				top -= SpriteImage.textHeight / 2;
			}
		}
		int lineStart = left;
		if (GameCanvas.condensedText)
		{
			// The start moves right one pixel per character while condensedText is set.
			lineStart += text.length();
		}
		int penX = lineStart;
		int penY = top;
		final int savedColor = this.palettes[this.currentPalette][1];
		for (int i = 0; i < text.length(); ++i)
		{
			final int c;
			if ((c = (text.charAt(i) & 0xFF)) == 32)
			{
				penX += this.frameInfo[0] + this.frameInfo[2];
			}
			else if (c != 10)
			{
				if (c < 32)
				{
					// control characters select the text colour
					switch (c)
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
					int glyph = c;
					if (c >= 97 && c <= 122)
					{
						glyph = c - 97 + 65;
					}
					if (glyph == 223)
					{
						glyph = 91;
					}
					if (glyph == 228 || glyph == 196)
					{
						glyph = 94;
					}
					if (glyph == 238)
					{
						glyph = 73;
					}
					else if (glyph >= 232 && glyph <= 235)
					{
						glyph = 69;
					}
					if (glyph == 246 || glyph == 214)
					{
						glyph = 95;
					}
					if (glyph == 220 || glyph == 252)
					{
						glyph = 96;
					}
					if (glyph == 231)
					{
						glyph = 99;
					}
					// The frame is the code minus 32. '%' (code 5) uses frame 61, '\\' (code 60)
					// frame 0, character 191 (code 159) frame 63 and character 161 (code 129)
					// frame 62, matching measureText.
					final int code = glyph - 32;
					int frame;
					if ((frame = code) == 5)
					{
						frame = 61;
					}
					if (code == 60)
					{
						frame = 0;
					}
					if (code == 159)
					{
						frame = 63;
					}
					if (code == 129)
					{
						frame = 62;
					}
					this.drawImage(frame, penX, penY, 0);
					final int info = frame * 4;
					// If the frame has no info entry, the exception is swallowed and the advance
					// stays 0.
					int advance = 0;
					try
					{
						advance = (this.frameInfo[info] & 0xFF) - this.frameInfo[info + 2] + this.frameInfo[2];
					}
					catch (Exception ex)
					{}
					// With condensedText each glyph advances 3 pixels less, while spaces keep
					// their full width.
					penX += (GameCanvas.condensedText ? (advance -= 3) : advance);
				}
			}
			else
			{
				// A newline returns to lineStart, not to the x passed in.
				penX = lineStart;
				penY += this.frameInfo[1];
			}
		}
		this.palettes[this.currentPalette][1] = savedColor;
	}
}
