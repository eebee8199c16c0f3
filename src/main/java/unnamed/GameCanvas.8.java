package unnamed;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Runnable, CommandListener {
    public static byte directionCode = -1;
    public static int[] counts = {0, 0, 0};
    public static Image[] images = new Image[14];
    private static boolean wasSelected = false;
    public static boolean gameStarted;
    public static byte pendingAction;
    public static boolean firstTurn = true;
    public static byte unlockedLevel;
    public static int[] moveCounts = {0, 0};
    public static int firstItem = 1;
    public static int currentScreen;
    public static short currentLevel;
    private static byte[] saveBuffer;
    public static short mapPixelHeight;
    public static int cursorX;
    public static int cursorY;
    public static short currentPos[] = new short[2];
    public static long timers[] = new long[2];
    public static short altCursorPos[] = new short[2];
    public static int ballX;
    public static int frame;
    public static int lineY;
    public static int defaultEntryValue = 1;
    public static int[] palette = {0xFF653C, 0xFD7E48, 0xFBA95E, 0xF9CA6E, 0xF8DA76};
    public static int[] slots = new int[4];
    public static int row1;
    public static int levelIndex;
    public static Random random = new Random();
    static long lastTimeA;
    static long lastFrameTime;
    private static char lastKey;
    public long currentTime;
    public static Graphics graphics;
    private Graphics bufferGraphics = null;
    static Image backBuffer;
    static Graphics backBufferGraphics;
    static byte[][] pageData = new byte[2][];
    public static int[] mapWidths = new int[2];
    public static int mapHeight;
    static int bufferW;
    static int bufferH;
    public static boolean lastFlag = true;
    public static boolean forceRedraw = false;
    private static boolean needsRedraw = true;
    public static int animFrame2 = 0;
    public static int keyAction = 0;
    private static int alphaValue = 0xFF;
    private static int textOffset = 47;
    private static String message = "";
    public static byte stateCounter = 0;
    public static int frameLimit;
    public static int cursorPos = 0;
    private static int anchorFlags = Graphics.LEFT | Graphics.TOP;
    public static byte displayIndex;
    static int lastCommand = -1;
    static String[] strings;
    static int[] objectOffsets;
    static byte[] objectData;
    public static Actor gameSession;
    public static Actor enemyActor;
    public static Actor mainActor;
    public static int objectCount;
    public static Actor[] actors;
    public static boolean finalShot = false;
    public static final int[] stageColors = {0x72CB5F, 0x99C52A, 0x659316, 0x0C7E21, 0xF0DDC3};
    public static boolean hidden = false;
    public static boolean awaitingInput;
    public static int animStep;
    static int frameStep;
    public static boolean dirty = false;
    public static final int[] iconIds = {53, 54, 55, 191};
    private static boolean inDialog = false;
    private static int scrollX = -1;
    private static int scrollWidth;
    private static String lastText = "";
    // Pages of nine rows needed for the level-2 list
    private static final int level2PageCount = ((GameData.marginX + (GameData.marginX >> 1) - 1) % 9 == 0 ?
            (GameData.marginX + (GameData.marginX >> 1) - 1) / 9 :
            (GameData.marginX + (GameData.marginX >> 1) - 1) / 9 + 1);
    /**
     * Rounds up, so 19 entries make three pages of nine.
     */
    private static final int levelPageCount = GameData.colorMap.length / 9 + (GameData.colorMap.length % 9 == 0 ? 0
            : 1);
    private static int pageIndex = 0;
    public static boolean doubleMode = false;

    // Folds an angle of 0..360 degrees into 0..90
    public static int normalizeAngle(int angle) {
        int normalized = angle;

        // Values outside 0..360 are returned unchanged. For example, 135 gives 45, 200 gives 20,
        // and 300 gives 60.
        if (angle >= 90 && angle < 180) {
            normalized = 180 - normalized;
        } else if (angle >= 180 && angle < 270) {
            normalized -= 180;
        } else if (angle >= 270 && angle <= 360) {
            normalized = 360 - normalized;
        }

        return normalized;
    }

    protected static void drawSelector() {
        if (GameData.inMenu) {
            // The position is relative to the cursor offset. Shifting by 4 and 15 puts the point
            // at the bottom centre of the 8 by 16 clip. The image offset of 120, 74 brings that
            // part of images[9] under the clip.
            graphics.setClip(GameData.teePositions[levelIndex][0] - cursorX - 4, GameData.teePositions[levelIndex][1] - cursorY - 15, 8, 16);
            graphics.drawImage(images[9], GameData.teePositions[levelIndex][0] - cursorX - 4 - 120, GameData.teePositions[levelIndex][1] - cursorY - 15 - 74, anchorFlags);
        } else {
            graphics.setClip(GameData.pinPositions[levelIndex][0] - cursorX - 4, GameData.pinPositions[levelIndex][1] - cursorY - 15, 8, 16);
            graphics.drawImage(images[9], GameData.pinPositions[levelIndex][0] - cursorX - 4 - 120, GameData.pinPositions[levelIndex][1] - cursorY - 15 - 74, anchorFlags);
        }
    }

    public static void updateActors() {
        // Empty slots are skipped, but every index below objectCount needs a valid offset.
        for (int i = 0; i < objectCount; ++i) {
            if (actors[i] != null) {
                actors[i].load(objectData, objectOffsets[i]);
            }
        }
    }

    // Reads a big-endian 32-bit value
    static int readInt(byte[] data, int offset) {
        // An empty array reads as 0 instead of throwing.
        if (data.length == 0) {
            return 0;
        }
        // Masking with 0xFF stops sign extension from filling the upper bits. The offset must
        // leave four bytes in the array.
        int b1 = data[offset] & 0xFF;
        int b2 = data[offset + 1] & 0xFF;
        int b3 = data[offset + 2] & 0xFF;
        int b4 = data[offset + 3] & 0xFF;
        return (b1 << 24) | (b2 << 16) | (b3 << 8) | b4;
    }

    // Reads a big-endian 16-bit value
    public static final short readShortAt(byte[] data, int offset) {
        // The low byte is added sign-extended, so a negative one is corrected with 256 afterwards.
        // Bytes 0x01, 0xFF give 256 - 1 + 256 = 511. Results of 0x8000 and above come back
        // negative, as a short.
        short high = (short) data[offset++];
        if (high < 0) high += 256;
        short val = (short) ((high << 8) + data[offset]);
        if (data[offset] < 0) val += 256;
        return val;
    }

    public void advanceScene() {
        // The first frame repaints everything, and later frames repaint only the panels that the
        // sprites cover.
        if (needsRedraw) {
            this.redrawAll();
            needsRedraw = false;
        } else {
            this.drawPanel(17, 87, 32, 79);
            this.drawPanel(28, 64, 26, 6);
            this.drawPanel(4, 27, 28, 9);
        }
        // finalShot makes the starting sequences apply only on the first call after it is cleared.
        if (!finalShot) {
            if (GameData.timerTicks == 13) {
                gameSession.setSequence(0x04);
            } else if (GameData.timerTicks > 2) {
                gameSession.setSequence(0x07);
            } else {
                gameSession.setSequence(1);
            }
            enemyActor.setSequence(1);
            finalShot = true;
            mainActor.finished = true;
        }

        if (!gameSession.finished) {
            final int finalPower = GameData.strokeCount / 8 + 1;
            this.drawBadge();

            if (GameData.timerTicks < 13) {
                enemyActor.sprite.drawFrame(graphics, 75, 100, enemyActor.frameIndex, false);
                enemyActor.nextFrame(false);
            }

            gameSession.sprite.drawFrame(graphics, 75, 100, gameSession.frameIndex, true);

            // With strokeCount 10, finalPower is 2, and each frame past index 2 skips one extra
            // step.
            if (finalPower < gameSession.sequenceIndex && (gameSession.sequenceId == 0x01 || gameSession.sequenceId == 0x07)) {
                gameSession.sequenceIndex += (3 - finalPower);
            }

            gameSession.nextFrame(false);
        }

        if (!mainActor.finished) {
            mainActor.sprite.drawFrame(graphics, 75, 100, mainActor.frameIndex, false);
            mainActor.nextFrame(false);
        }

        // The follow-up ids 2, 8 and 5 are not in this set, so the advance happens once per
        // finished swing.
        if (gameSession.finished &&
                (gameSession.sequenceId == 0x01 || gameSession.sequenceId == 0x07 || gameSession.sequenceId == 0x04)) {
            gameSession.setSequence(gameSession.sequenceId + 0x01);
            this.playMusic((byte) 0, 1);

            if (GameData.timerTicks < 13 && !doubleMode) {
                int xStep = -3 * GameData.holeIndex;
                short distance = distanceBetween(altCursorPos, currentPos);

                if (distance > 300) {
                    distance = 300;
                }

                // Flight arc: the rise shrinks by a third each frame
                int lift = -70 * ((distance * 2 / 3) + 100) / 300;
                int y = -3;

                // Once lift is between -2 and 2, lift / 3 is 0 and the arc levels off. The sprite
                // needs at least 13 frames of four or more values each.
                for (int j = 0; j < 13; j++) {
                    y += lift / 3;
                    lift -= lift / 3;
                    // The horizontal step is spread linearly, so frame 13 reaches xStep exactly.
                    // With holeIndex 2 that is -6.
                    enemyActor.sprite.frames[j][2] = (short) (xStep * (j + 1) / 13);
                    enemyActor.sprite.frames[j][3] = (short) y;
                }

                enemyActor.setSequence(0);

                if (directionCode == 0x04) {
                    mainActor.setSequence(0);
                    return;
                }
                mainActor.setSequence(1);
                return;
            }
        }
    }

    public void drawIntro() {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 128, 128);
        this.redrawAll();

        // These sequences are one below the 4, 7 and 1 that advanceScene starts with, for the same
        // timerTicks ranges.
        if (GameData.timerTicks == 13) {
            gameSession.setSequence(0x03);
        } else if (GameData.timerTicks > 2) {
            gameSession.setSequence(0x06);
        } else {
            gameSession.setSequence(0);
        }

        this.drawBadge();
        gameSession.sprite.drawFrame(graphics, 75, 100, gameSession.frameIndex, true);
    }

    public void drawBadge() {
        // A code of -1 means unset, and it is filled from displayIndex on first use.
        if (directionCode == -1) {
            directionCode = displayIndex;
        }

        // stageColors has five entries, so only codes 0 to 4 draw the badge.
        if (directionCode < 5) {
            this.resetClip();
            graphics.setColor(stageColors[directionCode]);
            graphics.fillArc(21, 88, 72, 20, 0, 360);
            graphics.setColor(0x242024);
            graphics.drawArc(21, 88, 72, 20, 0, 360);
        }
    }


    protected void hideNotify() {
        hidden = true;
    }

    protected void showNotify() {
        hidden = false;
        lastFlag = !lastFlag;
        forceRedraw = true;
        // Dropping both references before collecting lets the old buffer be freed before the new
        // one is allocated.
        backBufferGraphics = null;
        backBuffer = null;
        collectGarbage();

        if (bufferW > 0 && bufferH > 0) {
            backBuffer = Image.createImage(bufferW, bufferH);
            backBufferGraphics = backBuffer.getGraphics();
        }

        stateCounter = 0;
        needsRedraw = true;

        // Lowering maxPower to 101 keeps this page from opening again on the next showNotify.
        if (GameData.maxPower == 110 && !inDialog) {
            GameData.maxPower = 101;
            GameData.minScore = -11;
            currentLevel = GameData.scoreLow;
            openPage(26, 27);
        }
    }

    public static void resetAnim() {
        // An animation already running is not restarted.
        if (!awaitingInput) {
            animStep = 0;
            awaitingInput = true;
            lastFrameTime = 0L;
            lastTimeA = 0L;
        }
    }

    public static void playAnim(int animType) {
        if (!awaitingInput) {
            frameStep = 0;
            lastFrameTime = 0L;
            lastTimeA = 0L;
        } else {
            // Types 5 to 7 map to 0 to 2, and any other type draws nothing.
            switch (animType) {
                case 5:
                case 6:
                case 7:
                    animType -= 5;
                    drawAnimFrame(animType);
                    break;
            }
        }
    }

    public static void drawAnimFrame(int animType) {
        int imgIndex = -1;
        int clipIndex = -1;
        int srcX = 0;
        int srcY = 0;

        // The step is wrapped in case the table is shorter than the step left by an earlier
        // animation.
        if (frameStep >= GameData.clubStats[animType].length) {
            frameStep = 0;
        }

        short duration = GameData.clubStats[animType][frameStep][0];

        // Durations are compared with milliseconds from currentTimeMillis since the frame began.
        if (lastFrameTime > duration) {
            lastTimeA = 0L;
            lastFrameTime = 0L;

            // Passing the last frame ends the animation, clears awaitingInput and returns without
            // drawing.
            if (frameStep >= GameData.clubStats[animType].length - 1 || frameStep < 0) {
                if (awaitingInput) {
                    awaitingInput = false;
                }

                frameStep = 0;
                imgIndex = 0;
                return;
            }

            frameStep += 1;
        }

        switch (animType) {
            case 0:
                imgIndex = 9;
                clipIndex = 9;
                srcX = 0;
                srcY = 0;
                break;
            case 1:
                imgIndex = 9;
                clipIndex = 9;
                srcX = 64;
                srcY = 0;
                break;
            case 2:
                imgIndex = 9;
                clipIndex = 3;
                srcX = 0;
                srcY = 64;
                break;
        }

        graphics.setClip(31, 31, 67, 67);
        graphics.setColor(0);
        graphics.drawRect(31, 31, 65, 65);
        graphics.setColor(0x415706);
        graphics.drawRect(33, 33, 64, 64);
        graphics.setClip(32, 32, 64, 64);
        graphics.drawImage(images[imgIndex], 32 - srcX, 32 - srcY, anchorFlags);

        // Frames of seven values carry an overlay: clip x, y, w, h and source offset x, y
        if (GameData.clubStats[animType][frameStep].length == 7) {
            graphics.setClip(32 + GameData.clubStats[animType][frameStep][1],
                    32 + GameData.clubStats[animType][frameStep][2],
                    GameData.clubStats[animType][frameStep][3],
                    GameData.clubStats[animType][frameStep][4]);
            graphics.drawImage(images[clipIndex],
                    32 + GameData.clubStats[animType][frameStep][1] - GameData.clubStats[animType][frameStep][5],
                    32 + GameData.clubStats[animType][frameStep][2] - GameData.clubStats[animType][frameStep][6],
                    anchorFlags);
        }

        if (animType == 2 && frameStep == 5) {
            graphics.setClip(32, 32, 64, 64);
            graphics.setColor(0x3C94E9);
            graphics.drawLine(2, 46, 3, 46);
            graphics.drawLine(8, 42, 8, 42);
            graphics.drawLine(15, 40, 15, 40);
            graphics.drawLine(28, 39, 28, 39);
            graphics.drawLine(44, 38, 44, 38);
            graphics.drawLine(49, 39, 49, 39);
            graphics.drawLine(60, 44, 60, 44);
            graphics.drawLine(60, 48, 60, 48);
        }

        long now = System.currentTimeMillis();

        // The first call after a reset starts the frame clock at zero.
        if (lastTimeA == 0L) {
            lastTimeA = now;
        }

        lastFrameTime = now - lastTimeA;
    }

    private static boolean isPurchased() {
        int controlType;

        switch (currentScreen) {
            case 13:
                controlType = 0;
                break;
            case 24:
                controlType = 1;
                break;
            case 25:
                controlType = 2;
                break;
            default:
                return true;
        }

        // Screens 13, 24 and 25 map to counts[0..2], and only a value of 1 passes. Every other
        // screen passes.
        return counts[controlType] == 1;
    }

    private void drawCourseMenu() {
        if (cursorPos == -1) {
            cursorPos = 0;
        }

        // Entry 4 is reachable only when the current screen passes isPurchased.
        frameLimit = isPurchased() ? 5 : 4;
        drawButton2(12, 40, 104, 9, false);
        drawArrow(4, 60, 0);
        drawArrow(120, 60, 1);
        // Entries 0 to 3 show a 1-based number, and entry 4 shows its own label.
        drawText(cursorPos == 4 ? strings[195] : strings[52] + (cursorPos + 1), 64, 42, 2, 1, 2);

        int y = 55;
        restoreBanner(36, 118, 54, 89);

        for (int i = 0; i < 4; ++i) {
            // Each bar is 16 px, and palette has five colours, so a pattern value may be at most
            // 3.
            int barCount = GameData.swingPatterns[cursorPos][i] + 2;
            drawStringId(iconIds[i], 12, y, 0, 1, 1);
            resetClip();
            graphics.setColor(0xDCFF);
            graphics.fillRect(36, y, 2 + barCount * 16, 5);
            int x = 37;

            for (int j = 0; j < barCount; ++j) {
                graphics.setColor(palette[j]);
                graphics.fillRect(x, y + 1, 16, 3);
                x += 16;
            }

            y += 8;
        }

        if (keyAction == 7 || keyAction == 5) {
            defaultEntryValue = cursorPos;
            lineY = (cursorPos == 4 ? 24 : 260);

            if (defaultEntryValue >= 0 && defaultEntryValue <= 3) {
                slots[1] = 4;
            } else {
                // Even Integer.MIN_VALUE, whose absolute value stays negative, is divisible by 4,
                // so the slot is always 0 to 3.
                slots[1] = Math.abs(random.nextInt()) % 4;
            }

            slots[0] = defaultEntryValue;
        }
    }

    private void drawDifficulty() {
        // Out-of-range values are clamped to 18, and at 18 the cursor opens on entry 0.
        if (unlockedLevel > 18 || unlockedLevel < 0) {
            unlockedLevel = 18;
        }

        if (cursorPos == -1) {
            cursorPos = (unlockedLevel == 18) ? 0 : unlockedLevel;
        }

        drawArrow(8, 60, 0);
        drawArrow(116, 60, 1);
        drawLevelPreview(8, 22, cursorPos);

        alphaValue = 0xFF;
        textOffset = 46;

        // Confirm is swallowed for entries above the unlocked level.
        if ((keyAction == 7 || keyAction == 5) && cursorPos > unlockedLevel) {
            keyAction = 0;
        }

        if (keyAction == 2 || keyAction == 4) {
            if (cursorPos > unlockedLevel) {
                message = strings[329];
            } else {
                message = strings[307];
            }
        }

        row1 = cursorPos;
        wasSelected = true;
    }

    private byte handleMenuInput(short[] menuItems, int cancelItem, int confirmItem) {
        inDialog = true;

        if (needsRedraw) {
            this.drawHeader(0);
            // Rows are 8 px, centred in 119 px. Five rows start at (119 - 40) / 2 = 39.
            int top = (119 - menuItems.length * 8) / 2;
            int index = 0;

            // Negative entries are numbers appended to the preceding text
            while (index < menuItems.length) {
                String label = menuItems[index] >= 0 ? strings[menuItems[index]] : Integer.toString(-menuItems[index]);

                // A number that is consumed here still leaves its row position empty, because rows
                // are placed by index.
                if (index < menuItems.length - 1 && menuItems[index + 1] < 0) {
                    label = label + " " + Integer.toString(-menuItems[index + 1]) + ".";
                }

                this.drawText(label, 64, top + 8 * index, 2, 1, 0);

                if (index < menuItems.length - 1 && menuItems[index + 1] < 0) {
                    ++index;
                }

                ++index;
            }

            this.setHighlight(confirmItem, cancelItem);
            needsRedraw = false;
        }

        boolean swipeLeft = false;
        boolean swipeRight = false;

        switch (keyAction) {
            case 5:
            case 7:
                if (confirmItem != -1) {
                    swipeLeft = true;
                }
                break;
            case 6:
                if (cancelItem != -1) {
                    swipeRight = true;
                }
        }

        if (swipeLeft) {
            if (confirmItem == 48) {
                this.playMusic((byte) 2, 1);
            } else {
                this.playMusic((byte) 3, 1);
            }
        } else if (swipeRight) {
            if (cancelItem == 48) {
                this.playMusic((byte) 2, 1);
            } else {
                this.playMusic((byte) 3, 1);
            }
        }

        // 1 means confirm and 2 means cancel. keyAction is cleared on every call, so one key press
        // counts once.
        byte result = 0;

        if (swipeLeft) {
            result = 1;
        } else if (swipeRight) {
            result = 2;
        }

        // Closing the dialog forces the next screen to redraw in full.
        if (result > 0) {
            inDialog = false;
            needsRedraw = true;
        }

        keyAction = 0;
        animFrame2 = 0;

        return result;
    }

    private void showMessage(String text) {
        // An empty text draws nothing, and the banner is left as it was.
        if (text.equals("")) {
            return;
        }

        // New text starts just off the right edge and moves 2 px per call. It restarts once it has
        // passed fully off the left edge.
        if (!text.equals(lastText)) {
            scrollX = 129;
            lastText = text;
            scrollWidth = this.measureText(text, 1);
        }

        graphics.setClip(0, 102, 128, 9);
        this.restoreBanner(0, 128, 102, 115);
        graphics.setColor(0x5AAE3C);
        graphics.drawLine(0, 102, 128, 102);
        graphics.drawLine(0, 114, 128, 114);
        this.drawText(text, scrollX, 106, 0, 1, 1);

        scrollX -= 2;

        if (scrollX < -scrollWidth) {
            scrollX = 129;
        }

        resetClip();
    }

    private void drawPagedList(boolean isLevel2) {
        // With marginX 6 this gives 6 + 3 - 1 = 8 rows.
        int totalItems = isLevel2 ? GameData.marginX + (GameData.marginX >> 1) - 1 : GameData.colorMap.length;
        int offset = isLevel2 ? GameData.screenBottom : 0;
        int totalPages = isLevel2 ? level2PageCount : levelPageCount;
        int yPos = 0;

        this.restoreBanner(0, 128, 22, 116);

        // A page shows rows pageIndex*9 up to the eighth row after it, cut at the last item.
        int startIdx = pageIndex * 9;
        int endIdx = Math.min((pageIndex + 1) * 9 - 1, totalItems - 1);

        for (int i = startIdx; i <= endIdx; i++) {
            // Every third row of the level-2 list is left blank
            if (isLevel2 && (i + 1) % 3 == 0) {
                yPos += 9;
                continue;
            }

            int xPos;

            if (isLevel2 && i % 3 == 0) {
                xPos = 12;
            } else if (isLevel2) {
                xPos = 17;
            } else {
                int textWidth = this.measureText(strings[GameData.colorMap[i + offset]], 1);
                xPos = (128 - textWidth) >> 1;
            }

            int itemIndex;

            if (isLevel2) {
                // Each group of three rows maps to two items, the third being blank. Row 3 gives
                // item 2, and row 4 gives item 3, before the offset.
                itemIndex = (i / 3 << 1) + i % 3 + offset;
            } else {
                itemIndex = GameData.colorMap[i + offset];
            }

            this.drawStringId(itemIndex, xPos, 28 + yPos, 0, 1, 0);
            yPos += 9;
        }

        this.drawText(Integer.toString(pageIndex + 1) + "/" + Integer.toString(totalPages), 124, 106, 1, 1, 2);
        this.drawArrow(62, 23, 2);
        this.drawArrow(62, 107, 3);

        if (keyAction == 3) {
            pageIndex++;
            if (pageIndex >= totalPages) {
                pageIndex = 0;
            }
            keyAction = 0;
        }

        if (keyAction == 1) {
            pageIndex--;
            if (pageIndex < 0) {
                pageIndex = totalPages - 1;
            }
            keyAction = 0;
        }

        // Confirm rewinds to the first page but leaves keyAction for the caller. Cancel is
        // consumed here.
        if (keyAction == 7 || keyAction == 5) {
            pageIndex = 0;
        }

        keyAction = keyAction == 6 ? 0 : keyAction;
    }

    public static void loadImages(boolean batch1, boolean load) {
        int start = 0;
        int end = 1;

        if (batch1) {
            start = 0;
            end = 1;
        } else {
            start = 3;
            end = 5;
        }

        // end is a count, not a bound: the first batch is image 0 only, and the second covers
        // images 3 to 7. Unloading also clears image 4 on every pass.
        for (byte i = 0; i < end; i++) {
            if (load) {
                loadImage((short) (start + i));
            } else {
                images[start + i] = null;
                images[4] = null;
            }
        }

        collectGarbage();
    }

}
