/*
 * Asks for a name to save under, prefilled with the given title followed by " Cutter". newInstance
 * stores the title under "Data", and onCreateDialog reads it, wires both buttons to onClick and
 * fills the text field. The caller must hand over a target Message through setMessage before Save
 * is tapped. Save puts the entered text into that Message, sends it to its handler and dismisses;
 * Cancel only dismisses.
 */
package com.cyraren.lagusleep.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import app.databinding.DialogFileSaveBinding
import com.cyraren.lagusleep.R

@Suppress("MemberVisibilityCanBePrivate", "UNUSED_ANONYMOUS_PARAMETER")
class FileSaveDialog : DialogFragment(), View.OnClickListener {
    private var binding: DialogFileSaveBinding? = null
    private var text : String? = null
    /**
     * Save dereferences this with !!, so setMessage must be called before the user can tap Save.
     */
    private var message : Message? = null

    // Click listener that does nothing; created with every instance but not attached to any view
    private val NoOpClickListener : View.OnClickListener = View.OnClickListener { }

    companion object {
        fun newInstance(title: String?): FileSaveDialog {
            val fragment = FileSaveDialog()
            val args = Bundle()
            args.putString("Data", title)
            fragment.arguments = args
            return fragment
        }
    }

    private fun updateTitle() {
        // Example: title "Rain" gives "Rain Cutter"; a null title gives "null Cutter" through
        // Kotlin string templating.
        binding!!.myDeitTextName.setText("$text Cutter")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding!!.unbind()
    }

    fun setMessage(message: Message?) {
        this.message = message
    }


    override fun onCreateDialog(bundle: Bundle?): Dialog {
        binding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.dialog_file_save, null, false)

        text = arguments!!.getString("Data")

        binding?.let {
            it.myButtonSave?.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View) {
                    this@FileSaveDialog.onClick(v)
                }

            })
        }
        binding?.let {
            it.myButtonCancel?.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View) {
                    this@FileSaveDialog.onClick(v)
                }

            })
        }
        // Must run after inflation and after text is read, since it uses both.
        updateTitle()

        val builder= com.afollestad.materialdialogs.MaterialDialog.Builder(activity!!)
        builder.customView(binding!!.root, false)
        builder.backgroundColor(resources.getColor(R.color.transparent))
        return builder.build()
    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.myButtonCancel -> {
                dismiss()
            }
            R.id.myButtonSave -> {
                // obj receives the value of getText(), an Editable CharSequence, rather than a
                // String.
                message!!.obj = binding!!.myDeitTextName.text
                // Delivery happens on the looper of the Message's target Handler.
                message!!.sendToTarget()
                dismiss()
            }
            else -> {
            }
        }
    }
}
