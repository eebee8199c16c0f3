package unnamed;

import BeltaRel.Midlet;

import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

public class GameCanvas extends Canvas implements Runnable, CommandListener {
    public static boolean ballReturned;
    public static short[][] cachedPairs = new short[2][2];
    public static Image[] images = new Image[14];
    public static boolean gameStarted;
    public boolean running = true;
    public static short currentLevel;
    private static byte[] saveBuffer;
    public static short[] startPos;
    public static short[][] pathPoints;
    public static short[] currentPos = new short[2];
    public static byte[] flags2;
    public static short[] altCursorPos = new short[2];
    public static int maxTurns = 3;
    public static int[] scores2 = new int[10];
    public static int[][] spawnTable = new int[18][2];
    private static Command okCommand = new Command("", 4, 3);
    private static char lastKey;
    static byte[][] pageData = new byte[2][];
    public static int[] mapWidths = new int[2];
    public static int[] mapHeights = new int[2];
    public static int mapWidth;
    public static int mapHeight;
    static Image[] buttonImages = new Image[3];
    public static boolean splitShot = false;
    static Player musicPlayer = null;
    static DataInputStream dataStream = null;
    static String[] strings;
    public static int dataOffset;
    static ImageLoader[] entries;
    static int[] objectOffsets;
    static byte[] objectData;
    public static AnimPlayer gameSession;
    public static AnimPlayer enemyActor;
    public static AnimPlayer mainActor;
    public static int objectCount;
    public static AnimPlayer[] actors;
    public static short[][] pathPoints2 = null;
    public static int idleCount;
    public static int pathIndex;
    public static short[] aimPos = new short[2];
    public static boolean dataLoaded = false;
    public static boolean loadingInProgress = false;
    static String recordName = null;

    // Builds the stepped path between two points, scaled by 4 around the view centre (64, 64).
    protected static void planRoute(int fromIndex, int toIndex) {
        pathIndex = 0;
        idleCount = 'U';
        pathPoints2 = null;
        // The literal 'V' is 86, so slots run from 0 to 85. The literal 'U' (85) is both the
        // anchor slot for a ball in flight and the upper limit for forward walks.
        pathPoints2 = new short['V'][2];
        short[] fromPos = new short[2];
        short[] toPos = new short[2];
        short[] centre = {64, 64};
        // This converts to view space. For example, a point 5 units past startPos maps to 5 * 4 +
        // 64 = 84.
        fromPos[0] = (short)((pathPoints[fromIndex][0] - startPos[0]) * 4 + centre[0]);
        fromPos[1] = (short)((pathPoints[fromIndex][1] - startPos[1]) * 4 + centre[1]);
        toPos[0] = (short)((pathPoints[toIndex][0] - startPos[0]) * 4 + centre[0]);
        toPos[1] = (short)((pathPoints[toIndex][1] - startPos[1]) * 4 + centre[1]);
        int[] dir = {1, 1};
        int axis = 0;
        int step = 0;
        int[] offset = {0, 0};
        int counter = 0;
        if (GameData.ballInFlight) {
            copyPos(centre, pathPoints2['U']);
            if (centre[0] > fromPos[0])
                dir[0] = -1;
            if (centre[1] > fromPos[1])
                dir[1] = -1;
            if (Math.abs(centre[1] - fromPos[1]) > Math.abs(centre[0] - fromPos[0]))
                axis = 1;
            // Both ramps are in tenths of the major-axis distance. A distance of 60 gives rampA 20
            // and rampB 13, so step is 33 divided by the minor-axis distance.
            int rampA = Math.abs(centre[axis] - fromPos[axis]) * 10 / 30;
            int rampB = Math.abs(centre[axis] - fromPos[axis]) * 10 / 45;
            // The expression (axis + 3) % 2 is the other axis, mapping 0 to 1 and 1 to 0.
            if (Math.abs(centre[(axis + 3) % 2] - fromPos[(axis + 3) % 2]) != 0)
                step = (rampA + rampB) / Math.abs(centre[(axis + 3) % 2] - fromPos[(axis + 3) % 2]);
            // If the division rounds to 0 while the minor axis still differs, step becomes 1.
            if (step == 0 && Math.abs(toPos[(axis + 3) % 2] - fromPos[(axis + 3) % 2]) != 0)
                step = 1;
            int idx = 85;
            int unusedA = 0;
            // The walk runs backwards from slot 85 and fills slot idx - 1 on each pass. It stops
            // once a point leaves the 34 to 94 window around 64, or at slot 0.
            for (; Math.abs(pathPoints2[idx][0] - 64) <= 30 && Math.abs(pathPoints2[idx][1] - 64) <= 30 && idx > 0; idx--) {
                int speed;
                // The first rampA points move 1.0 unit and the later ones move 1.5.
                if ((85 - idx) <= rampA)
                    speed = 10;
                else
                    speed = 15;
                offset[axis] += speed;
                // The offset is kept in tenths, so speeds 10 and 15 advance 1.0 and 1.5 units per
                // point. For example, an anchor of 64, dir -1 and offset 25 give (640 - 25) / 10 =
                // 61.
                pathPoints2[idx - 1][axis] = (short) ((pathPoints2['U'][axis] * 10 + dir[axis] * offset[axis]) / 10);
                // Within the walk, the minor axis moves one unit every step + 2 points, because
                // counter is compared before it increments. When step is 0, the minor axis never
                // moves.
                if (counter++ == step + 1 && step != 0) {
                    pathPoints2[idx - 1][(axis + 3) % 2] =
                        (short) (pathPoints2[idx][(axis + 3) % 2] + dir[(axis + 3) % 2]);
                    counter = 0;
                } else {
                    pathPoints2[idx - 1][(axis + 3) % 2] = pathPoints2[idx][(axis + 3) % 2];
                }
            }
            // pathIndex is one past the slot where the backward walk stopped. Readers use
            // pathIndex to 85 as the path.
            pathIndex = idx + 1;
        } else if (splitShot) {
            // The split shot has two halves. The outbound half is built backwards from slot 40 at
            // 1.5 per point. The return half is built forwards from slot 41 toward toPos at 1.0
            // per point.
            copyPos(centre, pathPoints2[40]);
            if (centre[0] > fromPos[0])
                dir[0] = -1;
            if (centre[1] > fromPos[1])
                dir[1] = -1;
            if (Math.abs(centre[1] - fromPos[1]) > Math.abs(centre[0] - fromPos[0]))
                axis = 1;
            if (Math.abs(centre[(axis + 3) % 2] - fromPos[(axis + 3) % 2]) != 0)
                step =
                    Math.abs(centre[axis] - fromPos[axis]) * 10 / 45 /
                    Math.abs(centre[(axis + 3) % 2] - fromPos[(axis + 3) % 2]);
            if (step == 0 && Math.abs(toPos[(axis + 3) % 2] - fromPos[(axis + 3) % 2]) != 0)
                step = 1;
            int idx = 40;
            int speed = 15;
            for (; Math.abs(pathPoints2[idx][0] - 64) <= 30 && Math.abs(pathPoints2[idx][1] - 64) <= 30 && idx > 0; idx--) {
                offset[axis] += speed;
                pathPoints2[idx - 1][axis] = (short) ((pathPoints2[40][axis] * 10 + dir[axis] * offset[axis]) / 10);
                // Unlike the other walks, the minor axis steps every step + 1 points here. With
                // step 0 it steps on every point.
                if (counter++ == step) {
                    pathPoints2[idx - 1][(axis + 3) % 2] =
                        (short) (pathPoints2[idx][(axis + 3) % 2] + dir[(axis + 3) % 2]);
                    counter = 0;
                } else {
                    pathPoints2[idx - 1][(axis + 3) % 2] = pathPoints2[idx][(axis + 3) % 2];
                }
            }
            pathIndex = idx + 1;
            // The direction is recomputed from the centre toward the target for the second half.
            dir[0] = -1;
            dir[1] = -1;
            if (toPos[0] >= centre[0])
                dir[0] = 1;
            if (toPos[1] >= centre[1])
                dir[1] = 1;
            int axis2 = (Math.abs(toPos[1] - centre[1]) > Math.abs(toPos[0] - centre[0])) ? 1 : 0;
            int step2 = 0;
            if (Math.abs(toPos[(axis2 + 3) % 2] - fromPos[(axis2 + 3) % 2]) != 0)
                step2 =
                    Math.abs(centre[axis2] - fromPos[axis2]) * 10 / 30 /
                    Math.abs(toPos[(axis2 + 3) % 2] - fromPos[(axis2 + 3) % 2]);
            if (step2 == 0 && Math.abs(toPos[(axis2 + 3) % 2] - fromPos[(axis2 + 3) % 2]) != 0)
                step2 = 1;
            int idx2 = 41;
            int speed2 = 10;
            offset[0] = 0;
            offset[1] = 0;
            int counter2 = 0;
            // The walk continues while in the window, below slot 85, and until both coordinates
            // reach toPos in their direction of travel.
            for (; Math.abs(pathPoints2[idx2 - 1][0] - 64) <= 30 && Math.abs(pathPoints2[idx2 - 1][1] - 64) <= 30 && idx2 < 'U' && (pathPoints2[idx2 - 1][axis2] * dir[axis2] < toPos[axis2] * dir[axis2] || pathPoints2[idx2 - 1][(axis2 + 3) % 2] * dir[(axis2 + 3) % 2] < toPos[(axis2 + 3) % 2] * dir[(axis2 + 3) % 2]); idx2++) {
                offset[axis2] += speed2;
                pathPoints2[idx2][axis2] = (short) ((pathPoints2[40][axis2] * 10 + dir[axis2] * offset[axis2]) / 10);
                if (counter2++ == step2 + 1 && step2 != 0) {
                    pathPoints2[idx2][(axis2 + 3) % 2] =
                        (short) (pathPoints2[idx2 - 1][(axis2 + 3) % 2] + dir[(axis2 + 3) % 2]);
                    counter2 = 0;
                } else {
                    pathPoints2[idx2][(axis2 + 3) % 2] = pathPoints2[idx2 - 1][(axis2 + 3) % 2];
                }
            }
            // idleCount is the last slot written.
            idleCount = idx2 - 1;
        } else {
            // This branch is a plain forward walk from fromPos in slot 0 toward toPos.
            copyPos(fromPos, pathPoints2[0]);
            if (toPos[0] < fromPos[0])
                dir[0] = -1;
            if (toPos[1] < fromPos[1])
                dir[1] = -1;
            // On a tie this branch picks y as the major axis, while the other two branches pick x.
            if (Math.abs(toPos[1] - fromPos[1]) >= Math.abs(toPos[0] - fromPos[0]))
                axis = 1;
            int rampA = Math.abs(toPos[axis] - fromPos[axis]) * 10 / 60;
            int rampB = Math.abs(toPos[axis] - fromPos[axis]) * 10 / 45;
            int rampC = Math.abs(toPos[axis] - fromPos[axis]) * 10 / 30;
            if (Math.abs(toPos[(axis + 3) % 2] - fromPos[(axis + 3) % 2]) != 0)
                step = (rampA + rampB + rampC) / Math.abs(toPos[(axis + 3) % 2] - fromPos[(axis + 3) % 2]);
            if (step == 0 && Math.abs(toPos[(axis + 3) % 2] - fromPos[(axis + 3) % 2]) != 0)
                step = 1;
            int idx = 1;
            int unusedB = 0;
            for (; Math.abs(pathPoints2[idx - 1][0] - 64) <= 30 && Math.abs(pathPoints2[idx - 1][1] - 64) <= 30 && idx < 'U' && (pathPoints2[idx - 1][axis] * dir[axis] < toPos[axis] * dir[axis] || pathPoints2[idx - 1][(axis + 3) % 2] * dir[(axis + 3) % 2] < toPos[(axis + 3) % 2] * dir[(axis + 3) % 2]); idx++) {
                int speed;
                // Speed falls as the walk goes on. With a distance of 60, rampB is 13 and rampC is
                // 20, so points 1 to 12 move 2.0, points 13 to 19 move 1.5 and the rest move 1.0.
                if (idx >= rampC)
                    speed = 10;
                else if (idx >= rampB)
                    speed = 15;
                else
                    speed = 20;
                offset[axis] += speed;
                pathPoints2[idx][axis] = (short)((pathPoints2[0][axis] * 10 + dir[axis] * offset[axis]) / 10);
                if (counter++ == step + 1 && step != 0) {
                    pathPoints2[idx][(axis + 3) % 2] =
                        (short) (pathPoints2[idx - 1][(axis + 3) % 2] + dir[(axis + 3) % 2]);
                    counter = 0;
                } else {
                    pathPoints2[idx][(axis + 3) % 2] = pathPoints2[idx - 1][(axis + 3) % 2];
                }
            }
            // idleCount is the last slot written. Readers use slots 0 to idleCount.
            idleCount = idx - 1;
        }
    }

    /**
     * Returns true when toIndex is 0 or less, or when the two points are at least 8 apart. If
     * flags2 differs between the points, the from point is first passed through convertCoords,
     * with the argument order and flag chosen by direction.
     */
    public static boolean canReach(int fromIndex, int toIndex) {
        if (toIndex <= 0)
            return true;
        short[] pos = new short[2];
        copyPos(pathPoints[fromIndex], pos);
        if (flags2[fromIndex] == 1 && flags2[toIndex] == 0)
            convertCoords(pos, pathPoints[fromIndex], false);
        if (flags2[fromIndex] == 0 && flags2[toIndex] == 1)
            convertCoords(pathPoints[fromIndex], pos, true);
        if (distanceBetween(pos, pathPoints[toIndex]) >= 8)
            return true;
        return false;
    }

    public static void lerpPosition() {
        int step = 17;
        if (GameData.timerTicks > 6 || GameData.timerTicks <= 10)
            step = 18;
        // This blends step/20 of the way from altCursorPos to currentPos. With step 18, 0 and 100
        // give 90.
        aimPos[0] = (short) ((currentPos[0] - altCursorPos[0]) * step / 20 + altCursorPos[0]);
        aimPos[1] = (short) ((currentPos[1] - altCursorPos[1]) * step / 20 + altCursorPos[1]);
    }

    /**
     * The layout is a 2-byte count, then for each object a 2-byte length followed by that many
     * bytes. objectOffsets points at each length field.
     */
    public static void loadObjects(DataInputStream stream, int length) throws Exception {
        objectData = new byte[length];
        stream.readFully(objectData, 0, length);
        objectCount = readShort(objectData, 0);
        actors = new AnimPlayer[objectCount];
        objectOffsets = new int[objectCount];
        int offset = 2;
        for (int index = 0; index < objectCount; index++) {
            objectOffsets[index] = offset;
            // The byte after each object's length tells its role.
            if (objectData[offset + 2] == 0) {
                // If several objects share a role, the last one read fills that field.
                gameSession = new AnimPlayer();
                actors[index] = gameSession;
            } else if (objectData[offset + 2] == 2) {
                mainActor = new AnimPlayer();
                actors[index] = mainActor;
            } else if (objectData[offset + 2] == 1) {
                enemyActor = new AnimPlayer();
                actors[index] = enemyActor;
            } else {
                actors[index] = new AnimPlayer();
            }
            // This advances past the length field and the body it measures.
            offset += 2 + readShort(objectData, offset);
        }
    }

    public static void loadImage(short index) {
        // A loaded image is kept until its slot is cleared elsewhere.
        if (images[index] != null)
            return;
        images[index] = null;
        System.gc();
        Thread.yield();
        try {
            // strings[index] holds the resource path. On failure the slot stays null and the error
            // is dropped.
            images[index] = Image.createImage(strings[index + 0]);
            System.gc();
            Thread.yield();
        } catch (Exception e) {
        }
    }

    public static void loadEntries(DataInputStream stream) {
        try {
            int count = stream.readUnsignedShort();
            entries = new ImageLoader[count];
            System.out.println("MEM : " + Integer.toString((int) Runtime.getRuntime().freeMemory()));
            for (int i = 0; i < count; i++) {
                // Each entry's leading 2-byte value is read and discarded.
                stream.readUnsignedShort();
                ImageLoader entry = new ImageLoader();
                entries[i] = entry;
                entry.readLevel(stream);
                System.out.println("MEM : " +
                    Integer.toString((int) Runtime.getRuntime().freeMemory()));
            }
        } catch (Exception e) {
        }
    }

    public static void loadData(boolean partial) {
        if (dataLoaded)
            return;
        loadingInProgress = true;
        try {
            if (dataStream == null) {
                System.gc();
                dataStream = new DataInputStream("/o.bin".getClass().getResourceAsStream("/o.bin"));
            }
            // The section table holds 4 bytes per entry, preceded by its 2-byte count.
            byte[] table = new byte[dataStream.readUnsignedShort() * 4];
            dataStream.readFully(table, 0, table.length);
            // For example, 3 entries (a 12-byte table) with a first offset of 100 give 2 + 12 +
            // 100 = 114.
            dataOffset = 2 + table.length + readOffset(table, 0);
            System.gc();
            loadStrings(dataStream);
            StringBuffer buffer = new StringBuffer();
            String[] strs = strings;
            strs[197] = buffer.append(strs[197]).append(Midlet.version).toString();
            // A partial load reads only the strings. It closes the stream and leaves dataLoaded
            // false, so the next call reopens the file from the start.
            if (partial) {
                dataStream.close();
                dataStream = null;
                System.gc();
                loadingInProgress = false;
                return;
            }
            // This skips from the end of the strings section to the second section, measured as
            // the second offset minus the first.
            dataStream.skip(readOffset(table, 4) - readOffset(table, 0));
            System.gc();
            loadChunk(dataStream);
            System.gc();
            System.out.println("MEM : " +
                Integer.toString((int) Runtime.getRuntime().freeMemory()));
            loadEntries(dataStream);
            dataStream.close();
            dataStream = null;
            System.gc();
            startGame();
            System.gc();
            // gameSession exists here only if loadObjects met a role-0 object.
            gameSession.setSequence(0);
            mainActor.finished = true;
            dataLoaded = true;
            loadingInProgress = false;
        } catch (Exception e) {
        }
    }

    public static void loadStrings(DataInputStream stream) {
        try {
            int count = stream.readUnsignedShort();
            // The per-string offsets are skipped because the strings are read in sequence.
            stream.skip(count * 4);
            // The array is allocated once and refilled on later loads.
            if (strings == null)
                strings = new String[count];
            for (int i = 0; i < count; i++)
                strings[i] = stream.readUTF();
        } catch (Exception e) {
        }
    }

    public static void loadChunk(DataInputStream stream) {
        try {
            Object placeholder = null;
            int count = stream.readUnsignedShort();
            byte[] table = new byte[count * 4];
            stream.readFully(table, 0, table.length);
            int skipped = 0;
            // Only the first sub-chunk is parsed as objects. The remaining bytes, up to the last
            // offset, are skipped.
            int chunkSize = readOffset(table, 0) - skipped;
            stream.skip(skipped);
            loadObjects(stream, chunkSize);
            stream.skip(readOffset(table, (count - 1) * 4) - chunkSize - skipped);
        } catch (Exception e) {
        }
    }

    // Reads up to two consecutive map pages, the first one into the last slot.
    public static void loadTiles(DataInputStream stream, int startIndex) {
        try {
            Object placeholder = null;
            int count = stream.readUnsignedShort();
            byte[] table = new byte[count * 4];
            stream.readFully(table, 0, table.length);
            int first = startIndex;
            if (first >= count || first < 0)
                first = 0;
            int offset;
            if (first > 0)
                offset = readOffset(table, (first - 1) * 4);
            else
                offset = 0;
            stream.skip(offset);
            // The loop stops after two pages, or at page 37 counted from startIndex. The &
            // operator evaluates both tests.
            for (int i = 0; ((i < 2 ? 1 : 0) & (startIndex + i < 37 ? 1 : 0)) != 0; i++) {
                // A page's length is its end offset minus the running offset. Five of those bytes
                // are header.
                int len = readOffset(table, (first + i) * 4) - offset;
                stream.readUnsignedByte();
                // The first page goes into slot 1 and the next into slot 0. For example,
                // startIndex 3 puts page 3 in slot 1 and page 4 in slot 0.
                mapWidths[1 - i] = stream.readUnsignedByte();
                mapHeights[1 - i] = stream.readUnsignedByte();
                // mapWidth and mapHeight are overwritten per page, so the last page read sets
                // them.
                mapWidth = stream.readUnsignedByte();
                mapHeight = stream.readUnsignedByte();
                len -= 5;
                pageData[1 - i] = new byte[len];
                stream.readFully(pageData[1 - i], 0, len);
                offset += len + 5;
            }
        } catch (Exception e) {
        }
    }

    static void saveRecord(byte slot, int recordId, byte[] data, int off, int len) {
        // Slots run from 0 to 6, and record ids start at 1. Each slot is its own store, named by
        // its decimal digit.
        if (slot < 0 || slot > 6 || recordId <= 0)
            return;
        recordName = Integer.toString(slot);
        try {
            RecordStore store = RecordStore.openRecordStore(recordName, true);
            // Pad the store with empty records until the wanted id exists.
            if (store.getNumRecords() < recordId)
                while (store.addRecord(null, 0, 0) < recordId);
            store.setRecord(recordId, data, off, len);
            store.closeRecordStore();
            Object placeholder = null;
        } catch (Exception e) {
        }
    }

    static byte[] loadRecord(byte slot, int recordId) {
        if (slot < 0 || slot > 6 || recordId <= 0)
            return null;
        recordName = Integer.toString(slot);
        // The list is checked first so that openRecordStore with false is only tried on a store
        // that exists.
        String[] names = RecordStore.listRecordStores();
        int found = 0;
        if (names != null) {
            for (int j = 0; j < names.length; j++) {
                if (names[j].compareTo(recordName) == 0) {
                    found = 1;
                    break;
                }
            }
        }
        if (found == 0)
            return null;
        Object placeholder = null;
        try {
            RecordStore store = RecordStore.openRecordStore(recordName, false);
            byte[] record = store.getRecord(recordId);
            store.closeRecordStore();
            Object placeholder2 = null;
            return record;
        } catch (Exception e) {
            // Bad arguments, a missing store, or any store error all yield null.
            return null;
        }
    }

    /**
     * This is true only when a store named "5" exists.
     */
    static boolean hasSave() {
        boolean z1 = false;
        try {
            String[] names = RecordStore.listRecordStores();
            if (names != null) {
                for (int i = 0; i < names.length; i++) {
                    recordName = Integer.toString(5);
                    if (names[i].compareTo(recordName) == 0)
                        z1 = true;
                }
                return z1;
            }
            return z1;
        } catch (Exception e) {
            int unused = 0;
            return false;
        }
    }

    static void loadAll() {
        loadImage((byte)3);
        loadImage((byte)6);
        loadCounts();
    }
}
