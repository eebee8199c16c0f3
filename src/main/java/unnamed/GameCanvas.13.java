package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

/**
 * Canvas that also holds the game's static state and persists it to record stores keyed by small
 * byte ids (5 game, 4 counts, 3 and 6 settings).
 */
public class GameCanvas extends javax.microedition.lcdui.Canvas
        implements Runnable, javax.microedition.lcdui.CommandListener {
    public static short[][] cachedPairs = new short[2][2];
    public static boolean canMove = true;
    public static int[] counts = {0, 0, 0};

    public static Image[] images = new Image[14];
    public static boolean gameStarted2 = true;
    public static boolean paused2 = false;
    public static int elapsed;
    public static byte finalRound;
    public boolean running = true;
    public static int difficulty2;
    public static int currentScreen;
    public static boolean aiEnabled = false;
    public static boolean advanced = false;
    public static int lineY;

    public static boolean inverted;
    public static int[] slots = new int[4];
    public static int currentSide;
    public static int firstRow3;
    public static int energy;
    public static int levelIndex;
    public static int[][] gearTable = new int[19][4];
    public static short[][] cellValues = new short[4][2];
    public static boolean[] flags = new boolean[4];
    public static int[] ammo = new int[4];
    public static boolean bossDefeated;
    public static int lastState;
    public static int[][] spawnTable = new int[18][2];
    public static int combo;
    public static boolean loaded;
    public static boolean endOfGame;

    static Player musicPlayer = null;
    public static int level;
    public static boolean exiting = false;
    public static short[] pointer = new short[2];
    public static byte cursor;
    public static short[][] enemies = new short[30][4];
    public static int checkpoint;
    static String recordName = null;

    // Writes the game state to record store 5; the byte layout must match loadGame.
    static void saveGame() {
                // Nothing is written unless this condition on GameData and currentScreen holds;
                // otherwise the previous save stays as it was.
                if ((GameData.maxPower == 110 && currentScreen != 2)
                        || (GameData.maxPower == 101
                        && (GameData.minScore == -12 || GameData.minScore == -13))) {
            int offset = 0;
            // 247 bytes, filled exactly: 16 header bytes, 20 for the two cell rows, 8 flag bytes,
            // 2 state bytes, 108 table bytes, 90 enemy bytes and 3 trailer bytes.
            byte[] data = new byte[256 - 9];
            // Every field below is cast to a byte or short, so values outside that range wrap and
            // are read back as different values.
            writeShort(lineY, data, offset);
            offset += 2;
            data[offset] = (byte) slots[0];
            offset += 1;
            data[offset] = (byte) slots[1];
            offset += 1;
            data[offset] = (byte) currentScreen;
            offset += 1;
            data[offset] = cursor;
            offset += 1;
            data[offset] = (byte) difficulty2;
            offset += 1;
            data[offset] = (byte) level;
            offset += 1;
            data[offset] = (byte) firstRow3;
            offset += 1;
            data[offset] = (byte) energy;
            offset += 1;
            data[offset] = (byte) levelIndex;
            offset += 1;
            data[offset] = (byte) GameData.cameraX;
            offset += 1;
            data[offset] = (byte) GameData.penalties;
            offset += 1;
            data[offset] = (byte) GameData.cameraY;
            offset += 1;
            data[offset] = (byte) GameData.bonusPoints;
            offset += 1;
            data[offset] = (byte) GameData.timerTicks;
            offset += 1;
            // Only rows 0 and 1 are stored, though cellValues, ammo and flags have four entries;
            // rows 2 and 3 are neither saved nor restored.
            for (int i = 0; i < 2; i++) {
                for (int j = 0; j < 2; j++) {
                    writeShort(cellValues[i][j], data, offset);
                    offset += 2;
                    writeShort(cachedPairs[i][j], data, offset);
                    offset += 2;
                }
                data[offset] = (byte) ammo[i];
                offset += 1;
                // The array starts zeroed, so only true flags need a write; the offset advances
                // either way to keep the layout fixed.
                if (flags[i]) {
                    data[offset] = 1;
                }
                offset += 1;
            }
            data[offset] = (byte) currentSide;
            offset += 1;
            if (bossDefeated) {
                data[offset] = 1;
            }
            offset += 1;
            if (advanced) {
                data[offset] = 1;
            }
            offset += 1;
            if (loaded) {
                data[offset] = 1;
            }
            offset += 1;
            if (inverted) {
                data[offset] = 1;
            }
            offset += 1;
            if (paused2) {
                data[offset] = 1;
            }
            offset += 1;
            if (gameStarted2) {
                data[offset] = 1;
            }
            offset += 1;
            if (canMove) {
                data[offset] = 1;
            }
            offset += 1;

            data[offset] = (byte) lastState;
            offset += 1;
            data[offset] = (byte) combo;
            offset += 1;
            // Only 18 of gearTable's 19 rows are saved. spawnTable columns 0 and 1 are interleaved
            // after gear columns 0 and 1, giving 6 bytes per row.
            for (int i = 0; i < 18; i++) {
                for (int j = 0; j < 4; j++) {
                    data[offset] = (byte) gearTable[i][j];
                    offset += 1;
                    if (j <= 1) {
                        data[offset] = (byte) spawnTable[i][j];
                        offset += 1;
                    }
                }
            }

            // Only columns 1 (as a short) and 0 (as a byte) of each enemy are kept; columns 2 and
            // 3 are not persisted.
            for (int i = 0; i < 30; i++) {
                writeShort(enemies[i][1], data, offset);
                offset += 2;
                data[offset] = (byte) enemies[i][0];
                offset += 1;
            }

            data[offset] = (byte) checkpoint;
            offset += 1;
            data[offset] = (byte) pointer[0];
            offset += 1;
            data[offset] = (byte) pointer[1];
            offset += 1;
            // offset is 247 here, so the whole buffer is written.
            saveRecord((byte) 5, 1, data, 0, offset);
        }
    }

    static void loadGame() {
        byte[] data = loadRecord((byte) 5, 1);

        // A missing record or any other length leaves all state untouched, so the save size and
        // this check must change together.
        if (data != null && data.length == 256 - 9) {
            int offset = 0;

            lineY = readShort(data, offset);
            offset += 2;
            // Bytes are sign-extended, so a saved 200 loads as -56.
            slots[0] = data[offset];
            offset += 1;
            slots[1] = data[offset];
            offset += 1;
            currentScreen = data[offset];
            offset += 1;
            cursor = data[offset];
            offset += 1;
            difficulty2 = data[offset];
            offset += 1;
            level = data[offset];
            offset += 1;
            firstRow3 = data[offset];
            offset += 1;
            energy = data[offset];
            offset += 1;
            levelIndex = data[offset];
            offset += 1;
            GameData.cameraX = data[offset];
            offset += 1;
            GameData.penalties = data[offset];
            offset += 1;
            GameData.cameraY = data[offset];
            offset += 1;
            GameData.bonusPoints = data[offset];
            offset += 1;
            GameData.timerTicks = data[offset];
            offset += 1;

            for (int i = 0; i < 2; i++) {
                for (int j = 0; j < 2; j++) {
                    cellValues[i][j] = (short) readShort(data, offset);
                    offset += 2;
                    cachedPairs[i][j] = (short) readShort(data, offset);
                    offset += 2;
                }
                ammo[i] = data[offset];
                offset += 1;
                // Only the exact value 1 counts as true, matching what saveGame writes.
                flags[i] = data[offset] == 1;
                offset += 1;
            }
            currentSide = data[offset];
            offset += 1;
            bossDefeated = data[offset] == 1;
            offset += 1;
            advanced = data[offset] == 1;
            offset += 1;
            loaded = data[offset] == 1;
            offset += 1;
            inverted = data[offset] == 1;
            offset += 1;
            paused2 = data[offset] == 1;
            offset += 1;
            gameStarted2 = data[offset] == 1;
            offset += 1;
            canMove = data[offset] == 1;
            offset += 1;

            lastState = data[offset];
            offset += 1;
            combo = data[offset];
            offset += 1;
            for (int i = 0; i < 18; i++) {
                for (int j = 0; j < 4; j++) {
                    gearTable[i][j] = data[offset];
                    offset += 1;
                    if (j <= 1) {
                        spawnTable[i][j] = data[offset];
                        offset += 1;
                    }
                }
            }

            for (int i = 0; i < 30; i++) {
                enemies[i][1] = (short) readShort(data, offset);
                offset += 2;
                enemies[i][0] = (short) data[offset];
                offset += 1;
            }

            checkpoint = data[offset];
            offset += 1;
            pointer[0] = (short) data[offset];
            offset += 1;
            pointer[1] = (short) data[offset];
            offset += 1;
        }
    }

    /**
     * Key 3 stores the music flag and key 6 stores finalRound; any other key writes one zero byte.
     */
    static void saveSetting(byte key) {
        byte[] data = new byte[1];

        if (3 == key) {
            if (GameData.musicOn) {
                data[0] = 1;
            }
        }
        else if (6 == key) {
            data[0] = finalRound;
        }
        saveRecord(key, 1, data, 0, 1);
    }

    /**
     * Other keys, or an empty or missing record, leave the settings unchanged.
     */
    static void loadSetting(byte key) {
        byte[] data = loadRecord(key, 1);

        if (data != null && data.length >= 1) {
            if (3 == key) {
                GameData.musicOn = data[0] == 1;
            }
            else if (6 == key) {
                finalRound = data[0];
            }
        }
    }

    /**
     * Each count is truncated to a signed byte, so a count of 200 reloads as -56.
     */
    static void saveCounts() {
        byte[] data = new byte[3];

        for (int i = 0; i < 3; i++) {
            data[i] = (byte) counts[i];
        }
        saveRecord((byte) 4, 1, data, 0, 3);
        data = null;
    }

    static void loadCounts() {
        byte[] data = loadRecord((byte) 4, 1);

        // Longer records are accepted; only the first three bytes are read.
        if (data != null && data.length >= 3) {
            for (int i = 0; i < 3; i++) {
                counts[i] = data[i];
            }
        }
        data = null;
    }

    /**
     * Deletes the record store named "5" unless currentScreen is 2. Failures from the delete are
     * ignored.
     */
    static void clearRecordStore() {
        if (currentScreen == 2) {
            return;
        }
        // Sets the static recordName as a side effect, even when no store with that name exists.
        recordName = Integer.toString(5);
        String[] records = RecordStore.listRecordStores();

        if (records != null) {
            for (int i = 0; i < records.length; i++) {
                if (records[i].compareTo(recordName) == 0) {
                    try {
                        RecordStore.deleteRecordStore(recordName);
                    }
                    catch (Exception e) {
                    }
                    // Stops after the first matching name, because store names are unique.
                    return;
                }
            }
        }
    }
}
