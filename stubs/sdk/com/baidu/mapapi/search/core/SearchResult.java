// Stand-in for the Baidu Map search SDK (not served by any registry): no search service here.
package com.baidu.mapapi.search.core;

/**
 * Stand-in for the Baidu search SDK's base of every search answer: the error code of the search.
 * There is no search service here, so the stand-in searches answer RESULT_NOT_FOUND.
 */
public class SearchResult {

    public ERRORNO error;

    public SearchResult() {
    }

    public SearchResult(ERRORNO error) {
        this.error = error;
    }

    /**
     * Two codes only; the Baidu SDK has more, such as NETWORK_ERROR.
     */
    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{error=" + error + "}";
    }
}
