/*
 * Signs a user in with Google or Facebook and sends the resulting profile to the server's
 * REGISTER_LOGIN service. onCreate prepares both providers. Subclasses call performGoogleLogin or
 * performFacebookLogin, and the result comes back through onActivityResult: Google is handled
 * directly, while Facebook goes through its CallbackManager and then a Graph "me" request. Both
 * paths write the shared details and type fields before calling executeQuery, which builds the
 * request from them. responseParser then saves the returned user model and opens TabBarActivity or
 * QuickSettings, depending on whether a bible id came back.
 */
package com.selvomex.isermon.classes

import android.content.Intent
import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.selvomex.isermon.R
import com.selvomex.isermon.interfaces.OnWebResponse
import com.selvomex.isermon.network.CallAddr
import com.selvomex.isermon.network.NetworkStatus
import com.selvomex.isermon.util.CommonUtilities
import com.selvomex.isermon.util.ResponseHandler
import com.selvomex.isermon.util.getUtil

/**
 * Request code that marks the Google sign-in result in onActivityResult; every other code is
 * handed to the Facebook callback manager.
 */
private const val GOOGLE_SIGN_IN = 6266
private const val INSTA_REQUEST = 885
abstract class BaseSocialLoginActivity : AppCompatActivity() {
    private val TAG_BASE = javaClass.simpleName

    /**
     * Provider payload and provider tag ("FB" or "GPLUS") for the next REGISTER_LOGIN call;
     * executeQuery reads them, so they must be set before it runs.
     */
    private var details = ""
    private var type = ""


    /*google*/
    private var mGoogleSignInClient: GoogleSignInClient? = null

    /*facebook*/
    private var callbackManager: CallbackManager? = null

    private var linkSocialAccount = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both providers are set up here so the client and the callback manager exist before any
        // perform*Login call or onActivityResult.
        setupGoogleSignIn()
        setupFacebookLogin()

    }

    private fun setupGoogleSignIn() {
        //Google
        val gso =
            GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build()

        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso)

        // A Google account still signed in from an earlier session is signed out, so the next
        // Google login goes through the sign-in flow again.
        val account = GoogleSignIn.getLastSignedInAccount(this)
        if (account != null) {
            mGoogleSignInClient?.signOut()
        }
    }

    private fun setupFacebookLogin() {
        // onActivityResult forwards non-Google results to this callback manager; without that
        // forwarding none of the callbacks below would fire.
        callbackManager = CallbackManager.Factory.create()
        LoginManager.getInstance()
            .registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
                // On success the token is used to fetch the profile; cancel and error are only
                // logged, so no request is sent and no message is shown.
                override fun onSuccess(loginResult: LoginResult) {

                    setFacebookData(loginResult)

                    getUtil()
                        ._log(TAG_BASE, "FB access token received")
                }

                override fun onCancel() {
                    getUtil()._log(TAG_BASE, "User cancelled the event")
                }

                override fun onError(exception: FacebookException) {
                    getUtil()._log(TAG_BASE, "on Error " + exception.localizedMessage)
                }
            })
    }

    /**
     * Asks the Graph API for the signed-in user's profile with the fields set below. When the
     * async request returns, the callback stores the raw JSON response as details with type FB and
     * sends it to the server.
     */
    fun setFacebookData(loginResult: LoginResult) {
        val request = GraphRequest.newMeRequest(
            loginResult.accessToken  // AccessToken
        ) { jsonObject, response ->

            try {
                // The whole raw response text is sent, not the parsed jsonObject; any exception
                // here is logged and the login stops.
                details = response.rawResponse
                type = "FB"
                getUtil()._log(TAG_BASE, details)
                executeQuery(CommonUtilities.Services.REGISTER_LOGIN)

            } catch (e: Exception) {
                getUtil()
                    ._log("Exception in " + TAG_BASE, Log.getStackTraceString(e) + " ")
            }

        }
        val parameters = Bundle()
        // Limits the profile to id, email, first and last name, and a 400x400 picture.
        parameters.putString(
            "fields",
            "id,email,first_name,last_name,picture.width(400).height(400)"
        )
        request.parameters = parameters
        // Runs off the main thread; the callback above fires once the response arrives.
        request.executeAsync()
    }

    /**
     * Routes sign-in results: the GOOGLE_SIGN_IN code goes to handleSignInResult, and every other
     * code goes to the Facebook callback manager.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent(...);
        if (requestCode == GOOGLE_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            val task: Task<GoogleSignInAccount> = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(task)
        } else {
            callbackManager?.onActivityResult(
                requestCode,
                resultCode, data,
            );
        }
    }


    /**
     * getResult throws ApiException when sign-in failed; the status code is logged and nothing is
     * sent. On success, the value of account.zac() becomes details with type GPLUS.
     */
    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            val account = completedTask.getResult(ApiException::class.java)
            // Signed in successfully, register the account with the server.
            getUtil()._log(TAG_BASE, account!!.zac())
            details = account.zac()
            type = "GPLUS"
            executeQuery(CommonUtilities.Services.REGISTER_LOGIN)
        } catch (e: ApiException) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            getUtil()._log(TAG_BASE, "signInResult:failed code=" + e.statusCode)
        } catch (e: java.lang.Exception) {
            getUtil()
                ._log(TAG_BASE, Log.getStackTraceString(e))
        }
    }

    /**
     * Starts Facebook login with only the email read permission; the outcome arrives through the
     * callback registered in setupFacebookLogin.
     */
    fun performFacebookLogin(linkSocialAccount : Boolean) {
        this.linkSocialAccount = linkSocialAccount
        LoginManager.getInstance()
            .logInWithReadPermissions(this, listOf("email"))
    }

    /**
     * Launches the Google sign-in screen; its result returns to onActivityResult under
     * GOOGLE_SIGN_IN.
     */
    fun performGoogleLogin(linkSocialAccount : Boolean) {
        this.linkSocialAccount = linkSocialAccount
        val signInIntent: Intent? = mGoogleSignInClient?.signInIntent
        startActivityForResult(signInIntent, GOOGLE_SIGN_IN)
    }

    /**
     * Opens TabBarActivity as the root of a new task, clearing the existing back stack so Back
     * does not return to the login screens.
     */
    fun goToMainScreen() {
        val intent = Intent(this, TabBarActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }


    /**
     * Handles server replies from CallAddr; the loading indicator shown in executeQuery is hidden
     * first, whatever the service.
     */
    private val responseParser: OnWebResponse = object : OnWebResponse {
        override fun onWebResponse(service: CommonUtilities.Services, response: String) {
            getUtil().hideLoading(this@BaseSocialLoginActivity)

            when (service) {
                CommonUtilities.Services.REGISTER_LOGIN -> {
                    // A failed reply shows the server's message in a dialog. A successful one is
                    // parsed and saved; if the token is empty, nothing further happens.
                    if (getUtil().checkSuccess(response)) {
                        val userModel = ResponseHandler.parseLoginModel(response)
                        getUtil().saveUserModel(this@BaseSocialLoginActivity, userModel)

                        if (userModel.token.isNotEmpty()) {
                            // A non-blank bible_id means the user already has reading settings.
                            // The bible is copied into the saved selection, then the book and
                            // chapter if present, and the main screen opens. Otherwise
                            // QuickSettings is opened.
                            if (userModel.bible_id.trim().isNotEmpty()) {
                                val selectBible =
                                    getUtil().getSelectedBible(
                                        this@BaseSocialLoginActivity
                                    )
                                selectBible.id = userModel.bible_id
                                selectBible.displayName = userModel.bible_display_name
                                getUtil().saveSelectedBible(this@BaseSocialLoginActivity, selectBible)

                                if (userModel.book_id.trim().isNotEmpty()) {
                                    val selectedBook =
                                        getUtil().getSelectedBook(this@BaseSocialLoginActivity)
                                    selectedBook.id = userModel.book_id
                                    selectedBook.name = userModel.book_name
                                    getUtil().saveSelectedBook(this@BaseSocialLoginActivity, selectedBook)
                                }


                                if (userModel.chapter_id.trim().isNotEmpty()) {
                                    val chapterModel =
                                        getUtil().getSelectedChapter(this@BaseSocialLoginActivity)
                                    chapterModel.id = userModel.chapter_id
                                    // The chapter also takes the book and bible ids from the same
                                    // reply, so the three saved selections agree.
                                    chapterModel.bookId = userModel.book_id
                                    chapterModel.bibleId = userModel.bible_id
                                    getUtil().saveSelectedChapter(this@BaseSocialLoginActivity, chapterModel)
                                }
                                val intent = Intent(this@BaseSocialLoginActivity, TabBarActivity::class.java)
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                                startActivity(intent)
                            }else{
                                val intent = Intent(this@BaseSocialLoginActivity, QuickSettings::class.java)
                                startActivity(intent)
                            }

                        }
                    } else {
                        getUtil().showMessageDialog(
                            this@BaseSocialLoginActivity,
                            getUtil()
                                .getMessage(response)
                        )
                    }
                }
                else -> {
                    getUtil()._log(
                        TAG_BASE,
                        "Response not handled " + service.endpoint
                    )
                }
            }
        }
    }


    /**
     * Builds the request map for the service; only REGISTER_LOGIN adds fields, so any other
     * service leaves the map empty and takes the else branch below.
     */
    private fun executeQuery(service: CommonUtilities.Services, url: String = "") {
        val map = HashMap<String, Any>()
        when (service) {
            CommonUtilities.Services.REGISTER_LOGIN -> {
                map["details"] = details
                map["type"] = type
                // is_login is sent as 0 for both providers.
                map["is_login"] = 0
            }
            else -> {
                getUtil()._log(TAG_BASE, "executeQuery not handled " + service.endpoint)
            }
        }

        if (NetworkStatus.isOnline(this) && map.isNotEmpty()) {
            // An empty url falls back to the default base URL.
            val baseUrl = if (url.isNotEmpty()) url else "https://api.app-site.example/"
            // The request runs asynchronously and its reply reaches responseParser; the loading
            // indicator is shown right after starting it and hidden in onWebResponse.
            CallAddr(this, responseParser, map, baseUrl, service, false).execute()
            getUtil().showLoading(this)
        } else {
            getUtil().showToast(this, getString(R.string.no_internet))
        }
    }
}
