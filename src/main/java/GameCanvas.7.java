import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Main game canvas: screen state machine and per-state rendering.
public final class GameCanvas extends Canvas implements Runnable {
    public static int gameMode;
    public static int menuIndex;
    public static boolean paused = false;
    public static boolean initialLoad = true;
    public static int frameIndex = 0;
    public static boolean cancelled = false;
    public static Image backBuffer2;
    public static Graphics screenGraphics;
    public static boolean redrawBackground;
    public static boolean ended = false;
    public static byte level = 0;
    public static boolean firstFrame = true;
    public static boolean keyLocked = false;
    public static boolean soundPaused = false;
    public static boolean hintShown = false;
    public static boolean menuLoaded = false;
    public static boolean musicEnabled = true;
    public static byte[] midiData = null;
    public static boolean tournamentWon = false;
    public static Image clockIcon;
    public static Image backgroundImage;
    public static Image menuImage;
    public static Image arrowLeftImage;
    public static Image arrowRightImage;
    public static Image ballImage;
    public static Image goalImage;
    public static Image playerImage;
    public static Image keeperImage;
    public static Image splashImage;
    public static Image footballTriviaImage;
    public static Image cursorImage2;
    public static Image trophyImage;
    public static boolean titlePending;
    public static boolean roundInitialized;
    public static int frameCount2;
    public static int animTick;
    public static boolean resultPending;
    public static SpriteImage cupeSprite;
    public static byte difficultyIndex = 0;
    public static int cursorPos;
    public static long questionTimeLimit = 31000L;
    public static String playerName = new String("DUMMY");
    public static long totalScore = 0L;
    public static byte difficultyLevel = 16;
    public static byte difficulty2 = 1;
    public static byte cupLevel = 1;
    public static boolean[] lifelineUsed = new boolean[4];
    public static boolean bonusAvailable = false;
    public static int returnState;
    public static int previousState;
    public static int itemCount;
    public static int confirmState;
    public static int chosenChoice = 0;
    public static int[] lifelineState = new int[4];
    public static int currentSoundIndex = -1;
    public static boolean soundEnabled = true;
    public static SpriteImage fontRenderer;
    public static boolean paintPending = false;
    public static SpriteImage[] fonts;
    public static int currentLevel = -1;
    public static Graphics canvasGraphics;
    public static byte[] libraryData;
    public static byte[] mainData;
    public static int dataVersion;
    public static String titleText = "";
    public static String subtitleText = "";
    public static Image background;
    public static boolean loadComplete = true;
    public static StringBuffer[] lineBuffers = new StringBuffer[10];
    public static boolean messageShown = false;
    public static long frameStart = 0L;
    public static String errorText;
    public static boolean timerRunning = true;
    /**
     * Starts at -1 so the first logo frame is 0.
     */
    public static int activeIndex = -1;
    public static Random random;
    public static boolean inGame;
    public static String[] answerTexts;
    public static int charIndex;
    public static long dialogShownAt;
    public static KitSheet kitSheet;
    public static long deadline;
    public static int blinkCounter2;
    public static boolean drawReady;
    public static boolean dirtyMenu;
    public static boolean goalScored;
    public static boolean inGame2;
    public static int currentState;
    public static int subState;
    public boolean selected = false;
    public int animOffset = 0;
    public boolean flipped = false;
    public static int tickerChars;
    public static int alphaLimit;
    public static int blinkCount;
    public static boolean allowInput;
    public static byte flashTimer;
    public static boolean menuActive;
    public static String errorLog;
    public static boolean dismissed;
    public static boolean confirming;
    public static boolean exitRequested;
    public static boolean confirmed;
    public static boolean[] idleFlags;
    private static boolean hideText;
    private static boolean isOptionsDrawn;
    public static int hitCount;
    public static int menuCursor;
    public static int comboStreak;
    public static boolean newRecord;
    public static boolean drawn;
    public static int keyColumns;
    public static String inputText;
    public static int rank;
    private static int dialogY;
    private static int currentRank;

    /**
     * Draws one frame for currentState and advances states by time or frame count. Input is
     * allowed unless a state turns it off.
     */
    public final void renderState() {
        allowInput = true;
        switch (currentState) {
            case 1:
                resetState();
                // SpriteImage draws through its own static Graphics, so it must point at the
                // canvas before any sprite or font is drawn.
                SpriteImage.canvasGraphics = canvasGraphics;
                // The screen is 132 by 176 pixels; every full-screen clear and back buffer here
                // uses these sizes.
                canvasGraphics.setClip(0, 0, 132, 176);
                canvasGraphics.setColor(0);
                canvasGraphics.fillRect(0, 0, 132, 176);
                setState(2);
                // falls through to the logo animation
            case 2:
                if (dirtyMenu) {
                    canvasGraphics.setColor(0);
                    canvasGraphics.fillRect(0, 0, 132, 176);
                    dirtyMenu = false;
                }
                // Counts logo frames: the record store loads when this reaches 10, and state 3
                // starts once it passes 43.
                activeIndex++;
                drawLogo();
                if (activeIndex == 10) {
                    loadRecordStore();
                }
                if (activeIndex > 43) {
                    setState(3);
                }
                break;
            case 3: {
                canvasGraphics.setColor(0);
                canvasGraphics.fillRect(0, 0, 132, 176);
                SpriteImage.canvasGraphics = canvasGraphics;
                try {
                    Image image = Image.createImage("/logo1.png");
                    canvasGraphics.drawImage(image, (132 - image.getWidth()) >> 1, (176 - image.getHeight()) >> 1, 0);
                } catch (Exception e) {
                }
                // Loading runs one step per call, keyed on currentLevel, so the logo and progress
                // bar are painted between slow steps. Steps start at 1; other values do nothing.
                switch (currentLevel) {
                    case 1:
                        loadLibrary();
                        // Little-endian 16-bit header from the first two bytes: bytes 0x34, 0x12
                        // give 0x1234 = 4660. The short cast drops the sign extension of
                        // libraryData[1] and makes a high byte of 0x80 or more give a negative
                        // value.
                        dataVersion = (short) ((libraryData[1] << 8) + (libraryData[0] & 255));
                        // The payload is the 77767 bytes after the 2-byte header, so libraryData
                        // must hold at least 77769 bytes or arraycopy throws.
                        mainData = new byte[77767];
                        System.arraycopy(libraryData, 2, mainData, 0, 77767);
                        // Dropping the loaded array before gc means only one copy of the data is
                        // kept after this step.
                        libraryData = null;
                        System.gc();
                        drawProgressBar(canvasGraphics, 10);
                        currentLevel++;
                        break;
                    case 2:
                        drawProgressBar(canvasGraphics, 20);
                        // States 5, 17 and 24 compose into this full-screen back buffer and copy
                        // it to the canvas.
                        backBuffer2 = Image.createImage(132, 176);
                        screenGraphics = backBuffer2.getGraphics();
                        currentLevel++;
                        break;
                    case 3:
                        drawProgressBar(canvasGraphics, 30);
                        currentLevel++;
                        break;
                    case 4:
                        drawProgressBar(canvasGraphics, 40);
                        // Fonts are kept across later frees, so they are created only once.
                        if (fonts == null) {
                            fonts = new SpriteImage[2];
                            fonts[0] = new SpriteImage("/fontmid", 4, 6, true, true, false);
                            fonts[1] = new SpriteImage("/font5", 4, 6, true, true, false);
                            initCharTable();
                        }
                        currentLevel++;
                        break;
                    case 5: {
                        drawProgressBar(canvasGraphics, 50);
                        Object obj = "a";
                        byte[] bArr = new byte[20000];
                        InputStream resourceAsStream = obj.getClass().getResourceAsStream("/f.mid");
                        try {
                            // A single read fills at most 20000 bytes and may return fewer than
                            // the file holds; longer files are cut. A missing resource (null
                            // stream) or an empty one (read returns -1, so the array size is
                            // negative) ends in the catch with midiData null.
                            int read = resourceAsStream.read(bArr, 0, bArr.length);
                            resourceAsStream.close();
                            midiData = new byte[read];
                            System.arraycopy(bArr, 0, midiData, 0, read);
                        } catch (Exception e2) {
                            // The error goes to errorLog and loading continues without music.
                            errorLog = new StringBuffer().append("/f.mid:").append(e2.toString()).toString();
                            midiData = null;
                        }
                        System.gc();
                        currentLevel++;
                        break;
                    }
                    case 6:
                        drawProgressBar(canvasGraphics, 80);
                        try {
                            // A splash failure is logged but does not stop loading; state 24
                            // retries while splashImage is null.
                            loadSplashImages();
                        } catch (Exception e3) {
                            errorLog = new StringBuffer().append("loadSplash:").append(e3.toString()).toString();
                        }
                        currentLevel++;
                        break;
                    case 7: {
                        drawProgressBar(canvasGraphics, 100);
                        setState(26);
                        // seed from the clock with its two 32-bit halves swapped
                        long currentTimeMillis = System.currentTimeMillis();
                        random.setSeed(((currentTimeMillis & (-1)) << 32) + ((currentTimeMillis & (-4294967296L)) >>> 32));
                        break;
                    }
                    default:
                        break;
                }
                dirtyMenu = false;
                break;
            }
            case 5: {
                titleText = getString(85);
                subtitleText = "";
                returnState = 0;
                // titlePending shows the title for one frame and ends it there; clearing
                // roundInitialized makes the next frame set the round up.
                if (titlePending) {
                    drawTitle(canvasGraphics);
                    roundInitialized = false;
                    titlePending = false;
                    return;
                }
                // Failures while picking or preparing a round are swallowed so the frame still
                // draws; exitRequested skips picking a new question.
                if (!roundInitialized) {
                    try {
                        if (!exitRequested) {
                            startRound(pickQuestion());
                        }
                    } catch (Exception e4) {
                    }
                    try {
                        prepareRound();
                    } catch (Exception e4) {
                    }
                    drawn = false;
                }
                // Each dialog branch returns early, which also skips the soft keys and the
                // dismissed check at the end.
                if (newRecord) {
                    canvasGraphics.drawImage(backBuffer2, 0, 0, 20);
                    showDialog(canvasGraphics, getString(43), 1, 101);
                    newRecord = false;
                    return;
                }
                // Shown once until hintShown is cleared, only at difficultyLevel 8 or below and in
                // subState 0.
                if (difficultyLevel <= 8 && !hintShown && subState == 0) {
                    canvasGraphics.drawImage(backBuffer2, 0, 0, 20);
                    showDialog(canvasGraphics, getString(139), 1, 102);
                    hintShown = true;
                    return;
                }
                // Runs on the frame after the summary is drawn, so sound 1 starts once per round;
                // under exitRequested loadComplete stays true and the sound is skipped.
                if (drawn && !exitRequested && !loadComplete) {
                    loadComplete = true;
                    hideText = false;
                    playSoundOrVibrate(1, 1);
                }
                // First frame of a round: the summary goes into the back buffer and deadline marks
                // the start that every reveal and timeout below is measured from. Under
                // exitRequested the old deadline is kept.
                if (!drawn) {
                    drawRoundSummary(screenGraphics);
                    if (!exitRequested) {
                        loadComplete = false;
                        deadline = System.currentTimeMillis();
                    }
                    drawn = true;
                }
                goalScored = false;
                hideText = false;
                // Options appear one per second after deadline (1 s, 2 s, 3 s, 4 s), each drawn
                // once into the back buffer as recorded in idleFlags[1..4], so idleFlags needs at
                // least five entries. exitRequested reveals all at once.
                if ((!idleFlags[1] && System.currentTimeMillis() - deadline > 1000) || exitRequested) {
                    drawAnswerOption(screenGraphics, 1);
                    idleFlags[1] = true;
                }
                if ((!idleFlags[2] && System.currentTimeMillis() - deadline > 2000) || exitRequested) {
                    drawAnswerOption(screenGraphics, 2);
                    idleFlags[2] = true;
                }
                if ((!idleFlags[3] && System.currentTimeMillis() - deadline > 3000) || exitRequested) {
                    drawAnswerOption(screenGraphics, 3);
                    idleFlags[3] = true;
                }
                if ((!idleFlags[4] && System.currentTimeMillis() - deadline > 4000) || exitRequested) {
                    drawAnswerOption(screenGraphics, 4);
                    idleFlags[4] = true;
                    // After the last option the scroll waits 5 frames before moving.
                    flashTimer = (byte) 5;
                }
                // After 5 seconds goalScored is raised and hideText set true, which is what lets
                // subState 0 draw its prompt.
                if (System.currentTimeMillis() - deadline > 5000 || exitRequested) {
                    goalScored = true;
                    hideText = true;
                }
                if (isOptionsDrawn) {
                    drawReferee(screenGraphics, 80, 62, charIndex);
                    drawKit(screenGraphics, charIndex);
                    isOptionsDrawn = false;
                }
                canvasGraphics.drawImage(backBuffer2, 0, 0, 20);
                // Questions that wrap to more than five lines scroll inside the 35-pixel box at
                // the top; hitCount is refreshed from the wrap on every frame.
                if (hitCount > 5 && chosenChoice == 0 && lifelineState[0] == 0 && System.currentTimeMillis() - deadline > 0) {
                    hitCount = insertLineBreaks(answerTexts[0], 22, 1);
                    String visibleLine = new String(lineBuffers[1]);
                    setDigitPixels();
                    canvasGraphics.setClip(8, 6, 132, 35);
                    drawLines(canvasGraphics, visibleLine, 8, 6 + menuCursor, 0, true);
                    canvasGraphics.setClip(0, 0, 132, 176);
                    if (menuActive) {
                        if (flashTimer > 0) {
                            flashTimer = (byte) (flashTimer - 1);
                        }
                        if (flashTimer == 0) {
                            menuCursor += comboStreak;
                        }
                        // The scroll bounces: direction flips at the top (offset 0) or at -11
                        // pixels per line beyond five, which is -22 for 7 lines. Each flip waits 5
                        // frames again.
                        if (flashTimer == 0 && (menuCursor >= 0 || menuCursor <= (-11) * (hitCount - 5))) {
                            comboStreak = -comboStreak;
                            flashTimer = (byte) 5;
                        }
                    }
                    messageShown = true;
                }
                updateTimer();
                long currentTimeMillis2 = System.currentTimeMillis() - deadline;
                // During the 21st second the lifelines flash every other frame, each time a random
                // one from 1 to 3.
                if (currentTimeMillis2 > 20000 && currentTimeMillis2 < 21000) {
                    int i2 = blinkCount;
                    blinkCount = i2 + 1;
                    if (i2 % 2 == 0) {
                        drawLifelines(canvasGraphics, false, (Math.abs(random.nextInt()) % 3) + 1);
                    }
                }
                drawShotPanel();
                switch (subState) {
                    case 0: {
                        String str3 = "";
                        menuActive = true;
                        switch (cursorPos) {
                            case 5:
                                str3 = getString(134);
                                break;
                            case 6:
                                str3 = getString(135);
                                break;
                            case 7:
                                str3 = getString(136);
                                break;
                            case 8:
                                str3 = getString(137);
                                break;
                            default:
                                str3 = getString(138);
                                break;
                        }
                        if (hideText) {
                            drawText(canvasGraphics, 0, 66, 168, str3, 2);
                        }
                        break;
                    }
                    case 2:
                        menuActive = false;
                        timerRunning = false;
                        drawPanel(errorText);
                        // The currentSoundIndex checks keep the chosen sound from restarting on
                        // every frame.
                        if (previousState == confirmState) {
                            if (currentSoundIndex != 10) {
                                playSoundOrVibrate(10, 1);
                            }
                        } else if (currentSoundIndex != 11) {
                            playSoundOrVibrate(11, 1);
                        }
                        setDigitPixels();
                        break;
                    case 3:
                        menuActive = false;
                        titleText = getString(59);
                        subtitleText = getString(60);
                        drawWrappedText();
                        break;
                    case 4:
                        // The chosen option blinks by alternating colours each frame for one
                        // second after frameStart, then state 12 takes over with returnState set
                        // to that option. Under exitRequested without confirmation the blink is
                        // skipped.
                        if (!exitRequested || confirmed) {
                            confirmed = false;
                            menuActive = false;
                            int i3 = blinkCounter2;
                            blinkCounter2 = i3 + 1;
                            if (i3 % 2 == 0) {
                                setSpriteColors(0, -1, -12383906);
                            } else {
                                setDigitPixels();
                            }
                            drawAnswerOption(canvasGraphics, itemCount);
                            setDigitPixels();
                            if (System.currentTimeMillis() - frameStart > 1000) {
                                setState(12);
                                returnState = itemCount;
                            }
                        } else {
                            menuActive = false;
                            setState(12);
                            returnState = itemCount;
                        }
                        break;
                    case 5: {
                        menuActive = false;
                        int i4 = blinkCounter2;
                        blinkCounter2 = i4 + 1;
                        if (i4 % 2 == 0) {
                            setSpriteColors(0, -256, -16777216);
                        } else {
                            setDigitPixels();
                        }
                        // Same blink for the confirmState option, then state 19 after one second.
                        cursorPos = confirmState;
                        drawAnswerOption(canvasGraphics, confirmState);
                        setDigitPixels();
                        if (System.currentTimeMillis() - frameStart > 1000) {
                            setState(19);
                        }
                        break;
                    }
                    case 6: {
                        menuActive = false;
                        String[] strArr = {getString(141), getString(98), getString(142), getString(94)};
                        // Entry 1 gets the current sound setting appended; frameCount2 must be
                        // 0..3 to index this array.
                        if (frameCount2 == 1) {
                            strArr[frameCount2] = new StringBuffer().append(getString(98)).append(soundEnabled ? getString(107) : getString(108)).toString();
                        }
                        drawQuestion(strArr[frameCount2], "", getString(143));
                        animTick++;
                        // bounce offset for the arrow markers
                        int i5 = animTick % 8;
                        // Folds 0..7 into 0,1,2,3,4,3,2,1 so the arrows move out and back.
                        if (i5 == 5) {
                            i5 = 3;
                        }
                        if (i5 == 6) {
                            i5 = 2;
                        }
                        if (i5 == 7) {
                            i5 = 1;
                        }
                        // The arrow positions read the shared static SpriteImage.textWidth, so the
                        // text is measured right before each use; the arrows sit 7 pixels plus the
                        // bounce outside the text centred on x = 66.
                        fonts[1].measureText(strArr[frameCount2]);
                        drawText(canvasGraphics, 1, 66 - i5 - SpriteImage.textWidth / 2 - 7, 80, "((", 1);
                        fonts[1].measureText(strArr[frameCount2]);
                        drawText(canvasGraphics, 1, 66 + i5 + SpriteImage.textWidth / 2 + 7, 80, "))", 0);
                        break;
                    }
                    case 7:
                        menuActive = false;
                        drawQuestion(getString(50), getString(132), getString(133));
                        break;
                    case 8:
                        // Under exitRequested the pending choice is fed back as key 26 with
                        // cursorPos on confirmState.
                        if (exitRequested && confirmed) {
                            subState = 0;
                            cursorPos = confirmState;
                            goalScored = true;
                            cancelled = true;
                            handleKey(26);
                            break;
                        } else if (exitRequested && !confirmed) {
                            subState = 0;
                            // Without confirmation the cursor moves to a neighbour: 1 goes to 2,
                            // any other to the one before (3 goes to 2), then key 26 is sent as if
                            // pressed.
                            cursorPos = confirmState == 1 ? confirmState + 1 : confirmState - 1;
                            goalScored = true;
                            cancelled = true;
                            handleKey(26);
                            break;
                        }
                        break;
                    default:
                        break;
                }
                // After 20 s in subState 0 with a lifeline used (or, at difficultyLevel 8 or less,
                // with no bonus left) one level is taken and the dialog shown. level > 0 keeps
                // level from going below zero, and firstFrame stops it repeating every frame.
                if (currentTimeMillis2 > 20000 && level > 0 && !firstFrame && 0 == subState && (lifelineUsed[0] || lifelineUsed[1] || lifelineUsed[2] || (!bonusAvailable && difficultyLevel <= 8))) {
                    showDialog(canvasGraphics, getString(44), 1, 101);
                    level = (byte) (level - 1);
                    firstFrame = true;
                    paused = true;
                }
                break;
            }
            case 6: {
                drawIntro();
                // With paintPending set nothing is drawn; the menu (state 8) takes over at entry
                // 0.
                if (!paintPending) {
                    try {
                        canvasGraphics.drawImage(splashImage, 0, 0, 20);
                        canvasGraphics.drawImage(footballTriviaImage, (splashImage.getWidth() - footballTriviaImage.getWidth()) / 2, (splashImage.getHeight() - footballTriviaImage.getHeight()) / 2, 20);
                        canvasGraphics.drawImage(cursorImage2, (splashImage.getWidth() - cursorImage2.getWidth()) / 2, splashImage.getHeight() - cursorImage2.getHeight(), 20);
                        drawBackground(canvasGraphics);
                    } catch (Exception e5) {
                    }
                    String string = getString(17);
                    // A '|' (124) splits the string into two centred lines; without one, a single
                    // line is drawn lower.
                    int indexOf = string.indexOf(124);
                    if (indexOf == -1) {
                        drawText(canvasGraphics, 0, 66, 70, string, 2);
                    } else {
                        drawText(canvasGraphics, 0, 66, 60, string.substring(0, indexOf), 2);
                        drawText(canvasGraphics, 0, 66, 70, string.substring(indexOf + 1), 2);
                    }
                    drawFrame(canvasGraphics, 0, 21, 81, 90, 24);
                    drawText(canvasGraphics, 1, 66, 90, inputText, 2);
                    drawScoreboard(canvasGraphics);
                    // "DUMMY" is the initial playerName, so any other value means a name has been
                    // set.
                    if (playerName.compareTo("DUMMY") != 0) {
                        showTitle(canvasGraphics, rank > 0 ? getString(84) : getString(88), rank >= keyColumns ? getString(82) : "");
                        break;
                    }
                    showTitle(canvasGraphics, rank > 0 ? getString(84) : "", rank >= keyColumns ? getString(82) : "");
                    break;
                }
                setState(8);
                setMenu(0);
                break;
            }
            case 7: {
                drawIntro();
                try {
                    canvasGraphics.drawImage(splashImage, 0, 0, 20);
                    canvasGraphics.drawImage(footballTriviaImage, (splashImage.getWidth() - footballTriviaImage.getWidth()) / 2, (splashImage.getHeight() - footballTriviaImage.getHeight()) / 2, 20);
                    canvasGraphics.drawImage(cursorImage2, (splashImage.getWidth() - cursorImage2.getWidth()) / 2, splashImage.getHeight() - cursorImage2.getHeight(), 20);
                } catch (Exception e6) {
                }
                // selected shows the help text wrapped at 22 characters in place of the footer.
                if (selected) {
                    drawBackground(canvasGraphics);
                    titleText = "";
                    subtitleText = getString(83);
                    drawWrappedLines(canvasGraphics, wrapString(getString(1), 22), 5, 10, 1, false);
                    messageShown = true;
                    break;
                }
                // Same '|' split for the footer text.
                int indexOf2 = getString(100).indexOf(124);
                if (indexOf2 == -1) {
                    drawText(canvasGraphics, 0, 66, 146, getString(100), 2);
                    break;
                }
                drawText(canvasGraphics, 0, 66, 136, getString(100).substring(0, indexOf2), 2);
                drawText(canvasGraphics, 0, 66, 146, getString(100).substring(indexOf2 + 1), 2);
                break;
            }
            case 8:
                drawMenu();
                break;
            case 9:
                drawTitleMenu();
                // Input stays off while the title menu draws.
                allowInput = false;
                break;
            case 10:
                canvasGraphics.drawImage(splashImage, 0, 0, 20);
                canvasGraphics.drawImage(footballTriviaImage, (splashImage.getWidth() - footballTriviaImage.getWidth()) / 2, (splashImage.getHeight() - footballTriviaImage.getHeight()) / 2, 20);
                canvasGraphics.drawImage(cursorImage2, (splashImage.getWidth() - cursorImage2.getWidth()) / 2, splashImage.getHeight() - cursorImage2.getHeight(), 20);
                drawBackground(canvasGraphics);
                titleText = getString(81);
                subtitleText = getString(82);
                drawMessages(canvasGraphics, 5, 2);
                messageShown = true;
                break;
            case 11:
                canvasGraphics.setColor(3381555);
                canvasGraphics.fillRect(0, 166, 132, 10);
                titleText = getString(59);
                subtitleText = getString(60);
                drawWrappedText();
                break;
            case 16:
                drawPanel(errorText);
                setDigitPixels();
                break;
            case 17:
                // State 20 frees the back buffer, so it is rebuilt on the way back.
                if (backBuffer2 == null) {
                    backBuffer2 = Image.createImage(132, 176);
                    screenGraphics = backBuffer2.getGraphics();
                }
                inGame = false;
                if (titlePending) {
                    drawTitle(canvasGraphics);
                    redrawBackground = true;
                    titlePending = false;
                    return;
                }
                titleText = getString(85);
                subtitleText = "";
                if (!inGame2) {
                    // 16 is the starting value of difficultyLevel.
                    if (difficultyLevel != 16) {
                        subtitleText = getString(83);
                    } else {
                        subtitleText = getString(87);
                    }
                }
                drawScreen();
                break;
            case 19:
                subState = 0;
                inGame = false;
                titleText = "";
                subtitleText = getString(82);
                // The image is loaded and the dialog and sound started only while background is
                // null; later frames just redraw the image.
                if (background == null) {
                    try {
                        // Images are released first so the full-screen picture fits in memory.
                        releaseImages();
                        background = Image.createImage("/lose.png");
                    } catch (Exception e7) {
                    }
                    canvasGraphics.drawImage(background, 0, 0, 0);
                    if (!ended && difficultyLevel != 16) {
                        showDialog(canvasGraphics, getString(45), 1, 101);
                    } else {
                        showDialog(canvasGraphics, getString(66), 1, 101);
                    }
                    playSoundOrVibrate(2, 1);
                } else {
                    canvasGraphics.drawImage(background, 0, 0, 0);
                }
                setDigitPixels();
                messageShown = false;
                messageShown = true;
                break;
            case 20:
                titleText = "";
                subtitleText = getString(82);
                if (background == null) {
                    try {
                        // Everything held for play is dropped and collected before the full-screen
                        // result image loads; states 17 and 24 rebuild the back buffer later.
                        screenGraphics = null;
                        backBuffer2 = null;
                        backgroundImage = null;
                        releaseImages2();
                        releaseImages3();
                        fontRenderer = null;
                        kitSheet = null;
                        System.gc();
                        // difficultyLevel 0 selects the winners image, any other value the goal
                        // image.
                        if (difficultyLevel == 0) {
                            background = Image.createImage("/winners.png");
                        } else {
                            background = Image.createImage("/gool.png");
                        }
                    } catch (Exception e8) {
                    }
                }
                canvasGraphics.drawImage(background, 0, 0, 0);
                // The currentSoundIndex checks keep a playing track from restarting each frame.
                if (gameMode == 0) {
                    if (menuIndex == 1 || menuIndex == 2) {
                        if (currentSoundIndex != 14) {
                            playSoundOrVibrate(14, 1);
                        }
                    } else if (menuIndex == 3 && currentSoundIndex != 15) {
                        playSoundOrVibrate(15, 1);
                    }
                } else if (currentSoundIndex != 13) {
                    playSoundOrVibrate(13, 1);
                }
                setDigitPixels();
                if (resultPending) {
                    String stringBuffer2 = new String("");
                    if (difficultyLevel == 0) {
                        String stringBuffer3 = new StringBuffer().append(stringBuffer2).append(getString(121)).toString();
                        // Cup names exist for cupLevel 1 to 3; any other value gets the prefix
                        // alone, then "!".
                        switch (cupLevel) {
                            case 1:
                                stringBuffer2 = new StringBuffer().append(stringBuffer3).append(getString(123)).toString();
                                break;
                            case 2:
                                stringBuffer2 = new StringBuffer().append(stringBuffer3).append(getString(124)).toString();
                                break;
                            case 3:
                                stringBuffer2 = new StringBuffer().append(stringBuffer3).append(getString(125)).toString();
                                break;
                            default:
                                stringBuffer2 = stringBuffer3;
                                break;
                        }
                        stringBuffer2 = new StringBuffer().append(stringBuffer2).append("!").toString();
                    } else {
                        stringBuffer2 = getString(130);
                    }
                    // At difficultyLevel 0 state is reset, the reward for 16 added, cupLevel
                    // advanced and this state entered again before saving.
                    if (difficultyLevel == 0) {
                        tournamentWon = true;
                        resetState();
                        totalScore += (long) getReward(16);
                        drawBackground2();
                        cupLevel = (byte) (cupLevel + 1);
                        setState(20);
                    }
                    // Saved after the score and cupLevel changes so they are stored.
                    saveRecordStore();
                    showDialog(canvasGraphics, stringBuffer2, 1, 101);
                    return;
                }
                break;
            case 21:
                drawGameFrame(canvasGraphics);
                break;
            case 23:
                // Over the round screen the clock and timer keep updating under the box.
                if (currentRank == 5 && subState == 0) {
                    if (clockIcon != null) {
                        canvasGraphics.setClip(0, 0, 132, 176);
                        canvasGraphics.drawImage(clockIcon, 109, 2, 20);
                    }
                    updateTimer();
                }
                // While dialogY is 102, dialogShownAt is refreshed every frame.
                if (dialogY == 102) {
                    dialogShownAt = System.currentTimeMillis();
                }
                // Input stays off while the box sits over state 21.
                if (currentRank == 21) {
                    allowInput = false;
                }
                // On dismissal the screen under the box is rebuilt first: currentState becomes
                // currentRank for one paint call, and dismissed makes the end of renderState call
                // setState(23), so the box is drawn again over a fresh copy of that screen.
                if (dirtyMenu) {
                    dirtyMenu = false;
                    System.out.println(paused);
                    // A box dismissed over the round screen while paused goes to state 17 instead
                    // of back to the round; paused is raised together with the 20-second penalty
                    // dialog.
                    if (currentRank == 5 && paused) {
                        paused = false;
                        setState(17);
                        break;
                    }
                    currentState = currentRank;
                    System.out.println(new StringBuffer().append("messagebox ").append(currentRank).toString());
                    dismissed = true;
                    paint(canvasGraphics);
                }
                // Drawing errors go to errorLog so the rest of the frame still runs.
                try {
                    drawMessageBox(canvasGraphics);
                } catch (Exception e9) {
                    errorLog = new StringBuffer().append("Msg:").append(e9.toString()).toString();
                }
                titleText = "";
                subtitleText = "";
                break;
            case 24:
                // No splash means the back buffer was never built or was freed, so a rebuild is
                // forced.
                if (splashImage == null) {
                    redrawBackground = true;
                }
                try {
                    // The splash is composed into the back buffer only when needed; each frame
                    // copies it and draws cups and text over it.
                    if (redrawBackground) {
                        redrawBackground = false;
                        if (screenGraphics == null) {
                            backBuffer2 = Image.createImage(132, 176);
                            screenGraphics = backBuffer2.getGraphics();
                        }
                        if (cupeSprite == null) {
                            cupeSprite = new SpriteImage();
                            cupeSprite.loadSpriteSheet("/cupe", 1, 1, true, true, true);
                        }
                        if (splashImage == null) {
                            try {
                                loadSplashImages();
                            } catch (Exception e10) {
                            }
                        }
                        screenGraphics.drawImage(splashImage, 0, 0, 20);
                        screenGraphics.drawImage(footballTriviaImage, (splashImage.getWidth() - footballTriviaImage.getWidth()) / 2, (splashImage.getHeight() - footballTriviaImage.getHeight()) / 2, 20);
                        screenGraphics.drawImage(cursorImage2, (splashImage.getWidth() - cursorImage2.getWidth()) / 2, splashImage.getHeight() - cursorImage2.getHeight(), 20);
                        System.gc();
                    }
                    canvasGraphics.drawImage(backBuffer2, 0, 0, 20);
                    SpriteImage.canvasGraphics = canvasGraphics;
                    // animOffset 4..1 are the frames of a turn between cups, counted down once per
                    // frame, with flipped picking the direction; 0 is the still layout with
                    // labels.
                    switch (animOffset) {
                        case 0:
                            // difficultyIndex is 1..3: the centre uses frame difficultyIndex - 1,
                            // the sides frames 3..5. For difficultyIndex 2: centre 1, left 5,
                            // right 3.
                            cupeSprite.drawFrame(difficultyIndex - 1, 66, 136, 0);
                            cupeSprite.drawFrame((difficultyIndex + 1) % 3 + 3, 66 + 36, 136 - 10, 0);
                            cupeSprite.drawFrame((difficultyIndex % 3) + 3, 66 - 36, 136 - 10, 0);
                            switch (difficultyIndex) {
                                case 1:
                                    drawText(canvasGraphics, 1, 66, 104, getString(123), 2);
                                    break;
                                case 2:
                                    drawText(canvasGraphics, 1, 66, 104, getString(124), 2);
                                    break;
                                case 3:
                                    drawText(canvasGraphics, 1, 66, 104, getString(125), 2);
                                    break;
                                default:
                                    break;
                            }
                            // locked cups get an outlined label
                            if (difficultyIndex > difficulty2) {
                                setSpriteColors(1, -1, -65536);
                                drawTextLayer(canvasGraphics, 1, 66, 136 - 1, getString(101), 2);
                                drawTextLayer(canvasGraphics, 1, 66, 136 + 1, getString(101), 2);
                                drawTextLayer(canvasGraphics, 1, 66 - 1, 136, getString(101), 2);
                                drawTextLayer(canvasGraphics, 1, 66 + 1, 136, getString(101), 2);
                                drawTextLayer(canvasGraphics, 1, 66, 136, getString(101), 2);
                                setDigitPixels();
                            }
                            // Side cup numbers follow the same rotation: left (difficultyIndex %
                            // 3) + 1, right ((difficultyIndex + 1) % 3) + 1; any cup above
                            // difficulty2 gets the label.
                            if ((difficultyIndex % 3) + 1 > difficulty2) {
                                setSpriteColors(0, -1, -65536);
                                drawTextLayer(canvasGraphics, 0, 66 - 36, 136 - 10 - 1, getString(101), 2);
                                drawTextLayer(canvasGraphics, 0, 66 - 36, 136 - 10 + 1, getString(101), 2);
                                drawTextLayer(canvasGraphics, 0, (66 - 36) - 1, 136 - 10, getString(101), 2);
                                drawTextLayer(canvasGraphics, 0, (66 - 36) + 1, 136 - 10, getString(101), 2);
                                drawTextLayer(canvasGraphics, 0, 66 - 36, 136 - 10, getString(101), 2);
                                setDigitPixels();
                            }
                            if (((difficultyIndex + 1) % 3) + 1 > difficulty2) {
                                setSpriteColors(0, -1, -65536);
                                drawTextLayer(canvasGraphics, 0, 66 + 36, 136 - 10 - 1, getString(101), 2);
                                drawTextLayer(canvasGraphics, 0, 66 + 36, 136 - 10 + 1, getString(101), 2);
                                drawTextLayer(canvasGraphics, 0, (66 + 36) - 1, 136 - 10, getString(101), 2);
                                drawTextLayer(canvasGraphics, 0, (66 + 36) + 1, 136 - 10, getString(101), 2);
                                drawTextLayer(canvasGraphics, 0, 66 + 36, 136 - 10, getString(101), 2);
                                setDigitPixels();
                            }
                            break;
                        case 1:
                            cupeSprite.drawFrame(difficultyIndex - 1, 66, 136, 0);
                            cupeSprite.drawFrame((difficultyIndex + 1) % 3 + 3, 66 + 36, 136 - 10, 0);
                            cupeSprite.drawFrame((difficultyIndex % 3) + 3, 66 - 36, 136 - 10, 0);
                            break;
                        case 2:
                            if (flipped) {
                                cupeSprite.drawFrame((difficultyIndex % 3) + 3, 39, 128, 0);
                                cupeSprite.drawFrame((difficultyIndex + 1) % 3 + 3, 84, 116, 0);
                                cupeSprite.drawFrame((difficultyIndex - 1) + 3, 87, 133, 0);
                                break;
                            }
                            cupeSprite.drawFrame((difficultyIndex % 3) + 3, 48, 116, 0);
                            cupeSprite.drawFrame((difficultyIndex + 1) % 3 + 3, 105, 128, 0);
                            cupeSprite.drawFrame((difficultyIndex - 1) + 3, 57, 133, 0);
                            break;
                        case 3:
                            if (flipped) {
                                cupeSprite.drawFrame((difficultyIndex % 3) + 3, 48, 131, 0);
                                cupeSprite.drawFrame((difficultyIndex + 1) % 3 + 3, 66, 111, 0);
                                cupeSprite.drawFrame((difficultyIndex - 1) + 3, 96, 131, 0);
                                break;
                            }
                            cupeSprite.drawFrame((difficultyIndex % 3) + 3, 66, 111, 0);
                            cupeSprite.drawFrame((difficultyIndex + 1) % 3 + 3, 96, 131, 0);
                            cupeSprite.drawFrame((difficultyIndex - 1) + 3, 48, 131, 0);
                            break;
                        case 4:
                            if (flipped) {
                                cupeSprite.drawFrame((difficultyIndex % 3) + 3, 57, 133, 0);
                                cupeSprite.drawFrame((difficultyIndex + 1) % 3 + 3, 48, 116, 0);
                                cupeSprite.drawFrame((difficultyIndex - 1) + 3, 105, 128, 0);
                                break;
                            }
                            cupeSprite.drawFrame((difficultyIndex % 3) + 3, 84, 116, 0);
                            cupeSprite.drawFrame((difficultyIndex + 1) % 3 + 3, 87, 133, 0);
                            cupeSprite.drawFrame((difficultyIndex - 1) + 3, 39, 128, 0);
                            break;
                        default:
                            break;
                    }
                    if (animOffset > 0) {
                        animOffset--;
                    }
                    String str24 = "";
                    switch (difficultyIndex) {
                        case 1:
                            if (difficulty2 == 1) {
                                str24 = getString(126);
                                break;
                            } else {
                                String string3 = getString(129);
                                // Only the text up to and including the first '.' (46) is kept;
                                // with no '.', indexOf gives -1 and the ticker text is empty.
                                str24 = string3.substring(0, string3.indexOf(46) + 1);
                                break;
                            }
                        case 2:
                            if (difficulty2 == 1) {
                                str24 = getString(127);
                                break;
                            } else if (difficulty2 == 2) {
                                str24 = getString(126);
                                break;
                            } else {
                                String string4 = getString(129);
                                str24 = string4.substring(0, string4.indexOf(46) + 1);
                                break;
                            }
                        case 3:
                            str24 = difficulty2 == 3 ? getString(129) : getString(128);
                            break;
                        default:
                            break;
                    }
                    // ticker: types the text in, then scrolls it left and restarts
                    drawText(canvasGraphics, 1, alphaLimit, 155, str24.substring(0, tickerChars), 1);
                    // One character is typed per frame at x = alphaLimit, then the text moves 5
                    // pixels left per frame; once past the left edge it restarts at x = 127 with
                    // no characters.
                    if (alphaLimit < 0) {
                        tickerChars = 0;
                        alphaLimit = 127;
                    } else if (tickerChars < str24.length()) {
                        tickerChars++;
                    } else {
                        alphaLimit -= 5;
                    }
                    titleText = getString(81);
                    subtitleText = getString(80);
                    break;
                } catch (Exception e11) {
                    // Any exception ends this state's drawing for the frame, leaving titleText and
                    // subtitleText as they were.
                    break;
                }
            case 26:
                fillScreen(canvasGraphics, -16777216);
                showDialog(canvasGraphics, getString(99), 2, 12);
                break;
            default:
                break;
        }
        // drawReady is true only while the round screen is showing.
        if (currentState == 5) {
            drawReady = true;
        } else {
            drawReady = false;
        }
        setDigitPixels();
        drawSoftKeys(canvasGraphics);
        // With confirming set, free heap in KB is shown in the top-left corner.
        if (confirming) {
            canvasGraphics.setColor(0);
            canvasGraphics.fillRect(0, 0, 50, 15);
            canvasGraphics.setColor(16777215);
            canvasGraphics.drawString(new StringBuffer().append(Runtime.getRuntime().freeMemory() / 1024L).append(" KB").toString(), 0, 0, 20);
        }
        // A pass that raised dismissed returns to the message box state.
        if (dismissed) {
            dismissed = false;
            setState(23);
            return;
        }
        // Reached only by passes that draw to the end; early returns leave cancelled as it was.
        cancelled = true;
    }
}
