package com.braneno.app

import android.app.Activity
import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.braneno.app.core.data.firestore.dto.FirestoreUserChatDto
import com.braneno.app.core.data.remote.dto.AdRewardDto
import com.braneno.app.core.domain.models.AdConfig
import com.braneno.app.core.domain.models.AdReward
import com.braneno.app.core.domain.models.User
import com.braneno.app.core.domain.models.enums.AppSource
import com.braneno.app.core.presentation.AdManager
import com.braneno.app.core.presentation.ConsentManager
import com.braneno.app.core.presentation.FirebaseAnalyticsClient
import com.braneno.app.core.presentation.FirebaseConfigClient
import com.braneno.app.core.presentation.FirebaseCrashlyticsClient
import com.braneno.app.core.presentation.FirebaseFirestoreClient
import com.braneno.app.core.presentation.LocalStorage
import com.google.android.ump.FormError
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

/**
 * State of the main shell: bar states, unread message badge, bonus and force-update popups, the
 * permission list to request, and the integrations started once a user is known.
 */
class MainActivityViewModel(
    private val firestoreClient: FirebaseFirestoreClient,
    private val analyticsClient: FirebaseAnalyticsClient,
    private val crashlyticsClient: FirebaseCrashlyticsClient,
    private val configClient: FirebaseConfigClient,
    private val localStorage: LocalStorage,
    private val adManager: AdManager
) : ViewModel() {

    private val _unreadMessageCount = MutableStateFlow(0)
    val unreadMessageCount: StateFlow<Int> = _unreadMessageCount.asStateFlow()

    private val _showForceUpdatePopup = MutableStateFlow(false)
    val showForceUpdatePopup: StateFlow<Boolean> = _showForceUpdatePopup.asStateFlow()

    private val _bonusPopupStreamerId = MutableStateFlow<String?>(null)
    val bonusPopupStreamerId: StateFlow<String?> = _bonusPopupStreamerId.asStateFlow()

    val adConfig: StateFlow<AdConfig?> = configClient.getAdConfig().asStateFlow()

    private val _bottomBarState = MutableStateFlow(false)
    val bottomBarState: StateFlow<Boolean> = _bottomBarState.asStateFlow()

    private val _topBarState = MutableStateFlow<TopBarType?>(null)
    val topBarState: StateFlow<TopBarType?> = _topBarState.asStateFlow()

    private val _permissionList = MutableStateFlow<List<String>?>(null)
    val permissionList: StateFlow<List<String>?> = _permissionList.asStateFlow()

    private var unreadMessageCountJob: Job? = null

    // The config client holds this callback only weakly, so the view model keeps it alive.
    private val onConfigInit: () -> Unit = { fetchFlashingCheck() }

    init {
        configClient.init(AppSource.fromFlavor(), WeakReference(onConfigInit))
    }

    override fun onCleared() {
        configClient.onCleared()
        super.onCleared()
    }

    /**
     * Shows the force update popup while the installed version is below the minimum version from
     * remote config. With no minimum version loaded, nothing is shown.
     */
    fun fetchFlashingCheck() {
        val minVersion = configClient.getMinVersion().value ?: return
        _showForceUpdatePopup.update { isVersionBelow(BuildConfig.VERSION_NAME, minVersion) }
    }

    private fun isVersionBelow(version: String, minVersion: String): Boolean {
        val current = version.split(".").map { it.toIntOrNull() ?: 0 }
        val min = minVersion.split(".").map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(current.size, min.size)) {
            val c = current.getOrElse(i) { 0 }
            val m = min.getOrElse(i) { 0 }
            if (c != m) return c < m
        }
        return false
    }

    fun onUserOnline(context: WeakReference<Context>) {
        fetchFlashingCheck()
    }

    /**
     * Counts the user's chats whose last message is unread; the count follows the chats live.
     */
    fun fetchUnreadMessageCount(userId: String) {
        unreadMessageCountJob?.cancel()
        unreadMessageCountJob = viewModelScope.launch {
            firestoreClient.listenAll<FirestoreUserChatDto>(
                referenceGetter = { FirestoreUserChatDto().getCollectionRef(this, userId) },
                modifier = { whereEqualTo("is_read", false) }
            ).collect { chats ->
                _unreadMessageCount.update { chats.size }
            }
        }
    }

    fun onUserBalanceUpdated(balance: Int) {
        analyticsClient.setBalance(balance)
    }

    fun onUserTotalPurchaseUpdated(totalPurchase: Int) {
        analyticsClient.setTotalPurchase(totalPurchase)
    }

    /**
     * Analytics and crashlytics get the user id; ads start once consent allows them.
     */
    fun startIntegrations(activity: Activity, user: User) {
        analyticsClient.setUserId(user.id)
        crashlyticsClient.setUserId(user.id)
        ConsentManager.init(activity)
        ConsentManager.gatherConsent(activity, object : ConsentManager.OnConsentGatheringCompleteListener {
            override fun consentGatheringComplete(error: FormError?) {
                if (ConsentManager.getCanRequestAds()) {
                    adManager.init(WeakReference(activity), user.country)
                }
            }
        })
    }

    /**
     * Bar states follow the current destination. Nothing is shown while loading or on a connection
     * error; signed out, the auth top bar is shown.
     */
    fun updateBarStates(isUserLoading: Boolean, showConnectionError: Boolean, hasUser: Boolean, route: String?) {
        if (isUserLoading || showConnectionError) {
            _topBarState.update { null }
            _bottomBarState.update { false }
            return
        }
        if (!hasUser) {
            _topBarState.update { TopBarType.Auth }
            _bottomBarState.update { false }
            return
        }
        fun isRoute(routeClass: Class<*>) = route?.startsWith(routeClass.name) == true
        _topBarState.update {
            when {
                isRoute(SearchScreenRoute::class.java) -> TopBarType.SearchScreen
                isRoute(DiscoveryScreenRoute::class.java) -> TopBarType.DiscoveryScreen
                isRoute(UserChatsScreenRoute::class.java) -> TopBarType.ChatBoxScreen
                isRoute(CallsScreenRoute::class.java) -> TopBarType.RecentCallsScreen
                else -> null
            }
        }
        _bottomBarState.update {
            isRoute(HomeScreenRoute::class.java) || isRoute(ProfileScreenRoute::class.java) ||
                isRoute(CallsScreenRoute::class.java) || isRoute(DiscoveryScreenRoute::class.java) ||
                isRoute(UserChatsScreenRoute::class.java)
        }
    }

    /**
     * The permission screen's list; MainActivityContent requests it when it changes.
     */
    fun onRegister(permissionList: List<String>) {
        _permissionList.update { permissionList }
    }

    fun onPublicCallStarted(activity: Activity) {
        localStorage.setPublicCallCount((localStorage.getPublicCallCount() ?: 0) + 1)
    }

    /**
     * Shows the bonus popup for this streamer when the ad bonus is available and the popup was not
     * shown in the last 6 hours. Returns whether it is shown.
     */
    fun showBonusPopupIfAvailable(streamerId: String?): Boolean {
        if (streamerId == null) return false
        if (!adManager.isAdAvailable(AdRewardDto.BonusType.AdBonus, null)) return false
        val seenAt = localStorage.getBonusPopupSeenAt()
        if (seenAt != null && System.currentTimeMillis() - seenAt < BONUS_POPUP_INTERVAL) return false
        analyticsClient.logGetAdBonusPopupView(streamerId)
        _bonusPopupStreamerId.update { streamerId }
        return true
    }

    fun bonusPopupClick(streamerId: String) {
        analyticsClient.logGetAdBonusPopupClick(streamerId)
        hideBonusPopup()
    }

    fun hideBonusPopup() {
        _bonusPopupStreamerId.update { null }
        setBonusPopupShown()
    }

    fun setBonusPopupShown() {
        localStorage.setBonusPopupSeenAt(System.currentTimeMillis())
    }

    /**
     * Free call and chat ads carry no bonus item, so the reward's bonus id is 0.
     */
    suspend fun showRewardedVideo(
        activity: Activity,
        user: User,
        bonusType: AdRewardDto.BonusType,
        onResult: () -> Unit,
        onError: () -> Unit
    ) {
        adManager.showRewardedVideo(
            WeakReference(activity),
            user.id,
            AdReward(0, bonusType, AppSource.fromFlavor()),
            user.country,
            { onResult() },
            onError
        )
    }

    fun onLogout() {
        unreadMessageCountJob?.cancel()
        unreadMessageCountJob = null
        _unreadMessageCount.update { 0 }
        _bonusPopupStreamerId.update { null }
        _permissionList.update { null }
    }

    companion object {
        private const val BONUS_POPUP_INTERVAL = 6 * 3600_000L
    }
}
