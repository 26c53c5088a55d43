/*
 * Draws the quiz screens and saves or loads progress, all through static state that every instance
 * of the canvas shares. The drawing routines paint onto screenGraphics or onto a Graphics passed
 * in, and load their images on first use. Many of them end with refreshOverlay, which resets the
 * text renderer's index. loadGame and saveGame read and write one record with a fixed byte layout,
 * so the field order in the two methods must stay identical. drawScoreLadder runs once per frame:
 * a reset pass builds two off-screen buffers of ladder rows, then each call advances the frame
 * counters that move the column pieces and scroll both buffers.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordStore;

/**
 * Apart from gameRunning, every field is static, so images, buffers and progress are shared across
 * instances.
 */
public final class QuizCanvas extends GameCanvas implements Runnable {

    // buffers da escada de pontuação
    static Graphics scrollGraphics;
    static Graphics scrollGraphics2;
    static Image scrollImage;
    static Image scrollImage2;

    /**
     * Set only by drawGrille on its first call and then reused; it stays null if loading throws.
     */
    public static Image backgroundImage2;
    static Image arrowImage2;
    static Image borderImage;
    static Image answerIcon4;
    static Image answerIcon3;
    static Image answerIcon2;
    static Image answerIcon1;
    static Image ladderImage;
    static Image selectLeftImage;
    static Image selectRightImage;
    static Image columnImage;

    // Variáveis do Jogo
    static int cycleIndex;
    static int maxLineLength;
    public static boolean stateFlag;
    static int stateValue;
    static int animPhase;
    public boolean gameRunning;
    static byte difficulty;
    static boolean answerLocked;
    static boolean firstRun3;
    static byte hintCount2;
    private static int dialogType;
    private static String dialogText; // texto a ser exibido na caixa de mensagem
    static boolean firstRun;
    static boolean completed;
    static Graphics screenGraphics;
    /**
     * saveGame and loadGame access entries 0 to 3, so the array must hold at least four elements
     * before either runs.
     */
    static boolean[] buttonEnabled2;
    static boolean arcadeUnlocked;
    static boolean busy;
    static int bulletCount;
    static byte levelTier;
    static byte gravity;
    /**
     * Saved as a single byte. loadGame clamps a negative value to 0 and copies it into
     * savedCorrect and gravity.
     */
    static byte correctAnswers; // a pontuação do jogador
    static String[] questionTexts;
    static boolean layoutFlag;
    static String[] helpTexts;
    static boolean introDone;
    static boolean musicOn2;
    /**
     * Packed eight flags per byte into 98 bytes of the save record, so it needs at least 784
     * entries.
     */
    static boolean[] usedQuestions;
    static String playerName;
    static boolean optionFlag;
    static long elapsedTime;
    public static boolean cheatOn;
    private static boolean inputEnabled;

    // contadores da animação das colunas da escada
    static int midCapShrink;
    static int topCapShrink;
    static int capGrow;
    static int tailGrow;
    static int entryGrow;
    static int topBodyShrink;
    static int ladderFrame;
    static int capShift;
    static int bodyShift;
    static int scrollOffset;

    // posições das partes da coluna
    static int midBodyY;
    static int topBodyY;
    static int newBodyY;
    static int columnX;
    static int midCapY;
    static int topCapY;
    static int tailY;

    static Graphics bufferGraphics2;
    static Image bufferImage;
    static Graphics auxGraphics;
    static boolean animating;
    static boolean cursorShifted;
    static boolean ladderReset;
    static int stepValue;
    public static byte savedCorrect;
    /**
     * drawScoreRow reads entry bufferId only after wrapText has been called with the same id.
     */
    static StringBuffer[] answerBuffers;
    static TextRenderer textRenderer;

    /**
     * The grille image is cached in a static field, so only the first call reads the resource and
     * later calls just draw it at the origin.
     */
    public void drawGrille(Graphics _pGraphics) {
        // carrega a imagem da grade na primeira chamada
        if (backgroundImage2 == null) {
            try {
                backgroundImage2 = Image.createImage("/grille.png");
            } catch (Exception e) {
                System.out.println("Error Can't loading font /grille" + e);
            }
        }

        _pGraphics.drawImage(backgroundImage2, 0, 0,	Graphics.TOP | Graphics.LEFT);

    }

    /**
     * Draws the label for textId at (x1,y1) in one style. It then switches style, wraps the text
     * for colId at width 27 into answerBuffers[bufferId] and draws that text as multiple lines at
     * (x2,y2).
     */
    void drawScoreRow(int textId, int colId, int x1, int y1, int x2, int y2, int bufferId) {
        notifyStep(1,-16777216, -13310 );
        drawLabel(screenGraphics, 1, x1, y1,  loadString(textId), 0 );
        notifyStep(1,-16777216,  -1);
        wrapText( loadString(colId) + " ", 27, bufferId);

        // The conversion must follow wrapText, because wrapText is what fills this buffer.
        String text = new String(answerBuffers[bufferId]);
        drawMultiLineText(screenGraphics, text, x2, y2, 1, false);
    }


    /**
     * Draws the selection highlight for the current animPhase. Unless the screen is busy, input is
     * off or help clipping was applied, it then draws a 41x41 framed panel at (87,30) and the
     * answer icon for phases 5 to 8. As a side effect it sets cheatOn: true only when the panel is
     * drawn, false when the busy/input/help check fails.
     */
    static void drawMainScreen() {
        if (isHelpShown()) {
            // The clip narrows to 117 pixels wide and cursorShifted is set, which later suppresses
            // the panel. Nothing in this method clears cursorShifted again.
            screenGraphics.setClip(0,0,117, 117+13);
            cursorShifted = true;
        }

        switch (animPhase) {
            case 1: case 2: case 3: case 4:
                // When setLineLimitDefault returns true, the cursor is drawn three times, under
                // clips of (0,0,200,82), (0,0,105,130) and (0,170,200,130).
                if (setLineLimitDefault()) {
                    screenGraphics.setClip(0,0,200,82);
                    drawSelectionCursor();
                    screenGraphics.setClip(0,0,105,130);
                    drawSelectionCursor();
                    screenGraphics.setClip(0,170,200, 180-50);
                    drawSelectionCursor();
                }
                else {
                    drawSelectionCursor();
                }
                break;
            case 5:
                // In phases 5 to 8 the two bracket images sit 17 pixels apart at y 106, with the
                // left one at x 6, 36, 67 and 104 in turn.
                screenGraphics.drawImage(selectLeftImage, 6, 106, Graphics.TOP|Graphics.LEFT);
                screenGraphics.drawImage(selectRightImage, 23, 106, Graphics.TOP|Graphics.LEFT);
                break;
            case 6:
                screenGraphics.drawImage(selectLeftImage, 36, 106, Graphics.TOP|Graphics.LEFT );
                screenGraphics.drawImage(selectRightImage, 53, 106, Graphics.TOP|Graphics.LEFT);
                break;
            case 7:
                screenGraphics.drawImage(selectLeftImage, 67, 106, Graphics.TOP|Graphics.LEFT );
                screenGraphics.drawImage(selectRightImage, 84, 106, Graphics.TOP|Graphics.LEFT);
                break;
            case 8: 
                screenGraphics.drawImage(selectLeftImage, 104, 106, Graphics.TOP|Graphics.LEFT );
                screenGraphics.drawImage(selectRightImage, 121, 106, Graphics.TOP|Graphics.LEFT);
                break;
        }

        screenGraphics.setClip(0,0,130, 130);
        if (busy || !inputEnabled || cursorShifted) {cheatOn = false;}
        else {
            int offsetx=0, offsety=2;
            // The panel is shown unless bulletCount is 4 or 5 while animPhase is 2 or less. It
            // also needs a set flag among buttonEnabled2[0..2], or arcade still locked with at
            // most 8 correct answers. Example: no flags set, arcade locked and correctAnswers 9
            // gives no panel.
            if ( ( !(bulletCount == 5 && animPhase<=2) &&
                    !(bulletCount == 4 && animPhase<=2)) &&
                    (buttonEnabled2[0] || buttonEnabled2[1] || buttonEnabled2[2] ||
                    (!arcadeUnlocked && !(!arcadeUnlocked && correctAnswers > 8))) ) {
                cheatOn = true;

                drawBorderFrame(screenGraphics, 1612899, 87,30, 41, 41);
                screenGraphics.setColor( 5390955);
                screenGraphics.fillRect( 91,34, 33,33);

                // In phases above 4, arrowImage2 is drawn twice at y 46 (44 plus offsety 2). The
                // first copy is clipped to 6x15 at x 93. The second is drawn at x 111 but clipped
                // from x 117, so only its right 9 columns show.
                if (animPhase > 4) {
                        screenGraphics.setClip(93-offsetx,44+offsety,6,15);
                        screenGraphics.drawImage(arrowImage2, 93-offsetx, 44+offsety, Graphics.TOP|Graphics.LEFT);
                        screenGraphics.setClip(117-offsetx, 44+offsety, 9, 15);
                        screenGraphics.drawImage(arrowImage2, 117-6-offsetx, 44+offsety, Graphics.TOP|Graphics.LEFT);
                        screenGraphics.setClip(0,0,130, 130);
                } else {

                // muda cores dependendo se a opção pode ser selecionada
                    if ((buttonEnabled2[0] || buttonEnabled2[1] || buttonEnabled2[2]) ||
                            (!arcadeUnlocked && !(!arcadeUnlocked && correctAnswers > 8))) {
                    notifyStep(0,-16777216, -1 );
                } else {
                    notifyStep(0,-16777216, -8947849 );
                }
                // The four labels are drawn with anchor 2 at x 107, about the centre of the panel
                // (87 + 41/2). They step down 7 pixels at a time from y 37.
                drawLabel(screenGraphics, 0, 107,37,  loadString(46),2);
                drawLabel(screenGraphics, 0, 107,37+7,  loadString(47),2);
                drawLabel(screenGraphics, 0, 107,37+7+7,  loadString(48),2);
                drawLabel(screenGraphics, 0, 107,37+7+7+7,  loadString(49),2);
                refreshOverlay();
                }
            }


            // Each icon is centred on (107,52) by subtracting half its size. For example, a 20x10
            // icon lands at (97,47). This switch runs whenever the busy/input/help check passed,
            // even if the panel itself was skipped.
            switch (animPhase) {
            case 5:
                    screenGraphics.drawImage( answerIcon1, (107-(answerIcon1.getWidth()/2)) - offsetx, (30+20+offsety)-(answerIcon1.getHeight()/2),Graphics.TOP|Graphics.LEFT);
                break;
            case 6:
                    screenGraphics.drawImage( answerIcon2, (107-(answerIcon2.getWidth()/2)) - offsetx, (30+20+offsety)-(answerIcon2.getHeight()/2),Graphics.TOP|Graphics.LEFT);
                break;
            case 7:
                    screenGraphics.drawImage( answerIcon3, (107-(answerIcon3.getWidth()/2)) - offsetx, (30+20+offsety)-(answerIcon3.getHeight()/2),Graphics.TOP|Graphics.LEFT);
                break;
            case 8:
                    screenGraphics.drawImage( answerIcon4, (107-(answerIcon4.getWidth()/2)) - offsetx, (30+20+offsety)-(answerIcon4.getHeight()/2),Graphics.TOP|Graphics.LEFT);
                break;
            }
            }
    }

    // Função que desenha a tela de título
     static void drawTitleScreen(Graphics g) {
        // A null Graphics makes this a no-op. Otherwise the screen is filled and string 102 is
        // drawn with anchor 2 at (65,65), the middle of the 130-pixel screen.
        if (g != null) {
            fillScreen(g, 0);
            notifyStep(1,-16777216, -1 );
            drawLabel(g,1, 65,65,  loadString(102), 2);
        }
    }


    // desenha uma caixa de texto com duas opções
     void drawTextDialog(String message, String no, String yes) {
        // Splits message into lines held in helpTexts, then draws the frame, the centred lines and
        // the two option labels. Each word adds 10 to h, and a word that would push h to 51 or
        // more starts a new line instead, so each line holds at most five words. message must be
        // non-empty, and helpTexts needs room for every line produced.
        helpTexts[0] = "";
        int l = 0, wordLength, count3 = 0;
        int h = 0;

        // delimita todo o texto com um espaço, para que ele ainda funcione na última palavra do texto
        if (message.charAt(message.length()-1) != ' ') {
            // Without a trailing space, indexOf finds no end for the last word and returns -1, so
            // substring would throw.
            message = message + " ";
        }

        while (l < message.length()-1) {
            wordLength = message.indexOf(" ", l+1);

            String toAppend = message.substring(l, wordLength);
            h += 10;

            // On overflow, l moves past the separating space and h resets without appending
            // anything. The next pass then takes the same word without its leading space as the
            // first word of the new line.
            if (h < 51) {
                helpTexts[count3] += toAppend;
                l = wordLength;
            }
            else {
                count3++;
                helpTexts[count3] = "";
                l++;
                h = 0;
            }
        }

        int offsetX = 0, offsetY = 34;
        int boxSizeX = 61, boxSizeY = (count3+2+2)*15;
        int textYstart = 37;

        if (borderImage == null) {
            try {
                borderImage = Image.createImage("/corr_fr.png");
            } catch (Exception e) { }
        }

        screenGraphics.setClip(0,0,65,130);
        screenGraphics.drawImage(borderImage, 1, 37, Graphics.TOP|Graphics.LEFT);
        screenGraphics.setClip(65,0,65,130);
        screenGraphics.drawImage(borderImage, 1, 37, Graphics.TOP|Graphics.LEFT);
        screenGraphics.setClip(0,0,130, 130);

        textYstart += 15;
        notifyStep(0,-16777216,  -12256);

        // Lines are centred at x 65, starting at y 52 (37 + 15) and stepping down 7 pixels.
        for (int i = 0; i <= count3; i++) {
                drawLabel(screenGraphics, 1, 65,textYstart,  helpTexts[i], 2);
                textYstart += 7;
        }

        notifyStep(1,-16777216,  -12256 );

        // The "no" label is drawn with anchor 0 at x 20 and the "yes" label with anchor 1 at x
        // 110, both at y 73.
        drawLabel(screenGraphics, 1, 20,73,  no, 0);
        drawLabel(screenGraphics, 1, 110,73,  yes, 1);
        refreshOverlay();
     }


// a mensagem é formada por linhas delimitadas pelo símbolo '|'
    static void drawMessageBox(Graphics dBuffer) {

        // centraliza a caixa de diálogo na tela
        final int offsetX = 20;
        // dialogText, split on '|', supplies up to ten lines, so it must be non-null and contain
        // at most nine separators. The box is centred on the 130-pixel screen, with height 35 plus
        // 9 per line.
        final int width = 128;
        final int boxHeightBase = 35;
        int numLines2 = 0, grabX = -1;
        String[] lines2 = new String[10];

        for (int b = 0; b < dialogText.length(); b++) {
            if (dialogText.charAt(b) == '|') {
                lines2[numLines2] = new String(dialogText.substring(grabX+1, b));
                grabX = b;
                numLines2++;
            }
        }
        lines2[numLines2++] = new String(dialogText.substring(grabX+1));

        // Example: "A|B" gives two lines and a height of 53, so the box top is (130-53)/2 = 38 and
        // its left edge is (130-128)/2 = 1. The lines then sit at y 51 and 60.
        int height = boxHeightBase + (numLines2*9);

        drawBorderFrame(dBuffer, 0x1515, (130-width)/2, (130-height)/2, width, height );
        fillHatch(dBuffer, 0x430462 , ((130-width)/2)+9, ((130-height)/2)+9 , width-18, height-18);
        refreshOverlay();

        for (int a = 0; a < numLines2; a++) {
            drawLabel(dBuffer, 0, 65,13+((130-height)/2)+(a*9),  lines2[a], 2);
        }

        notifyStep(0,-16777216,  -2440963);

        // Type 1 draws string 106 at the bottom right. Type 2 draws string 132 at the bottom right
        // and string 133 at the bottom left. Any other type draws no option label. With height 53,
        // the labels sit at y 130-38-17 = 75.
        switch (dialogType) {
        case 1:
            drawLabel(dBuffer, 0, 130-((130-width)/2)-10,(130-((130-height)/2))-17,  loadString(106), 1);
            break;
        case 2:
            drawLabel(dBuffer, 0, 130-((130-width)/2)-10,(130-((130-height)/2))-17,  loadString(132), 1);
            drawLabel(dBuffer, 0, ((130-width)/2)+10,(130-((130-height)/2))-17,  loadString(133), 0);
            break;
        } // switch
        refreshOverlay();
    }

    /**
     * Reuses the frame image loaded by drawTextDialog, or loads it here if it is still missing.
     * The headline value comes from scoreFor(16 - correctAnswers), so 10 correct answers shows
     * scoreFor(6). elapsedTime is printed as stored.
     */
    void drawResults() {
        if (borderImage == null) {
            try {
                borderImage = Image.createImage("/corr_fr.png");
            } catch (Exception e) { }
        }
        screenGraphics.drawImage(borderImage, 1,37, Graphics.TOP|Graphics.LEFT);
        notifyStep(1,-16777216, -12256);
        drawLabel(screenGraphics, 1, 65,47,  loadString(103), 2);
        drawLabel(screenGraphics, 1, 65,57,  "" + (scoreFor(16-correctAnswers)) + " " +  loadString(105) + "!", 2);
        drawLabel(screenGraphics, 0, 65,69,  loadString(104) + ": " + elapsedTime + " " +  loadString(105), 2);
        drawLabel(screenGraphics, 1, 115,73,  loadString(106), 1);
    }

    /**
     * Index 1 to 4 picks the base y of the row (49, 64, 78, 92); any other index leaves it at 0.
     * Text that fits in maxLineLength is drawn on one line at base+9, prefixed with the index.
     * Longer text is split at the last space at or before maxLineLength and drawn on two lines at
     * base+6 and base+15. Any exception, for example from a null entry, skips the drawing
     * silently.
     */
    static void drawQuestionLine(Graphics g, int index) {
        int ys = 0;
        switch (index) {
            case 1:
                ys = 49;
                break;
            case 2:
                ys = 64;
                break;
            case 3:
                ys = 78;
                break;
            case 4:
                ys = 92;
        }

        int t = index;

        try {
            final int maxChar = maxLineLength;
            // encontra o último espaço antes do ponto maxChar-th e
            // depois separa a string aí
            if (questionTexts[t].length() <= maxChar) {
                drawLabel(bufferGraphics2, 0,6,ys+9,  new StringBuffer().append("").append(t).append("  ").append(questionTexts[t]).toString(), 0 );
            }
            else {
                // If no space is found, pos ends at 0: the first line shows only the number, and
                // the second starts from the text's second character.
                int pos = maxChar;

                while (pos > 0) {
                    if (questionTexts[t].charAt(pos) != ' ') {
                        pos--;
                    } else {
                        break;
                    }
                }

                String part1 = null, part2 = null;
                try {
                    // Example: with the split space at index 14, part1 holds characters 0 to 13
                    // and part2 starts at 15, which drops the space itself.
                    part1 = new String(questionTexts[t].substring(0,pos)); // 0th para pos-th
                    part2 = new String(questionTexts[t].substring(pos+1)); // (pos+1)-ésimo para o final
                } catch (Exception e) { }

                drawLabel(bufferGraphics2, 0, 6,ys+6,  new StringBuffer().append("").append(t).append("  ").append(part1).toString(), 0 );
                drawLabel(bufferGraphics2, 0,  7,ys+6+9,  new StringBuffer().append("   ").append(part2).toString(), 0 );

            }
        } catch (Exception e) {  }

    }   // drawQuestion

    /**
     * Does nothing while textRenderer is null.
     */
    static void refreshOverlay() {
        if (textRenderer!=null) {
            textRenderer.setIndex(-1);
        }
    }

    /**
     * Removes the whole store, not just the record. Any failure, including a missing store, is
     * ignored.
     */
    static void deleteSave() {
        try {
            RecordStore.deleteRecordStore("TriviaSoccer");
        } catch (Exception e) { }
    }

    /**
     * Layout of record 1: byte 0 is the marker 1; bytes 1 to 6 are music, difficulty,
     * answerLocked, firstRun3, correctAnswers and completed; bytes 7 and 8 are cycleIndex, low
     * byte first; bytes 9 to 12 are the four button flags; byte 13 is arcadeUnlocked. After that
     * come 98 bytes of question flags, then three 4-byte little-endian fields (reserved, elapsed
     * time, hint counter), hintCount2, the name length and the name bytes.
     */
    static void loadGame() {
        byte[] array = new byte[1000];
        int i = 0;
        RecordStore db = null;
        try {
            db = RecordStore.openRecordStore("TriviaSoccer", true);
            // An empty store means a first run and gets defaults. Otherwise record 1 is read into
            // a 1000-byte buffer, and a record longer than that throws and ends in the catch.
            if (db.getNumRecords() > 0) {
                // lê os dados
                db.getRecord(1, array, 0);
                i = 0;
                // A marker other than 1 deletes the save and returns early, so nothing below runs,
                // including gravity.
                byte cardCount = array[i++];
                if (cardCount != 1) {
                    db.closeRecordStore();
                    deleteSave();
                    return;
                }

                // lê todos os dados sobre o jogo salvo
                introDone = true;
                musicOn2 = ((int)array[i++]) == 1;
                difficulty = array[i++];
                answerLocked = ((int)array[i++]) == 1;
                firstRun3 = ((int)array[i++]) == 1;
                correctAnswers = array[i++];
                if (correctAnswers < 0) { correctAnswers = 0; }
                savedCorrect = correctAnswers;
                completed = ((int)array[i++]) == 1;
                // cycleIndex is rebuilt from two bytes, low byte first, mirroring the two bytes
                // saveGame writes.
                cycleIndex = (array[i++] & 0xFF);
                cycleIndex |= (array[i++]) << 8;

                for (int a = 0; a < 4; a++) {
                    buttonEnabled2[a] = ((int)(array[i++])) != 0;
                }

                arcadeUnlocked = ((int)(array[i++])) != 0;

                // Each iteration reads one byte and then advances i, so the 98 flag bytes are
                // consumed in step with the 98 bytes saveGame writes.
                for (int y = 0; y < 98; y++) {
                    for (int x = 0; x < 8; x++) {
                        // Bit 7 of each byte maps to the lowest index. Example: 0b10000001 in byte
                        // y sets entries y*8 and y*8+7.
                        usedQuestions[y*8+x] = ( array[i] & (1 << (7-x)) ) == (1 << (7-x));
                    }
                    i++;
                }

                // campo reservado, lido e descartado
                int reserved = 0;
                for (int k = 0; k < 4; k++) {
                    reserved |= (array[i++] & 0xFF) << 8*k;
                }
                for (int k = 0; k < 4; k++) {
                    // Reassembled little-endian, byte k shifted left by 8k bits, matching
                    // saveGame's loop.
                    elapsedTime |= (long) ((array[i++] & 0xFF) << 8*k);
                }

                updateTier();

                int hintCounter = 0;
                for (int k = 0; k < 4; k++) {
                    hintCounter |= (array[i++] & 0xFF) << 8*k;
                }

                hintCount2 = array[i++];
                byte strLen = array[i++];
                // saveGame writes one byte per char, so the name reads back unchanged only when
                // the default encoding maps those bytes back to the same characters.
                playerName = new String(array, i, strLen);
            }
            else {
                // correctAnswers is not touched here, so the gravity assignment below copies
                // whatever value it already held.
                firstRun = true;
                hintCount2 = 1;
                introDone = false;
                musicOn2 = true;
                levelTier = 1;
                difficulty = 1;
            }
            db.closeRecordStore();
            // Reached on both normal paths, but skipped on the marker-mismatch return and on any
            // exception.
            gravity = correctAnswers;
        } catch (Exception e) {
            // If openRecordStore itself failed, db is null, and the resulting exception is
            // swallowed by the inner catch.
            try { db.closeRecordStore(); } catch (Exception e2) { }
        }
    }

    /**
     * Writes the same layout loadGame reads, creating record 1 when the store is empty and
     * overwriting it otherwise. Failures are swallowed after trying to close the store. playerName
     * must be non-null.
     */
    static void saveGame() {
        byte[] array = new byte[1000];
        int i = 0;
        int x = 0;
        RecordStore db = null;
        array[i++] = 1;

        try {
            db = RecordStore.openRecordStore("TriviaSoccer", true);
            array[i++] = musicOn2 ? (byte) 1 : (byte) 0;
            array[i++] = difficulty;
            array[i++] = (byte) (answerLocked ? 1 : 0);
            array[i++] = (byte) (firstRun3 ? 1 : 0);
            array[i++] = correctAnswers;
            array[i++] = (byte) (completed ? 1 : 0);
            array[i++] = (byte) (cycleIndex & 0xFF);
            array[i++] = (byte) ((cycleIndex >> 8) & 0xFF);

            for (int a = 0; a < 4; a++) {
                array[i++] = (byte) (buttonEnabled2[a] ? 1 : 0);
            }

            array[i++] =(byte) (arcadeUnlocked ? 1 : 0);
            // q steps 0, 8, ... 776, and each group of eight flags is packed with the first flag
            // as the high bit. Example: flags 0 and 7 set gives 128 + 1.
            for (int q = 0; q < 98 * 8; q += 8) {
                byte b = 0;
                for (int p = q; p < q + 8; p++) {
                    if (usedQuestions[p]) {
                        b += (1 << (8 - 1 - (p - q)));
                    }
                }
                array[i++] = b;
            }

            // The reserved field is always written as four zero bytes.
            long value = 0;
            for (int k = 0; k < 4; k++) {
                array[i++] = (byte) (value & 0xFF);
                value >>= 8;
            }

            value = elapsedTime;
            for (int k = 0; k < 4; k++) {
                array[i++] = (byte) (value & 0xFF);
                value >>= 8;
            }

            // The hint-counter slot is also written as four zeros, which keeps the offsets of the
            // fields after it fixed.
            long time = 0;
            for (int k = 0; k < 4; k++) {
                array[i++] = (byte) (time & 0xFF);
                time >>= 8;
            }

            array[i++] = hintCount2;
            // The name length takes a single byte, so it occupies exactly one slot before the name
            // bytes.
            array[i++] = (byte) playerName.length();
            for (int k = 0; k < playerName.length(); k++) {
                array[i++] = (byte) playerName.charAt(k);
            }

            // In a freshly created store the first added record gets id 1, the id both setRecord
            // here and loadGame use.
            if (db.getNumRecords() == 0) {
                db.addRecord(array, 0, i);
            } else {
                db.setRecord(1, array, 0, i);
            }
            db.closeRecordStore();
            return;
        } catch (Exception e) {
            try { db.closeRecordStore(); } catch (Exception e2) { }
        }
    }

    // desenha a escada de pontuação com a animação das colunas e o texto rolando
    static void drawScoreLadder(Graphics graphics) {
        // columnImage is always drawn under a 14-pixel-wide clip, shifted left by 0, 14 or 28
        // pixels, so each column piece shows one 14-pixel strip of the image. The reset pass
        // redraws the four pieces at their start positions and fills the two text buffers.
        graphics.setClip(14, 26, 14, 80);
        if (ladderReset) {
            ladderReset = false;
            graphics.setClip(columnX, topCapY, 14, 12);
            graphics.drawImage(columnImage, columnX - 14, topCapY - 12, Graphics.TOP|Graphics.LEFT);
            graphics.setClip(columnX, topBodyY, 14, 28);
            graphics.drawImage(columnImage, columnX, topBodyY, Graphics.TOP|Graphics.LEFT);
            graphics.setClip(columnX, midCapY, 14, 12);
            graphics.drawImage(columnImage, columnX - 14, midCapY, Graphics.TOP|Graphics.LEFT);
            graphics.setClip(columnX, midBodyY, 14, 28);
            graphics.drawImage(columnImage, columnX, midBodyY, Graphics.TOP|Graphics.LEFT);

            // cria os dois buffers do texto na primeira vez
            if (scrollImage == null) {
                // The buffers are created once and kept. Background rows are copied from
                // ladderImage only at creation; later reset passes just draw labels over them.
                scrollImage = Image.createImage(102, 80);
                scrollGraphics = scrollImage.getGraphics();
                scrollImage2 = Image.createImage(102, 80);
                scrollGraphics2 = scrollImage2.getGraphics();
                for (int row = 0; row < 8; row++) {
                    int rowY = row * 10;
                    graphics.setClip(29, 34, 88, 80);
                    int shift = 0;
                    // Each 10-pixel row, clipped to 11 pixels high, takes ladderImage shifted up
                    // by 0, 10, 11 or 20 pixels depending on row % 4.
                    switch (row % 4) {
                        case 0:
                            shift = 0;
                            break;
                        case 1:
                            shift = 10;
                            break;
                        case 2:
                            shift = 11;
                            break;
                        case 3:
                            shift = 20;
                            break;
                    }
                    scrollGraphics.setClip(0, rowY, 88, 11);
                    scrollGraphics.drawImage(ladderImage, 0, rowY - shift + scrollOffset, Graphics.TOP|Graphics.LEFT);
                    scrollGraphics2.setClip(0, rowY, 88, 11);
                    scrollGraphics2.drawImage(ladderImage, 0, rowY - shift + scrollOffset, Graphics.TOP|Graphics.LEFT);
                }
            }

            int left = 27;
            int top = 25;
            int width = 102;
            int rowHeight = 10;
            int firstLevel = 8;
            int lastLevel = 0;
            int remaining = 8;
            scrollGraphics.setClip(0, 0, 130, 130);
            scrollGraphics2.setClip(0, 0, 130, 130);

            // níveis 8 a 1 no primeiro buffer
            for (int level = firstLevel; level > lastLevel; level--) {
                // Levels 8 down to 1 map to rows 0 to 7 of the first buffer, with a small
                // per-level nudge. Example: level 8 gives 0+1 = 1, level 1 gives 70-2 = 68. Every
                // fourth level gets the other colour.
                int rowY = (16 - (level + 8)) * rowHeight;
                switch (level % 4) {
                    case 0:
                        rowY++;
                        break;
                    case 1:
                        rowY -= 2;
                        break;
                    case 2:
                        rowY--;
                        break;
                    case 3:
                        rowY += 0;
                        break;
                }
                String label = "";
                if (level % 4 == 0) {
                    setTextStyle(0, -16777216, -2171145, -1);
                } else {
                    setTextStyle(0, -16777216, -2635, -1);
                }
                // Levels up to 12 show string 110 plus a number cycling 1 to 4, so level 5 shows 1
                // and level 8 shows 4. Levels 13 to 16 use strings 111 to 114.
                if (level <= 12) {
                    label = loadString(110) + ((level - 1) % 4 + 1);
                } else if (level == 13) {
                    label = loadString(111);
                } else if (level == 14) {
                    label = loadString(112);
                } else if (level == 15) {
                    label = loadString(113);
                } else if (level == 16) {
                    label = loadString(114);
                }
                drawLabel(scrollGraphics, 0, 2, rowY + 2 + scrollOffset, label, 0);
                String amount = "" + scoreFor(level) + " " + loadString(105);
                drawLabel(scrollGraphics, 0, 84, rowY + 2 + scrollOffset, amount, 1);
                remaining--;
            }

            // níveis 16 a 9 no segundo buffer
            int topLevel = 16;
            int bottomLevel = 8;
            int rowIndex = 8;
            for (int level = topLevel; level > bottomLevel; level--) {
                // rowIndex counts down alongside level, so levels 16 to 9 fill rows 0 to 7 of the
                // second buffer; level 16 lands at y 1. Unlike the first loop, scrollOffset is not
                // added here.
                int rowY = (16 - (rowIndex + 8)) * rowHeight;
                switch (level % 4) {
                    case 0:
                        rowY++;
                        break;
                    case 1:
                        rowY -= 2;
                        break;
                    case 2:
                        rowY--;
                        break;
                    case 3:
                        rowY += 0;
                        break;
                }
                String label = "";
                if (level % 4 == 0) {
                    setTextStyle(0, -16777216, -2171145, -1);
                } else {
                    setTextStyle(0, -16777216, -2635, -1);
                }
                if (level <= 12) {
                    label = loadString(110) + ((level - 1) % 4 + 1);
                } else if (level == 13) {
                    label = loadString(111);
                } else if (level == 14) {
                    label = loadString(112);
                } else if (level == 15) {
                    label = loadString(113);
                } else if (level == 16) {
                    label = loadString(114);
                }
                drawLabel(scrollGraphics2, 0, 2, rowY + 2, label, 0);
                String amount = "" + scoreFor(level) + " " + loadString(105);
                drawLabel(scrollGraphics2, 0, 84, rowY + 2, amount, 1);
                rowIndex--;
            }
        }

        // ladderFrame drives the sequence. Pieces drop 1 pixel per frame, and new ones appear from
        // frames 28 and 40. At frame 80 the top cap stops and animating is cleared.
        if (ladderFrame < 80) {
            if (ladderFrame >= 28) {
                graphics.setClip(columnX, newBodyY + capShift, 14, capGrow);
                // While the cap is still growing, the image is placed so its lower edge appears
                // first. Example: capGrow 4 draws it at newBodyY - 8 - 24.
                if (capGrow < 12) {
                    graphics.drawImage(columnImage, columnX - 14, newBodyY - (12 - capGrow) - 24, Graphics.TOP|Graphics.LEFT);
                } else {
                    graphics.drawImage(columnImage, columnX - 14, newBodyY + capShift - 24, Graphics.TOP|Graphics.LEFT);
                }
                graphics.setClip(columnX, newBodyY + bodyShift, 14, 28);
                graphics.drawImage(columnImage, columnX, newBodyY + bodyShift, Graphics.TOP|Graphics.LEFT);
            }
            if (ladderFrame >= 40) {
                // The tail strip reveals one more pixel each frame, with its image offset by (40 -
                // tailGrow) so the revealed part moves down with it.
                graphics.setClip(columnX, tailY, 14, tailGrow);
                graphics.drawImage(columnImage, columnX - 28, tailY - (40 - tailGrow), Graphics.TOP|Graphics.LEFT);
                tailGrow++;
            }
            graphics.setClip(columnX, topCapY + ladderFrame, 14, 12 - topCapShrink);
            graphics.drawImage(columnImage, columnX - 14, topCapY + ladderFrame - 12, Graphics.TOP|Graphics.LEFT);
        } else {
            animating = false;
        }
        if (ladderFrame < 68) {
            graphics.setClip(columnX, topBodyY + ladderFrame, 14, 28 - topBodyShrink);
            graphics.drawImage(columnImage, columnX, topBodyY + ladderFrame, Graphics.TOP|Graphics.LEFT);
        }
        if (ladderFrame < 40) {
            graphics.setClip(columnX, midCapY + ladderFrame, 14, 12 - midCapShrink);
            graphics.drawImage(columnImage, columnX - 14, midCapY + ladderFrame, Graphics.TOP|Graphics.LEFT);
        }
        if (ladderFrame < 28) {
            graphics.setClip(columnX, newBodyY, 14, entryGrow);
            graphics.drawImage(columnImage, columnX, newBodyY - (28 - entryGrow), Graphics.TOP|Graphics.LEFT);
            graphics.setClip(columnX, midBodyY + ladderFrame, 14, 28 - entryGrow);
            graphics.drawImage(columnImage, columnX, midBodyY + ladderFrame, Graphics.TOP|Graphics.LEFT);
        }
        // entryGrow advances in lockstep with ladderFrame. When both start equal, its thresholds
        // of 28, 40 and 68 line up with the frame thresholds used for drawing above.
        ladderFrame++;
        entryGrow++;
        if (entryGrow >= 28) {
            if (capGrow < 12) {
                capGrow++;
            } else {
                capGrow = 12;
            }
            bodyShift++;
            midCapShrink++;
        }
        if (entryGrow >= 40) {
            topBodyShrink++;
            capShift++;
        }
        if (entryGrow >= 68) {
            topCapShrink++;
        }
        graphics.setClip(27, 26, 88, 80);
        // The first buffer slides down 1 pixel per frame, while the second starts at 26-80 plus
        // ladderFrame. At frame 0 it sits at -54, entirely above the 80-pixel clip; at frame 80 it
        // reaches y 26 and fills the view.
        graphics.drawImage(scrollImage, 27, 26 + scrollOffset, Graphics.TOP|Graphics.LEFT);
        graphics.drawImage(scrollImage2, 27, 26 - (80 - ladderFrame), Graphics.TOP|Graphics.LEFT);
        scrollOffset++;
        graphics.setClip(0, 0, 130, 130);
        graphics.drawLine(14, 105, 114, 105);
    }

}	// final da classe
