/*
 * A full-screen image viewer whose only content comes from the intent extra. Tapping the image or
 * the close button finishes it.
 */
package com.lanredor.arktrader.view

import android.os.Bundle
import com.bumptech.glide.Glide
import com.lanredor.arktrader.data.global.AppConfig
import com.lanredor.arktrader.databinding.ActivityEsoukImageBinding

/** Shows the image at the extra "imgURL" (a bank or a souk item) over the whole screen. */
class ESoukImageActivity : BaseActivity() {

    private lateinit var binding: ActivityEsoukImageBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, as in the app's other screens.
        AppConfig.setActivityModes(this)
        super.onCreate(savedInstanceState)
        binding = ActivityEsoukImageBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A missing extra becomes an empty string, and Glide is still asked to load it.
        Glide.with(this).load(intent.getStringExtra("imgURL") ?: "").into(binding.imgFull)
        binding.btnClose.setOnClickListener { finish() }
        binding.imgFull.setOnClickListener { finish() }
    }
}
