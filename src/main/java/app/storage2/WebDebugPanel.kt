/*
 * Overlays a debug tool on an activity's content view. A draggable bubble shows or hides a bottom
 * panel with five tabs: page info, console, network, errors and storage. Log calls from any thread
 * are moved to the main looper and kept in per-tab deques capped at MAX_LOGS. An entry is also
 * appended to the list at once when the panel is open on its tab. Otherwise refresh rebuilds the
 * list from the deque when a tab is chosen or the panel is shown. attach must run before any log
 * call, since addLog reads the panel view that attach creates.
 */
package app.storage2

import android.app.Activity
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.ArrayDeque
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt
import org.json.JSONObject

/**
 * The host activity supplies the content view and the view context. infoProvider is queried on
 * every refresh of the page tab. storageProvider is handed a callback that it may invoke later
 * with a snapshot.
 */
class WebDebugPanel(
  private val host: Activity,
  private val infoProvider: () -> WebDebugPageInfo,
  private val storageProvider: ((StorageSnapshot) -> Unit) -> Unit,
) {

  /** 一条日志：徽章文字、时间、正文、徽章颜色 */
  private data class LogEntry(val badge: String, val time: String, val message: String, val color: Int)
  /**
   * Keeps each tab's label and underline together, so selectTab can restyle every tab by its
   * index.
   */
  private class TabHolder(val text: TextView, val underline: View)

  /**
   * Posts work to the main looper for runOnMain when a log call arrives on another thread.
   */
  private val handler = Handler(Looper.getMainLooper())
  /**
   * Used only through now(), which runs only inside runOnMain actions and so only on the main
   * thread.
   */
  private val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.US)

  /**
   * Each deque holds at most MAX_LOGS entries; addLog drops the oldest first.
   */
  private val consoleLogs = ArrayDeque<LogEntry>()
  private val networkLogs = ArrayDeque<LogEntry>()
  private val errorLogs = ArrayDeque<LogEntry>()

  /**
   * Assigned in createRoot, which attach calls; addLog reads it, so no log may be appended before
   * attach.
   */
  private lateinit var panel: View
  private lateinit var listContainer: LinearLayout
  private lateinit var scroll: ScrollView
  private lateinit var emptyHint: TextView
  private lateinit var actionBtn: TextView
  private val tabs = ArrayList<TabHolder>()
  /**
   * Index of the selected tab, using the TAB_* values; addLog compares it with its targetMode to
   * decide on a live append.
   */
  private var mode = 0
  /**
   * Initial panel height in pixels; createDragListener later changes the height in the panel's
   * layout params, not here.
   */
  private var panelHeight = 0

  fun attach() {
    val content = host.findViewById<ViewGroup>(android.R.id.content) ?: return
    // Must be set before createRoot, which uses it for the panel's layout params; at density 2.0
    // this gives 760 px.
    panelHeight = toPx(380)
    content.addView(createRoot(), FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
  }

  // ---------- 日志录入 ----------

  fun logConsole(level: String, message: String, source: String, lineNumber: Int) {
    // Line number and source are joined onto the message in appendConsole, on the main thread.
    runOnMain { appendConsole(level, source, lineNumber, message) }
  }

  fun logText(text: String) {
    runOnMain { appendLoad(text) }
  }

  fun logRequest(method: String, url: String, mainFrame: Boolean) {
    runOnMain { appendRequest(method, url, mainFrame) }
  }

  private fun appendConsole(level: String, source: String, line: Int, message: String) {
    val color = levelColor(level)
    val loc = if (source.isBlank()) "" else "  (${source.substringAfterLast('/')}:$line)"
    addLog(
      consoleLogs, 1,
      LogEntry(level.uppercase(Locale.US), now(), "$message$loc", color),
    )
    // A message whose level maps to colorError is also copied to the error tab, without the
    // location suffix.
    if (color == colorError) addLog(errorLogs, 3, LogEntry("ERROR", now(), message, colorError))
  }

  private fun appendLoad(text: String) {
    addLog(errorLogs, 3, LogEntry("LOAD", now(), text, colorError))
  }

  private fun appendRequest(method: String, url: String, mainFrame: Boolean) {
    // The dot marks requests for the main frame.
    val badge = if (mainFrame) "$method ●" else method
    addLog(networkLogs, 2, LogEntry(badge, now(), url, colorPrimary))
  }

  /**
   * Always stores the entry; a view is built only when the panel is visible on the matching tab,
   * so a hidden panel costs no view work.
   */
  private fun addLog(deque: ArrayDeque<LogEntry>, targetMode: Int, entry: LogEntry) {
    deque.addLast(entry)
    while (deque.size > MAX_LOGS) deque.removeFirst()
    if (panel.visibility == View.VISIBLE && mode == targetMode) {
      emptyHint.visibility = View.GONE
      listContainer.addView(createLogView(entry))
      // Mirrors the deque cap in the visible list, so the live view never holds more rows than a
      // rebuild would show.
      while (listContainer.childCount > MAX_LOGS) listContainer.removeViewAt(0)
      scrollDown()
    }
  }

  // ---------- 刷新 ----------

  private fun refresh() {
    // Returns without work until the panel views exist.
    if (!::listContainer.isInitialized) return
    // Every tab is rebuilt from scratch, so repeated refreshes never stack duplicate rows.
    listContainer.removeAllViews()
    when (mode) {
      // The page tab always has rows, so the empty hint is hidden for it.
      TAB_PAGE -> { renderPage(); emptyHint.visibility = View.GONE }
      TAB_CONSOLE -> renderDeque(consoleLogs)
      TAB_NETWORK -> renderDeque(networkLogs)
      TAB_ERROR -> renderDeque(errorLogs)
      TAB_STORAGE -> loadStorage()
    }
  }

  private fun renderPage() {
    // Read fresh on every refresh; each null field is shown as "-".
    val i = infoProvider()
    addKeyValue("Current URL", i.currentUrl ?: "-")
    addKeyValue("Original URL", i.originalUrl ?: "-")
    addKeyValue("Title", i.title ?: "-")
    addKeyValue("Progress", "${i.progress}%")
    addKeyValue("Can Go Back / Forward", "${i.canGoBack}  /  ${i.canGoForward}")
    addKeyValue("Content Height / ScrollY", "${i.contentHeightPx}  /  ${i.scrollY}")
    addKeyValue("User Agent", i.userAgent ?: "-")
  }

  private fun renderDeque(deque: ArrayDeque<LogEntry>) {
    emptyHint.visibility = if (deque.isEmpty()) View.VISIBLE else View.GONE
    for (entry in deque) listContainer.addView(createLogView(entry))
    scrollDown()
  }

  private fun loadStorage() {
    emptyHint.visibility = View.GONE
    // Placeholder stays until the callback calls renderStorage, which clears the list first.
    listContainer.addView(createHint("读取中…"))
    storageProvider { s -> renderStorage(s) }
  }

  private fun renderStorage(s: StorageSnapshot) {
    // The snapshot is dropped if the user left the storage tab before it arrived.
    if (mode != TAB_STORAGE) return
    listContainer.removeAllViews()
    addSection("Cookies")
    // "a=1; b=; c" yields a→"1", b→"" and c→"": a part with no '=' uses the whole part as key and
    // an empty value.
    val cookies = s.cookie.split(";").map { it.trim() }.filter { it.isNotEmpty() }
    if (cookies.isEmpty()) addEmptyText("（空）") else cookies.forEach {
      addKeyValue(it.substringBefore('='), it.substringAfter('=', ""))
    }
    addSection("localStorage")
    renderJson(s.localStorage)
    addSection("sessionStorage")
    renderJson(s.sessionStorage)
  }

  private fun renderJson(json: String) {
    // A blank string is read as "{}", and text that fails to parse gives null; both show the empty
    // text.
    val obj = runCatching { JSONObject(json.ifBlank { "{}" }) }.getOrNull()
    if (obj == null || obj.length() == 0) { addEmptyText("（空）"); return }
    val keys = obj.keys()
    while (keys.hasNext()) {
      val key = keys.next()
      // optString gives nested objects and arrays as their JSON text.
      addKeyValue(key, obj.optString(key))
    }
  }

  private fun selectTab(index: Int) {
    mode = index
    tabs.forEachIndexed { i, h ->
      val active = i == index
      h.text.setTextColor(if (active) colorPrimary else colorMuted)
      h.text.setTypeface(if (active) Typeface.DEFAULT_BOLD else Typeface.DEFAULT)
      h.underline.setBackgroundColor(if (active) colorPrimary else Color.TRANSPARENT)
    }
    // Page and storage have nothing to clear, so their action button reloads instead.
    if (::actionBtn.isInitialized) actionBtn.text = if (index == TAB_PAGE || index == TAB_STORAGE) "刷新" else "清空"
    refresh()
  }

  private fun togglePanel() {
    // The list is rebuilt only when the panel opens, since entries are not appended while it is
    // hidden.
    panel.visibility = if (panel.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    if (panel.visibility == View.VISIBLE) refresh()
  }

  private fun onActionClick() {
    if (mode == TAB_PAGE || mode == TAB_STORAGE) refresh() else clearCurrent()
  }

  /**
   * On the page or storage tab no deque matches, so this only refreshes.
   */
  private fun clearCurrent() {
    when (mode) {
      TAB_CONSOLE -> consoleLogs.clear()
      TAB_NETWORK -> networkLogs.clear()
      TAB_ERROR -> errorLogs.clear()
    }
    refresh()
  }

  // ---------- 视图构建 ----------

  private fun createRoot(): View {
    // The root fills the content view; the bubble sits at the bottom end, above the panel area.
    return FrameLayout(host).apply {
      addView(
        createBubble(),
        FrameLayout.LayoutParams(toPx(44), toPx(44)).apply {
          gravity = Gravity.END or Gravity.BOTTOM
          rightMargin = toPx(14)
          bottomMargin = toPx(120)
        },
      )
      // Starts hidden; the first tap on the bubble shows it and triggers refresh.
      panel = createPanel().apply { visibility = View.GONE }
      addView(
        panel,
        FrameLayout.LayoutParams(MATCH_PARENT, panelHeight).apply { gravity = Gravity.BOTTOM },
      )
    }
  }

  private fun createBubble(): View {
    return TextView(host).apply {
      text = "🐛"
      textSize = 18f
      gravity = Gravity.CENTER
      background = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        // An alpha of 0.92 maps to 235 (0xEB) in the top byte.
        setColor(colorPrimary.withAlpha(0.92f))
      }
      elevation = toPx(8).toFloat()
      setOnClickListener { togglePanel() }
      bindDrag(this)
    }
  }

  /**
   * Shares touch state across events through captured locals. A move counts as a drag only once it
   * passes 16 raw pixels from the down point. Translation is then the start offset plus the
   * finger's offset.
   */
  private fun bindDrag(view: View) {
    var downRawX = 0f
    var downRawY = 0f
    var downX = 0f
    var downY = 0f
    var isDragging = false
    view.setOnTouchListener { v, event ->
      when (event.actionMasked) {
        MotionEvent.ACTION_DOWN -> {
          downRawX = event.rawX
          downRawY = event.rawY
          downX = v.translationX
          downY = v.translationY
          isDragging = false
          // Consuming ACTION_DOWN is what lets this listener receive the later MOVE and UP events.
          true
        }
        MotionEvent.ACTION_MOVE -> {
          val dx = event.rawX - downRawX
          val dy = event.rawY - downRawY
          // The distances are compared as squares: dx=10 and dy=13 give 269, which is above 256,
          // so dragging starts.
          if (!isDragging && dx * dx + dy * dy > 16f * 16f) isDragging = true
          if (isDragging) {
            v.translationX = downX + dx
            v.translationY = downY + dy
          }
          true
        }
        MotionEvent.ACTION_UP -> {
          // The listener consumes every event, so a tap without a drag must fire the click
          // listener (togglePanel) by hand.
          if (!isDragging) v.performClick()
          true
        }
        else -> false
      }
    }
  }

  private fun createPanel(): View {
    return LinearLayout(host).apply {
      orientation = LinearLayout.VERTICAL
      background = roundTopRect(colorWhite, 14)
      elevation = toPx(16).toFloat()
      // Clips children to the rounded top corners of the background.
      clipToOutline = true
      addView(createHeader(), LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
      addView(createTabs(), LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
      listContainer = LinearLayout(host).apply {
        orientation = LinearLayout.VERTICAL
        setPadding(toPx(12), toPx(10), toPx(12), toPx(10))
      }
      scroll = ScrollView(host).apply {
        setBackgroundColor(colorWhite)
        isFillViewport = true
        addView(listContainer)
      }
      emptyHint = TextView(host).apply {
        text = "暂无数据"
        textSize = 13f
        setTextColor(colorMuted)
        gravity = Gravity.CENTER
        setPadding(0, toPx(40), 0, 0)
      }
      addView(
        FrameLayout(host).apply {
          setBackgroundColor(Color.WHITE)
          addView(scroll, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
          addView(
            emptyHint,
            FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply { gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL },
          )
        },
        LinearLayout.LayoutParams(MATCH_PARENT, 0).apply { weight = 1f },
      )
      // Runs after the header and listContainer exist, since selectTab sets actionBtn's text and
      // refresh fills the list.
      selectTab(TAB_PAGE)
    }
  }

  private fun createHeader(): View {
    return FrameLayout(host).apply {
      background = roundTopRect(colorSurface, 14)
      addView(
        LinearLayout(host).apply {
          orientation = LinearLayout.HORIZONTAL
          gravity = Gravity.CENTER_VERTICAL
          background = roundTopRect(colorSurface, 14)
          setPadding(toPx(16), 0, toPx(8), 0)
          addView(
            TextView(host).apply {
              text = "🐛  WebView 调试工具"
              setTextColor(colorTextDark)
              textSize = 14f
              setTypeface(Typeface.DEFAULT_BOLD)
            },
            LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f),
          )
          // Dragging the header bar resizes the panel rather than moving it.
          setOnTouchListener(createDragListener())
          actionBtn = createActionButton("清空") { onActionClick() }
          addView(actionBtn)
          // Hides the panel directly; the list is left as it is until the next open refreshes it.
          addView(createActionButton("✕") { panel.visibility = View.GONE })
        },
        FrameLayout.LayoutParams(MATCH_PARENT, toPx(46)),
      )
      // A small grip bar drawn over the top centre of the header.
      addView(
        View(host).apply { background = roundedBox(colorDivider) },
        FrameLayout.LayoutParams(toPx(34), toPx(4)).apply {
          gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
          topMargin = toPx(6)
        },
      )
    }
  }

  private fun createTabs(): View {
    return LinearLayout(host).apply {
      orientation = LinearLayout.HORIZONTAL
      setBackgroundColor(colorSurface)
      // Tab positions follow TAB_NAMES, so click index i is the same value as the TAB_* constants
      // and as the index into tabs.
      for (i in TAB_NAMES.indices) {
        val wrap = LinearLayout(host).apply {
          orientation = LinearLayout.VERTICAL
          gravity = Gravity.CENTER
          setOnClickListener { selectTab(i) }
        }
        val text = TextView(host).apply {
          this.text = TAB_NAMES[i]
          textSize = 13f
          gravity = Gravity.CENTER
          setPadding(0, toPx(11), 0, toPx(9))
        }
        val underline = View(host)
        wrap.addView(text, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
        wrap.addView(underline, LinearLayout.LayoutParams(MATCH_PARENT, toPx(2)))
        tabs.add(TabHolder(text, underline))
        addView(wrap, LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f))
      }
    }
  }

  private fun createLogView(entry: LogEntry): View {
    val box = LinearLayout(host).apply {
      orientation = LinearLayout.VERTICAL
      background = roundRect(colorSurface, 6)
      setPadding(toPx(12), toPx(10), toPx(12), toPx(10))
      addView(
        LinearLayout(host).apply {
          orientation = LinearLayout.HORIZONTAL
          gravity = Gravity.CENTER_VERTICAL
          addView(
            TextView(host).apply {
              text = entry.badge
              textSize = 10f
              setTextColor(Color.WHITE)
              setTypeface(Typeface.DEFAULT_BOLD)
              background = roundRect(entry.color, 3)
              setPadding(toPx(6), toPx(2), toPx(6), toPx(2))
            },
          )
          addView(
            TextView(host).apply {
              text = "  ${entry.time}"
              textSize = 11f
              setTextColor(colorMuted)
            },
          )
        },
        LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT),
      )
      addView(
        TextView(host).apply {
          text = entry.message
          textSize = 13f
          setTextColor(colorTextDark)
          // Lets the user select and copy log text.
          setTextIsSelectable(true)
          setPadding(0, toPx(6), 0, 0)
        },
        LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT),
      )
    }
    // Wrapping adds an 8 dp gap below each row inside listContainer.
    return wrapWithMargin(box, 8)
  }

  private fun addSection(title: String) {
    listContainer.addView(
      TextView(host).apply {
        text = title
        textSize = 12f
        setTextColor(colorHeader)
        setTypeface(Typeface.DEFAULT_BOLD)
        setPadding(toPx(2), toPx(6), toPx(2), toPx(6))
      },
      LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT),
    )
  }

  private fun addKeyValue(key: String, value: String) {
    val box = LinearLayout(host).apply {
      orientation = LinearLayout.VERTICAL
      background = roundRect(colorSurface, 6)
      setPadding(toPx(12), toPx(8), toPx(12), toPx(8))
      addView(
        TextView(host).apply {
          text = key
          textSize = 11f
          setTextColor(colorMuted)
        },
      )
      addView(
        TextView(host).apply {
          text = value
          textSize = 13f
          setTextColor(colorTextDark)
          setTextIsSelectable(true)
          setPadding(0, toPx(3), 0, 0)
        },
      )
    }
    listContainer.addView(wrapWithMargin(box, 8))
  }

  private fun addEmptyText(text: String) {
    listContainer.addView(
      TextView(host).apply {
        this.text = text
        textSize = 12f
        setTextColor(colorMuted)
        setPadding(toPx(2), 0, 0, toPx(8))
      },
    )
  }

  private fun createHint(text: String): TextView {
    return TextView(host).apply {
      this.text = text
      textSize = 13f
      setTextColor(colorMuted)
      gravity = Gravity.CENTER
      setPadding(0, toPx(30), 0, 0)
    }
  }

  private fun createActionButton(label: String, action: () -> Unit): TextView {
    return TextView(host).apply {
      text = label
      textSize = 13f
      setTextColor(colorPrimary)
      gravity = Gravity.CENTER
      setPadding(toPx(12), toPx(8), toPx(12), toPx(8))
      setOnClickListener { action() }
    }
  }

  /**
   * Keeps the down position and height between events. Moving the finger up makes the panel
   * taller: from 760 px, 100 px up gives 860, then clamped to 200–640 dp in pixels.
   */
  private fun createDragListener(): View.OnTouchListener {
    var downRawY = 0f
    var downHeight = 0
    return View.OnTouchListener { _, event ->
      when (event.actionMasked) {
        MotionEvent.ACTION_DOWN -> {
          downRawY = event.rawY
          // Read from layout params so each drag continues from the height left by the last drag.
          downHeight = panel.layoutParams.height
          true
        }
        MotionEvent.ACTION_MOVE -> {
          val newH = (downHeight + (downRawY - event.rawY)).roundToInt()
            .coerceIn(toPx(200), toPx(640))
          panel.layoutParams = panel.layoutParams.apply { height = newH }
          panel.requestLayout()
          true
        }
        else -> false
      }
    }
  }

  // ---------- 工具 ----------

  private fun scrollDown() = scroll.post { scroll.fullScroll(ScrollView.FOCUS_DOWN) }

  private fun runOnMain(action: () -> Unit) {
    // Runs at once on the main thread to keep log order; from other threads it queues the action
    // on the main looper.
    if (Looper.myLooper() == Looper.getMainLooper()) action() else handler.post(action)
  }

  /**
   * Case-insensitive; unknown levels get the gray header colour, and only "ERROR" gets colorError,
   * which also copies the entry to the error tab.
   */
  private fun levelColor(level: String): Int = when (level.uppercase(Locale.US)) {
    "ERROR" -> colorError
    "WARN", "WARNING" -> colorWarn
    "INFO", "DEBUG", "LOG", "TIP" -> colorPrimary
    else -> colorHeader
  }

  private fun now(): String = timeFormat.format(Date())
  /**
   * Truncates toward zero: 13 dp at density 1.5 gives 19 px.
   */
  private fun toPx(dp: Int): Int = (dp * host.resources.displayMetrics.density).toInt()
  /**
   * Replaces the top byte of the colour: alpha 0.92 on 0xFF3B82F6 gives 0xEB3B82F6.
   */
  private fun Int.withAlpha(alpha: Float): Int =
    (this and 0x00FFFFFF) or (((alpha * 255).roundToInt()) shl 24)

  private fun roundRect(color: Int, radiusDp: Int): GradientDrawable =
    GradientDrawable().apply { setColor(color); cornerRadius = toPx(radiusDp).toFloat() }

  private fun roundedBox(color: Int): GradientDrawable =
    GradientDrawable().apply { setColor(color); cornerRadius = toPx(2).toFloat() }

  private fun roundTopRect(color: Int, radiusDp: Int): GradientDrawable {
    val r = toPx(radiusDp).toFloat()
    // Radii run in pairs for top-left, top-right, bottom-right and bottom-left, so only the top
    // corners are rounded.
    return GradientDrawable().apply { setColor(color); cornerRadii = floatArrayOf(r, r, r, r, 0f, 0f, 0f, 0f) }
  }

  private fun wrapWithMargin(view: View, bottomDp: Int): View {
    val frame = FrameLayout(host).apply {
      // LinearLayout params because the wrapper is always added to listContainer, where the bottom
      // margin takes effect.
      layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply { bottomMargin = toPx(bottomDp) }
    }
    frame.addView(view, FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
    return frame
  }

  companion object {
    /**
     * Caps both each deque and the number of rows in listContainer.
     */
    private val MAX_LOGS = 200
    private val TAB_NAMES = listOf("信息", "控制台", "网络", "错误", "存储")
    /**
     * These values match the positions of TAB_NAMES and are the values stored in mode.
     */
    private val TAB_PAGE = 0
    private val TAB_CONSOLE = 1
    private val TAB_NETWORK = 2
    private val TAB_ERROR = 3
    private val TAB_STORAGE = 4

    private const val colorPrimary = 0xFF3B82F6.toInt()
    private const val colorTextDark = 0xFF1F2937.toInt()
    private const val colorHeader = 0xFF6B7280.toInt()
    private const val colorMuted = 0xFF9CA3AF.toInt()
    private const val colorDivider = 0xFFD1D5DB.toInt()
    private const val colorSurface = 0xFFF3F4F6.toInt()
    private const val colorWhite = 0xFFFFFFFF.toInt()
    private const val colorError = 0xFFEF4444.toInt()
    private const val colorWarn = 0xFFF59E0B.toInt()

  }
}
