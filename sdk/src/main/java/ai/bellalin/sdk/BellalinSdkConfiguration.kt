package ai.bellalin.sdk

import android.content.Context

/**
 * What an app gives initialize: its context.
 */
class BellalinSdkConfiguration(val context: Context?)
