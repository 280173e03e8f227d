// Stand-in for Google User Messaging Platform consent (com.google.android.ump:user-messaging-platform; tried 3.1.0,
// 2.2.0, 2.1.0: not served by Maven Central here).
package com.google.android.ump

class ConsentRequestParameters private constructor() {
    class Builder {
        fun build(): ConsentRequestParameters = ConsentRequestParameters()
    }
}
