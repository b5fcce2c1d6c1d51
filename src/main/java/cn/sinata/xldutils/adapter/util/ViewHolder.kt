/*
 * Wraps a RecyclerView item view and resolves its children by id, memoizing each lookup in a
 * SparseArray kept as the item view's tag, so repeat binds skip findViewById. The setters all go
 * through bind and quietly do nothing when the view has the wrong type.
 */
package cn.sinata.xldutils.adapter.util

import android.util.SparseArray
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView

class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val mConvertView: View = view

    // Looks up a child view, caching it in a SparseArray kept in the item view's tag.
    fun <T : View> bind(viewId: Int): T {
        // The cache is created lazily on first use, and the tag must hold nothing but this
        // SparseArray for the cast to succeed.
        var view = (if (mConvertView.tag == null) {
            val sparseArray = SparseArray<View>()
            mConvertView.tag = sparseArray
            sparseArray
        } else {
            mConvertView.tag as SparseArray<View>
        })[viewId]
        // On a miss the lookup result is stored, so the next bind for this id reads it from the
        // cache.
        if (view == null) {
            view = (mConvertView.findViewById(viewId))
            (if (mConvertView.tag == null) {
                val sparseArray = SparseArray<View>()
                mConvertView.tag = sparseArray
                sparseArray
            } else {
                mConvertView.tag as SparseArray<View>
            }).put(viewId, view)
        }
        // Unchecked cast: T must match the real view type, or the caller fails when it uses the
        // result.
        return view as T
    }

    // bind(id) without a type argument: the view as a plain View
    @JvmName("bindView")
    fun bind(viewId: Int): View = bind<View>(viewId)

    fun setText(viewId: Int, text: CharSequence?) {
        // The type check comes before the cast, so an id of a non-TextView is ignored.
        if (bind<View>(viewId) is TextView) {
            bind<TextView>(viewId).text = (text)
        }
    }

    fun setImageURI(viewId: Int, url: String?) {
        val view = bind<View>(viewId)
        if (view is SimpleDraweeView) {
            view.setImageURI(url)
        }
    }

    fun setOnClickListener(viewId: Int, l: View.OnClickListener){
        bind<View>(viewId).setOnClickListener(l)
    }

}
