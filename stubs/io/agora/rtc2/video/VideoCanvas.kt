// Stand-in for the Agora RTC video engine (io.agora.rtc:full-sdk; tried 4.5.0, 4.3.0 and voice-sdk 4.5.0: not served
// by Maven Central here). Which view shows whose video; RENDER_MODE_HIDDEN is a made-up number.
package io.agora.rtc2.video

import android.view.View

class VideoCanvas(val view: View?, val renderMode: Int, val uid: Int) {
    companion object {
        const val RENDER_MODE_HIDDEN = 301
    }
}
