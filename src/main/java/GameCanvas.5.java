import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas that keeps the whole game state in static fields. handleKey changes those fields and
 * moves between screens through setState.
 */
public final class GameCanvas extends Canvas implements Runnable {
    public static int gameMode;
    public static int menuIndex;
    public static boolean paused = false;
    public static boolean checkpointSeen = true;
    public static boolean showHud = true;
    public static Image cachedImage = null;
    public static int pageNumber = 1;
    public static int displayMode = 0;
    public static boolean imageReloadNeeded = true;
    public static boolean keysEnabled = false;
    public static Image screenBuffer;
    public static Graphics screenGraphics;
    public static boolean dirty;
    public static boolean retryUsed = false;
    public static byte restartFlag = 0;
    public static boolean firstFrame = true;
    public static boolean cheatOption = false;
    public static int questionIndex = 0;
    public static boolean cheatMode = false;
    /**
     * In states 8 and 17 this holds the last four key codes.
     */
    public static int[] channelVolumes = {0, 0, 0, 0};
    public static boolean levelsComplete = false;
    public static boolean previousComplete = true;
    public static boolean levelFinished = false;
    public static Image background2;
    public static Image gradientImage;
    public static Image menuImage;
    public static Image titleImage;
    public static Image frameImage;
    public static Image splashImage;
    public static Image overlayImage;
    public static Image hudImage;
    public static Image panelImage;
    public static boolean paintPending;
    public static int frameCount;
    public static boolean bufferReady;
    public static byte selectedRank = 0;
    /**
     * Values 1 to 4 are the answers, 5 to 7 the three lifelines, and 8 the bonus slot.
     */
    public static int cursorPos;
    public static long buttonTimestamp = 31000L;
    public static String playerName = new String("DUMMY");
    public static String playerName2;
    public static long totalScore = 0L;
    public static byte difficultyLevel = 16;
    public static byte maxUnlockedRank = 1;
    public static byte rank = 1;
    /**
     * true means the lifeline is still available.
     */
    public static boolean[] lifelineUsed = new boolean[4];
    public static boolean bonusAvailable = false;
    public static int returnState;
    public static int itemCount;
    public static int confirmState;
    public static boolean hidden = false;
    /**
     * Answer numbers from 1 to 4 that the cursor skips over.
     */
    public static int[] removedAnswers = new int[2];
    public static int currentSoundIndex = -1;
    public static boolean soundEnabled = true;
    public static boolean goalScored = false;
    public static Graphics canvasGraphics;
    public static int bestScore;
    public static String buttonLabelText = "";
    public static String subtitleText = "";
    public static Image backgroundImage;
    public static int waitCounter = 0;
    public static boolean introFinished = false;
    public static long elapsedTime = 0L;
    public static long signPressedTime = 0L;
    public static int nextState;
    public static boolean allowInput = true;
    public static boolean inGame;
    public static long lastTickTime;
    public static boolean fadeIn;
    public static boolean questionJump;
    public static int menuCount;
    public static int columnCount;
    public static boolean inDialog;
    public static int dialogOption;
    public static boolean playerTurn;
    public static boolean needsReset;
    public static int currentState;
    public static int subState;
    public static boolean choicesShown;
    public static boolean resultPanelShown;
    public static boolean audienceHelpShown;
    public boolean ignoreFirstKey = false;
    public int slideFrames = 0;
    public boolean slideLeft = false;
    public static int slideOffset;
    public static int slideAlpha;
    public static boolean animating2;
    public static int partSteps;
    public static int selectedPart;
    public static int currentPart;
    public static int answerCount;
    public static int minigameReturnState;
    public static int turnCounter;
    public static boolean wrongKeyPressed;
    public static boolean finalComplete;
    public static boolean minigameFinished;
    public static boolean[] keyFlags;
    private static int dialogY;
    private static int dialogReturnState;
    public static boolean advanceTurn;

    /**
     * Handles one key press by currentState, and inside state 5 by subState. Keys 4, 26 and 53 act
     * as one confirm key throughout, and key 1 takes the other branch of most prompts. 52/61 step
     * a selection down and 54/62 step it up, while 50/59 and 56/60 step the answer cursor.
     */
    public final void handleKey(int keyCode) {
        // animating2 is set before the keysEnabled check, so every key press sets it even when
        // keys are ignored.
        animating2 = true;
        if (!keysEnabled) {
            return;
        }
        // Negative codes are folded to their magnitude, so -4 is handled as 4 by every check
        // below.
        if (keyCode < 0) {
            keyCode = -keyCode;
        }
        // In state 21 keys are taken only while answerCount is negative. Handling a key there sets
        // answerCount to 0, so each turn accepts one key until answerCount is made negative again.
        if (currentState == 21 && answerCount >= 0) {
            return;
        }
        switch (currentState) {
            case 5:
                dirty = true;
                switch (subState) {
                    case 0:
                        // && binds tighter than ||, so this breaks when the key is not in the list
                        // or when playerTurn is false. The confirm branches below clear
                        // playerTurn, so only one confirm is acted on per turn.
                        if (keyCode != 1 && keyCode != 49 && keyCode != 54 && keyCode != 50 && keyCode != 51
                                && keyCode != 52 && keyCode != 48 && keyCode != 131072 && keyCode != 262144
                                && keyCode != 56 && keyCode != 53 && keyCode != 26 && keyCode != 57
                                && keyCode != 61 && keyCode != 62 && keyCode != 59 && keyCode != 60
                                && keyCode != 4 || !playerTurn) {
                            break;
                        }
                        if (difficultyLevel > 8 && keyCode == 32768) {
                            return;
                        }
                        if ((keyCode == 4 || keyCode == 53 || keyCode == 26) && cursorPos >= 1 && cursorPos <= 4) {
                            setState(5);
                            subState = 4;
                            returnState = itemCount;
                            // finalComplete pushes the timestamp 1000 ms later. The switch below
                            // then sets returnState and itemCount from cursorPos.
                            signPressedTime = System.currentTimeMillis() + (finalComplete ? 1000 : 0);
                            playerTurn = false;
                        }
                        switch (keyCode) {
                            case 1:
                                setState(5);
                                subState = 6;
                                frameCount = 0;
                                break;
                            case 4:
                            case 26:
                            case 53:
                                if (cursorPos >= 1 && cursorPos <= 4) {
                                    returnState = cursorPos;
                                    itemCount = returnState;
                                    playerTurn = false;
                                    break;
                                }
                                playerTurn = false;
                                switch (cursorPos) {
                                    case 5:
                                        // An entry in lifelineUsed that is true means that
                                        // lifeline is still available, and using it clears the
                                        // entry. Once hidden is set, no other lifeline and no
                                        // bonus can start from this screen.
                                        if (lifelineUsed[0]) {
                                            playSoundOrVibrate(6, 1);
                                            if (!hidden) {
                                                hidden = true;
                                                showChoices();
                                                lifelineUsed[0] = false;
                                                firstFrame = true;
                                            }
                                        }
                                        break;
                                    case 6:
                                        if (lifelineUsed[1]) {
                                            playSoundOrVibrate(7, 1);
                                            if (!hidden) {
                                                hidden = true;
                                                showResultPanel();
                                                lifelineUsed[1] = false;
                                                firstFrame = true;
                                            }
                                        }
                                        break;
                                    case 7:
                                        if (lifelineUsed[2]) {
                                            playSoundOrVibrate(8, 1);
                                            if (!hidden) {
                                                hidden = true;
                                                showAudienceHelp();
                                                lifelineUsed[2] = false;
                                                firstFrame = true;
                                            }
                                        }
                                        break;
                                    case 8:
                                        // Slot 8 works only at difficultyLevel 8 or below, and
                                        // only while bonusAvailable is false. bonusAvailable stays
                                        // true until a rank is started from state 24.
                                        if (!hidden && difficultyLevel <= 8 && !bonusAvailable) {
                                            hidden = true;
                                            playSoundOrVibrate(5, 1);
                                            bonusAvailable = true;
                                            setState(25);
                                            subState = 0;
                                            inGame = true;
                                            allowInput = false;
                                            fadeIn = true;
                                            firstFrame = true;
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
                                    cursorPos = confirmState;
                                    // playerTurn is still true here, so the nested call passes the
                                    // key filter and confirms answer confirmState as if the player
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
                                    if (removedAnswers[0] != 3 && removedAnswers[1] != 3) {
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
                                if (hidden) {
                                    break;
                                }
                                drawLifelines(screenGraphics, true, 0);
                                // The second part reduces to bonusAvailable || difficultyLevel >
                                // 8, the same test that hides slot 8. So the row is entered only
                                // when at least one of slots 5 to 8 can be used.
                                if (!lifelineUsed[0] && !lifelineUsed[2] && !lifelineUsed[1]
                                        && (bonusAvailable || !bonusAvailable && difficultyLevel > 8)) {
                                    break;
                                }
                                if (cursorPos <= 4) {
                                    cursorPos = 5;
                                    // Enters the row at the first available lifeline. Example:
                                    // with lifeline 0 gone and lifeline 1 left, the cursor lands
                                    // on 6. With all three gone it lands on 8.
                                    if (!lifelineUsed[0]) {
                                        cursorPos++;
                                        if (!lifelineUsed[1]) {
                                            cursorPos++;
                                            if (!lifelineUsed[2]) {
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
                                        if (cursorPos == 8 && (difficultyLevel > 8 || bonusAvailable)) {
                                            cursorPos--;
                                        }
                                        if (cursorPos == 7 && !lifelineUsed[2]) {
                                            cursorPos--;
                                        }
                                        if (cursorPos == 6 && !lifelineUsed[1]) {
                                            cursorPos--;
                                        }
                                        if (cursorPos == 5 && !lifelineUsed[0]) {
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
                                        if (cursorPos == 5 && !lifelineUsed[0]) {
                                            cursorPos++;
                                        }
                                        if (cursorPos == 6 && !lifelineUsed[1]) {
                                            cursorPos++;
                                        }
                                        if (cursorPos == 7 && !lifelineUsed[2]) {
                                            cursorPos++;
                                        }
                                        if (cursorPos == 8 && (difficultyLevel > 8 || bonusAvailable)) {
                                            cursorPos++;
                                        }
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
                                    if (removedAnswers[0] != 2 && removedAnswers[1] != 2) {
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
                        // Keys are ignored here until elapsedTime exceeds 18.
                        if (elapsedTime > 18L) {
                            subState = 0;
                            setState(17);
                            System.currentTimeMillis();
                            // nextState 19 replaces the state 17 set just above and resumes play
                            // in subState 5.
                            if (nextState == 19) {
                                setState(5);
                                subState = 5;
                                itemCount = confirmState;
                                signPressedTime = System.currentTimeMillis();
                                break;
                            }
                            // Only levels 0, 4, 8, 12 and 16 go through state 20, which stores the
                            // level and rank in gameMode and menuIndex. bufferReady makes state 20
                            // swallow its first confirm.
                            if (difficultyLevel != 0 && difficultyLevel != 4 && difficultyLevel != 8
                                    && difficultyLevel != 12 && difficultyLevel != 16) {
                                break;
                            }
                            setState(20);
                            gameMode = difficultyLevel;
                            menuIndex = rank;
                            bufferReady = true;
                        }
                        break;
                    case 3:
                        if (keyCode != 4 && keyCode != 53 && keyCode != 26 && keyCode != 1) {
                            break;
                        }
                        if (inDialog) {
                            if (dialogOption == 7) {
                                setState(17);
                                paintPending = true;
                                dirty = true;
                            }
                            if (dialogOption == 1) {
                                setState(-1);
                            }
                            if (dialogOption == 2) {
                                resetState();
                                setState(6);
                                goalScored = false;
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
                                returnState = itemCount;
                                signPressedTime = System.currentTimeMillis();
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
                                && keyCode != 52 && keyCode != 53 && keyCode != 26 || !playerTurn) {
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
                                playerTurn = false;
                                playSoundOrVibrate(4, 1);
                                subState = 0;
                                // frameCount serves as the index into the four-entry in-game menu.
                                // It is reset to 0 when the menu opens.
                                switch (frameCount) {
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
                                        // playerTurn is set back to true because the dialog opened
                                        // here takes the next key.
                                        playerTurn = true;
                                        paused = true;
                                        showDialog(canvasGraphics, getString(52), 2, 1);
                                        break;
                                    case 3:
                                        playerTurn = true;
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
                                frameCount--;
                                if (frameCount < 0) {
                                    frameCount = 3;
                                }
                                break;
                            case 54:
                            case 62:
                                frameCount = (frameCount + 1) % 4;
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
                handleHelpKey(keyCode, null);
                return;
            case 7:
                // ignoreFirstKey is an instance field that is set here and not cleared in this
                // method. So only the first key this canvas receives in state 7 is dropped.
                if (!ignoreFirstKey) {
                    ignoreFirstKey = true;
                    return;
                }
                if (keyCode != 53 && keyCode != 26 && keyCode != 4 || !introFinished) {
                    break;
                }
                setState(6);
                return;
            case 8:
                background2 = null;
                // The splash is loaded lazily. If the load throws IOException it stays null and is
                // tried again on the next key.
                if (splashImage == null) {
                    try {
                        splashImage = Image.createImage("/splash.png");
                    } catch (IOException ex) {}
                }
                // channelVolumes serves as a history of the last four key codes, oldest at index
                // 0. The sequence check below reads it.
                channelVolumes[0] = channelVolumes[1];
                channelVolumes[1] = channelVolumes[2];
                channelVolumes[2] = channelVolumes[3];
                channelVolumes[3] = keyCode;
                // Typing *#13 toggles cheat mode
                if (channelVolumes[0] == 42 && channelVolumes[1] == 35 && channelVolumes[2] == 49
                        && channelVolumes[3] == 51) {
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
                        if (!playerTurn) {
                            break;
                        }
                        playerTurn = false;
                        handleMenuSelect();
                        break;
                    case 52:
                    case 61:
                        // columnCount wraps over 0 to menuCount - 1.
                        columnCount--;
                        if (columnCount < 0) {
                            columnCount = menuCount - 1;
                        }
                        break;
                    case 54:
                    case 62:
                        columnCount++;
                        if (columnCount >= menuCount) {
                            columnCount = 0;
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
                        // bestScore serves as a page index from 0 to 16. Stepping past either end
                        // returns to state 8 with menu 0.
                        bestScore--;
                        if (bestScore < 0) {
                            bestScore = 0;
                            setState(8);
                            setMenu(0);
                        }
                        break;
                    case 4:
                    case 54:
                    case 62:
                        bestScore++;
                        if (bestScore >= 17) {
                            bestScore = 0;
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
                // wait, once introFinished is set.
                if (isTimedWait() && waitCounter == 0 || !isTimedWait() && introFinished) {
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
                        signPressedTime = System.currentTimeMillis();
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
                    // Starts a new game under playerName2 with the score cleared and rank 1.
                    playerName = new String(playerName2);
                    resetState();
                    setState(6);
                    imageReloadNeeded = true;
                    cachedImage = null;
                    goalScored = false;
                    subtitleText = "";
                    totalScore = 0L;
                    rank = 1;
                    resetGame();
                }
                if (dialogOption == 3) {
                    resetState();
                    setMenu(0);
                    setState(8);
                    return;
                }
                break;
            case 17:
                channelVolumes[0] = channelVolumes[1];
                channelVolumes[1] = channelVolumes[2];
                channelVolumes[2] = channelVolumes[3];
                channelVolumes[3] = keyCode;
                if (cheatMode) {
                    // '#' followed by three digits jumps to that question
                    if (channelVolumes[0] == 35) {
                        // Key 26 is rewritten to 53 in the three digit slots, so both count as the
                        // digit 5.
                        for (int slot = 1; slot < 4; slot++) {
                            if (channelVolumes[slot] == 26) {
                                channelVolumes[slot] = 53;
                            }
                        }
                        int questionNumber;
                        // Digit codes minus 48 give the digit values. Example: # 0 4 2 gives 42,
                        // which sets questionIndex to 41. Results outside 1 to 847 show no dialog
                        // and don't move the question.
                        if ((questionNumber = (channelVolumes[1] - 48) * 100 + (channelVolumes[2] - 48) * 10
                                + (channelVolumes[3] - 48)) <= 847 && questionNumber >= 1) {
                            showDialog(canvasGraphics, new StringBuffer().append(getString(118)).append(questionNumber)
                                    .toString(), 1, 101);
                            questionIndex = questionNumber - 1;
                            questionJump = true;
                        }
                    }
                    if (keyCode == 42) {
                        cheatOption = !cheatOption;
                        if (cheatOption) {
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
                            if (channelVolumes[slot] == 35) {
                                return;
                            }
                        }
                        if (channelVolumes[0] == 35) {
                            for (int slot = 0; slot < 4; slot++) {
                                channelVolumes[slot] = 0;
                            }
                            return;
                        }
                    }
                }
                // At difficultyLevel 8, keys are ignored here while checkpointSeen is true.
                if (difficultyLevel == 8 && checkpointSeen) {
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
                background2 = null;
                // Level 16 is reset with resetState before play resumes.
                if (difficultyLevel == 16) {
                    resetState();
                }
                firstFrame = false;
                finalComplete = false;
                buttonTimestamp = 31000L;
                setState(5);
                subState = 0;
                paintPending = true;
                // keyFlags has no initializer here and must already hold at least five entries.
                keyFlags[1] = false;
                keyFlags[2] = false;
                keyFlags[3] = false;
                keyFlags[4] = false;
                // checkpointSeen is set only after the state change, so the level-8 block above
                // applies from the next key on.
                if (!checkpointSeen) {
                    checkpointSeen = true;
                    return;
                }
                break;
            case 19:
                if (keyCode != 4 && keyCode != 53 && keyCode != 26) {
                    break;
                }
                backgroundImage = null;
                System.gc();
                lastTickTime = System.currentTimeMillis();
                // Below level 16 the first confirm only sets retryUsed. A later confirm jumps to
                // level 16 and adds scoreForLevels for the levels skipped.
                if (difficultyLevel != 16) {
                    if (!retryUsed) {
                        retryUsed = true;
                    } else {
                        int groupEnd = 0;
                        // groupEnd rounds difficultyLevel up to a multiple of 4. Example: 6 gives
                        // 8, so scoreForLevels(8) is added. Level 0 hits the default, which leaves
                        // groupEnd at 0 and passes 16.
                        switch (difficultyLevel) {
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
                        totalScore += (long) scoreForLevels(16 - groupEnd);
                        difficultyLevel = 16;
                    }
                }
                resetGame();
                saveRecordStore();
                setState(17);
                return;
            case 20:
                {
                    if (keyCode != 53 && keyCode != 4 && keyCode != 26) {
                        break;
                    }
                    // bufferReady is set when play routes here from subState 2. The first confirm
                    // only clears it, so leaving this screen takes two confirms.
                    if (bufferReady) {
                        bufferReady = false;
                        return;
                    }
                    // The two images are released and collected before the 132x176 buffer is
                    // allocated.
                    backgroundImage = null;
                    gradientImage = null;
                    System.gc();
                    screenBuffer = Image.createImage(132, 176);
                    screenGraphics = screenBuffer.getGraphics();
                    System.currentTimeMillis();
                    if (levelFinished) {
                        // Rank above 3 marks all levels complete. previousComplete keeps the value
                        // from before.
                        if (rank > 3) {
                            setMenu(0);
                            previousComplete = levelsComplete;
                            levelsComplete = true;
                            if (currentState != 24) {
                                setState(8);
                            }
                        } else if (currentState != 24) {
                            slideOffset = 0;
                            slideAlpha = 127;
                            setState(24);
                            paintPending = true;
                            dirty = true;
                            cursorPos = 5;
                        }
                        levelFinished = false;
                        return;
                    }
                    saveRecordStore();
                    setState(17);
                    paintPending = true;
                    dirty = true;
                    subState = 0;
                    return;
                }
            case 21:
                switch (keyCode) {
                    case 1:
                        // Key 1 opens the quit dialog only when the minigame returns to state 8.
                        if (minigameReturnState == 8) {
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
                        // wrong, and answerCount = 0 stops further input.
                        if (turnCounter % 2 == 0) {
                            wrongKeyPressed = true;
                            answerCount = 0;
                            return;
                        }
                        // This works out to keyCode - 48, so keys 49 to 52 give parts 1 to 4 and
                        // key 54 gives part 6. 53 is not in this case, so no key here yields part
                        // 5.
                        selectedPart = keyCode - 49 + 1;
                        System.out.println("****************KEYNUM1: 49");
                        System.out.println(new StringBuffer().append("****************PART: ").append(selectedPart)
                                .append("keyCode: ").append(keyCode).toString());
                        clearPart();
                        pickPart();
                        loadPart(currentPart);
                        System.out.println(new StringBuffer().append("****************PART: ").append(currentPart).toString());
                        answerCount = 0;
                        // Part values outside 1 to 6 leave partSteps unchanged.
                        switch (selectedPart) {
                            case 1:
                                partSteps = 3;
                                break;
                            case 2:
                                partSteps = 5;
                                break;
                            case 3:
                                partSteps = 4;
                                break;
                            case 4:
                                partSteps = 3;
                                break;
                            case 5:
                                partSteps = 2;
                                break;
                            case 6:
                                partSteps = 4;
                                break;
                            default:
                                break;
                        }
                        return;
                    default:
                        return;
                }
            case 23:
                // dialogY picks the dialog kind, and dialogReturnState is the state it returns to.
                switch (dialogY) {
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
                                playerName = new String(playerName2);
                                resetState();
                                setState(6);
                                goalScored = false;
                                subtitleText = "";
                                totalScore = 0L;
                                rank = 1;
                                resetGame();
                                selectedRank = 1;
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
                                // rank = 4 - cursorPos, so cursor 1 gives rank 3 and cursor 3
                                // gives rank 1.
                                rank = (byte) (4 - (byte) cursorPos);
                                difficultyLevel = 16;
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
                            // way play moves to state 7, or to state 6 when goalScored is set.
                            if (handled != 0) {
                                if (!goalScored) {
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
                        // minigameReturnState. Otherwise advanceTurn advances turnCounter once and
                        // starts the next turn.
                        setState(dialogReturnState);
                        bufferReady = false;
                        if (dialogReturnState == 21 && minigameFinished) {
                            setState(minigameReturnState);
                            allowInput = true;
                            lastTickTime = System.currentTimeMillis();
                            paintPending = true;
                            System.gc();
                            break;
                        }
                        if (dialogReturnState == 21 && advanceTurn) {
                            turnCounter++;
                            advanceTurn = false;
                            startNextTurn();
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
                    // selectedRank wraps over 1 to 3, and each step starts a four-frame slide from
                    // offset 0 and alpha 127. A left key fails the right-key test below and leaves
                    // at its break.
                    if (keyCode == 61 || keyCode == 52 || keyCode == 59 || keyCode == 50) {
                        selectedRank--;
                        if (selectedRank <= 0) {
                            selectedRank = 3;
                        }
                        slideFrames = 4;
                        slideLeft = true;
                        slideOffset = 0;
                        slideAlpha = 127;
                    }
                    if (keyCode != 62 && keyCode != 54 && keyCode != 60 && keyCode != 56) {
                        break;
                    }
                    selectedRank++;
                    if (selectedRank > 3) {
                        selectedRank = 1;
                    }
                    slideFrames = 4;
                    slideLeft = false;
                    slideOffset = 0;
                    slideAlpha = 127;
                    return;
                }
                // Ranks above maxUnlockedRank can be browsed but not started.
                if (selectedRank > maxUnlockedRank) {
                    return;
                }
                bonusAvailable = false;
                needsReset = false;
                // Starting a rank makes all three lifelines available again and clears bonus use.
                lifelineUsed[0] = true;
                lifelineUsed[1] = true;
                lifelineUsed[2] = true;
                resetState();
                setState(17);
                splashImage = null;
                System.gc();
                dirty = true;
                rank = selectedRank;
                imageReloadNeeded = true;
                cachedImage = null;
                return;
            default:
                break;
        }
    }
}
