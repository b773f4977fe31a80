package com.lanredor.arktrader.quotes

import com.lanredor.arktrader.Host
import com.lanredor.arktrader.data.JedisClient
import com.lanredor.arktrader.stub.Gateway
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

/**
 * A broker whose server entry gives no Redis password: the price feed can't be set up. A class of its own,
 * as the feed's settings outlive a login for the whole process and this must be its first.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class FeedWithoutPasswordTest {
    @Test
    fun theFeedIsNotRetriedWithoutEnd() {
        Gateway.start().brokers[0].addProperty("redisPW", "")
        val main = Host.login()
        Host.waitUntil(3) { false }
        val failures = ShadowLog.getLogsForTag("Redis>>> OH NOES Sub - ").size
        assertTrue("$failures failed feed connections", failures <= 2)
        assertFalse(JedisClient.subscribed())
        assertFalse(main.isFinishing)
    }
}
