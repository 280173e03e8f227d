/*
 * Thin wrappers that a join flow calls on CallViewModel to start the Agora video chat and run the
 * view model's ping, listener and fetch routines for one room. Most pass their arguments through
 * unchanged; the participant listener waits first, and the message listener needs a timestamp.
 */
package com.braneno.app.call.presentation

import android.content.Context
import java.time.Instant
import kotlinx.coroutines.delay

fun CallViewModel.startVideoChatForJoin(
    context: Context,
    roomId: String,
    roomToken: String?,
    isPrivate: Boolean
) {
    // Hands the engine the view model's own eventHandler, so engine callbacks report back to this
    // view model.
    agoraManager.startVideoChat(context, roomId, roomToken, eventHandler, isPrivate = isPrivate)
}

suspend fun CallViewModel.startPingForRoom(roomId: String) {
    startPing(roomId)
}

suspend fun CallViewModel.listenStreamerForRoom(
    streamerId: String,
    roomId: String,
    onCallEnded: () -> Unit
) {
    listenStreamer(streamerId, roomId, onCallEnded)
}

suspend fun CallViewModel.listenParticipantAfterDelay(
    userId: String,
    roomId: String,
    onCallEnded: () -> Unit
) {
    // Suspends only this coroutine for one second before the participant listener is attached.
    delay(1000)
    listenParticipant(userId, roomId, onCallEnded)
}

suspend fun CallViewModel.listenMessagesForJoin(
    userId: String,
    streamerId: String,
    roomId: String,
    now: Instant?,
    isPrivate: Boolean
) {
    // A null now throws NullPointerException here, before listenMessages starts.
    listenMessages(userId, streamerId, roomId, now!!, isPrivate)
}

suspend fun CallViewModel.fetchAutoMessage(
    uid: String,
    displayName: String,
    imageUrl: String,
    languageCode: String
) {
    getAutoMessage(uid, displayName, imageUrl, languageCode)
}

suspend fun CallViewModel.fetchStreamerForJoin(streamerId: String) {
    fetchStreamer(streamerId)
}
