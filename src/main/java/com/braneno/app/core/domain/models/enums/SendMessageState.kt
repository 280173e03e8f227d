/*
 * Lists the outcomes of sending a message: sent or one of three failure reasons.
 */
package com.braneno.app.core.domain.models.enums

enum class SendMessageState {
    Sent,
    NotEnoughBalance,
    NonPurchaser,
    Failed
}
