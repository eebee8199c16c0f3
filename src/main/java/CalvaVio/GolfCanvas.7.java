package CalvaVio;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.FullCanvas;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class GolfCanvas extends FullCanvas implements Runnable {

	public static byte maxLevel;

	public static Graphics graphics;

	public static short gameState, courseIndex;

	public static boolean altBallMode, canPutt;

	public static int hitType;

	public static final int[][] clubTable = { { 3, 0, 0, 1 }, { 0, 3, 1, 3 },
			{ 1, 2, 3, 0 }, { 2, 1, 2, 1 }, { 2, 3, 2, 3 } };

	public static byte clubIndex;

	public static byte[][] mapData;

	public static Image[] images = new Image[20];

	public static short defaultCourse;

	public static int difficulty3;

	public static boolean ballPlaced, needsRedraw;

	public static short[][][] pathPoints;

	public static short boundsX, boundsY, altWidthPx, altHeightPx;

	public static int cursor, offsetY2;

	public static short[][] ballPath;

	public static short[] ballPos2 = new short[2];

	public static byte[] ballStates;

	public static short[] aimPos = new short[2], holePos2 = new short[2],
			ballPos3 = new short[2];

	public static short currentStep, pathLength, maxPower;

	public static short[] altTarget = new short[2];

	static String[] texts;

	public static boolean nameEntered;

	public static int currentSound;

	public static byte[] clubSelect = new byte[2];

	public static byte playerIndex, difficulty, currentHole;

	public static Random random = new Random();

	private static boolean loaded;

	public static Sound bgmSound;

	static byte[][] levelData = new byte[2][];

	public static int[] gridWidths = new int[2], gridHeights = new int[2];

	public static int levelTime, levelFlags;

	static DataInputStream dataStream;

	static String resourcePath;

	public static int meterOffset;

	private static boolean inSelectMenu;

	public static DirectGraphics directGraphics;

	public static int pendingKey, keyAction2, animFrame, chunkSize;

	public static boolean isBusy, hidden;

	static String recordStoreName = null;

	public static int[] speedTable;

	public static int[] divTable;

	static byte[] recordBuffer;

	public static final int[][] clubTable2 = { { 13, 0 }, { 0, 0 }, { 0, 0 },
			{ 0, 13 } };

	static byte defaultClub = 9;

	private static boolean dialogShown = false;

	public static int menuState = -10;

	public static boolean needsRedraw3 = true;

	public static final int[] ballLengths = { 9, 15, 14, 12, 7, 9, 6, 7 };

	public static byte aimSpin;

	public static void drawAim() {
		int dx, dy;
		// The aim point is clamped into the playable area before drawing. Putts use altTarget and
		// altWidthPx/altHeightPx; other shots use ballPos2 and boundsX/boundsY. Subtracting
		// cursor/offsetY2 gives screen coordinates.
		if (canPutt) {
			if (altTarget[0] < 0) {
				altTarget[0] = 0;
			}
			if (altTarget[1] < 0) {
				altTarget[1] = 0;
			}
			if (altTarget[0] > altWidthPx) {
				altTarget[0] = altWidthPx;
			}
			if (altTarget[1] > altHeightPx) {
				altTarget[1] = altHeightPx;
			}
			dx = altTarget[0] - cursor;
			dy = altTarget[1] - offsetY2;
		} else {
			if (ballPos2[0] < 0) {
				ballPos2[0] = 0;
			}
			if (ballPos2[1] < 0) {
				ballPos2[1] = 0;
			}
			if (ballPos2[0] > boundsX) {
				ballPos2[0] = boundsX;
			}
			if (ballPos2[1] > boundsY) {
				ballPos2[1] = boundsY;
			}
			if (altBallMode) {
				convertBallPosition(ballPos2, aimPos, true);
				dx = aimPos[0] - cursor;
				dy = aimPos[1] - offsetY2;
			} else {
				dx = ballPos2[0] - cursor;
				dy = ballPos2[1] - offsetY2;
			}
		}
		hitType = getSurfaceAt(altBallMode ? aimPos : ballPos2, altBallMode);
		if (hitType == 9 || hitType == 8 || hitType == 6
				|| distance(ballPos3, ballPos2) > computeShotPower()) {
			if (animFrame > 2) {
				graphics.setClip(dx - 4, dy - 3, 9, 7);
				graphics.drawImage(images[5], dx - 4, dy - 3 - 29, 20);
			}
		} else {
			// animFrame runs 0..4, and frame 4 reuses offset 2, so the marker bobs 0,1,2,3,2.
			int idx = animFrame % 4;
			if (animFrame == 4) {
				idx = 2;
			}
			graphics.setClip(dx - 1, dy - 1 - 2 + 1, 3, 3);
			graphics.drawImage(images[5], dx - 1 - 5, dy - 1 - 8 - 2 + 1, 20);
			if (!canPutt) {
				graphics.setClip(dx - 4, dy - 9 - idx - 3, 9, 8);
				graphics.drawImage(images[5], dx - 4, dy - 9 - idx - 36 - 3, 20);
			}
			graphics.setClip(dx - 12, dy - 12, 25, 25);
			graphics.setColor(16711680);

			// the target corners shrink for shorter clubs
			int size = 0;
			if(clubIndex<3||(clubIndex>=6&&clubIndex<11)) size = 12;
			if(clubIndex>=3&&clubIndex<6) size = 10;
			if(clubIndex>=11) size = 7;
			
			// Example: club 4 gives size 10. On frames 3 and 4 it drops to 8, leaving a 4-pixel
			// gap in each side.
			if(animFrame>2) size-=2;
			int nSize = size/2;
			graphics.setColor(16777215);
			graphics.drawLine(dx - size, dy - size, dx - nSize, dy - size);
			graphics.drawLine(dx + nSize, dy - size, dx + size, dy - size);
			graphics.drawLine(dx - size, dy - size, dx - size, dy - nSize);
			graphics.drawLine(dx - size, dy + nSize, dx - size, dy + size);
			graphics.drawLine(dx + size, dy + size, dx + size, dy + nSize);
			graphics.drawLine(dx + size, dy - nSize, dx + size, dy - size);
			graphics.drawLine(dx + size, dy + size, dx + nSize, dy + size);
			graphics.drawLine(dx - nSize, dy + size, dx - size, dy + size);
			
		}
		if (!canPutt) {
			short x, y;
			if (altBallMode == false) {
				x = ballPos2[0];
				y = ballPos2[1];
			} else {
				x = aimPos[0];
				y = aimPos[1];
			}
			drawText(Integer.toString(distance(ballPos2, ballPos3))
					+ GolfCanvas.texts[50], x - cursor - 6, y - offsetY2 - 4, 32);
			// Shown as a percentage of the selected club's range, capped at 100.
			int num = distance(ballPos2, ballPos3)
					* 100
					/ clubRanges[clubTable[clubSelect[playerIndex]][0]][clubIndex];
			if (num > 100) {
				num = 100;
			}
			drawText(Integer.toString(num) + GolfCanvas.texts[128], x - cursor + 6, y - offsetY2 - 4, 0);
		}
		
		animFrame=(++animFrame)%5;
		int startX = 0, endX = 0, startY = 0, endY = 0;
		if (!canPutt) {
			if (altBallMode == false) {
				startX = ballPos2[0] - cursor;
				startY = ballPos2[1] - offsetY2;
				endX = ballPos3[0] - cursor;
				endY = ballPos3[1] - offsetY2;
			} else {
				startX = aimPos[0] - cursor;
				startY = aimPos[1] - offsetY2;
				endX = holePos2[0] - cursor;
				endY = holePos2[1] - offsetY2;
			}
		} else {
			startX = altTarget[0] - cursor;
			startY = altTarget[1] - offsetY2;
			endX = holePos2[0] - cursor;
			endY = holePos2[1] - offsetY2;
		}

		// The +1 keeps the clip one pixel wide or high, so a purely horizontal or vertical line
		// still draws.
		graphics.setClip(startX <= endX ? startX : endX, startY <= endY ? startY
			: endY, Math.abs(endX - startX) + 1, Math.abs(endY - startY) + 1);
		graphics.setColor(16777215);
		if (hitType == 9 || hitType == 8 || hitType == 6
				|| distance(ballPos3, ballPos2) > computeShotPower()) {
			graphics.setColor(14692352);
		}
		graphics.drawLine(startX, startY, endX, endY);
		graphics.setColor(16757810);
		resetClip();
		if (canPutt && difficulty3 == 0 && ballPath != null) {
			// currentStep is reused as the loop counter and ends equal to pathLength.
			currentStep = 0;
			while (currentStep < pathLength) {
				if (ballStates[currentStep] == 1) {
					int x = ballPath[currentStep][0] - cursor;
					int y = ballPath[currentStep][1] - offsetY2;
					graphics.drawLine(x, y, x, y);
				}
				++currentStep;
			}
		}
	}

	/**
	 * Returns degrees in 0..359. The y axis points down the screen, so 90 means the target is
	 * above. Identical points give 270.
	 */
	public static short angleBetween(short[] data2, short[] data3) {
		int angle = 0;
		if (data3[0] - data2[0] == 0) {
			angle = data3[1] - data2[1] < 0 ? 90 : 270;
		} else if (data3[1] - data2[1] == 0) {
			angle = data3[0] - data2[0] > 0 ? 0 : 180;
		} else {
			// The slope is scaled by 10000 to match divTable. For example, dx=10 and dy=-10 give
			// 10000, and the result lands in the first quadrant as step.
			int slope = Math.abs(10000 * (data3[1] - data2[1])
					/ (data3[0] - data2[0]));
			// first degree whose table value reaches the slope
			int step = 0;
			for (int i = 0; i < 90; i++) {
				if (slope <= divTable[i] && slope <= divTable[i]) {
					step = i;
					break;
				}
			}
			if (slope > divTable[89]) {
				step = 90;
			}
			if (data3[0] - data2[0] > 0 && data3[1] - data2[1] > 0) {
				angle = 360 - step;
			}
			if (data3[0] - data2[0] < 0 && data3[1] - data2[1] > 0) {
				angle = 180 + step;
			}
			if (data3[0] - data2[0] < 0 && data3[1] - data2[1] < 0) {
				angle = 180 - step;
			}
			if (data3[0] - data2[0] > 0 && data3[1] - data2[1] < 0) {
				angle = step;
			}
		}
		// The modulo folds 360 (step 0 with dx>0, dy>0) back to 0.
		return (short) (angle %= 360);
	}

	/**
	 * Divides the vertical gap by speedTable[reference angle]/10000. When that entry is 0, the
	 * horizontal gap is used instead. Identical points give 0. The result is cut to a short.
	 */
	public static short distance(short[] data1, short[] data2) {
		int angle = toQuadrant(angleBetween(data1, data2));
		long length = Math.abs(data2[1] - data1[1]);
		int tan = speedTable[angle];
		if (tan == 0) {
			return (short) Math.abs(data2[0] - data1[0]);
		} else {
			return (short) (length * 10000L / tan);
		}
	}

	public static int readShort(byte[] data, int index) {
		// Little-endian: the low byte comes first. The short cast sign-extends, so bytes 0xFF,
		// 0xFF give -1 rather than 65535.
		return (short) ((data[index] & 0xFF) | (data[index + 1] & 0xFF) << 8);
	}

	public static void writeShort(int value, byte[] data, int index) {
		data[index] = (byte) (value & 0xFF);
		data[index + 1] = (byte) (value >> 8 & 0xFF);
	}

	/**
	 * Reads num bytes, least significant first. Adding 256 undoes Java's signed bytes, so {0x10,
	 * 0x02} with num 2 gives 0x0210 = 528.
	 */
	static int readLittleEndian(byte[] data, int index, int num) {
		int result = 0;
		for (int i = num - 1; i >= 0; i--) {
			result = (result << 8) + data[i + index];
			if (data[i + index] < 0) {
				result += 256;
			}
		}
		return result;
	}

	// The file starts with an entry count and a table of 4-byte offsets;
	// reads the entry at the given index into data starting at offset.
	static byte[] loadResource(String name, int entry, byte[] data, int offset) {
		try {
			byte[] temp = new byte[4];
			byte[] temp1 = new byte[44 * 2];
			InputStream inputStream = name.getClass()
					.getResourceAsStream(name);
			
			inputStream.read(temp);
			inputStream.read(temp1, 0, 4 * readLittleEndian(temp, 0, 4));
			
			int value1 = readLittleEndian(temp1, 4 * entry, 4);
			inputStream.skip(value1);
			
			int value2 = readLittleEndian(temp1, 4 * (entry + 1), 4) - value1;
			
			// Set before the read, so it holds the entry size even when null is returned.
			chunkSize = value2;
			if (data == null) {
				data = new byte[value2];
			}
			int bytesRead = inputStream.read(data, offset, value2);
			inputStream.close();
			if (bytesRead == value2) {
				return data;
			}
			collectGarbage();
		} catch (Exception e) {
			e.printStackTrace();
		}


		return null;

	}

	public static void playSound(int music) {
		if (!nameEntered)
			return;
		// Music -1 with a sound already created stops playback. Nothing plays until a name has
		// been entered.
		if (music != -1 || bgmSound == null) {
			byte[] soundData = loadResource("/s.bin", music, null, 0);
			try {
				if (bgmSound == null) {
					bgmSound = new Sound(soundData, 1);
					bgmSound.play(1);
				} else {
					int state = bgmSound.getState();
					if (state == 0) {
						// Asking again for the track already in state 0 leaves it running instead
						// of restarting it.
						if (music == currentSound) {
							return;
						}
						bgmSound.stop();
					}
					bgmSound.init(soundData, 1);
					bgmSound.play(1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			currentSound = music;
			collectGarbage();
		} else {
			bgmSound.stop();
		}
	}

	public static void updatePower() {
		if (canPutt) {
			// The meter runs up to 20. Example: power 60 with shot power 120 gives 60*20/120+1 =
			// 11, before the ±1 adjustment for long or short shots.
			meterOffset = distance(holePos2, altTarget) * 20
					/ (computeShotPower() * 4) + 2;
		} else {
			short power = distance(ballPos3, ballPos2);
			meterOffset = power * 20 / computeShotPower() + 1;
			if (power > 100) {
				--meterOffset;
			} else if (power < 40) {
				++meterOffset;
			}
		}
		if (meterOffset > 20) {
			meterOffset = 20;
		}
	}

	public static void copyPoint(short[] data1, short[] data2) {
		data2[0] = data1[0];
		data2[1] = data1[1];
	}

	public static void collectGarbage() {
		System.gc();
		Thread.yield();
	}

	/**
	 * Folds any angle into its 0..90 reference angle. For example, 135 gives 45, 200 gives 20 and
	 * 300 gives 60.
	 */
	public static int toQuadrant(int angle) {
		int result = angle;
		if (angle >= 90 && angle < 180) {
			result = 180 - result;
		} else if (angle >= 180 && angle < 270) {
			result -= 180;
		} else if (angle >= 270 && angle <= 360) {
			result = 360 - result;
		}
		return result;
	}

	/**
	 * Walks the hole's path points until one is within shot power. It stops early once the ball is
	 * at or above the next point, and otherwise falls back to the last point. The club is reset to
	 * 0.
	 */
	public static void moveToPath() {
		int index = 0;
		clubIndex = 0;
		while (distance(ballPos3, pathPoints[currentHole][index]) > computeShotPower()
				&& index < pathPoints[currentHole].length - 1) {
			if (ballPos3[1] <= pathPoints[currentHole][index + 1][1]) {
				break;
			}
			++index;
		}
		copyPoint(pathPoints[currentHole][index], ballPos2);
	}

	static void loadVersion() {
		// Loads only once. The 4-byte offset table is read past, and the app's MIDlet-Version is
		// appended to text 176.
		if (texts != null) {
			return;
		}
		resourcePath = "/o.bin";
		try {
			if (dataStream == null) {
				System.gc();
				dataStream = new DataInputStream(resourcePath.getClass().getResourceAsStream(resourcePath));
			}
			int hex = dataStream.readUnsignedShort();
			byte[] hexBytes = new byte[hex * 4];
			dataStream.readFully(hexBytes, 0, hexBytes.length);
			System.gc();
			readStrings(dataStream);
			StringBuffer context = new StringBuffer();
			context.append(texts[176]);
			context.append(Midlet.instance.getAppProperty("MIDlet-Version"));
			texts[176] = context.toString();
			dataStream.close();
			dataStream = null;
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static void readStrings(DataInputStream stream) {
		try {
			int count = stream.readUnsignedShort();
			stream.skip(count * 4);
			texts = new String[count];
			for (int i = 0; i < count; ++i) {
				texts[i] = stream.readUTF();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Reads up to two consecutive level records, starting at the given hole.
	static void readLevel(DataInputStream stream, int hole) {
		try {
			int count = stream.readUnsignedShort();
			byte[] headers = new byte[count * 4];
			stream.readFully(headers, 0, headers.length);
			int loopStart = hole;
			if (loopStart >= count || loopStart < 0) {
				loopStart = 0;
			}
			int dataPtr = 0;
			if (loopStart > 0) {
				// Header entries are big-endian end offsets, so entry n starts where entry n-1
				// ends.
				dataPtr = readBigInt(headers, (loopStart - 1) * 4);
			}
			stream.skip(dataPtr);
			// Loads this hole and the next, stopping before hole 37. The first record goes into
			// slot 1 and the second into slot 0.
			for (int i = 0; i < 2 & hole + i < 37; ++i) {
				int base = dataPtr;
				int next = readBigInt(headers, (loopStart + i) * 4);
				dataPtr = next - base;
				stream.readUnsignedByte();
				gridWidths[1 - i] = stream.readUnsignedByte();
				gridHeights[1 - i] = stream.readUnsignedByte();
				levelTime = stream.readUnsignedByte();
				levelFlags = stream.readUnsignedByte();
				// Each record opens with five header bytes: one ignored, then width, height, time
				// and flags. Only the rest goes into levelData. levelTime and levelFlags keep the
				// last record read.
				dataPtr -= 5;
				levelData[1 - i] = new byte[dataPtr];
				stream.readFully(levelData[1 - i], 0, dataPtr);
				dataPtr += base + 5;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Big-endian, four bytes. An empty array gives 0.
	 */
	static int readBigInt(byte[] data, int index) {
		if (data.length == 0) {
			return 0;
		}
		int result = (data[index] & 0xFF) << 24;
		result |= (data[index + 1] & 0xFF) << 16;
		result |= (data[index + 2] & 0xFF) << 8;
		result |= data[index + 3] & 0xFF;
		return result;
	}
	

	protected void hideNotify() {
		hidden = true;
	}

	protected void showNotify() {
		hidden = false;
		// Keys pressed while hidden are dropped. Leaving state 110 outside the select menu
		// switches to state 101 and remembers the course.
		keyAction2 = 0;
		pendingKey = 0;
		needsRedraw3 = true;
		if (gameState == 110 && courseIndex == 6) {
			loadVersion();
		}
		if (gameState == 110 && !inSelectMenu) {
			gameState = 101;
			menuState = -11;
			defaultCourse = courseIndex;
			enterScreen(26, 27);
			isBusy = true;
		}
	}

	private static void drawArrow(int i, int j, int k) {
		// k picks the arrow direction. Rotated variants go through DirectGraphics using one strip
		// in images[5].
		if (k == 3) {
			graphics.setClip(i, j, 7, 5);
			directGraphics.drawImage(images[5], i - 1, j - 18, 20, 180);
		}
		if (k == 2) {
			graphics.setClip(i, j, 7, 5);
			graphics.drawImage(images[5], i - 1, j - 21, 20);
		}
		if (k == 1) {
			graphics.setClip(i, j, 5, 7);
			directGraphics.drawImage(images[5], i - 18, j - 1, 20, 270);
		}
		if (k == 0) {
			graphics.setClip(i, j, 5, 7);
			directGraphics.drawImage(images[5], i - 21, j - 1, 20, 90);
		}
		resetClip();
	}

	static void writeRecord(byte storeId, int recordId, byte[] record, int start,int length) {
		if (storeId < 0 || storeId > 6 || recordId <= 0) {
			return;
		}
		recordStoreName = Integer.toString(storeId);
		try {
			RecordStore store = RecordStore.openRecordStore(recordStoreName, true);
			int numRecords = store.getNumRecords();
			// RMS hands out record ids in sequence, so empty records are added until recordId
			// exists and setRecord can target it.
			if (numRecords < recordId) {
				while (true) {
					int id = store.addRecord(null, 0, 0);
					if (id >= recordId) {
						break;
					}
				}
			}
			store.setRecord(recordId, record, start, length);
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static byte[] readRecord(byte mode, int num) {
		if (mode < 0 || mode > 6 || num <= 0) {
			return null;
		}
		recordStoreName = Integer.toString(mode);
		// Checking the list first keeps openRecordStore(name, false) from failing on a missing
		// store. Returns null in that case.
		String[] stores = RecordStore.listRecordStores();
		boolean found = false;
		if (stores != null) {
			for (int i = 0; i < stores.length; i++) {
				if (stores[i].compareTo(recordStoreName) == 0) {
					found = true;
					break;
				}
			}
		}
		if (!found) {
			return null;
		}
		byte[] b = null;
		try {
			RecordStore store = RecordStore.openRecordStore(recordStoreName,false);
			b = store.getRecord(num);
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;

	}

	static boolean recordStoreExists() {
		boolean found = false;
		try {
			String[] stores = RecordStore.listRecordStores();
			if (stores != null) {
				for (int i = 0; i < stores.length; i++) {
					// Only the store named "5" counts here.
					recordStoreName = Integer.toString(5);
					if (stores[i].compareTo(recordStoreName) == 0) {
						found = true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			found = false;
		}
		return found;
	}

	static void saveSetting(byte setting) {
		if (6 == setting) {
			recordBuffer = new byte[1];
			recordBuffer[0] = maxLevel;
		}
		// Only setting 6 builds its buffer here. Any other setting writes whatever recordBuffer
		// already holds, which is then dropped.
		writeRecord(setting, 1, recordBuffer, 0, 1);
		recordBuffer = null;
	}

	static void loadSetting(byte setting) {
		byte[] record = readRecord(setting, 1);
		if (record == null || record.length < 1) {
		} else if (6 == setting) {
			maxLevel = record[0];
		}
	}
}
