/*
 * Exception that carries only a message, with no cause or extra fields.
 */
package app.project.list

class ProjectStatusException(
    message: String,
) : Exception(message)
