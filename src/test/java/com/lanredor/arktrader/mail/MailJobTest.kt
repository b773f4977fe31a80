/*
 * Exercises the mail screens end to end against the stub gateway, whose email list is shared
 * mutable state read through mails. The first test trims the demo inbox to two mails, opens one,
 * replies from its dialog, writes a new mail from the toolbar and deletes it. It checks the
 * gateway's list after each step. The second test feeds a push message straight into
 * PushMessagingService and checks the snackbar, the drawer badge and the list order. The third
 * checks that sending without a body keeps the composer open and adds nothing. Most checks poll
 * with Host.waitUntil because the screens change only after asynchronous calls.
 */
package com.lanredor.arktrader.mail

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.messaging.RemoteMessage
import com.lanredor.arktrader.Host
import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.repository.MailRepository
import com.lanredor.arktrader.stub.Gateway
import com.lanredor.arktrader.stub.obj
import com.lanredor.arktrader.utils.PushMessagingService
import com.lanredor.arktrader.view.MailComposerActivity
import com.lanredor.arktrader.view.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

/** The internal mails: list, read, reply and write, delete; the unread badge and the new-mail snackbar. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class MailJobTest {
    /**
     * Read on every use so it points at the list the gateway holds now; the !! throws if the
     * gateway has no email list.
     */
    private val mails get() = Gateway.state.lists["email"]!!

    private fun rows(main: MainActivity): List<String> {
        val list = main.findViewById<RecyclerView>(R.id.rv_mails)!!
        // Subjects of the rows the RecyclerView has laid out, in display order; rows scrolled off
        // screen are not children and are missed.
        return (0 until list.childCount).map { i -> list.getChildAt(i).findViewById<TextView>(R.id.tv_subject)!!.text.toString() }
    }

    /**
     * Fills the body and taps send; the composer finishing is taken as the sign the mail went out,
     * and the assertion fails if it does not finish within the wait.
     */
    private fun send(composer: MailComposerActivity, body: String) {
        composer.findViewById<EditText>(R.id.et_body)!!.setText(body)
        composer.findViewById<View>(R.id.b_send)!!.performClick()
        assertTrue(Host.waitUntil { composer.isFinishing })
    }

    @Test
    fun readsRepliesWritesAndDeletesMails() {
        Gateway.start()
        // the demo login's inbox as the data file has it: one unread mail, one read
        mails.removeIf { it.get("userId").asString in setOf("1001", "1002") && it.get("mailId").asInt > 2 }
        // Forces mail 1 unread so both the unread marker and the mark-read call can be checked.
        mails.first { it.get("mailId").asInt == 1 }.addProperty("mailRead", false)
        val main = Host.login()
        Host.drawer(main, "Mails")
        assertTrue(Host.waitUntil { rows(main).toSet() == setOf("Welcome", "Sub-account opened") })
        // The child index equals the position in rows, since both walk the same laid-out children.
        val row = main.findViewById<RecyclerView>(R.id.rv_mails)!!.getChildAt(rows(main).indexOf("Welcome"))
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.v_unread)!!.visibility)

        // read it: the body comes from the gateway, and the mail is marked read there
        row.performClick()
        // Polls for an alert titled Welcome, since it does not appear in the same step as the
        // click.
        assertTrue(Host.waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).title.toString() } == "Welcome" })
        val read = ShadowAlertDialog.getLatestAlertDialog()
        // endsWith leaves room for whatever the dialog shows before the body text.
        assertTrue(read.findViewById<TextView>(android.R.id.message)!!.text.endsWith("Welcome to Ark Technologies Demo. Your account 1001 is ready."))
        assertTrue(Host.waitUntil { mails.first { it.get("mailId").asInt == 1 }.get("mailRead").asBoolean })
        assertEquals(View.INVISIBLE, row.findViewById<View>(R.id.v_unread)!!.visibility)

        // reply: the composer gets the subject and the addressee
        read.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        Host.idle()
        // Host.follow returns the activity main started; the reply button is expected to have
        // started the composer.
        var composer = Host.follow(main) as MailComposerActivity
        assertEquals("Dealing desk", composer.findViewById<EditText>(R.id.et_to)!!.text.toString())
        assertEquals("Re: Welcome", composer.findViewById<EditText>(R.id.et_subject)!!.text.toString())
        send(composer, "Thank you.")
        // The test takes the gateway's last email entry as the mail just sent.
        val reply = mails.last()
        assertEquals(listOf("Dealing desk", "Re: Welcome", "Thank you."), listOf("receiver", "subject", "body").map { reply.get(it).asString })

        // write a new one from the toolbar
        Host.menu(main, "Write")
        composer = Host.follow(main) as MailComposerActivity
        assertEquals("", composer.findViewById<EditText>(R.id.et_subject)!!.text.toString())
        composer.findViewById<EditText>(R.id.et_subject)!!.setText("Withdrawal")
        send(composer, "Please call me.")
        assertEquals("Withdrawal", mails.last().get("subject").asString)
        // The two kept mails plus the reply and the new mail make four rows.
        assertTrue(Host.waitUntil { rows(main).size == 4 })
        Host.screenshot(main, "mails")

        // delete the new one
        main.findViewById<RecyclerView>(R.id.rv_mails)!!.getChildAt(rows(main).indexOf("Withdrawal")).performClick()
        // Waits until an alert other than the earlier read dialog is the latest, that is, the new
        // mail's dialog.
        assertTrue(Host.waitUntil { ShadowAlertDialog.getLatestAlertDialog() != read })
        // The negative button of the mail dialog starts the delete, and the positive button of the
        // confirmation that follows carries it out.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        Host.idle()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(Host.waitUntil { rows(main).size == 3 && "Withdrawal" !in rows(main) })
        assertTrue(mails.none { it.get("subject").asString == "Withdrawal" })
    }

    @Test
    fun aPushedMailIsAnnouncedAndCountedOnTheMailsItem() {
        val main = Host.login()
        // Keeps trying Host.dismissIntro until it reports success or the wait ends, so the
        // snackbar and drawer are reachable.
        Host.waitUntil(5) { Host.dismissIntro(main) }
        // userId 1002 puts the mail in the demo login's inbox, and mailRead false makes the unread
        // count rise by one.
        val mail = obj("mailId" to 77, "userId" to 1002, "subject" to "Margin call", "sender" to "Risk desk", "mailRead" to false,
            "date" to Gateway.state.now(), "body" to "Your margin level is low.")
        // A lambda, so each call recounts the gateway's list, including the pushed mail once it is
        // added.
        val inbox = { Gateway.state.lists["email"]!!.filter { it.get("userId").asString in setOf("1001", "1002") } }
        // the inbox fetched at login is in
        assertTrue(Host.waitUntil { MailRepository.mMails.value!!.size == inbox().size })
        Gateway.state.lists["email"]!!.add(mail)
        // the broker's push, as the device hands it to the app
        val push = RemoteMessage.Builder("app@fcm").addData("mail", mail.deepCopy().apply { remove("body"); add("mailID", remove("mailId")) }.toString()).build()
        // Builds the service and calls onMessageReceived directly, in place of delivery by
        // Firebase Cloud Messaging.
        Robolectric.buildService(PushMessagingService::class.java).create().get().onMessageReceived(push)
        assertTrue(Host.waitUntil(3) { Host.views(main.window.decorView, Snackbar.SnackbarLayout::class.java).isNotEmpty() })
        val snack = Host.views(main.window.decorView, Snackbar.SnackbarLayout::class.java).single()
        // the demo login's two accounts share one inbox
        val unread = inbox().count { !it.get("mailRead").asBoolean }
        assertEquals("You have a new mail: $unread", snack.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)!!.text.toString())

        Host.drawer(main, "Quotes")
        val slider = main.findViewById<View>(R.id.slider)!!
        // The drawer item's view is the parent of the TextView reading Mails, and its badge is
        // looked up inside that view.
        val item = Host.views(slider, TextView::class.java).first { it.text.toString() == "Mails" }.parent as View
        assertEquals("$unread", item.findViewById<TextView>(R.id.material_drawer_badge)!!.text.toString())

        // the snackbar's action opens the mails, the pushed one first
        Host.views(snack, TextView::class.java).first { it.text.toString().equals("Check", true) }.performClick()
        assertTrue(Host.waitUntil { rows(main).firstOrNull() == "Margin call" })
    }

    @Test
    fun aMailWithoutSubjectOrMessageIsNotSent() {
        val main = Host.login()
        Host.drawer(main, "Mails")
        Host.menu(main, "Write")
        val composer = Host.follow(main) as MailComposerActivity
        // The count is taken before the tap, so any mail the send added would show as a
        // difference.
        val count = mails.size
        composer.findViewById<EditText>(R.id.et_subject)!!.setText("Hello")
        composer.findViewById<View>(R.id.b_send)!!.performClick()
        Host.idle()
        // The body is empty, so the composer must stay open.
        assertFalse(composer.isFinishing)
        assertEquals("Please enter a subject and a message.", ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertEquals(count, mails.size)
    }
}
