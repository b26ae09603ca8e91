/*
 * Only getAccountInfo calls the analytics SDK, setting the account's id, type, name and gender.
 * The other four methods build a line of text and write it through UIUtils.setLogInfo under the
 * tag TalkingData.
 */
package com.normelia.WaWaAndroid.utils;

import android.content.Context;

import com.tendcloud.tenddata.TDGAAccount;

/**
 * Reports the account, shares, searches and in-room purchases to the analytics service.
 */
public class TalkingDataUtil {

    //登录账号信息
    public static void getAccountInfo(String accountId, TDGAAccount.AccountType type, String nickName, String sex) {
        TDGAAccount account = TDGAAccount.setAccount(accountId);
        account.setAccountType(type);
        account.setAccountName(nickName);
        // sex "2" gives female; any other value, null included, gives male.
        account.setGender("2".equals(sex) ? TDGAAccount.Gender.FEMALE : TDGAAccount.Gender.MALE);
    }

    //分享 1 微信好友 2 朋友圈
    public static void getShareMsg(int shareType) {
        // Any value other than 1 is logged as weixin_circle.
        UIUtils.setLogInfo("TalkingData", "share " + (shareType == 1 ? "weixin" : "weixin_circle"));
    }

    //搜索
    public static void getSearchMsg(Context context, String searchText) {
        UIUtils.setLogInfo("TalkingData", "search " + searchText);
    }

    //抓中娃娃
    public static void getUserSuccessInfo(String item, int number) {
        UIUtils.setLogInfo("TalkingData", "catch " + item + " x" + number);
    }

    //游戏消耗金币
    public static void getCoinPurchaseInfo(String item, int price) {
        UIUtils.setLogInfo("TalkingData", "purchase " + item + " " + price);
    }
}
