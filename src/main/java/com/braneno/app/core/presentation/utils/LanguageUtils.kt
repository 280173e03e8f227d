package com.braneno.app.core.presentation.utils

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration

/**
 * Language code of the current configuration, for example "en" or "tr"; it keys the translated
 * texts.
 */
@Composable
fun getLang(): String = LocalConfiguration.current.locales[0].language

// Named apart on the JVM, where the getter would otherwise clash with getLang().
val lang: String
    @JvmName("lang")
    @Composable
    get() = getLang()
