/*
 * Runs a golf swing: picking a club, a power meter that rises and falls, an aim phase, and drawing
 * the meter, with the picked club, power and aim becoming shot distance and spin. onKey moves the
 * swing through its states, and updateSwing is called each frame to move the meter while a swing
 * is under way. Both do nothing while InputState.locked is set. Club choice and distances come
 * from the clubDistances row picked by game.activeStats[0]. Course geometry, difficulty, level and
 * hint fields are read from and written to the shared game object.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SwingController {
    /**
     * Shared game object: the course, ball, stats, difficulty, level and control scheme are read
     * from it, and hint, action and swingReset fields are written back.
     */
    private GameScreen game;

    /**
     * Aim grade from aimLevel, 1 (tightest) to 4, set when the swing reaches state 12 and cleared
     * to 0 by reset; grades 3 and 4 cut distance and add spin.
     */
    public int shotType;

    /**
     * Indexed by clubIndex; entry 0 is a blank placeholder so that club numbers start at 1.
     */
    public static final String[] clubNames = {"", "W1", "W3", "W5", "IRON2",
        "IRON3", "IRON4", "IRON5", "IRON6", "IRON7", "IRON8", "IRON9", "PW",
        "SW", "PUTTER", "PUTTER"};
    /**
     * Group of each club index: indices 1-3 map to 3, 4-11 to 1, 12-13 to 2 and 14-15 to 4.
     * clubGroup is re-read from here whenever clubIndex changes.
     */
    public static final byte[] clubGroups = {0, 3, 3, 3, 1, 1, 1, 1, 1, 1, 1,
        1, 2, 2, 4, 4};
    /**
     * Four rows of 15 yard distances. The row is (5 - activeStats[0]) * 15, so activeStats[0]
     * must be 2..5; the column is clubIndex - 1, so club 1 reads 270 and club 14 reads 34 in the
     * first row.
     */
    public static final short[] clubDistances = {270, 250, 220, 205, 195, 185, 170, 165,
        155, 140, 130, 120, 100, 34, 10, 260, 240, 210, 195, 185, 175, 160,
        155, 145, 135, 125, 115, 95, 34, 10, 250, 230, 200, 185, 175, 165,
        155, 150, 140, 130, 120, 110, 90, 34, 10, 230, 210, 190, 170, 165,
        155, 150, 140, 135, 120, 110, 105, 85, 34, 10};

    /**
     * Ranges 1..13 through key cycling; 14 is set only by reset on level 208 or by selectClub on
     * terrain 5.
     */
    public int clubIndex;
    public int clubGroup;
    /**
     * 1 selects a shot at 30% of the club's table distance. It is decided when the swing starts
     * and can be toggled with key 10 in state 2.
     */
    public int softShot;
    /**
     * Meter reading taken as power, 0..80. It is forced to 8 when the aim misses by more than 10.
     */
    public int power;
    /**
     * Manual aim is clamped to -10..10. In the aim phase (state 6) it takes the raw meter value
     * instead.
     */
    public int aimOffset;
    /**
     * Meter position, 0..80, or up to 96 under control scheme 1.
     */
    public int meter;
    /**
     * Direction of meter travel in the aim phase: true adds meterSpeed each frame, false subtracts
     * it.
     */
    public boolean meterRising = false;

    /**
     * Sprite sheet for all meter parts; paint and drawPowerBar clip it and draw it at different
     * offsets to show its background, fill and markers.
     */
    public static Image meterImage;

    public int strokes;
    /**
     * Half the distance from ball to target, set by computeMaxPower; used for club selection and
     * soft-shot decisions.
     */
    public int maxPower;
    /**
     * Swing phase: 0 club selection, 2 ready, 4 meter rising, 5 meter falling, 6 aiming, 12 aim
     * resolved, 8 after resolution; paint draws nothing below 2 or at 11.
     */
    public int state;
    /**
     * Target distance as a percentage of the chosen club's reach, computed by updateAccuracy and
     * drawn as a marker by drawPowerBar.
     */
    public int accuracy;

    /**
     * Ascending thresholds on the 0..80 pixel scale; drawPowerBar counts how many are at or below
     * its value.
     */
    public static byte[] meterSteps = { 20, 40, 53, 61, 67, 70, 73};

    /**
     * game.course must already exist, because computeMaxPower reads the ball and target positions
     * from it.
     */
    public SwingController(GameScreen game) {
        this.game = game;
        clubIndex = 1;
        clubGroup = SwingController.clubGroups[this.clubIndex];
        strokes = 0;
        power = 0;
        aimOffset = 0;
        meter = 0;
        computeMaxPower();
        state = 0;
        // controlScheme 0 selects the mode where key 5 starts, stops and sets the swing; with 1, key
        // 1 stops it.
        game.controlScheme = 0;
    }

    /**
     * Club table distance times 2 times power/80, so club 1 in row 0 at full power 80 gives 270*2
     * = 540, and a soft shot gives 540*3/10 = 162. Unless input is locked, this is then scaled by
     * course.powerPercent, and shot types 3 and 4 keep 90% or 80% of it.
     */
    public final int computeDistance() {
        int rawDistance = clubDistances[(5 - game.activeStats[0]) * 15 + clubIndex - 1] * 2 * power / 80;
        if (softShot == 1 && !InputState.locked) {
            rawDistance = clubDistances[(5 - game.activeStats[0]) * 15 + clubIndex - 1] * 2 * power * 3 / 80 / 10;
        }
        int distance;
        if (InputState.locked) {
            distance = rawDistance;
        } else {
            distance = rawDistance * game.course.powerPercent / 100;
        }
        switch (shotType) {
            default:
                break;
            case 3:
                distance = distance * 9 / 10;
                break;
            case 4:
                distance = distance * 8 / 10;
                break;
        }

        // A zero or negative result, for example from power 0, is replaced by 8 so that a shot
        // always travels.
        if (distance <= 0) {
            distance = 8;
        }
        return distance;
    }

    /**
     * Spin from the aim grade: 0 for grades 1 and 2, ±5 for grade 3 and ±10 for grade 4. The sign
     * follows aimOffset, and an offset of exactly 0 counts as negative.
     */
    public final int getSpinAdjust() {
        int adjust = 0;
        switch (shotType) {
            default:
                break;
            case 1:
            case 2:
                adjust = 0;
                break;
            case 3:
                adjust = aimOffset > 0 ? 5 : -5;
                break;
            case 4:
                adjust = aimOffset > 0 ? 10 : -10;
                break;
        }
        return adjust;
    }

    /**
     * Per-frame step of the swing state machine; onKey makes the transitions between phases and
     * this method drives the meter inside them.
     */
    public final void updateSwing(Graphics g) {
        if (InputState.locked) {
            return;
        }

        if (state == 2) {
            // In autorun, difficulty picks hint 1, 2 or 3. Each is set only once, and not at all
            // when its shownHints bit (2, 4 or 8) is set.
            if (!game.hintsOn || game.levelId == 208) {
                return;
            }

            if (game.difficulty <= 0) {
                if ((game.shownHints & 2) != 0 || game.hintId == 1) {
                    return;
                } else {
                    game.hintId = 1;
                    game.hintTimer = 0;
                    game.actionTicks = 0;
                    game.action = 0;
                    return;
                }
            } else if (game.difficulty <= 1) {
                if ((game.shownHints & 4) != 0 || game.hintId == 2) {
                    return;
                } else {
                    game.hintId = 2;
                    game.hintTimer = 0;
                    game.actionTicks = 0;
                    game.action = 0;
                    return;
                }
            } else if ((game.shownHints & 8) != 0 || game.hintId == 3) {
                return;
            } else {
                game.hintId = 3;
                game.hintTimer = 0;
                game.actionTicks = 0;
                game.action = 0;
                return;
            }
        } else if (state == 4) {
            // With controlScheme 1 the meter may overshoot to 96 and the excess is folded back, so
            // meter 90 gives power 70. Otherwise reaching 80 turns the meter round into state 5.
            meter += meterSpeed();
            if (game.controlScheme == 1) {
                if (meter >= 96) {
                    meter = 96;
                }
                meterRising = false;
            } else if (meter >= 80) {
                state = 5;
                meter = 80;
                meterRising = false;
            }
            power = meter;
            if (meter > 80) {
                power -= (meter - 80) * 2;
            }
            return;
        } else if (state == 5) {
            // The falling meter reaching 0 sends the swing back to ready (state 2) with no power,
            // so a player who never stops it has to start again.
            meter -= meterSpeed();
            if (meter <= 0) {
                meter = 0;
                power = 0;
                state = 2;
            }
            power = meter;
            return;
        } else if (state == 6) {
            // Direction comes from meterRising as it was left on entry, so the aim meter can keep
            // rising to 80 and then fall, passing below zero.
            meter += meterRising ? meterSpeed() : -meterSpeed();
            if (meter >= 80) {
                meter = 80;
                meterRising = false;
            }
            aimOffset = meter;
            // If no stop key is pressed, a falling aim meter past -10 ends the aim phase by
            // itself.
            if (aimOffset < -10) {
                state = 12;
                return;
            }
        } else if (state == 12) {
            // Resolves the aim into a grade; missing by more than 10 in either direction also
            // drops power to 8 before moving on to state 8.
            shotType = aimLevel(aimOffset);
            if (aimOffset > 10 || aimOffset < -10) {
                power = 8;
            }
            state = 8;
        }
    }

    /**
     * Key handler that advances the swing state machine; keys 5, 1 and 2 start and stop phases
     * depending on controlScheme.
     */
    public final void onKey(int key) {
        if (InputState.locked) {
            return;
        }

        // With controlScheme 1, key 5 becomes key 2 in states 2 and 4. State 2 takes it as the meter
        // start; state 4 takes it as any other key, which starts the fall.
        if (this.game.controlScheme == 1) {
            if (key == 5 && (this.state == 2 || this.state == 4)) {
                key = 2;
            }
        }

        switch (this.state) {
            default: {
                break;
            }
            // Key 5 starts the swing. Other keys cycle clubs, except on level 208, where the club
            // stays fixed.
            case 0: {
                if (key == 5) {
                    this.state = 2;
                    this.aimOffset = 0;
                    this.softShot = 0;
                    if (this.game.levelId != 208) {
                        // Club 13 switches to soft automatically when 30% of its distance still
                        // overshoots; in row 0 that is 100*3/10 = 30, so maxPower below 30 makes
                        // it soft.
                        if (this.clubIndex == 13 && SwingController.clubDistances[(5 - this.game.activeStats[0]) * 15 + this.clubIndex - 1] * 3 / 10 > this.maxPower) {
                            this.softShot = 1;
                        }
                    } else if (MathUtil.distance(this.game.course.ballX, this.game.course.ballY, this.game.course.targetX, this.game.course.targetY) < 20) {
                        this.softShot = 1;
                    }
                    this.updateAccuracy();
                    break;
                }
                if (this.game.levelId == 208) {
                    break;
                }
                // Keys 9 and 8 step down and up through clubs 1..13, wrapping at each end, so club
                // 14 cannot be reached by cycling.
                if (key == 9) {
                    this.game.hud.startClubFlash(0);
                    if (this.clubIndex == 1) {
                        this.clubIndex = 13;
                    } else {
                        --this.clubIndex;
                    }
                } else {
                    if (key != 8) {
                        break;
                    }
                    this.game.hud.startClubFlash(1);
                    if (this.clubIndex == 13) {
                        this.clubIndex = 1;
                    } else {
                        ++this.clubIndex;
                    }
                }
                this.clubGroup = SwingController.clubGroups[this.clubIndex];
                // Every club change refreshes the club range and preview; the aim is refreshed
                // too, except at difficulty 2.
                if (this.game.difficulty != 2) {
                    this.game.course.updateAim();
                }
                this.game.course.updateClubRange();
                this.game.course.updatePreview();
                break;
            }
            case 4: {
                if (this.game.controlScheme == 0 && key == 5 || this.game.controlScheme == 1 && key == 1) {
                    // difficulty 0 skips the aim phase.
                    this.state = this.game.difficulty == 0 ? 12 : 6;
                    break;
                }
                if (this.game.controlScheme == 1) {
                    this.state = 5;
                    break;
                }
                break;
            }
            case 5: {
                if (this.game.controlScheme == 0 && key == 5 || this.game.controlScheme == 1 && key == 1) {
                    this.state = this.game.difficulty == 0 ? 12 : 6;
                }
                break;
            }
            case 6: {
                if (this.game.controlScheme == 0 && key == 5 || this.game.controlScheme == 1 && key == 1) {
                    this.state = 12;
                }
                break;
            }
            case 2: {
                // Set on any key in this state, so the meter rises once the swing starts.
                this.meterRising = true;
                if (this.game.controlScheme == 0 && key == 5 || (this.game.controlScheme == 1 && key == 2)) {
                    this.state = 4;
                    break;
                }
                // Key 7 cancels back to club selection and raises game.swingReset for the rest of
                // the game to react to.
                if (key == 7) {
                    this.meter = 0;
                    this.power = 0;
                    this.game.action = 0;
                    this.game.actionTicks = 0;
                    this.state = 0;
                    this.game.swingReset = true;
                } else if (key == 10) {
                    this.game.actionTicks = 0;
                    this.softShot = this.softShot == 0 ? 1 : 0;
                    this.updateAccuracy();
                }
                // Manual aim, clamped to -10..10, is taken only while difficulty is 0.
                if (this.game.difficulty == 0) {
                    if (key == 3) {
                        ++this.aimOffset;
                    } else if (key == 4) {
                        --this.aimOffset;
                    }
                    if (this.aimOffset < -10) {
                        this.aimOffset = -10;
                        break;
                    }
                    if (this.aimOffset > 10) {
                        this.aimOffset = 10;
                        break;
                    }
                    break;
                }
                break;
            }
        }
    }

    /**
     * Prepares the next shot: clears the swing, recomputes maxPower through game.swing, then picks
     * a club. Level 208 always gets club 14; lie 4 gets club 13; otherwise selectClub chooses by
     * distance.
     */
    public final void reset() {
        Ballistics.inFlight = false;

        this.state = 0;
        this.power = 0;
        this.aimOffset = 0;
        this.meter = 0;
        this.shotType = 0;
        this.game.swing.computeMaxPower();
        if (this.game.levelId == 208) {
            this.clubIndex = 14;
            this.clubGroup = SwingController.clubGroups[this.clubIndex];
            return;
        }
        if (this.clubIndex == 14) {
            this.clubIndex = 1;
        }
        if (this.game.course.currentLie == 4) {
            this.clubIndex = 13;
        } else {
            selectClub(this.maxPower);
        }
        this.clubGroup = SwingController.clubGroups[this.clubIndex];
        this.game.course.updatePreview();
    }

    /**
     * Integer division halves the ball-to-target distance, matching computeDistance, which doubles
     * table distances.
     */
    public final void computeMaxPower() {
        this.maxPower = MathUtil.distance(this.game.course.ballX, this.game.course.ballY, this.game.course.targetX, this.game.course.targetY) / 2;
    }

    /**
     * Grades the absolute offset into bands: up to 1 gives 1, up to 4 gives 2, up to 8 gives 3,
     * beyond gives 4. For example, -6 gives 3.
     */
    public final int aimLevel(final int offset) {
        int result = 0;
        if (offset <= 1 && offset >= -1) {
            result = 1;
        } else if (offset <= 4 && offset >= -4) {
            result = 2;
        } else if (offset <= 8 && offset >= -8) {
            result = 3;
        } else {
            result = 4;
        }
        return result;
    }

    /**
     * Picks the weakest club whose table distance still reaches maxPower and refreshes the
     * preview.
     */
    public final void selectClub(final int maxPower) {
        int selection = 0;
        // Terrain 5 at the ball position selects club 14 outright.
        if (this.game.course.cellAt(this.game.ball.cursorX, this.game.ball.cursorY) == 5) {
            this.clubIndex = 14;
            this.clubGroup = SwingController.clubGroups[this.clubIndex];
            return;
        }
        // Finds the first club that falls short and takes the one before it. In row 0 with
        // maxPower 180, club 7 (170) is the first short one, so club 6 (185) is chosen.
        for (int i = 1; i < 15; ++i) {
            if (SwingController.clubDistances[(5 - this.game.activeStats[0]) * 15 + i - 1] >= maxPower) {
                continue;
            }
            if (i > 1) {
                selection = i - 1;
            } else {
                selection = 1;
            }
            break;
        }
        // When every club 1..14 reaches maxPower, the loop never breaks and club 13 is used.
        if (selection == 0) {
            selection = 13;
        }
        this.clubIndex = selection;
        this.clubGroup = SwingController.clubGroups[this.clubIndex];
        this.game.course.updatePreview();
    }

    /**
     * Pixels the meter moves per frame in states 4, 5 and 6.
     */
    public final int meterSpeed() {
        // Larger results move the meter faster. activeStats[1] of 5 or more slows it; terrain 3
        // and 4 under the ball speed it up.
        if (this.game.levelId != 208) {
            switch (this.game.course.cellAt(this.game.course.ballX, this.game.course.ballY)) {
                default: {
                    return (this.game.activeStats[1] >= 5) ? 1 : 2;
                }
                case 3: {
                    return (this.game.activeStats[1] >= 5) ? 2 : 3;
                }
                case 4: {
                    return (this.game.activeStats[1] >= 5) ? 4 : 5;
                }
            }
        } else {
            // Level 208 uses only activeStats[3]: 3 at 5 or above, 5 at 2 or below, otherwise 4.
            if (this.game.activeStats[3] >= 5) {
                return 3;
            }
            if (this.game.activeStats[3] <= 2) {
                return 5;
            }
            return 4;
        }
    }

    public final int clampToZero(final int n) {
        if (n < 0) {
            return 0;
        }
        return n;
    }

    /**
     * Draws the meter over a strip of Ballistics.layer, then the power fill, a position marker,
     * the accuracy marker, the green aim line and the club distance label.
     */
    public final void paint(final Graphics g) {
        int accuracyOffset = 0;

        if (this.state < 2 || this.state == 11) {
            return;
        }

        g.setClip(20, 187, 97, 4);
        g.drawImage(Ballistics.layer, 0, 0, 20);

        g.setClip(20, 171, 97, 18);
        g.drawImage(meterImage, 20, 161, 0);

        // The fill clip starts at x 23 + (80 - power) with width power, so the bar grows leftward
        // from x 103.
        if (this.clampToZero(power) != 0) {
            g.setClip(23 + (80 - this.clampToZero(power)), 174, this.clampToZero(power), 10);
            g.drawImage(meterImage, 23, 174, 0);
        }

        int powerX = 0;
        // The marker follows aim once aiming has begun, manual aim while ready at difficulty 0,
        // and power otherwise; it is capped at 80 and drawn from meterImage at offset 89.
        if (this.state >= 6) {
            powerX = this.clampToZero(aimOffset);
            if (aimOffset < 0) {
                powerX += aimOffset;
            }
        } else if (game.difficulty == 0 && this.state == 2) {
            powerX = aimOffset;
        } else {
            powerX = this.clampToZero(power);
        }

        if (powerX > 80) {
            powerX = 80;
        }

        g.setClip(23 + (80 - powerX) - 3, 186, 7, 5);
        g.drawImage(meterImage, 23 + (80 - powerX) - 3 - 89, 186, 0);
        drawPowerBar(g, 20, 171, accuracy);
        // The green line is 10 - aimOffset pixels long, so aim 3 draws 7 pixels and aim -10 draws
        // 20. It shows once the aim has settled, or while ready at difficulty 0.
        if (((aimOffset <= 10 && this.state >= 6) && !meterRising && game.difficulty != 0) || (game.difficulty == 0 && this.state == 2)) {
            accuracyOffset = 10;
            accuracyOffset -= aimOffset;
            g.setClip(93, 182, 21, 2);
            g.setColor(0, 255, 0);
            g.drawLine(93, 182, 93 + accuracyOffset, 182);
            g.drawLine(93, 183, 93 + accuracyOffset, 183);
        }

        g.setClip(0, 0, 176, 205);
        int distance = SwingController.clubDistances[(5 - this.game.activeStats[0]) * 15 + this.clubIndex - 1];
        if (this.softShot == 1 && !InputState.locked) {
            distance = distance * 3 / 10;
        }
        // The first call, with no Graphics, supplies the width used to centre the label on x 20;
        // the label shows the club's table distance, cut to 30% for a soft shot.
        int width = this.game.menuView.drawText("" + distance + "Y", 0, 0, 0, null);
        this.game.menuView.drawText("" + distance + "Y", 20 - width / 2, 159, 0, g);
        this.game.menuView.drawText("0", 100, 170, 0, g);
    }

    /**
     * Draws the accuracy marker from meterImage at offset 82 above a three-pixel stem, so closer
     * targets move it right and lower.
     */
    public final void drawPowerBar(final Graphics g, final int x, final int y, int swingAccuracy) {
        // Hidden once difficulty reaches 2.
        if (this.game.difficulty >= 2) {
            return;
        }

        // Accuracy is rescaled by powerPercent, capped at 100 and turned into 0..80 pixels. Each
        // meterSteps entry at or below it raises the marker one pixel. Accuracy 50 at powerPercent
        // 100 gives 40 pixels, two steps and drop 8, so the marker sits at y + 2 with a 5 pixel stem.
        if (this.game.course.powerPercent > 0) {
            swingAccuracy = swingAccuracy * 100 / this.game.course.powerPercent;
        }
        if (swingAccuracy > 100) {
            swingAccuracy = 100;
        }

        swingAccuracy = this.clampToZero(swingAccuracy * 80 / 100);
        int drop = 0;
        int index = 0;
        while (index < SwingController.meterSteps.length && SwingController.meterSteps[index] <= swingAccuracy) {
            ++index;
        }

        drop = 10 - index;
        // Higher accuracy moves the marker left: x + 81 - pixels.
        int markerX = x + (80 - swingAccuracy - 2 + 3);
        int markerY = y + (drop - 6);
        g.setClip(markerX, markerY, 5, 6);
        g.drawImage(SwingController.meterImage, markerX - 82, markerY, 0);
        g.setClip(0,0,176,208);
        g.setColor(0);
        // Stem of two black lines around a blue centre line, 13 - drop pixels long, drawn after
        // the clip is widened to the full screen.
        g.drawLine(markerX+1, markerY + 6, markerX+1,  markerY + 6 + 13 - drop);
        g.drawLine(markerX+3, markerY + 6, markerX+3,  markerY + 6 + 13 - drop);
        g.setColor(0,0,255);
        g.drawLine(markerX+2, markerY + 6, markerX+2,  markerY + 6 + 13 - drop);
    }

    /**
     * Accuracy is target distance over club distance, as a percentage. For example, targetDistance
     * 110 with a 220 club gives 110*50/220 = 25. Soft shots divide by 30% of the club distance
     * instead, and level 208 uses maxPower at twice the scale.
     */
    private final void updateAccuracy() {
        if (game.levelId != 208) {
            if (softShot == 0) {
                accuracy = game.course.targetDistance * 50 / clubDistances[(5 - game.activeStats[0]) * 15 + clubIndex - 1];
            } else {
                accuracy = game.course.targetDistance * 500 / clubDistances[(5 - game.activeStats[0]) * 15 + clubIndex - 1] / 3;
            }
        } else if (softShot == 0) {
            accuracy = maxPower * 100 / clubDistances[(5 - game.activeStats[0]) * 15 + clubIndex - 1];
        } else {
            accuracy = maxPower * 1000 / clubDistances[(5 - game.activeStats[0]) * 15 + clubIndex - 1] / 3;
        }
    }
}
