/*
 * Shows a web page in a modal bottom sheet: a transparent Material 3 sheet holds a scrollable
 * column that wraps an Android WebView through AndroidView. The caller owns the SheetState and the
 * URL, and onClose is how it learns the sheet was dismissed by swipe, scrim tap or back press.
 */
package com.braneno.app.core.presentation.popups

import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.ModalBottomSheetProperties
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.viewinterop.AndroidView
import com.braneno.app.ui.theme.transparent40

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WebViewPopup(
    state: SheetState,
    url: String,
    onClose: () -> Unit
) {
    ModalBottomSheet(
        onDismissRequest = {
            onClose()
        },
        sheetState = state,
        containerColor = Color.Transparent,
        scrimColor = transparent40,
        properties = ModalBottomSheetProperties(
            shouldDismissOnBackPress = true
        )
    ) {
        Column(
            Modifier
                .fillMaxSize()
                .background(Color.Transparent)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The factory builds the WebView once, and update runs on recomposition, so a changed
            // url is loaded into the same WebView instead of a new one.
            AndroidView(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Transparent),
                factory = {
                    WebView(it).apply {
                        layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                        // WebView paints white by default, so it is made transparent to match the
                        // sheet.
                        this.setBackgroundColor(Color.Transparent.toArgb())

                        settings.apply {
                            // useWideViewPort makes the WebView follow the page's viewport meta
                            // tag, and JavaScript is off by default in WebView.
                            useWideViewPort = true
                            javaScriptEnabled = true
                        }

                        // An empty WebViewClient keeps followed links inside this WebView instead
                        // of handing them to an external browser.
                        webViewClient = object : WebViewClient() {}
                        webChromeClient = object : WebChromeClient() {}

                        loadUrl(url)
                    }
                },
                update = {
                    it.loadUrl(url)
                }
            )
        }
    }
}
