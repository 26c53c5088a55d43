/*
 * Quiz screen logic for a MIDP game canvas, where all state sits in static fields that its static
 * methods share. PNG resources are loaded into image fields once and kept until they are null
 * again. Answer texts are expanded from placeholder tokens, then drawn as rows whose overlong text
 * scrolls back and forth. Feedback frames, stage backgrounds of randomized bars, dialogs and MIDI
 * playback from one packed byte array are also handled here. Drawing mostly targets screenGraphics
 * or backGraphics, so those must be set before any draw method runs, and loadGameImages must run
 * before the answer and cursor images are drawn.
 */
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class QuizCanvas extends GameCanvas implements Runnable {
    // ====== SCREEN STATE ======
    static boolean assetsLoaded;
    /**
     * Cleared to 0 by resetState3 together with the box and cell animation fields.
     */
    static int phase;

    // ====== IMAGES ======
    static Image answerCellImage;
    static Image arrowImage2;
    static Image clockImage;
    static Image borderImage;
    static Image correctGreenImage;
    static Image coinImage;
    static Image correctRedImage;
    static Image menuImage;
    static Image answerIcon4;
    static Image arcadeIconDisabled;
    static Image answerIcon3;
    static Image audienceIconDisabled;
    static Image answerIcon2;
    static Image coachIconDisabled;
    static Image answerIcon1;
    static Image coinIconDisabled;
    static Image arrowImage3;
    static Image overlayImage;
    static Image helpImage;
    static Image backImage;
    static Image headerImage;
    static Image selectLeftImage;
    static Image selectRightImage;
    static Image timesUpGreenImage;
    static Image timesUpRedImage;
    static Image turnFinalsImage;
    static Image rankImage;
    static Image endImage;

    static int messageScroll;
    static int maxLineLength;
    public static boolean running;
    static int revealProgress;
    static int cameraX;
    static int lineCount;
    /**
     * Selected answer row from 1 to 4; drawSelectionCursor places the cursor at y = 49 + 14 *
     * (animPhase - 1).
     */
    static int animPhase;
    static boolean watchdogIdle;
    static boolean dirty;
    static byte[] midiData;
    static int coinCount;
    static boolean timerDecrementEnabled;
    static boolean runSmoothRender;

    // ====== DIALOG / MESSAGE ======
    private static int dialogType;
    private static String dialogText;
    private static int hiScore;
    private static int hiScoreLevel;

    // ====== KEYPAD / INPUT STATE ======
    static char[] keyBuffer;
    static boolean isBlank;
    static boolean compactLayout;
    static int[] stats;
    static int keyIndex;
    static Graphics screenGraphics;
    /**
     * resetState3 sets entries 0 to 3 to true, so the array must hold at least four entries.
     */
    static boolean[] levelCompleted;
    static boolean uiCyclePending;
    static int bulletCount;

    // ====== STATIC DATA TABLES ======
    static final int[] choiceRanges;
    static final int[] answerLabels;

    public static byte[] packedData;
    static int levelNumber;
    static byte inputDelay;
    /**
     * Index 0 is wrapped by paintStatus and indices 1 to 4 are the answer rows drawn by
     * drawAnswerRow and rewritten by expandTokens.
     */
    static String[] answerTexts;
    static boolean isLongMode;
    static Random random;
    /**
     * Indexed like choiceRanges: the loadString index of the first alternative for each "A<n>"
     * template.
     */
    static final int[] templateOffsets;
    static int currentState;
    static String playerName;
    public static boolean cheatOn;
    public static boolean canContinue;
    static ByteArrayInputStream[] soundStreams;
    public static boolean soundEnabled;
    public static boolean flashPending;
    public static boolean canvasInitialized;
    static String titleText;
    static String subtitleText;
    public static boolean hasPlayer;

    // ====== REVEAL / BAR ANIMATION ======
    static int bonusValue;
    static int candidateValue;
    /**
     * Per-answer horizontal offset (index = row - 1) of an overlong answer row; it stays at 0 or
     * below while scrolling.
     */
    static int[] scrollOffsets;
    static int cellX;
    static int bottomShrink;
    static int cellIndex;
    static int bonusAllowance;
    static int boxCount;
    static int boxSpeed;
    static int boxDir;
    static int boxWidth;
    static int boxHeight;
    static int boxX;
    static int boxY;
    /**
     * Per-answer scroll direction whose sign flips at each end of the travel; each frame the
     * offset moves by twice this value.
     */
    static int[] scrollDirections;

    // ====== PLAYERS / MEDIA ======
    static InputStream[] inputStreams;
    static int currentSound;
    /**
     * Set by playSound to System.currentTimeMillis() when a sound starts.
     */
    static long sleepMs;
    /**
     * Set by playSound to the duration reported by Player.getDuration, which is in microseconds,
     * not milliseconds.
     */
    static long baseMs;

    static int[] barColors;
    /**
     * randomizeBarHeights writes 320 entries, stored as left/right inset pairs, so the array must
     * hold at least that many.
     */
    static int[] barHeights;
    static int backgroundStage;
    static Image splashImage2;
    static Graphics backGraphics;
    static boolean animating;
    static boolean cursorShifted;
    static boolean animStart;
    static boolean playDenied;
    static int cycleIndex;

    // ====== TIMINGS ======
    static long introStart;

    public static Player[] players;
    public static byte inputRepeat;

    // ====== PRE-BUILT ANSWER ROWS ======
    static StringBuffer[] answerBuffers;
    static boolean messageShown;
    static TextRenderer textRenderer;
    static Graphics rowGraphics;
    static Image rowImage;
    /**
     * Byte lengths of the MIDI tracks stored back to back in midiData, one per sound id.
     */
    static final int[] soundLengths;
    static QuizCanvas instance;

    /**
     * Draws the status text: on level 0 with stats[0] at 0 it wraps answerTexts[0] to 21 columns
     * and shows it only when it fits in 5 lines. On any other level it builds a level label whose
     * letter is '@' + levelNumber, so level 1 shows 'A' and level 3 shows 'C'. The Graphics
     * argument is not used; drawing goes to screenGraphics.
     */
    static void paintStatus(Graphics g) {
        messageShown = false;
        refreshOverlay();
        revealProgress = 0;
        canvasInitialized = true;
        cameraX = -2;

        // Level 0 with a nonzero stats[0] falls through both branches and draws no text.
        if (levelNumber == 0 && stats[0] == 0) {
            if (!messageShown) {
                // messageShown was cleared above, so the wrap always runs here; its line count
                // decides whether the text is drawn.
                lineCount = wrapText(answerTexts[0], 21, 1);
            }
            if (lineCount <= 5) {
                // The wrapped lines are read back from answerBuffers[1], which the wrapText call
                // just above fills.
                String msg = new String(answerBuffers[1]);
                refreshOverlay();
                drawMultiLineText(screenGraphics, msg, 6, 2, 1, true);
                messageShown = true;
            }
        } else if (levelNumber != 0) {
            notifyStep(1, -16777216, -16737793);
            String status = new String(loadString(61) + " " + loadString(62)
                    + (char) ('@' + levelNumber) + loadString(63));
            try {
                // Any exception from wrapping is dropped, and whatever answerBuffers[1] already
                // holds is drawn.
                wrapText(status, 21, 1);
            } catch (Exception e) {
            }
            String msg = new String(answerBuffers[1]);
            drawMultiLineText(screenGraphics, msg, 6, 3, 1, true);
            refreshOverlay();
        }
    }

    static void drawSelectionCursor() {
        int widthShift = 0;
        screenGraphics.drawImage(selectLeftImage, 1, 49 + 14 * (animPhase - 1), 20);
        if (!cursorShifted) {
            screenGraphics.drawImage(selectRightImage, 117, 49 + 14 * (animPhase - 1), 20);
        } else {
            // In shifted mode the right arrow moves to x 58 and both lines end 59 pixels earlier,
            // so the box covers only the left half of the row.
            widthShift = 59;
            screenGraphics.drawImage(selectRightImage, 58, 49 + 14 * (animPhase - 1), 20);
        }
        screenGraphics.setColor(8080017);
        screenGraphics.drawLine(9, 49 + 14 * (animPhase - 1), 117 - widthShift, 49 + 14 * (animPhase - 1));
        screenGraphics.drawLine(9, 63 + 14 * (animPhase - 1), 117 - widthShift, 63 + 14 * (animPhase - 1));
        screenGraphics.setColor(16246783);
        screenGraphics.drawLine(8, 50 + 14 * (animPhase - 1), 118 - widthShift, 50 + 14 * (animPhase - 1));
        screenGraphics.drawLine(8, 62 + 14 * (animPhase - 1), 118 - widthShift, 62 + 14 * (animPhase - 1));
    }

    // Replaces placeholder tokens in the answers (AC.., A<n>, rand.., R<n>) with generated values,
    // avoiding duplicates of earlier answers.
    static void expandTokens() {
        int search = 1;

        // Only answers 1 to 4 are processed, in order; duplicate checks compare against the lower,
        // already expanded indices.
        for (int answerIndex = 1; answerIndex < 5; answerIndex++) {
            int templateIndex;
            int slot;
            // "AC<n>" token, for example "AC12": the records read through loadString from index
            // 452 are six entries wide. The first entry of each record holds the id, and the entry
            // two after it is the replacement text. The scan advances one record at a time until
            // the id equals n.
            if (answerTexts[answerIndex].length() < 7
                    && answerTexts[answerIndex].indexOf("AC") == 0) {
                templateIndex = Integer.parseInt(
                        answerTexts[answerIndex].substring(2, answerTexts[answerIndex].length()));
                slot = 0;
                search = 1;

                while (search != 0) {
                    if (Integer.parseInt(loadString(452 + slot)) == templateIndex) {
                        answerTexts[answerIndex] = loadString(452 + slot + 2);
                        search = 0;
                    }
                    slot += 6;
                }
                continue;
            }

            // "A<n>" token, for example "A3": picks alternative c in 0 to choiceRanges[2] - 1 and
            // loads templateOffsets[2] + c. It draws again whenever the result equals an earlier
            // answer, so the template needs more alternatives than there are earlier answers.
            if (answerTexts[answerIndex].length() < 4
                    && answerTexts[answerIndex].charAt(0) == 'A'
                    && Character.isDigit(answerTexts[answerIndex].charAt(1))) {
                templateIndex = Integer.parseInt(
                        answerTexts[answerIndex].substring(1, answerTexts[answerIndex].length()));
                search = 1;

                while (search != 0) {
                    int choice = Math.abs(random.nextInt() % choiceRanges[templateIndex - 1]);
                    answerTexts[answerIndex] = new String(
                            loadString(templateOffsets[templateIndex - 1] + choice));
                    search = 0;
                    for (slot = 1; slot < answerIndex; slot++) {
                        if (answerTexts[answerIndex].compareTo(answerTexts[slot]) == 0) {
                            search = 1;
                        }
                    }
                }
                continue;
            }

            // "rand" token: the five characters "rand" plus one separator are skipped, and the
            // rest must be "min-max". For example "rand 10-20" yields 10 to 19, since the modulo
            // keeps the result below max. max must exceed min, or the modulo divides by zero.
            if (answerTexts[answerIndex].indexOf("rand") == 0) {
                String range = answerTexts[answerIndex].substring(5, answerTexts[answerIndex].length());
                int dash = range.indexOf("-");
                String min = range.substring(0, dash);
                String max = range.substring(dash + 1, range.length());
                search = 1;

                while (search != 0) {
                    int picked = Integer.parseInt(min)
                            + Math.abs(random.nextInt()
                            % (Integer.parseInt(max) - Integer.parseInt(min)));
                    answerTexts[answerIndex] = "" + picked;
                    search = 0;
                    for (slot = 1; slot < answerIndex; slot++) {
                        if (answerTexts[answerIndex].compareTo(answerTexts[slot]) == 0) {
                            search = 1;
                        }
                    }
                }

                // Append the non-numeric suffix of the first answer
                slot = answerTexts[1].length();
                // The scan stops at index 1, so when no digit is found after the first character,
                // slot ends at 0 and all text after the first character is appended.
                for (slot -= 1; slot > 0; slot--) {
                    if (answerTexts[1].charAt(slot) >= '0'
                            && answerTexts[1].charAt(slot) <= '9') {
                        break;
                    }
                }
                answerTexts[answerIndex] += answerTexts[1].substring(slot + 1, answerTexts[1].length());
                continue;
            }

            // "R<n>" token with a one-digit code; each code has its own inclusive range, such as
            // code 1 giving 1 to 15 and code 4 giving 1999 to 2005.
            if (answerTexts[answerIndex].charAt(0) == 'R'
                    && answerTexts[answerIndex].length() == 2) {
                int rangeCode = answerTexts[answerIndex].charAt(1) - '0';
                int value = 0;
                search = 1;

                while (search != 0) {
                    switch (rangeCode) {
                        case 1:
                            value = 1 + Math.abs(random.nextInt() % 15);
                            break;
                        case 2:
                            value = 15 + Math.abs(random.nextInt() % 26);
                            break;
                        case 3:
                            value = 45 + Math.abs(random.nextInt() % 76);
                            break;
                        case 4:
                            value = 1999 + Math.abs(random.nextInt() % 7);
                            break;
                        case 5:
                            value = 1800 + Math.abs(random.nextInt() % 196);
                            break;
                        case 6:
                            // 50001 alternatives starting at 15000 give 15000 to 65000.
                            value = 15000 + Math.abs(random.nextInt() % 50001);
                            break;
                    }

                    answerTexts[answerIndex] = "" + value;
                    search = 0;
                    for (slot = 1; slot < answerIndex; slot++) {
                        if (answerTexts[answerIndex].compareTo(answerTexts[slot]) == 0) {
                            search = 1;
                        }
                    }
                }
            }
        }
    }

    static boolean isPendingUpdate() {
        // True only when exactly one coin remains and the candidate value differs from the bonus
        // value.
        return bonusValue != candidateValue && coinCount == 1;
    }

    /**
     * Restores the input, box and cell animation fields to their start values, allocating a new
     * key buffer and marking four level entries as completed.
     */
    static void resetState3() {
        keyIndex = 0;
        keyBuffer = new char[10];
        inputDelay = 16;
        inputRepeat = 16;

        for (int i = 0; i < 4; i++) {
            levelCompleted[i] = true;
        }

        timerDecrementEnabled = false;
        uiCyclePending = false;
        runSmoothRender = false;
        animating = true;
        animStart = true;

        boxY = 0;
        boxWidth = 1;
        boxHeight = 0;
        bonusAllowance = 1;
        boxCount = 1;
        boxSpeed = 0;
        cellX = 0;
        bottomShrink = 0;
        boxX = 0;
        boxDir = 1;
        cellIndex = 0;
        phase = 0;
    }

    static void randomizeBarHeights() {
        int index = 0;
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 20; col++) {
                int offset = col - 10;
                if (offset < 0) {
                    offset = -offset;
                }

                int arc = offset * offset;
                int baseY = row * 20;
                barHeights[index++] = baseY + Math.abs(random.nextInt() % 50) + arc;
                barHeights[index++] = baseY + Math.abs(random.nextInt() % 50) + arc;
            }
        }
    }

    /**
     * Restores the usual 21-character row limit; the return value is always false.
     */
    static boolean setLineLimitDefault() {
        maxLineLength = 21;
        return false;
    }

    /**
     * Each group is loaded only while its guard field is null, and failures are swallowed, leaving
     * the fields null. The middle group is guarded only by overlayImage, so its other two images
     * are not retried once overlayImage has loaded.
     */
    static void loadLevelImages() {
        if (menuImage == null) {
            try {
                menuImage = Image.createImage("/help_cell.png");
            } catch (Exception ex) {
            }
        }
        if (overlayImage == null) {
            try {
                overlayImage = Image.createImage("/level_bars.png");
                helpImage = Image.createImage("/level_bars_select.png");
                turnFinalsImage = Image.createImage("/turn_finals.png");
            } catch (Exception ex) {
            }
        }
        if (splashImage2 == null) {
            try {
                splashImage2 = Image.createImage("/splash.png");
            } catch (Exception ex) {
            }
        }
    }

    /**
     * One try block covers every load, so the first failure skips the remaining ones; they stay
     * null and are attempted again on the next call.
     */
    static void loadGameImages() {
        try {
            if (answerCellImage == null) {
                answerCellImage = Image.createImage("/answer_cell.png");
            }
            if (selectLeftImage == null) {
                selectLeftImage = Image.createImage("/select_l.png");
                selectRightImage = Image.createImage("/select_r.png");
            }
            if (headerImage == null) {
                headerImage = Image.createImage("/quest_cell.png");
            }
            if (clockImage == null) {
                clockImage = Image.createImage("/clock.png");
            }
            if (menuImage == null) {
                menuImage = Image.createImage("/help_cell.png");
            }
            if (answerIcon1 == null) {
                answerIcon1 = Image.createImage("/coin_icon.png");
                coinIconDisabled = Image.createImage("/coin_icon_dsbl.png");
                answerIcon2 = Image.createImage("/coach_icon.png");
                coachIconDisabled = Image.createImage("/coach_icon_dsbl.png");
                answerIcon3 = Image.createImage("/audience_icon.png");
                audienceIconDisabled = Image.createImage("/audience_icon_dsbl.png");
                answerIcon4 = Image.createImage("/arcade_icon.png");
                arcadeIconDisabled = Image.createImage("/arcade_icon_dsbl.png");
                arrowImage3 = Image.createImage("/lock_icon.png");
                arrowImage2 = Image.createImage("/selection_arws_h.png");
            }
            if (borderImage == null) {
                borderImage = Image.createImage("/corr_fr.png");
            }
            if (coinImage == null) {
                coinImage = Image.createImage("/corr_line.png");
            }
            return;
        } catch (Exception ex) {
            return;
        }
    }

    /**
     * Draws one frame of the answer feedback for the kind whose text matches loadString(35),
     * loadString(36) or loadString(38), lazily loading that kind's two images. Every call advances
     * introStart, and once it passes 16, canContinue is set.
     */
    void animateFeedback(String type) {
        Image xImage = null;
        Image checkImage = null;
        int posX = 0;
        int posY = 0;

        introStart += 1L;

        if (introStart > 16L) {
            canContinue = true;
        }

        if (type.compareTo(loadString(35)) == 0) {
            if (correctRedImage == null) {
                try {
                    correctRedImage = Image.createImage("/corr_r.png");
                } catch (Exception ex) {
                }
            }

            if (correctGreenImage == null) {
                try {
                    correctGreenImage = Image.createImage("/corr_g.png");
                } catch (Exception ex) {
                }
            }
        }

        if (type.compareTo(loadString(36)) == 0) {
            if (endImage == null) {
                try {
                    endImage = Image.createImage("/wrong_r.png");
                } catch (Exception ex) {
                }
            }

            if (rankImage == null) {
                try {
                    rankImage = Image.createImage("/wrong_g.png");
                } catch (Exception ex) {
                }
            }
        }

        if (type.compareTo(loadString(38)) == 0) {
            if (timesUpRedImage == null) {
                try {
                    timesUpRedImage = Image.createImage("/timesup_r.png");
                } catch (Exception ex) {
                }
            }

            if (timesUpGreenImage == null) {
                try {
                    timesUpGreenImage = Image.createImage("/timesup_g.png");
                } catch (Exception ex) {
                }
            }
        }

        // The frame image is drawn on every call, before the kind-specific content.
        screenGraphics.drawImage(borderImage, 1, 37, 20);

        if (type.compareTo(loadString(35)) == 0) {
            xImage = correctRedImage;
            checkImage = correctGreenImage;
            posX = 13;
            posY = 49;
        }

        if (type.compareTo(loadString(36)) == 0) {
            xImage = endImage;
            checkImage = rankImage;
            posX = 10;
            posY = 49;
        }

        if (type.compareTo(loadString(38)) == 0) {
            xImage = timesUpRedImage;
            checkImage = timesUpGreenImage;
            posX = 5;
            posY = 47;
        }

        // 20-frame cycle: first frames scroll the text, then the two images alternate
        try {
            // Frames 0 to 3 call scrollLines with 3, 2, 1 and 0 while flashPending holds, and
            // frame 3 clears the flag so later cycles skip the scroll. Frames 4 to 19 alternate
            // images: even frames draw checkImage and odd frames draw xImage. For a type matching
            // no kind both images stay null, and the draw throws NullPointerException, which the
            // catch absorbs.
            switch ((int) (introStart % 20L)) {
                case 0:
                    if (flashPending) {
                        scrollLines(3);
                    }
                    break;
                case 1:
                    if (flashPending) {
                        scrollLines(2);
                    }
                    break;
                case 2:
                    if (flashPending) {
                        scrollLines(1);
                    }
                    break;
                case 3:
                    if (flashPending) {
                        scrollLines(0);
                    }
                    flashPending = false;
                    break;
                case 5:
                case 7:
                case 9:
                case 11:
                case 13:
                case 15:
                case 17:
                case 19:
                    screenGraphics.drawImage(xImage, posX, posY, 20);
                    break;
                case 4:
                case 6:
                case 8:
                case 10:
                case 12:
                case 14:
                case 16:
                case 18:
                    screenGraphics.drawImage(checkImage, posX, posY, 20);
                    break;
            }
            return;
        } catch (Exception ex) {
        }
    }

    /**
     * Switches to state 23 and draws the message box right away. The state active before the call
     * is kept in hiScore, the kind in dialogType and the score in hiScoreLevel.
     */
    static void showMessage(Graphics g, String message, int kind, int score) {
        hiScore = currentState;
        setState(23);
        dialogText = message;
        dialogType = kind;
        hiScoreLevel = score;
        drawMessageBox(g);
    }

    static void loadLevelData() {
        // The resource is read into a fixed 74226-byte buffer until it ends or the buffer is full.
        // Any failure is swallowed and the buffer stays allocated.
        packedData = new byte[74226];

        try {
            // "/l1".getClass() is String.class, so the absolute path resolves from the resource
            // root. A missing resource gives a null stream, and the resulting exception is caught
            // below.
            InputStream is = "/l1".getClass().getResourceAsStream("/l1");
            // read may return fewer bytes than asked for, so the loop keeps reading at offset n
            // until the stream ends or all 74226 bytes are filled.
            for (int n = 0, r; n < packedData.length && (r = is.read(packedData, n, packedData.length - n)) > 0; n += r) {
            }
            is.close();
            is = null;
            System.gc();
            return;
        } catch (Exception ex) {
            return;
        }
    }

    /**
     * Draws the title at the bottom of the screen: a '|' in it splits it into two lines at y 112
     * and 122, otherwise it is one line at 122. The subtitle is then drawn at x 129 with a last
     * argument of 1 instead of 0. It is skipped in state 17, and in state 5 while bulletCount is
     * 0.
     */
    static void drawTitleAndSubtitle(Graphics g) {
        if (titleText.compareTo("") == 0 && subtitleText.compareTo("") == 0) {
            return;
        }

        int breakIndex;
        if (titleText.compareTo("") != 0) {
            breakIndex = titleText.indexOf('|');
            if (breakIndex == -1) {
                drawLabel(g, 0, 1, 122, titleText, 0);
            } else {
                drawLabel(g, 0, 1, 112, titleText.substring(0, breakIndex), 0);
                drawLabel(g, 0, 1, 122, titleText.substring(breakIndex + 1), 0);
            }
        }

        if (currentState == 5 && bulletCount == 0) {
            return;
        }

        if (currentState == 17) {
            return;
        }

        if (subtitleText.compareTo("") != 0) {
            drawLabel(g, 0, 129, 122, subtitleText, 1);
        }
    }

    /**
     * Draws the first count bars, all on the 20 lines from y 55, each bar in its own barColors
     * color. Each line uses the next inset pair: it runs from left - 10 * offset to 130 - right +
     * 10 * offset. It is drawn only if that range is not empty, so insets of 60 and 70 with offset
     * 2 draw from x 40 to 80.
     */
    static void drawBarLines(int count, int offset) {
        int pointIndex = 0;
        for (int col = 0; col < count; col++) {
            screenGraphics.setColor(barColors[col]);
            for (int row = 0; row < 20; row++) {
                int startX = barHeights[pointIndex++] - 10 * offset;
                int endX = 130 - barHeights[pointIndex++] + 10 * offset;
                if (startX < endX) {
                    screenGraphics.drawLine(startX, 55 + row, endX, 55 + row);
                }
            }
        }
    }

    /**
     * Draws the background for backgroundStage. Stage 10 clears the whole 130x130 screen and
     * generates new bar insets. Stages 11 to 19 clear the band from y 45 to 84. Stages 11 to 14
     * draw 2, 4, 6 and 8 bars with offsets 7, 5, 3 and 1, so each added bar comes with narrower
     * lines. Stages 15 to 18 draw 2 to 8 bars with the offset equal to the count, and stage 19
     * leaves the band empty.
     */
    static void drawStageBackground() {
        if (backgroundStage == 10) {
            screenGraphics.setColor(12593);
            screenGraphics.fillRect(0, 0, 130, 130);
        }

        if (backgroundStage == 10) {
            randomizeBarHeights();
        }

        if (backgroundStage >= 11 && backgroundStage <= 19) {
            screenGraphics.setColor(12593);
            screenGraphics.fillRect(0, 45, 130, 40);
        }

        if (backgroundStage >= 11 && backgroundStage <= 14) {
            int barCount = (backgroundStage - 10) * 2;
            drawBarLines(barCount, 9 - barCount);
        }

        if (backgroundStage >= 15 && backgroundStage <= 18) {
            int barCount = (backgroundStage - 14) * 2;
            drawBarLines(barCount, barCount);
        }
    }

    /**
     * Draws a 35-pixel progress bar at (46,120) and clears title and subtitle, so
     * drawTitleAndSubtitle draws nothing afterwards. The fill width is percent * 35 / 100 - 1: 100
     * gives 34 and 50 gives 16. At 0 the width is -1, which fillRect draws as nothing.
     */
    static void drawProgressBar(Graphics g, int percent) {
        int y = 120;
        int x = 46;
        subtitleText = "";
        titleText = "";
        g.setColor(0);
        g.drawRect(x - 1, y - 1, 37, 4);
        g.setColor(16730112);
        g.drawRect(x, y, 35, 2);
        g.setColor(16777215);
        g.fillRect(1 + x, y + 1, percent * 35 / 100 - 1, 1);
    }

    /**
     * Stops the current sound, then builds, realizes, prefetches and starts a player for soundId.
     * Ids 16 and above do nothing. IO and media errors are dropped, and the result is always true.
     */
    static boolean playSound(int soundId) {
        if (soundId < 16) {
            try {
                stopPlayer(currentSound);
                synchronized (players) {
                    if (soundId != 400 && soundId != 200 && soundId != 500) {
                        // MIDI tracks are stored back to back; sum the lengths before this one
                        int offset = 0;

                        // For soundId 2 the offset is soundLengths[0] + soundLengths[1], the start
                        // of the third track.
                        for (int index = 0; index < soundId; index++) {
                            offset += soundLengths[index];
                        }

                        soundStreams[soundId] = new ByteArrayInputStream(midiData, offset, soundLengths[soundId]);
                        players[soundId] = Manager.createPlayer(soundStreams[soundId], "audio/midi");

                    } else {
                        players[soundId] = Manager.createPlayer(inputStreams[soundId], "audio/x-wav");

                    }

                    players[soundId].realize();

                    currentSound = soundId;
                    players[soundId].prefetch();
                    players[soundId].start();

                    currentSound = soundId;

                    // Player.getDuration may report TIME_UNKNOWN (-1) when the length cannot be
                    // determined.
                    baseMs = players[soundId].getDuration();
                    sleepMs = System.currentTimeMillis();
                }

            } catch (IOException ignored) {
            } catch (MediaException ignored) {
            }
        }
        return true;
    }

    /**
     * Rebuilds the back buffer for the question screen: it releases and reloads the game images,
     * then draws the splash, help, question and answer cells, the clock and the power-up icons.
     * Failures in the image steps are swallowed, and both flags are updated at the end regardless.
     */
    static void drawInitialScreen() {
        try {
            releaseImages();
            loadGameImages();
        } catch (Exception ignored) {
        }

        try {
            backGraphics.drawImage(splashImage2, 0, 0, 20);
        } catch (Exception ignored) {
        }

        backGraphics.setClip(0, 0, 130, 130);
        backGraphics.drawImage(menuImage, 1, 105, 20);
        backGraphics.drawImage(headerImage, 2, 0, 20);
        backGraphics.drawImage(answerCellImage, 1, 49, 20);
        backGraphics.drawImage(clockImage, 98, 2, 20);

        try {
            drawPowerupIcons(backGraphics, false, 0);
        } catch (Exception ignored) {
        }

        dirty = false;

        assetsLoaded = true;
    }

    /**
     * Returns a value from 1 to 4 that differs from a, drawing again on a repeat; an a outside 1
     * to 4 is returned on the first draw.
     */
    static int randomChoiceExcluding(int a) {
        int b = 0;

        do {
            b = Math.abs(random.nextInt()) % 4 + 1;
        } while (b == a);

        return b;
    }

    static boolean isHelpShown() {
        return false;
    }

    /**
     * Draws answer row 1 to 4 at y 49, 64, 78 or 92 with its letter prefix, so row 3 shows as "C
     * text". Rows 1 and 2 fit only within the limit minus 5 characters, which is 16 by default,
     * while rows 3 and 4 take the full limit. Text that does not fit is rendered into a separate
     * image and slid horizontally, and any exception ends the call silently.
     */
    static void drawAnswerRow(Graphics g, int row) {
        int indent = 0;
        int dy = 0;
        switch (row) {
            case 1: {
                indent = 1;
                dy = 49;
                break;
            }

            case 2: {
                indent = 3;
                dy = 64;
                break;
            }

            case 3: {
                indent = 3;
                dy = 78;
                break;
            }

            // Row 4 has no break and falls into default, which only breaks.
            case 4: {
                indent = 3;
                dy = 92;
            }

            default: {
                break;
            }
        }

        try {
            int i = row;
            if (answerTexts[i].startsWith("http://www")) {
                maxLineLength = 16;
            } else {
                setLineLimitDefault();
            }

            if (answerTexts[i].length() <= maxLineLength && i > 2) {
                drawLabel(g, 0, 6, dy + 3,
                        "" + (char) ('A' + (i - 1)) + "  " + answerTexts[i], 0);
            } else if (answerTexts[i].length() <= maxLineLength - 5 && i <= 2) {
                drawLabel(g, 0, 6, dy + 3,
                        "" + (char) ('A' + (i - 1)) + "  " + answerTexts[i], 0);
            } else {
                // Text too long for the row: render it off-screen and scroll it back and forth
                int rowY = dy + 2;
                TextRenderer.measure(answerTexts[i]);
                // Scrolling moves left until the right edge 6 + offset + endX drops below 114 (74
                // for rows 1 and 2 while cheatOn), then reverses and moves right until the offset
                // would turn positive. With endX 150 the offset reaches -44 (edge 112), reverses,
                // and continues from -42.
                scrollOffsets[i - 1] += scrollDirections[i - 1] * 2;
                if (scrollOffsets[i - 1] > 0 && scrollDirections[i - 1] > 0) {
                    scrollOffsets[i - 1] = 0;
                    scrollDirections[i - 1] *= -1;
                } else if (scrollDirections[i - 1] < 0) {
                    if (i <= 2) {
                        if (cheatOn) {
                            if (6 + scrollOffsets[i - 1] + TextRenderer.endX < 74) {
                                scrollDirections[i - 1] *= -1;
                                scrollOffsets[i - 1] += scrollDirections[i - 1] * 2;
                            }
                        } else if (6 + scrollOffsets[i - 1] + TextRenderer.endX < 114) {
                            scrollDirections[i - 1] *= -1;
                            scrollOffsets[i - 1] += scrollDirections[i - 1] * 2;
                        }
                    } else if (i > 2) {
                        if (6 + scrollOffsets[i - 1] + TextRenderer.endX < 114) {
                            scrollDirections[i - 1] *= -1;
                            scrollOffsets[i - 1] += scrollDirections[i - 1] * 2;
                        }
                    }
                }

                // rowGraphics is reset to null at the end of every call, so a new image sized endX
                // + 9 by lineHeight is built for each frame's text.
                if (rowGraphics == null) {
                    rowImage = Image.createImage(TextRenderer.endX + 9, TextRenderer.lineHeight);
                    rowGraphics = rowImage.getGraphics();
                }

                if (answerCellImage == null) {
                    answerCellImage = Image.createImage("/answer_cell.png");
                }

                // Tile the answer cell background across the row image
                int cellCount = (TextRenderer.endX + 9) / 42;
                int remainder = TextRenderer.endX + 9 - cellCount * 42;
                rowGraphics.setClip(0, -1, 42, 10);
                rowGraphics.drawImage(answerCellImage, -8, -1, 20);
                int lastCell = 1;

                if (cellCount > 0) {
                    for (int cell = 1; cell < cellCount; cell++) {
                        rowGraphics.setClip((cell - 1) * 42, -1, cell * 42, 10);
                        rowGraphics.drawImage(answerCellImage, (cell - 1) * 42 - 8, -1, 20);
                        lastCell = cell;
                    }

                    if (remainder > 0) {
                        rowGraphics.setClip(lastCell * 42, -1, lastCell * 42 + remainder, 10);
                        rowGraphics.drawImage(answerCellImage, lastCell * 42 - 8, -1, 20);
                    }
                }

                drawLabel(rowGraphics, 0, 0, 1,
                        "" + (char) ('A' + (i - 1)) + "  " + answerTexts[i], 0);
                // The clip keeps the sliding image inside the answer area and is restored to the
                // full 130x130 screen after the draw.
                g.setClip(4, 51, 121, 122);
                g.drawImage(rowImage, 6 + scrollOffsets[i - 1], rowY, 20);
                g.setClip(0, 0, 130, 130);
                rowGraphics = null;
            }
        } catch (Exception ignored) {
        }
    }
}
