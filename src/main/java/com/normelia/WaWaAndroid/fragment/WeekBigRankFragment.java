/*
 * Shows a weekly ranking list. On creation it reads the saved login token, builds the list and a
 * header with the current user's avatar and nickname, then posts the token to a ranking endpoint
 * on an RxJava io thread. The JSON reply is parsed on the main thread into the user's own score
 * and rank, plus up to 30 DailyRankItem rows, each with its gift list. initAdapter then wraps the
 * rows in a header-capable adapter and attaches the filled-in header. The header's rule link opens
 * a dialog and its go link posts an EventBus event; onPause closes the dialog and onDestroyView
 * disposes the pending request.
 */
package com.normelia.WaWaAndroid.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.adapter.RankCommonAdapter;
import com.normelia.WaWaAndroid.domain.DailyRankGiftItem;
import com.normelia.WaWaAndroid.domain.DailyRankItem;
import com.normelia.WaWaAndroid.domain.EventItem;
import com.normelia.WaWaAndroid.recyutil.HeaderAndFooterRecyclerViewAdapter;
import com.normelia.WaWaAndroid.recyutil.HeaderSpanSizeLookup;
import com.normelia.WaWaAndroid.utils.ConstantUtil;
import com.normelia.WaWaAndroid.utils.OkhttpUtil;
import com.normelia.WaWaAndroid.utils.UILApplication;
import com.normelia.WaWaAndroid.utils.UIUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

public class WeekBigRankFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView rv_lists;
    private LinearLayout ll_loading;
    private RankCommonAdapter rankCommonAdapter;
    private List<DailyRankItem> list_dailys;
    private View headerView;
    private ImageView iv_mineimg;
    private TextView tv_name;
    private TextView tv_rank;
    private TextView tv_jifen;
    private TextView tv_rule;
    private TextView tv_go;
    private String userToken;
    /**
     * Own score as text for the header; it stays "0" until a successful reply sets it from
     * selfScore.
     */
    private String gradeNum="0";
    /**
     * Own rank from the reply; -1 is both the default before any reply and the value the header
     * renders with the unranked label.
     */
    private int mineRank=-1;
    private Dialog ruleDialog;
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter =null;
    /**
     * Subscription to the ranking request, captured in onSubscribe so that onDestroyView can
     * cancel it.
     */
    private Disposable rankDisposable;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        setContentView(R.layout.fragment_weekbigrank);

        // Token sent with the ranking request; it is an empty string when no login has been saved.
        userToken=getActivityContext().getSharedPreferences("wwj_login", Context.MODE_PRIVATE).getString("userToken_wwj","");
        list_dailys=new ArrayList<>();

        // Order matters: initHeaderView must run before initData so that headerView and its text
        // views exist when initAdapter fills them in.
        initView();
        initHeaderView();
        initData();
    }

    private void initView() {

        rv_lists=(RecyclerView) findViewById(R.id.weekbigrankfragment_rv_lists);
        ll_loading=(LinearLayout) findViewById(R.id.weekbigrankfragment_ll_loading);

        // The loading indicator stays visible until a reply is parsed or the request fails.
        ll_loading.setVisibility(View.VISIBLE);
    }

    private void initHeaderView() {
        headerView = View.inflate(getActivityContext(), R.layout.weekbigrank_headervview,null);

        iv_mineimg=(ImageView) headerView.findViewById(R.id.weekbigrank_header_iv_img);
        tv_name=(TextView) headerView.findViewById(R.id.weekbigrank_header_tv_name);
        tv_rank=(TextView) headerView.findViewById(R.id.weekbigrank_header_tv_minenum);
        tv_jifen=(TextView) headerView.findViewById(R.id.weekbigrank_header_tv_minejifen);
        tv_rule=(TextView) headerView.findViewById(R.id.weekbigrank_header_tv_rule);
        tv_go=(TextView) headerView.findViewById(R.id.weekbigrank_header_tv_go);

        // Nickname and avatar come from locally saved user info, not from the ranking reply, with
        // a fallback name and an empty avatar path when they are absent.
        SharedPreferences sps_userinfo=getActivityContext().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        String nickName=sps_userinfo.getString("nickName","未知用户");
        String headFile=sps_userinfo.getString("headFile","");

        UIUtils.setNetImgDontAnimCicrle(getActivityContext(),headFile,iv_mineimg,R.drawable.default_usericon_circ,R.drawable.default_usericon_circ);
        tv_name.setText(nickName);

        tv_rule.setOnClickListener(this);
        tv_go.setOnClickListener(this);
    }

    /**
     * Falls back to the application context when the fragment is not attached to an activity, so
     * inflation and preference reads still get a non-null context.
     */
    private Context getActivityContext(){
        Context context=getActivity();
        if(null==context){
            context=UILApplication.getApplication();
        }
        return context;
    }

    private void initData(){

        // No request is made when the network is unavailable.
        if(UIUtils.isNetworkAvailable()){
            // The OkHttp callback bridges into the emitter: a successful response with a non-blank
            // body is emitted once and then completes, while a transport failure or non-2xx status
            // becomes onError. Results are delivered on the main thread, with errors not delayed
            // and a buffer of 100, because the handlers touch views.
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(final ObservableEmitter<String> emitter) throws Exception {

                    JSONObject jsonObject_params=new JSONObject();
                    jsonObject_params.put("userToken",userToken);

                    OkhttpUtil.post("https://wx.api.clawgame.example/?c=act&a=weeklyGodRankList", jsonObject_params, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            UIUtils.setLogInfo("okhttp", "onFailure");
                            // Skipping emission after disposal keeps a late failure from reaching
                            // an observer whose views are gone.
                            if(!emitter.isDisposed()){
                                emitter.onError(e);
                            }
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (response.isSuccessful()) {
                                String result=response.body().string();
                                if(StringUtils.isNotBlank(result)){
                                    emitter.onNext(result);
                                    emitter.onComplete();
                                }
                            } else {
                                UIUtils.setLogInfo("okhttp", "请求失败");
                                // Unsuccessful responses are closed here because their body is
                                // never read.
                                response.close();
                                if(!emitter.isDisposed()){
                                    emitter.onError(new IOException("请求失败"));
                                }
                            }
                        }
                    });
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread(),false,100)
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            rankDisposable=d;

                        }

                        @Override
                        public void onNext(String value) {
                            if(StringUtils.isNotBlank(value)){
                                try{
                                    JSONObject jsonObject= JSON.parseObject(value);
                                    // An error field of zero means success; any other value shows
                                    // the server's msg text as a toast and leaves the list
                                    // unchanged.
                                    int errorcode=jsonObject.getIntValue("error");
                                    if(errorcode==0){

                                        JSONObject jsonObject_ret=jsonObject.getJSONObject("ret");
                                        if(jsonObject_ret!=null){
                                            JSONObject jsonObject_act=jsonObject_ret.getJSONObject("act");
                                            if(jsonObject_act!=null){
                                                JSONObject jsonObject_godTotalRank=jsonObject_act.getJSONObject("godTotalRank");
                                                ll_loading.setVisibility(View.GONE);
                                                // selfScore is converted to text for the header,
                                                // e.g. 250 becomes "250"; a missing key yields 0
                                                // from getIntValue.
                                                gradeNum=jsonObject_godTotalRank.getIntValue("selfScore")+"";
                                                mineRank=jsonObject_godTotalRank.getIntValue("selfRank");
                                                // Clearing first means a repeated reply replaces the
                                                // rows rather than appending to them.
                                                list_dailys.clear();

                                                JSONArray jsonArray_dailyrank=jsonObject_godTotalRank.getJSONArray("rank");
                                                for (int i = 0; i <jsonArray_dailyrank.size(); i++) {
                                                    JSONObject jsonObject_item=jsonArray_dailyrank.getJSONObject(i);
                                                    DailyRankItem dailyRankItem=new DailyRankItem();
                                                    dailyRankItem.setUid(jsonObject_item.getString("uid"));
                                                    dailyRankItem.setNickName(jsonObject_item.getString("nickName"));
                                                    dailyRankItem.setHeadFile(jsonObject_item.getString("headFile"));
                                                    dailyRankItem.setNum(jsonObject_item.getString("num"));
                                                    dailyRankItem.setType(-1);

                                                    JSONArray jsonArray_gift=jsonObject_item.getJSONArray("gift");
                                                    List<DailyRankGiftItem> list_gifts=new ArrayList<>();
                                                    for (int j = 0; j <jsonArray_gift.size(); j++) {
                                                        JSONObject jsonObject_gift=jsonArray_gift.getJSONObject(j);
                                                        DailyRankGiftItem giftItem=new DailyRankGiftItem();
                                                        // A malformed gift is still added, carrying whatever
                                                        // fields were set before the exception, so the gift
                                                        // list keeps one entry per array element.
                                                        try{
                                                            giftItem.setDid(jsonObject_gift.getString("did"));
                                                            giftItem.setNum(jsonObject_gift.getString("num"));
                                                            giftItem.setSize(jsonObject_gift.getString("size"));
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                            UIUtils.setLogInfo("dailyrank","gift解析异常");
                                                        }
                                                        list_gifts.add(giftItem);
                                                    }
                                                    dailyRankItem.setList_gifts(list_gifts);

                                                    // keep at most 30 entries
                                                    if(list_dailys.size()<30){
                                                        // Rows past the 30th are still parsed but dropped:
                                                        // with 45 entries, indexes 0–29 are kept and 30–44
                                                        // are discarded.
                                                        list_dailys.add(dailyRankItem);
                                                    }
                                                }
                                                // The adapter is built only after every row is
                                                // parsed, so the header shows the final rank and
                                                // score.
                                                initAdapter();
                                            }
                                        }
                                    }
                                    else{
                                        UIUtils.showToast(jsonObject.getString("msg"));
                                    }
                                }
                                catch (Exception e){

                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Both transport errors and non-2xx replies end here; the loading view
                            // is hidden and a generic failure toast is shown.
                            ll_loading.setVisibility(View.GONE);
                            UIUtils.showToast("请求失败");

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Builds a fresh adapter on every call by wrapping RankCommonAdapter in a header-capable
     * adapter; the one-column grid uses HeaderSpanSizeLookup, which is given that wrapping adapter
     * and the span count.
     */
    private void initAdapter() {

        rankCommonAdapter=new RankCommonAdapter(getActivityContext());
        // The cast holds because list_dailys is created as an ArrayList in onCreateView.
        rankCommonAdapter.addItems((ArrayList<DailyRankItem>)list_dailys);
        mHeaderAndFooterRecyclerViewAdapter =new HeaderAndFooterRecyclerViewAdapter(rankCommonAdapter);
        rv_lists.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        GridLayoutManager manager=new GridLayoutManager(getActivityContext(),1);
        // Reads the adapter back from the RecyclerView, so the setAdapter call above must come
        // first.
        manager.setSpanSizeLookup(new HeaderSpanSizeLookup((HeaderAndFooterRecyclerViewAdapter) rv_lists.getAdapter(), manager.getSpanCount()));
        rv_lists.setLayoutManager(manager);
        rv_lists.setItemAnimator(new DefaultItemAnimator());

        // Header text is filled in from the parsed rank and score before the header is attached,
        // e.g. a mineRank of 7 shows rank 7 and -1 shows the unranked label.
        if(headerView!=null){
            if(mineRank==-1){
                tv_rank.setText("我的排名：未上榜");
            }
            else{
                tv_rank.setText("我的排名："+mineRank);
            }
            tv_jifen.setText("我的成绩："+gradeNum);
            mHeaderAndFooterRecyclerViewAdapter.addHeaderView(headerView);
        }
    }


    private void showRuleDialog(){
        // A new dialog is built on each tap and stored in ruleDialog so that onPause can dismiss
        // the latest one.
        ruleDialog=new Dialog(getActivityContext(), R.style.dialog);
        ruleDialog.setCanceledOnTouchOutside(true);

        View view=View.inflate(getActivityContext(),R.layout.rule_dialog_layout,null);
        ImageView iv_close=(ImageView) view.findViewById(R.id.ruledialog_iv_close);
        TextView tv_message=(TextView) view.findViewById(R.id.ruledialog_tv_message);
        TextView tv_title=(TextView) view.findViewById(R.id.ruledialog_tv_title);

        tv_title.setText("周大神榜活动规则");
        tv_message.setText("1、每一台娃娃机抓到娃娃最多的玩家，将会成为该娃娃机的大神，获得与该娃娃机抓取单价相同的大神积分\n" +
                "2、如果娃娃机打折，则按折扣后价格计算积分\n"+
                "3、每周日晚12点，结算周一到日的积分总额，积分越高奖励越丰厚\n"+
                "4、活动结束后，获奖奖品将于次日凌晨以邮件形式发送，注意查收哦");

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ruleDialog.dismiss();
            }
        });
        ruleDialog.setContentView(view);
        ruleDialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The null check covers the case where the rule dialog was never opened.
        if(null!=ruleDialog) {
            ruleDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels an in-flight ranking request so its result never reaches the views once they are
        // destroyed; this happens before super.onDestroyView.
        if(null!=rankDisposable) {
            rankDisposable.dispose();
        }
        super.onDestroyView();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.weekbigrank_header_tv_rule://规则
                showRuleDialog();
                break;
            case R.id.weekbigrank_header_tv_go:
                // The go action posts a rankfragment_finish EventItem on the default EventBus for
                // subscribers to act on; with no network it only shows the not-connected toast.
                if(UIUtils.isNetworkAvailable()){
                    EventItem eventItem=new EventItem("rankfragment_finish");
                    EventBus.getDefault().post(eventItem);
                }
                else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            default:
                break;
        }
    }
}
