package com.normelia.WaWaAndroid.utils;

import com.normelia.WaWaAndroid.domain.AllconfigDollInfoItem;
import com.normelia.WaWaAndroid.domain.ExchangeDollTitleItem;
import com.normelia.WaWaAndroid.domain.HomeEquipItem;
import com.normelia.WaWaAndroid.domain.HomeThemeItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shared messages, the socket's known error codes, and the lists that the config and the home
 * tab fill for every screen.
 */
public class ConstantUtil {

    public static final String NET_NOT_CONNECTED = "网络连接失败，请检查网络";
    public static final String NOT_FOUND_MARKET = "没有找到应用市场";

    //socket 11001 的错误码
    public static final Map<Integer, String> ERRCODE_MAPS = new HashMap<Integer, String>();

    static {
        ERRCODE_MAPS.put(110002, "余额不足，请充值");
    }

    //所有娃娃机
    public static List<HomeEquipItem> ALLEQUIPLIST = new ArrayList<HomeEquipItem>();
    //所有专题
    public static List<HomeThemeItem> ALLTHEMEIMGLIST = new ArrayList<HomeThemeItem>();
    //配置中的所有娃娃
    public static List<AllconfigDollInfoItem> ALLCONFIG_DOLLINFOLIST = new ArrayList<AllconfigDollInfoItem>();
    //兑换分类
    public static List<ExchangeDollTitleItem> DOLLEXCHANGE_PAGETITLELIST = new ArrayList<ExchangeDollTitleItem>();
}
