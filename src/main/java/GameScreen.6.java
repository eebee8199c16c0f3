import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameScreen extends GameCanvas implements Runnable
{
	public int gameState;
	public byte subState = 0;
	public int gameStateToDraw = -1;
	public boolean paused = false;
	public boolean stopAi = false;
	public int gameList = 0;
	public MenuScreen Menu;
	public GolfHud boardView;
	public boolean gameInProgress = false;
	public boolean animating = false;
	public boolean playoff = false;
	public int picked = 1;
	public int idleCount = 0;
	public int moveDown = 0;
	public boolean ballReset = false;
	public int roundNumber = 0;
	// par of each of the 18 holes
	public static final byte[] HOLE_PARS = {4, 5, 4, 3, 5, 4, 3, 4, 4, 4, 4, 4, 4, 3, 5, 4, 3, 4};
	public int lastFirstPlayer = 0;
	// strokes per hole, 18 entries for each of up to 4 players
	public byte[] pianoField = new byte[72];
	public boolean scoreCardLeft = true;
	public int pauseP = 0;
	public int holeOrderCount = 0;
	/**
	 * Hole numbers 1..18 in play order. Only entries below holeOrderCount are in use.
	 */
	public int[] tollIndex = new int[18];
	public int tollIdx = 0;
	/**
	 * Parallel arrays indexed by standing. cCelX is the player's own index into them.
	 */
	public int[] bestRanks = new int[30];
	public int[] kinds = new int[30];
	public int[] nameIndex = new int[30];
	public int[] totals = new int[30];
	public int cCelX;
	public String[] names = new String[10];
	/**
	 * Top-10 table. Insertion keeps it in ascending score order, with names and levels in the same
	 * slots.
	 */
	public int[] highScores = new int[10];
	public int[] highScoreLevels = new int[10];
	public boolean nameEntered = false;
	public int highScorePos = -1;
	public int level = 1;
	public static String activeName = GameScreen.defaultName;
	public byte isPlaying = 1;
	public int numPlayers = 1;
	public int[] strokesThisHole = new int[2];
	public int[] playerOrder = new int[2];
	public boolean[] Off = new boolean[2];
	public boolean[] activeK = new boolean[2];
	public int numHoles = 0;
	public boolean allUnlocked = false;
	public boolean optionA = false;
	public boolean optionC = false;
	public boolean optionD = false;
	public static boolean bonusMode = false;
	public int inputDelay = 0;
	public int action = 0;
	public boolean picking = false;
	public int animFrame = 0;
	public static int preloadIndex = 0;
	public static String[] strings = null;

	/**
	 * Draws the leaderboard (menuState 0), score card (1) or result screen (3). It then applies
	 * the pending action, so a key press takes effect after the frame already shows it.
	 */
	private final void drawScreen(Graphics g)
	{
		InputState.keyHeld = false;
		paused = false;
		stopAi = false;
		int readyToQuit = 0;
		boolean pianoSeriesOver = false;
		int lastHole;

		// lastHole is the final hole number of the current course. In playoff order (moveDown 3)
		// it is the last used entry of tollIndex, so holeOrderCount must be at least 1 there.
		if (moveDown == 3)
		{
			lastHole = tollIndex[holeOrderCount - 1];
		}
		else if (moveDown == 0)
		{
			lastHole = 9;
		}
		else
		{
			lastHole = 18;
		}

		switch (this.boardView.menuState)
		{
			case 0:
			{
				title(strings[87], true, g);

				g.setColor(0x11291B);
				g.fillRect(17, 28, 31, 12);
				g.fillRect(49, 28, 61, 12);
				g.fillRect(111, 28, 24, 12);
				g.fillRect(136, 28, 24, 12);

				for (int row = 0; row < 10; row++)
				{
					// highlight the player's own row
					if (this.boardView.scrollTop + row == this.cCelX + 1)
					{
						g.setColor(0x7EFF00);
						g.fillRect(17, 41 + row * 13, 31, 12);
						g.fillRect(49, 41 + row * 13, 61, 12);
						g.fillRect(111, 41 + row * 13, 24, 12);
						g.fillRect(136, 41 + row * 13, 24, 12);
					}
					else
					{
						g.setColor(0x5BAF3F);
						g.fillRect(17, 41 + row * 13, 31, 12);
						g.fillRect(49, 41 + row * 13, 61, 12);

						g.setColor(0x51CD6A);
						g.fillRect(111, 41 + row * 13, 24, 12);
						g.fillRect(136, 41 + row * 13, 24, 12);
					}
				}

				Menu.drawText(strings[88], 20, 31, 3, g);
				Menu.drawText(strings[75], 60, 31, 3, g);
				Menu.drawText(strings[89], 120, 31, 3, g);
				Menu.drawText(strings[90], 140, 31, 3, g);

				// On entry, scroll the list to the player's row
				if (this.boardView.scrollTop == -99)
				{
					// scrollTop is a 1-based row and 10 rows are shown, so it stays in 1..21 and
					// the indices stay in 0..29 of the 30-entry arrays. Otherwise the player's row
					// is placed third from the top. For example, cCelX 5 gives row 6 and scrollTop
					// 3.
					if (this.cCelX + 1 > 20)
					{
						this.boardView.scrollTop = 21;
					}
					else
					{
						this.boardView.scrollTop = this.cCelX + 1 - 3;
						if (this.boardView.scrollTop < 1)
						{
							this.boardView.scrollTop = 1;
						}
					}
				}

				for (int row = 0; row < 10; row++)
				{
					Menu.drawText("" + bestRanks[this.boardView.scrollTop - 1 + row], 20, 44 + row * 13, 2, g);
					if (this.boardView.scrollTop + row == this.cCelX + 1)
					{
						Menu.drawText(activeName, 54, 44 + row * 13, 2, g);
					}
					else if (bonusMode && driverNames[nameIndex[this.boardView.scrollTop + row - 1]] == "VIJAY")
					{
						Menu.drawText("JUAN", 54, 44 + row * 13, 2, g);
					}
					else
					{
						Menu.drawText(driverNames[nameIndex[this.boardView.scrollTop + row - 1]], 54, 44 + row * 13, 2, g);
					}
					// Right-aligns the total so that it ends at x 133.
					int n = 133 - measureText("" + totals[this.boardView.scrollTop - 1 + row], 2);
					Menu.drawText("" + totals[this.boardView.scrollTop - 1 + row], n, 44 + row * 13, 2, g);
					Menu.drawText("" + kinds[this.boardView.scrollTop - 1 + row], 140, 44 + row * 13, 2, g);
					// Two-digit values push the "H" suffix 4 pixels further right.
					if (kinds[this.boardView.scrollTop - 1 + row] < 10)
					{
						Menu.drawText("H", 148, 44 + row * 13, 2, g);
					}
					else
					{
						Menu.drawText("H", 152, 44 + row * 13, 2, g);
					}
				}

				// The arrows appear only when rows exist above (scrollTop above 1) or below
				// (scrollTop below 21).
				if (this.boardView.scrollTop != 1)
				{
					pointer(1, 168, 30, g);
				}
				if (this.boardView.scrollTop != 21)
				{
					pointer(2, 0, 164, g);
				}
				Menu.softKeys("", strings[1], g);
				break;
			}

			case 1:
			{
				// Standard offset (0) or the card scrolled to the right (-47)
				int pad = scoreCardLeft ? 0 : -47;

				if (gameList == 3)
				{
					title(strings[91] + " ", true, g);
				}
				else if (gameList == 6)
				{
					title(strings[92], true, g);
				}
				else if (gameList == 1)
				{
					title(strings[93], true, g);
				}
				else
				{
					title(strings[94], true, g);
				}

				drawScoreGrid(pad, g);
				drawScores(pad, g);

				if (scoreCardLeft)
				{
					pointer(4, 170, 174, g);
				}
				else
				{
					pointer(3, 0, 174, g);
				}

				if (Menu.subMenu)
				{
					Menu.softKeys("", strings[7], g);
					break;
				}
				switch (gameList)
				{
					case 3:
						Menu.softKeys("", strings[7], g);
						break;
					case 5:
					case 6:
						Menu.softKeys("", strings[7], g);
						break;
					default:
						Menu.softKeys("", strings[7], g);
						break;
				}
				break;
			}

			case 3:
				pianoSeriesOver = isMatchOver();
				title(strings[61], false, g);

				g.setColor(0x5BAF3F);
				if (pianoSeriesOver)
				{
					if (animating)
					{
						// Centres the text on the 176-pixel width. For example, text 100 pixels
						// wide is drawn at x 38.
						Menu.drawText(strings[95], (176 - measureText(strings[95], 1)) / 2, 70, 1, g);
						Menu.drawText(strings[96], (176 - measureText(strings[96], 1)) / 2, 90, 1, g);
					}
					else
					{
						Menu.drawText(strings[97], (176 - measureText(strings[97], 1)) / 2, 70, 1, g);
						Menu.drawText(strings[98], (176 - measureText(strings[98], 1)) / 2, 90, 1, g);

						if (gameList == 3)
						{
							Menu.drawText(strings[99], (176 - measureText(strings[99], 1)) / 2, 110, 1, g);
							if (!optionA)
							{
								Menu.drawText(strings[100], (176 - measureText(strings[100], 1)) / 2, 140, 1, g);
								Menu.drawText(strings[101], (176 - measureText(strings[101], 1)) / 2, 160, 1, g);
							}
						}
						else if (gameList == 6)
						{
							Menu.drawText(strings[92] + strings[102], (176 - measureText(strings[92] + strings[102], 1)) / 2, 110, 1, g);
							if (!optionC)
							{
								Menu.drawText(strings[100], (176 - measureText(strings[100], 1)) / 2, 140, 1, g);
								Menu.drawText(strings[101], (176 - measureText(strings[101], 1)) / 2, 160, 1, g);
							}
						}
						else if (gameList == 1)
						{
							Menu.drawText(strings[93] + strings[102], (176 - measureText(strings[93] + strings[102], 1)) / 2, 110, 1, g);
						}
						else
						{
							Menu.drawText(strings[94] + strings[102], (176 - measureText(strings[94] + strings[102], 1)) / 2, 110, 1, g);
							if (!optionD)
							{
								Menu.drawText(strings[100], (176 - measureText(strings[100], 1)) / 2, 140, 1, g);
								Menu.drawText(strings[101], (176 - measureText(strings[101], 1)) / 2, 160, 1, g);
							}
						}
					}
				}
				else if (gameList == 3)
				{
					String rankText = Integer.toString(bestRanks[this.cCelX]);
					// The suffix is chosen from the last digit of the rank alone.
					int lastDigit = bestRanks[this.cCelX] % 10;
					String placeText;

					if (lastDigit == 1)
					{
						placeText = rankText + strings[104];
					}
					else if (lastDigit == 2)
					{
						placeText = rankText + strings[105];
					}
					else if (lastDigit == 3)
					{
						placeText = rankText + strings[106];
					}
					else
					{
						placeText = rankText + strings[90];
					}

					drawTextBlock(strings[107] + "|" + placeText + ".", 82, 20, g);
				}
				else if (gameList == 1)
				{
					drawTextBlock(strings[108] + "|" + strings[109], 92, 20, g);
				}
				else
				{
					Menu.drawText(strings[110], (176 - measureText(strings[110], 1)) / 2, 99, 1, g);
				}

				if (animating)
				{
					Menu.softKeys(strings[5], strings[6], g);
					break;
				}
				if (!pianoSeriesOver && gameList == 1)
				{
					Menu.softKeys(strings[6], strings[5], g);
					break;
				}
				Menu.softKeys("", strings[7], g);
				break;

			default:
				break;
		}

		switch (action)
		{
			case 1: // scroll up
				inputDelay = 0;
				switch (gameList)
				{
					case 3:
						if (this.boardView.menuState == 0)
						{
							this.boardView.scrollTop--;
							if (this.boardView.scrollTop < 1)
							{
								this.boardView.scrollTop = 1;
							}
						}
						break;
					default:
						break;
				}
				break;

			case 2: // scroll down
				inputDelay = 0;
				switch (gameList)
				{
					case 3:
						if (this.boardView.menuState == 0)
						{
							this.boardView.scrollTop++;
							if (this.boardView.scrollTop > 21)
							{
								this.boardView.scrollTop = 21;
							}
						}
						break;
					default:
						break;
				}
				break;

			case 3:
				inputDelay = 0;
				scoreCardLeft = true;
				break;

			case 4:
				scoreCardLeft = false;
				inputDelay = 0;
				break;

			case 5:
			case 6:
				inputDelay = 0;
				// Clearing action makes one press act only once.
				action = 0;

				// The sub menu on the score card exits straight back to state 102, skipping the
				// per-mode handling.
				if (Menu.subMenu && this.boardView.menuState == 1)
				{
					gameState = 102;
					return;
				}

				switch (gameList)
				{
					case 1:
						inputDelay = 0;
						switch (this.boardView.menuState)
						{
							case 1:
								// pianoField[picked - 1] is player 0's score on hole picked. At or
								// under par advances to the next hole; over par goes to the result
								// screen.
								if (pianoField[picked - 1] <= HOLE_PARS[picked - 1])
								{
									picked++;
									// Reaching a hole beyond isPlaying, the furthest hole reached
									// so far, records it and saves progress before continuing.
									if (picked > isPlaying && picked <= 18)
									{
										isPlaying = (byte) picked;
										pauseP = 3;
										gameState = 114;
										gameStateToDraw = -1;
										saveData(false);
										return;
									}
									if (picked > lastHole)
									{
										readyToQuit = 1;
										break;
									}
									gameState = 113;
									break;
								}
								this.boardView.menuState = 3;
								picking = false;
								break;

							case 3:
								if (picked <= lastHole)
								{
									gameState = 113;
									// A retry clears the stored strokes of the same hole.
									pianoField[picked - 1] = 0;
									break;
								}
								readyToQuit = 1;
								break;

							default:
								break;
						}
						break;

					case 3:
						switch (this.boardView.menuState)
						{
							case 0:
								inputDelay = 0;
								this.boardView.scrollTop = -99;
								this.boardView.menuState = 1;
								idleCount = 0;
								computeTotals(picked);
								break;

							case 1:
								this.boardView.scrollTop = -99;
								picked++;
								if (picked > lastHole)
								{
									// The number of rounds depends on numHoles: 0 ends after round
									// 1, 1 after round 2, and 2 after round 4. Any other round
									// restarts at hole 1 with the per-hole column cleared.
									if (numHoles == 0 && roundNumber == 1 || numHoles == 1 && roundNumber == 2 || numHoles == 2 && roundNumber == 4)
									{
										this.boardView.menuState = 3;
										return;
									}
									roundNumber++;
									picked = 1;
									for (int k = 0; k < 30; k++)
									{
										kinds[k] = 0;
									}
								}
								if (picked <= lastHole)
								{
									ballReset = true;
									Menu.subMenu = false;
									// The per-player state is reset only when there is more than
									// one player.
									if (numPlayers > 1)
									{
										for (int k = 0; k < numPlayers; k++)
										{
											Off[playerOrder[k]] = false;
											activeK[playerOrder[k]] = false;
											strokesThisHole[playerOrder[k]] = 0;
										}
									}
									reset();
								}
								break;

							case 3:
							{
								gameInProgress = false;
								saveData(gameInProgress);
								// Each mode unlocks its own option once the series is over.
								// allUnlocked is set only when all three are set.
								if (pianoSeriesOver && !allUnlocked && !optionA)
								{
									optionA = true;
									if (optionA && optionC && optionD)
									{
										allUnlocked = true;
									}
								}

								int score = totals[this.cCelX];
								// Only numHoles 2 with a total under 0 can enter the table. Lower
								// is better, so the new score goes above the first entry that is
								// equal or worse.
								if (numHoles == 2 && score < 0)
								{
									highScorePos = -1;
									for (int k = 0; k < 10; k++)
									{
										if (highScores[k] >= score)
										{
											highScorePos = k;
											break;
										}
									}
									if (highScorePos >= 0)
									{
										// shift lower entries down to make room
										for (int k = 8; k >= highScorePos; k--)
										{
											highScores[k + 1] = highScores[k];
											names[k + 1] = names[k];
											highScoreLevels[k + 1] = highScoreLevels[k];
										}
										highScores[highScorePos] = score;
										names[highScorePos] = activeName;
										highScoreLevels[highScorePos] = level;

										nameEntered = false;
										gameState = 116;
										break;
									}
									readyToQuit = 1;
									break;
								}
								readyToQuit = 1;
								break;
							}

							default:
								break;
						}
						break;

					case 5:
						switch (this.boardView.menuState)
						{
							case 1:
								if (playoff)
								{
									isMatchOver();
									if (!animating)
									{
										this.boardView.menuState = 3;
										break;
									}
								}
								picked++;
								if (picked > lastHole)
								{
									boolean over = isMatchOver();
									if (over && animating)
									{
										animating = false;
										// If a playoff is already running and holes remain in the
										// shuffled order, go to the next one. Otherwise start a
										// playoff: moveDown 3 makes lastHole the last shuffled
										// hole, and the score rows of all 4 players are cleared.
										if (playoff && tollIdx + 1 < 18)
										{
											tollIdx++;
										}
										else
										{
											playoff = true;
											gameInProgress = false;
											moveDown = 3;
											holeOrderCount = 18;
											for (int hole = 0; hole < 18; hole++)
											{
												tollIndex[hole] = hole + 1;
												for (int player = 0; player < 4; player++)
												{
													pianoField[player * 18 + hole] = 0;
												}
											}
											// shuffle the hole order
											for (int k = 0; k < 30; k++)
											{
												// Index a + 1 must stay inside the 18 entries, so a
												// has to stay within 0..16. Thirty random swaps of
												// neighbouring entries shuffle the playoff hole
												// order.
												int a = Math.abs(GameUtil.randomInt(17));
												int z = tollIndex[a];
												tollIndex[a] = tollIndex[a + 1];
												tollIndex[a + 1] = z;
											}
											tollIdx = 0;
										}
										// tollIndex holds 1-based hole numbers, so it can be used
										// directly as picked.
										picked = tollIndex[tollIdx];
										ballReset = true;
										Menu.subMenu = false;
										if (numPlayers > 1)
										{
											for (int k = 0; k < numPlayers; k++)
											{
												Off[playerOrder[k]] = false;
												activeK[playerOrder[k]] = false;
												strokesThisHole[playerOrder[k]] = 0;
											}
										}
										reset();
										break;
									}
									this.boardView.menuState = 3;
									break;
								}
								ballReset = true;
								playoff = false;
								Menu.subMenu = false;
								// on a tied hole the previous leader keeps the honour
								if (pianoField[playerOrder[0] * 18 + picked - 2] == pianoField[playerOrder[1] * 18 + picked - 2] && playerOrder[0] != lastFirstPlayer)
								{
									playerOrder[0] = playerOrder[1];
									playerOrder[1] = 1 - playerOrder[0];
								}
								lastFirstPlayer = playerOrder[0];
								if (numPlayers > 1)
								{
									for (int k = 0; k < numPlayers; k++)
									{
										Off[playerOrder[k]] = false;
										activeK[playerOrder[k]] = false;
										strokesThisHole[playerOrder[k]] = 0;
									}
								}
								reset();
								break;

							case 3:
								gameInProgress = false;
								saveData(gameInProgress);
								if (pianoSeriesOver && !allUnlocked && !optionD)
								{
									optionD = true;
									if (optionA && optionC && optionD)
									{
										allUnlocked = true;
									}
								}
								readyToQuit = 1;
								break;

							default:
								break;
						}
						break;

					case 6:
						switch (this.boardView.menuState)
						{
							case 1:
								if (playoff)
								{
									isMatchOver();
									if (!animating)
									{
										this.boardView.menuState = 3;
										break;
									}
								}
								// Once the skins outcome is settled, the remaining holes are
								// skipped by moving past lastHole.
								if (isSkinsDecided())
								{
									picked = lastHole + 1;
								}
								else
								{
									picked++;
								}
								if (picked > lastHole)
								{
									boolean over = isMatchOver();
									if (over && animating)
									{
										animating = false;
										if (playoff && tollIdx + 1 < 18)
										{
											tollIdx++;
										}
										else
										{
											playoff = true;
											gameInProgress = false;
											moveDown = 3;
											holeOrderCount = 18;
											for (int hole = 0; hole < 18; hole++)
											{
												tollIndex[hole] = hole + 1;
												for (int player = 0; player < 4; player++)
												{
													pianoField[player * 18 + hole] = 0;
												}
											}
											// shuffle the hole order
											for (int k = 0; k < 30; k++)
											{
												int a = Math.abs(GameUtil.randomInt(17));
												int z = tollIndex[a];
												tollIndex[a] = tollIndex[a + 1];
												tollIndex[a + 1] = z;
											}
											tollIdx = 0;
										}
										picked = tollIndex[tollIdx];
										ballReset = true;
										Menu.subMenu = false;
										if (numPlayers > 1)
										{
											for (int k = 0; k < numPlayers; k++)
											{
												Off[playerOrder[k]] = false;
												activeK[playerOrder[k]] = false;
												strokesThisHole[playerOrder[k]] = 0;
											}
										}
										reset();
										break;
									}
									this.boardView.menuState = 3;
									break;
								}
								ballReset = true;
								Menu.subMenu = false;
								// on a tied hole the previous leader keeps the honour
								if (pianoField[playerOrder[0] * 18 + picked - 2] == pianoField[playerOrder[1] * 18 + picked - 2] && playerOrder[0] != lastFirstPlayer)
								{
									playerOrder[0] = playerOrder[1];
									playerOrder[1] = 1 - playerOrder[0];
								}
								lastFirstPlayer = playerOrder[0];
								if (numPlayers > 1)
								{
									for (int k = 0; k < numPlayers; k++)
									{
										Off[playerOrder[k]] = false;
										activeK[playerOrder[k]] = false;
										strokesThisHole[playerOrder[k]] = 0;
									}
								}
								reset();
								break;

							case 3:
								gameInProgress = false;
								saveData(gameInProgress);
								if (pianoSeriesOver && !allUnlocked && !optionC)
								{
									optionC = true;
									if (optionA && optionC && optionD)
									{
										allUnlocked = true;
									}
								}
								readyToQuit = 1;
								break;

							default:
								break;
						}
						break;

					default:
						break;
				}
				break;

			case 7:
				inputDelay = 0;
				if (this.boardView.menuState != 3)
				{
					// Outside the result screen, action 7 returns before the quit handling below.
					// action is not cleared here.
					return;
				}
				if (gameList == 1)
				{
					readyToQuit = 1;
				}
				break;

			default:
				break;
		}

		if (readyToQuit != 0)
		{
			picked = 1;
			Menu.dialogOpen = false;
			if (gameList == 1)
			{
				Menu.activeMenu = 1;
			}
			// Returns to menu 0 only if a mode other than gameList 1 is still in progress;
			// otherwise it returns to menu 1.
			if (gameList != 1 && !gameInProgress)
			{
				Menu.activeMenu = 1;
			}
			if (gameList != 1 && gameInProgress)
			{
				Menu.activeMenu = 0;
			}
			Menu.setMenu(0);
			Menu.subMenu = false;
			releaseResources();

			preloadIndex = 0;
			// Loads the 40 items for state 102 in one pass, then rewinds preloadIndex for the next
			// use.
			while (preloadIndex < 40)
			{
				preload(null, 102, preloadIndex++);
			}
			preloadIndex = 0;
			animFrame = 0;
			gameState = 102;
		}
	}

}
