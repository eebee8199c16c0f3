/**
 * Integer geometry on course coordinates: the distance between two points and the points of the
 * straight line between them. Sine and cosine live in GameUtil.
 */
public final class MathUtil {

    /**
     * Straight-line distance, truncated; e.g. (0, 0) to (3, 4) gives 5.
     */
    public static final int distance(int x1, int y1, int x2, int y2) {
        int dx = x2 - x1;
        int dy = y2 - y1;
        return (int) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * The points of the line from the first point to the second, both ends included, one per step
     * along the longer axis (Bresenham). Each row is {x, y}.
     */
    public static final int[][] linePoints(int x1, int y1, int x2, int y2) {
        int dx = Math.abs(x2 - x1);
        int dy = Math.abs(y2 - y1);
        int stepX = x1 < x2 ? 1 : -1;
        int stepY = y1 < y2 ? 1 : -1;
        int count = (dx > dy ? dx : dy) + 1;
        int[][] points = new int[count][2];
        int error = dx - dy;
        int x = x1;
        int y = y1;
        for (int i = 0; i < count; i++) {
            points[i][0] = x;
            points[i][1] = y;
            int twice = error * 2;
            if (twice > -dy) {
                error -= dy;
                x += stepX;
            }
            if (twice < dx) {
                error += dx;
                y += stepY;
            }
        }
        return points;
    }
}
