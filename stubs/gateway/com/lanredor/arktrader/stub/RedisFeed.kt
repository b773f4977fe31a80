// Stand-in for the broker's price and account feed (which can't be had here): publishes into the real Redis
// (stubs/redis.conf) with Jedis, price ticks on channel "messageQueue" and account events on
// "clients_reflection_<userId>", in the JSON that data/JedisClient.kt reads. Test sources only.
package com.lanredor.arktrader.stub

import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import redis.clients.jedis.Jedis

class RedisFeed(private val host: String, private val port: Int) {
    private var jedis: Jedis? = null
    private val timer = Executors.newSingleThreadScheduledExecutor { Thread(it, "gateway-feed").apply { isDaemon = true } }

    /** Publishes [message] on [channel]; returns the number of subscribers, or -1 when Redis can't be reached. */
    @Synchronized
    fun publish(channel: String, message: String): Long = try {
        val j = jedis ?: Jedis(host, port).also {
            // the app's Redis password comes out empty, and redis.conf gives the default user that empty password
            it.auth("")
            jedis = it
        }
        j.publish(channel, message)
    } catch (e: Exception) {
        System.err.println("gateway feed: Redis $host:$port: ${e.message}")
        jedis?.runCatching { close() }
        jedis = null
        -1
    }

    /** Every [intervalMs] moves the prices of [state] and publishes the ticks on "messageQueue". */
    fun start(state: GatewayState, intervalMs: Long) {
        timer.scheduleAtFixedRate({
            try {
                val ticks = synchronized(state) { state.tick() }
                publish("messageQueue", ticks.toString())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }, intervalMs, intervalMs, TimeUnit.MILLISECONDS)
    }

    fun stop() {
        timer.shutdownNow()
        synchronized(this) { jedis?.runCatching { close() }; jedis = null }
    }
}
