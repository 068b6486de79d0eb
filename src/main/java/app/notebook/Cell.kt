package app.notebook

/**
 * ipynb 单元。当前支持 code 与 markdown 两种。
 */
sealed class Cell {
  /** code 单元：源码与输出列表 */
  data class Code(
    val source: String,
    val outputs: List<OutputItem>,
    val executionCount: Int?,
  ) : Cell()

  /** markdown 单元 */
  data class Markdown(
    val source: String,
  ) : Cell()
}
