/*
 * Robolectric tests of the souk flow: each test logs in and drives MainActivity through views
 * found by id. fillCart is the shared setup. It opens the souk and adds one item, then checks that
 * the item left the catalogue and that the cart badge went up, and finally raises the cart
 * quantity to the wanted count. The tests then read the stub Gateway's account "1002" and its
 * order history. They check that checkout charges exactly the order's amount, or, when the money
 * falls short, that nothing changes and the cart stays.
 */
package com.lanredor.arktrader.souk

import android.view.View
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanredor.arktrader.Host
import com.lanredor.arktrader.R
import com.lanredor.arktrader.stub.Gateway
import com.lanredor.arktrader.stub.dbl
import com.lanredor.arktrader.stub.str
import com.lanredor.arktrader.view.ESoukImageActivity
import com.lanredor.arktrader.view.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The e-souk catalogue, an item's picture, the cart with its badge, checkout with the branch to collect from. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ESoukJobTest {
    /**
     * Reads only the rows the RecyclerView has attached, so an item scrolled out of view is not
     * listed.
     */
    private fun names(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_name)!!.text.toString() }
    /**
     * Throws NoSuchElementException when no attached row carries that name.
     */
    private fun row(list: RecyclerView, name: String) = (0 until list.childCount).map { list.getChildAt(it) }
        .first { it.findViewById<TextView>(R.id.tv_name)!!.text == name }
    /** The messages of the alerts now showing. */
    private fun alerts() = ShadowDialog.getShownDialogs().filter { it.isShowing }
        .mapNotNull { it.findViewById<TextView>(android.R.id.message)?.text?.toString()?.trim() }

    /** Logs in, opens the souk from the side menu and puts [count] of [item] in the cart; returns the cart screen. */
    private fun fillCart(item: String, count: Int): MainActivity {
        val main = Host.login()
        check(Host.waitUntil { Host.dismissIntro(main) })
        Host.drawerItem(main, main.getString(R.string.drawer_souk))
        val catalogue = main.findViewById<RecyclerView>(R.id.rv_items)!!
        Host.waitUntil { catalogue.childCount == 3 }
        row(catalogue, item).findViewById<View>(R.id.btn_add)!!.performClick()
        Host.waitUntil(1) { false }
        // Adding moves the item out of the catalogue, so three rows become two.
        assertEquals(2, catalogue.childCount)
        assertEquals(1, main.badge.number)
        main.findViewById<View>(R.id.cart_item)!!.performClick()
        Host.waitUntil(1) { false }
        val cart = main.findViewById<RecyclerView>(R.id.rv_cart)!!
        assertEquals(listOf(item), names(cart))
        // Adding already put one in the cart, so count − 1 taps on plus reach count: 2 takes one
        // tap, 40 takes 39.
        repeat(count - 1) { cart.getChildAt(0).findViewById<View>(R.id.btn_plus)!!.performClick() }
        assertEquals("$count", cart.getChildAt(0).findViewById<TextView>(R.id.tv_count)!!.text)
        return main
    }

    @Test
    fun buysFromTheCatalogueAndCollectsAtTheChosenBranch() {
        val main = fillCart("Gold bar 5 g", 2)
        val account = Gateway.state.account("1002")!!
        val before = account.dbl("balance")
        // the branch to collect from: the second one offered (the closed branch is not)
        val branches = main.findViewById<Spinner>(R.id.spinner_branch)!!
        assertEquals(2, branches.count)
        // Index 1 is the second of the two branches offered, which the checkout message below
        // expects to be Harbour.
        branches.setSelection(1)
        main.findViewById<View>(R.id.btn_checkout)!!.performClick()
        // Both must hold in the same check: the account has been charged and the alert names the
        // chosen branch.
        assertTrue(Host.waitUntil { account.dbl("balance") < before && main.getString(R.string.souk_checkout_done, "Harbour") in alerts() })
        val order = Gateway.state.history.last()
        assertEquals("Souk order: 2 x Gold bar 5 g, collect at Harbour", order.str("comment"))
        // The balance falls by exactly the order's recorded amount, within 0.001.
        assertEquals(before - order.dbl("amount"), account.dbl("balance"), 0.001)
        assertEquals(0, main.badge.number)
        // the summary follows the account's balance
        val balance = String.format(java.util.Locale.US, "%,.2f", account.dbl("balance"))
        assertTrue(Host.waitUntil { main.findViewById<TextView>(R.id.tv_balance)!!.text.trim() == balance })
        Host.screenshot(main, "souk-checkout")
    }

    @Test
    fun anItemShowsItsPicture() {
        val main = Host.login()
        check(Host.waitUntil { Host.dismissIntro(main) })
        Host.drawerItem(main, main.getString(R.string.drawer_souk))
        val catalogue = main.findViewById<RecyclerView>(R.id.rv_items)!!
        Host.waitUntil { catalogue.childCount == 3 }
        row(catalogue, "Gold coin 8 g").performClick()
        // The cast fails the test unless the tapped row started the picture viewer.
        val viewer = Host.follow(main) as ESoukImageActivity
        val picture = viewer.findViewById<ImageView>(R.id.img_full)!!
        // Waits for a drawable rather than checking once, as the image is not required to be there
        // the moment the viewer starts.
        assertTrue(Host.waitUntil { picture.drawable != null })
        viewer.findViewById<View>(R.id.btn_close)!!.performClick()
        assertTrue(viewer.isFinishing)
    }

    @Test
    fun anOrderBeyondTheMoneyKeepsTheCart() {
        // 40 coins of 8 g cost more than the account holds
        val main = fillCart("Gold coin 8 g", 40)
        val account = Gateway.state.account("1002")!!
        val before = account.dbl("balance")
        main.findViewById<View>(R.id.btn_checkout)!!.performClick()
        assertTrue(Host.waitUntil { "Not enough money for this order." in alerts() })
        // The delta is 0.0, so a refused order must leave the balance exactly as it was.
        assertEquals(before, account.dbl("balance"), 0.0)
        // The cart keeps its one row and the badge still counts one.
        assertEquals(1, main.findViewById<RecyclerView>(R.id.rv_cart)!!.childCount)
        assertEquals(1, main.badge.number)
    }
}
