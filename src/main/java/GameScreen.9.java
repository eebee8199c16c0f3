import java.io.DataInputStream;
import java.io.InputStream;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

/**
 * Game canvas and loop that also owns loading and releasing the shared static assets used by the
 * other screens.
 */
public final class GameScreen extends GameCanvas implements Runnable {
    public byte titleMusic = 0;
    public byte comfirmMusic = 0;
    public byte cancelMusic = 0;
    public byte browseMusic = 0;
    public byte clubSelectMusic = 0;
    public byte putterSound = 0;
    public byte swingSound = 0;
    public byte inholeSound = 0;
    public byte obSound = 0;
    public byte waterSound = 0;
    public byte sandMusic = 0;
    public static boolean debugMode = false;
    public int status;
    public MenuScreen menuView;
    public GolfHud boardView;
    public Ballistics boardModel;
    public Board hudPanel;
    public InputState inputState;
    public SwingController barImages;
    private long lastFrameTime;
    /**
     * Index 0 starts at 0 and indexes 1 to 5 start at 37.
     */
    public int[] slotValues = {0, 37, 37, 37, 37, 37};
    public byte[] boardCells = new byte[72];
    public int count = 0;
    public int[] colorSet = {4, 2, 5, 3};
    public int imageSet = 10;
    public byte mode = 1;
    public int[] extraValues = new int[2];
    public int stage = 1;
    public int index = 0;
    /**
     * Null until readStrings fills it from /o.bin, and reset to null by clearLoaded.
     */
    public static String[] strings = null;

    /**
     * Drops references to shared static images, tables and buffers so the heap can be reclaimed.
     * System.gc runs between batches so each batch can be freed before the next is released. Sound
     * handles are kept, so later guarded loads skip them.
     */
    public final void releaseResources() {
        MenuScreen.nameChars = null;
        MenuScreen.boardRow = null;
        MenuScreen.charImg = null;
        MenuScreen.font_plain = null;
        MenuScreen.charImgCopy = null;
        MenuScreen.charImgAlt = null;
        MenuScreen.font_reg = null;
        GolfHud.sheet2Image = null;
        GolfHud.mapIconImage = null;
        GolfHud.itemMapImage = null;
        GolfHud.mapTable = (int[][]) null;
        GolfHud.mapCache = null;
        GolfHud.mapImage = null;
        InputState.palette = null;
        System.gc();
        GolfHud.sheet1Image = null;
        GolfHud.itemMapImage = null;
        Ballistics.layerGraphics = null;
        Ballistics.layer = null;
        Ballistics.courseCache = null;
        Ballistics.path = (short[][]) null;
        Ballistics.positions = (byte[][]) null;
        Ballistics.peopleImage = null;
        Ballistics.board = (int[][]) null;
        Ballistics.boardF = (int[][]) null;
        Ballistics.boardS = (int[][]) null;
        System.gc();
        Board2.cells = (short[][]) null;
        Board2.keyPositions = (int[][]) null;
        GolfHud.clubImage = null;
        GolfHud.dirImage = null;
        Board2.ballImage = null;
        // Assumes boardRows has at least 11 entries when it is non-null. With fewer, the loop
        // throws.
        if (Board.boardRows != null) {
            for (int i = 0; i < 11; i++) {
                Board.boardRows[i] = null;
            }

            Board.boardRows = null;
        }

        SwingController.barImage = null;
        Ballistics.lowTable = null;
        Ballistics.highTable = null;
        System.gc();
        Board.boardImage = null;
        GolfHud.iconImage = null;
        // Also clears the strings and levels, so the next load sequence reads /o.bin again.
        this.clearLoaded();
    }

    /**
     * Uses the Class of a String to reach getResourceAsStream. The path is absolute from the JAR
     * root, and a missing resource returns null.
     */
    private static final InputStream openResource(String path) {
        return "a".getClass().getResourceAsStream(path);
    }

    /**
     * Loads one asset per call, so a loading screen can run a sequence of steps. Group 102 has its
     * own step list, and every other group value shares the default list. Step 0 always calls
     * releaseResources first.
     */
    public final void loadAsset(Graphics g, int group, int step) {
        try {
            switch (group) {
                case 102:
                    switch (step) {
                        case 0:
                            releaseResources();
                            break;
                        case 1:
                            // A sound handle of 0 means not loaded. Once set, the load is skipped
                            // on every later sequence because releaseResources never clears it.
                            if (this.titleMusic == 0) {
                                this.titleMusic = GameUtil.loadSound("/title.mid", 2448);
                            }
                            break;
                        case 3:
                            if (this.browseMusic == 0) {
                                this.browseMusic = GameUtil.loadSound("/browse.mid", 291);
                            }
                            break;
                        case 5:
                            // releaseResources at step 0 nulls this image, so this check only
                            // skips the load when a sequence starts past step 0.
                            if (MenuScreen.boardRow == null) {
                                MenuScreen.boardRow = Image.createImage("/x.png");
                            }
                            break;
                        case 6:
                            if (MenuScreen.font_plain == null) {
                                MenuScreen.font_plain = Image.createImage("/f2.png");
                            }
                            break;
                        case 7:
                            if (MenuScreen.font_reg == null) {
                                MenuScreen.font_reg = Image.createImage("/f1.png");
                            }
                            break;
                        case 8: {
                            // Recoloured copies of the font: the palette bytes inside the PNG are swapped
                            byte[] bs = new byte[391];
                            // Reads up to 391 bytes of the PNG into the buffer. Only the first 391
                            // bytes are used to build each image.
                            InputStream stream = openResource("/f1.png");
                            stream.read(bs);
                            System.arraycopy(MenuScreen.fontPalettes, 0, bs, 97, 10);
                            MenuScreen.charImg = Image.createImage(bs, 0, 391);
                            System.arraycopy(MenuScreen.fontPalettes, 10, bs, 97, 10);
                            MenuScreen.charImgAlt = Image.createImage(bs, 0, 391);
                            stream.close();
                            break;
                        }
                        case 9:
                            GolfHud.mapImage = Image.createImage("/map1.png");
                            break;
                        case 10:
                            GolfHud.mapIconImage = Image.createImage("/mapicon.png");
                            break;
                        case 11:
                            GolfHud.itemMapImage = Image.createImage("/Item_Map.png");
                            break;
                        case 12:
                            if (this.comfirmMusic == 0) {
                                this.comfirmMusic = GameUtil.loadSound("/comfirm.mid", 221);
                            }
                            break;
                        case 13:
                            if (this.cancelMusic == 0) {
                                this.cancelMusic = GameUtil.loadSound("/cancel.mid", 159);
                            }
                            break;
                        case 14:
                            loadObjects();
                            break;
                        case 15: {
                            // The palette is a fixed 201-byte block read straight from /pal.dat.
                            InputState.palette = new byte[201];
                            DataInputStream is = new DataInputStream(openResource("/pal.dat"));
                            is.read(InputState.palette);
                            is.close();
                            break;
                        }
                        case 16:
                            GolfHud.sheet2Image = Image.createImage("/2.png");
                            break;
                        case 17:
                            if (MenuScreen.nameChars == null) {
                                MenuScreen.nameChars = Image.createImage("/splash.png");
                            }
                            break;
                        case 34:
                            Level.levelImages = new Image[1];
                            // Needs strings, which loadObjects fills in at step 14. If step 34
                            // runs first, strings is null, and the catch leaves levelImages with
                            // an empty slot.
                            Level.levelImages[0] = Image.createImage("/" + strings[222]);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    switch (step) {
                        case 0:
                            releaseResources();
                            break;
                        case 1:
                            Ballistics.tileImage = Image.createImage("/tile.png");
                            break;
                        case 2:
                            GolfHud.mapIconImage = Image.createImage("/mapicon.png");
                            break;
                        case 3:
                            this.boardModel.prepare();
                            break;
                        case 4:
                            // Mutable off-screen image sized from Ballistics.width and
                            // Ballistics.height. Its Graphics is kept so later drawing goes into
                            // the layer.
                            Ballistics.layer = Image.createImage(Ballistics.width, Ballistics.height);
                            Ballistics.layerGraphics = Ballistics.layer.getGraphics();
                            break;
                        case 5:
                            GolfHud.clubImage = Image.createImage("/club.png");
                            break;
                        case 6:
                            Board.boardImage = Image.createImage("/714.png");
                            break;
                        case 7:
                            MenuScreen.font_reg = Image.createImage("/f1.png");
                            break;
                        case 8:
                            if (this.browseMusic == 0) {
                                this.browseMusic = GameUtil.loadSound("/browse.mid", 291);
                            }
                            break;
                        case 9: {
                            InputState.palette = new byte[201];
                            DataInputStream is = new DataInputStream(openResource("/pal.dat"));
                            is.read(InputState.palette);
                            is.close();
                            break;
                        }
                        case 10:
                            // Only slots 1 and 2 are filled in this file, at steps 34 and 35.
                            // Those steps need strings from loadObjects at step 33, and this array
                            // must exist by then.
                            Level.levelImages = new Image[3];
                            this.inputState.loadImages(this.imageSet);
                            break;
                        case 11:
                            MenuScreen.font_plain = Image.createImage("/f2.png");
                            break;
                        case 12:
                            if (this.swingSound == 0) {
                                this.swingSound = GameUtil.loadSound("/swing.wav", 1800);
                            }
                            break;
                        case 13:
                            GolfHud.dirImage = Image.createImage("/dir.png");
                            break;
                        case 14:
                            if (this.sandMusic == 0) {
                                this.sandMusic = GameUtil.loadSound("/sand.mid", 106);
                            }
                            break;
                        case 15:
                            GolfHud.iconImage = Image.createImage("/p.png");
                            break;
                        case 16:
                            if (this.clubSelectMusic == 0) {
                                this.clubSelectMusic = GameUtil.loadSound("/club_select.mid", 123);
                            }
                            break;
                        case 17:
                            GolfHud.itemMapImage = Image.createImage("/Item_Map.png");
                            break;
                        case 18:
                            MenuScreen.boardRow = Image.createImage("/x.png");
                            break;
                        case 19:
                            GolfHud.sheet2Image = Image.createImage("/2.png");
                            break;
                        case 20:
                            if (this.inholeSound == 0) {
                                this.inholeSound = GameUtil.loadSound("/inhole.wav", 3394);
                            }
                            break;
                        case 21:
                            GolfHud.sheet1Image = Image.createImage("/1.png");
                            break;
                        case 22:
                            if (this.comfirmMusic == 0) {
                                this.comfirmMusic = GameUtil.loadSound("/comfirm.mid", 221);
                            }
                            break;
                        case 23:
                            Ballistics.peopleImage = Image.createImage("/people.png");
                            break;
                        case 24:
                            Board2.ballImage = Image.createImage("/ball.png");
                            break;
                        case 25:
                            // Fixed-size buffers for Board2, released again in releaseResources.
                            Board2.cells = new short[800][2];
                            break;
                        case 26:
                            Board2.keyPositions = new int[130][2];
                            break;
                        case 27: {
                            // Recoloured copies of the font: the palette bytes inside the PNG are swapped
                            byte[] bs = new byte[391];
                            InputStream stream = openResource("/f1.png");
                            stream.read(bs);
                            // Both recoloured fonts are built from one buffer, so charImg must be
                            // created before the next arraycopy overwrites the same 10 bytes at
                            // offset 97. fontPalettes must hold at least 20 bytes: bytes 0 to 9
                            // for the first copy and 10 to 19 for the second.
                            System.arraycopy(MenuScreen.fontPalettes, 0, bs, 97, 10);
                            MenuScreen.charImg = Image.createImage(bs, 0, 391);
                            System.arraycopy(MenuScreen.fontPalettes, 10, bs, 97, 10);
                            MenuScreen.charImgAlt = Image.createImage(bs, 0, 391);
                            stream.close();
                            break;
                        }
                        case 28:
                            if (this.putterSound == 0) {
                                this.putterSound = GameUtil.loadSound("/putter.wav", 2052);
                            }
                            break;
                        case 29:
                            this.waterSound = GameUtil.loadSound("/water.wav", 1644);
                            break;
                        case 30:
                            Board.loadRows();
                            break;
                        case 31:
                            SwingController.barImage = Image.createImage("/bar2.png");
                            break;
                        case 32:
                            if (this.obSound == 0) {
                                this.obSound = GameUtil.loadSound("/ob.wav", 1560);
                            }
                            break;
                        case 33:
                            loadObjects();
                            break;
                        case 34:
                            Level.levelImages[1] = Image.createImage("/" + strings[223]);
                            break;
                        case 35:
                            Level.levelImages[2] = Image.createImage("/" + strings[224]);
                            break;
                        case 37:
                            if (this.cancelMusic == 0) {
                                this.cancelMusic = GameUtil.loadSound("/cancel.mid", 159);
                            }
                            break;
                        case 38:
                            // Both tables have 81 entries, and index 0 stays 0 in both. From 1 to
                            // 80 the low values rise from 4 to 84 and the high values from 6 to
                            // 109, then to the wrapped entries at 79 and 80.
                            Ballistics.lowTable = new byte[81];
                            Ballistics.highTable = new byte[81];
                            Ballistics.lowTable[1] = 4;
                            Ballistics.highTable[1] = 6;
                            Ballistics.lowTable[2] = 4;
                            Ballistics.highTable[2] = 6;
                            Ballistics.lowTable[3] = 4;
                            Ballistics.highTable[3] = 6;
                            Ballistics.lowTable[4] = 4;
                            Ballistics.highTable[4] = 6;
                            Ballistics.lowTable[5] = 4;
                            Ballistics.highTable[5] = 6;
                            Ballistics.lowTable[6] = 4;
                            Ballistics.highTable[6] = 6;
                            Ballistics.lowTable[7] = 4;
                            Ballistics.highTable[7] = 6;
                            Ballistics.lowTable[8] = 4;
                            Ballistics.highTable[8] = 6;
                            Ballistics.lowTable[9] = 4;
                            Ballistics.highTable[9] = 6;
                            Ballistics.lowTable[10] = 4;
                            Ballistics.highTable[10] = 7;
                            Ballistics.lowTable[11] = 4;
                            Ballistics.highTable[11] = 7;
                            Ballistics.lowTable[12] = 4;
                            Ballistics.highTable[12] = 7;
                            Ballistics.lowTable[13] = 4;
                            Ballistics.highTable[13] = 7;
                            Ballistics.lowTable[14] = 4;
                            Ballistics.highTable[14] = 7;
                            Ballistics.lowTable[15] = 4;
                            Ballistics.highTable[15] = 7;
                            Ballistics.lowTable[16] = 4;
                            Ballistics.highTable[16] = 7;
                            Ballistics.lowTable[17] = 4;
                            Ballistics.highTable[17] = 7;
                            Ballistics.lowTable[18] = 4;
                            Ballistics.highTable[18] = 7;
                            Ballistics.lowTable[19] = 4;
                            Ballistics.highTable[19] = 7;
                            Ballistics.lowTable[20] = 4;
                            Ballistics.highTable[20] = 7;
                            Ballistics.lowTable[21] = 4;
                            Ballistics.highTable[21] = 7;
                            Ballistics.lowTable[22] = 4;
                            Ballistics.highTable[22] = 7;
                            Ballistics.lowTable[23] = 4;
                            Ballistics.highTable[23] = 7;
                            Ballistics.lowTable[24] = 4;
                            Ballistics.highTable[24] = 7;
                            Ballistics.lowTable[25] = 5;
                            Ballistics.highTable[25] = 7;
                            Ballistics.lowTable[26] = 5;
                            Ballistics.highTable[26] = 8;
                            Ballistics.lowTable[27] = 5;
                            Ballistics.highTable[27] = 8;
                            Ballistics.lowTable[28] = 5;
                            Ballistics.highTable[28] = 8;
                            Ballistics.lowTable[29] = 5;
                            Ballistics.highTable[29] = 8;
                            Ballistics.lowTable[30] = 5;
                            Ballistics.highTable[30] = 8;
                            Ballistics.lowTable[31] = 5;
                            Ballistics.highTable[31] = 8;
                            Ballistics.lowTable[32] = 5;
                            Ballistics.highTable[32] = 8;
                            Ballistics.lowTable[33] = 5;
                            Ballistics.highTable[33] = 8;
                            Ballistics.lowTable[34] = 5;
                            Ballistics.highTable[34] = 9;
                            Ballistics.lowTable[35] = 5;
                            Ballistics.highTable[35] = 9;
                            Ballistics.lowTable[36] = 5;
                            Ballistics.highTable[36] = 9;
                            Ballistics.lowTable[37] = 5;
                            Ballistics.highTable[37] = 9;
                            Ballistics.lowTable[38] = 5;
                            Ballistics.highTable[38] = 9;
                            Ballistics.lowTable[39] = 5;
                            Ballistics.highTable[39] = 9;
                            Ballistics.lowTable[40] = 6;
                            Ballistics.highTable[40] = 10;
                            Ballistics.lowTable[41] = 6;
                            Ballistics.highTable[41] = 10;
                            Ballistics.lowTable[42] = 6;
                            Ballistics.highTable[42] = 10;
                            Ballistics.lowTable[43] = 6;
                            Ballistics.highTable[43] = 10;
                            Ballistics.lowTable[44] = 6;
                            Ballistics.highTable[44] = 11;
                            Ballistics.lowTable[45] = 6;
                            Ballistics.highTable[45] = 11;
                            Ballistics.lowTable[46] = 6;
                            Ballistics.highTable[46] = 11;
                            Ballistics.lowTable[47] = 6;
                            Ballistics.highTable[47] = 12;
                            Ballistics.lowTable[48] = 7;
                            Ballistics.highTable[48] = 12;
                            Ballistics.lowTable[49] = 7;
                            Ballistics.highTable[49] = 12;
                            Ballistics.lowTable[50] = 7;
                            Ballistics.highTable[50] = 13;
                            Ballistics.lowTable[51] = 7;
                            Ballistics.highTable[51] = 13;
                            Ballistics.lowTable[52] = 7;
                            Ballistics.highTable[52] = 14;
                            Ballistics.lowTable[53] = 7;
                            Ballistics.highTable[53] = 14;
                            Ballistics.lowTable[54] = 8;
                            Ballistics.highTable[54] = 15;
                            Ballistics.lowTable[55] = 8;
                            Ballistics.highTable[55] = 15;
                            Ballistics.lowTable[56] = 8;
                            Ballistics.highTable[56] = 16;
                            Ballistics.lowTable[57] = 8;
                            Ballistics.highTable[57] = 16;
                            Ballistics.lowTable[58] = 9;
                            Ballistics.highTable[58] = 17;
                            Ballistics.lowTable[59] = 9;
                            Ballistics.highTable[59] = 18;
                            Ballistics.lowTable[60] = 9;
                            Ballistics.highTable[60] = 19;
                            Ballistics.lowTable[61] = 10;
                            Ballistics.highTable[61] = 20;
                            Ballistics.lowTable[62] = 10;
                            Ballistics.highTable[62] = 21;
                            Ballistics.lowTable[63] = 10;
                            Ballistics.highTable[63] = 22;
                            Ballistics.lowTable[64] = 11;
                            Ballistics.highTable[64] = 23;
                            Ballistics.lowTable[65] = 11;
                            Ballistics.highTable[65] = 24;
                            Ballistics.lowTable[66] = 12;
                            Ballistics.highTable[66] = 26;
                            Ballistics.lowTable[67] = 12;
                            Ballistics.highTable[67] = 28;
                            Ballistics.lowTable[68] = 13;
                            Ballistics.highTable[68] = 30;
                            Ballistics.lowTable[69] = 14;
                            Ballistics.highTable[69] = 32;
                            Ballistics.lowTable[70] = 15;
                            Ballistics.highTable[70] = 35;
                            Ballistics.lowTable[71] = 16;
                            Ballistics.highTable[71] = 39;
                            Ballistics.lowTable[72] = 18;
                            Ballistics.highTable[72] = 43;
                            Ballistics.lowTable[73] = 20;
                            Ballistics.highTable[73] = 48;
                            Ballistics.lowTable[74] = 23;
                            Ballistics.highTable[74] = 55;
                            Ballistics.lowTable[75] = 26;
                            Ballistics.highTable[75] = 63;
                            Ballistics.lowTable[76] = 30;
                            Ballistics.highTable[76] = 73;
                            Ballistics.lowTable[77] = 35;
                            Ballistics.highTable[77] = 86;
                            Ballistics.lowTable[78] = 44;
                            Ballistics.highTable[78] = 109;
                            Ballistics.lowTable[79] = 57;
                            // Values above 127 do not fit a signed byte and wrap. -83 is the byte
                            // 173 and -44 is 212, so a reader that does not mask with 0xFF sees
                            // these two entries as negative.
                            Ballistics.highTable[79] = -83;
                            Ballistics.lowTable[80] = 84;
                            Ballistics.highTable[80] = -44;
                            break;
                        default:
                            break;
                    }
                    break;
            }
        } catch (Exception e) {
            System.out.println("!!!!!EROARE LOAD");
        }

        // Passing null for g loads the step without drawing the bar. The step number is passed to
        // the bar as its progress.
        if (g != null) {
            GameUtil.drawLoadingBar(g, 184, step, 40, 2);
        }
    }

    /**
     * Reads an unsigned short count, skips a table of count 4-byte entries, then reads count UTF
     * strings. Returns the bytes counted, or 0 on any exception. In that case some strings may
     * already be filled in.
     */
    public final int readStrings(DataInputStream is) {
        try {
            int count = is.readUnsignedShort();
            int size = 2 + count * 4;
            // skip the offset table
            is.skip(count * 4);
            // An existing array is reused as is. If it is shorter than count, the store throws and
            // the method returns 0.
            if (strings == null) {
                strings = new String[count];
            }
            for (int i = 0; i < count; i++) {
                strings[i] = is.readUTF();
                // String length counts chars, and it matches the UTF byte length only for 1-byte
                // characters. Example: count 2 with "OK" and "Hi" gives 2 + 8 + 4 + 4 = 18.
                size += 2 + strings[i].length();
            }
            // Needs at least 8 strings, because indexes 6 and 7 are overwritten. Entry 0 gets the
            // MIDlet-Version property appended.
            strings[0] = new StringBuffer().append(strings[0]).append(((MIDlet) GloftVSPG.instance).getAppProperty("MIDlet-Version")).toString();
            strings[7] = "OK";
            strings[6] = "NO";
            return size;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Reads /o.bin in this order: an unsigned short count with count 4-byte entries, then the
     * string table if strings is still null, then the level count and the levels. Throws on a size
     * mismatch or any read error, and loadAsset catches it.
     */
    public final void loadObjects() throws Exception {
        int totalStrings = 0;
        int totalStringsChars = 0;
        DataInputStream is = new DataInputStream(openResource("/o.bin"));
        int levelCount = is.readUnsignedShort();
        byte[] posBuff = new byte[levelCount * 4];
        is.readFully(posBuff, 0, posBuff.length);
        totalStrings += 2 + posBuff.length;
        totalStringsChars += 2 + levelCount * 4;
        // The string table is read only once, and strings stays loaded until clearLoaded.
        if(this.strings == null) {
            this.readStrings(is);
        }
        if(totalStrings + GameUtil.readIntAt(posBuff, 0) == GameUtil.readIntAt(posBuff, 0) + totalStringsChars) {
            levelCount = is.readUnsignedShort();
            Level.levels = new Level[levelCount];

            for(int i = 0; i < levelCount; ++i) {
                // Each level record starts with an unsigned short that is read and discarded
                // before Level.load reads the rest.
                is.readUnsignedShort();
                Level.levels[i] = new Level();
                Level.levels[i].load(is);
            }

            is.close();
            System.gc();
        } else {
            throw new Exception("error string size");
        }
    }

    /**
     * Each element is nulled before its array, so the elements are released even if another
     * reference to the array is still held.
     */
    public final void clearLoaded() {
        if(this.strings != null) {
            for(int i = 0; i < this.strings.length; ++i) {
                this.strings[i] = null;
            }

            this.strings = null;
        }

        if(Level.levelImages != null) {
            for(int i = 0; i < Level.levelImages.length; ++i) {
                Level.levelImages[i] = null;
            }

            Level.levelImages = null;
        }

        if(Level.levels != null) {
            for(int i = 0; i < Level.levels.length; ++i) {
                Level.levels[i] = null;
            }

            Level.levels = null;
        }

        System.gc();
    }
}
