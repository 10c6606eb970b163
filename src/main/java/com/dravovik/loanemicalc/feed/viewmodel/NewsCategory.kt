package com.dravovik.loanemicalc.feed.viewmodel

/**
 * The feed's categories. Each name is both a toggle button's text (NewsFeedActivity looks it up
 * with valueOf) and the backend's `q` value.
 */
enum class NewsCategory {
    BUSINESS, ECONOMY, MARKETS, BANKING
}
