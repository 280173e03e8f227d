/*
 * Top bar variants; only ChatBoxScreen reports top padding, and every other variant reports false.
 */
package com.braneno.app

enum class TopBarType {
    Auth,
    SearchScreen,
    ChatBoxScreen,
    RecentCallsScreen,
    DiscoveryScreen;

    val hasTopPadding: Boolean
        get() = when (this) {
            ChatBoxScreen -> true
            else -> false
        }
}
