package com.dravovik.loanemicalc.news.data

import androidx.annotation.Keep

/**
 * One article of the news feed (backend `news?q=`).
 */
@Keep
data class NewsArticle(
    val title: String,
    val description: String,
    val source: String
)
