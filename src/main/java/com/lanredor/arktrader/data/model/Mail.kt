package com.lanredor.arktrader.data.model

import com.google.gson.annotations.SerializedName

/**
 * A mail of the account's inbox. Push payloads name the id "mailID"; MailRepository rewrites it
 * to "mailId" before parsing.
 */
data class Mail(
    @SerializedName("mailId")
    val mailId: Int = 0,
    @SerializedName("mailRead")
    var mailRead: Boolean = false,
    @SerializedName("sender")
    val sender: String = "",
    @SerializedName("subject")
    val subject: String = "",
    @SerializedName("date")
    val date: String = ""
)
