package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Runnable, CommandListener {
	public static boolean canMove = true;
	public static byte directionCode = -1;
	public static int frameCounter;
	public static Image[] images = new Image[14];
	private static boolean commandPending = false;
	public static boolean finished = false;
	public static boolean isAttacking;
	public static boolean gameStarted;
	public static int currentSide2;
	public static int currentSlot;
	public static int[] moveCounts = { 0, 0 };
	public static int difficulty2;
	public static int currentScreen;
	public static short currentLevel;
	public static short[] attackPower;
	public static short[] startPos;
	public static short[] currentPos = new short[2];
	public static short[] lastPos = new short[2];
	public static short[] altValues = new short[2];
	public static short[] altCursorPos = new short[2];
	public static int frame;
	public static int lineY;
	public static int tileSize = 64;
	public static int defaultEntryValue = 1;
	public static int lastValue;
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
	public static Graphics graphics;
	private static boolean showTutorial = true;
	public static int animFrame2 = 0;
	public static int keyAction = 0;
	/**
	 * TOP | LEFT (16 | 4) anchor for drawImage.
	 */
	private static int anchorFlags = 20;
	static String[] strings;
	/**
	 * 0 or 1, chooses which frame of images[5] the popup shows.
	 */
	static int arrowDirection = -1;
	private static String[] menuLines = null;
	/**
	 * Popup page state shared by prepareMenu and updatePopup; 0 means no popup running.
	 */
	private static int menuStep = 1;
	private static int menuType;
	private static int coinFlip;
	public static boolean exiting = false;
	static long frameTimestamp;
	static boolean isTransition = false;
	public static boolean canAct = true;
	public static byte cursor;

	private boolean prepareMenu() {
		if (menuType >= 1 && menuType <= 9) {
            if ((menuType == 1 || menuType > 2) && currentSide == 0 || menuType == 2 && currentSlot == 0) {
                if (defaultEntryValue == 4) arrowDirection = 1; else
                    arrowDirection = 0;
            } else
            if (defaultEntryValue == 4) arrowDirection = 0; else
                arrowDirection = 1;
            if (menuType == 1) { int idx;int shotNumber = gearTable[levelIndex][currentScreen != 13 ? currentSide : cursor] + 1;
                switch(menuStep) {
                    case 0:
                        // Step 0 builds no lines. It moves to step 1 and returns true, so a later
                        // call builds the first page.
                        menuStep = 1;
                        return true;

                    case 8:
                        // The end message shows only when holeCount is 18. Otherwise the popup
                        // ends here.
                        if (CourseData.holeCount == 18) {
                            menuLines = new String[1];
                            menuLines[0] = strings[140];
                            break;
                        } else {
                            menuStep = 0;
                            return false;
                        }

                    case 1:
                        idx = 0;
                        if (currentScreen == 2 || currentScreen == 13) {
                            menuLines = new String[2];
                        } else {
                            menuLines = new String[3];
                            if (defaultEntryValue == 4) lineY = 24; else
                                lineY = 260;
                            int titleIndex = -1;
                            if (currentSide != 0) titleIndex = lineY != 260 ? 22 : 24;
                            else
                                titleIndex = lineY;
                            if (titleIndex > -1) menuLines[0] = (new StringBuffer()).append(strings[titleIndex]).append(strings[59]).toString();
                            idx++;
                        }
                        if (shotNumber == 1) {
                            menuLines[idx] = strings[332];
                        } else {
                            menuLines[idx] = (new StringBuffer()).append(strings[144]).append(Integer.toString(shotNumber)).toString();
                        }
                        idx++;
                        // Integer math: a distance of 10 shows as 7.
                        if (CourseData.tipsEnabled) menuLines[idx] = (new StringBuffer()).append(Integer.toString(distanceBetween(altValues, startPos) * 3 / 4)).append(strings[150]).append(strings[149]).toString(); else
                            menuLines[idx] = (new StringBuffer()).append(Integer.toString(distanceBetween(altCursorPos, attackPower))).append(strings[151]).append(strings[149]).toString();
                        break;

                    case 2:
                        // canMove starts false and is set true only by the branches below. The
                        // result picks the 114/115 pair, then the 114/116 pair, or else skips to
                        // step 3.
                        canMove = false;
                        idx = 0;
                        if (currentSide == 0 && CourseData.tipsEnabled && !flags[0]) if (levelIndex != energy && !bossDefeated) {
                            if (currentScreen == 25) {
                                int span = (energy - firstRow3) + 1;
                                // span counts the entries from firstRow3 to energy. With firstRow3
                                // = 9, energy = 17 and levelIndex = 12, span is 9, 13 % 9 is 4 and
                                // limit is 5.
                                int limit = span - (levelIndex + 1) % span;
                                if (Math.abs(lastState - combo + 1) > limit) {
                                    canMove = true;
                                } else {
                                    if (flags[1]) idx = gearTable[levelIndex][0] + 1 < gearTable[levelIndex][1] ? 1 : 0; else
                                    if (!flags[1]) idx = gearTable[levelIndex][0] < gearTable[levelIndex][1] ? 1 : 0;
                                }
                            }
                        } else
                        if (currentScreen == 25 && lastState >= combo) if (flags[1]) canMove = gearTable[levelIndex][0] + 1 < gearTable[levelIndex][1]; else
                            if (!flags[1]) canMove = gearTable[levelIndex][0] < gearTable[levelIndex][1];
                        if (canMove) {
                            menuLines = new String[2];
                            menuLines[0] = strings[114];
                            menuLines[1] = strings[115];
                        } else
                        if (idx != 0) {
                            menuLines = new String[2];
                            menuLines[0] = strings[114];
                            menuLines[1] = strings[116];
                        } else {
                            // No lines are built for this step. Returning true with menuStep 3
                            // lets the next call build step 3.
                            menuStep = 3;
                            return true;
                        }
                        break;

                    case 3:
                        // Only diff 0..3 with tips on has a message: par 4 with shot 3 gives diff
                        // 1 and strings[122]. Anything else jumps to step 8.
                        int diff = CourseData.pars[levelIndex] - shotNumber;
                        if (!CourseData.tipsEnabled || diff < 0 || diff > 3) {
                            menuStep = 8;
                            return true;
                        }
                        menuLines = new String[2];
                        menuLines[0] = strings[120];
                        menuLines[1] = strings[120 + diff + 1];
                        break;
                }
            } else
            if (menuType == 2) {
                    int slot;
                    if (currentScreen != 13) slot = currentSlot;
                    else
                    if (currentSide2 == energy && flags[0] && cursor > 0) slot = cursor - 1; else
                        slot = cursor;
                    int strokes = gearTable[currentSide2][slot];
                    int idx = 0;
                    int savedLevel = levelIndex;
                    // getTileAt and isInBounds read levelIndex, so it is swapped to currentSide2
                    // here and restored straight after. Nothing in between may return early.
                    levelIndex = currentSide2;
                    boolean useLast = isInBounds(currentPos, false);
                    short tile = getTileAt(useLast ? lastPos : currentPos, useLast);
                    levelIndex = savedLevel;
                    // Reaching 12 strokes before gameStarted diverts once to step 9. The menuStep
                    // != 9 test keeps this from looping when the popup is rebuilt.
                    if (strokes >= 12 && !gameStarted && menuStep != 9) {
                        menuStep = 9;
                        return true;
                    }
                    if (menuStep == 9) {
                        menuLines = null;
                        menuLines = new String[1];
                        menuLines[0] = strings[141];
                    } else
                    if (gameStarted) {
                        if (menuStep != 7 && menuStep != 8) menuStep = 7;
                        // diff is strokes minus par. A hole in one (strokes 1) wins over every
                        // diff case.
                        if (menuStep == 7) { int diff = strokes - CourseData.pars[currentSide2];
                            // commandPending lets each popup play its sound only once across
                            // redraws. The close branch of updatePopup clears it.
                            if (!commandPending && diff < 0) {
                                playTrack(10, 1);
                                commandPending = true;
                            }
                            if (strokes == 1) {
                                menuLines = new String[2];
                                menuLines[0] = strings[125];
                                menuLines[1] = strings[126];
                            } else
                            if (diff >= -3 && diff < 0) {
                                menuLines = new String[2];
                                // diff -3..-1 picks a pair counting down from 133: -1 gives
                                // 131/132, -2 gives 129/130, -3 gives 127/128.
                                menuLines[0] = strings[133 + diff * 2];
                                menuLines[1] = strings[133 + diff * 2 + 1];
                            } else
                            if (diff == 0) {
                                menuLines = new String[1];
                                menuLines[0] = strings[133];
                            } else
                            if (diff == 1) {
                                menuLines = new String[3];
                                menuLines[0] = strings[134];
                                menuLines[1] = strings[135];
                                menuLines[2] = strings[136];
                            } else
                            if (diff == 2 || diff == 3) {
                                menuLines = new String[1];
                                menuLines[0] = strings[137 + diff - 2];
                            } else {
                                menuLines = new String[2];
                                menuLines[0] = (new StringBuffer()).append(Integer.toString(diff)).append(strings[139]).toString();
                                menuLines[1] = strings[108 + coinFlip];
                            }
                        } else
                        if (menuStep == 8) {
                            if ((currentScreen == 25 || currentScreen == 24) && flags[0] && flags[1]) {
                                int diff = 0;
                                if (currentScreen == 24) diff = ammo[0] - ammo[1];
                                if (currentScreen == 25) diff = combo - lastState;
                                if (defaultEntryValue == 4) arrowDirection = 1; else
                                    arrowDirection = 0;
                                menuLines = new String[1];
                                if (diff < 0) menuLines[0] = (new StringBuffer()).append(Integer.toString(Math.abs(diff))).append(strings[117]).toString(); else
                                    if (diff > 0) menuLines[0] = (new StringBuffer()).append(Integer.toString(diff)).append(strings[118]).toString(); else
                                        menuLines[0] = strings[119];
                            } else {
                                menuStep = 0;
                                return false;
                            }
                        }
                    } else
                    if (!CourseData.ballInHazard && tile != 6 && (tile != 9 || isAttacking)) {
                        if (menuStep == 0) menuStep = 6;
                        switch(menuStep) {
                            default:
                                break;

                            case 6:
                                if (isAttacking) {
                                    if (CourseData.tipsEnabled) {
                                        menuLines = new String[1];
                                        menuLines[0] = (new StringBuffer()).append(Integer.toString(lastValue)).append(strings[152]).toString();
                                    } else {
                                        menuLines = new String[2];
                                        menuLines[0] = (new StringBuffer()).append(Integer.toString(lastValue)).append(strings[152]).toString();
                                        menuLines[1] = strings[tile + 62];
                                    }
                                } else {
                                    menuLines = new String[2];
                                    menuLines[0] = strings[tile + 62];
                                    menuLines[1] = (new StringBuffer()).append(Integer.toString(lastValue)).append(strings[153]).toString();
                                }
                                break;

                            case 7:
                                if (tile == 0) { short dist = distanceBetween(currentPos, attackPower);
                                        // The tile-0 message shows once per slot. moveCounts is
                                        // set to 1 below, and after that step 7 ends the popup
                                        // unless a transition is already running.
                                        if (moveCounts[currentSlot] != 0 && !isTransition) {
                                            if (strokes >= 12) {
                                                menuStep = 9;
                                                return true;
                                            }
                                            isTransition = false;
                                            menuStep = 0;
                                            return false;
                                        }
                                        if (!isTransition) {
                                            isTransition = true;
                                            if (currentSlot == 0) exiting = true;
                                        }
                                        if (moveCounts[currentSlot] == 0) moveCounts[currentSlot] = 1;
                                        menuLines = new String[1];
                                        // Distance above 5, below 3, or 3 to 5 inclusive picks
                                        // strings 110, 112 or 111.
                                        if (dist > 5) menuLines[0] = strings[110]; else
                                            if (dist < 3) menuLines[0] = strings[112]; else {
                                                menuLines = new String[1];
                                                menuLines[0] = strings[111];
                                            }
                                            if (!commandPending) {
                                                playTrack(0, 1);
                                                commandPending = true;
                                            }
                                } else
                                if (tile == 1 && CourseData.shotPower > 16 && CourseData.shotType == 0 && CourseData.clubIndex != 13) {
                                    menuLines = new String[1];
                                    menuLines[0] = strings[107];
                                } else
                                if (strokes >= 12) {
                                    menuStep = 9;
                                    return true;
                                } else {
                                    menuStep = 8;
                                    return true;
                                }
                                break;

                            case 8:
                                if (tile == 0) {
                                    menuStep = 0;
                                    return false;
                                }
                                if (tile == 1 && frameCounter < 10) {
                                    menuLines = new String[1];
                                    menuLines[0] = strings[113];
                                    if (!commandPending) {
                                        playTrack(9, 1);
                                        commandPending = true;
                                    }
                                } else
                                if (strokes >= 12) {
                                    menuStep = 9;
                                    return true;
                                } else {
                                    menuStep = 0;
                                    return false;
                                }
                                break;
                        }
                    } else {
                        if (menuStep == 0) menuStep = 4;
                        switch(menuStep) {
                            case 4:
                                menuLines = new String[1];
                                menuLines[0] = strings[68];
                                if (CourseData.ballInHazard)
                                    menuLines[0] = strings[70];
                                break;

                            case 5: 
                                menuLines = new String[1];
                                menuLines[0] = strings[108 + coinFlip];
                                break;
                        }
                    }
            } else
            if (menuType == 3) {
                if (menuStep == 0) menuStep = 6;
                if (menuStep == 6) {
                    menuLines = new String[1];
                    if (!CourseData.practiceMode)
                        menuLines[0] = strings[189];
                    else
                        menuLines[0] = strings[190];
                    // Advances straight to 7, so dismissing this page moves on to step 8 through
                    // updatePopup.
                    menuStep++;
                } else
                if (menuStep == 8) if (!CourseData.practiceMode && CourseData.tutorialEnabled && showTutorial) {
                    menuLines = new String[7];
                    for (int i = 0; i < 7; i++)
                        menuLines[i] = strings[71 + i];

                } else {
                    menuStep = 0;
                    return false;
                }
            } else if (menuType == 4) {
                if(menuStep == 0)menuStep = 7;
                if(menuStep==7){
                    if(difficulty2 == 0) {
                        menuLines = new String[3];
                        for(int i=0; i<3; i++) menuLines[i] = strings[81+i];
                    } else if(difficulty2 == 1 || difficulty2 == 2) {
                        menuLines = new String[3];
                        for(int i=0; i<3; i++) menuLines[i] = strings[81+i];
                    }
                } else if(menuStep == 8) {
                    if(difficulty2 == 0) {
                        menuLines = new String[6];
                        for(int i=0; i<6; i++) menuLines[i] = strings[84+i];
                    } else if(difficulty2 == 1) {
                        menuLines = new String[5];
                        for(int i=0; i<5; i++) menuLines[i] = strings[92+i];
                    } else {
                        menuLines = new String[7];
                        for(int i=0; i<7; i++) menuLines[i] = strings[92+i];
                    }
                }
            } else if (menuType == 6) {
                if(menuStep == 0) menuStep = 7;
                if(menuStep == 7) {
                    menuLines = new String[7];
                    for(int i=0; i<7; i++) {
                        menuLines[i] = strings[71+i];
                    }
                } else if(menuStep == 8) {
                    menuLines = new String[3];
                    for(int i=0; i<3; i++) {
                        menuLines[i] = strings[78+i];
                    }
                }
            } else if (menuType == 7) {
                if(menuStep == 0) menuStep = 7;
                if(menuStep == 7) {
                    menuLines = new String[6];
                    for(int i=0; i<2; i++) menuLines[i] = strings[71+i];
                    for(int i=0; i<4; i++) menuLines[i+2] = strings[99+i];
                }
                if(menuStep == 8) {
                    menuLines = new String[4];
                    for(int i=0; i<4; i++) menuLines[i] = strings[103+i];
                }
            } else {
                // Type 8 is always shown as step 8, so updatePopup treats it as a last page.
                if (menuType == 8) {
                    menuStep = 8;
                    menuLines = new String[1];
                    menuLines[0] = strings[309];
                }
            }
            // Types 5 and 9 build nothing here. updatePopup then draws any lines still held, or
            // returns false when there are none.
            return updatePopup();
        } else {
            // Menu types outside 1..9 show nothing and reset the step.
            menuStep = 0;
        }
        return false;
	}

    public boolean updatePopup() {
        if (menuLines == null) {
            return false;
        } else {
            // A timestamp of 0 means the timer starts with this first drawn frame.
            if (frameTimestamp <= 0L) {
                frameTimestamp = System.currentTimeMillis();
            }
            // The popup stays up until key action 5 or 7, or until 2000 ms have passed. Menu types
            // above 2 other than 9 ignore the timeout and wait for the key, and type 3 does so
            // only at step 8.
            if (keyAction != 5 && keyAction != 7 && (System.currentTimeMillis() - frameTimestamp <= 2000L || menuType > 2 && (menuType != 3 || menuStep == 8) && menuType != 9)) {
            //Message Box Design
                int height = menuLines.length * 7 + 2 * (menuLines.length + 1);
                height = height >= 38 ? height : 38;
                height += 4;
                int boxHeight = Math.min(94, height);
                int boxY = 25 + (94 - boxHeight) / 2;
                graphics.setClip(1, boxY, 126, boxHeight);  //bgを含む白枠
                graphics.setColor(14939135);
                graphics.fillRect(1, boxY, 126, boxHeight);
                graphics.setColor(0);
                graphics.drawRect(1, boxY + 1, 125, boxHeight - 3);
                graphics.setClip(4, boxY + 4, 31, 34); //bgを含むアイコン部分
                graphics.drawRect(4, boxY + 4, 30, 33);
                graphics.setClip(6, boxY + 4 + 2, 27, 30); //アイコン
                // arrowDirection 0 or 1 shifts the image by one 27 px frame, so the clip set above
                // shows either the left or the right half.
                graphics.drawImage(images[5], 6 - 27 * arrowDirection, boxY + 4 + 2, anchorFlags);
                int widths[] = new int[menuLines.length];
                int maxWidth = 0;
                for (int i = 0; i < menuLines.length; i++) {
                    widths[i] = measureText(menuLines[i], 0);
                    if (widths[i] > maxWidth)
                        maxWidth = widths[i];
                }

                for (int i = 0; i < menuLines.length; i++)
                    drawText(menuLines[i].toUpperCase(), 36, boxY + 2 + 2 + 9 * i, 0, 0, 0);

            } else {
                // Closing clears the per-popup state, so the next popup restarts its timer and may
                // play its sound again.
                isTransition = false;
                commandPending = false;
                frameTimestamp = 0L;
                // The key is consumed so it does not dismiss the next page as well.
                if (keyAction == 5 || keyAction == 7) {
                    if (menuType == 3 && menuStep == 8) {
                        showTutorial = false;
                    }
                    if (menuType == 7 && menuStep == 8) {
                        canAct = false;
                    }
                    keyAction = 0;
                    animFrame2 = 0;
                }
                // Steps 1 and 2 with tips, and steps 4, 6 and 7, have a follow-up step. The step
                // advances and true is returned so the next call builds that step's lines.
                if ((menuStep == 1 || menuStep == 2) && CourseData.tipsEnabled || menuStep == 4 || menuStep == 6 || menuStep == 7) {
                    menuStep++;
                    return true;
                }
                // Steps 1 and 2 without tips, and steps 3, 5, 8 and 9, are last steps. They end
                // the popup (menuStep 0, return false) unless one of the jumps below applies.
                if ((menuStep == 1 || menuStep == 2) && !CourseData.tipsEnabled || menuStep == 3 || menuStep == 5 || menuStep == 8 || menuStep == 9) {
                    if (menuType == 1 && menuStep == 3) {
                        menuStep = 8;
                        return true;
                    }
                    // Same 12-stroke diversion as in prepareMenu, checked at close so step 9
                    // follows the current page.
                    if (menuType == 2 && menuStep != 9 && !gameStarted && gearTable[currentSide2][currentScreen != 13 ? (int) currentSlot : (int) cursor] >= 12) {
                        menuStep = 9;
                        return true;
                    }
                    menuStep = 0;
                    return false;
                }
                // Any other step drops its lines and still returns true.
                menuLines = null;
            }
        // Menu types 4 to 7, and type 3 at step 8, set this highlight on every call that reaches
        // here.
        if (menuType == 3 && menuStep == 8 || menuType > 3 && menuType < 8) {
            setHighlight(47, -1);
        }
        return true;
        }
    }

    public static void resetClip() {
        // Restores the full 128x128 screen after the popup has narrowed the clip.
        graphics.setClip(0, 0, 128, 128);
    }
}
