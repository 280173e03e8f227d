// Stand-in for the app's backend (can't be had here): chats (message/create/{receiverId}, message/{chatId} send and
// delete, message/{chatId}/read). Messages are written to Firestore chats/{id}/messages and the chat list entry to
// users/{id}/chats/{chatId}. Text costs message_price coins and gifts their price (100 when the balance is short);
// gifts need a purchaser (107); chats with the support account are free. Answers: CreateNewChatResponse {chatId},
// GetMeResponse after sending, {} otherwise.
package com.braneno.backend

internal object ChatHandlers {

    private fun ownChat(r: Req): Chat {
        val account = r.account()
        return r.state.chats[r.param("id")]?.takeIf { it.owner == account.id } ?: notFound("Chat")
    }

    private fun chatBetween(state: BackendState, owner: String, contact: String): Chat =
        state.chats.values.firstOrNull { it.owner == owner && it.contact == contact }
            ?: Chat(state.newId(), owner, contact, state.now()).also {
                state.chats[it.id] = it
                state.pushChat(it)
            }

    /** POST message/create/{receiverId}: the caller's chat with that streamer (or support), created if needed. */
    fun create(r: Req): Any {
        val account = r.account()
        val receiver = r.param("id")
        if (r.state.contact(receiver) == null || receiver == account.id) notFound("Receiver")
        return obj("chatId" to chatBetween(r.state, account.id, receiver).id)
    }

    private fun add(state: BackendState, chat: Chat, message: ChatMessage) {
        state.messages[message.id] = message
        chat.last = message
        chat.lastMessageAt = message.createdAt
        chat.messageCount++
        if (message.sender == chat.owner) {
            chat.ownerMessageCount++
            chat.ownerLastMessageAt = message.createdAt
            chat.unread = 0
            chat.lastReadAt = message.createdAt
        } else chat.unread++
        state.pushMessage(message)
        state.pushChat(chat)
    }

    /** POST message/{chatId} {content?, gift_id?}: sends text or a gift; answers the caller's updated account. */
    fun send(r: Req): Any {
        val state = r.state
        val chat = ownChat(r)
        val account = r.account()
        val body = r.json()
        val giftId = body.int("gift_id")
        val content = body.str("content")
        val free = state.isSupport(chat.contact)
        val gift = giftId?.let { id -> state.gifts.firstOrNull { it.int("id") == id && it.bool("is_enabled") == true } ?: notFound("Gift") }
        if (gift == null && content.isNullOrBlank()) badRequest("content or gift_id is required")
        if (!free) {
            if (gift != null && account.totalPurchase == 0) throw ApiError(400, Codes.NON_PURCHASER, "Gifts need a purchase first")
            val price = gift?.int("price") ?: state.setting("message_price")
            if (account.balance < price) throw ApiError(400, Codes.NOT_ENOUGH_BALANCE, "Not enough balance")
            account.balance -= price
            state.streamers[chat.contact]?.let { it.totalEarning += price }
            state.pushUser(account)
        }
        val message = ChatMessage(
            state.newId(), chat.id, account.id, chat.contact, if (gift != null) "gift" else "message",
            if (gift != null) null else content, giftId, state.url(gift?.str("image")), null, state.now()
        )
        add(state, chat, message)
        return UserHandlers.userJson(state, account)
    }

    /** POST message/{chatId}/read. */
    fun read(r: Req): Any {
        val chat = ownChat(r)
        chat.unread = 0
        chat.lastReadAt = r.state.now()
        r.state.pushChat(chat)
        return obj()
    }

    /** DELETE message/{chatId}: the chat leaves the caller's list (a new one starts on the next create). */
    fun delete(r: Req): Any {
        val chat = ownChat(r)
        r.state.chats.remove(chat.id)
        r.state.doc("users/${chat.owner}/chats/${chat.id}").delete()
        r.state.doc("chats/${chat.id}").delete()
        return obj()
    }

    /** The streamer's side: a text, or paid media from the streamer's profile (locked until bought). */
    fun streamerSends(state: BackendState, streamerId: String, userId: String, text: String?, mediaId: Int?): String {
        val streamer = state.streamers[streamerId] ?: notFound("Streamer")
        if (state.accounts[userId] == null) notFound("User")
        val media = mediaId?.let { id -> streamer.media.firstOrNull { it.id == id } ?: notFound("Media") }
        val chat = chatBetween(state, userId, streamerId)
        val message = ChatMessage(state.newId(), chat.id, streamerId, userId, "message", text, null, null, media, state.now())
        message.unlocked = media != null && (media.price == null || media.id in state.accounts.getValue(userId).purchasedMedia)
        add(state, chat, message)
        return chat.id
    }
}
