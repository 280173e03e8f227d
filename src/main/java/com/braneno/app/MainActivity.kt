package com.braneno.app

import android.os.Bundle
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import com.braneno.app.core.presentation.viewmodels.UserViewModel
import com.braneno.app.splash.init
import com.braneno.app.ui.theme.FunLiveTheme

class MainActivity : ComponentActivity() {
    private val userViewModel: UserViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The splash stays controlled by the user loading flag, read fresh each time the lambda is
        // asked.
        val splashScreen = installSplashScreen()
        init(splashScreen) {
            userViewModel.state.value.isLoading
        }

        // Transparent dark styles let content draw behind both bars, with light icons on top.
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.dark(Color.Transparent.toArgb()),
            navigationBarStyle = SystemBarStyle.dark(Color.Transparent.toArgb())
        )
        // Resize the window when the keyboard opens so focused inputs stay visible.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        setContent {
            FunLiveTheme {
                mainActivityOnCreateContent()
            }
        }
    }
}
