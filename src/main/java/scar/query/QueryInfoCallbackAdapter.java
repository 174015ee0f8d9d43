/*
 * Passes QueryInfo generation results on to a QueryInfoListener. Failures are forwarded unchanged,
 * and each success also carries the stored ad unit id, the query string and the QueryInfo itself.
 */
package scar.query;

import ads.scar.QueryInfoListener;

import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.query.QueryInfoGenerationCallback;

public class QueryInfoCallbackAdapter extends QueryInfoGenerationCallback {
    private String adUnitId;
    private QueryInfoListener listener;

    public QueryInfoCallbackAdapter(String adUnitId, QueryInfoListener listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    @Override
    public void onFailure(String error) {
        listener.onFailure(error);
    }

    @Override
    public void onSuccess(QueryInfo queryInfo) {
        listener.onSuccess(adUnitId, queryInfo.getQuery(), queryInfo);
    }
}
