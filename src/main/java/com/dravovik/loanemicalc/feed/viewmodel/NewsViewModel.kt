package com.dravovik.loanemicalc.feed.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dravovik.analytics.retrofit_helper.ApiUrls
import com.dravovik.loanemicalc.common.api.ApiResponse
import com.dravovik.loanemicalc.common.api.GenericResponse
import com.dravovik.loanemicalc.news.data.NewsArticle
import com.dravovik.loanemicalc.news.service.NewsService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The news of the chosen category from the backend (`news?q=`), as ApiResponse states: Loading,
 * then Success with the articles, ErrorWithCode when the backend answers with an error status, or
 * EmptyError when it cannot be reached. Setting the category loads its news; so does refresh().
 */
class NewsViewModel : ViewModel() {

    private val service: NewsService = Retrofit.Builder()
        .baseUrl(ApiUrls.baseUrl())
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(NewsService::class.java)

    /**
     * The load in flight; a newer one cancels it, so only the latest category's reply shows. Its
     * reply may come on OkHttp's thread (Retrofit hands it to the main thread only on a device), so
     * it is posted.
     */
    private var call: Call<GenericResponse<List<NewsArticle>>>? = null

    val category: MutableLiveData<NewsCategory> = object : MutableLiveData<NewsCategory>(NewsCategory.BUSINESS) {
        override fun setValue(value: NewsCategory?) {
            super.setValue(value)
            refresh()
        }
    }

    val news = MutableLiveData<ApiResponse<List<NewsArticle>>>()

    fun refresh() {
        call?.cancel()
        news.value = ApiResponse.Loading()
        call = service.fetchNewsFeed(category.value!!.name).apply {
            enqueue(object : Callback<GenericResponse<List<NewsArticle>>> {
                override fun onResponse(
                    call: Call<GenericResponse<List<NewsArticle>>>,
                    response: Response<GenericResponse<List<NewsArticle>>>
                ) {
                    news.postValue(if (response.isSuccessful) {
                        ApiResponse.Success(response.body()?.data, response.message(), response.code())
                    } else {
                        ApiResponse.Error.ErrorWithCode(response.message(), response.code())
                    })
                }

                override fun onFailure(call: Call<GenericResponse<List<NewsArticle>>>, t: Throwable) {
                    if (!call.isCanceled) {
                        news.postValue(ApiResponse.Error.EmptyError())
                    }
                }
            })
        }
    }

    override fun onCleared() {
        call?.cancel()
    }
}
