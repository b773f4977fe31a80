/*
 * Keeps no state of its own. accountsList is a getter that returns UserRepository.mUserList each
 * time, so every observer watches that one LiveData.
 */
package com.lanredor.arktrader.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.lanredor.arktrader.data.model.User
import com.lanredor.arktrader.data.repository.UserRepository

/**
 * The accounts screen's source: the repository's live account list, republished by UserRepository
 * whenever the accounts are fetched again.
 */
class AccountViewModel : ViewModel() {
    val accountsList: LiveData<List<User>>
        get() = UserRepository.mUserList
}
