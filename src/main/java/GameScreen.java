/*
 * The game's canvas, which draws the menus, about text and pop-up messages into the shared static
 * Graphics screenGraphics, using images that are loaded on first use and kept in static fields.
 * Each run() call advances one frame: it calls updateState and repaint unless pause() has set
 * ended. When currentState is -1, run() instead saves the game and destroys the MIDlet. showNotify
 * and activate restore display state when the canvas comes back. The static helpers draw text
 * through textRenderer, play sounds or vibrate, and release the Player slots.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Player;

public final class GameScreen extends GameCanvas
    implements Runnable
{

    /**
     * Runs one frame, or shuts down when currentState is -1; only a state other than -1 reaches
     * the timing and update code.
     */
    public void run()
    {
        if(currentState == -1)
        {
            saveGame();
            cMIDlet.instance.destroyApp(true);
        } else
        {
            long l = System.currentTimeMillis();
            // When timeReset is set, the time since the last frame is taken off elapsedMillis, so
            // a pause is not counted. Example: lastFrameTime 1000, now 4000 and elapsedMillis 5000
            // give 2000; a result below zero is clamped to 0.
            if(timeReset)
            {
                int i = (int)(l - lastFrameTime);
                // A lastFrameTime of 0 means no frame has run yet, so the gap counts as 0.
                if(lastFrameTime == 0L)
                {
                    i = 0;
                    lastFrameTime = System.currentTimeMillis();
                }
                elapsedMillis -= i;
                if(elapsedMillis < 0L)
                    elapsedMillis = 0L;
                timeReset = false;
            }
            lastFrameTime = l;
            // Updating and repainting both need ended to be false (see pause) and canRepaint to be
            // true.
            if(!ended && canRepaint)
            {
                updateState();
                repaint();
            }
        }
    }

    protected void showNotify()
    {
        // stopPlayer ignores indices outside 0..30, so a currentSound of -1 does nothing here.
        stopPlayer(currentSound);
        ended = false;
        // Coming back while in state 5 copies correctAnswers into gravity and switches to state
        // 17.
        if(currentState == 5)
        {
            flashing2 = false;
            gravity = correctAnswers;
            setState(17);
        }
        if(previousState == 21)
        {
            flashing2 = true;
            gameOver2 = true;
            goalScored = false;
            byteTimer = System.currentTimeMillis();
            gravity = correctAnswers;
        }
        if(currentState == 23 && hiScore == 21 && keyPressCount == -1)
        {
            if(firstMsgShown && lastEvent == 0 && drawState == 0)
                firstMsgShown = false;
            if(hasSave && lastEvent == 1 && drawState == 1)
                hasSave = false;
        }
        if(currentState == 9 || currentState == 10)
            fillScreen(screenGraphics, 0xff000000);
        // exitRequested is used only once: it turns on compactLayout and is then cleared.
        if(exitRequested)
        {
            compactLayout = true;
            exitRequested = false;
        }
        fadeIn = true;
        repaint();
    }

    /**
     * Makes run() skip updateState and repaint until activate or showNotify clears ended.
     */
    public void pause()
    {
        ended = true;
    }

    public void activate()
    {
        // The canvas is made current again only if it was paused; otherwise activate just
        // repaints.
        if(ended)
        {
            ended = false;
            Display.getDisplay(cMIDlet.instance).setCurrent(this);
        }
        repaint();
    }

    /**
     * Draws nothing when i is 2 or more. j picks the value handed to drawText (0 gives 4, 1 gives
     * 8, 2 gives 1), and any other j keeps 4.
     */
    static void drawLabel(Graphics g, int i, int x, int y, String s, int j)
    {
        int k = 4;
        if(i >= 2)
            return;
        switch(j)
        {
        case 0:
            k = 4;
            break;

        case 1:
            k = 8;
            break;

        case 2:
            k = 1;
            break;
        }
        if(textRenderer != null)
        {
            textRenderer.drawText(g, x, y, s, k);
            // After each drawText the clip is reset to the full 130x130 area.
            g.setClip(0, 0, 130, 130);
        }
    }

    /**
     * Indices below 16 play that sound. Indices 16 to 30 vibrate for 500 ms, but only when
     * exitAllowed is set and more than 500 ms have passed since the last vibration. Anything above
     * 30 is ignored, and nothing happens at all while musicOn2 is off.
     */
    static void vibrate2(int i, int j)
    {
        if(!musicOn2)
            return;
        if(i < 16)
        {
            if(musicOn2)
                playSound(i);
        } else
        if(i <= 30 && exitAllowed)
            if(System.currentTimeMillis() - lastVibrateTime > 500L)
            {
                Display.getDisplay(cMIDlet.instance).vibrate(500);
                lastVibrateTime = System.currentTimeMillis();
            }
    }

    /**
     * Releases one Player slot and empties it. An empty slot throws inside the try before
     * currentSound is reset, and the exception is swallowed.
     */
    public static void stopPlayer(int i)
    {
        if(i > 30 || i < 0)
            return;
        try
        {
            players[i].stop();
            players[i].deallocate();
            currentSound = -1;
            players[i].close();
            players[i] = null;
        }
        catch(Exception _ex) { }
    }

    static void setPaused(boolean flag)
    {
        // Works only when debugFlag is set. true stores currentState in previousState and enters
        // state 4; false goes back to previousState.
        if(!debugFlag)
            return;
        if(flag)
        {
            previousState = currentState;
            setState(4);
            System.gc();
        } else
        {
            setState(previousState);
        }
    }

    /**
     * Draws the splash background and a text whose lines are separated by '*',
     * replacing the "x.x.x" marker with the MIDlet version.
     */
    void drawAboutScreen()
    {
        titleText = loadString(81);
        subtitleText = loadString(82);
        if(gameMode2 == 16)
            subtitleText = loadString(85);
        // The message text is chosen by gameMode2, with an offset of 18 into the string table.
        String s = loadString(18 + gameMode2);
        int i = -1;
        screenGraphics.drawImage(splashImage, 0, 0, 20);
        screenGraphics.drawImage(footSplashImage, 65, 65, 3);
        screenGraphics.drawImage(logoSplashImage, 65, 130, 33);
        paintOverlay(screenGraphics);
        int lineCount = 0;
        // Counts the '*' terminators, stopping once the search reaches the last one. Example:
        // "A*B*" finds 1 and then 3, giving 2 lines.
        while(i != s.lastIndexOf(42, s.length()))
        {
            i = s.indexOf(42, i + 1);
            lineCount++;
        }
        int y = 95 - lineCount * 15;
        int end;
        for(int start = -1; start != s.lastIndexOf(42, s.length()); start = end)
        {
            end = s.indexOf(42, start + 1);
            // The text before the marker is found by searching the whole string, so it uses the
            // first "x.x.x" in s. A marker at the very start of a segment does not match, because
            // the test needs indexOf > 0.
            if(s.substring(start + 1, end).indexOf("x.x.x") > 0)
                drawLabel(screenGraphics, 1, 65, y, s.substring(start + 1, s.indexOf("x.x.x")) + cMIDlet.instance.getAppProperty("MIDlet-Version"), 2);
            else
                drawLabel(screenGraphics, 1, 65, y, s.substring(start + 1, end), 2);
            y += 15;
        }
    }

    /**
     * Draws a multi-line message in the message panel.
     * <p>
     * Words of {@code messageText} are put into {@code helpTexts}, a new line
     * starting once the running width (10 per word) reaches 51. The frame image
     * is drawn, then each line with {@link #drawLabel}.
     */
    void drawWrappedMessage()
    {
        helpTexts[0] = "";
        int i1 = 0;
        int line = 0;
        int k = 0;
        int l = 0;
        // A trailing space gives the last word a terminator for indexOf to find.
        if(messageText.charAt(messageText.length() - 1) != ' ')
            messageText += " ";
        while(i1 < messageText.length() - 1)
        {
            int j1 = messageText.indexOf(" ", i1 + 1);
            String s = messageText.substring(i1, j1);
            // Every word counts as 10 wide, whatever its length. Five words reach 50 and stay on
            // one line; the sixth pushes the count to 60 and starts a new line.
            k += 10;
            if(k < 51)
            {
                helpTexts[line] += s;
                i1 = j1;
            } else
            {
                // On a new line the index moves past the space and the count resets, so the word
                // that did not fit becomes the first word of the next line without its leading
                // space; helpTexts needs a slot for each line.
                helpTexts[++line] = "";
                i1++;
                k = 0;
            }
        }

        int lineCount = line + 2 + 2;
        int i = 34;
        int j = 61;
        int k1 = lineCount * 15;
        int l1 = 70;
        if(borderImage == null)
            try
            {
                borderImage = Image.createImage("/corr_fr.png");
            }
            catch(Exception _ex) { }
        screenGraphics.drawImage(borderImage, 1, 37, 20);
        // Text lines start at y 85 and are placed 7 px apart.
        l1 += 15;
        notifyStep(0, 0xff000000, -12256);
        for(int j2 = 0; j2 <= line; j2++)
        {
            drawLabel(screenGraphics, 0, 65, l1, helpTexts[j2], 2);
            l1 += 7;
        }

        notifyStep(1, 0xff000000, -12256);
        refreshOverlay();
    }

    /**
     * Draws the main menu: background images, the selected item's label
     * and the animated selection arrows around it.
     * <p>
     * The background images are loaded lazily. On first visit
     * ({@code menuShown == false}) a message is shown via
     * {@code showMessage}.
     */
    void drawMainMenu()
    {
        if(focusIndex == 0)
            titleText = "";
        else
            titleText = loadString(81);
        subtitleText = loadString(80);
        // A secondary buffer that exists while bufferReady is false is dropped before the menu is
        // drawn.
        if(bufferGraphics2 != null && !bufferReady)
        {
            bufferImage = null;
            bufferGraphics2 = null;
            System.out.println("coucou1111");
        }
        releaseImages();
        clearBuffer();
        int j = 0;
        int k = 0;
        int i1 = 0;
        int j1 = 0;
        fillScreen(screenGraphics, 0xff000000);
        if(splashImage == null)
            try
            {
                splashImage = Image.createImage("/splash.png");
            }
            catch(Exception _ex) { }
        if(footSplashImage == null)
            try
            {
                footSplashImage = Image.createImage("/foot_splash.png");
            }
            catch(Exception _ex) { }
        if(logoSplashImage == null)
            try
            {
                logoSplashImage = Image.createImage("/logo-Splash.png");
            }
            catch(Exception _ex) { }
        if(arrowImage == null)
            try
            {
                arrowImage = Image.createImage("/selection_arws_h.png");
            }
            catch(Exception _ex)
            {
                errorMessage = "Can't load /selection_arws_h.png";
            }
        if(splashImage != null)
        {
            if(compactLayout)
                screenGraphics.drawImage(splashImage, 2, 2, 3);
            else
                screenGraphics.drawImage(splashImage, 0, 0, 20);
        } else
        {
            errorMessage = "ImageMenuBkg is null";
        }
        if(footSplashImage != null)
            screenGraphics.drawImage(footSplashImage, 65, 65, 3);
        else
            errorMessage = "ImageMenuBkg1 is null";
        if(logoSplashImage != null)
            screenGraphics.drawImage(logoSplashImage, 65, 130, 33);
        else
            errorMessage = "ImageMenuBkg2 is null";
        // The arrows go on row 105 and the label 3 px lower.
        int i2 = 109;
        i2 -= 4;
        // The label is the item string for maxHp, plus its sub-text when answerCount is non-zero.
        String s = loadString(itemTable[maxHp]) + (answerCount != 0 ? loadString(menuSubTexts[maxHp]) : "");
        // When the item is string 98, the on or off string is added according to musicOn2.
        if(s.compareTo(loadString(98)) == 0)
            s += musicOn2 ? loadString(107) : loadString(108);
        drawLabel(screenGraphics, 1, 65, i2 + 3, s, 2);
        TextRenderer.measureText(s);
        int j2 = 4;
        // Each arrow sits 4 px outside the text, with 9 more px on the left side. Example: text
        // width 40 gives x 32 and x 89.
        int k2 = 65 - TextRenderer.textWidth / 2 - 9 - j2;
        int l2 = 65 + TextRenderer.textWidth / 2 + j2;
        try
        {
            // A 6x10 clip shows the left half of the arrow image on the left side. On the right
            // side the image is drawn 6 px further left, so the clip shows its right half.
            screenGraphics.setClip(k2 - cursorOffset, i2, 6, 10);
            screenGraphics.drawImage(arrowImage, k2 - cursorOffset, i2 + 2, 20);
            screenGraphics.setClip(l2 + cursorOffset, i2, 6, 10);
            screenGraphics.drawImage(arrowImage, (l2 + cursorOffset) - 6, i2 + 2, 20);
        }
        catch(Exception _ex)
        {
            screenGraphics.setColor(0);
            screenGraphics.fillRect(50, 50, 50, 15);
            screenGraphics.setColor(0xffffff);
            screenGraphics.drawString("erreur", 50, 50, 0);
        }
        // cursorOffset moves by cursorStep each frame and reverses direction when it reaches 6 or
        // 0, so the arrows sway back and forth.
        cursorOffset += cursorStep;
        if(cursorOffset == 6 || cursorOffset == 0)
            cursorStep = (byte)-cursorStep;
        // The message is shown only the first time the menu is drawn, because menuShown stays true
        // afterwards.
        if(!menuShown)
        {
            menuShown = true;
            showMessage(screenGraphics, loadString(131), 1, 101);
        }
        notifyStep(1, 0xff000000, -1);
    }

    /**
     * Runs the garbage collector until the free memory changes or 500 ms have passed.
     */
    void collectGarbage()
    {
        freeMemoryBefore = Runtime.getRuntime().freeMemory();
        startTick = System.currentTimeMillis();
        do
        {
            System.gc();
            // endTimeMs holds the free-memory reading taken after each gc, which the loop compares
            // with freeMemoryBefore.
            endTimeMs = Runtime.getRuntime().freeMemory();
            endTick = System.currentTimeMillis();
        } while(freeMemoryBefore == endTimeMs && endTick < startTick + 500L);
    }

    private static int hiScore;
    static byte correctAnswers;
    static byte gravity;
    /**
     * The current sway of the menu arrows; cursorStep is its per-frame change, and its sign is
     * flipped at each end.
     */
    public static byte cursorOffset;
    public static byte cursorStep;
    static Image splashImage;
    static Image footSplashImage;
    static Image logoSplashImage;
    static Image borderImage;
    static Image arrowImage;
    static Image cachedImage;
    static Image bufferImage;
    static String messageText;
    static String titleText;
    static String subtitleText;
    static String errorMessage;
    static String statusText;
    /**
     * Line buffer that drawWrappedMessage fills, one entry per wrapped line.
     */
    static String[] helpTexts;
    static int offsetX;
    static int offsetY;
    static int stepCount;
    static boolean menuShown;
    static int answerCount;
    public static int gameMode2;
    /**
     * Set so that the next run() takes the time since the last frame off elapsedMillis.
     */
    static boolean timeReset;
    static long elapsedMillis;
    static long lastFrameTime;
    /**
     * Time of the last vibration, which vibrate2 uses to keep vibrations at least 500 ms apart.
     */
    static long lastVibrateTime;
    static long byteTimer;
    public static boolean compactLayout;
    static Graphics screenGraphics;
    static Graphics bufferGraphics2;
    public static byte drawState;
    public static boolean exitRequested;
    static int frameCounter2;
    static boolean gameOver2;
    static boolean exitAllowed;
    static boolean flashing2;
    static int keyPressCount;
    public static long freeMemoryBefore;
    public static long endTimeMs;
    public static boolean ready;
    static boolean hasSave;
    static boolean firstMsgShown;
    static boolean pending;
    static boolean goalScored;
    /**
     * The state saved by setPaused(true) and restored by setPaused(false).
     */
    static int previousState;
    static int[] itemTable;
    static int[] menuSubTexts;
    static int focusIndex;
    static int maxHp;
    /**
     * Set by pause and cleared by activate and showNotify; while it is true, run() neither updates
     * nor repaints.
     */
    static boolean ended;
    static boolean musicOn2;
    static int currentState;
    static boolean debugFlag;
    /**
     * Index of the sound in use; stopPlayer sets it to -1 after a successful release.
     */
    static int currentSound;
    public static boolean bufferReady;
    static boolean initialized;
    /**
     * Sound slots, used by index from 0 to 30 in stopPlayer.
     */
    public static Player[] players;
    public static boolean canRepaint;
    static TextRenderer textRenderer;
    public static boolean fadeIn;
    static int lastEvent;
    /**
     * Start and end times of the collectGarbage loop, which stops after 500 ms.
     */
    public long startTick;
    public long endTick;
}
