/*
 * Binds a list of SmsModel messages to item_sms rows in a RecyclerView. onCreateViewHolder
 * inflates a row and its holder finds the three text views once; onBindViewHolder then fills them
 * from the message at that position, with its time formatted as a local date and time.
 */
package com.dravovik.readsms

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dravovik.loanemicalc.R
import java.text.DateFormat
import java.util.Date

/** Lists ReadDeviceSms's messages, one row each: sender, text and date. */
class SmsAdapter(private val context: Context, private val messages: ArrayList<SmsModel>) :
    RecyclerView.Adapter<SmsAdapter.SmsViewHolder>() {

    /**
     * Holds the row's three views, so that each bind sets text without searching the row again;
     * the !! makes a missing id fail when the holder is built.
     */
    class SmsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val sender: TextView = view.findViewById(R.id.smsSender)!!
        val body: TextView = view.findViewById(R.id.smsBody)!!
        val date: TextView = view.findViewById(R.id.smsDate)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SmsViewHolder =
        SmsViewHolder(LayoutInflater.from(context).inflate(R.layout.item_sms, parent, false))

    override fun onBindViewHolder(holder: SmsViewHolder, position: Int) {
        val message = messages[position]
        holder.sender.text = message.address
        holder.body.text = message.msg
        // The provider's date column: milliseconds since the epoch.
        holder.date.text = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)
            .format(Date(message.time!!.toLong()))
    }

    /**
     * There is one row per message, and the list is read live, so the caller must notify the
     * adapter after changing it.
     */
    override fun getItemCount(): Int = messages.size
}
