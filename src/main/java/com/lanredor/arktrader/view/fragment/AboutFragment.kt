/*
 * Fills one layout from ServersRepository.currentServer whenever the view is created or the screen
 * is unhidden. Every refill rebuilds texts, visibility and click listeners from the server as it
 * is at that moment. Contact rows go through visibleIf and social icons through setSocial. Every
 * outgoing intent ends in open, which turns a missing handler into a toast. The binding exists
 * only between onCreateView and onDestroyView, and fillView returns early when there is no view.
 */
package com.lanredor.arktrader.view.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.bumptech.glide.Glide
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.repository.ServersRepository
import com.lanredor.arktrader.databinding.AboutFragmentBinding
import com.lanredor.arktrader.utils.UtilsGeneral
import java.util.Calendar

/**
 * The broker's contact page: logo, name, address, phone, mail, website and social links of the
 * current server, with the app version. Each contact opens in the app that handles it; a contact
 * the server leaves empty is hidden. It is filled again each time it is shown, after a server or
 * account change.
 */
class AboutFragment : BaseFragment() {

    private var binding: AboutFragmentBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        activity?.let { setTitle(it.getString(R.string.about_screen_title)) }
        val binding = AboutFragmentBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fillView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            activity?.let { setTitle(it.getString(R.string.about_screen_title)) }
            fillView()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun fillView() {
        // Returns quietly when the view has not been created yet or has already been destroyed.
        val binding = binding ?: return
        val server = ServersRepository.currentServer
        // The server list may not be loaded yet; the stored name of the chosen server stands in.
        val companyName = server.companyName.ifEmpty { ATraderApp.prefs.pull("selectedServerName", "") }

        binding.tvTitle.text = companyName
        // An empty logo name shows the bundled small logo; otherwise Glide loads the image by that
        // name into the same view.
        if (server.companyLogo.isEmpty()) {
            binding.imgLogo.setImageResource(R.drawable.ic_logo_small)
        } else {
            Glide.with(this).load("https://trading-app.example/serials/mobilelogos/${server.companyLogo}").into(binding.imgLogo)
        }

        binding.tvAddress.text = server.companyAddress
        // Each contact row is hidden for a blank value, including one made only of spaces, because
        // visibleIf tests isBlank.
        binding.clAddress.visibility = visibleIf(server.companyAddress)
        binding.tvPhone.text = server.companyPhone
        binding.clPhone.visibility = visibleIf(server.companyPhone)
        // The listeners read the server captured by this fill; the next fillView replaces them.
        binding.clPhone.setOnClickListener { open(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + server.companyPhone))) }
        binding.tvMail.text = server.companyEmail
        binding.clMail.visibility = visibleIf(server.companyEmail)
        binding.clMail.setOnClickListener { open(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + server.companyEmail))) }
        binding.tvWebsite.text = server.companyWebSite
        binding.clWeb.visibility = visibleIf(server.companyWebSite)
        binding.clWeb.setOnClickListener { openLink(server.companyWebSite) }

        // An empty prefix means the value is opened as given, through openLink, and never rebuilt
        // from a user name.
        setSocial(binding.imgFacebook, server.companyFacebook, "")
        setSocial(binding.imgTwitter, server.companyTwitter, "")
        // Null Instagram and Telegram values become empty, which hides their icons.
        setSocial(binding.imgInstagram, server.companyInstagram ?: "", "")
        setSocial(binding.imgLinkedin, server.companyLinkedIn, "")
        setSocial(binding.imgYoutube, server.companyYouTube, "")
        // Telegram and WhatsApp may be given as a user name or a phone number instead of a link.
        setSocial(binding.imgTelegram, server.companyTelegram ?: "", "https://t.me/")
        setSocial(binding.imgWhatsapp, server.companyWhatsApp, "https://wa.me/")
        binding.imgShare.setOnClickListener { shareApp(companyName) }

        binding.tvVersion.text = UtilsGeneral.getBeautifiedAppVersionInfo()
        binding.tvBuild.text = getString(R.string.about_build_format, UtilsGeneral.getAppBuildString())
        // The year is read from the device clock at fill time.
        binding.tvCopyRight.text = getString(R.string.about_copyright_format, Calendar.getInstance().get(Calendar.YEAR), companyName)
        binding.tvCopyRight.visibility = if (server.hideCopyrights) View.GONE else View.VISIBLE
    }

    /**
     * Empty or whitespace-only values give GONE; anything else gives VISIBLE.
     */
    private fun visibleIf(value: String) = if (value.isBlank()) View.GONE else View.VISIBLE

    /**
     * Shows [button] only for a non-empty [value]. A value that is not a link is appended to
     * [prefix] without "@", spaces, "+" or "-" (a user name or phone number, e.g. "+971 50 123"
     * gives "https://wa.me/97150123").
     */
    private fun setSocial(button: View, value: String, prefix: String) {
        button.visibility = visibleIf(value)
        button.setOnClickListener {
            // Only an explicit http or https scheme counts as a link; when a prefix is given, a
            // bare domain is treated as a user name.
            val isLink = value.startsWith("http://") || value.startsWith("https://")
            openLink(if (isLink || prefix.isEmpty()) value else prefix + value.removePrefix("@").filterNot { it.isWhitespace() || it == '+' || it == '-' })
        }
    }

    private fun openLink(link: String) {
        val url = if (link.startsWith("http://") || link.startsWith("https://")) link else "http://$link"
        open(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    private fun open(intent: Intent) {
        // With no app for the intent, startActivity throws; the user gets a short error instead.
        try {
            startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(ATraderApp.appContext, getString(R.string.error), Toast.LENGTH_SHORT).show()
        }
    }

    private fun shareApp(companyName: String) {
        // The share text falls back to AppManager's current server name when the company name is
        // empty.
        val name = companyName.ifEmpty { AppManager.getInstance().currentServerName }
        val link = "https://play.google.com/store/apps/details?id=" + requireContext().packageName
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.type = "text/plain"
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, name)
        sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.about_share_text, name, link))
        // The chooser lets the user pick the sharing app; open still catches a failure to start
        // it.
        open(Intent.createChooser(sharingIntent, getString(R.string.about_share)))
    }

    companion object {
        fun newInstance() = AboutFragment()
    }
}
