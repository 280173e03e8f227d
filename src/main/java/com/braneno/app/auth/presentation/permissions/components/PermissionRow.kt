/*
 * Draws one permission line. The left side is a 48dp circle in the permission type's colour
 * holding its white icon, followed by the type's label. The right side is a switch. The row keeps
 * no state of its own: the switch shows checked as passed in, and it reports a change only through
 * onToggle.
 */
package com.braneno.app.auth.presentation.permissions.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.braneno.app.auth.domain.enums.PermissionType
import com.braneno.app.core.domain.utils.getNSp
import com.braneno.app.ui.theme.nunitoBoldTextStyle
import com.braneno.app.ui.theme.primary800
import com.braneno.app.ui.theme.white

/**
 * One permission: its icon on a circle of the type's colour, its name, and a switch. Any change of
 * the switch calls onToggle, which flips the value in the caller's state.
 */
@Composable
fun PermissionRow(
    permissionType: PermissionType,
    checked: Boolean,
    onToggle: () -> Unit,
) {
    // SpaceBetween keeps the icon and label group at the start and pushes the switch to the far
    // end of the full-width row.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The circle is clipped before the background is drawn, so the colour fills only the
            // round shape. The 28dp icon is centred inside the 48dp circle.
            Box(
                modifier = Modifier
                    .size(48.dp)
                    .clip(CircleShape)
                    .background(permissionType.color),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    painter = painterResource(permissionType.icon),
                    contentDescription = permissionType.contentDescription,
                    modifier = Modifier.size(28.dp),
                    tint = white
                )
            }
            Text(
                text = stringResource(permissionType.text),
                modifier = Modifier.padding(start = 16.dp),
                style = nunitoBoldTextStyle.copy(
                    color = white,
                    fontSize = getNSp(20)
                )
            )
        }
        // The new Boolean that Switch offers is dropped, and onToggle takes no argument. The
        // switch therefore moves only when the caller recomposes it with a different checked
        // value.
        Switch(
            checked = checked,
            onCheckedChange = { onToggle() },
            colors = SwitchDefaults.colors(
                checkedTrackColor = primary800
            )
        )
    }
}
