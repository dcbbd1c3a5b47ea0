package ai.bellalin.core

/**
 * AdHandler under its 001 name.
 */
abstract class BidProtocol2 : AdHandler()
