/*
 * Holds a call's outcome, either a Success carrying data or a Failure carrying a message and an
 * optional ErrorResponse. Callers read either case through the shared base properties. map
 * transforms a Success's data and passes a Failure's message and error through unchanged.
 */
package com.braneno.app.core.domain.utils

import com.braneno.app.core.data.remote.response.ErrorResponse

sealed class Result<T>(val data: T? = null, val message: String? = null, val error: ErrorResponse? = null) {
    class Success<T>(data: T) : Result<T>(data)
    class Failure<T>(message: String?, error: ErrorResponse? = null) : Result<T>(message = message, error = error)

    // A success without data, or whose mapped value is null, becomes a failure.
    fun <R> map(mapper: (T) -> R?): Result<R> {
        /**
         * Success sets only data, so its message is null, and a failure produced from a Success
         * here carries neither a message nor an error.
         */
        return when (this) {
            is Success ->
                data?.let { mapper(it) }?.let { Success(it) }
                    ?: Failure(message = this.message)
            is Failure -> Failure(message = this.message, error = this.error)
        }
    }
}
