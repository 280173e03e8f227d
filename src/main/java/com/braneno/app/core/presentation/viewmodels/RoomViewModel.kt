/*
 * Forwards room messages and gifts to the RoomRepository on viewModelScope, so pending work is
 * cancelled once this ViewModel is cleared.
 */
package com.braneno.app.core.presentation.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.braneno.app.core.domain.repositories.RoomRepository
import kotlinx.coroutines.launch

class RoomViewModel(
    private val roomRepository: RoomRepository
) : ViewModel() {

    fun sendMessage(
        roomId: String,
        content: String,
        onMessageSent: () -> Unit,
    ) {
        viewModelScope.launch {
            roomRepository.sendMessageToRoom(roomId,content)
            // Runs only after sendMessageToRoom returns normally; if it throws, the callback is
            // skipped.
            onMessageSent()
        }
    }

    fun sendGift(roomId: String,giftId: Int) {
        viewModelScope.launch {
            roomRepository.sendGiftToRoom(roomId,giftId)
        }
    }
}
