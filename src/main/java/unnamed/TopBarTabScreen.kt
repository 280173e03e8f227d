package unnamed

import androidx.compose.runtime.Composable
import com.braneno.app.core.presentation.components.top_bars.TopBar

/**
 * Top bar of a bottom-bar tab: the title pill with no back icon.
 */
@Composable
fun TopBarTabScreen(title: String) {
    TopBar(titleText = title)
}
