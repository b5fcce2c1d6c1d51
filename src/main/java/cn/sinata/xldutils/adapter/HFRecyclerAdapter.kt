/*
 * Wraps a list in a RecyclerView adapter that can add one header and one footer view. Adapter
 * positions are shifted by headerCount() before they reach onBind or the click listener. Each new
 * header or footer view gets its own view type, so onCreateViewHolder can tell them apart from the
 * inflated item rows.
 */
package cn.sinata.xldutils.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.sinata.xldutils.adapter.util.ViewHolder

/**
 * A list adapter with an optional header and footer view around the items of mData.
 * onBind and the item click listener get the item's index in mData, not counting the header.
 */
abstract class HFRecyclerAdapter<T>(val mData: ArrayList<T>, private val layoutRes: Int) : RecyclerView.Adapter<ViewHolder>() {

    /**
     * Set in onCreateViewHolder, so reading it before the first holder is created throws.
     */
    lateinit var context: Context

    private var headerView: View? = null
    private var footerView: View? = null
    private var onItemClickListener: ((View, Int) -> Unit)? = null
    /**
     * Starts at the highest fixed type, so every allocated type, 4 and up, differs from TYPE_ITEM.
     */
    private var viewTypeSeq = TYPE_FOOTER
    private var headerType = TYPE_HEADER
    private var footerType = TYPE_FOOTER

    abstract fun onBind(holder: ViewHolder, position: Int, data: T)

    fun setOnItemClickListener(listener: (View, Int) -> Unit) {
        onItemClickListener = listener
    }

    fun setHeaderView(view: View) {
        // A new view gets a new type, so the RecyclerView does not reuse a holder built around the
        // previous view.
        if (view !== headerView) headerType = ++viewTypeSeq
        headerView = view
        notifyDataSetChanged()
    }

    fun setFooterView(view: View) {
        if (view !== footerView) footerType = ++viewTypeSeq
        footerView = view
        notifyDataSetChanged()
    }

    fun removeFooter() {
        if (footerView != null) {
            footerView = null
            notifyDataSetChanged()
        }
    }

    private fun headerCount() = if (headerView == null) 0 else 1

    override fun getItemCount(): Int = mData.size + headerCount() + (if (footerView == null) 0 else 1)

    override fun getItemViewType(position: Int): Int = when {
        headerView != null && position == 0 -> headerType
        // With a header, 3 items and a footer, itemCount is 5: position 0 is the header, 4 is the
        // footer, and 1 to 3 are items.
        footerView != null && position == itemCount - 1 -> footerType
        else -> TYPE_ITEM
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context
        return when (viewType) {
            headerType -> ViewHolder(headerView!!)
            footerType -> ViewHolder(footerView!!)
            else -> ViewHolder(LayoutInflater.from(context).inflate(layoutRes, parent, false))
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (getItemViewType(position) != TYPE_ITEM) return
        val index = position - headerCount()
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener {
                // Read at click time, since the row may have moved since binding. A holder no
                // longer in the adapter gives -1, which falls out of range. With a header, adapter
                // position 3 gives index 2.
                val i = holder.adapterPosition - headerCount()
                if (i in mData.indices) onItemClickListener?.invoke(it, i)
            }
        }
        onBind(holder, index, mData[index])
    }

    /** In a grid the header and the footer take a whole row. */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val manager = recyclerView.layoutManager
        // Only a grid that is set before the adapter is attached gets this lookup.
        if (manager is GridLayoutManager) {
            manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int) =
                    if (getItemViewType(position) == TYPE_ITEM) 1 else manager.spanCount
            }
        }
    }

    companion object {
        private const val TYPE_HEADER = 1
        private const val TYPE_ITEM = 2
        private const val TYPE_FOOTER = 3
    }
}
