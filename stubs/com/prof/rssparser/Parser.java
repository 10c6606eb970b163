// Stand-in for RSS-Parser 4.x (com.prof.rssparser.Parser and its Builder), which no registry here
// serves: only what NewsFeedActivity calls. The Builder keeps the Context and the cache expiry
// that build() hands to the Parser; the app parses no feed with it.
package com.prof.rssparser;

import android.content.Context;

public final class Parser {

    private final Context context;
    private final Long cacheExpirationMillis;

    private Parser(Context context, Long cacheExpirationMillis) {
        this.context = context;
        this.cacheExpirationMillis = cacheExpirationMillis;
    }

    public static final class Builder {
        private Context context;
        private Long cacheExpirationMillis;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder cacheExpirationMillis(long cacheExpirationMillis) {
            this.cacheExpirationMillis = cacheExpirationMillis;
            return this;
        }

        public Parser build() {
            return new Parser(context, cacheExpirationMillis);
        }
    }
}
