package CalvaVio;
import com.nokia.mid.ui.FullCanvas;
import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GolfCanvas extends FullCanvas implements Runnable {
	public static Graphics graphics;
	public static int lastHoleIndex;
	public static short[][] distanceScale;
	public static boolean altBallMode;
	public static boolean canPutt;
	public static boolean ballOnGreen;
	public static boolean ballMoving;
    public static final short[] woodDecay = {5, 4, 4, 3};
    public static final short[] ironDecay = {6, 5, 4, 3};
    public static final short[] wedgeDecay = {7, 5, 4, 3};
    public static final short[] putterDecay = {10, 8, 2, 0};
	public static boolean ballSunk;
	public static byte clubIndex;
	public static byte[][] courseData;
	public static Image[] images = new Image[20];
	public static byte[][] ballOffsets;
	public static short altWidthPx;
	public static short altHeightPx;
	public static int cursor;
	public static int offsetY2;
	public static short[] ballPos4;
	public static short[] holePos;
	public static short[][] ballPath;
	public static short[] ballPos2 = new short[2];
	public static byte[] pathAngle;
	public static byte[] ballStates;
	public static long[] ballSpeed = new long[2];
	public static short stepSpeed;
	public static short[] altLandingPos = new short[2];
	public static short[] altBallPos = new short[2];
	public static short[] ballPos3 = new short[2];
	public static short currentStep;
	public static short pathLength;
	public static short aimAngle;
	public static short maxPower;
	public static short offsetY;
	public static short holeOffsetX;
	public static short holeOffsetY;
	public static short camOffset;
	public static short pathOffsetX;
	public static short holeStep;
	public static byte currentHole;
    public static Random random = new Random();
	private static boolean loaded;
	public static int camPhase;
	public static int[] speedTable;
	public static int[] divTable;
	public static final int[][] clubTable2 = { { 13, 0 }, { 0, 0 }, { 0, 0 }, { 0, 13 } };
	static byte defaultClub = 9;
	public static byte aimSpin;
 
    /**
     * Plans ball path from start to target point or direction.
     * Simulates the flight and, depending on the club and landing surface, a bounce.
     *
     * @param start      Starting ball position
     * @param target     Target position or direction
     * @param worldCoords True if coordinates are in the fine (x4) grid
     */
    protected static void planShot(short[] start, short[] target, boolean worldCoords) {
        lastHoleIndex = -1;
        pathOffsetX = 0;
        holeStep = 0;
        aimAngle = angleBetween(start, target);
        ballSunk = false;
        ballOnGreen = false;
        
        // Clear previous path data
        ballPath = null;
        pathAngle = null;
        ballStates = null;
        collectGarbage();
        
        short[] startPos = new short[2];
        short[] aimPos = new short[2];
        short[] targetPos = new short[2];
        short[] targetAim = new short[2];
        
        // Convert coordinates if needed
        if (!worldCoords) {
            // Fine coordinates are (map minus hole offset) * 4; e.g. x 50 with offset 10 gives
            // 160, and 160 / 4 + 10 gives 50 back.
            startPos[0] = (short) ((start[0] - ballOffsets[currentHole][0]) * 4);
            startPos[1] = (short) ((start[1] - ballOffsets[currentHole][1]) * 4);
            targetPos[0] = (short) ((target[0] - ballOffsets[currentHole][0]) * 4);
            targetPos[1] = (short) ((target[1] - ballOffsets[currentHole][1]) * 4);
            copyPoint(start, aimPos);
            copyPoint(target, targetAim);
        } else {
            copyPoint(start, startPos);
            copyPoint(target, targetPos);
            aimPos[0] = (short) (start[0] / 4 + ballOffsets[currentHole][0]);
            aimPos[1] = (short) (start[1] / 4 + ballOffsets[currentHole][1]);
            targetAim[0] = (short) (target[0] / 4 + ballOffsets[currentHole][0]);
            targetAim[1] = (short) (target[1] / 4 + ballOffsets[currentHole][1]);
        }
        
        // Target on ballPos4: use holePos as the fine target
        if (target[0] == ballPos4[0] && target[1] == ballPos4[1]) {
            copyPoint(holePos, targetPos);
        }

        short[] path = new short[2];
        copyPoint(distanceScale[currentHole], path);
        
        // Initialize path arrays
        int pathSize = canPutt ? 150 : 300;
        ballPath = new short[pathSize][2];
        pathAngle = new byte[pathSize];
        ballStates = new byte[pathSize];
        pathLength = 0;
        
        short[] decay = new short[4];
        int[] direction = new int[2];
        direction[0] = 1;
        direction[1] = 1;
        
        // Set simulation direction
        if (target[1] - start[1] < 0) {
            direction[1] = -1;
        }
        if (target[0] - start[0] < 0) {
            direction[0] = -1;
        }

        // Dominant axis: the loops stop when this coordinate passes the target. Equal spans use Y.
        int axisIndex = 1;
        if (Math.abs(target[1] - start[1]) < Math.abs(target[0] - start[0])) {
            axisIndex = 0;
        }
        
        // Set club-specific parameters
        int surfaceType = 0;
        // Clubs outside 0..13 keep the previous stepSpeed and an all-zero decay.
        if (clubIndex >= 0 && clubIndex <= 2) {
            stepSpeed = 4;
            surfaceType = 0;
            decay = woodDecay;
        }
        
        if (clubIndex >= 3 && clubIndex <= 6) {
            surfaceType = 1;
            stepSpeed = 3;
            decay = woodDecay;
        }
        
        if (clubIndex >= 7 && clubIndex <= 10) {
            surfaceType = 2;
            stepSpeed = 3;
            decay = ironDecay;
        }
        
        if (clubIndex >= 11 && clubIndex <= 12) {
            surfaceType = 3;
            stepSpeed = 3;
            decay = wedgeDecay;
        }
        
        if (clubIndex == 13) {
            surfaceType = 4;
            stepSpeed = 1;
            decay = putterDecay;
        }
        
        // Calculate velocity components
        int angleIndex = toQuadrant(aimAngle);
        ballSpeed[1] = stepSpeed * speedTable[angleIndex];
        
        if (angleIndex == 0) {
            ballSpeed[0] = stepSpeed * 10000;
        } else if (angleIndex == 90) {
            ballSpeed[0] = 0L;
        } else {
            // Speeds are fixed-point scaled by 10000; divTable must be nonzero for every index
            // other than 0 and 90.
            ballSpeed[0] = (ballSpeed[1] * 10000L) / divTable[angleIndex];
        }
        
        short pathIndex = 0;
        pathAngle[pathIndex] = 0;
        short[] nextPath = new short[2];
        
        // Initialize start position
        if (!isInBounds(start, worldCoords)) {
            ballStates[pathIndex] = 0;
            copyPoint(aimPos, ballPath[pathIndex]);
            copyPoint(targetAim, nextPath);
        } else {
            ballStates[pathIndex] = 1;
            copyPoint(startPos, ballPath[pathIndex]);
            copyPoint(targetPos, nextPath);
        }
        
        pathLength++;
        pathIndex++;
        // Divisor chosen so every sample up to the target gives a profile index of 0..14; e.g. a
        // 300-unit dominant span gives 300/21 = 14. The +1 keeps it nonzero when start and target
        // share that coordinate.
        int interpStep = Math.abs(targetPos[axisIndex] - startPos[axisIndex]) / 15 + 1;
        short[] nextLoop = new short[2];
        short surfaceType2 = getSurfaceAt(start, worldCoords);
        copyPoint(startPos, nextLoop);
        
        // Fixed-point position accumulators
        long fixedX = nextLoop[0] * 10000;
        long fixedY = nextLoop[1] * 10000;
        
        if (clubIndex != 13) {
            // Main trajectory simulation loop
            while (isPastTarget(ballPath[pathIndex - 1][axisIndex], nextPath[axisIndex], direction[axisIndex], axisIndex)) {
                // Half-length steps while inside the fine grid
                int spinEffect = 1;
                if (ballStates[pathIndex - 1] == 1) {
                    spinEffect = 2;
                }

                // One step moves 4 * speed / 10000 fine units; e.g. speed 15000 gives 6 units, or
                // 3 while the previous sample was inside the fine grid.
                fixedX += 4 * direction[0] * ballSpeed[0] / spinEffect;
                fixedY += 4 * direction[1] * ballSpeed[1] / spinEffect;

                // Division truncates toward zero, so negative fine coordinates round toward the
                // origin.
                nextLoop[0] = (short) (fixedX / 10000L);
                nextLoop[1] = (short) (fixedY / 10000L);
                
                if (isInBounds(nextLoop, true)) {
                    ballStates[pathIndex] = 1;
                    copyPoint(nextLoop, ballPath[pathIndex]);
                    
                    int angleDelta = Math.abs(nextLoop[axisIndex] - startPos[axisIndex]) / interpStep;
                    // Past the target the index can exceed 14, so the previous profile value is
                    // reused.
                    if (angleDelta > 14) {
                        pathAngle[pathIndex] = pathAngle[pathIndex - 1];
                    } else {
                        pathAngle[pathIndex] = courseData[surfaceType][Math.abs(nextLoop[axisIndex] - startPos[axisIndex]) / interpStep];
                    }
                    
                    setStepSpeed(angleIndex, nextLoop[axisIndex], startPos[axisIndex], targetPos[axisIndex], false);
                    copyPoint(targetPos, nextPath);
                } else {
                    // ballStates records the grid of each ballPath entry: 1 means fine
                    // coordinates, 0 means map coordinates. Readers must check it before using the
                    // point.
                    ballStates[pathIndex] = 0;
                    ballPath[pathIndex][0] = (short) (nextLoop[0] / 4 + ballOffsets[currentHole][0]);
                    ballPath[pathIndex][1] = (short) (nextLoop[1] / 4 + ballOffsets[currentHole][1]);
                    
                    int angleIndex2 = Math.abs(nextLoop[axisIndex] - startPos[axisIndex]) / interpStep;
                    if (angleIndex2 > 14) {
                        pathAngle[pathIndex] = pathAngle[pathIndex - 1];
                    } else {
                        pathAngle[pathIndex] = courseData[surfaceType][Math.abs(nextLoop[axisIndex] - startPos[axisIndex]) / interpStep];
                    }
                    
                    setStepSpeed(angleIndex, nextLoop[axisIndex], startPos[axisIndex], targetPos[axisIndex], false);
                    copyPoint(targetAim, nextPath);
                    short calcSurface = getSurfaceAt(ballPath[pathIndex], false);
                    
                    // Surface 9 ends the path at once; setting pathOffsetX and holeStep to the
                    // same index leaves no post-landing phase.
                    if (calcSurface == 9) {
                        pathOffsetX = pathIndex;
                        holeStep = pathIndex;
                        return;
                    }
                    
                    if (calcSurface == 6) {
                        // Only ends here once the profile value is 0 and at least 10 steps have
                        // passed, so a launch over this surface continues.
                        if (pathAngle[pathIndex] == 0 && pathIndex >= 10) {
                            copyPoint(ballPath[pathIndex], ballPos2);
                            ballSunk = true;
                            pathOffsetX = pathIndex;
                            holeStep = pathIndex;
                            return;
                        }
                    }
                }
                
                pathIndex++;
                pathLength++;
            }
            
            // Last flight index; drawAimGuide splits rise and fall at half of this.
            pathOffsetX = (short) (pathIndex - 1);
            if (isInBounds(nextLoop, true)) {
                copyPoint(ballPath[pathIndex - 1], targetPos);
                targetAim[0] = (short) (targetPos[0] / 4 + ballOffsets[currentHole][0]);
                targetAim[1] = (short) (targetPos[1] / 4 + ballOffsets[currentHole][1]);
            } else {
                copyPoint(ballPath[pathIndex - 1], targetAim);
                copyPoint(nextLoop, targetPos);
            }
            
            copyPoint(targetPos, altLandingPos);
            copyPoint(targetAim, ballPos2);
            surfaceType2 = getSurfaceAt(targetAim, false);
            
            int ballDistance = 0;
            short maxDistance = distance(targetAim, aimPos);
            
            // Landing on ballPos4 within 10 of the start drops the last step and ends without
            // rolling.
            if (ballPath[pathIndex - 1][0] == ballPos4[0] && ballPath[pathIndex - 1][1] == ballPos4[1] && maxDistance < 10) {
                ballOnGreen = true;
                pathLength--;
                return;
            }
            
            // Surfaces 8, 4 and 6 end the shot without bounce or roll; the last step is dropped.
            if (surfaceType2 == 8 || surfaceType2 == 4 || surfaceType2 == 6) {
                pathLength--;
                if (surfaceType2 == 8) {
                    ballMoving = true;
                }
                return;
            }
            
            // Bounce strength from landing distance and surface decay; e.g. distance 90 and decay
            // 4 give 90/3 = 30, then 30*4/10 = 12. decay has four entries, so this surface is
            // expected in 0..3.
            int v = maxDistance / 3;
            v = v * decay[surfaceType2] / 10;
            
            // Check for bounce conditions based on club type
            if ((clubIndex <= 6 && v >= 18) || (clubIndex >= 7 && clubIndex <= 10 && v >= 10)
                    || ((clubIndex == 11 || clubIndex == 12) && v >= 4)) {
                
                copyPoint(targetPos, startPos);
                copyPoint(targetAim, aimPos);
                
                int axisSign = -1;
                int velocitySign = 1;
                
                // Y offset is positive for angles strictly between 180 and 360, X offset negative
                // strictly between 90 and 270.
                if (aimAngle > 180 && aimAngle < 360) {
                    axisSign = 1;
                }
                
                if (aimAngle > 90 && aimAngle < 270) {
                    velocitySign = -1;
                }
                
                // Calculate bounce trajectory
                long bounceVel = v * speedTable[angleIndex];
                targetAim[1] = (short) (aimPos[1] + axisSign * (int) (bounceVel / 10000L));
                
                if (aimAngle == 90 || aimAngle == 270 || aimAngle == 180 || aimAngle == 0) {
                    if (aimAngle == 180 && aimAngle == 0) {
                        targetAim[0] = aimPos[0];
                    } else {
                        targetAim[0] += velocitySign * v;
                    }
                } else {
                    targetAim[0] = (short) (aimPos[0] + velocitySign * (int) (bounceVel / divTable[angleIndex]));
                }
                
                targetPos[0] = (short) ((targetAim[0] - ballOffsets[currentHole][0]) * 4);
                targetPos[1] = (short) ((targetAim[1] - ballOffsets[currentHole][1]) * 4);
                copyPoint(startPos, nextLoop);
                
                // Chooses the stop point from the original target parameter, not from the bounce
                // point.
                if (!isInBounds(target, false)) {
                    copyPoint(targetAim, nextPath);
                } else {
                    copyPoint(targetPos, nextPath);
                }
                
                fixedX = nextLoop[0] * 10000;
                fixedY = nextLoop[1] * 10000;
                
                // Simulate bounce trajectory
                while (isPastTarget(ballPath[pathIndex - 1][axisIndex], nextPath[axisIndex], direction[axisIndex], axisIndex)) {
                    int spinEffect = 1;
                    if (ballStates[pathIndex - 1] == 1) {
                        spinEffect = 2;
                    }
                    
                    fixedX += 4 * direction[0] * ballSpeed[0] / spinEffect;
                    fixedY += 4 * direction[1] * ballSpeed[1] / spinEffect;
                    
                    nextLoop[0] = (short) (fixedX / 10000L);
                    nextLoop[1] = (short) (fixedY / 10000L);
                    
                    if (isInBounds(nextLoop, true)) {
                        ballStates[pathIndex] = 1;
                        copyPoint(nextLoop, ballPath[pathIndex]);
                        copyPoint(targetPos, nextPath);
                    } else {
                        ballStates[pathIndex] = 0;
                        convertBallPosition(ballPath[pathIndex], nextLoop, false);
                        copyPoint(targetAim, nextPath);
                        short bounceSurface = getSurfaceAt(ballPath[pathIndex], false);
                        
                        if (bounceSurface == 9) {
                            copyPoint(ballPath[pathIndex], ballPos2);
                            holeStep = pathIndex;
                            return;
                        }
                        
                        if (bounceSurface == 6 && pathAngle[pathIndex] == 0) {
                            copyPoint(ballPath[pathIndex], ballPos2);
                            ballSunk = true;
                            holeStep = pathIndex;
                            return;
                        }
                    }
                    
                    setStepSpeed(angleIndex, nextLoop[axisIndex], startPos[axisIndex], targetPos[axisIndex], true);
                    pathAngle[pathIndex] = 0;
                    
                    if (Math.abs(nextLoop[axisIndex] - startPos[axisIndex]) >= (Math.abs(targetPos[axisIndex] - startPos[axisIndex]) / 4)
                            || Math.abs(nextLoop[axisIndex] - startPos[axisIndex]) <= (Math.abs(targetPos[axisIndex] - startPos[axisIndex]) * 3 / 4)) {
                        pathAngle[pathIndex] = 1;
                    }
                    
                    pathIndex++;
                    pathLength++;
                }
                
                // Post-landing phase runs from pathOffsetX to this index.
                holeStep = (short) (pathIndex - 1);
                if (isInBounds(nextLoop, true)) {
                    copyPoint(ballPath[pathIndex - 1], targetPos);
                    convertBallPosition(targetAim, targetPos, false);
                } else {
                    copyPoint(ballPath[pathIndex - 1], targetAim);
                    copyPoint(nextLoop, targetPos);
                }
                
                copyPoint(targetPos, altLandingPos);
                copyPoint(targetAim, ballPos2);
                surfaceType2 = getSurfaceAt(targetAim, false);
                
                // Unlike the flight landing, surface 7 after a bounce marks the ball on the green.
                if (surfaceType2 == 7) {
                    pathLength--;
                    ballOnGreen = true;
                    return;
                }
                
                if (surfaceType2 == 8 || surfaceType2 == 4 || surfaceType2 == 6) {
                    pathLength--;
                    if (surfaceType2 == 8) {
                        ballMoving = true;
                    }
                    return;
                }
                
                simulateShot(surfaceType2, aimPos, targetAim, angleIndex, direction, false, v * 4);
            } else {
                // No bounce: holeStep equals the landing index, so drawAimGuide sees no
                // post-landing phase.
                setStepSpeed(angleIndex, nextLoop[axisIndex], startPos[axisIndex], targetPos[axisIndex], true);
                holeStep = pathOffsetX;
                simulateShot(surfaceType2, aimPos, targetAim, angleIndex, direction, false, v * 4);
            }
        } else {
            // Club 13 skips the flight simulation
            if (worldCoords) {
                // Fine coordinates are converted to map coordinates before the roll.
                convertBallPosition(aimPos, start, false);
                convertBallPosition(targetAim, target, false);
                simulateShot(surfaceType2, aimPos, targetAim, angleIndex, direction, true, -1);
            } else {
                simulateShot(surfaceType2, start, target, angleIndex, direction, true, -1);
            }
        }
    }

	    /**
	     * Sets the step speed for the club and the distance covered, then
	     * recomputes the per-axis speeds for the given angle.
	     */
	    protected static void setStepSpeed(int angleIndex, int dx, int dy, int dz, boolean bounce) {
	        // Club 13 always uses 1; otherwise the club range chooses the speed, and a bounce
	        // overrides both with 2.
	        if (clubIndex == 13) {
	            stepSpeed = 1;
	        } else {
	            if ((clubIndex >= 0) && (clubIndex <= 2)) {
	                // Clubs 0..2 use 4 until half the dominant span is covered, then 3; e.g. start
	                // 0, target 200: 4 below 100.
	                if (Math.abs(dx - dy) < Math.abs(dz - dy) / 2) {
	                    stepSpeed = 4;
	                } else {
	                    stepSpeed = 3;
	                }
	            }

	            // Clubs outside 0..13 keep the previous stepSpeed.
	            if ((clubIndex >= 3) && (clubIndex <= 10)) {
	                stepSpeed = 3;
	            }

	            if ((clubIndex >= 11) && (clubIndex <= 12)) {
	                stepSpeed = 2;
	            }
	        }

	        if (bounce) {
	            stepSpeed = 2;
	        }

	        ballSpeed[1] = stepSpeed * speedTable[angleIndex];
	        if (angleIndex == 0) {
	            ballSpeed[0] = stepSpeed * 10000;
	        } else if (angleIndex == 90) {
	            ballSpeed[0] = 0;
	        } else {
	            ballSpeed[0] = (ballSpeed[1] * 10000) / divTable[angleIndex];
	        }
	    }
	   

    /**
     * Checks if a point is inside the play area.
     * Works in both pixel and map coordinates.
     *
     * @param point       Position to check
     * @param worldCoords True if coordinates are in the fine (x4) grid
     * @return True if point is inside bounds
     */
    protected static boolean isInBounds(short[] point, boolean worldCoords) {
        if (!worldCoords) {
            // Map bounds exclude all four edges; the fine-grid bounds below include 0 and size
            // minus 1.
            if (point[0] > holeOffsetX && point[1] > holeOffsetY
                    && point[0] < holeOffsetX + maxPower && point[1] < holeOffsetY + offsetY) {
                return true;
            }
            return false;
        } else {
            if (point[0] >= 0 && point[1] >= 0 && point[0] <= altWidthPx - 1 && point[1] <= altHeightPx - 1) {
                return true;
            }
            return false;
        }
    }

    /**
     * Draws the ball with its shadow, or for negative states a small marker
     * at a stored position.
     *
     * @param centerX    X center position
     * @param centerY    Y center position
     * @param guideState Sprite size, or -1/-2 for a marker
     */
    protected static void drawAimGuide(int centerX, int centerY, int guideState) {
        int width = 0;
        int adjustX = 0;
        int adjustY = 0;
        int height = 0;

        if (guideState < 0) {
            // Draw marker at a stored position
            short[] pos = new short[2];
            // Other negative states leave pos at (0, 0).
            if (altBallMode) {
                if (guideState == -1) {
                    copyPoint(altBallPos, pos);
                } else if (guideState == -2) {
                    copyPoint(altLandingPos, pos);
                }
            } else {
                if (guideState == -1) {
                    copyPoint(ballPos3, pos);
                } else if (guideState == -2) {
                    copyPoint(ballPos2, pos);
                }
            }

            // The clip shows one 3x3 frame of images[5]; the draw offset picks which frame. Anchor
            // 20 is TOP|LEFT. Positions are shifted by the scroll offsets cursor and offsetY2.
            graphics.setClip(pos[0] - cursor - 1, pos[1] - offsetY2, 3, 3);
            graphics.drawImage(images[5], pos[0] - cursor - 1 - 6, pos[1] - offsetY2, 20);
            graphics.setClip(pos[0] - cursor - 1, pos[1] - offsetY2 - 1, 3, 3);
            graphics.drawImage(images[5], pos[0] - cursor - 1, pos[1] - offsetY2 - 1 - 11, 20);
            return;
        }

        // Update the ball's height offset along the path
        if (clubIndex != 13) {
            int dir = -1;

            // First half of the flight
            if (currentStep <= pathOffsetX / 2) {
                camOffset += dir;

                // height is still 0 here; the view scrolls by 3 when the raised ball would leave
                // the range 0..128.
                if ((centerY - height) + camOffset + dir > 128) {
                    offsetY2 += 3;
                }

                if ((centerY - height) + camOffset + dir < 0) {
                    offsetY2 -= 3;
                }

            // Second half of the flight, before landing
            } else if ((currentStep > (pathOffsetX / 2)) && (currentStep < pathOffsetX)) {
                int downDir = 1;
                camOffset += downDir;

                if ((centerY - height) + camOffset + downDir > 128) {
                    offsetY2 += 3;
                }

                if ((centerY - height) + camOffset + downDir < 0) {
                    offsetY2 -= 3;
                }

            // At landing point
            } else if (currentStep == pathOffsetX) {
                camOffset = 0;
                camPhase = 0;

            // After landing to end of path
            } else if ((currentStep > pathOffsetX) && (currentStep <= holeStep)) {
                int dx = 1;
                int dy = 0;

                // dx is the half-width of a flat stretch around the bounce middle. A 40-step
                // bounce gives dx 5: rise before step 15, flat until 25, fall after. Spans 20..33
                // give (span - 18)/2, 10..19 give 2, 7..9 give 1, 6 or less give 0.
                if (holeStep - pathOffsetX >= 34) {
                    dy = 1;
                    dx = (holeStep - pathOffsetX - 30) / 2;
                } else {
                    if (holeStep - pathOffsetX >= 20) {
                        dx = (holeStep - pathOffsetX - 18) / 2;
                    } else {
                        if (holeStep - pathOffsetX >= 10) {
                            dx = 2;
                        } else {
                            if (holeStep - pathOffsetX <= 6) {
                                dx = 0;
                            }
                        }
                    }

                }

                if (currentStep - pathOffsetX < (holeStep - pathOffsetX) / 2 - dx) {
                    if ((camPhase % 2 == 0) && (dy != 0)) {
                        camOffset += dir;
                        camPhase++;
                    } else {
                        camOffset += dir;
                    }
                } else {
                    if ((currentStep - pathOffsetX < (holeStep - pathOffsetX) / 2 - dx)
                            || (currentStep - pathOffsetX > (holeStep - pathOffsetX) / 2 + dx)) {
                        int downDir = 1;

                        if ((camPhase++ % 2 == 0) && (dy != 0)) {
                            camOffset += downDir;
                            camPhase++;
                        } else {
                            camOffset += downDir;
                        }
                    }
                }
            } else if (currentStep >= holeStep) {
                camOffset = 0;
                int dx = 0;
            }
        } else {
            camOffset = 0;
        }

        // Keep the height offset non-positive
        if (camOffset > 0) {
            // The height only ever raises the sprite; e.g. +2 becomes -2.
            camOffset = (short) (-camOffset);
        }

        // Sprite size by state
        switch (guideState) {
            // States 0 and 1 share the 3-pixel frame. Any other state leaves width 0, so the ball
            // clip is empty.
            case 0:
                width = 3;
                adjustX = 1;
                adjustY = 12;
                height = 1;
                break;
            case 1:
                width = 3;
                adjustX = 1;
                adjustY = 12;
                height = 1;
                break;
            case 2:
                width = 5;
                adjustX = 2;
                adjustY = 8;
                height = 2;
                break;
            case 3:
                width = 7;
                adjustX = 3;
                adjustY = 17;
                height = 3;
                break;
        }

        // Draw the shadow first
        if (camOffset != 0) {
            graphics.setClip(centerX - 1, centerY - 1, 3, 3);
            graphics.drawImage(images[5], centerX - 1 - 6, centerY - 1, 20);
        } else {
            graphics.setClip(centerX - 1, centerY, 3, 3);
            graphics.drawImage(images[5], centerX - 1 - 6, centerY, 20);
        }

        // Draw the ball raised by the height offset
        graphics.setClip(centerX - height, centerY - height + camOffset, width, width);
        graphics.drawImage(images[5], centerX - adjustX, centerY - adjustY + camOffset, 20);

        // Only the lower bound is clamped, and only after drawing.
        if (offsetY2 < 0) {
            offsetY2 = 0;
        }
    }

}
