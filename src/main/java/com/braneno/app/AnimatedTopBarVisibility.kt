/*
 * Slides the top bar into view whenever a bar type is present, and draws it on the navigation
 * controller that matches whether a user is signed in. The bar's store action goes to
 * showStorePopup, using the coroutine scope, product view model and sheet state held here.
 */
package com.braneno.app

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.slideInVertically
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.braneno.app.core.domain.models.User
import com.braneno.app.core.presentation.viewmodels.ProductViewModel
import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalMaterial3Api::class)
class AnimatedTopBarVisibility(
    private val topBarState: State<TopBarType?>,
    private val mainNavController: NavHostController,
    private val authNavController: NavHostController,
    private val userState: State<User?>,
    private val currentEntryState: MutableState<NavBackStackEntry?>,
    private val scope: CoroutineScope,
    private val productViewModel: ProductViewModel,
    private val storePopupSheetState: SheetState
) {

    @Composable
    fun Content() {
        AnimatedVisibility(
            visible = topBarType(topBarState) != null,
            enter = slideInVertically (
                initialOffsetY = {-it}
            ),
            exit = ExitTransition.None
        ) {
            (if (currentUser(userState) != null) mainNavController else authNavController).TopBar(
                type = topBarType(topBarState = topBarState),
                title = currentEntry(currentEntryState = currentEntryState)?.destination?.route,
                count = currentUser(userState)?.balance,
                onShowStore = { storeType ->
                    showStorePopup(
                        scope,
                        productViewModel,
                        storePopupSheetState,
                        storeType,
                        false
                    )
                },
            )
        }
    }

}
