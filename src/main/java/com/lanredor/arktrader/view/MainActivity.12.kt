package com.lanredor.arktrader.view

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.global.ActionType
import com.lanredor.arktrader.data.global.AlertActionType
import com.lanredor.arktrader.data.model.Symbol
import com.lanredor.arktrader.data.model.realm.UnPwRealm
import com.lanredor.arktrader.data.repository.ChartDataRepository
import com.lanredor.arktrader.data.repository.GenericPolicyRepository
import com.lanredor.arktrader.data.repository.ServersRepository
import com.lanredor.arktrader.data.repository.SoukItemRepository
import com.lanredor.arktrader.data.repository.SymbolsRepository
import com.lanredor.arktrader.data.repository.UnPwRepository
import com.lanredor.arktrader.databinding.ActivityMainBinding
import com.lanredor.arktrader.databinding.PopupQuotesBinding
import com.lanredor.arktrader.interfaces.TermsClickListener
import com.lanredor.arktrader.view.viewmodel.MainActivityViewModel
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.mikepenz.materialdrawer.model.interfaces.IProfile
import java.util.Locale
import java.util.Observer

class MainActivity : BaseActivity(), View.OnClickListener, Observer, TermsClickListener {
    lateinit var binding: ActivityMainBinding
    private lateinit var mainViewModel: MainActivityViewModel
    // Symbols shown in the sticky script panels
    private var stickScript1: Symbol? = null
    private var stickScript2: Symbol? = null

    private fun onStickyClick(symbol: Symbol) {
        val dialog = BottomSheetDialog(this@MainActivity, R.style.BottomSheetDialogTheme)
        val dialogBinding = PopupQuotesBinding.inflate(layoutInflater)
        dialog.setContentView(dialogBinding.root)
        dialog.show()

        // The watch list is keyed by the logged-in user id; with an empty id the sheet stays shown
        // but none of its rows are configured or wired.
        val username = AppManager.instance.loggedInUserId.toString()
        if (username.isEmpty()) return
        val symbolsString = ATraderApp.prefs.pull(username, "")
        val watchList: ArrayList<String> = ArrayList(symbolsString.split("|"))



        // When the symbol is already watched, the label switches to the remove text; the click
        // handler below then toggles it out.
        if (watchList.contains(symbol.id.toString())) {
            dialogBinding.tvWatchList.text = ATraderApp.appContext.getString(R.string.quotes_menu_watch_remove)
        }
         if (AppManager.instance.currentUser().isPhysical == true) {
            dialogBinding.llDetails.visibility = View.GONE
        }

        val activeSymbols = SymbolsRepository.getSymbolsList().filter { it.currencyTypeId == 1 }

        // With five or fewer active symbols of currency type 1 the watch list option is hidden.
        if (activeSymbols.size <= 5) {
            dialogBinding.llWatchlist.visibility = View.GONE
        }


        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setupDialogUI(dialogBinding)


        if (symbol.currencyPolicy == null) {
            dialogBinding.llTrade.isEnabled = false
            dialogBinding.tvTrade.isEnabled = false

            dialogBinding.llDetails.isEnabled = false
            dialogBinding.tvDetails.isEnabled = false

        } else {
            dialogBinding.llTrade.isEnabled = true
            dialogBinding.tvTrade.isEnabled = true

            dialogBinding.llDetails.isEnabled = true
            dialogBinding.tvDetails.isEnabled = true

        }

        // A missing currency policy counts as allowing both sides, so only the symbol's own
        // buyOnly/sellOnly flags decide; the trade row is still disabled above in that case.
        val isEnableBuyOnly = symbol.currencyPolicy?.buyOnly ?: true
        val isEnableSellOnly = symbol.currencyPolicy?.sellOnly ?: true

        // Trade and e-souk rows appear only for an open symbol with a permitted side. Example:
        // symbol.buyOnly true with policy buyOnly true shows them; if symbol.closed is true they
        // hide whatever the flags say.
        if ((symbol.buyOnly && isEnableBuyOnly || symbol.sellOnly && isEnableSellOnly) && symbol.closed.not()) {
            dialogBinding.llTrade.visibility = View.VISIBLE
            dialogBinding.llEsouk.visibility = View.VISIBLE

            dialogBinding.dividerTrade.visibility = View.VISIBLE
            dialogBinding.dividerEsouk.visibility = View.VISIBLE

        } else {
            dialogBinding.llTrade.visibility = View.GONE
            dialogBinding.llEsouk.visibility = View.GONE

            dialogBinding.dividerTrade.visibility = View.GONE
            dialogBinding.dividerEsouk.visibility = View.GONE

        }

        // The current server is refreshed from the stored server name before its hideChart flag is
        // read.
        ServersRepository.currentServer = ServersRepository.getInstance().getServerByName(AppManager.instance.currentServerName)
        if (ServersRepository.currentServer.hideChart) {
            dialogBinding.llChart.visibility = View.GONE
        } else {
            dialogBinding.llChart.visibility = View.VISIBLE
        }

        // E-souk settings are read only after the generic policy is initialized; before that this
        // check is skipped and only the catalogue check below can hide the row.
        if (GenericPolicyRepository.isPolicyInitialized()) {
            if (!GenericPolicyRepository.mGenericPolicy.enableESouq || !SoukItemRepository.availableSouk(symbol)) {
                dialogBinding.llEsouk.visibility = View.GONE
                dialogBinding.dividerEsouk.visibility = View.GONE
            }
        }


        dialogBinding.tvTitle.text = symbol.name
        dialogBinding.tvDescription.visibility = if (symbol.description.isBlank()) View.GONE else View.VISIBLE
        dialogBinding.tvDescription.text = symbol.description

        // The e-souk row is hidden when no catalogue item belongs to this symbol, even if the
        // policy enables it.
        if (SoukItemRepository.getCatalogueItems().filter { it.currencyId?.equals(symbol.id) == true }.isEmpty()) {
            dialogBinding.llEsouk.visibility = View.GONE
            dialogBinding.dividerEsouk.visibility = View.GONE
        }

        dialogBinding.llTrade.setOnClickListener {
            val intent = Intent(this@MainActivity, DoTradeActivity::class.java)

            intent.putExtra("ActionType", ActionType.NEW_TRADE.value)
            intent.putExtra("SymbolId", symbol.id)
            intent.putExtra("SymbolName", symbol.name)

            dialog.dismiss()
            this@MainActivity.startActivity(intent)
        }

        dialogBinding.llWatchlist.setOnClickListener {
            val username = AppManager.instance.loggedInUserId.toString()
            // The first symbol for a user with no saved key is stored alone, with no separator.
            if (ATraderApp.prefs.exists(username)){

                val symbolsString = ATraderApp.prefs.pull(username, "")
                val watchList: ArrayList<String> = ArrayList(symbolsString.split("|"))

                // Splitting an empty string yields one empty entry, so it is cleared here to keep
                // a stray "" out of the saved list and to avoid a leading "|" after the join.
                if (symbolsString == "") watchList.clear()


                if (watchList.contains(symbol.id.toString())) {
                    watchList.remove(symbol.id.toString())
                } else {
                    watchList.add(symbol.id.toString())
                }
                // The watch list is stored as symbol ids joined by "|". Example: ids 3 and 7 are
                // saved as "3|7".
                ATraderApp.prefs.push(username, watchList.joinToString(separator = "|"))

            } else{
                    ATraderApp.prefs.push(username, symbol.id.toString())
            }
            dialog.dismiss()
            // The quotes list is refreshed after dismissing so it reflects the toggled watch list.
            this@MainActivity.quotesRefresh()
        }

        dialogBinding.llDetails.setOnClickListener {

            dialog.dismiss()
            val changeIntent = Intent(this@MainActivity, DetailsActivity::class.java)
            changeIntent.putExtra("SymbolId", symbol.id)
            this@MainActivity.startActivity(changeIntent)
        }



        dialogBinding.llAlert.setOnClickListener {
            dialog.dismiss()
            val addAlertSymbolIntent = Intent(this@MainActivity, AddAlertActivity::class.java)
            addAlertSymbolIntent.putExtra("SymbolId", symbol.id)
            addAlertSymbolIntent.putExtra("AlertActionType", AlertActionType.NEW_ALERT.ordinal)
            this@MainActivity.startActivity(addAlertSymbolIntent)

        }

        dialogBinding.llEsouk.setOnClickListener {
            dialog.dismiss()
            val activity = ATraderApp.mainActivity
            SoukItemRepository.setBaseScriptId(symbol.id)
            activity.switchToEsouk()
        }

        dialogBinding.llChart.setOnClickListener {
            // The chart is reset only when a different symbol is picked, so reopening the same
            // symbol keeps its current chart state.
            if(symbol.name != ChartDataRepository.getChartSymbolName()){
                ATraderApp.mainActivity.getMChartViewFragment().resetChart()
                ChartDataRepository.setChartSymbolName(symbol.name)
            }
            dialog.dismiss()
            val activity = ATraderApp.mainActivity
            // The saved web view bundle is cleared before switching to the chart.
            activity.getMChartViewFragment().setWebViewBundle(null)
            activity.switchToChart()

        }


    }

    private fun setupDialogUI(dialogBinding: PopupQuotesBinding) {
        // For Arabic the arrows point left and the title aligns right to follow right-to-left
        // reading.
        if (AppManager.instance.currentLanguage().equals("ar", true)) {
            dialogBinding.imgFavor.setImageResource(R.drawable.arrow_left)
            dialogBinding.imgDetails.setImageResource(R.drawable.arrow_left)
            dialogBinding.imgTrade.setImageResource(R.drawable.arrow_left)
            dialogBinding.imgExtra.setImageResource(R.drawable.arrow_left)
            dialogBinding.imgAlert.setImageResource(R.drawable.arrow_left)
            dialogBinding.imgEsouk.setImageResource(R.drawable.arrow_left)
            dialogBinding.imgChart.setImageResource(R.drawable.arrow_left)
            dialogBinding.tvTitle.gravity = Gravity.RIGHT
        }

        if (ATraderApp.prefs.pull("is_night_mode", false)) {
            dialogBinding.clLayout.setBackgroundResource(R.drawable.popup_rounded_bg_night)
            dialogBinding.imgTrade.setColorFilter(ATraderApp.appContext.getColor(R.color.white))
            dialogBinding.imgDetails.setColorFilter(ATraderApp.appContext.getColor(R.color.white))
            dialogBinding.imgFavor.setColorFilter(ATraderApp.appContext.getColor(R.color.white))
            dialogBinding.imgExtra.setColorFilter(ATraderApp.appContext.getColor(R.color.white))
            dialogBinding.imgAlert.setColorFilter(ATraderApp.appContext.getColor(R.color.white))
            dialogBinding.imgChart.setColorFilter(ATraderApp.appContext.getColor(R.color.white))
            dialogBinding.imgEsouk.setColorFilter(ATraderApp.appContext.getColor(R.color.white))
        } else {
            dialogBinding.clLayout.setBackgroundResource(R.drawable.popup_rounded_bg)
        }

        // When extra info is hidden the label offers to show it; the extra row itself is always
        // hidden below.
        if (!ATraderApp.prefs.pull("SHOW_HIDE_EXTRA", true)) {
            dialogBinding.tvExtra.text = ATraderApp.appContext.getString(R.string.quotes_show_extra)
        }

        dialogBinding.llExtra.visibility = View.GONE
        dialogBinding.dividerExtra.visibility = View.GONE

    }

    fun updateStickyScript() {

        // This can be called before the view model and binding are set, so it does nothing until
        // both are initialized.
        if (::mainViewModel.isInitialized && ::binding.isInitialized) {
            // Check preference if the sticky script panel is enabled
           if (ATraderApp.prefs.pull("isStickyScript", true)) {
                binding.llStickyScript.visibility = View.VISIBLE
                setupStickyScript1()
                setupStickyScript2()
            } else {
                binding.llStickyScript.visibility = View.GONE
            }
        }


    }

    private fun setupStickyScript1() {
        // A null saved script shows the add-script prompt instead of values; stickScript1 keeps
        // its previous symbol in that case.
        val script = mainViewModel.getSavedScript("script1")
        if (script != null) {
            stickScript1 = script
            binding.groupAddScript1.visibility = View.GONE
            binding.groupAddScript1Value.visibility = View.VISIBLE

            binding.tvScript1Name.text = script.name
            // Price is formatted with the symbol's own decimal digits under Locale.US so the
            // decimal separator stays a dot. Example: 2 digits and 1.2345 give "1.23".
            binding.tvScript1Price.text = String.format(Locale.US, "%." + script.decimalDigits + "f", script.bidWithSpread)
            binding.tvScript1Price.setTextColor(script.getTextColor(script.bidChangeStatus))

        } else {
            binding.groupAddScript1.visibility = View.VISIBLE
            binding.groupAddScript1Value.visibility = View.GONE
        }
    }

    private fun setupStickyScript2() {
        // Same as the first panel, for the "script2" slot.
        val script = mainViewModel.getSavedScript("script2")
        if (script != null) {
            stickScript2 = script
            binding.groupAddScript2.visibility = View.GONE
            binding.groupAddScript2Value.visibility = View.VISIBLE

            binding.tvScript2Name.text = script.name
            binding.tvScript2Price.text = String.format(Locale.US, "%." + script.decimalDigits + "f", script.bidWithSpread)
            binding.tvScript2Price.setTextColor(script.getTextColor(script.bidChangeStatus))

        } else {
            binding.groupAddScript2.visibility = View.VISIBLE
            binding.groupAddScript2Value.visibility = View.GONE
        }
    }

    /**
     * On confirm the drawer closes and the saved account is deleted by its id; cancel leaves
     * everything unchanged.
     */
    fun showRemoveAccountAlert(unPwRealm: UnPwRealm, profile: IProfile) {
        AlertDialog.Builder(this@MainActivity)
            .setTitle(getString(R.string.alert))
            .setMessage(getString(R.string.do_you_want_to_remove_this_account_from_saved_list))
            .setPositiveButton(android.R.string.ok) { _, _ ->
                binding.slider.drawerLayout?.close()
                UnPwRepository.deleteUserFromDb(unPwRealm.id)

            }
            .setNegativeButton(android.R.string.cancel) { _, _ ->
            }
            .show()
    }

    /**
     * Informational only; confirming takes no action.
     */
    fun showCanNotDeleteAlert() {
        AlertDialog.Builder(this@MainActivity)
            .setTitle(getString(R.string.alert))
            .setMessage(getString(R.string.you_can_t_remove_selected_account_from_saved_list))
            .setPositiveButton(android.R.string.ok) { _, _ ->

            }
            .show()
    }

}
