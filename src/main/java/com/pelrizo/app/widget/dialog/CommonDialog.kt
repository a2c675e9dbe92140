/*
 * A dialog fragment built by its nested Builder: show makes a new CommonDialog, hands it the
 * Builder and adds it under the tag common_dialog. onCreateDialog turns the Builder's texts and
 * actions into an AlertDialog that can't be cancelled, and onStart applies the message gravity
 * once the dialog's views exist.
 */
package com.pelrizo.app.widget.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * A title, a message and two buttons; either button closes the dialog, then runs its action.
 */
class CommonDialog : DialogFragment() {
    private lateinit var builder: Builder

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Back and outside taps don't close the dialog, so only a button ends it.
        isCancelable = false
        return AlertDialog.Builder(requireContext())
            .setTitle(builder.titleText)
            .setMessage(builder.messageText)
            .setPositiveButton(builder.positiveButtonText) { _, _ -> builder.positiveAction?.invoke() }
            .setNegativeButton(builder.negativeButtonText) { _, _ -> builder.negativeAction?.invoke() }
            .create()
    }

    override fun onStart() {
        super.onStart()
        // The message TextView exists only once the dialog is shown, so the gravity is set here
        // and not in onCreateDialog.
        dialog?.findViewById<TextView>(android.R.id.message)?.gravity = builder.messageGravity
    }

    class Builder {
        internal var titleText = ""
        internal var messageText = ""
        /**
         * By default the texts are empty, the gravity is START and both actions are null.
         */
        internal var messageGravity = Gravity.START
        internal var positiveButtonText = ""
        internal var negativeButtonText = ""
        internal var positiveAction: (() -> Unit)? = null
        internal var negativeAction: (() -> Unit)? = null

        /**
         * Each setter returns the same Builder, so calls can be chained before show.
         */
        fun title(title: String) = apply { titleText = title }
        fun message(message: String) = apply { messageText = message }
        fun gravity(gravity: Int) = apply { messageGravity = gravity }
        fun positiveText(text: String) = apply { positiveButtonText = text }
        fun negativeText(text: String) = apply { negativeButtonText = text }
        fun onPositive(action: () -> Unit) = apply { positiveAction = action }
        fun onNegative(action: () -> Unit) = apply { negativeAction = action }

        fun show(fragmentManager: FragmentManager) {
            CommonDialog().also { it.builder = this }.show(fragmentManager, "common_dialog")
        }
    }
}
