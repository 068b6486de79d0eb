package app.artifact5

/** Whether an artifact web page is loaded with the signed-in user's info injected. */
enum class ArtifactUserInfoInjection {
    WithUserInfo,
    WithoutUserInfo
}
