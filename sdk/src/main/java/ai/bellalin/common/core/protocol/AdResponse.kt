package ai.bellalin.common.core.protocol

/**
 * A bid response; each module maps the bid JSON into its own subclass.
 */
abstract class AdResponse
