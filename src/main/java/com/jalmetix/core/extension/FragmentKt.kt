/*
 * Fragment-receiver versions of the ContextKt dialogs; the fragment itself is never read, and each
 * dialog is built on the Context argument with the shared dialogThemeResId. The View variant
 * delegates to Context.showAlertDialog(view, cancelable). The last function is declared on Context
 * but also builds on its context parameter rather than its receiver.
 */
@file:JvmName("FragmentKt")

package com.jalmetix.core.extension

import android.app.AlertDialog
import android.content.Context
import android.view.View

import androidx.fragment.app.Fragment

@JvmOverloads
fun Fragment.showAlertDialog(context: Context, msg: String, okAction: () -> Unit, cancelable: Boolean = true): AlertDialog {
  val builder = AlertDialog.Builder(context, dialogThemeResId)
  builder.setMessage(msg)
  builder.setPositiveButton(android.R.string.ok) { _, _ -> okAction() }
  builder.setCancelable(cancelable)
  builder.create()
  return builder.show()
}

@JvmOverloads
fun Fragment.showAlertDialog(context: Context, msg: String, okAction: () -> Unit, cancelAction: () -> Unit, cancelable: Boolean = true): AlertDialog {
  val builder = AlertDialog.Builder(context, dialogThemeResId)
  builder.setMessage(msg)
  builder.setPositiveButton(android.R.string.ok) { _, _ -> okAction() }
  // Cancel runs cancelAction; dismissal by back press or outside touch, allowed when cancelable is
  // true, runs neither lambda.
  builder.setNegativeButton(android.R.string.cancel) { _, _ -> cancelAction() }
  builder.setCancelable(cancelable)
  builder.create()
  return builder.show()
}

fun Fragment.showAlertDialog(context: Context, view: View, cancelable: Boolean = true): AlertDialog {
  return context.showAlertDialog(view, cancelable)
}

fun Context.showAlertDialog(context: Context, title: String? = null, msg: String, okAction: () -> Unit, cancelAction: () -> Unit, cancelable: Boolean = true): AlertDialog {
  val builder = AlertDialog.Builder(context, dialogThemeResId)
  // A null or empty title leaves the dialog without a title.
  if (!title.isNullOrEmpty())
    builder.setTitle(title)
  builder.setMessage(msg)
  builder.setPositiveButton(android.R.string.ok) { _, _ -> okAction() }
  builder.setNegativeButton(android.R.string.cancel) { _, _ -> cancelAction() }
  builder.setCancelable(cancelable)
  builder.create()
  return builder.show()
}
