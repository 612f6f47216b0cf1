package com.selvomex.isermon.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

import com.selvomex.isermon.R

/**
 * A titled page of plain text on the terms page's layout. Settings opens the three below.
 */
open class TextPageFragment(@StringRes private val title: Int, @StringRes private val text: Int) : Fragment() {

    val TAG = javaClass.simpleName

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.privacy_policy_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.screenTitle).text = getString(title)
        view.findViewById<TextView>(R.id.textView).text = getString(text)
    }
}

class PrivacyPolicyFragment : TextPageFragment(R.string.privacy_policy, R.string.privacy_text)

class AboutFragment : TextPageFragment(R.string.about, R.string.about_text)

class HelpFragment : TextPageFragment(R.string.help, R.string.help_text)
