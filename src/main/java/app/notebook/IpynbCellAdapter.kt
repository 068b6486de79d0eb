/*
 * Shows the flat NotebookItem list in a RecyclerView, one row per item. getItemViewType maps each
 * item class to a view-type constant, onCreateViewHolder inflates one layout and holder per
 * constant, and onBindViewHolder casts the holder back and binds the item. These three mappings
 * must change together. The adapter only reads items by position and never changes the list
 * itself. Holders are reused across rows, so each bind must reset whatever another item may have
 * set.
 */
package app.notebook

import android.graphics.BitmapFactory
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.landemex.LogRegistry
import com.altavik.core.markdown.SkyMarkdownView
import theme.R as ThemeR
import ui.R as UiR

class IpynbCellAdapter(
  private val items: List<NotebookItem>,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  override fun getItemCount(): Int = items.size

  /**
   * This when has no else, so it compiles only while it covers every NotebookItem subtype. A new
   * subtype fails the build here until it gets a view type. CodeItem uses VIEW_TYPE_TEXT.
   */
  override fun getItemViewType(position: Int): Int {
    return when (items[position]) {
      is NotebookItem.CellHeaderItem -> VIEW_TYPE_CELL_HEADER
      is NotebookItem.MarkdownItem -> VIEW_TYPE_MARKDOWN
      is NotebookItem.CodeItem -> VIEW_TYPE_TEXT
      is NotebookItem.OutputStreamItem -> VIEW_TYPE_STREAM
      is NotebookItem.OutputErrorItem -> VIEW_TYPE_ERROR
      is NotebookItem.OutputDisplayDataItem -> VIEW_TYPE_IMAGE
      is NotebookItem.OutputImageErrorItem -> VIEW_TYPE_STATUS
    }
  }

  /**
   * Layouts are inflated with attachToRoot false because RecyclerView attaches the row itself. A
   * viewType outside the constants throws IllegalStateException through error().
   */
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val inflater = LayoutInflater.from(parent.context)
    return when (viewType) {
      VIEW_TYPE_CELL_HEADER -> PromptHolder(inflater.inflate(UiR.layout.qdui_layout_prompt, parent, false))
      VIEW_TYPE_MARKDOWN -> MarkdownHolder(inflater.inflate(UiR.layout.qdui_layout_markdown, parent, false))
      VIEW_TYPE_TEXT -> TextHolder(inflater.inflate(UiR.layout.qdui_layout_text, parent, false))
      VIEW_TYPE_ERROR -> ErrorHolder(inflater.inflate(UiR.layout.qdui_layout_error, parent, false))
      VIEW_TYPE_STREAM -> StreamHolder(inflater.inflate(UiR.layout.qdui_layout_stream, parent, false))
      VIEW_TYPE_IMAGE -> ImageHolder(inflater.inflate(UiR.layout.qdui_layout_image, parent, false))
      VIEW_TYPE_STATUS -> StatusHolder(inflater.inflate(UiR.layout.qdui_layout_status, parent, false))
      else -> error("Unknown ipynb viewType=$viewType")
    }
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    // These casts rely on the mapping in getItemViewType. For example, OutputStreamItem is bound
    // by StreamHolder and OutputErrorItem by ErrorHolder.
    when (val item = items[position]) {
      is NotebookItem.CellHeaderItem -> (holder as PromptHolder).bind(item)
      is NotebookItem.MarkdownItem -> (holder as MarkdownHolder).bind(item)
      is NotebookItem.CodeItem -> (holder as TextHolder).bind(item)
      is NotebookItem.OutputStreamItem -> (holder as StreamHolder).bind(item)
      is NotebookItem.OutputErrorItem -> (holder as ErrorHolder).bind(item)
      is NotebookItem.OutputDisplayDataItem -> (holder as ImageHolder).bind(item)
      is NotebookItem.OutputImageErrorItem -> (holder as StatusHolder).bind(item)
    }
  }

  /**
   * Renders the markdown source through SkyMarkdownView. requireViewById throws when the holder is
   * created if the layout lacks the id.
   */
  private class MarkdownHolder(
    itemView: View,
  ) : RecyclerView.ViewHolder(itemView) {
    private val markdown: SkyMarkdownView = itemView.requireViewById(UiR.id.cellMarkdown)

    fun bind(item: NotebookItem.MarkdownItem) {
      markdown.setMarkdown(item.source)
    }
  }

  /**
   * Header row whose background, icon tint, title, colour and badge all depend on whether the cell
   * is code or markdown.
   */
  private class PromptHolder(
    itemView: View,
  ) : RecyclerView.ViewHolder(itemView) {
    private val root: View = itemView.requireViewById(UiR.id.promptRoot)
    private val image: ImageView = itemView.requireViewById(UiR.id.promptImage)
    private val title: TextView = itemView.requireViewById(UiR.id.promptTitle)
    private val badge: TextView = itemView.requireViewById(UiR.id.promptBadge)

    fun bind(item: NotebookItem.CellHeaderItem) {
      val context = itemView.context
      // Both branches set the background, icon, tint, title and text colour, and the markdown
      // branch also hides the badge. So a recycled holder keeps nothing from an earlier code
      // header.
      if (item.isCode) {
        root.setBackgroundResource(UiR.drawable.qdui_shape_code)
        image.setImageResource(UiR.drawable.qdui_ic_code)
        ImageViewCompat.setImageTintList(image, ContextCompat.getColorStateList(context, UiR.color.qdui_code_accent))
        title.setText(UiR.string.qdui_code_prompt)
        title.setTextColor(ContextCompat.getColor(context, UiR.color.qdui_code_accent))

        val executionCount = item.executionCount
        if (executionCount != null) {
          // For example, an executionCount of 3 is shown as "[3]".
          badge.text = "[$executionCount]"
          badge.visibility = View.VISIBLE
        } else {
          // A code cell with a null count shows no badge, and GONE also removes the badge's space.
          badge.visibility = View.GONE
        }
      } else {
        root.setBackgroundResource(UiR.drawable.qdui_shape_markdown)
        image.setImageResource(UiR.drawable.qdui_ic_markdown)
        ImageViewCompat.setImageTintList(image, ContextCompat.getColorStateList(context, ThemeR.color.neutral_text))
        title.setText(UiR.string.qdui_markdown_prompt)
        title.setTextColor(ContextCompat.getColor(context, ThemeR.color.neutral_text))
        badge.visibility = View.GONE
      }
    }
  }

  private class TextHolder(
    itemView: View,
  ) : RecyclerView.ViewHolder(itemView) {
    private val text: TextView = itemView.requireViewById(UiR.id.cellText)

    fun bind(item: NotebookItem.CodeItem) {
      text.text = item.source
    }
  }

  /**
   * Decodes a base64 image on every bind and hides the view when no bitmap results.
   */
  private class ImageHolder(
    itemView: View,
  ) : RecyclerView.ViewHolder(itemView) {
    private val image: ImageView = itemView.requireViewById(UiR.id.cellImage)

    fun bind(item: NotebookItem.OutputDisplayDataItem) {
      // An exception from Base64.decode or from BitmapFactory is caught and logged. If
      // decodeByteArray returns null for bytes that are not an image, that is a success holding
      // null. It is not logged, but the image is still hidden.
      val bitmap = runCatching {
        Base64.decode(item.base64, Base64.DEFAULT)
      }.mapCatching { bytes ->
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
      }.onFailure { throwable ->
        // Only forward to the registered sinks when logging is active
        if ((LogRegistry.isDebug || LogRegistry.forceLog) && LogRegistry.sinks.isNotEmpty()) {
          // Every registered sink receives the same warning together with the throwable.
          for (sink in LogRegistry.sinks) {
            sink.w(TAG, "ipynb display_data base64 decode failed", throwable)
          }
        }
      }.getOrNull()

      // The view is made visible again here because a recycled holder may have been hidden by an
      // earlier failed bind.
      if (bitmap != null) {
        image.setImageBitmap(bitmap)
        image.visibility = View.VISIBLE
      } else {
        // Clearing the drawable stops the previous row's bitmap from showing or staying referenced
        // after reuse.
        image.setImageDrawable(null)
        image.visibility = View.GONE
      }
    }
  }

  /**
   * Also shows display-data text fallbacks, because CellMapper emits those as OutputStreamItem.
   */
  private class StreamHolder(
    itemView: View,
  ) : RecyclerView.ViewHolder(itemView) {
    private val text: TextView = itemView.requireViewById(UiR.id.streamText)

    fun bind(item: NotebookItem.OutputStreamItem) {
      text.text = item.text
    }
  }

  private class StatusHolder(
    itemView: View,
  ) : RecyclerView.ViewHolder(itemView) {
    private val text: TextView = itemView.requireViewById(UiR.id.statusText)

    /**
     * Chooses the too-large or decode-failed message from isTooLarge. ImageHolder's own decode
     * failures hide the image rather than switching to this row.
     */
    fun bind(item: NotebookItem.OutputImageErrorItem) {
      text.setText(
        if (item.isTooLarge) {
          UiR.string.qdui_image_too_large
        } else {
          UiR.string.qdui_image_decode_failed
        },
      )
    }
  }

  /**
   * Binds error output text unchanged into errorText. It has the same shape as StreamHolder but
   * its own layout and view type.
   */
  private class ErrorHolder(
    itemView: View,
  ) : RecyclerView.ViewHolder(itemView) {
    private val text: TextView = itemView.requireViewById(UiR.id.errorText)

    fun bind(item: NotebookItem.OutputErrorItem) {
      text.text = item.text
    }
  }

  /**
   * The view types only need to be distinct from each other. RecyclerView pools holders by this
   * value, so two holder classes sharing one value would lead to a wrong cast in onBindViewHolder.
   */
  companion object {
    private const val VIEW_TYPE_CELL_HEADER = 0
    private const val VIEW_TYPE_MARKDOWN = 1
    private const val VIEW_TYPE_TEXT = 2
    private const val VIEW_TYPE_ERROR = 3
    private const val VIEW_TYPE_STREAM = 4
    private const val VIEW_TYPE_IMAGE = 5
    private const val VIEW_TYPE_STATUS = 6
    private const val TAG = "IpynbCellAdapter"
  }
}
