/*
 * Exposes the view model's getBlockList as a bound, no-argument callback.
 */
package com.braneno.app

import com.braneno.app.core.presentation.viewmodels.BlockViewModel

internal fun blockListRef(
    blockViewModel: BlockViewModel,
): () -> Unit = blockViewModel::getBlockList
