package com.braneno.app.core.presentation.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.braneno.app.core.domain.utils.Result
import com.braneno.app.discovery.domain.models.BlockedUser
import com.braneno.app.discovery.domain.repositories.StreamerBlockReportRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Holds the signed-in user's block list, shared by every screen that hides blocked streamers.
 */
class BlockViewModel(
    private val repository: StreamerBlockReportRepository
) : ViewModel() {

    private val _blockedList = MutableStateFlow<List<BlockedUser>>(emptyList())
    val blockedList: StateFlow<List<BlockedUser>> = _blockedList.asStateFlow()

    /**
     * A failed fetch keeps the list already held.
     */
    fun getBlockList() {
        viewModelScope.launch {
            when (val result = repository.getBlockedUsers()) {
                is Result.Success -> {
                    _blockedList.update { result.data ?: emptyList() }
                }

                is Result.Failure -> {
                    println("getBlockList:failure: ${result.message}")
                }
            }
        }
    }

    /**
     * The list belongs to the signed-in user, whose token the request carries.
     */
    fun fetchBlocked(userId: String) {
        getBlockList()
    }

    fun setCachedBlockedUsers(blockedUsers: List<BlockedUser>) {
        _blockedList.update { blockedUsers }
    }
}
