/*
 * Gathers static helpers used across the app's UI: dp, sp and pixel conversion from the
 * application's display metrics, a connectivity check, short toasts, text formatting of counts,
 * timestamps and durations, field-by-field copying of a home equipment item into room and H5
 * items, lookups by id in the shared lists held on ConstantUtil, a keyframe shake animation, and
 * several Glide image-loading variants. There is no instance state; helpers read the application
 * context from UILApplication or use a Context passed in. The lookup helpers need ConstantUtil's
 * lists to be filled first. While a list is null they show a toast and return null or an empty
 * string.
 */
package com.normelia.WaWaAndroid.utils;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.domain.AllconfigDollInfoItem;
import com.normelia.WaWaAndroid.domain.HomeEquipItem;
import com.normelia.WaWaAndroid.domain.HomeH5EquipItem;
import com.normelia.WaWaAndroid.domain.HomeRoomItem;
import com.normelia.WaWaAndroid.domain.HomeThemeItem;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class UIUtils {

    /**
     * Returns the application object, so toasts and system-service calls here work without an
     * Activity reference.
     */
    public static Context getContext() {
        return UILApplication.getApplication();
    }

    /**
     * dp转px
     */
    public static int dip2px(int dip) {
        // px/dip = density;
        float density = UILApplication.getApplication().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating: 10 dp
        // at density 2.75 is 27.5 + 0.5, cast to 28 px.
        return (int) (dip * density + 0.5f);
    }

    /**
     * px转dp
     */
    public static int px2dip(int px) {
        float density = UILApplication.getApplication().getResources().getDisplayMetrics().density;
        // Inverse of dip2px with the same round-half-up step: 28 px at density 2.75 is about 10.18
        // + 0.5, cast to 10 dp.
        return (int) (px / density + 0.5f);
    }

    /**
     * px转sp
     */
    public static int px2sp(float pxValue) {
        // scaledDensity includes the user's font-size setting, so the two sp helpers follow it
        // while the dp helpers above do not.
        final float fontScale = UILApplication.getApplication().getResources().getDisplayMetrics().scaledDensity;
        // Example: 42 px at scaledDensity 3.0 is 14 + 0.5, cast to 14 sp.
        return (int) (pxValue / fontScale + 0.5f);
    }

    /**
     * sp转px
     */
    public static int sp2px(float spValue) {
        final float fontScale = UILApplication.getApplication().getResources().getDisplayMetrics().scaledDensity;
        // Example: 14 sp at scaledDensity 3.3 is 46.2 + 0.5, cast to 46 px.
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * Returns true only when an active network exists, reports itself connected and has state
     * CONNECTED. A missing connectivity service or no active network gives false.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivity = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;

        } else {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                // The detailed state is checked as well as isConnected(); any state other than
                // CONNECTED falls through to the final false.
                if (info.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;

    }

    // 将整数的低8位转换成两位16进制字符串
    public static String toHex(int i) {
        char[] chArr = new char[2];

        // Fills the array from the right. Each pass takes the lowest nibble, maps 10 to 15 onto
        // 'a' to 'f' and 0 to 9 onto digits, then shifts right by 4. For 300 (0x12C) the passes
        // give 'c' then '2', so the result is "2c" and the higher bits are dropped.
        for (int j = chArr.length - 1; j >= 0; j--) {
            int temp = i & 0xf;
            if (temp > 9) {
                chArr[j] = (char) (temp - 10 + 'a');
            } else {
                chArr[j] = (char) (temp + '0');
            }

            // The unsigned shift fills with zeros rather than the sign bit, and only two nibbles
            // are read, so -1 gives "ff".
            i >>>= 4;
        }

        return toString(chArr);
    }

    /**
     * Appends the characters in order; an empty array yields an empty string.
     */
    public static String toString(char[] arr) {
        String temp = "";
        for (int i = 0; i < arr.length; i++) {
            temp += arr[i];
        }

        return temp;
    }

    // 弹出toast
    public static void showToast(String txt) {

        // Uses the application context. Like any Toast call, it must run on a thread with a
        // Looper, normally the main thread.
        Toast.makeText(UIUtils.getContext(), txt, Toast.LENGTH_SHORT).show();

    }

    /**
     * 将数字格式化成1.0k
     *
     * @param number
     */
    public static String formatterNum(int number) {

        String s = "";

        // Values below 1000, negatives included, print as plain integers.
        if (number < 1000) {
            s = number + "";
        } else {
            double item = number / 1000.0;
            // Pattern "#.0" always prints one decimal and rounds half-even: 1250 becomes 1.25 and
            // prints "1.2k", and 12345 prints "12.3k". There is no larger unit, so 2000000 prints
            // "2000.0k".
            DecimalFormat df = new DecimalFormat("#.0");
            s = df.format(item) + "k";
        }
        return s;
    }

    /**
     * 按指定格式格式化时间
     *
     * @param date   毫秒时间戳
     * @param format 日期格式
     */
    public static String date2Str(long date, String format) {
        // Builds a new SimpleDateFormat on each call, using the default locale and time zone. The
        // pattern uses SimpleDateFormat syntax, and an invalid pattern throws
        // IllegalArgumentException.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);// 设置日期和时间格式
        return simpleDateFormat.format(new Date(date));
    }

    /**
     * 根据当前时间转换成“m天前”或者“m小时前”或者“m分钟前”
     *
     * @param startime 指定时间,单位ms
     */
    public static String date2Day(long startime) {

        // The default label is also what a start time at or after the current time returns,
        // because none of the branches below match a difference of zero or less.
        String format_time = "刚刚";
        Calendar calendar = Calendar.getInstance();
        long currenttime = calendar.getTimeInMillis();//毫秒
        // Integer division truncates the millisecond difference to whole seconds before bucketing.
        long TimeCha = (currenttime - startime) / 1000;//秒
        StringBuffer str = new StringBuffer();

        // Buckets by elapsed seconds: 59 gives the "just now" label, 125 gives 2 minutes ago, 7200
        // gives 2 hours ago, and 200000 gives 2 days ago, each count truncated by integer
        // division.
        if (TimeCha < 60 & TimeCha > 0) {
            format_time = str.append("刚刚").toString();
        } else if (TimeCha >= 60 && TimeCha < 3600) {
            format_time = str.append((TimeCha / 60) + "分钟前").toString();
        } else if (TimeCha >= 3600 && TimeCha < 86400) {
            format_time = str.append((TimeCha / 3600) + "小时前").toString();
        } else if (TimeCha >= 86400) {
            format_time = str.append((TimeCha / 86400) + "天前").toString();
        }

        return format_time;
    }

    /**
     * formar数字 不足位补0
     * 格式化数字
     *
     * @param number
     */
    public static String formatterNumber(int number) {
        // Pads to at least three digits: 7 gives "007", 42 gives "042", and 123 or more is
        // returned as it is.
        String formateNum = "";
        if (number < 10) {
            formateNum = "00" + number;
        } else if (number >= 10 && number < 100) {
            formateNum = "0" + number;
        } else if (number >= 100) {
            formateNum = number + "";
        }

        return formateNum;
    }

    /**
     * 时间字符串转化成秒
     *
     * @param time 时间格式为 01:00:00
     */
    public static long formatTurnSecond(String time) {

        // Expects exactly two colons. If one is missing, indexOf returns -1 and substring or
        // parseInt throws. "01:30:15" gives 3600 + 1800 + 15 = 5415.
        int firstIndex = time.indexOf(":");
        int SecondIndex = time.indexOf(":", firstIndex + 1);
        int hh = Integer.parseInt(time.substring(0, firstIndex));
        int mi = Integer.parseInt(time.substring(firstIndex + 1, SecondIndex));
        int ss = Integer.parseInt(time.substring(SecondIndex + 1));
        return hh * 60 * 60 + mi * 60 + ss;
    }

    /**
     * 传入秒  算出 小时:分:秒
     */
    public static String second2HMS(long second) {
        // Example: 3725 gives h=1, remainder 125, m=2, s=5, so "01:02:05"; 75
        // gives "00:01:15". Each field is zero-padded only when below 10, so 360000 prints
        // "100:00:00".
        long h = 0;
        long m = 0;
        long s = 0;
        // Seconds left over after whole hours. Only the branch for one hour or more uses it;
        // shorter spans split the argument into minutes and seconds directly.
        long temp = second % 3600;
        if (second >= 3600) {
            h = second / 3600;
            if (temp != 0) {
                if (temp >= 60) {
                    m = temp / 60;
                    if (temp % 60 != 0) {
                        s = temp % 60;
                    }
                } else {
                    s = temp;
                }
            }
        } else {
            m = second / 60;
            if (second % 60 != 0) {
                s = second % 60;
            }
        }
        // Eight branches cover every padding combination of h, m and s, so each field gets its own
        // leading zero when needed.
        if (h < 10) {
            if (m < 10) {
                if (s < 10) {
                    return "0" + h + ":0" + m + ":0" + s;
                } else {
                    return "0" + h + ":0" + m + ":" + s;
                }
            } else {
                if (s < 10) {
                    return "0" + h + ":" + m + ":0" + s;
                } else {
                    return "0" + h + ":" + m + ":" + s;
                }
            }
        } else {
            if (m < 10) {
                if (s < 10) {
                    return h + ":" + "0" + m + ":0" + s;
                } else {
                    return h + ":" + "0" + m + ":" + s;
                }
            } else {
                if (s < 10) {
                    return h + ":" + m + ":0" + s;
                } else {
                    return h + ":" + m + ":" + s;
                }
            }
        }
    }

    //==================== 将首页详情对象HomeEquipItem 转成 HomeRoomItem==================

    public static HomeRoomItem homeEquipItem2HomeRoomItem(HomeEquipItem homeEquipItem) {
        // Copies values one by one into a new HomeRoomItem under the room item's setter names, for
        // example eid to roomEid, pic to roomBgImg, flag to roomTag and dollSize to roomSize. A
        // null argument throws NullPointerException on the first getter.
        HomeRoomItem homeRoomItem = new HomeRoomItem();
        homeRoomItem.setRoomEid(homeEquipItem.getEid());
        homeRoomItem.setRoomName(homeEquipItem.getName());
        homeRoomItem.setRoomBgImg(homeEquipItem.getPic());
        homeRoomItem.setRoomPrice(homeEquipItem.getPrice());
        homeRoomItem.setDiscountPrice(homeEquipItem.getDiscountPrice());
        homeRoomItem.setRoomSize(homeEquipItem.getDollSize());
        homeRoomItem.setRoomTag(homeEquipItem.getFlag());
        homeRoomItem.setRoomTag2(homeEquipItem.getFlag2());
        homeRoomItem.setFrontStream(homeEquipItem.getFront_stream());
        homeRoomItem.setSideStream(homeEquipItem.getSide_stream());
        homeRoomItem.setSortId(homeEquipItem.getSortId());
        homeRoomItem.setFlagrand(homeEquipItem.getFlag_rand());
        homeRoomItem.setRoomMid(homeEquipItem.getMid());
        homeRoomItem.setMaster_head(homeEquipItem.getMaster_head());
        homeRoomItem.setMaster_uid(homeEquipItem.getMaster_uid());
        homeRoomItem.setMaster_catched(homeEquipItem.getMaster_catched());
        homeRoomItem.setDollId(homeEquipItem.getDollId());
        // 钻石相关
        homeRoomItem.setIsDiamond(homeEquipItem.getIsDiamond());
        homeRoomItem.setDiamondSort(homeEquipItem.getDiamondSort());
        homeRoomItem.setDiamondPrice(homeEquipItem.getDiamondPrice());
        homeRoomItem.setDiamondDiscountPrice(homeEquipItem.getDiamondDiscountPrice());
        homeRoomItem.setRealPrice(homeEquipItem.getRealPrice());
        return homeRoomItem;
    }

    //==================== 将首页详情对象HomeEquipItem 转成 HomeH5EquipItem==================

    public static HomeH5EquipItem homeEquipItem2HomeH5EquipItem(HomeEquipItem homeEquipItem) {
        // Same copy pattern for the H5 item, with the source field names kept. Unlike the room
        // conversion, it copies luckyFlag and leaves out the stream addresses, mid and dollId.
        HomeH5EquipItem homeH5EquipItem = new HomeH5EquipItem();
        homeH5EquipItem.setEid(homeEquipItem.getEid());
        homeH5EquipItem.setName(homeEquipItem.getName());
        homeH5EquipItem.setPic(homeEquipItem.getPic());
        homeH5EquipItem.setPrice(homeEquipItem.getPrice());
        homeH5EquipItem.setDiscountPrice(homeEquipItem.getDiscountPrice());
        homeH5EquipItem.setDollSize(homeEquipItem.getDollSize());
        homeH5EquipItem.setFlag(homeEquipItem.getFlag());
        homeH5EquipItem.setFlag2(homeEquipItem.getFlag2());
        homeH5EquipItem.setFlag_rand(homeEquipItem.getFlag_rand());
        homeH5EquipItem.setLuckyFlag(homeEquipItem.getLuckyFlag());
        homeH5EquipItem.setSortId(homeEquipItem.getSortId());
        homeH5EquipItem.setMaster_head(homeEquipItem.getMaster_head());
        homeH5EquipItem.setMaster_uid(homeEquipItem.getMaster_uid());
        homeH5EquipItem.setMaster_catched(homeEquipItem.getMaster_catched());
        // 钻石相关
        homeH5EquipItem.setIsDiamond(homeEquipItem.getIsDiamond());
        homeH5EquipItem.setDiamondSort(homeEquipItem.getDiamondSort());
        homeH5EquipItem.setDiamondPrice(homeEquipItem.getDiamondPrice());
        homeH5EquipItem.setDiamondDiscountPrice(homeEquipItem.getDiamondDiscountPrice());
        homeH5EquipItem.setRealPrice(homeEquipItem.getRealPrice());

        return homeH5EquipItem;
    }

    /**
     * 根据 eid获取首页设备对象
     *
     * @param context
     * @param eid
     */
    public static HomeEquipItem getHomeEquipItemByEid(Context context, String eid) {

        // Scans the shared ConstantUtil.ALLEQUIPLIST in order and stops at the first item whose
        // eid matches, so later duplicates are never returned. It returns null both when nothing
        // matches and when the list is still null; only the second case also shows a toast.
        HomeEquipItem homeEquipItem = null;

        if (ConstantUtil.ALLEQUIPLIST != null) {

            for (int i = 0; i < ConstantUtil.ALLEQUIPLIST.size(); i++) {
                // equals is called on each item's eid, so the argument may be null and simply
                // matches nothing.
                if (ConstantUtil.ALLEQUIPLIST.get(i).getEid().equals(eid)) {
                    homeEquipItem = ConstantUtil.ALLEQUIPLIST.get(i);
                    break;
                } else {
                    continue;
                }
            }

        } else {
            UIUtils.showToast("初始化失败");
        }

        return homeEquipItem;


    }


    /**
     * 根据 themeid获取主题对象
     *
     * @param context
     * @param themeid
     */
    public static HomeThemeItem getHomeThemeItemImgByThemeId(Context context, String themeid) {

        // Same first-match scan over ALLTHEMEIMGLIST, comparing getId() with themeid. It returns
        // null when nothing matches or the list is not loaded.
        HomeThemeItem homeThemeItem = null;

        if (ConstantUtil.ALLTHEMEIMGLIST != null) {

            for (int i = 0; i < ConstantUtil.ALLTHEMEIMGLIST.size(); i++) {
                if (ConstantUtil.ALLTHEMEIMGLIST.get(i).getId().equals(themeid)) {
                    homeThemeItem = ConstantUtil.ALLTHEMEIMGLIST.get(i);
                    break;
                } else {
                    continue;
                }
            }

        } else {
            UIUtils.showToast("初始化失败");
        }

        return homeThemeItem;
    }


    /**
     * 根据 dollid获取配置图片
     *
     * @param context
     * @param dollId
     */
    public static String getConfigImgUrl(Context context, String dollId) {

        // Returns this initial empty value, not null, when nothing matches or the list is not
        // loaded.
        String picUrl = "";

        if (ConstantUtil.ALLCONFIG_DOLLINFOLIST != null) {

            for (int i = 0; i < ConstantUtil.ALLCONFIG_DOLLINFOLIST.size(); i++) {
                // Matches on did in ALLCONFIG_DOLLINFOLIST and keeps only the pic of the first
                // match.
                if (ConstantUtil.ALLCONFIG_DOLLINFOLIST.get(i).getDid().equals(dollId)) {
                    picUrl = ConstantUtil.ALLCONFIG_DOLLINFOLIST.get(i).getPic();
                    break;
                } else {
                    continue;
                }
            }

        } else {
            UIUtils.showToast("初始化失败");
        }

        return picUrl;
    }

    /**
     * 根据 dollid获取配置Dollinfo
     *
     * @param context
     * @param dollId
     */
    public static AllconfigDollInfoItem getConfigDollInfo(Context context, String dollId) {

        // Same scan as getConfigImgUrl, but it returns the whole matching item, or null.
        AllconfigDollInfoItem allconfigDollInfoItem = null;

        if (ConstantUtil.ALLCONFIG_DOLLINFOLIST != null) {

            for (int i = 0; i < ConstantUtil.ALLCONFIG_DOLLINFOLIST.size(); i++) {
                if (ConstantUtil.ALLCONFIG_DOLLINFOLIST.get(i).getDid().equals(dollId)) {
                    allconfigDollInfoItem = ConstantUtil.ALLCONFIG_DOLLINFOLIST.get(i);
                    break;
                } else {
                    continue;
                }
            }

        } else {
            UIUtils.showToast("初始化失败");
        }

        return allconfigDollInfoItem;
    }

    /**
     * 获取config doll集合
     *
     * @param context
     */
    public static List<AllconfigDollInfoItem> getConfigDollInfoList(Context context) {

        // Returns the shared list itself, so any change the caller makes is seen by every lookup
        // above. While the list is unloaded it returns null without the toast the single-item
        // lookups show.
        if (ConstantUtil.ALLCONFIG_DOLLINFOLIST != null) {
            return ConstantUtil.ALLCONFIG_DOLLINFOLIST;
        } else {
            return null;
        }

    }


    /**
     * 属性动画实现抖动 按钮放大后抖动再复原
     *
     * @param view         需要抖动的view
     * @param scaleSmall   未使用
     * @param scaleLarge   view放大 尺寸
     * @param shakeDegrees 旋转角度
     * @param duration     抖动时间
     */
    public static ObjectAnimator startShakeByPropertyAnim(View view, float scaleSmall, float scaleLarge, float shakeDegrees, long duration) {
        // A null view returns null before any holder is built, so the result must be null-checked
        // before start().
        if (null == view) return null;
        // 按钮放大缩小动画

        PropertyValuesHolder propertyValuesHolder1 = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                Keyframe.ofFloat(0.75f, scaleLarge),
                Keyframe.ofFloat(0.95f, scaleLarge),
                Keyframe.ofFloat(1.0f, 1.0f));
        //Y方向缩放动画
        PropertyValuesHolder propertyValuesHolder2 = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                Keyframe.ofFloat(0.75f, scaleLarge),
                Keyframe.ofFloat(0.95f, scaleLarge),
                Keyframe.ofFloat(1.0f, 1.0f));


        //关键帧 实现按钮抖动
        PropertyValuesHolder propertyValuesHolder3 = PropertyValuesHolder.ofKeyframe(View.ROTATION,
                Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(0.1f, -shakeDegrees),
                Keyframe.ofFloat(0.2f, shakeDegrees),
                Keyframe.ofFloat(0.3f, -shakeDegrees),
                Keyframe.ofFloat(0.4f, shakeDegrees),
                Keyframe.ofFloat(0.5f, -shakeDegrees),
                Keyframe.ofFloat(0.6f, shakeDegrees),
                Keyframe.ofFloat(0.7f, -shakeDegrees),
                Keyframe.ofFloat(0.8f, shakeDegrees),
                Keyframe.ofFloat(0.9f, -shakeDegrees),
                Keyframe.ofFloat(1f, 0f));
        //scaleX和scaleY分别用于控制X和Y方向的放大缩小效果
        ObjectAnimator scale = ObjectAnimator.ofPropertyValuesHolder(view,
                propertyValuesHolder1, propertyValuesHolder2, propertyValuesHolder3);

        // The animator is returned unstarted, and the duration spans the whole keyframe timeline.
        // Scale holds scaleLarge at its 0.75 and 0.95 keyframes and returns to 1.0 at the end.
        // Rotation alternates between -shakeDegrees and +shakeDegrees every tenth of the timeline
        // and ends at 0. With 1000 ms, each swing lasts about 100 ms.
        scale.setDuration(duration);
        return scale;
    }


    /**
     * 通过glide加上占位符加载网络图片 可选裁剪和动画
     *
     * @param context      上下文
     * @param url          资源文件
     * @param imageView    填充view
     * @param defaultImg   加载中图片, -1表示不设置
     * @param errorImg     加载失败图片, -1表示不设置
     * @param isCenterCrop 是否居中裁剪
     * @param isNeedAnim   是否需要动画
     */
    public static void setNetImg(Context context, Object url, ImageView imageView, int defaultImg, int errorImg, boolean isCenterCrop, boolean isNeedAnim) {
        // A null context returns before Glide is touched. The flags then pick one of eight request
        // chains; -1 for defaultImg or errorImg leaves that option off. Example: defaultImg set,
        // errorImg -1, isCenterCrop true and isNeedAnim false reach the chain with dontAnimate,
        // dontTransform, placeholder and centerCrop.
        if (context == null) return;
        if (defaultImg == -1) {
            if (errorImg == -1) {
                // In the non-animated chains centerCrop() comes after dontTransform(), so it
                // replaces the cleared transformation and cropping still happens. Without
                // isCenterCrop, dontTransform() also drops the fit Glide would otherwise choose
                // from the ImageView's scale type.
                if (isCenterCrop) {
                    if (isNeedAnim) {
                        // With isNeedAnim true the request keeps Glide's default animation; the
                        // other chains turn it off with dontAnimate().
                        Glide.with(context).load(url).centerCrop().into(imageView);
                    } else {
                        //                        不需要加载渐变动画 不需要动画即可
                        Glide.with(context).load(url).dontAnimate().dontTransform().centerCrop().into(imageView);
                    }

                } else {
                    if (isNeedAnim) {
                        Glide.with(context).load(url).into(imageView);
                    } else {
                        //                        不需要加载渐变动画
                        Glide.with(context).load(url).dontAnimate().dontTransform().into(imageView);
                    }
                }


            } else {
                if (isCenterCrop) {
                    if (isNeedAnim) {
                        Glide.with(context).load(url).error(errorImg).centerCrop().into(imageView);
                    } else {
                        Glide.with(context).load(url).dontAnimate().dontTransform().error(errorImg).centerCrop().into(imageView);
                    }
                } else {
                    if (isNeedAnim) {
                        Glide.with(context).load(url).error(errorImg).into(imageView);
                    } else {
                        Glide.with(context).load(url).dontAnimate().dontTransform().error(errorImg).into(imageView);
                    }
                }
            }

        } else {
            if (errorImg == -1) {
                if (isCenterCrop) {
                    if (isNeedAnim) {
                        Glide.with(context).load(url).placeholder(defaultImg).centerCrop().into(imageView);
                    } else {
                        Glide.with(context).load(url).dontAnimate().dontTransform().placeholder(defaultImg).centerCrop().into(imageView);
                    }
                } else {
                    if (isNeedAnim) {
                        Glide.with(context).load(url).placeholder(defaultImg).into(imageView);
                    } else {
                        Glide.with(context).load(url).dontAnimate().dontTransform().placeholder(defaultImg).into(imageView);
                    }
                }

            } else {
                if (isCenterCrop) {
                    if (isNeedAnim) {
                        Glide.with(context).load(url).placeholder(defaultImg).error(errorImg).centerCrop().into(imageView);
                    } else {
                        Glide.with(context).load(url).dontAnimate().dontTransform().placeholder(defaultImg).error(errorImg).centerCrop().into(imageView);
                    }
                } else {
                    if (isNeedAnim) {
                        Glide.with(context).load(url).placeholder(defaultImg).error(errorImg).into(imageView);
                    } else {
                        Glide.with(context).load(url).dontAnimate().dontTransform().placeholder(defaultImg).error(errorImg).into(imageView);
                    }
                }
            }

        }


    }

    /**
     * 加载圆角网络图片
     *
     * @param context
     * @param url
     * @param imageView
     * @param isNeedAnim 是否需要动画
     */
    public static void setNetImgCicrleBead(Context context, Object url, ImageView imageView, boolean isNeedAnim) {
        // Both chains round all four corners with RoundedCornersTransformation at radius 40 and
        // margin 0. In the non-animated chain bitmapTransform comes after dontTransform, so the
        // rounding still applies.
        if (context == null) return;

        if (isNeedAnim) {
            Glide.with(context).load(url).bitmapTransform(new RoundedCornersTransformation(context, 40, 0, RoundedCornersTransformation.CornerType.ALL)).into(imageView);
        } else {
            //                        不需要加载渐变动画
            Glide.with(context).load(url).dontAnimate().dontTransform().bitmapTransform(new RoundedCornersTransformation(context, 40, 0, RoundedCornersTransformation.CornerType.ALL)).into(imageView);

        }

    }

    /**
     * 通过glide加上占位符加载圆形网络图片 不执行任何动画 图片类型需要转为bitmap再做处理
     *
     * @param context   上下文
     * @param url       资源文件
     * @param imageView 填充view
     */
    public static void setNetImgDontAnimCicrle(final Context context, Object url, final ImageView imageView, int defaultImg, int errorImg) {

        if (context == null) return;
        // asBitmap() makes Glide hand a Bitmap to BitmapImageViewTarget, which the override below
        // wraps in a drawable. The placeholder and error ids are passed to Glide as given.
        Glide.with(context).load(url).asBitmap().
                dontAnimate().dontTransform().centerCrop()
                .placeholder(defaultImg)
                .error(errorImg)
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // The superclass first sets the plain bitmap. A RoundedBitmapDrawable with
                        // setCircular(true) then replaces it, clipping the centre-cropped bitmap
                        // to a circle whose diameter is its shorter side.
                        super.setResource(resource);
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        imageView.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }


    /**
     * 网络加在图片 给控件：TouchImage ( 此控件包含缩放处理优质看原图体验)
     *
     * @param context   上下文
     * @param url       资源文件
     * @param imageView 填充view
     */
    public static void setNetImg2TouchImage(final Context context, Object url, final ImageView imageView) {

        if (context == null) return;

        // The no-argument SimpleTarget asks for the bitmap at its original size rather than the
        // view's size, which suits the zoomable view. Nothing is set while loading or on failure,
        // so the view keeps whatever it showed before.
        Glide.with(context).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                imageView.setImageBitmap(resource);
            }
        });
    }

    /**
     * 网络加在图片 给控件：TouchImage ( 此控件包含缩放处理优质看原图体验)
     *
     * @param context   上下文
     * @param url       资源文件
     * @param imageView 填充view
     */
    public static void setNetImg2TouchImage2(final Context context, Object url, final ImageView imageView) {

        if (context == null) return;

        // Same full-size bitmap load, but onStart and onLoadFailed both set the default
        // player-show drawable. The view shows it while loading and keeps it when the load fails.
        Glide.with(context).load(url).asBitmap().dontAnimate().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                imageView.setImageBitmap(resource);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                // On failure the default drawable set in onStart stays in place, and the exception
                // is not logged.
                imageView.setImageResource(R.drawable.img_playershow_default);
            }
            @Override
            public void onStart() {
                super.onStart();
                imageView.setImageResource(R.drawable.img_playershow_default);
            }
        });
    }


    /**
     * 清除glide图片缓存
     *
     * @param context
     */
    public static void clearImageCache(final Context context) {

        //必须先在主线程调用clearMemory()：
        Glide.get(context).clearMemory();

        //子线程中调用clearDiskCache()：
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Glide.get returns the same Glide instance as the memory clear above. The thread
                // is not joined, so this method returns before the disk cache has been emptied.
                Glide.get(context).clearDiskCache();
            }
        }).start();
    }

    /**
     * 日志管理
     *
     * @param Tag
     * @param info
     */

    public static void setLogInfo(String Tag, String info) {

        // Because isShow is fixed to true, every call writes at error level under the given tag;
        // setting it to false would silence all logging routed through here.
        boolean isShow = true;
        if (isShow) {
            Log.e(Tag, info);
        }

    }


}
