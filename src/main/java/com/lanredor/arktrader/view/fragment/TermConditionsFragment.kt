/*
 * Shows Constants.termsText with accept and reject buttons. Both report to the hosting activity
 * through a cast to TermsClickListener, which throws if the activity does not implement it.
 * Acceptance then removes this fragment from its parent manager. Rejection only reports, and the
 * overlay stays.
 */
package com.lanredor.arktrader.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.lanredor.arktrader.data.global.Constants
import com.lanredor.arktrader.databinding.TermConditionsFragmentBinding
import com.lanredor.arktrader.interfaces.TermsClickListener

/**
 * Full-screen terms overlay that MainActivity puts into layout_main after login while the terms
 * are not accepted. The answer goes to the hosting activity as a TermsClickListener; after an
 * acceptance the overlay removes itself, since nothing else takes it away.
 */
class TermConditionsFragment : Fragment() {

    private lateinit var binding: TermConditionsFragmentBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = TermConditionsFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.tvTerms.text = Constants.termsText

        binding.btnAccept.setOnClickListener {
            (activity as TermsClickListener).termsAccepted()
            // commitAllowingStateLoss lets the removal run even after the activity has saved its
            // state, where commit would throw.
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }
        binding.btnReject.setOnClickListener {
            (activity as TermsClickListener).termsRejected()
        }
    }

    companion object {
        fun newInstance() = TermConditionsFragment()
    }
}
