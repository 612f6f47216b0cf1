/*
 * Login choice screen offering email login, account creation, Google and Facebook sign-in, and
 * links to the terms and privacy pages. The social buttons use the flows inherited from
 * BaseSocialLoginActivity, which sends the result to the server and opens the next screen.
 */
package com.selvomex.isermon.classes

import android.content.Intent
import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.selvomex.isermon.R

class DecisionLoginActivity : BaseSocialLoginActivity() {
    val TAG = (this::class.java).simpleName
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // super.onCreate runs first, so both social providers are set up before any button can be
        // tapped.
        setContentView(R.layout.decision_login_activity)


        findViewById<CardView>(R.id.emailLogin).setOnClickListener {
            val intent = Intent(this@DecisionLoginActivity, LoginActivity::class.java)
            startActivity(intent)
        }

        findViewById<TextView>(R.id.createAccount).setOnClickListener {
            val intent = Intent(this@DecisionLoginActivity, RegisterActivity::class.java)
            startActivity(intent)
        }

        findViewById<RelativeLayout>(R.id.gmailLogin).setOnClickListener {
            // Both social buttons pass false for linkSocialAccount.
            performGoogleLogin(false)
        }

        findViewById<CardView>(R.id.fbLogin).setOnClickListener {
            performFacebookLogin(false)
        }

        findViewById<TextView>(R.id.termsTxt).setOnClickListener {
            // WebLink receives the page address in the _link extra.
            val intent = Intent(this, WebLink::class.java)
            intent.putExtra("_link", "https://www.app-site.example/terms-conditions")
            startActivity(intent)
        }

        findViewById<TextView>(R.id.privacyTxt).setOnClickListener {
            val intent = Intent(this, WebLink::class.java)
            intent.putExtra("_link", "https://www.app-site.example/privacy-policy")
            startActivity(intent)
        }
    }

}
