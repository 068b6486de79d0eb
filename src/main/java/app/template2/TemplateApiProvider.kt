package app.template2

import m00.y_2

object TemplateApiProvider {

    /**
     * Hands the TemplateApi interface to retrofit.b and keeps no instance here.
     */
    fun create2(retrofit: y_2): TemplateApi {
        return retrofit.b(TemplateApi::class.java)
    }
}
