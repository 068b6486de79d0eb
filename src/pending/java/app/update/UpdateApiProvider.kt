package app.update

import m00.Retrofit

object UpdateApiProvider {
    fun createUpdateApi(retrofit: Retrofit): UpdateApi {
        // Retrofit builds this implementation from UpdateApi's annotations, returning a new
        // instance each call.
        return retrofit.create(UpdateApi::class.java)
    }
}
