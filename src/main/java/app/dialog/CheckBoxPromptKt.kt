package app.dialog

import android.widget.CheckBox
import dialog.DialogHost

/**
 * Throws IllegalStateException when no buttons layout is attached to the view.
 */
fun DialogHost.getCheckBoxPrompt(): CheckBox {
  return this.view.buttonsLayout?.checkBoxPrompt
    ?: error("The dialog does not have an attached buttons layout.")
}
