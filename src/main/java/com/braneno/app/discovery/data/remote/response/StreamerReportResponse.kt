/*
 * Serializable singleton returned as the success body of a report call; it carries no fields.
 */
package com.braneno.app.discovery.data.remote.response

import kotlinx.serialization.Serializable

@Serializable
data object StreamerReportResponse
