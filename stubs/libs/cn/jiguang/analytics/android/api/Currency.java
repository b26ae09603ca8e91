package cn.jiguang.analytics.android.api;

/**
 * Stand-in for JAnalytics' Currency: the currency of a {@link PurchaseEvent}.
 */
public enum Currency {
    CNY
}
