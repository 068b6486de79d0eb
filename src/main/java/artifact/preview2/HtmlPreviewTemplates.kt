/*
 * Produces the host page and the scripts that render a document preview through two iframes that
 * swap roles. The host page is loaded once. Each update then goes through updateScript, which
 * injects a sequence marker, an optional base URL and CSS into the document's head, and hands the
 * JSON-quoted markup to the page's update function. The page writes the markup into the hidden
 * buffer frame and shows it only once that frame carries the latest sequence, so an older or
 * half-loaded document never replaces a newer one. invalidateScript only raises the sequence,
 * which makes pending updates stale.
 */
package artifact.preview2

import org.json.JSONObject

internal object HtmlPreviewTemplates {
    /**
     * The script installs its API once per window and keeps shared state: latestSeq, which frame
     * is visible, and the last applied height. update drops payloads below latestSeq, optionally
     * snapshots scroll and writes the markup into the hidden buffer's srcdoc. It then tries
     * commits on load and after 80, 200, 500 and 1000 ms, each two animation frames later. A
     * commit happens once per update and only when the buffer's altavik-inline-seq meta equals
     * seq. The frames then swap classes, and the new frame is resized again at 80, 200 and 500 ms.
     * Readers within thresholdPx (default 24) of the bottom stay pinned; others regain their
     * bottom distance once.
     */
    val previewPageHtml: String = """<!DOCTYPE html>
<html>
<head>
  <meta charset="UTF-8">
  <meta name="viewport" content="width=device-width, initial-scale=1.0, maximum-scale=3.0, user-scalable=yes">
  <meta name="color-scheme" content="light dark">
  <style>
    html, body {
      width: 100%;
      min-height: 100%;
      margin: 0;
      padding: 0;
      overflow-x: hidden;
      background: transparent;
    }
    .altavik-document-html-frame {
      width: 100%;
      min-height: 1px;
      border: 0;
      display: block;
      background: transparent;
    }
    .altavik-document-html-frame-buffer {
      position: absolute;
      left: 0;
      top: 0;
      width: 100%;
      opacity: 0;
      pointer-events: none;
      z-index: -1;
    }
  </style>
</head>
<body>
  <iframe id="altavik-document-html-frame-a" class="altavik-document-html-frame" scrolling="no"></iframe>
  <iframe id="altavik-document-html-frame-b" class="altavik-document-html-frame altavik-document-html-frame-buffer" scrolling="no"></iframe>
  <script>
    (function () {
      if (window.__altavikArtifactDocumentHtmlPreview) {
        return;
      }
      var latestSeq = 0;
      var activeFrameIndex = 0;
      var lastAppliedHeight = 0;
      var frameIds = [
        "altavik-document-html-frame-a",
        "altavik-document-html-frame-b"
      ];

      function isLatestSeq(seq) {
        return seq === latestSeq;
      }

      function activeFrame() {
        return document.getElementById(frameIds[activeFrameIndex]);
      }

      function bufferFrame() {
        return document.getElementById(frameIds[activeFrameIndex === 0 ? 1 : 0]);
      }

      function documentHeight(doc) {
        var body = doc && doc.body;
        var root = doc && doc.documentElement;
        return Math.max(
          body ? body.scrollHeight : 0,
          root ? root.scrollHeight : 0,
          body ? body.offsetHeight : 0,
          root ? root.offsetHeight : 0,
          1
        );
      }

      function snapshotScroll(thresholdPx) {
        var doc = document.documentElement || document.body;
        var scrollTop = window.scrollY || (doc ? doc.scrollTop : 0) || 0;
        var viewportHeight = window.innerHeight || (doc ? doc.clientHeight : 0) || 0;
        var scrollHeight = doc ? doc.scrollHeight : 0;
        var visibleBottom = scrollTop + viewportHeight;
        return {
          scrollTop: scrollTop,
          scrollHeight: scrollHeight,
          viewportHeight: viewportHeight,
          nearBottom: visibleBottom >= scrollHeight - thresholdPx,
          distanceFromBottom: Math.max(0, scrollHeight - visibleBottom)
        };
      }

      function frameDocument(iframe) {
        return iframe && (iframe.contentDocument || (iframe.contentWindow && iframe.contentWindow.document));
      }

      function resizeFrame(iframe) {
        if (!iframe) {
          return false;
        }
        var nextHeight = 1;
        try {
          nextHeight = documentHeight(frameDocument(iframe));
        } catch (_) {
          nextHeight = 1;
        }
        var changed = Math.abs(nextHeight - lastAppliedHeight) >= 1;
        iframe.style.height = nextHeight + "px";
        if (changed) {
          lastAppliedHeight = nextHeight;
        }
        return changed;
      }

      function restoreScroll(snapshot) {
        var doc = document.documentElement || document.body;
        var newHeight = Math.max(
          doc ? doc.scrollHeight : 0,
          document.body ? document.body.scrollHeight : 0
        );
        if (snapshot.nearBottom) {
          window.scrollTo(0, newHeight);
          return;
        }
        var target = Math.max(0, newHeight - snapshot.distanceFromBottom - snapshot.viewportHeight);
        window.scrollTo(0, target);
      }

      function isFrameReady(iframe, seq) {
        try {
          var doc = frameDocument(iframe);
          if (!doc || doc.readyState === "loading") {
            return false;
          }
          var marker = doc.querySelector("meta[name='altavik-inline-seq']");
          return marker && marker.getAttribute("content") === String(seq);
        } catch (_) {
          return false;
        }
      }

      function switchFrames(buffer, active) {
        active.className = "altavik-document-html-frame altavik-document-html-frame-buffer";
        buffer.className = "altavik-document-html-frame";
        activeFrameIndex = activeFrameIndex === 0 ? 1 : 0;
      }

      function postUpdate(seq, snapshot, restoreState) {
        if (!isLatestSeq(seq) || !restoreState.committed) {
          return;
        }
        var heightChanged = resizeFrame(activeFrame());
        if (!restoreState.restoreScroll) {
          return;
        }
        if (snapshot.nearBottom && heightChanged) {
          restoreScroll(snapshot);
          return;
        }
        if (!snapshot.nearBottom && heightChanged && !restoreState.restoreApplied) {
          restoreState.restoreApplied = true;
          restoreScroll(snapshot);
        }
      }

      function schedulePostUpdate(seq, snapshot, restoreState) {
        var delays = [80, 200, 500];
        for (var i = 0; i < delays.length; i++) {
          setTimeout(function () {
            postUpdate(seq, snapshot, restoreState);
          }, delays[i]);
        }
      }

      function commitBuffer(seq, snapshot, restoreState) {
        if (!isLatestSeq(seq) || restoreState.committed) {
          return false;
        }
        var active = activeFrame();
        var buffer = bufferFrame();
        if (!active || !buffer || !isFrameReady(buffer, seq)) {
          return false;
        }
        var heightChanged = resizeFrame(buffer);
        switchFrames(buffer, active);
        restoreState.committed = true;
        if (!restoreState.restoreScroll) {
          schedulePostUpdate(seq, snapshot, restoreState);
          return true;
        }
        if (snapshot.nearBottom && heightChanged) {
          restoreScroll(snapshot);
        } else if (!snapshot.nearBottom && heightChanged && !restoreState.restoreApplied) {
          restoreState.restoreApplied = true;
          restoreScroll(snapshot);
        }
        schedulePostUpdate(seq, snapshot, restoreState);
        return true;
      }

      function schedulePaintedCommit(seq, snapshot, restoreState) {
        requestAnimationFrame(function () {
          requestAnimationFrame(function () {
            commitBuffer(seq, snapshot, restoreState);
          });
        });
      }

      function scheduleBufferCommit(seq, snapshot, restoreState) {
        var delays = [80, 200, 500, 1000];
        for (var i = 0; i < delays.length; i++) {
          setTimeout(function () {
            schedulePaintedCommit(seq, snapshot, restoreState);
          }, delays[i]);
        }
      }

      window.__altavikArtifactDocumentHtmlPreview = {
        invalidate: function (seq) {
          if (seq > latestSeq) {
            latestSeq = seq;
          }
          return "ok";
        },
        update: function (payload) {
          if (!payload || payload.seq < latestSeq) {
            return "stale";
          }
          latestSeq = payload.seq;
          var buffer = bufferFrame();
          if (!buffer || !activeFrame()) {
            return "missing";
          }
          var restoreScrollEnabled = payload.restoreScroll === true;
          var snapshot = restoreScrollEnabled ? snapshotScroll(payload.thresholdPx || 24) : { nearBottom: false };
          var restoreState = {
            restoreApplied: false,
            committed: false,
            restoreScroll: restoreScrollEnabled
          };
          buffer.onload = function () {
            schedulePaintedCommit(payload.seq, snapshot, restoreState);
          };
          buffer.removeAttribute("src");
          buffer.srcdoc = payload.html || "";
          scheduleBufferCommit(payload.seq, snapshot, restoreState);
          return "ok";
        }
      };
    })();
  </script>
</body>
</html>"""

    /**
     * Builds the head fragment in a fixed order. First comes the seq meta that the page's
     * isFrameReady compares against. Next is a base tag, added only for a trimmed http or https
     * URL, with the URL attribute-escaped. Last comes the CSS, appended as given. A null, blank or
     * non-http baseUrl adds no base tag, and null CSS adds no style tag.
     */
    fun buildHeadInjection(
        seq: Long,
        baseUrl: String?,
        customStyleCss: String?,
    ): String {
        return buildString {
            append("<meta name=\"altavik-inline-seq\" content=\"")
            append(seq)
            append("\">")
            baseUrl
                ?.trim()
                ?.takeIf { isHttpUrl(it) }
                ?.let { append("<base href=\"").append(escapeAttribute(it)).append("\">") }
            customStyleCss?.let { style ->
                append("<style>").append(style).append("</style>")
            }
        }
    }

    /**
     * Returns a script that raises the page's latestSeq to seq without loading anything, so
     * callbacks still scheduled for a lower seq stop at their isLatestSeq checks. The script
     * yields "missing" when the page API is absent and "ok" otherwise.
     */
    fun invalidateScript(seq: Long): String {
        return """
            (function () {
              var api = window.__altavikArtifactDocumentHtmlPreview;
              if (!api || typeof api.invalidate !== "function") {
                return "missing";
              }
              return api.invalidate($seq);
            })();
        """.trimIndent()
    }

    /**
     * seq and thresholdPx are inlined as numbers and restoreScroll as true or false. The markup,
     * with the head fragment injected, goes through JSONObject.quote so it arrives as a JavaScript
     * string literal. The script's value is the page's answer: "ok", "stale" for a seq below
     * latestSeq, or "missing" when the API or either frame is absent. An equal seq is still
     * applied.
     */
    fun updateScript(
        seq: Long,
        html: String,
        baseUrl: String?,
        customStyleCss: String?,
        thresholdPx: Int,
        restoreScroll: Boolean,
    ): String {
        return """
            (function () {
              var api = window.__altavikArtifactDocumentHtmlPreview;
              if (!api || typeof api.update !== "function") {
                return "missing";
              }
              return api.update({
                seq: $seq,
                html: ${JSONObject.quote(injectHead(html, buildHeadInjection(seq, baseUrl, customStyleCss)))},
                thresholdPx: $thresholdPx,
                restoreScroll: $restoreScroll
              });
            })();
        """.trimIndent()
    }

    /**
     * & is replaced first so the entities added for quotes and angle brackets are not escaped a
     * second time; for example a"b<c becomes a&quot;b&lt;c.
     */
    fun escapeAttribute(value: String): String {
        return value
            .replace("&", "&amp;")
            .replace("\"", "&quot;")
            .replace("<", "&lt;")
            .replace(">", "&gt;")
    }

    // Places the fragment inside the existing head, or wraps it in a new head where the document has none.
    fun injectHead(
        html: String,
        headInjection: String,
    ): String {
        // A blank fragment returns the html unchanged.
        if (headInjection.isBlank()) return html
        // All searches ignore case and take the first match. With a head end tag present, the
        // fragment goes right before it, so it follows any existing head content.
        val headClose = html.indexOf("</head>", ignoreCase = true)
        if (headClose >= 0) return html.substring(0, headClose) + headInjection + html.substring(headClose)
        // Without a head end tag, a new head is placed before the first <body.
        val bodyOpen = html.indexOf("<body", ignoreCase = true)
        if (bodyOpen >= 0) {
            return html.substring(0, bodyOpen) + "<head>$headInjection</head>" + html.substring(bodyOpen)
        }
        // Next, the head goes right after the first > following <html. If no such > exists, the
        // code falls through to wrapping.
        val htmlOpen = html.indexOf("<html", ignoreCase = true)
        if (htmlOpen >= 0) {
            val tagEnd = html.indexOf('>', startIndex = htmlOpen)
            if (tagEnd >= 0) {
                return html.substring(0, tagEnd + 1) + "<head>$headInjection</head>" + html.substring(tagEnd + 1)
            }
        }
        // Text with none of these markers is treated as a fragment and wrapped in a full document.
        return "<!DOCTYPE html><html><head>$headInjection</head><body>$html</body></html>"
    }

    fun isHttpUrl(value: String): Boolean {
        val normalized = value.trim()
        return normalized.startsWith("https://", ignoreCase = true) ||
            normalized.startsWith("http://", ignoreCase = true)
    }
}
