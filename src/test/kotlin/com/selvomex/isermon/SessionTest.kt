/*
 * Checks where Splash sends a user whose session is already stored: to the tabs when the account
 * has a Bible chosen, to QuickSettings when it has none, and to LoginActivity when the server does
 * not know the token. Each step overwrites the stored user before Splash is launched again, so the
 * order of the steps sets up each case.
 */
package com.selvomex.isermon

import com.selvomex.isermon.classes.LoginActivity
import com.selvomex.isermon.classes.QuickSettings
import com.selvomex.isermon.classes.Splash
import com.selvomex.isermon.classes.TabBarActivity
import com.selvomex.isermon.models.LoginModel
import com.selvomex.isermon.util.CommonUtilities

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SessionTest : AppTest() {

    /**
     * Launches Splash and returns the class name of the activity it starts next.
     */
    private fun resumedTo(): String =
        TestSupport.nextStarted(TestSupport.launch(Splash::class.java)).component!!.className

    @Test
    fun storedTokenResumesTheSessionWhereTheAccountLeftIt() {
        TestSupport.signedInUser("resume-bible@example.com", "de4e12af7f28f599-02")
        assertEquals(TabBarActivity::class.java.name, resumedTo())
        // Resuming also restores the account's chosen Bible as the selected one.
        assertEquals("de4e12af7f28f599-02", CommonUtilities.instance.getSelectedBible(TestSupport.context).id)

        TestSupport.signedInUser("resume-nobible@example.com")
        assertEquals(QuickSettings::class.java.name, resumedTo())

        // Stores a token the server never issued, so the session check must fail.
        CommonUtilities.instance.saveUserModel(TestSupport.context, LoginModel(token = "a-token-the-server-never-gave"))
        assertEquals(LoginActivity::class.java.name, resumedTo())
    }
}
