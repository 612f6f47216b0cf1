/*
 * Drives the sign-in screens under Robolectric: the decision screen's four links, email sign-in,
 * account creation and password reset. Each test launches one activity, enters text and clicks
 * views by id, then checks the snackbar or dialog message shown, the next activity started, or the
 * user saved through CommonUtilities. Answers from the server arrive later on the main thread, so
 * each check that depends on one first waits with waitUntil for a dialog message. Accounts persist
 * across calls within a test, which is why a second sign-up with the same email is refused.
 */
package com.selvomex.isermon

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent

import androidx.appcompat.app.AlertDialog

import com.selvomex.isermon.classes.DecisionLoginActivity
import com.selvomex.isermon.classes.ForgotPassword
import com.selvomex.isermon.classes.LoginActivity
import com.selvomex.isermon.classes.QuickSettings
import com.selvomex.isermon.classes.RegisterActivity
import com.selvomex.isermon.classes.TabBarActivity
import com.selvomex.isermon.classes.WebLink
import com.selvomex.isermon.util.CommonUtilities

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AccountTest : AppTest() {

    /**
     * The shared CommonUtilities instance, used to read back the user and Bible that the screens
     * saved.
     */
    private val util = CommonUtilities.instance

    @Test
    fun decisionScreenOpensEachWayToSignIn() {
        // Each click is followed at once by nextStartedActivity, which takes that intent off the
        // queue, so the list holds the four intents in click order.
        val activity = TestSupport.launch(DecisionLoginActivity::class.java)
        val opened = listOf(R.id.emailLogin, R.id.createAccount, R.id.termsTxt, R.id.privacyTxt)
            .map { activity.click(it); shadowOf(activity).nextStartedActivity }
        assertEquals(listOf(LoginActivity::class.java.name, RegisterActivity::class.java.name, WebLink::class.java.name,
            WebLink::class.java.name), opened.map { it.component!!.className })
        // Indexes 2 and 3 are the terms and privacy links by the order of the id list; both open
        // WebLink and differ only in the _link extra.
        assertEquals("https://www.app-site.example/terms-conditions", opened[2].getStringExtra("_link"))
        assertEquals("https://www.app-site.example/privacy-policy", opened[3].getStringExtra("_link"))
    }

    @Test
    fun emailSignInChecksFieldsThenOpensTheRightScreen() {
        TestSupport.signedInUser("login@example.com", "de4e12af7f28f599-02")
        // Saving an empty LoginModel clears the stored user, so the email and Bible checked at 243
        // and 244 can only come from the sign-in response.
        util.saveUserModel(TestSupport.context, com.selvomex.isermon.models.LoginModel())
        val activity = TestSupport.launch(LoginActivity::class.java)
        // The email format is checked before the password, so a bad email is reported even though
        // the password field is still empty.
        activity.type(R.id.emailET, "not-an-email")
        activity.click(R.id.signInBtn)
        activity.assertSnackbar("Please enter valid email")
        activity.type(R.id.emailET, "login@example.com")
        activity.click(R.id.signInBtn)
        activity.assertSnackbar("Please enter password")

        activity.type(R.id.passwordET, "wrong-password")
        activity.click(R.id.signInBtn)
        // A wrong password passes the local checks and reaches the server; its refusal is shown as
        // a dialog only after the answer arrives.
        TestSupport.waitUntil("the server's message") { TestSupport.dialogMessage(activity) != null }
        assertEquals("The email or password is incorrect.", TestSupport.dialogMessage(activity))

        activity.type(R.id.passwordET, "secret1")
        activity.click(R.id.signInBtn)
        // The right password opens TabBarActivity and stores the returned user along with the
        // Bible chosen for that account.
        assertEquals(TabBarActivity::class.java.name, TestSupport.nextStarted(activity).component!!.className)
        assertEquals("login@example.com", util.getUserModel(activity).email)
        assertEquals("de4e12af7f28f599-02", util.getSelectedBible(activity).id)

        // An account with no Bible yet goes through QuickSettings.
        TestSupport.post("register", mapOf("is_login" to "0", "type" to "DIRECT", "email" to "nobible@example.com", "pass" to "secret1"))
        activity.type(R.id.emailET, "nobible@example.com")
        activity.click(R.id.signInBtn)
        assertEquals(QuickSettings::class.java.name, TestSupport.nextStarted(activity).component!!.className)
    }

    @Test
    fun createAccountValidatesInOrderAndSendsTheForm() {
        val activity = TestSupport.launch(RegisterActivity::class.java)
        // Each call clicks Create and expects one snackbar; filling one more field moves
        // validation to the next rule, giving the order name, email, password present, password
        // length, gender, date of birth.
        fun attempt(expected: String) { activity.click(R.id.createAccountBtn); activity.assertSnackbar(expected) }
        attempt("Please enter your name")
        activity.type(R.id.nameET, "Boaz")
        attempt("Please enter your email")
        activity.type(R.id.emailET, "boaz@example.com")
        attempt("Please enter password")
        // Five characters are refused and six accepted, so the minimum length is 6.
        activity.type(R.id.passwordET, "12345")
        attempt("Password should be a minimum of 6 characters")
        activity.type(R.id.passwordET, "123456")
        attempt("Please select gender")
        activity.click(R.id.genderET)
        val genders = ShadowDialog.getLatestDialog() as AlertDialog
        genders.listView.performItemClick(null, 0, 0)
        attempt("Please select Date of Birth")
        assertEquals("Male", activity.findViewById<android.widget.TextView>(R.id.genderET).text.toString())

        activity.click(R.id.dobET)
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePicker months count from 0, so month 2 is March; the field shows 05-03-1990 (day
        // first) while the saved dob is 03/05/1990 (month first).
        picker.updateDate(1990, 2, 5)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The picker closes after its button is handled, not during the click, so the date is read
        // only once it is gone.
        TestSupport.waitUntil { !picker.isShowing }
        assertEquals("05-03-1990", activity.findViewById<android.widget.TextView>(R.id.dobET).text.toString())

        activity.click(R.id.createAccountBtn)
        assertEquals(QuickSettings::class.java.name, TestSupport.nextStarted(activity).component!!.className)
        val user = util.getUserModel(activity)
        assertEquals(listOf("Boaz", "boaz@example.com", "M", "03/05/1990"), listOf(user.name, user.email, user.gender, user.dob))
        // A token is present only if the server's register answer was stored.
        assertTrue(user.token.isNotEmpty())

        // The same email again is refused with the server's message.
        activity.click(R.id.createAccountBtn)
        TestSupport.waitUntil("the server's message") { TestSupport.dialogMessage(activity) != null }
        assertEquals("This email is already registered.", TestSupport.dialogMessage(activity))
    }

    @Test
    fun forgotPasswordShowsTheServersMessageAndItsButtonClosesTheScreen() {
        TestSupport.signedInUser("forgot@example.com")
        val activity = TestSupport.launch(ForgotPassword::class.java)
        // An email with no domain is refused locally with a snackbar before any request is made.
        activity.type(R.id.emailET, "forgot@")
        activity.click(R.id.sendEmailBtn)
        activity.assertSnackbar("Please enter valid email")
        // An unknown email gets the server's message and the screen stays for another try.
        activity.type(R.id.emailET, "nobody@example.com")
        activity.click(R.id.sendEmailBtn)
        TestSupport.waitUntil("the refusal") { TestSupport.dialogMessage(activity) != null }
        assertEquals("No account uses this email address.", TestSupport.dialogMessage(activity))
        // The dialog is the newest fragment; after a refusal its positive button only closes it
        // and the screen stays open (304), while after success the same button finishes the
        // activity (311).
        activity.supportFragmentManager.fragments.last().requireView().findViewById<android.view.View>(R.id.positiveButton).performClick()
        assertFalse(activity.isFinishing)
        activity.type(R.id.emailET, "forgot@example.com")
        activity.click(R.id.sendEmailBtn)
        TestSupport.waitUntil("the server's message") { TestSupport.dialogMessage(activity) != null }
        assertEquals("A link to reset your password has been sent to forgot@example.com.", TestSupport.dialogMessage(activity))
        assertFalse(activity.isFinishing)
        activity.supportFragmentManager.fragments.last().requireView().findViewById<android.view.View>(R.id.positiveButton).performClick()
        assertTrue(activity.isFinishing)
    }
}
