/*
 * Runtime exception carrying the failure message from migration API calls.
 */
package project.migration

class ProjectMigrationException(
    message: String,
) : RuntimeException(message)
