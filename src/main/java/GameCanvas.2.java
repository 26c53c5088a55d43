import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public	final class GameCanvas extends Canvas implements Runnable
{
	/*-------------------------------------------------------------------------*/

	public static int menuIndex;
	public static boolean bPause = false;
	public static boolean bRunning = true;
	public static boolean bPauseClock = true;
	public static Image backBuffer = null;
	public static Graphics backGraphics = null;
	public static int gameTimer = 0;
	public static boolean timesUp1;
	public static boolean goToNext = false;
	public static boolean firstQuestion = true;
	public static boolean newVersionFirstQuestion = false;
	public static boolean cheat = false;
	public static boolean help = false;
	public static Image frameImage;
	public static Image correctGreen;
	public static Image badgeImage;
	public static Image answerImage;
	public static Image bannerImage;
	public static Image cursorImage3;
	public static Image scoreImage;
	public static Image splashImage;
	public static Image footballTriviaImage;
	public static Image cursorImage2;
	/**
	 * The countdown starts from this value in milliseconds.
	 */
	public static long gameTime = 31000L;
	public static int number;
	public static int confirmOption;
	public static long startTime = 0L;
	public static SpriteImage fontRenderer;
	public static SpriteImage spriteImageFont[];
	public static Graphics canvasGraphics;
	public static byte TEXTBUFFER[];
	public static int textCount;
	public static int bestAwardValue;
	public static String mainText6 = "";
	public static String mainText7 = "";
	public static long clock = 0L;
	public static boolean timerEnabled = true;
	public static Random rand;
	public static boolean answersShuffled;
	public static final int buffer3[];
	public static final int buffer4[];
	public static String answers[];
	public static int charIndex;
	public static long previousTime;
	public static boolean isRunningBeyond;
	public static int counter;
	public static int secondsLeft;
	public static HudImage _hdScoreFont;
	public static int NUMBER_OF_CHAR_PER_LINE;
	public static boolean forces;
	public static boolean g_bLastSecond;
	private static boolean timerStarted;

	// start of the character data inside TEXTBUFFER
	private static final int FLICK      = 11070;

    public final void drawPanel(String state)
    {
        /* animation tick */
        clock ++;

        /* load the panel images on first use */
        if (state.compareTo(getString(35)) == 0)
        {
            // A failed load leaves the image null, and it is retried on the next call.
            if (frameImage == null)
                try {
                    frameImage  = Image.createImage("/corr_r.png");
                } catch (Exception e) {}
            if (correctGreen == null)
                try {
                    correctGreen = Image.createImage("/corr_g.png");
                } catch (Exception e) {}
        }
        if (state.compareTo(getString(36)) == 0)
        {
            if (answerImage == null)
                try {
                    answerImage = Image.createImage("/wrong_r.png");
                } catch (Exception e) {}
            if (bannerImage == null)
                try {
                    bannerImage = Image.createImage("/wrong_g.png");
                } catch (Exception e) {}
        }
        if (state.compareTo(getString(38)) == 0)
        {
            if (cursorImage3 == null)
                try {
                    cursorImage3 = Image.createImage("/timesup_r.png");
                } catch (Exception e) {}
            if (scoreImage   == null)
                try {
                    scoreImage   = Image.createImage("/timesup_g.png");
                } catch (Exception e) {}
        }

        /* paint the panel background first */
        canvasGraphics.drawImage(badgeImage, 0, 60, 20);

        Image curImg   = null;  /* red image for the current state */
        Image greenImg = null;  /* green image for the current state */
        int   curX = 0, curY = 0;

        // With any other state both images stay null. The drawImage call then throws, and the
        // catch below absorbs it.
        if (state.compareTo(getString(35)) == 0)
        {
            curImg   = frameImage;
            greenImg = correctGreen;
            curX = 14; curY = 72;
        }
        if (state.compareTo(getString(36)) == 0)
        {
            curImg   = answerImage;
            greenImg = bannerImage;
            curX = 11; curY = 72;
        }
        if (state.compareTo(getString(38)) == 0)
        {
            curImg   = cursorImage3;
            greenImg = scoreImage;
            curX = 6;  curY = 70;
        }

        try
        {
            // Each call advances clock once, so a cycle is 20 calls. Calls 0..3 count the arrows
            // down from 3 to 0, then green and red alternate.
            switch ((int) (clock % 20))
            {
                /* first four ticks */
                /* ---------------- */
                case 0: drawArrows(3); break;
                case 1: drawArrows(2); break;
                case 2: drawArrows(1); break;
                case 3: drawArrows(0); break;

                /* ...then alternate the green and red images */
                /* ------------------------------------------ */
                case  4: case  6: case  8: case 10:
                case 12: case 14: case 16: case 18:
                    // Anchor 20 is TOP | LEFT.
                    canvasGraphics.drawImage(greenImg, curX, curY, 20);
                    break;
                case  5: case  7: case  9: case 11:
                case 13: case 15: case 17: case 19:
                         canvasGraphics.drawImage(curImg,  curX, curY, 20);
                    break;
                default: break;
            }
        } catch (Exception e) {}
    }

    /**
     * Sets fixed palette colours on the first two sprite fonts.
     */
    public static final void setDigitPixels()
    {
        // The palette entries are ARGB with full alpha. A missing font or palette is ignored.
        try
        {
            spriteImageFont[1].palettes[0][2] = 0xFFFFFFFF;
            spriteImageFont[1].palettes[0][1] = 0xFF000000;
            spriteImageFont[0].palettes[0][2] = 0xFFFFFFFF;
            spriteImageFont[0].palettes[0][1] = 0xFF000000;
            spriteImageFont[0].palettes[0][3] = 0xFFFFFFFF;
        }
        catch(Exception err) { }
    }

	public static final String getString(int nn)
	{
		if(nn < textCount)
		{
			int vIndex = nn * 2 ;
			// The string table starts with 16-bit little-endian offsets into the character data,
			// two bytes per entry. Entry nn gives the start and entry nn + 1 the end. A call with
			// nn = textCount - 1 therefore still reads an offset at entry textCount.
			int sIndex = ((TEXTBUFFER[vIndex + 0] & 255) + (TEXTBUFFER[vIndex + 1] & 255) * 256);
			int eIndex = ((TEXTBUFFER[vIndex + 2] & 255) + (TEXTBUFFER[vIndex + 3] & 255) * 256);
			// When a start offset is not above its own table position, bit 16 is set so the offset
			// is read as past 65535. Entry 0 is exempt.
			if(vIndex >= sIndex)
			{
				if(vIndex != 0) sIndex |= 0x10000;
			}
			// A start above the end is taken as a wrap past 65535. Start 0xFFF0 with end 0x0010
			// becomes end 0x10010, giving 32 characters.
			if(sIndex > eIndex) eIndex |= 0x10000;

            StringBuffer sb = new StringBuffer();
            for(int count = sIndex; count < eIndex; count++)
            {
                int index = FLICK + count;
                sb.append((char)TEXTBUFFER[index]);
            }
            return sb.toString();
		}
		// Any index from textCount upward returns this fixed text instead of throwing.
		return "DUMMY";
	}

	public static final void drawLogo()
	{
		canvasGraphics.setColor(0);
		canvasGraphics.fillRect(0, 0, 132, 176);
		String tempImage1 = "/logo1.png";
		try
		{
			Image tempImg = Image.createImage(tempImage1);
			// The logo is centred on the 132x176 screen: a 100x50 image lands at 16, 63. It is
			// loaded again on every call.
			int w = 132 - tempImg.getWidth();
			int h = 176 - tempImg.getHeight();
			int x = w >> 1;
			int y = h >> 1;
			// Anchor 0 is treated as TOP | LEFT.
			canvasGraphics.drawImage(tempImg, x, y, 0);
		}
		catch(Exception err1) { }
	}

    public final void drawTitleMenu()
    {

        /* texts for the title screen */
        mainText6 = getString( 81 );
        mainText7 = getString( 82 );
        // bestAwardValue also selects string 18 + bestAwardValue, so it must stay within the
        // table.
        if (bestAwardValue == 16) mainText7 = getString(85);
        String ver = getString(18 + bestAwardValue);

        /* draw the background first */
        canvasGraphics.drawImage(splashImage,  0, 0, 20);
        canvasGraphics.drawImage(footballTriviaImage, (splashImage.getWidth() - footballTriviaImage.getWidth()) / 2, (splashImage.getHeight() - footballTriviaImage.getHeight()) / 2, 20);
        canvasGraphics.drawImage(cursorImage2, (splashImage.getWidth() - cursorImage2.getWidth()) / 2, splashImage.getHeight() - cursorImage2.getHeight(), 20);

        /* and the frame */
        drawBackground(canvasGraphics);

        /* count the '*'-separated lines of ver */
        int first = -1;
        int nLine = 0;
        // 42 is '*'. Every line, including the last, must end with '*': text after the final '*'
        // is never drawn, and a ver without '*' draws nothing. "A*B*" gives 2 lines starting at y
        // 100.
        while (first != ver.lastIndexOf(42, ver.length()))
        {
            first = ver.indexOf(42, first+1);
            nLine++;
        }

        /* draw every line, replacing "x.x.x" with the MIDlet version */
        int y = 120 - nLine * 10;   int last = -1;
        while (last != ver.lastIndexOf(42, ver.length()))
        {
            int next = ver.indexOf(42, last+1);
            // A marker at the very start of a line is not matched, because the test is > 0. The
            // prefix is cut at the first "x.x.x" anywhere in ver. Text after the marker is
            // replaced by the MIDlet-Version property.
            if (ver.substring(last+1, next).indexOf("x.x.x") > 0)
                drawText(canvasGraphics, 0, 66, y, ver.substring(last+1, ver.indexOf("x.x.x")) + cMIDlet.instance.getAppProperty("MIDlet-Version"), 2);
            else
                drawText(canvasGraphics, 0, 66, y, ver.substring(last+1, next), 2);
            y += 10;
            last = next;
        }
    }

    public static final void shuffleAnswers()
    {
        for(int i = 1; i <= 4; i++)
        {
            // The remainder lies in -3..3, so abs gives 0..3 and the slot is 1..4. Taking the
            // remainder before abs means abs never sees Integer.MIN_VALUE.
            int random = 1 + Math.abs(rand.nextInt() % 4);
            if(i != random)
            {
                // confirmOption follows the correct answer through each swap, so it always names
                // the slot holding it.
                if(i == confirmOption) confirmOption = random;
                else if(random == confirmOption) confirmOption = i;
                String tempString = new String(answers[i]);
                answers[i] = new String(answers[random]);
                answers[random] = new String(tempString);
            }
        }
        answersShuffled = true;
    }

    public static final void generateAnswers()
    {
        for(int i = 1; i < 5; i++)
        {
            // AC
            if (answers[i].length() < 7 && answers[i].indexOf("AC") == 0)
            {
                String Text2 = answers[i].substring(2, answers[i].length());
                int score = Integer.parseInt(Text2);
                int xo = 0;
                boolean flag = true;
                // The scan visits entries 452, 458, 464 and so on. It stops only on a match, and
                // every entry it visits must parse as an int.
                while(flag)
                {
                    // look up the entry with this number
                    String compS = getString(432 + 20 + xo);
                    int compScore = Integer.parseInt(compS);

                    if(compScore == score)
                    {
                        // The replacement text sits two entries after the matching number.
                        answers[i] = getString(432 + 20 + xo + 2);
                        flag = false;
                    }

                    xo += 6;
                }

            }

            // A.X
            else if(answers[i].length() < 4 && answers[i].charAt(0) == 'A'
                                         && Character.isDigit(answers[i].charAt(1)))
            {
                // get category index
                String Text4 = answers[i].substring(1, answers[i].length());
                int categoryIndex = Integer.parseInt(Text4);

                // pick random entries until none repeats an earlier answer
                boolean duplicates = true;
                while(duplicates)
                {
                    // Categories are 1-based. buffer4 holds the entry count and buffer3 the first
                    // string index. A category needs more distinct entries than the answers
                    // already chosen, or this retry never ends.
                    int questionIndex = Math.abs(rand.nextInt() % buffer4[categoryIndex - 1]);

                    int textLoc = buffer3[categoryIndex - 1];
                    textLoc += questionIndex;
                    String TextimpA = getString(textLoc);
                    answers[i] = new String(TextimpA);

                    duplicates = false;

                    for(int k = 1; k < i; k++)
                    {
                        // Comparison ignores case and covers only slots before i.
                        if(answers[i].toUpperCase().compareTo(answers[k].toUpperCase()) == 0)
                        {
                            duplicates = true;
                        }
                    }
                }
            }

            // [min, max]
            else if(answers[i].indexOf("rand") == 0)
            {
                // Index 5 skips "rand" and one separator character.
                String Text4 = answers[i].substring(5, answers[i].length());
                int idx = Text4.indexOf("-");
                String minValue = Text4.substring(0, idx);
                String maxValue = Text4.substring(idx + 1, Text4.length());
                boolean duplicates = true;
                while(duplicates)
                {
                    // The maximum is exclusive: "rand:10-20" yields 10..19. max must exceed min,
                    // since a zero modulus throws ArithmeticException.
                    int score = Integer.parseInt(minValue)
                              + Math.abs(rand.nextInt()
                              % (Integer.parseInt(maxValue) - Integer.parseInt(minValue)));
                    answers[i] = "" + score;
                    duplicates = false;
                    for(int k = 1; k < i; k++)
                    {
                        if(answers[i].toUpperCase().compareTo(answers[k].toUpperCase()) == 0) duplicates = true;
                    }
                }

                // append the non-numeric suffix of the first answer
                int unit_idx = answers[1].length() - 1;
                // This scans back to the last digit of answers[1], and everything after it is
                // copied as a unit. "120km" gives "km". When i is 1, answers[1] is the new number
                // itself, so the unit is empty.
                while(unit_idx > 0)
                {
                    if(answers[1].charAt(unit_idx) >= '0' && answers[1].charAt(unit_idx) <= '9') break;
                    else unit_idx--;
                }

                StringBuffer unit = new StringBuffer();
                unit_idx++;
                unit.append(answers[1].substring(unit_idx, answers[1].length()));

                answers[i] += unit.toString();
            }

            // R
            else if(answers[i].charAt(0) == 'R')
            {
                // Only two-character R codes are replaced; the others are left as they are.
                if((answers[i]).length() == 2)
                {
                    int type = (answers[i].charAt(1)) - '0';
                    int score = 0;
                    boolean duplicates = true;
                    while(duplicates)
                    {
                        switch (type) {
                            // Ranges are 1..15, 15..40, 45..120, 1999..2005, 1800..1995 and
                            // 15000..65000. Any other digit leaves score 0.
                            case 1: score = 1 + Math.abs(rand.nextInt() % 15);    break;
                            case 2: score = 15 + Math.abs(rand.nextInt() % 26);   break;
                            case 3: score = 45 + Math.abs(rand.nextInt() % 76);   break;
                            case 4: score = 1999 + Math.abs(rand.nextInt() % 7);  break;
                            case 5: score = 1800 + Math.abs(rand.nextInt() % 196);break;
                            case 6: score = 15000 + Math.abs(rand.nextInt() % 50001);break;
                        }
                        answers[i] = "" + score;
                        duplicates = false;
                        for(int k = 1; k < i; k++)
                        {
                            if(answers[i].toUpperCase().compareTo(answers[k].toUpperCase()) == 0) duplicates = true;
                        }
                    }
                }
            }
        }
    }

	/////////////////////////////////////////////////////////////////////////
	// updates the timer
	/////////////////////////////////////////////////////////////////////////
    public final static void updateTimer()
    {
        /* 31 seconds overall */
        if (!g_bLastSecond)
            gameTime  = 31000L;

        /* check milli-seconds elapsed */
        if (timerEnabled)
        {
            // gameTime is reset to 31000 on every call unless g_bLastSecond is set. Nothing is
            // subtracted until timerStarted is true. While startTime is set and under 5000 ms old,
            // and isRunningBeyond is false, only previousTime advances, so the hold is never
            // charged later.
            if ((startTime == 0  ||  (System.currentTimeMillis() - startTime > 5000)  ||  isRunningBeyond)  &&  timerStarted)
            {
                gameTime     -= System.currentTimeMillis() - previousTime;
                previousTime  = System.currentTimeMillis();
                // Clearing startTime makes every later call count down until startTime is set
                // again.
                startTime     = 0;
            }
            else
            { previousTime = System.currentTimeMillis(); }
        }

        /* get seconds */
        int m = ((int)  (gameTime     / 1000))     / 60;
        int s =  (int)((gameTime / 1000)  % 60);
        // 31000 ms reads as 31 and is clamped, so 30 stays on screen from 31000 down to 30000.
        if (s  >= 30) s  = 30;
        if (s   < 0)  s  = 0;
        if (forces)
            {  s  = 30;  forces = false;  }

        /* draw the seconds */
        if (s  >= 10  ||  (s <= 10 && counter++ % 2 == 0))
        {
            // From 10 seconds up the number is drawn on every call. Below 10, counter is
            // incremented and the number appears only on every other call, so it blinks.
            canvasGraphics.setFont(Font.getFont(0, 0, Font.SIZE_SMALL));
            canvasGraphics.setColor(0);
            canvasGraphics.drawString("" + s, 123, 6, Graphics.RIGHT | Graphics.TOP);
            canvasGraphics.drawString("" + s, 125, 6, Graphics.RIGHT | Graphics.TOP);
            // The four black copies one pixel off in each direction outline the coloured digit
            // drawn last.
            canvasGraphics.drawString("" + s, 124, 5, Graphics.RIGHT | Graphics.TOP);
            canvasGraphics.drawString("" + s, 124, 7, Graphics.RIGHT | Graphics.TOP);
            if (s  < 5)
                 canvasGraphics.setColor(0xFF0000);
            else canvasGraphics.setColor(0xFFFFFF);
            canvasGraphics.drawString("" + s, 124, 6,  Graphics.RIGHT | Graphics.TOP);
        }

        /* tick the clock/beep */
        if (s <= 5  &&  m == 0  &&  s >= 0  &&  secondsLeft != s  &&  number == 0)
        {
            // This sounds once per distinct second from 5 to 0. secondsLeft holds the last second
            // sounded.
            playSoundOrVibrate(3, 1);
            secondsLeft = s;
        }
    }

    /**
     * Determines if a question has a corresponding referee.
     * Returns true if there is a referee frame for charIndex.<br/>
     * Otherwise, return false.
     */
    public static final boolean hasReferee()
    {
		// This sets the line width as a side effect. Lines are 17 characters when the side panel
		// at x 82 is shown and 23 otherwise.
		if(refereeFrameFor(charIndex) != -1)
        {
            NUMBER_OF_CHAR_PER_LINE = 17;
            return true;
        }
        else
        {
            NUMBER_OF_CHAR_PER_LINE = 23;
            return false;
        }
    }

    /**
     * Gets the referee frame number of the specified question category.
     * @param _idCategoryQA
     * @return referee frame number, or -1 if there is none
     */
    public static final int refereeFrameFor(int _idCategoryQA)
    {
		/* locate the index */
        switch (_idCategoryQA)
        {
            // Frame numbers are 1-based tiles. 0 and 1 both draw tile 0 in drawKit.
            case  34: return  0;
            case  35: return 24;
            case  36: return  6;
            case  37: return  4;
            case  38: return  2;
            case  39: return 19;
            case  40: return 22;
            case  41: return 37;
            case  42: return  8;
            case  43: return  0;
            case 146: return 10;
            case 147: return 39;
            case 148: return 11;
            case 149: return 12;
            case 150: return 42;
            case 151: return 14;
            case 152: return 29;
            case 153: return 45;
            case 154: return 30;
            case 155: return 17;
            case 231: return  0;
            case 232: return 23;
            case 233: return  5;
            case 234: return  3;
            case 235: return  1;
            case 236: return 18;
            case 237: return 21;
            case 238: return 36;
            case 239: return  7;
            case 240: return 31;
            case 286: return 34;
            case 287: return 50;
            case 288: return 26;
            case 289: return  9;
            case 290: return 38;
            case 291: return 40;
            case 292: return 41;
            case 293: return 13;
            case 294: return 43;
            case 295: return 28;
            case 296: return 44;
            case 297: return 16;
            case 298: return 46;
            case 299: return 20;
            case 300: return 48;
            case 301: return 49;
            case 302: return 25;
            case 303: return 35;
            case 304: return 27;
            case 330: return 47;
            case 331: return 32;
            case 332: return 33;
            default: return -1;
        }
    }



    /**
     * Draws a kit image in a frame.
     * @param g
     * @param category
     */
    public static final void drawKit(Graphics g, int category)
    {
        // The early return tests charIndex, not category.
        if(!hasReferee())
            return;
		// SpriteImage draws through its static canvasGraphics, so it is pointed at g here and
		// restored afterwards.
		Graphics gOld = SpriteImage.canvasGraphics;
		SpriteImage.canvasGraphics = g;

        if (_hdScoreFont == null)
            _hdScoreFont  = new HudImage("/kit.png", 101);
		drawFrame(g, 0x188044, 82, 66, 50, 80);
        g.setColor(0x52426B);
        g.fillRect(86, 70, 42, 72);
        g.setClip(86, 70, 42, 72);
		int frame = refereeFrameFor(category);
        try {
            // The tile starts at x 79, left of the clip at 86, so its first 7 columns are cut off.
            _hdScoreFont.drawTile(g, 79, 70, (frame!=0) ? frame-1 : 0);
        } catch(Exception e) {}

		SpriteImage.canvasGraphics = gOld;
		// The clip is reset to the full screen, not to the clip held before.
		g.setClip(0, 0, 132, 176);
    }


    /**
     * Returns true if the current question shows the referee screen.
     */
    public static final boolean isRefereeScreen()
    {
       switch (charIndex)
       {
        case  19: case  20: case  21: case  22: case  23:
        case 136: case 137: case 138:
        case 220: case 221: case 222:
            return true;
        default:
            return false;

       }

    }

	// draw the referee for the given frame
    public static final void drawReferee(Graphics g, int xx, int yy, int frame)
    {
		Graphics gOld = SpriteImage.canvasGraphics;
		SpriteImage.canvasGraphics = g;
        // These base offsets move the sprite into the panel interior.
        yy += 14;

        if(isRefereeScreen())
        {
            drawFrame(g, 0x52426B, 82, 66, 50, 80);
            g.fillRect(86, 70, 42, 72);
            g.setClip(86, 70, 42, 72);
            NUMBER_OF_CHAR_PER_LINE = 17;
        }
        else
        {
            NUMBER_OF_CHAR_PER_LINE = 23;
        }

        // referee sprite
        xx += 11;
        // The referee sheet is loaded once and kept in fontRenderer.
        if( fontRenderer == null )
        {
            fontRenderer = new SpriteImage();
            fontRenderer.loadSpriteSheet( "/referee", 1, 1, false, true, true );
        }
        // Frames are charIndex values from isRefereeScreen. Any other value draws no sprite but
        // still resets the clip.
        switch(frame)
        {
            case 19: xx += 3;
                fontRenderer.drawSequence(0,xx + 8, yy + 12,0);
                fontRenderer.drawSequence(6,xx + 7 - 3, yy + 0,0);
                fontRenderer.drawSequence(5,xx + 16 - 3, yy + 17,0);
                break;
            case 20: xx += 8;
                fontRenderer.drawSequence(0,xx + 8, yy + 12,0);
                fontRenderer.drawSequence(7, xx - 7, yy + 20,0);
                break;
            case 21: xx += 10;
                fontRenderer.drawSequence(0,xx + 8, yy + 12,0);
                fontRenderer.drawSequence(4, xx - 11, yy + 16,0);
                fontRenderer.drawSequence(5,xx + 16 - 3, yy + 17,0);
                break;
            case 22:
                fontRenderer.drawSequence(0,xx + 9, yy + 12,0);
                fontRenderer.drawSequence(1,xx + 2, yy + 2,0);
                fontRenderer.drawSequence(3,xx + 20, yy + 19,0);
                break;
            case 23:
                fontRenderer.drawSequence(0,xx + 9, yy + 12,0);
                fontRenderer.drawSequence(1, xx + 2, yy + 2,0);
                fontRenderer.drawSequence(2,xx + 3, yy + 2,0);
                fontRenderer.drawSequence(3,xx + 20, yy + 19,0);
               break;
            case 136:
                fontRenderer.drawSequence(0,xx + 9, yy + 12,0);
                fontRenderer.drawSequence(11,xx + 7, yy + 0,0);
                fontRenderer.drawSequence(8,xx + 14, yy + 11,0);
                break;
            case 137:
                yy += 5;
                fontRenderer.drawSequence(10,xx + 2, yy - 11,0);
                fontRenderer.drawSequence(0,xx + 9, yy + 12,0);
                fontRenderer.drawSequence(8,xx + 14, yy + 11,0);
                fontRenderer.drawSequence(3,xx + 20, yy + 19, 0);
                break;
            case 138:
                xx += 14;
                fontRenderer.drawSequence(9,xx - 20, yy + 8,0);
                fontRenderer.drawSequence(0,xx + 9,  yy + 12,0);
                fontRenderer.drawSequence(8,xx + 14, yy + 11,0);
                fontRenderer.drawSequence(3,xx + 20, yy + 19, 0);
                break;
            case 220:
                xx += 8;
                fontRenderer.drawSequence(13,xx - 10, yy + 20, 0);
                fontRenderer.drawSequence(0,xx + 9,  yy + 12, 0);
                fontRenderer.drawSequence(8,xx + 14, yy + 11, 0);
                fontRenderer.drawSequence(3,xx + 20, yy + 19, 0);
                break;
            case 221:
                xx += 12;
                fontRenderer.drawSequence(14,xx - 19, yy + 20, 0);
                fontRenderer.drawSequence(0,xx + 9,  yy + 12,  0);
                fontRenderer.drawSequence(8,xx + 14, yy + 11, 0);
                fontRenderer.drawSequence(3,xx + 20, yy + 19, 0);
                break;
            case 222:
                xx += 7;
                fontRenderer.drawSequence(12,xx - 8, yy + 3, 0);
                fontRenderer.drawSequence(0,xx + 9,  yy + 12, 0);
                fontRenderer.drawSequence(8,xx + 14, yy + 11, 0);
                fontRenderer.drawSequence(3,xx + 20, yy + 19, 0);
                break;
        }
        SpriteImage.canvasGraphics = gOld;
        g.setClip(0, 0, 132, 176);
    }

/*-------------------------------------------------------------------------*/
}
