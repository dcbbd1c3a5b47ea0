package ai.bellalin.wrap

/**
 * Where the fetchers find the providers of request data: the consent reader.
 */
internal object ProviderRegistry {
    /**
     * Refers to the ConsentReader object itself; no new instance is made.
     */
    val consentProvider = ConsentReader
}
