import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * One hole of the course, read from a level record of /o.bin. After the u16 that loadObjects reads
 * and discards, a record holds: u8 hole number 1 to 18; four points, each s16 x then s16 y in
 * course units (the three tees from the back one to the front one, then the pin); u16 columns,
 * u16 rows and u8 cell size in course units; u8 wind sector (0 none, 1 blowing up the map, then
 * clockwise in steps of 45 degrees) and u8 wind force; u8 slope sector of the green (0 flat, else
 * the direction downhill, counted as the wind's) and u8 its steepness; then one terrain byte per
 * cell, row by row. The points go to Ballistics.pathPoints at (hole - 1) * 4, where the hole select
 * screen and the minimap read them.
 */
public final class Level {
    public static Level[] levels;
    public static Image[] levelImages;

    public int hole;
    public int columns;
    public int rows;
    public int cellSize;
    public int windSector;
    public int windForce;
    public int slopeSector;
    public int slopeForce;
    /** Terrain code per cell, row by row; the codes are the ones Ballistics.cellAt returns. */
    public byte[] cells;

    public final void load(DataInputStream is) throws IOException {
        hole = is.readUnsignedByte();
        for (int i = 0; i < 4; i++) {
            Ballistics.pathPoints[(hole - 1) * 4 + i][0] = is.readShort();
            Ballistics.pathPoints[(hole - 1) * 4 + i][1] = is.readShort();
        }
        columns = is.readUnsignedShort();
        rows = is.readUnsignedShort();
        cellSize = is.readUnsignedByte();
        windSector = is.readUnsignedByte();
        windForce = is.readUnsignedByte();
        slopeSector = is.readUnsignedByte();
        slopeForce = is.readUnsignedByte();
        cells = new byte[columns * rows];
        is.readFully(cells);
    }
}
