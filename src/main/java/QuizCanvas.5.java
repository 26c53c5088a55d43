/*
 * Turns each key press on the canvas into changes of shared game state through one large state
 * machine. keyPressed first normalises the key code, then switches on the static field state and,
 * while state is 5, on the sub-state held in bulletCount. Each branch moves a cursor, sets flags
 * and timers, or changes the screen through setState. Several branches call keyPressed again with
 * a synthetic key such as 0, 48 or 1004 to reuse another branch. Nearly every field is static, so
 * the result of a press depends on what earlier presses and the other methods left in those
 * fields.
 */
import java.io.IOException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

public final class QuizCanvas extends GameCanvas implements Runnable
{
  /**
   * Reset to 4 whenever the level cursor moves in state 24.
   */
  public int frameTick;
  static boolean debugMode;
  static int scrollX;
  public static boolean autoStart;
  static int gameMode;
  /**
   * While state is 21, any key is dropped when this is zero or more, and taking a digit there sets
   * it back to 0.
   */
  static int keyPressCount;
  static int scrollChars;
  static Image bannerImg;
  static Image extraImage;
  static Image menuImg;
  static Image splashImage;
  static Image footSplashImage;
  static Image logoImage;
  /**
   * In sub-state 6 this is a menu cursor that wraps within 0..3.
   */
  static int levelCount;
  static int cycleIndex;
  static final int SEVEN = 7;
  public boolean introShown;
  /**
   * Starting play from state 17 clears entries 1 to 4 and leaves entry 0 as it was.
   */
  static boolean[] holdFlags;
  static int tickCount;
  /**
   * Selection cursor of sub-state 0: values 1..4 are the answer slots and 5..8 the action slots,
   * with 5, 6 and 7 tied to buttonEnabled[0..2].
   */
  static int animPhase;
  static boolean isCharged;
  static boolean dirty;
  public boolean gameRunning;
  static byte difficulty;
  static boolean resumePending;
  static byte startMode;
  static boolean firstRun2;
  /**
   * Page cursor of state 10, kept within 0..5 while that state stays open.
   */
  static int creditScroll;
  /**
   * State that the dialogs of state 23 return to, and the value checked against 21 there.
   */
  private static int hiScore;
  /**
   * Chooses which key behaviour the state 23 dialog uses (1, 2, 3, 11, 12, 101 or 102).
   */
  private static int hiScoreLevel;
  static boolean menuShown;
  static boolean completed;
  /**
   * Help page index; state 9 stays open only while it is within 0..16.
   */
  public static int helpPage;
  static boolean bossAlive;
  static boolean turnSkipped;
  static int menuAction;
  static boolean cheatMode;
  static Graphics screenGraphics;
  static int correctIndex;
  /**
   * Only entries 0 and 1 are read: an answer slot equal to either one is stepped over by the
   * cursor keys.
   */
  static int[] cursorPos;
  /**
   * Three flags that enable the action slots 5, 6 and 7, each cleared when its slot is used.
   */
  static boolean[] buttonEnabled;
  static boolean arcadeUnlocked;
  static boolean busy;
  static boolean arcadeStarted;
  static int bulletCount;
  static int keyCount;
  static String correctAnswer;
  static byte maxColorIndex;
  static int menuCount;
  /**
   * Main menu cursor of state 8, wrapping within 0..menuCount-1.
   */
  static int maxHp;
  static long deadlineMillis;
  static int animFrame;
  static long lastTick;
  /**
   * Compared with 8 (whether slot 8 is offered) and with the multiples of 4 up to 16 (whether
   * state 20 is entered).
   */
  static byte correctAnswers;
  /**
   * The last four keys seen in states 8 and 17, oldest at index 0.
   */
  static int[] keyHistory;
  static boolean goalScored;
  static boolean isLongMode;
  static boolean flashing;
  static int targetIndex;
  static int animDelay;
  static int enemyCount;
  static boolean introDone;
  static boolean musicOn2;
  static int state;
  static String playerName;
  static Image backgroundImage3;
  static long elapsedTime;
  static boolean timerActive;
  public static int gameMode2;
  public static boolean bonusPending;
  public static boolean compactLayout;
  public static boolean animating2;
  static String titleText;
  static String subtitleText;
  public static boolean gameOver;
  static int pose;
  static int bonusValue;
  static int candidateValue;
  static int currentSound;
  static Graphics bufferGraphics2;
  public static boolean bufferReady;
  static Image bufferImage;
  static boolean hasStarted;
  static Graphics backGraphics;
  static boolean animating;
  static boolean levelStarting;
  static boolean animStart;
  static int stepCount;
  static long introStart;
  public static byte savedCorrect;
  public static boolean canRepaint;
  static boolean messageShown;
  public static boolean menuDone;
  public static boolean exitRequested2;
  public static boolean autoPlay;
  /**
   * Level cursor of state 24, kept within 1..3 and copied into difficulty when play starts.
   */
  static byte colorIndex;
  static int lastEvent;
  static Sprite firstSprite;
  static Sprite secondSprite;
  /**
   * Starts false, and every key is dropped until it is set.
   */
  public static boolean canInput = false;
  static QuizCanvas instance;
  public static boolean clearScreen;
  static long byteTimer;
  public long lastUpdate;
  public static boolean helpVisible;

  /**
   * Each press runs the shared prelude (garbage collection, repaint and the input gates) before
   * the state switch, and any branch may change state, so a recursive call takes whatever branch
   * the new state selects.
   */
  protected void keyPressed(int key)
  {
    // Runs on every press, including presses that the gates below then drop.
    System.gc();
    // The first press after canRepaint has been cleared forces a repaint; the flag is then set, so
    // the presses that follow skip it.
    if (canRepaint == false)
    {
      repaint();
    }

    // Set before the canInput check, so even a dropped key counts toward it.
    canRepaint = true;
    if (!canInput)
    {
      return;
    }

    // soft keys arrive as negative codes; map them above 1000
    if (key < 0)
    {
      // Example: -4 becomes 1004 and -61 becomes 1061, while digit codes such as 53 pass through
      // unchanged, so each action below lists both forms.
      key = -key + 1000;

    }

    // While keyPressCount is zero or more, state 21 takes no keys at all.
    if ((state == 21) && (keyPressCount >= 0))
      return;
    // Any press in a state other than 6, 7 or 8 turns compact layout off.
    if ((compactLayout) && ((state != 8) && (state != 7) && (state != 6)))
    {
      compactLayout = false;
    }

    switch (state)
    {
      // Any key marks play as started before the sub-state is checked.
      case 5:
        hasStarted = true;
        switch (bulletCount)
        {
          case 0:
            // A key outside this list, or any key while flashing is false, leaves sub-state 0
            // untouched.
            if (((key != 1001) && (key != 49) && (key != 54) && (key != 50) && (key != 51) && (key != 52) &&
              (key != 48) && (key != 131072) && (key != 262144) && (key != 56) && (key != 53) && (key != 1026) && (key != 57) && (key != 1061) && (key != 1062) && (key != 1059) && (key != 1060) && (key != 1004)) || (!flashing))
            {
              break;
            }
            if (correctAnswers > 8) {
              if (key == 32768) {
                return;
              }
            }
            // The switch below handles the same fire key next and sets animDelay and animFrame to
            // animPhase, so this block adds only the move to sub-state 4, the deadline and the
            // clearing of flashing; for example with animPhase 3 both end up as 3.
            if (((key == 1004) || (key == 53) || (key == 1026)) && (animPhase >= 1) && (animPhase <= 4))
            {
              setState(5);
              bulletCount = 4;
              animDelay = animFrame;
              // With autoPlay on, the deadline lies 1000 ms in the future; otherwise it is the
              // current time.
              deadlineMillis = System.currentTimeMillis() + (autoPlay ? 1000 : 0);
              flashing = false;
            }

            switch (key)
            {
              // From the action row this returns to slot 1. In cheat mode it jumps to correctIndex
              // and fires a simulated 1004. The trailing keyPressed(0) matches no key in this
              // sub-state, so it only reruns the prelude.
              case 49:
                if (animPhase > 4)
                {
                  drawPowerupIcons(bufferGraphics2, false, 0);
                  animPhase = 1;
                }
                else if (cheatMode)
                {
                  animPhase = correctIndex;
                  keyPressed(1004);

                }

                keyPressed(0);
                break;
              case 1059:
              case 50:
                // Up: from the action row the cursor drops to slot 4, then steps past slot 4 and
                // slot 3 if they are excluded in cursorPos.
                if (animPhase > 4)
                {
                  drawPowerupIcons(bufferGraphics2, false, 0);
                  animPhase = 4;

                  if ((cursorPos[0] == 4) || (cursorPos[1] == 4))
                  {
                    animPhase -= 1;
                  }

                  if ((animPhase == 3) && ((cursorPos[0] == 3) || (cursorPos[1] == 3)))
                    animPhase -= 1;
                }
                else if ((animPhase >= 0) && (animPhase <= 4))
                {
                  // The loop runs twice so that a skip which wraps below 1 still checks slots 4
                  // down to 1 again. Example with cursorPos {1, 4} from slot 2: the decrement
                  // gives 1, 1 is skipped to 0, the second pass wraps to 4, skips to 3, and the
                  // cursor ends on 3.
                  animPhase -= 1;
                  for (int k = 1; k <= 2; k++)
                  {
                    if (animPhase < 1)
                    {
                      animPhase = 4;
                    }

                    if ((animPhase == 4) && ((cursorPos[0] == 4) || (cursorPos[1] == 4)))
                    {
                      animPhase -= 1;
                    }

                    if ((animPhase == 3) && ((cursorPos[0] == 3) || (cursorPos[1] == 3)))
                    {
                      animPhase -= 1;
                    }

                    if ((animPhase == 2) && ((cursorPos[0] == 2) || (cursorPos[1] == 2)))
                    {
                      animPhase -= 1;
                    }
                    if ((animPhase == 1) && ((cursorPos[0] == 1) || (cursorPos[1] == 1)))
                      animPhase -= 1;
                  }
                }
                break; case 51:
                if (busy) {
                  break;
                }

                // Creates the 130 by 130 off-screen buffer the first time it is needed, since the
                // icon drawing below uses bufferGraphics2.
                if (bufferGraphics2 == null)
                {
                  bufferImage = Image.createImage(130, 130);
                  bufferGraphics2 = bufferImage.getGraphics();
                }

                drawPowerupIcons(backGraphics, true, 0);

                // When all three buttons are off and slot 8 is not offered (arcadeUnlocked, or
                // more than 8 correct answers), there is no action slot to move to, so the cursor
                // stays put.
                if ((!buttonEnabled[0]) && (!buttonEnabled[2]) && (!buttonEnabled[1]) && ((arcadeUnlocked) || ((!arcadeUnlocked) && (correctAnswers > 8))))
                {
                  break;
                }
                if (animPhase <= 4)
                {
                  // Lands on the first enabled action slot: with buttonEnabled {false, true, true}
                  // the cursor goes to 6, and with all three off it reaches 8.
                  animPhase = 5;
                  if (!buttonEnabled[0])
                  {
                    animPhase += 1;
                    if (!buttonEnabled[1])
                    {
                      animPhase += 1;
                      if (!buttonEnabled[2])
                      {
                        animPhase += 1;
                      }

                    }

                  }

                }
                else
                {
                  drawPowerupIcons(bufferGraphics2, false, 0);

                  animPhase = 1;
                }
                break;
              case 54:
              case 1062:
                // Right: starting from slot 4 or the action row, the cursor enters or moves along
                // slots 5..8, wrapping above 8 back to 5.
                if ((animPhase >= 4) && (animPhase <= 8))
                {
                  animPhase += 1;
                  for (int k = 1; k <= 2; k++)
                  {
                    if (animPhase > 8)
                    {
                      animPhase = 5;
                    }

                    if ((animPhase == 5) && (!buttonEnabled[0]))
                    {
                      animPhase += 1;
                    }

                    if ((animPhase == 6) && (!buttonEnabled[1]))
                    {
                      animPhase += 1;
                    }

                    if ((animPhase == 7) && (!buttonEnabled[2]))
                    {
                      animPhase += 1;
                    }

                    // Slot 8 is stepped over, to 9 and then wrapped on the next pass, once
                    // arcadeUnlocked is set or more than 8 answers are correct. Example: from 7
                    // with all buttons on and arcadeUnlocked, the cursor goes 8, 9, then 5.
                    if ((animPhase != 8) || ((correctAnswers <= 8) && (!arcadeUnlocked)))
                      continue;
                    animPhase += 1;
                  }

                }

                break;
              case 1060:
              case 56:
                // Down: the mirror of up. From the action row the cursor starts at slot 1 and
                // steps past excluded slots 1 and 2.
                if (animPhase > 4)
                {
                  drawPowerupIcons(bufferGraphics2, false, 0);

                  animPhase = 1;
                  if ((cursorPos[0] == 1) || (cursorPos[1] == 1))
                  {
                    animPhase += 1;
                  }

                  if ((animPhase == 2) && ((cursorPos[0] == 2) || (cursorPos[1] == 2)))
                    animPhase += 1;
                }
                else if ((animPhase >= 0) && (animPhase <= 4))
                {
                  animPhase += 1;
                  for (int k = 1; k <= 2; k++)
                  {
                    if (animPhase > 4)
                    {
                      animPhase = 1;
                    }

                    if ((animPhase == 1) && ((cursorPos[0] == 1) || (cursorPos[1] == 1)))
                    {
                      animPhase += 1;
                    }

                    if ((animPhase == 2) && ((cursorPos[0] == 2) || (cursorPos[1] == 2)))
                    {
                      animPhase += 1;
                    }

                    if ((animPhase == 3) && ((cursorPos[0] == 3) || (cursorPos[1] == 3)))
                    {
                      animPhase += 1;
                    }

                    // An excluded slot 4 sends the cursor straight back to 1 instead of past the
                    // end.
                    if ((animPhase != 4) || ((cursorPos[0] != 4) && (cursorPos[1] != 4)))
                      continue;
                    animPhase = 1;
                  }

                }

                break;
              case 1026:
              case 53:
              case 1004:
                // Fire on an answer slot records the choice in animDelay and animFrame and stops
                // the flashing.
                if ((animPhase >= 1) && (animPhase <= 4))
                {
                  animDelay = animPhase;
                  animFrame = animDelay;
                  flashing = false;
                  animStart = false;
                }
                else
                {
                  switch (animPhase)
                  {
                    case 5:
                      // vibrate2 fires whenever the button is enabled, even while busy, but the
                      // action runs and consumes the button only when not busy.
                      if (buttonEnabled[0])
                      {
                        vibrate2(7, 1);
                        if (!busy)
                        {
                          busy = true;
                          setupChoices();
                          buttonEnabled[0] = false;
                          firstRun2 = true;
                        }
                      }
                      break;
                    case 6:
                      if (buttonEnabled[1])
                      {
                        vibrate2(7, 1);
                        if (!busy)
                        {
                          busy = true;
                          drawHint();
                          buttonEnabled[1] = false;
                          firstRun2 = true;
                        }
                      }
                      break;
                    case 7:
                      if (buttonEnabled[2])
                      {
                        vibrate2(7, 1);
                        if (!busy)
                        {
                          busy = true;
                          drawLetterChoices();
                          // Only this action also sets animStart.
                          animStart = true;

                          buttonEnabled[2] = false;
                          firstRun2 = true;
                        }
                      }
                      break;
                    case 8:
                      // Slot 8 works once: it sets arcadeUnlocked, which also makes the navigation
                      // above skip the slot afterwards, and it moves to state 25.
                      if ((busy) || (correctAnswers > 8) || (arcadeUnlocked))
                        break;
                      busy = true;
                      vibrate2(5, 1);
                      arcadeUnlocked = true;
                      setState(25);
                      bulletCount = 0;
                      goalScored = true;
                      timerActive = false;
                      arcadeStarted = true;
                      drawTimer();
                      firstRun2 = true;
                  }
                }

                break;
              case 1061:
              case 52:
                // Left: the mirror of right. Any value at or below 4 wraps to 8. Example: from 5
                // with slot 8 not offered and all buttons on, the cursor goes 4, then 8, then 7.
                if ((animPhase >= 4) && (animPhase <= 8))
                {
                  animPhase -= 1;
                  for (int k = 1; k <= 2; k++)
                  {
                    if (animPhase <= 4)
                    {
                      animPhase = 8;
                    }

                    if ((animPhase == 8) && ((correctAnswers > 8) || (arcadeUnlocked)))
                    {
                      animPhase -= 1;
                    }

                    if ((animPhase == 7) && (!buttonEnabled[2]))
                    {
                      animPhase -= 1;
                    }

                    if ((animPhase == 6) && (!buttonEnabled[1]))
                    {
                      animPhase -= 1;
                    }

                    if ((animPhase != 5) || (buttonEnabled[0]))
                      continue;
                    animPhase -= 1;
                  }

                }

                break;
              // 1001 opens sub-state 6 with its cursor reset to 0.
              case 1001:
                setState(5);
                bulletCount = 6;
                levelCount = 0;
            }
            break;
          case 2:
            // Any key is ignored until introStart exceeds 18. Then enemyCount 19 picks sub-state
            // 5, and a correctAnswers of 0, 4, 8, 12 or 16 picks state 20; otherwise state 17
            // stands.
            if (introStart > 18L)
            {
              bulletCount = 0;
              setState(17);
              lastTick = System.currentTimeMillis();
              if (enemyCount == 19)
              {
                setState(5);
                bulletCount = 5;
                animFrame = correctIndex;
                deadlineMillis = System.currentTimeMillis();
              }
              else if ((correctAnswers == 0) || (correctAnswers == 4) || (correctAnswers == 8) || (correctAnswers == 12) || (correctAnswers == 16))
              {
                setState(20);
                if (correctAnswers == 0)
                {
                  // Which vibrate2 pattern plays depends on difficulty only when correctAnswers is
                  // 0.
                  if ((difficulty == 1) || (difficulty == 2))
                    vibrate2(14, 1);
                  else if (difficulty == 3)
                    vibrate2(15, 1);
                }
                else
                {
                  vibrate2(13, 1);
                }

                isCharged = true;
              }
            }
            break;
          case 3:
            if ((key == 1004) || (key == 53) || (key == 1026) || (key == 1001))
            {
              // menuAction holds one value, so at most one of these independent checks acts.
              if (bossAlive)
              {
                if (menuAction == 7)
                {
                  setState(17);
                  dirty = true;
                  hasStarted = true;
                }
                if (menuAction == 1)
                {
                  setState(-1);
                }
                if (menuAction == 2)
                {
                  resetState3();
                  setState(6);
                  introDone = false;
                }
                if (menuAction == 3)
                {
                  resetState3();
                  initMode(0);
                  setState(8);
                  keyCount = 0;
                  bulletCount = 0;
                  saveGame();
                }
                if (menuAction == 4)
                {
                  setState(5);
                  bulletCount = 4;
                  animDelay = animFrame;
                  deadlineMillis = System.currentTimeMillis();
                }
              }
              else
              {
                // Without bossAlive, menuAction 3 and 4 both return to sub-state 0, and every
                // other value goes to state 8.
                if (menuAction == 3)
                {
                  setState(5);
                  bulletCount = 0;
                }
                else
                {
                  setState(8);
                }
                if (menuAction == 4) {
                  setState(5);
                  bulletCount = 0;
                }
              }
            }
            break;
          case 6:
            // Settings menu over levelCount; keys count only while flashing is on.
            if (((key == 1001) || (key == 1061) || (key == 1004) || (key == 1062) || (key == 54) || (key == 52) || (key == 53) || (key == 1026)) && (flashing))
              switch (key)
              {
                case 52:
                case 1061:
                  levelCount -= 1;
                  if (levelCount < 0)
                  {
                    levelCount = 3;
                  }
                  break;
                case 1001:
                  setState(5);
                  bulletCount = 0;
                  break;
                case 53:
                case 1004:
                case 1026:
                  vibrate2(4, 1);
                  // Cleared before the option is applied, so options 1 to 3 also leave the menu in
                  // sub-state 0.
                  bulletCount = 0;
                  switch (levelCount)
                  {
                    case 0:
                      setState(5);
                      bulletCount = 0;
                      break;
                    case 1:
                      musicOn2 = !musicOn2;
                      // Turning music off also stops the player for currentSound.
                      if (!musicOn2)
                        stopPlayer(currentSound);
                      break;
                    case 2:
                      gameOver = true;
                      showMessage(screenGraphics, loadString(52), 2, 1);
                      break;
                    case 3:
                      showMessage(screenGraphics, loadString(50), 2, 3);
                  }
                  break;
                case 1062:
                case 54:
                  // Wraps forward, for example 3 + 1 = 4, and 4 % 4 = 0.
                  levelCount = levelCount + 1;
                  levelCount = levelCount % 4;
              }
            break;
          case 7:
            switch (key) {
              case 53:
              case 1004:
              case 1026:
                bulletCount = 0;
                setState(5);
                break;
              case 1001:
                setState(-1);
            }
        }
        break;
      case 6:
        // State 6 hands every key to handleKey with no graphics context.
        handleKey(key, null);
        break;
      case 7:
        // The first key in this state only sets introShown and is otherwise consumed.
        if (!introShown)
        {
          introShown = true;
          return;
        }

        if ((key == 53) || (key == 1026) || (key == 1004))
        {
          setState(6);
        }
        break;
      case 8:
        // Entering the state 8 branch releases the banner and loads the three splash images if
        // they are not loaded. A failed load is swallowed, leaving the field null, so the next
        // press tries again.
        if (bannerImg != null)
        {
          bannerImg = null;
        }
        if (splashImage == null)
          try
          {
            splashImage = Image.createImage("/splash.png");
          }
          catch (IOException e)
          {
          }
        if (footSplashImage == null)
          try
          {
            footSplashImage = Image.createImage("/foot_splash.png");
          }
          catch (IOException e)
          {
          }
        if ((logoImage == null))
          try
          {
            logoImage = Image.createImage("/logo-Splash.png");
          } catch (IOException e) {
          }
       // Shifts the history one place toward index 0 and stores the new key at index 3.
       keyHistory[0] = keyHistory[1];
        keyHistory[1] = keyHistory[2];
        keyHistory[2] = keyHistory[3];
        keyHistory[3] = key;
        // the key sequence * # 1 3 toggles cheat mode
        if ((keyHistory[0] == 42) && ((keyHistory[1] == 35) && ((keyHistory[2] == 49) && (keyHistory[3] == 51))))
        {
          // After the toggle and its message the method returns, so the menu switch does not see
          // this key.
          cheatMode = !cheatMode;
          if (cheatMode)
          {
            showMessage(screenGraphics, loadString(116), 1, 101);
          }
          else
          {
            showMessage(screenGraphics, loadString(117), 1, 101);
          }return;
        }

        switch (key)
        {
          case 1001:
            restartMode();
            break;
          case 1062:
          case 54:
            // Both directions also increment gameMode2. Example with menuCount 5: maxHp 4 + 1 = 5,
            // which wraps to 0.
            maxHp += 1;
            gameMode2 += 1;
            if (maxHp >= menuCount)
            {
              maxHp = 0;
            }
            break;
          case 53:
          case 1004:
          case 1026:
            processOption();
            break;
          case 52:
          case 1061:
            maxHp -= 1;
            gameMode2 += 1;
            if (maxHp < 0)
            {
              maxHp = menuCount - 1;
            }
        }

        break;
      case 9:
        switch (key)
        {
          case 52:
          case 1001:
          case 1061:
            // Paging back below page 0 leaves help with menuDone set; paging forward past page 16
            // leaves with exitRequested2 set. On the forward exit helpPage stays at 17.
            helpPage -= 1;
            if (helpPage < 0)
            {
              menuDone = true;
              helpPage = 0;
              setState(8);
              initMode(0);
            }
            break;
          case 1004:
          case 1062:
          case 54:
            helpPage += 1;
            if (helpPage >= 17)
            {
              exitRequested2 = true;
              setState(8);
              initMode(0);
            }
            break;
        }
        break;
      case 10:
        switch (key)
        {
          case 1061:
          case 52:
          case 1001:
            creditScroll -= 1;
            messageShown = false;
            break;
          case 1062:
          case 54:
          case 1004:
          case 1026:
          case 53:
            creditScroll += 1;
            messageShown = false;
        }
        // Any key, including one that changed nothing, runs this range check. Leaving keeps
        // creditScroll at -1 or 6.
        if ((creditScroll >= 0) && (creditScroll <= 5)) {
          break;
        }
        menuDone = true;
        gameMode2 = 0;
        helpVisible = true;
        setState(8);
        subtitleText = loadString(80);
        break;
      case 11:
        // The title and subtitle are replaced before menuAction is checked, even when menuAction
        // 10 then ignores the key.
        if ((key == 1004) || (key == 53) || (key == 1026) || (key == 1001))
        {
          titleText = "";
          subtitleText = loadString(80);
          if ((key == 1004) || (key == 53) || (key == 1026))
          {
            if (menuAction == 1)
            {
              setState(-1);
            }
            if (menuAction == 2)
            {
              // Starting a new game copies playerName into correctAnswer and resets elapsed time
              // and difficulty before updateTier runs.
              correctAnswer = new String(playerName);
              resetState3();
              setState(6);
              introDone = false;
              subtitleText = "";
              elapsedTime = 0L;
              difficulty = 1;
              updateTier();
            }
            if (menuAction == 3)
            {
              resetState3();
              initMode(0);
              setState(8);
            }
          } else {
            if (menuAction == 10) {
              break;
            }
            if (menuAction == 8) {
              // With menuAction 8 the back key opens state 19 with enemyCount 5 and a fresh
              // deadline.
              setState(19);
              enemyCount = 5;
              deadlineMillis = System.currentTimeMillis();

            }
            else if (menuAction == 3) {
              setState(5);
            }
            else {
              setState(8);
            } 
          }
        }break;
      case 17:
        keyHistory[0] = keyHistory[1];
        keyHistory[1] = keyHistory[2];
        keyHistory[2] = keyHistory[3];
        keyHistory[3] = key;

        if (cheatMode)
        {
          int code;
          // '#' followed by three digits jumps to that question number
          if (keyHistory[0] == 35)
          {
            // The three entries after '#' are not checked to be digits, so only the 1..850 range
            // filters the result. Example: # 0 4 2 gives 0 + 40 + 2 = 42 and sets cycleIndex to
            // 41.
            code = (keyHistory[1] - 48) * 100 + (keyHistory[2] - 48) * 10 + (keyHistory[3] - 48);

            if ((code <= 850) && (code >= 1))
            {
              showMessage(screenGraphics, new StringBuffer().append(loadString(118)).append(code).toString(), 1, 101);
              cycleIndex = (code - 1);
            }
          }

          if (key == 42)
          {
            debugMode = !debugMode;
            if (debugMode)
            {
              showMessage(screenGraphics, loadString(119), 1, 101);
            }
            else {
              showMessage(screenGraphics, loadString(120), 1, 101);
            }
          }

          // A '5' that belongs to a code never starts play: it returns if a newer history slot
          // holds '#', and if it completes a code the history is cleared first so the code does
          // not fire again.
          if (key == 53)
          {
            for (int k = 1; k < 4; k++)
            {
              if (keyHistory[k] == 35)
              {
                return;
              }
            }
            if (keyHistory[0] == 35)
            {
              for (int k = 0; k < 4; k++)
              {
                keyHistory[k] = 0;
              }
              return;
            }
          }

        }

        // Of the keys other than fire, only 1001 acts, returning to state 8 (and resetting first
        // when isLongMode is set).
        if ((key != 53) && (key != 1004) && (key != 1026)) {
          if (key == 1001)
          {
            if (isLongMode)
            {
              resetState3();
            }
            bufferReady = true;
            initMode(0);
            setState(8);
          }

        }
        else {
          if (bannerImg != null)
          {
            bannerImg = null;
          }
          // With 16 correct answers the game resets before play begins again in sub-state 0.
          if (correctAnswers == 16)
          {
            resetState3();
          }
          firstRun2 = false;
          autoPlay = false;

          bufferReady = false;
          setState(5);
          bulletCount = 0;
          dirty = true;
          holdFlags[1] = false;
          holdFlags[2] = false;
          holdFlags[3] = false;
          holdFlags[4] = false;
        }
        break;
      case 19:
        // Every fire press here saves and moves to state 17, and the first press with fewer than
        // 16 correct answers only sets resumePending.
        if ((key == 1004) || (key == 53) || (key == 1026)) {
          clearScreen = true;
          backgroundImage3 = null;
          System.gc();
          byteTimer = System.currentTimeMillis();
          if (correctAnswers != 16)
          {
            if (!resumePending)
            {
              resumePending = true;
            }
            else {
              // k is correctAnswers rounded up to a multiple of 4, and the unplayed part is
              // scored. Example: 6 correct gives k = 8 and adds scoreFor(8); 0 correct leaves k at
              // 0 and adds scoreFor(16).
              int k = 0; switch (correctAnswers)
              {
                case 1:
                case 2:
                case 3:
                case 4:
                  k = 4;
                  break;
                case 5:
                case 6:
                case 7:
                case 8:
                  k = 8;
                  break;
                case 9:
                case 10:
                case 11:
                case 12:
                  k = 12;
                  break;
                case 13:
                case 14:
                case 15:
                case 16:
                  k = 16;
                  break;
              }

              elapsedTime += scoreFor(16 - k);
              correctAnswers = 16;
              savedCorrect = correctAnswers;
            }
          }

          updateTier();
          saveGame();
          setState(17);
          clearScreen = true;
        }
        break;
      case 20:
        if ((key == 53) || (key == 1004) || (key == 1026))
        {
          // While isCharged is set, the first fire only rebuilds the off-screen buffer and clears
          // the flag, and the next fire proceeds.
          if (isCharged) {
            isCharged = false;

            // The loop repeats until both the image and its graphics are non-null.
            do
            {
              bufferImage = Image.createImage(130, 130);
              bufferGraphics2 = bufferImage.getGraphics();
            }while ((bufferImage == null) || (bufferGraphics2 == null));
          }
          else {
            // Two images are released and collected before a new buffer is created.
            backgroundImage3 = null;
            menuImg = null;
            System.gc();

            do
            {
              bufferImage = Image.createImage(130, 130);
              bufferGraphics2 = bufferImage.getGraphics();
            }while ((bufferImage == null) || (bufferGraphics2 == null));

            updateTier();
            lastTick = System.currentTimeMillis();
            if (correctAnswers == 0)
            {
              resetState3();
              elapsedTime += scoreFor(16);

              updateTier();
              // Incremented before saveGame, so the saved data holds the new difficulty. Past 3,
              // the game returns to the menu and marks completion, with menuShown taking the
              // previous value of completed.
              difficulty = (byte)(difficulty + 1);
              saveGame();
              if (difficulty > 3)
              {
                initMode(0);
                menuShown = completed;

                completed = true;
                if (state != 24)
                {
                  setState(8);
                }
              }
              else
              {
                if (state != 24)
                {
                  // The level select opens with its cursor on 5.
                  setState(24);
                  dirty = true;
                  hasStarted = true;
                  animPhase = 5;
                }
              }
            }
            else
            {
              saveGame();
              setState(17);
              dirty = true;
              hasStarted = true;
              bulletCount = 0;
            }
          }
        }
        break;
      case 21:
        switch (key)
        {
          case 52:
          case 54:
          case 51:
          case 50:
          case 49:
            // The parity of lastEvent chooses the outcome: an even value skips the turn, and an
            // odd value takes the digit.
            if (lastEvent % 2 == 0)
            {
              turnSkipped = true;
              keyPressCount = 0;
            }
            else
            {
              // Example: key 52 gives bonusValue 4. The category is rolled before the candidate is
              // picked, and the candidate then sets the cursor offset.
              bonusValue = key - 49 + 1;

              rollCategory();

              pickCandidate();

              setCursorOffset(candidateValue);

              keyPressCount = 0;
              switch (bonusValue)
              {
                case 1:
                  pose = 3;
                  break;
                case 2:
                  pose = 5;
                  break;
                case 3:
                  pose = 4;
                  break;
                case 4:
                  pose = 3;
                  break;
                case 5:
                  pose = 2;
                  break;
                case 6:
                  pose = 4;
                }
            }
            break;
          case 1001:
            // The back key acts here only in gameMode 8.
            if (gameMode == 8)
            {
              gameOver = true;
              showMessage(screenGraphics, loadString(52), 2, 1);
              System.gc();
            }
        }

        break;
      case 23:
        // Each dialog kind handles fire and back itself, and back usually returns to the state
        // saved in hiScore.
        switch (hiScoreLevel) {
          case 1:
            switch (key)
            {
              case 1004:
              case 53:
              case 1026:
                initMode(0);
                setState(8);

                if (hiScore == 21)
                {
                  // keyPressed(0) reruns the prelude and whichever branch the state now selects,
                  // with a key that no branch treats as an action.
                  keyPressed(0);
                  gameOver = true;
                  firstSprite = null;
                  secondSprite = null;
                  System.gc();
                }
                break;
              case 1001:
                setState(hiScore);
            }
            break;
          case 2:
            switch (key)
            {
              case 1004:
              case 53:
              case 1026:
                // Same new-game setup as state 11 with menuAction 2, plus startMode 1 and level
                // cursor 1.
                correctAnswer = new String(playerName);
                resetState3();
                startMode = 1;
                setState(6);
                introDone = false;
                subtitleText = "";
                elapsedTime = 0L;
                difficulty = 1;
                updateTier();
                colorIndex = 1;
                break;
              case 1001:
                setState(hiScore);
            }
            break;
          case 3:
            switch (key)
            {
              case 1004:
              case 53:
              case 1026:
                setState(-1);
                break;
              case 1001:
                setState(hiScore);
            }
            break;
          case 11:
            switch (key)
            {
              case 1004:
              case 53:
              case 1026:
                setState(hiScore);

                // Maps the cursor to a difficulty: animPhase 1 gives 3 and animPhase 3 gives 1.
                // The answer count is then set to 16.
                difficulty = ((byte)(4 - (byte) animPhase));

                correctAnswers = 16;
                savedCorrect = correctAnswers;
                hasStarted = true;
                break;
              case 1001:
                setState(hiScore);
            }
            break;
          case 12:
            boolean confirmed = false;
            switch (key)
            {
              case 53:
              case 1004:
              case 1026:
                musicOn2 = true;
                confirmed = true;
                vibrate2(0, 1);
                break;
              case 1001:
                musicOn2 = false;
                confirmed = true;
                break;
              // Any other key turns music off but leaves the dialog open, because confirmed stays
              // false.
              default:
                musicOn2 = false;
            }

            if (confirmed)
            {
              if (!introDone)
                setState(7);
              else {
                setState(6);
              }

            }
            break;
          case 101:
          case 102:
            // Any key closes these dialogs; with hiScore 21 a simulated '0' is fed back in before
            // the checks below.
            setState(hiScore);

            isCharged = false;
            if (hiScore == 21)
            {
              keyPressed(48);
            }
            if ((hiScore == 21) && (autoStart))
            {
              setState(gameMode);
              timerActive = true;
              byteTimer = System.currentTimeMillis();
              firstSprite = null;
              secondSprite = null;
              dirty = true;
              System.gc();
            }
            else if ((hiScore == 21) && (bonusPending))
            {
              // Incrementing lastEvent flips its parity, which state 21 reads to choose between
              // skipping the turn and taking a digit.
              lastEvent += 1;
              bonusPending = false;
              resetState2();
            }
        }

        break;
      case 24:
        // The fire and back checks and the two cursor checks are separate ifs, but no key appears
        // in more than one, so a press triggers one action.
        if ((key == 1004) || (key == 53) || (key == 1026))
        {
          // A level above maxColorIndex cannot be started.
          if (colorIndex > maxColorIndex)
          {
            return;
          }

          arcadeUnlocked = false;
          isLongMode = false;
          buttonEnabled[0] = true;
          buttonEnabled[1] = true;
          buttonEnabled[2] = true;
          resetState3();
          animating = true;
          levelStarting = true;
          setState(17);
          splashImage = null;
          footSplashImage = null;
          logoImage = null;
          System.gc();
          hasStarted = true;
          // Assigned after resetState3, so the chosen level is what remains in difficulty whatever
          // the reset did to it.
          difficulty = colorIndex;
        }
        else if (key == 1001) {
          setState(8);
          hasStarted = true;
        }if ((key == 1061) || (key == 52) || (key == 1059) || (key == 50)) {
          // The level cursor wraps within 1..3. Moving left sets gameRunning true and moving right
          // sets it false, and both restart the transition with frameTick 4 and the description
          // ticker empty at x 125.
          colorIndex--;
          if (colorIndex <= 0)
          {
            colorIndex = 3;
          }
          frameTick = 4;
          gameRunning = true;
          scrollChars = 0;
          scrollX = 125;
          animating2 = true;
        }

        if ((key == 1062) || (key == 54) || (key == 1060) || (key == 56))
        {
          // Mirrors the left key. Example: 3 + 1 = 4, which wraps to 1.
          colorIndex++;
          if (colorIndex > 3)
          {
            colorIndex = 1;
          }
          frameTick = 4;
          gameRunning = false;
          scrollChars = 0;
          scrollX = 125;
          animating2 = true;
        }
    }
  }

}
