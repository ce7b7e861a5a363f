/*
 * onCreateViewHolder inflates a row, applies the background and looks up the icon and label views
 * once for each holder. onBindViewHolder then fills those views from configs by position each time
 * a row is shown. The list is only read, so item count and binding agree only while the caller
 * leaves the list unchanged.
 */
package com.alsavia.ui.common

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.alsavia.data.ButtonConfig

/**
 * Shows one row per ButtonConfig in the given row layout: the icon and label views are found by
 * id, and a tap on the row runs the config's action. A non-zero itemBackgroundRes replaces the
 * row's background.
 */
class ButtonsConfigsListAdapter(
    private val context: Context?,
    @LayoutRes private val itemLayoutRes: Int,
    @IdRes private val iconViewId: Int,
    @IdRes private val labelViewId: Int,
    private val configs: List<ButtonConfig>,
    @DrawableRes private val itemBackgroundRes: Int
) : RecyclerView.Adapter<ButtonsConfigsListAdapter.ViewHolder>() {

    class ViewHolder(view: View, iconViewId: Int, labelViewId: Int) : RecyclerView.ViewHolder(view) {
        val iconView: ImageView = view.findViewById(iconViewId)
        /**
         * Both ids must name views of these types in the row layout; a missing one makes holder
         * creation fail, because the fields are non-null.
         */
        val labelView: TextView = view.findViewById(labelViewId)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Without a given context, the parent's context inflates the row.
        val view = LayoutInflater.from(context ?: parent.context).inflate(itemLayoutRes, parent, false)
        // With 0, the layout keeps its own background.
        if (itemBackgroundRes != 0) view.setBackgroundResource(itemBackgroundRes)
        return ViewHolder(view, iconViewId, labelViewId)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val config = configs[position]
        holder.iconView.setImageResource(config.icon)
        // Icon color, label and text color are set on every bind, because holders are reused for
        // other positions.
        holder.iconView.setColorFilter(config.iconColor)
        holder.labelView.text = config.label
        holder.labelView.setTextColor(config.textColor)
        // The listener is replaced on each bind, so a reused row runs the action of the config it
        // now shows.
        holder.itemView.setOnClickListener { config.onClick() }
    }

    override fun getItemCount(): Int = configs.size
}
