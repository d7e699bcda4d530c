package com.cyraren.lagusleep.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.cyraren.lagusleep.R

/**
 * Wraps a list: shows a spinner while it loads, a message (tappable to retry) when it is empty,
 * and the children from the layout once content is there.
 */
class LoadingLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val progressBar = ProgressBar(context)
    private val emptyText = TextView(context).apply {
        gravity = Gravity.CENTER
        setText(R.string.empty_list)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        addView(progressBar, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(emptyText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        showContent()
    }

    private fun show(progress: Boolean, empty: Boolean, content: Boolean) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            child.visibility = when (child) {
                progressBar -> if (progress) View.VISIBLE else View.GONE
                emptyText -> if (empty) View.VISIBLE else View.GONE
                else -> if (content) View.VISIBLE else View.INVISIBLE
            }
        }
    }

    fun showContent() = show(progress = false, empty = false, content = true)

    fun showLoading() = show(progress = true, empty = false, content = false)

    fun hideLoading() = show(progress = false, empty = false, content = true)

    fun showEmpty() = showEmpty(emptyText.text.toString())

    fun showEmpty(message: String) {
        emptyText.text = message
        show(progress = false, empty = true, content = false)
    }

    fun setOnclick(listener: View.OnClickListener) {
        emptyText.setOnClickListener(listener)
    }
}
