package com.lanredor.arktrader.view.viewmodel

import androidx.lifecycle.ViewModel

/**
 * View model of the news menu. The menu only opens NewsDetailActivity with a fixed feed URL, so it
 * holds no state; each feed is loaded by NewsDetailViewModel.
 */
class NewsViewModel : ViewModel()
