/*
 * Validates search keywords and reports bad input to the handler as message codes. sanitizeKeyword
 * rejects empty text and trims long text. checkKeyword runs it, then strips unsafe characters and
 * tests whether anything is left. Of the constructor's arguments, only the handler is read by
 * these methods.
 */
package com.solrara.searchhelper;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.solrara.util.StringUtils;

public class SearchHelper {

    private Context context;
    private SearchType searchType;
    private String keyword;
    private String source;
    private Handler handler;

    public SearchHelper(Context context, SearchType searchType, String keyword, String source, Handler handler) {
        super();
        this.context = context;
        this.searchType = searchType;
        this.keyword = keyword;
        this.source = source;
        this.handler = handler;
    }


    /**
     * 检查搜索关键字，不合法的话进行相应处理
     * @return 需要搜索时合法的关键字
     */
    public String sanitizeKeyword(String keyword) {
        // An empty keyword posts message 13 and returns "". A 100-character keyword comes back as
        // its first 64 characters, and any shorter keyword is returned unchanged.
        if(keyword.length() == 0) {
            handler.sendEmptyMessage(13);
            return "";
        } else if(keyword.length() > 64) {
            keyword = keyword.substring(0, 64);
        }
        return keyword;
    }


    /**
     * 检查关键字是否合法
     */
    public boolean checkKeyword(String keyword) {
        // Message 14 is sent, and false returned, when nothing is left after the keyword is checked
        // and its unsafe characters are stripped.
        if (TextUtils.isEmpty(StringUtils.stripUnsafeChars(sanitizeKeyword(keyword)))) {
            // An empty input reaches this point after sanitizeKeyword has already posted 13, so
            // the handler receives both 13 and 14 for it.
            handler.sendEmptyMessage(14);
            return false;
        }
        return true;
    }

}
