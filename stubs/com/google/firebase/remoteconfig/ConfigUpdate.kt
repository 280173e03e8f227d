// Stand-in for Firebase Remote Config's ConfigUpdate (not served by Maven Central here): the keys that changed.
package com.google.firebase.remoteconfig

class ConfigUpdate internal constructor(val updatedKeys: Set<String>)
