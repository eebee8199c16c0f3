/*
 * Runs an in-game menu screen and renders all of its text with a bitmap font. Each update call
 * redraws the current menu when game.drawnState is non-zero, then applies one input code: 1 and 2
 * move the selection with wrap-around, 3 and 4 toggle music or hints, 5 and 6 activate the
 * selected item, and 7 goes back to a parent menu. setMenu sets the index bounds and the starting
 * selection for a menu, and it consumes pendingSelection. Text goes through drawText, which first
 * measures a string by calling drawChar with null graphics and then draws it under a clip. Static
 * fields such as currentMenu, selectedIndex and highlight are shared by these methods and by the
 * static drawChar.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen {
    private GameScreen game;
    /**
     * Scratch buffer that drawChar fills from fontImage with getRGB, using the image width as scan
     * length. It must hold at least width times height pixels of the font image.
     */
    public static int[] pixels = new int[2976];
    /**
     * Title string index for each menu, looked up by currentMenu. It is used for menus 0 to 5,
     * because menu 6 draws a literal title instead.
     */
    private static final int[] menuIds = {
            0x15, 0xA9, 0xAB, 0xAC, 0x03, 0xAA
    };
    public boolean closed = false;
    public int selectedItem;
    public static int selectedIndex;
    public static Image splashImage = null;
    public static Image fontImageLit = null;
    public static Image fontImage = null;
    public static Image fontImageRecolor = null;
    public static Image fontImageAlt = null;
    public static Image fontImageDefault = null;
    public static Image barCapsImage = null;
    public static byte[] fontPalettes = {
            0,0,0,0,
            0x38,0x76,(byte)0x0B,(byte)0x9E,
            (byte)0xD1,0x3D,0,0,
            0,(byte)0xA4,(byte)0xEE,0x65,
            (byte)0x86,0x33,0x07,(byte)0xC6
    };
    public boolean hasSubmenu = false;
    public int returnLevel;
    /**
     * Number of combo inputs matched in a row, from 0 to 4.
     */
    private int comboCount = 0;
    /**
     * Row of menuItems that is currently shown and navigated.
     */
    public static int currentMenu = 0;
    public int previousMenu = 0;
    /**
     * Inclusive bounds of the selectable indices in the current row. firstIndex is 1 only on the
     * main menu when no game is saved.
     */
    public int firstIndex = 0;
    public int lastIndex = 0;
    /**
     * Each row is one menu, indexed by currentMenu. Each entry is an item id that drawMenuItem
     * turns into a label and that the selection switch in update dispatches on.
     */
    public static final int[][] menuItems = {
            {0, 1, 2, 7, 0xF, 0xA, 0xD, 0xE, 0x10},
            {3, 4},
            {5, 6},
            {8, 9},
            {0x11, 0x12, 0x14, 7, 0x10},
            {0xB, 0xC},
            {0x15, 0x16}
    };
    /**
     * While true, drawChar draws mode 0 glyphs from the red recoloured font. drawMenuItem clears
     * it after item 0xF, and update clears it after the menu 6 title.
     */
    public static boolean highlight = false;
    /**
     * Index that the next setMenu call selects instead of the default, after which it is reset to
     * -1.
     */
    public int pendingSelection = -1;
    public boolean transitioning = false;
    public int subLevel = 0;
    public int playMode = 0;
    /**
     * Glyph advance widths. Row 0 is for mode 0 with 8-pixel cells, and row 1 is for every
     * non-zero mode with 6-pixel cells. Each row has 47 entries: 0 to 25 are letters, 26 to 35 are
     * digits, and 36 to 46 are the punctuation marks mapped in drawChar. Each row 1 value is the
     * row 0 value minus 2.
     */
    public static final byte[][] charWidths = {
            {
                    7, 7, 7, 7, 7, 7, 7, 7, 4, 5, 7, 7, 8, 7, 7, 7,
                    7, 7, 7, 7, 7, 7, 8, 8, 7, 7, 7, 5, 7, 7, 7, 7,
                    7, 7, 7, 7, 6, 4, 7, 7, 4, 4, 4, 8, 8, 7, 3
            },
            {
                    5, 5, 5, 5, 5, 5, 5, 5, 2, 3, 5, 5, 6, 5, 5, 5,
                    5, 5, 5, 5, 5, 5, 6, 6, 5, 5, 5, 3, 5, 5, 5, 5,
                    5, 5, 5, 5, 4, 2, 5, 5, 2, 2, 2, 6, 6, 5, 1
            }
    };

    public MenuScreen(GameScreen game) {
        this.game = game;
        this.closed = false;
    }

    /**
     * Draws and handles input for one frame. The input code is compared against
     * game.previousAction, so holding the same input down does not repeat the action.
     */
    public final void update(int input, Graphics g) {

        if (currentMenu == 0 && (input == 5 || input == 7)) {
            GameUtil.stopSound(game.titleMusic);
        }

        // Drawing happens only when a redraw was requested. Handlers request one by setting
        // drawnState to -1, and the block resets it to 0.
        if (game.drawnState != 0) {
            game.drawnState = 0;
            g.setClip(0, 0, 176, 205);
            int itemCount = menuItems[currentMenu].length;
            int itemHeight = 17;
            // The rows are centred in a 148-pixel band that starts at y 24. The main menu has 9
            // rows: (148 - 153) / 2 truncates to -2, so yStart is 22, or 26 after the adjustment
            // below. A 2-row menu gets 24 + 114 / 2 = 81.
            int yStart = 24 + (148 - itemHeight * itemCount) / 2;

            // This shift applies only on the main menu when a saved game exists, which is when the
            // first row is also shown.
            if (firstIndex == 0 && 0 == currentMenu) {
                yStart += 4;
            }

            if (currentMenu != 6) {
                game.drawTitle(game.strings[menuIds[currentMenu]], true, g);
            } else {
                highlight = true;
                game.drawTitle("GET MORE GAMES!", true, g);
                highlight = false;
            }

            g.setColor(16777215);

            // The loops start at firstIndex, so main-menu item 0 is skipped while no game is
            // saved. Only the selected item is drawn with drawShadow false.
            for (int i = firstIndex; i < selectedIndex; i++) {
                drawMenuItem(menuItems[currentMenu][i], yStart + i * itemHeight + 5, true, g);
            }

            drawMenuItem(menuItems[currentMenu][selectedIndex], yStart + selectedIndex * itemHeight + 5, false, g);

            for (int i = selectedIndex + 1; i < itemCount; i++) {
                drawMenuItem(menuItems[currentMenu][i], yStart + i * itemHeight + 5, true, g);
            }

            // The right soft key shows a label only under the same condition that lets input 7 go
            // back.
            if ((!hasSubmenu || currentMenu == 3) && currentMenu != 0) {
                drawSoftKeys(game.strings[2], game.strings[7], g);
            } else {
                drawSoftKeys("", game.strings[7], g);
            }
        }

        if (currentMenu == 0) {
            int itemCount = menuItems[currentMenu].length;
            // Recomputes the main menu layout so the badge lines up with the rows even on frames
            // that skip the redraw block.
            int yStart = 24 + (148 - 17 * itemCount) / 2;

            if (firstIndex == 0 && 0 == currentMenu) {
                yStart += 4;
            }

            if (!GameScreen.moreGamesVisited) {
                // 0x44 + 5 equals 4 * 17 + 5, which is the y of row index 4, the "GET MORE GAMES!"
                // item.
                game.drawNewBadge(g, yStart + 0x44 + 5);
            }
        }

        // An input equal to game.previousAction is ignored, as is all input once the menu is closed.
        if (!closed && input != game.previousAction) {
            // Four consecutive inputs 8, 9, 10, 11 unlock all options and toggle the HUD panel
            if (input != 0) {
                // A match requires the input to equal 8 plus the current count, so the sequence is
                // 8, 9, 10, 11. Any other non-zero input resets the count to 0. For example, 8, 9,
                // 8 leaves the count at 0, so a fresh 8 is needed to start again.
                if (comboCount == input - 8) {
                    ++comboCount;
                } else {
                    comboCount = 0;
                }

                if (comboCount == 4) {
                    comboCount = 0;
                    game.allUnlocked = true;
                    game.unlockedInTournament = true;
                    game.unlockedInMatchPlay = true;
                    game.unlockedInStrokePlay = true;
                    game.panel.visible = !game.panel.visible;
                    game.drawnState = -1;
                }
            }

            switch (input) {
                case 1:
                    game.drawnState = -1;

                    // Wraps within the visible bounds. With firstIndex 1 and lastIndex 8, moving
                    // up from index 1 lands on index 8.
                    --selectedIndex;
                    if (selectedIndex < firstIndex) {
                        selectedIndex = lastIndex;
                    }

                    selectedItem = menuItems[currentMenu][selectedIndex];
                    return;

                case 2:
                    game.drawnState = -1;

                    ++selectedIndex;
                    if (selectedIndex > lastIndex) {
                        selectedIndex = firstIndex;
                    }

                    selectedItem = menuItems[currentMenu][selectedIndex];
                    return;

                // Left and right inputs only flip the two toggle items, 8 for music and 9 for
                // hints. On any other item they do nothing and request no redraw.
                case 3:
                case 4:
                    if (selectedItem == 8) {
                        game.drawnState = -1;
                        game.isMusicOn = !game.isMusicOn;
                        if (game.isMusicOn) {
                            GameUtil.setSoundPaused(false);
                        } else {
                            GameUtil.setSoundPaused(true);
                        }
                        return;
                    } else if (selectedItem == 9) {
                        game.drawnState = -1;
                        game.hintsOn = !game.hintsOn;
                        return;
                    }
                    return;

                // Every branch of the inner switch returns, so case 5 or 6 never falls into case
                // 7. Any item id without its own case, such as 0xF or 0x13, closes the menu
                // through the default branch.
                case 5:
                case 6:
                    game.drawnState = -1;
                    switch (selectedItem) {
                        case 0:
                            // Item 0 closes the menu only when game.savedGame is set.
                            closed = game.savedGame;
                            return;

                        case 2:
                            setMenu(1);
                            return;

                        case 4:
                            setMenu(2);
                            return;

                        case 7:
                            setMenu(3);
                            return;

                        default:
                            closed = true;
                            return;

                        case 8:
                            game.isMusicOn = !game.isMusicOn;
                            GameUtil.setSoundPaused(!game.isMusicOn);
                            return;

                        case 9:
                            game.hintsOn = !game.hintsOn;
                            return;

                        case 0xA:
                            game.gameState = 0x74;
                            game.actionTicks = 0;
                            return;

                        case 0x10:
                            game.dialogIndex = 0;
                            game.gameState = 0x72;
                            game.actionTicks = 0;
                            return;

                        case 0x11:
                            // Leaves the submenu state and restores the level that was saved in
                            // returnLevel before switching game state. It also clears a paused
                            // hint together with its counters.
                            hasSubmenu = false;
                            game.levelId = returnLevel;
                            game.gameState = 0x67;
                            game.actionTicks = 0;

                            if (GameScreen.hintPaused) {
                                GameScreen.hintPaused = false;
                                game.shownHints = 0;
                                game.hintTimer = 0;
                            }
                            return;

                        case 0x12:
                            game.dialogIndex = 1;
                            game.gameState = 0x72;
                            game.actionTicks = 0;
                            return;

                        case 0x14:
                            // Totals are computed before the score screen opens. Game mode 3
                            // starts on score page 0, and every other mode starts on page 1.
                            game.computeTotals(game.currentHole);
                            game.levelId = 0xD2;
                            if (game.gameMode == 3) {
                                game.hud.scorePage = 0;
                            } else {
                                game.hud.scorePage = 1;
                            }
                            game.gameState = 0x67;
                            game.actionTicks = 0;
                            return;

                        case 0x15:
                            game.gameState = 0x6D;
                            game.actionTicks = 0;
                            return;

                        case 0x16:
                            // Returns to the main menu with row index 4 selected.
                            pendingSelection = 4;
                            setMenu(0);
                            game.actionTicks = 0;
                            return;
                    }

                case 7:
                    // Maps each menu to its parent and to the parent row to reselect. Menu 1
                    // returns to row 2 of menu 0, which is the item that opens menu 1. Menu 2
                    // returns to row 1 of menu 1, which is item 4. Menu 3 returns to row 3 of
                    // whichever menu opened it. Menu 4 has no case, so setMenu(4) only reselects
                    // its first item.
                    if ((!hasSubmenu || currentMenu == 3) && currentMenu != 0) {
                        switch (currentMenu) {
                            case 1:
                                currentMenu = 0;
                                pendingSelection = 2;
                                break;
                            case 2:
                                currentMenu = 1;
                                pendingSelection = 1;
                                break;
                            case 3:
                                currentMenu = previousMenu;
                                pendingSelection = 3;
                                break;
                            case 5:
                                currentMenu = 0;
                                pendingSelection = 5;
                                break;
                            case 6:
                                game.gameState = 0x6D;
                                game.actionTicks = 0;
                                break;
                        }

                        // currentMenu already holds the parent here, so setMenu rebuilds the
                        // bounds for the parent and applies pendingSelection there.
                        setMenu(currentMenu);
                        game.drawnState = -1;
                    }
            }
        }
    }

    /**
     * Draws one 110 by 16 cell at x 33, which is centred on x 88, and puts the item's label inside
     * it. An id with no case leaves the text empty, and drawText returns 0 for empty text, so only
     * the cell is drawn.
     */
    public final void drawMenuItem(int itemId, int y, boolean drawShadow, Graphics g) {
        String text = "";

        switch (itemId) {
            case 0x00: text = game.strings[0x0B]; break;
            case 0x01: text = game.strings[0x5D]; break;
            case 0x02: text = game.strings[0xA9]; break;
            case 0x03: text = game.strings[0x5B]; break;
            case 0x04: text = game.strings[0xAB]; break;
            case 0x05: text = game.strings[0x5E]; break;
            case 0x06: text = game.strings[0x5C]; break;
            case 0x07: text = game.strings[0xAC]; break;
            case 0x08: text = game.isMusicOn ? game.strings[0xAD] : game.strings[0xAE]; break;
            case 0x09: text = game.hintsOn ? game.strings[0xAF] : game.strings[0xB0]; break;
            case 0x0A: text = game.strings[0xAA]; break;
            case 0x0B: text = game.strings[0xB3]; break;
            case 0x0D: text = game.strings[0x09]; break;
            case 0x0E: text = game.strings[0x08]; break;
            // Sets the highlight flag before drawing, so this label uses the red font.
            case 0x0F: text = "GET MORE GAMES!"; highlight = true; break;
            case 0x10: text = game.strings[0x0A]; break;
            case 0x11: text = game.strings[0xB1]; break;
            case 0x12: text = "MAIN MENU"; break;
            case 0x13: text = game.strings[0xB5]; break;
            case 0x14: text = game.strings[0xB3]; break;
            case 0x15: text = "RESUME"; break;
            case 0x16: text = "MAIN MENU"; break;

            case 0x36A: text = game.strings[0x7A]; break;
            case 0x36B: text = game.strings[0x7B]; break;
            case 0x36C: text = "18 " + game.strings[0xB6]; break;
            case 0x36D: text = game.strings[0x4F]; break;
            case 0x36E: text = game.strings[0x50]; break;
            case 0x36F: text = game.strings[0x51]; break;
        }

        // drawCell receives the negation of drawShadow, so it gets true only for the selected
        // item.
        GameScreen.drawCell(g, 33, y, 110, 16, !drawShadow);
        // With null graphics this call only measures the text width. The position it is given does
        // not affect the result.
        int textWidth = drawText(text, 88, y + 1, 0, null);

        if (!highlight) {
            // Centres the text on the 176-pixel screen. For example, a width of 70 gives x = 53.
            drawText(text, (176 - textWidth) / 2, y + 2 + 2, 0, g);
        } else {
            drawText(text, (176 - textWidth) / 2, y + 2 + 2, 0, g);
            highlight = false;
        }
    }

    /**
     * Returns the advance width of the text in pixels, and draws the text only when g is non-null.
     * The text is upper-cased because the glyph table holds capitals only. For example, "GO"
     * measures 7 + 7 = 14 in mode 0 and (5 + 1) + (5 + 1) = 12 in mode 1.
     */
    public final int drawText(String text, int x, int y, int mode, Graphics g) {
        int len;
        if ((len = text.length()) <= 0) {
            return 0;
        } else {
            int endX = x;
            String upper = text.toUpperCase();

            for (int i = 0; i < len; i++) {
                endX += drawChar(upper.charAt(i), endX, y, mode, null);
            }

            if (g == null) {
                return endX - x;
            } else {
                int clipX = g.getClipX();
                int clipY = g.getClipY();
                int clipW = g.getClipWidth();
                int clipH = g.getClipHeight();
                // clipRect intersects the current clip with a box one glyph row high. Each glyph
                // draws the whole shifted font image, so this box keeps the neighbouring glyph
                // rows hidden. The saved clip is restored afterwards.
                g.clipRect(x, y, endX - x, mode != 0 ? 6 : 8);

                int drawX = x;
                for (int i = 0; i < len; i++) {
                    drawX += drawChar(upper.charAt(i), drawX, y, mode, g);
                }

                g.setClip(clipX, clipY, clipW, clipH);
                return drawX - x;
            }
        }
    }

    /**
     * Draws optional soft-key labels in boxes at the bottom-left and bottom-right corners. update
     * passes the literal "" to leave a key empty. Each box is at least 40 pixels wide, or the text
     * width plus 4 when wider. Widths are measured in mode 0 but the text is drawn in mode 1.
     */
    public final void drawSoftKeys(String rightText, String leftText, Graphics g) {

        if (leftText != "") {
            int width = drawText(leftText, 0, 0, 0, null);

            int boxWidth = 0x28;
            if (0x28 <= width) {
                boxWidth = width + 4;
            }

            game.drawMiniBar(g, 2, 190, boxWidth);
            g.setClip(0, 0, 176, 208);
            g.setColor(0xFFFFFF);
            // Centres the text in the left box. A width of 30 gives a 40-pixel box and text at x =
            // 5 + 5 = 10.
            drawText(leftText, 5 + (boxWidth - width) / 2, 193, 1, g);
        }

        if (rightText != "") {
            int width = drawText(rightText, 0, 0, 0, null);

            int boxWidth = 0x28;
            if (0x28 <= width) {
                boxWidth = width + 4;
            }

            // The right box ends 2 pixels from the right screen edge. For a 40-pixel box it starts
            // at x 134.
            game.drawMiniBar(g, 176 - boxWidth - 2, 190, boxWidth);
            g.setClip(0, 0, 176, 208);
            g.setColor(0xFFFFFF);
            drawText(rightText, 176 - boxWidth + (boxWidth - width) / 2 + 1, 193, 1, g);
        }
    }

    /**
     * Makes menuIndex the current menu, selects its first selectable row, and records the menu it
     * came from in previousMenu. A pending selection overrides the default choice and is used
     * unchecked, so it must lie between firstIndex and lastIndex of the target row.
     */
    public final void setMenu(int menuIndex) {
        // When no game is saved, main-menu item 0 is excluded from both navigation and
        // drawing.
        if (menuIndex == 0 && !game.savedGame) {
            // With no saved game, row 0 is skipped, so selection starts at index 1, which is item
            // 1.
            selectedIndex = 1;
            selectedItem = menuItems[menuIndex][selectedIndex];
            firstIndex = 1;
            lastIndex = menuItems[menuIndex].length - 1;
        } else {
            selectedIndex = 0;
            selectedItem = menuItems[menuIndex][selectedIndex];
            firstIndex = 0;
            lastIndex = menuItems[menuIndex].length - 1;
        }

        if (pendingSelection != -1) {
            selectedIndex = pendingSelection;
            selectedItem = menuItems[menuIndex][selectedIndex];
            pendingSelection = -1;
        }

        previousMenu = currentMenu;
        currentMenu = menuIndex;
    }

    /**
     * Returns the advance width of one character and draws its glyph only when g is non-null. The
     * mode is folded to 0 or 1 to choose the width row and the cell height, while the unfolded
     * rawMode chooses which font image to draw. Any character that is not mapped returns 3 and
     * draws nothing, so it acts as a narrow space.
     */
    public static final int drawChar(char charCode, int x, int y, int mode, Graphics g) {
        int width;
        int cellHeight;
        boolean isSpecial;
        int drawY;
        int clipX;
        int clipY;

        int rawMode = mode;
        isSpecial = false;
        if (mode != 0) {
            mode = 1;
        }

        cellHeight = mode != 0 ? 6 : 8;

        // Glyphs are stacked vertically in the font image; shift it up to the glyph's row
        if (charCode >= 'A' && charCode <= 'Z') {

            width = charWidths[mode][charCode - 65];
            // For example, 'C' in mode 0 has index 2, so drawY is y - 16, which puts the third
            // 8-pixel row of the font strip at y.
            drawY = y - (charCode - 65) * cellHeight;

        } else if (charCode >= '0' && charCode <= '9') {

            width = charWidths[mode][charCode - 48 + 26];
            // Digits follow the 26 letters. For example, '5' in mode 0 has index 31, so drawY is y
            // - 248.
            drawY = y - (charCode - 48) * cellHeight - 26 * cellHeight;

        } else if (charCode == '-') {

            width = charWidths[mode][36];
            drawY = y - 36 * cellHeight;

        } else if (charCode == ':') {

            width = charWidths[mode][37];
            drawY = y - 37 * cellHeight;

        } else if (charCode == '+') {

            width = charWidths[mode][38];
            drawY = y - 38 * cellHeight;

        } else if (charCode == '?') {

            width = charWidths[mode][39];
            drawY = y - 39 * cellHeight;

        } else if (charCode == '!' || charCode == '_') {

            width = charWidths[mode][40];
            drawY = y - 40 * cellHeight;

        } else if (charCode == '.') {

            width = charWidths[mode][41];
            drawY = y - 41 * cellHeight;

        } else if (charCode == ',') {

            width = charWidths[mode][42];
            drawY = y - 42 * cellHeight;

        } else if (charCode == '%') {

            width = charWidths[mode][43];
            drawY = y - 43 * cellHeight;

        } else if (charCode == '@') {

            width = charWidths[mode][44];
            drawY = y - 44 * cellHeight;

        } else if (charCode == '/') {

            width = charWidths[mode][45];
            drawY = y - 45 * cellHeight;

        } else if (charCode == '\'') {

            width = charWidths[mode][46];
            drawY = y - 46 * cellHeight;

        } else if (charCode == '~') {

            width = 6;
            drawY = y;
            // In mode 1 the marker is a 6 by 6 cut from GolfHud.markerImage, shifted 14 pixels
            // left under its own clip.
            isSpecial = true;

        } else {

            return 3;
        }

        int drawMode = rawMode;
        if (g != null) {

            if (drawMode == 1) {

                if (isSpecial) {
                    clipX = g.getClipX();
                    clipY = g.getClipY();
                    int clipW = g.getClipWidth();
                    int clipH = g.getClipHeight();
                    g.setClip(x, drawY, 6, 6);
                    g.drawImage(GolfHud.markerImage, x - 14, drawY, 0);
                    g.setClip(clipX, clipY, clipW, clipH);
                } else {
                    g.drawImage(fontImageLit, x, drawY, 0);
                }

            } else if (drawMode == 0 && highlight) {

                // Build a highlighted copy of the font with its lowest pixel value replaced by red
                if (fontImageRecolor == null) {
                    // The recoloured font is built once and then cached in fontImageRecolor.
                    // Pixels are signed ARGB ints, and starting the minimum search at 0 means only
                    // pixels with the alpha top bit set can qualify. Every pixel equal to the most
                    // negative value becomes -65536, which is opaque red.
                    try {
                        fontImage.getRGB(pixels, 0, fontImage.getWidth(), 0, 0, fontImage.getWidth(), fontImage.getHeight());

                        int lowest = 0;
                        for (int i = 0; i < pixels.length; i++) {
                            if (pixels[i] < lowest) {
                                lowest = pixels[i];
                            }
                        }

                        for (int i = 0; i < pixels.length; i++) {
                            if (pixels[i] == lowest) {
                                pixels[i] = -65536;
                            }
                        }

                        fontImageRecolor = Image.createRGBImage(
                                pixels,
                                fontImage.getWidth(),
                                fontImage.getHeight(),
                                true
                        );

                    } catch (Exception e) {
                        System.out.println(e);
                    }
                }

                g.drawImage(fontImageRecolor, x, drawY, 0);

            } else if (drawMode == 0 && !highlight) {

                g.drawImage(fontImage, x, drawY, 0);

            } else if (drawMode == 2) {

                g.drawImage(fontImageAlt, x, drawY, 0);

            } else {

                g.drawImage(fontImageDefault, x, drawY, 0);
            }
        }

        byte extra;
        // Any non-zero mode adds 1 pixel of spacing after the glyph. Mode 0 adds none.
        if (drawMode != 0) {
            extra = 1;
        } else {
            extra = 0;
        }

        return width + extra;
    }
}
