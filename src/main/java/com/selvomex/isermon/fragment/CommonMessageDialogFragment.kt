/*
 * Shows a reusable message dialog whose texts come from the fragment's argument bundle and whose
 * button clicks go to an optional listener. The window background is cleared when the view is
 * created, the width is set to a share of the screen on start, and the content panel is revealed
 * with a circular animation once the view exists. Optional keys set the message, sub-message and
 * button labels, each passed through util.fromHtml. The negative button stays hidden unless its
 * label key holds non-blank text.
 */
package com.selvomex.isermon.fragment

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.google.android.material.card.MaterialCardView
import com.google.android.material.circularreveal.CircularRevealLinearLayout
import com.selvomex.isermon.R
import com.selvomex.isermon.util.CommonUtilities

class CommonMessageDialogFragment : DialogFragment(), View.OnClickListener {

    private val TAG : String = CommonMessageDialogFragment::class.java.simpleName

    /**
     * Set in onAttach, which runs before onViewCreated reads it for the reveal animation.
     */
    private lateinit var mContext: Context
    /**
     * Assigned directly by the caller; a fragment re-created by the system starts with it null
     * again, since only arguments are restored.
     */
    var mListener: CommonDialogClickListener? = null

    val util = CommonUtilities.instance


    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onStart() {
        super.onStart()
        // Set the width of the dialog proportional to 80% of the screen width
        if (dialog?.window != null && activity != null) {
            // For example, a 1080 px wide display gives a dialog 864 px wide; the height stays
            // wrap-content.
            dialog!!.window!!.setLayout((0.8 * getScreenWidth(activity!!)).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    private fun getScreenWidth(activity: Activity): Int {
        val size = Point()
        activity.windowManager.defaultDisplay.getSize(size)
        return size.x
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Clearing the window background leaves only the inflated layout's own drawing visible.
        dialog?.window?.setBackgroundDrawable(
            ColorDrawable(Color.TRANSPARENT))
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.common_message_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        util.circularRevealFromMiddle(requireView().findViewById<CircularRevealLinearLayout>(R.id.parent), mContext)

        requireView().findViewById<CircularRevealLinearLayout>(R.id.parent).setPadding(10, 10, 10, 10)

        //hide the negative button and its card
        requireView().findViewById<TextView>(R.id.negativeButton).visibility = View.GONE
        requireView().findViewById<MaterialCardView>(R.id.negativeCard).visibility = View.GONE


        // Each key is optional, but a key that is present must hold a non-null string, because the
        // !! reads assume it.
        arguments?.let { args ->
            if (args.containsKey("_dialog_message")){
                val message = args.getString("_dialog_message")!!

                // A message of only spaces hides the view instead of leaving an empty gap; a
                // missing key leaves the layout's default.
                if(message.trim().isEmpty()){
                    //message empty
                    requireView().findViewById<TextView>(R.id.message).visibility = View.GONE
                }else{
                    requireView().findViewById<TextView>(R.id.message).text = util.fromHtml(message)
                }
            }

            if (args.containsKey("_dialog_submessage")){
                val submessage = args.getString("_dialog_submessage")!!

                // The view is made visible only for non-blank text; otherwise it keeps its layout
                // state.
                if(submessage.trim().isNotEmpty()){
                    requireView().findViewById<TextView>(R.id.sub_message).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.sub_message).text = util.fromHtml(args.getString("_dialog_submessage")!!)
                }
            }

            if (args.containsKey("_dialog_pos_txt")){
                val message = args.getString("_dialog_pos_txt")!!

                // A blank or missing label keeps the positive button's layout text.
                if(message.trim().isNotEmpty()){
                    requireView().findViewById<TextView>(R.id.positiveButton).text = util.fromHtml(args.getString("_dialog_pos_txt")!!)
                }
            }

            if (args.containsKey("_dialog_neg_txt")){
                val message = args.getString("_dialog_neg_txt")!!


                if(message.trim().isNotEmpty()){
                    // This undoes the hiding done above, so the hide must run before the arguments
                    // are read.
                    requireView().findViewById<TextView>(R.id.negativeButton).visibility = View.VISIBLE
                    requireView().findViewById<MaterialCardView>(R.id.negativeCard).visibility = View.VISIBLE

                    requireView().findViewById<TextView>(R.id.negativeButton).text = util.fromHtml(args.getString("_dialog_neg_txt")!!)
                }
            }
        }

        // Both buttons share this fragment as their listener, and onClick tells them apart by id.
        requireView().findViewById<TextView>(R.id.positiveButton).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.negativeButton).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        val clickedId: Int = v!!.id

        // Without a listener the dialog just dismisses itself
        if (clickedId == requireView().findViewById<TextView>(R.id.positiveButton).id){
            // The listener methods return Unit, which is non-null, so when a listener exists
            // nothing is dismissed here. Closing is left to the listener, which receives this
            // fragment.
            mListener?.positiveButtonClicked(v, this, arguments)
                ?: dialog?.dismiss()
        }else if(clickedId == requireView().findViewById<TextView>(R.id.negativeButton).id){
            mListener?.negativeButtonClicked(v, this, arguments)
                ?: dialog?.dismiss()
        }
    }

    /**
     * Callbacks get the clicked view, this fragment and its arguments bundle, which is null when
     * no arguments were set.
     */
    interface CommonDialogClickListener {
        fun negativeButtonClicked(v: View, dialogFragment: CommonMessageDialogFragment, b: Bundle?)
        fun positiveButtonClicked(v: View, dialogFragment: CommonMessageDialogFragment, b: Bundle?)
    }

}
