package chat.ui

import android.view.View
import com.altavik.feature.project_detail.chatv2.ChatEvents

/** The card's log line: ids, phase and which URLs are present (see [ChatLogDescriber.buildLogDescription]). */
fun ChatEvents.AnswerEvent.describeForLog(): String = ChatLogDescriber.describeForLog(this)

/** The view's class and resource entry name, as "TextView#title" (see [ChatLogDescriber.describeViewId]). */
fun View.describeViewForLog(): String = ChatLogDescriber.describeViewForLog(this)
