/*
 * Builds JavaScript snippets as strings for an HTML preview page. The inject script adds a
 * stylesheet link and a script tag to the document head. The probe script reads the page's layout
 * and returns it as one line of text. Both scripts use the same two element ids, so the probe's
 * injectedCss and injectedJs flags show whether the inject script has already run there. Each
 * snippet is a self-invoking function whose return value is its status string.
 */
package artifact.preview3

object PreviewScriptBuilder {
    /**
     * The source value is pasted into the script as-is, inside single quotes, so it must not
     * contain a quote or a line break. The output reads like "source=x ; readyState=complete ;
     * inner=390x844 ; ... ; bodyRect=0,0,390,1200". Here bodyRect is top, left, width and height,
     * each rounded, and "none" stands for an absent body or visualViewport.
     */
    fun buildProbeScript(source: String): String {
        return """
            (function () {
              function safeRect(element) {
                if (!element || !element.getBoundingClientRect) {
                  return 'none';
                }
                var rect = element.getBoundingClientRect();
                return [
                  Math.round(rect.top),
                  Math.round(rect.left),
                  Math.round(rect.width),
                  Math.round(rect.height)
                ].join(',');
              }
              var viewportMeta = document.querySelector('meta[name="viewport"]');
              return [
                'source=${source}',
                'readyState=' + document.readyState,
                'inner=' + (window.innerWidth || 0) + 'x' + (window.innerHeight || 0),
                'visual=' + (window.visualViewport ? Math.round(window.visualViewport.width) + 'x' + Math.round(window.visualViewport.height) : 'none'),
                'viewportMeta=' + ((viewportMeta && viewportMeta.content) || ''),
                'documentScroll=' + (document.documentElement ? document.documentElement.scrollWidth + 'x' + document.documentElement.scrollHeight : 'none'),
                'bodyScroll=' + (document.body ? document.body.scrollWidth + 'x' + document.body.scrollHeight : 'none'),
                'bodyRect=' + safeRect(document.body),
                'injectedCss=' + !!document.getElementById('altavik-artifact-html-preview-css'),
                'injectedJs=' + !!document.getElementById('altavik-artifact-app-tag-js')
              ].join(' ; ');
            })();
        """.trimIndent()
    }

    /**
     * When useTest is true, the _test variants of both asset URLs are chosen together. The script
     * returns "missing_head" if no head exists and none can be created, and "injected" otherwise.
     */
    fun buildInjectScript(useTest: Boolean = false): String {
        val cssUrl = if (useTest) {
            "https://static.assets.example/fe/site-assets/styles/htmlPreviewDefault_test.css"
        } else {
            "https://static.assets.example/fe/site-assets/styles/htmlPreviewDefault.css"
        }
        val jsUrl = if (useTest) {
            "https://static.assets.example/fe/site-assets/script/APPTag_test.js"
        } else {
            "https://static.assets.example/fe/site-assets/script/APPTag.js"
        }
        // A head created here becomes the first child of the root element. Each tag is added only
        // while its id is absent, so running the script again adds no duplicates.
        return """
            (function () {
              var head = document.head || document.getElementsByTagName('head')[0];
              if (!head && document.documentElement) {
                head = document.createElement('head');
                document.documentElement.insertBefore(head, document.documentElement.firstChild);
              }
              if (!head) {
                return 'missing_head';
              }
              if (!document.getElementById('altavik-artifact-app-tag-js')) {
                var script = document.createElement('script');
                script.id = 'altavik-artifact-app-tag-js';
                script.src = '$jsUrl';
                head.appendChild(script);
              }
              if (!document.getElementById('altavik-artifact-html-preview-css')) {
                var link = document.createElement('link');
                link.id = 'altavik-artifact-html-preview-css';
                link.rel = 'stylesheet';
                link.type = 'text/css';
                link.href = '$cssUrl';
                head.appendChild(link);
              }
              return 'injected';
            })();
        """.trimIndent()
    }
}
