/*
 * Holds a tag prefixed with VERSION_PREFIX, so tag "1" becomes "UnityScar1", and builds a bundle
 * that marks the query info type as REQUESTER_TYPE.
 */
package app.unity;

import android.os.Bundle;

public class UnityQueryInfo {

    public static String REQUESTER_TYPE = "requester_type_5";

    private String tag;

    public static String QUERY_INFO_TYPE = "query_info_type";

    public static String VERSION_PREFIX = "UnityScar";

    public UnityQueryInfo(String tag) {
        this.tag = VERSION_PREFIX + tag;
    }


    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        // The bundle carries only the query info type; the tag is not included.
        bundle.putString(QUERY_INFO_TYPE,REQUESTER_TYPE);
        return bundle;
    }

    public String getTag() {
        return tag;
    }

}
