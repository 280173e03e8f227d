/*
 * Reacts to participant document updates. A non-null document marks the user as participating, and
 * a null that arrives after that triggers the view model's close with onClosed.
 */
package com.braneno.app.call.presentation

import com.braneno.app.core.data.firestore.dto.FirestoreRoomParticipantDto
import kotlinx.coroutines.flow.FlowCollector

// Listener for participant
internal class ParticipantStateCollector(
    private val roomId: String,
    private val userId: String,
    private val viewModel: CallViewModel,
    private val onClosed: () -> Unit
) :
    FlowCollector<FirestoreRoomParticipantDto?> {

    public override suspend fun emit(value: FirestoreRoomParticipantDto?) {
        println("listenParticipant: $roomId - $userId - $value")
        // A null that comes before any document arrived is ignored, so an initial absence does not
        // close.
        if (viewModel._isParticipated.value && value == null)
            viewModel.onClose(onClosed)
        else if (value != null)
            viewModel._isParticipated.value = true
    }
}
