// Stand-in for the JPush client SDK (not served by any registry): no push connection here.
package cn.jpush.android.api;

import java.util.Set;

/** Stand-in for the JPush client's alias/tag result callback: code 0 is success. */
public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
