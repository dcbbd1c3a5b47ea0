package ai.bellalin.wrap

import ai.bellalin.core.AdFetcher

/**
 * Fetches wrap bids: to the wrap config's bid url, read as wrap responses.
 */
internal class WrapAdFetcher : AdFetcher(WrapAdResponseParser())
