package resource

import app.chat.input.AltavikInputAttachment

/**
 * The screen that uploads resources: the add button and a tap on an attachment already in the
 * input.
 */
interface ResourceUploadHost {
    fun onOpen()

    fun showTask(attachment: AltavikInputAttachment)
}
