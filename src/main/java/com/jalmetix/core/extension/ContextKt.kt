/*
 * Shows framework AlertDialogs from a Context, each themed by the shared dialogThemeResId, so set
 * it before the first call. The message overloads wire an OK button, and optionally Cancel, to
 * caller lambdas; the View overload adds no buttons. Each returns the dialog already displayed by
 * builder.show().
 */
@file:JvmName("ContextKt")

package com.jalmetix.core.extension

import android.app.AlertDialog
import android.content.Context
import android.view.View

/**
 * Mutable and also read by FragmentKt; 0 makes AlertDialog.Builder use the context's default alert
 * dialog theme.
 */
var dialogThemeResId: Int = 0

@JvmOverloads
fun Context.showAlertDialog(msg: String, okAction: () -> Unit, cancelable: Boolean = true): AlertDialog {
  val builder = AlertDialog.Builder(this, dialogThemeResId)
  builder.setMessage(msg)
  builder.setPositiveButton(android.R.string.ok) { _, _ -> okAction() }
  builder.setCancelable(cancelable)
  builder.create()
  return builder.show()
}

@JvmOverloads
fun Context.showAlertDialog(msg: String, okAction: () -> Unit, cancelAction: () -> Unit, cancelable: Boolean = true): AlertDialog {
  val builder = AlertDialog.Builder(this, dialogThemeResId)
  builder.setMessage(msg)
  builder.setPositiveButton(android.R.string.ok) { _, _ -> okAction() }
  builder.setNegativeButton(android.R.string.cancel) { _, _ -> cancelAction() }
  builder.setCancelable(cancelable)
  builder.create()
  return builder.show()
}

/**
 * Title comes first and has a default, so leaving it out needs a named msg; a null or empty title
 * sets no title.
 */
fun Context.showAlertDialog(title: String? = null, msg: String, okAction: () -> Unit, cancelAction: () -> Unit, cancelable: Boolean = true): AlertDialog {
  val builder = AlertDialog.Builder(this, dialogThemeResId)
  if (!title.isNullOrEmpty())
    builder.setTitle(title)
  builder.setMessage(msg)
  builder.setPositiveButton(android.R.string.ok) { _, _ -> okAction() }
  builder.setNegativeButton(android.R.string.cancel) { _, _ -> cancelAction() }
  builder.setCancelable(cancelable)
  builder.create()
  return builder.show()
}

fun Context.showAlertDialog(view: View, cancelable: Boolean = true): AlertDialog {
  val builder = AlertDialog.Builder(this, dialogThemeResId)
  builder.setView(view)
  builder.setCancelable(cancelable)
  return builder.show()
}
