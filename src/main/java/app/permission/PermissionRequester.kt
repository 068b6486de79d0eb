/*
 * Requests Android runtime permissions for an activity or fragment and reports a PermissionResult
 * to a callback, passing every launch through one process-wide, main-thread queue.
 * requestPermissionList checks the current status and answers at once when nothing is denied or
 * nothing is left to ask. Otherwise it records which manifest strings were asked before, builds a
 * task and enqueues it. The queue starts one task at a time on that task's own requester.
 * onLauncherResult then works out permanent denials, marks the strings as asked, rechecks status
 * and delivers the result, after which the queue notifies every merged callback and starts the
 * next task.
 */
package app.permission

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment

class PermissionRequester private constructor(
    private val contextProvider: () -> Context?,
    private val rationaleChecker: (String) -> Boolean,
    private val launcher: ActivityResultLauncher<Array<String>>
) {

    /**
     * Links a launched task to the result that comes back for it. Cleared when that result arrives
     * or when the retry fails.
     */
    private var pendingTask: PermissionRequestTask? = null

    fun checkPermissions(vararg permissions: Permission): PermissionResult {
        // Duplicates are removed before checking. Without a context, every permission is reported
        // as Denied instead of being queried.
        val normalizedPermissions = permissions.toList().distinct()
        val context = contextProvider() ?: run {
            val denied = normalizedPermissions.associateWith { PermissionStatus.Denied }
            return PermissionResult(normalizedPermissions, denied)
        }
        return PermissionChecker.checkPermissions(context, normalizedPermissions)
    }

    fun requestPermissions(permissions: Array<Permission>, onResult: (PermissionResult) -> Unit) {
        requestPermissionList(permissions.toList(), onResult)
    }

    fun requestPermissionList(permissions: List<Permission>, onResult: (PermissionResult) -> Unit) {
        // Without a context, the callback runs synchronously with every permission marked Denied,
        // and the queue is not involved.
        val context = contextProvider() ?: run {
            val denied = permissions.associateWith { PermissionStatus.Denied }
            onResult(PermissionResult(permissions, denied))
            return
        }
        val normalizedPermissions = permissions.distinct()
        val result = PermissionChecker.checkPermissions(context, normalizedPermissions)
        // When nothing is denied or permanently denied there is nothing to ask, so the checked
        // result goes straight to the caller.
        if (result.allGranted || (result.denied.isEmpty() && result.permanentlyDenied.isEmpty())) {
            onResult(result)
            return
        }

        // Only manifest strings that are not yet granted are requested. For example,
        // ForegroundLocation with coarse location already granted asks only for
        // ACCESS_FINE_LOCATION.
        val manifestPermissions = ManifestPermissions.manifestPermissionsOfAll(normalizedPermissions)
            .filterNot { PermissionChecker.isPermissionGranted(context, it) }
            .distinct()
        // This list is empty when the denied values have no ungranted runtime string on this SDK.
        // In that case the launcher is skipped and the checked result is returned.
        if (manifestPermissions.isEmpty()) {
            onResult(result)
            return
        }

        // Captured before launching, because markAsked runs after the result and would otherwise
        // make every string look as if it had been asked before.
        val askedBefore = manifestPermissions.associateWith { permission ->
            AskedPermissionStore.wasAsked(context, permission)
        }

        val task = PermissionRequestTask(
            requester = this,
            permissions = normalizedPermissions,
            manifestPermissions = manifestPermissions,
            askedBefore = askedBefore,
            callbacks = mutableListOf(onResult)
        )
        // The task may be merged into an identical running or queued task instead of opening its
        // own dialog.
        PermissionRequestQueue.enqueue(task)
    }

    private fun startRequest(task: PermissionRequestTask) {
        // If the owner lost its context while the task waited, the task is delivered as all Denied
        // so the queue can move on.
        if (contextProvider() == null) {
            val denied = task.permissions.associateWith { PermissionStatus.Denied }
            PermissionRequestQueue.deliver(task, PermissionResult(task.permissions, denied))
            return
        }
        // Set before the launch so onLauncherResult can find the task.
        pendingTask = task
        try {
            launcher.launch(task.manifestPermissions.toTypedArray())
        } catch (e: IllegalStateException) {
            Handler(Looper.getMainLooper()).postDelayed({
                retryRequest(task)
            }, 120L)
        }
    }

    private fun retryRequest(task: PermissionRequestTask) {
        // A second failure of any kind clears pendingTask and delivers all Denied, so the queue
        // does not stay blocked on this task.
        runCatching { launcher.launch(task.manifestPermissions.toTypedArray()) }
            .onFailure {
                pendingTask = null
                PermissionRequestQueue.deliver(
                    task,
                    PermissionResult(
                        task.permissions,
                        task.permissions.associateWith { PermissionStatus.Denied }
                    )
                )
            }
    }

    private fun onLauncherResult(result: Map<String, Boolean>) {
        // Without a pending task, e.g. after recreation, the result belongs to the queue's current
        // task; with neither it is ignored.
        val task = pendingTask ?: PermissionRequestQueue.current() ?: return
        // Clears both the launching requester's link and this one's. The two differ when the
        // result reaches a requester other than the one that launched.
        task.requester.pendingTask = null
        pendingTask = null
        val context = contextProvider() ?: run {
            val denied = task.permissions.associateWith { PermissionStatus.Denied }
            PermissionRequestQueue.deliver(task, PermissionResult(task.permissions, denied))
            return
        }

        val newlyDenied = result.filterValues { granted -> !granted }
        // A denial counts as permanent when the string was asked before this request, is not
        // READ_MEDIA_VISUAL_USER_SELECTED, and the system now offers no rationale. For example,
        // CAMERA that was asked earlier, is denied again and has rationale false ends up in
        // rationaleDenied.
        val rationaleDenied = newlyDenied.filter { (manifestPermission, _) ->
            PermissionRationale.shouldShowRationale(
                manifestPermission = manifestPermission,
                wasAsked = task.askedBefore[manifestPermission] == true,
                rationaleShown = rationaleChecker(manifestPermission)
            )
        }.keys.toSet()

        // Recorded after the rationale pass so that asking in this request does not count as an
        // earlier ask.
        AskedPermissionStore.markAsked(context, task.manifestPermissions)

        // Status is rechecked through PermissionChecker instead of being read from the launcher
        // map, with rationaleDenied passed along.
        val checkedResult = PermissionChecker.checkPermissions(context, task.permissions, rationaleDenied)
        PermissionRequestQueue.deliver(task, checkedResult)
    }

    private data class PermissionRequestTask(
        val requester: PermissionRequester,
        val permissions: List<Permission>,
        val manifestPermissions: List<String>,
        val askedBefore: Map<String, Boolean>,
        val callbacks: MutableList<(PermissionResult) -> Unit>
    ) {
        // Order-independent key used to merge identical requests.
        val permissionKey: String = permissions
            .sortedBy { it.ordinal }
            .joinToString("|") { it.name }

        fun addCallback(callback: (PermissionResult) -> Unit) {
            callbacks += callback
        }

        /**
         * Every merged callback receives the same result, in the order the callbacks were added.
         */
        fun notifyCallbacks(result: PermissionResult) {
            callbacks.forEach { callback -> callback(result) }
        }
    }

    /**
     * Holds at most one current task. enqueue and deliver move to the main thread first, so the
     * queue state is changed only there.
     */
    private object PermissionRequestQueue {
        private var currentTask: PermissionRequestTask? = null
        private val pendingTasks = ArrayDeque<PermissionRequestTask>()

        fun enqueue(task: PermissionRequestTask) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                Handler(Looper.getMainLooper()).post { enqueueOnMain(task) }
                return
            }
            enqueueOnMain(task)
        }

        private fun enqueueOnMain(task: PermissionRequestTask) {
            // A request whose key matches the running task or a queued one only adds its single
            // callback. For example, [Camera, Microphone] merges into a pending [Microphone,
            // Camera] because both keys are sorted by ordinal.
            val existing = findTask(task.permissionKey)
            if (existing != null) {
                existing.addCallback(task.callbacks.first())
                return
            }
            pendingTasks.addLast(task)
            startNext()
        }

        fun deliver(task: PermissionRequestTask, result: PermissionResult) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                Handler(Looper.getMainLooper()).post { deliverOnMain(task, result) }
                return
            }
            deliverOnMain(task, result)
        }

        private fun deliverOnMain(task: PermissionRequestTask, result: PermissionResult) {
            // Only the current task can be delivered and any other delivery is ignored, so each
            // task's callbacks run at most once.
            if (currentTask !== task) {
                return
            }
            // Cleared before the callbacks run, so a request made inside a callback is not merged
            // into the finished task and can start at once.
            currentTask = null
            task.notifyCallbacks(result)
            startNext()
        }

        fun startNext() {
            if (currentTask != null || pendingTasks.isEmpty()) {
                return
            }
            // Tasks start in the order they were enqueued, each on the requester that created it.
            val next = pendingTasks.removeFirst()
            currentTask = next
            next.requester.startRequest(next)
        }

        fun current(): PermissionRequestTask? = currentTask

        private fun findTask(key: String): PermissionRequestTask? {
            if (currentTask?.permissionKey == key) {
                return currentTask
            }
            return pendingTasks.firstOrNull { it.permissionKey == key }
        }
    }

    companion object {
        fun forActivity(activity: ComponentActivity): PermissionRequester {
            // The launcher callback reads requester only when a result arrives, and by then the
            // lateinit has been assigned. The Activity Result API requires registration to happen
            // before the owner is started.
            lateinit var requester: PermissionRequester
            val launcher = activity.registerForActivityResult(
                ActivityResultContracts.RequestMultiplePermissions()
            ) { result ->
                requester.onLauncherResult(result)
            }
            requester = PermissionRequester(
                contextProvider = { activity },
                rationaleChecker = { permission ->
                    ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
                },
                launcher = launcher
            )
            return requester
        }

        fun forFragment(fragment: Fragment): PermissionRequester {
            lateinit var requester: PermissionRequester
            val launcher = fragment.registerForActivityResult(
                ActivityResultContracts.RequestMultiplePermissions()
            ) { result ->
                requester.onLauncherResult(result)
            }
            requester = PermissionRequester(
                contextProvider = { fragment.context },
                rationaleChecker = { permission ->
                    fragment.shouldShowRequestPermissionRationale(permission)
                },
                launcher = launcher
            )
            return requester
        }

    }
}
