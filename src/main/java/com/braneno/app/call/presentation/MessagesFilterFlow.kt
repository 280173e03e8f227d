/*
 * Turns each upstream list of room news into the list of CallNews the current user may see,
 * keeping only items created after the given instant, and emits it reversed. Every upstream list
 * gives exactly one emission, which may be empty. The dialog rule reads the view model's flag at
 * the moment each list arrives.
 */
package com.braneno.app.call.presentation

import android.util.Log
import com.braneno.app.call.domain.models.CallNews
import com.braneno.app.call.domain.models.asCallNews
import com.braneno.app.core.data.firestore.dto.FirestoreRoomNewsDto
import com.braneno.app.core.domain.models.firestore.FirestoreRoomNews
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Maps room news to the call news visible to the user, oldest first
class MessagesFilterFlow(
    private val upstream: Flow<List<FirestoreRoomNewsDto>>,
    private val isPrivate: Boolean,
    private val userId: String,
    private val streamerId: String,
    private val now: java.time.Instant,
    private val viewModel: CallViewModel
) : Flow<List<CallNews>> {

    public override suspend fun collect(collector: FlowCollector<List<CallNews>>) {
        upstream.collect(object : FlowCollector<List<FirestoreRoomNewsDto>> {

            public override suspend fun emit(value: List<FirestoreRoomNewsDto>) {
                val items: List<CallNews?> = value
                    .map { item ->
                        if (isPrivate) {
                            // In a private room only items written by this user or the streamer
                            // pass, matched by exact id. Items without created_at, or not after
                            // now, are dropped.
                            if (listOf(userId, streamerId).contains(item.user_id))
                                item.created_at?.toInstant()
                                    ?.let { if (it.isAfter(now)) FirestoreRoomNews(item) else null }
                                    ?.asCallNews(userId)
                            else null
                        } else {
                            item.created_at?.toInstant()
                                ?.let { if (it.isAfter(now)) FirestoreRoomNews(item) else null }
                                ?.also {
                                    Log.d(
                                        "News:",
                                        "${it.userId} - ${it.isDialog} - ${viewModel._isDialogEnabled.value} - ${it.contactId}"
                                    )
                                }
                                ?.takeIf {
                                    // Because && binds tighter than ||, the user's own items
                                    // always pass. Streamer items, whose user id starts with
                                    // streamerId, pass only if they are dialog items whenever
                                    // dialog mode is on, and dialog items must be addressed to
                                    // this user. Example: with dialog mode on, a streamer item
                                    // with isDialog false is rejected.
                                    it.userId == userId ||
                                            it.userId.startsWith(streamerId) &&
                                            (viewModel._isDialogEnabled.value != true || it.isDialog) &&
                                            (!it.isDialog || it.contactId == userId)
                                }
                                ?.asCallNews(userId)
                        }
                    }
                // Rejected items were mapped to null, so they drop out here.
                val filtered = items.filterNotNull()
                val reversed = filtered.reversed()
                collector.emit(reversed)
            }
        })
    }
}
