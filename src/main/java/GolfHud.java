/*
 * Draws the heads-up layer of a golf screen inside a 176 by 208 area: a minimap built from a
 * per-hole resource, the aim cursor, a wind indicator, the club panel, message boxes, hints and
 * score text. GameScreen owns the game state. update copies part of it into fields on each call,
 * and the draw methods read the rest directly. loadMiniMap must run for a hole before resetPanel
 * or drawMiniMap, because both depend on the tile counts and the pixel buffer it fills. Some draws
 * also change state: paint advances messageState, introTimer and the stroke count, and
 * drawAimCursor sets overPower, which paint reads on later passes.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The images, tileMap, pixelBuffer, swingOffset and statusText are static, so a second instance
 * would overwrite the first one's minimap and slide state.
 */
public final class GolfHud {
    
    /**
     * Every draw and update reads this screen's fields, and some of them write to it; the
     * constructor only stores it.
     */
    private GameScreen game;
   
    /**
     * Selects the upper eight palette entries when loadMiniMap builds the buffer, so a change has
     * no effect until the next load.
     */
    public boolean darkMode = false;   
    /**
     * Two sets of eight ARGB values at indices 0 to 7 and 8 to 15. They are indexed by the bytes
     * of MiniTile.dat plus the darkMode offset. Entry 7 also fills tiles whose cell lies past the
     * 600-byte table.
     */
    private static final int[] palette = new int[]
    {
        -14600303, -16739841, -16743877, -13575564,
        -12537344, -9376000, -464728, -16777216,
        -16777216, -14995588, -16431083, -14194375,
        -13544182, -11439080, -7370889, 0
    };
   
    
    public static Image markerImage;
    public static Image trophyImage;
    /**
     * Indexed [row][col], with tilesHigh rows and tilesWide columns; readTileMap fills it column
     * by column, one byte per tile.
     */
    public static int[][] tileMap;
    /**
     * Read as a big-endian 16-bit value from the first two bytes of the mini map resource; bytes 1
     * and 64 give 320.
     */
    public int mapPixelWidth;
    public int mapPixelHeight;
    
    /**
     * Each tile becomes two pixels in each direction, and tile columns become buffer scanlines.
     * The drawn map is therefore tilesHigh * 2 wide and tilesWide * 2 tall.
     */
    private int tilesWide;
    private int tilesHigh;
   
    public int cursorSlot = 0;
    public boolean zoomed = false;
    
    /**
     * Scanlines of tilesHigh * 2 ints, tilesWide * 2 of them, in the layout drawRGB expects; being
     * static, it holds one hole's map at a time.
     */
    public static int[] pixelBuffer;
    public static Image emblemImage;
    /**
     * Sector 0 draws no wind arrow and 1 to 8 each pick an arrow in drawDirectionIndicator; update
     * copies it, with windForce, from game.panel.
     */
    public int windSector = 0;
    public int windForce = 0;
    public int strokeCount = 0;
    public int parValue = 0;
    /**
     * A 1-based club number copied from swing in update. Minus 1 it is a clubDistances column; as
     * it stands it indexes clubNames.
     */
    public int clubIndex = 1;
    /**
     * The club distance for the current club and activeStats[0], set in update and shown by
     * drawClubPanel.
     */
    public int yardage;
    /**
     * Three flash slots set by startClubFlash; drawClubSwing clears a slot when its slide ends.
     * Only slot 2 is drawn from this class.
     */
    public boolean[] flashVisible = new boolean[3];
    /**
     * Latch for the one-time stroke bump in paint: cleared by a bump or by any other shot-result
     * text, and set again only by resetPanel.
     */
    public boolean messageShown = true;
    /**
     * Target of the slide: update moves panelOffset 6 px per call toward panelTravel while true
     * and toward 0 while false.
     */
    public boolean panelVisible = true;
    /**
     * Pixels of the minimap currently showing from the right edge, kept between 0 and panelTravel.
     */
    private int panelOffset = 0;
    /**
     * Full slide distance, set by resetPanel to tilesHigh * 2, the map's drawn width.
     */
    private int panelTravel = 0;
    public static Image targetImage;
    public static Image pointerImage;
    /**
     * Set by drawAimCursor when the target is beyond club range. While it is true, the aim line is
     * red and, on level 202, paint skips its main body.
     */
    public boolean overPower = false;
    public static Image spriteSheet = null;  
    public static Image clubImage = null;
    /**
     * Cell type under the target; drawAimCursor updates it only while the target is in range, and
     * it is -1 before the first update.
     */
    public int terrainType = -1;    
    /**
     * Step of the 8-frame pulse of the target bracket in drawAimCursor.
     */
    private int blinkFrame = 0;    
    public static Image caddieImage = null;    
    public int leaderboardTop = -99;
    /** Page of the score screens at level 210: 0 leaderboard, 1 score card, 3 result. */
    public int scorePage = 0;
    /**
     * Paint's message step. In the message-box block, 0 and 3 show the shot result and 1 shows
     * statusText. In the intro block, 0 shows the name line, 1 the stroke and distance lines, and
     * any other value the hole result.
     */
    public int messageState = 0;
    
    /**
     * Each row is a hint, as string indices, selected by hintId in drawHint.
     */
    public static int[][] hintLines = new int[][]
    {
        {186, 187, 188, 189, 190, 191, 192, 193, 194, 195},
        {196, 197, 198, 199, 200, 201, 202, 203, 204},
        {196, 205, 206, 207, 208, 209, 210, 202, 203, 204},
        {196, 205, 206, 207, 208, 209, 210, 202, 203, 204, 211},
        {186, 187, 188, 189, 190, 191, 192},
        {186, 212, 213, 214, 215, 216, 217, 218}
    };
    /**
     * Counts 0 to 8 in drawAimCursor; bobTimer / 3 lifts the target marker by 0, 1 or 2 px.
     */
    public int bobTimer = 0;    
    /**
     * Vertical slide of the club image in drawClubSwing, from 33 down to 0 in steps of 7. It is
     * static, so all flash slots share it.
     */
    public static int swingOffset = 33;
    /**
     * Added to the y of the message box, its caddie icon and most message text, so the whole box
     * moves together.
     */
    public int topOffset = 10;
    /**
     * One width per hole, indexed by currentHole - 1, so currentHole runs 1 to 18. It is the divisor that
     * scales course coordinates to minimap pixels.
     */
    public static final int[] courseWidths = new int[]
    {
        800, 1000,  850, (520), 1278, (800), (600), 1030, 
        800, 
        1120,  970,  980,  730, (530), 1250,  800, (510), 
        1030, 
    };
    
    /**
     * Top-left of the fully slid-out minimap. drawMiniMap writes it and update reads it to test
     * whether the target is over the map.
     */
    public int originX;
    public int originY;
    /**
     * Arrow slide in drawDirectionIndicator, 0 to 28 in steps of 4.
     */
    public byte animOffset = 0;
    /**
     * Number of drawDirectionIndicator calls that draw only the box and the wind text before the
     * arrow starts.
     */
    public int introFrames = 3;
    /**
     * The status line chosen by hasStatusText, which paint shows while messageState is 1.
     */
    public static String statusText;
    
    
    public GolfHud(GameScreen game)
    {
        this.game = game;
    }

    
    /**
     * Builds the minimap for game.currentHole in three steps: read the header and tile bytes of
     * /mini<hole>.dat, read the 600-byte /MiniTile.dat colour table, then expand each tile into
     * four pixels. Each step catches its own failures. A missing or short resource therefore
     * leaves a partial or empty map rather than throwing. Call it before resetPanel and
     * drawMiniMap for that hole.
     */
    public final void loadMiniMap()
    {
        // 8 moves every lookup into the second half of palette.
        int paletteOffset = darkMode ? 8 : 0;
        DataInputStream stream = new DataInputStream
        (
            this.getClass().getResourceAsStream
            (
                "/mini" + game.currentHole + ".dat"
            )
        );
        
        try
        {
            mapPixelWidth = stream.read() * 256 + stream.read();
            mapPixelHeight = stream.read() * 256 + stream.read();
            // Integer division drops any partial tile, so a width of 325 still gives 40 tiles.
            tilesWide = mapPixelWidth / 8;
            tilesHigh = mapPixelHeight / 8;
            // A new array on each load, so no tiles from the previous hole remain.
            tileMap = new int[tilesHigh][tilesWide];
            readTileMap(stream);
            stream.close();
        }
        
        catch (Exception ex)
        {
            // On failure the size fields keep their last assigned values, and the buffer below is
            // sized from them.
            ex.printStackTrace();
        }
        
        // Four ints per tile for its 2x2 block; each stays 0 until the loop below fills it.
        pixelBuffer = new int[tilesHigh * tilesWide * 4];
        InputStream inputStream;
        // The table is read as rows of 12 bytes, six 2x2 tile cells across, each byte a palette
        // index.
        byte[] tileData = new byte[600];
        
        try
        {
            inputStream = this.getClass().getResourceAsStream("/MiniTile.dat");        
            // readFully needs all 600 bytes. A short or absent resource throws, the error is
            // ignored, and the unread part of the table stays zero.
            new DataInputStream(inputStream).readFully(tileData, 0, 600);
            inputStream.close();
        }
        
        catch (Exception ex)
        {
        }
        
        
        try
        {
            // each map tile becomes a 2x2 block of palette colours
            for(int col = 0; col < tilesWide; ++col)
            {
                for(int row = 0; row < tilesHigh; ++row)
                {
                    int tile = tileMap[row][col];
                    // Tile t starts at table column (t % 6) * 2 and row (t / 6) * 2. Tile 8 gives
                    // column 4 and row 2, so its top-left byte is 4 + 2 * 12 = 28.
                    int cellX = tile % 6 * 2;
                    int cellY = (tile / 6) * 2;

                    // Only the top-left byte index is compared with the table length; a tile past
                    // the table gets palette[7] in all four pixels.
                    if (cellX + cellY * 12 > tileData.length - 1) {
                        // The buffer index is scanline * (tilesHigh * 2) + x, with scanline col *
                        // 2 and x row * 2. With tilesHigh 10, col 1 and row 2 give 1 * 2 * 20 + 4
                        // = 44, which is scanline 2, x 4.
                        pixelBuffer[col * 2 * tilesHigh * 2 + row * 2] = palette[7];
                        pixelBuffer[col * 2 * tilesHigh * 2 + row * 2 + 1] = palette[7];
                        pixelBuffer[(col * 2 + 1) * tilesHigh * 2 + row * 2] = palette[7];
                        pixelBuffer[(col * 2 + 1) * tilesHigh * 2 + row * 2 + 1] = palette[7];

                    } else {
                        // Table bytes must be 0 to 7 so that adding the 0 or 8 offset stays inside
                        // the 16-entry palette. Any out-of-range index throws, and the catch below
                        // ends the whole fill with later pixels left 0. A -1 tile from a short map
                        // file gives index -2 and ends the fill the same way.
                        pixelBuffer[col * 2 * tilesHigh * 2 + row * 2] = palette[paletteOffset + tileData[cellX + cellY * 12]];
                        pixelBuffer[col * 2 * tilesHigh * 2 + row * 2 + 1] = palette[paletteOffset + tileData[cellX + 1 + cellY * 12]];
                        pixelBuffer[(col * 2 + 1) * tilesHigh * 2 + row * 2] = palette[paletteOffset + tileData[cellX + (cellY + 1) * 12]];
                        pixelBuffer[(col * 2 + 1) * tilesHigh * 2 + row * 2 + 1] = palette[paletteOffset + tileData[cellX + 1 + (cellY + 1) * 12]];
                    }
                }
            }
        } catch (Exception ex) { }
    }
        
    
    /**
     * Syncs HUD fields with game state and moves the panel slide one step. Levels 206 and 209 snap
     * the panel shut with no slide. On level 202 this call also draws the aim cursor.
     */
    public final void update(Graphics graphics)
    {
        if(game.levelId == 206 || game.levelId == 209)
        {
            panelVisible = false;
            panelOffset = 0;
        }
        
        // Level 208 with shot state 9 draws the special message here, before the panel step.
        if(game.levelId == 208 && game.ball.shotState == 9)
        {
            this.drawSpecialMessage(graphics);
        }
        
        if(game.levelId == 202)
        {
            int ballScreenX = game.course.toScreenX(game.course.targetX);
            int ballScreenY = game.course.toScreenY(game.course.targetY);
            
            // On level 202 the panel retracts while the target lies right of originX and between
            // originY and originY + tilesWide * 2, the map's drawn height, so the map does not
            // cover the target. originX and originY come from the previous drawMiniMap.
            if(ballScreenX < this.originX || ballScreenY < this.originY || ballScreenY > this.originY + this.tilesWide * 2)
            {
                panelVisible = true;
            }
            
            else
            {
                panelVisible = false;
            }
        }
        
        this.windSector = game.panel.windSector;
        this.windForce = game.panel.windForce;
        this.strokeCount = game.swing.strokes;
        this.parValue = game.course.par;
        this.clubIndex = game.swing.clubIndex;
        // clubDistances has rows of 15, with the row counted down from 5 by activeStats[0]. Value
        // 4 at clubIndex 3 reads 1*15 + 2 = 17. clubIndex must be 1 to 15 and activeStats[0] at most 5.
        this.yardage = SwingController.clubDistances[(5 - game.activeStats[0]) * 15 + this.clubIndex - 1];
        
        // The slide moves 6 px per call and is clamped. With panelTravel 40 the offset goes 0, 6,
        // ..., 36, 40 over seven calls.
        if(panelVisible && panelOffset < panelTravel)
        {
            panelOffset += 6;
            if(panelOffset > panelTravel)
            {
                panelOffset = panelTravel;
            }
        }
        
        else if(!panelVisible && panelOffset > 0)
        {
            panelOffset -= 6;
            if(panelOffset < 0)
            {
                panelOffset = 0;
            }
        }
        
        // Drawn after the slide step; this call is also where drawAimCursor refreshes overPower.
        if(game.levelId == 202)
        {
            this.drawAimCursor(graphics);
        }
    }
    
    
    /**
     * Opens the panel fully and re-arms the messageShown latch that paint uses to bump the stroke
     * count once. panelTravel comes from tilesHigh, so loadMiniMap must run first.
     */
    public final void resetPanel()
    {
        this.messageState = 0;
        this.panelVisible = true;
        this.messageShown = true;
        this.panelOffset = this.panelTravel = this.tilesHigh * 2;
    }
    
    
    /**
     * Draws a size by size frame at (x, y): 8-px corner cells from spriteSheet, joined by edges of
     * two black lines with a 2-px blue fill between them. size must be at least 16 for the edges
     * to have length. The first corner is the sheet cell at (28, 14), placed by offsetting the
     * whole image. The other three pass that same cell to GameUtil.drawSpriteFrame with frame
     * arguments 1, 2 and 3. The clip is left at 176 by 205.
     */
    public final void drawFrame(Graphics graphics, int x, int y, int size)
    {
        graphics.setClip(0, 0, 176, 208);
        
        graphics.setColor(0x00000000);
        // Edges run from x + 8 to x + size - 8; for size 34 at x 133 that is x 141 to 159.
        graphics.drawLine(x + 8, y, x + 8 + size - 16, y);
        graphics.drawLine(x + 8, y + 3, x + 8 + size - 16, y + 3);
        graphics.drawLine(x + 8, y + size - 4, x + 8 + size - 16, y + size - 4);
        graphics.drawLine(x + 8, y + size - 1, x + 8 + size - 16, y + size - 1);
        graphics.drawLine(x, y + 8, x, y + 8 + size - 16);
        graphics.drawLine(x + 3, y + 8, x + 3, y + 8 + size - 16);
        graphics.drawLine(x + size - 4, y + 8, x + size - 4, y + 8 + size - 16);
        graphics.drawLine(x + size - 1, y + 8, x + size - 1, y + 8 + size - 16);
        graphics.setColor(0x00213791);
        graphics.fillRect(x + 8, y + 1, size - 16, 2);
        graphics.fillRect(x + 8, y + 1 + size - 4, size - 16, 2);
        graphics.fillRect(x + 1, y + 8, 2, size - 16);
        graphics.fillRect(x + 1 + size - 4, y + 8, 2, size - 16);
        graphics.setClip(x, y, 8, 8);
        graphics.drawImage(spriteSheet, x - 28, y - 14, 0);
        graphics.setClip(x + size - 8, y, 8, 8);
        GameUtil.drawSpriteFrame(graphics, spriteSheet, x + size - 8, y, 28, 14, 8, 8, 1);
        graphics.setClip(x, y + size - 8, 8, 8);
        GameUtil.drawSpriteFrame(graphics, spriteSheet, x, y + size - 8, 28, 14, 8, 8, 2);
        graphics.setClip(x + size - 8, y + size - 8, 8, 8);
        GameUtil.drawSpriteFrame(graphics, spriteSheet, x + size - 8, y + size - 8, 28, 14, 8, 8, 3);
        graphics.setClip(0, 0, 176, 205);
    }
    
    
    /**
     * hint must be 0 to 5, a row of hintLines.
     */
    private final void drawHint(Graphics graphics, int hint)
    {
        int length = hintLines[hint].length;
        graphics.setClip(0, 0, 176, 205);
        this.drawMessageBox(graphics);
        // Clip height 55 shows only the first few 12-px lines; later lines come into view as the
        // hintTimer lift grows.
        graphics.setClip(5, 48 + topOffset, 165, 55);
        
        for(int idx = 0; idx < length; idx++)
        {
            int itemY;
            // Above hintTimer 20 the list lifts by hintTimer/2 - 10. At 21 it is still in place
            // (21/2 = 10); at 40 it sits 10 px higher.
            if(game.hintTimer > 20)
            {
                itemY = 55 + idx * 12 - game.hintTimer / 2 + 10 + topOffset;
            }
            
            else
            {
                itemY = 55 + idx * 12 + topOffset;
            }
            
            game.menuView.drawText(GameScreen.strings[hintLines[hint][idx]], 13, itemY, 2, graphics);
        }
    }
    
    
    /**
     * scoreCard holds 18 entries per player, and only holes before currentHole are summed. Mode 6
     * counts +1 and -1 cells of the first player in order. Mode 5 sums the cell differences
     * between the first two players. Zero prints "-", and negatives carry their own sign. extraY
     * pushes the lines below down 9 px.
     */
    public final void drawHoleInfo(Graphics graphics)
    {
        int extraY = 0;
        
        if(game.gameMode == 6)
        {
            game.menuView.drawText(GameScreen.strings[126], 5, 80, 0, graphics);
            int sum = 0;
            
            // With currentHole 1 nothing is summed and "-" is printed.
            for(int idx = 0; idx < game.currentHole - 1; idx++)
            {
                if(game.scoreCard[game.playerOrder[0] * 18 + idx] == 1)
                {
                    sum++;
                }
                
                else if(game.scoreCard[game.playerOrder[0] * 18 + idx] == -1)
                {
                    sum--;
                }
            }
            
            if(sum != 0)
            {
                game.menuView.drawText(((sum > 0) ? "+" : "") + sum, 47, 80, 0, graphics);
            }
            
            else
            {
                game.menuView.drawText("-", 47, 80, 0, graphics);
            }
            
            extraY = 9;
        }
        
        else if(game.gameMode == 5)
        {
            game.menuView.drawText(GameScreen.strings[127], 5, 80, 0, graphics);
            int sum = 0;
            
            for(int idx = 0; idx < game.currentHole - 1; idx++)
            {
                // A positive sum means the first player's cells total more than the second's.
                // Cells 5 and 4 on one hole and 3 and 4 on another give 1 + -1 = 0, printed as
                // "-".
                sum += game.scoreCard[game.playerOrder[0] * 18 + idx] - game.scoreCard[game.playerOrder[1] * 18 + idx];
            }
            
            if(sum != 0)
            {
                game.menuView.drawText((sum > 0 ? "+" : "") + sum, 47, 80, 0, graphics);
            }
            
            else
            {
                game.menuView.drawText("-", 47, 80, 0, graphics);
            }
            
            extraY = 9;
        }
        
        // Fixed rows: the name at y 67, then hole, par and stroke at 80, 89 and 98, each pushed
        // down by extraY.
        game.menuView.drawText(GameScreen.activeName, 5, 67, 0, graphics);
        game.menuView.drawText(GameScreen.strings[18], 5, 80 + extraY, 0, graphics);
        game.menuView.drawText("" + game.currentHole, 40, 80 + extraY, 0, graphics);
        game.menuView.drawText(GameScreen.strings[19], 5, 89 + extraY, 0, graphics);
        game.menuView.drawText("" + parValue, 40, 89 + extraY, 0, graphics);
        game.menuView.drawText(GameScreen.strings[20], 5, 98 + extraY, 0, graphics);
        // Shows the stroke about to be played, so strokeCount 2 prints 3.
        game.menuView.drawText("" + (strokeCount + 1), 40, 98 + extraY, 0, graphics);
    }
        
    
    /**
     * Besides drawing, this advances messageState, introTimer, swing.strokes and messageShown.
     * Passes skipped during subState 112 or while inTransition therefore also delay those changes.
     */
    public final void paint(Graphics graphics)
    {
        // Nothing at all is drawn during gameState 112 or while inTransition is set.
        if(game.gameState != 112 && !game.inTransition)
        {
            // Soft-key labels are drawn only on levels 201 and 208 with input unlocked, and only
            // for swing states 0 and 2; other states draw none here.
            if((game.levelId == 201 || game.levelId == 208) && !InputState.locked)
            {
                if(game.levelId == 208)
                {
                    if(game.swing.state == 2)
                    {
                        game.menuView.drawSoftKeys(GameScreen.strings[2], GameScreen.strings[22], graphics);
                    }
                    
                    else if(game.swing.state == 0)
                    {
                        game.menuView.drawSoftKeys(GameScreen.strings[21], GameScreen.strings[22], graphics);
                    }
                }
                
                else
                {
                    if(game.swing.state == 2)
                    {
                        game.menuView.drawSoftKeys(GameScreen.strings[2], "", graphics);
                    }

                    else if(game.swing.state == 0 && !GameScreen.backFromAim)
                    {
                        game.menuView.drawSoftKeys(GameScreen.strings[21], GameScreen.strings[128], graphics);
                        GameScreen.backFromAim = false;
                    }
                }
            }
            
            // The main body runs on levels 201 and 208 only before swing state 2, and on 202 only
            // while overPower is false. Otherwise only an active hint is drawn, by the final else.
            if((game.levelId != 201 && game.levelId != 208 || game.swing.state < 2) && (game.levelId != 202 || !this.overPower))
            {
                // The target's screen point, used below to hide overlays that would cover it.
                int aimScreenX = game.course.toScreenX(game.course.targetX);
                int aimScreenY = game.course.toScreenY(game.course.targetY);
                
                if(game.levelId == 209)
                {
                    this.drawScoreMessage(graphics);
                }
                
                // messageState is forced back to 0 whenever the intro is not showing, except on
                // 206 where it is kept; on 204 it is always 0.
                if(!game.introShowing && game.levelId != 204 && game.levelId != 206)
                {
                    messageState = 0;
                }
                
                if(game.levelId == 204)
                {
                    messageState = 0;
                }
                
                if(game.levelId == 202 || game.levelId == 204)
                {
                    graphics.setClip(0, 0, 176, 208);
                    
                    // Markers for the other players appear only with two or more players.
                    if(game.playerCount > 1)
                    {
                        // markers and names of the other players
                        for(int slot = 0; slot < game.playerCount; ++slot)
                        {
                            // A player is skipped if active, eliminated, or if either coordinate
                            // of its position equals the ball's; both coordinates must differ for
                            // the marker to show.
                            if(game.playerOrder[slot] != game.activeSlot && !game.eliminated[game.playerOrder[slot]] && game.positions[game.playerOrder[slot]][0] != game.course.ballX && game.positions[game.playerOrder[slot]][1] != game.course.ballY)
                            {
                                int otherX = game.course.toScreenX(game.positions[game.playerOrder[slot]][0]);
                                int otherY = game.course.toScreenY(game.positions[game.playerOrder[slot]][1]);
                                int kind;
                                
                                // fifthGolfer swaps the marker cell and label between player 0 and
                                // the others. Kind 1 uses the cell 6 px further along the sheet.
                                if(game.playerOrder[slot] == 0)
                                {
                                    if(GameScreen.fifthGolfer)
                                    {
                                        kind = 2;
                                    }
                                    
                                    else
                                    {
                                        kind = 1;
                                    }
                                }
                                
                                else if(GameScreen.fifthGolfer)
                                {
                                    kind = 1;
                                }
                                
                                else
                                {
                                    kind = 2;
                                }
                                
                                int frameOffset;
                                if(kind == 1)
                                {
                                    frameOffset = 6;
                                }
                                
                                else
                                {
                                    frameOffset = 0;
                                }
                                
                                // A 6 by 6 clip, with the image shifted so the cell at
                                // (frameOffset, 17) of markerImage lands on the player.
                                graphics.setClip(otherX - 3, otherY - 3, 6, 6);
                                graphics.drawImage(markerImage, otherX - 3 - frameOffset, otherY - 3 - 17, 0);
                                graphics.setClip(0, 0, 176, 208);
                                String text;
                                
                                // The label follows the same fifthGolfer swap as the marker.
                                // Player 0 gets a fixed name or defaultName, and the others get
                                // opponentName or that fixed name.
                                if(game.playerOrder[slot] == 0)
                                {
                                    if(GameScreen.fifthGolfer)
                                    {
                                        text = "VIJAY";
                                    }
                                    
                                    else
                                    {
                                        text = GameScreen.defaultName;
                                    }
                                }
                                
                                else if(GameScreen.fifthGolfer)
                                {
                                    text = game.opponentName;
                                }
                                
                                else
                                {
                                    text = "VIJAY";
                                }
                                
                                // The label sits 7 px above the top of the marker.
                                game.menuView.drawText(text, otherX - 3, otherY - 10, 1, graphics);
                                graphics.setClip(0, 0, 176, 208);
                            }
                        }
                    }
                    
                    graphics.setClip(0, 0, 176, 208);
                }
                
                // && binds tighter than ||. The box shows on 204 for timerFrames 0 to 20, on 206
                // while messageState is 0, and on any level in state 1 once timerFrames reaches
                // 10.
                if(game.levelId == 204 && game.timerFrames <= 20 || game.levelId == 206 && messageState == 0 || messageState == 1 && game.timerFrames >= 10)
                {
                    this.drawMessageBox(graphics);
                    String text;
                    
                    // States 0 and 3 show the shot result, and state 1 shows statusText.
                    if(messageState == 0 || messageState == 3)
                    {
                        if(game.ball.shotState == 8)
                        {
                            game.menuView.drawText(GameScreen.strings[129], 13, 71 + topOffset, 0, graphics);
                            // For shot states 8 and 12 the stroke count rises once per message,
                            // latched by messageShown until resetPanel. It does not rise in
                            // gameMode 1 once retryAllowed is set.
                            if((game.gameMode != 1 || !game.retryAllowed) && messageShown)
                            {
                                game.swing.strokes++;
                                messageShown = false;
                            }
                        }
                        
                        else if(game.ball.shotState == 12)
                        {
                            game.menuView.drawText(GameScreen.strings[130], 13, 71 + topOffset, 0, graphics);
                            if((game.gameMode != 1 || !game.retryAllowed) && messageShown)
                            {
                                game.swing.strokes++;
                                messageShown = false;
                            }
                        }
                        
                        else
                        {
                            // Any other shot state clears the latch, so no bump happens for this
                            // shot until resetPanel.
                            messageShown = false;
                            // Cell type 5 under the cursor gets a fixed text in place of the lie
                            // name.
                            if(game.course.cellAt(game.ball.cursorX, game.ball.cursorY) == 5)
                            {
                                text = GameScreen.strings[131];
                            }
                            
                            else
                            {
                                text = this.getLieName(game.course.cellAt(game.ball.cursorX, game.ball.cursorY));
                            }
                            
                            game.menuView.drawText(text, 13, 87 + topOffset - 8, 0, graphics);
                            // The shot length is half the distance from startPos to landing, so a
                            // distance of 300 shows 150.
                            int half = MathUtil.distance(game.ball.startPos[0], game.ball.startPos[1], game.ball.landing[0], game.ball.landing[1]) / 2;
                            game.menuView.drawText(half + " " + GameScreen.strings[132], 13, 65 + topOffset, 0, graphics);
                        }
                    }
                    
                    else if(messageState == 1)
                    {
                        game.menuView.drawText(statusText, 13, 71 + topOffset, 0, graphics);
                    }
                }
                
                // Levels other than 201, 202 and 208 stop here with the clip reset.
                if(game.levelId != 201 && game.levelId != 208 && game.levelId != 202)
                {
                    graphics.setClip(0, 0, 176, 208);
                    return;
                }
                
                // Level 201 without backFromAim is the only case that draws the indicator, lie and
                // power here.
                if(game.levelId == 208 || game.levelId == 202 || GameScreen.backFromAim)
                {
                    // backFromAim lasts one pass here: it suppresses the indicator and lie text
                    // once, then is cleared.
                    if(GameScreen.backFromAim)
                    {
                        GameScreen.backFromAim = false;
                    }
                }
                
                else
                {
                    this.drawDirectionIndicator(graphics);
                    game.menuView.drawText(this.getLieName(game.course.currentLie), 50, 194, 0, graphics);
                    game.menuView.drawText("" + game.course.powerPercent + "%", 103, 194, 0, graphics);
                }
                
                // On 202 the indicator shows only while the target is outside x 103 to 180 and y 5
                // to 59, the area around the indicator.
                if(game.levelId == 202 && (aimScreenX < 103 || aimScreenX > 180 || aimScreenY < 5 || aimScreenY > 59))
                {
                    this.drawDirectionIndicator(graphics);
                }
                
                // The remaining overlays need input unlocked or inputState.mode 1.
                if(!InputState.locked || game.inputState.mode == 1)
                {
                    // Shot state 9 never shows hole info. On 202 it shows only with the target
                    // outside x 0 to 59 and y 59 to 115, and on other levels it always shows.
                    if(game.levelId == 202 || game.ball.shotState == 9)
                    {
                        if(game.ball.shotState != 9 && (aimScreenX < 0 || aimScreenX > 59 || aimScreenY < 59 || aimScreenY > 115))
                        {
                            this.drawHoleInfo(graphics);
                        }
                    }
                    
                    else
                    {
                        this.drawHoleInfo(graphics);
                    }
                    
                    // The return value of this call with null Graphics is used as the width that
                    // centres the pin-distance line on x 88.
                    int textWidth = game.menuView.drawText("" + game.course.pinYards + GameScreen.strings[132].charAt(0) + " " + GameScreen.strings[133], 0, 0, 0, null);
                    
                    // Hidden while the target is inside x 30 to 110 and y 5 to 28.
                    if(aimScreenX < 30 || aimScreenX > 110 || aimScreenY < 5 || aimScreenY > 28)
                    {
                        game.menuView.drawText("" + game.course.pinYards + GameScreen.strings[132].charAt(0) + " " + GameScreen.strings[133], 88 - textWidth / 2, 15, 0, graphics);
                    }
                    
                    if(game.levelId == 201 | game.levelId == 208)
                    {
                        this.drawClubPanel(graphics);
                    }
                    
                    // On 202 the club panel is hidden while the target is over x 0 to 53 and y 7
                    // to 61.
                    if(game.levelId == 202 && (aimScreenX < 0 || aimScreenX > 53 || aimScreenY < 7 || aimScreenY > 61))
                    {
                        this.drawClubPanel(graphics);
                    }
                    
                    if((game.levelId == 201 || game.levelId == 208) && game.introShowing)
                    {
                        this.drawMessageBox(graphics);
                        
                        // With one player the name line is skipped, and the sequence starts at
                        // state 1.
                        if(game.playerCount == 1 && messageState == 0)
                        {
                            messageState = 1;
                        }
                        
                        // strokeCount 3 on par 4 gives 0; shot state 9 omits the added 1.
                        int holeDelta = strokeCount - parValue + 1;
                        
                        if(game.ball.shotState == 9)
                        {
                            holeDelta = strokeCount - parValue;
                        }
                        
                        // State 0 shows the name line until introTimer passes 30, then moves to 1
                        // and restarts the timer.
                        if(messageState == 0)
                        {
                            if(game.introTimer > 30)
                            {
                                messageState = 1;
                                game.introTimer = 0;
                            }
                            
                            game.menuView.drawText(GameScreen.activeName.trim() + GameScreen.strings[134], 13, 71 + topOffset, 0, graphics);
                        }
                        
                        else if(messageState == 1)
                        {
                            // On 208 at or under par the sequence moves to state 2 after 30 ticks.
                            // Returning here skips the hint, the over-power message and the clip
                            // reset for this pass.
                            if(game.levelId == 208 && holeDelta <= 0 && game.introTimer > 30 && !InputState.locked)
                            {
                                messageState = 2;
                                game.introTimer = 0;
                                return;
                            }
                            
                            if(game.ball.shotState != 9)
                            {
                                // strokeCount 0 has its own text; otherwise the next stroke number
                                // is shown, so strokeCount 2 shows 3.
                                if(strokeCount == 0)
                                {
                                    game.menuView.drawText(GameScreen.strings[135], 13, 57 + topOffset, 0, graphics);
                                }
                                
                                else
                                {
                                    game.menuView.drawText(GameScreen.strings[20] + " " + (strokeCount + 1), 13, 57 + topOffset, 0, graphics);
                                }
                            }
                            
                            else
                            {
                                game.menuView.drawText(GameScreen.strings[20] + " " + strokeCount, 13, 57 + topOffset, 0, graphics);
                            }
                            
                            // Locked input sets the timer to 15, past both the 3 and 10
                            // thresholds, so the distance and lie lines appear at once.
                            if(InputState.locked)
                            {
                                game.introTimer = 15;
                            }
                            
                            if(game.introTimer > 3)
                            {
                                int strokesLeft;
                                // Half the ball-to-pin distance, at least 1. On 208 it is
                                // multiplied by 3, so a distance of 10 shows 15.
                                if((strokesLeft = MathUtil.distance(game.course.ballX, game.course.ballY, game.course.pinX, game.course.pinY) / 2) <= 0)
                                {
                                    strokesLeft = 1;
                                }
                                
                                if(game.levelId == 208)
                                {
                                    game.menuView.drawText(strokesLeft * 3 + " " + GameScreen.strings[136], 13, 71 + topOffset, 0, graphics);
                                }
                                
                                else
                                {
                                    game.menuView.drawText(strokesLeft + " " + GameScreen.strings[132] + " " + GameScreen.strings[133], 13, 71 + topOffset, 0, graphics);
                                }
                                
                                String text;
                                // Cell 5 under the cursor again replaces the lie name.
                                if(game.course.cellAt(game.ball.cursorX, game.ball.cursorY) == 5)
                                {
                                    text = GameScreen.strings[131];
                                }
                                
                                else
                                {
                                    text = getLieName(game.course.currentLie);
                                }
                                
                                if(game.introTimer > 10)
                                {
                                    game.menuView.drawText(text, 13, 85 + topOffset, 0, graphics);
                                }
                            }
                        }
                        
                        else
                        {
                            // State 2 and any other value show the hole result.
                            this.drawHoleResult(holeDelta, graphics);
                        }
                    }
                    
                    // The hint and the over-power message draw last, on top of everything above.
                    if(game.hintId > -1)
                    {
                        this.drawHint(graphics, game.hintId);
                    }
                    
                    if(game.swing.state == 11)
                    {
                        this.drawOverPowerMessage(graphics);
                    }
                    
                    graphics.setClip(0, 0, 176, 208);
                }
            }
            
            else if(game.hintId > -1)
            {
                this.drawHint(graphics, game.hintId);
            }
        }
    }
    
        
    /**
     * Draws the aim overlay for level 202. It shows a line and a curved guide from the ball to the
     * target, then distance and percent labels, and then either an over-range marker or a bobbing
     * target with a pulsing bracket. It sets overPower and terrainType as side effects, and paint
     * reads overPower on later passes.
     */
    private final void drawAimCursor(Graphics graphics)
    {
        ++bobTimer;
        if(bobTimer > 8)
        {
            bobTimer = 0;
        }
        
        // ballX and ballY hold the target's screen point, and holeX and holeY hold the ball's.
        int ballX = game.course.toScreenX(game.course.targetX);
        int ballY = game.course.toScreenY(game.course.targetY);
        int holeX = game.course.toScreenX(game.course.ballX);
        int holeY = game.course.toScreenY(game.course.ballY);
        graphics.setClip(0, 0, 176, 208);
        
        if(!overPower)
        {
            graphics.setColor(255, 255, 255);
        }
        
        else
        {
            graphics.setColor(255, 0, 0);
        }
        
        graphics.drawLine(holeX, holeY, ballX, ballY);
        // A purely horizontal or vertical line is redrawn in pink. No arc follows in that case,
        // because each arc test needs both coordinates to differ.
        if(ballY == holeY || ballX == holeX)
        {
            graphics.setColor(250, 150, 150);
            graphics.drawLine(holeX, holeY, ballX, ballY);
        }
        
        if(!overPower)
        {
            graphics.setColor(250, 150, 150);
            // Each arc is a quarter ellipse from the ball to the target. For a target up and to
            // the right, the box starts at (holeX, ballY) and is 2dx by 2dy, so its centre is
            // (ballX, holeY). Angles 90 to 180 then trace the quarter from the top point (ballX,
            // ballY) to the left point (holeX, holeY).
            if(ballY < holeY)
            {
                if(ballX > holeX)
                {
                    graphics.drawArc(holeX, ballY, Math.abs(ballX - holeX) * 2, Math.abs(ballY - holeY) * 2, 90, 90);
                }
                
                if(ballX < holeX)
                {
                    graphics.drawArc(ballX - (holeX - ballX), ballY, Math.abs(ballX - holeX) * 2, Math.abs(ballY - holeY) * 2, 0, 90);
                }
            }
            
            if(ballY > holeY)
            {
                if(ballX > holeX)
                {
                    graphics.drawArc(holeX - (ballX - holeX), holeY, Math.abs(ballX - holeX) * 2, Math.abs(ballY - holeY) * 2, 0, 90);
                }
                
                if(ballX < holeX)
                {
                    graphics.drawArc(ballX, holeY, Math.abs(ballX - holeX) * 2, Math.abs(ballY - holeY) * 2, 90, 90);
                }
            }
        }
        
        // Halved like the other distance labels.
        String numText = "" + game.course.targetDistance / 2;
        String line = numText + "" + GameScreen.strings[132].charAt(0);
        game.menuView.drawText(line, ballX + 7, ballY - 6, 0, graphics);
        
        if(game.course.targetDistance / 2 <= SwingController.clubDistances[(5 - game.activeStats[0]) * 15 + game.swing.clubIndex - 1])
        {
            // targetDistance * 50 / d is (targetDistance / 2) / d as a percent, so 150 against a
            // club distance of 100 gives 75%. It is shown only within range.
            int pct = game.course.targetDistance * 50 / SwingController.clubDistances[(5 - game.activeStats[0]) * 15 + game.swing.clubIndex - 1];
            String pctLine = pct + "%";
            game.menuView.drawText(pctLine, ballX + 7, ballY - 6 + 10, 0, graphics);
        }
        
        // Over range means half of backParTotal exceeds the club distance, i.e. backParTotal >
        // 2*distance + 1. With distance 100, that starts at 202. Unless difficulty is 2, the test
        // uses the row's level-1 entry rather than the selected club.
        if(game.difficulty != 2 && game.course.targetDistance > SwingController.clubDistances[(5 - game.activeStats[0]) * 15 + 1 - 1] * 2 + 1)
        {
            graphics.setClip(ballX - 7, ballY - 7, 15, 15);
            graphics.drawImage(targetImage, ballX - 7 - 15, ballY - 7, 0);
            overPower = true;
            this.drawOverPowerMessage(graphics);
        }
        
        else if(game.difficulty == 2 && game.course.targetDistance > SwingController.clubDistances[(5 - game.activeStats[0]) * 15 + game.swing.clubIndex - 1] * 2 + 1)
        {
            graphics.setClip(ballX - 7, ballY - 7, 15, 15);
            graphics.drawImage(targetImage, ballX - 7 - 15, ballY - 7, 0);
            overPower = true;
            this.drawOverPowerMessage(graphics);
        }
        
        else
        {
            // In range, the method draws the cell under the target, then the marker 14 px above
            // it, lifted by bobTimer / 3.
            graphics.setClip(ballX - 2, ballY - 1, 5, 3);
            graphics.drawImage(targetImage, ballX - 2 - 5, ballY - 1 - 12, 0);
            graphics.setClip(ballX - 7, ballY - 6 - 8 - bobTimer / 3, 15, 12);
            graphics.drawImage(targetImage, ballX - 7, ballY - 6 - 8 - bobTimer / 3, 0);
            overPower = false;
            graphics.setClip(0, 0, 176, 208);
            int radius;
            
            // blinkFrame cycles 0 to 7, so blinkFrame/2 runs 0 to 3. The radius pulses base,
            // base+2, base+4, base+2; clubGroup 3 gives 30, 32, 34, 32.
            ++blinkFrame;
            if(blinkFrame > 7)
            {
                blinkFrame = 0;
            }
            
            int base = 0;
            
            // Any other clubGroup leaves base at 0, so the bracket pulses 0, 2, 4, 2.
            if(game.swing.clubGroup == 3)
            {
                base = 30;
            }
            
            else if(game.swing.clubGroup == 1)
            {
                base = 20;
            }
            
            else if(game.swing.clubGroup == 2)
            {
                base = 14;
            }
            
            if(blinkFrame / 2 == 3)
            {
                radius = base + 2;
            }
            
            else
            {
                radius = blinkFrame / 2 * 2 + base;
            }
            
            int half = radius / 2;
            // Cells 0, 4, 7 and 9 colour the bracket red; all others colour it yellow.
            terrainType = game.course.cellAt(game.course.targetX, game.course.targetY);
            
            if(terrainType == 0 || terrainType == 4 || terrainType == 7 || terrainType == 9)
            {
                graphics.setColor(255, 0, 0);
            }
            
            else
            {
                graphics.setColor(255, 255, 0);
            }
            
            // Eight segments draw the bracket corners, each running from a corner toward the
            // middle of its side and stopping at half, which leaves a gap of 2 * half. With radius
            // 30 the top edge covers x -30 to -15 and 15 to 30 around the target.
            graphics.drawLine(ballX - radius, ballY - radius, ballX - half, ballY - radius);
            graphics.drawLine(ballX + half, ballY - radius, ballX + radius, ballY - radius);
            graphics.drawLine(ballX - radius, ballY - radius, ballX - radius, ballY - half);
            graphics.drawLine(ballX - radius, ballY + half, ballX - radius, ballY + radius);
            graphics.drawLine(ballX + radius, ballY + radius, ballX + radius, ballY + half);
            graphics.drawLine(ballX + radius, ballY - half, ballX + radius, ballY - radius);
            graphics.drawLine(ballX + radius, ballY + radius, ballX + half, ballY + radius);
            graphics.drawLine(ballX - half, ballY + radius, ballX - radius, ballY + radius);
        }
        
        // Leaves the clip at 176 by 205.
        graphics.setClip(0, 0, 176, 205);
    }
    
       
    public final void drawOverPowerMessage(Graphics graphics)
    {
        graphics.setClip(0, 0, 176, 208);
        drawMessageBox(graphics);
        game.menuView.drawText(GameScreen.strings[137], 13, 71 + topOffset, 0, graphics);
        // On level 201 it also redraws the soft keys with fixed labels, over any set earlier in
        // paint.
        if(game.levelId == 201)
        {
            game.menuView.drawSoftKeys("MENU", "MAP", graphics);
        }
    }
    
    
    public final void drawSpecialMessage(Graphics graphics)
    {
        drawMessageBox(graphics);
        game.menuView.drawText(GameScreen.strings[138], 13, 71 + topOffset, 0, graphics);
    }
    
    
    /**
     * Later checks override earlier ones: strokeCount 0 or 1 replace any title chosen from the par
     * difference. A delta above 3 spells the count into the title, and one below -3 leaves it
     * empty.
     */
    public final void drawScoreMessage(Graphics graphics)
    {
        drawMessageBox(graphics);
        String title = "";
        String line1 = "";
        String line2 = "";
        // Reads strokes directly from swing rather than waiting for update.
        this.strokeCount = game.swing.strokes;
        
        int delta;
        if((delta = this.strokeCount - this.parValue) == -1)
        {
            title = GameScreen.strings[139];
            line1 = GameScreen.strings[111];
        }
        
        if(delta == -2)
        {
            title = GameScreen.strings[140];
            line1 = GameScreen.strings[112];
        }
        
        if(delta == -3)
        {
            title = GameScreen.strings[141];
            line1 = GameScreen.strings[113];
        }
        
        if(delta == 0)
        {
            title = GameScreen.strings[19] + ".";
        }
        
        if(delta == 1)
        {
            title = GameScreen.strings[142];
            line1 = GameScreen.strings[143];
            line2 = GameScreen.strings[144];
        }
        
        if(delta == 2)
        {
            title = GameScreen.strings[145];
        }
        
        if(delta == 3)
        {
            title = GameScreen.strings[184];
        }
        
        else if(delta > 2)
        {
            title = delta + " " + GameScreen.strings[153] + ". " + GameScreen.strings[154];
        }
        
        if(this.strokeCount == 0)
        {
            title = GameScreen.strings[114];
        }
        
        if(this.strokeCount == 1)
        {
            title = GameScreen.strings[146];
            line1 = GameScreen.strings[147];
        }
        
        // The layout depends on how many lines are set: the title alone at 71, two lines at 66 and
        // 76, or three at 64, 74 and 84, all plus topOffset.
        if(line1 == "")
        {
            game.menuView.drawText(title, 13, 71 + topOffset, 0, graphics);
        }
        
        else if(line2 == "")
        {
            game.menuView.drawText(title, 13, 66 + topOffset, 0, graphics);
            game.menuView.drawText(line1, 13, 76 + topOffset, 0, graphics);
        }
        
        else
        {
            game.menuView.drawText(title, 13, 64 + topOffset, 0, graphics);
            game.menuView.drawText(line1, 13, 74 + topOffset, 0, graphics);
            game.menuView.drawText(line2, 13, 84 + topOffset, 0, graphics);
        }
        
        graphics.setClip(0, 0, 176, 208);
    }

    
    /**
     * Draws the sliding club image for one flash slot and moves the shared swingOffset 7 px per
     * call. From 33 the offset goes 26, 19, 12, 5, then -2, which clamps to 0 and ends the flash.
     * The image therefore rises into place over five drawn calls, the last one at rest, and later
     * calls return at once.
     */
    private final void drawClubSwing(int slot, int x, int y, Graphics graphics)
    {
        if(!flashVisible[slot])
        {
            return;
        }
        
        if(swingOffset > 0)
        {
            swingOffset -= 7;
        }
        
        if(swingOffset < 0)
        {
            swingOffset = 0;
            flashVisible[slot] = false;
        }
        
        // Groups 1 and 2 show the clubImage region from x 20 and group 3 the region from x 0, the
        // same cells drawClubPanel uses when still.
        switch(game.swing.clubGroup)
        {
            case 1:
            case 2:
                graphics.setClip(15, 14, 24, 25);
                graphics.drawImage(clubImage, -5, 14 + swingOffset, 0);
                break;

            case 3:
                graphics.setClip(15, 13, 20, 25);
                graphics.drawImage(clubImage, 15, 13 + swingOffset, 0);
                break;
        }
    }
    
    
    /**
     * Restarts the slide at 33. Phase 0 arms slots 0 and 2, and phase 1 arms slots 1 and 2. Any
     * other phase only resets the offset and leaves the flags as they were.
     */
    public final void startClubFlash(int phase)
    {
        swingOffset = 33;
        switch (phase)
        {
            case 0:
                flashVisible[0] = true;
                flashVisible[1] = false;
                flashVisible[2] = true;
                return;
                
                case 1:
                flashVisible[0] = false;
                flashVisible[1] = true;
                flashVisible[2] = true;
        }
    }
    
    
    /**
     * Reads one byte per tile, column by column, in the order loadMiniMap expands them.
     * stream.read() returns -1 at the end of the data, and that value is stored. Any exception
     * stops reading and leaves the remaining cells 0.
     */
    private final void readTileMap(DataInputStream stream)
    {
        try
        {
            for(int col = 0; col < tilesWide; ++col)
            {
                for(int row = 0; row < tilesHigh; ++row)
                {
                    tileMap[row][col] = stream.read();
                }
            }
        }
        
        catch (Exception ex)
        {
        }
    }
    
    
    /**
     * Draws the shared message box from x 3 to 172 and y 46 to 105, plus topOffset, with a caddie
     * icon in a 26 by 28 frame at its right. Callers draw text at x 13 inside it.
     */
    public final void drawMessageBox(Graphics graphics)
    {
        graphics.setClip(0, 0, 176, 208);
        graphics.setColor(0x00E3F3FF);
        graphics.fillRect(3, 46 + topOffset, 169, 59);
        graphics.setColor(0x00000000);
        graphics.drawLine(3, 46 + topOffset, 172, 46 + topOffset);
        graphics.drawLine(3, 46 + topOffset, 3, 105 + topOffset);
        graphics.drawLine(3, 105 + topOffset, 172, 105 + topOffset);
        graphics.drawLine(172, 46 + topOffset, 172, 105 + topOffset);
        graphics.setClip(141, 69 + topOffset - 6, 26, 28);
        // The second icon cell, 26 px along, shows only while playOffIndex is 10 to 19.
        graphics.drawImage(caddieImage, 141 - (game.playOffIndex / 10 == 1 ? 26 : 0), 69 + topOffset - 6, 0);
        graphics.setColor(0);
        graphics.drawRect(141, 69 + topOffset - 6, 25, 27);
        graphics.setClip(0, 0, 176, 208);
    }
    
    
    /**
     * Draws the minimap sliding in from the right edge, or a centred zoomed copy, and adds markers
     * once the slide is complete. Nothing is drawn on levels 208 and 209, or once the panel is
     * hidden and fully retracted. Each draw records originX and originY, which update reads on its
     * next call.
     */
    public final void drawMiniMap(Graphics graphics)
    {
        if(zoomed)
        {
            panelOffset = panelTravel;
        }
        
        if((panelVisible || panelOffset > 0) && game.levelId != 209 && game.levelId != 208)
        {
            // panelX is where the map sits when fully out, 136 with panelTravel 40. The map itself
            // is drawn at 176 - panelOffset, so at offset 12 only 12 px show.
            int panelX = originX = 176 - panelTravel;
            // Centres the map's drawn height, mapPixelWidth / 4, in 138 px below y 60; a width of
            // 320 gives 80 px and panelY 89.
            int panelY = originY = 60 + (138 - mapPixelWidth / 4) / 2;
            graphics.setClip(0, 0, 176, 208);
            if(!zoomed)
            {
                game.menuView.drawText(GameScreen.strings[18] + " " + game.currentHole, panelX, panelY - 10, 1, graphics);
                // The scanlength and width of tilesHigh * 2 and the height of tilesWide * 2 match
                // the buffer layout. processAlpha true applies the alpha byte of each palette
                // entry.
                graphics.drawRGB(pixelBuffer, 0, tilesHigh * 2, 176 - panelOffset, panelY, tilesHigh * 2, tilesWide * 2, true);
            }
            
            else
            {
                // Zoomed, the map is centred on (148, 110) and always fully shown.
                graphics.drawRGB(pixelBuffer, 0, tilesHigh * 2, 148 - tilesHigh, 110 - tilesWide, tilesHigh * 2, tilesWide * 2, true);
            }
            
            // Markers are drawn only when the panel is visible and fully out.
            if(panelVisible && panelOffset == panelTravel)
            {
                int p1X;
                int p1Y;
                
                if(zoomed)
                {
                    int baseX = 148 - tilesHigh;
                    int baseY = 110 - tilesWide;
                    // pathPoints holds four points per hole, starting at (currentHole-1)*4, and only
                    // the first three are plotted. Course coordinates scale by
                    // 100/courseWidths[currentHole-1], so x 400 on a course 800 wide lands 50 px in.
                    p1X = baseX + Ballistics.pathPoints[(game.currentHole - 1) * 4][0] * 100 / courseWidths[game.currentHole - 1];
                    p1Y = baseY + Ballistics.pathPoints[(game.currentHole - 1) * 4][1] * 100 / courseWidths[game.currentHole - 1];
                    graphics.setClip(0, 0, 176, 208);
                    graphics.setColor(0);
                    // Three 3 by 3 dots, each in its own colour. The zoomed branch returns after
                    // them, so it draws no aim line or pin.
                    graphics.fillRect(p1X - 1, p1Y - 1, 3, 3);
                    int p2X = baseX + Ballistics.pathPoints[(game.currentHole - 1) * 4 + 1][0] * 100 / courseWidths[game.currentHole - 1];
                    int p2Y = baseY + Ballistics.pathPoints[(game.currentHole - 1) * 4 + 1][1] * 100 / courseWidths[game.currentHole - 1];
                    graphics.setColor(255);
                    graphics.fillRect(p2X - 1, p2Y - 1, 3, 3);
                    int p3X = baseX + Ballistics.pathPoints[(game.currentHole - 1) * 4 + 2][0] * 100 / courseWidths[game.currentHole - 1];
                    int p3Y = baseY + Ballistics.pathPoints[(game.currentHole - 1) * 4 + 2][1] * 100 / courseWidths[game.currentHole - 1];
                    graphics.setColor(16777215);
                    graphics.fillRect(p3X - 1, p3Y - 1, 3, 3);
                    return;
                }
                
                // The normal view scales with the same divisor but starts from panelX and panelY;
                // ballX 400 on a course 800 wide lands 50 px right of panelX.
                int fromX = panelX + game.course.ballX * 100 / courseWidths[game.currentHole - 1];
                int fromY = panelY + game.course.ballY * 100 / courseWidths[game.currentHole - 1];
                graphics.setClip(panelX, panelY, tilesHigh * 2, tilesWide * 2);
                graphics.clipRect(panelX, panelY, tilesHigh * 2, tilesWide * 2);
                graphics.setColor(0x00FFFF00);
                p1Y = p1X = 0;
                int toX = panelX + game.course.targetX * 100 / courseWidths[game.currentHole - 1];
                int toY = panelY + game.course.targetY * 100 / courseWidths[game.currentHole - 1];
                graphics.drawLine(fromX, fromY, toX, toY);
                int angle;
                // thicken the aim line across its direction of travel
                if((angle = GameUtil.angleBetween(fromX, fromY, toX, toY)) < 45 && angle >= 0 || angle > 135 && angle < 225 || angle > 315)
                {
                    graphics.setColor(0, 0, 0);
                    graphics.drawLine(fromX - 1, fromY, toX - 1, toY);
                    graphics.drawLine(fromX + 1, fromY, toX + 1, toY);
                }
                
                else
                {
                    graphics.setColor(0, 0, 0);
                    graphics.drawLine(fromX, fromY - 1, toX, toY - 1);
                    graphics.drawLine(fromX, fromY + 1, toX, toY + 1);
                }
                
                // The same over-range test as drawAimCursor. Out of range uses the 5 by 5
                // targetImage cell at (30, 5), and in range the one at (30, 0).
                if(game.difficulty != 2 && game.course.targetDistance > SwingController.clubDistances[(5 - game.activeStats[0]) * 15 + 1 - 1] * 2 + 1)
                {
                    graphics.setClip(toX - 2, toY - 2, 5, 5);
                    graphics.drawImage(targetImage, toX - 30 - 2, toY - 5 - 2, 0);
                }
                
                else if(game.difficulty == 2 && game.course.targetDistance > SwingController.clubDistances[(5 - game.activeStats[0]) * 15 + game.swing.clubIndex - 1] * 2 + 1)
                {
                    graphics.setClip(toX - 2, toY - 2, 5, 5);
                    graphics.drawImage(targetImage, toX - 30 - 2, toY - 5 - 2, 0);
                }
                
                else
                {
                    graphics.setClip(toX - 2, toY - 2, 5, 5);
                    graphics.drawImage(targetImage, toX - 30 - 2, toY - 2, 0);
                }
                
                graphics.setClip(0, 0, 176, 208);
                graphics.setClip(fromX - 3, fromY - 3, 7, 7);
                // The pin marker is the 5 by 7 markerImage region at (2, 9), drawn with its bottom
                // row just above the pin point.
                int holeMapX = panelX + game.course.pinX * 100 / courseWidths[game.currentHole - 1];
                int holeMapY = panelY + game.course.pinY * 100 / courseWidths[game.currentHole - 1];
                graphics.setClip(holeMapX, holeMapY - 7, 5, 7);
                graphics.drawImage(markerImage, holeMapX - 2, holeMapY - 9 - 7, 20);
            }
        }
        
        graphics.setClip(0, 0, 176, 208);
    }
    
        
    /**
     * Draws the wind box at (133, 8): the background, an arrow sliding across it in the wind's
     * direction, the frame, and the force text below. windSector is rotated only for this draw and
     * restored at the end. windForce is zeroed in the field when there is no wind.
     */
    public final void drawDirectionIndicator(Graphics graphics)
    {
        // The first introFrames calls skip the arrow, so with the initial 3 the arrow appears on
        // the fourth call.
        if(introFrames > 0)
        {
            --introFrames;
            graphics.setColor(0x00405CD1);
            graphics.setClip(136, 11, 28, 28);
            graphics.fillRect(136, 11, 28, 28);
            this.drawFrame(graphics, 133, 8, 34);
            graphics.setClip(0, 0, 176, 208);
            if(this.windSector == 0)
            {
                this.windForce = 0;
            }
            
            game.menuView.drawText("" + this.windForce + " " + GameScreen.strings[155], 132, 46, 0, graphics);
            return;
        }
        
        // 0, 4, ..., 28, then back to 0, giving eight positions per cycle.
        animOffset += 4;
        if(animOffset > 28)
        {
            animOffset = 0;
        }
        
        graphics.setColor(0x00405CD1);
        graphics.setClip(136, 11, 28, 28);
        graphics.fillRect(136, 11, 28, 28);
        int savedSector = windSector;
        // rotate the direction into one of 8 sectors relative to the current view angle
        if((game.levelId == 201 || game.levelId == 208) && windSector != 0)
        {
            int angle = game.course.aimAngle;
            int sector = 0;
            // sector counts 45-degree steps of aimAngle, centred on 0. Angles up to 22 and from
            // 338 give 0, 23 to 66 give 1, and so on up to 7. The wind is turned back that many
            // steps, wrapping within 1 to 8. Angle 100 gives sector 2, so wind sector 3 becomes (8
            // - 2 + 3 - 1) % 8 + 1 = 1.
            if(angle > 22 && angle < 338)
            {
                sector = (angle - 22) / 45 + 1;
            }
            
            windSector = (8 - sector + windSector - 1) % 8 + 1;
        }
        
        // Sectors 1 to 8 slide the arrow clockwise starting straight up: 1 moves up, 3 right, 5
        // down and 7 left, and the even sectors move diagonally. clipRect intersects with the box
        // clip, so the arrow is cut at the box edges.
        switch (windSector)
        {
            // Direction 0 draws no arrow and zeroes the wind force.
            case 0:
            this.windForce = 0;
            break;
            case 1:
            {
                int y = 34 - animOffset;
                graphics.clipRect(144, y, 12, 15);
                graphics.drawImage(spriteSheet, 144, y, 0);
                break;
            }
            case 2:
            {
                int x = 130 + animOffset;
                int y = 34 - animOffset;
                graphics.clipRect(x, y, 12, 14);
                GameUtil.drawSpriteFrame(graphics, spriteSheet, x, y, 24, 0, 12, 14, 1);
                break;
            }
            case 3:
            {
                int x = 130 + animOffset;
                graphics.clipRect(x, 19, 15, 12);
                GameUtil.drawSpriteFrame(graphics, spriteSheet, x, 19, 0, 0, 12, 15, 4);
                break;
            }
            case 4:
            {
                int x = 130 + animOffset;
                int y = 2 + animOffset;
                graphics.clipRect(x, y, 12, 14);
                GameUtil.drawSpriteFrame(graphics, spriteSheet, x, y, 12, 0, 12, 14, 1);
                break;
            }
            case 5:
            {
                int y = 2 + animOffset;
                graphics.clipRect(144, y, 12, 15);
                GameUtil.drawSpriteFrame(graphics, spriteSheet, 144, y, 0, 0, 12, 15, 2);
                break;
            }
            case 6:
            {
                int x = 164 - animOffset;
                int y = 2 + animOffset;
                graphics.clipRect(x, y, 12, 14);
                graphics.drawImage(spriteSheet, x - 12, y, 0);
                break;
            }
            case 7:
            {
                int x = 164 - animOffset;
                graphics.clipRect(x, 19, 15, 12);
                GameUtil.drawSpriteFrame(graphics, spriteSheet, x, 19, 0, 0, 12, 15, 16);
                break;
            }
            case 8:
            {
                int x = 164 - animOffset;
                int y = 34 - animOffset;
                graphics.clipRect(x, y, 12, 14);
                graphics.drawImage(spriteSheet, x - 24, y, 0);
                break;
            }
        }
        
        this.drawFrame(graphics, 133, 8, 34);
        graphics.setClip(0, 0, 176, 208);
        game.menuView.drawText("" + windForce + " " + GameScreen.strings[155], 132, 46, 0, graphics);
        windSector = savedSector;
    }
    
    
    /**
     * Maps cell types 1 to 5 and 7 to 9 to text; 0, 6 and any other value give an empty string.
     */
    public final String getLieName(int lie)
    {
        switch (lie)
        {
            case 1:
            return GameScreen.strings[160];
            case 2:
            return GameScreen.strings[18];
            case 3:
            return GameScreen.strings[157];
            case 4:
            return GameScreen.strings[158];
            case 5:
            return GameScreen.strings[159];
            case 7:
            return GameScreen.strings[161];
            case 8:
            return GameScreen.strings[156];
            case 9:
            return GameScreen.strings[162];
        }
        return "";
    }
    
        
    /**
     * Chooses the result text from holeDelta, strokes relative to par. 0, -1, -2 and anything
     * below -2 each have their own text, and a positive delta leaves it empty unless a match mode
     * sets one. Text under 10 characters is drawn at y 67. Longer text is split after the ninth
     * character, so 14 characters become 9 on y 74 and the trimmed last 5 on y 84. These y values
     * do not include topOffset.
     */
    private final void drawHoleResult(int holeDelta, Graphics graphics)
    {
        int firstHole;
        
        String text = "";
        if(holeDelta <= 0)
        {
            if(holeDelta == 0)
            {
                text = GameScreen.strings[163];
            }
                        
            if(holeDelta == -1)
            {
                text = GameScreen.strings[164];
            }
                        
            if(holeDelta == -2)
            {
                text = GameScreen.strings[165];
            }
                        
            if(holeDelta < -2)
            {
                text = GameScreen.strings[166];
            }
        }
                
        // In match modes 5 and 6, every hole before holeStrokes[1] - 1 replaces the par text.
        if((game.gameMode == 6 || game.gameMode == 5) && strokeCount < game.holeStrokes[1] - 1)
        {
            text = GameScreen.strings[167];
            
            
            if(game.gameMode == 6)
            {
                boolean clinched = false;
                int lastHole = 0, minPlayed = 0, holesLeft = 0;
                                
                // courseHalf 0 covers holes 1 to 9, 1 covers 10 to 18, and anything else the full
                // 18. minPlayed is how far into the range play must be before a clinch is checked.
                if(game.courseHalf == 0)
                {
                    firstHole = 1;
                    lastHole = 9;
                    minPlayed = 5;
                }
                                
                else if(game.courseHalf == 1)
                {
                    firstHole = 10;
                    lastHole = 18;
                    minPlayed = 5;
                }
                                
                else
                {
                    firstHole = 1;
                    lastHole = 18;
                    minPlayed = 10;
                }
                                
                // Reaching the last hole of the range counts as clinched without a tally.
                if(game.currentHole != lastHole)
                {
                    if(game.currentHole - firstHole + 1 < minPlayed)
                    {
                        clinched = false;
                    }
                                        
                    else
                    {
                        int wins = 0;
                        int losses = 0;
                        minPlayed = 0;
                        // The holes after the current one in the range, which equals lastHole -
                        // currentHole.
                        holesLeft = lastHole - firstHole + 1 - (game.currentHole - firstHole + 1);
                        
                        for(int hole = firstHole; hole < game.currentHole; ++hole)
                        {
                            // Compares the first two 18-entry blocks of scoreCard directly, not
                            // through playerOrder; a higher value in block 0 counts as a win.
                            if(game.scoreCard[0 + hole - 1] > game.scoreCard[18 + hole - 1])
                            {
                                ++wins;
                            }
                                                        
                            else if(game.scoreCard[0 + hole - 1] < game.scoreCard[18 + hole - 1])
                            {
                                ++losses;
                            }
                        }
                                                
                        // The pre-increment counts the current hole as a win. The match is
                        // clinched when wins exceed losses plus holes left: front nine at currentHole 6
                        // leaves 3, so four wins and no losses gives 5 > 3.
                        if(++wins > losses + holesLeft)
                        {
                            clinched = true;
                        }
                    }
                }
                                
                else
                {
                    clinched = true;
                }
                                
                if(clinched)
                {
                    text = GameScreen.strings[168];
                }
            }
        }
                
        if(text.length() < 10)
        {
            game.menuView.drawText(text, 13, 67, 0, graphics);
        }
                
        else
        {
            game.menuView.drawText(text.substring(0, 9), 13, 74, 0, graphics);
            game.menuView.drawText(text.substring(9).trim(), 13, 84, 0, graphics);
        }
    }
        
    
    /**
     * clubGroup selects the clubImage cell; 1 and 2 share one. While flashVisible[2] is set, types
     * 1 to 3 draw the sliding swing instead. The label uses the yardage from update().
     */
    public final void drawClubPanel(Graphics graphics)
    {
        graphics.setClip(0, 0, 176, 208);
        graphics.setColor(0x00405CD1);
        // A 32 by 32 blue background inside the 40 by 40 frame that is drawn last at (5, 5).
        graphics.fillRect(9, 9, 32, 32);
        
        switch(game.swing.clubGroup)
        {
            case 1:
            case 2:
            {
                if(flashVisible[2])
                {
                    this.drawClubSwing(2, 4, 7, graphics);
                    break;
                }
                
                else
                {
                    graphics.setClip(15, 14, 24, 25);
                    graphics.drawImage(clubImage, -5, 14, 0);
                    break;
                }
            }          
            
            case 3:
            {
                if(flashVisible[2])
                {
                    this.drawClubSwing(2, 4, 7, graphics);
                    break;
                }
                
                else
                {
                    graphics.setClip(15, 13, 20, 25);
                    graphics.drawImage(clubImage, 15, 13, 0);
                    break;
                }
            }
            
            // Group 4 uses the clubImage region from x 44 and never slides.
            case 4:
            {
                graphics.setClip(16, 13, 23, 30);
                graphics.drawImage(clubImage, -28, 13, 0);
                break;
            }
        }
        
        graphics.setClip(0, 0, 176, 208);
        // clubNames is indexed by the 1-based clubIndex as it stands, unlike clubDistances.
        game.menuView.drawText(SwingController.clubNames[clubIndex] + " " + yardage + "Y", 5, 46, 0, graphics);
        this.drawFrame(graphics, 5, 5, 40);
    }
    
    
    /**
     * Picks statusText for the current shot and returns whether one was chosen; the static field
     * keeps the text for paint.
     */
    public final boolean hasStatusText()
    {
        statusText = "";
        int hasText = 0;
        int lie = game.course.cellAt(game.ball.cursorX, game.ball.cursorY);
        // Shot states 8 and 12, or cell 4 under the cursor, give one shared text.
        if(game.ball.shotState == 8 || game.ball.shotState == 12 || lie == 4)
        {
            statusText = GameScreen.strings[154];
            hasText = 1;
        }

        // Cell 5 picks a text by the cursor-to-pin distance: under 3, under 6, or under 20. At 20
        // or more it keeps whatever was set above.
        if(lie == 5)
        {
            int dist;
            if((dist = MathUtil.distance(game.ball.cursorX, game.ball.cursorY, game.course.pinX, game.course.pinY)) < 3)
            {
                statusText = GameScreen.strings[148];
            }

            else if(dist < 6)
            {
                statusText = GameScreen.strings[149];
            }
            
            else if(dist < 20)
            {
                statusText = GameScreen.strings[150];
            }
        }
        
        else if(hasText == 0 && game.swing.softShot == 1 && lie == 8)
        {
            if(game.swing.power > 36)
            {
                statusText = GameScreen.strings[151];
            }

            else
            {
                statusText = GameScreen.strings[152];
            }
        }

        // Once swing.strokes reaches holePars[currentHole-1], no status shows.
        if(game.swing.strokes >= GameScreen.holePars[game.currentHole - 1])
        {
            statusText = "";
        }

        return statusText != "";
    }
}
