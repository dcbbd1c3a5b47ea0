/*
 * Carries a BellalinAdRequestStatus, whose message becomes the exception's message.
 */
package ai.bellalin.core

import ai.bellalin.ads.BellalinAdRequestStatus

class AdRequestException(private val requestStatus: BellalinAdRequestStatus) : Exception(requestStatus.message) {
    fun getRequestStatus(): BellalinAdRequestStatus = requestStatus
}
