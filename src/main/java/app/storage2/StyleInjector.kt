/*
 * Inserts a CSS style tag into HTML at the best available point: before an existing head close, in
 * a new head before the body, or after the opening html tag. If none of these is present, it wraps
 * everything in a new document.
 */
package app.storage2

object StyleInjector {
    fun injectStyle(html: String, css: String?): String {
        // A null css returns the HTML unchanged.
        if (css == null) return html

        val styleTag = "<style>$css</style>"

        return when {
            html.contains("</head>", ignoreCase = true) -> {
                val idx = html.indexOf("</head>", ignoreCase = true)
                // Inserting before the first </head> puts the style last in the existing head.
                html.substring(0, idx) + styleTag + html.substring(idx)
            }
            html.contains("<body", ignoreCase = true) -> {
                val idx = html.indexOf("<body", ignoreCase = true)
                html.substring(0, idx) + "<head>$styleTag</head>" + html.substring(idx)
            }
            html.contains("<html", ignoreCase = true) -> {
                val idx = html.indexOf("<html", ignoreCase = true)
                val closeIdx = html.indexOf('>', idx)
                // An html tag with no closing '>' is treated as a fragment and wrapped.
                if (closeIdx >= 0) {
                    html.substring(0, closeIdx + 1) + "<head>$styleTag</head>" + html.substring(closeIdx + 1)
                } else {
                    "<!DOCTYPE html><html><head>$styleTag</head><body>$html</body></html>"
                }
            }
            else -> {
                "<!DOCTYPE html><html><head>$styleTag</head><body>$html</body></html>"
            }
        }
    }
}
