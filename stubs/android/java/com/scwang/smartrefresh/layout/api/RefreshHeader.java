// Stand-in for com.scwang.smartrefresh.layout.api.RefreshHeader (SmartRefreshLayout): the header
// view shown above the content while it is pulled down; handed to the multi-purpose listener.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader {
}
