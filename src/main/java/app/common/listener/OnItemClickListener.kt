package app.common.listener

import android.view.View

interface OnItemClickListener {
    /**
     * The view may be null, so handlers should rely on position.
     */
    fun onItemClick(view: View?, position: Int)
}
