/*
 * Declares an empty singleton object that has no members or state.
 */
package com.braneno.app.core.data.remote.response

object GetLoginRewardResponse {

}
