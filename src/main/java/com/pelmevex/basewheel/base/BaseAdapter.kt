/*
 * Generic single-layout RecyclerView adapter: every row is inflated from layoutId into a plain
 * ViewHolder, and binding is handed entirely to the converter lambda, which receives the holder,
 * the item and its position. Callers fill items and set converter; the default converter does
 * nothing.
 */
package com.pelmevex.basewheel.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class BaseAdapter<T>(var layoutId: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items: MutableList<T> = arrayListOf()
    var converter: (RecyclerView.ViewHolder, T, Int) -> Unit = { _, _, _ -> }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        converter.invoke(holder, items[position], position)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        return ViewHolder(itemView)
    }
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)



}
