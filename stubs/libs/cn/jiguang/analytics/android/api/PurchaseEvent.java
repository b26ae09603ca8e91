package cn.jiguang.analytics.android.api;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for JAnalytics' PurchaseEvent: one purchase (goods id and name, price, whether it
 * succeeded, currency, goods type, count) plus extra key/value pairs.
 */
public class PurchaseEvent {

    private final String text;
    private final Map<String, String> extra = new LinkedHashMap<>();

    public PurchaseEvent(String goodsId, String goodsName, double price, boolean success,
                         Currency currency, String goodsType, int count) {
        text = "purchase id=" + goodsId + " name=" + goodsName + " price=" + price + " " + currency
                + " success=" + success + " type=" + goodsType + " count=" + count;
    }

    public PurchaseEvent addKeyValue(String key, String value) {
        extra.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return text + " " + extra;
    }
}
