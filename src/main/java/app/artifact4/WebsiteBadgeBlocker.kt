/*
 * Keeps a website badge script and its badge elements out of WebView previews, in two layers. For
 * native loads, blockBadgeRequest gives a subresource whose last path segment is websiteBadge.js a
 * stub script body; every other request gets null, so the WebView loads it normally.
 * badgeBlockerScript returns page JavaScript that removes badge scripts and badge nodes. It also
 * stops new badge scripts from being attached and repeats the cleanup on each DOM mutation.
 * isBadgeScriptPath is the shared name test for native requests.
 */
package app.artifact4

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import java.io.ByteArrayInputStream

object WebsiteBadgeBlocker {
    fun blockBadgeRequest(request: WebResourceRequest): WebResourceResponse? {
        // Top-level navigations are never stubbed, even if the page path ends in the badge name.
        if (request.isForMainFrame) {
            return null
        }
        // A missing path becomes empty, which fails the name test.
        val path = request.url.path.orEmpty()
        if (!isBadgeScriptPath(path)) {
            return null
        }
        // A non-null response replaces the network load, so the page receives a valid script that
        // holds only a comment.
        return WebResourceResponse(
            "application/javascript",
            "utf-8",
            "/* blocked by Acme Android website family */".byteInputStream()
            ,
        )
    }

    /**
     * The window flag makes a repeat evaluation return 'installed' without wrapping the prototype
     * methods again; a first run returns 'ok'. Its URL test is a case-insensitive substring match
     * anywhere in the URL, which is looser than isBadgeScriptPath. A node is also removed when its
     * id plus class contain both marker words, or when its own text, aria-label or title contains
     * the edit phrase.
     */
    fun badgeBlockerScript(): String {
        return """
            (function() {
              if (window.__acmeAndroidBadgeBlockerInstalled) return 'installed';
              window.__acmeAndroidBadgeBlockerInstalled = true;
              var badgeScriptName = 'websiteBadge.js';
              function isBadgeScriptUrl(value) {
                return typeof value === 'string' && value.toLowerCase().indexOf(badgeScriptName.toLowerCase()) !== -1;
              }
              function removeBadgeNodes() {
                document.querySelectorAll('script[src]').forEach(function(script) {
                  if (isBadgeScriptUrl(script.src)) script.remove();
                });
                Array.prototype.slice.call(document.getElementsByTagName('*')).forEach(function(node) {
                  if (isBadgeNode(node)) {
                    node.remove();
                  }
                });
              }
              function isBadgeNode(node) {
                var marker = ((node.id || '') + ' ' + (node.className || '')).toLowerCase();
                if (marker.indexOf('acme') !== -1 && marker.indexOf('badge') !== -1) return true;
                var text = (
                  ownText(node) + ' ' + (node.getAttribute('aria-label') || '') + ' ' + (node.title || '')
                ).toLowerCase();
                return text.indexOf('edit with acme') !== -1;
              }
              function ownText(node) {
                return Array.prototype.slice.call(node.childNodes || []).filter(function(child) {
                  return child.nodeType === Node.TEXT_NODE;
                }).map(function(child) {
                  return child.nodeValue || '';
                }).join(' ');
              }
              var appendChild = Node.prototype.appendChild;
              Node.prototype.appendChild = function(node) {
                if (node && node.tagName === 'SCRIPT' && isBadgeScriptUrl(node.src || node.getAttribute('src'))) return node;
                return appendChild.call(this, node);
              };
              var insertBefore = Node.prototype.insertBefore;
              Node.prototype.insertBefore = function(node, referenceNode) {
                if (node && node.tagName === 'SCRIPT' && isBadgeScriptUrl(node.src || node.getAttribute('src'))) return node;
                return insertBefore.call(this, node, referenceNode);
              };
              var setAttribute = Element.prototype.setAttribute;
              Element.prototype.setAttribute = function(name, value) {
                if (this.tagName === 'SCRIPT' && String(name).toLowerCase() === 'src' && isBadgeScriptUrl(value)) return;
                return setAttribute.call(this, name, value);
              };
              removeBadgeNodes();
              new MutationObserver(removeBadgeNodes).observe(document.documentElement, { childList: true, subtree: true });
              return 'ok';
            })();
        """.trimIndent()
    }

    /**
     * Only the segment after the last '/' is compared, ignoring case: '/a/WEBSITEBADGE.JS'
     * matches, but '/websiteBadge.js.map' does not.
     */
    fun isBadgeScriptPath(path: String?): Boolean {
        return (path ?: "").substringAfterLast('/').equals("websiteBadge.js", ignoreCase = true)
    }
}
