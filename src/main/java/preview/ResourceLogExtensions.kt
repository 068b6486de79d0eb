package preview

import com.cybetor.core.models.resource.ResourceInfo

// The Kotlin callers' receiver form of ResourceLogFormatter's describers.
fun String.describeUrl(): String = ResourceLogFormatter.describeUrl(this)

fun ResourceInfo.describeResource(): String = ResourceLogFormatter.describeResource(this)
