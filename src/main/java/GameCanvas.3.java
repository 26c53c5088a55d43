import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws the quiz screens onto a 132x176 area; all state is static, so every instance shares it.
 */
public final class GameCanvas extends Canvas implements Runnable {
	public static int counter;
	public static boolean paused = false;
	public static boolean running = true;
	public static boolean visible = true;
	public static int frameCount = 0;
	public static Image backBuffer2;
	public static Graphics screenGraphics;
	public static boolean dirty;
	public static boolean ended = false;
	public static byte level = 0;
	public static boolean firstFrame = true;
	public static boolean debugOverlay = false;
	public static int kickCount = 0;
	public static boolean cheatMode = false;
	public static boolean helpUsed = false;
	public static boolean fiftyFiftyUsed = false;
	public static boolean active = true;
	public static boolean gameOver2 = false;
	public static Image background2;
	public static Image dividerImage;
	public static Image coinIconDisabled;
	public static Image buttonImage;
	public static Image backgroundImage;
	public static Image frameImage;
	public static Image correctGreen;
	public static Image badgeImage;
	public static Image correctLine;
	public static Image answerImage;
	public static Image bannerImage;
	public static Image cursorImage3;
	public static Image cursorImage;
	public static Image cursorImage2;
	public static Image turnFinalsImage;
	public static Image splashImage;
	public static Image bandaMenuImage;
	public static Image arwsMenuImage;
	public static Image footballTriviaImage;
	public static Image logoImage;
	public static boolean transitionPending;
	public static int cursorPos;
	public static long timeoutMillis = 31000L;
	public static String playerName2;
	public static long totalScore = 0L;
	public static byte difficultyLevel = 16;
	public static byte difficulty2 = 1;
	public static byte rank = 1;
	public static int itemCount;
	public static int confirmState;
	public static int chosenChoice = 0;
	public static int[] lifelineState = new int[4];
	public static boolean hidden = false;
	public static int[] activeSlots = new int[2];
	public static boolean[] answeredFlags = new boolean[857];
	public static int currentSoundIndex = -1;
	public static boolean soundEnabled = true;
	public static boolean confirmed2 = false;
	public static SpriteImage[] fonts;
	public static Graphics canvasGraphics;
	public static String titleText = "";
	public static String subtitleText = "";
	public static int nextState;
	public static boolean allowInput = true;
	public static Random random;
	public static boolean inGame;
	public static String[] answerTexts;
	public static int charIndex;
	public static long frameStart;
	public static final int[] questionTimes;
	public static boolean gameOver;
	public static int blinkCounter2;
	public static int pressIndex;
	public static int focusIndex;
	public static boolean cheatLevelUnlocked;
	public static boolean hasMore;
	public static String[] labels;
	public static int[] menuItems;
	public static int menuCount;
	public static int menuType;
	public static int columnCount;
	public static int[] cellIndex;
	public static int hasExtras;
	public static String playerName3;
	public static boolean drawReady;
	public static byte blinkOffset;
	public static byte blinkStep;
	public static boolean isStarted;
	public static int[] rewards;
	public static long idleCounter;
	public static boolean dirtyMenu;
	public static boolean goalScored;
	public static int currentState;
	public static int bgColor;
	public static int alphaLimit;
	public static int cursorBlinkTick;

	// Picks a random not yet asked question of the given round and loads its strings.
	public static final void startRound(int round) {
		int slot = 0;
		if (!inGame) {
			cursorPos = 0;
			blinkCounter2 = 0;
			lifelineState[0] = 0;
			itemCount = 0;
			gameOver = false;
			allowInput = true;
			hidden = false;
			int phase = Math.abs(random.nextInt() % 5);
			goalScored = false;
			round--;
			// round is now zero-based; the attempt counter carries over only while focusIndex
			// names this same round.
			if (focusIndex != round) {
				pressIndex = 0;

			}
			int base = 0;
			int pos = 0;
			// base is the sum of the question counts of all earlier rounds, e.g. counts {10, 12}
			// and round 3 give base 22.
			for (int k = 0; k < round; k++) {
				base += questionTimes[k];
			}
			boolean retry = true;
			while (retry) {
				retry = false;
				pressIndex++;
				// Math.abs of the remainder yields 0 to questionTimes[round]-1, so pos lands
				// inside this round's block, which starts at base; any pos of 847 or more is
				// replaced by 0 and restarts the sequential counter at 1.
				if ((pos = base + Math.abs(random.nextInt() % questionTimes[round])) >= 847) {
					pos = 0;
					kickCount = 1;
				}
				if (answeredFlags[pos]) {
					retry = true;
					// Once the attempts for this round reach one less than its question count, the
					// round's flags are cleared (base+1 through base+questionTimes[round]) and the
					// search continues.
					if (pressIndex >= questionTimes[round] - 1) {
						pressIndex = 0;
						for (int m = 0; m < questionTimes[round]; m++) {
							answeredFlags[base + 1 + m] = false;
						}
						// These six positions are marked asked again after every clear, so a
						// random pick never lands on them.
						answeredFlags[33] = true;
						answeredFlags[40] = true;
						answeredFlags[42] = true;
						answeredFlags[260] = true;
						answeredFlags[264] = true;
						answeredFlags[258] = true;
					}
				} else {
					answeredFlags[pos] = true;
				}
			}
			try {
				// A one-shot override: the next question is taken at kickCount, then the flag is
				// dropped.
				if (cheatLevelUnlocked) {
					pos = kickCount;
					cheatLevelUnlocked = false;
				}
				// While this is set, questions are taken in order from kickCount, which advances
				// by one per round and wraps from 847 back to 0.
				if (debugOverlay) {
					pos = kickCount++;
					if (pos >= 847) {
						pos = 0;
						kickCount = 1;
					}
				}
				confirmState = 1;
				// each question takes six consecutive strings starting at 452
				charIndex = Integer.parseInt(getString(452 + pos * 6 + 0), 10);
				answerTexts[0] = new String(new StringBuffer().append(getString(452 + pos * 6 + 1)).append(" ").toString());
				answerTexts[1] = new String(getString(452 + pos * 6 + 2));
				answerTexts[2] = new String(getString(452 + pos * 6 + 3));
				answerTexts[3] = new String(getString(452 + pos * 6 + 4));
				answerTexts[4] = new String(getString(452 + pos * 6 + 5));
				generateAnswers();
				activeSlots[0] = 0;
				activeSlots[1] = 0;
				chosenChoice = 0;
				for (int m = 0; m < 4; m++) {
					lifelineState[m] = 0;
				}
				shuffleAnswers();
			} catch (Exception e) {
			}
			frameStart = System.currentTimeMillis();
			// Each round gets a fresh 31 second limit measured from frameStart.
			timeoutMillis = 31000L;
			hasMore = true;
		}
	}

	/**
	 * The result is 3*(rank-1) + 4 - (difficultyLevel-1)/4, e.g. rank 2 at level 10 gives 3 + 4 -
	 * 2 = 5; a rank or level outside 1-3 and 1-16 gives 1.
	 */
	public static final int getTimeBonus() {
		if (rank == 1) {
			switch (difficultyLevel) {
				case 1:
				case 2:
				case 3:
				case 4:
					return 4;
				case 5:
				case 6:
				case 7:
				case 8:
					return 3;
				case 9:
				case 10:
				case 11:
				case 12:
					return 2;
				case 13:
				case 14:
				case 15:
				case 16:
					return 1;
				default:
					break;
			}
		}
		if (rank == 2) {
			switch (difficultyLevel) {
				case 1:
				case 2:
				case 3:
				case 4:
					return 7;
				case 5:
				case 6:
				case 7:
				case 8:
					return 6;
				case 9:
				case 10:
				case 11:
				case 12:
					return 5;
				case 13:
				case 14:
				case 15:
				case 16:
					return 4;
				default:
					break;
			}
		}
		if (rank == 3) {
			switch (difficultyLevel) {
				case 1:
				case 2:
				case 3:
				case 4:
					return 10;
				case 5:
				case 6:
				case 7:
				case 8:
					return 9;
				case 9:
				case 10:
				case 11:
				case 12:
					return 8;
				case 13:
				case 14:
				case 15:
				case 16:
					return 7;
				default:
					return 1;
			}
		}

		return 1;
	}

	public final void drawWrappedText() {
		labels[0] = "";
		int pos = 0;
		int line = 0;
		int lineWidth = 0;
		int spare = 0;
		// An empty string throws here. The trailing space gives the last word an end for indexOf.
		if (this.playerName3.charAt(this.playerName3.length() - 1) != ' ') {
			this.playerName3 = new StringBuffer().append(this.playerName3).append(" ").toString();
		}
		while (pos < this.playerName3.length() - 1) {
			int space = this.playerName3.indexOf(" ", pos + 1);
			String word = this.playerName3.substring(pos, space);
			// Every word counts as 10 wide, so a line holds at most seven words; the eighth starts
			// a new line.
			lineWidth += 10;
			if (lineWidth < 75) {
				StringBuffer buffer = new StringBuffer();
				String[] lines = labels;
				lines[line] = buffer.append(lines[line]).append(word).toString();
				pos = space;
				continue;
			}
			String[] lines = labels;
			line++;
			lines[line] = "";
			// Skips the word's leading space so it starts the new line; labels needs room for
			// every line produced.
			pos++;
			lineWidth = 0;
		}
		int unusedA = 0;
		int unusedB = 0;
		int unusedC = 0;
		int unusedD = 0;
		int y = 70;
		if (badgeImage == null) {
			try {
				badgeImage = Image.createImage("/corr_fr.png");
			} catch (Exception e) {
			}
		}
		canvasGraphics.drawImage(badgeImage, 0, 60, 20);
		y += 10;
		setSpriteColors(0, -16777216, -12256);
		// Lines start at y 80 and are 5 pixels apart.
		for (int k = 0; k <= line; k++) {
			drawText(canvasGraphics, 0, 66, y, labels[k], 2);
			y += 5;
		}

		setSpriteColors(1, -16777216, -12256);
		setDigitPixels();
	}

	public final void drawQuestion(String text, String left, String right) {
		labels[0] = "";
		int pos = 0;
		int line = 0;
		int lineWidth = 0;
		int spare = 0;
		if (text.charAt(text.length() - 1) != ' ') {
			text = new StringBuffer().append(text).append(" ").toString();
		}
		while (pos < text.length() - 1) {
			int space = text.indexOf(" ", pos + 1);
			String word = text.substring(pos, space);
			lineWidth += 10;
			if (lineWidth < 75) {
				StringBuffer buffer = new StringBuffer();
				String[] lines = labels;
				lines[line] = buffer.append(lines[line]).append(word).toString();
				pos = space;
				continue;
			}
			String[] lines = labels;
			line++;
			lines[line] = "";
			pos++;
			lineWidth = 0;
		}
		int unusedA = 0;
		int unusedB = 0;
		int unusedC = 0;
		int unusedD = 0;
		int y = 70;
		if (badgeImage == null) {
			try {
				badgeImage = Image.createImage("/corr_fr.png");
			} catch (Exception e) {
			}
		}
		// Draws the badge in two clipped halves at the same position, then restores the full
		// 132x176 clip.
		canvasGraphics.setClip(0, 0, 66, 176);
		canvasGraphics.drawImage(badgeImage, 0, 60, 20);
		canvasGraphics.setClip(66, 0, 66, 176);
		canvasGraphics.drawImage(badgeImage, 0, 60, 20);
		canvasGraphics.setClip(0, 0, 132, 176);
		y += 10;
		setSpriteColors(0, -16777216, -12256);
		for (int k = 0; k <= line; k++) {
			drawText(canvasGraphics, 1, 66, y, labels[k], 2);
			y += 5;
		}
		setSpriteColors(1, -16777216, -12256);
		drawText(canvasGraphics, 1, 9, 96, left, 0);
		drawText(canvasGraphics, 1, 123, 96, right, 1);
		setDigitPixels();
	}

	public static final void setMenu(int menu) {
		menuCount = 0;
		hasExtras = 0;
		switch (menu) {
			case 0:
				drawReady = false;
				menuItems = new int[10];
				// The extra entry comes first and exists only when confirmed2 is set and the level
				// is below 16.
				if (confirmed2 && difficultyLevel < 16) {
					menuItems[menuCount++] = 90;
				}
				menuItems[menuCount++] = 89;
				menuItems[menuCount++] = 96;
				menuItems[menuCount++] = 91;
				menuItems[menuCount++] = 93;
				menuItems[menuCount++] = 92;
				menuItems[menuCount++] = 94;
				titleText = "";
				break;
			case 1:
				drawReady = false;
				menuItems = new int[10];
				menuItems[menuCount++] = 98;
				menuItems[menuCount++] = 97;
				break;
		}
		menuType = menu;
		// Selection always restarts at the first entry; a menu number other than 0 or 1 keeps the
		// old items.
		columnCount = 0;

	}

	public final void loadSplashImages() {
		if (splashImage == null) {
			try {
				splashImage = Image.createImage("/splash.png");
				footballTriviaImage = Image.createImage("/footballtrivia.png");
				logoImage = Image.createImage("/gl.png");
			} catch (Exception e) {
			}
		}
	}

	public final void drawMenu() {
		if (menuType == 0) {
			titleText = "";
		} else {
			titleText = getString(81);
		}
		subtitleText = getString(80);
		int unusedA = 0;
		int unusedB = 0;
		int unusedC = 0;
		int unusedD = 0;
		this.loadSplashImages();
		if (bandaMenuImage == null || arwsMenuImage == null) {
			try {
				bandaMenuImage = Image.createImage("/banda_menu_splash.png");
				arwsMenuImage = Image.createImage("/arws_menu_splash.png");
			} catch (Exception e) {
			}
		}
		if (isStarted) {
			// 0x14 is Graphics.TOP | Graphics.LEFT.
			canvasGraphics.drawImage(splashImage, 0, 0, 0x14);
			canvasGraphics.drawImage(footballTriviaImage, (splashImage.getWidth() - footballTriviaImage.getWidth()) / 2, (splashImage.getHeight() - footballTriviaImage.getHeight()) / 2, 0x14);
			canvasGraphics.drawImage(logoImage, (splashImage.getWidth() - logoImage.getWidth()) / 2, splashImage.getHeight() - logoImage.getHeight(), 0x14);
			isStarted = false;
		}

		int unusedE = 0;
		canvasGraphics.drawImage(bandaMenuImage, 0, 130, 0x14);
		String text;
		// The sound item gets its on or off word appended.
		if ((text = new StringBuffer().append(getString(menuItems[columnCount])).append((hasExtras != 0 ? getString(cellIndex[columnCount]) : "")).toString()).compareTo(getString(98)) == 0) {
			text = new StringBuffer().append(text).append((soundEnabled ? getString(107) : getString(108))).toString();
		}
		drawText(canvasGraphics, 1, 66, 133, text, 2);
		fonts[1].measureText(text);
		int unusedF = 0;
		// The arrows sit 4 pixels outside the text, each 9 wide, e.g. a text 40 wide puts them at
		// x 33 and 90.
		int x = 66 - SpriteImage.textWidth / 2 - 9 - 4;
		int x2 = 66 + SpriteImage.textWidth / 2 + 4;
		canvasGraphics.setClip(x - blinkOffset, 130, 9, 15);
		canvasGraphics.drawImage(arwsMenuImage, x - blinkOffset, 130, 0x14);
		canvasGraphics.setClip(x2 + blinkOffset, 130, 9, 15);
		// Shifted left by 9 inside a 9 wide clip, so only columns 9 to 17 of the arrow sheet show.
		canvasGraphics.drawImage(arwsMenuImage, (x2 + blinkOffset) - 9, 130, 0x14);
		canvasGraphics.setClip(0, 0, 132, 176);
		// blinkOffset bounces between 0 and 6, so blinkStep must divide 6 or the bounce never
		// triggers.
		blinkOffset += blinkStep;
		if (blinkOffset == 6 || blinkOffset == 0) {
			blinkStep = (byte) -blinkStep;
		}
		// Shows the dialog once and sets active again.
		if (!active) {
			active = true;
			showDialog(canvasGraphics, getString(131), 1, 101);
		}
		setSpriteColors(1, -16777216, -1);
	}

	public static final void resetMenu() {
		switch (menuType) {
			case 1:
				setMenu(0);
				break;
		}
		isStarted = true;
	}

	public final void handleMenuSelect() {
		switch (menuItems[columnCount]) {
			case 89:
				updateScoreTier();
				nextState = 5;
				bgColor = 0;
				alphaLimit = 127;
				setState(24);
				bandaMenuImage = null;
				arwsMenuImage = null;
				// Menu images are dropped before the transition to free heap; inGame false lets
				// startRound pick a question.
				System.gc();
				transitionPending = true;
				dirty = true;
				inGame = false;
				break;
			case 90:
				nextState = 5;
				splashImage = null;
				footballTriviaImage = null;
				bandaMenuImage = null;
				logoImage = null;
				arwsMenuImage = null;
				System.gc();
				setState(17);
				transitionPending = true;
				dirty = true;
				inGame = false;
				break;
			case 91:
				setMenu(1);
				break;
			case 92:
				setState(9);
				break;
			case 93:
				setState(10);
				break;
			case 94:
				showDialog(canvasGraphics, getString(50), 2, 3);
				break;
			case 96:
				// Blocked until fiftyFiftyUsed is set unless cheatMode is on.
				if (!fiftyFiftyUsed && !cheatMode) {
					showDialog(canvasGraphics, getString(140), 1, 101);
					break;
				}
				splashImage = null;
				footballTriviaImage = null;
				logoImage = null;
				System.gc();
				setState(25);
				break;
			case 97:
				showDialog(canvasGraphics, getString(51), 2, 2);
				break;
			case 98:
				soundEnabled = !soundEnabled;
				if (!soundEnabled) {
					stopSound(currentSoundIndex);
				}
				break;
			default:
				break;
		}
		// Set after every selection, including ones that only showed a dialog.
		goalScored = true;
	}

	public static final int getReward(int index) {
		if (rank == 2) {
			// Rank scales the base reward, e.g. a base of 50 gives 500 at rank 2 and 5000 at rank
			// 3.
			return rewards[index] * 10;
		}
		if (rank == 3) {
			return rewards[index] * 100;
		}

		return rewards[index];
	}

	public static final void updateScoreTier() {
		byte previousDifficulty = difficulty2;
		difficulty2 = 1;
		// Thresholds: below 500000 tier 1, up to 4999999 tier 2, from 5000000 tier 3.
		if (totalScore >= 500000L) {
			difficulty2 = 2;
		}
		if (totalScore >= 5000000L) {
			difficulty2 = 3;
		}
		// The transition fires only when the tier rises by exactly one while in state 20; a drop
		// or a jump of two does not.
		if (previousDifficulty == difficulty2 - 1 && currentState == 20) {
			setState(24);
			dirty = true;
		}
	}

	public static final void releaseImages2() {
		cursorImage = null;
		cursorImage2 = null;
		background2 = null;
		dividerImage = null;
		turnFinalsImage = null;
		System.gc();
	}

	public static final void loadHelpImages() {
		if (dividerImage == null) {
			try {
				dividerImage = Image.createImage("/help_cell.png");
			} catch (Exception e) {
			}
		}
		if (cursorImage == null) {
			try {
				cursorImage = Image.createImage("/level_bars.png");
				cursorImage2 = Image.createImage("/level_bars_select.png");
				turnFinalsImage = Image.createImage("/turn_finals.png");
			} catch (Exception e) {
			}
		}
	}

	public static final void drawLeftBars() {
		screenGraphics.setClip(4, 28, 14, 12);
		screenGraphics.drawImage(turnFinalsImage, -10, 4, 0x14);
		screenGraphics.setClip(4, 40, 14, 32);
		screenGraphics.drawImage(turnFinalsImage, 4, 40, 0x14);
		screenGraphics.setClip(4, 72, 14, 12);
		screenGraphics.drawImage(turnFinalsImage, -10, 60, 0x14);
		screenGraphics.setClip(4, 84, 14, 32);
		screenGraphics.drawImage(turnFinalsImage, 4, 84, 0x14);
		screenGraphics.setClip(4, 116, 14, 12);
		screenGraphics.drawImage(turnFinalsImage, -10, 116, 0x14);
		screenGraphics.setClip(4, 128, 14, 32);
		screenGraphics.drawImage(turnFinalsImage, 4, 128, 0x14);
		screenGraphics.setClip(0, 0, 132, 176);
	}

	public static final void drawRightBars() {
		int unusedA = 0;
		screenGraphics.clipRect(4, 28, 14, 44);
		screenGraphics.drawImage(turnFinalsImage, -24, 28, 0x14);
		screenGraphics.setClip(0, 0, 132, 176);
		screenGraphics.clipRect(4, 72, 14, 13);
		screenGraphics.drawImage(turnFinalsImage, -10, 48, 0x14);
		screenGraphics.setClip(0, 0, 132, 176);
		screenGraphics.clipRect(4, 84, 14, 32);
		screenGraphics.drawImage(turnFinalsImage, 4, 84, 0x14);
		screenGraphics.setClip(0, 0, 132, 176);
		screenGraphics.clipRect(4, 116, 14, 12);
		screenGraphics.drawImage(turnFinalsImage, -10, 104, 0x14);
		screenGraphics.setClip(0, 0, 132, 176);
		screenGraphics.clipRect(4, 128, 14, 32);
		screenGraphics.drawImage(turnFinalsImage, 4, 128, 0x14);
		screenGraphics.setClip(0, 0, 132, 176);
	}

	public static final void drawBackground2() {
		screenGraphics.setColor(0);
		screenGraphics.fillRect(0, 0, 132, 176);
		try {
			// background2 serves as a scratch slot, and the last image loaded stays referenced
			// after this returns.
			background2 = Image.createImage("/bkground_01.png");
			screenGraphics.drawImage(background2, 0, 0, 0x14);
			background2 = Image.createImage("/bkground_03.png");
			screenGraphics.drawImage(background2, 0, 28, 0x14);
			background2 = Image.createImage("/bkground_04_tile.png");
			// 22 tiles of 8 pixels span 176, more than the 132 pixel width.
			for (int k = 0; k < 22; k++) {
				screenGraphics.drawImage(background2, k * 8, (176 - background2.getHeight()), 0x14);
			}

			background2 = Image.createImage("/bkground_05.png");
			screenGraphics.drawImage(background2, 4, 157, 0x14);
			background2 = Image.createImage("/bkground_02.png");
			screenGraphics.drawImage(background2, 132 - background2.getWidth(), 28, 0x14);
		} catch (Exception e) {
		}
	}

	public static final void drawScreen() {
		if (dirtyMenu) {
			dirtyMenu = false;
		}
		int y;
		canvasGraphics.setClip(0, 0, 132, 176);
		screenGraphics.setClip(0, 0, 132, 176);
		splashImage = null;
		footballTriviaImage = null;
		logoImage = null;
		int topSkip = 0;
		int rows = 4;
		// Below level 8, or when not running, the ladder shows slots 16 down to 5; otherwise slots
		// 12 down to 1.
		if (difficultyLevel < 8 || !running) {
			topSkip = 4;
			rows = 0;
		}
		try {
			if (dirty) {
				dirty = false;
				String header;
				try {
					releaseImages3();
					loadHelpImages();
					setDigitPixels();
					drawBackground2();
				} catch (Exception e) {
				}
				for (int row = 4; row < 16; row++) {
					// Twelve rows of 11 pixels fill y 28 to 160; every row not a multiple of 4
					// shows the image shifted 10 pixels up.
					y = 28 + (row - 4) * 11;
					screenGraphics.setClip(17, y, 112, 11);
					screenGraphics.drawImage(cursorImage, 17, y - (row % 4 > 0 ? 10 : 0), 0x14);
				}

				screenGraphics.setClip(0, 0, 132, 176);
				if (topSkip != 0) {
					drawRightBars();
				} else {
					drawLeftBars();
				}
				setDigitPixels();
				header = new StringBuffer().append(playerName2).append(" ").append(getString(109)).toString();
				setSpriteColors(1, -16777216, -1);
				// Drawn twice one pixel apart to give the text a shadow.
				drawText(screenGraphics, 1, 5, 6, header, 0);
				drawText(screenGraphics, 1, 4, 5, header, 0);
				String scoreLine = new StringBuffer().append("").append(totalScore).append(" ").append(getString(105)).toString();
				drawText(screenGraphics, 1, 5, 17, scoreLine, 0);
				drawText(screenGraphics, 1, 4, 16, scoreLine, 0);
				String scoreText = new StringBuffer().append("").append(totalScore).toString();
				setSpriteColors(1, -16777216, -12256);
				// The number is redrawn in the highlight colour over the shadowed score line.
				drawText(screenGraphics, 1, 4, 16, scoreText, 0);
				int unusedA = 0;
				int unusedB = 0;
				int unusedC = 0;
				int unusedD = 0;
				for (int slot = 16 - rows; slot > topSkip; slot--) {
					// With rows 0, slot 16 sits in the top row at y 29; with rows 4, slot 12 takes
					// that place.
					int slotY = 28 + (16 - (slot + rows)) * 11 + 1;
					String label = "";
					if (slot % 4 == 0) {
						setSpriteRect(0, -16777216, -2171145, -1);
					} else {
						setSpriteRect(0, -16777216, -2635, -1);
					}
					if (slot <= 12) {
						// Slots 1 to 12 are numbered 1 to 4 within each group of four, e.g. slot 7
						// gets the suffix 3.
						label = new StringBuffer().append(getString(110)).append((slot - 1) % 4 + 1).toString();
					} else if (slot == 13) {
						label = getString(111);
					} else if (slot == 14) {
						label = getString(112);
					} else if (slot == 15) {
						label = getString(113);
					} else if (slot == 16) {
						label = getString(114);
					}
					drawText(screenGraphics, 0, 19, slotY + 1, label, 0);
					String rewardText = new StringBuffer().append("").append(getReward(slot)).append(" ").append(getString(105)).toString();
					drawText(screenGraphics, 0, 119, slotY + 1, rewardText, 1);
				}

				setSpriteColors(0, -16777216, -1);
				// The dirty path rebuilds backBuffer2 through screenGraphics and returns; later
				// frames only blit it and draw the highlight.
				canvasGraphics.drawImage(backBuffer2, 0, 0, 0x14);
				return;
			}
		} catch (Exception e) {
		}
		canvasGraphics.drawImage(backBuffer2, 0, 0, 0x14);

		// At level 8 while running, the slide panel replaces the ladder highlight.
		if (difficultyLevel == 8 && running) {
			drawSlidePanel(canvasGraphics);
			return;
		}
		// difficultyLevel is lowered only for the highlight math and raised again at the end, so
		// nothing between may return early.
		difficultyLevel--;
		int rowNow = difficultyLevel + 1;
		int blinkPeriod = 4;
		int blinkShift = 0;
		// After more than eight frames the counter is pinned at 30, the highlight moves one row
		// down and blinks twice as slowly.
		if (idleCounter++ > 8L) {
			idleCounter = 30L;
			rowNow = difficultyLevel;
			blinkPeriod = 8;
		}
		if (rowNow >= 8 && topSkip == 4) {
			blinkShift = 4;
		}
		// The highlight shows for the first half of each period, e.g. 2 frames on and 2 off with a
		// period of 4; at row 16 it is never drawn.
		if (rowNow < 16 && cursorBlinkTick % blinkPeriod < blinkPeriod / 2) {
			int slotY = 28 + (rowNow - 4 + blinkShift) * 11;
			if (rowNow < 8) {
				slotY += 44;
			}
			canvasGraphics.setClip(17, slotY, 112, 11);
			if (rowNow % 4 == 0) {
				canvasGraphics.drawImage(cursorImage2, 17, slotY, 0x14);
			} else {
				canvasGraphics.drawImage(cursorImage2, 17, (slotY - 11) + 1, 0x14);
			}
			canvasGraphics.setClip(0, 0, 132, 176);
			int unusedE = 0;
			int unusedF = 0;
			int unusedG = 0;
			int unusedH = 0;
			int rowIndex = 16 - rowNow;
			slotY++;
			String label2 = "";

			if (rowIndex % 4 == 0) {
				setSpriteColors(0, -16777216, -1);
			} else {
				setSpriteColors(0, -16777216, -1);
			}
			if (rowIndex <= 12) {
				label2 = new StringBuffer().append(getString(110)).append((rowIndex - 1) % 4 + 1).toString();
			} else if (rowIndex == 13) {
				label2 = getString(111);
			} else if (rowIndex == 14) {
				label2 = getString(112);
			} else if (rowIndex == 15) {
				label2 = getString(113);
			} else if (rowIndex == 16) {
				label2 = getString(114);
			}
			drawText(canvasGraphics, 0, 19, slotY + 1, label2, 0);
			String reward2 = new StringBuffer().append("").append(getReward(rowIndex)).append(" ").append(getString(105)).toString();
			drawText(canvasGraphics, 0, 119, slotY + 1, reward2, 1);
		}
		difficultyLevel++;
		setSpriteColors(0, -16777216, -1);
		cursorBlinkTick++;
		String footer = difficultyLevel == 16 ? getString(89) : getString(90);
		drawText(canvasGraphics, 0, 130, 168, footer, 1);
	}

}
