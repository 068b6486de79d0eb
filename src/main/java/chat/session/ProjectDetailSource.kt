/*
 * Declares one accessor, getDetail, that hands back a ContentCheckService.
 */
package chat.session

interface ProjectDetailSource {
    fun getDetail(): ContentCheckService
}
