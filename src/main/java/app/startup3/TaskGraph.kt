/*
 * Holds one stage's dependency graph: build() turns each task's dependency list into a reverse map
 * and a per-task count of unfinished dependencies, rejecting unknown names and cycles.
 * getRootTasks() returns tasks whose count is zero, and releaseDependents() lowers counts as tasks
 * finish, so each task becomes ready exactly when its count reaches zero.
 */
package app.startup3

import startup.AppInitTask
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

internal class TaskGraph(
    private val tasks: Map<String, AppInitTask>
) {
    /**
     * Reverse edges: a task name maps to the tasks that depend on it.
     */
    private val dependents = HashMap<String, MutableList<String>>()
    /**
     * Atomic counters because tasks finish on different threads and may decrement the same
     * dependent at once.
     */
    private val pendingCounts = ConcurrentHashMap<String, AtomicInteger>()
    private var built = false

    fun build() {
        check(!built) { "TaskGraph already built" }
        tasks.values.forEach { task ->
            pendingCounts[task.name] = AtomicInteger(task.dependencies.size)
        }
        // A dependency listed twice adds two to the count and appears twice here, so it still
        // releases fully.
        tasks.values.forEach { task ->
            task.dependencies.forEach { dep ->
                if (!tasks.containsKey(dep)) {
                    throw IllegalArgumentException(
                        "Task '${task.name}' depends on unknown task '$dep'"
                    )
                }
                dependents.getOrPut(dep) { mutableListOf() }.add(task.name)
            }
        }
        detectCycles()
        built = true
    }

    /**
     * Order follows the concurrent map, not registration order.
     */
    fun getRootTasks(): List<String> {
        return pendingCounts.entries
            .asSequence()
            .filter { it.value.get() == 0 }
            .map { it.key }
            .toList()
    }

    /**
     * Returns only the dependents whose count this call brought to exactly zero, so each is handed
     * out once.
     */
    fun releaseDependents(completed: String): List<String> {
        val readyList = mutableListOf<String>()
        dependents[completed].orEmpty().forEach { dependent ->
            val pending = pendingCounts[dependent] ?: return@forEach
            if (pending.decrementAndGet() == 0) {
                readyList.add(dependent)
            }
        }
        return readyList
    }

    // Depth-first search: 0 = unvisited, 1 = on the current path, 2 = done.
    private fun detectCycles() {
        val visited = HashMap<String, Int>(tasks.size)
        tasks.keys.forEach { visited[it] = 0 }

        val stack = ArrayDeque<String>()

        // Walks along dependents edges; reaching a node already on the current path means a cycle,
        // reported from that node back to itself, such as "A -> B -> A".
        fun visit(name: String) {
            visited[name] = 1
            stack.addLast(name)
            dependents[name].orEmpty().forEach { dep ->
                when (visited[dep]) {
                    1 -> {
                        val index = stack.indexOf(dep)
                        val cycle = (stack.toList().subList(index, stack.size) + dep)
                        throw IllegalStateException(
                            "Cycle detected: ${cycle.joinToString(" -> ")}"
                        )
                    }
                    0 -> visit(dep)
                }
            }
            visited[name] = 2
            stack.removeLast()
        }

        // Starting from every unvisited task covers graphs split into separate parts.
        tasks.keys.forEach { name ->
            if (visited[name] == 0) {
                visit(name)
            }
        }
    }
}
