/*
 * Shows the account info screen: a Scaffold with a white top bar and one rounded white card
 * holding a single settings row. A tap on that row calls viewModel.onDelete and hands it a
 * callback that invokes onDeleteAccountClick. When, or whether, that callback runs is up to the
 * view model. The view model comes from Koin by default, so callers can pass their own.
 */
package com.braneno.app.profile.presentation.account_info

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.braneno.app.R
import com.braneno.app.core.presentation.components.WhiteTopBar
import com.braneno.app.profile.presentation.settings.SettingsItem
import com.braneno.app.ui.theme.systemGray5
import com.braneno.app.ui.theme.white
import org.koin.androidx.compose.koinViewModel

/**
 * Account info page: a card with the delete-account row. The tap is passed to onDeleteAccountClick
 * through the view model; the caller signs out and leaves the main graph.
 */
@Composable
fun AccountInfoPage(
    onBackClick: () -> Unit,
    onDeleteAccountClick: () -> Unit,
    viewModel: AccountInfoScreenViewModel = koinViewModel()
) {
    // The Scaffold's padding values are applied to the content so the card starts below the top
    // bar, with systemGray5 showing around it.
    Scaffold(
        topBar = { WhiteTopBar(onBackClick, stringResource(R.string.settings_account_info)) },
        containerColor = systemGray5
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
        ) {
            // The border is the same white and the same 30dp shape as the fill, so it blends into
            // the card's edge.
            Box(
                modifier = Modifier
                    .padding(top = 40.dp)
                    .fillMaxWidth()
                    .background(white, shape = RoundedCornerShape(30.dp))
                    .border(1.dp, white, shape = RoundedCornerShape(30.dp))
            ) {
                Column {
                    SettingsItem(stringResource(R.string.settings_account_info_delete_account)) {
                        // Navigation runs only when onDelete invokes this lambda. The row itself
                        // never calls onDeleteAccountClick directly.
                        viewModel.onDelete { onDeleteAccountClick() }
                    }
                    // Leaves 24dp of space inside the card under its single row.
                    Spacer(Modifier.height(24.dp))
                }
            }
        }
    }
}
