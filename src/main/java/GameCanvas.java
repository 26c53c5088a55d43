import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

public final class GameCanvas extends Canvas implements Runnable {
    public static int gameMode;
    public static int menuIndex;
    public static boolean paused = false;
    public static boolean running = true;
    public static boolean visible = true;
    public static Image backBuffer = null;
    public static Graphics backGraphics = null;
    public static int frameStep = 1;
    public static int frameCounter = 0;
    public static boolean bufferReady = true;
    public static boolean aborted = false;
    public static Image backBuffer2;
    public static Graphics screenGraphics;
    public static boolean dirty;
    public static boolean ended = false;
    public static byte level = 0;
    public static boolean firstFrame = true;
    public static boolean debugOverlay = false;
    public static int kickCount = 0;
    public static boolean hintShown = false;
    public static int[] channelVolumes = {0, 0, 0, 0};
    public static boolean cheatMode = false;
    public static boolean fiftyFiftyUsed = false;
    public static boolean active = true;
    public static byte[] midiData = null;
    public static boolean gameOver2 = false;
    public static Image background2;
    public static Image answerCell;
    public static Image arrowImage;
    public static Image clockIcon;
    public static Image dividerImage;
    public static Image arcadeIcon;
    public static Image arcadeIconDisabled;
    public static Image audienceIcon;
    public static Image audienceIconDisabled;
    public static Image coachIcon;
    public static Image coachIconDisabled;
    public static Image borderImage;
    public static Image coinIconDisabled;
    public static Image buttonImage;
    public static Image backgroundImage;
    public static Image frameImage;
    public static Image correctGreen;
    public static Image badgeImage;
    public static Image correctLine;
    public static Image answerImage;
    public static Image highlightImage;
    public static Image bannerImage;
    public static Image cursorImage3;
    public static Image scoreImage;
    public static Image dialImage;
    public static Image cursorImage;
    public static Image logoImage;
    public static Image bandaMenuImage;
    public static Image arwsMenuImage;
    public static Image footballTriviaImage;
    public static Image winImage;
    public static Image cursorImage2;
    public static Image arrowLeft;
    public static Image arrowRight;
    public static Image boxImage;
    public static boolean drawPending;
    public static boolean backgroundReady;
    public static int frameCount;
    public static int backgroundIndex;
    public static boolean paintPending;
    public static SpriteImage kitSheet;
    public static byte difficultyIndex = 0;
    public static int cursorPos;
    public static Image[] spriteImages;
    public static long timeoutMillis = 31000L;
    public static String playerName = new String("DUMMY");
    public static String playerName2;
    public static long totalScore = 0L;
    public static byte difficulty = 1;
    public static byte difficultyLevel = 16;
    public static byte difficulty2 = 1;
    public static byte rank = 1;
    public static boolean[] lifelineUsed = new boolean[4];
    public static boolean bonusAvailable = false;
    public static int scrollX;
    public static int scrollY;
    public static int selectedItem;
    public static int itemCount;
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
    public static boolean confirmed2 = false;
    public static SpriteImage[] fonts;
    public static int[] charCodeTable;
    public static int currentLevel = -1;
    public static boolean exitRequested = false;
    public static Graphics canvasGraphics;
    public static boolean autoRepaint = true;
    /**
     * 180000 ms is three minutes.
     */
    public static long idleTimeout = 180000L;
    public static boolean timedOut = false;
    public static byte[] libraryData;
    public static byte[] mainData;
    public static int dataVersion;
    public static int bestScore;
    public static String title = "";
    public static String subtitle = "";
    public static Image background;
    public static boolean loadComplete = true;
    public static StringBuffer[] lineBuffers = new StringBuffer[10];
    public static boolean messageShown = false;
    public static int readPos = 0;
    public static int lastReadPos = 0;
    public static boolean atEnd = false;
    public static Vector messages = new Vector();
    public static long elapsedMillis = 0L;
    public static long deadlineMillis = 0L;
    public static String errorText;
    public static int nextState;
    public static boolean allowInput = true;
    public static int activeIndex = -1;
    public static Random random;
    public static boolean inGame;
    public static final int[] stringOffsets;
    public static final int[] stringLengths;
    public static String[] answerTexts;
    public static int charIndex;
    public static long lastActivityTime;
    public static final int[] questionTimes;
    public static boolean answerPending;
    public static boolean gameOver;
    public static int blinkCounter;
    public static int lastWarnedSecond;
    public static GameData gameData;
    public static long deadline;
    public static int blinkCounter2;
    public static int pressIndex;
    public static int focusIndex;
    public static int answerMaxWidth;
    public static boolean cheatLevelUnlocked;
    public static boolean saved;
    public static String[] labels;
    public static int[] menuItems;
    public static int menuCount;
    public static int menuType;
    public static int columnCount;
    public static int[] menuTypes;
    public static int menuOffset;
    public static String playerName3;
    public static boolean inDialog;
    public static int dialogOption;
    public static boolean drawReady;
    public static byte blinkOffset;
    public static byte blinkStep;
    public static boolean isStarted;
    public static int[] rewards;
    public static long idleCounter;
    public static boolean dirtyMenu;
    public static int pendingSelection;
    public static boolean goalScored;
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
    public static int[] answerOrder;
    public static int answerCount;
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
    public static int[] iconRects;
    public static boolean[] menuFlags;
    private static boolean resumePending;
    private static boolean suspended;
    public static int scoreX;
    public static int scoreY;
    public static int lastKey;
    public static boolean keyDown;
    public static boolean firstKey;
    public static long lastKeyTime;
    public static final int[] resourceSizes;
    public static char[][] keypadChars;
    public static int maxNameLength;
    public static int minNameLength;
    public static char[] keyLabels;
    public static String enteredName;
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
        int[] fadeColors = {3355392, 6697728, 13395456, 16737843, 16777215, 16777215, 16777215, 16777215};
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
        questionTimes = new int[]{
                136, 102, 68, 153, 89, 60, 94, 63,
                46, 39
        };
        answerPending = false;
        gameOver = false;
        blinkCounter = 0;
        // This starts at 31, matching the 31000 ms of timeoutMillis.
        lastWarnedSecond = 31;
        deadline = 0L;
        blinkCounter2 = 0;
        pressIndex = 0;
        focusIndex = -1;
        answerMaxWidth = 23;
        cheatLevelUnlocked = false;
        labels = new String[10];
        menuType = -1;
        blinkStep = 1;
        isStarted = true;
        // This has 17 entries, with index 0 worth nothing.
        rewards = new int[]{0, 100, 200, 300, 500, 1000, 2000, 3000, 5000, 10000,
                20000, 30000, 50000, 100000, 200000, 300000, 500000};
        dirtyMenu = false;
        pendingSelection = -1;
        goalScored = true;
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
        answerOrder = new int[10];
        answersShuffled = false;
        correctCount = 0;
        wrongCount = 0;
        showResult = false;
        resultShown = false;
        leftPanel = null;
        rightPanel = null;
        iconRects = new int[]{0, 0, 22, 28, 22, 0, 24, 25, 46, 0, 40, 15, 46, 15, 40, 15, 86, 0, 19, 34, 104, 0, 16, 36};
        int[] iconFrames = {0, 0, 29, 30, 31, 0, 18, 15, 48, 0, 14, 10, 62, 0, 19, 15, 81, 0, 17, 13, 98, 0, 17, 13, 115, 0,
                12, 9, 48, 10, 14, 10, 62, 15, 19, 15, 81, 13, 17, 13, 98, 13, 17, 13, 29, 19, 31, 11, 115, 9, 8, 18,
                123, 9, 8, 18};
        menuFlags = new boolean[5];
        suspended = false;
        scoreX = 0;
        scoreY = 0;
        lastKey = -2;
        keyDown = false;
        firstKey = true;
        lastKeyTime = 0L;
        resourceSizes = new int[]{3606, 222, 1290, 80, 112, 545, 104, 353, 353, 854, 205, 205, 110, 525, 878, 1397, 0};
        // Row n lists the characters cycled by key n, ending with the digit itself. Row 10 holds
        // only a space.
        keypadChars = new char[][]{{'0'}, {'1'}, {'a', 'b', 'c', '2'}, {'d', 'e', 'f', '3'}, {'g', 'h', 'i', '4'},
                {'j', 'k', 'l', '5'}, {'m', 'n', 'o', '6'}, {'p', 'q', 'r', 's', '7'}, {'t', 'u', 'v', '8'},
                {'w', 'x', 'y', 'z', '9'}, {' '}};
        maxNameLength = 10;
        minNameLength = 2;
        keyLabels = new char[10];
        enteredName = "";
        currentPart = 0;
        cycleCount = 0;
        statusShown = false;
    }

    /**
     * Drops the image references so System.gc() can reclaim them. Each image must be loaded again
     * before anything draws it.
     */
    public final void releaseImages() {
        background2 = null;
        answerCell = null;
        arrowImage = null;
        clockIcon = null;
        dividerImage = null;
        arcadeIcon = null;
        audienceIcon = null;
        coachIcon = null;
        borderImage = null;
        arcadeIconDisabled = null;
        audienceIconDisabled = null;
        coachIconDisabled = null;
        coinIconDisabled = null;

        backgroundImage = null;
        badgeImage = null;
        correctGreen = null;
        badgeImage = null;

        correctLine = null;
        answerImage = null;
        highlightImage = null;
        bannerImage = null;
        cursorImage3 = null;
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
     * All four lifelines are marked used, and keyLabels gets a new empty array.
     */
    public static final void resetState() {
        currentPart = 0;
        keyLabels = new char[10];
        difficultyLevel = 16;
        for (int i = 0; i < 4; i++) lifelineUsed[i] = true;
        cheatMode = false;
        bonusAvailable = false;
        ended = false;
    }

    /**
     * The resource is read into a fixed 77769-byte array with a single read call. If the resource
     * cannot be opened or read, the exception is recorded in errorLog with an "OpenLib:" prefix
     * and the array stays zero-filled.
     */
    public static final void loadLibrary()
    {
        libraryData = new byte[77769];
        try {
            InputStream is = "/l1".getClass().getResourceAsStream("/l1");
            is.read(libraryData);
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
        fonts[fontIndex].cached[0][1] = color1;
        fonts[fontIndex].cached[0][2] = color2;
        try {
            fonts[fontIndex].cached[0][3] = color2;
        } catch (Exception e) {
            return;
        }
    }


    /**
     * Writes slots 1 to 3 of font row 0, the same slots setSpriteColors uses, so the two calls
     * overwrite each other's values.
     */
    public static final void setSpriteRect(int fontIndex, int width, int height, int xPos) {
        fonts[fontIndex].cached[0][1] = width;
        fonts[fontIndex].cached[0][2] = height;
        try {
            fonts[fontIndex].cached[0][3] = xPos;
        } catch (Exception ex) {
            return;
        }
    }


    /**
     * Does nothing when both strings are empty. A '|' in title splits it into two lines at y 158
     * and 168; otherwise it takes one line at 168.
     */
    public static final void drawText(Graphics g) {
        if (title.compareTo("") == 0 && subtitle.compareTo("") == 0) return;
        SpriteImage.canvasGraphics = g;
        if (title.compareTo("") != 0) {
            char index = '|';
            int pos = title.indexOf(index);
            if (pos == -1) {
                drawText(g, 0, 1, 168, title, 0);
            } else {
                drawText(g, 0, 1, 158, title.substring(0, pos), 0);
                drawText(g, 0, 1, 168, title.substring(pos + 1), 0);
            }
        }
        // skip rendering if in certain states
        if (GameCanvas.currentState == 5 && GameCanvas.subState == 0) return;
        if (GameCanvas.currentState == 17) return;
        if (subtitle.compareTo("") != 0) {
            drawText(g, 0, 130, 168, subtitle, 1);
        }
    }


    /**
     * Clears title and subtitle so the text overlay draws nothing during loading. The inner fill
     * is 35 pixels wide at most. For example, progress 50 fills (50*35)/100 - 1 = 16 pixels, and
     * progress 100 fills 34.
     */
    public static final void drawProgressBar(Graphics g, int progress) {
        System.gc();
        int filled = 0;
        int xOffset = 0;
        subtitle = "";
        title = "";
        g.setColor(0x000000);
        g.drawRect(46, 165, 37, 4);
        g.setColor(0xFF4800);
        g.drawRect(47, 166, 35, 2);
        g.setColor(0xFFFFFF);
        g.fillRect(48, 167, ((progress * 35) / 100) - 1, 1);
    }

    /**
     * Breaks text into lines by turning spaces into '\\' markers, working in
     * lineBuffers[someFlag], so someFlag must be 0 to 9. Each step moves interval characters on
     * and backs up to the nearest space after the last break. For example, with interval 10,
     * "hello world foo" gets its first marker at index 5, because index 10 is 'd'. Returns the
     * number of markers written.
     */
    public static final int insertLineBreaks(String text, int interval, int someFlag) {
        int lineBreakCount = 0;
        int unused1 = 0;
        int unused2 = 0;
        int unused3 = 0;
        int pos = 0;
        
        int textLength = text.length();
        lineBuffers[someFlag] = new StringBuffer(text);
        
        
        boolean done = false;
        int lastBreakPos = 0;
        
        while (!done) {
            pos += interval;
            
            
            if (pos >= textLength) {
                // Past the end of the text - mark the last character as the final break
                lineBuffers[someFlag].setCharAt(textLength - 1, '\\');
                lineBreakCount++;
                done = true;
            }
            
            if (!done) {
                
                if (lineBuffers[someFlag].charAt(pos) == ' ') {
                    
                    lineBuffers[someFlag].setCharAt(pos, '\\');
                    lineBreakCount++;
                    lastBreakPos = pos;
                } else {
                    
                    // Step back to the last space after the previous break
                    while (lineBuffers[someFlag].charAt(pos) != ' ' && pos > lastBreakPos) {
                        pos--;
                    }
                    
                    // The backward scan reached the previous break without finding a space. A
                    // space is inserted one interval further on and textLength grows by one to
                    // cover it.
                    if (lastBreakPos == pos) {
                        // No space found in segment, force break at interval
                        pos += interval;
                        lineBuffers[someFlag].insert(pos, ' ');
                        textLength++;
                    }
                    
                    lastBreakPos = pos;
                    lineBuffers[someFlag].setCharAt(pos, '\\');
                    lineBreakCount++;

                }
            }
        }
        
        return lineBreakCount;
    }


    public static final void drawWrappedLines(Graphics g, String text, int x, int y, int fontIndex, boolean flag) {
        int lineCount = 0;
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
        int unused = 0;
        int lastSpaceIndex = 0;
        String word = null;
        String line = "";
        
        try {
            if (chars == null) {
                // Return empty with line break marker if null
                return new StringBuffer().append(result).append("\\").toString();
            }
            
            String charString = new String(chars);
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
                    result = new StringBuffer().append(result).append(line).append(" ").append(word).toString();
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
        boolean isPlayer = true;
        addMessage(0, isPlayer);

        isPlayer = false;
        addMessage(1, isPlayer);
        isPlayer = true;
        addMessage(2, isPlayer);
        isPlayer = false;

        addMessage(3, isPlayer);

        addMessage(4, isPlayer);
        isPlayer = true;

        addMessage(5, isPlayer);
        isPlayer = false;

        addMessage(6, isPlayer);
        isPlayer = true;

        addMessage(7, isPlayer);
        isPlayer = false;

        addMessage(8, isPlayer);
        isPlayer = true;

        addMessage(9, isPlayer);
        isPlayer = false;

        addMessage(10, isPlayer);
        isPlayer = true;

        addMessage(11, isPlayer);
        isPlayer = false;

        addMessage(12, isPlayer);
        isPlayer = true;

        addMessage(13, isPlayer);
        isPlayer = false;

        addMessage(14, isPlayer);
        isPlayer = true;

        addMessage(15, isPlayer);
        isPlayer = false;

        addMessage(16, isPlayer);
    }


    public static final void clearMessages() {
        messages.removeAllElements();
        System.gc();
    }


    public static final void drawMessages(Graphics g, int x, int y) {
        int unused1 = 0;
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
        int lineCount = 0;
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
        canvasGraphics.drawImage(correctLine, 5, 69 + (i * 6), 20);
        canvasGraphics.drawImage(correctLine, 5, (69 + (i * 6))-3, 20);
        canvasGraphics.drawImage(correctLine, 5, 103 - (i * 6), 20);
        canvasGraphics.drawImage(correctLine, 5, (103 - (i * 6))+3, 20);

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

}
