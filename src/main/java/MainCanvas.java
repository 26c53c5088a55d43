/*
 * Draws and steps the whole game as a state machine run one frame per paint. paint hands off to
 * paint1, which switches on the static state field to draw the logo, a staged loading sequence,
 * the splash and help screens, the timed question screen, the lose and win screens, a
 * cup-selection carousel and a dice screen. Almost all state lives in static fields shared by
 * paint1, keyReleased and the class's other methods, and screen changes go through Initialize.
 * keyReleased replays held soft keys as keyPressed calls and reads the dice guess. After each
 * frame paint1 either starts a pending transition or paces the frame, and paint queues the next
 * frame through callSerially.
 */
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Canvas principal du jeu
 * Gère l'affichage et la logique principale
 */
public final class MainCanvas extends GameCanvas implements Runnable {
    // Variables d'état du jeu
    public int rotationStep;
    /**
     * Cleared when state 5 returns to the title. While it is false, state 5 shuffles and redraws
     * the introduction on every frame it reaches that step.
     */
    static boolean questionPrepared;
    /**
     * X position of the carousel description in state 24. It moves 5 pixels left per frame once
     * the text is fully typed, and is reset to 125 when it drops below 0.
     */
    static int scrollX;
    static boolean debugRender;
    static int guessCount;
    /**
     * Number of description characters state 24 draws. It grows by one per frame up to the
     * description length and is reset to 0 when the text restarts.
     */
    static int scrollChars;
    public static Image backgroundImage2;
    static Image clockImage;
    static Image auxImage;
    static Image cupImage;
    static Image overlayImage;
    static Image playfieldImage;
    static Image lockedImage;
    static Image previewImage;
    static Image horizontalSplashImage;
    static Image verticalSplashImage;
    static Image logoImage;
    /**
     * Frame counter for the option menu in question phase 6. Its value modulo 8 sets how far the
     * arrows stand from the option text.
     */
    static int bossAnimFrame;
    /**
     * Index from 0 to 3 into the four option strings of phase 6. Only index 1 gets an on/off
     * suffix chosen by optionOn.
     */
    static int optionIndex;
    public boolean helpVisible;
    public static boolean imageNeedsLoading;
    /**
     * Indexed from 1 to 4. In state 5 an answer is drawn through copyString only while its entry
     * is false, unless demo mode is on.
     */
    static boolean[] answerShown;
    /**
     * Vertical offset of a long question's text. It bounces between 0 and -11 times the number of
     * lines beyond five.
     */
    static int textScrollY;
    /**
     * Signed scroll step added to textScrollY. It is negated each time the text reaches either
     * bound.
     */
    static int textScrollStep;
    /**
     * Line count of the question text as returned by count. Scrolling happens only when it exceeds
     * 5.
     */
    static int questionLines;
    /**
     * Chooses the phase-0 message: 5 to 8 pick strings 134 to 137 and any other value picks 138.
     * Phase 5 and demo mode set it to an answer index.
     */
    static int animationPhase;
    static boolean wonGame;
    static boolean returnToTitle;
    /**
     * Bytes read from /f.mid, at most 20000, sized exactly to what was read.
     */
    static byte[] footMidiData;
    /**
     * Direction of the carousel's in-between frames in state 24. Each direction uses its own path
     * for the three cups.
     */
    public boolean rotateLeft;
    /**
     * Used by time and the win message. Value 2 uses fixed top prizes and times ten, 3 uses times
     * one hundred, and 1 to 3 pick strings 123 to 125.
     */
    static byte difficulty;
    static boolean answerLocked;
    static boolean timeExpired;
    /**
     * Hints still available. It drops by one each time state 5 shows the 20-second hint message.
     */
    static byte hintsLeft;
    /**
     * Blocks the hint message from showing twice while it stays set.
     */
    static boolean hintShown;
    /**
     * Incremented on each test inside the 20 to 21 second window, so the debug line is drawn every
     * other frame there.
     */
    static int blinkCounter;
    /**
     * Help page from 0 to 5 drawn by state 10. Values outside that range draw only the splash and
     * soft keys.
     */
    static int helpPage;
    /**
     * Target state that state 23 switches to once transitionReady is set. When it is 5, the clock
     * and score stay visible during the transition.
     */
    private static int nextState;
    /**
     * When it equals 102, state 23 stamps actionTime on every frame it draws.
     */
    private static int pendingAction;
    static boolean firstRun;
    static boolean introDrawn;
    public static int repeatCount;
    static boolean awaitingGuess;
    /**
     * Question text scrolls only while element 0 is 0.
     */
    static int[] jokerState;
    static int inputLength;
    /**
     * Allocated with 150 slots the first time state 1 runs, and kept after that.
     */
    static Image[] gridImages;
    /**
     * Captured from the paint graphics in state 2. Most later drawing goes through it, so state 2
     * must have run before states that use it.
     */
    static Graphics screenGraphics;
    static boolean guessMissed;
    /**
     * Answer index, from 1 to 4 by its use with copyString. Phase 5 highlights this answer, and
     * demo mode bases its pick on it.
     */
    static int correctAnswerIndex;
    static boolean[] jokerUsed;
    static boolean extraJokerUsed;
    static boolean idleFlag;
    static boolean inQuestionScreen;
    /**
     * Sub-state of the question screen (state 5): 0 waits for an answer, 2 shows feedback, 3 to 8
     * run the later steps. Value 1 has no case and adds no drawing.
     */
    static int questionPhase;
    static String accountId;
    /**
     * Highest level unlocked. Carousel cups above it get the lock image, and it selects which
     * description state 24 shows.
     */
    static byte unlockedLevel;
    /**
     * Loaded by loadData. The first two bytes give dataSize in little-endian order and the next
     * 74224 bytes become soundData. It is dropped right after the copy.
     */
    public static byte[] rawData;
    static int cursorIndex;
    static String feedbackText;
    /**
     * Phases 4 and 5 of the question screen wait 1000 ms from this time before changing state.
     */
    static long phaseStartTime;
    /**
     * Prize per question index. It is read directly by time, so it needs an entry for every level
     * passed in.
     */
    static int[] prizeTable;
    public static int dataSize;
    static int chosenAnswer;
    static boolean stopped;
    /**
     * The question scrolls only while this is 0.
     */
    static int popupState;
    /**
     * Index of the current question. Value 16 changes the right soft key, the lose message and the
     * hint rules, and 0, 4, 8 and 12 pick the win images.
     */
    static byte questionLevel;
    static String[] questionTexts;
    static boolean menuOpen;
    static boolean noSoftKey;
    /**
     * Seeded once at the last loading step. It also supplies the debug-line index in the question
     * screen.
     */
    static Random random;
    /**
     * Cleared at the start of every question-screen frame. It is set again only after 5000 ms or
     * in demo mode.
     */
    static boolean answersReady;
    static int lastAnswer;
    static boolean skipSplash;
    static boolean optionOn;
    /**
     * Current screen, switched on by paint1. state 23 is the transition between screens.
     */
    static int state;
    static String splashText;
    static String labelText;
    static Image backgroundImage3;
    public static byte[] soundData;
    /**
     * Start of the question timer, set when a question is first drawn outside demo mode. The
     * answer reveal, the 5-second input gate and the 20-second hint all measure from it.
     */
    static long questionStartTime;
    static boolean feedbackDone;
    /**
     * Cleared on each question-screen frame and set again together with answersReady.
     */
    private static boolean inputEnabled;
    /**
     * Set by state 23 when it switches screens. The end of paint1 then calls Initialize(23)
     * instead of pacing the frame.
     */
    public static boolean pendingTransition;
    public static boolean outOfMemory;
    public static boolean fullscreen;
    public static boolean skipLocks;
    /**
     * Frame countdown before scrolling resumes. It is set to 5 when the fourth answer appears and
     * each time the scroll direction flips.
     */
    public static byte scrollDelay;
    public static boolean answerCorrect;
    public static boolean scrollEnabled;
    static int itemIndex;
    /**
     * Set to true when the left soft key is replayed and false when the right one is. The same key
     * code 48 is sent for both.
     */
    public static boolean leftSoftUsed;
    static String leftLabel;
    static String rightLabel;
    public static int previousState;
    /**
     * Set while the right soft key is held. On release it replays key 48 and saves the current
     * state in previousState.
     */
    public static boolean rightSoftHeld;
    static int blinkPhase;
    /**
     * Set while zero is held. On release it replays key 48.
     */
    public static boolean zeroHeld;
    /**
     * Frames per second, computed as 1000 divided by frameTime. It keeps its old value when
     * frameTime is 0.
     */
    public static long fps;
    /**
     * Step count set from the rolled face: 1→3, 2→5, 3→4, 4→3, 5→2, 6→4.
     */
    static int diceSteps;
    static int diceValue;
    /**
     * Face guessed by the player: 1 to 4 or 6. Key 5 is not mapped to a face.
     */
    static int guessedValue;
    /**
     * Milliseconds between the stamps of two frames. It includes the previous frame's 71 ms pacing
     * wait.
     */
    public static long frameTime;
    static long timestamp;
    /**
     * Loading stage in state 3, from 1 to 7. Value -1 is treated as 1, and a stage that throws is
     * retried on the next frame because loadStep++ is never reached.
     */
    static int loadStep;
    /**
     * Frames spent on the logo. At exactly 10 the masks load, and past 43 the game moves to state
     * 3.
     */
    static int logoFrames;
    static Graphics backBufferGraphics;
    /**
     * Off-screen 130×130 image. State 24 draws the splash background into it once per dirty flag,
     * and state 21 draws the dice background into it.
     */
    static Image backBuffer;
    /**
     * Forces state 24 to rebuild its background in backBuffer. It is also set when any splash
     * image or the buffer graphics is missing.
     */
    static boolean backgroundDirty;
    static Graphics frameGraphics;
    /**
     * Off-screen 130×130 image. State 17 keeps creating it until it and the three other buffers
     * all exist.
     */
    static Image frameImage;
    /**
     * Base image of the question screen, drawn first on every frame of state 5.
     */
    static Image gameBufferImage;
    static Graphics gameBufferGraphics;
    static boolean gameOver;
    static boolean lossShown;
    static boolean clearPending;
    static int frameIndex;
    static int maxValue;
    public static boolean exitAllowed;
    /**
     * Wrapped text lines filled by count. Entry 0 holds the help text and entry 1 holds the
     * question text.
     */
    static StringBuffer[] textLines;
    static int selection;
    /**
     * Set on every frame by paint1. When a state clears it, paint stops queueing frames through
     * callSerially.
     */
    public static boolean repaintLoop;
    static boolean textDrawn;
    public static boolean exitRequested;
    /**
     * Created once at loading stage 4. Its static measure and textWidth set where the menu arrows
     * are placed.
     */
    static BitmapFont font;
    private static boolean resetFlag;
    public static boolean leftSoftHeld;
    public static boolean rightHeld;
    /**
     * Demo mode shows all answers at once, skips shuffling and the timer, and makes answers
     * through simulated key 1026 in phase 8.
     */
    public static boolean demoMode;
    /**
     * Cup level from 1 to 3 in the carousel. The centre icon uses index selectedLevel - 1, and the
     * side icons use indices 3 to 5.
     */
    static byte selectedLevel;
    /**
     * A dice guess is accepted only when tick is even.
     */
    static int tick;
    public static boolean frameDone = false;
    static MainCanvas instance;
    static String statusText;
    /**
     * When set, the lose and transition screens are filled black after drawing.
     */
    public static boolean blackout;
    static long actionTime;
    public static long lastFrameTime;
    /**
     * Cleared on each loading frame. State 23 waits for it before it switches to nextState.
     */
    static boolean transitionReady;

    /**
     * Relâchement d'une touche : rejoue les touches simulées,
     * puis traite le choix du joueur sur l'écran du dé
     * @param keyCode code de la touche relâchée
     */
    protected void keyReleased(int keyCode) {
        // Each held flag is cleared before keyPressed runs, so a release replays its key press
        // once. For rightHeld, key code 54 is replayed and the repeat count is reset.
        if (rightHeld) {
            rightHeld = false;
            keyPressed(54);
            repeatCount = 0;
        }
        if (leftSoftHeld) {
            leftSoftHeld = false;
            leftSoftUsed = true;
            keyPressed(48);
        }
        if (rightSoftHeld) {
            rightSoftHeld = false;
            leftSoftUsed = false;
            previousState = state;
            keyPressed(48);
        }
        if (zeroHeld) {
            zeroHeld = false;
            keyPressed(48);
        }
        // Only the dice screen (state 21) does more with the released key, and only while a guess
        // is awaited.
        switch (state) {
            case 21:
                if (!awaitingGuess) {
                    return;
                }
                // On odd ticks the release is ignored and awaitingGuess stays true. On even ticks
                // the guess is counted first, and the default branch below undoes that for
                // unmapped keys.
                if (tick % 2 == 0) {
                    awaitingGuess = false;
                    guessCount++;
                    // Maps the key codes for '1' to '4' and '6' (49 to 52, and 54) to a face
                    // value. Any other key is ignored, and the guess is still awaited.
                    switch (keyCode) {
                        case 49:
                            guessedValue = 1;
                            break;
                        case 50:
                            guessedValue = 2;
                            break;
                        case 51:
                            guessedValue = 3;
                            break;
                        case 52:
                            guessedValue = 4;
                            break;
                        case 54:
                            guessedValue = 6;
                            break;
                        default:
                            awaitingGuess = true;
                            guessCount--;
                            return;
                    }
                    // The step table below reads diceValue as it stands after rollDice and
                    // showGuess have run. A value outside 1 to 6 leaves diceSteps unchanged.
                    rollDice();
                    showGuess(guessedValue);
                    switch (diceValue) {
                        case 1:
                            diceSteps = 3;
                            break;
                        case 2:
                            diceSteps = 5;
                            break;
                        case 3:
                            diceSteps = 4;
                            break;
                        case 4:
                            diceSteps = 3;
                            break;
                        case 5:
                            diceSteps = 2;
                            break;
                        case 6:
                            diceSteps = 4;
                            break;
                        default:
                            break;
                    }
                    // A correct guess clears guessMissed. For example, guessing 6 and rolling 6
                    // clears it, while rolling 2 sets it.
                    if (diceValue != guessedValue) {
                        guessMissed = true;
                        break;
                    }
                    guessMissed = false;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Gain associé à une question, selon la difficulté
     * @param level indice de la question
     */
    static int time(int level) {
        // With difficulty 2, levels 9 to 16 return a fixed amount plus prizeTable[0]; for example,
        // level 12 returns 500000 + prizeTable[0]. Lower levels return ten times their table
        // entry. Difficulty 3 returns a hundred times the entry at any level, and any other
        // difficulty returns the entry unchanged.
        if (difficulty == 2) {
            if (level == 16) {
                return 5000000 + prizeTable[0];
            }
            if (level == 15) {
                return 3000000 + prizeTable[0];
            }
            if (level == 14) {
                return 2000000 + prizeTable[0];
            }
            if (level == 13) {
                return 1000000 + prizeTable[0];
            }
            if (level == 12) {
                return 500000 + prizeTable[0];
            }
            if (level == 11) {
                return 300000 + prizeTable[0];
            }
            if (level == 10) {
                return 200000 + prizeTable[0];
            }
            if (level == 9) {
                return 100000 + prizeTable[0];
            }
            return prizeTable[level] * 10;
        }
        if (difficulty == 3) {
            return prizeTable[level] * 100;
        }
        return prizeTable[level];
    }

    /**
     * Méthode de dessin principale appelée par le système
     * @param graphics1 Contexte graphique pour dessiner
     */
    public void paint(Graphics graphics1) {
        // Any exception thrown by paint1 is dropped here, so the frame loop below still runs.
        // Loading stages and screens that throw are simply drawn again on the next frame.
        try {
            paint1(graphics1);
        }
        catch (Exception e) {
        }
        // callSerially runs this Runnable after the current paint. This keeps the frame loop going
        // until stopped is set or a state clears repaintLoop.
        if (!stopped && repaintLoop) {
            Display.getDisplay(cMIDlet.midlet).callSerially(this);
        }
    }
    /**
     * Méthode de rendu du jeu
     * @param graphics1 Contexte graphique pour dessiner
     */
    public void paint1(Graphics graphics1) {
        // The loop is switched back on every frame. States 9 and 10, and state 23 when heading to
        // state 21, switch it off again for the rest of that frame.
        repaintLoop = true;
        // All drawing assumes a fixed 130×130 screen, so 65 is the centre used throughout.
        graphics1.setClip(0, 0, 130, 130);

        switch (state) {
            case 1:
                // Initialisation du système de boutons
                loadButtons();
                // Initialize(2) is followed by no break, so control falls into case 2 and the
                // first logo frame is drawn in the same paint.
                if (gridImages == null) {
                    gridImages = new Image[150];
                }
                Initialize(2);
            case 2:
                logoFrames++;
                screenGraphics = graphics1;
                screenGraphics.setColor(0);
                screenGraphics.fillRect(0, 0, 130, 130);
                try {
                    // The logo is loaded from its resource on every frame and centred. Shift binds
                    // more loosely than minus, so x is (130 - width) >> 1; a 100-pixel-wide logo
                    // gives x = 15.
                    Image image1 = Image.createImage("/logo1.png");
                    int x = 130 - image1.getWidth() >> 1;
                    int y = 130 - image1.getHeight() >> 1;
                    screenGraphics.drawImage(image1, x, y, 0);
                } catch (Exception e) {
                }
                System.gc();
                // The masks load only on the tenth logo frame. The state change follows 34 frames
                // later, once logoFrames passes 43.
                if (logoFrames == 10) {
                    loadMasks();
                }

                if (logoFrames > 43) {
                    Initialize(3);
                }
                break;
            case 3:
                if (loadStep == -1) {
                    loadStep = 1;
                }

                switch (loadStep) {
                    case 1:
                        loadData();
                        // The length is read little-endian and cast to short. For example, bytes
                        // 0x10 then 0x27 give 0x2710 = 10000, and any total of 32768 or more turns
                        // negative.
                        dataSize = (short) ((rawData[0] & 255) + ((rawData[1] & 255) << 8));
                        // This copy needs rawData to hold at least 74226 bytes. Otherwise
                        // arraycopy throws, and stage 1 repeats on the next frame.
                        soundData = new byte[74224];
                        System.arraycopy(rawData, 2, soundData, 0, 74224);
                        rawData = null;
                        System.gc();
                        loadingScreen(graphics1, 10);
                        loadStep++;
                        break;

                    case 2:
                        loadingScreen(graphics1, 20);
                        backBuffer = Image.createImage(130, 130);
                        backBufferGraphics = backBuffer.getGraphics();
                        loadStep++;
                        break;

                    case 3:
                        loadingScreen(graphics1, 30);
                        loadStep++;
                        break;

                    case 4:
                        loadingScreen(graphics1, 40);
                        // The font is created only once. A false load result draws a small label,
                        // which relies on screenGraphics having been captured in state 2.
                        if (font == null) {
                            try {
                                font = new BitmapFont();
                                if (!font.load("/fontmid.png", "", 0)) {
                                    screenGraphics.setColor(0x000000);
                                    screenGraphics.fillRect(50, 50, 50, 15);
                                    screenGraphics.setColor(0xffffff);
                                    screenGraphics.drawString("fontmid", 50, 50, 0);
                                }
                            } catch (Exception exception) {
                                screenGraphics.setColor(0x000000);
                                screenGraphics.fillRect(0, 0, 50, 15);
                                screenGraphics.setColor(0xffffff);
                                screenGraphics.drawString("can't load font", 0, 0, 0);
                            }
                        }

                        loadStep++;
                        break;

                    case 5:
                        loadingScreen(graphics1, 50);
                        byte soundData1[] = new byte[20000];
                        // Any class object can resolve an absolute resource path, and a String
                        // literal supplies one here.
                        InputStream inputstream = "a".getClass().getResourceAsStream("/f.mid");
                        int length = 20000;
                        try {
                            // Reads into a 20000-byte buffer until the file ends; a longer file is
                            // cut at 20000 bytes, and an empty one gives 0. If the stream cannot be
                            // read, length stays at 20000 and the whole buffer is copied.
                            int total = 0;
                            // Reading stops when read returns 0 or -1, or when the buffer is full.
                            // A null stream throws inside the try, so the catch leaves length at
                            // 20000.
                            for (int r; total < 20000 && (r = inputstream.read(soundData1, total, 20000 - total)) > 0; total += r) {
                            }
                            length = total;
                            inputstream.close();
                        } catch (Exception exception) {
                        }

                        footMidiData = new byte[length];
                        System.arraycopy(soundData1, 0, footMidiData, 0, length);
                        soundData1 = null;
                        System.gc();
                        loadStep++;
                        break;

                    case 6:
                        loadingScreen(graphics1, 80);
                        // Each splash image is retried in its own loop, and that loop exits only
                        // once the image exists. Each failed try draws the resource name as a
                        // label.
                        do {
                            try {
                                horizontalSplashImage = Image.createImage("/splash.png");
                            } catch (Exception exception) {
                                graphics1.setColor(0x000000);
                                graphics1.fillRect(50, 50, 50, 15);
                                graphics1.setColor(0xffffff);
                                graphics1.drawString("splash", 50, 50, 0);
                            }

                            if (horizontalSplashImage != null) {
                                break;
                            }
                        } while (true);

                        do {
                            try {
                                verticalSplashImage = Image.createImage("/foot_splash.png");
                            } catch (Exception exception) {
                                graphics1.setColor(0x000000);
                                graphics1.fillRect(50, 50, 50, 15);
                                graphics1.setColor(0xffffff);
                                graphics1.drawString("foot_splash", 50, 50, 0);
                            }

                            if (verticalSplashImage != null) {
                                break;
                            }
                        } while (true);

                        do {
                            try {
                                logoImage = Image.createImage("/logo-Splash.png");
                            } catch (Exception exception) {
                                graphics1.setColor(0x000000);
                                graphics1.fillRect(50, 50, 50, 15);
                                graphics1.setColor(0xffffff);
                                graphics1.drawString("logo-Splash", 50, 50, 0);
                            }

                            if (logoImage != null) {
                                break;
                            }
                        } while (true);

                        loadStep++;
                        break;

                    case 7:
                        loadingScreen(graphics1, 100);
                        loadStep++;
                        // Loading ends by moving to state 26 and seeding the random generator.
                        Initialize(26);
                        long now = System.currentTimeMillis();
                        // Graine : moitiés haute et basse de l'heure échangées
                        random.setSeed((now & -1) << 32 | (now & 0xffffffff00000000L) >>> 32);
                        break;
                }
                transitionReady = false;
                break;

            case 5:
                // Drops the lose or win background left by states 19 and 20, so those states load
                // it afresh next time.
                if (backgroundImage3 != null) {
                    backgroundImage3 = null;
                }
                leftLabel = loadString(85);
                rightLabel = "";
                lastAnswer = 0;
                // Returning to the title draws it and ends the frame early. This skips the shared
                // tail, including the timing, and clears questionPrepared so the question is
                // rebuilt later.
                if (returnToTitle) {
                    drawTitleScreen(screenGraphics);
                    questionPrepared = false;
                    returnToTitle = false;
                    return;
                }
                // Until questionPrepared is set, each frame shuffles the question order (outside
                // demo mode) and draws the introduction. Failures are only printed, and introDrawn
                // is cleared so the timer restarts below.
                if (!questionPrepared) {
                    try {
                        if (!demoMode) {
                            shuffleArray(randomIndex());
                        }
                    } catch (Exception exception1) {
                        System.out.println("exception la");
                    }
                    try {
                        Draw_Introduction();
                    } catch (Exception exception2) {
                        System.out.println("exception ici");
                    }
                    introDrawn = false;
                }
                // A first run shows message 43 with action 101 once and ends the frame without
                // drawing the question.
                if (firstRun) {
                    screenGraphics.drawImage(gameBufferImage, 0, 0, 20);
                    showMessage(screenGraphics, loadString(43), 1, 101);
                    firstRun = false;
                    return;
                }
                // For questions 0 to 8 in phase 0, message 139 with action 102 appears once per
                // lock, and answerLocked stops it from repeating.
                if (questionLevel <= 8 && !answerLocked && questionPhase == 0) {
                    screenGraphics.drawImage(gameBufferImage, 0, 0, 20);
                    showMessage(screenGraphics, loadString(139), 1, 102);
                    answerLocked = true;
                    return;
                }
                screenGraphics.drawImage(gameBufferImage, 0, 0, 20);
                // The first draw after preparation vibrates and starts the question timer, except
                // in demo mode. Later frames only redraw the image.
                if (!introDrawn) {
                    drawSelectedImage(screenGraphics);
                    if (!demoMode) {
                        vibrate2(1, 1);
                        questionStartTime = System.currentTimeMillis();
                    }
                    introDrawn = true;
                } else {
                    drawSelectedImage(screenGraphics);
                }
                // Both flags are cleared and only restored after 5000 ms. Input therefore stays
                // closed for the first five seconds of each question.
                answersReady = false;
                inputEnabled = false;
                // Les réponses apparaissent une par une, une par seconde
                if ((!answerShown[1] && System.currentTimeMillis() - questionStartTime > 1000L) || demoMode) {
                    copyString(screenGraphics, 1);
                }
                if ((!answerShown[2] && System.currentTimeMillis() - questionStartTime > 2000L) || demoMode) {
                    copyString(screenGraphics, 2);
                }
                if ((!answerShown[3] && System.currentTimeMillis() - questionStartTime > 3000L) || demoMode) {
                    copyString(screenGraphics, 3);
                }
                if ((!answerShown[4] && System.currentTimeMillis() - questionStartTime > 4000L) || demoMode) {
                    copyString(screenGraphics, 4);
                    scrollDelay = 5;
                }
                if (System.currentTimeMillis() - questionStartTime > 5000L || demoMode) {
                    answersReady = true;
                    inputEnabled = true;
                }
                if (resetFlag) {
                    resetFlag = false;
                }
                // Scrolling applies only to questions longer than five lines, with no popup and
                // with jokerState[0] at 0.
                if (questionLines > 5 && (popupState == 0 && jokerState[0] == 0 && System.currentTimeMillis() - questionStartTime > 0L)) {
                    // The question is wrapped at width 21 into textLines[1], and its line count is
                    // stored again on each scrolling frame.
                    questionLines = count(questionTexts[0], 21, 1);
                    String questionText = new String(textLines[1]);
                    Draw_Time_Bar();
                    // Clipping to the question box keeps scrolled lines from spilling onto the
                    // answers.
                    graphics1.setClip(6, 8, 130, 55);
                    draw(screenGraphics, questionText, 6, 2 + textScrollY, 1, true);
                    graphics1.setClip(0, 0, 130, 130);
                    // Défilement vertical de la question trop longue
                    if (scrollEnabled) {
                        if (scrollDelay > 0) {
                            scrollDelay--;
                        }
                        if (scrollDelay == 0) {
                            textScrollY += textScrollStep;
                        }
                        // With 7 lines the lower bound is -22. The offset moves once per frame
                        // until it reaches 0 or -22, then the step flips and scrolling pauses for
                        // 5 frames.
                        if (scrollDelay == 0 && (textScrollY >= 0 || textScrollY <= -11 * (questionLines - 5))) {
                            textScrollStep = -textScrollStep;
                            scrollDelay = 5;
                        }
                    }
                    textDrawn = true;
                }
                drawScore();
                long elapsed = System.currentTimeMillis() - questionStartTime;
                // Only during the window from 20 to 21 seconds, on every other frame, a debug line
                // is drawn with a random index offset by 1.
                if (elapsed > 20000L && elapsed < 21000L && blinkCounter++ % 2 == 0) {
                    Draw_debug_line(screenGraphics, false, Math.abs(random.nextInt()) % 3 + 1);
                }
                Draw_Bonus_Animation();
                switch (questionPhase) {
                    case 0:
                        String phaseMessage = new String();
                        scrollEnabled = true;
                        // Phases 5 to 8 select strings 134 to 137. Every other value, including 0
                        // before any answer is chosen, selects string 138.
                        switch (animationPhase) {
                            case 5:
                                phaseMessage = loadString(134);
                                break;

                            case 6:
                                phaseMessage = loadString(135);
                                break;

                            case 7:
                                phaseMessage = loadString(136);
                                break;

                            case 8:
                                phaseMessage = loadString(137);
                                break;

                            default:
                                phaseMessage = loadString(138);
                                break;
                        }
                        drawLabel(screenGraphics, 0, 65, 122, phaseMessage, 2);
                        break;

                    case 2:
                        scrollEnabled = false;
                        feedbackDone = false;
                        animateFeedback(feedbackText);
                        Draw_Time_Bar();
                        break;

                    case 3:
                        scrollEnabled = false;
                        leftLabel = loadString(59);
                        rightLabel = loadString(60);
                        Draw_Bonus_Animation1();
                        break;

                    case 4:
                        // In demo mode a wrong answer moves straight to state 12. Otherwise the
                        // screen blinks on alternate frames, the chosen answer is redrawn, and
                        // after one second it moves to state 12 and records lastAnswer.
                        if (demoMode && !answerCorrect) {
                            scrollEnabled = false;
                            Initialize(12);
                            lastAnswer = chosenAnswer;
                        } else {
                            answerCorrect = false;
                            scrollEnabled = false;
                            if (blinkPhase++ % 2 == 0) {
                                Draw_FPS(0, -1, -12383906);
                            } else {
                                Draw_Time_Bar();
                            }
                            if (chosenAnswer != 0) {
                                copyString(screenGraphics, chosenAnswer);
                            }
                            Draw_Time_Bar();
                            if (System.currentTimeMillis() - phaseStartTime > 1000L) {
                                Initialize(12);
                                lastAnswer = chosenAnswer;
                            }
                        }
                        break;

                    case 5:
                        scrollEnabled = false;
                        if (blinkPhase++ % 2 == 0) {
                            Draw_FPS(0, 0xffffff00, 0xff000000);
                        } else {
                            Draw_Time_Bar();
                        }
                        // The correct answer is highlighted for one second from phaseStartTime
                        // before the lose screen (state 19) is entered.
                        animationPhase = correctAnswerIndex;
                        copyString(screenGraphics, correctAnswerIndex);
                        Draw_Time_Bar();
                        if (System.currentTimeMillis() - phaseStartTime > 1000L) {
                            Initialize(19);
                        }
                        break;

                    case 6:
                        scrollEnabled = false;
                        String options[] = new String[4];
                        options[0] = loadString(141);
                        options[1] = loadString(98);
                        options[2] = loadString(142);
                        options[3] = loadString(94);
                        if (optionIndex == 1) {
                            // Only option 1 changes: string 98 followed by string 107 when
                            // optionOn is set, or 108 when it is not.
                            options[optionIndex] = (new StringBuffer()).append(loadString(98)).append(optionOn ? loadString(107) : loadString(108)).toString();
                        }
                        Draw_Leveling_Animation(options[optionIndex], "", loadString(143));
                        bossAnimFrame++;
                        // Oscillation des flèches autour de l'option
                        int offset = bossAnimFrame % 8;
                        if (offset == 5) {
                            offset = 3;
                        }
                        if (offset == 6) {
                            offset = 2;
                        }
                        if (offset == 7) {
                            offset = 1;
                        }
                        String prefix = "";
                        BitmapFont.measure(options[optionIndex]);
                        // measure sets textWidth, and each arrow sits half the text width plus 7
                        // from the centre. A 40-pixel option at offset 2 puts the arrows at x 36
                        // and 94.
                        drawLabel(screenGraphics, 1, 65 - offset - BitmapFont.textWidth / 2 - 7, 52, "((", 1);
                        BitmapFont.measure(options[optionIndex]);
                        drawLabel(screenGraphics, 1, 65 + offset + BitmapFont.textWidth / 2 + 7, 52, "))", 0);
                        break;

                    case 7:
                        scrollEnabled = false;
                        Draw_Leveling_Animation(loadString(50), loadString(132), loadString(133));
                        break;

                    case 8:
                        // Demo mode answers by simulating key 1026. A correct run picks the right
                        // answer, and a wrong run picks its neighbour: answer 1 becomes 2, and any
                        // other answer n becomes n - 1.
                        if (demoMode && answerCorrect) {
                            questionPhase = 0;
                            animationPhase = correctAnswerIndex;
                            answersReady = true;
                            frameDone = true;
                            keyPressed(1026);
                            break;
                        }
                        if (demoMode && !answerCorrect) {
                            questionPhase = 0;
                            animationPhase = correctAnswerIndex == 1 ? correctAnswerIndex + 1 : correctAnswerIndex - 1;
                            answersReady = true;
                            frameDone = true;
                            keyPressed(1026);
                        }
                        break;
                }
                // After 20 seconds in phase 0, the hint message shows once per question while
                // hints remain. It also needs a joker to have been used, or the extra joker to be
                // unused on a question up to 8.
                if ((elapsed > 20000L && hintsLeft > 0 && !hintShown) && (0 == questionPhase) && (jokerUsed[0] || jokerUsed[1] || jokerUsed[2] || (!extraJokerUsed && questionLevel <= 8))) {
                    showMessage(screenGraphics, loadString(44), 1, 101);
                    hintsLeft--;
                    hintShown = true;
                }
                break;

            case 6:
                // initializeGame runs on every frame of state 6, whether or not the splash is
                // drawn.
                initializeGame();
                if (!skipSplash) {
                    if (horizontalSplashImage == null || verticalSplashImage == null || logoImage == null) {
                        try {
                            horizontalSplashImage = Image.createImage("/splash.png");
                            verticalSplashImage = Image.createImage("/foot_splash.png");
                            logoImage = Image.createImage("/logo-Splash.png");
                        } catch (Exception exception5) {
                        }
                    }
                    try {
                        if (fullscreen) {
                            graphics1.drawImage(horizontalSplashImage, 2, 2, 3);
                        } else {
                            graphics1.drawImage(horizontalSplashImage, 0, 0, 20);
                        }
                        graphics1.drawImage(verticalSplashImage, 65, 65, 3);
                        graphics1.drawImage(logoImage, 65, 130, 33);
                        drawSoftKeys(graphics1);
                    } catch (Exception exception3) {
                    }
                    String title = loadString(17);
                    int separator;
                    // The title is split at its first '|' into lines at y 45 and 55. Without '|'
                    // it is drawn as a single line at y 55.
                    if ((separator = title.indexOf('|')) == -1) {
                        drawLabel(screenGraphics, 1, 65, 55, title, 2);
                    } else {
                        drawLabel(screenGraphics, 1, 65, 45, title.substring(0, separator), 2);
                        drawLabel(screenGraphics, 1, 65, 55, title.substring(separator + 1), 2);
                    }
                    drawBorderFrame(graphics1, 0, 20, 81, 90, 24);
                    drawLabel(graphics1, 1, 65, 90, splashText, 2);
                    paintIntro(graphics1);
                    // For the account "DUMMY" the left soft key stays blank until something is
                    // typed. For any other account it shows string 88 instead. The right key
                    // appears once inputLength reaches maxValue.
                    if (accountId.compareTo("DUMMY") != 0) {
                        String leftText = inputLength > 0 ? loadString(84) : loadString(88);
                        String rightText = inputLength >= maxValue ? loadString(82) : "";
                        showText(graphics1, leftText, rightText);
                    } else {
                        String leftText = inputLength > 0 ? loadString(84) : "";
                        String rightText = inputLength >= maxValue ? loadString(82) : "";
                        showText(graphics1, leftText, rightText);
                    }
                } else {
                    // With skipSplash set, state 6 goes straight to the main menu (state 8).
                    Initialize(8);
                    Draw_main_game_menu(0);
                }
                break;

            case 7:
                // Any splash image still missing is loaded here. A failed load draws the resource
                // name, and a failed draw uses a name prefixed with D_.
                if (horizontalSplashImage == null) {
                    try {
                        horizontalSplashImage = Image.createImage("/splash.png");
                    } catch (Exception exception6) {
                        graphics1.setColor(0x000000);
                        graphics1.fillRect(50, 50, 50, 15);
                        graphics1.setColor(0xffffff);
                        graphics1.drawString("splash", 50, 50, 0);
                    }
                }
                if (verticalSplashImage == null) {
                    try {
                        verticalSplashImage = Image.createImage("/foot_splash.png");
                    } catch (Exception exception7) {
                        graphics1.setColor(0x000000);
                        graphics1.fillRect(50, 50, 50, 15);
                        graphics1.setColor(0xffffff);
                        graphics1.drawString("foot_splash", 50, 50, 0);
                    }
                }
                if (logoImage == null) {
                    try {
                        logoImage = Image.createImage("/logo-Splash.png");
                    } catch (Exception exception8) {
                        graphics1.setColor(0x000000);
                        graphics1.fillRect(50, 50, 50, 15);
                        graphics1.setColor(0xffffff);
                        graphics1.drawString("logo-Splash", 50, 50, 0);
                    }
                }
                try {
                    if (fullscreen) {
                        graphics1.drawImage(horizontalSplashImage, 2, 2, 3);
                    } else {
                        graphics1.drawImage(horizontalSplashImage, 0, 0, 20);
                    }
                } catch (Exception exception9) {
                    screenGraphics.setColor(0x000000);
                    screenGraphics.fillRect(50, 50, 50, 15);
                    screenGraphics.setColor(0xffffff);
                    screenGraphics.drawString("D_splash", 50, 50, 0);
                }
                try {
                    graphics1.drawImage(verticalSplashImage, 65, 65, 3);
                } catch (Exception exception10) {
                    screenGraphics.setColor(0x000000);
                    screenGraphics.fillRect(50, 50, 50, 15);
                    screenGraphics.setColor(0xffffff);
                    screenGraphics.drawString("D_foot_splash", 50, 50, 0);
                }
                try {
                    graphics1.drawImage(logoImage, 65, 130, 33);
                } catch (Exception exception11) {
                    screenGraphics.setColor(0x000000);
                    screenGraphics.fillRect(50, 50, 50, 15);
                    screenGraphics.setColor(0xffffff);
                    screenGraphics.drawString("D_logo-Splash", 50, 50, 0);
                }
                if (helpVisible) {
                    drawSoftKeys(graphics1);
                    leftLabel = "";
                    rightLabel = loadString(83);
                    // The help text is wrapped at width 27 into textLines[0] only once, until
                    // textDrawn is cleared. Later frames redraw the stored lines.
                    if (!textDrawn) {
                        String helpText = loadString(1);
                        count(helpText, 27, 0);
                    }
                    String helpLines = new String(textLines[0]);

                    draw(screenGraphics, helpLines, 5, 10, 0, false);
                    textDrawn = true;

                } else {
                    int separator;
                    // String 100 is split at its first '|' into lines at y 98 and 108. Without '|'
                    // it is drawn as a single line at y 108.
                    if ((separator = loadString(100).indexOf('|')) == -1) {
                        drawLabel(graphics1, 1, 65, 108, loadString(100), 2);
                    } else {
                        drawLabel(graphics1, 1, 65, 98, loadString(100).substring(0, separator), 2);
                        drawLabel(graphics1, 1, 65, 108, loadString(100).substring(separator + 1), 2);
                    }
                }
                break;

            case 8:
                if (exitRequested) {
                    exitRequested = false;
                }
                // Drops the image held in backgroundImage2 before the menu draws.
                backgroundImage2 = null;
                drawMenuScreen();
                break;
            case 9:
                fillScreen(screenGraphics, 0xff000000);
                Draw_Bonus_Animation3();
                // This screen is drawn once, and no further frame is queued until something
                // requests a repaint.
                repaintLoop = false;
                break;

            case 10:
                fillScreen(graphics1, 0xff000000);
                graphics1.drawImage(horizontalSplashImage, 0, 0, 20);
                graphics1.drawImage(verticalSplashImage, 65, 65, 3);
                graphics1.drawImage(logoImage, 65, 130, 33);
                drawSoftKeys(graphics1);
                leftLabel = loadString(81);
                rightLabel = loadString(82);
                // Each help page draws one to three blocks with Draw_Bonus_Animation4, and its
                // last argument counts the blocks from 0. Page 5 swaps the right soft key to
                // string 85.
                switch (helpPage) {
                    case 0:
                        Draw_Bonus_Animation4(0, 1, 5, 10, 5, 22, 0);
                        break;

                    case 1:
                        Draw_Bonus_Animation4(2, 3, 5, 10, 5, 22, 0);
                        break;

                    case 2:
                        Draw_Bonus_Animation4(2, 4, 5, 10, 5, 22, 0);
                        break;

                    case 3:
                        Draw_Bonus_Animation4(5, 6, 5, 10, 5, 22, 0);
                        Draw_Bonus_Animation4(7, 8, 5, 60, 5, 72, 1);
                        break;

                    case 4:
                        Draw_Bonus_Animation4(9, 10, 5, 4, 5, 15, 0);
                        Draw_Bonus_Animation4(11, 12, 5, 34, 5, 45, 1);
                        Draw_Bonus_Animation4(13, 14, 5, 88, 5, 99, 2);
                        break;

                    case 5:
                        Draw_Bonus_Animation4(15, 16, 5, 10, 5, 22, 0);
                        rightLabel = loadString(85);
                        break;
                }
                textDrawn = true;
                repaintLoop = false;
                break;
            case 11:
                screenGraphics.setColor(0x339933);
                screenGraphics.fillRect(0, 120, 130, 10);
                leftLabel = loadString(59);
                rightLabel = loadString(60);
                Draw_Bonus_Animation1();
                break;
            case 16:
                animateFeedback(feedbackText);
                Draw_Time_Bar();
                break;
            case 17:
                // Allocation repeats until all four 130×130 buffers and their graphics exist.
                while (frameImage == null || frameGraphics == null || gameBufferImage == null || gameBufferGraphics == null) {
                    frameImage = Image.createImage(130, 130);
                    frameGraphics = frameImage.getGraphics();
                    gameBufferImage = Image.createImage(130, 130);
                    gameBufferGraphics = gameBufferImage.getGraphics();
                }
                if (frameImage == null || frameGraphics == null || gameBufferImage == null || gameBufferGraphics == null) {
                    outOfMemory = true;
                }
                menuOpen = false;
                if (returnToTitle) {
                    drawTitleScreen(screenGraphics);
                    backgroundDirty = true;
                    returnToTitle = false;
                    return;
                }
                leftLabel = loadString(85);
                rightLabel = "";
                if (!noSoftKey) {
                    // The right soft key shows string 87 on question 16 and string 83 on every
                    // other question. noSoftKey leaves it blank.
                    if (questionLevel != 16) {
                        rightLabel = loadString(83);
                    } else {
                        rightLabel = loadString(87);
                    }
                }
                Draw_Bonus_Background();
                break;
            case 19:
                questionPhase = 0;
                menuOpen = false;
                leftLabel = "";
                rightLabel = loadString(82);
                // The lose image and message are drawn only on the first frame. Later frames
                // redraw the cached image.
                if (backgroundImage3 == null) {
                    try {
                        clearScreen();
                        backgroundImage3 = Image.createImage("/lose.png");
                    } catch (Exception exception12) {
                    }
                    fillScreen(screenGraphics, 0xff000000);
                    if (backgroundImage3 != null) {
                        screenGraphics.drawImage(backgroundImage3, 65, 65, 3);
                    }
                    // An ordinary wrong answer shows message 45 and vibrates. A timeout, or a loss
                    // on question 16, shows message 66 and marks the game as over.
                    if (!timeExpired && questionLevel != 16) {
                        showMessage(screenGraphics, loadString(45), 1, 101);
                        vibrate2(2, 1);
                    } else {
                        showMessage(screenGraphics, loadString(66), 1, 101);
                        gameOver = true;
                        lossShown = true;
                    }
                } else if (backgroundImage3 != null) {
                    screenGraphics.drawImage(backgroundImage3, 65, 65, 3);
                }
                if (blackout) {
                    fillScreen(screenGraphics, 0xff000000);
                }
                Draw_Time_Bar();
                textDrawn = false;
                textDrawn = true;
                break;

            case 20:
                leftLabel = "";
                rightLabel = loadString(82);
                if (backgroundImage3 == null) {
                    try {
                        // Before the win image loads, the back buffer, playfield and other buffers
                        // are released to free memory.
                        backBufferGraphics = null;
                        System.out.println("coucou2");
                        backBuffer = null;
                        playfieldImage = null;
                        clear();
                        clearBuffer();
                        System.gc();
                        // Question 0 loads winners.png, and questions 4, 8 and 12 load gool.png.
                        if (questionLevel == 0) {
                            backgroundImage3 = Image.createImage("/winners.png");
                        } else if (questionLevel == 4 || questionLevel == 8 || questionLevel == 12) {
                            backgroundImage3 = Image.createImage("/gool.png");
                        }
                    } catch (Exception exception13) {
                    }
                }

                fillScreen(screenGraphics, 0xff000000);
                screenGraphics.drawImage(backgroundImage3, 65, 65, 3);
                Draw_Time_Bar();
                if (wonGame) {
                    String start = new String("");
                    String message;
                    // Question 0 builds string 121, then the difficulty's name, then "!". For
                    // example, difficulty 2 gives string 121, string 124 and "!". Other questions
                    // use string 130.
                    if (questionLevel == 0) {
                        String text = (new StringBuffer()).append(start).append(loadString(121)).toString();
                        switch (difficulty) {
                            case 1:
                                text = (new StringBuffer()).append(text).append(loadString(123)).toString();
                                break;

                            case 2:
                                text = (new StringBuffer()).append(text).append(loadString(124)).toString();
                                break;

                            case 3:
                                text = (new StringBuffer()).append(text).append(loadString(125)).toString();
                                break;

                            default:
                                break;
                        }
                        message = (new StringBuffer()).append(text).append("!").toString();
                    } else {
                        message = loadString(130);
                    }
                    showMessage(graphics1, message, 1, 101);
                    return;
                }
                break;

            case 21:
                // The dice screen recreates the back buffer if state 20 released it, then draws
                // the background into it for startLevelingAni.
                if (backBuffer == null || backBufferGraphics == null) {
                    backBuffer = Image.createImage(130, 130);
                    backBufferGraphics = backBuffer.getGraphics();
                }
                if (backgroundImage3 == null) {
                    try {
                        backgroundImage3 = Image.createImage("/desBkg.png");
                    } catch (Exception exception14) {
                    }
                }
                backBufferGraphics.drawImage(backgroundImage3, 65, 65, 3);
                startLevelingAni(graphics1);
                break;

            case 23:
                // During a transition toward the question screen in phase 0, the clock and score
                // stay visible.
                if (nextState == 5 && questionPhase == 0) {
                    if (clockImage != null) {
                        screenGraphics.drawImage(clockImage, 98, 2, 20);
                    }
                    drawScore();
                }
                if (pendingAction == 102) {
                    actionTime = System.currentTimeMillis();
                }
                // A transition toward the dice screen stops the frame loop after this paint.
                if (nextState == 21) {
                    repaintLoop = false;
                }
                // Once transitionReady is set, state switches to nextState. pendingTransition
                // makes the tail of paint1 call Initialize(23), and repaint is requested.
                if (transitionReady) {
                    state = nextState;
                    pendingTransition = true;
                    transitionReady = false;
                    repaint();
                }
                rightTransition(graphics1);
                leftLabel = "";
                rightLabel = "";
                if (blackout) {
                    fillScreen(screenGraphics, 0xff000000);
                }
                break;

            case 24:
                // A missing splash image or missing buffer graphics forces the background to be
                // rebuilt into backBuffer.
                if (horizontalSplashImage == null || verticalSplashImage == null || logoImage == null || backBufferGraphics == null) {
                    backgroundDirty = true;
                }
                try {
                    if (backgroundDirty) {
                        backgroundDirty = false;
                        if (backBufferGraphics == null) {
                            backBuffer = Image.createImage(130, 130);
                            backBufferGraphics = backBuffer.getGraphics();
                        }
                        if (cupImage == null) {
                            try {
                                cupImage = Image.createImage("/cupe.png");
                            } catch (Exception exception16) {
                                System.out.println("Can't load /cupe.png");
                            }
                        }
                        if (horizontalSplashImage == null) {
                            try {
                                horizontalSplashImage = Image.createImage("/splash.png");
                            } catch (Exception exception16) {
                            }
                        }
                        if (verticalSplashImage == null) {
                            try {
                                verticalSplashImage = Image.createImage("/foot_splash.png");
                            } catch (Exception exception16) {
                            }
                        }
                        if (logoImage == null) {
                            try {
                                logoImage = Image.createImage("/logo-Splash.png");
                            } catch (Exception exception16) {
                            }
                        }
                        backBufferGraphics.setColor(0xff000000);
                        backBufferGraphics.fillRect(0, 0, 130, 130);
                        backBufferGraphics.drawImage(horizontalSplashImage, 0, 0, 20);
                        backBufferGraphics.drawImage(verticalSplashImage, 65, 65, 3);
                        backBufferGraphics.drawImage(logoImage, 65, 130, 33);
                    }
                    screenGraphics.drawImage(backBuffer, 0, 0, 20);
                    // Positions du carrousel de coupes et étapes intermédiaires de la rotation
                    int xCentre = 65;
                    int yCentre = 98;
                    int xLeft = 30;
                    int yLeft = 91;
                    int xRight = 130 - xLeft;
                    int yRight = 91;
                    // Cup positions, with left (30, 91), centre (65, 98) and right (100, 91). The
                    // top arc is x 82, 65, 47 at y 81, 76, 81. The left-to-centre path is x 38,
                    // 47, 56 at y 92, 94, 96. The right path is x 85, 94, 103 at y 96, 94, 92.
                    int xSide1 = xLeft + 3 * (xRight - xLeft) / 4;
                    int xSide2 = xLeft + 2 * (xRight - xLeft) / 4;
                    int xSide3 = xLeft + 1 * (xRight - xLeft) / 4;
                    int ySide1 = yLeft - 10;
                    int ySide2 = yLeft - 15;
                    int ySide3 = yLeft - 10;
                    int xLeftA = xLeft + 1 * (xCentre - xLeft) / 4;
                    int xLeftB = xLeft + 2 * (xCentre - xLeft) / 4;
                    int xLeftC = xLeft + 3 * (xCentre - xLeft) / 4;
                    int yLeftA = yLeft + 1 * (yCentre - yLeft) / 4;
                    int yLeftB = yLeft + 2 * (yCentre - yLeft) / 4;
                    int yLeftC = yLeft + 3 * (yCentre - yLeft) / 4;
                    int xRightA = xLeftA + (xCentre + xLeft) / 2;
                    int xRightB = xLeftB + (xCentre + xLeft) / 2;
                    int xRightC = xLeftC + (xCentre + xLeft) / 2;
                    int yRightA = yLeft + 3 * (yCentre - yLeft) / 4;
                    int yRightB = yLeft + 2 * (yCentre - yLeft) / 4;
                    int yRightC = yLeft + 1 * (yCentre - yLeft) / 4;

                    // rotationStep counts down one per frame from 4 to 0, drawing the in-between
                    // positions. Step 0 is the resting view with the level name and the locks.
                    switch (rotationStep) {
                        case 0:
                            if (cupImage != null) {
                                // For selectedLevel 1 the centre shows icon 0, the right shows
                                // icon (2 % 3) + 3 = 5, and the left shows icon (1 % 3) + 3 = 4.
                                drawIcon(screenGraphics, selectedLevel - 1, xCentre, yCentre);
                                drawIcon(screenGraphics, (selectedLevel + 1) % 3 + 3, xRight, yRight);
                                drawIcon(screenGraphics, selectedLevel % 3 + 3, xLeft, yLeft);
                            }

                            switch (selectedLevel) {
                                case 1:
                                    drawLabel(graphics1, 1, 65, 58, loadString(123), 2);
                                    break;

                                case 2:
                                    drawLabel(graphics1, 1, 65, 58, loadString(124), 2);
                                    break;

                                case 3:
                                    drawLabel(graphics1, 1, 65, 58, loadString(125), 2);
                                    break;
                            }
                            if (lockedImage == null) {
                                try {
                                    lockedImage = Image.createImage("/Locked.png");
                                } catch (Exception exception17) {
                                    System.out.println("Can't load /Locked.png");
                                }
                            }
                            // skipLocks hides the lock images for a single frame and then clears
                            // itself.
                            if (skipLocks) {
                                skipLocks = false;
                                break;
                            }
                            // Each shown cup is locked when its level is above unlockedLevel. With
                            // level 3 selected and unlockedLevel 1, the centre is level 3
                            // (locked), the left is level 1 (open) and the right is level 2
                            // (locked).
                            if (selectedLevel > unlockedLevel) {
                                screenGraphics.drawImage(lockedImage, 65, 97, 3);
                            }
                            if (selectedLevel % 3 + 1 > unlockedLevel) {
                                screenGraphics.drawImage(lockedImage, xLeft, yLeft, 3);
                            }
                            if ((selectedLevel + 1) % 3 + 1 > unlockedLevel) {
                                screenGraphics.drawImage(lockedImage, xRight, yRight, 3);
                            }
                            break;

                        case 1:
                            if (cupImage != null) {
                                drawIcon(screenGraphics, selectedLevel - 1, xCentre, yCentre);
                                drawIcon(screenGraphics, (selectedLevel + 1) % 3 + 3, xRight, yRight);
                                drawIcon(screenGraphics, selectedLevel % 3 + 3, xLeft, yLeft);
                            }

                            break;

                        case 2:
                            if (cupImage != null) {
                                if (rotateLeft) {
                                    drawIcon(screenGraphics, selectedLevel % 3 + 3, xLeftA, yLeftA);
                                    drawIcon(screenGraphics, (selectedLevel + 1) % 3 + 3, xSide1, ySide1);
                                    drawIcon(screenGraphics, (selectedLevel - 1) + 3, xRightA, yRightA);
                                } else {
                                    drawIcon(screenGraphics, selectedLevel % 3 + 3, xSide3, ySide3);
                                    drawIcon(screenGraphics, (selectedLevel + 1) % 3 + 3, xRightC, yRightC);
                                    drawIcon(screenGraphics, (selectedLevel - 1) + 3, xLeftC, yLeftC);
                                }
                            }

                            break;

                        case 3:
                            if (cupImage != null) {
                                if (rotateLeft) {
                                    drawIcon(screenGraphics, selectedLevel % 3 + 3, xLeftB, yLeftB);
                                    drawIcon(screenGraphics, (selectedLevel + 1) % 3 + 3, xSide2, ySide2);
                                    drawIcon(screenGraphics, (selectedLevel - 1) + 3, xRightB, yRightB);
                                } else {
                                    drawIcon(screenGraphics, selectedLevel % 3 + 3, xSide2, ySide2);
                                    drawIcon(screenGraphics, (selectedLevel + 1) % 3 + 3, xRightB, yRightB);
                                    drawIcon(screenGraphics, (selectedLevel - 1) + 3, xLeftB, yLeftB);
                                }
                            }

                            break;

                        case 4:
                            if (cupImage != null) {
                                if (rotateLeft) {
                                    drawIcon(screenGraphics, selectedLevel % 3 + 3, xLeftC, yLeftC);
                                    drawIcon(screenGraphics, (selectedLevel + 1) % 3 + 3, xSide3, ySide3);
                                    drawIcon(screenGraphics, (selectedLevel - 1) + 3, xRightC, yRightC);
                                } else {
                                    drawIcon(screenGraphics, selectedLevel % 3 + 3, xSide1, ySide1);
                                    drawIcon(screenGraphics, (selectedLevel + 1) % 3 + 3, xRightA, yRightA);
                                    drawIcon(screenGraphics, (selectedLevel - 1) + 3, xLeftA, yLeftA);
                                }
                            }
                            break;

                        default:
                            break;
                    }
                    if (rotationStep > 0) {
                        rotationStep--;
                    }
                    String description = "";
                    // When string 129 is used for a lower level, it is cut after its first '.'. If
                    // it has no '.', indexOf gives -1 and the text becomes empty.
                    switch (selectedLevel) {
                        case 1:
                            if (unlockedLevel == 1) {
                                description = loadString(126);
                                break;
                            } else {
                                description = loadString(129);
                                description = description.substring(0, description.indexOf('.') + 1);
                                break;
                            }

                        case 2:
                            if (unlockedLevel == 1) {
                                description = loadString(127);
                            } else if (unlockedLevel == 2) {
                                description = loadString(126);
                            } else {
                                description = loadString(129);
                                description = description.substring(0, description.indexOf('.') + 1);

                            }
                            break;

                        case 3:
                            description = unlockedLevel == 3 ? loadString(129) : loadString(128);
                            break;

                        default:
                            break;
                    }

                    // Texte tapé lettre par lettre, puis défilant vers la gauche
                    drawLabel(graphics1, 1, scrollX, 10, description.substring(0, scrollChars), 1);

                    // The text types one character per frame until it is complete, then slides
                    // left 5 pixels per frame. Once x drops below 0 it restarts empty at x 125.
                    if (scrollX < 0) {
                        scrollChars = 0;
                        scrollX = 125;
                    } else if (scrollChars < description.length()) {
                        scrollChars++;
                        if (scrollChars > description.length()) {
                            scrollChars--;
                        }
                    } else {
                        scrollX -= 5;
                    }
                    leftLabel = loadString(81);
                } catch (Exception exception15) {
                }

                // Drops previewImage and runs the collector.
                if (previewImage != null) {
                    previewImage = null;
                    System.gc();
                }
                break;

            case 26:
                fillScreen(screenGraphics, 0xff000000);
                // The exit screen shows string 99 with arguments 2 and 12 and sets exitRequested.
                showMessage(screenGraphics, loadString(99), 2, 12);
                exitRequested = true;
                break;
            default:
                break;
        }
        if (state == 5) {
            inQuestionScreen = true;
        } else {
            inQuestionScreen = false;
        }
        // Every state that does not return early reaches this tail. Early returns also skip the
        // frame timing below.
        Draw_Time_Bar();
        getMaxValue(screenGraphics);

        // The debug overlay prints free heap in KB at the top right.
        if (debugRender) {
            screenGraphics.setColor(0);
            screenGraphics.fillRect(70, 0, 60, 15);
            screenGraphics.setColor(0xffffff);
            screenGraphics.drawString((new StringBuffer()).append(Runtime.getRuntime().freeMemory() / 1024L).append(" KB").toString(), 70, 0, 20);
        }
        // A transition with state 23 as its own target is redirected to the dice screen when
        // exitAllowed is set.
        if (state == 23 && (nextState == 23 && exitAllowed)) {
            nextState = 21;
        }
        // A pending transition enters state 23 and skips the pacing for this frame.
        if (pendingTransition) {
            pendingTransition = false;
            Initialize(23);
        } else {
            frameDone = true;
            // The first frame only records the time. After that, fps = 1000 / frameTime; for
            // example, an 80 ms frame gives 12.
            if (lastFrameTime == 0L) {
                lastFrameTime = System.currentTimeMillis();
            } else {
                frameTime = System.currentTimeMillis() - lastFrameTime;
                if (frameTime > 0L) {
                    fps = 1000L / frameTime;
                }
                lastFrameTime = System.currentTimeMillis();
            }

            // Limite la cadence à une image toutes les 71 ms
            while (System.currentTimeMillis() - lastFrameTime < 71L) {
                Thread.yield();
            }
        }

    }
}
