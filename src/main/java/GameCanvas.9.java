import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

public final class GameCanvas extends Canvas implements Runnable {

    public static boolean isStarted;
    public static long idleCounter;
    public static int currentState;
    public static boolean aborted;
    public static boolean cancelled = false;
    public static boolean ended = false;

    public static byte level = 0x0;
    public static boolean dirty;
    public static boolean firstFrame = true;
    public static boolean debugOverlay = false;
    public static boolean cheatMode = false;
    public static SpriteImage[] fonts;
    public static Image turnFinalsImage;
    public static int currentLevel = -1;
    public static String titleText = "";
    public static String subtitleText = "";
    public static int readPos = 0;
    public static int lastReadPos = 0;
    public static boolean atEnd = false;
    public static Random random;
    public static boolean helpUsed;
    public static boolean animating;
    public static int focusSlot;
    public static byte difficultyIndex = 0x0;
    public static int currentRank;
    public static int cursorPos;

    public static boolean failed = false;

    public static String errorLog;
    public static byte blinkOffset;
    public static byte blinkStep;
    public static int[] questionOrder;
    public static int cheatCounter;
    public static int blinkTick;
    public static int blinkPhase;
    public static boolean introShown1;
    public static boolean hideCursor;
    public static boolean cheatTriggered;

    public final void drawCursor(Graphics _g) {
        fonts[1].measureText(inputText);
        int inputWidth = SpriteImage.textWidth;
        boolean tl = System.currentTimeMillis() - lastKeyTime >= 2500L;
        // The cursor shows on every fifth tick, only after 2.5 s without a key and only while
        // there is room for another letter.
        if (cursorBlinkTick % 5 == 0 && tl && currentRank < keyCount) {
            fonts[1].drawText(_g, "I", 66 + inputWidth / 2 + 1, 90, 0);
        }
        if (cursorBlinkTick <= 1000) {
            cursorBlinkTick++;
        } else {
            cursorBlinkTick = 0;
        }
    }

    public static final void showTitle(Graphics _g, String layout, String text) {
        titleText = layout;
        subtitleText = text;
        drawTitle(_g);
    }

    private void handleKeyPress(int key, Graphics _g) {
        if (key == 0) return;
        if (key == 42) key = 58;
        // multi-tap entry: pressing the same key again within 2.5 s cycles through its letters
        if (key >= 0x30 && (currentRank < keyCount && key >= 0x30 && key <= 0x3a || currentRank == keyCount && lastKey == key && keyLabels[lastKey - 0x30].length > 1 && System.currentTimeMillis() - lastKeyTime < 2500L)) {
            // A full buffer (currentRank == keyCount) still accepts a key, but only to cycle the
            // last letter again.
            if (lastKey == key && keyLabels[lastKey - 0x30].length > 1 && System.currentTimeMillis() - lastKeyTime < 2500L) {
                keyCycleIndex++;
                // On wrapping past the last letter, the rank steps back and the cycle index
                // becomes 0. The first letter then overwrites the same cell, and the 2.5 s window
                // restarts.
                if (keyCycleIndex >= keyLabels[lastKey - 0x30].length) {
                    keyCycleIndex = 0;
                    lastKeyTime = System.currentTimeMillis();
                    currentRank--;
                }
            } else {
                lastKeyTime = System.currentTimeMillis();
                keyCycleIndex = 0;
            }
            lastKey = key;
            // A cycle index above 0 means the key is repeating, so step back and replace the
            // previous letter instead of appending one.
            if (keyCycleIndex > 0)
                currentRank--;
            inputBuffer[currentRank] = keyLabels[lastKey - 0x30][keyCycleIndex];
            currentRank++;
            inputText = new String(inputBuffer, 0, currentRank);
        }
        if (key == 1) {
            if (currentRank > 0) {
                // The text is always rebuilt from the first currentRank chars, so lowering the
                // rank is what removes the last letter. Clearing lastKeyTime makes the next press
                // start a new letter rather than cycle.
                if (currentRank >= keyCount) {
                    inputBuffer[currentRank = keyCount - 1] = '\0';
                } else
                    inputBuffer[currentRank--] = '\0';
                inputText = new String(inputBuffer, 0, currentRank);
                lastKeyTime = 0L;
            } else if (playerName.compareTo("DUMMY") != 0) {
                playerName2 = playerName;
                titleText = "";
                if (!confirmed2)
                    subtitleText = getString(82);
                // Only the first 847 of the 857 flags are cleared. The six indices below always
                // start as set.
                for (int i = 0; i < 847; i++)
                    answeredFlags[i] = false;

                answeredFlags[33] = true;
                answeredFlags[40] = true;
                answeredFlags[42] = true;
                answeredFlags[260] = true;
                answeredFlags[264] = true;
                answeredFlags[258] = true;

                totalScore = 0L;
                updateScoreTier();
                confirmed2 = true;
                saveRecordStore();
                setState(8);
                setMenu(0);
            }
        } else if (currentRank >= minInputLength && (key == 4 || key == 0x1a)) {
            playerName2 = new String(inputText);
            titleText = "";
            if (!confirmed2)
                subtitleText = getString(82);
            for (int i = 0; i < 847; i++)
                answeredFlags[i] = false;
            answeredFlags[33] = true;
            answeredFlags[40] = true;
            answeredFlags[42] = true;
            answeredFlags[260] = true;
            answeredFlags[264] = true;
            answeredFlags[258] = true;
            confirmed2 = true;
            level = 1;
            saveRecordStore();
            setState(8);
            level = 1;
            setMenu(0);
        }
    }

    public static final void closePlayer(int mediaCell) {
        // Only sound indices 0..30 close the player. The index is reset before close(), so it is
        // -1 even if close() throws. In that case musicPlayer is left set.
        if (musicPlayer != null && mediaCell <= 30 && mediaCell >= 0) {
            try {
                currentSoundIndex = -1;
                musicPlayer.close();
                musicPlayer = null;
                return;
            } catch (Exception ex) {
                return;
            }
        }
    }

    public static int cursorBlinkTick;
    private static int dialogType;
    private static int dialogY;
    private static String cachedKey;
    private static int cachedIndex;

    public static String footerText;
    public static boolean[] lifelineUsed = new boolean[4];
    public static int chosenChoice;
    public static int confirmState;
    private static boolean isOptionsDrawn;
    public static long lastHintTime;
    public static int[] lifelineState = new int[4];
    public static int[] activeSlots = new int[2];
    public static boolean[] answeredFlags = new boolean[857];
    public static StringBuffer[] lineBuffers = new StringBuffer[10];

    public static int currentSoundIndex = -1;
    public static Player musicPlayer = null;
    public static boolean confirmed2 = false;
    public static String playerName2;
    public static String playerName = new String("DUMMY");
    public static long totalScore = 0;
    public static byte difficulty = 0x1;
    public static byte difficulty2 = 0x1;

    public static boolean musicOn = true;
    public static boolean visible = true;
    public static boolean running = true;
    public static Image backBuffer2;
    public static Image backgroundImage;
    public static Image backBuffer = null;
    public static Graphics backGraphics = null;
    public static int mainMenuIndex = 0x1;
    public static int frameCount = 0x0;
    public static Graphics screenGraphics;
    public static int lastKey;
    public static int keyCycleIndex;
    public static String inputText;
    public static long lastKeyTime;
    public static int keyCount;
    public static int minInputLength;
    public static char[][] keyLabels;
    public static char[] inputBuffer;
    public static int menuIndex;
    public static boolean drawPending;
    public static boolean paused = false;


    public static final void drawSlidePanel(Graphics _g) {
        // musicOn doubles as a first-call flag here. The first call renders the whole panel into
        // backBuffer, and later calls only scroll it.
        if (musicOn) {
            musicOn = false;

            if (backBuffer == null) {
                backBuffer = Image.createImage(119, 176);
                backGraphics = backBuffer.getGraphics();
                fillScreen(backGraphics, -16777216);
            }

            if (turnFinalsImage == null) {
                try {
                    turnFinalsImage = Image.createImage("/turn_finals.png");
                } catch (Exception _ex) {
                }
            }
            screenGraphics.setClip(0, 0, 132, 176);
            // Each clip window copies one slice of turnFinalsImage into the 14 px left border. The
            // offsets select which part of the sheet is shown.
            backGraphics.setClip(0, 0, 0xe, 0x2c);
            backGraphics.drawImage(turnFinalsImage, -28, 0, 20);
            backGraphics.setClip(0, 0x2c, 0xe, 0xc);
            backGraphics.drawImage(turnFinalsImage, -14, 0x14, 20);
            backGraphics.setClip(0, 0x38, 0xe, 0x20);
            backGraphics.drawImage(turnFinalsImage, 0, 0x38, 20);
            backGraphics.setClip(0, 0x58, 0xe, 0xc);
            backGraphics.drawImage(turnFinalsImage, -14, 0x4c, 20);
            backGraphics.setClip(0, 0x64, 0xe, 0x20);
            backGraphics.drawImage(turnFinalsImage, 0, 0x64, 20);
            backGraphics.setClip(0, 132, 0xe, 0xc);
            backGraphics.drawImage(turnFinalsImage, -14, 132, 20);
            backGraphics.setClip(0, 144, 0xe, 32);
            backGraphics.drawImage(turnFinalsImage, 0, 144, 20);

            backGraphics.setClip(0, 0, 117, 176);

            // There are 16 rows of 11 px, filling the 176 px height. Three of every four rows
            // shift dialImage up 10 px, so every fourth row looks different.
            for (int _i = 0; _i < 16; _i++) {
                int oy = _i * 11;
                backGraphics.setClip(13,oy,112,11);
                backGraphics.drawImage(dialImage,13,oy - (_i % 4 > 0 ? 10 : 0),20);
            }

            String zc, label;
            int y = 0;
            int y2;

            backGraphics.setClip(0, 0, 119, 176);
            // Rows run from i = 16 at the top down to 1. Rows 1..12 repeat the numbers 1..4 (for
            // example, i = 12 gives 4), and every fourth row gets the highlight colours.
            for (int i = 16; i > 0; i--) {
                y2 = y + (16 - i) * 11;
                label = "";
                if (i % 4 == 0) {
                    setSpriteRect(0, -16777216, -2171145, -1);
                } else {
                    setSpriteRect(0, -16777216, -2635, -1);
                }

                if (i <= 12) {
                    label = getString(110) + ((i - 1) % 4 + 0x1);
                } else if (i == 13) {
                    label = getString(111);
                } else if (i == 14) {
                    label = getString(112);
                } else if (i == 15) {
                    label = getString(113);
                } else if (i == 16) {
                    label = getString(114);
                }
                zc = "";

                drawText(backGraphics, 0, 15, y2 + 2, label, 0);
                zc = "" + getReward(i) + " " + getString(105);
                drawText(backGraphics, 0, 115, y2 + 2, zc, 1);
            }

            _g.setClip(4, 29, 117, 130);
            _g.drawImage(backBuffer, 4, 15 - 30, 20);
        } else if (mainMenuIndex < 45) {
            _g.setClip(4, 29, 117, 130);
            _g.drawImage(backBuffer, 4, -15 + frameCount, 20);
            mainMenuIndex++;
            frameCount++;
            if (mainMenuIndex == 46)
                _g.setClip(0, 0, 132, 176);
        } else {
            running = false;
            visible = false;
            mainMenuIndex = 0;
            frameCount = 0;
            dirty = true;
        }
    }

    public static Image answerCell;
    public static Image arrowImage;
    public static Image clockIcon;
    public static Image dividerImage;
    public static Image coachIcon;
    public static Image frameImage;
    public static Image cursorImage3;
    public static Image dialImage;
    public static Image splashImage;
    public static Image fontImage;

    public static final void showChoices() {
        int n;
        int i = 0;
        while (i < 2) {
            // Math.abs of the remainder gives 0..3, so n is 1..4. The loop removes two distinct
            // slots and never removes confirmState.
            n = 1 + Math.abs(random.nextInt() % 4);
            if (n != confirmState) {
                activeSlots[i] = n;
                if (++i == 2 && activeSlots[0] == activeSlots[1])
                    i--;
            }
        }

        if (answerCell == null)
            try {
                answerCell = Image.createImage("/answer_cell.png");
            } catch (Exception ex) {
            }
        screenGraphics.drawImage(answerCell, -2, 0x2a, 20);

        // Only the surviving options are redrawn over the fresh answer cell, so the two removed
        // ones disappear.
        for (n = 1; n <= 4; n++) {
            if (activeSlots[0] != n && activeSlots[1] != n)
                drawAnswerOption(screenGraphics, n);
        }

        lifelineUsed[0] = false;
        screenGraphics.drawImage(dividerImage, 0, 0x8f, 20);
        drawLifelines(screenGraphics, false, 0);

        // The cursor moves to the first surviving option. For example, removed slots {1,2} put it
        // on 3, and {1,4} put it on 2.
        cursorPos = 1;
        if (activeSlots[0] == 1 || activeSlots[1] == 1) {
            cursorPos++;
            if (activeSlots[0] == 2 || activeSlots[1] == 2)
                cursorPos++;
        }

        isOptionsDrawn = true;
    }

    public static final void showResultPanel() {
        int n;
        // Values 91..99 (about 9%) pick an option other than confirmState and the removed slots.
        // Otherwise the hint names confirmState.
        if ((n = Math.abs(random.nextInt() % 100)) > 90) {
            for (int _i = 1; _i < 5; _i++) {
                if (_i != confirmState && _i != activeSlots[0] && _i != activeSlots[1])
                    chosenChoice = _i;
            }
        } else {
            chosenChoice = confirmState;
        }

        lastHintTime = System.currentTimeMillis();
        // 64 + choice maps 1..4 to 'A'..'D'.
        String hintStr = new String(getString(62) + (char) (64 + chosenChoice) + getString(63));

        int count = 0;
        try {
            count = insertLineBreaks(hintStr, 0x15, 0x1);
        } catch (Exception ex) {
        }


        String wrappedStr = new String(lineBuffers[0x1]);
        screenGraphics.drawImage(arrowImage, 0, -2, 20);
        screenGraphics.drawImage(clockIcon, 0x6d, 0x2, 20);
        screenGraphics.drawImage(coachIcon, 2, 5, 20);
        setDigitPixels();
        // Hints wrapped into four or more lines start higher (y 3 instead of 8) to fit.
        if (count >= 4) {
            drawLines(screenGraphics, wrappedStr, 23, 3, 0, true);
        } else {
            drawLines(screenGraphics, wrappedStr, 23, 8, 0, true);
        }

        lifelineUsed[1] = false;
        screenGraphics.drawImage(dividerImage, 0, 0x8f, 20);
        drawLifelines(screenGraphics, false, 0);
        cursorPos = chosenChoice;
    }

    public static final int pickOtherChoice(int exclude) {
        int signSum = 0;
        int exNum;
        while ((exNum = Math.abs((signSum = random.nextInt())) % 4 + 1) == exclude) ;
        return exNum;
    }


    public static final void showAudienceHelp() {
        int i, n;

        Image helpImage = null;
        try {
            helpImage = Image.createImage("/fans.png");
        } catch (Exception e) {
        }
        screenGraphics.drawImage(arrowImage, 0, -2, 20);
        screenGraphics.drawImage(clockIcon, 0x6d, 0x2, 20);
        i = n = 0;
        screenGraphics.drawImage(helpImage, 2, 0, 20);

        // nextInt() % 100 lies in -99..99, so "< 60" holds for 159 of 199 values, about 80%. Each
        // of the four letters is drawn independently.
        n = random.nextInt() % 100 < 60 ? confirmState : pickOtherChoice(confirmState);
        drawText(screenGraphics, 0, 10, 9, "" + (char) (64 + n), 0);

        n = random.nextInt() % 100 < 60 ? confirmState : pickOtherChoice(confirmState);
        drawText(screenGraphics, 0, 28, 9, "" + (char) (64 + n), 0);

        n = random.nextInt() % 100 < 60 ? confirmState : pickOtherChoice(confirmState);
        drawText(screenGraphics, 0, 48, 8, "" + (char) (64 + n), 0);

        n = random.nextInt() % 100 < 60 ? confirmState : pickOtherChoice(confirmState);
        drawText(screenGraphics, 0, 67, 9, "" + (char) (64 + n), 0);

        System.gc();
        lifelineUsed[2] = false;
        screenGraphics.drawImage(dividerImage, 0, 0x8f, 20);
        drawLifelines(screenGraphics, false, 0);

        cursorPos = 1;
        // Set after the audience help has been drawn.
        lifelineState[0] = 0x1;
    }

    public static final void drawHatchedRect(Graphics _g, int color, int x, int y, int w, int h) {
        _g.setColor(color);
        // The grid lines are 3 px apart, starting 1 px inside the rectangle.
        for (int _x = x + 1; _x < x + w; _x += 3)
            _g.drawLine(_x, y, _x, y + h);

        for (int _y = y + 1; _y < y + h; _y += 3)
            _g.drawLine(x, _y, x + w, _y);
    }

    public static final void drawDialog(Graphics _g) {
        int boxHeight, n, m;
        n = m = 0;
        int lineCount = 0;
        String[] lineStr = new String[20];
        char[] charBuffer = cachedKey.toCharArray();
        int lineWidth = 0;
        boxHeight = 0;
        String temp, text, allStr;
        Object strBuffer, strBufferTmp;
        strBuffer = strBufferTmp = null;

        allStr = "";

        try {
            // '|' is shown as a space in dialogs.
            for (int i = 0; i < charBuffer.length; i++) {
                if (charBuffer[i] == '|')
                    charBuffer[i] = ' ';
            }
        } catch (Exception ex) {
            errorLog = "_MBMessage: " + cachedKey + " allStrChar:" + ex.toString();
        }

        do {

            try {
                if (charBuffer != null) {
                    text = "";
                    temp = new String(charBuffer);
                    lineCount = 0;
                    int index = 0;
                    boxHeight = -1;
                    // word-wrap the message into lines shorter than 28 characters
                    if (temp.length() > 0x1c) {
                        for (int i = 0; i < temp.length(); i++) {
                            if (temp.charAt(i) == ' ') {
                                text = new String(temp.substring(boxHeight + 0x1, i));
                                boxHeight = i;
                                if (allStr.length() + text.length() < 0x1c) {
                                    allStr += text + " ";
                                } else {
                                    // Only 20 lines fit in lineStr. A longer message throws here,
                                    // and the exception is recorded in errorLog.
                                    lineStr[lineCount++] = new String(allStr);
                                    allStr = text + " ";
                                }
                            }
                        }
                        text = new String(temp.substring(boxHeight + 0x1, temp.length()));
                        if (allStr.length() + text.length() < 0x1c) {
                            lineStr[lineCount++] = allStr + " " + text;
                        } else {
                            lineStr[lineCount++] = allStr;
                            lineStr[lineCount++] = text;
                        }
                    } else {
                        lineCount++;
                        lineStr[0] = new String(temp);
                    }
                }
            } catch (Exception ex1) {
                errorLog = "allStr: " + ex1.toString();
            }
        } while (false);

        // The box is 35 px plus 9 px per line, centred on the 176 px screen. For example, 3 lines
        // give a 62 px box with its top at y 57.
        boxHeight = 0x23 + lineCount * 9;

        drawFrame(_g, 0x1515, 0x2, (176 - boxHeight) / 0x2, 0x80, boxHeight);
        drawHatchedRect(_g, 4392034, 0xb, (176 - boxHeight) / 0x2 + 0x9, 0x6e, boxHeight - 0x12);
        setDigitPixels();
        for (int i = 0; i < lineCount; i++)
            drawText(_g, 0, 66, (176 - boxHeight) / 2 + 9 + 4 + 9 * i, lineStr[i], 2);
        setSpriteColors(0, -16777216, -2440963);
        // Type 1 draws one right-hand label. Type 2 adds a left-hand one, 17 px above the box
        // bottom.
        switch (dialogType) {
            case 1:
                drawText(_g, 0, 120, 176 - (176 - boxHeight) / 2 - 0x11, getString(106), 1);
                break;
            case 2:
                drawText(_g, 0, 120, 176 - (176 - boxHeight) / 2 - 0x11, getString(132), 1);
                drawText(_g, 0, 12, 176 - (176 - boxHeight) / 2 - 0x11, getString(133), 0);
                break;
        }
        System.gc();
        setDigitPixels();
    }

    public static final void showDialog(Graphics graphics, String message, int layoutType, int y) {
        // The state before the dialog is kept in cachedIndex before switching to state 0x17.
        cachedIndex = currentState;
        setState(0x17);
        cachedKey = message;
        dialogType = layoutType;
        dialogY = y;
        drawDialog(graphics);
    }

    public static final void drawAnswerOption(Graphics _g, int index) {
        int y = 0;
        switch (index) {
            case 1:
                y = 0x2a;
                break;
            case 2:
                y = 0x45;
                break;
            case 3:
                y = 0x5d;
                break;
            case 4:
                y = 0x77;
        }
        try {
            int count = 0;
            // Web addresses and option 1 (outside the referee screen) use a 17-char width limit.
            if (!answerTexts[index].startsWith("http://www") && !isRefereeScreen() && index != 1) {
                hasReferee();
            } else {
                answerMaxWidth = 17;
            }
            if (answerTexts[index].length() <= answerMaxWidth) {
                drawText(_g, 0, 3, y + 9, "" + (char) (65 + index - 1) + "  " + answerTexts[index], 0);
            } else {
                String temp = "";
                count = 0;

                if (answerTexts[index].startsWith("http://www")) {
                    temp = new String(answerTexts[index]);
                    String s1 = "";
                    // break web addresses after each dot, then strip the added spaces again
                    for (int _i = 0; _i < temp.length(); _i++) {
                        s1 = s1.concat(temp.substring(_i, _i + 0x1));
                        if (temp.charAt(_i) == '.') {
                            s1 = s1.concat(" ");
                        }
                    }
                    count = insertLineBreaks(s1 + " ", answerMaxWidth, 5);
                    s1 = new String(lineBuffers[5]);
                    temp = "";
                    for (int _i = 0; _i < s1.length(); _i++)
                        if (s1.charAt(_i) != ' ')
                            temp = temp.concat(s1.substring(_i, _i + 0x1));
                    lineBuffers[5] = new StringBuffer(temp);
                } else {
                    count = insertLineBreaks(answerTexts[index] + " ", answerMaxWidth, 5);
                }

                // The broken text in lineBuffers[5] uses '\\' between lines. Only 2 or 3 lines are
                // drawn, and any other count leaves the option blank. Any exception is swallowed,
                // so the option stays undrawn.
                switch (count) {
                    case 2:
                        temp = new String(lineBuffers[5]);
                        String s2 = new String(temp.substring(0x0, temp.indexOf('\\')));
                        String s3 = new String(temp.substring(temp.indexOf('\\') + 0x1));

                        drawText(_g, 0, 3, y + 6, "" + (char) (65 + index - 1) + "  " + s2, 0);
                        drawText(_g, 0, 4, y + 15, "   " + s3, 0);
                        break;
                    case 3:
                        temp = new String(lineBuffers[5]);
                        String s4 = new String(temp.substring(0x0, temp.indexOf('\\')));
                        int l = s4.length() + 0x1 + temp.substring(s4.length() + 0x1).indexOf('\\');
                        String s5 = new String(temp.substring(temp.indexOf('\\') + 0x1, l));
                        String s6 = new String(temp.substring(l + 0x1));
                        drawText(_g, 0, 3, y + 3, "" + (char) (65 + index - 1) + "  " + s4, 0);
                        drawText(_g, 0, 4, y + 10, "   " + s5, 0);
                        drawText(_g, 0, 4, y + 17, "   " + s6, 0);
                        break;
                }
            }
        } catch (Exception ex6) {
        }
    }

    /**
     * Side effects for the target state run while currentState still holds the old state. The new
     * state is stored last, even if a side effect throws.
     */
    public static final void setState(int newState) {
        try {
            switch (newState) {
                case 3:
                    currentLevel = 1;
                    break;
                case 7:
                    readPos = 0;
                    lastReadPos = 0;
                    break;
                case 8:
                    // screenGraphics is cleared here. It must be set again before the lifeline
                    // panels draw on it.
                    isStarted = true;
                    blinkOffset = 0;
                    blinkStep = 0x1;
                    backBuffer2 = null;
                    screenGraphics = null;
                    releaseImages2();
                    releaseImages3();
                    break;
                case 10:
                    addDefaultMessages();
                    readPos = 0;
                    lastReadPos = 0;
                    break;
                case 17:
                    dirty = true;
                    // Entering 17 from state 8 starts the idle counter at 30 instead of 0.
                    if (currentState != 8) {
                        idleCounter = 0L;
                    } else {
                        idleCounter = 30L;
                    }
                    break;
                case 24:
                    difficultyIndex = difficulty2;
                    break;
                case 25:
                    closePlayer(currentSoundIndex);
                    focusSlot = currentState;
                    drawPending = true;
                    cheatCounter = 0;
                    releaseImages3();
                    // State 25 is a reset request: after clearing game data, the machine actually
                    // enters state 21. focusSlot keeps the state it came from.
                    newState = 21;
                    footerText = "";
                    resetGameState();
                    introShown1 = false;
                    hideCursor = false;
                    cheatTriggered = false;
                    blinkTick = 0;
                    blinkPhase = 0;
                    for (int i = 0; i < 10; i++)
                        questionOrder[i] = 0;
                    break;
                default:
            }
        } catch (Exception ex) {
            errorLog = "State: " + currentState + "New:" + newState + ":" + ex.toString();
        }

        // This checks the state being left, because currentState is not yet updated.
        if (currentState == 10)
            clearMessages();

        cancelled = false;
        atEnd = true;
        currentState = newState;
    }

    public static String[] answerTexts;
    public static int answerMaxWidth;
}
