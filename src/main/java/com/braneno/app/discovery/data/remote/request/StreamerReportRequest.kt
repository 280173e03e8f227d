/*
 * Single serializable instance with no fields, so it carries no report details.
 */
package com.braneno.app.discovery.data.remote.request

import kotlinx.serialization.Serializable

@Serializable
data object StreamerReportRequest
