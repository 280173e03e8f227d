// Stand-in for OneSignal push (com.onesignal:OneSignal; tried 5.1.26, 5.1.0, 4.8.6: not served by Maven Central here).
package com.onesignal.debug

enum class LogLevel { ERROR }
