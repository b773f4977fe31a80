/*
 * Live only when both flags hold, the screen's own subscribed flag and JedisClient's subscription;
 * either one false gives false.
 */
package com.lanredor.arktrader.data

/**
 * State of the Redis reflection: subscribed is set once the main screen has subscribed to the
 * feeds, isConnected tells whether the price subscription is live.
 */
object RedisReflection {
    var subscribed = false

    val isConnected: Boolean
        get() = subscribed && JedisClient.subscribed()
}
