/*
 * Lists the eleven menu entries that ResourceUploadConfig.menus can hold.
 */
package com.cybetor.core.models.add_resource

enum class ResourceUploadMenu {
    CAMERA,
    ALBUM,
    LOCAL,
    FOLDER,
    VOICE_NOTE,
    KNOWLEDGE,
    LINK,
    TEXT,
    SKETCHPAD,
    PRO_DB,
    MCP_TOOLS,
}
