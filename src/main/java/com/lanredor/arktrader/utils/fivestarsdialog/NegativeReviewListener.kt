package com.lanredor.arktrader.utils.fivestarsdialog

/** Told of a rating below FiveStarsDialog's upper bound, instead of the support e-mail. */
interface NegativeReviewListener {
    fun onNegativeReview(stars: Int)
}
