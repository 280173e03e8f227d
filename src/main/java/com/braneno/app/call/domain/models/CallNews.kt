package com.braneno.app.call.domain.models

import java.time.Instant

// The values are only passed through; each subclass keeps its own properties.
sealed class CallNews(
    createdAt: Instant,
    userId: String,
    username: String,
    isMine: Boolean
)
