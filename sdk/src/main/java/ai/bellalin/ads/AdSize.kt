package ai.bellalin.ads

/**
 * A banner's size in dp.
 */
class AdSize(val width: Int, val height: Int)
