package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Runnable, CommandListener {
   public static byte action = -1;
   public static Image[] images = new Image[14];
   public static boolean finished = false;
   public static int counter;
   public static boolean enabled = true;
   // size of the detail (zoomed) map
   public static short detailWidth;
   public static short detailHeight;
   public static int camX;
   public static int camY;
   public static short[] holePos;
   public static short[] holeDetailPos;
   // computed ball path, one point per step
   public static short[][] pathPoints;
   public static short[] ballPos = new short[2];
   // ball height per path point
   public static byte[] pathHeights;
   // 1 where the path point is stored in detail coordinates
   public static byte[] pathDetail;
   // per-step movement, scaled by 10000
   public static long[] velocity = new long[2];
   public static int speed = 4;
   public static short[] ballDetailPos = new short[2];
   public static short[] startDetailPos = new short[2];
   public static short[] startPos = new short[2];
   /**
    * Point being animated; drawBall compares it with landingIndex and stopIndex.
    */
   public static int pathIndex;
   public static int pathLength;
   public static int shotAngle;
   // area of the map covered by the detail view
   public static int detailAreaWidth;
   public static int detailAreaHeight;
   public static int detailAreaX;
   public static int detailAreaY;
   // vertical offset of the ball while it bounces
   public static int ballLift;
   /**
    * Index of the last flight point; points after it up to stopIndex are the roll.
    */
   public static int landingIndex;
   public static int stopIndex;
   public static int tileSize = 64;
   public static int levelIndex;
   public static int[][] gearTable = new int[19][4];
   public static int frame;
   public static int[][] spawnTable = new int[18][2];
   private static Command okCommand = new Command("", 4, 3);
   static long lastTime;
   public static Graphics graphics;
   public static boolean busy = false;
   public static int tick = 0;
   public static short markValue = 0;
   public static int eventIndex = -1;
   public static final byte[] levelStages = {0, 1, 2, 3, 10, 1};
   public static int bounceCounter;
   private static int anchor = 20;
   static byte[] objectData;

   /**
    * Computes the flight and the roll of the ball from one point to another.
    * The points are in detail coordinates when detailCoords is set, else in map coordinates.
    */
   protected static void computeTrajectory(short[] from, short[] to, boolean detailCoords) {
      eventIndex = -1;
      landingIndex = 0;
      stopIndex = 0;
      shotAngle = angleBetween(from, to);
      GameState.hazardHit = false;
      GameState.reachedHole = false;
      pathPoints = null;
      pathHeights = null;
      pathDetail = null;
      // Drops the previous path arrays before allocating new ones, so both sets need not be held
      // at once.
      System.gc();
      short[] startMap = new short[2];
      short[] startDetail = new short[2];
      short[] targetMap = new short[2];
      short[] targetDetail = new short[2];
      if (!detailCoords) {
         // Map to detail is (map - origin) * 4; detail to map is detail / 4 + origin. Example:
         // origin 20, map 30 gives detail 40; detail 41 maps back to 30, losing the remainder.
         startDetail[0] = (short) ((from[0] - GameState.detailOrigins[levelIndex][0]) * 4);
         startDetail[1] = (short) ((from[1] - GameState.detailOrigins[levelIndex][1]) * 4);
         targetDetail[0] = (short) ((to[0] - GameState.detailOrigins[levelIndex][0]) * 4);
         targetDetail[1] = (short) ((to[1] - GameState.detailOrigins[levelIndex][1]) * 4);
         copyPoint(from, startMap);
         copyPoint(to, targetMap);
      } else {
         copyPoint(from, startDetail);
         copyPoint(to, targetDetail);
         startMap[0] = (short) (from[0] / 4 + GameState.detailOrigins[levelIndex][0]);
         startMap[1] = (short) (from[1] / 4 + GameState.detailOrigins[levelIndex][1]);
         targetMap[0] = (short) (to[0] / 4 + GameState.detailOrigins[levelIndex][0]);
         targetMap[1] = (short) (to[1] / 4 + GameState.detailOrigins[levelIndex][1]);
      }
      // A shot aimed at the hole uses its exact detail position, because the times-4 conversion
      // only yields multiples of 4.
      if (to[0] == holePos[0] && to[1] == holePos[1]) {
         copyPoint(holeDetailPos, targetDetail);
      }
      short[] levelAnchor = new short[2];
      copyPoint(GameState.levelAnchors[levelIndex], levelAnchor);
      // One path entry is written per step, up to 150 points in low-memory mode, else 300.
      int capacity = GameState.lowMemory ? 150 : 300;
      pathPoints = new short[capacity][2];
      pathHeights = new byte[capacity];
      pathDetail = new byte[capacity];
      pathLength = 0;
      short[] rollFactors = new short[4];
      int[] direction = new int[2];
      direction[0] = 1;
      direction[1] = 1;
      // velocity is built from the reduced angle, so these signs alone set the direction on each
      // axis.
      if (to[1] - from[1] < 0) {
         direction[1] = -1;
      }
      if (to[0] - from[0] < 0) {
         direction[0] = -1;
      }
      // axis along which the shot mostly travels
      int axis = 1;
      // On a tie the y axis stays the main axis.
      if (Math.abs(to[1] - from[1]) < Math.abs(to[0] - from[0])) {
         axis = 0;
      }
      // A club outside 0 to 13 keeps profile 0, the current speed and the four zero roll factors.
      int profile = 0;
      if (GameState.club >= 0 && GameState.club <= 2) {
         speed = 4;
         profile = 0;
         rollFactors = GameState.rollFactorsLong;
      }
      if (GameState.club >= 3 && GameState.club <= 6) {
         profile = 1;
         speed = 3;
         rollFactors = GameState.rollFactorsLong;
      }
      if (GameState.club >= 7 && GameState.club <= 10) {
         profile = 2;
         speed = 3;
         rollFactors = GameState.rollFactorsMid;
      }
      if (GameState.club >= 11 && GameState.club <= 12) {
         profile = 3;
         speed = 3;
         rollFactors = GameState.rollFactorsShort;
      }
      if (GameState.club == 13) {
         profile = 4;
         speed = 1;
         rollFactors = GameState.rollFactorsPutt;
      }
      int angle = reduceAngle(shotAngle);
      // velocity[1] is speed * sin; velocity[0] is derived as velocity[1] / tan, i.e. speed * cos,
      // on the same 10000 scale.
      velocity[1] = speed * GameState.sinTable[angle];
      // At 0 degrees x takes the whole speed and at 90 it is zero, so tanTable is only divided by
      // for other angles.
      if (angle == 0) {
         velocity[0] = speed * 10000;
      } else if (angle == 90) {
         velocity[0] = 0L;
      } else {
         velocity[0] = velocity[1] * 10000L / GameState.tanTable[angle];
      }
      int first = 0;
      pathHeights[first] = 0;
      short[] goal = new short[2];
      if (!insideDetail(from, detailCoords)) {
         pathDetail[first] = 0;
         copyPoint(startMap, pathPoints[first]);
         copyPoint(targetMap, goal);
      } else {
         pathDetail[first] = 1;
         copyPoint(startDetail, pathPoints[first]);
         copyPoint(targetDetail, goal);
      }
      pathLength++;
      short index = (short) (first + 1);
      // Splits the shot's detail distance along the main axis into 15 height-profile steps; the +1
      // keeps a zero-length shot from dividing by zero. Example: a distance of 300 gives 21, so a
      // point 294 away reads profile entry 14 and anything from 315 on keeps the previous height.
      int stepLength = Math.abs(targetDetail[axis] - startDetail[axis]) / 15 + 1;
      short[] current = new short[2];
      short startTerrain = terrainAt(from, detailCoords);
      copyPoint(startDetail, current);
      // Fixed point scaled by 10000, so fractional steps accumulate instead of being truncated on
      // every step.
      long posX = current[0] * 10000;
      long posY = current[1] * 10000;
      if (GameState.club != 13) {
         // flight
         while (isBefore(pathPoints[index - 1][axis], goal[axis], direction[axis], axis)) {
            // Positions always advance in detail units; 4 * velocity is speed map units per step,
            // and inside the detail map the step is halved to give the zoomed view finer points.
            int divisor = 1;
            if (pathDetail[index - 1] == 1) {
               divisor = 2;
            }
            posX += 4 * direction[0] * velocity[0] / divisor;
            posY += 4 * direction[1] * velocity[1] / divisor;
            current[0] = (short) (posX / 10000L);
            current[1] = (short) (posY / 10000L);
            if (insideDetail(current, true)) {
               pathDetail[index] = 1;
               copyPoint(current, pathPoints[index]);
               if (Math.abs(current[axis] - startDetail[axis]) / stepLength > 14) {
                  pathHeights[index] = pathHeights[index - 1];
               } else {
                  pathHeights[index] = GameState.heightProfiles[profile][Math.abs(current[axis] - startDetail[axis]) / stepLength];
               }
               updateSpeed(angle, current[axis], startDetail[axis], targetDetail[axis], false);
               copyPoint(targetDetail, goal);
            } else {
               pathDetail[index] = 0;
               pathPoints[index][0] = (short) (current[0] / 4 + GameState.detailOrigins[levelIndex][0]);
               pathPoints[index][1] = (short) (current[1] / 4 + GameState.detailOrigins[levelIndex][1]);
               if (Math.abs(current[axis] - startDetail[axis]) / stepLength > 14) {
                  pathHeights[index] = pathHeights[index - 1];
               } else {
                  pathHeights[index] = GameState.heightProfiles[profile][Math.abs(current[axis] - startDetail[axis]) / stepLength];
               }
               updateSpeed(angle, current[axis], startDetail[axis], targetDetail[axis], false);
               copyPoint(targetMap, goal);
               short terrain = terrainAt(pathPoints[index], false);
               // Terrain 9 ends the shot at once, with landing and stop at the same point and
               // ballPos left as it was.
               if (terrain == 9) {
                  landingIndex = index;
                  stopIndex = index;
                  return;
               }
               // A ground-level point on terrain 6 ends the flight only from the tenth step on, so
               // the first points never trigger it.
               if (terrain == 6 && pathHeights[index] == 0 && index >= 10) {
                  copyPoint(pathPoints[index], ballPos);
                  GameState.hazardHit = true;
                  landingIndex = index;
                  stopIndex = index;
                  return;
               }
            }
            index++;
            pathLength++;
         }
         landingIndex = (short) (index - 1);
         if (insideDetail(current, true)) {
            copyPoint(pathPoints[index - 1], targetDetail);
            targetMap[0] = (short) (targetDetail[0] / 4 + GameState.detailOrigins[levelIndex][0]);
            targetMap[1] = (short) (targetDetail[1] / 4 + GameState.detailOrigins[levelIndex][1]);
         } else {
            copyPoint(pathPoints[index - 1], targetMap);
            copyPoint(current, targetDetail);
         }
         copyPoint(targetDetail, ballDetailPos);
         copyPoint(targetMap, ballPos);
         short landTerrain = terrainAt(targetMap, false);
         int unused = 0;
         short flightDistance = distance(targetMap, startMap);
         // The hole counts as reached only when the landing point is exactly the hole and the
         // flight was shorter than 10 map units.
         if (pathPoints[index - 1][0] == holePos[0] && pathPoints[index - 1][1] == holePos[1] && flightDistance < 10) {
            GameState.reachedHole = true;
            pathLength--;
            return;
         }
         // Terrains 8, 4 and 6 give no roll; 8 also marks the ball lost.
         if (landTerrain != 8 && landTerrain != 4 && landTerrain != 6) {
            // Example: a 90-unit flight landing on terrain with factor 5 rolls 90/3*5/10 = 15.
            // rollFactors needs an entry for every value terrainAt can return.
            int roll = flightDistance / 3 * rollFactors[landTerrain] / 10;
            // A visible roll is stepped here only when it reaches 18 for clubs up to 6, 10 for
            // clubs 7 to 10, or 4 for clubs 11 and 12; shorter rolls go straight to computeRoll.
            if (GameState.club <= 6 && roll >= 18 || GameState.club >= 7 && GameState.club <= 10 && roll >= 10
                  || (GameState.club == 11 || GameState.club == 12) && roll >= 4) {
               // roll after landing
               copyPoint(targetDetail, startDetail);
               copyPoint(targetMap, startMap);
               int signY = -1;
               int signX = 1;
               // Screen y grows downward, so angles between 180 and 360 move y positively and
               // those between 90 and 270 move x negatively.
               if (shotAngle > 180 && shotAngle < 360) {
                  signY = 1;
               }
               if (shotAngle > 90 && shotAngle < 270) {
                  signX = -1;
               }
               long rise = roll * GameState.sinTable[angle];
               targetMap[1] = (short) (startMap[1] + signY * (int) (rise / 10000L));
               if (shotAngle != 90 && shotAngle != 270 && shotAngle != 180 && shotAngle != 0) {
                  targetMap[0] = (short) (startMap[0] + signX * (int) (rise / GameState.tanTable[angle]));
               } else if (shotAngle == 180 && shotAngle == 0) {
                  targetMap[0] = startMap[0];
               } else {
                  targetMap[0] += signX * roll;
               }
               targetDetail[0] = (short) ((targetMap[0] - GameState.detailOrigins[levelIndex][0]) * 4);
               targetDetail[1] = (short) ((targetMap[1] - GameState.detailOrigins[levelIndex][1]) * 4);
               copyPoint(startDetail, current);
               // The goal's coordinate system follows the original target, not the roll end.
               if (!insideDetail(to, false)) {
                  copyPoint(targetMap, goal);
               } else {
                  copyPoint(targetDetail, goal);
               }
               long rollX = current[0] * 10000;
               long rollY = current[1] * 10000;
               while (isBefore(pathPoints[index - 1][axis], goal[axis], direction[axis], axis)) {
                  int divisor = 1;
                  if (pathDetail[index - 1] == 1) {
                     divisor = 2;
                  }
                  rollX += 4 * direction[0] * velocity[0] / divisor;
                  rollY += 4 * direction[1] * velocity[1] / divisor;
                  current[0] = (short) (rollX / 10000L);
                  current[1] = (short) (rollY / 10000L);
                  if (insideDetail(current, true)) {
                     pathDetail[index] = 1;
                     copyPoint(current, pathPoints[index]);
                     copyPoint(targetDetail, goal);
                  } else {
                     pathDetail[index] = 0;
                     pathPoints[index][0] = (short) (current[0] / 4 + GameState.detailOrigins[levelIndex][0]);
                     pathPoints[index][1] = (short) (current[1] / 4 + GameState.detailOrigins[levelIndex][1]);
                     copyPoint(targetMap, goal);
                     short terrain = terrainAt(pathPoints[index], false);
                     if (terrain == 9) {
                        copyPoint(pathPoints[index], ballPos);
                        stopIndex = index;
                        return;
                     }
                     if (terrain == 6 && pathHeights[index] == 0) {
                        copyPoint(pathPoints[index], ballPos);
                        GameState.hazardHit = true;
                        stopIndex = index;
                        return;
                     }
                  }
                  updateSpeed(angle, current[axis], startDetail[axis], targetDetail[axis], true);
                  pathHeights[index] = 0;
                  if (Math.abs(current[axis] - startDetail[axis]) >= Math.abs(targetDetail[axis] - startDetail[axis]) / 4
                        || Math.abs(current[axis] - startDetail[axis]) <= Math.abs(targetDetail[axis] - startDetail[axis]) * 3 / 4) {
                     pathHeights[index] = 1;
                  }
                  index++;
                  pathLength++;
               }
               stopIndex = (short) (index - 1);
               if (insideDetail(current, true)) {
                  copyPoint(pathPoints[index - 1], targetDetail);
                  targetMap[0] = (short) (targetDetail[0] / 4 + GameState.detailOrigins[levelIndex][0]);
                  targetMap[1] = (short) (targetDetail[1] / 4 + GameState.detailOrigins[levelIndex][1]);
               } else {
                  copyPoint(pathPoints[index - 1], targetMap);
                  copyPoint(current, targetDetail);
               }
               copyPoint(targetDetail, ballDetailPos);
               copyPoint(targetMap, ballPos);
               short stopTerrain = terrainAt(targetMap, false);
               if (stopTerrain == 7) {
                  pathLength--;
                  GameState.reachedHole = true;
                  return;
               }
               if (stopTerrain != 8 && stopTerrain != 4 && stopTerrain != 6) {
                  computeRoll(stopTerrain, startMap, targetMap, angle, direction, false, roll * 4);
                  return;
               }
               pathLength--;
               if (stopTerrain == 8) {
                  GameState.lostBall = true;
               }
               return;
            }
            // No roll is drawn: stop equals landing and the remaining roll is left to computeRoll.
            updateSpeed(angle, current[axis], startDetail[axis], targetDetail[axis], true);
            stopIndex = landingIndex;
            computeRoll(landTerrain, startMap, targetMap, angle, direction, false, roll * 4);
            return;
         }
         pathLength--;
         if (landTerrain == 8) {
            GameState.lostBall = true;
         }
         return;
      }
      // putter: the ball only rolls
      if (detailCoords) {
         startMap[0] = (short) (from[0] / 4 + GameState.detailOrigins[levelIndex][0]);
         startMap[1] = (short) (from[1] / 4 + GameState.detailOrigins[levelIndex][1]);
         targetMap[0] = (short) (to[0] / 4 + GameState.detailOrigins[levelIndex][0]);
         targetMap[1] = (short) (to[1] / 4 + GameState.detailOrigins[levelIndex][1]);
         computeRoll(startTerrain, startMap, targetMap, angle, direction, true, -1);
      } else {
         computeRoll(startTerrain, from, to, angle, direction, true, -1);
      }
   }

   /**
    * Sets the ball speed for the current club and position and recomputes the step velocity.
    */
   protected static void updateSpeed(int angle, int position, int start, int end, boolean rolling) {
      // A position of -999 forces speed 1, as for the putter.
      if (GameState.club != 13 && position != -999) {
         if (GameState.club >= 0 && GameState.club <= 2) {
            if (Math.abs(position - start) < Math.abs(end - start) / 2) {
               speed = 4;
            } else if (Math.abs(position - start) < Math.abs(end - start) * 5 / 6) {
               speed = 3;
            } else {
               speed = 3;
            }
         }
         if (GameState.club >= 3 && GameState.club <= 6) {
            if (Math.abs(position - start) < Math.abs(end - start) * 2 / 3) {
               speed = 3;
            } else {
               speed = 3;
            }
         }
         if (GameState.club >= 7 && GameState.club <= 10) {
            if (Math.abs(position - start) < Math.abs(end - start) / 3 && Math.abs(position - start) > Math.abs(end - start) * 2 / 3) {
               speed = 3;
            } else {
               speed = 3;
            }
         }
         if (GameState.club >= 11 && GameState.club <= 12) {
            speed = 2;
         }
      } else {
         speed = 1;
      }
      // Rolling always overrides the club speed with 2.
      if (rolling) {
         speed = 2;
      }
      // angle must already be reduced, as in computeTrajectory, since it indexes the tables
      // directly.
      velocity[1] = speed * GameState.sinTable[angle];
      if (angle == 0) {
         velocity[0] = speed * 10000;
      } else if (angle == 90) {
         velocity[0] = 0L;
      } else {
         velocity[0] = velocity[1] * 10000L / GameState.tanTable[angle];
      }
   }

   /**
    * In map coordinates: whether the point lies inside the detail area.
    * In detail coordinates: whether the point lies inside the detail map.
    */
   protected static boolean insideDetail(short[] pos, boolean detailCoords) {
      // The map-area test excludes all four edges; the detail-map test includes 0 to size - 1.
      if (!detailCoords) {
         if (pos[0] > detailAreaX && pos[1] > detailAreaY && pos[0] < detailAreaX + detailAreaWidth && pos[1] < detailAreaY + detailAreaHeight) {
            return true;
         }
         return false;
      }
      if (pos[0] >= 0 && pos[1] >= 0 && pos[0] <= detailWidth - 1 && pos[1] <= detailHeight - 1) {
         return true;
      }
      return false;
   }

   /**
    * Draws the ball and its shadow. A negative mode draws the ball at the start (-1)
    * or at the end (-2) of the shot; otherwise mode selects the ball size.
    */
   protected static void drawBall(int x, int y, int mode) {
      int size = 0;
      int srcX = 0;
      int srcY = 0;
      int offset = 0;
      // Any mode below -2 draws at (0, 0), since pos is left unset.
      if (mode < 0) {
         short[] pos = new short[2];
         int clipSize;
         int imageX;
         int imageY;
         if (GameState.detailView) {
            clipSize = 4;
            imageX = 15;
            imageY = 1;
            int lift = 1;
            if (mode == -1) {
               copyPoint(startDetailPos, pos);
            } else if (mode == -2) {
               copyPoint(ballDetailPos, pos);
            }
         } else {
            clipSize = 3;
            imageX = 9;
            imageY = 7;
            int lift = 1;
            if (mode == -1) {
               copyPoint(startPos, pos);
            } else if (mode == -2) {
               copyPoint(ballPos, pos);
            }
         }
         graphics.setClip(pos[0] - camX - 1, pos[1] - camY, 4, 4);
         graphics.drawImage(images[9], pos[0] - camX - 1 - 14 - 79, pos[1] - camY - 4 - 95, anchor);
         graphics.setClip(pos[0] - camX - 1, pos[1] - camY - 1, clipSize, clipSize);
         graphics.drawImage(images[9], pos[0] - camX - imageX - 79, pos[1] - camY - imageY - 95, anchor);
         return;
      }
      switch (mode) {
         case 0:
            if (GameState.detailView) {
               size = 4;
               srcX = 15;
               srcY = 1;
               offset = 1;
               break;
            }
            size = 3;
            srcX = 9;
            srcY = 7;
            offset = 1;
            break;
         case 1:
            size = 4;
            srcX = 15;
            srcY = 1;
            offset = 1;
            break;
         case 2:
            size = 6;
            srcX = 10;
            srcY = 2;
            offset = 2;
            break;
         case 3:
            size = 8;
            srcX = 4;
            srcY = 4;
            offset = 4;
            break;
         default:
            break;
      }
      if (GameState.club != 13) {
         int up = -1;
         // Negative ballLift draws the ball higher: it climbs one pixel per frame in the first
         // half of the flight and drops in the second, scrolling the camera by 3 when it would
         // leave the 0 to 128 rows.
         if (pathIndex <= landingIndex / 2) {
            // rising
            ballLift += up;
            if (y - offset + ballLift + up > 128) {
               camY += 3;
            }
            if (y - offset + ballLift + up < 0) {
               camY -= 3;
            }
         } else if (pathIndex > landingIndex / 2 && pathIndex < landingIndex) {
            // falling
            int down = 1;
            ballLift += down;
            if (y - offset + ballLift + down > 128) {
               camY += 3;
            }
            if (y - offset + ballLift + down < 0) {
               camY -= 3;
            }
         } else if (pathIndex == landingIndex) {
            ballLift = 0;
            bounceCounter = 0;
         } else if (pathIndex > landingIndex && pathIndex <= stopIndex) {
            // bounce while rolling
            int hold = 1;
            int slow = 0;
            // The gap between landing and stop sets how long the bounce holds its peak: 34 or more
            // also marks it slow, 20 to 33 gives (gap-18)/2, 10 to 19 gives 2, 7 to 9 keeps 1 and
            // 6 or less gives 0.
            if (stopIndex - landingIndex >= 34) {
               slow = 1;
               hold = (stopIndex - landingIndex - 30) / 2;
            } else if (stopIndex - landingIndex >= 20) {
               hold = (stopIndex - landingIndex - 18) / 2;
            } else if (stopIndex - landingIndex >= 10) {
               hold = 2;
            } else if (stopIndex - landingIndex <= 6) {
               hold = 0;
            }
            // Example: a gap of 40 points is slow with hold (40-30)/2 = 5, so the ball rises while
            // fewer than 15 points past landing, falls from 26 on, and holds its height between.
            if (pathIndex - landingIndex < (stopIndex - landingIndex) / 2 - hold) {
               if (bounceCounter % 2 == 0 && slow != 0) {
                  ballLift += up;
                  bounceCounter++;
               } else {
                  ballLift += up;
               }
            } else if (pathIndex - landingIndex < (stopIndex - landingIndex) / 2 - hold || pathIndex - landingIndex > (stopIndex - landingIndex) / 2 + hold) {
               int down = 1;
               if (bounceCounter++ % 2 == 0 && slow != 0) {
                  ballLift += down;
                  bounceCounter++;
               } else {
                  ballLift += down;
               }
            }
         } else if (pathIndex >= stopIndex) {
            ballLift = 0;
            int hold = 0;
         }
      } else {
         ballLift = 0;
      }
      // Lift is never positive, so the ball is never drawn below its ground point.
      if (ballLift > 0) {
         ballLift = (short) -ballLift;
      }
      // The shadow moves up one pixel while the ball is in the air.
      if (ballLift != 0) {
         graphics.setClip(x - 1, y - 1, 4, 4);
         graphics.drawImage(images[9], x - 1 - 14 - 79, y - 1 - 4 - 95, anchor);
      } else {
         graphics.setClip(x - 1, y, 4, 4);
         graphics.drawImage(images[9], x - 1 - 14 - 79, y - 4 - 95, anchor);
      }
      // The clip shows one ball cell of the sprite sheet in images[9]; the shadow is drawn first
      // so the ball covers it.
      graphics.setClip(x - offset, y - offset + ballLift, size, size);
      graphics.drawImage(images[9], x - srcX - 79, y - srcY + ballLift - 95, anchor);
      // The clamp applies after drawing, so it takes effect from the next frame.
      if (camY < 0) {
         camY = 0;
      }
   }
}
