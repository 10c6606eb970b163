/*
 * Loads the device's SMS inbox into SmsModel objects, keeps those whose address fits the
 * transactional sender pattern or that SmsUtils does not count as a normal sender, and shows them
 * in a RecyclerView. onCreate first binds an empty list, then either reads at once when READ_SMS
 * is already granted or asks for it, and onRequestPermissionsResult resumes through readSms on a
 * grant. readSms fills allMessages through readInboxSms, appends matches to filteredMessages and
 * rebinds the list with a new adapter. Both lists are created in onCreate, so readSms relies on
 * onCreate having run first.
 */
package com.dravovik.readsms

import android.Manifest
import android.content.ContentResolver
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Telephony
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dravovik.loanemicalc.R
import unnamed.SmsUtils

class ReadDeviceSms : AppCompatActivity() {
    private var allMessages: ArrayList<SmsModel>? = null
    private var filteredMessages: ArrayList<SmsModel>? = null

    private var recyclerView: RecyclerView? = null
    private var adapter: SmsAdapter? = null

    /**
     * Passed to requestPermissions and compared in onRequestPermissionsResult to recognise the
     * READ_SMS reply.
     */
    private val REQUEST_CODE_ASK_PERMISSIONS = 1

    // Sender IDs of transactional messages, e.g. "AB-CDEFGH"
    private var senderIdPattern: Regex = Regex("[a-zA-Z]{2}-[a-zA-Z]{6}")

    /**
     * Filled lazily by findCachedViewById and keyed by view id.
     */
    private var viewCache: HashMap<Int, View?>? = null

    fun readInboxSms(): ArrayList<SmsModel> {
        Log.e("ReadDeviceAms ", "STEP 1")
        var messages = ArrayList<SmsModel>()
        var smsModel = SmsModel()

        val inboxUri: Uri = Uri.parse("content://sms/inbox")
        Log.e("ReadDeviceAms ", "STEP 2")

        val cr: ContentResolver = getContentResolver()
        Log.e("ReadDeviceAms ", "STEP 3")

        // A null projection, selection and sort order return every column of every inbox row.
        val cursor: Cursor? = cr.query(inboxUri, null, null, null, null)
        Log.e("ReadDeviceAms ", "STEP 4")

        startManagingCursor(cursor)

        // A null cursor throws here, before any row is read.
        val numMessage = cursor!!.getCount()

        Log.e("ReadDeviceAms1 ", numMessage.toString())


        if (cursor.moveToFirst()) {
            // Reads exactly numMessage rows, moving the cursor once at the end of each pass.
            for (i in 0..< numMessage) {
                smsModel = SmsModel()

                smsModel.id =
                    cursor.getString(cursor.getColumnIndexOrThrow("_id"))
                smsModel.address =
                    cursor.getString(cursor.getColumnIndexOrThrow("address"))
                smsModel.msg = cursor.getString(cursor.getColumnIndexOrThrow("body"))
                // Unlike the other columns, getColumnIndex returns -1 instead of throwing when
                // "read" is missing.
                smsModel.readState =
                    cursor.getString(cursor.getColumnIndex("read"))
                smsModel.time = cursor.getString(cursor.getColumnIndexOrThrow("date"))
                // The type value is matched by substring, so "1" gives inbox and any value without
                // a 1 gives sent.
                if (cursor.getString(cursor.getColumnIndexOrThrow("type"))
                        .contains("1")
                ) {
                    smsModel.folderName = "inbox"
                } else {
                    smsModel.folderName = "sent"
                }
                messages.add(smsModel)
                Log.e("SmsModel4", messages.size.toString())

                cursor.moveToNext()
            }
        }
        cursor.close()
        return messages
    }

    fun readSms() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Log.e("ReadDeviceAms ", "readSms STEP 1")
            Log.e("ReadDeviceAms ", "readSms STEP 1")
            allMessages = readInboxSms()
            Log.e("SmsModel1", allMessages?.size.toString())
        } else {
            allMessages = readInboxSms()
            Log.e("SmsModel2", allMessages?.size.toString())
        }

        for (message in allMessages!!) {
            Log.e("transMessage11", message.address.toString())
            // An address passes if it fits the pattern in full, such as "AB-CDEFGH" but not
            // "AB-CDEFGH1", or if SmsUtils reports it is not a normal sender; a null address
            // throws here.
            if (senderIdPattern.matches(message.address!!) || !SmsUtils.isNormalSender(message.address!!)) {
                Log.e("transMessage", message.address.toString())
                filteredMessages!!.add(message)
            } else {
                Log.e("normalMessage", allMessages!![0].address.toString())
            }
        }

        showMessages(filteredMessages!!)
    }

    fun showMessages(response: ArrayList<SmsModel>) {
        recyclerView = findCachedViewById(R.id.recyclerView) as RecyclerView
        val layoutManager: LinearLayoutManager = LinearLayoutManager(this)
        recyclerView!!.layoutManager = layoutManager

        // Each call builds a new adapter over the given list, so the view shows whichever list was
        // passed last.
        adapter = SmsAdapter(this, response)
        recyclerView!!.adapter = adapter
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == REQUEST_CODE_ASK_PERMISSIONS) {
            // An empty grantResults, as when the request is cancelled, gives null here and skips
            // the read.
            if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    val packageName: String = getPackageName()
                    val defaultSmsApp: String? = Telephony.Sms.getDefaultSmsPackage(this)
                    if (packageName == defaultSmsApp) {
                        // The result of this check is not used
                    }
                }
                readSms()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_read_device_sms)

        Log.e("ReadDeviceAms ", "onCreate STEP 1")
        allMessages = ArrayList<SmsModel>()
        filteredMessages = ArrayList<SmsModel>()
        // Binding an empty list first gives the RecyclerView an adapter before the permission
        // outcome is known.
        showMessages(allMessages!!)

        if (getPackageManager().checkPermission(
                Manifest.permission.READ_SMS,
                getPackageName()
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            Log.e("ReadDeviceAms ", "onCreate STEP 2")
            ActivityCompat.requestPermissions(
                this, arrayOf(Manifest.permission.READ_SMS), REQUEST_CODE_ASK_PERMISSIONS
            )
        } else {
            Log.e("ReadDeviceAms ", "onCreate STEP 3")

            readSms()
            Log.e("ReadDeviceAms ", "onCreate STEP 4")
        }
        Log.e("ReadDeviceAms ", "onCreate STEP 5")
    }

    /**
     * Checks the map first and falls back to findViewById, storing the result; an id that resolves
     * to null is looked up again on every call, since a stored null passes the same check as a
     * missing key.
     */
    fun findCachedViewById(i: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var v = viewCache!![i]
        if (v != null) {
            return v
        }
        v = findViewById(i)
        viewCache!![i] = v
        return v
    }
}
