/*
 * Generic contract in which fetchBid takes a publisher object of type T and a
 * BellalinAdFetchListener typed to the same T.
 */
package ai.bellalin.ads

import ai.bellalin.sdk.BellalinAdFetchListener

interface TPBidFetch<T> {
    fun fetchBid(pubObj: T, bidFetchListener: BellalinAdFetchListener<T>)
}
