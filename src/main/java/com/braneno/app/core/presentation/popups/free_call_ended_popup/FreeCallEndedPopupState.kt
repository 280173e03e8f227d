/*
 * Popup state whose defaults mean not loading, no price and no room.
 */
package com.braneno.app.core.presentation.popups.free_call_ended_popup

data class FreeCallEndedPopupState(
	val isLoadingStreamer: Boolean = false,
	val pricePerMinute: Int? = null,
	val roomId: String? = null,
)
