// Stand-in for the app's backend (can't be had here): rooms and calls (room/{id}/join|participant|request|
// cancel/{requestId}|message|gift, room/private/{id}/ping, room/list). A public room costs
// public_call_price_per_minute and a private call the streamer's price_per_minute, charged per started minute on
// join / approval and on each ping (100 when the balance is short; the call then ends and its participant document
// goes). Private call requests live in Firestore streamers/{id}/requests/{requestId} (pending, approved, rejected,
// timeout, cancelled); room chat and gifts go to rooms/{id}/news; participants to rooms/{id}/participants/{uid}.
package com.braneno.backend

internal object RoomHandlers {

    private fun room(r: Req) = r.state.rooms[r.param("id")] ?: notFound("Room")

    /** POST room/{id}/join: joins a live streamer's public room, paying the first minute. */
    fun join(r: Req): Any {
        val state = r.state
        val account = r.account()
        val room = room(r)
        val streamer = state.streamers[room.streamerId]
        if (room.type != "public" || streamer?.room !== room || streamer.status != "live") notFound("Live room")
        val price = state.setting("public_call_price_per_minute")
        if (account.balance < price) throw ApiError(400, Codes.NOT_ENOUGH_BALANCE, "Not enough balance")
        state.charge(state.startSession(account, room, price))
        state.pushNews(room.id, account.id, "join", null, null)
        return obj()
    }

    /** POST room/{id}/participant {id: agoraId}: the caller's participant document in the room of their call. */
    fun participant(r: Req): Any {
        val state = r.state
        val account = r.account()
        val room = room(r)
        if (state.sessions[account.id]?.room !== room) throw ApiError(403, null, "No call in this room")
        val agoraId = r.json().int("id") ?: badRequest("id is required")
        state.doc("rooms/${room.id}/participants/${account.id}").set(
            mapOf("agora_id" to agoraId, "id" to account.id, "joined_at" to state.ts(state.now()), "name" to account.name)
        )
        return obj()
    }

    /** POST room/private/{id}/ping: the call goes on; charges the minutes started since the last charge. */
    fun ping(r: Req): Any {
        val state = r.state
        val account = r.account()
        val session = state.sessions[account.id]?.takeIf { it.room.id == r.param("id") } ?: notFound("Call")
        session.lastPing = state.now()
        if (!state.charge(session)) throw ApiError(400, Codes.NOT_ENOUGH_BALANCE, "Not enough balance")
        return obj()
    }

    /** POST room/{id}/request {roomId}: asks the streamer live in that room for a private call. */
    fun request(r: Req): Any {
        val state = r.state
        val account = r.account()
        val streamer = state.streamers.values.firstOrNull { it.room?.id == r.param("id") && it.status == "live" }
            ?: notFound("Live streamer")
        if (account.balance < streamer.pricePerMinute) throw ApiError(400, Codes.NOT_ENOUGH_BALANCE, "Not enough balance")
        val request = CallRequest(state.newId(), streamer.id, account.id, state.now())
        state.requests[request.id] = request
        state.pushRequest(request)
        return obj("request_id" to request.id)
    }

    /** POST room/{id}/cancel/{requestId}. */
    fun cancel(r: Req): Any {
        val account = r.account()
        val request = r.state.requests[r.param("requestId")]?.takeIf { it.userId == account.id } ?: notFound("Request")
        if (request.status == "pending") {
            request.status = "cancelled"
            request.updatedAt = r.state.now()
            r.state.pushRequest(request)
        }
        return obj()
    }

    /** POST room/{id}/message {content}. */
    fun message(r: Req): Any {
        val account = r.account()
        val room = room(r)
        val content = r.json().str("content")?.takeIf { it.isNotBlank() } ?: badRequest("content is required")
        r.state.pushNews(room.id, account.id, "message", content, null)
        return obj()
    }

    /** POST room/{id}/gift {gift_id}: pays the gift's price. */
    fun gift(r: Req): Any {
        val state = r.state
        val account = r.account()
        val room = room(r)
        val giftId = r.json().int("gift_id") ?: badRequest("gift_id is required")
        val gift = state.gifts.firstOrNull { it.int("id") == giftId && it.bool("is_enabled") == true } ?: notFound("Gift")
        val price = gift.int("price") ?: 0
        if (account.balance < price) throw ApiError(400, Codes.NOT_ENOUGH_BALANCE, "Not enough balance")
        account.balance -= price
        state.streamers[room.streamerId]?.let { it.totalEarning += price }
        state.pushUser(account)
        state.pushNews(room.id, account.id, "gift", null, giftId)
        return obj()
    }

    /** GET room/list: the caller's calls, newest first. */
    fun recentCalls(r: Req): Any {
        val state = r.state
        val account = r.account()
        state.sessions[account.id]?.let { it.call.duration = java.time.Duration.between(it.startedAt, state.now()).seconds.toInt() }
        return account.calls.reversed().map { call ->
            val s = state.streamers[call.streamerId]
            obj(
                "id" to call.id, "name" to s?.name, "username" to s?.username, "image" to (s?.softImage ?: s?.image),
                "streamer_id" to call.streamerId, "created_at" to call.createdAt, "duration" to call.duration, "type" to call.type
            )
        }
    }

    /** The streamer's answer to a pending request; approval moves the streamer into a new private room. */
    fun answer(state: BackendState, requestId: String, approve: Boolean) {
        val request = state.requests[requestId] ?: notFound("Request")
        if (request.status != "pending") badRequest("Request is ${request.status}")
        val streamer = state.streamers.getValue(request.streamerId)
        val account = state.accounts.getValue(request.userId)
        request.updatedAt = state.now()
        if (!approve || streamer.status != "live") {
            request.status = "rejected"
            state.pushRequest(request)
            return
        }
        state.sessions.values.filter { it.room === streamer.publicRoom }.forEach { state.endSession(it) }
        val room = Room(state.newId(), streamer.id, "private", "token-" + state.newId(), state.now())
        state.rooms[room.id] = room
        state.pushRoom(room)
        streamer.room = room
        streamer.status = "in_private_call"
        streamer.privateWith = account.id
        state.pushStreamer(streamer)
        request.status = "approved"
        request.room = room
        state.pushRequest(request)
        state.charge(state.startSession(account, room, streamer.pricePerMinute))
    }
}
