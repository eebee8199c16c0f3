package CalvaVio;
import com.nokia.mid.ui.FullCanvas;
import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GolfCanvas extends FullCanvas implements Runnable {
    public static Graphics graphics;
    public static byte[] holePars;
    public static short gameState;
    public static short holeCounter;
    public static boolean altBallMode;
    public static boolean onGreen;
    public static boolean ballOutOfPlay;
    public static int shotLength;
    public static int shotOffset;
    public static byte lieType;
    public static int auxValue;
    public static Image[] images = new Image[20];
    public static int menuIndex;
    public static int menuFirstItem;
    private static int menuCursor;
    public static int menuLastItem;
    public static int menuSelection;
    public static short initialHoleCounter;
    public static int difficulty;
    public static int gameMode;
    public static boolean busyFlag;
    public static int distanceToPin;
    public static int ballDistance;
    public static int auxCounter;
    public static int cameraX;
    public static int cameraY;
    public static short[] pinPosition;
    public static short[] altPinPosition;
    public static short[] ballPosition = new short[2];
    public static short[] altBallPosition = new short[2];
    public static short[] altTeePosition = new short[2];
    public static short[] teePosition = new short[2];
    static String[] texts;
    public static int playerNameIndex;
    public static byte playerAvatar;
    public static boolean soundEnabled;
    public static boolean matchDecided;
    public static boolean exitRequested;
    public static int shotCount;
    public static boolean inHazard;
    public static boolean holeFinished;
    public static int scoreHole;
    public static int currentPlayer;
    public static byte matchPlayer;
    public static byte[] playerAvatars = new byte[2];
    public static byte activePlayer;
    public static byte firstHole;
    public static byte lastHole;
    public static byte currentHole;
    /**
     * Strokes are indexed by hole, then by player column.
     */
    public static short[][] strokes = new short[18][4];
    public static boolean[] playerFinished = new boolean[2];
    public static short[] matchScores = new short[2];
    public static boolean suddenDeath;
    public static short playerHolesWon;
    public static short opponentHolesWon;
    public static Random random = new Random();
    private static boolean pendingFlag;
    static Image bufferImage;
    static Graphics bufferGraphics;
    static int bufferWidth;
    static int bufferHeight;
    public static int[] firstMessageShown = {0, 0};
    private static int courseChoice;
    private static boolean menuConfirmed;
    public static int tickCount;
    public static int keyRepeat;
    public static int keyAction;
    private static boolean soundPlayed;
    public static boolean viewReady;
    public static boolean gameStarting;
    public static final int[] menuLayout = {0, 234, 244, 235, 236, 252, 238, 237, 243, 0, 0, 244, 0, 247, 245, 0, 246, 0, 0, 0,
            0, 247, 0, 0, 248, 249, 0, 250, 251, 98, 236, 243, 0, 0, 246, 238, 0, 55, 56, 156, 0, 157, 158, 159};
    public static final int[][] cornerOffsets = {{13, 0}, {0, 0}, {0, 0}, {0, 13}};
    static byte selectedClub = 9;
    static String[] messageLines;
    static int messageStep = 1;
    static int messageType;
    static int messageVariant;
    static long messageStartTime;
    static int portraitIndex = -1;
    public static boolean messageRepeated;
    private static boolean optionsOpened = false;
    public static int menuMode = -10;
    public static int holesToPlay;
    public static int highlightStart;
    public static int highlightEnd;
    private static int bannerFrame;
    private static int bannerY;
    private static int creditsScroll = 64;
    public static boolean redrawMenu = true;
    public static int menuHeader;
    // color in the low 24 bits, band height in bits 24-27, top offset in bits 28-31
    public static final int[] titleBands = {201335339, 302030278, 939557025, 1426087799, 1912618059};
    public static byte stateByte;
    private static boolean creditsPaused;

    // Builds the lines of the current in-game message box and shows it
    private static boolean updateMessage() {
        if (messageType >= 1 && messageType <= 9) {
            // Player 0 gets portrait 0, or portrait 1 if the avatar is 4, and the other player
            // gets the opposite one. Type 2 keys on currentPlayer, and every other type keys on
            // activePlayer.
            if ((messageType != 1 && messageType <= 2 || activePlayer != 0) && (messageType != 2 || currentPlayer != 0)) {
                if (playerAvatar == 4) {
                    portraitIndex = 0;
                } else {
                    portraitIndex = 1;
                }
            } else if (playerAvatar == 4) {
                portraitIndex = 1;
            } else {
                portraitIndex = 0;
            }
            if (messageType == 1) {
                // This is the number of the stroke about to be played. Mode 13 counts
                // matchPlayer's column instead of activePlayer's.
                int strokeNumber = strokes[currentHole][gameMode == 13 ? matchPlayer : activePlayer] + 1;
                switch (messageStep) {
                    case 0:
                        // Returning true with a new step tells the caller to call again, so the
                        // next step's lines get built.
                        messageStep = 1;
                        return true;
                    case 1:
                        {
                            int line = 0;
                            // Modes 2 and 13 have no name line, so only two lines are allocated.
                            if (gameMode != 2 && gameMode != 13) {
                                messageLines = new String[3];
                                if (playerAvatar == 4) {
                                    playerNameIndex = 9;
                                } else {
                                    playerNameIndex = 138;
                                }
                                int unusedIndex = -1;
                                int nameIndex;
                                // The other player's name is texts[9] when player 0 uses
                                // texts[138], otherwise texts[7].
                                if (activePlayer == 0) {
                                    nameIndex = playerNameIndex;
                                } else if (playerNameIndex == 138) {
                                    nameIndex = 9;
                                } else {
                                    nameIndex = 7;
                                }
                                if (nameIndex > -1) {
                                    messageLines[0] = texts[nameIndex] + texts[31];
                                }
                                line++;
                            } else {
                                messageLines = new String[2];
                            }
                            if (strokeNumber == 1) {
                                messageLines[line] = texts[39] + " " + texts[46];
                            } else {
                                messageLines[line] = texts[46] + Integer.toString(strokeNumber);
                            }
                            line++;
                            if (onGreen) {
                                // The green view scales distance by 3/4 with integer division, so
                                // 41 becomes 30.
                                messageLines[line] = Integer.toString(distance(altTeePosition, altPinPosition) * 3 / 4)
                                        + texts[49] + texts[48];
                                break;
                            }
                            messageLines[line] = Integer.toString(distance(teePosition, pinPosition)) + texts[50]
                                    + texts[48];
                            break;
                        }
                    case 2:
                        {
                            matchDecided = false;
                            int trailing = 0;
                            if (activePlayer == 0 && onGreen && !playerFinished[0]) {
                                if (currentHole != lastHole && !suddenDeath) {
                                    if (gameMode == 25) {
                                        int rangeLength = lastHole - firstHole + 1;
                                        // Counts the holes left after the current one. For
                                        // example, with holes 9 to 17, rangeLength is 9, and
                                        // currentHole 12 gives 9 - 13 % 9 = 5, which are holes 13
                                        // to 17.
                                        int remaining = rangeLength - (currentHole + 1) % rangeLength;
                                        // Assumes player 0 wins this hole (+1). If the lead then
                                        // exceeds the holes left, the match is over.
                                        if (Math.abs(playerHolesWon + 1 - opponentHolesWon) > remaining) {
                                            matchDecided = true;
                                        } else if (playerFinished[1]) {
                                            // If the opponent has finished the hole, player 0's
                                            // next stroke must still beat the opponent's total.
                                            // Otherwise only the current counts are compared.
                                            trailing = strokes[currentHole][0] + 1 < strokes[currentHole][1] ? 1 : 0;
                                        } else if (!playerFinished[1]) {
                                            trailing = strokes[currentHole][0] < strokes[currentHole][1] ? 1 : 0;
                                        }
                                    }
                                } else if (gameMode == 25 && playerHolesWon >= opponentHolesWon) {
                                    if (playerFinished[1]) {
                                        matchDecided = strokes[currentHole][0] + 1 < strokes[currentHole][1];
                                    } else if (!playerFinished[1]) {
                                        matchDecided = strokes[currentHole][0] < strokes[currentHole][1];
                                    }
                                }
                            }
                            if (matchDecided) {
                                messageLines = new String[2];
                                messageLines[0] = texts[99];
                                messageLines[1] = texts[101];
                                break;
                            }
                            if (trailing != 0) {
                                messageLines = new String[2];
                                messageLines[0] = texts[99];
                                messageLines[1] = texts[102];
                                break;
                            }
                            messageStep = 3;
                            return true;
                        }
                    case 3:
                        {
                            // Strokes left to par from 0 to 3 pick texts[107] to texts[110]. For
                            // example, par 4 with stroke 2 gives texts[109]. Other values skip to
                            // step 8.
                            int strokesLeft = holePars[currentHole] - strokeNumber;
                            if (strokesLeft >= 0 && strokesLeft <= 3) {
                                messageLines = new String[2];
                                messageLines[0] = texts[106];
                                messageLines[1] = texts[106 + strokesLeft + 1];
                                break;
                            }
                            messageStep = 8;
                            return true;
                        }
                    case 8:
                        // Step 8 shows a line only when holeCounter is 18. Otherwise the message
                        // closes.
                        if (holeCounter == 18) {
                            messageLines = new String[1];
                            messageLines[0] = texts[126];
                            break;
                        }
                        messageStep = 0;
                        setMessage(-1, -1);
                        return false;
                    default:
                        break;
                }
            } else if (messageType == 2) {
                // Mode 13 reads matchPlayer's column. On the last hole, once player 0 has finished
                // and matchPlayer > 0, the previous column is read instead.
                short holeStrokes = strokes[scoreHole][gameMode == 13
                        ? scoreHole == lastHole && playerFinished[0] && matchPlayer > 0 ? matchPlayer - 1 : matchPlayer
                        : currentPlayer];
                int unusedCount = 0;
                // currentHole points at scoreHole only for the getSurface call. It is restored at
                // once because the rest of the method uses the real current hole.
                byte savedHole = currentHole;
                currentHole = (byte) scoreHole;
                short surface = getSurface(altBallMode ? altBallPosition : ballPosition, altBallMode);
                currentHole = savedHole;
                // A hole at 12 or more strokes and not yet holed shows step 9 (texts[127]) before
                // any other message.
                if (holeStrokes >= 12 && !holeFinished && messageStep != 9) {
                    messageStep = 9;
                    return true;
                }
                if (messageStep == 9) {
                    messageLines = new String[1];
                    messageLines[0] = texts[127];
                } else if (holeFinished) {
                    if (messageStep == 0) {
                        messageStep = 7;
                    }
                    if (messageStep == 7) {
                        // Mapping from score to par: -1 gives texts 117/118, -2 gives 115/116, -3
                        // gives 113/114, 0 gives 119, +1 gives 120 to 122, and +2 or +3 give 123
                        // or 124. Anything else prints the number with texts[125]. A hole in one
                        // takes precedence over all of these.
                        int scoreToPar = holeStrokes - holePars[scoreHole];
                        // soundPlayed makes the sound play once per message step. drawMessage
                        // clears it when the step ends.
                        if (!soundPlayed && scoreToPar < 0) {
                            playSound(4);
                            soundPlayed = true;
                        }
                        if (holeStrokes == 1) {
                            messageLines = new String[2];
                            messageLines[0] = texts[111];
                            messageLines[1] = texts[112];
                        } else if (scoreToPar >= -3 && scoreToPar < 0) {
                            messageLines = new String[2];
                            messageLines[0] = texts[119 + scoreToPar * 2];
                            messageLines[1] = texts[119 + scoreToPar * 2 + 1];
                        } else if (scoreToPar == 0) {
                            messageLines = new String[1];
                            messageLines[0] = texts[119];
                        } else if (scoreToPar == 1) {
                            messageLines = new String[3];
                            messageLines[0] = texts[120];
                            messageLines[1] = texts[121];
                            messageLines[2] = texts[122];
                        } else if (scoreToPar != 2 && scoreToPar != 3) {
                            messageLines = new String[2];
                            messageLines[0] = Integer.toString(scoreToPar) + texts[125];
                            messageLines[1] = texts[57 + messageVariant];
                        } else {
                            messageLines = new String[1];
                            messageLines[0] = texts[123 + scoreToPar - 2];
                        }
                    } else if (messageStep == 8) {
                        // The closing summary appears only in modes 24 and 25 once both players
                        // have finished. Otherwise step 8 closes the message.
                        if (gameMode != 25 && gameMode != 24 || !playerFinished[0] || !playerFinished[1]) {
                            messageStep = 0;
                            setMessage(-1, -1);
                            return false;
                        }
                        messageLines = new String[1];
                        int lead = 0;
                        // Mode 24 takes the stroke difference of player 0 minus player 1. Mode 25
                        // takes opponent holes won minus player holes won. A negative lead prints
                        // its absolute value with texts[103].
                        if (gameMode == 24) {
                            lead = matchScores[0] - matchScores[1];
                        }
                        if (gameMode == 25) {
                            lead = opponentHolesWon - playerHolesWon;
                        }
                        if (playerAvatar == 4) {
                            portraitIndex = 1;
                        } else {
                            portraitIndex = 0;
                        }
                        if (lead < 0) {
                            messageLines[0] = Integer.toString(Math.abs(lead)) + texts[103];
                        } else if (lead > 0) {
                            messageLines[0] = Integer.toString(lead) + texts[104];
                        } else {
                            messageLines[0] = texts[105];
                        }
                    }
                } else if (!ballOutOfPlay && surface != 6 && (surface != 9 || inHazard)) {
                    if (messageStep == 0) {
                        messageStep = 6;
                    }
                    switch (messageStep) {
                        case 6:
                            if (inHazard) {
                                if (onGreen) {
                                    messageLines = new String[1];
                                    messageLines[0] = Integer.toString(shotCount) + texts[51];
                                    break;
                                }
                                messageLines = new String[2];
                                messageLines[0] = Integer.toString(shotCount) + texts[51];
                                // surface indexes a run of texts starting at 34, so surface 0 uses
                                // texts[34].
                                messageLines[1] = texts[surface + 34];
                                break;
                            }
                            messageLines = new String[2];
                            messageLines[0] = texts[surface + 34];
                            messageLines[1] = Integer.toString(shotCount) + texts[52];
                            break;
                        case 7:
                            if (surface == 0) {
                                ballDistance = distance(ballPosition, pinPosition);
                                // The near-pin message is shown only the first time for each
                                // player. messageRepeated lets the rest of that same message pass,
                                // and drawMessage clears it when the message ends.
                                if (firstMessageShown[currentPlayer] != 0 && !messageRepeated) {
                                    if (holeStrokes >= 12) {
                                        messageStep = 9;
                                        return true;
                                    }
                                    messageRepeated = false;
                                    messageStep = 0;
                                    setMessage(-1, -1);
                                    return false;
                                }
                                if (!messageRepeated) {
                                    messageRepeated = true;
                                }
                                if (firstMessageShown[currentPlayer] == 0) {
                                    firstMessageShown[currentPlayer] = 1;
                                }
                                messageLines = new String[1];
                                // Above 5 a plain text is shown. Below 3 texts[132] is shown, and
                                // from 3 to 5 texts[131]. Only the close cases play sound 0.
                                if (ballDistance > 5) {
                                    messageLines[0] = texts[45];
                                    break;
                                }
                                if (ballDistance < 3) {
                                    messageLines[0] = texts[132];
                                } else {
                                    messageLines = new String[1];
                                    messageLines[0] = texts[131];
                                }
                                if (!soundPlayed) {
                                    playSound(0);
                                    soundPlayed = true;
                                }
                                break;
                            }
                            // A surface 1 shot longer than 16 with offset 0 and a lie other than
                            // 13 gets texts[44].
                            if (surface == 1 && shotLength > 16 && shotOffset == 0 && lieType != 13) {
                                messageLines = new String[1];
                                messageLines[0] = texts[44];
                                break;
                            }
                            if (holeStrokes >= 12) {
                                messageStep = 9;
                                return true;
                            }
                            messageStep = 8;
                            return true;
                        case 8:
                            if (surface == 0) {
                                messageStep = 0;
                                setMessage(-1, -1);
                                return false;
                            }
                            if (surface == 1 && distanceToPin < 10 && lieType != 13) {
                                messageLines = new String[1];
                                messageLines[0] = texts[133];
                                if (!soundPlayed) {
                                    playSound(4);
                                    soundPlayed = true;
                                }
                                break;
                            }
                            if (holeStrokes >= 12) {
                                messageStep = 9;
                                return true;
                            }
                            messageStep = 0;
                            setMessage(-1, -1);
                            return false;
                        default:
                            break;
                    }
                } else {
                    if (messageStep == 0) {
                        messageStep = 4;
                    }
                    switch (messageStep) {
                        case 4:
                            messageLines = new String[1];
                            messageLines[0] = texts[43];
                            if (ballOutOfPlay) {
                                messageLines[0] = texts[42];
                            }
                            break;
                        case 5:
                            messageLines = new String[1];
                            messageLines[0] = texts[57 + messageVariant];
                            break;
                        default:
                            break;
                    }
                }
            } else if (messageType == 3) {
                // Types 3 and 8 start at step 8, so a single dismissal closes them.
                messageStep = 8;
                messageLines = new String[1];
                if (!altBallMode) {
                    messageLines[0] = texts[168];
                } else {
                    messageLines[0] = texts[169];
                }
            } else if (messageType == 8) {
                messageStep = 8;
                messageLines = new String[1];
                messageLines[0] = texts[129];
            }
            return drawMessage();
        }
        messageStep = 0;
        setMessage(-1, -1);
        return false;
    }

    // Draws the message box while it is shown and moves to the next step once it times out or is confirmed
    public static boolean drawMessage() {
        if (messageLines == null) {
            setMessage(-1, -1);
            portraitIndex = -1;
            return false;
        }
        // A zero start time means the step has not been timed yet. It is cleared again when the
        // step ends, so each step gets a fresh 2 seconds.
        if (messageStartTime <= 0L) {
            messageStartTime = System.currentTimeMillis();
        }
        // Types 1, 2, 3 and 8 close by themselves after 2000 ms. Other types stay until key 5 or 7
        // is pressed.
        if (keyAction != 5 && keyAction != 7
                && (System.currentTimeMillis() - messageStartTime <= 2000L || messageType > 3 && messageType != 8)) {
            // Each line takes 7 px plus 4 px gaps around it. For example, 3 lines give 37, raised
            // to the 38 minimum, plus 4 makes 42, so top = 33 + (86 - 42) / 2 = 55. The height
            // never exceeds 86.
            int textHeight = messageLines.length * 7 + 4 * (messageLines.length + 1);
            int boxHeight = textHeight < 38 ? 38 : textHeight;
            boxHeight += 4;
            int height = Math.min(86, boxHeight);
            int top = 33 + (86 - height) / 2;
            graphics.setClip(1, top, 126, height);
            graphics.setColor(14939135);
            graphics.fillRect(1, top, 126, height);
            graphics.setColor(0);
            graphics.drawRect(1, top + 1, 125, height - 3);
            graphics.setClip(4, top + 4, 31, 34);
            graphics.drawRect(4, top + 4, 30, 33);
            graphics.setClip(6, top + 4 + 2, 27, 30);
            // The portrait strip holds 27 px wide faces side by side. Shifting left by 27 per
            // index shows one face through the 27 px clip. Anchor 20 is TOP|LEFT.
            graphics.drawImage(images[2], 6 - 27 * portraitIndex, top + 4 + 2, 20);
            int[] widths = new int[messageLines.length];
            int maxWidth = 0;
            for (int index = 0; index < messageLines.length; index++) {
                widths[index] = textWidth(messageLines[index], 0);
                if (widths[index] > maxWidth) {
                    maxWidth = widths[index];
                }
            }
            for (int index = 0; index < messageLines.length; index++) {
                drawText(messageLines[index].toUpperCase(), 40, top + 2 + 4 + 11 * index, 0);
            }
        } else {
            messageRepeated = false;
            soundPlayed = false;
            messageStartTime = 0L;
            if (keyAction == 5 || keyAction == 7) {
                keyAction = 0;
                keyRepeat = 0;
            }
            // Steps 4, 6 and 7, and steps 1 and 2 on the green, advance by one. Steps in the
            // second list end the message, apart from the two jumps below.
            if ((messageStep == 1 || messageStep == 2) && onGreen || messageStep == 4 || messageStep == 6
                    || messageStep == 7) {
                if (messageStep != 6 && messageStep == 7) {}
                messageStep++;
                return true;
            }
            if ((messageStep == 1 || messageStep == 2) && !onGreen || messageStep == 3 || messageStep == 5
                    || messageStep == 8 || messageStep == 9) {
                if (messageType == 1 && messageStep == 3) {
                    messageStep = 8;
                    return true;
                }
                // A hole that reaches 12 strokes still gets step 9 before the message closes.
                if (messageType == 2 && messageStep != 9 && !holeFinished
                        && strokes[scoreHole][gameMode == 13 ? matchPlayer : currentPlayer] >= 12) {
                    messageStep = 9;
                    return true;
                }
                messageStep = 0;
                setMessage(-1, -1);
                return false;
            }
            // Any other step leaves the lines null, so the next call clears the message.
            messageLines = null;
        }
        return true;
    }

    // Opens the menu that starts at the given script index; its item count is in the low three digits
    private static void openMenu(int index, int selection) {
        int[] script = menuScript;
        menuIndex = index;
        // Each menuScript header entry packs parent index times 1000000, a middle field times 1000
        // and an item count below 1000. For example, 12004003 means parent 12, middle field 4 and
        // 3 items at index+1 to index+3.
        int itemCount = script[index] % 1000;
        menuFirstItem = index + 1;
        menuLastItem = index + itemCount;
        menuSelection = selection;
        menuCursor = menuFirstItem;
        // Menus from index 26 upwards run in mode -11, the rest in -10.
        if (menuIndex >= 26) {
            menuMode = -11;
        } else {
            menuMode = -10;
        }
        setupMenuHeader(true);
    }

    private static void setupMenuHeader(boolean entering) {
        if (entering) {
            int[] script = menuScript;
            int header = 33;
            int headerIndex = script[menuIndex] % 1000000 / 1000;
            int unusedOffset = 0;
            if (headerIndex != 0) {
                // The low 16 bits of menuLayout hold the header text index. A middle field of 0
                // keeps header 33.
                header = menuLayout[headerIndex] & 0xffff;
            }
            menuHeader = header;
            if (menuIndex == 36) {
                menuHeader = 241;
            }
            if (menuIndex == 40) {
                menuHeader = 142;
            }
            int layoutHigh = menuLayout[menuSelection] >> 16;
            // Menus 0 and 1 have no banner frame.
            if (menuIndex > 1) {
                bannerFrame = 233;
                bannerY = 146;
            } else {
                bannerFrame = -1;
                bannerY = 148;
            }
        } else {
            // Only modes -2, -1 and 0 set a header here. -2 gives header 239 and frame 233, while
            // -1 and 0 give 238 or 237 with frame 0.
            if (menuMode > -3) {
                int step = -1 * menuMode;
                int half = step / 2;
                menuHeader = 237 + step;
                bannerFrame = half * 233;
                bannerY = 146;
            }
            highlightStart = -1;
            highlightEnd = -1;
        }
    }

    // Moves into the selected submenu, or back to the parent menu
    private static void navigateMenu(boolean forward) {
        // Leaving the course menu in either direction goes to confirmation mode -2.
        if (menuIndex == 36) {
            menuMode = -2;
            return;
        }
        // Mode 13 has no course menu, so backing out of difficulty goes to mode -2. Other modes
        // reopen the course menu on the last chosen course.
        if (menuIndex == 40) {
            if (gameMode == 13) {
                menuMode = -2;
            } else {
                openMenu(36, 37 + courseChoice);
            }
            return;
        }
        int[] script = menuScript;
        if (forward) {
            // A positive script entry at the selection is the index of that submenu's header, and
            // the selection moves to its first item.
            menuIndex = script[menuSelection];
            int itemCount = script[script[menuSelection]] % 1000;
            menuFirstItem = script[menuSelection] + 1;
            menuLastItem = script[menuSelection] + itemCount;
            menuSelection = script[menuSelection] + 1;
        } else {
            // Backing out of menu 26 rebuilds the off-screen buffer before returning to game state
            // 110, the same as item 27.
            if (menuIndex == 26) {
                bufferImage = Image.createImage(bufferWidth, bufferHeight);
                bufferGraphics = bufferImage.getGraphics();
                cameraX = -1;
                cameraY = -1;
                holeCounter = initialHoleCounter;
                viewReady = false;
                gameState = 110;
                return;
            }
            // Going back decodes the same header: the top field names the parent, and the middle
            // field becomes the selection restored in the parent. The middle field is also the
            // menuLayout index used for the header text.
            int parent = script[menuIndex] / 1000000;
            menuFirstItem = parent + 1;
            menuLastItem = parent + script[parent] % 1000;
            menuSelection = (script[menuIndex] - parent * 1000000) / 1000;
            menuIndex = parent;
        }
        menuCursor = menuFirstItem;
        setupMenuHeader(true);
    }

    // Fills rows of 8-pixel squares in a checker pattern, brightening the colors row by row upwards
    private static void drawCheckerRows(int firstRow, int lastRow, int firstCol, int lastCol) {
        // Colors start from their row 16 values, so a partial redraw matches the full screen. Each
        // row up adds 0x020403 to the row color and 0x010201 to the squares.
        int rowColor = 467464 + 132099 * (16 - lastRow);
        int squareColor = 200196 + 66049 * (16 - lastRow);
        // Rows are numbered from 1, and row r starts at y = 8 * (r - 1). Row 16 is the bottom band
        // at y = 120.
        int y = 128 - 8 * (16 - lastRow + 1);
        for (int row = lastRow; row >= firstRow; row--) {
            graphics.setColor(rowColor);
            graphics.fillRect(0, y, 128, 8);
            int x = (firstCol - 1) * 8;
            // A square is drawn where column parity matches row parity. Otherwise the start moves
            // one column left.
            if (row % 2 != firstCol % 2) {
                firstCol--;
                x -= 8;
            }
            for (int col = firstCol; col <= lastCol; col += 2) {
                graphics.setColor(squareColor);
                graphics.fillRect(x, y, 8, 8);
                x += 16;
            }
            squareColor += 66049;
            rowColor += 132099;
            y -= 8;
        }
    }

    /**
     * This repaints only the given pixel rectangle, converted to 1-based 8 px rows and columns.
     * For example, top 25 and bottom 120 give rows 4 to 16.
     */
    private static void drawBackground(int left, int right, int top, int bottom) {
        graphics.setClip(left, top, right - left, bottom - top);
        int firstCol = left / 8 + 1;
        int lastCol = right / 8 + 1;
        drawCheckerRows(top / 8 + 1, bottom / 8 + 1, firstCol, lastCol);
    }

    private static void drawTitleScreen(int textIndex) {
        resetClip();
        drawCheckerRows(1, 16, 1, 16);
        if (textIndex > 0) {
            for (int band = 0; band < 5; band++) {
                graphics.setColor(titleBands[band] & 0xffffff);
                // The top offset must stay below 8, or the sign-extending shift by 28 turns it
                // negative.
                graphics.fillRect(16, 6 + (titleBands[band] >> 28), 96, titleBands[band] >> 24 & 0xf);
            }
            // Each 8x12 clip shows one half of images[10]. The right copy is drawn at 104 and
            // clipped from 112, so its second 8 columns are shown.
            graphics.setClip(8, 6, 8, 12);
            graphics.drawImage(images[10], 8, 6, 20);
            graphics.setClip(112, 6, 8, 12);
            graphics.drawImage(images[10], 104, 6, 20);
            drawString(textIndex, 64, 8, 76);
        }
    }

    // Scrolls a list of text lines upwards; the select key pauses and resumes scrolling
    private static void drawScrollingText(boolean credits) {
        int y = 0;
        // Credits are 13 lines from texts[220]. Otherwise each line comes from the text index
        // listed in creditTexts.
        int lineCount = credits ? 13 : creditTexts.length;
        int firstText = credits ? 220 : 0;
        int offset = 0;
        drawBackground(0, 128, 25, 120);
        for (int line = 0; line < lineCount; line++) {
            int x = credits && line % 2 == 0 ? 10 : 5;
            if (line == 0 && credits) {
                x = 5;
            }
            y = offset + creditsScroll;
            int textIndex = credits ? line + firstText : creditTexts[line + firstText];
            if (!credits) {
                x = (128 - textWidth(texts[textIndex], 1)) / 2;
            }
            // Lines are drawn only between 18 and 120. The bands repainted below cover the text
            // edges.
            if (y > 18 && y < 120) {
                drawString(textIndex, x, y, 8);
            }
            offset += 9;
            if (credits && line % 2 == 0) {
                offset += 9;
            }
        }
        resetClip();
        drawBackground(0, 128, 16, 25);
        drawBackground(0, 128, 120, 129);
        if (!creditsPaused) {
            creditsScroll -= 2;
        }
        // y ends as the last line's position. Once that has scrolled above 18, the list restarts
        // from 120.
        if (y < 18) {
            creditsScroll = 120;
        }
        if (keyAction == 5) {
            creditsPaused = !creditsPaused;
            keyAction = 0;
            keyRepeat = 0;
        }
        // Key 6 is consumed here so it does not act after the scroll.
        keyAction = keyAction == 6 ? 0 : keyAction;
    }

    private static void handleMenuAction(boolean select) {
        redrawMenu = true;
        switch (menuMode) {
            case -11:
            case -10:
                if (select) {
                    // A positive entry opens a submenu. Otherwise the selection index itself names
                    // the action.
                    if (menuScript[menuSelection] > 0) {
                        navigateMenu(true);
                        break;
                    }
                    switch (menuSelection) {
                        case 1:
                            gameStarting = true;
                            beginGame();
                            break;
                        case 2:
                            gameMode = menuSelection;
                            difficulty = 1;
                            playerAvatar = 4;
                            playerNameIndex = 173;
                            playerAvatars[0] = playerAvatar;
                            menuMode = menuScript[menuSelection];
                            menuHeader = 241;
                            holesToPlay = 18;
                            break;
                        case 5:
                            gameState = 123;
                            optionsOpened = true;
                            highlightStart = -1;
                            break;
                        case 6:
                        case 7:
                            creditsPaused = false;
                            menuMode = menuScript[menuSelection];
                            break;
                        case 8:
                        case 28:
                        case 31:
                            menuMode = menuScript[menuSelection];
                            keyAction = 0;
                            menuConfirmed = true;
                            break;
                        case 13:
                        case 24:
                        case 25:
                            gameMode = menuSelection;
                            // A saved game for the chosen mode switches to mode -15 instead of the
                            // mode's next screen.
                            if (checkSavedGame()) {
                                menuMode = -15;
                                keyAction = 0;
                                menuConfirmed = true;
                                break;
                            }
                            menuMode = menuScript[menuSelection];
                            break;
                        case 16:
                        case 34:
                            soundEnabled = !soundEnabled;
                            break;
                        case 27:
                            bufferImage = Image.createImage(bufferWidth, bufferHeight);
                            bufferGraphics = bufferImage.getGraphics();
                            cameraX = -1;
                            cameraY = -1;
                            holeCounter = initialHoleCounter;
                            viewReady = false;
                            gameState = 110;
                            break;
                        case 29:
                            exitRequested = true;
                            break;
                        case 37:
                        case 38:
                        case 39:
                            // courseChoice 0 to 2 lets navigateMenu reselect item 37 +
                            // courseChoice. The ranges are holes 0-8, 9-17 and 0-17.
                            courseChoice = menuSelection - 37;
                            switch (menuSelection) {
                                case 37:
                                    firstHole = 0;
                                    lastHole = 8;
                                    break;
                                case 38:
                                    firstHole = 9;
                                    lastHole = 17;
                                    break;
                                case 39:
                                    firstHole = 0;
                                    lastHole = 17;
                                    break;
                                default:
                                    break;
                            }
                            openMenu(40, 42);
                            break;
                        case 41:
                        case 42:
                        case 43:
                            // Mode 13 always plays all 18 holes.
                            if (gameMode == 13) {
                                firstHole = 0;
                                lastHole = 17;
                            }
                            // Items 41 to 43 give difficulty 0 to 2.
                            difficulty = menuSelection - 41;
                            beginGame();
                            break;
                        default:
                            break;
                    }
                    break;
                }
                // Backing out works only from menus at index 9 and above.
                if (menuIndex >= 9) {
                    navigateMenu(false);
                }
                break;
            case -7:
                if (select) {
                    beginGame();
                    break;
                }
                // Declining returns to the main menu with item 2 highlighted.
                openMenu(0, 2);
                break;
            case -2:
                if (select) {
                    menuMode = -10;
                    if (gameMode == 13) {
                        openMenu(40, 42);
                        break;
                    }
                    openMenu(36, 37);
                    break;
                }
                // Backing out of confirmation returns to the mode menu (12 for mode 13, 23
                // otherwise) with the current mode highlighted.
                if (gameMode == 13) {
                    openMenu(12, gameMode);
                    break;
                }
                openMenu(23, gameMode);
                break;
            case -1:
            case 0:
                // Leaving credits or text reselects the item that opened it, 6 or 7, and resets
                // the scroll for next time.
                if (menuMode == -1) {
                    openMenu(0, 6);
                } else {
                    openMenu(0, 7);
                }
                creditsScroll = 64;
                break;
            default:
                break;
        }
        // This runs after every action, so modes -2 to 0 get their header and the highlight is
        // always cleared.
        setupMenuHeader(false);
    }
}
