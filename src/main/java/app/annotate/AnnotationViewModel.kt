/*
 * Keeps the state of an image annotation editor: numbered marks with optional image selections and
 * prompts, a leading text before the first mark, the editor text and the active mark. A touch
 * either hits an existing mark within a radius or appends a new one, and the editor text moves
 * into the right mark or into the leading text. Removing a mark merges its prompt into a
 * neighbour, the leading text or the editor, then renumbers marks from 1. Most changes first call
 * updateText to write the editor text into the active mark, then go through setState, which
 * recomputes sendEnabled; scope exposes the state read-only.
 */
package app.annotate

import androidx.lifecycle.ViewModel
import imageannotation.model.ImageAnnotationInputContent
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlin.math.roundToInt

open class AnnotationViewModel : ViewModel() {
    private val state = MutableStateFlow(EditUiState())
    val scope: StateFlow<EditUiState> = state.asStateFlow()
    // 用给定编号和文字初始化单个标记
    fun addItem(imagePath: String?, initialText: String?) {
        // The mark number is parsed from the trimmed path and falls back to 1 when it is not an
        // integer, e.g. " 3 " gives 3 and "a.png" gives 1.
        val mark = imagePath?.trim()?.toIntOrNull() ?: 1

        val text = initialText?.trim().orEmpty()
        val imageName = imagePath?.trim()
        if (imageName.isNullOrBlank() && text.isBlank()) {
            return
        }

        // Replaces every existing mark with this one mark, which has no selection.
        setState(
            state.value.copy(
                marks = listOf(MarkUiState(markNumber = mark, selection = null, prompt = text))
            )
        )
    }

    // 将全部文字合并到输入框并清空标记
    fun updateSummary() {
        // Writes the editor text into the active mark first so the summary reads the latest
        // prompt.
        updateText(state.value.editorText)
        val current = state.value
        // The editor text is added only when no mark is active, because otherwise updateText has
        // already copied it into that mark's prompt.
        val selectedPrompt = if (current.activeMarkNumber == null) {
            current.editorText
        } else {
            null
        }
        val summary = joinNonEmpty(
            current.leadingText,
            *current.marks.map { it.prompt }.toTypedArray(),
            selectedPrompt.orEmpty()
        )

        // A fresh state drops all marks, the active mark and the leading text, leaving only the
        // joined text in the editor.
        setState(
            EditUiState(
                editorText = summary
            )
        )
    }

    // 根据触摸点命中已有标记
    fun findNearest(current: EditUiState, imageX: Int, imageY: Int, radius: Int): MarkUiState? {
        var nearest: MarkUiState? = null
        var nearestDistance = Int.MAX_VALUE
        // Squared distances are compared to avoid a square root, e.g. radius 6 gives 36, so an
        // offset of dx 3 and dy 5 (34) is a hit.
        val maxDistance = radius * radius

        current.marks.forEach { item ->
            val selection = item.selection ?: return@forEach
            val dx = selection.imageX - imageX
            val dy = selection.imageY - imageY
            val distance = dx * dx + dy * dy
            // A strict less-than keeps the earlier mark when two are equally close.
            if (distance <= maxDistance && (nearest == null || distance < nearestDistance)) {
                nearest = item
                nearestDistance = distance
            }
        }

        return nearest
    }

    // 判断当前是否已有选区或文字内容
    fun hasContent(current: EditUiState): Boolean {
        return current.marks.any { it.hasSelection } ||
            current.leadingText.isNullOrBlank().not() ||
            current.editorText.isNullOrBlank().not()
    }

    // 根据当前图片短边计算新建标记的可命中半径
    fun calcRadius(imageWidth: Int, imageHeight: Int): Int {
        // Uses 6% of the short side, e.g. 1080x1920 gives 64.8, rounded to 65; a 5 px side gives
        // 0.3, rounded to 0, then raised to 1.
        return (minOf(imageWidth, imageHeight) * 0.06f).roundToInt().coerceAtLeast(1)
    }

    // 生成下一个标记编号
    fun nextId(): Int {
        // Uses the highest number plus one, not the count, so gaps in numbering cannot repeat a
        // number; with no marks it is 1.
        return state.value.marks.maxOfOrNull { it.markNumber }?.plus(1) ?: 1
    }

    // 处理触摸点命中与新建流程
    fun placeItemAt(
        touchX: Float,
        touchY: Float,
        imageWidth: Int,
        imageHeight: Int
    ): MarkAction {
        updateText(state.value.editorText)
        val current = state.value
        // The selection is built before the hit test and is dropped if an existing mark is hit.
        val selection = SelectionFactory.createSelection(
            normalizedX = touchX,
            normalizedY = touchY,
            imageWidth = imageWidth,
            imageHeight = imageHeight,
            markNumber = nextId()
        )

        val nearest = findNearest(
            current = current,
            imageX = selection.imageX,
            imageY = selection.imageY,
            radius = calcRadius(imageWidth, imageHeight)
        )
        if (nearest != null) {
            return MarkAction.Existing(nearest.markNumber)
        }

        val item = MarkUiState(
            markNumber = selection.markNumber,
            selection = selection,
            prompt = ""
        )
        // For the first mark, the typed text becomes the leading text; later marks keep the
        // existing leading text.
        val leadingText = if (current.marks.isEmpty()) {
            current.editorText.trim()
        } else {
            current.leadingText
        }
        // With no active mark, the typed text is appended to the last mark's prompt; with no marks
        // the map yields nothing and the text has already gone to the leading text.
        val updatedMarks = if (current.activeMarkNumber == null && current.editorText.isNullOrBlank().not()) {
            current.marks.mapIndexed { index, mark ->
                if (index == current.marks.lastIndex) {
                    mark.copy(prompt = joinNonEmpty(mark.prompt, current.editorText))
                } else {
                    mark
                }
            }
        } else {
            current.marks
        }
        // The new mark is appended and made active, and the editor is cleared for its prompt.
        setState(
            current.copy(
                marks = updatedMarks + item,
                activeMarkNumber = selection.markNumber,
                leadingText = leadingText,
                editorText = ""
            )
        )

        return MarkAction.Created(selection)
    }

    /**
     * Prompts are looked up by mark number; marks not in the map keep their prompt and no marks
     * are added, while leading and editor text are replaced outright.
     */
    fun applyContent(content: ImageAnnotationInputContent) {
        val current = state.value
        val leadingText = content.leadingText
        val marks = current.marks.map { mark ->
            val prompt = content.markPrompts[mark.markNumber]
            if (prompt == null) {
                mark
            } else {
                mark.copy(prompt = prompt)
            }
        }

        setState(
            current.copy(
                marks = marks,
                leadingText = leadingText,
                editorText = content.editorText
            )
        )
    }

    /**
     * Trims each value and skips empty ones, e.g. (" a ", "", "b") gives "a b".
     */
    fun joinNonEmpty(vararg values: String): String {
        return values
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .joinToString(" ")
    }

    // 删除指定标记
    fun removeItem(markNumber: Int) {
        updateText(state.value.editorText)
        val current = state.value
        val removeIndex = current.marks.indexOfFirst { it.markNumber == markNumber }
        if (removeIndex == -1) {
            return
        }

        val removed = current.marks[removeIndex]
        // The active index is null when no mark is active or the active number is not in the list.
        val activeIndex = current.activeMarkNumber?.let { activeMark ->
            current.marks.indexOfFirst { it.markNumber == activeMark }.takeIf { it != -1 }
        }
        // An active mark after the removed one shifts down by one; if the removed mark was active,
        // none stays active.
        val restoredActiveIndex = when {
            activeIndex == null -> null
            activeIndex == removeIndex -> null
            activeIndex > removeIndex -> activeIndex - 1
            else -> activeIndex
        }

        val removedMarks = current.marks.filterIndexed { index, _ -> index != removeIndex }
        // There is no tail when the removed mark was last and no active mark survives, or when
        // nothing is left.
        val hasTail = removedMarks.isNotEmpty() &&
            (removeIndex != current.marks.lastIndex || restoredActiveIndex != null)
        val removedFirst = removedMarks.isNotEmpty() && removeIndex == 0
        // The mark before the removed one takes over its prompt, except when the removed mark was
        // first (the leading text takes it) or there is no tail (the editor takes it).
        val previousIndex = if (!hasTail || removedFirst || removedMarks.isEmpty()) {
            null
        } else {
            removeIndex - 1
        }
        val updatedMarks = removedMarks.mapIndexed { index, mark ->
            if (previousIndex != null && index == previousIndex) {
                mark.copy(prompt = joinNonEmpty(mark.prompt, removed.prompt))
            } else {
                mark
            }
        }
        val reindexedMarks = reindex(updatedMarks)
        val restoredActiveMark = restoredActiveIndex?.let(reindexedMarks::getOrNull)?.markNumber
        val removedActive = current.activeMarkNumber == removed.markNumber
        // When a mark was active, the editor text is already in that mark, so it is not carried
        // over again.
        val nextEditorText = if (current.activeMarkNumber != null) {
            ""
        } else {
            current.editorText
        }
        val nextPrompt = when {
            reindexedMarks.isEmpty() -> {
                joinNonEmpty(
                    current.leadingText,
                    removed.prompt,
                    nextEditorText
                )
            }

            !hasTail -> {
                joinNonEmpty(
                    removed.prompt,
                    nextEditorText
                )
            }

            // Example: marks 1, 2, 3 with 2 active; removing 3 merges its prompt into mark 2,
            // which stays active, so the editor shows that merged prompt.
            restoredActiveIndex != null && previousIndex == restoredActiveIndex -> {
                reindexedMarks.getOrNull(restoredActiveIndex)?.prompt.orEmpty()
            }

            restoredActiveMark != null -> {
                current.editorText
            }

            removedActive -> {
                ""
            }

            else -> {
                current.editorText
            }
        }

        // Leading text is cleared once no marks remain, since it has been folded into the editor
        // text.
        val nextLeadingText = if (reindexedMarks.isEmpty()) {
            ""
        } else {
            if (removedFirst) {
                joinNonEmpty(
                    current.leadingText,
                    removed.prompt
                )
            } else {
                current.leadingText
            }
        }

        setState(
            current.copy(
                marks = reindexedMarks,
                activeMarkNumber = restoredActiveMark,
                leadingText = nextLeadingText,
                editorText = nextPrompt
            )
        )
    }

    // 删除当前或最后一个标记
    fun removeLast(): Boolean {
        // Prefers the active mark, else the last mark; returns false when there are no marks.
        val markNumber = state.value.activeMarkNumber ?: state.value.marks.lastOrNull()?.markNumber
            ?: return false
        removeItem(markNumber)
        return true
    }

    // 为所有标记重新分配编号
    fun reindex(items: List<MarkUiState>): List<MarkUiState> {
        // Renumbers in list order and keeps the selection's number in step, e.g. numbers [2, 5]
        // become [1, 2].
        return items.mapIndexed { index, item ->
            val markNumber = index + 1
            item.copy(
                markNumber = markNumber,
                selection = item.selection?.copy(markNumber = markNumber)
            )
        }
    }

    // 把输入框文字写回当前选中的标记
    fun updateText(editorText: CharSequence?) {
        val current = state.value
        // Does nothing when no mark is active.
        val markNumber = current.activeMarkNumber ?: return
        val prompt = editorText?.toString().orEmpty().trim()
        val updatedMarks = current.marks.map { item ->
            if (item.markNumber == markNumber) {
                item.copy(prompt = prompt)
            } else {
                item
            }
        }
        // Writes the state directly rather than through setState, so sendEnabled keeps its old
        // value until the next setState.
        state.value = current.copy(marks = updatedMarks)
    }

    fun setState(current: EditUiState) {
        // sendEnabled is always derived from the state being stored.
        state.value = current.copy(sendEnabled = hasContent(current))
    }

    companion object
}
