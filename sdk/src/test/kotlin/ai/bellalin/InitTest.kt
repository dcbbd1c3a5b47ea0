/*
 * Covers SDK initialization through BellalinWrap.initialize. A configuration without a context is
 * expected to be refused through the listener and to leave later fetches failing with
 * SdkNotInitialized. A normal start through TestApp.start is expected to mark the SDK initialized
 * and to report its version string.
 */
package ai.bellalin

import ai.bellalin.ads.BellalinAdRequestStatus
import ai.bellalin.ads.BidFetcher
import ai.bellalin.sdk.BellalinBidFetchListener
import ai.bellalin.sdk.BellalinSdkConfiguration
import ai.bellalin.sdk.BellalinSdkInitializationListener
import ai.bellalin.sdk.BellalinWrap
import ai.bellalin.wrap.WrapInitializer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner

// The refused configuration runs first: the SDK is still uninitialized then.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner::class)
class InitTest {

    @Test
    fun configurationWithoutContextIsRefused() {
        var refusal: Error? = null
        // BellalinSdkConfiguration is given a null context on purpose, which is the case being
        // tested.
        BellalinWrap.initialize(BellalinSdkConfiguration(null), object : BellalinSdkInitializationListener {
            override fun onInitializationCompleted(error: Error?) {
                refusal = error
            }
        })
        // The check comes right after the call with no looper wait, so the refusal must be
        // delivered before initialize returns.
        assertNotNull(refusal)
        assertFalse(WrapInitializer.isInitialized())

        var fetchError: Error? = null
        BidFetcher("unit").fetchBid(object : BellalinBidFetchListener {
            override fun onBidFetchCompleted(error: Error?, bidInfo: JSONObject?) {
                fetchError = error
            }
        })
        // The fetch error is also checked without waiting, so it must be reported synchronously.
        assertEquals(BellalinAdRequestStatus.SdkNotInitialized.message, fetchError?.message)
    }

    @Test
    fun initializeReportsSuccess() {
        // TestApp.start is called with no ad units, and it throws if initialization reports an
        // error.
        TestApp.start().use {
            assertTrue(WrapInitializer.isInitialized())
            // The SDK version string is expected to be exactly this fixed value.
            assertEquals("w-a-2.0.2", BellalinWrap.getSDKVersion())
        }
    }
}
