package com.dravovik.services

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.ResultReceiver
import android.os.StrictMode
import android.util.Log

import androidx.core.app.JobIntentService

import com.dravovik.analytics.api_model.AdsResponseModel
import com.dravovik.analytics.preferences.SharedPref
import com.dravovik.analytics.retrofit_helper.APICall
import com.dravovik.analytics.retrofit_helper.APIListener
import com.dravovik.analytics.retrofit_helper.ApiUrls
import com.dravovik.loanemicalc.R

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

class DownloadCustomAds : JobIntentService() {

    private val classNameHolder = lazy { this.javaClass.simpleName }

    val receiverKey: String = "receiver"

    private var lastUpdatedTime: String = ""

    private var downloadFolder: File? = null

    private var context: Context? = null

    private var resultReceiver: ResultReceiver? = null

    private val jobId = 2 // Int to identify our job

    val keptNames = ArrayList<String>()

    /**
     * This function Downloads bitmap image as a file in the device.
     *
     * @param imageUrl Bitmap image url.
     */
    private fun downloadImage(imageUrl: String) {

        val list = splitImageName(imageUrl)
        Log.d("DevTag","DownloadCustomAds imageName="+list)
        Log.d("DevTag","DownloadCustomAds imageUrl="+imageUrl)
        if (!downloadFolder!!.exists()) {
            downloadFolder!!.mkdir()
        }
        try {
            // permitAll lets the network call run on this thread without StrictMode penalties.
            val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
            StrictMode.setThreadPolicy(policy)
            val url = URL(imageUrl)
            val imageFile =
                File(downloadFolder, list[1]) // create bitmap image destination file.
            // An existing file is never downloaded again, so a changed image under the same name
            // keeps the old copy.
            if (!imageFile.exists()) { // if the bitmap image not exists then continue to download bitmap image from url.
                val connection: HttpURLConnection =
                    url.openConnection() as HttpURLConnection // Initiate a HTTP connection to the Bitmap image URL
                connection.doInput = true
                connection.connect() // connect to URL.
                val imageBitmap: Bitmap =
                    connection.inputStream.use { BitmapFactory.decodeStream(it) } // this Bitmap having a image data
                connection.disconnect()
                val fos =
                    FileOutputStream(imageFile) // file output stream to access the stored file for writing data.
                val byteArrayOutputStream = ByteArrayOutputStream()
                // Every image is re-encoded as JPEG at quality 85, whatever its source format.
                imageBitmap.compress(
                    Bitmap.CompressFormat.JPEG,
                    85,
                    byteArrayOutputStream
                )

                try {
                    fos.write(byteArrayOutputStream.toByteArray())
                } catch (e: Exception) {
                    imageFile.delete() // a partial file would never be downloaded again
                    throw e
                } finally {
                    fos.close()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }
    }

    override fun onHandleWork(intent: Intent) {

        context = this

        resultReceiver = intent.getParcelableExtra(receiverKey)

        lastUpdatedTime =
            SharedPref.getSharedDataPref(context!!, ApiUrls.ADS_LAST_UPDATED_TIME, "")!!

        APICall(context!!).APIRequest(ApiUrls.ADS, AdsResponseModel::class.java,
            object : APIListener {
                override fun onSuccess(key: Int, response: Any) {

                    Log.d("DevTag","APIRequest Ads Success")

                    val responseData: AdsResponseModel = response as AdsResponseModel

                    val bundle = Bundle()

                    // This must be set before downloadImage, which dereferences downloadFolder
                    // with !!.
                    downloadFolder = File(
                        context!!.getExternalFilesDir(null)?.toString(),
                        context!!.resources.getString(R.string.downloaded_ads_folder_name)
                    )

                    Log.d("DevTag",responseData.data.toString())

                    SharedPref.setSharedDataPref(context!!, responseData.data)

                    // Cleared so that names from earlier work on this instance do not protect
                    // stale files.
                    keptNames.clear()
                    for (adsItem in responseData.data) {
                        downloadImage(adsItem.image)
                        keptNames.add(splitImageName(adsItem.image)[1])
                    }
                    // Any file not named in the current response is deleted, so the folder keeps
                    // only the ads just listed. keptNames must be filled before this loop. The folder
                    // does not exist yet when no ad was ever listed.
                    for (file in downloadFolder!!.listFiles().orEmpty()) {
                        if (!keptNames.contains(file.name)) {
                            if (file.exists()) {
                                file.canonicalFile.delete()
                                // If the file still exists, a second delete is tried on the file itself.
                                if (file.exists()) {
                                    file.delete()
                                }
                            }
                        }
                    }

                    bundle.putBoolean("result", true)
                    // The receiver hears only about success; the failure callbacks send nothing.
                    resultReceiver?.send(Activity.RESULT_OK, bundle)
                }

                override fun onFailure(key: Int, response: Any) {
                    Log.d("DevTag","APIRequest Ads Fail")
                }

                override fun onNetworkFailure(key: Int) {
                    Log.d("DevTag","APIRequest Ads Network Fail")
                }

            },1,lastUpdatedTime, false)
    }

     fun enqueueDownload(context: Context?, intent: Intent?) {
        enqueueWork(
            context!!,
            DownloadCustomAds::class.java,
            jobId,
            intent!!
        )
    }

    fun splitImageName(imageUrl:String):List<String>{
        val fileNameSubstring = imageUrl.substring(imageUrl.lastIndexOf("/"))
        return fileNameSubstring.split("/")
    }
}
