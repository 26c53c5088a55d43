/*
 * Runs a quiz game screen on a MIDP GameCanvas, with all game state held in static fields that
 * every method reads and writes. setState moves between numbered states and clears
 * stateInitialized so the next frame redoes that state's setup. initMode fills menuItems with
 * codes, and processOption acts on the code at maxHp. Text comes from loadString, which reads an
 * offset table and raw bytes out of imageData, and wrapText marks line breaks with backslashes
 * into answerBuf. Drawing goes through screenGraphics and offscreen buffers, loading icon images
 * lazily on first use, and hideNotify saves and silences sound when the canvas is hidden.
 */
import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * All fields are static, so any instance and every static helper below share one set of game
 * state.
 */
public final class QuizCanvas extends GameCanvas implements Runnable {

    // ============ STATE MACHINE ============
    static int currentState;
    static int previousState;           // saved when the canvas is hidden
    static int returnState;             // state left when the arcade starts
    static int gameState;
    static int gotoTarget;
    static int focusIndex;              // which menu is built
    /**
     * loadString treats any index at or above this as missing and returns "DUMMY" instead of
     * reading imageData.
     */
    public static int dataSize;         // number of entries in the string table
    /**
     * setState sets this to false on every transition, including a transition to the state already
     * current.
     */
    public static boolean stateInitialized = false;

    // ============ SPLASH / INTRO ============
    static boolean isHiding;
    static boolean hasStarted;
    static boolean introDone;
    /**
     * shuffleLetters sets this once the answers have been permuted; both game-start options in
     * processOption clear it again.
     */
    static boolean answersShuffled;
    /**
     * setState clears this on any transition except to states 21 and 23, and sets it when entering
     * 21 or 25.
     */
    public static boolean allowPlay;
    /**
     * Set when a new game or arcade round starts; drawHomeScreen clears it only after it has
     * actually composed the home screen.
     */
    static boolean dirty;

    // ============ MENU SYSTEM ============
    static int[] menuItems;
    static int maxHp;                   // selected menu item
    static int menuCount;
    static int answerCount;
    static int activeIndex;

    // ============ DISPLAY ============
    static TextRenderer textRenderer;
    /**
     * shuffleLetters calls nextInt on this, so it must be assigned before the first shuffle.
     */
    static Random random;
    static boolean busy;
    static boolean ended;               // set when the canvas is hidden
    static int frameCounter;
    static int clipX, clipY;
    static int scrollOffset;
    /**
     * drawTimer increments this only while fewer than ten seconds remain, and it alternates
     * whether the digits are drawn.
     */
    static int blinkCounter;
    static int animPhase;
    static boolean animFlag;

    // ============ STRING DATA ============
    static String[] transitions;        // answer texts, [1-4]
    static String titleText;
    static String subtitleText;
    static String languageFile;
    static String playerName;
    static String savedPlayerName;
    public static String arcadeText;
    /**
     * Holds the string table that loadString reads: little-endian 16-bit offsets first, then the
     * text bytes starting at byte 10350.
     */
    public static byte[] imageData;
    static final int LAYER_COUNT = 2;

    // ============ LETTER INPUT ============
    static char[] inputBuffer;
    /**
     * Indexed by key code minus 48, so row 10 serves code 58, which handleKey also uses for the
     * '*' key (42).
     */
    static char[][] keyLetters;
    static int inputLength;
    static int maxInputLength;
    static int minInputLength;
    static int lastKey;
    static int charCycle;
    /**
     * A repeat press of the same key counts as cycling letters only within 2500 ms of this time.
     */
    static long lastKeyTime;
    static String inputText;

    // ============ RESOURCES & SOUND ============
    static boolean soundOn;
    static int currentSound;
    static boolean flipH;

    // ============ TIMERS ============
    static long lastSaveTime;
    /**
     * drawTimer resets this to 31000 ms on every call while flashing is false, so the clock only
     * runs down while flashing is set.
     */
    static long countdownMillis;
    static long byteTimer;
    static long delayTimer;
    static long playTime;

    // ============ BIT FLAGS ============
    static boolean isBlank;
    public static boolean isPaused;
    static boolean flashing;
    static boolean gameOver2;
    public static boolean fadeIn;
    static boolean completed;
    static boolean arcadeEarned;
    static boolean hasSave;
    static boolean arcadeUnlocked;
    public static boolean canInput;
    static boolean goalScored;
    static boolean firstMsgShown;
    public static boolean valid;
    public static boolean flipV;
    /**
     * drawPowerupIcons reads entries 0 to 2 to decide whether the coin, coach and audience icons
     * appear at all.
     */
    static boolean[] buttonEnabled;

    // ============ LEVELS ============
    static byte profileType;
    /**
     * Compared against 16 to choose menu items and messages, and against 8 to show the lock icon
     * over the arcade icon.
     */
    static byte correctAnswers;
    static byte currentLevel;
    static byte startLevel;
    static int homeScore;
    static int awayScore;
    static int enemyCount;
    static int creditScroll;
    static int arcadeCounter;
    /**
     * setState(25) zeroes the first ten entries, so this array must hold at least ten scores.
     */
    static int[] arcadeScores;
    public static byte cursorOffset;
    public static byte cursorStep;

    // ============ STRING ARRAYS ============
    static StringBuffer[] answerBuf;

    // ============ ANSWER SYSTEM ============
    static boolean[] usedQuestions;      // true = already asked
    static int questionCount;
    static int correctIndex;            // correct answer [1-4]

    // ============ RENDER BUFFER ============
    static Graphics screenGraphics;
    static Graphics bufferGraphics2;
    static Graphics bufferGraphics3;
    static Graphics backGraphics;
    static Image bufferImage;

    // ============ GAME IMAGES ============
    static Image bgImage;
    static Image bannerImage;
    static Image overlayImage;
    static Image helpImage;
    static Image bannerImage2;
    static Image menuImage;
    static Image backImage;
    static Image splashImage;
    static Image footSplashImage;
    static Image logoSplashImage;
    static Image arrowImage;
    static Image bannerImage3;
    static Image arrowImage3;
    static Image headerImage;
    static Image answerCellImage;
    static Image arcadeIconDisabled;
    static Image coinIconDisabled;
    static Image coachIconDisabled;
    static Image audienceIconDisabled;
    static Image answerIcon1;
    static Image answerIcon2;
    static Image answerIcon3;
    static Image answerIcon4;
    static Image clockImage;
    static Image selectLeftImage;
    static Image selectRightImage;

    /**
     * Both overloads pass only their value argument to the renderer as a colour and ignore the
     * others; nothing happens while textRenderer is null.
     */
    static void notifyStep(int first, int second, int value, int fourth) {
        if (textRenderer != null) textRenderer.setColor(value);
    }
    static void notifyStep(int first, int second, int value) {
        if (textRenderer != null) textRenderer.setColor(value);
    }

    /**
     * Makes the given state current and runs that state's one-time entry work; the per-state setup
     * is left for the next frame because stateInitialized is cleared.
     */
    static void setState(int state) {
        // This runs before the switch, so entering 25 first clears allowPlay and then sets it
        // again inside its own case.
        if (allowPlay && state != 21 && state != 23) {
            allowPlay = false;
        }
        switch (state) {
            case 8:
                fadeIn = true;
                cursorOffset = 0;
                cursorStep = 1;
                break;
            case 17:
                hasStarted = true;
                // currentState still holds the state being left here, so coming from state 8
                // starts a delay of 30 and coming from anywhere else starts none.
                if (currentState != 8) {
                    delayTimer = 0L;
                } else {
                    delayTimer = 30L;
                }
                break;
            case 21:
                allowPlay = true;
                break;
            case 24:
                startLevel = currentLevel;
                break;
            // The arcade has no state of its own: the state number is rewritten to 21, so
            // currentState becomes 21 while returnState keeps the state that was left.
            case 25:
                allowPlay = true;
                returnState = currentState;
                dirty = true;
                arcadeCounter = 0;
                clearBuffer();
                state = 21;
                arcadeText = "";
                resetRound();
                hasSave = false;
                firstMsgShown = false;
                canInput = false;
                homeScore = 0;
                awayScore = 0;
                for (int i = 0; i < 10; i++) {
                    arcadeScores[i] = 0;
                }
                break;
            default:
                break;
        }
        stateInitialized = false;
        currentState = state;
    }

    /**
     * Visits positions 1 to 4 and swaps each with a random position from 1 to 4, moving
     * correctIndex with the correct text so it always points at the same answer.
     */
    static void shuffleLetters() {
        for (int i = 1; i <= 4; i++) {
            // nextInt() % 4 lies in -3..3, so the absolute value plus one yields 1..4; for
            // example, -7 % 4 gives -3, and abs(-3) + 1 gives 3.
            int j = 1 + Math.abs(random.nextInt() % 4);
            if (i == j) continue;
            // If correctIndex is 2 and i = 1, j = 2, the correct text moves to slot 1 and
            // correctIndex becomes 1; if instead i = 2, j = 4, it becomes 4.
            if (i == correctIndex) correctIndex = j;
            else if (j == correctIndex) correctIndex = i;
            String temp = new String(transitions[i]);
            transitions[i] = new String(transitions[j]);
            transitions[j] = new String(temp);
        }
        answersShuffled = true;
    }

    // ════════════════════════════════════════════════════════════════
    //  clearBuffer — clear offscreen buffer with black
    // ════════════════════════════════════════════════════════════════
    static void clearBuffer() {
        if (bufferGraphics3 != null) {
            int color = bufferGraphics3.getColor();
            bufferGraphics3.setColor(0xFF000000);
            bufferGraphics3.fillRect(0, 0, 130, 130);
            bufferGraphics3.setColor(color);
        }
    }

    // ════════════════════════════════════════════════════════════════
    //  initMode — build menu items based on mode
    //  0 = main menu, 1 = secondary menu
    // ════════════════════════════════════════════════════════════════
    static void initMode(int mode) {
        menuCount = 0;
        answerCount = 0;
        titleText = loadString(0x51);
        subtitleText = loadString(0x50);
        switch (mode) {
            case 0:
                flipH = false;
                menuItems = new int[10];
                if (introDone && correctAnswers < 16) {
                    menuItems[menuCount++] = 0x5A;
                }
                menuItems[menuCount++] = 0x59;
                menuItems[menuCount++] = 0x60;
                menuItems[menuCount++] = 0x5B;
                menuItems[menuCount++] = 0x5D;
                menuItems[menuCount++] = 0x5C;
                menuItems[menuCount++] = 0x5E;
                titleText = "";
                break;
            case 1:
                flipH = false;
                menuItems = new int[10];
                menuItems[menuCount++] = 0x62;
                menuItems[menuCount++] = 0x61;
                break;
            default:
                break;
        }
        // restartMode reads this back to decide whether to rebuild the main menu.
        focusIndex = mode;
        maxHp = 0;
        // Selection returns to the first item and no item is active, so processOption always
        // starts from menuItems[0] after a rebuild.
        activeIndex = -1;
    }

    // ════════════════════════════════════════════════════════════════
    //  getScoreA/B — score accessors
    // ════════════════════════════════════════════════════════════════
    static int getScoreA() { return homeScore; }
    static int getScoreB() { return awayScore; }

    // ════════════════════════════════════════════════════════════════
    //  resetState — force re-entry (currentState = -1)
    // ════════════════════════════════════════════════════════════════
    public void resetState() { currentState = -1; }

    // ════════════════════════════════════════════════════════════════
    //  processOption — handle menu selection
    // ════════════════════════════════════════════════════════════════
    void processOption() {
        switch (menuItems[maxHp]) {
            case 0x59: {
                resetProgress();
                enemyCount = 0x05;
                setState(0x18);
                dirty = true;
                hasStarted = true;
                answersShuffled = false;
                break;
            }

            // The 130×130 offscreen buffer is created only once and reused; the splash images are
            // dropped and gc requested before the game state is entered.
            case 0x5A: {
                enemyCount = 0x05;
                if (bufferGraphics2 == null) {
                    bufferImage = Image.createImage(0x82, 0x82);
                    bufferGraphics2 = bufferImage.getGraphics();
                }
                splashImage = null;
                footSplashImage = null;
                logoSplashImage = null;
                arrowImage = null;
                System.gc();
                setState(0x11);
                dirty = true;
                hasStarted = true;
                answersShuffled = false;
                break;
            }

            case 0x5B: {
                initMode(1);
                break;
            }

            case 0x5C: {
                setState(0x09);
                break;
            }

            case 0x5D: {
                setState(0x0A);
                creditScroll = 0;
                break;
            }

            case 0x5E: {
                showMessage(screenGraphics, loadString(0x32), 2, 3);
                break;
            }

            // The arcade stays locked, with only a message shown, until either completed or
            // arcadeEarned is true.
            case 0x60: {
                if (!completed && !arcadeEarned) {
                    showMessage(screenGraphics, loadString(0x8C), 0x0001, 0x65);
                    break;
                }
                splashImage = null;
                footSplashImage = null;
                logoSplashImage = null;
                System.gc();
                setState(0x19);
                valid = false;
                stopPlayer(currentSound);
                break;
            }

            case 0x61: {
                showMessage(screenGraphics, loadString(0x33), 2, 2);
                break;
            }

            // Turning sound off also stops the current player; turning it on starts nothing here.
            case 0x62: {
                soundOn = !soundOn;
                if (!soundOn) {
                    stopPlayer(currentSound);
                }
                break;
            }

            default:
                break;
        }
    }

    // ════════════════════════════════════════════════════════════════
    //  restartMode — reset to main menu
    // ════════════════════════════════════════════════════════════════
    static void restartMode() {
        switch (focusIndex) {
            case 0:
            case 1:
                initMode(0);
                break;
            default:
                break;
        }
        fadeIn = true;
    }

    String[] splitLines(String text, int width) {
        return null;
    }

    /**
     * Unlike clearBuffer this does not check for null, so screenGraphics must already be assigned.
     */
    void clearScreen() {
        int color = screenGraphics.getColor();
        screenGraphics.setColor(0xFF000000);
        screenGraphics.fillRect(0, 0, 130, 130);
        screenGraphics.setColor(color);
    }

    // ════════════════════════════════════════════════════════════════
    //  wrapText — word-wrap text into multiline StringBuffer,
    //  line breaks are marked with '\'
    // ════════════════════════════════════════════════════════════════

    static int wrapText(String text, int lineWidth, int bufIndex) {
        int lineCount = 0;
        int cursor = 0;
        int maxLen = 0;
        maxLen = text.length();
        answerBuf[bufIndex] = new StringBuffer(text);
        boolean found = false;
        int prevSpace = 0;
        while (!found) {
            // Example with "ab cd ef" and width 4: step to 4 ('d'), back up to the space at 2 and
            // break there; step to 6 ('e'), back up to 5 and break; step to 9, which passes the
            // end, so the last position gets a marker and 3 is returned.
            cursor += lineWidth;
            if (cursor >= maxLen) {
                answerBuf[bufIndex].setCharAt(maxLen - 1, '\\');
                lineCount++;
                found = true;
                continue;
            }
            if (answerBuf[bufIndex].charAt(cursor) == ' ') {
                answerBuf[bufIndex].setCharAt(cursor, '\\');
                lineCount++;
                prevSpace = cursor;
                continue;
            }
            while (answerBuf[bufIndex].charAt(cursor) != ' ' && cursor > prevSpace) cursor--;
            // No space was found since the last break, meaning one word is longer than a line, so
            // a space is inserted lineWidth further on and becomes the break, and maxLen grows to
            // match.
            if (prevSpace == cursor) {
                cursor += lineWidth;
                answerBuf[bufIndex].insert(cursor, ' ');
                maxLen++;
            }
            prevSpace = cursor;
            answerBuf[bufIndex].setCharAt(cursor, '\\');
            lineCount++;
        }
        return lineCount;
    }

    /**
     * Drops references to the background and menu images and requests gc; the back buffer is
     * filled black first, with its colour restored, so no stale picture remains in it.
     */
    static void releaseImages() {
        bgImage = null;
        bannerImage = null;
        if (backGraphics != null) {
            int color = backGraphics.getColor();
            backGraphics.setColor(0xFF000000);
            backGraphics.fillRect(0, 0, 130, 130);
            backGraphics.setColor(color);
        }
        overlayImage = null;
        helpImage = null;
        bannerImage2 = null;
        menuImage = null;
        backImage = null;
        System.gc();
    }

    // ════════════════════════════════════════════════════════════════
    //  drawHomeScreen — main home screen rendering
    // ════════════════════════════════════════════════════════════════
    static void drawHomeScreen() {
        fillScreen(screenGraphics, 0);
        if (flipH) {
            // Anchor 0x14 is Graphics.TOP | Graphics.LEFT (16 + 4), so each coordinate pair is an
            // image's top-left corner.
            bufferGraphics2.drawImage(menuImage, 1, 0x0069, 0x0014);
            bufferGraphics2.drawImage(bannerImage2, 0, 0x0042, 0x0014);
            bufferGraphics2.drawImage(answerCellImage, 1, 0x0031, 0x0014);
            bufferGraphics2.drawImage(answerCellImage, 3, 0x0040, 0x0014);
            bufferGraphics2.drawImage(answerCellImage, 3, 0x004E, 0x0014);
            bufferGraphics2.drawImage(answerCellImage, 3, 0x005C, 0x0014);
            bufferGraphics2.drawImage(headerImage, 2, 0, 0x0014);
            bufferGraphics2.drawImage(clockImage, 0x0062, 2, 0x0014);
            // draw power-up icons
            drawPowerupIcons(bufferGraphics2, false, 0);
            dirty = false;
            refreshOverlay();
        }
    }

    /**
     * The continue banner and both arrow images are loaded on first use and then kept; animPhase
     * decides where the arrows go and which message appears beneath them.
     */
    static void drawSelectButtons() {
        if (bannerImage3 == null) {
            try {
                bannerImage3 = Image.createImage("/continue.png");
            } catch (Exception exception) {}
        }
        screenGraphics.drawImage(bannerImage3, 0x8C, 0xAE, 0x14);
        if (selectLeftImage == null) {
            try {
                selectLeftImage = Image.createImage("/select_l.png");
                selectRightImage = Image.createImage("/select_r.png");
            } catch (Exception exception) {}
        }
        switch (animPhase) {
            case 1:
                // Phases 1 to 3 draw the arrow pair twice, each pass inside a different clip
                // rectangle, and then reset the clip to the full 130×130 area so later drawing is
                // not cut off.
                screenGraphics.setClip(0, 0, 0x64, 0x14);
                screenGraphics.drawImage(selectLeftImage, 0x006B, 0x0082, 0x14);
                screenGraphics.drawImage(selectRightImage, 0x008B, 0x0082, 0x14);
                screenGraphics.setClip(0, 0x14, 0x64, 0x78);
                screenGraphics.drawImage(selectLeftImage, 0x006B, 0x008D, 0x14);
                screenGraphics.drawImage(selectRightImage, 0x008B, 0x008D, 0x14);
                screenGraphics.setClip(0, 0, 0x82, 0x82);
                break;
            case 2:
                screenGraphics.setClip(0, 0, 0x64, 0x4D);
                screenGraphics.drawImage(selectLeftImage, 0x0024, 0x007C, 0x14);
                screenGraphics.drawImage(selectRightImage, 0x0045, 0x007C, 0x14);
                screenGraphics.setClip(0, 0x4D, 0x64, 0xAA);
                screenGraphics.drawImage(selectLeftImage, 0x0024, 0x0088, 0x14);
                screenGraphics.drawImage(selectRightImage, 0x0045, 0x0088, 0x14);
                screenGraphics.setClip(0, 0, 0x82, 0x82);
                break;
            case 3:
                screenGraphics.setClip(0, 0, 0x64, 0x82);
                screenGraphics.drawImage(selectLeftImage, 0x0007, 0x007F, 0x14);
                screenGraphics.drawImage(selectRightImage, 0x0029, 0x007F, 0x14);
                screenGraphics.setClip(0, 0x82, 0x64, 0xAA);
                screenGraphics.drawImage(selectLeftImage, 0x0007, 0x0087, 0x14);
                screenGraphics.drawImage(selectRightImage, 0x0029, 0x0087, 0x14);
                screenGraphics.setClip(0, 0, 0x82, 0x82);
                break;
            case 4:
                screenGraphics.drawImage(selectLeftImage, 0x001D, 0xAE, 0x14);
                screenGraphics.drawImage(selectRightImage, 0x003E, 0xAE, 0x14);
                break;
            case 5:
                screenGraphics.drawImage(selectLeftImage, 0x0085, 0xAE, 0x14);
                screenGraphics.drawImage(selectRightImage, 0x00AB, 0xAE, 0x14);
                break;
        }
        // For any animPhase outside 1 to 5 no arrows are drawn and an empty label is passed to
        // drawLabel.
        String message = new String();
        switch (animPhase) {
            case 1:
            case 2:
            case 3:
                message = loadString(0x8A);
                break;
            case 4:
                message = loadString(0x73);
                break;
            case 5:
                // The label shown in phase 5 depends on whether exactly 16 answers are correct,
                // the same test initMode uses.
                message = correctAnswers == 16 ? loadString(0x59) : loadString(0x5A);
                break;
        }
        drawLabel(screenGraphics, 0, 0x0041, 0x7A, message, 2);
    }

    // ════════════════════════════════════════════════════════════════
    //  drawPowerupIcons — draw help-item icons on a graphics context
    // ════════════════════════════════════════════════════════════════
    static void drawPowerupIcons(Graphics graphics, boolean isTimerActive, int countdown) {
        // coin icon
        if (buttonEnabled[0]) {
            // For example, isTimerActive false with countdown 2 draws the coin disabled, the coach
            // lit and the audience disabled.
            if (isTimerActive || (!isTimerActive && countdown == 1)) {
                if (answerIcon1 == null) {
                    try {
                        answerIcon1 = Image.createImage("/coin_icon.png");
                    } catch (Exception exception) {}
                }
                graphics.drawImage(answerIcon1, 9, 0x006C, 0x14);
            } else {
                if (coinIconDisabled == null) {
                    try {
                        coinIconDisabled = Image.createImage("/coin_icon_dsbl.png");
                    } catch (Exception exception) {}
                }
                graphics.drawImage(coinIconDisabled, 9, 0x006C, 0x14);
            }
        }
        // coach icon
        if (buttonEnabled[1]) {
            if (isTimerActive || (!isTimerActive && countdown == 2)) {
                if (answerIcon2 == null) {
                    try {
                        answerIcon2 = Image.createImage("/coach_icon.png");
                    } catch (Exception exception) {}
                }
                graphics.drawImage(answerIcon2, 0x002A, 0x006C, 0x14);
            } else {
                if (coachIconDisabled == null) {
                    try {
                        coachIconDisabled = Image.createImage("/coach_icon_dsbl.png");
                    } catch (Exception exception) {}
                }
                graphics.drawImage(coachIconDisabled, 0x002A, 0x006C, 0x14);
            }
        }
        // audience icon
        if (buttonEnabled[2]) {
            if (isTimerActive || (!isTimerActive && countdown == 3)) {
                if (answerIcon3 == null) {
                    try {
                        answerIcon3 = Image.createImage("/audience_icon.png");
                    } catch (Exception exception) {}
                }
                graphics.drawImage(answerIcon3, 0x0047, 0x006C, 0x14);
            } else {
                if (audienceIconDisabled == null) {
                    try {
                        audienceIconDisabled = Image.createImage("/audience_icon_dsbl.png");
                    } catch (Exception exception) {}
                }
                graphics.drawImage(audienceIconDisabled, 0x0047, 0x006C, 0x14);
            }
        }
        // The arcade icon appears only while arcadeUnlocked is false and is lit only while
        // isTimerActive is true; countdown has no effect on it.
        if (!arcadeUnlocked) {
            if (isTimerActive) {
                if (answerIcon4 == null) {
                    try {
                        answerIcon4 = Image.createImage("/arcade_icon.png");
                    } catch (Exception exception) {
                        System.out.println("erruer");
                    }
                }
                graphics.drawImage(answerIcon4, 0x0068, 0x0068, 0x14);
            } else {
                if (arcadeIconDisabled == null) {
                    try {
                        arcadeIconDisabled = Image.createImage("/arcade_icon_dsbl.png");
                    } catch (Exception exception) {}
                }
                graphics.drawImage(arcadeIconDisabled, 0x0068, 0x0068, 0x14);
            }
            // More than eight correct answers adds the lock image on top of the arcade icon.
            if (correctAnswers > 8) {
                if (arrowImage3 == null) {
                    try {
                        arrowImage3 = Image.createImage("/lock_icon.png");
                    } catch (Exception exception) {}
                }
                graphics.drawImage(arrowImage3, 0x0061, 0x0073, 0x14);
            }
        }
    }

    // ════════════════════════════════════════════════════════════════
    //  drawTimer — countdown timer, blinking below ten seconds
    // ════════════════════════════════════════════════════════════════
    static void drawTimer() {
        if (!flashing) {
            countdownMillis = 31000L;
        }

        if (gameOver2) {
            // For five seconds after lastSaveTime, and only while no goal has been scored,
            // byteTimer is moved to the current time, so that span is never subtracted and the
            // clock stands still.
            if (lastSaveTime != 0 && System.currentTimeMillis() - lastSaveTime <= 5000 && !goalScored) {
                byteTimer = System.currentTimeMillis();
            } else {
                // The time elapsed since byteTimer is taken off the countdown; for example, 31000
                // ms with byteTimer 1000 ms ago leaves 30000 ms, which shows as 30.
                countdownMillis = countdownMillis - System.currentTimeMillis() + byteTimer;
                byteTimer = System.currentTimeMillis();
                lastSaveTime = 0;
            }
        }

        int remainingSeconds2 = (int)(countdownMillis / 1000L);
        int mins  = remainingSeconds2 / 60;
        // Only the seconds within the minute are shown, clamped to 0..30; a fresh 31000 ms gives
        // 31 seconds, which is clamped to 30.
        int secs  = remainingSeconds2 % 60;
        int remainingSeconds = secs;

        if (remainingSeconds >= 0x1E) remainingSeconds = 0x1E;
        if (remainingSeconds < 0) remainingSeconds = 0;

        // flipV forces one frame at 30 and is then cleared, so the next call shows the real value
        // again.
        if (flipV) {
            remainingSeconds = 0x1E;
            flipV = false;
        }

        // At ten seconds or more the digits are drawn on every call; below ten, blinkCounter makes
        // them appear on every other call.
        if (remainingSeconds >= 0xA || (remainingSeconds <= 0xA && blinkCounter++ % 2 == 0)) {
            if (remainingSeconds < 5) {
                notifyStep(0, 0xFFFF0000, 0xFFFF0000);
            } else {
                notifyStep(0, 0xFFFFFFFF, 0xFFFFFFFF);
            }
            drawLabel(screenGraphics, 0, 0x75, 0x0012, remainingSeconds + "", 1);
        }

        refreshOverlay();
    }

    // ════════════════════════════════════════════════════════════════
    //  handleKey — multi-tap letter entry for the player name
    // ════════════════════════════════════════════════════════════════
    private void handleKey(int keyCode, Graphics graphics) {
        if (keyCode == 0) {
            return;
        }
        if (keyCode == 42) {
            keyCode = 58;
        }
        // A new letter needs room in the buffer; at full length only a quick repeat of the same
        // multi-letter key is accepted, because it replaces the last letter instead of adding one.
        if (keyCode >= 48 && (inputLength < maxInputLength && keyCode >= 48 && keyCode <= 58
                || inputLength == maxInputLength && lastKey == keyCode && keyLetters[lastKey - 48].length > 1 && System.currentTimeMillis() - lastKeyTime < 2500L)) {
            // same key pressed again quickly: cycle through its letters
            if (lastKey == keyCode && keyLetters[lastKey - 48].length > 1 && System.currentTimeMillis() - lastKeyTime < 2500L) {
                // Example with key 50 pressed twice within 2.5 s: the first press writes
                // keyLetters[2][0] and makes the length 1; the second sets charCycle to 1, steps
                // back one place and overwrites that slot with keyLetters[2][1].
                charCycle++;
                // Cycling past the key's last letter wraps to letter 0 and restarts the time
                // window; the length is stepped back here because the charCycle > 0 step below
                // will not run.
                if (charCycle >= keyLetters[lastKey - 48].length) {
                    charCycle = 0;
                    lastKeyTime = System.currentTimeMillis();
                    inputLength--;
                }
            } else {
                lastKeyTime = System.currentTimeMillis();
                charCycle = 0;
            }
            lastKey = keyCode;
            if (charCycle > 0) {
                inputLength--;
            }
            inputBuffer[inputLength] = keyLetters[lastKey - 48][charCycle];
            inputLength++;
            inputText = new String(inputBuffer, 0, inputLength);
        }
        // Delete removes one letter; at full length it also resets the length to one less than the
        // maximum. lastKeyTime is zeroed so the next press always starts a new letter.
        if (keyCode == 1001) {
            if (inputLength > 0) {
                if (inputLength >= maxInputLength) {
                    inputBuffer[inputLength = maxInputLength - 1] = '\0';
                } else {
                    inputBuffer[inputLength--] = '\0';
                }
                inputText = new String(inputBuffer, 0, inputLength);
                lastKeyTime = 0L;
            } else if (savedPlayerName.compareTo("DUMMY") != 0) {
                playerName = savedPlayerName;
                titleText = "";
                subtitleText = loadString(82);
                for (int i = 0; i < 787; i++) {
                    usedQuestions[i] = false;
                }
                playTime = 0L;
                resetProgress();
                // introDone must be set before initMode(0), because that flag decides whether the
                // main menu gets its extra first item.
                introDone = true;
                saveGame();
                setState(8);
                initMode(0);
                return;
            }
        } else if (inputLength >= minInputLength && (keyCode == 1004 || keyCode == 1026)) {
            playerName = new String(inputText);
            titleText = "";
            subtitleText = loadString(82);
            for (int i = 0; i < 787; i++) {
                usedQuestions[i] = false;
            }
            questionCount = 0;
            introDone = true;
            profileType = 1;
            saveGame();
            setState(8);
            initMode(0);
            return;
        }
    }

    /**
     * The strings are kept in titleText and subtitleText, so the same message is available to
     * later redraws of the message text.
     */
    static void showText(Graphics graphics, String title, String subtitle) {
        titleText = title;
        subtitleText = subtitle;
        drawMessageText(graphics);
    }

    // ════════════════════════════════════════════════════════════════
    //  loadString — load a string from the packed data block
    //
    //  Data format in imageData:
    //    [0 .. dataSize*2)   = offset table (16-bit start offset per string)
    //    [10350 .. end]      = raw string bytes
    // ════════════════════════════════════════════════════════════════
    static String loadString(int index) {
        if (index < dataSize) {
            // read start/end offsets from the offset table
            int start = (imageData[(index << 1) + 0] & 0xFF)
                      + ((imageData[(index << 1) + 1] & 0xFF) << 8);
            int end   = (imageData[(index << 1) + 2] & 0xFF)
                      + ((imageData[(index << 1) + 3] & 0xFF) << 8);

            // offsets past 64KB (16-bit wrap)
            if ((index << 1) >= 10900) {
                start |= 0x10000;
            }
            // An end smaller than its start means the end has crossed the 16-bit boundary, so it
            // gets the same 0x10000 added.
            if (start > end) {
                end |= 0x10000;
            }

            StringBuffer buf = new StringBuffer();
            for (int i = start; i < end; i++) {
                // Each byte becomes one char by a plain cast, with no charset decoding.
                buf.append((char) imageData[i + 10350]);
            }

            return buf.toString();
        }
        return "DUMMY";
    }

    /**
     * MIDP calls this when the canvas leaves the screen; the game is saved and the current state
     * recorded so it can be resumed later, and sound players 0 to 15 are stopped.
     */
    protected void hideNotify() {
        saveGame();
        previousState = currentState;
        ended = true;
        isHiding = true;

        for (int i = 0; i < 16; i++) {
            stopPlayer(i);
        }
    }
}
