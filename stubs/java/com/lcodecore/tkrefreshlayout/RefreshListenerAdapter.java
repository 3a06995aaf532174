// Stand-in for TwinklingRefreshLayout 1.0 (not served): the listener a TwinklingRefreshLayout calls
// when the user pulls down to refresh or up to load more.
package com.lcodecore.tkrefreshlayout;

public abstract class RefreshListenerAdapter {

    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }
}
