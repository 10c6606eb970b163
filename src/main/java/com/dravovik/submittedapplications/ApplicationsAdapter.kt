/*
 * Shows the data list of a SubmittedApplicationsResponseModel in a RecyclerView, one row per
 * entry. The product type and the status each get their own view, while the id, name, amount and
 * creation date are joined into a single string through the application_details resource.
 */
package com.dravovik.submittedapplications

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dravovik.loanemicalc.R
import com.dravovik.submittedapplications.models.SubmittedApplicationsResponseModel

/** The user's submitted applications, one row each: product, id, applicant, amount, status, date. */
class ApplicationsAdapter(
    private val context: Context,
    private val applications: SubmittedApplicationsResponseModel
) : RecyclerView.Adapter<ApplicationsAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val product: TextView = view.findViewById(R.id.application_product)!!
        val details: TextView = view.findViewById(R.id.application_details)!!
        val status: TextView = view.findViewById(R.id.application_status)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_application, parent, false))

    /**
     * The count is read from data on each call, so an empty list gives no rows.
     */
    override fun getItemCount() = applications.data.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val application = applications.data[position]
        holder.product.text = application.product_type
        // substringBefore('T') keeps what comes before the first 'T', which is the date part of a
        // timestamp written as date, 'T', then time; a value with no 'T' is kept whole.
        holder.details.text = context.getString(R.string.application_details, application.application_id,
            application.name, application.amount, application.date_created.substringBefore('T'))
        holder.status.text = application.status
    }
}
