/*
 * Holds one analytics event and passes every field unchanged to AnalyticsFacade.track on send;
 * infoOrigin defaults to the mark-edit origin.
 */
package app.annotate

import analytics3.AnalyticsFacade
import analytics3.EventType

/** 图像标注埋点事件 */
internal data class EditTrackEvent(
    val eventName: String,
    val type: EventType,
    val infoOrigin: String = "image_markedit",
    val infoEntity: String,
    val spec: Map<String, Any>,
) {
    fun send() {
        AnalyticsFacade.track(eventName, type, infoOrigin, infoEntity, spec)
    }

    /**
     * Prints under an ImageAnnotation-prefixed name instead of the class name.
     */
    override fun toString(): String =
        "ImageAnnotationEditTrackEvent(eventName=$eventName, type=$type, infoOrigin=$infoOrigin, " +
            "infoEntity=$infoEntity, spec=$spec)"
}
