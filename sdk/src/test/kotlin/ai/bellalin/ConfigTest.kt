/*
 * Covers how WrapConfigProvider loads, refreshes, stores and parses configs. Each test seeds the
 * "ai.bellalin.wrap.configs" preferences with a root config, and optionally a wrap config, through
 * TestApp.store, and then initializes. The refresh test expects the configs to be fetched from the
 * root config's url and persisted under "wrap". The failure test expects the stored values to
 * survive a server that cannot be reached. The last test checks validity rules, refresh defaults
 * and a JSON round trip.
 */
package ai.bellalin

import ai.bellalin.common.configs.RootConfig
import ai.bellalin.common.core.configs.WrapConfig
import ai.bellalin.core.ConfigType
import ai.bellalin.server.AdServer
import ai.bellalin.wrap.AdUnitsConfig
import ai.bellalin.wrap.WrapConfigProvider
import android.content.Context
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConfigTest {

    /**
     * The cast throws if the provider holds some other type for WRAP.
     */
    private fun wrapConfig() = WrapConfigProvider.getConfig(ConfigType.WRAP) as WrapConfig

    /**
     * The nullable cast is there because a document that cannot be parsed is expected to give null
     * rather than an invalid config (see the "soon" case below).
     */
    private fun parseWrap(json: String) = WrapConfigProvider.parseConfig(ConfigType.WRAP, JSONObject(json)) as WrapConfig?

    @Test
    fun refreshFetchesAndStoresTheServersConfigs() {
        // No wrap config is stored, so only the server's answer can supply the bid url that the
        // test waits for.
        AdServer().addAdUnit("banner", 5000, 1.0).use { server ->
            TestApp.store(RootConfig(server.configUrl), null)
            assertNull(TestApp.initialize())

            // The refresh runs asynchronously, so the test polls until the wrap config names this
            // server's bid url.
            TestApp.waitUntil { wrapConfig().getBid?.url == server.bidUrl }
            // The 5000 here comes straight from addAdUnit, which shows that the refresh value was
            // taken from the server's answer.
            assertEquals(listOf("banner" to 5000), wrapConfig().adUnits!!.map { it.adUnitId to it.refresh })

            // These are the same preferences file and key names that TestApp.store writes.
            val stored = TestApp.context.getSharedPreferences("ai.bellalin.wrap.configs", Context.MODE_PRIVATE)
            TestApp.waitUntil { stored.getString("wrap", null) != null }
            val storedWrap = parseWrap(stored.getString("wrap", null)!!)!!
            assertEquals(server.bidUrl, storedWrap.getBid?.url)
            assertEquals("banner", storedWrap.adUnits!!.single().adUnitId)
        }
    }

    @Test
    fun failedRefreshChangesNothing() {
        val server = AdServer()
        // The server is closed before anything is stored, so every request to its urls fails.
        server.close()
        // The stored wrap config names the closed server's bid url, so a value left unchanged can
        // be told apart from the defaults.
        val wrap = WrapConfig().apply { adUnits = emptyList(); getBid!!.url = server.bidUrl }
        TestApp.store(RootConfig(server.configUrl), wrap)
        assertNull(TestApp.initialize())

        // The assertions follow reload() with no wait, so the configs must read the same straight
        // after it.
        WrapConfigProvider.reload()
        assertEquals(server.bidUrl, wrapConfig().getBid?.url)
        assertEquals(server.configUrl, (WrapConfigProvider.getConfig(ConfigType.ROOT) as RootConfig).url)
    }

    @Test
    fun wrapConfigRulesAndMapping() {
        // This covers three cases: a refresh of 0, an explicit 1000, and a missing refresh.
        val config = parseWrap(
            """{"adUnits": [{"adUnitId": "off", "refresh": 0}, {"adUnitId": "fast", "refresh": 1000}, {"adUnitId": "plain"}],
               "getBid": {"url": "http://127.0.0.1:1/bid", "timeout": 200}}"""
        )!!
        assertTrue(config.isValid())
        // Parsed ad units are expected to be exactly WrapConfig.AdUnit and not a subclass.
        assertEquals(WrapConfig.AdUnit::class.java, config.adUnits!![0].javaClass)
        assertEquals(200, config.getBid!!.timeout)
        // A refresh of 0 turns refresh off and gives an interval of 0. A missing refresh, or an ad
        // unit id the config doesn't list, falls back to 30000 ms with refresh on.
        assertFalse(config.isRefreshEnabled("off"))
        assertEquals(0, config.getRefreshInterval("off"))
        assertEquals(1000, config.getRefreshInterval("fast"))
        assertEquals(30000, config.getRefreshInterval("plain"))
        assertTrue(config.isRefreshEnabled("unknown"))
        assertEquals(30000, config.getRefreshInterval("unknown"))

        // The config is serialized with toJson and parsed again, and the ad units and bid url must
        // survive unchanged.
        val again = parseWrap(config.toJson().toString())!!
        assertEquals(config.adUnits!!.map { it.adUnitId to it.refresh }, again.adUnits!!.map { it.adUnitId to it.refresh })
        assertEquals("http://127.0.0.1:1/bid", again.getBid!!.url)

        // A single negative refresh makes the whole config invalid, even though the other unit is
        // fine.
        assertFalse(parseWrap("""{"adUnits": [{"adUnitId": "ok"}, {"adUnitId": "bad", "refresh": -1}]}""")!!.isValid())
        assertFalse(parseWrap("""{"getBid": {"url": ""}, "adUnits": []}""")!!.isValid())
        // A refresh of the wrong type makes parsing fail outright, giving null rather than an
        // invalid config.
        assertNull(parseWrap("""{"adUnits": [{"adUnitId": "a", "refresh": "soon"}]}"""))

        val adUnits = AdUnitsConfig()
        assertTrue(adUnits.isValid())
        // The default AdUnitsConfig is valid, and clearing the fetch timeout is enough to make it
        // invalid.
        adUnits.fetchTimeout!!.timeoutMs = null
        assertFalse(adUnits.isValid())
    }
}
