/*
 * Supplies ViewPager pages, one for each Ads entry in images. Each page inflates an ad layout,
 * finds the image file that was cached in an ads folder under external files by the file name in
 * the entry's image path, and has Glide load that file on the main looper. Tapping a page opens
 * the entry's target_url and logs a Firebase event named after its company.
 */
package com.dravovik.customads

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter

import com.dravovik.analytics.api_model.Ads
import com.dravovik.loanemicalc.R
import com.bumptech.glide.Glide
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

import java.io.File

@Keep
class AdPagerAdapter(var context: Context, var images: ArrayList<Ads>) : PagerAdapter() {
    var layoutInflater: LayoutInflater
    /**
     * Reassigned on every instantiateItem. recordCustomAdClick runs only from a click listener set
     * up after that assignment, so the property is already set when it is used.
     */
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    init {
        layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    override fun getCount(): Int {
        return images.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // The page key is the inflated root view itself, so this cast throws if that root is not a
        // ConstraintLayout.
        return view == `object` as ConstraintLayout
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as ConstraintLayout)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        firebaseAnalytics = Firebase.analytics
        // The view is not attached here; the posted block adds it to the container later.
        val view: View = layoutInflater.inflate(R.layout.ad_image, container, false)
        val imageView = view.findViewById<View>(R.id.ad_imageView) as ImageView

        // Ad images are cached in a folder under the app's external files dir
        val adImagePath = context.getExternalFilesDir(null)?.toString()
        val folderName = context.resources.getString(R.string.downloaded_ads_folder_name)
        val adFolder = File(adImagePath, folderName)

        val imagePath = images[position].image

        // The file name after the last slash, as DownloadCustomAds saved it: ".../ads/banner.png"
        // becomes "/banner.png", then splits into ["", "banner.png"]. With no slash, lastIndexOf
        // returns -1 and substring throws.
        val lastSlash = imagePath.lastIndexOf("/")
        val subString = imagePath.substring(lastSlash)
        val convertedImagePath = subString.split("/")[1]
        val imageFile = File(adFolder, convertedImagePath)

        val uiHandler = Handler(Looper.getMainLooper())
        // Runs on a later main-looper pass, so the view is returned before it sits in the
        // container or shows its image.
        uiHandler.post {
            Glide.with(context).load(imageFile).into(imageView)
            container.addView(view)
        }

        imageView.setOnClickListener {
            // The listener captures position and reads images when tapped, so it uses whatever
            // entry is at that index by then.
            openRespectiveAdUrl(images[position].target_url)
            recordCustomAdClick(position)
        }
        return view
    }

    private fun recordCustomAdClick(position: Int) {
        val adIdValue = images[position].ad_uid
        val companyNameValue = images[position].company_name

        var params = Bundle()
        params.putString(FirebaseAnalytics.Param.ITEM_ID, adIdValue)
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, companyNameValue)
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image")
        // The event name is the company name, so each advertiser's clicks are counted under their
        // own event.
        firebaseAnalytics.logEvent(companyNameValue, params);
    }

    /**
     * Passes the bundle both as intent extras and as the start options.
     */
    fun openRespectiveAdUrl(adUrl: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(adUrl)
        val bundle = Bundle()
        bundle.putString("Url", adUrl)
        intent.putExtras(bundle)
        // With no app able to handle the URL nothing is launched, so the tap does nothing instead
        // of throwing.
        if (intent.resolveActivity(context.packageManager) != null) {
            ContextCompat.startActivity(context, intent, bundle)
        }
    }
}
