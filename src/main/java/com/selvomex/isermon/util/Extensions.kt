/*
 * Extension functions for Android views, contexts and strings: Glide image loading with a
 * placeholder fallback, snackbars and toasts, URL and email checks, UTF-8 Base64 encoding, hiding
 * the keyboard on touch and underlining text. The image loader picks its path by the model. A
 * String ending in ".gif" is loaded as an animated GIF with a spinner placeholder. Anything else
 * loads with a raw-resource thumbnail. After a failed load, both paths reload the fallback
 * drawable into the same view. The shared CommonUtilities singleton is exposed both as a field and
 * through a getter.
 */
@file:JvmName("Extensions")

package com.selvomex.isermon.util

import android.app.Activity
import android.content.Context
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Handler
import android.util.Base64
import android.util.Patterns
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.CircularProgressDrawable

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.android.material.snackbar.Snackbar
import com.selvomex.isermon.R

import java.nio.charset.Charset

const val TAG = "Extensions"
@JvmField val util: CommonUtilities = CommonUtilities.instance
/**
 * Returns the same singleton held in util, for callers that prefer a function call.
 */
fun getUtil(): CommonUtilities {
    return util
}

//Glide for ImageView
fun ImageView.loadImage(
    mContext: Context,
    roundImage: Boolean,
    path: Any,
    scaleType: ImageView.ScaleType = ImageView.ScaleType.CENTER_CROP,
    placeHolder: Int = R.drawable.no_image_male,
    listener: RequestListener<Drawable>? = null,
    roundCorners: Int = 0
) {
    // CENTER_INSIDE applies while the placeholder or loader shows; the caller's scaleType is set
    // only once the load settles, or right after the GIF request is started.
    this.scaleType = ImageView.ScaleType.CENTER_INSIDE
    var placeHolderNew = placeHolder
    // The suffix check ignores case, so "clip.MP4" switches the failure fallback to the video
    // placeholder.
    if (path is String && path.endsWith(".mp4", true)) {
        placeHolderNew = R.drawable.placeholder_video
    }
    var options = RequestOptions()
    if (roundImage) options = options.circleCrop()
    options = options.placeholder(placeHolder)
    if (roundCorners > 0) {
        val roundingRadius = RoundedCorners(roundCorners)
        options = options.transform(roundingRadius)
    }
    // Matches ".gif" in any case, for example "anim.GIF"; these images skip the disk cache and
    // show a tinted progress spinner until the first frame arrives.
    if (path is String && path.endsWith(".gif", true)) {
        options = options.diskCacheStrategy(DiskCacheStrategy.NONE)
        val circularProgressDrawable = CircularProgressDrawable(mContext)
        circularProgressDrawable.strokeWidth = 2F
        circularProgressDrawable.centerRadius = 40F
        circularProgressDrawable.setColorFilter(
            ContextCompat.getColor(mContext, R.color.colorAccent),
            PorterDuff.Mode.SRC_IN
        )
        circularProgressDrawable.start()
        options = options.placeholder(circularProgressDrawable)
        Glide.with(mContext).asGif().load(path)
            .apply(options)
            .addListener(object : RequestListener<GifDrawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<GifDrawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    // After a 200 ms delay, the fallback drawable is loaded into this same view
                    // with the same options; returning false leaves Glide's own failure handling
                    // in place.
                    Handler().postDelayed({
                        Glide.with(mContext).load(placeHolderNew).apply(options).into(this@loadImage)
                    }, 200)
                    return false
                }

                override fun onResourceReady(
                    resource: GifDrawable?,
                    model: Any?,
                    target: Target<GifDrawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false lets Glide put the GIF into the view itself.
                    return false
                }
            })
            .into(this)
        setScaleType(scaleType)
    } else {
        Glide.with(mContext)
            .load(path)
            .apply(options)
            .thumbnail(Glide.with(mContext).load(R.raw.loader2))
            .addListener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    // The requested scale type is restored before the delayed fallback load, so
                    // the fallback drawable is scaled by it.
                    setScaleType(scaleType)
                    Handler().postDelayed({
                        Glide.with(mContext).load(placeHolderNew).apply(options).into(this@loadImage)
                    }, 200)
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false lets Glide set the drawable into the view as usual.
                    setScaleType(scaleType)
                    return false
                }
            })
            // A caller's listener is told as well; the scale type and the fallback still apply.
            .addListener(listener)
            .into(this)
    }
}

/**
 * The snackbar lasts the long duration unless shortLength is true.
 */
fun View.showSnack(msg: String, shortLength:Boolean = false) {
    Snackbar.make(this, msg, if (shortLength) Snackbar.LENGTH_SHORT else Snackbar.LENGTH_LONG).show()
}

/**
 * An indefinite snackbar stays visible until it is dismissed or its action is tapped.
 */
fun View.showSnack(msg: String, clickText: String, listener:View.OnClickListener) {
    Snackbar.make(this, msg, Snackbar.LENGTH_INDEFINITE).setAction(clickText, listener).show()
}

//Validate if url is valid
fun String.isValidUrl():Boolean{
    return URLUtil.isValidUrl(this)
}

fun String.isValidEmail(): Boolean{
    return Patterns.EMAIL_ADDRESS.matcher(this).matches()
}

/**
 * Input that is not valid Base64 makes Base64.decode throw IllegalArgumentException.
 */
fun String.decode(): String {
    val data = Base64.decode(this, Base64.DEFAULT)
    return String(data, Charset.forName("UTF-8"))
}

/**
 * Base64.DEFAULT inserts line breaks in long output and ends with a newline; decode() accepts that
 * form.
 */
fun String.encode(): String{
    val data: ByteArray = this.toByteArray(Charset.forName("UTF-8"))
    return Base64.encodeToString(data, Base64.DEFAULT)
}

/**
 * The decor view is made focusable, taking focus ahead of its children, so requestFocus can pull
 * focus away from an edit field.
 */
fun Activity.hideKeyboardOnTouchOutside(){
    (window.decorView as ViewGroup).setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS)
    window.decorView.isFocusable = true
    window.decorView.isFocusableInTouchMode = true
    this.window.decorView.setOnTouchListener( object :View.OnTouchListener{
        // Runs for touches that reach the decor view itself; it hides the keyboard and moves focus
        // to the decor view, and returning false leaves the event unconsumed.
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            CommonUtilities.instance.hideKeyboard(this@hideKeyboardOnTouchOutside)
            window.decorView.requestFocus()
            return false
        }
    })
}

fun Context.showToast(msg: String){
    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
}

fun TextView.underline(){
    // OR-ing the flag keeps the other paint flags, so calling this twice changes nothing.
    paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
}
