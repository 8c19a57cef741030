/*
 * Shows a list of melodies in a RecyclerView. Each row's icon is tinted to mark the selected
 * melody, and locked melodies get a premium image while neither sounds are unlocked nor premium is
 * active. The adapter copies the given list once at construction and takes a Context when it
 * creates holders. Each row click is passed to the listener as that row's position.
 */
package com.alrenor.findphonebywhistle.whistlephonefinder.ui.melodySelection

import android.content.Context
import android.content.res.ColorStateList
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alrenor.findphonebywhistle.whistlephonefinder.R
import com.alrenor.findphonebywhistle.whistlephonefinder.utils.BillingUtilsIAP
import com.alrenor.findphonebywhistle.whistlephonefinder.utils.OnOneClickListener

class MelodyAdapter(
    melodiesList: ArrayList<MelodySelectionModel>?,
    private val listener: SelectMelodyClickListener
) : RecyclerView.Adapter<MelodyAdapter.MyViewHolder>() {
    /**
     * Filled only in init, so later changes to the caller's list object are not reflected here.
     */
    private val melodies = java.util.ArrayList<MelodySelectionModel>()
    /**
     * Set in onCreateViewHolder. Binding dereferences it with !!, which relies on RecyclerView
     * creating a holder before binding one.
     */
    var context: Context? = null
    override fun getItemCount(): Int {
        return melodies.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.melodyName.text = melodies[position].name
        Log.v("inside Bind", "change color$position")
        if (melodies[position].isSelected) {
            holder.selectionImg.imageTintList =
                ColorStateList.valueOf(context!!.getColor(R.color.colorPrimary))
        } else {
            holder.selectionImg.imageTintList =
                ColorStateList.valueOf(context!!.getColor(R.color.mGray))
        }

        // Only the image is swapped here; the tint set above still applies to the premium image.
        if (!BillingUtilsIAP.soundsUnlocked && !BillingUtilsIAP.isPremium) {
            if (melodies[position].isLocked) {
                holder.selectionImg.setImageResource(R.drawable.premium_image)
            }
        }
        // The listener receives the position captured at bind time.
        holder.itemView.setOnClickListener(object : OnOneClickListener() {
            override fun onOneClick(v: View?) {
                if (melodies[position].isLocked) {
                    if (!BillingUtilsIAP.soundsUnlocked && !BillingUtilsIAP.isPremium) {
                        listener.onMelodySelected(position)
                    } else {
                        listener.onMelodySelected(position)
                    }
                } else {
                    listener.onMelodySelected(position)
                }
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        context = parent.context
        return MyViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.melody_selection_item, parent, false)
        )
    }

    /**
     * Returning the position gives every row its own view type, so a holder is never reused for a
     * different position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var melodyName: TextView
        var selectionImg: ImageView

        init {
            melodyName = itemView.findViewById(R.id.melody_name)
            selectionImg = itemView.findViewById(R.id.selection_img)
        }
    }

    interface SelectMelodyClickListener {
        fun onMelodySelected(position: Int)
    }

    init {
        melodies.clear()
        // Throws NullPointerException when melodiesList is null.
        melodies.addAll(melodiesList!!)
    }
}
