package app.annotate

/** 标注点提示文本的位置
 * runtimeTop：运行时顶部 Y 坐标
 * promptPlacement：指示 prompt 展示在 markers 的方向
 */
data class MarkerPromptPosition(
    val runtimeTop: Float,
    val promptPlacement: PromptPlacement,
) {
    /**
     * The printed name carries a prefix the class name lacks.
     */
    override fun toString(): String =
        "ImageAnnotationMarkerPromptPosition(runtimeTop=$runtimeTop, promptPlacement=$promptPlacement)"
}
