package app.player.core.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import app.common.listener.OnItemClickListener
import com.cyraren.lagusleep.R
import com.cyraren.lagusleep.data.model.OptionItem

/**
 * Rows of icon and text for a bottom-sheet list; a tap reports the row's position.
 */
class OptionAdapter(
    context: Context,
    private val options: List<OptionItem>,
    private val listener: OnItemClickListener?
) : BaseAdapter() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getCount(): Int = options.size

    override fun getItem(position: Int): Any = options[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: inflater.inflate(R.layout.item_action_dialog, parent, false)
        view.findViewById<TextView>(R.id.myTextViewTitle)!!.text = options[position].text
        view.findViewById<ImageView>(R.id.myImageViewIcon)!!.setImageResource(options[position].iconRes)
        view.setOnClickListener { listener?.onItemClick(it, position) }
        return view
    }
}
