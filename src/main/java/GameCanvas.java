import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

public final class GameCanvas extends Canvas implements Runnable {
    public static int resultRungs;
    public static int resultCup;
    public static boolean paused = false;
    public static boolean slidePending = true;
    public static boolean visible = true;
    public static Image slideBuffer = null;
    public static Graphics slideGraphics = null;
    public static int frameStep = 1;
    public static int frameCounter = 0;
    public static boolean bufferReady = true;
    public static boolean aborted = false;
    public static Image screenBuffer;
    public static Graphics screenGraphics;
    public static boolean dirty;
    public static boolean ended = false;
    public static byte hintsLeft = 0;
    public static boolean hintBlocked = true;
    public static boolean questionsInOrder = false;
    public static int questionCounter = 0;
    public static boolean hintShown = false;
    public static int[] lastKeys = {0, 0, 0, 0};
    public static boolean cheatMode = false;
    public static boolean penaltyUnlocked = false;
    public static boolean active = true;
    public static byte[] midiData = null;
    public static boolean gameOver2 = false;
    public static Image backgroundPiece;
    public static Image answerCell;
    public static Image questionCell;
    public static Image clockIcon;
    public static Image helpCell;
    public static Image arcadeIcon;
    public static Image arcadeIconDisabled;
    public static Image audienceIcon;
    public static Image audienceIconDisabled;
    public static Image coachIcon;
    public static Image coachIconDisabled;
    public static Image coinIcon;
    public static Image coinIconDisabled;
    public static Image lockIcon;
    public static Image selectionArrows;
    public static Image correctRed;
    public static Image correctGreen;
    public static Image correctFrame;
    public static Image correctLine;
    public static Image wrongRed;
    public static Image highlightImage;
    public static Image wrongGreen;
    public static Image timesUpRed;
    public static Image timesUpGreen;
    public static Image levelBars;
    public static Image logoImage;
    public static Image bandaMenuImage;
    public static Image arwsMenuImage;
    public static Image footballTriviaImage;
    public static Image winImage;
    public static Image levelBarsSelect;
    public static Image arrowLeft;
    public static Image arrowRight;
    public static Image lifelineSelectLeft;
    public static boolean drawPending;
    public static boolean backgroundReady;
    public static int frameCount;
    public static int backgroundIndex;
    public static HudImage kitSheet;
    public static byte cupChoice = 0;
    public static int cursorPos;
    public static Image[] spriteImages;
    public static long timeoutMillis = 31000L;
    public static String previousName = new String("DUMMY");
    public static String playerName;
    public static long totalScore = 0L;
    public static byte rightAnswers = 1;
    public static byte rungsLeft = 16;
    public static byte cupsUnlocked = 1;
    public static byte cup = 1;
    public static boolean[] lifelineAvailable = new boolean[4];
    public static boolean arcadeUsed = false;
    public static int scrollX;
    public static int scrollY;
    public static int selectedItem;
    public static int chosenAnswer;
    public static int lastAnswer = 0;
    public static long lastHintTime = 0L;
    public static int[] poolFlags = new int[4];
    public static boolean playing = false;
    public static int[] spriteFlags = new int[2];
    public static boolean[] usedQuestions = new boolean[857];
    public static int currentSound = -1;
    public static Player musicPlayer = null;
    public static InputStream[] streamSlots = new InputStream[16];
    public static ByteArrayInputStream[] byteStreams = new ByteArrayInputStream[16];
    public static boolean musicEnabled = true;
    public static boolean soundEnabled = true;
    public static SpriteImage fontRenderer2;
    public static boolean playerRegistered = false;
    public static SpriteImage[] fonts;
    public static int[] charCodeTable;
    public static int loadStep = -1;
    public static boolean arcadeAnswer = false;
    // Condensed text: SpriteImage.drawText narrows each glyph advance by 3 pixels while it is set.
    public static boolean condensedText = false;
    public static Graphics canvasGraphics;
    public static boolean autoRepaint = true;
    /**
     * 180000 ms is three minutes.
     */
    public static long idleTimeout = 180000L;
    public static boolean timedOut = false;
    public static byte[] libraryData;
    public static int aboutPage;
    public static Image background;
    public static boolean startSoundPlayed = true;
    public static StringBuffer[] lineBuffers = new StringBuffer[10];
    public static boolean messageShown = false;
    public static int readPos = 0;
    public static int lastReadPos = 0;
    public static boolean atEnd = false;
    public static Vector messages = new Vector();
    public static long deadlineMillis = 0L;
    public static String resultText;
    public static int nextState;
    public static boolean allowInput = true;
    public static int logoFrames = -1;
    public static Random random;
    public static boolean inGame;
    public static final int[] stringOffsets;
    public static final int[] stringLengths;
    public static String[] answerTexts;
    public static int questionCategory;
    public static long lastActivityTime;
    public static final int[] poolSizes;
    public static boolean answerPending;
    public static boolean answerJudged;
    public static int blinkCounter;
    public static int lastWarnedSecond;
    public static long revealStart;
    public static int answerBlink;
    public static int pickAttempts;
    public static int focusIndex;
    public static int answerMaxWidth;
    public static boolean questionChosen;
    public static boolean saved;
    public static String[] labels;
    public static int[] menuItems;
    public static int menuCount;
    public static int menuType;
    public static int menuSelection;
    public static int[] menuTypes;
    public static int menuOffset;
    public static String playerName3;
    public static boolean inDialog;
    public static int dialogOption;
    public static boolean drawReady;
    public static byte arrowBounce;
    public static byte arrowBounceStep;
    public static boolean splashPending;
    public static int[] rewards;
    public static long idleCounter;
    public static boolean dirtyMenu;
    public static int pendingSelection;
    public static boolean confirmReady;
    public static boolean inGame2;
    public static int currentState;
    public static int subState;
    public static int lastState;
    public static boolean stateChanged;
    public static int frameDelay;
    public static Thread gameThread;
    public static boolean threadRunning;
    public static int offsetX;
    public static int offsetY;
    public static int laps;
    public static Image overlayImage;
    public static Graphics overlayGraphics;
    public static long lastFrameTime;
    public static boolean needsRedraw;
    public boolean pending = false;
    public int animOffset = 0;
    public boolean flipped = false;
    public static int animTick;
    public static int volume;
    public static int scrollOffset;
    public static boolean soundAvailable;
    public static byte keyRepeat;
    public static boolean keyHeld;
    public static String errorLog;
    public static int markerX;
    public static int markerY;
    public static boolean leftPressed;
    public static boolean rightPressed;
    public static int scrollPos;
    public static int scrollMax;
    public static int moveStep;
    public static int moveX;
    public static int moveY;
    public static int moveCount;
    public static int boxX;
    public static int boxY;
    public static int boxWidth;
    public static int boxHeight;
    public static int targetX;
    public static int targetY;
    public static int targetIndex;
    public static boolean targetReached;
    public static int hoverIndex;
    public static int kickStep;
    public static boolean answersShuffled;
    public static int correctCount;
    public static int wrongCount;
    public static boolean showResult;
    public static boolean resultShown;
    public static byte resultType;
    public static boolean lifelinePending;
    public static boolean audienceShown;
    public static boolean coachShown;
    public static Image leftPanel;
    public static Image rightPanel;
    private static boolean resumePending;
    private static boolean suspended;
    public static int scoreX;
    public static int scoreY;
    public static int lastKey;
    public static boolean keyDown;
    public static boolean firstKey;
    public static long lastKeyTime;
    public static final int[] soundSizes;
    public static int currentPart;
    public static long lastKeyPressTime;
    public static int keyIndex;
    public static int charCycle;
    public static int cycleCount;
    private static int pendingTextX;
    private static int pendingTextY;
    private static String pendingText;
    private static int pendingTextTimer;
    public static String statusText;
    public static boolean statusShown;

    static {
        random = new Random();
        inGame = false;
        // Parallel to stringLengths: entry n gives the start and length of string n, and both
        // arrays hold 48 entries. Zero entries have length 0 as well.
        stringOffsets = new int[]{
                144, 150, 159, 174, 184, 199, 208, 215, 220, 224, 230, 235, 239,
                247, 250, 257, 262, 272, 276, 284, 288, 296, 306, 310, 320, 335,
                339, 354, 362, 366, 370, 374, 376, 378, 382, 386, 392, 402, 412,
                0, 0, 0, 0, 416, 422, 434, 447, 0
        };
        stringLengths = new int[]{
                6, 9, 15, 10, 15, 9, 7, 5, 4, 6, 5, 4,
                8, 3, 7, 5, 10, 4, 8, 4, 8, 10, 4, 10,
                15, 4, 15, 8, 4, 4, 4, 2, 2, 4, 4, 6,
                10, 10, 4, 0, 0, 0, 0, 6, 12, 13, 5, 0
        };
        answerTexts = new String[5];
        lastActivityTime = 0L;
        poolSizes = new int[]{
                136, 102, 68, 153, 89, 60, 94, 63,
                46, 39
        };
        answerPending = false;
        answerJudged = false;
        blinkCounter = 0;
        // This starts at 31, matching the 31000 ms of timeoutMillis.
        lastWarnedSecond = 31;
        revealStart = 0L;
        answerBlink = 0;
        pickAttempts = 0;
        focusIndex = -1;
        answerMaxWidth = 23;
        questionChosen = false;
        labels = new String[10];
        menuType = -1;
        arrowBounceStep = 1;
        splashPending = true;
        // This has 17 entries, with index 0 worth nothing.
        rewards = new int[]{0, 100, 200, 300, 500, 1000, 2000, 3000, 5000, 10000,
                20000, 30000, 50000, 100000, 200000, 300000, 500000};
        dirtyMenu = false;
        pendingSelection = -1;
        confirmReady = true;
        inGame2 = false;
        currentState = 1;
        subState = 0;
        lastState = 0;
        stateChanged = false;
        frameDelay = 20;
        threadRunning = false;
        laps = 0;
        lastFrameTime = 0L;
        needsRedraw = true;
        animTick = 0;
        volume = 127;
        scrollOffset = 0;
        soundAvailable = true;
        errorLog = "";
        markerX = 0;
        markerY = 0;
        leftPressed = false;
        rightPressed = false;
        scrollPos = 0;
        scrollMax = 0;
        moveStep = 1;
        moveX = 0;
        moveY = 0;
        moveCount = 0;
        boxX = 52;
        boxY = 49;
        boxWidth = 64;
        boxHeight = 104;
        targetX = 0;
        targetY = 0;
        targetIndex = -1;
        targetReached = false;
        hoverIndex = -1;
        kickMarks = new int[10];
        answersShuffled = false;
        correctCount = 0;
        wrongCount = 0;
        showResult = false;
        resultShown = false;
        leftPanel = null;
        rightPanel = null;
        frameRects = new int[]{0, 0, 22, 28, 22, 0, 24, 25, 46, 0, 40, 15, 46, 15, 40, 15, 86, 0, 19, 34, 104, 0, 16, 36};
        answerShown = new boolean[5];
        suspended = false;
        scoreX = 0;
        scoreY = 0;
        lastKey = -2;
        keyDown = false;
        firstKey = true;
        lastKeyTime = 0L;
        soundSizes = new int[]{3606, 222, 1290, 80, 112, 545, 104, 353, 353, 854, 205, 205, 110, 525, 878, 1397, 0};
        // Row n lists the characters cycled by key n, ending with the digit itself. Row 10 holds
        // only a space.
        keyLabels = new char[][]{{'0'}, {'1'}, {'a', 'b', 'c', '2'}, {'d', 'e', 'f', '3'}, {'g', 'h', 'i', '4'},
                {'j', 'k', 'l', '5'}, {'m', 'n', 'o', '6'}, {'p', 'q', 'r', 's', '7'}, {'t', 'u', 'v', '8'},
                {'w', 'x', 'y', 'z', '9'}, {' '}};
        maxInputLength = 10;
        minInputLength = 2;
        inputBuffer = new char[10];
        inputText = "";
        currentPart = 0;
        cycleCount = 0;
        statusShown = false;
    }

    /**
     * Drops the image references so System.gc() can reclaim them. Each image must be loaded again
     * before anything draws it.
     */
    public final void releasePanelImages() {
        backgroundPiece = null;
        answerCell = null;
        questionCell = null;
        clockIcon = null;
        helpCell = null;
        arcadeIcon = null;
        audienceIcon = null;
        coachIcon = null;
        coinIcon = null;
        arcadeIconDisabled = null;
        audienceIconDisabled = null;
        coachIconDisabled = null;
        coinIconDisabled = null;

        selectionArrows = null;
        correctFrame = null;
        correctGreen = null;
        correctFrame = null;

        correctLine = null;
        wrongRed = null;
        highlightImage = null;
        wrongGreen = null;
        timesUpRed = null;
        System.gc();
    }

    /**
     * A null Graphics is ignored. Otherwise the screen is cleared and string 102 is drawn in font
     * 1, black on white, at (66, 88) with alignment 2.
     */
    public static final void drawTitle(Graphics g) {
        if (g != null) {
            GameCanvas.fillScreen(g, 0);
            GameCanvas.setSpriteColors(1, -16777216, -1);
            GameCanvas.drawText(g, 1, 66, 88, GameCanvas.getString(102), 2);
        }
    }

    /**
     * All four lifelines are made available again, and inputBuffer gets a new empty array.
     */
    public static final void resetState() {
        inputLength = 0;
        inputBuffer = new char[10];
        rungsLeft = 16;
        for (int i = 0; i < 4; i++) lifelineAvailable[i] = true;
        cheatMode = false;
        arcadeUsed = false;
        ended = false;
    }

    /**
     * The resource is read into a fixed 77769-byte array until it ends or the array is full. If
     * the resource cannot be opened or read, the exception is recorded in errorLog with an
     * "OpenLib:" prefix and the rest of the array stays zero-filled.
     */
    public static final void loadLibrary()
    {
        libraryData = new byte[77769];
        try {
            InputStream is = "/l1".getClass().getResourceAsStream("/l1");
            for (int n = 0, r; n < libraryData.length && (r = is.read(libraryData, n, libraryData.length - n)) > 0; n += r) {
            }
            is.close();
            System.gc();
        } catch (Exception ex) {
            errorLog = new StringBuffer().append("OpenLib:").append(ex.toString()).toString();
        }
    }


    /**
     * Row 0 of the font cache gets the two colours in slots 1 and 2, and color2 again in slot 3.
     * If the row has no slot 3, the exception is swallowed after the first two writes.
     */
    public static final void setSpriteColors(int fontIndex, int color1, int color2) {
        fonts[fontIndex].palettes[0][1] = color1;
        fonts[fontIndex].palettes[0][2] = color2;
        try {
            fonts[fontIndex].palettes[0][3] = color2;
        } catch (Exception e) {
            return;
        }
    }


    /**
     * Writes slots 1 to 3 of font row 0, the same slots setSpriteColors uses, so the two calls
     * overwrite each other's values.
     */
    public static final void setSpriteColors(int fontIndex, int width, int height, int xPos) {
        fonts[fontIndex].palettes[0][1] = width;
        fonts[fontIndex].palettes[0][2] = height;
        try {
            fonts[fontIndex].palettes[0][3] = xPos;
        } catch (Exception ex) {
            return;
        }
    }


    /**
     * Does nothing when both strings are empty. A '|' in title splits it into two lines at y 158
     * and 168; otherwise it takes one line at 168.
     */
    public static final void drawSoftKeys(Graphics g) {
        if (titleText.compareTo("") == 0 && subtitleText.compareTo("") == 0) return;
        SpriteImage.canvasGraphics = g;
        if (titleText.compareTo("") != 0) {
            char index = '|';
            int pos = titleText.indexOf(index);
            if (pos == -1) {
                drawText(g, 0, 1, 168, titleText, 0);
            } else {
                drawText(g, 0, 1, 158, titleText.substring(0, pos), 0);
                drawText(g, 0, 1, 168, titleText.substring(pos + 1), 0);
            }
        }
        // skip rendering if in certain states
        if (GameCanvas.currentState == 5 && GameCanvas.subState == 0) return;
        if (GameCanvas.currentState == 17) return;
        if (subtitleText.compareTo("") != 0) {
            drawText(g, 0, 130, 168, subtitleText, 1);
        }
    }


    /**
     * Clears title and subtitle so the text overlay draws nothing during loading. The inner fill
     * is 35 pixels wide at most. For example, progress 50 fills (50*35)/100 - 1 = 16 pixels, and
     * progress 100 fills 34.
     */
    public static final void drawProgressBar(Graphics g, int progress) {
        System.gc();
        subtitleText = "";
        titleText = "";
        g.setColor(0x000000);
        g.drawRect(46, 165, 37, 4);
        g.setColor(0xFF4800);
        g.drawRect(47, 166, 35, 2);
        g.setColor(0xFFFFFF);
        g.fillRect(48, 167, ((progress * 35) / 100) - 1, 1);
    }

    /**
     * Breaks text into lines by turning spaces into '\\' markers, working in
     * lineBuffers[bufferIndex], so bufferIndex must be 0 to 9. Each step moves interval characters on
     * and backs up to the nearest space after the last break. For example, with interval 10,
     * "hello world foo" gets its first marker at index 5, because index 10 is 'd'. Returns the
     * number of markers written.
     */
    public static final int insertLineBreaks(String text, int interval, int bufferIndex) {
        int lineBreakCount = 0;
        int pos = 0;
        
        int textLength = text.length();
        lineBuffers[bufferIndex] = new StringBuffer(text);
        
        
        boolean done = false;
        int lastBreakPos = 0;
        
        while (!done) {
            pos += interval;
            
            
            if (pos >= textLength) {
                // Past the end of the text - mark the last character as the final break
                lineBuffers[bufferIndex].setCharAt(textLength - 1, '\\');
                lineBreakCount++;
                done = true;
            }
            
            if (!done) {
                
                if (lineBuffers[bufferIndex].charAt(pos) == ' ') {
                    
                    lineBuffers[bufferIndex].setCharAt(pos, '\\');
                    lineBreakCount++;
                    lastBreakPos = pos;
                } else {
                    
                    // Step back to the last space after the previous break
                    while (lineBuffers[bufferIndex].charAt(pos) != ' ' && pos > lastBreakPos) {
                        pos--;
                    }
                    
                    // The backward scan reached the previous break without finding a space. A
                    // space is inserted one interval further on and textLength grows by one to
                    // cover it.
                    if (lastBreakPos == pos) {
                        // No space found in segment, force break at interval
                        pos += interval;
                        lineBuffers[bufferIndex].insert(pos, ' ');
                        textLength++;
                    }
                    
                    lastBreakPos = pos;
                    lineBuffers[bufferIndex].setCharAt(pos, '\\');
                    lineBreakCount++;

                }
            }
        }
        
        return lineBreakCount;
    }


    public static final void drawWrappedLines(Graphics g, String text, int x, int y, int fontIndex, boolean flag) {
        int currentLine = 0;
        int lineSpacing = 8;
        
        
        if (fontIndex == 1) {
            lineSpacing += 3;
        }
        

        // A cancel press moves to the next page. readPos still holds the end of the line that did
        // not fit last time, so that line opens the new page. If there is no text left past it,
        // atEnd is set and nothing is drawn.
        if (isCancelKeyPressed()) {
            lastReadPos = readPos;
            if (readPos >= text.length()) {
                atEnd = true;
                return;
            }
            atEnd = false;
        }
        

        // Every call lays out the text again from the start. Lines that end before lastReadPos are
        // skipped, so the page begins at lastReadPos.
        readPos = 0;
        
        for (int i = 0; i < text.length(); i++) {
            // Only text that ends in a '\\' is drawn. Anything after the last marker never
            // appears, which is why wrapString always adds a closing marker.
            if (text.charAt(i) == '\\') {

                int lineY = y + (currentLine * lineSpacing);
                

                String lineText = text.substring(readPos, i);
                
                // Update start position for next line
                readPos = i + 1;
                
                // Skip lines before the current page start
                if (readPos < lastReadPos) {
                    // Skipped lines do not advance currentLine, so the first drawn line of a page
                    // always sits at y.
                    continue;
                }
                
                
                // The page stops two line heights above 176. With spacing 8 the last line may
                // start at y 160; with font 1 (spacing 11) the limit is 154.
                if (lineY > 176 - 2 * lineSpacing) {
                    atEnd = false;
                    return;
                }
                
                // Draw the line of text
                drawText(g, fontIndex, x, y + (currentLine * lineSpacing), lineText, 0);
                currentLine++;
            }
        }
        
        atEnd = true;
    }


    /**
     * Builds a '\\'-separated version of text with lines kept under maxLineLength characters; the
     * result always ends with '\\'. A line is closed when its length plus the next word would
     * reach maxLineLength, and that length counts the trailing space. Once a wrap has happened, it
     * also counts the leading '\\'.
     */
    public static final String wrapString(String text, int maxLineLength) {
        String result = "";
        char[] chars = text.toCharArray();
        String word = null;
        String line = "";
        
        try {
            if (chars == null) {
                // Return empty with line break marker if null
                return new StringBuffer().append(result).append("\\").toString();
            }
            
            int textLen = text.length();
            
            // Short text is kept whole, so "abc def" with a limit of 22 becomes "abc def\\".
            if (textLen <= maxLineLength) {
                // Text fits on one line
                result = new StringBuffer().append(result).append(text).toString();
            } else {
                // Need to wrap text - scan for spaces
                int prevPos = -1;
                
                for (int i = 0; i < textLen; i++) {
                    if (text.charAt(i) == ' ') {
                        word = new String(text.substring(prevPos + 1, i));
                        prevPos = i;
                        
                        
                        if (line.length() + word.length() < maxLineLength) {
                            line = new StringBuffer().append(line).append(word).append(" ").toString();
                        } else {
                            result = new StringBuffer().append(result).append(new String(line)).toString();
                            line = new StringBuffer().append("\\").append(word).append(" ").toString();
                        }
                    }
                }
                

                // This handles the word after the last space, which the loop never reaches.
                word = new String(text.substring(prevPos + 1));
                
                if (line.length() + word.length() < maxLineLength) {
                    result = new StringBuffer().append(result).append(line).append(word).toString();
                } else {
                    result = new StringBuffer().append(result).append(line).append("\\").toString();
                    result = new StringBuffer().append(result).append(word).toString();
                }
            }
        } catch (Exception ex) {
            errorLog = new StringBuffer().append("allStr: ").append(ex.toString()).toString();
        }
        
        // Append trailing line break marker
        result = new StringBuffer().append(result).append("\\").toString();
        
        return result;
    }


    public static final void addMessage(int resourceId, boolean isPlayerMessage) {
        int lineStart = 0;
        String rawText = getString(resourceId);
        // Lines are wrapped to under 22 characters. Each '\\'-ended segment becomes one entry in
        // the message list, and the whole message carries one colour flag.
        String wrappedText = wrapString(rawText, 22);
        String currentLine = null;
        
        
        if (isPlayerMessage) {
            // This is the message count modulo 14. For example, with 25 entries the remainder is
            // 11, so the loop adds 4 spacer entries (indices 11 to 14) before the block's own
            // leading spacer.
            int remaining = messages.size() - 14 * (messages.size() / 14);
            
            if (remaining > 10) {
                for (int i = remaining; i < 15; i++) {
                    GameCanvas.localMessages entry = new GameCanvas.localMessages();
                    entry.text = new String("\n");
                    entry.colored = isPlayerMessage;
                    entry.reserved = false;
                    messages.addElement(entry);
                }
            }

            GameCanvas.localMessages aligner = new GameCanvas.localMessages();
            aligner.text = new String("\n");
            aligner.colored = isPlayerMessage;
            aligner.reserved = false;
            messages.addElement(aligner);
        }
        

        for (int i = 0; i < wrappedText.length(); i++) {
            if (wrappedText.charAt(i) == '\\') {

                currentLine = wrappedText.substring(lineStart, i);
                lineStart = i + 1;
                

                GameCanvas.localMessages entry = new GameCanvas.localMessages();
                entry.text = new String(currentLine);
                entry.colored = isPlayerMessage;
                entry.reserved = false;
                messages.addElement(entry);
            }
        }

        // Player messages are closed by a trailing "\n" spacer entry, matching the one added
        // before them.
        if (isPlayerMessage) {
            GameCanvas.localMessages aligner = new GameCanvas.localMessages();
            aligner.text = new String("\n");
            aligner.colored = isPlayerMessage;
            aligner.reserved = false;
            messages.addElement(aligner);
        }
    }


    public static final void addDefaultMessages() {
        addMessage(0, true);
        addMessage(1, false);
        addMessage(2, true);
        addMessage(3, false);
        addMessage(4, false);
        addMessage(5, true);
        addMessage(6, false);
        addMessage(7, true);
        addMessage(8, false);
        addMessage(9, true);
        addMessage(10, false);
        addMessage(11, true);
        addMessage(12, false);
        addMessage(13, true);
        addMessage(14, false);
        addMessage(15, true);
        addMessage(16, false);
    }


    public static final void clearMessages() {
        messages.removeAllElements();
        System.gc();
    }


    public static final void drawMessages(Graphics g, int x, int y) {
        int lineIndex = 0;
        int messageIndex = 0;
        GameCanvas.localMessages entry = null;
        String text = null;
        

        // A confirm press goes back one page. It scans from lastReadPos down to the entry flagged
        // reserved, takes it as the page start and clears the flag. On the first page (lastReadPos
        // 0) it only sets atEnd.
        if (isConfirmKeyPressed()) {
            if (lastReadPos == 0) {
                atEnd = true;
                return;
            }
            // Scan backwards for the marked page start and return to it
            for (messageIndex = lastReadPos; messageIndex >= 0; messageIndex--) {
                entry = (GameCanvas.localMessages)messages.elementAt(messageIndex);
                if (entry.reserved) {
                    atEnd = false;
                    lastReadPos = messageIndex;
                    entry.reserved = false;
                    break;
                }
            }
        }
        

        // A cancel press alone moves forward one page. The current start entry is flagged reserved
        // so a later confirm can find it again, and the page then starts at readPos, the first
        // entry that did not fit.
        if (isCancelKeyPressed() && !isConfirmKeyPressed()) {
            // readPos below lastReadPos means the last draw reached the end of the list without
            // stopping, so there is no next page.
            if (readPos < lastReadPos) {
                atEnd = true;
                return;
            }
            entry = (GameCanvas.localMessages)messages.elementAt(lastReadPos);
            entry.reserved = true;
            lastReadPos = readPos;
        }
        

        lineIndex = 0;
        readPos = 0;
        
        for (messageIndex = lastReadPos; messageIndex < messages.size(); messageIndex++) {
            entry = (GameCanvas.localMessages)messages.elementAt(messageIndex);
            text = entry.text;
            int lineY = y + (lineIndex * 11);

            // Entries are 11 pixels apart and drawing stops once a line would start below y 154.
            // readPos records the first entry left undrawn.
            if (lineY > 154) {
                atEnd = false;
                readPos = messageIndex;
                return;
            }

            if (text != "\n") {
                if (!entry.colored) {
                    setSpriteColors(1, -16777216, -1);
                    drawText(g, 1, x, lineY, text, 0);
                } else {
                    // Player message - colored text
                    setSpriteColors(1, -16777216, -13310);
                    drawText(GameCanvas.canvasGraphics, 1, x, lineY, text, 0);
                }
                lineIndex++;
            }
        }
        
        atEnd = true;
    }


    public static final void drawLines(Graphics g, String text, int x, int y, int fontIndex, boolean flag) {
        int currentLine = 0;
        int lineSpacing = 8;
        

        if (fontIndex == 1) {
            lineSpacing += 3;
        }
        
        int lastCurrentLine = 0;
        

        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\\') {
                int lineY = y + (currentLine * lineSpacing);
                String lineText = text.substring(lastCurrentLine, i);
                lastCurrentLine = i + 1;
                drawText(g, fontIndex, x, lineY, lineText, 0);
                currentLine++;
            }
        }
    }

    /**
     * Recurses from i down to 0, drawing four lines at each level that close in on the middle from
     * y 69 and y 103. For example, i = 2 draws at 69/66, 75/72 and 81/78 from the top and at
     * 103/106, 97/100 and 91/94 from the bottom. i must not be negative, or the recursion never
     * reaches its stop.
     */
    public final void drawArrows(int i) {
        canvasGraphics.drawImage(correctLine, 5, 69 + (i * 6), Graphics.TOP | Graphics.LEFT);
        canvasGraphics.drawImage(correctLine, 5, (69 + (i * 6))-3, Graphics.TOP | Graphics.LEFT);
        canvasGraphics.drawImage(correctLine, 5, 103 - (i * 6), Graphics.TOP | Graphics.LEFT);
        canvasGraphics.drawImage(correctLine, 5, (103 - (i * 6))+3, Graphics.TOP | Graphics.LEFT);

        if (i == 0) {
            return;
        }
        drawArrows(i - 1);
    }


    /**
     * A message list entry. A text of "\n" marks a spacer line, colored selects the second colour
     * in drawMessages, and reserved marks a page start that paging can return to.
     */
    static class localMessages {
        public String text = null;  // message text
        public boolean colored = false;  // display color flag
        public boolean reserved = false;  // marks the entry a forward scroll started from
        localMessages() {
            text = new String("\n");
            colored = false;
            reserved = false;
        }
    }
	public static boolean bPause = false;
	public static boolean bRunning = true;
	public static boolean bPauseClock = true;
	public static int gameTimer = 0;
	public static boolean timesUp1;
	public static boolean goToNext = false;
	public static boolean firstQuestion = true;
	public static boolean newVersionFirstQuestion = false;
	public static boolean cheat = false;
	public static boolean help = false;
	public static Image splashImage;
	public static int number;
	public static long startTime = 0L;
	public static SpriteImage refereeSprite;
	public static byte textBuffer[];
	public static int textCount;
	public static long panelTick = 0L;
	public static boolean timerEnabled = true;
	public static long previousTime;
	public static boolean isRunningBeyond;
	public static int timerBlink;
	public static int lastBeepSecond;
	public static int NUMBER_OF_CHAR_PER_LINE;
	public static boolean forces;

	// start of the character data inside textBuffer
	private static final int TEXT_START      = 11070;

    public final void drawPanel(String state)
    {
        /* animation tick */
        panelTick ++;

        /* load the panel images on first use */
        if (state.compareTo(getString(35)) == 0)
        {
            // A failed load leaves the image null, and it is retried on the next call.
            if (correctRed == null)
                try {
                    correctRed  = Image.createImage("/corr_r.png");
                } catch (Exception e) {}
            if (correctGreen == null)
                try {
                    correctGreen = Image.createImage("/corr_g.png");
                } catch (Exception e) {}
        }
        if (state.compareTo(getString(36)) == 0)
        {
            if (wrongRed == null)
                try {
                    wrongRed = Image.createImage("/wrong_r.png");
                } catch (Exception e) {}
            if (wrongGreen == null)
                try {
                    wrongGreen = Image.createImage("/wrong_g.png");
                } catch (Exception e) {}
        }
        if (state.compareTo(getString(38)) == 0)
        {
            if (timesUpRed == null)
                try {
                    timesUpRed = Image.createImage("/timesup_r.png");
                } catch (Exception e) {}
            if (timesUpGreen   == null)
                try {
                    timesUpGreen   = Image.createImage("/timesup_g.png");
                } catch (Exception e) {}
        }

        /* paint the panel background first */
        canvasGraphics.drawImage(correctFrame, 0, 60, Graphics.TOP | Graphics.LEFT);

        Image curImg   = null;  /* red image for the current state */
        Image greenImg = null;  /* green image for the current state */
        int   curX = 0, curY = 0;

        // With any other state both images stay null. The drawImage call then throws, and the
        // catch below absorbs it.
        if (state.compareTo(getString(35)) == 0)
        {
            curImg   = correctRed;
            greenImg = correctGreen;
            curX = 14; curY = 72;
        }
        if (state.compareTo(getString(36)) == 0)
        {
            curImg   = wrongRed;
            greenImg = wrongGreen;
            curX = 11; curY = 72;
        }
        if (state.compareTo(getString(38)) == 0)
        {
            curImg   = timesUpRed;
            greenImg = timesUpGreen;
            curX = 6;  curY = 70;
        }

        try
        {
            // Each call advances panelTick once, so a cycle is 20 calls. Calls 0..3 count the arrows
            // down from 3 to 0, then green and red alternate.
            switch ((int) (panelTick % 20))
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
                    canvasGraphics.drawImage(greenImg, curX, curY, Graphics.TOP | Graphics.LEFT);
                    break;
                case  5: case  7: case  9: case 11:
                case 13: case 15: case 17: case 19:
                         canvasGraphics.drawImage(curImg,  curX, curY, Graphics.TOP | Graphics.LEFT);
                    break;
                default: break;
            }
        } catch (Exception e) {}
    }

    /**
     * Sets fixed palette colours on the first two sprite fonts.
     */
    public static final void resetSpriteColors()
    {
        // The palette entries are ARGB with full alpha. A missing font or palette is ignored.
        try
        {
            fonts[1].palettes[0][2] = 0xFFFFFFFF;
            fonts[1].palettes[0][1] = 0xFF000000;
            fonts[0].palettes[0][2] = 0xFFFFFFFF;
            fonts[0].palettes[0][1] = 0xFF000000;
            fonts[0].palettes[0][3] = 0xFFFFFFFF;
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
			int sIndex = ((textBuffer[vIndex + 0] & 255) + (textBuffer[vIndex + 1] & 255) * 256);
			int eIndex = ((textBuffer[vIndex + 2] & 255) + (textBuffer[vIndex + 3] & 255) * 256);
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
                int index = TEXT_START + count;
                sb.append((char)textBuffer[index]);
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

    public final void drawAboutPage()
    {

        /* texts for the title screen */
        titleText = getString( 81 );
        subtitleText = getString( 82 );
        // aboutPage also selects string 18 + aboutPage, so it must stay within the
        // table.
        if (aboutPage == 16) subtitleText = getString(85);
        String ver = getString(18 + aboutPage);

        /* draw the background first */
        canvasGraphics.drawImage(splashImage,  0, 0, Graphics.TOP | Graphics.LEFT);
        canvasGraphics.drawImage(footballTriviaImage, (splashImage.getWidth() - footballTriviaImage.getWidth()) / 2, (splashImage.getHeight() - footballTriviaImage.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
        canvasGraphics.drawImage(logoImage, (splashImage.getWidth() - logoImage.getWidth()) / 2, splashImage.getHeight() - logoImage.getHeight(), Graphics.TOP | Graphics.LEFT);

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
            int random = 1 + Math.abs(GameCanvas.random.nextInt() % 4);
            if(i != random)
            {
                // correctAnswer follows its answer through each swap, so it always names
                // the slot holding it.
                if(i == correctAnswer) correctAnswer = random;
                else if(random == correctAnswer) correctAnswer = i;
                String tempString = new String(answerTexts[i]);
                answerTexts[i] = new String(answerTexts[random]);
                answerTexts[random] = new String(tempString);
            }
        }
        answersShuffled = true;
    }

    public static final void generateAnswers()
    {
        for(int i = 1; i < 5; i++)
        {
            // AC
            if (answerTexts[i].length() < 7 && answerTexts[i].indexOf("AC") == 0)
            {
                String code = answerTexts[i].substring(2, answerTexts[i].length());
                int score = Integer.parseInt(code);
                int offset = 0;
                boolean flag = true;
                // The scan visits entries 452, 458, 464 and so on. It stops only on a match, and
                // every entry it visits must parse as an int.
                while(flag)
                {
                    // look up the entry with this number
                    String entry = getString(432 + 20 + offset);
                    int compScore = Integer.parseInt(entry);

                    if(compScore == score)
                    {
                        // The replacement text sits two entries after the matching number.
                        answerTexts[i] = getString(432 + 20 + offset + 2);
                        flag = false;
                    }

                    offset += 6;
                }

            }

            // A.X
            else if(answerTexts[i].length() < 4 && answerTexts[i].charAt(0) == 'A'
                                         && Character.isDigit(answerTexts[i].charAt(1)))
            {
                // get category index
                String suffix = answerTexts[i].substring(1, answerTexts[i].length());
                int categoryIndex = Integer.parseInt(suffix);

                // pick random entries until none repeats an earlier answer
                boolean duplicates = true;
                while(duplicates)
                {
                    // Categories are 1-based. stringLengths holds the entry count and stringOffsets the first
                    // string index. A category needs more distinct entries than the answers
                    // already chosen, or this retry never ends.
                    int questionIndex = Math.abs(random.nextInt() % stringLengths[categoryIndex - 1]);

                    int textLoc = stringOffsets[categoryIndex - 1];
                    textLoc += questionIndex;
                    String entry = getString(textLoc);
                    answerTexts[i] = new String(entry);

                    duplicates = false;

                    for(int k = 1; k < i; k++)
                    {
                        // Comparison ignores case and covers only slots before i.
                        if(answerTexts[i].toUpperCase().compareTo(answerTexts[k].toUpperCase()) == 0)
                        {
                            duplicates = true;
                        }
                    }
                }
            }

            // [min, max]
            else if(answerTexts[i].indexOf("rand") == 0)
            {
                // Index 5 skips "rand" and one separator character.
                String suffix = answerTexts[i].substring(5, answerTexts[i].length());
                int idx = suffix.indexOf("-");
                String minValue = suffix.substring(0, idx);
                String maxValue = suffix.substring(idx + 1, suffix.length());
                boolean duplicates = true;
                while(duplicates)
                {
                    // The maximum is exclusive: "rand:10-20" yields 10..19. max must exceed min,
                    // since a zero modulus throws ArithmeticException.
                    int score = Integer.parseInt(minValue)
                              + Math.abs(random.nextInt()
                              % (Integer.parseInt(maxValue) - Integer.parseInt(minValue)));
                    answerTexts[i] = "" + score;
                    duplicates = false;
                    for(int k = 1; k < i; k++)
                    {
                        if(answerTexts[i].toUpperCase().compareTo(answerTexts[k].toUpperCase()) == 0) duplicates = true;
                    }
                }

                // append the non-numeric suffix of the first answer
                int unit_idx = answerTexts[1].length() - 1;
                // This scans back to the last digit of answerTexts[1], and everything after it is
                // copied as a unit. "120km" gives "km". When i is 1, answerTexts[1] is the new number
                // itself, so the unit is empty.
                while(unit_idx > 0)
                {
                    if(answerTexts[1].charAt(unit_idx) >= '0' && answerTexts[1].charAt(unit_idx) <= '9') break;
                    else unit_idx--;
                }

                StringBuffer unit = new StringBuffer();
                unit_idx++;
                unit.append(answerTexts[1].substring(unit_idx, answerTexts[1].length()));

                answerTexts[i] += unit.toString();
            }

            // R
            else if(answerTexts[i].charAt(0) == 'R')
            {
                // Only two-character R codes are replaced; the others are left as they are.
                if((answerTexts[i]).length() == 2)
                {
                    int type = (answerTexts[i].charAt(1)) - '0';
                    int score = 0;
                    boolean duplicates = true;
                    while(duplicates)
                    {
                        switch (type) {
                            // Ranges are 1..15, 15..40, 45..120, 1999..2005, 1800..1995 and
                            // 15000..65000. Any other digit leaves score 0.
                            case 1: score = 1 + Math.abs(random.nextInt() % 15);    break;
                            case 2: score = 15 + Math.abs(random.nextInt() % 26);   break;
                            case 3: score = 45 + Math.abs(random.nextInt() % 76);   break;
                            case 4: score = 1999 + Math.abs(random.nextInt() % 7);  break;
                            case 5: score = 1800 + Math.abs(random.nextInt() % 196);break;
                            case 6: score = 15000 + Math.abs(random.nextInt() % 50001);break;
                        }
                        answerTexts[i] = "" + score;
                        duplicates = false;
                        for(int k = 1; k < i; k++)
                        {
                            if(answerTexts[i].toUpperCase().compareTo(answerTexts[k].toUpperCase()) == 0) duplicates = true;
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
        if (!confirmReady)
            timeoutMillis  = 31000L;

        /* check milli-seconds elapsed */
        if (timerEnabled)
        {
            // timeoutMillis is held at 31000 until confirmReady is set, then counts down from the
            // previous call. While startTime is set and under 5000 ms old,
            // and isRunningBeyond is false, only previousTime advances, so the hold is never
            // charged later.
            if ((startTime == 0  ||  (System.currentTimeMillis() - startTime > 5000)  ||  isRunningBeyond)  &&  confirmReady)
            {
                timeoutMillis     -= System.currentTimeMillis() - previousTime;
                previousTime  = System.currentTimeMillis();
                // Clearing startTime makes every later call count down until startTime is set
                // again.
                startTime     = 0;
            }
            else
            { previousTime = System.currentTimeMillis(); }
        }

        /* get seconds */
        int m = ((int)  (timeoutMillis     / 1000))     / 60;
        int s =  (int)((timeoutMillis / 1000)  % 60);
        // 31000 ms reads as 31 and is clamped, so 30 stays on screen from 31000 down to 30000.
        if (s  >= 30) s  = 30;
        if (s   < 0)  s  = 0;
        if (forces)
            {  s  = 30;  forces = false;  }

        /* draw the seconds */
        if (s  >= 10  ||  (s <= 10 && timerBlink++ % 2 == 0))
        {
            // From 10 seconds up the number is drawn on every call. Below 10, timerBlink is
            // incremented and the number appears only on every other call, so it blinks.
            canvasGraphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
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
        if (s <= 5  &&  m == 0  &&  s >= 0  &&  lastBeepSecond != s  &&  number == 0)
        {
            // This sounds once per distinct second from 5 to 0. lastBeepSecond holds the last second
            // sounded.
            playSoundOrVibrate(3, 1);
            lastBeepSecond = s;
        }
    }

    /**
     * Determines if a question has a corresponding referee.
     * Returns true if there is a referee frame for questionCategory.<br/>
     * Otherwise, return false.
     */
    public static final boolean hasReferee()
    {
		// This sets the line width as a side effect. Lines are 17 characters when the side panel
		// at x 82 is shown and 23 otherwise.
		if(refereeFrameFor(questionCategory) != -1)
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
        // The early return tests questionCategory, not category.
        if(!hasReferee())
            return;
		// SpriteImage draws through its static canvasGraphics, so it is pointed at g here and
		// restored afterwards.
		Graphics gOld = SpriteImage.canvasGraphics;
		SpriteImage.canvasGraphics = g;

        if (kitSheet == null)
            kitSheet = new HudImage("/kit.png", 101);
		drawFrame(g, 0x188044, 82, 66, 50, 80);
        g.setColor(0x52426B);
        g.fillRect(86, 70, 42, 72);
        g.setClip(86, 70, 42, 72);
		int frame = refereeFrameFor(category);
        try {
            // The tile starts at x 79, left of the clip at 86, so its first 7 columns are cut off.
            kitSheet.drawTile(g, 79, 70, (frame!=0) ? frame-1 : 0);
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
       switch (questionCategory)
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
        // The referee sheet is loaded once and kept in refereeSprite.
        if( refereeSprite == null )
        {
            refereeSprite = new SpriteImage();
            refereeSprite.loadSpriteSheet( "/referee", 1, 1, false, true, true );
        }
        // Frames are questionCategory values from isRefereeScreen. Any other value draws no sprite but
        // still resets the clip.
        switch(frame)
        {
            case 19: xx += 3;
                refereeSprite.drawSequence(0,xx + 8, yy + 12,0);
                refereeSprite.drawSequence(6,xx + 7 - 3, yy + 0,0);
                refereeSprite.drawSequence(5,xx + 16 - 3, yy + 17,0);
                break;
            case 20: xx += 8;
                refereeSprite.drawSequence(0,xx + 8, yy + 12,0);
                refereeSprite.drawSequence(7, xx - 7, yy + 20,0);
                break;
            case 21: xx += 10;
                refereeSprite.drawSequence(0,xx + 8, yy + 12,0);
                refereeSprite.drawSequence(4, xx - 11, yy + 16,0);
                refereeSprite.drawSequence(5,xx + 16 - 3, yy + 17,0);
                break;
            case 22:
                refereeSprite.drawSequence(0,xx + 9, yy + 12,0);
                refereeSprite.drawSequence(1,xx + 2, yy + 2,0);
                refereeSprite.drawSequence(3,xx + 20, yy + 19,0);
                break;
            case 23:
                refereeSprite.drawSequence(0,xx + 9, yy + 12,0);
                refereeSprite.drawSequence(1, xx + 2, yy + 2,0);
                refereeSprite.drawSequence(2,xx + 3, yy + 2,0);
                refereeSprite.drawSequence(3,xx + 20, yy + 19,0);
               break;
            case 136:
                refereeSprite.drawSequence(0,xx + 9, yy + 12,0);
                refereeSprite.drawSequence(11,xx + 7, yy + 0,0);
                refereeSprite.drawSequence(8,xx + 14, yy + 11,0);
                break;
            case 137:
                yy += 5;
                refereeSprite.drawSequence(10,xx + 2, yy - 11,0);
                refereeSprite.drawSequence(0,xx + 9, yy + 12,0);
                refereeSprite.drawSequence(8,xx + 14, yy + 11,0);
                refereeSprite.drawSequence(3,xx + 20, yy + 19, 0);
                break;
            case 138:
                xx += 14;
                refereeSprite.drawSequence(9,xx - 20, yy + 8,0);
                refereeSprite.drawSequence(0,xx + 9,  yy + 12,0);
                refereeSprite.drawSequence(8,xx + 14, yy + 11,0);
                refereeSprite.drawSequence(3,xx + 20, yy + 19, 0);
                break;
            case 220:
                xx += 8;
                refereeSprite.drawSequence(13,xx - 10, yy + 20, 0);
                refereeSprite.drawSequence(0,xx + 9,  yy + 12, 0);
                refereeSprite.drawSequence(8,xx + 14, yy + 11, 0);
                refereeSprite.drawSequence(3,xx + 20, yy + 19, 0);
                break;
            case 221:
                xx += 12;
                refereeSprite.drawSequence(14,xx - 19, yy + 20, 0);
                refereeSprite.drawSequence(0,xx + 9,  yy + 12,  0);
                refereeSprite.drawSequence(8,xx + 14, yy + 11, 0);
                refereeSprite.drawSequence(3,xx + 20, yy + 19, 0);
                break;
            case 222:
                xx += 7;
                refereeSprite.drawSequence(12,xx - 8, yy + 3, 0);
                refereeSprite.drawSequence(0,xx + 9,  yy + 12, 0);
                refereeSprite.drawSequence(8,xx + 14, yy + 11, 0);
                refereeSprite.drawSequence(3,xx + 20, yy + 19, 0);
                break;
        }
        SpriteImage.canvasGraphics = gOld;
        g.setClip(0, 0, 132, 176);
    }
	public static boolean helpUsed = false;
	public static Image turnFinalsImage;
	public static int correctAnswer;
	public static int coachChoice = 0;
	public static int[] lifelineState = new int[4];
	public static boolean lifelineTaken = false;
	public static int[] removedAnswers = new int[2];
	public static boolean[] askedQuestions = new boolean[857];
	public static int currentSoundIndex = -1;
	public static String titleText = "";
	public static String subtitleText = "";
	public static long frameStart;
	public static int[] cellIndex;
	public static int hasExtras;
	public static int tickerX;
	public static int cursorBlinkTick;

	// Picks a random not yet asked question of the given round and loads its strings.
	public static final void startRound(int round) {
		if (!inGame) {
			cursorPos = 0;
			answerBlink = 0;
			lifelineState[0] = 0;
			chosenAnswer = 0;
			answerJudged = false;
			allowInput = true;
			lifelineTaken = false;
			int phase = Math.abs(random.nextInt() % 5);
			confirmReady = false;
			round--;
			// round is now zero-based; the attempt counter carries over only while focusIndex
			// names this same round.
			if (focusIndex != round) {
				pickAttempts = 0;

			}
			int base = 0;
			int pos = 0;
			// base is the sum of the question counts of all earlier rounds, e.g. counts {10, 12}
			// and round 3 give base 22.
			for (int k = 0; k < round; k++) {
				base += poolSizes[k];
			}
			boolean retry = true;
			while (retry) {
				retry = false;
				pickAttempts++;
				// Math.abs of the remainder yields 0 to poolSizes[round]-1, so pos lands
				// inside this round's block, which starts at base; any pos of 847 or more is
				// replaced by 0 and restarts the sequential counter at 1.
				if ((pos = base + Math.abs(random.nextInt() % poolSizes[round])) >= 847) {
					pos = 0;
					questionCounter = 1;
				}
				if (askedQuestions[pos]) {
					retry = true;
					// Once the attempts for this round reach one less than its question count, the
					// round's flags are cleared (base through base+poolSizes[round]-1) and the
					// search continues.
					if (pickAttempts >= poolSizes[round] - 1) {
						pickAttempts = 0;
						for (int m = 0; m < poolSizes[round]; m++) {
							askedQuestions[base + m] = false;
						}
						// These six positions are marked asked again after every clear, so a
						// random pick never lands on them.
						askedQuestions[33] = true;
						askedQuestions[40] = true;
						askedQuestions[42] = true;
						askedQuestions[260] = true;
						askedQuestions[264] = true;
						askedQuestions[258] = true;
					}
				} else {
					askedQuestions[pos] = true;
				}
			}
			try {
				// A one-shot override: the next question is taken at questionCounter, then the flag is
				// dropped.
				if (questionChosen) {
					pos = questionCounter;
					questionChosen = false;
				}
				// While this is set, questions are taken in order from questionCounter, which advances
				// by one per round and wraps from 847 back to 0.
				if (questionsInOrder) {
					pos = questionCounter++;
					if (pos >= 847) {
						pos = 0;
						questionCounter = 1;
					}
				}
				correctAnswer = 1;
				// each question takes six consecutive strings starting at 452
				questionCategory = Integer.parseInt(getString(452 + pos * 6 + 0), 10);
				answerTexts[0] = new String(new StringBuffer().append(getString(452 + pos * 6 + 1)).append(" ").toString());
				answerTexts[1] = new String(getString(452 + pos * 6 + 2));
				answerTexts[2] = new String(getString(452 + pos * 6 + 3));
				answerTexts[3] = new String(getString(452 + pos * 6 + 4));
				answerTexts[4] = new String(getString(452 + pos * 6 + 5));
				generateAnswers();
				removedAnswers[0] = 0;
				removedAnswers[1] = 0;
				coachChoice = 0;
				for (int m = 0; m < 4; m++) {
					lifelineState[m] = 0;
				}
				shuffleAnswers();
			} catch (Exception e) {
			}
			frameStart = System.currentTimeMillis();
			// Each round gets a fresh 31 second limit measured from frameStart.
			timeoutMillis = 31000L;
			inGame = true;
		}
	}

	/**
	 * The result is 3*(cup-1) + 4 - (rungsLeft-1)/4, e.g. cup 2 at rungsLeft 10 gives 3 + 4 -
	 * 2 = 5; a cup or rungsLeft outside 1-3 and 1-16 gives 1.
	 */
	public static final int pickPool() {
		if (cup == 1) {
			switch (rungsLeft) {
				case 1:
				case 2:
				case 3:
				case 4:
					return 4;
				case 5:
				case 6:
				case 7:
				case 8:
					return 3;
				case 9:
				case 10:
				case 11:
				case 12:
					return 2;
				case 13:
				case 14:
				case 15:
				case 16:
					return 1;
				default:
					break;
			}
		}
		if (cup == 2) {
			switch (rungsLeft) {
				case 1:
				case 2:
				case 3:
				case 4:
					return 7;
				case 5:
				case 6:
				case 7:
				case 8:
					return 6;
				case 9:
				case 10:
				case 11:
				case 12:
					return 5;
				case 13:
				case 14:
				case 15:
				case 16:
					return 4;
				default:
					break;
			}
		}
		if (cup == 3) {
			switch (rungsLeft) {
				case 1:
				case 2:
				case 3:
				case 4:
					return 10;
				case 5:
				case 6:
				case 7:
				case 8:
					return 9;
				case 9:
				case 10:
				case 11:
				case 12:
					return 8;
				case 13:
				case 14:
				case 15:
				case 16:
					return 7;
				default:
					return 1;
			}
		}

		return 1;
	}

	public final void drawWrappedText() {
		labels[0] = "";
		int pos = 0;
		int line = 0;
		int lineWidth = 0;
		// An empty string throws here. The trailing space gives the last word an end for indexOf.
		if (this.playerName3.charAt(this.playerName3.length() - 1) != ' ') {
			this.playerName3 = new StringBuffer().append(this.playerName3).append(" ").toString();
		}
		while (pos < this.playerName3.length() - 1) {
			int space = this.playerName3.indexOf(" ", pos + 1);
			String word = this.playerName3.substring(pos, space);
			// Every word counts as 10 wide, so a line holds at most seven words; the eighth starts
			// a new line.
			lineWidth += 10;
			if (lineWidth < 75) {
				StringBuffer buffer = new StringBuffer();
				String[] lines = labels;
				lines[line] = buffer.append(lines[line]).append(word).toString();
				pos = space;
				continue;
			}
			String[] lines = labels;
			line++;
			lines[line] = "";
			// Skips the word's leading space so it starts the new line; labels needs room for
			// every line produced.
			pos++;
			lineWidth = 0;
		}
		int y = 70;
		if (correctFrame == null) {
			try {
				correctFrame = Image.createImage("/corr_fr.png");
			} catch (Exception e) {
			}
		}
		canvasGraphics.drawImage(correctFrame, 0, 60, Graphics.TOP | Graphics.LEFT);
		y += 10;
		setSpriteColors(0, -16777216, -12256);
		// Lines start at y 80 and are 5 pixels apart.
		for (int k = 0; k <= line; k++) {
			drawText(canvasGraphics, 0, 66, y, labels[k], 2);
			y += 5;
		}

		setSpriteColors(1, -16777216, -12256);
		resetSpriteColors();
	}

	public final void drawMenuBox(String text, String left, String right) {
		labels[0] = "";
		int pos = 0;
		int line = 0;
		int lineWidth = 0;
		if (text.charAt(text.length() - 1) != ' ') {
			text = new StringBuffer().append(text).append(" ").toString();
		}
		while (pos < text.length() - 1) {
			int space = text.indexOf(" ", pos + 1);
			String word = text.substring(pos, space);
			lineWidth += 10;
			if (lineWidth < 75) {
				StringBuffer buffer = new StringBuffer();
				String[] lines = labels;
				lines[line] = buffer.append(lines[line]).append(word).toString();
				pos = space;
				continue;
			}
			String[] lines = labels;
			line++;
			lines[line] = "";
			pos++;
			lineWidth = 0;
		}
		int y = 70;
		if (correctFrame == null) {
			try {
				correctFrame = Image.createImage("/corr_fr.png");
			} catch (Exception e) {
			}
		}
		// Draws the badge in two clipped halves at the same position, then restores the full
		// 132x176 clip.
		canvasGraphics.setClip(0, 0, 66, 176);
		canvasGraphics.drawImage(correctFrame, 0, 60, Graphics.TOP | Graphics.LEFT);
		canvasGraphics.setClip(66, 0, 66, 176);
		canvasGraphics.drawImage(correctFrame, 0, 60, Graphics.TOP | Graphics.LEFT);
		canvasGraphics.setClip(0, 0, 132, 176);
		y += 10;
		setSpriteColors(0, -16777216, -12256);
		for (int k = 0; k <= line; k++) {
			drawText(canvasGraphics, 1, 66, y, labels[k], 2);
			y += 5;
		}
		setSpriteColors(1, -16777216, -12256);
		drawText(canvasGraphics, 1, 9, 96, left, 0);
		drawText(canvasGraphics, 1, 123, 96, right, 1);
		resetSpriteColors();
	}

	public static final void setMenu(int menu) {
		menuCount = 0;
		hasExtras = 0;
		switch (menu) {
			case 0:
				drawReady = false;
				menuItems = new int[10];
				// The extra entry comes first and exists when playerRegistered is set and rungsLeft
				// is below 16.
				if (playerRegistered && rungsLeft < 16) {
					menuItems[menuCount++] = 90;
				}
				menuItems[menuCount++] = 89;
				menuItems[menuCount++] = 96;
				menuItems[menuCount++] = 91;
				menuItems[menuCount++] = 93;
				menuItems[menuCount++] = 92;
				menuItems[menuCount++] = 94;
				titleText = "";
				break;
			case 1:
				drawReady = false;
				menuItems = new int[10];
				menuItems[menuCount++] = 98;
				menuItems[menuCount++] = 97;
				break;
		}
		menuType = menu;
		// Selection always restarts at the first entry; a menu number other than 0 or 1 keeps the
		// old items.
		menuSelection = 0;

	}

	public final void loadSplashImages() {
		if (splashImage == null) {
			try {
				splashImage = Image.createImage("/splash.png");
				footballTriviaImage = Image.createImage("/footballtrivia.png");
				logoImage = Image.createImage("/gl.png");
			} catch (Exception e) {
			}
		}
	}

	public final void drawMenu() {
		if (menuType == 0) {
			titleText = "";
		} else {
			titleText = getString(81);
		}
		subtitleText = getString(80);
		this.loadSplashImages();
		if (bandaMenuImage == null || arwsMenuImage == null) {
			try {
				bandaMenuImage = Image.createImage("/banda_menu_splash.png");
				arwsMenuImage = Image.createImage("/arws_menu_splash.png");
			} catch (Exception e) {
			}
		}
		if (splashPending) {
			canvasGraphics.drawImage(splashImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			canvasGraphics.drawImage(footballTriviaImage, (splashImage.getWidth() - footballTriviaImage.getWidth()) / 2, (splashImage.getHeight() - footballTriviaImage.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
			canvasGraphics.drawImage(logoImage, (splashImage.getWidth() - logoImage.getWidth()) / 2, splashImage.getHeight() - logoImage.getHeight(), Graphics.TOP | Graphics.LEFT);
			splashPending = false;
		}

		canvasGraphics.drawImage(bandaMenuImage, 0, 130, Graphics.TOP | Graphics.LEFT);
		String text;
		// The sound item gets its on or off word appended.
		if ((text = new StringBuffer().append(getString(menuItems[menuSelection])).append((hasExtras != 0 ? getString(cellIndex[menuSelection]) : "")).toString()).compareTo(getString(98)) == 0) {
			text = new StringBuffer().append(text).append((soundEnabled ? getString(107) : getString(108))).toString();
		}
		drawText(canvasGraphics, 1, 66, 133, text, 2);
		fonts[1].measureText(text);
		// The arrows sit 4 pixels outside the text, each 9 wide, e.g. a text 40 wide puts them at
		// x 33 and 90.
		int x = 66 - SpriteImage.textWidth / 2 - 9 - 4;
		int x2 = 66 + SpriteImage.textWidth / 2 + 4;
		canvasGraphics.setClip(x - arrowBounce, 130, 9, 15);
		canvasGraphics.drawImage(arwsMenuImage, x - arrowBounce, 130, Graphics.TOP | Graphics.LEFT);
		canvasGraphics.setClip(x2 + arrowBounce, 130, 9, 15);
		// Shifted left by 9 inside a 9 wide clip, so only columns 9 to 17 of the arrow sheet show.
		canvasGraphics.drawImage(arwsMenuImage, (x2 + arrowBounce) - 9, 130, Graphics.TOP | Graphics.LEFT);
		canvasGraphics.setClip(0, 0, 132, 176);
		// arrowBounce bounces between 0 and 6, so arrowBounceStep must divide 6 or the bounce never
		// triggers.
		arrowBounce += arrowBounceStep;
		if (arrowBounce == 6 || arrowBounce == 0) {
			arrowBounceStep = (byte) -arrowBounceStep;
		}
		// Shows the dialog once and sets active again.
		if (!active) {
			active = true;
			showDialog(canvasGraphics, getString(131), 1, 101);
		}
		setSpriteColors(1, -16777216, -1);
	}

	public static final void resetMenu() {
		switch (menuType) {
			case 1:
				setMenu(0);
				break;
		}
		splashPending = true;
	}

	public final void handleMenuSelect() {
		switch (menuItems[menuSelection]) {
			case 89:
				updateScoreTier();
				nextState = 5;
				tickerChars = 0;
				tickerX = 127;
				setState(24);
				bandaMenuImage = null;
				arwsMenuImage = null;
				// Menu images are dropped before the transition to free heap; inGame false lets
				// startRound pick a question.
				System.gc();
				redrawBackground = true;
				dirty = true;
				inGame = false;
				break;
			case 90:
				nextState = 5;
				splashImage = null;
				footballTriviaImage = null;
				bandaMenuImage = null;
				logoImage = null;
				arwsMenuImage = null;
				System.gc();
				setState(17);
				redrawBackground = true;
				dirty = true;
				inGame = false;
				break;
			case 91:
				setMenu(1);
				break;
			case 92:
				setState(9);
				break;
			case 93:
				setState(10);
				break;
			case 94:
				showDialog(canvasGraphics, getString(50), 2, 3);
				break;
			case 96:
				// Blocked until penaltyUnlocked is set unless cheatMode is on.
				if (!penaltyUnlocked && !cheatMode) {
					showDialog(canvasGraphics, getString(140), 1, 101);
					break;
				}
				splashImage = null;
				footballTriviaImage = null;
				logoImage = null;
				System.gc();
				setState(25);
				break;
			case 97:
				showDialog(canvasGraphics, getString(51), 2, 2);
				break;
			case 98:
				soundEnabled = !soundEnabled;
				if (!soundEnabled) {
					closePlayer(currentSoundIndex);
				}
				break;
			default:
				break;
		}
		// Set after every selection, including ones that only showed a dialog.
		confirmReady = true;
	}

	public static final int getReward(int index) {
		if (cup == 2) {
			// The cup scales the base reward, e.g. a base of 50 gives 500 at cup 2 and 5000 at cup
			// 3.
			return rewards[index] * 10;
		}
		if (cup == 3) {
			return rewards[index] * 100;
		}

		return rewards[index];
	}

	public static final void updateScoreTier() {
		byte previousDifficulty = cupsUnlocked;
		cupsUnlocked = 1;
		// Thresholds: below 500000 tier 1, up to 4999999 tier 2, from 5000000 tier 3.
		if (totalScore >= 500000L) {
			cupsUnlocked = 2;
		}
		if (totalScore >= 5000000L) {
			cupsUnlocked = 3;
		}
		// The transition fires only when the tier rises by exactly one while in state 20; a drop
		// or a jump of two does not.
		if (previousDifficulty == cupsUnlocked - 1 && currentState == 20) {
			setState(24);
			dirty = true;
		}
	}

	public static final void releaseLadderImages() {
		levelBars = null;
		levelBarsSelect = null;
		backgroundPiece = null;
		helpCell = null;
		turnFinalsImage = null;
		System.gc();
	}

	public static final void loadLadderImages() {
		if (helpCell == null) {
			try {
				helpCell = Image.createImage("/help_cell.png");
			} catch (Exception e) {
			}
		}
		if (levelBars == null) {
			try {
				levelBars = Image.createImage("/level_bars.png");
				levelBarsSelect = Image.createImage("/level_bars_select.png");
				turnFinalsImage = Image.createImage("/turn_finals.png");
			} catch (Exception e) {
			}
		}
	}

	public static final void drawLeftBars() {
		screenGraphics.setClip(4, 28, 14, 12);
		screenGraphics.drawImage(turnFinalsImage, -10, 4, Graphics.TOP | Graphics.LEFT);
		screenGraphics.setClip(4, 40, 14, 32);
		screenGraphics.drawImage(turnFinalsImage, 4, 40, Graphics.TOP | Graphics.LEFT);
		screenGraphics.setClip(4, 72, 14, 12);
		screenGraphics.drawImage(turnFinalsImage, -10, 60, Graphics.TOP | Graphics.LEFT);
		screenGraphics.setClip(4, 84, 14, 32);
		screenGraphics.drawImage(turnFinalsImage, 4, 84, Graphics.TOP | Graphics.LEFT);
		screenGraphics.setClip(4, 116, 14, 12);
		screenGraphics.drawImage(turnFinalsImage, -10, 116, Graphics.TOP | Graphics.LEFT);
		screenGraphics.setClip(4, 128, 14, 32);
		screenGraphics.drawImage(turnFinalsImage, 4, 128, Graphics.TOP | Graphics.LEFT);
		screenGraphics.setClip(0, 0, 132, 176);
	}

	public static final void drawRightBars() {
		screenGraphics.clipRect(4, 28, 14, 44);
		screenGraphics.drawImage(turnFinalsImage, -24, 28, Graphics.TOP | Graphics.LEFT);
		screenGraphics.setClip(0, 0, 132, 176);
		screenGraphics.clipRect(4, 72, 14, 13);
		screenGraphics.drawImage(turnFinalsImage, -10, 48, Graphics.TOP | Graphics.LEFT);
		screenGraphics.setClip(0, 0, 132, 176);
		screenGraphics.clipRect(4, 84, 14, 32);
		screenGraphics.drawImage(turnFinalsImage, 4, 84, Graphics.TOP | Graphics.LEFT);
		screenGraphics.setClip(0, 0, 132, 176);
		screenGraphics.clipRect(4, 116, 14, 12);
		screenGraphics.drawImage(turnFinalsImage, -10, 104, Graphics.TOP | Graphics.LEFT);
		screenGraphics.setClip(0, 0, 132, 176);
		screenGraphics.clipRect(4, 128, 14, 32);
		screenGraphics.drawImage(turnFinalsImage, 4, 128, Graphics.TOP | Graphics.LEFT);
		screenGraphics.setClip(0, 0, 132, 176);
	}

	public static final void drawLadderBackground() {
		screenGraphics.setColor(0);
		screenGraphics.fillRect(0, 0, 132, 176);
		try {
			// backgroundPiece serves as a scratch slot, and the last image loaded stays referenced
			// after this returns.
			backgroundPiece = Image.createImage("/bkground_01.png");
			screenGraphics.drawImage(backgroundPiece, 0, 0, Graphics.TOP | Graphics.LEFT);
			backgroundPiece = Image.createImage("/bkground_03.png");
			screenGraphics.drawImage(backgroundPiece, 0, 28, Graphics.TOP | Graphics.LEFT);
			backgroundPiece = Image.createImage("/bkground_04_tile.png");
			// 22 tiles of 8 pixels span 176, more than the 132 pixel width.
			for (int k = 0; k < 22; k++) {
				screenGraphics.drawImage(backgroundPiece, k * 8, (176 - backgroundPiece.getHeight()), Graphics.TOP | Graphics.LEFT);
			}

			backgroundPiece = Image.createImage("/bkground_05.png");
			screenGraphics.drawImage(backgroundPiece, 4, 157, Graphics.TOP | Graphics.LEFT);
			backgroundPiece = Image.createImage("/bkground_02.png");
			screenGraphics.drawImage(backgroundPiece, 132 - backgroundPiece.getWidth(), 28, Graphics.TOP | Graphics.LEFT);
		} catch (Exception e) {
		}
	}

	public static final void drawLadder() {
		if (dirtyMenu) {
			dirtyMenu = false;
		}
		int y;
		canvasGraphics.setClip(0, 0, 132, 176);
		screenGraphics.setClip(0, 0, 132, 176);
		splashImage = null;
		footballTriviaImage = null;
		logoImage = null;
		int topSkip = 0;
		int rows = 4;
		// Below rungsLeft 8, or with no slide pending, the ladder shows slots 16 to 5; otherwise slots
		// 12 down to 1.
		if (rungsLeft < 8 || !slidePending) {
			topSkip = 4;
			rows = 0;
		}
		try {
			if (dirty) {
				dirty = false;
				String header;
				try {
					releaseRoundImages();
					loadLadderImages();
					resetSpriteColors();
					drawLadderBackground();
				} catch (Exception e) {
				}
				for (int row = 4; row < 16; row++) {
					// Twelve rows of 11 pixels fill y 28 to 160; every row not a multiple of 4
					// shows the image shifted 10 pixels up.
					y = 28 + (row - 4) * 11;
					screenGraphics.setClip(17, y, 112, 11);
					screenGraphics.drawImage(levelBars, 17, y - (row % 4 > 0 ? 10 : 0), Graphics.TOP | Graphics.LEFT);
				}

				screenGraphics.setClip(0, 0, 132, 176);
				if (topSkip != 0) {
					drawRightBars();
				} else {
					drawLeftBars();
				}
				resetSpriteColors();
				header = new StringBuffer().append(playerName).append(" ").append(getString(109)).toString();
				setSpriteColors(1, -16777216, -1);
				// Drawn twice one pixel apart to give the text a shadow.
				drawText(screenGraphics, 1, 5, 6, header, 0);
				drawText(screenGraphics, 1, 4, 5, header, 0);
				String scoreLine = new StringBuffer().append("").append(totalScore).append(" ").append(getString(105)).toString();
				drawText(screenGraphics, 1, 5, 17, scoreLine, 0);
				drawText(screenGraphics, 1, 4, 16, scoreLine, 0);
				String scoreText = new StringBuffer().append("").append(totalScore).toString();
				setSpriteColors(1, -16777216, -12256);
				// The number is redrawn in the highlight colour over the shadowed score line.
				drawText(screenGraphics, 1, 4, 16, scoreText, 0);
				for (int slot = 16 - rows; slot > topSkip; slot--) {
					// With rows 0, slot 16 sits in the top row at y 29; with rows 4, slot 12 takes
					// that place.
					int slotY = 28 + (16 - (slot + rows)) * 11 + 1;
					String label = "";
					if (slot % 4 == 0) {
						setSpriteColors(0, -16777216, -2171145, -1);
					} else {
						setSpriteColors(0, -16777216, -2635, -1);
					}
					if (slot <= 12) {
						// Slots 1 to 12 are numbered 1 to 4 within each group of four, e.g. slot 7
						// gets the suffix 3.
						label = new StringBuffer().append(getString(110)).append((slot - 1) % 4 + 1).toString();
					} else if (slot == 13) {
						label = getString(111);
					} else if (slot == 14) {
						label = getString(112);
					} else if (slot == 15) {
						label = getString(113);
					} else if (slot == 16) {
						label = getString(114);
					}
					drawText(screenGraphics, 0, 19, slotY + 1, label, 0);
					String rewardText = new StringBuffer().append("").append(getReward(slot)).append(" ").append(getString(105)).toString();
					drawText(screenGraphics, 0, 119, slotY + 1, rewardText, 1);
				}

				setSpriteColors(0, -16777216, -1);
				// The dirty path rebuilds screenBuffer through screenGraphics and returns; later
				// frames only blit it and draw the highlight.
				canvasGraphics.drawImage(screenBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
				return;
			}
		} catch (Exception e) {
		}
		canvasGraphics.drawImage(screenBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);

		// At rungsLeft 8 while slidePending is set, the slide panel replaces the ladder highlight.
		if (rungsLeft == 8 && slidePending) {
			drawSlidePanel(canvasGraphics);
			return;
		}
		// rungsLeft is lowered only for the highlight math and raised again at the end, so
		// nothing between may return early.
		rungsLeft--;
		int rowNow = rungsLeft + 1;
		int blinkPeriod = 4;
		int blinkShift = 0;
		// After more than eight frames the counter is pinned at 30, the highlight moves one row
		// down and blinks twice as slowly.
		if (idleCounter++ > 8L) {
			idleCounter = 30L;
			rowNow = rungsLeft;
			blinkPeriod = 8;
		}
		if (rowNow >= 8 && topSkip == 4) {
			blinkShift = 4;
		}
		// The highlight shows for the first half of each period, e.g. 2 frames on and 2 off with a
		// period of 4; at row 16 it is never drawn.
		if (rowNow < 16 && cursorBlinkTick % blinkPeriod < blinkPeriod / 2) {
			int slotY = 28 + (rowNow - 4 + blinkShift) * 11;
			if (rowNow < 8) {
				slotY += 44;
			}
			canvasGraphics.setClip(17, slotY, 112, 11);
			if (rowNow % 4 == 0) {
				canvasGraphics.drawImage(levelBarsSelect, 17, slotY, Graphics.TOP | Graphics.LEFT);
			} else {
				canvasGraphics.drawImage(levelBarsSelect, 17, (slotY - 11) + 1, Graphics.TOP | Graphics.LEFT);
			}
			canvasGraphics.setClip(0, 0, 132, 176);
			int rowIndex = 16 - rowNow;
			slotY++;
			String label2 = "";

			setSpriteColors(0, -16777216, -1);
			if (rowIndex <= 12) {
				label2 = new StringBuffer().append(getString(110)).append((rowIndex - 1) % 4 + 1).toString();
			} else if (rowIndex == 13) {
				label2 = getString(111);
			} else if (rowIndex == 14) {
				label2 = getString(112);
			} else if (rowIndex == 15) {
				label2 = getString(113);
			} else if (rowIndex == 16) {
				label2 = getString(114);
			}
			drawText(canvasGraphics, 0, 19, slotY + 1, label2, 0);
			String reward2 = new StringBuffer().append("").append(getReward(rowIndex)).append(" ").append(getString(105)).toString();
			drawText(canvasGraphics, 0, 119, slotY + 1, reward2, 1);
		}
		rungsLeft++;
		setSpriteColors(0, -16777216, -1);
		cursorBlinkTick++;
		String footer = rungsLeft == 16 ? getString(89) : getString(90);
		drawText(canvasGraphics, 0, 130, 168, footer, 1);
	}

   public static int tickCount;
   public static boolean firstRun = true;
   public static boolean redrawNeeded = true;
   public static boolean showTimer = true;
   public static Image lifelineSelectRight;
   public static int answerToJudge;
   public static int judgedAnswer;
   public static boolean fadeIn;
   public static int soundBeforeHide;
   public static boolean updating;
   public static int lastKeyCode;
   public static int pagingKey;
   public static Image bufferImage;
   public static Graphics bufferGraphics;
   public static boolean framesRunning = true;
   public static int kickIndex;
   public static boolean shootIntroShown;
   public static boolean saveIntroShown;
   public static byte introStep;
   public static boolean firstGame;
   private static int dialogReturnState;

   /**
    * Draws an icon only for lifelines whose flag in lifelineAvailable is true. When allEnabled is
    * false, only the slot numbered by highlighted (1 to 3) gets its normal icon and the rest get
    * their disabled icons.
    */
   public static final void drawLifelines(Graphics graphics, boolean allEnabled, int highlighted) {
      if(lifelineAvailable[0]) {
         if(allEnabled || !allEnabled && highlighted == 1) {
            graphics.drawImage(coinIcon, 7, 146, Graphics.TOP | Graphics.LEFT);
         } else {
            graphics.drawImage(coinIconDisabled, 7, 146, Graphics.TOP | Graphics.LEFT);
         }
      }

      if(lifelineAvailable[1]) {
         if(allEnabled || !allEnabled && highlighted == 2) {
            graphics.drawImage(coachIcon, 34, 150, Graphics.TOP | Graphics.LEFT);
         } else {
            graphics.drawImage(coachIconDisabled, 34, 150, Graphics.TOP | Graphics.LEFT);
         }
      }

      if(lifelineAvailable[2]) {
         if(allEnabled || !allEnabled && highlighted == 3) {
            graphics.drawImage(audienceIcon, 63, 150, Graphics.TOP | Graphics.LEFT);
         } else {
            graphics.drawImage(audienceIconDisabled, 63, 150, Graphics.TOP | Graphics.LEFT);
         }
      }

      if(!arcadeUsed) {
         if(allEnabled) {
            graphics.drawImage(arcadeIcon, 100, 147, Graphics.TOP | Graphics.LEFT);
         } else {
            graphics.drawImage(arcadeIconDisabled, 100, 147, Graphics.TOP | Graphics.LEFT);
         }

         // The lock overlay goes on the bonus icon while rungsLeft is above 8.
         if(rungsLeft > 8) {
            graphics.drawImage(lockIcon, 100, 157, Graphics.TOP | Graphics.LEFT);
         }
      }

   }

   // Corners and edges are clipped out of a single frame image, then the inside is filled.
   public static final void drawFrame(Graphics graphics, int fillColor, int x, int y, int width, int height) {
      if(correctFrame == null) {
         try {
            correctFrame = Image.createImage("/corr_fr.png");
         } catch (Exception e) {
            ;
         }
      }

      // 37 is 55 minus the two 9-pixel corners: the height of side strip each tile copies.
      int sideTileHeight = 37;
      // clipRect only narrows the clip. It is reset to the full 132x176 screen before each piece
      // so an earlier clip does not hide the next one.
      graphics.setClip(0, 0, 132, 176);
      graphics.clipRect(x, y, 9, 9);
      graphics.drawImage(correctFrame, x, y, Graphics.TOP | Graphics.LEFT);
      graphics.setClip(0, 0, 132, 176);
      graphics.clipRect(x + width - 9, y + height - 9, 9, 9);
      graphics.drawImage(correctFrame, x + width - 132, y + height - 55, Graphics.TOP | Graphics.LEFT);
      graphics.setClip(0, 0, 132, 176);
      graphics.clipRect(x, y + height - 9, 9, 9);
      graphics.drawImage(correctFrame, x, y + height - 55, Graphics.TOP | Graphics.LEFT);
      graphics.setClip(0, 0, 132, 176);
      graphics.clipRect(x + width - 9, y, 9, 9);
      graphics.drawImage(correctFrame, x + width - 132, y, Graphics.TOP | Graphics.LEFT);
      graphics.setClip(0, 0, 132, 176);
      graphics.clipRect(x + 9, y, width - 9 - 9, 9);
      graphics.drawImage(correctFrame, x, y, Graphics.TOP | Graphics.LEFT);
      graphics.setClip(0, 0, 132, 176);
      graphics.clipRect(x + 9, y + height - 9, width - 9 - 9, 9);
      graphics.drawImage(correctFrame, x, y + height - 55, Graphics.TOP | Graphics.LEFT);
      graphics.setClip(0, 0, 132, 176);

      int tileY;
      for(tileY = y + 9; tileY < y + 9 + height - 9 - 9; tileY += sideTileHeight) {
         // The last tile is cut to fit the gap that remains. With height 100, tiles start 9, 46
         // and 83 pixels down, and the last one is clipped to 8 pixels.
         if(y + height - 9 - 9 - tileY < sideTileHeight) {
            graphics.clipRect(x, tileY, 9, y + height - tileY - 9);
         } else {
            graphics.clipRect(x, tileY, 9, sideTileHeight);
         }

         graphics.drawImage(correctFrame, x, tileY - 9, Graphics.TOP | Graphics.LEFT);
         graphics.setClip(0, 0, 132, 176);
      }

      for(tileY = y + 9; tileY < y + 9 + height - 9 - 9; tileY += sideTileHeight) {
         if(y + height - 9 - 9 - tileY < sideTileHeight) {
            graphics.clipRect(x + width - 9, tileY, 9, y + height - tileY - 9);
         } else {
            graphics.clipRect(x + width - 9, tileY, 9, sideTileHeight);
         }

         graphics.drawImage(correctFrame, x + width - 132, tileY - 9, Graphics.TOP | Graphics.LEFT);
         graphics.setClip(0, 0, 132, 176);
      }

      graphics.setClip(0, 0, 132, 176);
      graphics.setColor(fillColor);
      // The fill is drawn last, with the full-screen clip restored.
      graphics.fillRect(x + 9, y + 9, width - 9 - 9, height - 9 - 9);
   }

   /**
    * Dropping these references lets loadImages create them again the next time it runs.
    */
   public static final void releaseRoundImages() {
      backgroundPiece = null;
      answerCell = null;
      questionCell = null;
      arrowLeft = null;
      arrowRight = null;
      lifelineSelectLeft = null;
      lifelineSelectRight = null;
      clockIcon = null;
      helpCell = null;
      coinIcon = null;
      coinIconDisabled = null;
      coachIcon = null;
      coachIconDisabled = null;
      audienceIcon = null;
      audienceIconDisabled = null;
      arcadeIcon = null;
      arcadeIconDisabled = null;
      lockIcon = null;
      selectionArrows = null;
      refereeSprite = null;
      correctFrame = null;
      correctLine = null;
   }

   /**
    * One failed load ends the whole try, so the images after it stay null. Each group is reloaded
    * only when its first image is null, which releaseRoundImages arranges.
    */
   public static final void loadImages() {
      try {
         if(answerCell == null) {
            answerCell = Image.createImage("/answer_cell.png");
         }

         if(arrowLeft == null) {
            arrowLeft = Image.createImage("/select_l.png");
            arrowRight = Image.createImage("/select_r.png");
         }

         if(lifelineSelectLeft == null) {
            lifelineSelectLeft = Image.createImage("/select_l1.png");
            lifelineSelectRight = Image.createImage("/select_r1.png");
         }

         if(questionCell == null) {
            questionCell = Image.createImage("/quest_cell.png");
         }

         if(clockIcon == null) {
            clockIcon = Image.createImage("/clock.png");
         }

         if(helpCell == null) {
            helpCell = Image.createImage("/help_cell.png");
         }

         if(coinIcon == null) {
            coinIcon = Image.createImage("/coin_icon.png");
            coinIconDisabled = Image.createImage("/coin_icon_dsbl.png");
            coachIcon = Image.createImage("/coach_icon.png");
            coachIconDisabled = Image.createImage("/coach_icon_dsbl.png");
            audienceIcon = Image.createImage("/audience_icon.png");
            audienceIconDisabled = Image.createImage("/audience_icon_dsbl.png");
            arcadeIcon = Image.createImage("/arcade_icon.png");
            arcadeIconDisabled = Image.createImage("/arcade_icon_dsbl.png");
            lockIcon = Image.createImage("/lock_icon.png");
            Image.createImage("/arws_menu_splash.png");
            selectionArrows = Image.createImage("/selection_arws_h.png");
         }

         if(correctFrame == null) {
            correctFrame = Image.createImage("/corr_fr.png");
         }

         if(correctLine == null) {
            correctLine = Image.createImage("/corr_line.png");
         }
      } catch (Exception e) {
         System.out.println("Error loading run time images");
      }

   }

   public static final void drawIntro() {
      fillScreen(canvasGraphics, 0);
      if(drawReady) {
         screenGraphics.drawImage(helpCell, 0, 143, Graphics.TOP | Graphics.LEFT);
         screenGraphics.drawImage(backgroundPiece, 0, 66, Graphics.TOP | Graphics.LEFT);
         screenGraphics.drawImage(answerCell, -2, 42, Graphics.TOP | Graphics.LEFT);
         screenGraphics.drawImage(answerCell, 2, 69, Graphics.TOP | Graphics.LEFT);
         screenGraphics.drawImage(answerCell, 2, 93, Graphics.TOP | Graphics.LEFT);
         screenGraphics.drawImage(answerCell, 2, 119, Graphics.TOP | Graphics.LEFT);
         screenGraphics.drawImage(questionCell, 0, -2, Graphics.TOP | Graphics.LEFT);
         screenGraphics.drawImage(clockIcon, 109, 2, Graphics.TOP | Graphics.LEFT);
         drawLifelines(screenGraphics, false, 0);
         drawPending = false;
         resetSpriteColors();
      }

   }

   public static final void fillScreen(Graphics graphics, int color) {
      graphics.setColor(color);
      graphics.fillRect(0, 0, 132, 176);
   }

   /**
    * State is saved and the sound closed when the canvas leaves the screen. lastState and
    * soundBeforeHide let showNotify restore them.
    */
   public final void hideNotify() {
      saveRecordStore();
      lastState = currentState;
      aborted = true;
      dirtyMenu = true;
      soundBeforeHide = currentSoundIndex;
      closePlayer(currentSoundIndex);
   }

   public final void showNotify() {
      if(soundBeforeHide == 0 && currentState == 8) {
         playSoundOrVibrate(soundBeforeHide, 1);
      }

      aborted = false;
      saveRecordStore();
      // Queues run() on the display's event thread once pending repaints are done.
      Display.getDisplay(cMIDlet.instance).callSerially(this);
      bufferReady = true;
      if(bufferImage == null) {
         bufferImage = Image.createImage(132, 176);
         bufferGraphics = bufferImage.getGraphics();
      }

      // Resuming in state 5 goes to state 17, unless subState is 2.
      if(currentState == 5 && subState != 2) {
         inGame = false;
         dirtyMenu = false;
         setState(17);
      }

      if(lastState == 21) {
         inGame = true;
         allowInput = true;
         fadeIn = false;
         // frameStart is reset so the time spent hidden is not counted.
         frameStart = System.currentTimeMillis();
      }

      if(currentState == 23 && dialogReturnState == 21 && kickStep == -1) {
         if(shootIntroShown && kickIndex == 0 && introStep == 0) {
            shootIntroShown = false;
         }

         if(saveIntroShown && kickIndex == 1 && introStep == 1) {
            saveIntroShown = false;
         }
      }

      if(currentState == 9 || currentState == 10) {
         fillScreen(canvasGraphics, -16777216);
      }

      System.out.println(new StringBuffer().append("state = ").append(currentState).append(" last = ").append(lastState).toString());
      splashPending = true;
      repaint();
   }

   // Gives letters, digits and some punctuation consecutive glyph numbers starting at 1.
   public final void initCharTable() {
      // Characters not listed stay 0. Numbering: A-Z 1-26, 0-9 27-36, then . , / = + ! : ? ' as
      // 37-45, then a-z 46-71. Inserting anything other than at the end renumbers every glyph
      // after it.
      charCodeTable = new int[256];
      int code = 0;

      for(int ch = 65; ch <= 90; ++ch) {
         charCodeTable[ch] = ++code;
      }

      for(int ch = 48; ch <= 57; ++ch) {
         charCodeTable[ch] = ++code;
      }

      charCodeTable[46] = ++code;
      charCodeTable[44] = ++code;
      charCodeTable[47] = ++code;
      charCodeTable[61] = ++code;
      charCodeTable[43] = ++code;
      charCodeTable[33] = ++code;
      charCodeTable[58] = ++code;
      charCodeTable[63] = ++code;
      charCodeTable[39] = ++code;

      for(int ch = 97; ch <= 122; ++ch) {
         charCodeTable[ch] = ++code;
      }

   }

   /**
    * Alignment 0, 1 and 2 draw left, right and centred; any other value keeps left. A fontIndex
    * of 2 or more draws nothing.
    */
   public static final void drawText(Graphics graphics, int fontIndex, int x, int y, String text, int alignment) {
      if(fontIndex < 2) {
         int anchor = Graphics.LEFT;
         switch(alignment) {
         case 0:
            anchor = Graphics.LEFT;
            break;
         case 1:
            anchor = Graphics.RIGHT;
            break;
         case 2:
            anchor = Graphics.HCENTER;
         }

         // SpriteImage.canvasGraphics is swapped in only for this call and restored afterwards, so
         // the caller's target is left as it was.
         Graphics savedGraphics = SpriteImage.canvasGraphics;
         SpriteImage.canvasGraphics = graphics;
         SpriteImage.mirrorMode = 0;
         fonts[fontIndex].drawText(graphics, text, x, y, anchor);
         SpriteImage.canvasGraphics = savedGraphics;
      }
   }

   // Text may hold a '|' that splits it into two lines.
   public static final void drawWrappedText(Graphics graphics, int fontIndex, int x, int y, String text, int alignment) {
      if(fontIndex < 2) {
         int lineHeight = 8;
         if(fontIndex == 1) {
            lineHeight = 11;
         }

         int anchor = Graphics.LEFT;
         switch(alignment) {
         case 0:
            anchor = Graphics.LEFT;
            break;
         case 1:
            anchor = Graphics.RIGHT;
            break;
         case 2:
            anchor = Graphics.HCENTER;
         }

         String firstLine = null;
         String secondLine = null;
         int start = 0;

         // Only the last '|' splits the text. With several bars, the first line is the piece
         // between the last two bars, so "a|b|c" draws "b" over "c".
         for(int i = 0; i < text.length(); ++i) {
            if(text.charAt(i) == 124) {
               firstLine = text.substring(start, i);
               start = i + 1;
            }
         }

         secondLine = text.substring(start, text.length());
         Graphics savedGraphics = SpriteImage.canvasGraphics;
         SpriteImage.canvasGraphics = graphics;
         SpriteImage.mirrorMode = 0;
         if(firstLine != null && secondLine != null) {
            // The first line is drawn one pixel to the right, and the second sits 8 or 11 pixels
            // lower depending on the font.
            fonts[fontIndex].drawText(graphics, firstLine, x + 1, y, anchor);
            fonts[fontIndex].drawText(graphics, secondLine, x, y + lineHeight, anchor);
         } else {
            fonts[fontIndex].drawText(graphics, text, x, y, anchor);
         }

         SpriteImage.canvasGraphics = savedGraphics;
      }
   }

   /**
    * Reads the save record back into the static fields. Any exception is swallowed, so fields not
    * yet read keep their current values.
    */
   public static final void loadRecordStore() {
      byte[] data = new byte[1000];
      RecordStore store = null;

      try {
         if((store = RecordStore.openRecordStore("TriviaSoccer", true)).getNumRecords() > 0) {
            store.getRecord(1, data, 0);
            int pos = 0;
            // A record whose first byte is not 1 is thrown away. The store must be closed before
            // it can be deleted. Defaults are not applied on this path.
            if(data[pos++] != 1) {
               store.closeRecordStore();
               deleteRecordStore();
               return;
            }

            playerRegistered = true;
            soundEnabled = data[pos++] == 1;
            cup = data[pos++];
            helpUsed = data[pos++] == 1;
            ended = data[pos++] == 1;
            rungsLeft = data[pos++];
            penaltyUnlocked = data[pos++] == 1;
            byte lowByte = data[pos++];
            // The high byte is read second, matching the low-first order in saveRecordStore. Bytes
            // 44 and 1 give 300.
            questionCounter = (data[pos++] & 255) << 8 | lowByte & 255;

            for(int i = 0; i < 4; ++i) {
               lifelineAvailable[i] = data[pos++] != 0;
            }

            arcadeUsed = data[pos++] != 0;

            for(int i = 0; i < 105; ++i) {
               for(int bit = 0; bit < 8; ++bit) {
                  boolean bitSet = (data[pos] & 1 << 7 - bit) == 1 << 7 - bit;
                  askedQuestions[i * 8 + bit] = bitSet;
               }

               ++pos;
            }

            // four reserved bytes
            for(int i = 0; i < 4; ++i) {
               ++pos;
            }

            // The score is OR-ed into the current totalScore rather than assigned.
            for(int i = 0; i < 4; ++i) {
               totalScore |= (long)((data[pos++] & 255) << 8 * i);
            }

            updateScoreTier();

            // four reserved bytes
            for(int i = 0; i < 4; ++i) {
               ++pos;
            }

            hintsLeft = data[pos++];
            byte nameLength = data[pos++];
            // Each byte becomes one character, decoded with the platform default encoding.
            playerName = new String(data, pos, nameLength);
         } else {
            // With no record yet, these defaults are used and firstGame marks the first game.
            firstGame = true;
            hintsLeft = 1;
            playerRegistered = false;
            soundEnabled = true;
            cupsUnlocked = 1;
            cup = 1;
         }

         store.closeRecordStore();
      } catch (Exception e) {
         try { store.closeRecordStore(); } catch (Exception e2) { }
      }

   }

   /**
    * Writes the single save record. Layout: version byte 1, sound, cup, helpUsed, ended,
    * rungsLeft, penaltyUnlocked, questionCounter (2 bytes), four lifeline bytes, arcadeUsed,
    * 105 packed flag bytes, 4 zero bytes, totalScore (4 bytes), 4 zero bytes, hintsLeft, name length,
    * then the name's characters. loadRecordStore reads fields in this order, so any change has to
    * be made in both places.
    */
   public static final void saveRecordStore() {
      byte[] data = new byte[1000];
      int pos = 0;
      // The version byte goes in before the store is opened, so it is at offset 0 even if opening
      // fails.
      data[pos++] = 1;
      RecordStore store = null;

      try {
         store = RecordStore.openRecordStore("TriviaSoccer", true);
         data[pos++] = (byte)(soundEnabled?1:0);
         data[pos++] = cup;
         data[pos++] = (byte)(helpUsed?1:0);
         data[pos++] = (byte)(ended?1:0);
         data[pos++] = rungsLeft;
         data[pos++] = (byte)(penaltyUnlocked?1:0);
         // questionCounter is written low byte first and only its low 16 bits survive. For example, 300
         // is written as 44 then 1.
         data[pos++] = (byte)(questionCounter & 255);
         data[pos++] = (byte)(questionCounter >> 8 & 255);

         for(int i = 0; i < 4; ++i) {
            data[pos++] = (byte)(lifelineAvailable[i]?1:0);
         }

         data[pos++] = (byte)(arcadeUsed?1:0);

         // eight flags per byte, most significant bit first
         for(int i = 0; i < 105 * 8; i += 8) {
            byte packed = 0;

            for(int j = i; j < i + 8; ++j) {
               if(askedQuestions[j]) {
                  // The first flag of each group lands in bit 7. A value of 128 wraps to -128 in
                  // the byte, which keeps the same bit pattern.
                  packed += 1 << 8 - (j - i) - 1;
               }
            }

            data[pos++] = packed;
         }

         for(int i = 0; i < 4; ++i) {
            data[pos++] = 0;
         }

         long score = totalScore;

         // totalScore is written low byte first. Only its low 32 bits are kept.
         for(int i = 0; i < 4; ++i) {
            data[pos++] = (byte)((int)(score & 255L));
            score >>= 8;
         }

         for(int i = 0; i < 4; ++i) {
            data[pos++] = 0;
         }

         data[pos++] = hintsLeft;
         // The length and each character are cut to one byte. With a fixed part of 133 bytes, a
         // name of up to 867 characters fits in the 1000-byte buffer. If playerName is null, this
         // throws, the catch below closes the store, and nothing is written.
         data[pos++] = (byte)playerName.length();

         for(int i = 0; i < playerName.length(); ++i) {
            data[pos++] = (byte)playerName.charAt(i);
         }

         // In a new store the first added record gets id 1, which is the id that setRecord and
         // loadRecordStore use.
         if(store.getNumRecords() == 0) {
            store.addRecord(data, 0, pos);
         } else {
            store.setRecord(1, data, 0, pos);
         }

         store.closeRecordStore();
      } catch (Exception e) {
         try { store.closeRecordStore(); } catch (Exception e2) { }
      }

   }

   public static final void deleteRecordStore() {
      try {
         RecordStore.deleteRecordStore("TriviaSoccer");
      } catch (Exception e) {
         ;
      }

   }

   public GameCanvas() {
      // The canvas is made current before the game thread starts.
      Display.getDisplay(cMIDlet.instance).setCurrent(this);
      gameThread = new Thread(this);
      gameThread.start();
      this.setFullScreenMode(true);
   }

   /**
    * The updating flag blocks a nested call while a state step is running.
    */
   public final void updateState() {
      if(!updating) {
         updating = true;
         switch(currentState) {
         case 5:
            switch(subState) {
            case 0:
            case 2:
               // This branch fires once timeoutMillis has gone negative. answerJudged keeps it from
               // firing twice.
               if(timeoutMillis / 1000L < 0 && !answerJudged) {
                  answerJudged = true;
                  if(chosenAnswer == 0) {
                     playSoundOrVibrate(11, 1);
                     titleText = "";
                     subtitleText = getString(83);
                     inGame = false;
                     resultText = getString(38);
                     panelTick = 0L;
                     setState(5);
                     subState = 2;
                     nextState = 19;
                     saveRecordStore();
                     deadlineMillis = System.currentTimeMillis();
                  } else {
                     answerToJudge = chosenAnswer;
                     setState(12);
                  }
               }

               this.handleKey(0);
            }
            break;
         case 12:
            judgedAnswer = answerToJudge;
            allowInput = false;
            // The answer is judged once: the clock running out afterwards must not judge it again.
            answerJudged = true;
            if(answerToJudge == correctAnswer) {
               setState(13);
            } else {
               if(answerToJudge != 0) {
                  setState(14);
                  break;
               }

               setState(15);
            }
            break;
         case 13:
            titleText = "";
            subtitleText = getString(82);
            // rungsLeft stops at 0 and rightAnswers stops at 16.
            if(rungsLeft > 0) {
               --rungsLeft;
            }

            if(rightAnswers < 16) {
               ++rightAnswers;
            }

            resultText = getString(35);
            setState(16);
            panelTick = 0L;
            subState = 2;
            setState(5);
            nextState = 5;
            saveRecordStore();
            deadlineMillis = System.currentTimeMillis();
            break;
         case 14:
            titleText = "";
            subtitleText = getString(82);
            resultText = getString(36);
            panelTick = 0L;
            subState = 2;
            setState(5);
            nextState = 19;
            saveRecordStore();
            deadlineMillis = System.currentTimeMillis();
            break;
         case 16:
            // State 16 moves on only after panelTick passes 18.
            if(panelTick > 18L) {
               setState(17);
               dirty = true;
               if(nextState == 19) {
                  setState(19);
                  nextState = 5;
                  deadlineMillis = System.currentTimeMillis();
               }
            }
         }

         updating = false;
      }
   }

   public final void keyPressed(int keyCode) {
      // Both copies take the raw key code. The check methods below turn pagingKey positive, so
      // negative game-key codes match too.
      lastKeyCode = keyCode;
      pagingKey = keyCode;
      if(!framesRunning) {
         this.repaint();
      }

      this.handleKey(lastKeyCode);
   }

   public static final boolean isConfirmKeyPressed() {
      if(pagingKey < 0) {
         pagingKey = -pagingKey;
      }

      if(pagingKey != 1 && pagingKey != 61 && pagingKey != 52) {
         return false;
      } else {
         return true;
      }
   }

   public static final boolean isCancelKeyPressed() {
      if(pagingKey < 0) {
         pagingKey = -pagingKey;
      }

      // pagingKey is always set to -10000, so a second check for the same press returns false.
      // isConfirmKeyPressed does not clear it.
      if(pagingKey == 4 || pagingKey == 53 || pagingKey == 26) {
         pagingKey = -10000;
         return true;
      } else {
         pagingKey = -10000;
         return false;
      }
   }
    public static boolean showHud = true;
    public static Image cachedImage = null;
    public static int pageNumber = 1;
    public static int displayMode = 0;
    public static boolean imageReloadNeeded = true;
    public static boolean retryUsed = false;
    public static byte restartFlag = 0;
    public static boolean previousComplete = true;
    public static boolean levelFinished = false;
    public static Image gradientImage;
    public static Image menuImage;
    public static Image titleImage;
    public static Image hudImage;
    public static Image panelImage;
    public static String buttonLabelText = "";
    public static int waitCounter = 0;

    /**
     * No screen of this game starts a timed wait, so the help screen leaves once atEnd is set.
     */
    public static boolean isTimedWait() {
        return false;
    }

    public static boolean needsReset;
    public static boolean choicesShown;
    public static boolean resultPanelShown;
    public static boolean audienceHelpShown;
    public static boolean finalComplete;
    private static int dialogKind;

    /**
     * Handles one key press by currentState, and inside state 5 by subState. Keys 4, 26 and 53 act
     * as one confirm key throughout, and key 1 takes the other branch of most prompts. 52/61 step
     * a selection down and 54/62 step it up, while 50/59 and 56/60 step the answer cursor.
     */
    public final void handleKey(int keyCode) {
        // framesRunning is set before the allowInput check, so every key press sets it even when
        // keys are ignored.
        framesRunning = true;
        if (!allowInput) {
            return;
        }
        // Negative codes are folded to their magnitude, so -4 is handled as 4 by every check
        // below.
        if (keyCode < 0) {
            keyCode = -keyCode;
        }
        // In state 21 keys are taken only while kickStep is negative. Handling a key there sets
        // kickStep to 0, so each turn accepts one key until kickStep is made negative again.
        if (currentState == 21 && kickStep >= 0) {
            return;
        }
        switch (currentState) {
            case 5:
                dirty = true;
                switch (subState) {
                    case 0:
                        // && binds tighter than ||, so this breaks when the key is not in the list
                        // or when confirmReady is false. The confirm branches below clear
                        // confirmReady, so only one confirm is acted on per turn.
                        if (keyCode != 1 && keyCode != 49 && keyCode != 54 && keyCode != 50 && keyCode != 51
                                && keyCode != 52 && keyCode != 48 && keyCode != 131072 && keyCode != 262144
                                && keyCode != 56 && keyCode != 53 && keyCode != 26 && keyCode != 57
                                && keyCode != 61 && keyCode != 62 && keyCode != 59 && keyCode != 60
                                && keyCode != 4 || !confirmReady) {
                            break;
                        }
                        if (rungsLeft > 8 && keyCode == 32768) {
                            return;
                        }
                        if ((keyCode == 4 || keyCode == 53 || keyCode == 26) && cursorPos >= 1 && cursorPos <= 4) {
                            setState(5);
                            subState = 4;
                            answerToJudge = chosenAnswer;
                            // finalComplete pushes the timestamp 1000 ms later. The switch below
                            // then sets answerToJudge and chosenAnswer from cursorPos.
                            frameStart = System.currentTimeMillis() + (finalComplete ? 1000 : 0);
                            confirmReady = false;
                        }
                        switch (keyCode) {
                            case 1:
                                setState(5);
                                subState = 6;
                                pauseMenuIndex = 0;
                                break;
                            case 4:
                            case 26:
                            case 53:
                                if (cursorPos >= 1 && cursorPos <= 4) {
                                    answerToJudge = cursorPos;
                                    chosenAnswer = answerToJudge;
                                    confirmReady = false;
                                    break;
                                }
                                confirmReady = false;
                                switch (cursorPos) {
                                    case 5:
                                        // An entry in lifelineAvailable that is true means that
                                        // lifeline is still available, and using it clears the
                                        // entry. Once lifelineTaken is set, no other lifeline and no
                                        // bonus can start from this screen.
                                        if (lifelineAvailable[0]) {
                                            playSoundOrVibrate(6, 1);
                                            if (!lifelineTaken) {
                                                lifelineTaken = true;
                                                useFiftyFifty();
                                                lifelineAvailable[0] = false;
                                                hintBlocked = true;
                                            }
                                        }
                                        break;
                                    case 6:
                                        if (lifelineAvailable[1]) {
                                            playSoundOrVibrate(7, 1);
                                            if (!lifelineTaken) {
                                                lifelineTaken = true;
                                                useCoach();
                                                lifelineAvailable[1] = false;
                                                hintBlocked = true;
                                            }
                                        }
                                        break;
                                    case 7:
                                        if (lifelineAvailable[2]) {
                                            playSoundOrVibrate(8, 1);
                                            if (!lifelineTaken) {
                                                lifelineTaken = true;
                                                useAudience();
                                                lifelineAvailable[2] = false;
                                                hintBlocked = true;
                                            }
                                        }
                                        break;
                                    case 8:
                                        // Slot 8 works only at rungsLeft 8 or below, and
                                        // only while arcadeUsed is false. arcadeUsed stays
                                        // true until a cup is started from state 24.
                                        if (!lifelineTaken && rungsLeft <= 8 && !arcadeUsed) {
                                            lifelineTaken = true;
                                            playSoundOrVibrate(5, 1);
                                            arcadeUsed = true;
                                            setState(25);
                                            subState = 0;
                                            inGame = true;
                                            allowInput = false;
                                            fadeIn = true;
                                            hintBlocked = true;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 49:
                                if (cursorPos > 4) {
                                    drawLifelines(screenGraphics, false, 0);
                                    cursorPos = 1;
                                    break;
                                }
                                if (cheatMode) {
                                    cursorPos = correctAnswer;
                                    // confirmReady is still true here, so the nested call passes the
                                    // key filter and confirms answer correctAnswer as if the player
                                    // had picked it.
                                    handleKey(4);
                                }
                                break;
                            case 50:
                            case 59:
                                if (cursorPos > 4) {
                                    drawLifelines(screenGraphics, false, 0);
                                    cursorPos = 4;
                                    // Jumps to the last answer not removed. Example: with 3 and 4
                                    // removed the cursor lands on 2.
                                    if (removedAnswers[0] == 4 || removedAnswers[1] == 4) {
                                        cursorPos--;
                                    }
                                    if (cursorPos != 3 || removedAnswers[0] != 3 && removedAnswers[1] != 3) {
                                        break;
                                    }
                                    cursorPos--;
                                    break;
                                }
                                if (cursorPos >= 0 && cursorPos <= 4) {
                                    // Example: cursor 2 with answers 1 and 4 removed goes to 1,
                                    // then 0, wraps to 4, and the second pass steps off 4 to 3.
                                    // The second pass is needed because the wrap happens after a
                                    // skip has already taken the cursor below 1.
                                    cursorPos--;
                                    // Skip answers removed by the 50:50 lifeline, wrapping around
                                    for (int pass = 1; pass <= 2; pass++) {
                                        if (cursorPos < 1) {
                                            cursorPos = 4;
                                        }
                                        if (cursorPos == 4 && (removedAnswers[0] == 4 || removedAnswers[1] == 4)) {
                                            cursorPos--;
                                        }
                                        if (cursorPos == 3 && (removedAnswers[0] == 3 || removedAnswers[1] == 3)) {
                                            cursorPos--;
                                        }
                                        if (cursorPos == 2 && (removedAnswers[0] == 2 || removedAnswers[1] == 2)) {
                                            cursorPos--;
                                        }
                                        if (cursorPos == 1 && (removedAnswers[0] == 1 || removedAnswers[1] == 1)) {
                                            cursorPos--;
                                        }
                                    }
                                }
                                break;
                            case 51:
                                if (lifelineTaken) {
                                    break;
                                }
                                drawLifelines(screenGraphics, true, 0);
                                // The second part reduces to arcadeUsed || rungsLeft >
                                // 8, the same test that hides slot 8. So the row is entered only
                                // when at least one of slots 5 to 8 can be used.
                                if (!lifelineAvailable[0] && !lifelineAvailable[2] && !lifelineAvailable[1]
                                        && (arcadeUsed || !arcadeUsed && rungsLeft > 8)) {
                                    break;
                                }
                                if (cursorPos <= 4) {
                                    cursorPos = 5;
                                    // Enters the row at the first available lifeline. Example:
                                    // with lifeline 0 gone and lifeline 1 left, the cursor lands
                                    // on 6. With all three gone it lands on 8.
                                    if (!lifelineAvailable[0]) {
                                        cursorPos++;
                                        if (!lifelineAvailable[1]) {
                                            cursorPos++;
                                            if (!lifelineAvailable[2]) {
                                                cursorPos++;
                                            }
                                        }
                                    }
                                    break;
                                }
                                drawLifelines(screenGraphics, false, 0);
                                cursorPos = 1;
                                break;
                            case 52:
                            case 61:
                                if (cursorPos >= 4 && cursorPos <= 8) {
                                    cursorPos--;
                                    // The range includes 4, so left from answer 4 wraps into the
                                    // lifeline row at its rightmost available slot. If none of 5
                                    // to 8 is available, both passes end on 4.
                                    for (int pass = 1; pass <= 2; pass++) {
                                        if (cursorPos <= 4) {
                                            cursorPos = 8;
                                        }
                                        if (cursorPos == 8 && (rungsLeft > 8 || arcadeUsed)) {
                                            cursorPos--;
                                        }
                                        if (cursorPos == 7 && !lifelineAvailable[2]) {
                                            cursorPos--;
                                        }
                                        if (cursorPos == 6 && !lifelineAvailable[1]) {
                                            cursorPos--;
                                        }
                                        if (cursorPos == 5 && !lifelineAvailable[0]) {
                                            cursorPos--;
                                        }
                                    }
                                }
                                break;
                            case 54:
                            case 62:
                                if (cursorPos >= 4 && cursorPos <= 8) {
                                    cursorPos++;
                                    for (int pass = 1; pass <= 2; pass++) {
                                        if (cursorPos > 8) {
                                            cursorPos = 5;
                                        }
                                        if (cursorPos == 5 && !lifelineAvailable[0]) {
                                            cursorPos++;
                                        }
                                        if (cursorPos == 6 && !lifelineAvailable[1]) {
                                            cursorPos++;
                                        }
                                        if (cursorPos == 7 && !lifelineAvailable[2]) {
                                            cursorPos++;
                                        }
                                        if (cursorPos == 8 && (rungsLeft > 8 || arcadeUsed)) {
                                            cursorPos++;
                                        }
                                    }
                                    // If none of 5 to 8 is available, both passes end past 8 and
                                    // the cursor stays on 4, as with the left key.
                                    if (cursorPos > 8) {
                                        cursorPos = 4;
                                    }
                                }
                                break;
                            case 56:
                            case 60:
                                if (cursorPos > 4) {
                                    drawLifelines(screenGraphics, false, 0);
                                    cursorPos = 1;
                                    // Jumps to the first answer not removed. Example: with 1 and 2
                                    // removed the cursor lands on 3.
                                    if (removedAnswers[0] == 1 || removedAnswers[1] == 1) {
                                        cursorPos++;
                                    }
                                    if (cursorPos != 2 || removedAnswers[0] != 2 && removedAnswers[1] != 2) {
                                        break;
                                    }
                                    cursorPos++;
                                    break;
                                }
                                if (cursorPos >= 0 && cursorPos <= 4) {
                                    cursorPos++;
                                    // Two passes are needed because the reset from 4 to 1 happens
                                    // after answer 1 was checked. Example: cursor 3 with answers 1
                                    // and 4 removed moves to 4 and is reset to 1, and only the
                                    // second pass moves it on to 2.
                                    for (int pass = 1; pass <= 2; pass++) {
                                        if (cursorPos > 4) {
                                            cursorPos = 1;
                                        }
                                        if (cursorPos == 1 && (removedAnswers[0] == 1 || removedAnswers[1] == 1)) {
                                            cursorPos++;
                                        }
                                        if (cursorPos == 2 && (removedAnswers[0] == 2 || removedAnswers[1] == 2)) {
                                            cursorPos++;
                                        }
                                        if (cursorPos == 3 && (removedAnswers[0] == 3 || removedAnswers[1] == 3)) {
                                            cursorPos++;
                                        }
                                        if (cursorPos == 4 && (removedAnswers[0] == 4 || removedAnswers[1] == 4)) {
                                            cursorPos = 1;
                                        }
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case 2:
                        // Keys are ignored here until panelTick exceeds 18.
                        if (panelTick > 18L) {
                            subState = 0;
                            setState(17);
                            // nextState 19 replaces the state 17 set just above and resumes play
                            // in subState 5.
                            if (nextState == 19) {
                                setState(5);
                                subState = 5;
                                chosenAnswer = correctAnswer;
                                frameStart = System.currentTimeMillis();
                                break;
                            }
                            // Only levels 0, 4, 8, 12 and 16 go through state 20, which stores the
                            // rungsLeft and cup in resultRungs and resultCup. resultPending makes state 20
                            // show its message box before it takes a confirm.
                            if (rungsLeft != 0 && rungsLeft != 4 && rungsLeft != 8
                                    && rungsLeft != 12 && rungsLeft != 16) {
                                break;
                            }
                            setState(20);
                            resultRungs = rungsLeft;
                            resultCup = cup;
                            resultPending = true;
                        }
                        break;
                    case 3:
                        if (keyCode != 4 && keyCode != 53 && keyCode != 26 && keyCode != 1) {
                            break;
                        }
                        if (inDialog) {
                            if (dialogOption == 7) {
                                setState(17);
                                titlePending = true;
                                dirty = true;
                            }
                            if (dialogOption == 1) {
                                setState(-1);
                            }
                            if (dialogOption == 2) {
                                resetState();
                                setState(6);
                                playerRegistered = false;
                            }
                            if (dialogOption == 3) {
                                resetState();
                                setMenu(0);
                                setState(8);
                                subState = 0;
                                saveRecordStore();
                            }
                            if (dialogOption == 4) {
                                setState(5);
                                allowInput = false;
                                subState = 4;
                                answerToJudge = chosenAnswer;
                                frameStart = System.currentTimeMillis();
                            }
                            break;
                        }
                        // Options 3 and 4 resume play at subState 0. Every other option ends in
                        // state 8.
                        if (dialogOption == 3) {
                            setState(5);
                            subState = 0;
                        } else {
                            setState(8);
                        }
                        if (dialogOption == 4) {
                            setState(5);
                            subState = 0;
                        }
                        break;
                    case 6:
                        if (keyCode != 1 && keyCode != 61 && keyCode != 4 && keyCode != 62 && keyCode != 54
                                && keyCode != 52 && keyCode != 53 && keyCode != 26 || !confirmReady) {
                            break;
                        }
                        switch (keyCode) {
                            case 1:
                                setState(5);
                                subState = 0;
                                break;
                            case 4:
                            case 26:
                            case 53:
                                confirmReady = false;
                                playSoundOrVibrate(4, 1);
                                subState = 0;
                                // pauseMenuIndex is the index into the four-entry in-game menu.
                                // It is reset to 0 when the menu opens.
                                switch (pauseMenuIndex) {
                                    case 0:
                                        setState(5);
                                        subState = 0;
                                        break;
                                    case 1:
                                        // Turning sound off also closes the player for
                                        // currentSoundIndex.
                                        soundEnabled = !soundEnabled;
                                        if (!soundEnabled) {
                                            closePlayer(currentSoundIndex);
                                        }
                                        subState = 6;
                                        break;
                                    case 2:
                                        // confirmReady is set back to true because the dialog opened
                                        // here takes the next key.
                                        confirmReady = true;
                                        paused = true;
                                        showDialog(canvasGraphics, getString(52), 2, 1);
                                        break;
                                    case 3:
                                        confirmReady = true;
                                        paused = true;
                                        showDialog(canvasGraphics, getString(50), 2, 3);
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 52:
                            case 61:
                                // Wraps over 0 to 3 in both directions.
                                pauseMenuIndex--;
                                if (pauseMenuIndex < 0) {
                                    pauseMenuIndex = 3;
                                }
                                break;
                            case 54:
                            case 62:
                                pauseMenuIndex = (pauseMenuIndex + 1) % 4;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 7:
                        switch (keyCode) {
                            case 1:
                                setState(-1);
                                break;
                            case 4:
                            case 26:
                            case 53:
                                subState = 0;
                                setState(5);
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                return;
            case 6:
                handleNameKey(keyCode, null);
                return;
            case 7:
                // selected is an instance field that is set here and not cleared in this
                // method. So only the first key this canvas receives in state 7 is dropped.
                if (!selected) {
                    selected = true;
                    return;
                }
                if (keyCode != 53 && keyCode != 26 && keyCode != 4 || !atEnd) {
                    break;
                }
                setState(6);
                return;
            case 8:
                backgroundPiece = null;
                // The splash is loaded lazily. If the load throws IOException it stays null and is
                // tried again on the next key.
                if (splashImage == null) {
                    try {
                        splashImage = Image.createImage("/splash.png");
                    } catch (IOException ex) {}
                }
                // lastKeys holds the last four key codes, oldest at index
                // 0. The sequence check below reads it.
                lastKeys[0] = lastKeys[1];
                lastKeys[1] = lastKeys[2];
                lastKeys[2] = lastKeys[3];
                lastKeys[3] = keyCode;
                // Typing *#13 toggles cheat mode
                if (lastKeys[0] == 42 && lastKeys[1] == 35 && lastKeys[2] == 49
                        && lastKeys[3] == 51) {
                    cheatMode = !cheatMode;
                    if (cheatMode) {
                        showDialog(canvasGraphics, getString(116), 1, 101);
                        return;
                    }
                    showDialog(canvasGraphics, getString(117), 1, 101);
                    return;
                }
                switch (keyCode) {
                    case 1:
                        resetMenu();
                        break;
                    case 4:
                    case 26:
                    case 53:
                        if (!confirmReady) {
                            break;
                        }
                        confirmReady = false;
                        handleMenuSelect();
                        break;
                    case 52:
                    case 61:
                        // menuSelection wraps over 0 to menuCount - 1.
                        menuSelection--;
                        if (menuSelection < 0) {
                            menuSelection = menuCount - 1;
                        }
                        break;
                    case 54:
                    case 62:
                        menuSelection++;
                        if (menuSelection >= menuCount) {
                            menuSelection = 0;
                        }
                        break;
                    default:
                        break;
                }
                return;
            case 9:
                switch (keyCode) {
                    case 1:
                    case 52:
                    case 61:
                        // aboutPage runs from 0 to 16. Stepping past either end
                        // returns to state 8 with menu 0.
                        aboutPage--;
                        if (aboutPage < 0) {
                            aboutPage = 0;
                            setState(8);
                            setMenu(0);
                        }
                        break;
                    case 4:
                    case 54:
                    case 62:
                        aboutPage++;
                        if (aboutPage >= 17) {
                            aboutPage = 0;
                            setState(8);
                            setMenu(0);
                        }
                        break;
                    default:
                        break;
                }
                return;
            case 10:
                // Leaves on any key once a timed wait has counted down to 0, or, for an untimed
                // wait, once atEnd is set.
                if (isTimedWait() && waitCounter == 0 || !isTimedWait() && atEnd) {
                    setState(8);
                    subtitleText = getString(80);
                    return;
                }
                break;
            case 11:
                if (keyCode != 4 && keyCode != 53 && keyCode != 26 && keyCode != 1) {
                    break;
                }
                buttonLabelText = "";
                subtitleText = getString(80);
                // This branch covers key 1. Option 10 ignores it, option 8 goes to state 19 with
                // state 5 queued, option 3 resumes play, and any other option returns to state 8.
                if (keyCode != 4 && keyCode != 53 && keyCode != 26) {
                    if (dialogOption == 10) {
                        return;
                    }
                    if (dialogOption == 8) {
                        setState(19);
                        nextState = 5;
                        frameStart = System.currentTimeMillis();
                        return;
                    }
                    if (dialogOption == 3) {
                        setState(5);
                        return;
                    }
                    setState(8);
                    return;
                }
                if (dialogOption == 1) {
                    setState(-1);
                }
                if (dialogOption == 2) {
                    // Starts a new game under playerName with the score cleared and cup 1.
                    previousName = new String(playerName);
                    resetState();
                    setState(6);
                    imageReloadNeeded = true;
                    cachedImage = null;
                    playerRegistered = false;
                    subtitleText = "";
                    totalScore = 0L;
                    cup = 1;
                    updateScoreTier();
                }
                if (dialogOption == 3) {
                    resetState();
                    setMenu(0);
                    setState(8);
                    return;
                }
                break;
            case 17:
                lastKeys[0] = lastKeys[1];
                lastKeys[1] = lastKeys[2];
                lastKeys[2] = lastKeys[3];
                lastKeys[3] = keyCode;
                if (cheatMode) {
                    // '#' followed by three digits jumps to that question
                    if (lastKeys[0] == 35) {
                        // Key 26 is rewritten to 53 in the three digit slots, so both count as the
                        // digit 5.
                        for (int slot = 1; slot < 4; slot++) {
                            if (lastKeys[slot] == 26) {
                                lastKeys[slot] = 53;
                            }
                        }
                        int questionNumber;
                        // Digit codes minus 48 give the digit values. Example: # 0 4 2 gives 42,
                        // which sets questionCounter to 41. Results outside 1 to 847 show no dialog
                        // and don't move the question.
                        if ((questionNumber = (lastKeys[1] - 48) * 100 + (lastKeys[2] - 48) * 10
                                + (lastKeys[3] - 48)) <= 847 && questionNumber >= 1) {
                            showDialog(canvasGraphics, new StringBuffer().append(getString(118)).append(questionNumber)
                                    .toString(), 1, 101);
                            questionCounter = questionNumber - 1;
                            questionChosen = true;
                        }
                    }
                    if (keyCode == 42) {
                        questionsInOrder = !questionsInOrder;
                        if (questionsInOrder) {
                            showDialog(canvasGraphics, getString(119), 1, 101);
                        } else {
                            showDialog(canvasGraphics, getString(120), 1, 101);
                        }
                    }
                    // A 5 that completes a '#' code clears the history and returns before the
                    // confirm handling below. So that key does not also start play, and the same
                    // code can't match again on the next key.
                    if (keyCode == 53) {
                        for (int slot = 1; slot < 4; slot++) {
                            if (lastKeys[slot] == 35) {
                                return;
                            }
                        }
                        if (lastKeys[0] == 35) {
                            for (int slot = 0; slot < 4; slot++) {
                                lastKeys[slot] = 0;
                            }
                            return;
                        }
                    }
                }
                // At rungsLeft 8, keys are ignored here while slidePending is true.
                if (rungsLeft == 8 && slidePending) {
                    return;
                }
                if (keyCode != 4 && keyCode != 53 && keyCode != 26) {
                    if (keyCode == 1) {
                        if (needsReset) {
                            resetState();
                        }
                        setMenu(0);
                        setState(8);
                        return;
                    }
                    break;
                }
                backgroundPiece = null;
                // Level 16 is reset with resetState before play resumes.
                if (rungsLeft == 16) {
                    resetState();
                }
                hintBlocked = false;
                finalComplete = false;
                // The arcade lifeline's answer is spent; the next question is picked anew.
                arcadeAnswer = false;
                timeoutMillis = 31000L;
                setState(5);
                subState = 0;
                titlePending = true;
                // answerShown must already hold at least five entries.
                answerShown[1] = false;
                answerShown[2] = false;
                answerShown[3] = false;
                answerShown[4] = false;
                // slidePending is set only after the state change, so the level-8 block above
                // applies from the next key on.
                if (!slidePending) {
                    slidePending = true;
                    return;
                }
                break;
            case 19:
                if (keyCode != 4 && keyCode != 53 && keyCode != 26) {
                    break;
                }
                background = null;
                System.gc();
                previousTime = System.currentTimeMillis();
                // Below level 16 the first confirm only sets retryUsed. A later confirm jumps to
                // level 16 and adds getReward for the levels skipped.
                if (rungsLeft != 16) {
                    if (!retryUsed) {
                        retryUsed = true;
                    } else {
                        int groupEnd = 0;
                        // groupEnd rounds rungsLeft up to a multiple of 4. Example: 6 gives
                        // 8, so getReward(8) is added. Level 0 hits the default, which leaves
                        // groupEnd at 0 and passes 16.
                        switch (rungsLeft) {
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                                groupEnd = 4;
                                break;
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                                groupEnd = 8;
                                break;
                            case 9:
                            case 10:
                            case 11:
                            case 12:
                                groupEnd = 12;
                                break;
                            case 13:
                            case 14:
                            case 15:
                            case 16:
                                groupEnd = 16;
                                break;
                            default:
                                break;
                        }
                        totalScore += getReward(16 - groupEnd);
                        rungsLeft = 16;
                    }
                }
                updateScoreTier();
                saveRecordStore();
                setState(17);
                return;
            case 20:
                {
                    if (keyCode != 53 && keyCode != 4 && keyCode != 26) {
                        break;
                    }
                    // resultPending is set when play routes here from subState 2. A confirm that
                    // comes before the message box shows only clears it.
                    if (resultPending) {
                        resultPending = false;
                        return;
                    }
                    // The two images are released and collected before the 132x176 buffer is
                    // allocated.
                    background = null;
                    gradientImage = null;
                    System.gc();
                    screenBuffer = Image.createImage(132, 176);
                    screenGraphics = screenBuffer.getGraphics();
                    if (levelFinished) {
                        // Rank above 3 marks all levels complete. previousComplete keeps the value
                        // from before.
                        if (cup > 3) {
                            setMenu(0);
                            previousComplete = penaltyUnlocked;
                            penaltyUnlocked = true;
                            if (currentState != 24) {
                                setState(8);
                            }
                        } else if (currentState != 24) {
                            tickerChars = 0;
                            tickerX = 127;
                            setState(24);
                            titlePending = true;
                            dirty = true;
                            cursorPos = 5;
                        }
                        levelFinished = false;
                        return;
                    }
                    saveRecordStore();
                    setState(17);
                    titlePending = true;
                    dirty = true;
                    subState = 0;
                    return;
                }
            case 21:
                switch (keyCode) {
                    case 1:
                        // Key 1 opens the quit dialog only when the minigame returns to state 8.
                        if (shootoutReturnState == 8) {
                            showDialog(canvasGraphics, getString(52), 2, 1);
                            System.gc();
                        }
                        return;
                    case 49:
                    case 50:
                    case 51:
                    case 52:
                    case 54:
                        // Only odd turns accept a part key. On even turns the press is flagged as
                        // wrong, and kickStep = 0 stops further input.
                        if (kickIndex % 2 == 0) {
                            awaitingInput = true;
                            kickStep = 0;
                            return;
                        }
                        // This works out to keyCode - 48, so keys 49 to 52 give parts 1 to 4 and
                        // key 54 gives part 6. 53 is not in this case, so no key here yields part
                        // 5.
                        currentValue = keyCode - 49 + 1;
                        System.out.println("****************KEYNUM1: 49");
                        System.out.println(new StringBuffer().append("****************PART: ").append(currentValue)
                                .append("keyCode: ").append(keyCode).toString());
                        pickPhase();
                        pickValue();
                        setPartOffset(currentPart);
                        System.out.println(new StringBuffer().append("****************PART: ").append(currentPart).toString());
                        kickStep = 0;
                        // Part values outside 1 to 6 leave keeperFrame unchanged.
                        switch (currentValue) {
                            case 1:
                                keeperFrame = 3;
                                break;
                            case 2:
                                keeperFrame = 5;
                                break;
                            case 3:
                                keeperFrame = 4;
                                break;
                            case 4:
                                keeperFrame = 3;
                                break;
                            case 5:
                                keeperFrame = 2;
                                break;
                            case 6:
                                keeperFrame = 4;
                                break;
                            default:
                                break;
                        }
                        return;
                    default:
                        return;
                }
            case 23:
                // dialogKind picks the key handling; dialogReturnState is the state to go back to.
                switch (dialogKind) {
                    case 1:
                        switch (keyCode) {
                            case 1:
                                // Going back to state 5 reopens the in-game menu in subState 6.
                                if (dialogReturnState == 5) {
                                    subState = 6;
                                }
                                setState(dialogReturnState);
                                break;
                            case 4:
                            case 26:
                            case 53:
                                setMenu(0);
                                System.out.println("Back to mm");
                                setState(8);
                                if (dialogReturnState == 21) {
                                    System.gc();
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case 2:
                        switch (keyCode) {
                            case 1:
                                setState(dialogReturnState);
                                break;
                            case 4:
                            case 26:
                            case 53:
                                previousName = new String(playerName);
                                resetState();
                                setState(6);
                                playerRegistered = false;
                                subtitleText = "";
                                totalScore = 0L;
                                cup = 1;
                                updateScoreTier();
                                cupChoice = 1;
                                restartFlag = 1;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 3:
                        switch (keyCode) {
                            case 1:
                                System.out.println("confirm exit game");
                                if (dialogReturnState == 5) {
                                    subState = 6;
                                }
                                setState(dialogReturnState);
                                break;
                            case 4:
                            case 26:
                            case 53:
                                setState(-1);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 11:
                        switch (keyCode) {
                            case 1:
                                setState(dialogReturnState);
                                break;
                            case 4:
                            case 26:
                            case 53:
                                setState(dialogReturnState);
                                // cup = 4 - cursorPos, so cursor 1 gives cup 3 and cursor 3
                                // gives cup 1.
                                cup = (byte) (4 - cursorPos);
                                rungsLeft = 16;
                                dirty = true;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 12:
                        {
                            int handled = 0;
                            switch (keyCode) {
                                case 1:
                                    soundEnabled = false;
                                    handled = 1;
                                    break;
                                case 4:
                                case 26:
                                case 53:
                                    soundEnabled = true;
                                    handled = 1;
                                    playSoundOrVibrate(0, 1);
                                    break;
                                default:
                                    break;
                            }
                            // Key 1 turns sound off. Confirm turns it on and plays sound 0. Either
                            // way play moves to state 7, or to state 6 when playerRegistered is set.
                            if (handled != 0) {
                                if (!playerRegistered) {
                                    setState(7);
                                    break;
                                }
                                setState(6);
                            }
                            break;
                        }
                    case 101:
                    case 102:
                        // Any key closes dialogs 101 and 102. A finished minigame returns to
                        // shootoutReturnState. Otherwise nextKickPending advances kickIndex once and
                        // starts the next turn.
                        setState(dialogReturnState);
                        resultPending = false;
                        if (dialogReturnState == 21 && shootoutOver) {
                            setState(shootoutReturnState);
                            allowInput = true;
                            previousTime = System.currentTimeMillis();
                            titlePending = true;
                            System.gc();
                            break;
                        }
                        if (dialogReturnState == 21 && nextKickPending) {
                            kickIndex++;
                            nextKickPending = false;
                            resetKick();
                        }
                        break;
                    default:
                        break;
                }
                return;
            case 24:
                if (keyCode != 4 && keyCode != 53 && keyCode != 26) {
                    if (keyCode == 1) {
                        setState(8);
                        dirty = true;
                    }
                    // cupChoice wraps over 1 to 3, and each step starts a four-frame turn and the
                    // ticker again at x 127. A left key fails the right-key test below and leaves
                    // at its break.
                    if (keyCode == 61 || keyCode == 52 || keyCode == 59 || keyCode == 50) {
                        cupChoice--;
                        if (cupChoice <= 0) {
                            cupChoice = 3;
                        }
                        animOffset = 4;
                        flipped = true;
                        tickerChars = 0;
                        tickerX = 127;
                    }
                    if (keyCode != 62 && keyCode != 54 && keyCode != 60 && keyCode != 56) {
                        break;
                    }
                    cupChoice++;
                    if (cupChoice > 3) {
                        cupChoice = 1;
                    }
                    animOffset = 4;
                    flipped = false;
                    tickerChars = 0;
                    tickerX = 127;
                    return;
                }
                // Cups above cupsUnlocked can be browsed but not started.
                if (cupChoice > cupsUnlocked) {
                    return;
                }
                arcadeUsed = false;
                needsReset = false;
                // Starting a cup makes all three lifelines available again and clears bonus use.
                lifelineAvailable[0] = true;
                lifelineAvailable[1] = true;
                lifelineAvailable[2] = true;
                resetState();
                setState(17);
                splashImage = null;
                System.gc();
                dirty = true;
                cup = cupChoice;
                imageReloadNeeded = true;
                cachedImage = null;
                return;
            default:
                break;
        }
    }
    public static int modeIndex = 0;
    public static boolean started;
    // Set once so the first frame also charges the elapsed time against idleLimitMs
    public static boolean animating3 = true;
    /**
     * 180000 ms is three minutes. It is reduced only on frames where animating3 is set.
     */
    public static long idleLimitMs = 180000L;
    public static int codeValue;
    public static int skippedPaints;
    public static int keeperFrame;
    public static int phase;
    public static int currentValue;
    public static int ballDx;
    public static int ballDy;
    public static boolean awaitingInput;

    public static final void chooseNextMove() {

        // Nothing changes unless currentValue is 0 on entry, so it must be reset to 0 before each
        // move.
        switch (currentValue) {

            case 0:
                // Draws from 1 to 5 and turns 5 into 6, so the value is always one of 1, 2, 3, 4
                // or 6, the same set of parts the keys accept. An odd kickIndex forces -1
                // instead.
                currentValue = kickIndex % 2 != 0 ? -1 : (Math.abs(random.nextInt()) % 5) + 1;
                if (currentValue == 5) {
                    ++currentValue;
                }
                if (phase == 0) {
                    phase = 1;
                }

                switch (phase) {
                    case 0:
                    case 1:
                        if (Math.abs(random.nextInt() % 100) < 75) {
                            currentValue = kickIndex % 2 != 0 ? -1 : currentPart;
                        }
                        codeValue = 1;
                        break;
                    case 2:
                        if (Math.abs(random.nextInt() % 100) < 40) {
                            currentValue = kickIndex % 2 != 0 ? -1 : currentPart;
                        }
                        codeValue = 1;
                        break;

                    case 3:
                        codeValue = 1;
                        break;
                    case 4:
                        // r is 0..99. 0-24 (25 values) gives codeValue 2, 25-35 (11) gives 3,
                        // 36-40 (5) repeats the part, and 41-99 forces a different value. 35 falls
                        // in the second branch, not the third.
                        int r = Math.abs(random.nextInt() % 100);
                        if (r >= 0 && r < 25) {
                            codeValue = 2;
                        } else if (r >= 25 && r <= 35) {
                            codeValue = 3;
                        } else if (r >= 35 && r <= 40) {
                            currentValue = currentPart;
                            codeValue = 1;
                        } else {
                            currentValue = currentPart;

                            // Pick again until the value differs from the current part
                            while (true) {
                                if (currentValue != currentPart) {
                                    break;
                                }

                                currentValue = kickIndex % 2 != 0 ? -1 : (Math.abs(random.nextInt()) % 5) + 1;
                                if (currentValue == 5) {
                                    ++currentValue;
                                }
                            }

                            codeValue = 1;
                        }
                        break;

                    case 5:
                        codeValue = 3;
                }

                return;
            default:
                return;
        }
    }

    public static final void pickValue() {

        switch (phase) {
            case 0:
            case 1:
                if (Math.abs(random.nextInt() % 100) < 75) {
                    currentPart = currentValue;
                    codeValue = 1;
                    break;
                } else {
                    currentPart = (Math.abs(random.nextInt()) % 6) + 1;
                    codeValue = 1;
                    break;
                }
            case 2:
                if (Math.abs(random.nextInt() % 100) < 40) {
                    currentPart = currentValue;
                    codeValue = 1;
                    break;
                } else {
                    currentPart = (Math.abs(random.nextInt()) % 6) + 1;
                    codeValue = 1;
                    break;
                }
            case 3:
                currentPart = (Math.abs(random.nextInt()) % 6) + 1;
                codeValue = 1;
                break;

            case 4:
                currentPart = (Math.abs(random.nextInt()) % 6) + 1;
                codeValue = 3;
                break;
            case 5:
                currentPart = (Math.abs(random.nextInt()) % 6) + 1;
                codeValue = 3;
                break;

        }
        // Runs after every case, including the copy from currentValue. 5 is never kept, and 2 is
        // drawn twice as often as 1, 3, 4 or 6.
        if (currentPart == 5) {
            currentPart = 2;
        }


    }

    public static final void pickPhase() {
        // r is 0..99: phase 1 is 10%, 2 is 20%, 3 is 40%, 4 is 20% and 5 is 10%. Phase 0 is never
        // chosen here.
        int r = Math.abs(random.nextInt() % 100);
        if (r < 10) {
            phase = 1;
        } else if ((r >= 10) && (r < 30)) {
            phase = 2;
        } else if ((r >= 30) && (r < 70)) {
            phase = 3;
        } else if ((r >= 70) && (r < 90)) {
            phase = 4;
        } else if (r >= 90) {
            phase = 5;
        }
    }

    public static final void setPartOffset(int part) {
        System.out.println("part : " + part);
        int offset = 0;
        // codeValue 2 adds 2 and codeValue 3 adds 4. For example, part 1 with codeValue 3 gives
        // ballDx -11 and ballDy -10.
        offset += (codeValue == 2 ? 2 : 0);
        offset += (codeValue == 3 ? 4 : 0);

        // Any other part, such as 5 or 0, leaves ballDx and ballDy as they were.
        switch (part) {
            case 1:
                ballDx = -7 - offset;
                ballDy = -10;
                break;
            case 2:
                ballDx = 0;
                ballDy = -10 - offset;
                break;
            case 3:
                ballDx = +7 + offset;
                ballDy = -10;
                break;
            case 4:
                ballDx = -7 - offset;
                ballDy = -6;
                break;
            case 6:
                ballDx = +7 + offset;
                ballDy = -6;
                break;
        }

    }

    ////////////////////////////////////////////////////////////////////
    public final void keyReleased(int keyCode) {
        handleKeyRelease(keyCode);
    }

    public final void handleKeyRelease(int keyCode) {
        switch (currentState) {

            case 21:
                if (!awaitingInput) {
                    return;

                }

                if ((kickIndex % 2) == 0) {
                    // Keys other than 1, 2, 3, 4 and 6 are ignored and keep awaitingInput set.
                    switch (keyCode) {
                        case '1':
                            awaitingInput = false;
                            kickStep++;
                            currentPart = 1;
                            break;
                        case '2':
                            awaitingInput = false;
                            kickStep++;
                            currentPart = 2;
                            break;
                        case '3':
                            awaitingInput = false;
                            kickStep++;
                            currentPart = 3;
                            break;
                        case '4':
                            awaitingInput = false;
                            kickStep++;
                            currentPart = 4;
                            break;
                        case '6':
                            awaitingInput = false;
                            kickStep++;
                            currentPart = 6;
                            break;
                        default:
                            return;
                    }
                    chooseNextMove();

                    setPartOffset(currentPart);

                    // For -1 or 0, keeperFrame keeps its last value.
                    switch (currentValue) {
                        case 1:
                            keeperFrame = 3;
                            break;
                        case 2:
                            keeperFrame = 5;
                            break;
                        case 3:
                            keeperFrame = 4;
                            break;
                        case 4:
                            keeperFrame = 3;
                            break;
                        case 5:
                            keeperFrame = 2;
                            break;
                        case 6:
                            keeperFrame = 4;
                            break;
                    }

                    return;
                }

        }

    }

    public final void resetBuffer(boolean switchUpFirst) {
        if (switchUpFirst) {
	    	Display.getDisplay(cMIDlet.instance).setCurrent(this);
        }
        // Free the old buffer before allocating a new one
        bufferImage = null;
        bufferGraphics = null;
        System.gc();

        // The off-screen buffer matches the 132x176 clip used in drawFrame.
        bufferImage = Image.createImage(132, 176);
        bufferGraphics = bufferImage.getGraphics();
        // Clearing aborted lets run and paint work again after stop().
        aborted = false;
        bufferReady = true;
    }

    public final void stop() {
        aborted = true;
    }

    public final void run() {
        if (aborted) {
            return;
        }
        // A currentState of -1 means exit: data is saved before the app is destroyed.
        if (currentState != -1) {
            long start = System.currentTimeMillis();
            frameCount++;

            if (animating3) {
                int delta = (int) (start - lastFrameTime);
                // On the first frame no elapsed time is charged.
                if (lastFrameTime == 0) {
                    delta = 0;
                    lastFrameTime = System.currentTimeMillis();
                }
                // The limit counts down by elapsed milliseconds and is clamped at 0.
                idleLimitMs -= delta;
                if (idleLimitMs < 0) {
                    idleLimitMs = 0;
                }

                animating3 = false;
            }

            lastFrameTime = start;

            repaint();
            // This holds the thread until frameDelay ms have passed since the frame start, which
            // paces the frames.
            while (System.currentTimeMillis() - start < frameDelay) {
                Thread.yield();
            }
        } else {
            saveRecordStore();
            System.out.println("exit");
            cMIDlet.instance.destroyApp(true);
        }
    }

    public final void drawBackground(Graphics g) {

        int darkBlue = 5769224;

        g.setColor(darkBlue);

        for (int i = 0; i <= 132; i += 2) {
            g.drawLine(i, 0, 132, 132 - i);
        }
        for (int i = 0; i <= 176; i += 2) {
            g.drawLine(0, i, 176 - i, 176);
        }
        g.setColor(0);

    }

    public final void paint(Graphics g) {

        if (aborted) {
            return;
        }

        // Any Throwable from drawing is dropped, so paint always reaches the callSerially step.
        try {
            drawFrame(g);
        } catch (Throwable t) {
        }


        // Queues run() after this paint, giving the loop run, repaint, paint, callSerially while
        // framesRunning stays set.
        if (framesRunning) {
            Display.getDisplay(cMIDlet.instance).callSerially(this);
        }
    }

    public final void drawFrame(Graphics g) {

        if (aborted) {
            return;
        }

        // bufferReady works as a guard. It is cleared while a frame is built and set again
        // afterwards, even when bufferGraphics is null.
        if (bufferReady) {
            bufferReady = false;
            if (bufferGraphics != null) {
                canvasGraphics = bufferGraphics;
                canvasGraphics.setClip(0, 0, 132, 176);

                try {
                    if (framesRunning) {
                        updateState();
                    }
                } catch (Exception e) {
                    errorLog = "DoWork: " + e.toString();
                }
                try {
                    if (framesRunning) {
                        renderState();
                    }
                } catch (Exception e) {
                    errorLog = "Paint:" + e.toString();
                }

                g.setClip(0, 0, 132, 176);
                if (visible) {
                    g.drawImage(bufferImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                }
                // The hide flag lasts for one frame only.
                visible = true;
            }
            // The error text is drawn on the screen after the buffer, so it stays on top.
            if (errorLog != "") {
                drawWrappedString(g, errorLog, 0, 0);
            }

            bufferReady = true;
        } else {
            // Count paints skipped while the buffer is busy
            skippedPaints = skippedPaints + 1;
        }
    }
    public static boolean initialLoad = true;
    public static int frameIndex = 0;
    public static boolean cancelled = false;
    public static boolean redrawBackground;
    public static boolean keyLocked = false;
    public static boolean soundPaused = false;
    public static boolean menuLoaded = false;
    public static Image arrowLeftImage;
    public static Image arrowRightImage;
    public static Image ballImage;
    public static Image goalImage;
    public static Image playerImage;
    public static Image keeperImage;
    public static Image trophyImage;
    public static boolean titlePending;
    public static int pauseMenuIndex;
    public static boolean resultPending;
    public static SpriteImage cupeSprite;
    public static boolean timerRunning = true;
    public static long dialogShownAt;
    public boolean selected = false;
    public static int tickerChars;
    public static int lifelineFlash;
    public static byte scrollPause;
    public static boolean questionScrolling;
    public static boolean dismissed;
    public static boolean confirming;
    public static boolean shootoutWon;
    public static boolean[] answerShown;
    private static boolean showPrompt;
    private static boolean redrawReferee;
    public static int questionLines;
    public static int questionScroll;
    public static int questionScrollStep;
    public static boolean summaryDrawn;
    public static String inputText;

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
                logoFrames++;
                drawLogo();
                if (logoFrames == 10) {
                    loadRecordStore();
                }
                if (logoFrames > 43) {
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
                // Loading runs one step per call, keyed on loadStep, so the logo and progress
                // bar are painted between slow steps. Steps start at 1; other values do nothing.
                switch (loadStep) {
                    case 1:
                        loadLibrary();
                        // Little-endian 16-bit header from the first two bytes: bytes 0x34, 0x12
                        // give 0x1234 = 4660. The short cast drops the sign extension of
                        // libraryData[1] and makes a high byte of 0x80 or more give a negative
                        // value.
                        textCount = (short) ((libraryData[1] << 8) + (libraryData[0] & 255));
                        // The payload is the 77767 bytes after the 2-byte header, so libraryData
                        // must hold at least 77769 bytes or arraycopy throws.
                        textBuffer = new byte[77767];
                        System.arraycopy(libraryData, 2, textBuffer, 0, 77767);
                        // Dropping the loaded array before gc means only one copy of the data is
                        // kept after this step.
                        libraryData = null;
                        System.gc();
                        drawProgressBar(canvasGraphics, 10);
                        loadStep++;
                        break;
                    case 2:
                        drawProgressBar(canvasGraphics, 20);
                        // States 5, 17 and 24 compose into this full-screen back buffer and copy
                        // it to the canvas.
                        screenBuffer = Image.createImage(132, 176);
                        screenGraphics = screenBuffer.getGraphics();
                        loadStep++;
                        break;
                    case 3:
                        drawProgressBar(canvasGraphics, 30);
                        loadStep++;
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
                        loadStep++;
                        break;
                    case 5: {
                        drawProgressBar(canvasGraphics, 50);
                        byte[] buffer = new byte[20000];
                        InputStream in = "a".getClass().getResourceAsStream("/f.mid");
                        try {
                            // Reads until the file ends or 20000 bytes are in; longer files are
                            // cut. A missing resource (null stream) or an empty one (read returns
                            // -1, so the array size is negative) ends in the catch with midiData
                            // null.
                            int read = in.read(buffer, 0, buffer.length);
                            for (int r; read > 0 && read < buffer.length && (r = in.read(buffer, read, buffer.length - read)) > 0; read += r) {
                            }
                            in.close();
                            midiData = new byte[read];
                            System.arraycopy(buffer, 0, midiData, 0, read);
                        } catch (Exception e2) {
                            // The error goes to errorLog and loading continues without music.
                            errorLog = new StringBuffer().append("/f.mid:").append(e2.toString()).toString();
                            midiData = null;
                        }
                        System.gc();
                        loadStep++;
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
                        loadStep++;
                        break;
                    case 7: {
                        drawProgressBar(canvasGraphics, 100);
                        setState(26);
                        // seed from the clock with its two 32-bit halves swapped
                        long now = System.currentTimeMillis();
                        random.setSeed(((now & (-1)) << 32) + ((now & (-4294967296L)) >>> 32));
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
                answerToJudge = 0;
                // titlePending shows the title for one frame and ends it there; clearing
                // screenComposed makes the next frame set the round up.
                if (titlePending) {
                    drawTitle(canvasGraphics);
                    screenComposed = false;
                    titlePending = false;
                    return;
                }
                // Failures while picking or preparing a round are swallowed so the frame still
                // draws; arcadeAnswer skips picking a new question.
                if (!screenComposed) {
                    try {
                        if (!arcadeAnswer) {
                            startRound(pickPool());
                        }
                    } catch (Exception e4) {
                    }
                    try {
                        prepareRound();
                    } catch (Exception e4) {
                    }
                    summaryDrawn = false;
                }
                // Each dialog branch returns early, which also skips the soft keys and the
                // dismissed check at the end.
                if (firstGame) {
                    canvasGraphics.drawImage(screenBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
                    showDialog(canvasGraphics, getString(43), 1, 101);
                    firstGame = false;
                    return;
                }
                // Shown once until hintShown is cleared, only at rungsLeft 8 or below and in
                // subState 0.
                if (rungsLeft <= 8 && !hintShown && subState == 0) {
                    canvasGraphics.drawImage(screenBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
                    showDialog(canvasGraphics, getString(139), 1, 102);
                    hintShown = true;
                    return;
                }
                // Runs on the frame after the summary is drawn, so sound 1 starts once per round;
                // under arcadeAnswer startSoundPlayed stays true and the sound is skipped.
                if (summaryDrawn && !arcadeAnswer && !startSoundPlayed) {
                    startSoundPlayed = true;
                    showPrompt = false;
                    playSoundOrVibrate(1, 1);
                }
                // First frame of a round: the summary goes into the back buffer and revealStart marks
                // the start that every reveal and timeout below is measured from. Under
                // arcadeAnswer the old revealStart is kept.
                if (!summaryDrawn) {
                    drawRoundSummary(screenGraphics);
                    if (!arcadeAnswer) {
                        startSoundPlayed = false;
                        revealStart = System.currentTimeMillis();
                    }
                    summaryDrawn = true;
                }
                confirmReady = false;
                showPrompt = false;
                // Options appear one per second after revealStart (1 s, 2 s, 3 s, 4 s), each drawn
                // once into the back buffer as recorded in answerShown[1..4], so answerShown needs at
                // least five entries. arcadeAnswer reveals all at once.
                if ((!answerShown[1] && System.currentTimeMillis() - revealStart > 1000) || arcadeAnswer) {
                    drawAnswerOption(screenGraphics, 1);
                    answerShown[1] = true;
                }
                if ((!answerShown[2] && System.currentTimeMillis() - revealStart > 2000) || arcadeAnswer) {
                    drawAnswerOption(screenGraphics, 2);
                    answerShown[2] = true;
                }
                if ((!answerShown[3] && System.currentTimeMillis() - revealStart > 3000) || arcadeAnswer) {
                    drawAnswerOption(screenGraphics, 3);
                    answerShown[3] = true;
                }
                if ((!answerShown[4] && System.currentTimeMillis() - revealStart > 4000) || arcadeAnswer) {
                    drawAnswerOption(screenGraphics, 4);
                    answerShown[4] = true;
                    // After the last option the scroll waits 5 frames before moving.
                    scrollPause = (byte) 5;
                }
                // After 5 seconds confirmReady is raised and showPrompt set true, which is what lets
                // subState 0 draw its prompt.
                if (System.currentTimeMillis() - revealStart > 5000 || arcadeAnswer) {
                    confirmReady = true;
                    showPrompt = true;
                }
                if (redrawReferee) {
                    drawReferee(screenGraphics, 80, 62, questionCategory);
                    drawKit(screenGraphics, questionCategory);
                    redrawReferee = false;
                }
                canvasGraphics.drawImage(screenBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
                // Questions that wrap to more than five lines scroll inside the 35-pixel box at
                // the top; questionLines is refreshed from the wrap on every frame.
                if (questionLines > 5 && coachChoice == 0 && lifelineState[0] == 0 && System.currentTimeMillis() - revealStart > 0) {
                    questionLines = insertLineBreaks(answerTexts[0], 22, 1);
                    String visibleLine = new String(lineBuffers[1]);
                    resetSpriteColors();
                    canvasGraphics.setClip(8, 6, 132, 35);
                    drawLines(canvasGraphics, visibleLine, 8, 6 + questionScroll, 0, true);
                    canvasGraphics.setClip(0, 0, 132, 176);
                    if (questionScrolling) {
                        if (scrollPause > 0) {
                            scrollPause = (byte) (scrollPause - 1);
                        }
                        if (scrollPause == 0) {
                            questionScroll += questionScrollStep;
                        }
                        // The scroll bounces: direction flips at the top (offset 0) or at -11
                        // pixels per line beyond five, which is -22 for 7 lines. Each flip waits 5
                        // frames again.
                        if (scrollPause == 0 && (questionScroll >= 0 || questionScroll <= (-11) * (questionLines - 5))) {
                            questionScrollStep = -questionScrollStep;
                            scrollPause = (byte) 5;
                        }
                    }
                    messageShown = true;
                }
                updateTimer();
                long sinceReveal = System.currentTimeMillis() - revealStart;
                // During the 21st second the lifelines flash every other frame, each time a random
                // one from 1 to 3.
                if (sinceReveal > 20000 && sinceReveal < 21000) {
                    if (lifelineFlash++ % 2 == 0) {
                        drawLifelines(canvasGraphics, false, (Math.abs(random.nextInt()) % 3) + 1);
                    }
                }
                drawHintPanel();
                switch (subState) {
                    case 0: {
                        String prompt = "";
                        questionScrolling = true;
                        switch (cursorPos) {
                            case 5:
                                prompt = getString(134);
                                break;
                            case 6:
                                prompt = getString(135);
                                break;
                            case 7:
                                prompt = getString(136);
                                break;
                            case 8:
                                prompt = getString(137);
                                break;
                            default:
                                prompt = getString(138);
                                break;
                        }
                        if (showPrompt) {
                            drawText(canvasGraphics, 0, 66, 168, prompt, 2);
                        }
                        break;
                    }
                    case 2:
                        questionScrolling = false;
                        timerRunning = false;
                        drawPanel(resultText);
                        // The currentSoundIndex checks keep the chosen sound from restarting on
                        // every frame.
                        if (judgedAnswer == correctAnswer) {
                            if (currentSoundIndex != 10) {
                                playSoundOrVibrate(10, 1);
                            }
                        } else if (currentSoundIndex != 11) {
                            playSoundOrVibrate(11, 1);
                        }
                        resetSpriteColors();
                        break;
                    case 3:
                        questionScrolling = false;
                        titleText = getString(59);
                        subtitleText = getString(60);
                        drawWrappedText();
                        break;
                    case 4:
                        // The chosen option blinks by alternating colours each frame for one
                        // second after frameStart, then state 12 takes over with answerToJudge set
                        // to that option. Under arcadeAnswer without confirmation the blink is
                        // skipped.
                        if (!arcadeAnswer || shootoutWon) {
                            shootoutWon = false;
                            questionScrolling = false;
                            if (answerBlink++ % 2 == 0) {
                                setSpriteColors(0, -1, -12383906);
                            } else {
                                resetSpriteColors();
                            }
                            drawAnswerOption(canvasGraphics, chosenAnswer);
                            resetSpriteColors();
                            if (System.currentTimeMillis() - frameStart > 1000) {
                                setState(12);
                                answerToJudge = chosenAnswer;
                            }
                        } else {
                            questionScrolling = false;
                            setState(12);
                            answerToJudge = chosenAnswer;
                        }
                        break;
                    case 5: {
                        questionScrolling = false;
                        if (answerBlink++ % 2 == 0) {
                            setSpriteColors(0, -256, -16777216);
                        } else {
                            resetSpriteColors();
                        }
                        // Same blink for the correctAnswer option, then state 19 after one second.
                        cursorPos = correctAnswer;
                        drawAnswerOption(canvasGraphics, correctAnswer);
                        resetSpriteColors();
                        if (System.currentTimeMillis() - frameStart > 1000) {
                            setState(19);
                        }
                        break;
                    }
                    case 6: {
                        questionScrolling = false;
                        String[] items = {getString(141), getString(98), getString(142), getString(94)};
                        // Entry 1 gets the current sound setting appended; pauseMenuIndex must be
                        // 0..3 to index this array.
                        if (pauseMenuIndex == 1) {
                            items[pauseMenuIndex] = new StringBuffer().append(getString(98)).append(soundEnabled ? getString(107) : getString(108)).toString();
                        }
                        drawMenuBox(items[pauseMenuIndex], "", getString(143));
                        animTick++;
                        // bounce offset for the arrow markers
                        int bounce = animTick % 8;
                        // Folds 0..7 into 0,1,2,3,4,3,2,1 so the arrows move out and back.
                        if (bounce == 5) {
                            bounce = 3;
                        }
                        if (bounce == 6) {
                            bounce = 2;
                        }
                        if (bounce == 7) {
                            bounce = 1;
                        }
                        // The arrow positions read the shared static SpriteImage.textWidth, so the
                        // text is measured right before each use; the arrows sit 7 pixels plus the
                        // bounce outside the text centred on x = 66.
                        fonts[1].measureText(items[pauseMenuIndex]);
                        drawText(canvasGraphics, 1, 66 - bounce - SpriteImage.textWidth / 2 - 7, 80, "((", 1);
                        fonts[1].measureText(items[pauseMenuIndex]);
                        drawText(canvasGraphics, 1, 66 + bounce + SpriteImage.textWidth / 2 + 7, 80, "))", 0);
                        break;
                    }
                    case 7:
                        questionScrolling = false;
                        drawMenuBox(getString(50), getString(132), getString(133));
                        break;
                    case 8:
                        // Under arcadeAnswer the pending choice is fed back as key 26 with
                        // cursorPos on correctAnswer.
                        if (arcadeAnswer && shootoutWon) {
                            subState = 0;
                            cursorPos = correctAnswer;
                            confirmReady = true;
                            cancelled = true;
                            handleKey(26);
                            break;
                        } else if (arcadeAnswer && !shootoutWon) {
                            subState = 0;
                            // Without confirmation the cursor moves to a neighbour: 1 goes to 2,
                            // any other to the one before (3 goes to 2), then key 26 is sent as if
                            // pressed.
                            cursorPos = correctAnswer == 1 ? correctAnswer + 1 : correctAnswer - 1;
                            confirmReady = true;
                            cancelled = true;
                            handleKey(26);
                            break;
                        }
                        break;
                    default:
                        break;
                }
                // After 20 s in subState 0 with a lifeline left (or, at rungsLeft 8 or less,
                // the arcade one left) hintsLeft drops by one and the dialog shows. hintsLeft > 0 keeps
                // hintsLeft from going below zero, and hintBlocked stops it repeating every frame.
                if (sinceReveal > 20000 && hintsLeft > 0 && !hintBlocked && 0 == subState && (lifelineAvailable[0] || lifelineAvailable[1] || lifelineAvailable[2] || (!arcadeUsed && rungsLeft <= 8))) {
                    showDialog(canvasGraphics, getString(44), 1, 101);
                    hintsLeft = (byte) (hintsLeft - 1);
                    hintBlocked = true;
                    paused = true;
                }
                break;
            }
            case 6: {
                drawIntro();
                // With playerRegistered set nothing is drawn; the menu (state 8) takes
                // over at entry 0.
                if (!playerRegistered) {
                    try {
                        canvasGraphics.drawImage(splashImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                        canvasGraphics.drawImage(footballTriviaImage, (splashImage.getWidth() - footballTriviaImage.getWidth()) / 2, (splashImage.getHeight() - footballTriviaImage.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
                        canvasGraphics.drawImage(logoImage, (splashImage.getWidth() - logoImage.getWidth()) / 2, splashImage.getHeight() - logoImage.getHeight(), Graphics.TOP | Graphics.LEFT);
                        drawBackground(canvasGraphics);
                    } catch (Exception e5) {
                    }
                    String namePrompt = getString(17);
                    // A '|' (124) splits the string into two centred lines; without one, a single
                    // line is drawn lower.
                    int bar = namePrompt.indexOf(124);
                    if (bar == -1) {
                        drawText(canvasGraphics, 0, 66, 70, namePrompt, 2);
                    } else {
                        drawText(canvasGraphics, 0, 66, 60, namePrompt.substring(0, bar), 2);
                        drawText(canvasGraphics, 0, 66, 70, namePrompt.substring(bar + 1), 2);
                    }
                    drawFrame(canvasGraphics, 0, 21, 81, 90, 24);
                    drawText(canvasGraphics, 1, 66, 90, inputText, 2);
                    drawCursor(canvasGraphics);
                    // "DUMMY" is the initial previousName, so any other value means a name has been
                    // set.
                    if (previousName.compareTo("DUMMY") != 0) {
                        showTitle(canvasGraphics, inputLength > 0 ? getString(84) : getString(88), inputLength >= minInputLength ? getString(82) : "");
                        break;
                    }
                    showTitle(canvasGraphics, inputLength > 0 ? getString(84) : "", inputLength >= minInputLength ? getString(82) : "");
                    break;
                }
                setState(8);
                setMenu(0);
                break;
            }
            case 7: {
                drawIntro();
                try {
                    canvasGraphics.drawImage(splashImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                    canvasGraphics.drawImage(footballTriviaImage, (splashImage.getWidth() - footballTriviaImage.getWidth()) / 2, (splashImage.getHeight() - footballTriviaImage.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
                    canvasGraphics.drawImage(logoImage, (splashImage.getWidth() - logoImage.getWidth()) / 2, splashImage.getHeight() - logoImage.getHeight(), Graphics.TOP | Graphics.LEFT);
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
                int footerBar = getString(100).indexOf(124);
                if (footerBar == -1) {
                    drawText(canvasGraphics, 0, 66, 146, getString(100), 2);
                    break;
                }
                drawText(canvasGraphics, 0, 66, 136, getString(100).substring(0, footerBar), 2);
                drawText(canvasGraphics, 0, 66, 146, getString(100).substring(footerBar + 1), 2);
                break;
            }
            case 8:
                drawMenu();
                break;
            case 9:
                drawAboutPage();
                // The frame loop stops after each page; the next key starts it again.
                framesRunning = false;
                break;
            case 10:
                canvasGraphics.drawImage(splashImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                canvasGraphics.drawImage(footballTriviaImage, (splashImage.getWidth() - footballTriviaImage.getWidth()) / 2, (splashImage.getHeight() - footballTriviaImage.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
                canvasGraphics.drawImage(logoImage, (splashImage.getWidth() - logoImage.getWidth()) / 2, splashImage.getHeight() - logoImage.getHeight(), Graphics.TOP | Graphics.LEFT);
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
                drawPanel(resultText);
                resetSpriteColors();
                break;
            case 17:
                // State 20 frees the back buffer, so it is rebuilt on the way back.
                if (screenBuffer == null) {
                    screenBuffer = Image.createImage(132, 176);
                    screenGraphics = screenBuffer.getGraphics();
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
                    // 16 is the starting value of rungsLeft.
                    if (rungsLeft != 16) {
                        subtitleText = getString(83);
                    } else {
                        subtitleText = getString(87);
                    }
                }
                drawLadder();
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
                        releasePanelImages();
                        background = Image.createImage("/lose.png");
                    } catch (Exception e7) {
                    }
                    canvasGraphics.drawImage(background, 0, 0, 0);
                    if (!ended && rungsLeft != 16) {
                        showDialog(canvasGraphics, getString(45), 1, 101);
                    } else {
                        showDialog(canvasGraphics, getString(66), 1, 101);
                    }
                    playSoundOrVibrate(2, 1);
                } else {
                    canvasGraphics.drawImage(background, 0, 0, 0);
                }
                resetSpriteColors();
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
                        screenBuffer = null;
                        selectionArrows = null;
                        releaseLadderImages();
                        releaseRoundImages();
                        refereeSprite = null;
                        kitSheet = null;
                        System.gc();
                        // rungsLeft 0 selects the winners image, any other value the goal
                        // image.
                        if (rungsLeft == 0) {
                            background = Image.createImage("/winners.png");
                        } else {
                            background = Image.createImage("/gool.png");
                        }
                    } catch (Exception e8) {
                    }
                }
                canvasGraphics.drawImage(background, 0, 0, 0);
                // The currentSoundIndex checks keep a playing track from restarting each frame.
                if (resultRungs == 0) {
                    if (resultCup == 1 || resultCup == 2) {
                        if (currentSoundIndex != 14) {
                            playSoundOrVibrate(14, 1);
                        }
                    } else if (resultCup == 3 && currentSoundIndex != 15) {
                        playSoundOrVibrate(15, 1);
                    }
                } else if (currentSoundIndex != 13) {
                    playSoundOrVibrate(13, 1);
                }
                resetSpriteColors();
                if (resultPending) {
                    String message = new String("");
                    if (rungsLeft == 0) {
                        String cupPrefix = new StringBuffer().append(message).append(getString(121)).toString();
                        // Cup names exist for cup 1 to 3; any other value gets the prefix
                        // alone, then "!".
                        switch (cup) {
                            case 1:
                                message = new StringBuffer().append(cupPrefix).append(getString(123)).toString();
                                break;
                            case 2:
                                message = new StringBuffer().append(cupPrefix).append(getString(124)).toString();
                                break;
                            case 3:
                                message = new StringBuffer().append(cupPrefix).append(getString(125)).toString();
                                break;
                            default:
                                message = cupPrefix;
                                break;
                        }
                        message = new StringBuffer().append(message).append("!").toString();
                    } else {
                        message = getString(130);
                    }
                    // At rungsLeft 0 state is reset, the reward for 16 added, cup
                    // advanced and this state entered again before saving.
                    if (rungsLeft == 0) {
                        levelFinished = true;
                        resetState();
                        totalScore += getReward(16);
                        updateScoreTier();
                        cup = (byte) (cup + 1);
                        setState(20);
                    }
                    // Saved after the score and cup changes so they are stored.
                    saveRecordStore();
                    showDialog(canvasGraphics, message, 1, 101);
                    return;
                }
                break;
            case 21:
                drawGameFrame(canvasGraphics);
                break;
            case 23:
                // Over the round screen the clock and timer keep updating under the box.
                if (dialogReturnState == 5 && subState == 0) {
                    if (clockIcon != null) {
                        canvasGraphics.setClip(0, 0, 132, 176);
                        canvasGraphics.drawImage(clockIcon, 109, 2, Graphics.TOP | Graphics.LEFT);
                    }
                    updateTimer();
                }
                // While dialogKind is 102, dialogShownAt is refreshed every frame.
                if (dialogKind == 102) {
                    dialogShownAt = System.currentTimeMillis();
                }
                // The frame loop stops while the box sits over state 21; the next key starts it
                // again.
                if (dialogReturnState == 21) {
                    framesRunning = false;
                }
                // On dismissal the screen under the box is rebuilt first: currentState becomes
                // dialogReturnState for one paint call, and dismissed makes the end of renderState call
                // setState(23), so the box is drawn again over a fresh copy of that screen.
                if (dirtyMenu) {
                    dirtyMenu = false;
                    System.out.println(paused);
                    // A box dismissed over the round screen while paused goes to state 17 instead
                    // of back to the round; paused is raised together with the 20-second penalty
                    // dialog.
                    if (dialogReturnState == 5 && paused) {
                        paused = false;
                        setState(17);
                        break;
                    }
                    currentState = dialogReturnState;
                    System.out.println(new StringBuffer().append("messagebox ").append(dialogReturnState).toString());
                    dismissed = true;
                    paint(canvasGraphics);
                }
                // Drawing errors go to errorLog so the rest of the frame still runs.
                try {
                    drawDialog(canvasGraphics);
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
                            screenBuffer = Image.createImage(132, 176);
                            screenGraphics = screenBuffer.getGraphics();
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
                        screenGraphics.drawImage(splashImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                        screenGraphics.drawImage(footballTriviaImage, (splashImage.getWidth() - footballTriviaImage.getWidth()) / 2, (splashImage.getHeight() - footballTriviaImage.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
                        screenGraphics.drawImage(logoImage, (splashImage.getWidth() - logoImage.getWidth()) / 2, splashImage.getHeight() - logoImage.getHeight(), Graphics.TOP | Graphics.LEFT);
                        System.gc();
                    }
                    canvasGraphics.drawImage(screenBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
                    SpriteImage.canvasGraphics = canvasGraphics;
                    // animOffset 4..1 are the frames of a turn between cups, counted down once per
                    // frame, with flipped picking the direction; 0 is the still layout with
                    // labels.
                    switch (animOffset) {
                        case 0:
                            // cupChoice is 1..3: the centre uses frame cupChoice - 1,
                            // the sides frames 3..5. For cupChoice 2: centre 1, left 5,
                            // right 3.
                            cupeSprite.drawImage(cupChoice - 1, 66, 136, 0);
                            cupeSprite.drawImage((cupChoice + 1) % 3 + 3, 66 + 36, 136 - 10, 0);
                            cupeSprite.drawImage((cupChoice % 3) + 3, 66 - 36, 136 - 10, 0);
                            switch (cupChoice) {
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
                            if (cupChoice > cupsUnlocked) {
                                setSpriteColors(1, -1, -65536);
                                drawText(canvasGraphics, 1, 66, 136 - 1, getString(101), 2);
                                drawText(canvasGraphics, 1, 66, 136 + 1, getString(101), 2);
                                drawText(canvasGraphics, 1, 66 - 1, 136, getString(101), 2);
                                drawText(canvasGraphics, 1, 66 + 1, 136, getString(101), 2);
                                drawText(canvasGraphics, 1, 66, 136, getString(101), 2);
                                resetSpriteColors();
                            }
                            // Side cup numbers follow the same rotation: left (cupChoice %
                            // 3) + 1, right ((cupChoice + 1) % 3) + 1; any cup above
                            // cupsUnlocked gets the label.
                            if ((cupChoice % 3) + 1 > cupsUnlocked) {
                                setSpriteColors(0, -1, -65536);
                                drawText(canvasGraphics, 0, 66 - 36, 136 - 10 - 1, getString(101), 2);
                                drawText(canvasGraphics, 0, 66 - 36, 136 - 10 + 1, getString(101), 2);
                                drawText(canvasGraphics, 0, (66 - 36) - 1, 136 - 10, getString(101), 2);
                                drawText(canvasGraphics, 0, (66 - 36) + 1, 136 - 10, getString(101), 2);
                                drawText(canvasGraphics, 0, 66 - 36, 136 - 10, getString(101), 2);
                                resetSpriteColors();
                            }
                            if (((cupChoice + 1) % 3) + 1 > cupsUnlocked) {
                                setSpriteColors(0, -1, -65536);
                                drawText(canvasGraphics, 0, 66 + 36, 136 - 10 - 1, getString(101), 2);
                                drawText(canvasGraphics, 0, 66 + 36, 136 - 10 + 1, getString(101), 2);
                                drawText(canvasGraphics, 0, (66 + 36) - 1, 136 - 10, getString(101), 2);
                                drawText(canvasGraphics, 0, (66 + 36) + 1, 136 - 10, getString(101), 2);
                                drawText(canvasGraphics, 0, 66 + 36, 136 - 10, getString(101), 2);
                                resetSpriteColors();
                            }
                            break;
                        case 1:
                            cupeSprite.drawImage(cupChoice - 1, 66, 136, 0);
                            cupeSprite.drawImage((cupChoice + 1) % 3 + 3, 66 + 36, 136 - 10, 0);
                            cupeSprite.drawImage((cupChoice % 3) + 3, 66 - 36, 136 - 10, 0);
                            break;
                        case 2:
                            if (flipped) {
                                cupeSprite.drawImage((cupChoice % 3) + 3, 39, 128, 0);
                                cupeSprite.drawImage((cupChoice + 1) % 3 + 3, 84, 116, 0);
                                cupeSprite.drawImage((cupChoice - 1) + 3, 87, 133, 0);
                                break;
                            }
                            cupeSprite.drawImage((cupChoice % 3) + 3, 48, 116, 0);
                            cupeSprite.drawImage((cupChoice + 1) % 3 + 3, 105, 128, 0);
                            cupeSprite.drawImage((cupChoice - 1) + 3, 57, 133, 0);
                            break;
                        case 3:
                            if (flipped) {
                                cupeSprite.drawImage((cupChoice % 3) + 3, 48, 131, 0);
                                cupeSprite.drawImage((cupChoice + 1) % 3 + 3, 66, 111, 0);
                                cupeSprite.drawImage((cupChoice - 1) + 3, 96, 131, 0);
                                break;
                            }
                            cupeSprite.drawImage((cupChoice % 3) + 3, 66, 111, 0);
                            cupeSprite.drawImage((cupChoice + 1) % 3 + 3, 96, 131, 0);
                            cupeSprite.drawImage((cupChoice - 1) + 3, 48, 131, 0);
                            break;
                        case 4:
                            if (flipped) {
                                cupeSprite.drawImage((cupChoice % 3) + 3, 57, 133, 0);
                                cupeSprite.drawImage((cupChoice + 1) % 3 + 3, 48, 116, 0);
                                cupeSprite.drawImage((cupChoice - 1) + 3, 105, 128, 0);
                                break;
                            }
                            cupeSprite.drawImage((cupChoice % 3) + 3, 84, 116, 0);
                            cupeSprite.drawImage((cupChoice + 1) % 3 + 3, 87, 133, 0);
                            cupeSprite.drawImage((cupChoice - 1) + 3, 39, 128, 0);
                            break;
                        default:
                            break;
                    }
                    if (animOffset > 0) {
                        animOffset--;
                    }
                    String tickerText = "";
                    switch (cupChoice) {
                        case 1:
                            if (cupsUnlocked == 1) {
                                tickerText = getString(126);
                                break;
                            } else {
                                String nextCupText = getString(129);
                                // Only the text up to and including the first '.' (46) is kept;
                                // with no '.', indexOf gives -1 and the ticker text is empty.
                                tickerText = nextCupText.substring(0, nextCupText.indexOf(46) + 1);
                                break;
                            }
                        case 2:
                            if (cupsUnlocked == 1) {
                                tickerText = getString(127);
                                break;
                            } else if (cupsUnlocked == 2) {
                                tickerText = getString(126);
                                break;
                            } else {
                                String nextCupText = getString(129);
                                tickerText = nextCupText.substring(0, nextCupText.indexOf(46) + 1);
                                break;
                            }
                        case 3:
                            tickerText = cupsUnlocked == 3 ? getString(129) : getString(128);
                            break;
                        default:
                            break;
                    }
                    // ticker: types the text in, then scrolls it left and restarts
                    drawText(canvasGraphics, 1, tickerX, 155, tickerText.substring(0, tickerChars), 1);
                    // One character is typed per frame at x = tickerX, then the text moves 5
                    // pixels left per frame; once past the left edge it restarts at x = 127 with
                    // no characters.
                    if (tickerX < 0) {
                        tickerChars = 0;
                        tickerX = 127;
                    } else if (tickerChars < tickerText.length()) {
                        tickerChars++;
                    } else {
                        tickerX -= 5;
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
        resetSpriteColors();
        drawSoftKeys(canvasGraphics);
        // With confirming set, free heap in KB is shown in the top-left corner.
        if (confirming) {
            canvasGraphics.setColor(0);
            canvasGraphics.fillRect(0, 0, 50, 15);
            canvasGraphics.setColor(16777215);
            canvasGraphics.drawString(new StringBuffer().append(Runtime.getRuntime().freeMemory() / 1024L).append(" KB").toString(), 0, 0, Graphics.TOP | Graphics.LEFT);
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
    public static boolean screenComposed;
    public static int selectedIndex=0;
    public static boolean hintPanelDisabled=false;
    /**
     * 16 slots, matching the indices playSound accepts.
     */
    public static InputStream audioDataSlots[] = new InputStream[16];
    public static ByteArrayInputStream midiDataSlots[] = new ByteArrayInputStream[16];
    public static boolean vibrationEnabled = true;
    public static int kickerPose;
    public static int keeperX;
    public static int keeperY;
    public static int ballX;
    public static int ballY;
    public static boolean kickScored;
    public static int shootoutReturnState;
    public static int kickMarks[];
    public static int playerScore;
    public static int keeperScore;
    public static boolean shootoutOver;
    public static Image penaltyImage;
    public static Image goalkeeperImage;
    public static int frameRects[];
    public static long lastVibrateTime;
    /**
     * Byte lengths of consecutive slices of midiData, in slot order.
     */
    public static String footerText;
    public static boolean nextKickPending;

    public final void drawWrappedString(Graphics g, String str, int x, int y)
    {
        // Small plain system font. Text that fits the canvas width is drawn as a single line.
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        Font f = g.getFont();
        if(f.stringWidth(str) <= getWidth())
        {
            drawTextLine(g, str, x, y);
            return;
        }
        char line[] = str.toCharArray();
        drawTextLine(g, "", x, y);
        int lineX = x;
        int lineY = y;
        // The width check runs after the pen advances, so the last character on a line may cross
        // the edge. Each new line's band is cleared before its first character.
        for(int i = 0; i < str.length(); i++)
        {
            g.drawChar(line[i], lineX, lineY + 2, Graphics.TOP | Graphics.LEFT);
            lineX += f.charWidth(line[i]);
            if(lineX >= getWidth())
            {
                lineX = x;
                lineY += f.getHeight() + 2;
                drawTextLine(g, "", x, lineY);
            }
        }

    }

    public final void drawTextLine(Graphics g, String item, int x, int y)
    {
        Font f = g.getFont();
        // Full-canvas clip, then a black band starting 2 px left of x and 4 px taller than the
        // font, under white text drawn 2 px down.
        g.setClip(0, 0, getWidth(), getHeight());
        g.setColor(0);
        g.fillRect(x - 2, y, getWidth(), f.getHeight() + 4);
        g.setColor(255, 255, 255);
        g.drawString(item, x, y + 2, Graphics.TOP | Graphics.LEFT);
    }

    public final void drawPowerBar(Graphics g)
    {
        g.drawRect(4, 96, 7, 40);
        // phase grows by one per frame while awaitingInput is set and stops at 5.
        if(awaitingInput)
            phase++;
        if(phase >= 5)
            phase = 5;
        // Segment i fills from y = 97 + (5 - i) * 8, so the bar grows upward; phase 3 fills from y
        // 113, 121 and 129. Segment 0 has zero height, and red rises by 51 per step to 255.
        for(int i = 0; i <= phase; i++)
        {
            g.setColor(51 * i, 0, 0);
            g.fillRect(5, 97 + (5 - i) * 8, 6, i != 0 ? 8 : 0);
        }

    }

    public final void drawScoreboard(Graphics g)
    {
        g.setColor(0, 0, 0);
        g.drawRect(110, 96, 16, 40);
        g.drawLine(118, 96, 118, 136);
        g.drawLine(110, 104, 126, 104);
        g.drawLine(110, 112, 126, 112);
        g.drawLine(110, 120, 126, 120);
        g.drawLine(110, 128, 126, 128);
        for(int i = 0; i < kickIndex; i++)
        {
            int x = 0;
            int y = 0;
            // Even kicks go in the left column and odd kicks in the right. Each pair moves up 8
            // px, from y 129 for kicks 0 and 1 to y 97 for kicks 8 and 9.
            if(i % 2 == 0)
            {
                x = 111;
                y = 129 - (i / 2) * 8;
            } else
            {
                x = 119;
                y = 129 - (i / 2) * 8;
            }
            switch(kickMarks[i])
            {
            case 1: // '\001'
                drawText(g, 0, x, y, "o", 0);
                break;

            case 2: // '\002'
                drawText(g, 0, x, y, "x", 0);
                break;
            }
        }

        drawText(g, 0, 118, 138, "" + playerScore + "-" + keeperScore, 2);
    }

    /**
     * kickStep goes back to -1 (waiting for the shot), and clearing kickScored lets the next
     * kick be scored.
     */
    public static final void resetKick()
    {
        kickerPose = 0;
        keeperFrame = 1;
        phase = 0;
        keeperX = 52;
        keeperY = 49;
        ballX = 64;
        ballY = 104;
        ballDx = 0;
        ballDy = 0;
        kickStep = -1;
        kickScored = false;
        currentValue = 0;
        currentPart = 0;
    }

    public static final int getPlayerGoals()
    {
        return playerScore;
    }

    public static final int getKeeperGoals()
    {
        return keeperScore;
    }

    public static final boolean isGoal()
    {
        // A goal needs codeValue 1 and a currentValue different from currentPart. With codeValue 2
        // or 3 every kick counts as a miss.
        if(currentValue != currentPart && codeValue == 1)
            return true;
        return false;
    }

    public final void drawGameFrame(Graphics g)
    {
        String message = "";
        boolean shouldShowMessage = false;
        introStep = 0;
        subtitleText="";
        titleText=footerText;
        // Showing the title clears screenComposed, so the following frame rebuilds screenBuffer.
        if(drawPending)
        {
            drawTitle(g);
            drawPending = false;
            screenComposed = false;
            return;
        }
        // The background is composed once into screenBuffer. Later frames only blit it and draw
        // sprites over it.
        if(!screenComposed)
        {
            try
            {
                background = Image.createImage("/desBkg.png");
            }
            catch(Exception _ex) {
                System.out.println("Erreur de chargement...**************************");
            }

            if(screenBuffer == null)
            {
                screenBuffer = Image.createImage(132, 176);
                screenGraphics = screenBuffer.getGraphics();
            }
            int oldClr=screenGraphics.getColor();
            screenGraphics.setColor(0);
            screenGraphics.fillRect(0,0,132,176);
            screenGraphics.setColor(oldClr);
            // The sprite sheets are loaded only once. A failed load is ignored and leaves them
            // null.
            if(penaltyImage==null)
            try{
            	penaltyImage=Image.createImage("/penalt.png");
            	goalkeeperImage=Image.createImage("/goalkeeper1.png");
            }
            catch(Exception ex) {}
            screenGraphics.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
            screenGraphics.setColor(80, 192, 60);
            screenGraphics.fillRect(0, 100, 132, 50);
            // The background image is dropped once it has been copied, so gc can reclaim it.
            background=null;
            System.gc();
            // The title is kept in footerText because every frame copies footerText back into
            // titleText at its start.
            if(shootoutReturnState==8)
            {
                titleText=getString(85);
                footerText=titleText;
            }
            shootoutOver = false;
            screenComposed = true;
            g.drawImage(screenBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
            return;
        }
        // Two intro dialogs are shown, each only once: before kick 0 and before kick 1.
        // introStep records which step the frame stopped at, with 2 meaning it got past both.
        if(shootIntroShown==false && kickIndex==0)
        {
            g.drawImage(screenBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
            showDialog(canvasGraphics, getString(75), 1, 101);
            shootIntroShown=true;
            return;
        }
        introStep = 1;
        if(!saveIntroShown && kickIndex==1)
        {
            g.drawImage(screenBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
            showDialog(canvasGraphics, getString(76), 1, 101);
            saveIntroShown=true;
            return;
        }
        introStep = 2;

        g.drawImage(screenBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
        frameCounter++;
        // blinking target numbers and the kick marker while waiting for the shot
        if(frameCounter % 8 != 0 && kickStep < 0)
        {
            drawText(canvasGraphics, 0, 9, 30, "1", 0);
            drawText(canvasGraphics, 0, 64, 30, "2", 0);
            drawText(canvasGraphics, 0, 118, 30, "3", 0);
            drawText(canvasGraphics, 0, 9, 64, "4", 0);
            drawText(canvasGraphics, 0, 118, 64, "6", 0);
            if(kickIndex % 2 == 0)
            {
                int offset = 0;

                g.drawLine(50 + offset, 132, 58 + offset, 132);
                g.drawLine(58 + offset, 132, 54 + offset, 128);
                g.drawLine(54 + offset, 128, 50 + offset, 132);
            } else
            {
                int offset = 0;

                g.drawLine(63 + offset, 81, 71 + offset, 81);
                g.drawLine(71 + offset, 81, 67 + offset, 77);
                g.drawLine(67 + offset, 77, 63 + offset, 81);
            }
        }
        // kickStep advances the kick one step per frame. -1 waits for the shot, and 0 to 3 wind
        // up, with 2 holding until awaitingInput clears. 4 to 10 move the ball and keeper, 11 to
        // 23 show the outcome, 24 scores once, and 25 ends the match at the tenth kick.
        switch(kickStep)
        {
        case -1: 
            kickerPose = 0;
            keeperFrame = 1;
            if(kickIndex % 2 == 0)
                drawText(g, 1, 66, 1, getString(78), 2);
            else
                drawText(g, 1, 66, 1, getString(77), 2);
            break;

        case 0: // '\0'
            kickerPose = 0;
            keeperFrame = 0;
            kickStep++;
            break;

        case 1: // '\001'
            kickerPose = 1;
            keeperFrame = 0;
            kickStep++;
            break;

        case 2: // '\002'
            kickerPose = 2;
            keeperFrame = 0;
            if(!awaitingInput)
                kickStep++;
            break;

        case 3: // '\003'
            kickerPose = 3;
            keeperFrame = 0;
            kickStep++;
            break;

        case 4: // '\004'
            // pick the keeper's dive frame, then start moving like the following frames
            switch(currentValue)
            {
            case 1: // '\001'
            case 4:
            	 keeperFrame = 2;
            	 break;
            case 2:
            	keeperFrame=4;
            	break;
            case 3: // '\003'
            case 6: // '\006'
            	keeperFrame=3;
                break;
            default:
            	break;
            }
            // fall through
        case 5: // '\005'
        case 6: // '\006'
        case 7: // '\007'
        case 8: // '\b'
        case 9: // '\t'
        case 10: // '\n'
            ballX += ballDx;
            ballY += ballDy;
            switch(keeperFrame)
            {
            case 1: // '\001'
                keeperY = 76;
                break;

            case 2: // '\002'
                // Seven frames (states 4 to 10) at 4 px each carry the keeper 28 px sideways.
                keeperX -= 4;
                if(currentValue == 1)
                    keeperY -= 2;
                break;

            case 3: // '\003'
                keeperX += 4;
                if(currentValue == 3)
                    keeperY -= 2;
                break;

            case 4: // '\004'
                keeperY -= 2;
                break;
            }
            kickerPose = 4;
            kickStep++;
            break;

        case 11: // '\013'
        case 12: // '\f'
            // With codeValue 2 the ball reverses its vertical step for these two frames, unless
            // currentPart is 2.
            if(codeValue == 2 && currentPart != 2)
            {
                ballX += ballDx;
                ballY -= ballDy;
            }
            // fall through
        case 13: // '\r'
        case 14: // '\016'
        case 15: // '\017'
        case 16: // '\020'
        case 17: // '\021'
        case 18: // '\022'
        case 19: // '\023'
        case 20: // '\024'
        case 21: // '\025'
        case 22: // '\026'
        case 23: // '\027'
            // This always holds here, since these states start at 11. The pose toggles every two
            // frames.
            if(kickStep >= 9)
                if(!isGoal())
                    kickerPose = frameCounter % 4 < 2 ? 6 : 7;
                else
                    kickerPose = frameCounter % 4 >= 2 ? 4 : 5;
            // When currentValue equals currentPart under codeValue 1, the ball is pinned to the
            // keeper sprite, 8 px right of and 4 px below its corner.
            if(currentValue == currentPart && codeValue == 1)
            {
                keeperFrame = 5;
                keeperY = 48;
                ballX = keeperX + 8;
                ballY = keeperY + 4;
            } else
            {
                keeperFrame = 0;
                keeperY = 44;
            }
            kickStep++;
            break;

        case 24: // '\030'
            kickStep++;
            // kickScored latches the result. It is set below and cleared only by resetKick,
            // so a kick is scored once per reset.
            if(!kickScored)
            {
                // Slots 0 to 9 of kickMarks hold one mark per kick. drawScoreboard draws 1 as
                // "o" and 2 as "x".
                if(kickIndex <= 9)
                {
                    kickMarks[kickIndex] = !isGoal() ? 2 : 1;
                    if(isGoal())
                    {
                        // Even kicks count toward playerScore and odd kicks toward keeperScore, the
                        // values returned by getPlayerGoals and getKeeperGoals.
                        if(kickIndex % 2 == 0)
                            playerScore++;
                        else
                            keeperScore++;
                    }
                }
                if(kickIndex % 2 == 0)
                {
                    String scoreText = isGoal() ? getString(67) : getString(68);
                    String score = getPlayerGoals() + "-" + getKeeperGoals();
                    message = scoreText + "|" + getString(69) + ": " + score;
                    shouldShowMessage = true;
                } else
                {
                    String score = getPlayerGoals() + "-" + getKeeperGoals();
                    message = "";
                    switch(codeValue)
                    {
                    case 1: // '\001'
                        message = !isGoal() ? getString(70) : getString(71);
                        break;

                    case 2: // '\002'
                    case 3: // '\003'
                        message = getString(79);
                        break;
                    }
                    if(kickIndex == 9)
                        if(playerScore == keeperScore)
                        {
                            // tie after the last kick: shift the record and play another round
                            for(int i = 0; i <= 7; i++)
                                kickMarks[i] = kickMarks[i + 2];

                            // The loop above moves kicks 2..9 down to slots 0..7, and the last
                            // pair is cleared. The next pair then lands in slots 8 and 9, so after
                            // a tie the board keeps eight marks and two empty cells.
                            kickMarks[8] = 0;
                            kickMarks[9] = 0;
                            // Dropping back to 7 keeps the ending branch in state 25 from firing,
                            // and through the check below it sets nextKickPending for another kick.
                            kickIndex = 7;
                        } else
                        if(playerScore < keeperScore)
                            message = message + "|" + getString(74) + "|" + getString(69) + ": " + score;
                        else
                            message = message + "|" + getString(73) + "|" + getString(69) + ": " + score;
                    else
                        message = message + "|" + getString(69) + ": " + score;
                    shouldShowMessage = true;
                }
                kickScored = true;
                if(kickIndex < 9)
                    nextKickPending = true;
            }
            // fall through
        case 25: // '\031'
            if(kickIndex == 9)
            {
                shootoutOver = true;
                if(shootoutReturnState == 5)
                {
                    // A drawn score counts as won. subState becomes 8 on either outcome.
                    shootoutWon = getPlayerGoals() >= getKeeperGoals();
                    arcadeAnswer = true;
                    if(shootoutWon)
                    {
                        subState = 8;
                    } else
                    {
                    	subState = 8;
                    }
                    answerShown[1] = false;
                    answerShown[2] = false;
                    answerShown[3] = false;
                    answerShown[4] = false;
                    cursorPos = 0;
                    fadeIn = false;
                }
                // Past 25, kickStep reaches values no case handles, so later frames only
                // redraw.
                kickStep++;
            }
            break;
        }
        // frameRects holds four ints per keeper frame (source x, y, width, height inside
        // goalkeeperImage), and idx selects the set for keeperFrame.
        int idx = keeperFrame * 4;
        // Draw order decides which sprite is on top. When the values match, the ball is drawn
        // after the keeper; otherwise it goes underneath.
        if(currentValue == currentPart)
        {
            g.setClip(keeperX, keeperY, frameRects[idx + 2], frameRects[idx + 3]);
            g.drawImage(goalkeeperImage, keeperX - frameRects[idx], keeperY - frameRects[idx + 1], Graphics.TOP | Graphics.LEFT);
            g.setClip(ballX - 3, ballY, 7, 7);
            g.drawImage(goalkeeperImage, ballX - 3, ballY - 28, Graphics.TOP | Graphics.LEFT);
        } else
        {
            g.setClip(ballX, ballY, 7, 7);
            g.drawImage(goalkeeperImage, ballX, ballY - 29, Graphics.TOP | Graphics.LEFT);
            g.setClip(keeperX, keeperY, frameRects[idx + 2], frameRects[idx + 3]);
            g.drawImage(goalkeeperImage, keeperX - frameRects[idx], keeperY - frameRects[idx + 1], Graphics.TOP | Graphics.LEFT);
        }
        g.setClip(35, 60, 40, 64);
        // penaltyImage is a strip of 40 px frames seen through a 40 px clip. Pose 4 shifts the
        // image to x = 35 - 160 = -125.
        g.drawImage(penaltyImage, 35 - kickerPose * 40, 60, Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, 132, 176);
        // The power bar appears only on even kicks, the same kicks that raise getPlayerGoals.
        if(kickIndex % 2 == 0)
            drawPowerBar(g);
        drawScoreboard(g);
        if(shouldShowMessage)
        {
            showDialog(g, message, 1, 101);
            resultPending = false;
        }
    }

    public static final void drawSelectionHighlight()
    {
        // Rows are 25 px apart, starting at y 42 for cursorPos 1. cursorPos 3 puts the lines at
        // 92/93 and 117/118.
        canvasGraphics.drawImage(arrowLeft, -2, 42 + 25 * (cursorPos - 1), Graphics.TOP | Graphics.LEFT);
        canvasGraphics.drawImage(arrowRight, 115, 42 + 25 * (cursorPos - 1), Graphics.TOP | Graphics.LEFT);
        canvasGraphics.setColor(8080017);
        canvasGraphics.drawLine(6, 42 + 25 * (cursorPos - 1), 114, 42 + 25 * (cursorPos - 1));
        canvasGraphics.drawLine(6, 68 + 25 * (cursorPos - 1), 114, 68 + 25 * (cursorPos - 1));
        canvasGraphics.setColor(16246783);
        canvasGraphics.drawLine(5, 43 + 25 * (cursorPos - 1), 115, 43 + 25 * (cursorPos - 1));
        canvasGraphics.drawLine(5, 67 + 25 * (cursorPos - 1), 115, 67 + 25 * (cursorPos - 1));
    }

    public static final void drawHintPanel()
    {
        // With the referee showing, the row highlight is clipped to x below 82 so it stays off the
        // panel.
        if(hasReferee() || isRefereeScreen())
            canvasGraphics.setClip(0, 0, 82, 176);
        if(cursorPos > 0)
        {
            if(cursorPos > 0 && cursorPos < 5)
            {
                drawSelectionHighlight();
            } else
            {
                canvasGraphics.setClip(0, 0, 132, 176);
                int x = -100;
                // -100 marks a cursorPos outside 5 to 8, and then no box is drawn.
                switch(cursorPos)
                {
                case 5:
                    x = 0;
                    break;

                case 6:
                    x = 27;
                    break;

                case 7:
                    x = 56;
                    break;

                case 8:
                    x = 93;
                    break;
                }
                if(x != -100)
                {
                    canvasGraphics.drawImage(lifelineSelectLeft, x, 148, Graphics.TOP | Graphics.LEFT);
                    canvasGraphics.drawImage(lifelineSelectRight, x + 28, 148, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
        // The panel starts at x 90 normally and at x 82 when the referee is showing.
        int panelX;
        if(!hasReferee() && !isRefereeScreen())
        {
            panelX = 90;
        } else
        {
            canvasGraphics.setClip(0, 0, 132, 176);
            panelX = 82;
        }
        if(!hintPanelDisabled && showPrompt && (lifelineAvailable[0] || lifelineAvailable[1] || lifelineAvailable[2] || !arcadeUsed && rungsLeft <= 8))
        {
            canvasGraphics.setClip(panelX, 25, 42, 41);
            drawFrame(canvasGraphics, 1612899, panelX, 25, 42, 41);
            canvasGraphics.setColor(5390955);
            canvasGraphics.fillRect(panelX + 4, 29, 34, 33);
            if(cursorPos > 4)
            {
                canvasGraphics.setClip(panelX + 4, 40, 8, 12);
                canvasGraphics.drawImage(selectionArrows, panelX + 4, 40, Graphics.TOP | Graphics.LEFT);
                canvasGraphics.setClip(panelX + 42 - 11, 40, 8, 12);
                canvasGraphics.drawImage(selectionArrows, panelX + 42 - 11 - 8, 40, Graphics.TOP | Graphics.LEFT);
                canvasGraphics.setClip(0, 0, 132, 176);
            } else
            {
                setSpriteColors(0, -16777216, -1);
                drawText(canvasGraphics, 0, panelX + 21, 30, getString(46), 2);
                drawText(canvasGraphics, 0, panelX + 21, 38, getString(47), 2);
                drawText(canvasGraphics, 0, panelX + 21, 46, getString(48), 2);
                drawText(canvasGraphics, 0, panelX + 21, 54, getString(49), 2);
                resetSpriteColors();
            }
            // Icons are centred on the 42 px wide panel, at (panelX + 21, 45).
            switch(cursorPos)
            {
            case 5:
                canvasGraphics.drawImage(coinIcon, panelX + 21 - coinIcon.getWidth() / 2, 45 - coinIcon.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
                break;

            case 6:
                canvasGraphics.drawImage(coachIcon, panelX + 21 - coachIcon.getWidth() / 2, 45 - coachIcon.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
                break;

            case 7:
                canvasGraphics.drawImage(audienceIcon, panelX + 21 - audienceIcon.getWidth() / 2, 45 - audienceIcon.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
                break;

            case 8:
                canvasGraphics.drawImage(arcadeIcon, panelX + 21 - arcadeIcon.getWidth() / 2, 45 - arcadeIcon.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
                break;
            }
        }
        canvasGraphics.setClip(0, 0, 132, 176);
    }

    public static final void drawRoundSummary(Graphics g)
    {
        messageShown = false;
        resetSpriteColors();
        questionScroll = 0;                        
        questionScrollStep = -2;                           
        questionScrolling = true;

        if(selectedIndex == 0 && lifelineState[0] == 0)
        {
            drawReferee(g, 80, 62, questionCategory);
            drawKit(g, questionCategory);
            if(!messageShown)
            {
                questionLines = insertLineBreaks(answerTexts[0], 22, 1);
            }
            // The text is drawn only when insertLineBreaks reported 5 or fewer.
            if(questionLines <= 5)
            {
                String text = new String(lineBuffers[1]);
                resetSpriteColors();
                drawLines(g, text, 3, 3, 0, true);
                messageShown = true;
                return;
            }

        }
        else if(selectedIndex != 0)
        {
            setSpriteColors(0, -16777216, -16737793);
            String text = new String(new StringBuffer().append(getString(61)).append(" ").append(getString(62)).append(selectedIndex).append(",").append(getString(63)).toString());

            try
            {
                insertLineBreaks(text, 22, 1);
            }
            catch(Exception _ex) { }

            drawLines(g, new String(lineBuffers[1]), 3, -2, 0, true);
            resetSpriteColors();
        }
        
    }

    public static final void prepareRound()
    {
    	try
        {
            releaseLadderImages();
            loadImages();
        }
        catch(Exception _ex) { }

        screenGraphics.drawImage(helpCell, 0, 143, Graphics.TOP | Graphics.LEFT);
        try
        {
            Image image = Image.createImage("/bkground_03.png");
            screenGraphics.drawImage(image, 0, 43, Graphics.TOP | Graphics.LEFT);
            Image image1 = Image.createImage("/bkground_02.png");
            screenGraphics.drawImage(image1, 121, 37, Graphics.TOP | Graphics.LEFT);
            System.gc();
        }
        catch(Exception _ex) { }
        screenGraphics.drawImage(helpCell, 0, 143, Graphics.TOP | Graphics.LEFT);
        screenGraphics.drawImage(answerCell, -2, 42, Graphics.TOP | Graphics.LEFT);
        screenGraphics.drawImage(questionCell, 0, -2, Graphics.TOP | Graphics.LEFT);
        screenGraphics.drawImage(clockIcon, 109, 2, Graphics.TOP | Graphics.LEFT);
        screenGraphics.setColor(-8947265);
        screenGraphics.fillRect(0, 167, 132, 177);
        try
        {
            drawLifelines(screenGraphics, false, 0);
        }
        catch(Exception _ex) { }
        drawPending = false;
        // screenComposed tells drawGameFrame that screenBuffer is already composed, so its own
        // background step is skipped.
        screenComposed = true;
    }

    public static final boolean playSound(int b)
    {
        // Only indices 0 to 15 fit the 16 cached slots. Anything larger is reported as handled
        // without playing.
        if(b >= 16)
            return true;
        try
        {
            closePlayer(currentSoundIndex);
            if(midiData != null)
            {
                // indices 200, 400 and 500 are wave clips, the rest are slices of the MIDI bank
                if(b == 400 || b== 200 || b==500)
                {
                	musicPlayer = Manager.createPlayer(audioDataSlots[b],"audio/x-wav");
                }
                else
                {
                    int i = 0;
                    // Slice b starts where the earlier slices end, at the sum of
                    // soundSizes[0..b-1]. If the first two entries were 100 and 250, slot 2 would
                    // read soundSizes[2] bytes starting at offset 350 of midiData.
                    for(int j = 0; j < b; j++)
                        i += soundSizes[j];

                    // Each slot's stream is built once and then rewound. reset() on a
                    // ByteArrayInputStream returns to the offset it was created with, so a replay
                    // starts at the first byte of the slice.
                    if(midiDataSlots[b] == null)
                        midiDataSlots[b] = new ByteArrayInputStream(midiData, i, soundSizes[b]);
                    else
                        midiDataSlots[b].reset();
                    musicPlayer = Manager.createPlayer(midiDataSlots[b], "audio/midi");
                }
                currentSoundIndex = b;
                musicPlayer.prefetch();
                musicPlayer.start();
                musicPlayer.getDuration();
                return true;
            }
            // false is returned only when no MIDI bank is loaded. IO and media failures are
            // printed and still return true.
            return false;
        }
        catch(IOException exception)
        {
            System.out.println(exception.toString());
            return true;
        }
        catch(MediaException exception1)
        {
            System.out.println(exception1.toString());
            return true;
        }
    }

    public static final void playSoundOrVibrate(int sound, int repeats)
    {
        if(!soundEnabled)
            return;
        // Codes below 16 are sounds, 16 to 30 vibrate, and anything above 30 is ignored. Vibrating
        // needs both soundEnabled and vibrationEnabled.
        if(sound < 16)
        {
            if(soundEnabled)
                playSound(sound);
        } else
        {
            if(sound > 30)
                return;
            if(!vibrationEnabled)
                return;
            // A new 500 ms pulse starts only once more than 500 ms have passed since the last one.
            if(System.currentTimeMillis() - lastVibrateTime > 500L)
            {
                Display.getDisplay(cMIDlet.instance).vibrate(500);
                lastVibrateTime = System.currentTimeMillis();
            }
        }
    }
    public static int inputLength;

    public static boolean failed = false;

    public final void drawCursor(Graphics g) {
        fonts[1].measureText(inputText);
        int inputWidth = SpriteImage.textWidth;
        boolean tl = System.currentTimeMillis() - lastKeyTime >= 2500L;
        // The cursor shows on every fifth tick, only after 2.5 s without a key and only while
        // there is room for another letter.
        if (cursorBlinkTick % 5 == 0 && tl && inputLength < maxInputLength) {
            fonts[1].drawText(g, "I", 66 + inputWidth / 2 + 1, 90, 0);
        }
        if (cursorBlinkTick <= 1000) {
            cursorBlinkTick++;
        } else {
            cursorBlinkTick = 0;
        }
    }

    public static final void showTitle(Graphics g, String layout, String text) {
        titleText = layout;
        subtitleText = text;
        drawSoftKeys(g);
    }

    private void handleNameKey(int key, Graphics g) {
        if (key == 0) return;
        if (key == 42) key = 58;
        // multi-tap entry: pressing the same key again within 2.5 s cycles through its letters
        if (key >= 0x30 && (inputLength < maxInputLength && key >= 0x30 && key <= 0x3a || inputLength == maxInputLength && lastKey == key && keyLabels[lastKey - 0x30].length > 1 && System.currentTimeMillis() - lastKeyTime < 2500L)) {
            // A full buffer (inputLength == maxInputLength) still accepts a key, but only to cycle the
            // last letter again.
            if (lastKey == key && keyLabels[lastKey - 0x30].length > 1 && System.currentTimeMillis() - lastKeyTime < 2500L) {
                keyCycleIndex++;
                // On wrapping past the last letter, inputLength steps back and the cycle index
                // becomes 0. The first letter then overwrites the same cell, and the 2.5 s window
                // restarts.
                if (keyCycleIndex >= keyLabels[lastKey - 0x30].length) {
                    keyCycleIndex = 0;
                    lastKeyTime = System.currentTimeMillis();
                    inputLength--;
                }
            } else {
                lastKeyTime = System.currentTimeMillis();
                keyCycleIndex = 0;
            }
            lastKey = key;
            // A cycle index above 0 means the key is repeating, so step back and replace the
            // previous letter instead of appending one.
            if (keyCycleIndex > 0)
                inputLength--;
            inputBuffer[inputLength] = keyLabels[lastKey - 0x30][keyCycleIndex];
            inputLength++;
            inputText = new String(inputBuffer, 0, inputLength);
        }
        if (key == 1) {
            if (inputLength > 0) {
                // The text is always rebuilt from the first inputLength chars, so lowering
                // inputLength is what removes the last letter. Clearing lastKeyTime makes the next press
                // start a new letter rather than cycle.
                if (inputLength >= maxInputLength) {
                    inputBuffer[inputLength = maxInputLength - 1] = '\0';
                } else
                    inputBuffer[inputLength--] = '\0';
                inputText = new String(inputBuffer, 0, inputLength);
                lastKeyTime = 0L;
            } else if (previousName.compareTo("DUMMY") != 0) {
                playerName = previousName;
                titleText = "";
                if (!playerRegistered)
                    subtitleText = getString(82);
                // Only the first 847 of the 857 flags are cleared. The six indices below always
                // start as set.
                for (int i = 0; i < 847; i++)
                    askedQuestions[i] = false;

                askedQuestions[33] = true;
                askedQuestions[40] = true;
                askedQuestions[42] = true;
                askedQuestions[260] = true;
                askedQuestions[264] = true;
                askedQuestions[258] = true;

                totalScore = 0L;
                updateScoreTier();
                playerRegistered = true;
                saveRecordStore();
                setState(8);
                setMenu(0);
            }
        } else if (inputLength >= minInputLength && (key == 4 || key == 0x1a)) {
            playerName = new String(inputText);
            titleText = "";
            if (!playerRegistered)
                subtitleText = getString(82);
            for (int i = 0; i < 847; i++)
                askedQuestions[i] = false;
            askedQuestions[33] = true;
            askedQuestions[40] = true;
            askedQuestions[42] = true;
            askedQuestions[260] = true;
            askedQuestions[264] = true;
            askedQuestions[258] = true;
            playerRegistered = true;
            hintsLeft = 1;
            saveRecordStore();
            setState(8);
            hintsLeft = 1;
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
    private static int dialogButtons;
    private static String dialogText;

    public static boolean slideBuildPending = true;
    public static int slideOffset = 0x1;
    public static int keyCycleIndex;
    public static int maxInputLength;
    public static int minInputLength;
    public static char[][] keyLabels;
    public static char[] inputBuffer;


    public static final void drawSlidePanel(Graphics g) {
        // slideBuildPending is a first-call flag. The first call renders the whole panel into
        // slideBuffer, and later calls only scroll it.
        if (slideBuildPending) {
            slideBuildPending = false;

            if (slideBuffer == null) {
                slideBuffer = Image.createImage(119, 176);
                slideGraphics = slideBuffer.getGraphics();
                fillScreen(slideGraphics, -16777216);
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
            slideGraphics.setClip(0, 0, 0xe, 0x2c);
            slideGraphics.drawImage(turnFinalsImage, -28, 0, Graphics.TOP | Graphics.LEFT);
            slideGraphics.setClip(0, 0x2c, 0xe, 0xc);
            slideGraphics.drawImage(turnFinalsImage, -14, 0x14, Graphics.TOP | Graphics.LEFT);
            slideGraphics.setClip(0, 0x38, 0xe, 0x20);
            slideGraphics.drawImage(turnFinalsImage, 0, 0x38, Graphics.TOP | Graphics.LEFT);
            slideGraphics.setClip(0, 0x58, 0xe, 0xc);
            slideGraphics.drawImage(turnFinalsImage, -14, 0x4c, Graphics.TOP | Graphics.LEFT);
            slideGraphics.setClip(0, 0x64, 0xe, 0x20);
            slideGraphics.drawImage(turnFinalsImage, 0, 0x64, Graphics.TOP | Graphics.LEFT);
            slideGraphics.setClip(0, 132, 0xe, 0xc);
            slideGraphics.drawImage(turnFinalsImage, -14, 132, Graphics.TOP | Graphics.LEFT);
            slideGraphics.setClip(0, 144, 0xe, 32);
            slideGraphics.drawImage(turnFinalsImage, 0, 144, Graphics.TOP | Graphics.LEFT);

            slideGraphics.setClip(0, 0, 117, 176);

            // There are 16 rows of 11 px, filling the 176 px height. Three of every four rows
            // shift levelBars up 10 px, so every fourth row looks different.
            for (int row = 0; row < 16; row++) {
                int oy = row * 11;
                slideGraphics.setClip(13,oy,112,11);
                slideGraphics.drawImage(levelBars,13,oy - (row % 4 > 0 ? 10 : 0),Graphics.TOP | Graphics.LEFT);
            }

            String rewardText, label;
            int y = 0;
            int y2;

            slideGraphics.setClip(0, 0, 119, 176);
            // Rows run from i = 16 at the top down to 1. Rows 1..12 repeat the numbers 1..4 (for
            // example, i = 12 gives 4), and every fourth row gets the highlight colours.
            for (int i = 16; i > 0; i--) {
                y2 = y + (16 - i) * 11;
                label = "";
                if (i % 4 == 0) {
                    setSpriteColors(0, -16777216, -2171145, -1);
                } else {
                    setSpriteColors(0, -16777216, -2635, -1);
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
                rewardText = "";

                drawText(slideGraphics, 0, 15, y2 + 2, label, 0);
                rewardText = "" + getReward(i) + " " + getString(105);
                drawText(slideGraphics, 0, 115, y2 + 2, rewardText, 1);
            }

            g.setClip(4, 29, 117, 130);
            g.drawImage(slideBuffer, 4, 15 - 30, Graphics.TOP | Graphics.LEFT);
        } else if (slideOffset < 45) {
            g.setClip(4, 29, 117, 130);
            g.drawImage(slideBuffer, 4, -15 + slideOffset, Graphics.TOP | Graphics.LEFT);
            slideOffset++;
            if (slideOffset == 45)
                g.setClip(0, 0, 132, 176);
        } else {
            slidePending = false;
            visible = false;
            slideOffset = 0;
            dirty = true;
        }
    }

    public static final void useFiftyFifty() {
        int n;
        int i = 0;
        while (i < 2) {
            // Math.abs of the remainder gives 0..3, so n is 1..4. The loop removes two distinct
            // slots and never removes correctAnswer.
            n = 1 + Math.abs(random.nextInt() % 4);
            if (n != correctAnswer) {
                removedAnswers[i] = n;
                if (++i == 2 && removedAnswers[0] == removedAnswers[1])
                    i--;
            }
        }

        if (answerCell == null)
            try {
                answerCell = Image.createImage("/answer_cell.png");
            } catch (Exception ex) {
            }
        screenGraphics.drawImage(answerCell, -2, 0x2a, Graphics.TOP | Graphics.LEFT);

        // Only the surviving options are redrawn over the fresh answer cell, so the two removed
        // ones disappear.
        for (n = 1; n <= 4; n++) {
            if (removedAnswers[0] != n && removedAnswers[1] != n)
                drawAnswerOption(screenGraphics, n);
        }

        lifelineAvailable[0] = false;
        screenGraphics.drawImage(helpCell, 0, 0x8f, Graphics.TOP | Graphics.LEFT);
        drawLifelines(screenGraphics, false, 0);

        // The cursor moves to the first surviving option. For example, removed slots {1,2} put it
        // on 3, and {1,4} put it on 2.
        cursorPos = 1;
        if (removedAnswers[0] == 1 || removedAnswers[1] == 1) {
            cursorPos++;
            if (removedAnswers[0] == 2 || removedAnswers[1] == 2)
                cursorPos++;
        }

        redrawReferee = true;
    }

    public static final void useCoach() {
        // Values 91..99 (about 9%) pick an option other than correctAnswer and the removed slots.
        // Otherwise the hint names correctAnswer.
        if (Math.abs(random.nextInt() % 100) > 90) {
            for (int i = 1; i < 5; i++) {
                if (i != correctAnswer && i != removedAnswers[0] && i != removedAnswers[1])
                    coachChoice = i;
            }
        } else {
            coachChoice = correctAnswer;
        }

        lastHintTime = System.currentTimeMillis();
        // 64 + choice maps 1..4 to 'A'..'D'.
        String hintStr = new String(getString(62) + (char) (64 + coachChoice) + getString(63));

        int count = 0;
        try {
            count = insertLineBreaks(hintStr, 0x15, 0x1);
        } catch (Exception ex) {
        }


        String wrappedStr = new String(lineBuffers[0x1]);
        screenGraphics.drawImage(questionCell, 0, -2, Graphics.TOP | Graphics.LEFT);
        screenGraphics.drawImage(clockIcon, 0x6d, 0x2, Graphics.TOP | Graphics.LEFT);
        screenGraphics.drawImage(coachIcon, 2, 5, Graphics.TOP | Graphics.LEFT);
        resetSpriteColors();
        // Hints wrapped into four or more lines start higher (y 3 instead of 8) to fit.
        if (count >= 4) {
            drawLines(screenGraphics, wrappedStr, 23, 3, 0, true);
        } else {
            drawLines(screenGraphics, wrappedStr, 23, 8, 0, true);
        }

        lifelineAvailable[1] = false;
        screenGraphics.drawImage(helpCell, 0, 0x8f, Graphics.TOP | Graphics.LEFT);
        drawLifelines(screenGraphics, false, 0);
        cursorPos = coachChoice;
    }

    public static final int pickOtherChoice(int exclude) {
        int exNum;
        while ((exNum = Math.abs(random.nextInt()) % 4 + 1) == exclude) ;
        return exNum;
    }


    public static final void useAudience() {
        int n;

        Image helpImage = null;
        try {
            helpImage = Image.createImage("/fans.png");
        } catch (Exception e) {
        }
        screenGraphics.drawImage(questionCell, 0, -2, Graphics.TOP | Graphics.LEFT);
        screenGraphics.drawImage(clockIcon, 0x6d, 0x2, Graphics.TOP | Graphics.LEFT);
        screenGraphics.drawImage(helpImage, 2, 0, Graphics.TOP | Graphics.LEFT);

        // Each of the four letters is drawn independently, and is the right one 60% of the time.
        n = Math.abs(random.nextInt() % 100) < 60 ? correctAnswer : pickOtherChoice(correctAnswer);
        drawText(screenGraphics, 0, 10, 9, "" + (char) (64 + n), 0);

        n = Math.abs(random.nextInt() % 100) < 60 ? correctAnswer : pickOtherChoice(correctAnswer);
        drawText(screenGraphics, 0, 28, 9, "" + (char) (64 + n), 0);

        n = Math.abs(random.nextInt() % 100) < 60 ? correctAnswer : pickOtherChoice(correctAnswer);
        drawText(screenGraphics, 0, 48, 8, "" + (char) (64 + n), 0);

        n = Math.abs(random.nextInt() % 100) < 60 ? correctAnswer : pickOtherChoice(correctAnswer);
        drawText(screenGraphics, 0, 67, 9, "" + (char) (64 + n), 0);

        System.gc();
        lifelineAvailable[2] = false;
        screenGraphics.drawImage(helpCell, 0, 0x8f, Graphics.TOP | Graphics.LEFT);
        drawLifelines(screenGraphics, false, 0);

        cursorPos = 1;
        // Set after the audience help has been drawn.
        lifelineState[0] = 0x1;
    }

    public static final void drawHatchedRect(Graphics g, int color, int x, int y, int w, int h) {
        g.setColor(color);
        // The grid lines are 3 px apart, starting 1 px inside the rectangle.
        for (int lineX = x + 1; lineX < x + w; lineX += 3)
            g.drawLine(lineX, y, lineX, y + h);

        for (int lineY = y + 1; lineY < y + h; lineY += 3)
            g.drawLine(x, lineY, x + w, lineY);
    }

    public static final void drawDialog(Graphics g) {
        int lastSpace;
        int lineCount = 0;
        String[] lineStr = new String[20];
        char[] charBuffer = dialogText.toCharArray();
        String temp, text, allStr;

        allStr = "";

        try {
            // '|' is shown as a space in dialogs.
            for (int i = 0; i < charBuffer.length; i++) {
                if (charBuffer[i] == '|')
                    charBuffer[i] = ' ';
            }
        } catch (Exception ex) {
            errorLog = "_MBMessage: " + dialogText + " allStrChar:" + ex.toString();
        }

        try {
            if (charBuffer != null) {
                text = "";
                temp = new String(charBuffer);
                lineCount = 0;
                lastSpace = -1;
                // word-wrap the message into lines shorter than 28 characters
                if (temp.length() > 0x1c) {
                    for (int i = 0; i < temp.length(); i++) {
                        if (temp.charAt(i) == ' ') {
                            text = new String(temp.substring(lastSpace + 0x1, i));
                            lastSpace = i;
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
                    text = new String(temp.substring(lastSpace + 0x1, temp.length()));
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

        // The box is 35 px plus 9 px per line, centred on the 176 px screen. For example, 3 lines
        // give a 62 px box with its top at y 57.
        int boxHeight = 0x23 + lineCount * 9;

        drawFrame(g, 0x1515, 0x2, (176 - boxHeight) / 0x2, 0x80, boxHeight);
        drawHatchedRect(g, 4392034, 0xb, (176 - boxHeight) / 0x2 + 0x9, 0x6e, boxHeight - 0x12);
        resetSpriteColors();
        for (int i = 0; i < lineCount; i++)
            drawText(g, 0, 66, (176 - boxHeight) / 2 + 9 + 4 + 9 * i, lineStr[i], 2);
        setSpriteColors(0, -16777216, -2440963);
        // Type 1 draws one right-hand label. Type 2 adds a left-hand one, 17 px above the box
        // bottom.
        switch (dialogButtons) {
            case 1:
                drawText(g, 0, 120, 176 - (176 - boxHeight) / 2 - 0x11, getString(106), 1);
                break;
            case 2:
                drawText(g, 0, 120, 176 - (176 - boxHeight) / 2 - 0x11, getString(132), 1);
                drawText(g, 0, 12, 176 - (176 - boxHeight) / 2 - 0x11, getString(133), 0);
                break;
        }
        System.gc();
        resetSpriteColors();
    }

    public static final void showDialog(Graphics graphics, String message, int layoutType, int y) {
        // The state before the dialog is kept in dialogReturnState before switching to state 0x17.
        dialogReturnState = currentState;
        setState(0x17);
        dialogText = message;
        dialogButtons = layoutType;
        dialogKind = y;
        drawDialog(graphics);
    }

    public static final void drawAnswerOption(Graphics g, int index) {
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
                drawText(g, 0, 3, y + 9, "" + (char) (65 + index - 1) + "  " + answerTexts[index], 0);
            } else {
                String temp = "";
                count = 0;

                if (answerTexts[index].startsWith("http://www")) {
                    temp = new String(answerTexts[index]);
                    String s1 = "";
                    // break web addresses after each dot, then strip the added spaces again
                    for (int i = 0; i < temp.length(); i++) {
                        s1 = s1.concat(temp.substring(i, i + 0x1));
                        if (temp.charAt(i) == '.') {
                            s1 = s1.concat(" ");
                        }
                    }
                    count = insertLineBreaks(s1 + " ", answerMaxWidth, 5);
                    s1 = new String(lineBuffers[5]);
                    temp = "";
                    for (int i = 0; i < s1.length(); i++)
                        if (s1.charAt(i) != ' ')
                            temp = temp.concat(s1.substring(i, i + 0x1));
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

                        drawText(g, 0, 3, y + 6, "" + (char) (65 + index - 1) + "  " + s2, 0);
                        drawText(g, 0, 4, y + 15, "   " + s3, 0);
                        break;
                    case 3:
                        temp = new String(lineBuffers[5]);
                        String s4 = new String(temp.substring(0x0, temp.indexOf('\\')));
                        int l = s4.length() + 0x1 + temp.substring(s4.length() + 0x1).indexOf('\\');
                        String s5 = new String(temp.substring(temp.indexOf('\\') + 0x1, l));
                        String s6 = new String(temp.substring(l + 0x1));
                        drawText(g, 0, 3, y + 3, "" + (char) (65 + index - 1) + "  " + s4, 0);
                        drawText(g, 0, 4, y + 10, "   " + s5, 0);
                        drawText(g, 0, 4, y + 17, "   " + s6, 0);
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
                    loadStep = 1;
                    break;
                case 7:
                    readPos = 0;
                    lastReadPos = 0;
                    break;
                case 8:
                    // screenGraphics is cleared here. It must be set again before the lifeline
                    // panels draw on it.
                    splashPending = true;
                    arrowBounce = 0;
                    arrowBounceStep = 0x1;
                    screenBuffer = null;
                    screenGraphics = null;
                    releaseLadderImages();
                    releaseRoundImages();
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
                    cupChoice = cupsUnlocked;
                    break;
                case 25:
                    closePlayer(currentSoundIndex);
                    shootoutReturnState = currentState;
                    drawPending = true;
                    kickIndex = 0;
                    releaseRoundImages();
                    // State 25 is a reset request: after clearing game data, the machine actually
                    // enters state 21. shootoutReturnState keeps the state it came from.
                    newState = 21;
                    footerText = "";
                    resetKick();
                    shootIntroShown = false;
                    saveIntroShown = false;
                    nextKickPending = false;
                    playerScore = 0;
                    keeperScore = 0;
                    for (int i = 0; i < 10; i++)
                        kickMarks[i] = 0;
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
}
