/*
 * Builds the HTML page that shows presentation pages as 16:9 iframe cards in a web view, and the
 * JavaScript snippets that later change or refresh that page in place. buildHtmlContent normalizes
 * the spec, embeds its URLs, inline HTML pages, placeholder count and content key as escaped JSON
 * literals, and emits two scripts: the first installs a queuing fallback card container, the
 * second replaces it with a lazily rendering one, replays the queued calls and then loads the
 * initial pages. buildUpdateScript compares a new spec with the previous one through
 * normalizePages and isSamePages and sends one updatePptCards payload to that page.
 */
package com.altavik.shared.artifact.internal.ppt

import com.cybetor.core.models.artifact.ArtifactPreviewSpec
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import app.text.ArtifactPreviewKeys
import java.net.URI

/**
 * Holds no state; every function builds strings or values from its arguments. Both page scripts
 * expose the same methods on window.cardContainer and as window globals, and the second script
 * overwrites the first one's bindings. The first script installs only once per window, adds a
 * logging stub for the Flutter InAppWebView bridge when none exists, renders every card at once
 * without lazy loading, and records most calls for replay until the ready flag is set. The second
 * script adds lazy rendering, the 8-card limit and cardDiag diagnostics.
 */
public object PptPagesHtmlBuilder {
    /**
     * Returns the full page plus the origin it should be loaded under. The spec is normalized
     * first, so the page receives URL pages or HTML pages, never both. pageBaseUrls defaults to
     * the raw, unnormalized spec.pageUrls; an explicit empty list makes the base origin come from
     * the normalized spec's pageBaseUrls instead. Theme strings go into the CSS and the fallback
     * style unescaped, so each must be a valid CSS value.
     */
    public fun buildHtmlContent(
        spec: ArtifactPreviewSpec.PptPages,
        theme: ArtifactPptPagesTheme = ArtifactPptPagesTheme(),
        pageBaseUrls: List<String> = spec.pageUrls,
    ): HtmlContent {
        // After this call pageUrls and pageHtmls are never both non-empty and placeholderPageCount
        // is at least 0, which the mode choice below relies on; spec.title is read from the
        // original spec, which copy leaves unchanged in the normalized one.
        val normalizedPages = normalizePages(spec)
        val initialCardUrlsLiteral = escapeForScript(Json.encodeToString(ListSerializer(String.serializer()), normalizedPages.pageUrls))
        // Same encoding for inline pages. Each string is later assigned to an iframe's srcdoc, so
        // a whole HTML document travels inside one JavaScript string literal; quotes and newlines
        // are handled by the JSON string encoding and markup characters by escapeForScript.
        val initialCardHtmlsLiteral = escapeForScript(Json.encodeToString(ListSerializer(String.serializer()), normalizedPages.pageHtmls))
        // Interpolated as a bare number literal, so it must stay an Int. normalizePages already
        // clamps it, so the coercion leaves the value as it is; a count of 0 makes the page's
        // ensurePlaceholderSlots(0) return at once without creating slots or sending
        // placeholderSlotsRendered.
        val initialPlaceholderPageCount = normalizedPages.placeholderPageCount.coerceAtLeast(0)
        // Becomes the starting render key in both scripts. Every card state is stamped with the
        // current key when its URL or HTML is set, the iframe copies it when its source is
        // applied, and cardFirstRendered and cardLoadError messages carry it back, so each event
        // names the content version that produced it. Messages go to the native bridge's
        // nativeCallback as a JSON string with an action field when that bridge exists, otherwise
        // to the Flutter callHandler.
        val initialContentKeyLiteral = escapeForScript(Json.encodeToString(String.serializer(), ArtifactPreviewKeys.contentKey(normalizedPages)))
        // Goes into the <title> element as text, so HTML escaping is what keeps a title such as
        // A<B> from being parsed as a tag; page URLs and HTML live inside the script and use
        // escapeForScript instead.
        val escapedTitle = escapeHtml(spec.title)
        // True only when at least one HTML entry is non-empty, because normalizePages drops the
        // HTML list entirely otherwise.
        val hasHtmlPages = normalizedPages.pageHtmls.isNotEmpty()
        // URL pages survive normalization only when no HTML page does, so this is true only when
        // hasHtmlPages is false.
        val hasUrlPages = normalizedPages.pageUrls.isNotEmpty()
        // Picks which add function the page calls on load; HTML wins the tie, matching
        // normalizePages, and "empty" leaves only placeholder skeletons, if any.
        val initialCardMode = when {
            // HTML pages load through iframe srcdoc. Their onload only marks the card loaded once
            // the frame body has a child element or text, and card 0 is also polled up to 40
            // times, 50 ms apart, about two seconds, before the second script sends a wait-timeout
            // diagnostic.
            hasHtmlPages -> "htmls"
            // URL pages load through iframe src, and onload marks the card loaded only when
            // iframe.src equals the URL stored in the card state.
            hasUrlPages -> "urls"
            else -> "empty"
        }
        // Passed to addCardHtmls as its replaceRendered argument.
        val deferInitialEnsure = if (normalizedPages.streaming) "false" else "true"
        // Appended as the last statement of the second script, after it has set the ready flag and
        // replayed the queued calls, so the initial pages are applied on top of anything replayed.
        // Slots are reserved first so skeletons exist before content arrives; URL pages start at
        // index 0. For HTML pages a streaming spec passes false, which keeps an already loaded
        // card showing its current page when its HTML changes, while a final spec passes true and
        // reloads it. Example: streaming, 5 placeholders, 2 pages gives
        // ensurePlaceholderSlots(5);addCardHtmls(initialCardHtmls, false);.
        val initialCardScript = "ensurePlaceholderSlots(initialPlaceholderPageCount);" + when (initialCardMode) {
            "urls" -> "addCardUrls(initialCardUrls, 0);"
            "htmls" -> "addCardHtmls(initialCardHtmls, $deferInitialEnsure);"
            else -> ""
        }

        // The body holds the card container and a hidden wall-hint block that updateWallHint shows
        // only when both its flag and text are given; cards are 16:9 boxes styled from the theme's
        // CSS custom properties. Every card iframe is laid out at 1280×720 and scaled with a
        // transform by min(1, card width / 1280), and the card height is set to 720 × scale.
        // Example: a 640 px wide card gives scale 0.5 and a 360 px high card, while cards wider
        // than 1280 px stay at scale 1. Layout runs when the iframe is created, on load, and again
        // 300 ms after load.
        val html = """
            <!DOCTYPE html>
            <html lang="en">
            <head>
              <meta charset="UTF-8">
              <meta name="viewport" content="width=device-width, initial-scale=1.0, maximum-scale=3.0, user-scalable=yes">
              <meta name="color-scheme" content="light dark">
              <title>$escapedTitle</title>
              <style>
                :root {
                  color-scheme: light dark;
                  --page-bg: ${theme.pageBackground};
                  --card-bg: ${theme.cardBackground};
                  --border: ${theme.border};
                  --skeleton-fill: ${theme.skeletonFill};
                  --shadow: ${theme.shadow};
                  --text: ${theme.text};
                  --muted: ${theme.mutedText};
                }
                * { box-sizing: border-box; }
                html,
                body {
                  width: 100%;
                  min-height: 100%;
                  margin: 0;
                  background: var(--page-bg);
                  color: var(--text);
                  font-family: -apple-system, BlinkMacSystemFont, "Segoe UI", sans-serif;
                  overflow-x: hidden;
                  overscroll-behavior-x: none;
                  touch-action: manipulation;
                }
                body {
                  padding: 20px;
                }
                .main-container {
                  width: 100%;
                  max-width: 1280px;
                  margin: 0 auto;
                  overflow-x: hidden;
                }
                .altavik-ppt-container {
                  width: 100%;
                  overflow-x: hidden;
                }
                .card {
                  width: 100%;
                  margin-bottom: 16px;
                  overflow: hidden;
                  border: 1px solid var(--border);
                  border-radius: 12px;
                  background: var(--card-bg);
                  box-shadow: var(--shadow);
                  aspect-ratio: 16 / 9;
                  position: relative;
                }
                iframe {
                  border: none;
                  width: 100%;
                  min-height: 0;
                  background-color: var(--card-bg);
                  display: block;
                  margin: 0 auto;
                }
                .ppt-skeleton-card {
                  padding: clamp(18px, 5vw, 64px);
                }
                .ppt-skeleton-layout {
                  width: 100%;
                  height: 100%;
                  display: grid;
                  grid-template-rows: 18% 10% 1fr;
                  gap: clamp(10px, 2vw, 24px);
                }
                .ppt-skeleton-line,
                .ppt-skeleton-block {
                  background: var(--skeleton-fill);
                  border-radius: 19px;
                }
                .ppt-skeleton-title {
                  width: 48%;
                  height: 100%;
                }
                .ppt-skeleton-row {
                  display: grid;
                  grid-template-columns: 1fr 0.7fr;
                  gap: clamp(10px, 2vw, 24px);
                }
                .ppt-skeleton-content {
                  display: grid;
                  grid-template-columns: 1.25fr 0.75fr;
                  gap: clamp(12px, 2.4vw, 28px);
                }
                .ppt-skeleton-list {
                  display: grid;
                  grid-template-rows: repeat(4, 1fr);
                  gap: clamp(8px, 1.6vw, 18px);
                }
                .wall-hint-container {
                  margin: 42px 0 30px 0;
                  padding: 16px 16px;
                  text-align: center;
                  position: relative;
                  z-index: 10;
                }
                .wall-hint-content {
                  display: flex;
                  flex-direction: column;
                  align-items: center;
                  gap: 12px;
                  max-width: 1280px;
                  margin: 0 auto;
                }
                .wall-hint-icon {
                  width: 200px;
                  height: 200px;
                  flex-shrink: 0;
                }
                .wall-hint-text {
                  color: var(--muted);
                  font-size: 28px;
                  line-height: 1.5;
                  font-weight: 400;
                }
                @media (max-width: 768px) {
                  body { padding: 8px; }
                  .card { margin-bottom: 12px; }
                }
              </style>
            </head>
            <body>
              <div id="main-container" class="main-container">
                <div id="altavik-ppt-container" class="altavik-ppt-container"></div>
                <div id="wall-hint-container" class="wall-hint-container" style="display: none;">
                  <div class="wall-hint-content">
                    <img id="wall-hint-icon" class="wall-hint-icon" src="" alt="" />
                    <div id="wall-hint-text" class="wall-hint-text"></div>
                  </div>
                </div>
              </div>

              <script>
                (function () {
                  if (typeof window.flutter_inappwebview === 'undefined') {
                    window.flutter_inappwebview = {
                      callHandler: function (handlerName, data) {
                        console.log('Bridge:', handlerName, data);
                        return Promise.resolve('mock');
                      }
                    };
                  }

                  if (window.__altavikPptBootstrapInstalled) {
                    return;
                  }
                  window.__altavikPptBootstrapInstalled = true;
                  window.__altavikPptReady = false;
                  window.__altavikPptPendingCalls = window.__altavikPptPendingCalls || [];

                  var fallbackStates = [];
                  var didReportFallbackFirstCardRendered = false;
                  var fallbackCurrentRenderKey = $initialContentKeyLiteral;

                  function logFallback(message) {
                    try {
                      console.log('ppt container fallback: ' + message);
                    } catch (_) { }
                  }

                  function ensureFallbackBaseStyle() {
                    if (!document.head || document.getElementById('altavik-ppt-fallback-style')) {
                      return;
                    }
                    var style = document.createElement('style');
                    style.id = 'altavik-ppt-fallback-style';
                    style.textContent =
                      'body{margin:0;padding:20px;font-family:Arial,sans-serif;background-color:${theme.pageBackground};touch-action:manipulation;}' +
                      '.main-container{max-width:1280px;margin:0 auto;}' +
                      '.altavik-ppt-container{padding:20px 0;}' +
                      '.card{margin-bottom:16px;border-radius:12px;box-shadow:none;overflow:hidden;aspect-ratio:16 / 9;border:1px solid ${theme.border};background:${theme.cardBackground};position:relative;}' +
                      '.ppt-skeleton-card{padding:clamp(18px,5vw,64px);}' +
                      '.ppt-skeleton-layout{width:100%;height:100%;display:grid;grid-template-rows:18% 10% 1fr;gap:clamp(10px,2vw,24px);}' +
                      '.ppt-skeleton-line,.ppt-skeleton-block{background:${theme.skeletonFill};border-radius:19px;}' +
                      '.ppt-skeleton-title{width:48%;height:100%;}' +
                      '.ppt-skeleton-row{display:grid;grid-template-columns:1fr .7fr;gap:clamp(10px,2vw,24px);}' +
                      '.ppt-skeleton-content{display:grid;grid-template-columns:1.25fr .75fr;gap:clamp(12px,2.4vw,28px);}' +
                      '.ppt-skeleton-list{display:grid;grid-template-rows:repeat(4,1fr);gap:clamp(8px,1.6vw,18px);}' +
                      'iframe{border:none;width:100%;min-height:0;background-color:${theme.cardBackground};display:block;margin:0 auto;}' +
                      '@media(max-width:768px){body{padding:8px}.card{margin-bottom:12px}}';
                    document.head.appendChild(style);
                  }

                  function ensurePptContainer() {
                    if (!document.body) {
                      logFallback('document body missing while ensuring container');
                      return null;
                    }
                    ensureFallbackBaseStyle();
                    var main = document.getElementById('main-container');
                    if (!main) {
                      main = document.createElement('div');
                      main.id = 'main-container';
                      main.className = 'main-container';
                      document.body.appendChild(main);
                    }
                    var container = document.getElementById('altavik-ppt-container');
                    if (!container) {
                      container = document.createElement('div');
                      container.id = 'altavik-ppt-container';
                      container.className = 'altavik-ppt-container';
                      if (main.firstChild) {
                        main.insertBefore(container, main.firstChild);
                      } else {
                        main.appendChild(container);
                      }
                    }
                    return container;
                  }
                  window.__altavikEnsurePptContainer = ensurePptContainer;

                  function callFlutterHandler(handlerName, data) {
                    try {
                      if (window.AltavikJsBridge && typeof window.AltavikJsBridge.nativeCallback === 'function') {
                        var payload = Object.assign({ action: handlerName }, data || {});
                        window.AltavikJsBridge.nativeCallback(JSON.stringify(payload));
                        return;
                      }
                      if (window.flutter_inappwebview && typeof window.flutter_inappwebview.callHandler === 'function') {
                        window.flutter_inappwebview.callHandler(handlerName, data || {});
                      }
                    } catch (_) { }
                  }

                  function rememberPendingCall(methodName, argsLike) {
                    if (window.__altavikPptReady) {
                      return;
                    }
                    var args = [];
                    for (var i = 0; i < argsLike.length; i++) {
                      args.push(argsLike[i]);
                    }
                    window.__altavikPptPendingCalls.push({
                      method: methodName,
                      args: args
                    });
                    for (var j = 0; j < window.__altavikPptPendingCalls.length - 1; j++) {
                      if (window.__altavikPptPendingCalls[j].method === methodName) {
                        window.__altavikPptPendingCalls.splice(j, 1);
                        j--;
                      }
                    }
                    if (window.__altavikPptPendingCalls.length > 12) {
                      window.__altavikPptPendingCalls.shift();
                    }
                  }

                  function normalizeReplaceRendered(replaceRendered) {
                    return replaceRendered !== false;
                  }

                  function applyFallbackIframeSource(iframe, state) {
                    iframe.__altavikRenderKey = state.renderKey || '';
                    if (state.html) {
                      iframe.removeAttribute('src');
                      iframe.__altavikExpectedSrc = 'srcdoc';
                      iframe.srcdoc = state.html;
                      return;
                    }
                    iframe.removeAttribute('srcdoc');
                    iframe.__altavikExpectedSrc = state.url;
                    iframe.src = state.url;
                  }

                  function ensureFallbackSlot(index) {
                    while (fallbackStates.length <= index) {
                      fallbackStates.push({
                        url: '',
                        html: null,
                        rendered: false,
                        loaded: false,
                        iframe: null,
                        renderKey: ''
                      });
                    }
                    return fallbackStates[index];
                  }

                  function renderFallbackSkeletonCard(index, card) {
                    var state = fallbackStates[index];
                    if (state && (state.url || state.html)) {
                      return;
                    }
                    var target = card;
                    if (!target) {
                      var container = ensurePptContainer();
                      if (!container) {
                        return;
                      }
                      target = container.querySelector('.card[data-index="' + index + '"]');
                      if (!target) {
                        target = document.createElement('div');
                        target.className = 'card';
                        target.setAttribute('data-index', index);
                        target.style.aspectRatio = '16 / 9';
                        container.appendChild(target);
                      }
                    }
                    target.className = 'card ppt-skeleton-card';
                    if (!target.querySelector('.ppt-skeleton-layout')) {
                      target.innerHTML =
                        '<div class="ppt-skeleton-layout">' +
                          '<div class="ppt-skeleton-line ppt-skeleton-title"></div>' +
                          '<div class="ppt-skeleton-row">' +
                            '<div class="ppt-skeleton-line"></div>' +
                            '<div class="ppt-skeleton-line"></div>' +
                          '</div>' +
                          '<div class="ppt-skeleton-content">' +
                            '<div class="ppt-skeleton-list">' +
                              '<div class="ppt-skeleton-line"></div>' +
                              '<div class="ppt-skeleton-line"></div>' +
                              '<div class="ppt-skeleton-line"></div>' +
                              '<div class="ppt-skeleton-line"></div>' +
                            '</div>' +
                            '<div class="ppt-skeleton-block"></div>' +
                          '</div>' +
                        '</div>';
                    }
                  }

                  function reportFallbackPlaceholderSlotsRendered(count) {
                    if (count <= 0) {
                      return;
                    }
                    callFlutterHandler('placeholderSlotsRendered', {
                      placeholderPageCount: count,
                      totalCards: fallbackStates.length
                    });
                  }

                  function renderFallbackShells() {
                    var container = ensurePptContainer();
                    if (!container) {
                      return;
                    }
                    for (var i = 0; i < fallbackStates.length; i++) {
                      if (!container.querySelector('.card[data-index="' + i + '"]')) {
                        var cardDiv = document.createElement('div');
                        cardDiv.className = 'card';
                        cardDiv.setAttribute('data-index', i);
                        cardDiv.style.aspectRatio = '16 / 9';
                        container.appendChild(cardDiv);
                      }
                      renderFallbackSkeletonCard(i, container.querySelector('.card[data-index="' + i + '"]'));
                    }
                  }

                  function fallbackEnsurePlaceholderSlots(count) {
                    rememberPendingCall('ensurePlaceholderSlots', arguments);
                    count = Math.max(0, Number(count) || 0);
                    if (count <= 0) {
                      return;
                    }
                    for (var i = 0; i < count; i++) {
                      ensureFallbackSlot(i);
                    }
                    renderFallbackShells();
                    reportFallbackPlaceholderSlotsRendered(count);
                  }

                  function fallbackTrimCards(count) {
                    count = Math.max(0, Number(count) || 0);
                    if (fallbackStates.length > count) {
                      fallbackStates.length = count;
                    }
                    var container = ensurePptContainer();
                    if (container) {
                      var cards = container.querySelectorAll('.card[data-index]');
                      for (var i = 0; i < cards.length; i++) {
                        var index = Number(cards[i].getAttribute('data-index'));
                        if (Number.isFinite(index) && index >= count) {
                          container.removeChild(cards[i]);
                        }
                      }
                    }
                  }

                  function applyFallbackIframeLayout(iframe) {
                    try {
                      var containerWidth = iframe.parentElement ? iframe.parentElement.offsetWidth : 1280;
                      var pptWidth = 1280;
                      var pptHeight = 720;
                      var scale = Math.min(1, containerWidth / pptWidth);
                      iframe.style.transform = 'scale(' + scale + ')';
                      iframe.style.transformOrigin = '0 0';
                      iframe.style.width = pptWidth + 'px';
                      iframe.style.height = pptHeight + 'px';
                      if (iframe.parentElement) {
                        iframe.parentElement.style.height = (pptHeight * scale) + 'px';
                      }
                    } catch (_) { }
                  }

                  function resizeFallbackIframe(iframe) {
                    applyFallbackIframeLayout(iframe);
                    setTimeout(function () {
                      applyFallbackIframeLayout(iframe);
                    }, 300);
                  }

                  function reportFallbackFirstRendered(index, reason, renderKey) {
                    if (didReportFallbackFirstCardRendered || index !== 0) {
                      return;
                    }
                    didReportFallbackFirstCardRendered = true;
                    callFlutterHandler('cardFirstRendered', {
                      index: 0,
                      fallback: true,
                      reason: reason,
                      renderKey: renderKey || ''
                    });
                  }

                  function fallbackIframeHasBodyContent(iframe) {
                    try {
                      var doc = iframe && (iframe.contentDocument || (iframe.contentWindow && iframe.contentWindow.document));
                      var body = doc && doc.body;
                      var text = body ? (body.innerText || body.textContent || '') : '';
                      return !!(body && (body.children.length > 0 || text.length > 0));
                    } catch (_) {
                      return false;
                    }
                  }

                  function scheduleFallbackSrcdocReadyCheck(index, iframe) {
                    if (index !== 0) {
                      return;
                    }
                    var attempts = 0;
                    var check = function () {
                      if (fallbackIframeHasBodyContent(iframe)) {
                        var state = fallbackStates[index];
                        if (state) {
                          state.loaded = true;
                          resizeFallbackIframe(iframe);
                        }
                        reportFallbackFirstRendered(index, 'srcdoc_ready', iframe.__altavikRenderKey || '');
                        return;
                      }
                      attempts++;
                      if (attempts < 40) {
                        setTimeout(check, 50);
                      }
                    };
                    setTimeout(check, 0);
                  }

                  function renderFallbackCard(index) {
                    var state = fallbackStates[index];
                    if (!state || !state.url) {
                      return;
                    }
                    var container = ensurePptContainer();
                    if (!container) {
                      return;
                    }
                    var oldCard = container.querySelector('.card[data-index="' + index + '"]');
                    var existingIframe = oldCard ? oldCard.querySelector('iframe') : null;
                    if (state.rendered && existingIframe) {
                      return;
                    }

                    var cardDiv = document.createElement('div');
                    cardDiv.className = 'card';
                    cardDiv.setAttribute('data-index', index);
                    cardDiv.style.aspectRatio = '16 / 9';
                    var iframe = document.createElement('iframe');
                    iframe.id = 'fallback-card-frame-' + index;
                    iframe.style.minHeight = '0';
                    iframe.onload = function () {
                      if (!state.html && (!iframe.src || iframe.src !== state.url)) {
                        return;
                      }
                      if (state.html && !fallbackIframeHasBodyContent(iframe)) {
                        return;
                      }
                      state.loaded = true;
                      resizeFallbackIframe(iframe);
                      reportFallbackFirstRendered(index, 'onload', iframe.__altavikRenderKey || '');
                    };
                    iframe.onerror = function (e) {
                      callFlutterHandler('cardLoadError', {
                        index: index,
                        url: state.url,
                        renderKey: iframe.__altavikRenderKey || '',
                        message: e && e.message ? e.message : ''
                      });
                    };

                    cardDiv.appendChild(iframe);
                    if (oldCard) {
                      container.replaceChild(cardDiv, oldCard);
                    } else {
                      container.appendChild(cardDiv);
                    }
                    state.rendered = true;
                    state.loaded = false;
                    state.iframe = iframe;
                    applyFallbackIframeLayout(iframe);
                    applyFallbackIframeSource(iframe, state);
                    if (state.html) {
                      scheduleFallbackSrcdocReadyCheck(index, iframe);
                    }
                  }

                  function renderFallbackCards() {
                    renderFallbackShells();
                    for (var i = 0; i < fallbackStates.length; i++) {
                      renderFallbackCard(i);
                    }
                  }

                  function fallbackAddCardUrls(urls, startIndex) {
                    rememberPendingCall('addCardUrls', arguments);
                    if (!urls || !urls.length) {
                      return;
                    }
                    startIndex = Math.max(0, Number(startIndex) || 0);
                    for (var i = 0; i < urls.length; i++) {
                      if (typeof urls[i] !== 'string' || urls[i].length === 0) {
                        continue;
                      }
                      var targetIndex = startIndex + i;
                      var state = ensureFallbackSlot(targetIndex);
                      if (state.url === urls[i] && state.rendered) {
                        continue;
                      }
                      state.url = urls[i];
                      state.html = null;
                      state.rendered = false;
                      state.loaded = false;
                      state.iframe = null;
                      state.renderKey = fallbackCurrentRenderKey;
                    }
                    renderFallbackCards();
                  }

                  function fallbackAddCardHtmls(htmls, replaceRendered) {
                    rememberPendingCall('addCardHtmls', arguments);
                    if (!htmls || !htmls.length) {
                      return;
                    }
                    var shouldReplaceRendered = normalizeReplaceRendered(replaceRendered);
                    for (var i = 0; i < htmls.length; i++) {
                      var html = htmls[i];
                      if (typeof html !== 'string' || html.length === 0) {
                        continue;
                      }
                      var state = ensureFallbackSlot(i);
                      if (state.html === html) {
                        if (
                          shouldReplaceRendered &&
                          state.rendered &&
                          state.iframe
                        ) {
                          state.loaded = false;
                          applyFallbackIframeSource(state.iframe, state);
                        }
                        continue;
                      }
                      state.html = html;
                      state.url = 'about:srcdoc';
                      state.renderKey = fallbackCurrentRenderKey;
                      if (state.rendered && state.iframe) {
                        if (shouldReplaceRendered) {
                          state.loaded = false;
                          applyFallbackIframeSource(state.iframe, state);
                        }
                      } else {
                        state.rendered = false;
                        state.loaded = false;
                        state.iframe = null;
                      }
                    }
                    renderFallbackCards();
                  }

                  function fallbackSetBackgroundColors(opts) {
                    rememberPendingCall('setBackgroundColors', arguments);
                    try {
                      opts = opts || {};
                      if (opts.body) {
                        document.body.style.setProperty('background-color', opts.body, 'important');
                      }
                      if (opts.container) {
                        var container = ensurePptContainer();
                        if (container) {
                          container.style.setProperty('background-color', opts.container, 'important');
                        }
                      }
                    } catch (_) { }
                  }

                  function fallbackUpdateWallHint(showWall, appendText) {
                    rememberPendingCall('updateWallHint', arguments);
                    var container = document.getElementById('wall-hint-container');
                    var textEl = document.getElementById('wall-hint-text');
                    var iconEl = document.getElementById('wall-hint-icon');
                    if (!container || !textEl || !iconEl) {
                      return;
                    }
                    if (showWall && appendText) {
                      textEl.textContent = appendText;
                      container.style.display = 'block';
                    } else {
                      container.style.display = 'none';
                    }
                  }

                  function fallbackClearCards() {
                    fallbackStates = [];
                    didReportFallbackFirstCardRendered = false;
                    var container = ensurePptContainer();
                    if (container) {
                      while (container.firstChild) {
                        container.removeChild(container.firstChild);
                      }
                    }
                    callFlutterHandler('cardsClear', {});
                  }

                  function fallbackResetScrollState() { }

                  function fallbackResetZoom() {
                    var cards = document.querySelectorAll('.card');
                    for (var i = 0; i < cards.length; i++) {
                      try {
                        cards[i].style.transform = 'none';
                      } catch (_) { }
                    }
                  }

                  function fallbackForceRefreshCurrentPage() {
                    renderFallbackCards();
                    return {
                      fallback: true,
                      totalCards: fallbackStates.length
                    };
                  }

                  function fallbackUpdatePptCards(update) {
                    rememberPendingCall('updatePptCards', arguments);
                    update = update || {};
                    if (typeof update.renderKey === 'string') {
                      fallbackCurrentRenderKey = update.renderKey;
                    }
                    if (update.clear) {
                      fallbackClearCards();
                    }
                    if (update.placeholderPageCount > 0) {
                      fallbackEnsurePlaceholderSlots(update.placeholderPageCount);
                    }
                    if (Array.isArray(update.pageUrls) && update.pageUrls.length > 0) {
                      fallbackAddCardUrls(update.pageUrls, update.pageUrlStartIndex || 0);
                    }
                    if (Array.isArray(update.pageHtmls) && update.pageHtmls.length > 0) {
                      var replaceRendered = update.replaceRendered !== false;
                      fallbackAddCardHtmls(update.pageHtmls, replaceRendered);
                    }
                    if (typeof update.targetCardCount === 'number') {
                      fallbackTrimCards(update.targetCardCount);
                    }
                    if (update.refreshCurrentPage) {
                      fallbackForceRefreshCurrentPage();
                    }
                  }

                  window.cardContainer = {
                    addCardUrls: fallbackAddCardUrls,
                    addCardHtmls: fallbackAddCardHtmls,
                    resetScrollState: fallbackResetScrollState,
                    setBackgroundColors: fallbackSetBackgroundColors,
                    resetZoom: fallbackResetZoom,
                    clearCards: fallbackClearCards,
                    updateWallHint: fallbackUpdateWallHint,
                    forceRefreshCurrentPage: fallbackForceRefreshCurrentPage,
                    updatePptCards: fallbackUpdatePptCards,
                    ensurePlaceholderSlots: fallbackEnsurePlaceholderSlots,
                    trimCards: fallbackTrimCards,
                    ensureContainer: ensurePptContainer
                  };
                  window.addCardUrls = fallbackAddCardUrls;
                  window.addCardHtmls = fallbackAddCardHtmls;
                  window.setBackgroundColors = fallbackSetBackgroundColors;
                  window.updatePptCards = fallbackUpdatePptCards;
                  window.ensurePlaceholderSlots = fallbackEnsurePlaceholderSlots;
                })();
              </script>

              <script>
                (function () {
                  const initialCardUrls = $initialCardUrlsLiteral;
                  const initialCardHtmls = $initialCardHtmlsLiteral;
                  const initialPlaceholderPageCount = $initialPlaceholderPageCount;
                  const initialRenderKey = $initialContentKeyLiteral;
                  const cardUrls = [];
                  const cardStates = [];
                  const cardHtmlByIndex = new Map();
                  let didReportFirstCardRendered = false;
                  let userHasScrolled = false;
                  let currentRenderKey = initialRenderKey;
                  const CONFIG = {
                    maxRenderedCards: 8,
                    observerMargin: '800px 0px',
                    observerThreshold: [0, 0.5, 1.0]
                  };

                  function callNative(action, data) {
                    try {
                      const payload = Object.assign({ action: action }, data || {});
                      if (window.AltavikJsBridge && typeof window.AltavikJsBridge.nativeCallback === 'function') {
                        window.AltavikJsBridge.nativeCallback(JSON.stringify(payload));
                        return;
                      }
                      if (window.flutter_inappwebview && typeof window.flutter_inappwebview.callHandler === 'function') {
                        window.flutter_inappwebview.callHandler('nativeCallback', payload);
                      }
                    } catch (_) { }
                  }

                  function cardDiag(stage, data) {
                    const payload = Object.assign({
                      stage: stage,
                      hasAltavikBridge: !!(window.AltavikJsBridge && typeof window.AltavikJsBridge.nativeCallback === 'function'),
                      hasFlutterBridge: !!(window.flutter_inappwebview && typeof window.flutter_inappwebview.callHandler === 'function')
                    }, data || {});
                    callNative('cardDiag', payload);
                  }

                  function renderedCardCount() {
                    return cardStates.filter(function (state) { return state.rendered; }).length;
                  }

                  function cardMetrics(card, iframe) {
                    var content = iframeContentMetrics(iframe);
                    return {
                      cardWidth: card ? card.offsetWidth || 0 : 0,
                      cardHeight: card ? card.offsetHeight || 0 : 0,
                      iframeClientWidth: iframe ? iframe.clientWidth || 0 : 0,
                      iframeClientHeight: iframe ? iframe.clientHeight || 0 : 0,
                      iframeStyleWidth: iframe ? iframe.style.width || '' : '',
                      iframeStyleHeight: iframe ? iframe.style.height || '' : '',
                      iframeSrcMatches: iframe && iframe.__altavikExpectedSrc ?
                        (iframe.__altavikExpectedSrc === 'srcdoc' ? iframe.srcdoc.length > 0 : iframe.src === iframe.__altavikExpectedSrc) :
                        false,
                      iframeDocReadyState: content.readyState,
                      iframeBodyTextLen: content.bodyTextLen,
                      iframeBodyChildCount: content.bodyChildCount,
                      iframeDocTitle: content.title,
                      iframeContentError: content.error
                    };
                  }

                  function iframeContentMetrics(iframe) {
                    try {
                      var doc = iframe && (iframe.contentDocument || (iframe.contentWindow && iframe.contentWindow.document));
                      var body = doc && doc.body;
                      return {
                        readyState: doc ? doc.readyState || '' : '',
                        bodyTextLen: body && body.innerText ? body.innerText.length : 0,
                        bodyChildCount: body && body.children ? body.children.length : 0,
                        title: doc ? doc.title || '' : '',
                        error: ''
                      };
                    } catch (error) {
                      return {
                        readyState: '',
                        bodyTextLen: -1,
                        bodyChildCount: -1,
                        title: '',
                        error: error && error.message ? error.message : 'content_access_error'
                      };
                    }
                  }

                  function getPptContainer() {
                    if (typeof window.__altavikEnsurePptContainer === 'function') {
                      return window.__altavikEnsurePptContainer();
                    }
                    return document.getElementById('altavik-ppt-container');
                  }

                  function ensureContainer() {
                    return getPptContainer();
                  }

                  function reportFirstCardRendered(index, renderKey) {
                    if (didReportFirstCardRendered || index !== 0) {
                      return;
                    }
                    didReportFirstCardRendered = true;
                    callNative('cardFirstRendered', { index: index, renderKey: renderKey || '' });
                    if (window.flutter_inappwebview && typeof window.flutter_inappwebview.callHandler === 'function') {
                      window.flutter_inappwebview.callHandler('cardFirstRendered', { index: index, renderKey: renderKey || '' });
                    }
                  }

                  function iframeHasBodyContent(iframe) {
                    try {
                      var doc = iframe && (iframe.contentDocument || (iframe.contentWindow && iframe.contentWindow.document));
                      var body = doc && doc.body;
                      var text = body ? (body.innerText || body.textContent || '') : '';
                      return !!(body && (body.children.length > 0 || text.length > 0));
                    } catch (_) {
                      return false;
                    }
                  }

                  function scheduleSrcdocReadyCheck(index, iframe) {
                    if (index !== 0) {
                      return;
                    }
                    var attempts = 0;
                    var check = function () {
                      if (iframeHasBodyContent(iframe)) {
                        if (cardStates[index]) {
                          cardStates[index].loaded = true;
                          resizeIframe(iframe);
                        }
                        cardDiag('iframe_srcdoc_ready', Object.assign({
                          index: index,
                          totalCards: cardStates.length,
                          renderedCards: renderedCardCount()
                        }, cardMetrics(iframe.parentElement, iframe)));
                        reportFirstCardRendered(index, iframe.__altavikRenderKey || '');
                        return;
                      }
                      attempts++;
                      if (attempts < 40) {
                        setTimeout(check, 50);
                      } else {
                        cardDiag('iframe_srcdoc_wait_timeout', Object.assign({
                          index: index,
                          totalCards: cardStates.length,
                          renderedCards: renderedCardCount()
                        }, cardMetrics(iframe.parentElement, iframe)));
                      }
                    };
                    setTimeout(check, 0);
                  }

                  function ensureSlot(index) {
                    while (cardStates.length <= index) {
                      cardStates.push({
                        url: '',
                        html: '',
                        rendered: false,
                        loaded: false,
                        iframe: null,
                        renderKey: ''
                      });
                    }
                    return cardStates[index];
                  }

                  function renderSkeletonCard(index, card) {
                    const state = cardStates[index];
                    if (state && (state.url || state.html)) {
                      return;
                    }
                    let target = card;
                    if (!target) {
                      const container = getPptContainer();
                      if (!container) {
                        return;
                      }
                      target = container.querySelector('.card[data-index="' + index + '"]');
                      if (!target) {
                        target = document.createElement('div');
                        target.className = 'card';
                        target.setAttribute('data-index', index);
                        target.style.aspectRatio = '16 / 9';
                        container.appendChild(target);
                      }
                    }
                    target.className = 'card ppt-skeleton-card';
                    if (!target.querySelector('.ppt-skeleton-layout')) {
                      target.innerHTML =
                        '<div class="ppt-skeleton-layout">' +
                          '<div class="ppt-skeleton-line ppt-skeleton-title"></div>' +
                          '<div class="ppt-skeleton-row">' +
                            '<div class="ppt-skeleton-line"></div>' +
                            '<div class="ppt-skeleton-line"></div>' +
                          '</div>' +
                          '<div class="ppt-skeleton-content">' +
                            '<div class="ppt-skeleton-list">' +
                              '<div class="ppt-skeleton-line"></div>' +
                              '<div class="ppt-skeleton-line"></div>' +
                              '<div class="ppt-skeleton-line"></div>' +
                              '<div class="ppt-skeleton-line"></div>' +
                            '</div>' +
                            '<div class="ppt-skeleton-block"></div>' +
                          '</div>' +
                        '</div>';
                    }
                  }

                  function reportPlaceholderSlotsRendered(count) {
                    if (count <= 0) {
                      return;
                    }
                    callNative('placeholderSlotsRendered', {
                      placeholderPageCount: count,
                      totalCards: cardStates.length
                    });
                  }

                  function ensurePlaceholderSlots(count) {
                    count = Math.max(0, Number(count) || 0);
                    if (count <= 0) {
                      return;
                    }
                    for (let i = 0; i < count; i++) {
                      ensureSlot(i);
                    }
                    renderVirtualCards();
                    reportPlaceholderSlotsRendered(count);
                  }

                  function trimCards(count) {
                    count = Math.max(0, Number(count) || 0);
                    if (cardStates.length > count) {
                      cardStates.length = count;
                    }
                    if (cardUrls.length > count) {
                      cardUrls.length = count;
                    }
                    Array.from(cardHtmlByIndex.keys()).forEach(function (index) {
                      if (index >= count) {
                        cardHtmlByIndex.delete(index);
                      }
                    });
                    const container = getPptContainer();
                    if (!container) {
                      return;
                    }
                    const cards = container.querySelectorAll('.card[data-index]');
                    for (let i = 0; i < cards.length; i++) {
                      const index = Number(cards[i].getAttribute('data-index'));
                      if (Number.isFinite(index) && index >= count) {
                        if (observer) {
                          try { observer.unobserve(cards[i]); } catch (_) { }
                        }
                        container.removeChild(cards[i]);
                      }
                    }
                  }

                  function applyIframeSource(iframe, state) {
                    iframe.__altavikRenderKey = state.renderKey || '';
                    if (state.html) {
                      iframe.removeAttribute('src');
                      iframe.__altavikExpectedSrc = 'srcdoc';
                      iframe.srcdoc = state.html;
                      return;
                    }
                    iframe.removeAttribute('srcdoc');
                    iframe.__altavikExpectedSrc = state.url;
                    iframe.src = state.url;
                  }

                  function renderVirtualCards() {
                    const container = getPptContainer();
                    if (!container) {
                      return;
                    }
                    for (let i = 0; i < cardStates.length; i++) {
                      if (!container.querySelector('.card[data-index="' + i + '"]')) {
                        const ph = document.createElement('div');
                        ph.className = 'card';
                        ph.setAttribute('data-index', i);
                        ph.style.aspectRatio = '16 / 9';
                        container.appendChild(ph);
                        if (observer) {
                          observer.observe(ph);
                        }
                      }
                      const card = container.querySelector('.card[data-index="' + i + '"]');
                      renderSkeletonCard(i, card);
                    }
                  }

                  function applyIframeLayout(iframe, stage, report) {
                    try {
                      var containerWidth = iframe.parentElement ? iframe.parentElement.offsetWidth : 1280;
                      var pptWidth = 1280;
                      var pptHeight = 720;
                      var scale = Math.min(1, containerWidth / pptWidth);
                      iframe.style.transform = 'scale(' + scale + ')';
                      iframe.style.transformOrigin = '0 0';
                      iframe.style.width = pptWidth + 'px';
                      iframe.style.height = pptHeight + 'px';
                      if (iframe.parentElement) {
                        iframe.parentElement.style.height = (pptHeight * scale) + 'px';
                      }
                      if (report) {
                        cardDiag(stage || 'iframe_resized', Object.assign({
                          index: iframe.parentElement ? Number(iframe.parentElement.getAttribute('data-index')) : -1,
                          totalCards: cardStates.length,
                          renderedCards: renderedCardCount(),
                          scale: String(scale)
                        }, cardMetrics(iframe.parentElement, iframe)));
                      }
                    } catch (_) { }
                  }

                  function resizeIframe(iframe) {
                    applyIframeLayout(iframe, 'iframe_resized', true);
                    setTimeout(function () {
                      applyIframeLayout(iframe, 'iframe_resized', true);
                    }, 300);
                  }

                  function renderCard(index) {
                    const state = cardStates[index];
                    if (!state || !state.url) {
                      if (index === 0) {
                        cardDiag('render_card_no_state', {
                          index: index,
                          totalCards: cardStates.length,
                          renderedCards: renderedCardCount(),
                          hasUrl: false
                        });
                      }
                      return;
                    }
                    const container = getPptContainer();
                    if (!container) {
                      if (index === 0) {
                        cardDiag('render_card_no_container', {
                          index: index,
                          totalCards: cardStates.length,
                          renderedCards: renderedCardCount(),
                          hasUrl: true,
                          hasContainer: false
                        });
                      }
                      return;
                    }
                    const oldCard = container.querySelector('.card[data-index="' + index + '"]');
                    const existingIframe = oldCard ? oldCard.querySelector('iframe') : null;
                    if (state.rendered && existingIframe) {
                      if (index === 0 && !state.loaded) {
                        cardDiag('render_card_waiting_load', Object.assign({
                          index: index,
                          totalCards: cardStates.length,
                          renderedCards: renderedCardCount(),
                          hasUrl: true,
                          hasContainer: true,
                          stateRendered: state.rendered,
                          stateLoaded: state.loaded,
                          hasExistingIframe: true
                        }, cardMetrics(oldCard, existingIframe)));
                      }
                      return;
                    }
                    if (index === 0) {
                      cardDiag('render_card_create_iframe', {
                        index: index,
                        totalCards: cardStates.length,
                        renderedCards: renderedCardCount(),
                        hasUrl: true,
                        hasContainer: true,
                        stateRendered: state.rendered,
                        stateLoaded: state.loaded,
                        hasExistingIframe: !!existingIframe
                      });
                    }

                    const cardDiv = document.createElement('div');
                    cardDiv.className = 'card';
                    cardDiv.setAttribute('data-index', index);
                    cardDiv.style.aspectRatio = '16 / 9';

                    const iframe = document.createElement('iframe');
                    iframe.id = 'card-frame-' + index;
                    iframe.style.minHeight = '0';
                    iframe.onload = function () {
                      if (!state.html && (!iframe.src || iframe.src !== state.url)) {
                        return;
                      }
                      if (state.html && !iframeHasBodyContent(iframe)) {
                        cardDiag('iframe_onload_empty_srcdoc', Object.assign({
                          index: index,
                          totalCards: cardStates.length,
                          renderedCards: renderedCardCount()
                        }, cardMetrics(iframe.parentElement, iframe)));
                        return;
                      }
                      state.loaded = true;
                      resizeIframe(iframe);
                      if (index === 0) {
                        cardDiag('iframe_onload', Object.assign({
                          index: index,
                          totalCards: cardStates.length,
                          renderedCards: renderedCardCount(),
                          hasUrl: true,
                          hasContainer: true,
                          stateRendered: state.rendered,
                          stateLoaded: state.loaded
                        }, cardMetrics(iframe.parentElement, iframe)));
                      }
                      reportFirstCardRendered(index, iframe.__altavikRenderKey || '');
                    };
                    iframe.onerror = function (event) {
                      cardDiag('iframe_error', {
                        index: index,
                        totalCards: cardStates.length,
                        renderedCards: renderedCardCount(),
                        hasUrl: true,
                        hasContainer: true
                      });
                      callNative('cardLoadError', {
                        index: index,
                        url: state.url,
                        renderKey: iframe.__altavikRenderKey || '',
                        message: event && event.message ? event.message : ''
                      });
                    };

                    cardDiv.appendChild(iframe);
                    if (oldCard) {
                      if (observer) {
                        try { observer.unobserve(oldCard); } catch (_) { }
                      }
                      container.replaceChild(cardDiv, oldCard);
                    } else {
                      container.appendChild(cardDiv);
                    }
                    if (observer) {
                      observer.observe(cardDiv);
                    }
                    state.rendered = true;
                    state.loaded = false;
                    state.iframe = iframe;
                    applyIframeLayout(iframe, 'iframe_initial_layout', index === 0);
                    applyIframeSource(iframe, state);
                    if (state.html) {
                      scheduleSrcdocReadyCheck(index, iframe);
                    }
                  }

                  function renderFirstCardImmediately() {
                    if (cardStates.length > 0) {
                      renderCard(0);
                    }
                  }

                  function recreateStalledCard(index, reason) {
                    const state = cardStates[index];
                    if (!state || !state.url || !state.rendered || state.loaded || !state.iframe) {
                      return false;
                    }
                    const container = getPptContainer();
                    const oldCard = container ? container.querySelector('.card[data-index="' + index + '"]') : null;
                    if (!container || !oldCard) {
                      return false;
                    }
                    cardDiag('force_recreate_stalled_card', Object.assign({
                      index: index,
                      reason: reason || '',
                      totalCards: cardStates.length,
                      renderedCards: renderedCardCount()
                    }, cardMetrics(oldCard, state.iframe)));
                    if (observer) {
                      try { observer.unobserve(oldCard); } catch (_) { }
                    }
                    const shell = document.createElement('div');
                    shell.className = 'card';
                    shell.setAttribute('data-index', String(index));
                    shell.style.aspectRatio = '16 / 9';
                    container.replaceChild(shell, oldCard);
                    if (observer) {
                      observer.observe(shell);
                    }
                    state.rendered = false;
                    state.loaded = false;
                    state.iframe = null;
                    renderCard(index);
                    return true;
                  }

                  function renderVisibleCards() {
                    renderVirtualCards();
                    renderFirstCardImmediately();
                    for (let i = 1; i < cardStates.length; i++) {
                      const card = document.querySelector('.card[data-index="' + i + '"]');
                      if (!card || cardStates[i].rendered) {
                        continue;
                      }
                      const rect = card.getBoundingClientRect();
                      if (rect.top < window.innerHeight + 800 && rect.bottom > -500) {
                        renderCard(i);
                      }
                    }
                  }

                  function getMaxRenderedCards() {
                    return CONFIG.maxRenderedCards;
                  }

                  function findCardToUnload(excludeIndex) {
                    const visible = new Set();
                    document.querySelectorAll('.card[data-index]').forEach(function (el) {
                      const rect = el.getBoundingClientRect();
                      const index = Number(el.getAttribute('data-index'));
                      if (!Number.isFinite(index)) {
                        return;
                      }
                      if ((rect.top >= 0 && rect.top <= window.innerHeight) || (rect.bottom >= 0 && rect.bottom <= window.innerHeight)) {
                        visible.add(index);
                      }
                    });
                    for (let i = 0; i < cardStates.length; i++) {
                      if (i !== excludeIndex && cardStates[i].rendered && !visible.has(i)) {
                        return i;
                      }
                    }
                    return -1;
                  }

                  function unloadCard(index, reason) {
                    const state = cardStates[index];
                    if (!state || !state.rendered || !state.iframe) {
                      return;
                    }
                    const container = getPptContainer();
                    if (!container) {
                      return;
                    }
                    const card = container.querySelector('.card[data-index="' + index + '"]');
                    if (!card) {
                      return;
                    }
                    const shell = document.createElement('div');
                    shell.className = 'card';
                    shell.setAttribute('data-index', String(index));
                    shell.style.height = card.offsetHeight + 'px';
                    if (observer) {
                      try { observer.unobserve(card); } catch (_) { }
                    }
                    container.replaceChild(shell, card);
                    if (observer) {
                      observer.observe(shell);
                    }
                    if (index === 0) {
                      cardDiag('unload_card', {
                        index: index,
                        reason: reason || '',
                        totalCards: cardStates.length,
                        renderedCards: renderedCardCount()
                      });
                    }
                    state.rendered = false;
                    state.loaded = false;
                    state.iframe = null;
                  }

                  const observer = typeof IntersectionObserver === 'function'
                    ? new IntersectionObserver(function (entries) {
                        entries.forEach(function (entry) {
                          const index = Number(entry.target.getAttribute('data-index'));
                          if (!Number.isFinite(index)) {
                            return;
                          }
                          if (entry.isIntersecting) {
                            const existingIframe = entry.target.querySelector('iframe');
                            if (cardStates[index] && cardStates[index].rendered && existingIframe) {
                              return;
                            }
                            if (renderedCardCount() >= getMaxRenderedCards()) {
                              const toUnload = findCardToUnload(index);
                              if (toUnload !== -1) {
                                unloadCard(toUnload, 'max_rendered_cards');
                              }
                            }
                            renderCard(index);
                          }
                        });
                      }, {
                        root: null,
                        rootMargin: CONFIG.observerMargin,
                        threshold: CONFIG.observerThreshold
                      })
                    : null;

                  function addCardUrls(urls, startIndex) {
                    startIndex = Math.max(0, Number(startIndex) || 0);
                    const originalLength = startIndex;
                    let addedCount = 0;
                    if (!Array.isArray(urls) || urls.length === 0) {
                      return;
                    }
                    urls.forEach(function (url, index) {
                      if (typeof url !== 'string' || url.length === 0) {
                        return;
                      }
                      const targetIndex = startIndex + index;
                      const existingIndex = cardUrls.indexOf(url);
                      if (existingIndex === -1 || existingIndex === targetIndex) {
                        const state = ensureSlot(targetIndex);
                        cardUrls[targetIndex] = url;
                        state.url = url;
                        state.html = '';
                        state.rendered = false;
                        state.loaded = false;
                        state.iframe = null;
                        state.renderKey = currentRenderKey;
                        addedCount++;
                      } else {
                        console.log('skip dup url: index=' + index);
                      }
                    });
                    if (addedCount > 0) {
                      requestAnimationFrame(function () {
                        renderVirtualCards();
                        renderFirstCardImmediately();
                        renderVisibleCards();
                        setTimeout(function () {
                          checkNewCardsInCurrentRange(originalLength);
                        }, 100);
                      });
                    } else if (originalLength > 0) {
                      renderVisibleCards();
                    }
                  }

                  function checkNewCardsInCurrentRange(startIndex) {
                    const isInitialLoad = startIndex === 0;
                    for (let i = startIndex; i < cardStates.length; i++) {
                      if (!isInitialLoad && i > 0) {
                        const previous = document.querySelector('.card[data-index="' + (i - 1) + '"]');
                        if (previous) {
                          const previousRect = previous.getBoundingClientRect();
                          if (previousRect.top > window.innerHeight + 800) {
                            continue;
                          }
                        }
                      }
                      const card = document.querySelector('.card[data-index="' + i + '"]');
                      if (!card || cardStates[i].rendered) {
                        continue;
                      }
                      const rect = card.getBoundingClientRect();
                      if (rect.bottom > -200 && rect.top < window.innerHeight + 800) {
                        renderCard(i);
                      }
                    }
                  }

                  function addCardHtmls(htmls, replaceRendered) {
                    if (replaceRendered === undefined) {
                      replaceRendered = true;
                    }
                    if (!Array.isArray(htmls) || htmls.length === 0) {
                      return;
                    }
                    let newCount = 0;
                    let changedRenderedCount = 0;
                    let bufferedRenderedCount = 0;
                    htmls.forEach(function (html, index) {
                      if (typeof html !== 'string' || html.length === 0) {
                        return;
                      }
                      const state = ensureSlot(index);
                      if (cardHtmlByIndex.get(index) === html) {
                        if (
                          state.rendered &&
                          state.iframe &&
                          (!state.loaded || replaceRendered)
                        ) {
                          state.html = html;
                          state.url = 'about:srcdoc';
                          cardUrls[index] = state.url;
                          state.loaded = false;
                          state.renderKey = currentRenderKey;
                          applyIframeSource(state.iframe, state);
                          changedRenderedCount++;
                        }
                        return;
                      }

                      cardHtmlByIndex.set(index, html);
                      state.html = html;
                      state.url = 'about:srcdoc';
                      cardUrls[index] = state.url;
                      state.renderKey = currentRenderKey;

                      if (state.rendered && state.iframe) {
                        if (replaceRendered || !state.loaded) {
                          state.loaded = false;
                          applyIframeSource(state.iframe, state);
                          changedRenderedCount++;
                        } else {
                          bufferedRenderedCount++;
                        }
                      } else {
                        state.rendered = false;
                        state.loaded = false;
                        state.iframe = null;
                        newCount++;
                      }
                    });

                    if (newCount > 0 || changedRenderedCount > 0 || bufferedRenderedCount > 0) {
                      cardDiag('add_card_htmls', {
                        pageHtmls: htmls.length,
                        totalCards: cardStates.length,
                        renderedCards: renderedCardCount(),
                        replaceRendered: String(replaceRendered),
                        newCount: newCount,
                        changedRenderedCount: changedRenderedCount,
                        bufferedRenderedCount: bufferedRenderedCount
                      });
                      requestAnimationFrame(renderVisibleCards);
                      setTimeout(function () {
                        checkNewCardsInCurrentRange(Math.max(0, cardStates.length - newCount));
                      }, 100);
                    }
                  }

                  function setBackgroundColors(opts) {
                    opts = opts || {};
                    if (opts.body) {
                      document.body.style.setProperty('background-color', opts.body, 'important');
                    }
                    if (opts.container) {
                      const container = getPptContainer();
                      if (container) {
                        container.style.setProperty('background-color', opts.container, 'important');
                      }
                    }
                  }

                  function resetScrollState() {
                    userHasScrolled = false;
                  }

                  function resetZoom() {
                    const cards = document.querySelectorAll('.card');
                    for (let i = 0; i < cards.length; i++) {
                      cards[i].style.transform = 'none';
                    }
                  }

                  function clearCards() {
                    cardUrls.length = 0;
                    cardStates.length = 0;
                    cardHtmlByIndex.clear();
                    didReportFirstCardRendered = false;
                    const container = getPptContainer();
                    if (container) {
                      while (container.firstChild) {
                        container.removeChild(container.firstChild);
                      }
                    }
                    callNative('cardsClear', {});
                  }

                  function updateWallHint(showWall, appendText) {
                    const container = document.getElementById('wall-hint-container');
                    const text = document.getElementById('wall-hint-text');
                    if (!container || !text) {
                      return;
                    }
                    if (showWall && appendText) {
                      text.textContent = appendText;
                      container.style.display = 'block';
                    } else {
                      container.style.display = 'none';
                    }
                  }

                  function forceRefreshCurrentPage() {
                    renderVisibleCards();
                    let recreatedStalledCount = 0;
                    const recreateLimit = didReportFirstCardRendered ? 0 : 1;
                    for (let i = 0; i < cardStates.length && recreatedStalledCount < recreateLimit; i++) {
                      if (recreateStalledCard(i, 'force_refresh')) {
                        recreatedStalledCount++;
                      }
                    }
                    const result = {
                      totalCards: cardStates.length,
                      renderedCards: renderedCardCount(),
                      recreatedStalledCards: recreatedStalledCount
                    };
                    cardDiag('force_refresh_current_page', result);
                    return result;
                  }

                  function updatePptCards(update) {
                    update = update || {};
                    if (typeof update.renderKey === 'string') {
                      currentRenderKey = update.renderKey;
                    }
                    cardDiag('update_ppt_cards', {
                      clear: String(update.clear),
                      pageUrls: Array.isArray(update.pageUrls) ? update.pageUrls.length : 0,
                      pageHtmls: Array.isArray(update.pageHtmls) ? update.pageHtmls.length : 0,
                      placeholderPageCount: Number(update.placeholderPageCount) || 0,
                      targetCardCount: Number(update.targetCardCount) || 0,
                      pageUrlStartIndex: Number(update.pageUrlStartIndex) || 0,
                      totalCards: cardStates.length,
                      renderedCards: renderedCardCount(),
                      finalizingFromStreaming: !!update.finalizingFromStreaming,
                      preferredSource: update.preferredSource || '',
                      replaceRendered: String(update.replaceRendered),
                      refreshCurrentPage: String(update.refreshCurrentPage)
                    });
                    if (update.clear) {
                      clearCards();
                    }
                    if (update.placeholderPageCount > 0) {
                      ensurePlaceholderSlots(update.placeholderPageCount);
                    }
                    if (Array.isArray(update.pageUrls) && update.pageUrls.length > 0) {
                      addCardUrls(update.pageUrls, update.pageUrlStartIndex || 0);
                    }
                    if (Array.isArray(update.pageHtmls) && update.pageHtmls.length > 0) {
                      var replaceRendered = update.replaceRendered !== false;
                      addCardHtmls(update.pageHtmls, replaceRendered);
                    }
                    if (typeof update.targetCardCount === 'number') {
                      trimCards(update.targetCardCount);
                    }
                    if (update.refreshCurrentPage) {
                      forceRefreshCurrentPage();
                    }
                  }

                  window.addEventListener('scroll', function () {
                    userHasScrolled = true;
                    renderVisibleCards();
                  }, { passive: true });

                  window.cardContainer = {
                    addCardUrls: addCardUrls,
                    addCardHtmls: addCardHtmls,
                    resetScrollState: resetScrollState,
                    setBackgroundColors: setBackgroundColors,
                    resetZoom: resetZoom,
                    clearCards: clearCards,
                    updateWallHint: updateWallHint,
                    forceRefreshCurrentPage: forceRefreshCurrentPage,
                    updatePptCards: updatePptCards,
                    ensurePlaceholderSlots: ensurePlaceholderSlots,
                    trimCards: trimCards,
                    ensureContainer: ensureContainer
                  };
                  window.addCardUrls = addCardUrls;
                  window.addCardHtmls = addCardHtmls;
                  window.setBackgroundColors = setBackgroundColors;
                  window.resetScrollState = resetScrollState;
                  window.resetZoom = resetZoom;
                  window.clearCards = clearCards;
                  window.updateWallHint = updateWallHint;
                  window.forceRefreshCurrentPage = forceRefreshCurrentPage;
                  window.updatePptCards = updatePptCards;
                  window.ensurePlaceholderSlots = ensurePlaceholderSlots;
                  window.cardContainer.updatePptCards = updatePptCards;
                  window.__altavikPptReady = true;
                  cardDiag('container_ready', {
                    pageUrls: initialCardUrls.length,
                    pageHtmls: initialCardHtmls.length,
                    placeholderPageCount: initialPlaceholderPageCount,
                    totalCards: cardStates.length,
                    renderedCards: renderedCardCount()
                  });
                  callNative('containerReady', {});

                  const pending = window.__altavikPptPendingCalls || [];
                  window.__altavikPptPendingCalls = [];
                  pending.forEach(function (call) {
                    if (!call || !call.method || !window.cardContainer[call.method]) {
                      return;
                    }
                    window.cardContainer[call.method].apply(window.cardContainer, call.args || []);
                  });

                  getPptContainer();
                  $initialCardScript
                })();
              </script>
            </body>
            </html>
        """.trimIndent()

        val baseUrl = firstOrigin(pageBaseUrls.ifEmpty { normalizedPages.pageBaseUrls })
        return HtmlContent(html = html, baseUrl = baseUrl)
    }

    /**
     * Evaluates to the result of the page's forceRefreshCurrentPage: totalCards, renderedCards and
     * recreatedStalledCards from the second script, or fallback and totalCards from the first.
     * When that method is absent the flags tell the cases apart: no cardContainer gives
     * missingCardContainer true and missingForceRefresh false, and a container without the method
     * gives the reverse.
     */
    public fun forceRefreshScript(): String = """
        (function () {
          if (window.cardContainer && typeof window.cardContainer.forceRefreshCurrentPage === 'function') {
            return window.cardContainer.forceRefreshCurrentPage();
          }
          return {
            missingCardContainer: !window.cardContainer,
            missingForceRefresh: !!window.cardContainer
          };
        })();
    """.trimIndent()

    /**
     * Builds a script that moves an already loaded page from previousPages to spec without
     * reloading it. The script evaluates to a status object. The status is 'updated' when
     * window.updatePptCards exists. Otherwise the update is pushed onto __altavikPptPendingCalls
     * for the second page script to replay; this push bypasses the per-method deduplication and
     * the 12-entry cap.
     */
    public fun buildUpdateScript(
        spec: ArtifactPreviewSpec.PptPages,
        previousPages: ArtifactPreviewSpec.PptPages?,
    ): String {
        // Normalizing both specs before comparing means whitespace-only differences do not count
        // as changes, and the URL or HTML choice matches what buildHtmlContent put in the page.
        val normalizedPages = normalizePages(spec)
        // True only on the step from a streaming spec to a final one; a null previousPages gives
        // false.
        val finalizingFromStreaming = previousPages?.streaming == true && !normalizedPages.streaming
        val normalizedPreviousPages = previousPages?.let(::normalizePages)
        // Decides between rebuilding the cards and appending to them. A streaming spec never
        // clears; a final spec clears unless a previous spec exists and the new one only extends
        // it; leaving streaming always clears. Example: previous final 3 URLs, new final 5 URLs
        // with the first 3 equal gives false and appends; the same pages with a changed title give
        // true.
        val clear = (!normalizedPages.streaming && (normalizedPreviousPages == null || !isSamePages(normalizedPages, normalizedPreviousPages))) || finalizingFromStreaming
        // When appending, only the URLs beyond the previously sent ones are sent.
        val pageUrlStartIndex = if (!clear) normalizedPreviousPages?.pageUrls?.size ?: 0 else 0
        // Example: previous 3 URLs and new 5 give start index 3 and send the last 2; when
        // clearing, all URLs are sent from index 0. In HTML mode pageUrls is empty on both sides,
        // so the start is 0 and no URL is sent.
        val pageUrlsToSend = if (!clear) normalizedPages.pageUrls.drop(pageUrlStartIndex) else normalizedPages.pageUrls
        // HTML pages are always sent whole: the page indexes them from 0 and skips any index whose
        // HTML equals the one it stored, so resending unchanged pages only reloads rendered cards
        // that have not loaded yet, or every rendered card when replaceRendered is true.
        val pageHtmlsToSend = normalizedPages.pageHtmls
        // The card count the page trims to after the additions. Example: 10 placeholders and 4
        // HTML pages give 10, so cards with index 10 and above are removed; a final spec with 0
        // placeholders and 6 URLs gives 6. The value is always sent, so the page always trims, and
        // 0 removes every card.
        val targetCardCount = maxOf(
            normalizedPages.placeholderPageCount,
            normalizedPages.pageUrls.size,
            normalizedPages.pageHtmls.size,
        )
        // The page's updatePptCards reads these keys in a fixed order whatever their order here:
        // render key, clear, placeholder slots, URLs, HTML pages, trim, refresh.
        val updatePayload = buildJsonObject {
            // The page's clearCards empties the URL list, card states and stored HTML, removes
            // every card element, resets the first-render flag so cardFirstRendered can be sent
            // again for the new content, and sends cardsClear.
            put("clear", clear)
            // Used by the page only in the update_ppt_cards diagnostic and echoed in the returned
            // status; it does not change how cards are applied.
            put("finalizingFromStreaming", finalizingFromStreaming)
            put(
                "preferredSource",
                when {
                    // Like finalizingFromStreaming, only logged by the page; since normalizePages
                    // keeps HTML pages only when one is non-empty, "htmls" means the spec is in
                    // HTML mode.
                    normalizedPages.pageHtmls.isNotEmpty() -> "htmls"
                    else -> "urls"
                },
            )
            // Applied before the clear and before any card is added, so every card state set by
            // this update carries the new key.
            put("renderKey", ArtifactPreviewKeys.contentKey(normalizedPages))
            // The page reserves slots 0 to count − 1 and draws a skeleton in each slot that has
            // neither URL nor HTML; 0 skips this step, and a count lower than the existing cards
            // removes nothing, which is left to targetCardCount.
            put("placeholderPageCount", normalizedPages.placeholderPageCount)
            // Besides removing card elements at or beyond the target, the page's trimCards
            // shortens the card states and URL list, drops stored HTML for those indices and stops
            // observing the removed cards.
            put("targetCardCount", targetCardCount)
            // Repeats the start index computed above; the page writes URL i to slot start + i. A
            // URL already stored at a different index is skipped and logged as a duplicate, so one
            // URL never fills two slots, while a URL already at its own index is rewritten and its
            // card reset to unrendered.
            put("pageUrlStartIndex", if (!clear) pageUrlStartIndex else 0)
            // Cards are created lazily. After adding, the page renders card 0 at once and any card
            // from 500 px above to 800 px below the viewport, sweeps again 100 ms later from the
            // first new index, and renders the rest on scroll or when the intersection observer,
            // with an 800 px margin, reports them. With 8 cards already rendered, the first
            // rendered card outside the viewport is swapped for an empty shell of the same height
            // before the next one renders.
            put("pageUrls", Json.encodeToJsonElement(ListSerializer(String.serializer()), pageUrlsToSend))
            // Empty strings are skipped by the page, so a streamed list such as [A, "", C] fills
            // slots 0 and 2 and leaves slot 1 as a skeleton.
            put("pageHtmls", Json.encodeToJsonElement(ListSerializer(String.serializer()), pageHtmlsToSend))
            // Final updates pass true, so the page reloads every rendered card whose HTML changed.
            // With false, used while streaming, a rendered card that has already loaded keeps its
            // old page and is only counted as buffered, while one still loading receives the new
            // HTML. Cards without an iframe just store the HTML and render when they come into
            // view.
            put("replaceRendered", !normalizedPages.streaming)
            // Final updates end with forceRefreshCurrentPage, which renders visible cards and,
            // only while card 0 has not reported its first render, rebuilds at most one card that
            // has an iframe but never loaded.
            put("refreshCurrentPage", !normalizedPages.streaming)
        }
        val updateJsonLiteral = toEscapedJson(updatePayload)

        // The snippet's value is the status object returned to the caller. In a page from
        // buildHtmlContent the first script already defines window.updatePptCards, so "queued"
        // appears only when neither script has run. The fallback version applies the update to its
        // own cards at once and also records it, plus its inner placeholder and add calls as
        // separate entries, until the ready flag is set; recording keeps the newest call per
        // method and at most 12 entries, so addCardUrls(a), ensurePlaceholderSlots(3),
        // addCardUrls(b) leaves ensurePlaceholderSlots(3) then addCardUrls(b).
        return """
            (function () {
              var update = $updateJsonLiteral;
              if (window.updatePptCards) {
                window.updatePptCards(update);
                return {
                  status: 'updated',
                  hasCardContainer: !!window.cardContainer,
                  pageUrls: Array.isArray(update.pageUrls) ? update.pageUrls.length : 0,
                  pageHtmls: Array.isArray(update.pageHtmls) ? update.pageHtmls.length : 0,
                  placeholderPageCount: Number(update.placeholderPageCount) || 0,
                  targetCardCount: Number(update.targetCardCount) || 0,
                  finalizingFromStreaming: !!update.finalizingFromStreaming
                };
              }
              window.__altavikPptPendingCalls = window.__altavikPptPendingCalls || [];
              window.__altavikPptPendingCalls.push({
                method: 'updatePptCards',
                args: [update]
              });
              return {
                status: 'queued',
                hasCardContainer: !!window.cardContainer,
                pageUrls: Array.isArray(update.pageUrls) ? update.pageUrls.length : 0,
                pageHtmls: Array.isArray(update.pageHtmls) ? update.pageHtmls.length : 0,
                placeholderPageCount: Number(update.placeholderPageCount) || 0,
                targetCardCount: Number(update.targetCardCount) || 0,
                finalizingFromStreaming: !!update.finalizingFromStreaming
              };
            })();
        """.trimIndent()
    }

    // True when `pages` only extends `other` (same metadata, earlier pages unchanged).
    public fun isSamePages(
        pages: ArtifactPreviewSpec.PptPages,
        other: ArtifactPreviewSpec.PptPages,
    ): Boolean =
        pages.title == other.title &&
            pages.fileType == other.fileType &&
            pages.interactionDisabled == other.interactionDisabled &&
            pages.placeholderPageCount >= other.placeholderPageCount &&
            isPrefixList(other.pageUrls, pages.pageUrls) &&
            isPrefixList(other.pageHtmls, pages.pageHtmls)

    /**
     * Escapes the five HTML-special characters in one pass. For example, Q&A <1> becomes Q&amp;A
     * &lt;1&gt;. Apply it only once, because a second pass turns &amp; into &amp;amp;.
     */
    public fun escapeHtml(value: String): String = buildString(value.length) {
        // Characters other than the five listed, including non-ASCII ones, are copied unchanged;
        // the builder is presized to the input length and grows as entities are added.
        value.forEach { ch ->
            when (ch) {
                '&' -> append("&amp;")
                '<' -> append("&lt;")
                '>' -> append("&gt;")
                '"' -> append("&quot;")
                '\'' -> append("&#39;")
                else -> append(ch)
            }
        }
    }

    // Keeps JSON embedded in a <script> block from closing the tag or forming entities.
    public fun escapeForScript(json: String): String = json
        .replace("<", "\\u003C")
        .replace(">", "\\u003E")
        .replace("&", "\\u0026")

    /**
     * Trims each entry and drops those left empty, keeping order and duplicates. Example: [" a ",
     * " ", "", "a"] becomes [a, a].
     */
    public fun trimNonBlank(values: List<String>): List<String> = values
        .map { it.trim() }
        .filter { it.isNotEmpty() }

    // Returns the first http(s) origin (scheme://host[:port]) that can be parsed from the list.
    public fun firstOrigin(urls: List<String>): String? = urls.firstNotNullOfOrNull { url ->
        runCatching {
            // java.net.URI throws on malformed input such as an unencoded space, and runCatching
            // turns that into null so the next entry is tried; trimming first lets padded entries
            // parse.
            val uri = URI(url.trim())
            val scheme = uri.scheme?.lowercase()
            // host is null for relative paths and opaque URIs such as about:srcdoc, and also when
            // the authority does not parse as a server name; the empty string stands in and is
            // rejected below.
            val host = uri.host ?: ""
            // Both conditions are needed: a file URI has no host, and a data or about URI is not
            // http.
            if ((scheme == "http" || scheme == "https") && host.isNotBlank()) {
                val port = uri.port.takeIf { it != -1 }?.let { ":$it" }.orEmpty()
                "$scheme://$host$port"
            } else {
                // A null result makes firstNotNullOfOrNull move on to the next URL; when no entry
                // qualifies the whole call returns null.
                null
            }
        }.getOrNull()
    }

    /**
     * True when value begins with every element of prefix in the same order. Example: [a, b] is a
     * prefix of [a, b, c] but not of [a, c]; an empty prefix matches any list, including an empty
     * one.
     */
    public fun isPrefixList(prefix: List<String>, value: List<String>): Boolean {
        // Checked first so the index loop below never reads past the end of value.
        if (prefix.size > value.size) return false
        return prefix.indices.all { index -> prefix[index] == value[index] }
    }

    // Keeps either HTML pages or URL pages (HTML wins when any is non-blank) and trims the entries.
    public fun normalizePages(pages: ArtifactPreviewSpec.PptPages): ArtifactPreviewSpec.PptPages {
        // URLs always lose surrounding whitespace and blank entries, and the trimmed list is kept
        // even in HTML mode as a base-origin fallback.
        val normalizedUrls = trimNonBlank(pages.pageUrls)
        // A streaming spec with placeholders keeps blank entries, trimmed to empty strings, so
        // each HTML still lines up with its placeholder slot. Example: [P1, "  ", P3] becomes [P1,
        // "", P3] and slot 1 stays a skeleton; without streaming it becomes [P1, P3] and P3 moves
        // to slot 1.
        val normalizedHtmls = if (pages.streaming && pages.placeholderPageCount > 0) {
            pages.pageHtmls.map { it.trim() }
        } else {
            trimNonBlank(pages.pageHtmls)
        }
        // A negative count becomes 0, so targetCardCount and the number written into the page are
        // never negative.
        val safePlaceholderCount = pages.placeholderPageCount.coerceAtLeast(0)
        // HTML mode needs one non-empty entry; a streamed list of only blanks falls through to URL
        // mode.
        return if (normalizedHtmls.any(String::isNotEmpty)) {
            // pageUrls is emptied so later code sees only HTML; pageBaseUrls keeps any supplied
            // list or else the trimmed URLs, so a base origin can still be found.
            pages.copy(
                pageUrls = emptyList(),
                pageHtmls = normalizedHtmls,
                pageBaseUrls = pages.pageBaseUrls.ifEmpty { normalizedUrls },
                placeholderPageCount = safePlaceholderCount,
            )
        } else {
            // URL mode drops every HTML entry, including the empty ones kept while streaming.
            pages.copy(
                pageUrls = normalizedUrls,
                pageHtmls = emptyList(),
                pageBaseUrls = pages.pageBaseUrls.ifEmpty { normalizedUrls },
                placeholderPageCount = safePlaceholderCount,
            )
        }
    }

    /**
     * Used by buildUpdateScript; the result is a JavaScript object literal with no raw <, > or &
     * characters, ready to splice into script source.
     */
    public fun toEscapedJson(payload: JsonObject): String =
        escapeForScript(Json.encodeToString(JsonObject.serializer(), payload))

    /**
     * Each value is a CSS color or box-shadow string placed into the page's custom properties and
     * fallback style without escaping. The defaults are CSS system colors, which follow light or
     * dark mode because the page declares color-scheme: light dark.
     */
    public data class ArtifactPptPagesTheme(
        val pageBackground: String = "Canvas",
        val cardBackground: String = "Canvas",
        val border: String = "GrayText",
        val skeletonFill: String = "GrayText",
        val shadow: String = "none",
        val text: String = "CanvasText",
        val mutedText: String = "GrayText",
    )

    /**
     * The page markup and the origin to load it under; baseUrl is null when no http or https
     * origin was found in the page or base URLs.
     */
    public data class HtmlContent(
        val html: String,
        val baseUrl: String?,
    )
}
