import java.io.InputStream;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

public final class GameScreen extends GameCanvas implements java.lang.Runnable {
    public int gameState;
    public int levelId;
    public byte inputPhase = 0;
    public byte phase = 0;
    public byte cursorSlot = 0;
    public byte cursorState = 0;
    public int drawnState = -1;
    public boolean paused = false;
    public boolean aiEnabled = false;
    public static boolean firstRun = true;
    public static boolean finished = false;
    public int exitCode;
    public int completedMask = 0;
    public int exitTimer;
    public MenuScreen menuView;
    public GolfHud boardView;
    public Ballistics boardModel;
    public Board hudPanel;
    public InputState inputState;
    public Board2 board;
    public SwingController barImages;
    public boolean failed = false;
    public boolean needsRedraw2;
    public boolean animating = false;
    public boolean finished4 = false;
    public int choice = 1;
    public boolean bonusMode = false;
    public boolean firstRun3 = true;
    public int frameCounter = 0;
    public int cameraX;
    public int cameraY = 0;
    public int defaultLevel = 0;
    public int activeSlot = 0;
    public int[] activeValues = currentValues;
    public int playerCount = 1;
    public int[][] positions = new int[2][2];
    public boolean hasNext = false;
    public static boolean hasCheatUnlock = false;
    public int frameTimer = 0;
    public int actionTicks = 0;
    public int action = 0;
    public int animFrame = 0;
    public static boolean keyReleasedFlag = false;
    public int keyCode = -1;
    public int blinkTick = 0;
    public boolean busy = false;
    public int transitionType = 0;
    public Image backgroundImage = null;
    public int loadingPercent = 0;
    public boolean isFirstRun = true;
    public int lastMenuIndex = 3;
    public Image arrowLeft1 = null;
    public Image arrowRight1 = null;
    public Image arrowLeft2 = null;
    public Image arrowRight2 = null;
    public Image newImage = null;
    public int arrowOffset = 6;
    public int arrowRightX = 154;
    public int arrowStep = -1;
    public String[] menuTexts = {"EXTREME URBAN RACING AND|ULTIMATE CARS!",
            "'THE BEST GAME OF BILLIARDS':|GAMESPOT",
            "BECOME A WORLD CHAMPION|IN 2006!",
            "VISIT YOUR GAME PORTAL|TO DOWNLOAD MORE|ACME GAMES!"};
    public String[] extraMessages = null;
    public String messageText = "PRESS 5|TO GET IT!";
    public String visitText = "PRESS 5 TO VISIT";
    public String aspUrlKey = "URL-ASP2";
    public String mdplUrlKey = "URL-MDPL";
    public String rs06UrlKey = "URL-RS06";
    public String operatorUrlKey = "URL-OPERATOR";

    public int blinkCounter = 0;
    public int hintDelay = 10;

    public int buttonsHeld = 0;
    public static int lastPending = -1;
    public static int lastBgId = -1;
    public static int drawIndex = 0;
    public static String[] strings = null;

    // Works out where the current shot ends up and stores it as the active player's position.
    private final void moveCursor() {
        // The start point is read before any branch overwrites positions, because the tile check
        // and hole distance further down must use where the shot began.
        int startX = positions[activeSlot][0];
        int startY = positions[activeSlot][1];
        if (!inputState.ready) {
            inputState.prepare();
        }

        // Scripted shots skip aim, power and wind entirely. scriptIndex must be at least 1 here
        // because entry scriptIndex - 1 is read.
        if (board.scriptedCount > 0) {
            board.targetX = Board2.scriptedTargets[board.scriptIndex - 1][0];
            board.targetY = Board2.scriptedTargets[board.scriptIndex - 1][1];
            int mapType;
            // Tile types 0, 7 and 9 never take the ball; on those the position is left unchanged.
            if ((mapType = boardModel.tileAt(board.targetX, board.targetY)) != 0 && mapType != 7 && mapType != 9) {
                positions[activeSlot][0] = board.landing[0];
                positions[activeSlot][1] = board.landing[1];
            }

            return;
        }

        int fromX = positions[activeSlot][0];
        int fromY = positions[activeSlot][1];
        int power = barImages.power();
        int angle;
        // Wraps the angle into 0..359, assuming the sum stays within -360..719. For example, 350 +
        // 20 gives 370, which becomes 10.
        if ((angle = boardModel.aimAngle + barImages.angleOffset()) >= 360) {
            angle -= 360;
        }

        if (angle < 0) {
            angle += 360;
        }

        // The & on 0/1 values evaluates both sides but acts as a logical and. From bar level 2 up,
        // a positive power is reduced by a random amount.
        if (((barImages.level >= 2 ? 1 : 0) & (power > 0 ? 1 : 0)) != 0) {
            power -= GameUtil.random(5);
        }

        // Integer scaling truncates: power 55 gives a length of 50, and power 10 gives 9.
        int shotLength = power * 10 / 11;
        board.landing = GameUtil.project(fromX, fromY, angle, shotLength);
        int windDir = hudPanel.windDirection();
        int windForce = hudPanel.windStrength() / 2;
        // A negative wind direction or a zero-length shot gets no drift.
        if (((windDir >= 0 ? 1 : 0) & (shotLength > 0 ? 1 : 0)) != 0) {
            // Adding 5000 before dividing by 10000 rounds a non-negative value to the nearest
            // unit: 14999 gives 1 and 15000 gives 2. Shots on a multiple of 45 degrees, or
            // straight along the wind, take the simpler push below.
            if (angle % 45 != 0 && angle != windDir) {
                board.landing[0] += (MathUtil.cos(90 - angle) + 5000) / 10000
                        * (MathUtil.sin(angle - windDir) * windForce + 5000) / 10000;
                board.landing[1] -= (MathUtil.sin(90 - angle) + 5000) / 10000
                        * (MathUtil.cos(angle - windDir) * windForce + 5000) / 10000;
            } else {
                board.landing[0] += (MathUtil.sin(windDir) * windForce + 5000) / 10000;
                board.landing[1] -= (MathUtil.cos(windDir) * windForce + 5000) / 10000;
            }
        }

        // From bar level 2 up, any non-zero shot also gets a small random scatter on both axes.
        if (((barImages.level >= 2 ? 1 : 0) & (shotLength > 0 ? 1 : 0)) != 0) {
            board.landing[0] += GameUtil.random(2);
            board.landing[1] += GameUtil.random(2);
        }

        int tileType;
        // If the landing tile is 0, 7 or 9, the ball stays at its start point.
        if ((tileType = boardModel.tileAt(board.landing[0], board.landing[1])) != 0 && tileType != 7 && tileType != 9) {
            positions[activeSlot][0] = board.landing[0];
            positions[activeSlot][1] = board.landing[1];
        }

        // A shot started on tile type 5 may drop straight into the hole, whatever the landing
        // point.
        if (boardModel.tileAt(startX, startY) == 5) {
            int roll = Math.abs(GameUtil.random(100)) + 1;
            int rnd = 0;
            int threshold = 0;

            // activeValues[3] picks the limits. Any value other than 2..5 leaves both limits at 0,
            // so any roll of 1 or more holes the ball.
            if (activeValues[3] == 2) {
                rnd = 50;
                threshold = 80;
            } else if (activeValues[3] == 3) {
                rnd = 30;
                threshold = 60;
            } else if (activeValues[3] == 4) {
                rnd = 20;
                threshold = 50;
            } else if (activeValues[3] == 5) {
                rnd = 20;
                threshold = 40;
            }

            int dist = MathUtil.distance(startX, startY, boardModel.holeX, boardModel.holeY);
            boolean puck = false;
            // Within 10 units of the hole the first limit applies. For example, with
            // activeValues[3] == 3, a roll above 30 holes the ball when near and a roll above 60
            // when far.
            if (dist < 10) {
                if (roll > rnd) {
                    puck = true;
                }
            } else if (roll > threshold) {
                puck = true;
            }

            if (puck) {
                positions[activeSlot][0] = boardModel.holeX;
                positions[activeSlot][1] = boardModel.holeY;
            }
        }

    }

   public final void keyPressed(int keycode) {
      // While a screen transition has set busy, every key press is dropped.
      if(this.busy) {
         return;
      }
      // The raw code is kept in actionTicks; mapKeyToAction reads it and folds negative codes to
      // positive in place.
      this.actionTicks = keycode;
      // Actions reach the swing bar and the input state only in play state 103, on level 201 or
      // 208, with input unlocked, no exit pending, bar phase not 8 and no next item waiting.
      if(this.gameState == 103 && (this.levelId == 201 || this.levelId == 208) && !InputState.locked && this.exitCode == -1 && this.barImages.phase != 8 && !this.hasNext) {
         this.mapKeyToAction();
         this.barImages.handleAction(this.action);
         this.inputState.handleAction(this.action);
      }

      // Keys '1' and '3' (MIDP codes 49 and 51) update the cursor slot while the bar is idle.
      if((this.levelId == 201 || this.levelId == 202) && this.barImages.phase == 0 && !InputState.locked && (this.actionTicks == 49 || this.actionTicks == 51)) {
         GameUtil.updateSlot(this.cursorSlot, false);
      }
   }

   public final void keyReleased(int keycode) {
      // Only the static flag is set; the released key code is ignored.
      keyReleasedFlag = true;
   }

   // Translates the last key code into one of the game's action codes.
   private final void mapKeyToAction() {
      // Negative codes are made positive, so -5 and 5 map to the same action.
      if(this.actionTicks < 0) {
         this.actionTicks = -this.actionTicks;
      }

      // The previous action is kept in animFrame before it is overwritten.
      this.animFrame = this.action;
      // Codes 48..57 are the MIDP digit keys, 35 is '#' and 42 is '*'. Digits 2, 4, 5, 6 and 8
      // share actions with codes 1, 2, 20, 5 and 6. Unlisted codes give action 0, which means no
      // action.
      switch(this.actionTicks) {
      case 0:
         this.action = 0;
         break;
      case 1:
      case 50:
         this.action = 1;
         break;
      case 2:
         this.action = 3;
         break;
      case 5:
         this.action = 4;
         break;
      case 6:
         this.action = 2;
         break;
      case 20:
         this.action = 5;
         break;
      case 21:
         this.action = 6;
         break;
      case 22:
         this.action = 7;
         break;
      case 35:
         this.action = 14;
         break;
      case 42:
         this.action = 13;
         break;
      case 48:
         this.action = 12;
         break;
      case 49:
         this.action = 8;
         break;
      case 51:
         this.action = 9;
         break;
      case 52:
         this.action = 3;
         break;
      case 53:
         this.action = 5;
         break;
      case 54:
         this.action = 4;
         break;
      case 55:
         this.action = 10;
         break;
      case 56:
         this.action = 2;
         break;
      case 57:
         this.action = 11;
         break;
      default:
         this.action = 0;
      }

   }

    private final void renderState(Graphics g) {
        // A pending aiEnabled request is turned into a pause exactly once.
        if (this.aiEnabled) {
            this.paused = true;
            this.aiEnabled = false;
        }

        // States without a case draw nothing for that frame.
        switch (this.gameState) {
            case 101:
                drawSplash(g);
                break;
            case 102:
                updateMenu(g);
                break;
            case 103:
                switch (this.levelId) {
                    case 201:
                        updatePlaying(g);
                        break;
                    case 202:
                        drawAiming(g);
                        break;
                    case 203:
                        updateResults(g);
                        break;
                    case 204:
                        updateBoardTurn(g);
                        break;
                    case 205:
                        drawEndingScreen(g);
                        break;
                    case 206:
                        updateRunning(g);
                        break;
                    case 208:
                        drawPlaying(g);
                        break;
                    case 209:
                        resolveScoring(g);
                        break;
                    case 210:
                        drawScreen(g);
                        break;
                    default:
                        break;
                }
                break;
            case 104:
                drawTeamSelect(g);
                break;
            case 105:
                handleEndScreen(g);
                break;
            case 106:
                drawCredits(g);
                break;
            case 107:
                drawNameEntry(g);
                break;
            case 108:
                drawModeSelect(g);
                break;
            case 109:
                drawMenu(g);
                break;
            case 110:
                drawOptions(g);
                break;
            case 112:
                drawFade(g);
                break;
            case 113:
                resetState(g);
                break;
            case 114:
                processKeys(g);
                break;
            case 115:
                updateLoading(g);
                break;
            case 116:
                drawScores(g);
                break;
            case 118:
                drawTitle2(g);
                break;
            case 119:
                drawMainMenu(g);
                break;
            case 122:
                drawLoadingTransition(g);
                break;
            default:
                break;
        }

    }


    public final void drawArrows(Graphics g, int dual) {
        // Loading is retried only while arrowLeft1 is null. If any image is still missing
        // afterwards, the arrows are skipped on every call.
        if (arrowLeft1 == null) {
            try {
                arrowLeft1 = Image.createImage("/al1.png");
                arrowLeft2 = Image.createImage("/al2.png");
                arrowRight1 = Image.createImage("/ar1.png");
                arrowRight2 = Image.createImage("/ar2.png");
            } catch (Exception ex) {
                System.out.println("---------------------------------");
                System.out.println("Eroare la loading de sageti");
                System.out.println("---------------------------------");
            }
        }

        if (arrowLeft1 == null || arrowRight1 == null || arrowLeft2 == null || arrowRight2 == null) {
            return;
        }

        // dual 1 highlights the left arrow and 2 highlights the right one. Any other value draws
        // nothing but still advances the bounce.
        if (dual == 0) {
            g.drawImage(arrowLeft1, arrowOffset, 88, 0);
            g.drawImage(arrowRight1, arrowRightX, 88, 0);
        }
        if (dual == 1) {
            g.drawImage(arrowLeft2, arrowOffset, 88, 0);
            g.drawImage(arrowRight1, arrowRightX, 88, 0);
        }
        if (dual == 2) {
            g.drawImage(arrowLeft1, arrowOffset, 88, 0);
            g.drawImage(arrowRight2, arrowRightX, 88, 0);
        }

        // The left arrow moves between x 6 and 1 while the right one mirrors it between 154 and
        // 159. The turn points rely on exact equality, so a step other than 1 would never reverse.
        arrowOffset += arrowStep * 1;
        arrowRightX -= arrowStep * 1;

        if (arrowOffset == 1) {
            arrowStep = 1;
        }
        if (arrowOffset == 6) {
            arrowStep = -1;
        }
    }

    // Draws '|'-separated lines centred horizontally; returns the widest line's width.
    // With a null Graphics only the width is measured.
    public final int drawTextBlock(String text, int startY, int lineHeight, Graphics g) {
        if (text == null || text == "") {
            return 0;
        }
        boolean endOfText = false;
        int currentY = startY;
        String currentLine = "";
        int maxLineWidth = 0;
        int lineWidth;
        while (!endOfText) {
            if (text.indexOf('|') != -1) {
                currentLine = text.substring(0, text.indexOf('|'));
                text = text.substring(text.indexOf('|') + 1, text.length());
            } else {
                currentLine = text.substring(0, text.length());
                endOfText = true;
            }

            // A null Graphics only measures the line's width.
            lineWidth = menuView.drawText(currentLine, 0, 0, 1, null);
            if (lineWidth > maxLineWidth) {
                maxLineWidth = lineWidth;
            }
            // The shift binds after the subtraction, so this centres the line in 176 pixels: a
            // 100-pixel line starts at 38.
            int background = 176 - lineWidth >> 1;


            if (g != null) {
                menuView.drawText(currentLine, background, currentY, 1, g);
            }
            currentY += lineHeight;
        }

        return maxLineWidth;
    }

    public final int countLines(String text) {
        int j = 0;
        // The result is the number of '|' plus one, so an empty string counts as one line.
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '|') {
                j++;
            }
        }

        return j + 1;
    }

    public final void drawMessage(Graphics g) {
        int j;
        // This counter runs 1..15 and the box shows for values 6..15, which is 10 of every 15
        // frames. drawNewBadge shares the counter with a 10-frame cycle.
        blinkCounter++;
        if (blinkCounter > 5) {
            g.setColor(0xff0000);
            int i;
            if (loadingPercent != lastMenuIndex) {
                j = countLines(messageText);
                // Centres the block vertically in 204 pixels: two lines at hintDelay 10 give a top
                // of 92.
                i = 204 - j * hintDelay >> 1;
                int row = i;
                // The width is measured first so the red box can be padded 6 pixels wider and
                // start 3 pixels above the text.
                int width = drawTextBlock(messageText, row, 10, null) + 6;

                int backgroundx = 176 - width >> 1;
                g.fillRect(backgroundx, row - 3, width, j * hintDelay + 3);
                drawTextBlock(messageText, row, 10, g);
            } else {
                // The last page uses visitText and sits 45 pixels lower, below the logo.
                j = countLines(visitText);
                i = 204 - j * hintDelay >> 1;
                int row = i;
                int width = drawTextBlock(visitText, row + 45, 10, null) + 6;

                int backgroundx = 176 - width >> 1;
                g.fillRect(backgroundx, row - 3 + 45, width, j * hintDelay + 3);
                drawTextBlock(visitText, row + 45, 10, g);
            }
        }

        if (blinkCounter >= 15) {
            blinkCounter = 0;
        }

    }

    public final void drawNewBadge(Graphics g, int posY) {
        if (newImage == null) {
            try {
                newImage = Image.createImage("/new.png");
                // The static finished flag is set only when the badge image loads.
                finished = true;
            } catch (Exception ex1) {
                System.out.println("-------------------------------------");
                System.out.println("Eroare la incarcare imagine new");
                System.out.println("-------------------------------------");
            }
        }

        if (newImage == null) {
            return;
        }

        // Drawing is clipped to the badge's 40x40 cell, and the full-screen clip is restored at
        // the end.
        g.setClip(147, posY, 40, 40);
        drawFrame(g);
        blinkCounter++;
        if (blinkCounter > 5) {
            g.drawImage(newImage, 147, posY + 2 + 2, 0);
        }
        if (blinkCounter >= 10) {
            blinkCounter = 0;
        }

        g.setClip(0, 0, 176, 205);

    }

    public final void drawTitle(Graphics g) {
        int row1 = 0;
        int row2 = 0;
        // loadingPercent is the page index 0..lastMenuIndex, so menuTexts needs lastMenuIndex + 1
        // entries.
        if (loadingPercent != lastMenuIndex) {
            row1 = 182;
            drawTextBlock(menuTexts[loadingPercent], row1, 10, g);
        }

        if (loadingPercent == lastMenuIndex) {
            row2 = 90;
            drawTextBlock(menuTexts[loadingPercent], row2, 10, g);
        }
    }

    public final void loadUrls() {
        // Properties are read once. getAppProperty returns null for an absent key, so entries may
        // be null.
        if (extraMessages == null) {
            extraMessages = new String[4];

            extraMessages[0] = ((MIDlet) GloftVSPG.instance).getAppProperty(aspUrlKey);
            extraMessages[1] = ((MIDlet) GloftVSPG.instance).getAppProperty(mdplUrlKey);
            extraMessages[2] = ((MIDlet) GloftVSPG.instance).getAppProperty(rs06UrlKey);
            extraMessages[3] = ((MIDlet) GloftVSPG.instance).getAppProperty(operatorUrlKey);
        }
    }

    public final void drawMenu(Graphics g) {

        hasCheatUnlock = true;

        loadUrls();

        boolean loadBackground = (backgroundImage == null);
        // The page image is reloaded only when it is missing or the page has just changed.
        if (loadBackground || isFirstRun) {
            try {

                // The static flag limits this save to the first visit of page 0 per run.
                if (loadingPercent == 0 && firstRun) {
                    saveProgress(false);
                    firstRun = false;
                }

                if (loadingPercent != lastMenuIndex) {
                    backgroundImage = Image.createImage("/a" + loadingPercent);
                } else {
                    backgroundImage = Image.createImage("/Logo.png");
                }
            } catch (Exception ex) {
                System.out.println("Eroare la incarcare de imagini la IGP");
            }

            isFirstRun = false;
        }

        drawBackground(g);
        // draw the current image

        g.drawImage(backgroundImage, 88, 2, Graphics.TOP | Graphics.HCENTER);

        drawTitle(g);

        if (extraMessages[loadingPercent] != null && extraMessages[loadingPercent].length() != 0) {
            drawMessage(g);
        }

        // The last key press is turned into an action every frame. Both fields are cleared below,
        // so each press is handled once.
        mapKeyToAction();
        switch (action) {
            case 3:
                // Left and right wrap around the pages 0..lastMenuIndex.
                loadingPercent--;
                isFirstRun = true;

                if (loadingPercent < 0) {
                    loadingPercent = lastMenuIndex;
                }

                drawArrows(g, 1);
                break;
            case 4:
                loadingPercent++;
                isFirstRun = true;

                if (loadingPercent > lastMenuIndex) {
                    loadingPercent = 0;
                }

                drawArrows(g, 2);
                break;
            case 5:
            case 6:
                // Select launches the page's URL only when the property is non-empty.
                if (extraMessages[loadingPercent] == null || extraMessages[loadingPercent].length() == 0) {
                } else {
                    try {
                        ((MIDlet) GloftVSPG.instance).platformRequest(extraMessages[loadingPercent]);
                    } catch (Exception ex) {
                        System.out.println("eroare la lansare browser");
                    }
                }
                break;
            case 7:
                menuView.closed = false;
                menuView.setMenu(6);
                gameState = 102;
                drawnState = -1;
                lastBgId = -1;
                lastPending = -1;

                actionTicks = 0;
                action = 0;
                break;

            default:
                break;
        }

        actionTicks = 0;
        action = 0;

        // Idle arrows are drawn only when the page did not change in this frame; on a change the
        // highlighted pair was already drawn above.
        if (!isFirstRun) {
            drawArrows(g, 0);
        }

        // The second soft key is labelled only when the page has a URL to open.
        if (extraMessages[loadingPercent] != null && extraMessages[loadingPercent].length() != 0) {
            menuView.drawSoftKeys(strings[21], strings[7], g);
        } else {
            menuView.drawSoftKeys(strings[21], "", g);
        }

    }

    public final void drawShadowLine(Graphics g, int posX, int posY) {
        // Five centred segments of widths 31, 23, 19, 15 and 11 form a glow.
        g.setColor(0x8ECB5A);
        g.drawLine(posX - 15, posY, posX + 15, posY);
        g.setColor(0x84DF35);
        g.drawLine(posX - 11, posY, posX + 11, posY);
        g.setColor(0x7BF710);
        g.drawLine(posX - 9, posY, posX + 9, posY);
        g.setColor(0x9CFF00);
        g.drawLine(posX - 7, posY, posX + 7, posY);
        g.setColor(0xC0FF00);
        g.drawLine(posX - 5, posY, posX + 5, posY);
    }

    private final void drawFade(Graphics g) {
        // Type 0 grows black bands 10 pixels per frame outwards from y 103. After passing 120 (at
        // 130, the 13th frame) it switches to the state held in keyCode.
        if (transitionType == 0) {
            blinkTick += 10;
            g.setColor(0, 0, 0);
            if (levelId != 208) {
                g.fillRect(0, 103 - blinkTick, 176, blinkTick);
                g.fillRect(0, 103, 176, blinkTick);
            }

            if (boardModel.weatherType == 5 && levelId == 208 && blinkTick >= 90) {
                boardView.drawWindPanel(g);
                menuView.drawText(strings[16], 13, 81, 0, g);
                boardModel.animateRow((blinkTick - 90) / 10);
            }
            if (blinkTick > 120) {
                gameState = keyCode;
                // Setting busy blocks keyPressed once the new state takes over.
                busy = true;
                if (levelId == 208) {
                    for (int i = 0; i < 14; i++) {
                        boardModel.animateRow(i + (blinkTick - 80) / 10);
                    }
                }
                blinkTick = 0;
            }
            return;
        }

        // Other types close in from the top and bottom edges 3 pixels per frame and finish at 42,
        // on the 14th frame.
        blinkTick += 3;
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, 176, blinkTick);
        g.fillRect(0, 208 - blinkTick, 176, blinkTick);
        if (blinkTick > 40) {
            gameState = keyCode;
            busy = true;
            blinkTick = 0;
        }

    }

    private final void drawLoading(Graphics g) {
        // The screen is cleared and the caption drawn only on the first call, while buttonsHeld is
        // still 0.
        if ((buttonsHeld++ == 0)) {
            g.setClip(0, 0, 176, 205);
            g.setColor(0);
            g.fillRect(0, 0, 176, 205);

            try {
                if (MenuScreen.fontImageDefault == null) {
                    byte[] lowFontData = new byte[391];
                    InputStream lowFontIS;
                    String fileName = "/f1.png";
                    lowFontIS = openResource(fileName);
                    lowFontIS.read(lowFontData);

                    // patch ten bytes of the font data from the shared table
                    System.arraycopy(MenuScreen.tableBytes, 10, lowFontData, 97, 10);

                    MenuScreen.fontImageDefault = Image.createImage(lowFontData, 0, 391);
                    lowFontIS.close();

                    drawCenteredText("Loading...", 101, 3, g);
                    // The font image is built only to draw this caption and is then dropped.
                    MenuScreen.fontImageDefault = null;
                } else {
                    drawCenteredText("Loading...", 101, 3, g);
                }
            } catch (Exception ignored) {
            }
        }
        g.setColor(6993193);
        g.drawLine(0, 99, 176, 99);
        g.setColor(6993193);
        g.drawLine(0, 99 + 10, 176, 99 + 10);

        // drawIndex 0..39 moves the glow from x 4 to x 160.
        drawShadowLine(g, (drawIndex * 4) + 4, 99);
        drawShadowLine(g, (drawIndex * 4) + 4, 99 + 10);
    }

    private final void updateLoading(Graphics g) {
        // Each frame loads one of 40 assets, indexed by drawIndex, before the prompt screen.
        if (drawIndex < 40) {
            drawLoading(g);
            loadAsset(null, 102, drawIndex++);
            if (drawIndex >= 40) {
                GameUtil.updateSlot(inputPhase, true);
            }
        } else {
            g.setClip(0, 0, 176, 208);
            g.drawImage(MenuScreen.fontImageUnused, 0, 0, 0);
            // The prompt shows for 14 of every 28 frames.
            if (buttonsHeld % 28 < 14) {
                g.setColor(0xFFFFFF);
                GameUtil.stringWidth(strings[17]);
                int row1 = 193;
                drawCenteredText(strings[17], row1, 0, g);
            }

            // Any action leaves for the menu and clears buttonsHeld for the next loading screen.
            if (action != 0) {
                actionTicks = 0;
                action = 0;
                buttonsHeld = 0;
                gameState = 102;
                menuView.setMenu(0);
                return;
            }

        }

    }

    private final void drawLoadingTransition(Graphics g) {

        drawLoading(g);

        loadAsset(null, 113, drawIndex++);
        // The shared drawIndex and buttonsHeld are reset here so the next loading sequence starts
        // from zero.
        if (drawIndex >= 40) {
            drawIndex = 0;
            buttonsHeld = 0;
            gameState = 113;
        }

    }

}
