/*
 * Builds a two-column table describing one symbol. fillDetails reads the symbol and its currency
 * policy and calls addRow once per fact, so the rows appear in the order of those calls. Optional
 * facts (description, amount unit, policy values, expiry) add no row when absent or blank.
 */
package com.lanredor.arktrader.view

import android.os.Bundle
import android.view.MenuItem
import android.widget.TableRow
import android.widget.TextView
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.global.AppConfig
import com.lanredor.arktrader.data.model.Symbol
import com.lanredor.arktrader.data.repository.AmountUnitRepository
import com.lanredor.arktrader.data.repository.CurrencyPolicyRepository
import com.lanredor.arktrader.data.repository.SymbolsRepository
import com.lanredor.arktrader.databinding.ActivityDetailsBinding

/**
 * The specification of the symbol "SymbolId": its own settings and those of the account's currency
 * policy for it (spread, deal amounts, offsets, margin, trading side).
 */
class DetailsActivity : BaseActivity() {

    private lateinit var binding: ActivityDetailsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        AppConfig.setActivityModes(this)
        super.onCreate(savedInstanceState)
        binding = ActivityDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        if (AppManager.instance.currentLanguage().equals("ar", true)) {
            binding.toolbar.setNavigationIcon(R.drawable.ic_forward)
        }

        // An unknown or missing id falls back to an empty Symbol, so the page still shows, with
        // default values.
        val symbol = SymbolsRepository.getSymbolById(intent.getIntExtra("SymbolId", 0)) ?: Symbol()
        fillDetails(symbol)
    }

    private fun fillDetails(symbol: Symbol) {
        binding.toolbarTitle.text = symbol.name
        addRow(R.string.details_symbol, symbol.name)
        if (symbol.description.isNotBlank()) addRow(R.string.details_description, symbol.description)
        addRow(R.string.details_digits, symbol.decimalDigits.toString())
        // Amounts go through AppManager.formatAmount, so they read as they do on the other
        // screens.
        addRow(R.string.details_contract_size, AppManager.instance.formatAmount(symbol.contractSize))
        AmountUnitRepository.getAmountUnitName(symbol.amountUnitId)?.let { addRow(R.string.details_amount_unit, it) }
        // A symbol without its own policy is looked up in the policy repository by the symbol's
        // id; with neither, all seven policy rows are left out.
        val policy = symbol.currencyPolicy ?: CurrencyPolicyRepository.getCurrencyPolicyById(symbol.id)
        if (policy != null) {
            addRow(R.string.details_spread, AppManager.instance.formatAmount(policy.spread))
            addRow(R.string.details_min_amount, AppManager.instance.formatAmount(policy.minimumAmountPerDeal))
            addRow(R.string.details_max_amount, AppManager.instance.formatAmount(policy.maximumAmountPerDeal))
            addRow(R.string.details_amount_step, AppManager.instance.formatAmount(policy.jumpAmount))
            addRow(R.string.details_limit_offset, AppManager.instance.formatAmount(policy.limitOffset))
            addRow(R.string.details_stop_offset, AppManager.instance.formatAmount(policy.stopOffset))
            addRow(R.string.details_required_margin, AppManager.instance.formatAmount(policy.requiredMargin))
        }
        // A closed symbol wins over everything. A single side is shown only when exactly one of
        // buyOnly and sellOnly is set, so both set or both clear read as open; for example,
        // buyOnly true and sellOnly true gives the open text.
        val trading = when {
            symbol.closed -> getString(R.string.details_closed)
            symbol.buyOnly && !symbol.sellOnly -> getString(R.string.details_buy_only)
            symbol.sellOnly && !symbol.buyOnly -> getString(R.string.details_sell_only)
            else -> getString(R.string.details_open)
        }
        addRow(R.string.details_trading, trading)
        if (symbol.expiryDate.isNotBlank()) addRow(R.string.details_expiry, symbol.expiryDate)
    }

    private fun addRow(label: Int, value: String) {
        val row = TableRow(this)
        // This is 8 dp in pixels, e.g. 16 at a density of 2.0. Each cell pads vertically and on
        // the side facing the other cell, so label and value sit two paddings apart.
        val padding = (8 * resources.displayMetrics.density).toInt()
        row.addView(TextView(this).apply {
            setText(label)
            setPadding(0, padding, padding, padding)
        })
        row.addView(TextView(this).apply {
            text = value
            setPadding(padding, padding, 0, padding)
        })
        binding.tlDetails.addView(row)
    }

    /**
     * The toolbar's up arrow just closes the screen.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
