/*
 * Lets the user create a new price or frequency alert for a symbol, or edit an existing one, and
 * sends it through AlertRepository. onCreate reads the action, alert id, symbol id and alert type
 * from the intent extras. setupView then builds the spinners, loads the stored alert when editing,
 * and wires the symbol field, whose text setScriptAndPolicy resolves into the shared mSymbol,
 * mSymbolId and currencyPolicy. fillPriceField and focusEditText need that policy to prefill a
 * price: a base price plus or minus an offset scaled by the symbol's decimal digits. While open,
 * the activity observes JedisClient to refresh the bid/ask tiles, and onClick re-resolves the
 * symbol and sends one of four requests chosen by action and alert type.
 */
package com.lanredor.arktrader.view

import android.app.AlertDialog
import android.os.Bundle
import android.text.InputType
import android.util.Log
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.Toast

import com.lanredor.arktrader.ATraderApp
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.JedisClient
import com.lanredor.arktrader.data.api.RequestCallBack
import com.lanredor.arktrader.data.global.AlertActionType
import com.lanredor.arktrader.data.global.AlertType
import com.lanredor.arktrader.data.global.AppConfig
import com.lanredor.arktrader.data.global.ChangeStatus
import com.lanredor.arktrader.data.model.Alert
import com.lanredor.arktrader.data.model.CurrencyPolicy
import com.lanredor.arktrader.data.model.DataModel.FrequentAlertForm
import com.lanredor.arktrader.data.model.DataModel.PriceAlertForm
import com.lanredor.arktrader.data.model.DataModel.UpdateFreqAlertForm
import com.lanredor.arktrader.data.model.DataModel.UpdatePriceForm
import com.lanredor.arktrader.data.model.Symbol
import com.lanredor.arktrader.data.repository.AlertRepository
import com.lanredor.arktrader.data.repository.CurrencyPolicyRepository
import com.lanredor.arktrader.data.repository.SymbolsRepository
import com.lanredor.arktrader.data.repository.UnPwRepository
import com.lanredor.arktrader.databinding.ActivityAddAlertBinding
import com.lanredor.arktrader.utils.UtilsGeneral

import java.util.ArrayList
import java.util.Locale
import java.util.Observable
import java.util.Observer

import org.json.JSONObject

/**
 * The activity is its own radio-group, click and Observer listener, so onCheckedChanged, onClick
 * and update serve every view registered in setupView.
 */
class AddAlertActivity : BaseActivity(), Observer, RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private lateinit var  binding: ActivityAddAlertBinding

    /**
     * Zero means no symbol was passed in; setupScriptField then shows the first name in the list,
     * and onClick refuses to submit while the resolved id is 0.
     */
    private var mSymbolId = 0
    private lateinit var mSymbol: Symbol
    /**
     * Stays null for new alerts; fillAlert sets it when editing, and fillPriceField then restores
     * its saved price while the chosen symbol still matches it.
     */
    private var mAlert: Alert? = null
    private var mAlertId: Long = 0
    private var mActionType = AlertActionType.NEW_ALERT
    private var mAlertType: AlertType = AlertType.TYPE_PRICE
    private var currencyPolicy: CurrencyPolicy? = null
    /**
     * Keeps the no-policy toast to one per activity instance, because setScriptAndPolicy,
     * fillPriceField and focusEditText can each call showAlertNoPolicy many times.
     */
    private var isToastShowed = false

    var priceTypes = ArrayList<String?>()
    var conditionTypes = ArrayList<String?>()
    /**
     * Index i holds i + 1 minutes, so onClick sends getSelectedIndex() + 1 directly (index 14
     * gives 15 minutes), and fillAlert maps back with indexOf(frequency).
     */
    var minutesList = (1..1500).toList() as ArrayList<Int>

    override fun onCreate(savedInstanceState: Bundle?) {
        AppConfig.setActivityModes(this)
        super.onCreate(savedInstanceState)
        binding = com.lanredor.arktrader.databinding.ActivityAddAlertBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        // Extras are read only when the intent carries any; otherwise the defaults stay: new
        // alert, price type, no symbol.
        intent.extras?.apply {
            mActionType = intent.getIntExtra("AlertActionType", 0).run { AlertActionType.alertActionfrom(this) }!!
            mAlertId = getLong("AlertId")
            mSymbolId = getInt("SymbolId")
            mAlertType = getInt("AlertType", 0).run { AlertType.typeFrom(this) }
        }

        // Must come after the extras are read, because setupView branches on mActionType and looks
        // up mAlertId and mSymbolId.
        setupView()

        // Registered here and removed in onDestroy, so price updates reach update() only while the
        // activity exists.
        JedisClient.addObserver(this)
    }

    private fun setupView() {
        // For Arabic the navigation icon is swapped to a forward arrow, so the back control points
        // the right-to-left way.
        if (AppManager.instance.currentLanguage().equals("ar", ignoreCase = true)) {
            binding.toolbar.setNavigationIcon(R.drawable.ic_forward)
        }

        binding.rgAlertType.setOnCheckedChangeListener(this)
        binding.bSubmit.setOnClickListener(this)
        // Physical accounts see sell/buy and others see bid/ask, but both lists are two entries
        // long, so getPriceType maps index 0 to 1 and index 1 to 2 either way.
        if (AppManager.instance.currentUser().isPhysical()) {
            priceTypes = arrayListOf(getString(R.string.trade_sell), getString(R.string.trade_buy)) as ArrayList<String?>
        } else {
            priceTypes = arrayListOf(getString(R.string.trade_bid), getString(R.string.trade_ask)) as ArrayList<String?>
        }
        conditionTypes = arrayListOf(getString(R.string.more_than), getString(R.string.less_than)) as ArrayList<String?>
        binding.spinnerType.apply {
            setItems(priceTypes)
            // Picking the other price side clears the field and recomputes the default price from
            // that side.
            setOnItemSelectedListener { _, _, _, _ ->
                binding.etAtPrice.setText("")
                fillPriceField()
            }
        }
        binding.spinnerCondition.setItems(conditionTypes)
        binding.spinnerMins.setItems(minutesList)

        // New alerts hide the enabled checkbox; editing shows it, loads the stored alert and takes
        // the checkbox state from mAlert.enable.
        when (mActionType) {
            AlertActionType.NEW_ALERT -> {
                binding.clCheck.visibility = View.GONE
                if (mSymbolId != 0) {
                    mSymbol = SymbolsRepository.getSymbolById(mSymbolId) ?: Symbol()
                }
            }
            else -> {
                binding.toolbarTitle.setText(getString(R.string.update_alert))
                fillAlert()
                binding.clCheck.visibility = View.VISIBLE
                binding.ibCheck.setChecked(mAlert!!.enable)
            }
        }
        if (AppManager.instance.currentUser().isPhysical()) {
            binding.tvBid.text = ATraderApp.appContext.getString(R.string.sell)
            binding.tvAsk.text = ATraderApp.appContext.getString(R.string.buy)
        }

        // Must run before setPriceContent: when no symbol id was passed, mSymbol is first assigned
        // inside setupScriptField through setScriptAndPolicy.
        setupScriptField()
        setPriceContent()

        registerEditText(binding.etAtPrice)
        // When editing, the stored price replaces whatever fillPriceField computed while the
        // symbol field was being set up.
        if (mActionType != AlertActionType.NEW_ALERT && mAlert != null) binding.etAtPrice.setText(
            AppManager.instance.formatPrice(mAlert!!.price, mAlert!!.currency)
        )
    }

    private fun fillAlert() {
        try {
            // Takes the last cached alert with this id and falls back to a blank Alert() when none
            // matches; the symbol and type then come from that alert.
            mAlert = AlertRepository.mAlerts.lastOrNull { it.id == mAlertId } ?: Alert()
            mSymbol = mAlert!!.currency!!
            mSymbolId = mSymbol.id
            mAlertType = mAlert!!.itemType!!
            when (mAlertType) {
                AlertType.TYPE_PRICE -> {
                    binding.rPrice.isChecked = true
                    binding.clPriceCondition.visibility = View.VISIBLE
                    binding.clFreqCondition.visibility = View.GONE
                    // Side and condition are stored as 1 or 2, the same codes getPriceType and
                    // getConditionType produce, so 1 is subtracted to get the spinner index; for
                    // example, symbolType 2 selects index 1. A value of 0 or less leaves the
                    // spinner as it is.
                    if (mAlert!!.symbolType > 0) {
                        binding.spinnerType.setSelectedIndex(mAlert!!.symbolType - 1)
                    }
                    if (mAlert!!.alertConditionType > 0) {
                        binding.spinnerCondition.setSelectedIndex(mAlert!!.alertConditionType - 1)
                    }
                    if (mActionType == AlertActionType.NEW_ALERT) {
                        binding.etAtPrice.setText(AppManager.instance.formatPrice(mAlert!!.price))
                    } else {
                        binding.etAtPrice.setText(AppManager.instance.formatPrice(mAlert!!.price, mAlert!!.currency))
                    }
                }
                AlertType.TYPE_FREQ -> {
                    binding.rFrequent.isChecked = true
                    binding.clPriceCondition.visibility = View.GONE
                    binding.clFreqCondition.visibility = View.VISIBLE
                    binding.spinnerMins.setSelectedIndex(minutesList.indexOf(mAlert!!.frequency))
                }
                else -> {
                    binding.rPrice.isChecked = true
                    binding.clFreqCondition.visibility = View.GONE
                }
            }
            // An edited alert cannot change type, so the radio group and both buttons are
            // disabled.
            binding.rgAlertType.isEnabled = false
            binding.rPrice.isEnabled = false
            binding.rFrequent.isEnabled = false
        } catch (e: Exception) {
            e.printStackTrace()
            UtilsGeneral.firebaseRecordException(e)
        }
    }

    private fun setupScriptField() {
        // Gaining focus opens the suggestion list; losing focus resolves the typed text into
        // symbol and policy.
        binding.atvSymbol.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                binding.atvSymbol.showDropDown()
            } else {
                setScriptAndPolicy(binding.atvSymbol.text.toString())
            }
        }
        // Only symbols whose currencyTypeId is 1 are offered, sorted case-insensitively by name.
        val symbolnamesList =
            SymbolsRepository.getSymbolsList().filter { it.currencyTypeId == 1 }.map { it.name }.toMutableList()

        symbolnamesList.sortWith(compareBy { it?.lowercase() })
        val adapter = ArrayAdapter(
            this,
            android.R.layout.simple_list_item_1,
            symbolnamesList
        )

        binding.atvSymbol.setAdapter(adapter)
        // With no symbol id the field shows the first name, or is left empty when the list is
        // empty; otherwise it shows mSymbol's name, and a name not in the filtered list gives
        // index -1, so getOrNull returns null and the field is left empty.
        if (mSymbolId == 0) binding.atvSymbol.setText(symbolnamesList.getOrNull(0) ?: "") else {
            val index = symbolnamesList.indexOf(mSymbol.name)
            binding.atvSymbol.setText(symbolnamesList.getOrNull(index) ?: "")
        }
        // Resolves at once, so mSymbol and currencyPolicy are set before setPriceContent and any
        // price prefill.
        setScriptAndPolicy(binding.atvSymbol.text.toString())
        binding.atvSymbol.setOnItemClickListener { _, _, position, _ ->
            val name = symbolnamesList[position]
            setScriptAndPolicy(binding.atvSymbol.text.toString())
        }

        // A touch on the end drawable opens the full, unfiltered list
        binding.atvSymbol.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                // Index 2 of getCompoundDrawables is the end drawable; a press whose x is within
                // that drawable's width of the view's right edge counts as a tap on it.
                if (event.rawX >= binding.atvSymbol.right - binding.atvSymbol.getCompoundDrawables()
                            .get(2).getBounds().width()
                ) {
                    if (UnPwRepository.accountNameList.size > 0) {
                        if (binding.atvSymbol.text.length > 0) {
                            // Filtering with null clears the current text filter, so the drop-down
                            // lists every name and not only the matches.
                            adapter.filter.filter(null)
                        }
                        binding.atvSymbol.showDropDown()
                    }
                    // Consuming the press keeps the field's own touch handling from running for
                    // this tap.
                    return@setOnTouchListener true
                }
            }
            false
        }
    }

    private fun setScriptAndPolicy(name: String) {
        // A name not found falls back to a new Symbol(), and its id is then used for the policy
        // lookup.
        mSymbol = SymbolsRepository.getSymbolByName(name) ?: Symbol()
        mSymbolId = mSymbol.id
        currencyPolicy = CurrencyPolicyRepository.getCurrencyPolicyById(mSymbolId)
        // Without a policy only the one-time toast is shown and the price field is left as it was.
        if (currencyPolicy == null) showAlertNoPolicy()
        if (currencyPolicy != null) {
            fillPriceField()
        }
    }

    private fun setPriceContent() {
        // The format pattern is built from decimalDigits: with 3 it is "%.3f", so 1.23456 shows as
        // "1.235"; Locale.US keeps the decimal point a dot.
        binding.tvBidVal.text = String.format(Locale.US, "%." + mSymbol.decimalDigits + "f", mSymbol.bidWithSpread)
        binding.tvAskVal.text = String.format(Locale.US, "%." + mSymbol.decimalDigits + "f", mSymbol.askWithSpread)
        binding.llBidBG.setBackgroundColor(mSymbol.getTextColor(mSymbol.bidChangeStatus))
        binding.llAskBG.setBackgroundColor(mSymbol.getTextColor(mSymbol.askChangeStatus))
        // A side with no change is painted blue, overriding the colour set just above.
        if (mSymbol.bidChangeStatus == ChangeStatus.NO_CHANGE) binding.llBidBG.setBackgroundColor(getColor(R.color.color_blue_700))
        if (mSymbol.askChangeStatus == ChangeStatus.NO_CHANGE) binding.llAskBG.setBackgroundColor(getColor(R.color.color_blue_700))
        if (mSymbol == null && currencyPolicy == null) {
            showAlertNoPolicy()
        }
    }

    private fun showAlertNoPolicy() {
        if (!isToastShowed) {
            val errorMsg = getString(R.string.do_trade_no_policy)
            Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show()
            isToastShowed = true
        }
    }

    /**
     * A focus change or a click sends the field to focusEditText. The touch listener runs the
     * field's own onTouchEvent, re-applies its input type and returns true so the event is not
     * handled twice.
     */
    fun registerEditText(et: EditText) {
        et.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus -> focusEditText(et, hasFocus) }
        et.setOnClickListener { focusEditText(et, true) }
        et.setOnTouchListener { v, event ->
            et.run {
                val inputType = inputType
                onTouchEvent(event)
                val _inputType = inputType
                setInputType(_inputType)
                true
            }
        }
        // OR-ing in the no-suggestions flag keeps the existing input class and flags.
        et.inputType = et.inputType.or(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
    }

    /**
     * Acts only on etAtPrice when it gains focus while empty, and then prefills a default price.
     * Without a policy it shows the toast and does nothing else.
     */
    fun focusEditText(et: EditText, hasFocus: Boolean) {
        if (currencyPolicy == null) {
            showAlertNoPolicy()
            return
        }
        val limitOffsetTypeId = currencyPolicy!!.limitOffsetTypeId
        val stopOffsetTypeId = currencyPolicy!!.stopOffsetTypeId

        if (et == binding.etAtPrice) {
            if (hasFocus) {
                if (binding.etAtPrice.text.length == 0) {
                    // Side 1: ask with spread minus limitOffset / 10^decimalDigits. For example,
                    // ask 1.2345, limitOffset 20 and 4 digits give 1.2345 - 0.0020 = 1.2325. When
                    // limitOffsetTypeId is 2, low replaces ask as the base.
                    when (getPriceType()) {
                        1 -> {
                            binding.etAtPrice.setText((mSymbol.askWithSpread - mSymbol.currencyPolicy!!
                                .limitOffset / Math.pow(10.0, mSymbol.decimalDigits.toDouble())).run { mSymbol.formatPrice(this) })

                            if (limitOffsetTypeId == 2) {
                                binding.etAtPrice.setText((mSymbol.low - mSymbol.currencyPolicy!!
                                    .limitOffset / Math.pow(10.0, mSymbol.decimalDigits.toDouble())).run { mSymbol.formatPrice(this) })
                            }
                        }
                        else -> {
                            // Side 2: ask with spread plus stopOffset scaled the same way, or high
                            // plus it when stopOffsetTypeId is 2; the later setText wins.
                            if (getPriceType() == 2) {
                                binding.etAtPrice.setText((mSymbol.askWithSpread + mSymbol.currencyPolicy!!
                                    .stopOffset / Math.pow(10.0, mSymbol.decimalDigits.toDouble())).run { mSymbol.formatPrice(this) })

                                if (stopOffsetTypeId == 2) {
                                    binding.etAtPrice.setText((mSymbol.high + mSymbol.currencyPolicy!!
                                        .stopOffset / Math.pow(10.0, mSymbol.decimalDigits.toDouble())).run { mSymbol.formatPrice(this) })
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private fun fillPriceField() {
        // Both policies are needed: the repository policy supplies the offset type ids, and the
        // symbol's own currencyPolicy supplies the offset sizes.
        if (currencyPolicy == null || mSymbol.currencyPolicy == null) {
            showAlertNoPolicy()
            return
        }
        val limitOffsetTypeId =
            currencyPolicy!!.limitOffsetTypeId
        val stopOffsetTypeId =
            currencyPolicy!!.stopOffsetTypeId
        // Side 1: bid with spread plus limitOffset / 10^decimalDigits. For example, bid 1.2340,
        // limitOffset 15 and 4 digits give 1.2355; when limitOffsetTypeId is 2 the base is high.
        // Side 2 uses ask with spread plus stopOffset, or high plus it when stopOffsetTypeId is 2.
        when (getPriceType()) {
            1 -> {
                binding.etAtPrice.setText((mSymbol.bidWithSpread + mSymbol.currencyPolicy!!
                    .limitOffset / Math.pow(10.0, mSymbol.decimalDigits.toDouble())).run { mSymbol.formatPrice(this) })

                if (limitOffsetTypeId == 2) {
                    binding.etAtPrice.setText((mSymbol.high + mSymbol.currencyPolicy!!
                        .limitOffset / Math.pow(10.0, mSymbol.decimalDigits.toDouble())).run { mSymbol.formatPrice(this) })
                }
            }
            else -> {
                if (getPriceType() == 2) {
                    binding.etAtPrice.setText((mSymbol.askWithSpread + mSymbol.currencyPolicy!!
                        .stopOffset / Math.pow(10.0, mSymbol.decimalDigits.toDouble())).run { mSymbol.formatPrice(this) })

                    if (stopOffsetTypeId == 2) {
                        binding.etAtPrice.setText((mSymbol.high + mSymbol.currencyPolicy!!
                            .stopOffset / Math.pow(10.0, mSymbol.decimalDigits.toDouble())).run { mSymbol.formatPrice(this) })
                    }
                }
            }
        }
        // While the edited alert's symbol is still the chosen one, its saved price replaces the
        // computed default; after switching to another symbol the computed value stays.
        if (mAlert != null) {
            if (mAlert!!.currencyId == mSymbolId) binding.etAtPrice.setText(
                AppManager.instance.formatPrice(mAlert!!.price, mAlert!!.currency)
            )
        }
    }

    /**
     * Spinner index 0 becomes code 1 and index 1 becomes code 2; no selection (-1) or any other
     * index also gives 1. The code goes into the price forms and decides the prefill base above.
     */
    private fun getPriceType(): Int { // For AlertType.TYPE_PRICE
        var priceType = 0
        priceType = when (binding.spinnerType.getSelectedIndex()) {
            0 -> 1
            1 -> 2
            else -> 1
        }
        return priceType
    }

    /**
     * Same mapping for the condition spinner: the first entry gives 1 and the second gives 2, with
     * 1 as the fallback.
     */
    private fun getConditionType(): Int { // For AlertType.TYPE_PRICE
        var conditionType = 0
        conditionType = when (binding.spinnerCondition.getSelectedIndex()) {
            0 -> 1
            1 -> 2
            else -> 1
        }
        return conditionType
    }

    /**
     * A list argument redraws the bid/ask tiles from mSymbol. A string argument is parsed as JSON,
     * and malformed text is logged and reported in the catch.
     */
    override fun update(o: Observable, arg: Any?) {
        if (arg != null) {
            try {
                if (arg is String) {
                    val jsonStr = JSONObject(arg.toString())
                } else if (arg is ArrayList<*>) {
                    setPriceContent()
                }
            } catch (e: Exception) {
                Log.e("error", e.toString())
                UtilsGeneral.firebaseRecordException(e)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's up arrow just closes the screen.
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // mAlertType set here decides which form onClick builds, and the matching condition
        // section is shown.
        if (group?.getId() == R.id.rgAlertType) {
            when (checkedId) {
                R.id.rPrice -> {
                    mAlertType = AlertType.TYPE_PRICE
                    binding.clPriceCondition.visibility = View.VISIBLE
                    binding.clFreqCondition.visibility = View.GONE
                }
                R.id.rFrequent -> {
                    mAlertType = AlertType.TYPE_FREQ
                    binding.clPriceCondition.visibility = View.GONE
                    binding.clFreqCondition.visibility = View.VISIBLE
                }
            }
            // Moving focus to the group takes it from the text fields, so a focused symbol field
            // runs its focus-loss resolve.
            group.requestFocus()
        }
    }

    /**
     * The symbol is resolved again from the field's current text, so a name typed without leaving
     * the field is still used; an id of 0 stops with an error dialog.
     */
    override fun onClick(v: View?) {
        val strPrice = binding.etAtPrice.text.toString()
        val clientId = AppManager.instance.loggedInUserId.toInt()

        mSymbol = SymbolsRepository.getSymbolByName(binding.atvSymbol.getText().toString()) ?: Symbol()

        mSymbolId = mSymbol.id
        if (mSymbol.id == 0) {
            val errorMsg = getString(R.string.select_script)
            showErrorDialog(errorMsg)
            return
        }

        if (v?.id == R.id.bSubmit) {
            if (mActionType == AlertActionType.NEW_ALERT) {
                if (mAlertType == AlertType.TYPE_PRICE) {
                    // An empty price, or one that doubleOrZero turns into 0.0, is rejected before
                    // any request is made.
                    if (strPrice == "" || UtilsGeneral.doubleOrZero(strPrice) == 0.0) {
                        v.isEnabled = true
                        val errorMsg = getString(R.string.do_trade_price)
                        showErrorDialog(errorMsg)
                        return
                    }

                    // The arguments are positional: condition code, price-side code, client id,
                    // symbol id, label, then price.
                    val priceAlertObj = PriceAlertForm(
                            getConditionType(),
                            getPriceType(),
                            clientId,
                            mSymbol.id,
                            "Price Alert",
                            UtilsGeneral.doubleOrZero(strPrice)
                    )

                    // The progress HUD is hidden in both callbacks. A non-empty success string is
                    // shown in a dialog and the screen stays open; an empty one closes it.
                    showProgressHUD()
                    AlertRepository.newPriceAlert(arrayListOf<PriceAlertForm>(priceAlertObj), object : RequestCallBack {
                        override fun onSuccess(str: String) {
                            hideProgressHUD()
                            v?.isEnabled = true
                            if (str.length > 0) {
                                showResponseAlert(str)
                            } else {
                                finish()
                            }
                        }
                        override fun onFailure(e: Throwable) {
                            hideProgressHUD()
                            v?.isEnabled = true
                            AppManager.instance.showError(e, null)
                        }
                    })
                } else {
                    // The frequency is the spinner index plus one, so index 29 sends 30 minutes.
                    val freqAlertObj = FrequentAlertForm(
                            binding.spinnerMins.getSelectedIndex() + 1,
                            clientId,
                            mSymbol.id,
                            "Frequent Alert"
                    )
                    showProgressHUD()
                    AlertRepository.newFreqAlert(arrayListOf<FrequentAlertForm>(freqAlertObj), object : RequestCallBack {
                        override fun onSuccess(str: String) {
                            hideProgressHUD()
                            v?.isEnabled = true
                            if (str.length > 0) {
                                showResponseAlert(str)
                            } else {
                                finish()
                            }
                        }
                        override fun onFailure(e: Throwable) {
                            hideProgressHUD()
                            v?.isEnabled = true
                            AppManager.instance.showError(e, null)
                        }
                    })
                }
            } else {
                if (mAlertType == AlertType.TYPE_PRICE) {
                    if (strPrice == "" || UtilsGeneral.doubleOrZero(strPrice) == 0.0) {
                        v.isEnabled = true
                        val errorMsg = getString(R.string.do_trade_price)
                        showErrorDialog(errorMsg)
                        return
                    }
                    // Update forms carry the edited alert's id and the checkbox's enabled state
                    // instead of the client id; mAlert was set by fillAlert, since this branch
                    // runs only when not creating.
                    val updatePriceAlertObj = UpdatePriceForm(
                            getConditionType(),
                            getPriceType(),
                            mSymbol.id,
                            "Update Price Alert",
                            UtilsGeneral.doubleOrZero(strPrice),
                            mAlert!!.id,
                            binding.ibCheck.isChecked
                    )
                    showProgressHUD()
                    AlertRepository.updatePriceAlert(updatePriceAlertObj, object : RequestCallBack {
                        override fun onSuccess(str: String) {
                            hideProgressHUD()
                            v?.isEnabled = true
                            if (str.length > 0) {
                                showResponseAlert(str)
                            } else {
                                finish()
                            }
                        }
                        override fun onFailure(e: Throwable) {
                            hideProgressHUD()
                            v?.isEnabled = true
                            AppManager.instance.showError(e, null)
                        }
                    })
                } else {
                    // Argument order differs from the new-alert form: symbol id comes first and
                    // the minutes second.
                    val updateFreqAlertObj = UpdateFreqAlertForm(
                            mSymbol.id,
                            binding.spinnerMins.getSelectedIndex() + 1,
                            "Update Frequent Alert",
                            mAlert!!.id,
                            binding.ibCheck.isChecked
                    )

                    // Same callback handling as the other three requests: hide the HUD, re-enable
                    // the button, then show the message or finish.
                    showProgressHUD()
                    AlertRepository.updateFreqAlert(updateFreqAlertObj, object : RequestCallBack {
                        override fun onSuccess(str: String) {
                            hideProgressHUD()
                            v?.isEnabled = true
                            if (str.length > 0) {
                                showResponseAlert(str)
                            } else {
                                finish()
                            }
                        }
                        override fun onFailure(e: Throwable) {
                            hideProgressHUD()
                            v?.isEnabled = true
                            AppManager.instance.showError(e, null)
                        }
                    })
                }
            }
        }
    }

    override fun onPause() {
        // The keyboard is hidden before the activity leaves the foreground.
        hideKeyboard()
        super.onPause()
    }

    override fun onDestroy() {
        // java.util.Observable holds strong references, so deregistering stops updates from
        // reaching a destroyed activity.
        JedisClient.deleteObserver(this)
        super.onDestroy()
    }

    private fun showResponseAlert(msg: String) {
        // The match is case-insensitive: a message containing "failed to connect to" is replaced
        // by the localized server error, and other messages are shown as they are, under the
        // current server name.
        val str = if (msg.contains("failed to connect to", true)) {
            ATraderApp.appContext.getString(R.string.failed_connect_server)
        } else {
            msg
        }
        AlertDialog.Builder(this)
            .setTitle(AppManager.instance.currentServerName)
            .setMessage(str)
            .setPositiveButton(
                android.R.string.ok
            ) { dialog, _ ->
                dialog.cancel()
            }.show()
    }
}
