/*
 * Maps each remote config entry to the string key that FirebaseConfigClient reads from
 * FirebaseRemoteConfig.
 */
package com.braneno.app.core.presentation

enum class FirebaseConfigKeys(val key: String) {
    ChatmatchReviewVersion("chatmatch_review_version"),
    ChatmatchMinVersion("chatmatch_min_supported_version"),
    FunLiveMinVersion("funlive_min_supported_version"),
    AdConfig("ad_config")
}
