/*
 * Declares the Retrofit news endpoints: one relative path that returns a wrapped article list for
 * a category, and one RSS search that returns raw text.
 */
package com.dravovik.loanemicalc.news.service;

import androidx.annotation.Keep;

import com.dravovik.loanemicalc.common.api.GenericResponse;
import com.dravovik.loanemicalc.news.data.NewsArticle;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

@Keep
public interface NewsService {
    @GET("/api/v1/news")
    Call<GenericResponse<List<NewsArticle>>> fetchNewsFeed(
            @Query("q") String category
    );

    /**
     * An absolute URL here overrides the Retrofit base URL, so this call always goes to the public
     * RSS search.
     */
    @GET("https://news.google.com/rss/search")
    Call<String> fetchGoogleNewsFeed(
            // searching query
            @Query("q") String searchTerm,
            // country or region
            @Query("gl") String googleLocation
    );
}
