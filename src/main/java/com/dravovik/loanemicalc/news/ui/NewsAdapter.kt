/*
 * Binds a mutable list of articles to RecyclerView rows inflated from item_news, one row per
 * element. Each holder finds its three TextViews once when it is created, and binding only copies
 * the article's strings into them.
 */
package com.dravovik.loanemicalc.news.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dravovik.loanemicalc.R
import com.dravovik.loanemicalc.news.data.NewsArticle

/** Lists NewsFeedActivity's articles, one card each: title, description and source. */
class NewsAdapter(val items: MutableList<NewsArticle>) :
    RecyclerView.Adapter<NewsAdapter.NewsViewHolder>() {

    class NewsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The !! makes a layout missing one of these ids fail when the holder is created, not
         * later on bind.
         */
        val title: TextView = view.findViewById(R.id.news_title)!!
        val description: TextView = view.findViewById(R.id.news_description)!!
        val source: TextView = view.findViewById(R.id.news_source)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsViewHolder =
        NewsViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_news, parent, false))

    override fun onBindViewHolder(holder: NewsViewHolder, position: Int) {
        val article = items[position]
        holder.title.text = article.title
        holder.description.text = article.description
        holder.source.text = article.source
    }

    /**
     * The count reads the list live; after items changes, the owner must notify the adapter for
     * the rows to update.
     */
    override fun getItemCount(): Int = items.size
}
