/*
 * Feeds a list of ActionModel entries into an AdapterView as one inflated row per entry, each
 * showing its title and icon. getView reuses recycled rows through a ViewHolder kept in the row's
 * tag. A click on a row goes to the optional listener together with that row's position.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cyraren.lagusleep.R
import com.cyraren.lagusleep.data.model.ActionModel
import app.common.listener.OnItemClickListener

class ActionAdapter(
    private val context: Context,
    data: List<ActionModel>,
    private val listener: OnItemClickListener?
) : BaseAdapter() {
    private val data: List<ActionModel> = data
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    override fun getCount(): Int {
        return data.size
    }

    override fun getItem(position: Int): Any {
        return data[position];
    }

    /**
     * Positions double as ids, so an id stays stable only while the list is unchanged.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, viewGroup: ViewGroup): View {
        val view: View
        val holder: ViewHolder

        // check if the view already exists
        if (convertView != null) {
            view = convertView
            // A recycled row carries the holder stored when it was first inflated, so its child
            // views are not looked up again.
            holder = view.tag as ViewHolder
        } else {

            // otherwise create a new one
            view = inflater.inflate(R.layout.item_action_dialog, null)
            holder = ViewHolder(view)
            view.tag = holder
        }
        holder.title.text = data[position].title
        holder.icon.setImageResource(data[position].icon);
        // The listener is set again on every bind so that a recycled row reports its current
        // position, not the one it was created for. With a null listener the click does nothing.
        holder.root.setOnClickListener {
            listener?.onItemClick(it, position);
        }
        return view
    }

    private class ViewHolder(root: View) {
        val icon: ImageView
        val title: TextView
        val root: LinearLayout

        init {
            title = root.findViewById(R.id.myTextViewTitle);
            icon = root.findViewById(R.id.myImageViewIcon);
            this.root = root.findViewById(R.id.root);
        }
    }

}
