/*
 * Turns a text length and a possibly reversed selection into a copied-character count, plus
 * whether the copy covers the full message.
 */
package editor.selection;

import app.projectdetail2.CopyScope;

import kotlin.ranges.RangesKt;

public final class SelectionResolver {

    public static final SelectionResolver INSTANCE = new SelectionResolver();

    // Clamps the selection to the text; a selection spanning the whole text counts as the full message.
    public final ProjectDetailSelectTextCopyResult resolveSelection(int textLength, int start, int end) {
        int length = RangesKt.coerceAtLeast(textLength, 0);
        // Any negative endpoint yields count 0 with SelectedText, before clamping.
        if (start < 0 || end < 0) {
            return new ProjectDetailSelectTextCopyResult(0, CopyScope.SelectedText);
        }
        // Example: textLength 10, start 7, end 2 gives from 2, to 7, count 5, SelectedText. Start
        // 0, end 15 clamps to 0..10 and gives FullMessage. Empty text with start and end 0 gives
        // FullMessage with count 0.
        int from = RangesKt.coerceIn(Math.min(start, end), 0, length);
        int to = RangesKt.coerceIn(Math.max(start, end), 0, length);
        CopyScope scope = (from == 0 && to == length) ? CopyScope.FullMessage : CopyScope.SelectedText;
        return new ProjectDetailSelectTextCopyResult(RangesKt.coerceAtLeast(to - from, 0), scope);
    }
}
