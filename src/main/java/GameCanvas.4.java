import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class GameCanvas extends Canvas implements Runnable {
   public static int tickCount;
   public static boolean paused = false;
   public static boolean firstRun = true;
   public static int menuIndex = 1;
   public static int scrollOffset = 0;
   public static boolean redrawNeeded = true;
   public static Graphics screenGraphics;
   public static boolean dirty;
   public static boolean ended = false;
   public static byte level = 0;
   public static boolean showTimer = true;
   public static int kickCount = 0;
   public static boolean helpUsed = false;
   public static boolean fiftyFiftyUsed = false;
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
   public static Image badgeImage;
   public static Image correctLine;
   public static Image cursorImage3;
   public static Image scoreImage;
   public static Image dialImage;
   public static Image cursorImage;
   public static Image turnFinalsImage;
   public static Image splashImage;
   public static Image bandaMenuImage;
   public static Image arwsMenuImage;
   public static Image arrowLeft;
   public static Image arrowRight;
   public static Image boxImage;
   public static Image fontImage;
   public static boolean drawPending;
   public static long timeoutMillis = 31000L;
   public static String playerName2;
   public static long totalScore = 0L;
   public static byte difficulty = 1;
   public static byte difficultyLevel = 16;
   public static byte difficulty2 = 1;
   public static byte rank = 1;
   public static boolean[] lifelineUsed = new boolean[4];
   public static boolean bonusAvailable = false;
   public static int returnState;
   public static int previousState;
   public static int itemCount;
   public static int confirmState;
   public static boolean[] answeredFlags = new boolean[857];
   public static int currentSoundIndex = -1;
   public static boolean soundEnabled = true;
   public static SpriteImage fontRenderer;
   public static boolean confirmed2 = false;
   public static SpriteImage[] fonts;
   public static int[] charCodeTable;
   public static Graphics canvasGraphics;
   public static String titleText = "";
   public static String subtitleText = "";
   public static long elapsedMillis = 0L;
   public static long deadlineMillis = 0L;
   public static String errorText;
   public static int nextState;
   public static boolean allowInput = true;
   public static boolean inGame;
   public static long frameStart;
   public static boolean gameOver;
   public static boolean fadeIn;
   public static boolean drawReady;
   public static boolean isStarted;
   public static boolean dirtyMenu;
   public static int lastSelection;
   public static int currentState;
   public static int subState;
   public static int lastState;
   public static boolean aborted;
   public static Thread gameThread;
   public static boolean animating;
   public static int gridX;
   public static int gridY;
   public static Image bufferImage;
   public static Graphics bufferGraphics;
   public static boolean bufferReady;
   public static boolean animating2;
   public static int answerCount;
   public static int cheatCounter;
   public static boolean introShown1;
   public static boolean hideCursor;
   public static byte buttonState;
   public static boolean newRecord;
   private static int cachedIndex;

   /**
    * Draws an icon only for lifelines whose flag in lifelineUsed is true. When allEnabled is
    * false, only the slot numbered by highlighted (1 to 3) gets its normal icon and the rest get
    * their disabled icons.
    */
   public static final void drawLifelines(Graphics graphics, boolean allEnabled, int highlighted) {
      if(lifelineUsed[0]) {
         if(allEnabled || !allEnabled && highlighted == 1) {
            graphics.drawImage(borderImage, 7, 146, 20);
         } else {
            graphics.drawImage(coinIconDisabled, 7, 146, 20);
         }
      }

      if(lifelineUsed[1]) {
         if(allEnabled || !allEnabled && highlighted == 2) {
            graphics.drawImage(coachIcon, 34, 150, 20);
         } else {
            graphics.drawImage(coachIconDisabled, 34, 150, 20);
         }
      }

      if(lifelineUsed[2]) {
         if(allEnabled || !allEnabled && highlighted == 3) {
            graphics.drawImage(audienceIcon, 63, 150, 20);
         } else {
            graphics.drawImage(audienceIconDisabled, 63, 150, 20);
         }
      }

      if(!bonusAvailable) {
         if(allEnabled) {
            graphics.drawImage(arcadeIcon, 100, 147, 20);
         } else {
            graphics.drawImage(arcadeIconDisabled, 100, 147, 20);
         }

         // The lock overlay goes on the bonus icon while difficultyLevel is above 8.
         if(difficultyLevel > 8) {
            graphics.drawImage(buttonImage, 100, 157, 20);
         }
      }

   }

   // Corners and edges are clipped out of a single frame image, then the inside is filled.
   public static final void drawFrame(Graphics graphics, int fillColor, int x, int y, int width, int height) {
      if(badgeImage == null) {
         try {
            badgeImage = Image.createImage("/corr_fr.png");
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
      graphics.drawImage(badgeImage, x, y, 20);
      graphics.setClip(0, 0, 132, 176);
      graphics.clipRect(x + width - 9, y + height - 9, 9, 9);
      graphics.drawImage(badgeImage, x + width - 132, y + height - 55, 20);
      graphics.setClip(0, 0, 132, 176);
      graphics.clipRect(x, y + height - 9, 9, 9);
      graphics.drawImage(badgeImage, x, y + height - 55, 20);
      graphics.setClip(0, 0, 132, 176);
      graphics.clipRect(x + width - 9, y, 9, 9);
      graphics.drawImage(badgeImage, x + width - 132, y, 20);
      graphics.setClip(0, 0, 132, 176);
      graphics.clipRect(x + 9, y, width - 9 - 9, 9);
      graphics.drawImage(badgeImage, x, y, 20);
      graphics.setClip(0, 0, 132, 176);
      graphics.clipRect(x + 9, y + height - 9, width - 9 - 9, 9);
      graphics.drawImage(badgeImage, x, y + height - 55, 20);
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

         graphics.drawImage(badgeImage, x, tileY - 9, 20);
         graphics.setClip(0, 0, 132, 176);
      }

      for(tileY = y + 9; tileY < y + 9 + height - 9 - 9; tileY += sideTileHeight) {
         if(y + height - 9 - 9 - tileY < sideTileHeight) {
            graphics.clipRect(x + width - 9, tileY, 9, y + height - tileY - 9);
         } else {
            graphics.clipRect(x + width - 9, tileY, 9, sideTileHeight);
         }

         graphics.drawImage(badgeImage, x + width - 132, tileY - 9, 20);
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
   public static final void releaseImages3() {
      background2 = null;
      answerCell = null;
      arrowImage = null;
      arrowLeft = null;
      arrowRight = null;
      boxImage = null;
      fontImage = null;
      clockIcon = null;
      dividerImage = null;
      borderImage = null;
      coinIconDisabled = null;
      coachIcon = null;
      coachIconDisabled = null;
      audienceIcon = null;
      audienceIconDisabled = null;
      arcadeIcon = null;
      arcadeIconDisabled = null;
      buttonImage = null;
      backgroundImage = null;
      fontRenderer = null;
      badgeImage = null;
      correctLine = null;
   }

   /**
    * One failed load ends the whole try, so the images after it stay null. Each group is reloaded
    * only when its first image is null, which releaseImages3 arranges.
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

         if(boxImage == null) {
            boxImage = Image.createImage("/select_l1.png");
            fontImage = Image.createImage("/select_r1.png");
         }

         if(arrowImage == null) {
            arrowImage = Image.createImage("/quest_cell.png");
         }

         if(clockIcon == null) {
            clockIcon = Image.createImage("/clock.png");
         }

         if(dividerImage == null) {
            dividerImage = Image.createImage("/help_cell.png");
         }

         if(borderImage == null) {
            borderImage = Image.createImage("/coin_icon.png");
            coinIconDisabled = Image.createImage("/coin_icon_dsbl.png");
            coachIcon = Image.createImage("/coach_icon.png");
            coachIconDisabled = Image.createImage("/coach_icon_dsbl.png");
            audienceIcon = Image.createImage("/audience_icon.png");
            audienceIconDisabled = Image.createImage("/audience_icon_dsbl.png");
            arcadeIcon = Image.createImage("/arcade_icon.png");
            arcadeIconDisabled = Image.createImage("/arcade_icon_dsbl.png");
            buttonImage = Image.createImage("/lock_icon.png");
            Image.createImage("/arws_menu_splash.png");
            backgroundImage = Image.createImage("/selection_arws_h.png");
         }

         if(badgeImage == null) {
            badgeImage = Image.createImage("/corr_fr.png");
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
         screenGraphics.drawImage(dividerImage, 0, 143, 20);
         screenGraphics.drawImage(background2, 0, 66, 20);
         screenGraphics.drawImage(answerCell, -2, 42, 20);
         screenGraphics.drawImage(answerCell, 2, 69, 20);
         screenGraphics.drawImage(answerCell, 2, 93, 20);
         screenGraphics.drawImage(answerCell, 2, 119, 20);
         screenGraphics.drawImage(arrowImage, 0, -2, 20);
         screenGraphics.drawImage(clockIcon, 109, 2, 20);
         drawLifelines(screenGraphics, false, 0);
         drawPending = false;
         setDigitPixels();
      }

   }

   public static final void fillScreen(Graphics graphics, int color) {
      graphics.setColor(color);
      graphics.fillRect(0, 0, 132, 176);
   }

   /**
    * State is saved and the sound closed when the canvas leaves the screen. lastState and
    * lastSelection let showNotify restore them.
    */
   public final void hideNotify() {
      saveRecordStore();
      lastState = currentState;
      aborted = true;
      dirtyMenu = true;
      lastSelection = currentSoundIndex;
      closePlayer(currentSoundIndex);
   }

   public final void showNotify() {
      if(lastSelection == 0 && currentState == 8) {
         playSoundOrVibrate(lastSelection, 1);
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

      if(currentState == 23 && cachedIndex == 21 && answerCount == -1) {
         if(introShown1 && cheatCounter == 0 && buttonState == 0) {
            introShown1 = false;
         }

         if(hideCursor && cheatCounter == 1 && buttonState == 1) {
            hideCursor = false;
         }
      }

      if(currentState == 9 || currentState == 10) {
         fillScreen(canvasGraphics, -16777216);
      }

      System.out.println(new StringBuffer().append("state = ").append(currentState).append(" last = ").append(lastState).toString());
      isStarted = true;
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
         charCodeTable[ch] = (byte)++code;
      }

      for(int ch = 48; ch <= 57; ++ch) {
         charCodeTable[ch] = (byte)++code;
      }

      charCodeTable[46] = (byte)++code;
      charCodeTable[44] = (byte)++code;
      charCodeTable[47] = (byte)++code;
      charCodeTable[61] = (byte)++code;
      charCodeTable[43] = (byte)++code;
      charCodeTable[33] = (byte)++code;
      charCodeTable[58] = (byte)++code;
      charCodeTable[63] = (byte)++code;
      charCodeTable[39] = (byte)++code;

      for(int ch = 97; ch <= 122; ++ch) {
         charCodeTable[ch] = (byte)++code;
      }

   }

   /**
    * Anchors 4, 8 and 1 are the Graphics LEFT, RIGHT and HCENTER values. Any other alignment value
    * keeps left. A fontIndex of 2 or more draws nothing.
    */
   public static final void drawText(Graphics graphics, int fontIndex, int x, int y, String text, int alignment) {
      if(fontIndex < 2) {
         int anchor = 4;
         switch(alignment) {
         case 0:
            anchor = 4;
            break;
         case 1:
            anchor = 8;
            break;
         case 2:
            anchor = 1;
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

         int anchor = 4;
         switch(alignment) {
         case 0:
            anchor = 4;
            break;
         case 1:
            anchor = 8;
            break;
         case 2:
            anchor = 1;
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

      try {
         RecordStore store;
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

            confirmed2 = true;
            soundEnabled = data[pos++] == 1;
            rank = data[pos++];
            helpUsed = data[pos++] == 1;
            ended = data[pos++] == 1;
            difficultyLevel = data[pos++];
            fiftyFiftyUsed = data[pos++] == 1;
            byte lowByte = data[pos++];
            // The high byte is read second, matching the low-first order in saveRecordStore. Bytes
            // 44 and 1 give 300.
            kickCount = (data[pos++] & 255) << 8 | lowByte & 255;

            for(int i = 0; i < 4; ++i) {
               lifelineUsed[i] = data[pos++] != 0;
            }

            bonusAvailable = data[pos++] != 0;

            for(int i = 0; i < 105; ++i) {
               ++pos;

               for(int bit = 0; bit < 8; ++bit) {
                  boolean bitSet = (data[pos] & 1 << 7 - bit) == 1 << 7 - bit;
                  answeredFlags[i + bit] = !bitSet;
               }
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

            level = data[pos++];
            byte nameLength = data[pos++];
            // Each byte becomes one character, decoded with the platform default encoding.
            playerName2 = new String(data, pos, nameLength);
         } else {
            // With no record yet, these defaults are used and newRecord marks the first run.
            newRecord = true;
            level = 1;
            confirmed2 = false;
            soundEnabled = true;
            difficulty2 = 1;
            rank = 1;
         }

         store.closeRecordStore();
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Writes the single save record. Layout: version byte 1, sound, rank, helpUsed, ended,
    * difficultyLevel, fiftyFiftyUsed, kickCount (2 bytes), four lifeline bytes, bonusAvailable,
    * 105 packed flag bytes, 4 zero bytes, totalScore (4 bytes), 4 zero bytes, level, name length,
    * then the name's characters. loadRecordStore reads fields in this order, so any change has to
    * be made in both places.
    */
   public static final void saveRecordStore() {
      byte[] data = new byte[1000];
      int pos = 0;
      // The version byte goes in before the store is opened, so it is at offset 0 even if opening
      // fails.
      data[pos++] = 1;

      try {
         RecordStore store = RecordStore.openRecordStore("TriviaSoccer", true);
         data[pos++] = (byte)(soundEnabled?1:0);
         data[pos++] = rank;
         data[pos++] = (byte)(helpUsed?1:0);
         data[pos++] = (byte)(ended?1:0);
         data[pos++] = difficultyLevel;
         data[pos++] = (byte)(fiftyFiftyUsed?1:0);
         // kickCount is written low byte first and only its low 16 bits survive. For example, 300
         // is written as 44 then 1.
         data[pos++] = (byte)(kickCount & 255);
         data[pos++] = (byte)(kickCount >> 8 & 255);

         for(int i = 0; i < 4; ++i) {
            data[pos++] = (byte)(lifelineUsed[i]?1:0);
         }

         data[pos++] = (byte)(bonusAvailable?1:0);

         // eight flags per byte, most significant bit first
         for(int i = 0; i < 105 * 8; i += 8) {
            byte packed = 0;

            for(int j = i; j < i + 8; ++j) {
               if(answeredFlags[j]) {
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

         data[pos++] = level;
         // The length and each character are cut to one byte. With a fixed part of 133 bytes, a
         // name of up to 867 characters fits in the 1000-byte buffer. If playerName2 is null, this
         // throws, the catch below swallows it, and nothing is written.
         data[pos++] = (byte)playerName2.length();

         for(int i = 0; i < playerName2.length(); ++i) {
            data[pos++] = (byte)playerName2.charAt(i);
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
         ;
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
    * The animating flag blocks a nested call while a state step is running.
    */
   public final void updateState() {
      if(!animating) {
         int seconds;
         animating = true;
         switch(currentState) {
         case 5:
            switch(subState) {
            case 0:
            case 2:
               // This branch fires once timeoutMillis has gone negative. gameOver keeps it from
               // firing twice.
               if((seconds = (int)(timeoutMillis / 1000L)) < 0 && !gameOver) {
                  gameOver = true;
                  if(itemCount == 0) {
                     playSoundOrVibrate(11, 1);
                     titleText = "";
                     subtitleText = getString(83);
                     inGame = false;
                     errorText = getString(38);
                     elapsedMillis = 0L;
                     setState(5);
                     subState = 2;
                     nextState = 19;
                     saveRecordStore();
                     deadlineMillis = System.currentTimeMillis();
                  } else {
                     returnState = itemCount;
                     setState(12);
                  }
               }

               this.handleKey(0);
            }
            break;
         case 12:
            previousState = returnState;
            allowInput = false;
            if(returnState == confirmState) {
               setState(13);
            } else {
               if(returnState != 0) {
                  setState(14);
                  break;
               }

               setState(15);
            }
            break;
         case 13:
            titleText = "";
            subtitleText = getString(82);
            // difficultyLevel stops at 0 and difficulty stops at 16.
            if(difficultyLevel > 0) {
               --difficultyLevel;
            }

            if(difficulty < 16) {
               ++difficulty;
            }

            errorText = getString(35);
            setState(16);
            elapsedMillis = 0L;
            subState = 2;
            setState(5);
            nextState = 5;
            saveRecordStore();
            deadlineMillis = System.currentTimeMillis();
            break;
         case 14:
            titleText = "";
            subtitleText = getString(82);
            errorText = getString(36);
            elapsedMillis = 0L;
            subState = 2;
            setState(5);
            nextState = 19;
            saveRecordStore();
            deadlineMillis = System.currentTimeMillis();
            break;
         case 16:
            // State 16 moves on only after elapsedMillis passes 18.
            if(elapsedMillis > 18L) {
               setState(17);
               dirty = true;
               if(nextState == 19) {
                  setState(19);
                  nextState = 5;
                  deadlineMillis = System.currentTimeMillis();
               }
            }
         }

         animating = false;
      }
   }

   public final void keyPressed(int keyCode) {
      // Both copies take the raw key code. The check methods below turn gridY positive, so
      // negative game-key codes match too.
      gridX = keyCode;
      gridY = keyCode;
      if(!animating2) {
         this.repaint();
      }

      this.handleKey(gridX);
   }

   public static final boolean isConfirmKeyPressed() {
      if(gridY < 0) {
         gridY = -gridY;
      }

      if(gridY != 1 && gridY != 61 && gridY != 52) {
         return false;
      } else {
         return true;
      }
   }

   public static final boolean isCancelKeyPressed() {
      if(gridY < 0) {
         gridY = -gridY;
      }

      // gridY is always set to -10000, so a second check for the same press returns false.
      // isConfirmKeyPressed does not clear it.
      if(gridY == 4 || gridY == 53 || gridY == 26) {
         gridY = -10000;
         return true;
      } else {
         gridY = -10000;
         return false;
      }
   }

}
