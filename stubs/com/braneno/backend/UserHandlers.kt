// Stand-in for the app's backend (can't be had here): the user endpoints (register, me, me/photo, me/pp,
// me/photo/{id}, login-reward). Answers have the shape of the app's RegisterResponse / GetMeResponse /
// EditProfileResponse (with UserPhoto items); balance changes are mirrored to Firestore users/{id}.
package com.braneno.backend

import java.io.ByteArrayInputStream
import javax.imageio.ImageIO

internal object UserHandlers {

    fun userJson(state: BackendState, a: Account) = obj(
        "id" to a.id, "email" to a.email, "name" to a.name, "username" to a.username, "about" to a.about,
        "date_of_birth" to null, "gender" to null, "image" to a.image, "soft_image" to a.image,
        "balance" to a.balance, "created_at" to a.createdAt.epochSecond.toInt(), "pending_image" to null,
        "type" to "user", "language" to a.language, "country" to null,
        "total_purchase" to a.totalPurchase, "total_payment" to a.totalPayment,
        "follower_count" to state.accounts.values.count { a.id in it.follows },
        "following_count" to a.follows.size,
        "photos" to a.photos.map {
            obj(
                "id" to it.id, "user_id" to a.id, "url" to it.url, "thumbnail" to it.url,
                "aspect_ratio" to it.aspectRatio, "type" to "PHOTO", "status" to "approved"
            )
        }
    )

    /** POST register {email, name}: creates the account of the token's uid (or returns the existing one). */
    fun register(r: Req): Any {
        val state = r.state
        val body = r.json()
        val email = body.str("email").orEmpty()
        val account = state.accounts.getOrPut(r.uid) {
            val name = body.str("name")?.takeIf { it.isNotBlank() }
                ?: email.substringBefore('@').takeIf { it.isNotBlank() }
                ?: "user${r.uid.take(6)}"
            Account(r.uid, email, name, name, state.now()).also { it.balance = state.setting("start_balance") }
        }
        if (account.email.isEmpty()) account.email = email
        state.pushUser(account)
        return userJson(state, account)
    }

    /** GET me: the caller's account; Accept-Language sets its language. */
    fun getMe(r: Req): Any {
        val account = r.account()
        r.header("Accept-Language")?.substringBefore(',')?.substringBefore('-')?.trim()?.takeIf { it.isNotEmpty() }
            ?.let { account.language = it }
        return userJson(r.state, account)
    }

    /** POST me {about}. */
    fun updateAbout(r: Req): Any {
        val account = r.account()
        account.about = r.json().str("about") ?: badRequest("about is required")
        return userJson(r.state, account)
    }

    /** POST me/photo (multipart "photo"): adds a gallery photo. */
    fun addPhoto(r: Req): Any {
        val account = r.account()
        val (id, url, ratio) = storeUpload(r)
        account.photos.add(Photo(id, url, ratio))
        return userJson(r.state, account)
    }

    /** POST me/pp (multipart "photo"): sets the profile photo. */
    fun setProfilePhoto(r: Req): Any {
        val account = r.account()
        account.image = storeUpload(r).second
        r.state.pushUser(account)
        return userJson(r.state, account)
    }

    /** DELETE me/photo/{id}. */
    fun deletePhoto(r: Req): Any {
        val account = r.account()
        if (!account.photos.removeIf { it.id == r.param("id") }) notFound("Photo")
        return userJson(r.state, account)
    }

    /** GET login-reward: the daily login coins, once per (UTC) day. */
    fun loginReward(r: Req): Any {
        val account = r.account()
        val today = r.state.today()
        if (account.lastLoginReward != today) {
            account.lastLoginReward = today
            account.balance += r.state.setting("login_reward")
            r.state.pushUser(account)
        }
        return obj()
    }

    /** Keeps the multipart part "photo" for GET media/uploads/{id}; returns (id, url, aspect ratio). */
    private fun storeUpload(r: Req): Triple<String, String, Double> {
        val (bytes, type) = multipartPart(r, "photo") ?: badRequest("Multipart part \"photo\" is required")
        val id = r.state.newId()
        val name = "uploads/$id.${type.substringAfter('/', "jpg")}"
        r.state.uploads[name] = bytes to type
        val ratio = runCatching { ImageIO.read(ByteArrayInputStream(bytes))?.let { it.width.toDouble() / it.height } }
            .getOrNull() ?: 1.0
        return Triple(id, "${r.state.baseUrl}/media/$name", ratio)
    }

    /** The bytes and content type of multipart/form-data part [field]. */
    private fun multipartPart(r: Req, field: String): Pair<ByteArray, String>? {
        val boundary = r.header("Content-Type")?.substringAfter("boundary=", "")?.substringBefore(';')?.trim('"')
            ?.takeIf { it.isNotEmpty() } ?: return null
        val body = r.bytes
        val delimiter = "--$boundary".toByteArray()
        val nameRegex = Regex("""(?<![A-Za-z])name="?([^";\r\n]+)"?""")
        var pos = indexOf(body, delimiter, 0)
        while (pos >= 0) {
            val start = pos + delimiter.size + 2
            val next = indexOf(body, delimiter, start)
            if (next < 0 || start > next) return null
            val part = body.copyOfRange(start, maxOf(start, next - 2))
            val headerEnd = indexOf(part, "\r\n\r\n".toByteArray(), 0)
            if (headerEnd >= 0) {
                val headers = String(part, 0, headerEnd, Charsets.UTF_8).split("\r\n")
                val disposition = headers.filter { it.startsWith("Content-Disposition", ignoreCase = true) }
                if (disposition.any { line -> nameRegex.find(line.substringAfter(':'))?.groupValues?.get(1) == field }) {
                    val type = headers.firstOrNull { it.startsWith("Content-Type", ignoreCase = true) }
                        ?.substringAfter(':')?.trim() ?: "application/octet-stream"
                    return part.copyOfRange(headerEnd + 4, part.size) to type
                }
            }
            pos = next
        }
        return null
    }

    private fun indexOf(data: ByteArray, pattern: ByteArray, from: Int): Int {
        outer@ for (i in from..data.size - pattern.size) {
            for (k in pattern.indices) if (data[i + k] != pattern[k]) continue@outer
            return i
        }
        return -1
    }
}
