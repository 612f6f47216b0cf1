/*
 * Hosts a five-tab bottom bar that swaps a new fragment into R.id.container. onCreate wires every
 * tab layout to onClick and then simulates a home tap, so HomeFragment is shown first. onClick
 * matches the tapped view to a tab, highlights its icon through selectTab and replaces the
 * container without a back-stack entry. addFragment and removeFragment form a push/pop pair for
 * other callers. onBackPressed requires two presses to exit.
 */
package com.selvomex.isermon.classes

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import com.selvomex.isermon.R
import com.selvomex.isermon.fragment.BookSelectionFragment
import com.selvomex.isermon.fragment.HomeFragment
import com.selvomex.isermon.fragment.PlaylistFragment
import com.selvomex.isermon.fragment.SearchFragment
import com.selvomex.isermon.fragment.SettingsFragment
import com.selvomex.isermon.util.util

class TabBarActivity : AppCompatActivity(), View.OnClickListener {

    val TAG: String = TabBarActivity::class.java.simpleName


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tabbar_activity)

        val tabs = arrayOfNulls<RelativeLayout>(5)
        tabs[0] = findViewById<RelativeLayout>(R.id.tab_home)
        tabs[1] = findViewById<RelativeLayout>(R.id.tab_read)
        tabs[2] = findViewById<RelativeLayout>(R.id.tab_search)
        tabs[3] = findViewById<RelativeLayout>(R.id.tab_playlist)
        tabs[4] = findViewById<RelativeLayout>(R.id.tab_more)


        for (tab in tabs) {
            // The !! throws if the layout lacks any of the five tab ids.
            tab!!.setOnClickListener(this)
        }


        // performClick runs onClick, so the home tab is both highlighted and loaded by the same
        // path as a real tap.
        findViewById<View>(R.id.tab_home).performClick()

    }

    override fun onClick(v: View?) {

        // The clicked view is compared against a fresh lookup of each tab id; views that match
        // none are ignored.
        if (v == findViewById<View>(R.id.tab_home)) {
            selectTab(0)
            // Every tap, even on the current tab, creates a new fragment instance, so the previous
            // tab's fragment state is discarded.
            addFragment(HomeFragment(), false)
        } else if (v == findViewById<View>(R.id.tab_read)) {
            selectTab(1)
            addFragment(BookSelectionFragment(), false)
        } else if (v == findViewById<View>(R.id.tab_search)) {
            selectTab(2)
            addFragment(SearchFragment(), false)
        } else if (v == findViewById<View>(R.id.tab_playlist)) {
            selectTab(3)
            addFragment(PlaylistFragment(), false)
        } else if (v == findViewById<View>(R.id.tab_more)) {
            selectTab(4)
            addFragment(SettingsFragment(), false)
        }
    }


    /**
     * All five icons are reset to their disabled images first, so exactly one is enabled; a pos
     * outside 0–4 leaves all five disabled.
     */
    fun selectTab(pos: Int) {
        findViewById<ImageView>(R.id.ic_home).setImageResource(R.drawable.ic_home_disable)
        findViewById<ImageView>(R.id.ic_read).setImageResource(R.drawable.ic_book_disable)
        findViewById<ImageView>(R.id.ic_search).setImageResource(R.drawable.ic_search_disable)
        findViewById<ImageView>(R.id.ic_playlist).setImageResource(R.drawable.ic_playlist_disable)
        findViewById<ImageView>(R.id.ic_more).setImageResource(R.drawable.ic_more_disable)

        when (pos) {
            0 -> findViewById<ImageView>(R.id.ic_home).setImageResource(R.drawable.ic_home)
            1 -> findViewById<ImageView>(R.id.ic_read).setImageResource(R.drawable.ic_book)
            2 -> findViewById<ImageView>(R.id.ic_search).setImageResource(R.drawable.ic_search)
            3 -> findViewById<ImageView>(R.id.ic_playlist).setImageResource(R.drawable.ic_playlist)
            4 -> findViewById<ImageView>(R.id.ic_more).setImageResource(R.drawable.ic_more)
        }
    }

    fun addFragment(frag: Fragment, addToBackStack: Boolean) {
        if (!isFinishing)
            util.hideKeyboard(this)
        val ft = supportFragmentManager.beginTransaction()
        // A push uses add with slide animations, so the previous fragment stays underneath; a tab
        // switch uses replace, so the old fragment is removed.
        if (addToBackStack) {
            ft.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_right, R.anim.slide_in_from_right, R.anim.slide_out_to_right)
            ft.add(R.id.container, frag)
        } else {
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            ft.replace(R.id.container, frag)
        }

        if (addToBackStack) ft.addToBackStack(frag.javaClass.simpleName)
        ft.commit()
        // Running the transaction immediately lets currentFragment see the new fragment as soon as
        // this method returns.
        supportFragmentManager.executePendingTransactions()
        showBottomBar(true)
    }

    fun removeFragment() {
        if (!isFinishing)
            util.hideKeyboard(this)
        // Popping happens only when an entry exists; popBackStackImmediate is synchronous, so
        // currentFragment reflects the fragment now on top.
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStackImmediate()
            val curF = currentFragment()
            // Focus moves only while pushed fragments remain, and only if the top fragment already
            // has a view.
            if (supportFragmentManager.backStackEntryCount > 0 && curF != null && curF.view != null)
                curF.view!!.requestFocus()
        }
    }

    /**
     * This stays true until the activity starts finishing.
     */
    val isVisible: Boolean
        get() = !isFinishing

    // Exit only when BACK is pressed twice within two seconds
    override fun onBackPressed() {
        // Back is never passed to super, so pushed back-stack entries are not popped here; only
        // removeFragment pops them.
        if (doubleBackToExitPressedOnce) {
            finish()
            return
        }
        doubleBackToExitPressedOnce = true
        util.showToast(this, "Please click BACK again to exit")
        // After 2000 ms the flag resets, and a later Back press shows the toast again.
        Handler().postDelayed({ doubleBackToExitPressedOnce = false }, 2000)
    }

    fun currentFragment(): Fragment? {
        return supportFragmentManager.findFragmentById(R.id.container)
    }


    /**
     * This is set by the first Back press and cleared by the delayed handler.
     */
    private var doubleBackToExitPressedOnce: Boolean = false


    fun showBottomBar(showNow: Boolean) {
        // GONE also frees the bar's layout space, not just its pixels.
        findViewById<LinearLayout>(R.id.bottomBar).visibility = if (showNow) View.VISIBLE else View.GONE
    }

}
