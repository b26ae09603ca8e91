/*
 * Sets up what the doll tests share: a new signed-in player whose server record holds a given doll
 * map, and the app-wide doll config list filled from the server's config response. signIn refills
 * ConstantUtil.ALLCONFIG_DOLLINFOLIST the way the main screen does, so later lookups such as
 * UIUtils.getConfigDollInfo find the configured dolls. dolls() builds doll maps and text() reads a
 * label.
 */
package com.normelia.WaWaAndroid;

import android.app.Activity;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.normelia.WaWaAndroid.domain.AllconfigDollInfoItem;
import com.normelia.WaWaAndroid.stub.StubServer;
import com.normelia.WaWaAndroid.utils.ConstantUtil;

/** Set-up shared by the my-dolls, pickup, order and exchange tests: a signed-in player with dolls, and the doll config. */
final class DollTestUtil {

    private DollTestUtil() {
    }

    /** Signs a new player in, gives them {@code dolls} and loads the config's dolls; returns the token. */
    static String signIn(String openId, JSONObject dolls) {
        StubServer.ensureStarted();
        // The nanoTime suffix makes every call a new player, so dolls from an earlier test or call
        // cannot carry over.
        String token = AppSession.signIn(openId + System.nanoTime());
        StubServer.setUser(token, new JSONObject().fluentPut("dolls", dolls));
        // The list is static and outlives a test; without clearing it, each call would append a
        // second copy of every doll.
        ConstantUtil.ALLCONFIG_DOLLINFOLIST.clear();
        for (Object o : AppSession.call("http://www.clawapp.example/config/allconfig_1.json", null).getJSONObject("ret").getJSONArray("doll")) {
            // as TabMainActivity fills the list on start
            JSONObject d = (JSONObject) o;
            AllconfigDollInfoItem item = new AllconfigDollInfoItem();
            item.setDid(d.getString("did"));
            item.setName(d.getString("name"));
            // The config's pic is a bare path; host and extension are added here, so a pic value P
            // becomes host + P + ".webp".
            item.setPic("http://www.clawapp.example" + d.getString("pic") + ".webp");
            item.setSize(d.getString("size"));
            item.setCoins(d.getString("coins"));
            item.setExchange_point(d.getString("exchange_point"));
            item.setExchange_need_point(d.getString("exchange_need_point"));
            item.setDiscount_exchange_need_point(d.getString("discount_exchange_need_point"));
            item.setPostScore(d.getString("post_score"));
            item.setDiamond(d.getString("diamond"));
            // The flag is inverted against the price: a positive diamond gives "0", while zero or
            // a missing value (read as 0) gives "1".
            item.setIsDiamond(d.getIntValue("diamond") > 0 ? "0" : "1");
            ConstantUtil.ALLCONFIG_DOLLINFOLIST.add(item);
        }
        return token;
    }

    /**
     * Pairs alternate id and count, e.g. dolls("1", 4, "3", 1) gives {"1":4,"3":1}; ids must be
     * Strings, and an odd number of arguments throws on the last index.
     */
    static JSONObject dolls(Object... didAndCount) {
        JSONObject dolls = new JSONObject();
        for (int i = 0; i < didAndCount.length; i += 2) {
            dolls.put((String) didAndCount[i], didAndCount[i + 1]);
        }
        return dolls;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
