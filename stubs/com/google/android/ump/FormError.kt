// Stand-in for Google User Messaging Platform consent (com.google.android.ump:user-messaging-platform; tried 3.1.0,
// 2.2.0, 2.1.0: not served by Maven Central here).
package com.google.android.ump

class FormError(val errorCode: Int, val message: String)
