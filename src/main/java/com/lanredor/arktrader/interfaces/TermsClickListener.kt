/*
 * Reports the user's answer to the terms: accepted or rejected.
 */
package com.lanredor.arktrader.interfaces

interface TermsClickListener {
    fun termsAccepted()
    fun termsRejected()
}
