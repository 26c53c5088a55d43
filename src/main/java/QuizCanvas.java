/*
 * Draws a penalty-shootout scene on a 130x130 screen, runs a timed-answer state machine, and
 * provides shared drawing helpers. paintKickScene is called once per frame: its first call builds
 * an offscreen backdrop, the next calls show the opening messages, and later calls step the frame
 * counter mSwing through the kicker's wind-up, the ball's flight, the keeper's reaction and the
 * scoring of the kick. Each scene frame then calls paintPowerMeter and paintKickHistory.
 * updateState branches on currentState to judge a pending answer and to rearm the countdown. All
 * state lives in static fields shared with setState, loadString, showMessage and drawLabel.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Every field is static, so all instances and the static helpers below read and write the same
 * state.
 */
public final class QuizCanvas extends GameCanvas implements Runnable {
    static boolean assetsLoaded;
    public static boolean autoStart;
    static int tickCount;
    static int gameMode;
    static boolean resetPending;
    /**
     * Frame counter for the kick animation. It stays at -1 while the player aims. 0 to 3 are
     * wind-up frames, 4 to 10 move the ball, 11 to 23 show the reaction, and 24 scores the kick.
     */
    static int mSwing;
    static final int CURSOR_BLINK_DELAY = 2500;
    static Image cornerImage;
    static Image curtainImage;
    static Image iconImage;
    static int counter;
    static final int STEP = 2;
    static boolean hasStarted;
    static boolean firstMsgShown;
    /**
     * Only slots 1 to 4 are cleared here, when the last kick ends in game mode 5.
     */
    static boolean[] swipeStarted;
    static int subState;
    static int swingAnimTicks;
    static boolean optionFlag;
    static boolean frameRequested;
    /**
     * Compared with 1 (the keeper can save on a matching guess) and 2 (the ball is pushed back up
     * after contact). It also picks the result text for the second side's kicks.
     */
    static int kickOutcome;
    static boolean resultFlag;
    static boolean charging;
    /**
     * Call counter for drawBlinkRect's on/off cycle.
     */
    static long byteTimer;
    static int titleHighlight;
    static Graphics screenGraphics;
    static long countdown;
    static int currentCorrect;
    static boolean currentQuestion;
    static int attemptsRemaining;
    static String helpData;
    static long deadlineTime;
    static int pendingAnswer;
    static byte previousWarnCount;
    static byte nativeWarnGeneratedCode;
    static boolean consultFlag;
    static int liveOffset;
    static int savedTime;
    static int currentState;
    static String languageFile;
    static String statusText;
    static Image playerBackImage;
    static boolean swingShown;
    static byte needFullScreenTextRendering;
    public static boolean awaitingInput;
    public static boolean canContinue;
    /**
     * posBallX6 and posBallY4 are added to the ball position once per flight frame, so they act as
     * the ball's per-frame velocity.
     */
    static int posBallX6;
    static int posBallY4;
    static int posBallX;
    static int posBallY;
    static int introTicks;
    public static boolean playerWins;
    static long lastFrameTime;
    static String textData;
    static String subtitleText;
    static int powerLevel;
    public static boolean canRepaint;
    static int currentOpponentMove;
    static int swingPhase;
    /**
     * Keeper dive choice. The labels drawn while aiming offer 1, 2, 3, 4 and 6, and case 4 of the
     * kick switch maps each of these to a keeper pose.
     */
    static int keeperDirection;
    static int shotResult;
    /**
     * posBallX5 and keeperY are the keeper sprite's on-screen top-left corner. Ball flight frames
     * shift them according to the chosen pose.
     */
    static int posBallX5;
    static int keeperY;
    public static String playerNameInput;
    static Graphics bufferGraphics2;
    static Image bufferImage;
    static boolean isIntro;
    /**
     * Groups of four ints per keeper pose: the source x and y offsets inside the sprite sheet,
     * then the width and height of the clip.
     */
    static int[] hitboxes;
    static Image swingAnimImage;
    static Image backgroundImage;
    static int trainingModeOptionIndex;
    static long introState;
    public static byte introAlpha;
    public static boolean resultPending;
    /**
     * Set to 0, 1 or 2 by paintKickScene as it gets past the loading and message stages, so other
     * code can tell how far the frame got.
     */
    public static byte drawState;
    static BitmapFont textRenderer;
    public static boolean shouldContinue;
    public static boolean autoPlay;
    static int homeScore;
    static int awayScore;
    /**
     * One result per kick slot (0 to 9): 1 when isPendingUpdate() was true at scoring, 2
     * otherwise, 0 when not yet played. paintKickHistory draws these as o and x.
     */
    static int[] enemyHp;
    /**
     * Index of the current kick. Even values belong to the side whose goals go to homeScore and
     * which gets the power meter. Odd values belong to awayScore.
     */
    static int currentEvent;
    static long lastUpdateTime;

    void paintKickScene(Graphics graphics) {
        int showResult = 0;
        String resultText = "";
        drawState = 0;
        subtitleText = "";
        // textData is reset to the player name on each frame. The first-load branch may replace
        // both with string 85 in game mode 8.
        textData = playerNameInput;
        // A requested frame replaces the whole scene for this call. Clearing assetsLoaded makes
        // the next call rebuild the backdrop. When shouldContinue is set, the scene's images are
        // dropped so setState(8) runs with their memory freed.
        if (frameRequested) {
            drawFrame(graphics);
            frameRequested = false;
            assetsLoaded = false;
            if (shouldContinue) {
                setState(8);
                playerBackImage = null;
                backgroundImage = null;
                swingAnimImage = null;
                System.gc();
            }
            return;
        }
        if (!assetsLoaded) {
            // The 130x130 buffer is created once and reused. Each rebuild first paints it opaque
            // black, then restores the previous colour.
            if (bufferImage == null || bufferGraphics2 == null) {
                bufferImage = Image.createImage(130, 130);
                bufferGraphics2 = bufferImage.getGraphics();
            }
            int oldColor = bufferGraphics2.getColor();
            bufferGraphics2.setColor(0xFF000000);
            bufferGraphics2.fillRect(0, 0, 130, 130);
            bufferGraphics2.setColor(oldColor);
            // Both sprite sheets load in one try. If the first fails, the second is not attempted
            // and both stay as they were.
            if (backgroundImage == null) {
                try {
                    backgroundImage = Image.createImage("/penalt.png");
                    swingAnimImage = Image.createImage("/goalkeeper.png");
                } catch (Exception e) {}
            }
            try {
                // The backdrop picture is only needed while it is stamped into the buffer at the
                // screen centre (65,65). It is released right after to save heap.
                playerBackImage = Image.createImage("/desBkg.png");
                bufferGraphics2.drawImage(playerBackImage, 65, 65, Graphics.HCENTER | Graphics.VCENTER);
            } catch (Exception e) {}
            playerBackImage = null;
            System.gc();
            if (gameMode == 8) {
                textData = loadString(85);
                playerNameInput = textData;
                shouldContinue = true;
            }
            autoStart = false;
            // The loading call shows only the backdrop and returns. The kick animation starts on
            // the following frame.
            assetsLoaded = true;
            if (bufferImage != null) {
                graphics.drawImage(bufferImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            }
            return;
        }
        // Each opening message is shown once per loaded scene and only on its own kick (0 or 1).
        // The flags stop the message from being drawn again on later frames.
        if (!firstMsgShown && currentEvent == 0) {
            if (bufferImage != null) {
                graphics.drawImage(bufferImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            }
            showMessage(screenGraphics, loadString(75), 1, 101);
            firstMsgShown = true;
            canRepaint = true;
            return;
        }
        drawState = 1;
        if (!hasStarted && currentEvent == 1) {
            if (bufferImage != null) {
                graphics.drawImage(bufferImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            }
            showMessage(screenGraphics, loadString(76), 1, 101);
            hasStarted = true;
            return;
        }
        drawState = 2;
        if (bufferImage != null) {
            graphics.drawImage(bufferImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
        tickCount++;
        // Blinking aim labels and the side marker while waiting for the shot
        if (tickCount % 2 == 0 && mSwing < 0) {
            drawLabel(screenGraphics, 0, 10, 27, "1", 0);
            drawLabel(screenGraphics, 0, 63, 27, "2", 0);
            drawLabel(screenGraphics, 0, 115, 27, "3", 0);
            drawLabel(screenGraphics, 0, 10, 60, "4", 0);
            drawLabel(screenGraphics, 0, 115, 60, "6", 0);
            // The small triangle marks which side is kicking. Even kicks draw it near the bottom
            // at x 50 to 58, odd kicks higher up at x 63 to 71.
            if (currentEvent % 2 == 0) {
                graphics.drawLine(50, 117, 58, 117);
                graphics.drawLine(58, 117, 54, 113);
                graphics.drawLine(54, 113, 50, 117);
            } else {
                graphics.drawLine(63, 76, 71, 76);
                graphics.drawLine(71, 76, 67, 72);
                graphics.drawLine(67, 72, 63, 76);
            }
        }
        // Three nested labelled blocks route the frame. Breaking ballFlight runs the shared flight
        // code below. Breaking shotFrames runs the reaction code. Breaking phaseDone skips
        // straight to drawing.
        phaseDone: {
            ballFlight: {
                shotFrames: {
                    switch (mSwing) {
                        // Idle aiming frame. mSwing is not advanced here, so the scene stays at -1
                        // until other code moves it.
                        case -1:
                            swingPhase = 0;
                            currentOpponentMove = 1;
                            if (currentEvent % 2 == 0) {
                                drawLabel(graphics, 1, 65, 5, loadString(78), 2);
                                break phaseDone;
                            }
                            drawLabel(graphics, 1, 65, 5, loadString(77), 2);
                            break phaseDone;
                        case 0:
                            swingPhase = 0;
                            currentOpponentMove = 0;
                            mSwing++;
                            break phaseDone;
                        case 1:
                            swingPhase = 1;
                            currentOpponentMove = 0;
                            mSwing++;
                            break phaseDone;
                        case 2:
                            swingPhase = 2;
                            currentOpponentMove = 0;
                            // The wind-up holds on phase 2 for as long as charging is true. The
                            // power meter keeps filling during those frames.
                            if (!charging) {
                                mSwing++;
                            }
                            break phaseDone;
                        case 3:
                            swingPhase = 3;
                            currentOpponentMove = 0;
                            mSwing++;
                            break phaseDone;
                        case 4:
                            // Chooses the keeper's pose for the whole flight. Directions 1 and 4
                            // share pose 2, and 3 and 6 share pose 3. Any other value keeps pose 0
                            // from the wind-up.
                            switch (keeperDirection) {
                                case 1:
                                    currentOpponentMove = 2;
                                    break;
                                case 2:
                                    currentOpponentMove = 4;
                                    break;
                                case 3:
                                    currentOpponentMove = 3;
                                    break;
                                case 4:
                                    currentOpponentMove = 2;
                                    break;
                                case 6:
                                    currentOpponentMove = 3;
                                    break;
                                default:
                                    break;
                            }
                            break ballFlight;
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                            break ballFlight;
                        case 11:
                        case 12:
                            // On reaction frames 11 and 12, a kick with outcome 2 moves the ball
                            // by the x velocity but subtracts the y velocity, unless shotResult is
                            // 2.
                            if (kickOutcome == 2 && shotResult != 2) {
                                posBallX += posBallX6;
                                posBallY -= posBallY4;
                            }
                            System.out.println("bx = " + posBallX + ", by = " + posBallY + ", gpPart = " + shotResult);
                            break shotFrames;
                        case 13:
                        case 14:
                        case 15:
                        case 16:
                        case 17:
                        case 18:
                        case 19:
                        case 20:
                        case 21:
                        case 22:
                        case 23:
                            break shotFrames;
                        case 24:
                            System.out.println("PL:" + shotResult + "GK:" + keeperDirection);
                            // Advancing first means this scoring block runs on exactly one frame.
                            // resetPending also blocks any repeat until other code clears it.
                            mSwing++;
                            if (!resetPending) {
                                if (currentEvent <= 9) {
                                    // isPendingUpdate() decides both the history mark and which
                                    // score rises. For example, a true result on kick 4 stores 1
                                    // in slot 4 and adds one to homeScore.
                                    enemyHp[currentEvent] = isPendingUpdate() ? 1 : 2;
                                    if (isPendingUpdate()) {
                                        if (currentEvent % 2 == 0) {
                                            homeScore++;
                                        } else {
                                            awayScore++;
                                        }
                                    }
                                }
                                if (currentEvent % 2 == 0) {
                                    String outcome = isPendingUpdate() ? loadString(67) : loadString(68);
                                    String score = "" + getScoreA() + "-" + getScoreB();
                                    resultText = outcome + "|" + loadString(69) + ": " + score;
                                    showResult = 1;
                                } else {
                                    String score = "" + getScoreA() + "-" + getScoreB();
                                    resultText = "";
                                    switch (kickOutcome) {
                                        case 1:
                                            resultText = !isPendingUpdate() ? loadString(70) : loadString(71);
                                            break;
                                        case 2:
                                        case 3:
                                            resultText = loadString(79);
                                            break;
                                        default:
                                            break;
                                    }
                                    if (currentEvent == 9) {
                                        // Example of the tie round: after kick 9 at 3-3, slots 2
                                        // to 9 move down to 0 to 7 and slots 8 and 9 are emptied.
                                        // currentEvent becomes 7, so the next two kicks reuse the
                                        // last history rows and the scores carry over unchanged.
                                        if (homeScore == awayScore) {
                                            // Tie after the last kick: drop the oldest pair and play another round
                                            for (int kick = 0; kick <= 7; kick++) {
                                                enemyHp[kick] = enemyHp[kick + 2];
                                            }
                                            enemyHp[8] = 0;
                                            enemyHp[9] = 0;
                                            currentEvent = 7;
                                        } else if (homeScore < awayScore) {
                                            resultText = resultText + "|" + loadString(74) + "|" + loadString(69)
                                                    + ": " + score;
                                        } else {
                                            resultText = resultText + "|" + loadString(73) + "|" + loadString(69)
                                                    + ": " + score;
                                        }
                                    } else {
                                        resultText = resultText + "|" + loadString(69) + ": " + score;
                                    }
                                    showResult = 1;
                                }
                                resetPending = true;
                                // Input is awaited only before the last kick. A tie has just reset
                                // currentEvent to 7, so that case waits for input as well.
                                if (currentEvent < 9) {
                                    awaitingInput = true;
                                }
                            }
                            break;
                        case 25:
                            break;
                        default:
                            break phaseDone;
                    }
                    // Reached from case 24 and case 25. On the final kick it ends the shootout
                    // once and pushes mSwing past 25 into the default branch. Before the final
                    // kick, mSwing stays at 25 and the scene keeps redrawing.
                    if (currentEvent == 9) {
                        autoStart = true;
                        if (gameMode == 5) {
                            // Ties count as a win here, since the test is getScoreA() >=
                            // getScoreB(). Both outcomes set attemptsRemaining to 8.
                            playerWins = getScoreA() >= getScoreB();
                            autoPlay = true;
                            if (playerWins) {
                                attemptsRemaining = 8;
                            } else {
                                attemptsRemaining = 8;
                            }
                            swipeStarted[1] = false;
                            swipeStarted[2] = false;
                            swipeStarted[3] = false;
                            swipeStarted[4] = false;
                            swingAnimTicks = 0;
                            currentQuestion = false;
                        }
                        mSwing++;
                    }
                    break phaseDone;
                }
                // Every frame that reaches here has mSwing of at least 11, so the kicker
                // alternates between two celebration frames every two ticks. The pair is 4/5 when
                // isPendingUpdate() is true and 6/7 when it is false.
                if (mSwing >= 9) {
                    if (!isPendingUpdate()) {
                        swingPhase = tickCount % 4 < 2 ? 6 : 7;
                    } else {
                        swingPhase = tickCount % 4 >= 2 ? 4 : 5;
                    }
                }
                // A save needs both a correct guess and outcome 1. The ball is then pinned 5 px
                // right of the keeper at the keeper's y, 46. Otherwise the keeper returns to the
                // standing pose at the same height.
                if (keeperDirection == shotResult && kickOutcome == 1) {
                    currentOpponentMove = 5;
                    keeperY = 46;
                    posBallX = posBallX5 + 5;
                    posBallY = keeperY + 0;
                } else {
                    currentOpponentMove = 0;
                    keeperY = 46;
                }
                mSwing++;
                break phaseDone;
            }
            // Shared flight step for mSwing 4 to 10: the ball moves by its velocity and the keeper
            // moves by the pose's rule. For example, pose 2 with direction 1 moves the keeper 5 px
            // left and 3 px up on each frame.
            posBallX += posBallX6;
            posBallY += posBallY4;
            switch (currentOpponentMove) {
                case 1:
                    keeperY = 76;
                    break;
                case 2:
                    posBallX5 -= 5;
                    if (keeperDirection == 1) {
                        keeperY -= 3;
                    }
                    break;
                case 3:
                    posBallX5 += 5;
                    if (keeperDirection == 3) {
                        keeperY -= 3;
                    }
                    break;
                case 4:
                    keeperY -= 2;
                    break;
                default:
                    break;
            }
            swingPhase = 4;
            mSwing++;
        }
        // Four ints per pose in hitboxes. For example, pose 5 reads entries 20 to 23.
        int frameOffset = currentOpponentMove * 4;
        // Draw the ball behind the keeper unless the keeper dived the ball's way
        if (keeperDirection == shotResult) {
            // Anchor 20 is TOP|LEFT. The ball is cut from the sprite sheet as a 7x7 tile at source
            // row 29, column 0, because the sheet is drawn 29 px above the ball's position.
            graphics.setClip(posBallX5, keeperY, hitboxes[frameOffset + 2], hitboxes[frameOffset + 3]);
            graphics.drawImage(swingAnimImage, posBallX5 - hitboxes[frameOffset], keeperY - hitboxes[frameOffset + 1], 20);
            graphics.setClip(posBallX, posBallY, 7, 7);
            graphics.drawImage(swingAnimImage, posBallX, posBallY - 29, 20);
        } else {
            graphics.setClip(posBallX, posBallY, 7, 7);
            graphics.drawImage(swingAnimImage, posBallX, posBallY - 29, 20);
            graphics.setClip(posBallX5, keeperY, hitboxes[frameOffset + 2], hitboxes[frameOffset + 3]);
            graphics.drawImage(swingAnimImage, posBallX5 - hitboxes[frameOffset], keeperY - hitboxes[frameOffset + 1], 20);
        }
        // The kicker strip holds 40-px-wide frames, and phase n shows the frame at source x n*40.
        // Phases 6 and 7 both draw at -210, which is 30 - 6*40, so both show frame 6.
        if (swingPhase != 7 && swingPhase != 6) {
            graphics.setClip(30, 48, 40, 64);
            graphics.drawImage(backgroundImage, 30 - swingPhase * 40, 48, 20);
        } else {
            graphics.setClip(30, 48, 40, 64);
            graphics.drawImage(backgroundImage, -210, 48, 20);
        }
        // The clip is restored to the full screen so the meter, history and message are not cut by
        // the sprite clips.
        graphics.setClip(0, 0, 130, 130);
        if (currentEvent % 2 == 0) {
            paintPowerMeter(graphics);
        }
        paintKickHistory(graphics);
        if (showResult != 0) {
            showMessage(graphics, resultText, 1, 101);
            resultPending = false;
        }
    }

    /**
     * Draws a 7x40 gauge on the left edge. Each call made while charging raises powerLevel by one,
     * up to a cap of 5, so a full gauge takes five charging frames.
     */
    void paintPowerMeter(Graphics graphics) {
        int x = 4;
        int y = 70;
        int width = 7;
        graphics.drawRect(x, y, width, 40);
        if (charging) {
            powerLevel++;
        }
        if (powerLevel >= 5) {
            powerLevel = 5;
        }
        // Level k fills an 8-px band at y+1+(5-k)*8 in red 51*k. Level 0 has zero height, so bands
        // grow upward from y+33 (level 1, dark) to y+1 (level 5, red 255). The colour is left at
        // the last band's red.
        for (int level = 0; level <= powerLevel; level++) {
            graphics.setColor(51 * level, 0, 0);
            graphics.fillRect(x + 1, y + 1 + (5 - level) * 8, width - 1, level == 0 ? 0 : 8);
        }
    }

    /**
     * Draws a 2x5 grid at (110,70): even kicks in the left column, odd kicks in the right. Kick
     * pairs fill rows from the bottom up. The running score is drawn under the grid.
     */
    void paintKickHistory(Graphics graphics) {
        graphics.setColor(0, 0, 0);
        int startX = 110;
        int startY = 70;
        int width = 16;
        int height = 40;
        graphics.drawRect(startX, startY, width, height);
        graphics.drawLine(startX + (width >> 1), startY, startX + (width >> 1), startY + height);
        graphics.drawLine(startX, startY + 8, startX + width, startY + 8);
        graphics.drawLine(startX, startY + 16, startX + width, startY + 16);
        graphics.drawLine(startX, startY + 24, startX + width, startY + 24);
        graphics.drawLine(startX, startY + 32, startX + width, startY + 32);
        // Only kicks before currentEvent are marked. Slots holding 0 leave their cell empty.
        for (int kick = 0; kick < currentEvent; kick++) {
            int x;
            int y;
            if (kick % 2 == 0) {
                x = startX + 1;
                // Row k/2 counts up from the bottom row. For example, kick 3 lands in the right
                // column at x 119, y 110-8-8+1 = 95.
                y = startY + height - 8 - kick / 2 * 8 + 1;
            } else {
                x = startX + (width >> 1) + 1;
                y = startY + height - 8 - kick / 2 * 8 + 1;
            }
            switch (enemyHp[kick]) {
                case 1:
                    drawLabel(graphics, 0, x, y, "o", 0);
                    break;
                case 2:
                    drawLabel(graphics, 0, x, y, "x", 0);
                    break;
                default:
                    break;
            }
        }
        drawLabel(graphics, 0, startX + (width >> 1), startY + height + 3, "" + homeScore + "-" + awayScore, 2);
    }

    /**
     * Advances the answer flow by one step based on currentState. Paths that restart the countdown
     * set attemptsRemaining to 2, save, and take a new deadlineTime from the clock.
     */
    void updateState() {
        switch (currentState) {
            case 5:
                switch (attemptsRemaining) {
                    case 0:
                    case 2:
                        // Integer division truncates toward zero, so this fires only once
                        // countdown reaches -1000 or less. A value of -999 still gives 0.
                        // swingShown makes the expiry handling run only once.
                        if ((int) (countdown / 1000L) < 0 && !swingShown) {
                            swingShown = true;
                            vibrate2(11, 1);
                            // With no pending answer, the timeout restarts state 5 with help text
                            // 38 and savedTime 19. Otherwise the pending answer is copied to
                            // liveOffset and judged in state 12.
                            if (pendingAnswer == 0) {
                                textData = "";
                                subtitleText = loadString(83);
                                consultFlag = false;
                                helpData = loadString(38);
                                introState = 0L;
                                setState(5);
                                attemptsRemaining = 2;
                                savedTime = 19;
                                saveGame();
                                deadlineTime = System.currentTimeMillis();
                            } else {
                                liveOffset = pendingAnswer;
                                setState(12);
                            }
                        }
                        if (canContinue) {
                            keyPressed(0);
                        }
                        return;
                    default:
                        return;
                }
            case 12:
                // Takes a snapshot of the counter before state 13 may decrement it.
                previousWarnCount = nativeWarnGeneratedCode;
                // Three outcomes: a match with currentCorrect goes to 13, any other non-zero
                // answer goes to 14, and 0 goes to 15.
                if (liveOffset == currentCorrect) {
                    vibrate2(10, 1);
                    setState(13);
                    break;
                }
                if (liveOffset != 0) {
                    vibrate2(11, 1);
                    setState(14);
                    break;
                }
                setState(15);
                break;
            case 13:
                textData = "";
                subtitleText = loadString(82);
                // The counter and introAlpha drop together only while the counter is positive, so
                // it never goes below 0. needFullScreenTextRendering rises by one per correct
                // answer and stops at 16.
                if (nativeWarnGeneratedCode > 0) {
                    nativeWarnGeneratedCode--;
                    introAlpha--;
                }
                if (needFullScreenTextRendering < 16) {
                    needFullScreenTextRendering++;
                }
                // setState(16) is followed by setState(5) in the same step. savedTime 5 here,
                // versus 19 for a wrong answer or a timeout, is what state 16 later checks.
                helpData = loadString(35);
                setState(16);
                introState = 0L;
                attemptsRemaining = 2;
                setState(5);
                savedTime = 5;
                saveGame();
                deadlineTime = System.currentTimeMillis();
                break;
            case 14:
                textData = "";
                subtitleText = loadString(82);
                helpData = loadString(36);
                introState = 0L;
                attemptsRemaining = 2;
                setState(5);
                savedTime = 19;
                saveGame();
                deadlineTime = System.currentTimeMillis();
                break;
            case 16:
                // Waits until introState passes 18. Then it enters state 17, or state 19 when
                // savedTime is 19, resetting savedTime to 5 and the deadline.
                if (introState > 18L) {
                    setState(17);
                    isIntro = true;
                    if (savedTime == 19) {
                        setState(19);
                        savedTime = 5;
                        deadlineTime = System.currentTimeMillis();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Draws a text cursor "I" just right of the centre at y 90, using the width read after the
     * language loads. It appears on every fifth tick, only after 2500 ms since lastFrameTime, and
     * only while titleHighlight is below trainingModeOptionIndex.
     */
    void paintIntro(Graphics graphics) {
        BitmapFont.loadLanguage(languageFile);
        int textWidth = BitmapFont.textWidth;
        if (introTicks % 5 == 0 && (System.currentTimeMillis() - lastFrameTime >= 2500L && titleHighlight < trainingModeOptionIndex)) {
            textRenderer.drawText(graphics, 65 + textWidth / 2 + 1, 90, "I", 0);
        }
        // The tick counter wraps to 0 once it passes 1000, so it stays small while keeping the
        // every-fifth-tick test.
        if (introTicks > 1000) {
            introTicks = 0;
        } else {
            introTicks++;
        }
    }

    /**
     * Draws a double outline on every call, but only on calls where byteTimer mod 6 is 0, 1 or 2.
     * This gives three visible calls, then three hidden. The outer ring is 1 px larger on each
     * side, and the Graphics is left set to color2.
     */
    static void drawBlinkRect(int x, int y, int w, int h, int color, int color2) {
        byteTimer += 1L;
        if (byteTimer % 6L <= 2L) {
            screenGraphics.setColor(color);
            screenGraphics.drawRect(x, y, w, h);
            screenGraphics.setColor(color2);
            screenGraphics.drawRect(x - 1, y - 1, w + 2, h + 2);
        }
    }

    // Draws a box framed with 9px corner and edge tiles from the frame image, filled with the given color
    static void drawFrameBox(Graphics graphics, int color, int x, int y, int w, int h) {
        // The frame image loads on first use and is then kept for later calls.
        if (cornerImage == null) {
            try {
                cornerImage = Image.createImage("/corr_fr.png");
            } catch (Exception e) {}
        }
        graphics.setClip(0, 0, 130, 130);
        graphics.setClip(x, y, 9, 9);
        graphics.drawImage(cornerImage, x, y, 20);
        graphics.setClip(0, 0, 130, 130);
        // The image's corners sit 119 px apart across and 46 px down, so x+w-128 and y+h-55 bring
        // source (119,46) under the 9x9 clip.
        graphics.setClip(x + w - 9, y + h - 9, 9, 9);
        graphics.drawImage(cornerImage, x + w - 128, y + h - 55, 20);
        graphics.setClip(0, 0, 130, 130);
        graphics.setClip(x, y + h - 9, 9, 9);
        graphics.drawImage(cornerImage, x, y + h - 55, 20);
        graphics.setClip(0, 0, 130, 130);
        graphics.setClip(x + w - 9, y, 9, 9);
        graphics.drawImage(cornerImage, x + w - 128, y, 20);
        graphics.setClip(0, 0, 130, 130);
        // The top and bottom edges show the matching stretch of the image's own top and bottom
        // border rows between its corners.
        graphics.setClip(x + 9, y, w - 9 - 9, 9);
        graphics.drawImage(cornerImage, x, y, 20);
        graphics.setClip(0, 0, 130, 130);
        graphics.setClip(x + 9, y + h - 9, w - 9 - 9, 9);
        graphics.drawImage(cornerImage, x, y + h - 55, 20);
        graphics.setClip(0, 0, 130, 130);
        // The side edges repeat the 37-row slice starting at source row 9. The last slice is
        // clipped so that the strip stops at y+h-9, where the bottom corners begin.
        for (int rowY = y + 9; rowY < y + 9 + h - 9 - 9; rowY += 37) {
            if (y + h - 9 - 9 - rowY < 37) {
                graphics.setClip(x, rowY, 9, y + h - rowY - 9);
            } else {
                graphics.setClip(x, rowY, 9, 37);
            }
            graphics.drawImage(cornerImage, x, rowY - 9, 20);
            graphics.setClip(0, 0, 130, 130);
        }
        for (int rowY = y + 9; rowY < y + 9 + h - 9 - 9; rowY += 37) {
            if (y + h - 9 - 9 - rowY < 37) {
                graphics.setClip(x + w - 9, rowY, 9, y + h - rowY - 9);
            } else {
                graphics.setClip(x + w - 9, rowY, 9, 37);
            }
            graphics.drawImage(cornerImage, x + w - 128, rowY - 9, 20);
            graphics.setClip(0, 0, 130, 130);
        }
        // Fills the inside of the frame with the given colour, then leaves the colour set to
        // opaque black.
        graphics.setColor(color);
        graphics.fillRect(x + 9, y + 9, w - 9 - 9, h - 9 - 9);
        graphics.setColor(-16777216);
    }

    // Draws each '\\'-terminated segment of the text on its own line
    static void drawMultilineText(Graphics graphics, String text, int x, int y, int font, boolean unused) {
        int segmentStart = 0;
        int line = 0;
        int lineHeight = 8;
        if (font == 1) {
            lineHeight = 8;
        }
        // Text after the last backslash is not drawn, and a string with none draws nothing. For
        // example, "A\\B\\" draws A at y and B at y+8, and every font uses 8-px lines.
        for (int pos = 0; pos < text.length(); pos++) {
            if (text.charAt(pos) == '\\') {
                String segment = text.substring(segmentStart, pos);
                segmentStart = pos + 1;
                drawLabel(graphics, font, x, y + line * lineHeight, segment, 0);
                line++;
            }
        }
    }

    /**
     * Draws a rectangle from the icon sheet centred on the given point. The clip is left set to
     * that rectangle, so callers reset it. Unknown icon numbers use icon 0's rectangle.
     */
    void drawIcon(Graphics graphics, int icon, int centerX, int centerY) {
        int srcX = 26;
        int srcY = 0;
        int width = 30;
        int height = 30;
        switch (icon) {
            case 0:
                srcX = 26;
                srcY = 0;
                width = 30;
                height = 30;
                break;
            case 1:
                srcX = 56;
                srcY = 0;
                width = 24;
                height = 38;
                break;
            case 2:
                srcX = 0;
                srcY = 0;
                width = 26;
                height = 36;
                break;
            case 3:
                srcX = 38;
                srcY = 42;
                width = 21;
                height = 21;
                break;
            case 4:
                srcX = 20;
                srcY = 36;
                width = 18;
                height = 27;
                break;
            case 5:
                srcX = 0;
                srcY = 36;
                width = 20;
                height = 27;
                break;
            default:
                break;
        }
        graphics.setClip(centerX - width / 2, centerY - height / 2, width, height);
        // For example, icon 1 clips (cx-12, cy-19, 24, 38) and draws the sheet at cx-68, so source
        // x 56 appears in the clip.
        graphics.drawImage(iconImage, centerX - srcX - width / 2, centerY - srcY - height / 2, 20);
    }

    static void drawHatch(Graphics graphics, int color, int x, int y, int w, int h) {
        graphics.setColor(color);
        // Lines start 1 px inside and repeat every 3 px. For example, w = 10 gives vertical lines
        // at x+1, x+4 and x+7, each the full height. The horizontal lines span the full width.
        for (int lineX = x + 1; lineX < x + w; lineX += 3) {
            graphics.drawLine(lineX, y, lineX, y + h);
        }
        for (int lineY = y + 1; lineY < y + h; lineY += 3) {
            graphics.drawLine(x, lineY, x + w, lineY);
        }
    }

    /**
     * Draws the curtain image in pairs, moving outward from the middle: bands at 46+6*step and
     * 80-6*step, each drawn twice 3 px apart. It then recurses with step-1 down to 0. step must be
     * 0 or more for the recursion to end.
     */
    void drawCurtain(int step) {
        // The clip is reset at each level, so after the recursion the clip left in place is the
        // one for step 0, (5, 43, 120, 46).
        screenGraphics.setClip(5, 46 + step * 6 - 3, 120, 46 + step * 6);
        screenGraphics.drawImage(curtainImage, -2, 46 + step * 6, 20);
        screenGraphics.drawImage(curtainImage, -2, 46 + step * 6 - 3, 20);
        screenGraphics.drawImage(curtainImage, -2, 80 - step * 6, 20);
        screenGraphics.drawImage(curtainImage, -2, 80 - step * 6 + 3, 20);
        if (step == 0) {
            return;
        }
        drawCurtain(step - 1);
    }

    /**
     * Fills the rectangle, then draws three outlines at 3, 2 and 1 px outside it, in fillColor,
     * middleColor and innerColor. The Graphics is left set to innerColor.
     */
    static void drawBorderedBox(Graphics graphics, int x, int y, int w, int h, int fillColor, int middleColor, int innerColor) {
        graphics.setColor(fillColor);
        graphics.fillRect(x, y, w, h);
        graphics.drawRect(x - 3, y - 3, w + 5, h + 5);
        graphics.setColor(middleColor);
        graphics.drawRect(x - 2, y - 2, w + 3, h + 3);
        graphics.setColor(innerColor);
        graphics.drawRect(x - 1, y - 1, w + 1, h + 1);
    }
}
