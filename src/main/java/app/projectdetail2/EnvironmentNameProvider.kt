/*
 * Returns, as its label, the environment name read from the resolver's snapshot on each call.
 */
package app.projectdetail2

import app.env.EnvironmentResolver

class EnvironmentNameProvider(
    private val environmentResolver: EnvironmentResolver
) : LabelProvider {
    override fun getLabel(): String {
        return environmentResolver.snapshot.env.name
    }
}
