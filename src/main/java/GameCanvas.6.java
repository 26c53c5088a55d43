import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {

    // When false, the next frame is not copied to the screen
    public static boolean visible = true;
    public static int modeIndex = 0;
    public static boolean running = false;
    public static boolean started;

    public static Image splashImage;
    public static Image arwsMenuImage;
    public static Image cursorImage2;
    public static Image arrowLeft;
    public static Image arrowRight;
    public static Image boxImage;
    public static Image overlayImage;

    public static Graphics canvasGraphics;
    // Set once so the first frame also charges the elapsed time against idleLimitMs
    public static boolean animating3 = true;
    /**
     * 180000 ms is three minutes. It is reduced only on frames where animating3 is set.
     */
    public static long idleLimitMs = 180000L;
    public static Random random;
    public static int currentState;
    public static boolean aborted;
    public static int frameDelay;
    public static int codeValue;
    public static Image bufferImage;
    public static Graphics bufferGraphics;
    public static long lastFrameTime;
    public static boolean bufferReady;
    public static boolean animating2;
    public static String errorLog;
    public static int lastSound;
    public static int frameCount;
    public static int cursorX;
    public static int phase;
    public static int currentValue;
    public static int currentPart;
    public static int ballDx;
    public static int ballDy;
    public static int answerCount;
    public static int cheatCounter;
    public static boolean awaitingInput;

    public static final void chooseNextMove() {

        // Nothing changes unless currentValue is 0 on entry, so it must be reset to 0 before each
        // move.
        switch (currentValue) {

            case 0:
                // Draws from 1 to 5 and turns 5 into 6, so the value is always one of 1, 2, 3, 4
                // or 6, the same set of parts the keys accept. An odd cheatCounter forces -1
                // instead.
                currentValue = cheatCounter % 2 != 0 ? -1 : (Math.abs(random.nextInt()) % 5) + 1;
                if (currentValue == 5) {
                    ++currentValue;
                }
                if (phase == 0) {
                    phase = 1;
                }

                switch (phase) {
                    case 0:
                    case 1:
                        if (random.nextInt() % 100 < 75) {
                            currentValue = cheatCounter % 2 != 0 ? -1 : currentPart;
                        }
                        codeValue = 1;
                        break;
                    case 2:
                        if (Math.abs(random.nextInt() % 100) < 40) {
                            currentValue = cheatCounter % 2 != 0 ? -1 : currentPart;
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

                                currentValue = cheatCounter % 2 != 0 ? -1 : (Math.abs(random.nextInt()) % 5) + 1;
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
                if (random.nextInt() % 100 < 75) {
                    currentPart = currentValue;
                    codeValue = 1;
                    break;
                } else {
                    currentPart = (Math.abs(random.nextInt()) % 6) + 1;
                    codeValue = 1;
                    break;
                }
            case 2:
                if (random.nextInt() % 100 < 40) {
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
        handleKey2(keyCode);
    }

    public final void handleKey2(int keyCode) {
        int tempPart;

        switch (currentState) {

            case 21:
                if (!awaitingInput) {
                    return;

                }

                if ((cheatCounter % 2) == 0) {
                    // Keys other than 1, 2, 3, 4 and 6 keep awaitingInput set, but the move is
                    // still chosen for the previous currentPart.
                    switch (keyCode) {
                        case '1':
                            awaitingInput = false;
                            tempPart = 1;
                            answerCount++;
                            currentPart = tempPart;
                            break;
                        case '2':
                            awaitingInput = false;
                            tempPart = 2;
                            answerCount++;
                            currentPart = tempPart;
                            break;
                        case '3':
                            awaitingInput = false;
                            tempPart = 3;
                            answerCount++;
                            currentPart = tempPart;
                            break;
                        case '4':
                            awaitingInput = false;
                            tempPart = 4;
                            answerCount++;
                            currentPart = tempPart;
                            break;
                        case '6':
                            awaitingInput = false;
                            tempPart = 6;
                            answerCount++;
                            currentPart = tempPart;
                            break;
                    }
                    chooseNextMove();

                    setPartOffset(currentPart);

                    // For -1 or 0, cursorX keeps its last value.
                    switch (currentValue) {
                        case 1:
                            cursorX = 3;
                            break;
                        case 2:
                            cursorX = 5;
                            break;
                        case 3:
                            cursorX = 4;
                            break;
                        case 4:
                            cursorX = 3;
                            break;
                        case 5:
                            cursorX = 2;
                            break;
                        case 6:
                            cursorX = 4;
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
        int count = 0;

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
        // animating2 stays set.
        if (animating2) {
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
                    if (animating2) {
                        updateState();
                    }
                } catch (Exception e) {
                    errorLog = "DoWork: " + e.toString();
                }
                try {
                    if (animating2) {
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
                drawWrappedText(g, errorLog, 0, 0);
            }

            bufferReady = true;
        } else {
            // Count paints skipped while the buffer is busy
            lastSound = lastSound + 1;
        }
    }

}
