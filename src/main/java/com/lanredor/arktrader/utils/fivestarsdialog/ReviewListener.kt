package com.lanredor.arktrader.utils.fivestarsdialog

/** Told of every rating the user submits in FiveStarsDialog. */
interface ReviewListener {
    fun onReview(stars: Int)
}
