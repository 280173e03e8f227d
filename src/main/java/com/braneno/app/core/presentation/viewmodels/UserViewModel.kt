package com.braneno.app.core.presentation.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.braneno.app.core.data.firestore.dto.FirestoreUserDto
import com.braneno.app.core.data.room.dao.UserDao
import com.braneno.app.core.domain.models.User
import com.braneno.app.core.domain.models.states.UserState
import com.braneno.app.core.domain.repositories.UserRepository
import com.braneno.app.core.domain.utils.Result
import com.braneno.app.core.domain.utils.toEntity
import com.braneno.app.core.domain.utils.toUser
import com.braneno.app.core.presentation.FirebaseAuthUiClient
import com.braneno.app.core.presentation.FirebaseFirestoreClient
import com.braneno.app.core.presentation.LocalStorage
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class UserViewModel(
    private val authClient: FirebaseAuthUiClient,
    private val firestoreClient: FirebaseFirestoreClient,
    private val localStorage: LocalStorage,
    private val userRepository: UserRepository,
    private val userDao: UserDao
) :
    ViewModel() {
    private val _state = MutableStateFlow(UserState())
    val state: StateFlow<UserState> = _state.asStateFlow()

    /**
     * Identical rows are skipped, and every emitted User gets the current session purchase flag
     * copied onto it.
     */
    val user: Flow<User?> = userDao.getUser().distinctUntilChanged().map {
        it?.toUser()?.also { user ->
            user.userIsPurchasedInSession = userIsPurchasedInSession
        }
    }

    /**
     * Refresh and set the token to LocalStorage
     *
     * @param isOnline Whether the device is online or not
     *
     * @return Unit
     */
    fun refreshToken(isOnline: Boolean) {
        // When offline, the previously stored token is kept.
        if (!isOnline) return
        viewModelScope.launch {
            localStorage.setIdToken(authClient.getToken())
        }
    }

    /**
     * Listen to the user's balance changes in Firestore
     *
     * If the user balance changed, update the user balance in the local database and the UserState
     *
     * @param id The user ID
     *
     * @return Unit
     */
    fun listenUser(id: String) {
        viewModelScope.launch {
            val userFlow = callbackFlow<FirestoreUserDto?> {
                val firestore = firestoreClient.getFirestore()
                if (firestore == null) {
                    trySend(null)
                    // callbackFlow must suspend in awaitClose. Without it, the block returning
                    // would fail the flow. With no Firestore client, one null is sent and the flow
                    // stays open.
                    awaitClose { }
                } else {
                    val result = FirestoreUserDto().getDocRef(firestore, id)
                        .addSnapshotListener { value, error ->

                            if (error != null) {
                                println("Error: ${error.message}")
                                // Errors become a null emission, which the collector ignores. The
                                // listener stays registered.
                                trySend(null)
                                return@addSnapshotListener
                            }

                            // A document that fails to map is treated like a missing one instead
                            // of crashing the listener.
                            val user = try {
                                value?.toObject(FirestoreUserDto::class.java)
                            } catch (e: Exception) {
                                e.printStackTrace()
                                null
                            }

                            trySend(user)
                        }
                    // Removes the snapshot listener when the collector is cancelled, such as when
                    // viewModelScope is cleared.
                    awaitClose { result.remove() }
                }
            }

            userFlow.collect { user ->

                val userBalance = user?.balance ?: return@collect

                // Balance changes only patch an already cached row. With no row, the update is
                // dropped and nothing is inserted.
                if (userDao.getUser().first() == null) return@collect
                userDao.updateBalance(userBalance)

                // Balance is narrowed with toInt for the state. A null state user stays null.
                _state.update {
                    it.copy(
                        user = it.user?.copy(balance = userBalance.toInt())
                    )
                }
            }
        }
    }

    /**
     * Read by the map lambda in `user` at each emission, not at construction, so declaring it
     * after `user` still works. Once set true it stays true for the life of this ViewModel.
     */
    private var userIsPurchasedInSession = false

    /**
     * Fetch the user from the server
     *
     * @param language The language code
     * @param forceFetch Whether to force fetch the user
     * @param isOnline Whether the device is online or not
     * @param isPurchaseSucceeded Whether the user has made a purchase
     *
     * @return Unit
     */
    fun fetchUser(
        language: String? = null,
        forceFetch: Boolean? = null,
        isOnline: Boolean? = null,
        isPurchaseSucceeded: Boolean = false
    ) {
        // A later call with false never clears an earlier true.
        if (!userIsPurchasedInSession)
            userIsPurchasedInSession = isPurchaseSucceeded

        // User has already fetched
        if (state.value.user != null && forceFetch != true) {
            println("fetchUser: User has already fetched")
            return
        }

        // Not authenticated
        if (!authClient.isSignedIn()) {
            println("fetchUser: Not authenticated")
            updateLoading(false)
            return
        }

        // Update the user from the server when online
        if (isOnline == true) {
            viewModelScope.launch {
                when (val result = userRepository.getMe(language)) {
                    is Result.Success -> {
                        println("fetchUser: User fetched")

                        // Save the user to the local database
                        result.data?.let {
                            userDao.insertUser(result.data.toEntity())
                        }

                        _state.update {
                            it.copy(user = result.data, isLoading = false)
                        }
                    }

                    is Result.Failure -> {
                        println("fetchUser:failure: ${result.message}")
                        _state.update {
                            it.copy(user = null, isLoading = false, showConnectionError = true)
                        }
                    }
                }
            }
        }
        // Runs right away, before the launched fetch finishes. The fetch sets isLoading again when
        // it completes.
        updateLoading(false)
    }

    /**
     * Delete the user from the local database and sign them out from the server
     */
    suspend fun deleteUser() {
        // Sign the user out from the server
        authClient.signOut()
        // Delete the user from local database
        userDao.deleteAllUsers()
    }

    /**
     * Update the user's About Me information
     *
     * @param about The user's About Me information
     * @param onResult The callback to be called when the update is done
     *
     * @return Unit
     */
    fun updateAboutMe(about: String, onResult: (Boolean) -> Unit) {
        viewModelScope.launch {
            when (val result = userRepository.updateAboutMe(about)) {
                is Result.Success -> {
                    // Local state changes only after the server accepts the update.
                    setUserAbout(about = about)
                    println("updateAboutMe: About me updated")
                    onResult(true)
                }

                is Result.Failure -> {
                    println("updateAboutMe:failure: ${result.message}")
                    onResult(false)
                }
            }
        }
    }

    private fun setUserAbout(
        user: User? = null,
        about: String? = null
    ) {
        _state.update {
            // An explicit user replaces the state user. Otherwise only `about` is patched, and a
            // null state user stays null.
            it.copy(
                user = user ?: it.user?.copy(about = about),
                isLoading = false
            )
        }
    }

    private fun updateLoading(isLoading: Boolean) {
        _state.update {
            it.copy(isLoading = isLoading)
        }
    }
}
