import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class GameCanvas
    extends Canvas
    implements Runnable
{

    public static int menuIndex;
    public static boolean paused=false;
    public static boolean running = true;
    public static boolean visible = true;
    public static Image backBuffer = null;
    public static int frameCount = 0;
    public static boolean cancelled=false;
    public static Image backBuffer2;
    public static Graphics screenGraphics;
    public static boolean dirty;
    public static boolean ended=false;
    public static boolean firstFrame = true;
    public static int kickCount=0;
    public static int channelVolumes[] = {
        0, 0, 0, 0
    };
    public static byte midiData[] = null;
    public static Image background2;
    public static Image answerCell;
    public static Image arrowImage;
    public static Image clockIcon;
    public static Image dividerImage;
    public static Image arcadeIcon;
    public static Image audienceIcon;
    public static Image coachIcon;
    public static Image borderImage;
    public static Image backgroundImage;
    public static Image frameImage;
    public static Image scoreImage;
    public static Image arrowLeft;
    public static Image arrowRight;
    public static Image boxImage;
    public static Image fontImage;
    public static boolean drawPending;
    public static boolean flagFromGame1;
    public static int cursorPos;
    public static byte difficultyLevel = 16;
    public static boolean lifelineUsed[] = new boolean[4];
    public static boolean bonusAvailable=false;
    public static int selectedIndex=0;
    public static int lifelineState[] = new int[4];
    public static boolean hintPanelDisabled=false;
    public static int currentSoundIndex=-1;
    public static Player musicPlayer=null;
    /**
     * 16 slots, matching the indices playSound accepts.
     */
    public static InputStream audioDataSlots[] = new InputStream[16];
    public static ByteArrayInputStream midiDataSlots[] = new ByteArrayInputStream[16];
    public static boolean enabled = true;
    public static boolean soundEnabled = true;
    public static Graphics canvasGraphics;
    public static String titleText="";
    public static String subtitleText="";
    public static Image background;
    public static StringBuffer lineBuffers[] = new StringBuffer[10];
    public static boolean messageShown=false;
    public static String answerTexts[];
    public static int charIndex;
    public static boolean fadeIn;
    public static boolean inGame2;
    public static boolean animating2;
    public static int subState;
    public static int codeValue;
    public static boolean goalScored;
    public static boolean menuActive;
    public static int frameCounter;
    public static int keeperPose;
    public static int cursorX;
    public static int phase;
    public static int currentValue;
    public static int currentPart;
    public static int keeperX;
    public static int keeperY;
    public static int ballX;
    public static int ballY;
    public static int ballDx;
    public static int ballDy;
    public static int answerCount;
    public static boolean needsLayout;
    public static int focusSlot;
    public static int questionOrder[];
    public static int cheatCounter;
    public static boolean awaitingInput;
    public static int blinkTick;
    public static int blinkPhase;
    public static boolean introShown1;
    public static boolean hideCursor;
    public static byte buttonState;
    public static boolean exitRequested;
    public static boolean confirmed;
    public static boolean retryPending;
    public static Image penaltyImage;
    public static Image goalkeeperImage;
    public static int frameRects[];
    public static boolean idleFlags[];
    private static boolean hideText;
    public static int hitCount;
    public static int menuCursor;
    public static int comboStreak;
    public static long lastVibrateTime;
    /**
     * Byte lengths of consecutive slices of midiData, in slot order.
     */
    public static final int costTable[];
    public static String footerText;
    public static boolean cheatTriggered;

    public final void drawWrappedString(Graphics g, String str, int x, int y)
    {
        // Small plain system font. Text that fits the canvas width is drawn as a single line.
        g.setFont(Font.getFont(0, 0, 8));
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
            g.drawChar(line[i], lineX, lineY + 2, 20);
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
        g.drawString(item, x, y + 2, 20);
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
        for(int i = 0; i < cheatCounter; i++)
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
            switch(questionOrder[i])
            {
            case 1: // '\001'
                drawText(g, 0, x, y, "o", 0);
                break;

            case 2: // '\002'
                drawText(g, 0, x, y, "x", 0);
                break;
            }
        }

        drawText(g, 0, 118, 138, "" + blinkTick + "-" + blinkPhase, 2);
    }

    /**
     * answerCount goes back to -1 (waiting for the shot), and clearing needsLayout lets the next
     * kick be scored.
     */
    public static final void resetGameState()
    {
        keeperPose = 0;
        cursorX = 1;
        phase = 0;
        keeperX = 52;
        keeperY = 49;
        ballX = 64;
        ballY = 104;
        ballDx = 0;
        ballDy = 0;
        answerCount = -1;
        needsLayout = false;
        currentValue = 0;
        currentPart = 0;
    }

    public static final int getPlayerGoals()
    {
        return blinkTick;
    }

    public static final int getKeeperGoals()
    {
        return blinkPhase;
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
        buttonState = 0;
        subtitleText="";
        titleText=footerText;
        // Showing the title clears flagFromGame1, so the following frame rebuilds backBuffer2.
        if(drawPending == true)
        {
            drawTitle(g);
            drawPending = false;
            flagFromGame1 = false;
            return;
        }
        // The background is composed once into backBuffer2. Later frames only blit it and draw
        // sprites over it.
        if(!flagFromGame1)
        {
            try
            {
                background = Image.createImage("/desBkg.png");
            }
            catch(Exception _ex) {
                System.out.println("Erreur de chargement...**************************");
            }

            if(backBuffer2 == null)
            {
                backBuffer2 = Image.createImage(132, 176);
                screenGraphics = backBuffer2.getGraphics();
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
            screenGraphics.drawImage(background, 0, 0, 20);
            screenGraphics.setColor(80, 192, 60);
            screenGraphics.fillRect(0, 100, 132, 50);
            // The background image is dropped once it has been copied, so gc can reclaim it.
            background=null;
            System.gc();
            // The title is kept in footerText because every frame copies footerText back into
            // titleText at its start.
            if(focusSlot==8)
            {
                titleText=getString(85);
                footerText=titleText;
            }
            retryPending = false;
            flagFromGame1 = true;
            g.drawImage(backBuffer2, 0, 0, 20);
            return;
        }
        // Two intro dialogs are shown, each only once: before kick 0 and before kick 1.
        // buttonState records which step the frame stopped at, with 2 meaning it got past both.
        if(introShown1==false && cheatCounter==0)
        {
            g.drawImage(backBuffer2, 0, 0, 20);
            showDialog(canvasGraphics, getString(75), 1, 101);
            introShown1=true;
            return;
        }
        buttonState = 1;
        if(!hideCursor && cheatCounter==1)
        {
            g.drawImage(backBuffer2, 0, 0, 20);
            showDialog(canvasGraphics, getString(76), 1, 101);
            hideCursor=true;
            return;
        }
        buttonState = 2;

        g.drawImage(backBuffer2, 0, 0, 20);
        frameCounter++;
        // blinking target numbers and the kick marker while waiting for the shot
        if(frameCounter % 8 != 0 && answerCount < 0)
        {
            drawText(canvasGraphics, 0, 9, 30, "1", 0);
            drawText(canvasGraphics, 0, 64, 30, "2", 0);
            drawText(canvasGraphics, 0, 118, 30, "3", 0);
            drawText(canvasGraphics, 0, 9, 64, "4", 0);
            drawText(canvasGraphics, 0, 118, 64, "6", 0);
            if(cheatCounter % 2 == 0)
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
        // answerCount advances the kick one step per frame. -1 waits for the shot, and 0 to 3 wind
        // up, with 2 holding until awaitingInput clears. 4 to 10 move the ball and keeper, 11 to
        // 23 show the outcome, 24 scores once, and 25 ends the match at the tenth kick.
        switch(answerCount)
        {
        case -1: 
            keeperPose = 0;
            cursorX = 1;
            if(cheatCounter % 2 == 0)
                drawText(g, 1, 66, 1, getString(78), 2);
            else
                drawText(g, 1, 66, 1, getString(77), 2);
            break;

        case 0: // '\0'
            keeperPose = 0;
            cursorX = 0;
            answerCount++;
            break;

        case 1: // '\001'
            keeperPose = 1;
            cursorX = 0;
            answerCount++;
            break;

        case 2: // '\002'
            keeperPose = 2;
            cursorX = 0;
            if(!awaitingInput)
                answerCount++;
            break;

        case 3: // '\003'
            keeperPose = 3;
            cursorX = 0;
            answerCount++;
            break;

        case 4: // '\004'
            // pick the keeper's dive frame, then start moving like the following frames
            switch(currentValue)
            {
            case 1: // '\001'
            case 4:
            	 cursorX = 2;
            	 break;
            case 2:
            	cursorX=4;
            	break;
            case 3: // '\003'
            case 6: // '\006'
            	cursorX=3;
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
            switch(cursorX)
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
            keeperPose = 4;
            answerCount++;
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
            if(answerCount >= 9)
                if(!isGoal())
                    keeperPose = frameCounter % 4 < 2 ? 6 : 7;
                else
                    keeperPose = frameCounter % 4 >= 2 ? 4 : 5;
            // When currentValue equals currentPart under codeValue 1, the ball is pinned to the
            // keeper sprite, 8 px right of and 4 px below its corner.
            if(currentValue == currentPart && codeValue == 1)
            {
                cursorX = 5;
                keeperY = 48;
                ballX = keeperX + 8;
                ballY = keeperY + 4;
            } else
            {
                cursorX = 0;
                keeperY = 44;
            }
            answerCount++;
            break;

        case 24: // '\030'
            answerCount++;
            // needsLayout latches the result. It is set below and cleared only by resetGameState,
            // so a kick is scored once per reset.
            if(!needsLayout)
            {
                // Slots 0 to 9 of questionOrder hold one mark per kick. drawScoreboard draws 1 as
                // "o" and 2 as "x".
                if(cheatCounter <= 9)
                {
                    questionOrder[cheatCounter] = !isGoal() ? 2 : 1;
                    if(isGoal())
                    {
                        // Even kicks count toward blinkTick and odd kicks toward blinkPhase, the
                        // values returned by getPlayerGoals and getKeeperGoals.
                        if(cheatCounter % 2 == 0)
                            blinkTick++;
                        else
                            blinkPhase++;
                    }
                }
                if(cheatCounter % 2 == 0)
                {
                    String scoreText = isGoal() ? getString(67) : getString(68);
                    String score = "";
                    score = getPlayerGoals() + "-" + getKeeperGoals();
                    message = scoreText + "|" + getString(69) + ": " + score;
                    shouldShowMessage = true;
                } else
                {
                    String score = "";
                    score = getPlayerGoals() + "-" + getKeeperGoals();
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
                    if(cheatCounter == 9)
                        if(blinkTick == blinkPhase)
                        {
                            // tie after the last kick: shift the record and play another round
                            for(int i = 0; i <= 7; i++)
                                questionOrder[i] = questionOrder[i + 2];

                            // The loop above moves kicks 2..9 down to slots 0..7, and the last
                            // pair is cleared. The next pair then lands in slots 8 and 9, so after
                            // a tie the board keeps eight marks and two empty cells.
                            questionOrder[8] = 0;
                            questionOrder[9] = 0;
                            // Dropping back to 7 keeps the ending branch in state 25 from firing,
                            // and through the check below it sets cheatTriggered for another kick.
                            cheatCounter = 7;
                        } else
                        if(blinkTick < blinkPhase)
                            message = message + "|" + getString(74) + "|" + getString(69) + ": " + score;
                        else
                            message = message + "|" + getString(73) + "|" + getString(69) + ": " + score;
                    else
                        message = message + "|" + getString(69) + ": " + score;
                    shouldShowMessage = true;
                }
                needsLayout = true;
                if(cheatCounter < 9)
                    cheatTriggered = true;
            }
            // fall through
        case 25: // '\031'
            if(cheatCounter == 9)
            {
                retryPending = true;
                if(focusSlot == 5)
                {
                    // A drawn score counts as confirmed. subState becomes 8 on either outcome.
                    confirmed = getPlayerGoals() >= getKeeperGoals();
                    exitRequested = true;
                    if(confirmed)
                    {
                        subState = 8;
                    } else
                    {
                    	subState = 8;
                    }
                    idleFlags[1] = false;
                    idleFlags[2] = false;
                    idleFlags[3] = false;
                    idleFlags[4] = false;
                    cursorPos = 0;
                    fadeIn = false;
                }
                // Past 25, answerCount reaches values no case handles, so later frames only
                // redraw.
                answerCount++;
            }
            break;
        }
        // frameRects holds four ints per keeper frame (source x, y, width, height inside
        // goalkeeperImage), and idx selects the set for cursorX.
        int idx = cursorX * 4;
        // Draw order decides which sprite is on top. When the values match, the ball is drawn
        // after the keeper; otherwise it goes underneath.
        if(currentValue == currentPart)
        {
            g.setClip(keeperX, keeperY, frameRects[idx + 2], frameRects[idx + 3]);
            g.drawImage(goalkeeperImage, keeperX - frameRects[idx], keeperY - frameRects[idx + 1], 20);
            g.setClip(ballX - 3, ballY, 7, 7);
            g.drawImage(goalkeeperImage, ballX - 3, ballY - 28, 20);
        } else
        {
            g.setClip(ballX, ballY, 7, 7);
            g.drawImage(goalkeeperImage, ballX, ballY - 29, 20);
            g.setClip(keeperX, keeperY, frameRects[idx + 2], frameRects[idx + 3]);
            g.drawImage(goalkeeperImage, keeperX - frameRects[idx], keeperY - frameRects[idx + 1], 20);
        }
        g.setClip(35, 60, 40, 64);
        // penaltyImage is a strip of 40 px frames seen through a 40 px clip. Pose 4 shifts the
        // image to x = 35 - 160 = -125.
        g.drawImage(penaltyImage, 35 - keeperPose * 40, 60, 20);
        g.setClip(0, 0, 132, 176);
        // The power bar appears only on even kicks, the same kicks that raise getPlayerGoals.
        if(cheatCounter % 2 == 0)
            drawPowerBar(g);
        drawScoreboard(g);
        if(shouldShowMessage)
        {
            showDialog(g, message, 1, 101);
            goalScored = false;
        }
    }

    public static final void drawSelectionHighlight()
    {
        // Rows are 25 px apart, starting at y 42 for cursorPos 1. cursorPos 3 puts the lines at
        // 92/93 and 117/118.
        canvasGraphics.drawImage(arrowLeft, -2, 42 + 25 * (cursorPos - 1), 20);
        canvasGraphics.drawImage(arrowRight, 115, 42 + 25 * (cursorPos - 1), 20);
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
                    canvasGraphics.drawImage(boxImage, x, 148, 20);
                    canvasGraphics.drawImage(fontImage, x + 28, 148, 20);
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
        if(!hintPanelDisabled && hideText && (lifelineUsed[0] || lifelineUsed[1] || lifelineUsed[2] || !bonusAvailable && difficultyLevel <= 8))
        {
            canvasGraphics.setClip(panelX, 25, 42, 41);
            drawPanelFrame(canvasGraphics, 1612899, panelX, 25, 42, 41);
            canvasGraphics.setColor(5390955);
            canvasGraphics.fillRect(panelX + 4, 29, 34, 33);
            if(cursorPos > 4)
            {
                canvasGraphics.setClip(panelX + 4, 40, 8, 12);
                canvasGraphics.drawImage(backgroundImage, panelX + 4, 40, 20);
                canvasGraphics.setClip(panelX + 42 - 11, 40, 8, 12);
                canvasGraphics.drawImage(backgroundImage, panelX + 42 - 11 - 8, 40, 20);
                canvasGraphics.setClip(0, 0, 132, 176);
            } else
            {
                setSpriteColors(0, -16777216, -1);
                drawText(canvasGraphics, 0, panelX + 21, 30, getString(46), 2);
                drawText(canvasGraphics, 0, panelX + 21, 38, getString(47), 2);
                drawText(canvasGraphics, 0, panelX + 21, 46, getString(48), 2);
                drawText(canvasGraphics, 0, panelX + 21, 54, getString(49), 2);
                setDigitPixels();
            }
            // Icons are centred on the 42 px wide panel, at (panelX + 21, 45).
            switch(cursorPos)
            {
            case 5:
                canvasGraphics.drawImage(borderImage, panelX + 21 - borderImage.getWidth() / 2, 45 - borderImage.getHeight() / 2, 20);
                break;

            case 6:
                canvasGraphics.drawImage(coachIcon, panelX + 21 - coachIcon.getWidth() / 2, 45 - coachIcon.getHeight() / 2, 20);
                break;

            case 7:
                canvasGraphics.drawImage(audienceIcon, panelX + 21 - audienceIcon.getWidth() / 2, 45 - audienceIcon.getHeight() / 2, 20);
                break;

            case 8:
                canvasGraphics.drawImage(arcadeIcon, panelX + 21 - arcadeIcon.getWidth() / 2, 45 - arcadeIcon.getHeight() / 2, 20);
                break;
            }
        }
        canvasGraphics.setClip(0, 0, 132, 176);
    }

    public static final void drawRoundSummary(Graphics g)
    {
        messageShown = false;
        setDigitPixels();
        menuCursor = 0;                        
        comboStreak = -2;                           
        menuActive = true;

        if(selectedIndex == 0 && lifelineState[0] == 0)
        {
            drawReferee(g, 80, 62, charIndex);
            drawKit(g, charIndex);
            if(!messageShown)
            {
                hitCount = insertLineBreaks(answerTexts[0], 22, 1);
            }
            // The text is drawn only when insertLineBreaks reported 5 or fewer.
            if(hitCount <= 5)
            {
                String text = new String(lineBuffers[1]);
                setDigitPixels();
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
            setDigitPixels();
        }
        
    }

    public static final void drawBackground()
    {
    	try
        {
            releaseImages2();
            loadImages2();
        }
        catch(Exception _ex) { }

        screenGraphics.drawImage(dividerImage, 0, 143, 20);
        try
        {
            Image image = Image.createImage("/bkground_03.png");
            screenGraphics.drawImage(image, 0, 43, 20);
            Image image1 = Image.createImage("/bkground_02.png");
            screenGraphics.drawImage(image1, 121, 37, 20);
            System.gc();
        }
        catch(Exception _ex) { }
        screenGraphics.drawImage(dividerImage, 0, 143, 20);
        screenGraphics.drawImage(answerCell, -2, 42, 20);
        screenGraphics.drawImage(arrowImage, 0, -2, 20);
        screenGraphics.drawImage(clockIcon, 109, 2, 20);
        screenGraphics.setColor(-8947265);
        screenGraphics.fillRect(0, 167, 132, 177);
        try
        {
            drawLifelines(screenGraphics, false, 0);
        }
        catch(Exception _ex) { }
        drawPending = false;
        // flagFromGame1 tells drawGameFrame that backBuffer2 is already composed, so its own
        // background step is skipped.
        flagFromGame1 = true;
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
                    // costTable[0..b-1]. If the first two entries were 100 and 250, slot 2 would
                    // read costTable[2] bytes starting at offset 350 of midiData.
                    for(int j = 0; j < b; j++)
                        i += costTable[j];

                    // Each slot's stream is built once and then rewound. reset() on a
                    // ByteArrayInputStream returns to the offset it was created with, so a replay
                    // starts at the first byte of the slice.
                    if(midiDataSlots[b] == null)
                        midiDataSlots[b] = new ByteArrayInputStream(midiData, i, costTable[b]);
                    else
                        midiDataSlots[b].reset();
                    musicPlayer = Manager.createPlayer(midiDataSlots[b], "audio/midi");
                }
                currentSoundIndex = b;
                musicPlayer.prefetch();
                musicPlayer.start();
                currentSoundIndex = b;
                musicPlayer.getDuration();
                System.currentTimeMillis();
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
        // needs both soundEnabled and enabled.
        if(sound < 16)
        {
            if(soundEnabled)
                playSound(sound);
        } else
        {
            if(sound > 30)
                return;
            if(!enabled)
                return;
            // A new 500 ms pulse starts only once more than 500 ms have passed since the last one.
            if(System.currentTimeMillis() - lastVibrateTime > 500L)
            {
                Display.getDisplay(cMIDlet.instance).vibrate(500);
                lastVibrateTime = System.currentTimeMillis();
            }
        }
    }
}
