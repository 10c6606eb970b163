/*
 * Holds a fixed in-app list of ad entries, each with an id, a name, a drawable and a link, built
 * on demand by createAdList.
 */
package com.dravovik.customads;

import androidx.annotation.Keep;

import com.dravovik.loanemicalc.R;

import java.util.ArrayList;

/**
 * List of ads with their images
 */
@Keep
public final class AdImageList {

    private ArrayList<AdImageModel> adImageList= new ArrayList<>();

    /**
     * Appends all four entries to the current list and returns that same list, so a second call
     * yields eight entries with repeated ids.
     */
    public final ArrayList<AdImageModel> createAdList(){
        adImageList.add(new AdImageModel(1,"Zerodha", R.drawable.zerodha,"https://zerodha.com/open-account?c=YOUR_REFERRAL_CODE"));
        adImageList.add(new AdImageModel(2,"NORTHWINDTRADING", R.drawable.sureshot,"https://t.me/NORTHWIND_TRADING"));
        adImageList.add(new AdImageModel(3,"Zerodha", R.drawable.zerodha2,"https://zerodha.com/open-account?c=YOUR_REFERRAL_CODE"));
        adImageList.add(new AdImageModel(4,"NORTHWINDTRADING", R.drawable.indiabest,"https://t.me/NORTHWIND_TRADING"));
        return adImageList;
    }

    public final ArrayList<AdImageModel> getAdImageList() {
        return this.adImageList;
    }

    /**
     * Replaces the list that later createAdList calls append to.
     */
    public final void setAdImageList(ArrayList<AdImageModel> adImageList) {
        this.adImageList = adImageList;
    }
}
