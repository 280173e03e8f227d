/*
 * Holds a streamer's id, name and image as one immutable value.
 */
package com.braneno.app.core.presentation.popups.free_call_ended_popup

data class FreeCallEndedPopupParams(
	val streamerId: String,
	val streamerName: String,
	val streamerImage: String,
)
