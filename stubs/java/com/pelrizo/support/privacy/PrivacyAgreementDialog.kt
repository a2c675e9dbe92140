// Stand-in for the maker's privacy library: the consent dialog, its callback and the kept consent.
package com.pelrizo.support.privacy

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.text.HtmlCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

interface PrivacyCallback {
    fun onLinkClick(url: String)
    fun onAgree(dialog: DialogFragment)
    fun onDisagree(dialog: DialogFragment)
}

object PrivacyHelper {
    private fun prefs(context: Context) = context.getSharedPreferences("privacy", Context.MODE_PRIVATE)

    fun isAgreed(context: Context) = prefs(context).getBoolean("agreed", false)

    fun setAgreed(context: Context) = prefs(context).edit().putBoolean("agreed", true).apply()
}

/**
 * Arguments: protocol_title, protocol_content (a string resource, HTML with links) and
 * content_format_args (its format args). The buttons and links go to the callback.
 */
class PrivacyAgreementDialog : DialogFragment() {
    private lateinit var callback: PrivacyCallback

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val formatArgs = args.getStringArrayList("content_format_args") ?: arrayListOf()
        val html = getString(args.getInt("protocol_content"), *formatArgs.toTypedArray())
        val text = SpannableStringBuilder(HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY))
        for (span in text.getSpans(0, text.length, URLSpan::class.java)) {
            val link = object : ClickableSpan() {
                override fun onClick(widget: View) = callback.onLinkClick(span.url)
            }
            text.setSpan(link, text.getSpanStart(span), text.getSpanEnd(span), text.getSpanFlags(span))
            text.removeSpan(span)
        }
        isCancelable = false
        return AlertDialog.Builder(requireContext())
            .setTitle(args.getString("protocol_title"))
            .setMessage(text)
            .setPositiveButton("同意", null)
            .setNegativeButton("不同意", null)
            .create()
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog as AlertDialog
        dialog.findViewById<TextView>(android.R.id.message)?.movementMethod = LinkMovementMethod.getInstance()
        // The buttons don't close the dialog by themselves: the callback decides.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener { callback.onAgree(this) }
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener { callback.onDisagree(this) }
    }

    companion object {
        fun show(activity: FragmentActivity, arguments: Bundle, callback: PrivacyCallback) {
            val dialog = PrivacyAgreementDialog()
            dialog.arguments = arguments
            dialog.callback = callback
            dialog.show(activity.supportFragmentManager, "privacy_agreement")
        }
    }
}
