package app.startup2

import app.startup3.StartupRunner

// 空操作扩展，不做任何处理。
internal fun StartupRunner.requireReceiver() = Unit
