/*
 * Keeps the signed-in user's email and ID token, a few timestamps and one call counter in
 * encrypted shared preferences on the device. The constructor builds a 256-bit AES-GCM master key
 * under the library's default alias and opens the encrypted preferences file with it, so building
 * the class can fail if the keystore or file is unavailable. Public getters and setters each wrap
 * one key; numeric values go through private helpers that treat a sentinel default as "absent".
 * Every write uses commit(), so it blocks until it reaches disk.
 */
package com.braneno.app.core.presentation

import android.content.Context
import android.content.SharedPreferences
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties

import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

class LocalStorage(context: Context) {
    companion object {
        const val EMAIL_ID_KEY = "email_id"
        const val ID_TOKEN_KEY = "id_token"
        const val LAST_MESSAGE_SENT_AT_KEY = "last_message_sent_at"
        const val PRODUCT_POPUP_SEEN_AT_KEY = "product_popup_seen_at"
        const val BONUS_POPUP_SEEN_AT_KEY = "bonus_popup_seen_at"
        const val PUBLIC_CALL_COUNT_KEY = "public_call_count_key"
    }

    private val spec: KeyGenParameterSpec
    private val masterKey: MasterKey
    private val pref: SharedPreferences

    /**
     * Order matters: the spec must exist before the master key, and the key before the preferences
     * file that it encrypts.
     */
    init {
        spec = KeyGenParameterSpec.Builder(
            MasterKey.DEFAULT_MASTER_KEY_ALIAS,
            KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
        )
            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
            .setKeySize(256)
            .build()

        masterKey = MasterKey.Builder(context)
            .setKeyGenParameterSpec(spec)
            .build()

        // Preference keys are encrypted deterministically with AES256-SIV so that they can still
        // be looked up, while values use AES256-GCM.
        pref = EncryptedSharedPreferences.create(
            context,
            "chatmatch",
            masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }

    /**
     * A null value writes nothing, so this cannot clear a stored number; the old value stays.
     */
    private fun setInt(key: String, value: Int?) {
        value?.let { int ->
            pref.edit().apply {
                putInt(key, int)
            }.commit()
        }
    }

    private fun getInt(key: String): Int? {
        // -1 is the "missing" sentinel, so a stored -1 also reads back as null.
        val value = pref.getInt(key, -1)
        if (value == -1) return null
        return value
    }

    private fun setLong(key: String, value: Long?) {
        value?.let { long ->
            pref.edit().apply {
                putLong(key, long)
            }.commit()
        }
    }

    private fun getLong(key: String): Long? {
        // 0 is the "missing" sentinel; a stored 0L, for example a timestamp of epoch zero, reads
        // back as null.
        val value = pref.getLong(key, 0L)
        if (value == 0L) return null
        return value
    }

    /**
     * Passing null to putString removes the key, so setEmailId(null) clears the stored email.
     */
    fun setEmailId(emailId: String?) {
        pref.edit().apply {
            putString(EMAIL_ID_KEY, emailId)
        }.commit()
    }

    fun getEmailId(): String? {
        return pref.getString(EMAIL_ID_KEY, null)
    }

    /**
     * As with the email, a null token removes the entry, which makes getIdToken return null
     * afterwards.
     */
    fun setIdToken(idToken: String?) {
        pref.edit().apply {
            putString(ID_TOKEN_KEY, idToken)
        }.commit()
    }

    fun getIdToken(): String? {
        return pref.getString(ID_TOKEN_KEY, null)
    }

    fun getProductPopupSeenAt(): Long? {
        return getLong(key = PRODUCT_POPUP_SEEN_AT_KEY)
    }

    fun setProductPopupSeenAt(value: Long?) {
        setLong(key = PRODUCT_POPUP_SEEN_AT_KEY, value = value)
    }

    fun getBonusPopupSeenAt(): Long? {
        return getLong(key = BONUS_POPUP_SEEN_AT_KEY)
    }

    fun setBonusPopupSeenAt(value: Long?) {
        setLong(key = BONUS_POPUP_SEEN_AT_KEY, value = value)
    }

    fun getLastMessageAt(): Long? {
        return getLong(LAST_MESSAGE_SENT_AT_KEY)
    }

    fun setLastMessageAt(value: Long?) {
        setLong(key = LAST_MESSAGE_SENT_AT_KEY, value = value)
    }

    /**
     * Returns null both when no count was ever saved and when -1 was saved.
     */
    fun getPublicCallCount(): Int? {
        return getInt(PUBLIC_CALL_COUNT_KEY)
    }

    fun setPublicCallCount(value: Int?) {
        setInt(key = PUBLIC_CALL_COUNT_KEY, value = value)
    }
}
