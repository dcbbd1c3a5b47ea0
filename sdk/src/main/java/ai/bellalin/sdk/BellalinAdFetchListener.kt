/*
 * Callback contract delivering a fetched value of type T with an optional error.
 */
package ai.bellalin.sdk

interface BellalinAdFetchListener<T> {
     fun onComplete(obj: T, error: Error?)
}
