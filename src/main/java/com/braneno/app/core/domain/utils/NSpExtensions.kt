package com.braneno.app.core.domain.utils

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.TextUnit

/**
 * Extension forms of getNSp(Int): 16.nSp and 16.getNSp() both give 16 divided by the font scale.
 */
// Named apart on the JVM, where the getter would otherwise clash with Int.getNSp().
val Int.nSp: TextUnit
    @JvmName("nSp")
    @Composable
    get() = getNSp(this)

@Composable
fun Int.getNSp(): TextUnit = getNSp(this)
