/*
 * Extension that returns the dialog's checkbox prompt, or throws IllegalStateException when no
 * buttons layout is attached.
 */
package app.dialog

import android.widget.CheckBox
import com.afollestad.materialdialogs.MaterialDialog

fun MaterialDialog.getCheckBoxPrompt(): CheckBox {
  return this.view.buttonsLayout?.checkBoxPrompt
    ?: error("The dialog does not have an attached buttons layout.")
}
