/*
 * Turns a point and a radius into a square block of grid cells, starting at the cell under the
 * point and trimmed to the grid's edges.
 */
package app.grid2;

import kotlin.ranges.RangesKt;

public final class CellRangeFactory {
    /**
     * Holds no state, so the one shared instance serves every caller.
     */
    public static final CellRangeFactory INSTANCE = new CellRangeFactory();

    // Finds the grid cell under (minX, minY) and a square span wide enough to cover radius, clamped to the grid.
    public final CellRange cellRange(
        int columns,
        int rows,
        float width,
        float height,
        float startX,
        float startY,
        float itemSize,
        float minX,
        float minY,
        float radius
    ) {
        boolean radiusValid = true;
        if (!(columns > 0 && rows > 0)) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        if (!(width > 0.0f && height > 0.0f)) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        if (!(itemSize > 0.0f)) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        if (!(radius > 0.0f)) {
            radiusValid = false;
        }
        // A zero or negative radius fails with the same message as the other checks.
        if (!(radiusValid)) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        // Points left of the grid origin floor to a negative index and are clamped to 0.
        int startColumn = RangesKt.coerceIn((int) (float) Math.floor((minX - startX) / itemSize), 0, columns - 1);
        int startRow = RangesKt.coerceIn((int) (float) Math.floor((minY - startY) / itemSize), 0, rows - 1);
        // The lower bound startColumn + 1 keeps each span at least one cell wide.
        int columnSpan = RangesKt.coerceIn((int) (float) Math.ceil(((minX + radius) - startX) / itemSize), startColumn + 1, columns) - startColumn;
        // The larger axis span is taken so the square covers both axes, then capped by the room
        // left on either axis. For example, a 10 by 8 grid of size-10 cells at 0,0 with point (85,
        // 5) and radius 30 gives column 8 and row 0, spans 2 and 4, and a final span of 2.
        int span = Math.min(
            Math.max(columnSpan, RangesKt.coerceIn((int) (float) Math.ceil(((minY + radius) - startY) / itemSize), startRow + 1, rows) - startRow),
            Math.min(columns - startColumn, rows - startRow)
        );
        return new CellRange(startColumn, startRow, span, span);
    }
}
