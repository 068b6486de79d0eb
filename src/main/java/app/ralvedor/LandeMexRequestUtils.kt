package app.ralvedor

// Input without an operate status is still treated as awaiting the user.
fun LandeMexRequestUserInput.isAwaitingUserInput(): Boolean {
    // Any set operate status other than Pending returns false.
    return !hasOperateStatus || operateStatus == OperateStatus.Pending
}
