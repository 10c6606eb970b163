/*
 * Shows the user's submitted applications, fetched from the "applications/list/" resource.
 * onCreate wires the toolbar so a tap on it or on its navigation icon closes the screen, then
 * shows a progress dialog and sends the request. On success, a non-empty list is handed to
 * showApplications for the RecyclerView, and an empty list reveals the empty-state layout instead.
 * All three callbacks dismiss the dialog, and only a network failure shows a message to the user.
 * View lookups go through getCachedView, and the database helper opened in onCreate is closed in
 * onDestroy.
 */
package com.dravovik.submittedapplications

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dravovik.loanemicalc.R
import com.dravovik.loanemicalc.database.AppDatabaseHelper
import com.dravovik.loanemicalc.retrofit_helper.ApiClient
import com.dravovik.loanemicalc.retrofit_helper.ApplyLoanAPIListener
import com.dravovik.loanemicalc.utils.ActivityHelper
import com.dravovik.submittedapplications.models.SubmittedApplicationsResponseModel
import unnamed.AlertHelper

class SubmittedApplications : AppCompatActivity() {

    private lateinit var toolbar: Toolbar
    private lateinit var applicationsList: RecyclerView
    private lateinit var adapter: ApplicationsAdapter
    /**
     * Keyed by view id; only non-null lookups are stored, so an id that is not found is searched
     * again on every call.
     */
    val viewCache = mutableMapOf<Int, View>()

    /**
     * Shows the dialog before the request; each API callback later dismisses the same dialog
     * through getProgressDialog.
     */
    private val loadingHelper = ActivityHelper()


    private fun onBackClicked(view: View) {
        finish()
    }

    private lateinit var dbHelper : AppDatabaseHelper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dbHelper = AppDatabaseHelper(this)
        setContentView(R.layout.activity_submitted_applications)

        toolbar = findViewById(R.id.activity_submitted_applications_toolbar)!!
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp)
        // Both the whole toolbar and its navigation icon call finish, so a tap anywhere on the bar
        // leaves the screen.
        toolbar.setOnClickListener(this::onBackClicked)
        toolbar.setNavigationOnClickListener(this::onBackClicked)


        // Left empty, so the list request carries no parameters.
        val paramsMap: HashMap<String, Any> = HashMap()
        loadingHelper.showProgressDialog(this)

        ApiClient(this).makeRequest(
            resourceName = "applications/list/",
            responseClass = SubmittedApplicationsResponseModel::class.java,
            paramsMap,
            object : ApplyLoanAPIListener {
                override fun onSuccess(code: Int, response: Any) {
                    // The cast relies on the listener receiving an instance of the responseClass
                    // passed above.
                    val responseModel = response as SubmittedApplicationsResponseModel
                    Log.e("LoginResponse-", "${responseModel.data.size} applications")
                    // When is_success is false, neither the list nor the empty layout is shown;
                    // the call is only logged.
                    if (responseModel.is_success) {
                        Log.e("LoginResponse1-", responseModel.is_success.toString())
                        // For example, a data size of 0 makes the empty layout visible, while a
                        // size of 3 gives the adapter three entries to show.
                        if(responseModel.data.size != 0) {
                            showApplications(responseModel)
                        }else{
                            // No submitted applications: show the empty state
                            (getCachedView(R.id.empty_applications_layout) as ConstraintLayout).visibility = View.VISIBLE
                        }
                    } else {
                        Log.e("LoginResponse2-", responseModel.is_success.toString())
                    }
                    // The dialog is dismissed after either branch, so it also closes when
                    // is_success is false.
                    loadingHelper.getProgressDialog().dismiss()
                }

                // Dismisses the dialog without telling the user anything.
                override fun onFailure(code: Int, response: Any) {
                    loadingHelper.getProgressDialog().dismiss()
                }

                override fun onNetworkFailure(code: Int) {
                    loadingHelper.getProgressDialog().dismiss()
                    // Unlike onFailure, this tells the user that the network is not available.
                    AlertHelper.showMessage(this@SubmittedApplications, resources.getString(R.string.network_not_available), "")
                }

            },
            1,
            3)
    }

    override fun onDestroy() {
        // Closes the helper created in onCreate before the base class finishes tearing down.
        dbHelper.close()
        super.onDestroy()
    }

    // Finds a view by id, caching it after the first lookup
    fun getCachedView(id: Int): View? {
        var view = viewCache[id]
        if(view == null){
            view = findViewById(id)
            // The let skips null results, so a missing id never enters the cache.
            view?.let { viewCache.put(id, it) }
        }
        return view
    }

    fun showApplications(data: SubmittedApplicationsResponseModel) {
        // Each call sets a new layout manager and adapter, and the cast assumes this id belongs to
        // a RecyclerView.
        applicationsList = getCachedView(R.id.applications_recycler_view) as RecyclerView
        applicationsList.layoutManager = LinearLayoutManager(this)

        // The adapter receives the whole response model, not just its data list.
        adapter = ApplicationsAdapter(this, data)
        applicationsList.adapter = adapter
    }
}
