package com.braneno.app.profile.presentation.blocked_users

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.braneno.app.R
import com.braneno.app.core.domain.utils.nSp
import com.braneno.app.core.presentation.components.AutoResizedText
import com.braneno.app.ui.theme.nunitoRegularTextStyle

// Content of the "unblock" ElevatedButton on the blocked users screen
val unblockButtonContent: @Composable RowScope.() -> Unit = {
    AutoResizedText(
        text = stringResource(R.string.settings_blocked_users_unblock),
        textStyle = nunitoRegularTextStyle.copy(fontSize = 18.nSp),
        maxLines = 1
    )
}
