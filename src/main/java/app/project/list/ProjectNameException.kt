/*
 * Exception that carries only a message, with no cause or extra fields.
 */
package app.project.list

class ProjectNameException(
    message: String,
) : Exception(message)
