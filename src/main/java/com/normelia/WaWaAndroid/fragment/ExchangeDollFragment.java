/*
 * Shows the doll-exchange screen. It fetches the exchange catalogue and the player's own dolls
 * from the server, splits the catalogue into one tab page per category with an all-items page at
 * the front, and lets the user pick a sort order from a popup. initData sends the request through
 * an RxJava Observable whose HTTP callback emits the catalogue list and then the owned list; the
 * observer stores both in that order, and onComplete passes them to initAdapter, which rebuilds
 * the ViewPager and tabs. An EventBus exchange-success event rebuilds the pages from the payload
 * it carries and then refetches. The chosen sort id is kept in exchangeSortId, in
 * SharedPreferences and in each page's arguments, and is also posted over EventBus.
 */
package com.normelia.WaWaAndroid.fragment;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.adapter.ExchangeViewPagerFragmentAdapter;
import com.normelia.WaWaAndroid.domain.AllconfigDollInfoItem;
import com.normelia.WaWaAndroid.domain.EventItem;
import com.normelia.WaWaAndroid.domain.ExchangeDollTitleItem;
import com.normelia.WaWaAndroid.utils.ConstantUtil;
import com.normelia.WaWaAndroid.utils.OkhttpUtil;
import com.normelia.WaWaAndroid.utils.UILApplication;
import com.normelia.WaWaAndroid.utils.UIUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 优品兑换fragment
 */
public class ExchangeDollFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Login token read once in onCreateView from the "wwj_login" preferences and sent as the only
     * parameter of the exchange-info request.
     */
    private String userToken;
    private ImageView iv_topimg;
    /**
     * Loading overlay. initView shows it; initAdapter hides it once the pager is built, and
     * onError hides it when the request fails.
     */
    private LinearLayout ll_loading;
    private AppBarLayout mAppBarLayout;
    private RefreshLayout refreshLayout;
    private TabLayout tl_layout;
    private ViewPager viewPager;
    /**
     * Pages of the ViewPager. After initAdapter, index i here lines up with index i of list_tags,
     * and the all-items page sits at 0.
     */
    private List<BaseFragment> list_fragment;
    private LinearLayout ll_titleMenu;
    private TextView tv_sortDef,tv_sortNew,tv_sortJifenMin,tv_sortJifenMax;
    /**
     * Sort menu. Each tap on the title menu creates a new instance, and the option cases dismiss
     * the most recent one.
     */
    private PopupWindow sortPopupWindow;
    private int exchangeSortId=1;//1 默认 2 上新 3 积分低至高 4 积分高至低
    private List<AllconfigDollInfoItem> list_minedolls;//玩家自己的娃娃
    private List<AllconfigDollInfoItem> list_exchangedolls;//可以兑换的娃娃list
    /**
     * Receives the two lists emitted by one request in emission order: the catalogue at index 0
     * and the owned dolls at 1. onComplete depends on this order.
     */
    private List<List<AllconfigDollInfoItem>> lists_result;
    /**
     * Tab titles, copied from ConstantUtil.DOLLEXCHANGE_PAGETITLELIST before each rebuild.
     * initAdapter then inserts an all-items title at the front.
     */
    private List<ExchangeDollTitleItem> list_tags;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        setContentView(R.layout.fragment_exchange_doll);
        userToken = getActivityContext().getSharedPreferences("wwj_login", Context.MODE_PRIVATE)
                .getString("userToken_wwj", "");

        // Resets the stored sort id to 1 on every view creation so that it matches the starting
        // value of exchangeSortId.
        SharedPreferences sps_exchangesort=getActivityContext().getSharedPreferences("sps_exchangesort", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sps_exchangesort.edit();
        editor.putInt("sortid",1);
        editor.apply();

        // All lists exist before the first initData call and before onStart registers for events,
        // so the handlers never start from null fields.
        list_minedolls=new ArrayList<>();
        list_exchangedolls=new ArrayList<>();
        lists_result=new ArrayList<>();
        list_fragment=new ArrayList<>();
        list_tags=new ArrayList<>();
        initView();
        // The first load has no refresh gesture to finish, so it passes null with false. The
        // observer only touches refreshLayout when isRefresh is true.
        initData(null,false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is guarded because onStart runs each time the fragment becomes visible.
        // Unregistering happens only in onDestroyView, so the fragment stays subscribed while
        // stopped.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe
    public void onEventMainThread(EventItem eventItem){
        if(eventItem.getMsg().equals("exchangedollinfo_exchange_success")){
            String result=eventItem.getHint();
            // A blank hint skips parsing, but the refetch at the end of the branch still runs.
            if(StringUtils.isNotBlank(result)){
                if(list_exchangedolls!=null){
                    list_exchangedolls.clear();
                }else{
                    list_exchangedolls=new ArrayList<>();
                }
                if(list_minedolls!=null){
                    list_minedolls.clear();
                }else{
                    list_minedolls=new ArrayList<>();
                }
                // Any exception while reading the payload is caught and printed. The lists keep
                // the entries added before the failure, and the refetch below still runs.
                try{
                    JSONObject jsonObject_result= JSON.parseObject(result);
                    // Error code 0 means success. Any other code toasts the server's msg and
                    // leaves both lists empty.
                    int errorcode=jsonObject_result.getIntValue("error");
                    if(errorcode==0){
                        JSONObject jsonObject_ret=jsonObject_result.getJSONObject("ret");
                        if(jsonObject_ret!=null){
                            JSONObject jsonObject_exchangeInfo=jsonObject_ret.getJSONObject("exchangeInfoData");
                            if(jsonObject_exchangeInfo!=null){
                                JSONObject jsonObject_list=jsonObject_exchangeInfo.getJSONObject("list");
                                if(jsonObject_list!=null&&jsonObject_list.size()>0){
                                    // The keys of "list" only address its entries. Each entry's
                                    // first doll id selects the config record that becomes the
                                    // catalogue item.
                                    Iterator<String> iterator=jsonObject_list.keySet().iterator();
                                    while(iterator.hasNext()){
                                        String key_num=iterator.next().toString();
                                        JSONObject jsonObject_doll=jsonObject_list.getJSONObject(key_num);
                                        String positionId=jsonObject_doll.getString("positionId");
                                        int stock=jsonObject_doll.getIntValue("stock");
                                        String sortId=jsonObject_doll.getString("sortId");
                                        String cateId=jsonObject_doll.getString("cateId");
                                        //娃娃mid
                                        JSONArray jsonArray_dollids=jsonObject_doll.getJSONArray("dids");
                                        // Index 0 of "dids" selects the config record. An empty or
                                        // missing array throws, and the catch below handles it.
                                        String dids=jsonArray_dollids.getString(0);
                                        AllconfigDollInfoItem dollInfoItem= UIUtils.getConfigDollInfo(getActivityContext(),dids);
                                        // Ids with no config record are skipped, so the catalogue
                                        // can hold fewer items than the response has entries.
                                        if(dollInfoItem!=null){
                                            dollInfoItem.setPositionId(positionId);
                                            dollInfoItem.setExchangeNum(stock);
                                            dollInfoItem.setSortId(sortId);
                                            dollInfoItem.setCateId(cateId);
                                            // Every id of the entry is kept on the item, even
                                            // though only the first one chose its config record.
                                            List<String> list_dids=new ArrayList<>();
                                            for(int i=0;i<jsonArray_dollids.size();i++){
                                                list_dids.add(jsonArray_dollids.getString(i));
                                            }
                                            dollInfoItem.setList_dids(list_dids);
                                            list_exchangedolls.add(dollInfoItem);
                                        }
                                    }
                                }
                            }
                            // Owned dolls come from "WaWaProxy.dolls" inside the same "ret"
                            // object. They are read even when "exchangeInfoData" is missing.
                            JSONObject jsonObject_minedoll=jsonObject_ret.getJSONObject("WaWaProxy");
                            if(jsonObject_minedoll!=null){
                                JSONObject jsonObject_dolls=jsonObject_minedoll.getJSONObject("dolls");
                                // "dolls" maps a doll id to the number the player owns. For
                                // example, {"12":3} looks up doll 12 and sets its mine count to 3.
                                if(jsonObject_dolls!=null&&jsonObject_dolls.size()>0){
                                    Iterator<String> iterator=jsonObject_dolls.keySet().iterator();
                                    while(iterator.hasNext()){
                                        String key_num=iterator.next().toString();
                                        int value_num=jsonObject_dolls.getIntValue(key_num);
                                        AllconfigDollInfoItem dollInfoItem= UIUtils.getConfigDollInfo(getActivityContext(),key_num);
                                        if(dollInfoItem!=null) {
                                            dollInfoItem.setMineNum(value_num);
                                            list_minedolls.add(dollInfoItem);
                                        }
                                    }
                                }
                            }
                            // Runs only when "ret" is present. It rebuilds the pages from the
                            // lists just filled, using the current sort id.
                            setRefreshViewData();
                        }
                    }else{
                        UIUtils.showToast(jsonObject_result.getString("msg"));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            // Starts a new request. That request replaces both lists with new objects and rebuilds
            // the pages again when it completes.
            initData(null,false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {

        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with the guarded register in onStart. After this, no exchange-success event
        // reaches the fragment.
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 初始化view
     */
    private void initView(){
        mAppBarLayout=(AppBarLayout)findViewById(R.id.fragment_exchangedoll_appbar);
        refreshLayout=(RefreshLayout)findViewById(R.id.fragment_exchangedoll_smartrefresh);
        iv_topimg=(ImageView)findViewById(R.id.fragment_exchangedoll_iv_topimg);
        ll_loading=(LinearLayout)findViewById(R.id.fragment_exchangedoll_ll_loading);
        tl_layout=(TabLayout)findViewById(R.id.fragment_exchangedoll_tl_tab);
        viewPager=(ViewPager)findViewById(R.id.fragment_exchangedoll_vp_viewpager);
        ll_titleMenu=(LinearLayout)findViewById(R.id.fragment_exchangedoll_ll_titlemenu);
        // The overlay stays visible until initAdapter builds the pager or the request fails.
        ll_loading.setVisibility(View.VISIBLE);
        //设置失效加载更多功能
        refreshLayout.setEnableLoadmore(false);
        //设置刷新方法
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                UIUtils.setLogInfo("refresh","refresh");
                // Passes the layout that fired the callback, with isRefresh true, so the observer
                // can call finishRefresh on it when the request ends.
                initData(refreshlayout,true);
            }
        });
        initAppBarLayout();
        initTopBarData();
        // The title menu opens the sort popup. Its clicks arrive in onClick together with the
        // popup's option clicks.
        ll_titleMenu.setOnClickListener(this);
    }

    /**
     * 初始化appbar
     */
    private void initAppBarLayout(){
        // Only the APPEARING animation is replaced: a translationY from 0 to 1 over the
        // transition's default appearing duration.
        LayoutTransition mTransition = new LayoutTransition();
        // The animator's target is null because LayoutTransition applies it to each child that
        // appears.
        ObjectAnimator addAnimator = ObjectAnimator.ofFloat(null, "translationY", 0, 1)
                .setDuration(mTransition.getDuration(LayoutTransition.APPEARING));
        mTransition.setAnimator(LayoutTransition.APPEARING, addAnimator);
        mAppBarLayout=(AppBarLayout)findViewById(R.id.fragment_exchangedoll_appbar);
        mAppBarLayout.setLayoutTransition(mTransition);
    }

    /**
     * 设置头部数据
     */
    private void initTopBarData(){
        // Fills the header image from a bundled drawable through the shared image helper.
        UIUtils.setNetImg(getActivityContext(),R.drawable.default_exchangedolltop1,iv_topimg,-1,-1,false,false);
    }

    /**
     * 获取数据
     * @param refreshLayout refreshLayout
     */
    private void initData(RefreshLayout refreshLayout,boolean isRefresh){
        // Each request gets fresh list objects, so items left by an earlier request or event are
        // not mixed in.
        if(list_exchangedolls!=null){
            list_exchangedolls=new ArrayList<>();
        }else{
            list_exchangedolls=new ArrayList<>();
        }

        if(list_minedolls!=null){
            list_minedolls=new ArrayList<>();
        }else{
            list_minedolls=new ArrayList<>();
        }

        if(lists_result!=null){
            lists_result=new ArrayList<>();
        }else{
            lists_result=new ArrayList<>();
        }

        if(list_tags!=null){
            list_tags=new ArrayList<>();
        }else{
            list_tags=new ArrayList<>();
        }

        // Refilled from the constant so that initAdapter's front insertion of the all-items title
        // happens once per rebuild. For example, four category titles give five tabs on every
        // load, not six after a second load.
        for(int i=0;i<ConstantUtil.DOLLEXCHANGE_PAGETITLELIST.size();i++){
            list_tags.add(ConstantUtil.DOLLEXCHANGE_PAGETITLELIST.get(i));
        }
        // The anonymous callback needs final references. These copies also pin this request's
        // lists even if a later call reassigns the fields.
        final List<AllconfigDollInfoItem> list_exchange=list_exchangedolls;
        final List<AllconfigDollInfoItem> list_mine=list_minedolls;

        // Without a connection only a toast is shown. No request is made, and the freshly cleared
        // lists stay empty.
        if(UIUtils.isNetworkAvailable()){
            Observable
                    .create(new ObservableOnSubscribe<List<AllconfigDollInfoItem>>() {
                        @Override
                        public void subscribe(final ObservableEmitter<List<AllconfigDollInfoItem>> emitter) throws Exception {
                            // The request body is a JSON object that holds only userToken.
                            JSONObject jsonObject_params=new JSONObject();
                            jsonObject_params.put("userToken",userToken);
                            OkhttpUtil.post("https://wx.api.clawgame.example/?c=dollexchange&a=dollExchangeInfo", jsonObject_params, new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    UIUtils.setLogInfo("okhttp","okhttp onfailure");
                                    // A network failure ends the stream with onError, which hides
                                    // the loading overlay and leaves the pager as it was.
                                    emitter.onError(e);
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    // The body is read only on HTTP success. A blank body, or a
                                    // status outside the success range, ends the stream with an
                                    // IOException instead of lists.
                                    if(response.isSuccessful()){
                                        String result=response.body().string();
                                        if(StringUtils.isNotBlank(result)){
                                            try{
                                                JSONObject jsonObject_result= JSON.parseObject(result);
                                                int errorcode=jsonObject_result.getIntValue("error");
                                                // On a non-zero error code the message is toasted,
                                                // but the empty lists are still emitted below.
                                                // onComplete then runs, and initAdapter finds no
                                                // catalogue items, so the pager stays unchanged.
                                                if(errorcode==0){
                                                    JSONObject jsonObject_ret=jsonObject_result.getJSONObject("ret");
                                                    if(jsonObject_ret!=null){
                                                        JSONObject jsonObject_exchangeInfo=jsonObject_ret.getJSONObject("exchangeInfoData");
                                                        if(jsonObject_exchangeInfo!=null){
                                                            JSONObject jsonObject_list=jsonObject_exchangeInfo.getJSONObject("list");
                                                            if(jsonObject_list!=null&&jsonObject_list.size()>0){
                                                                Iterator<String> iterator=jsonObject_list.keySet().iterator();
                                                                while(iterator.hasNext()){
                                                                    String key_num=iterator.next().toString();
                                                                    JSONObject jsonObject_doll=jsonObject_list.getJSONObject(key_num);
                                                                    String positionId=jsonObject_doll.getString("positionId");
                                                                    int stock=jsonObject_doll.getIntValue("stock");
                                                                    String sortId=jsonObject_doll.getString("sortId");
                                                                    String cateId=jsonObject_doll.getString("cateId");
                                                                    //娃娃mid
                                                                    JSONArray jsonArray_dollids=jsonObject_doll.getJSONArray("dids");
                                                                    String dids=jsonArray_dollids.getString(0);
                                                                    UIUtils.setLogInfo("eee",dids);
                                                                    AllconfigDollInfoItem dollInfoItem= UIUtils.getConfigDollInfo(getActivityContext(),dids);
                                                                    if(dollInfoItem!=null){
                                                                        dollInfoItem.setPositionId(positionId);
                                                                        dollInfoItem.setExchangeNum(stock);
                                                                        dollInfoItem.setSortId(sortId);
                                                                        dollInfoItem.setCateId(cateId);
                                                                        // Marks whether the item is in stock: stock 5 gives
                                                                        // exchange-num sort id 1, and stock 0 gives 0.
                                                                        if(stock>0){
                                                                            dollInfoItem.setExchangeNumSortId(1);
                                                                        }else{
                                                                            dollInfoItem.setExchangeNumSortId(0);
                                                                        }
                                                                        List<String> list_dids=new ArrayList<>();
                                                                        for(int i=0;i<jsonArray_dollids.size();i++){
                                                                            list_dids.add(jsonArray_dollids.getString(i));
                                                                        }
                                                                        dollInfoItem.setList_dids(list_dids);
                                                                        list_exchange.add(dollInfoItem);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                        // Owned dolls are read whenever "ret" exists, even
                                                        // if "exchangeInfoData" was missing.
                                                        JSONObject jsonObject_minedoll=jsonObject_ret.getJSONObject("WaWaProxy");
                                                        if(jsonObject_minedoll!=null){
                                                            JSONObject jsonObject_dolls=jsonObject_minedoll.getJSONObject("dolls");
                                                            if(jsonObject_dolls!=null&&jsonObject_dolls.size()>0){
                                                                Iterator<String> iterator=jsonObject_dolls.keySet().iterator();
                                                                while(iterator.hasNext()){
                                                                    String key_num=iterator.next().toString();
                                                                    int value_num=jsonObject_dolls.getIntValue(key_num);
                                                                    AllconfigDollInfoItem dollInfoItem= UIUtils.getConfigDollInfo(getActivityContext(),key_num);
                                                                    if(dollInfoItem!=null) {
                                                                        dollInfoItem.setMineNum(value_num);
                                                                        list_mine.add(dollInfoItem);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }else{
                                                    UIUtils.showToast(jsonObject_result.getString("msg"));
                                                }
                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }
                                            // These calls come after the try, so a parse failure
                                            // still emits whatever was collected. The catalogue
                                            // goes first and the owned dolls second, matching the
                                            // indexes onComplete reads.
                                            emitter.onNext(list_exchange);
                                            emitter.onNext(list_mine);
                                            emitter.onComplete();
                                        }else{
                                            emitter.onError(new IOException("empty body"));
                                        }
                                    }else{
                                        // The unread response is closed before the failure is
                                        // reported.
                                        response.close();
                                        UIUtils.setLogInfo("okhttp","请求失败");
                                        emitter.onError(new IOException("请求失败"));
                                    }
                                }
                            });
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    //切换到主线程，缓冲区大小100
                    .observeOn(AndroidSchedulers.mainThread(),false,100)
                    .subscribe(new Observer<List<AllconfigDollInfoItem>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(List<AllconfigDollInfoItem> value) {
                            // finishRefresh is called once for each of the two lists.
                            // refreshLayout here is the method parameter, which is null on the
                            // first load and on event reloads; the isRefresh guard covers that.
                            if(isRefresh){
                                refreshLayout.finishRefresh();
                            }
                            // Appends in arrival order. The main-thread delivery keeps the
                            // catalogue-then-owned order.
                            lists_result.add(value);
                        }

                        @Override
                        public void onError(Throwable e) {
                            if(isRefresh){
                                refreshLayout.finishRefresh();
                            }
                            // The pager is not rebuilt, so any pages from an earlier load stay on
                            // screen.
                            ll_loading.setVisibility(View.GONE);
                        }

                        @Override
                        public void onComplete() {
                            // Index 0 is the catalogue and index 1 the owned list, as emitted. On
                            // the success path both lists always arrive before onComplete.
                            list_exchangedolls=lists_result.get(0);
                            list_minedolls=lists_result.get(1);
                            // Rebuilds the pages with the sort id currently selected in the popup.
                            initAdapter(exchangeSortId);
                        }
                    });
        }else{
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    /**
     * 设置刷新数据
     */
    private void setRefreshViewData(){
        UIUtils.setLogInfo("exchange_result",list_exchangedolls.size()+"   "+list_minedolls.size());
        // Titles are reset from the constant for the same reason as in initData: initAdapter
        // prepends the all-items title every time it builds pages.
        if(list_tags!=null){
            list_tags.clear();
        }else{
            list_tags=new ArrayList<>();
        }
        for(int i=0;i<ConstantUtil.DOLLEXCHANGE_PAGETITLELIST.size();i++){
            list_tags.add(ConstantUtil.DOLLEXCHANGE_PAGETITLELIST.get(i));
        }
        // Uses the current sort id so that rebuilt pages keep the user's chosen order.
        initAdapter(exchangeSortId);
    }

    /**
     * adapter设置
     */
    private void initAdapter(int sortId){
        //将fragment装进列表中
        if(list_exchangedolls.size()>0){
            // Reached only with a non-empty catalogue. An empty one leaves the previous pages and
            // the loading state untouched.
            if(list_fragment!=null) {
                list_fragment.clear();
            }
            // Each category title gets a page with the catalogue items whose cateId equals the
            // title's id. For example, titles A and B with items in A, A and B give pages of 2 and
            // 1 items. Items whose cateId matches no title appear only on the all-items page.
            for(int i=0;i<list_tags.size();i++){
                List<AllconfigDollInfoItem> list_equipItem=new ArrayList<>();
                for(int j=0;j<list_exchangedolls.size();j++){
                    if(list_tags.get(i).getId().equals(list_exchangedolls.get(j).getCateId())){
                        list_equipItem.add(list_exchangedolls.get(j));
                    }
                }
                ExchangeDollEquipFragment exchangeDollEquipFragment=new ExchangeDollEquipFragment();
                Bundle bundle=new Bundle();
                // Every page receives the current sort id and the whole owned list alongside its
                // own items.
                bundle.putInt("sortid",sortId);
                // The casts rely on these lists being ArrayList instances, which every assignment
                // in this class provides.
                bundle.putParcelableArrayList("minelist", (ArrayList<? extends Parcelable>) list_minedolls);
                bundle.putParcelableArrayList("list", (ArrayList<? extends Parcelable>) list_equipItem);
                exchangeDollEquipFragment.setArguments(bundle);
                list_fragment.add(exchangeDollEquipFragment);
            }
            // The all-items title has only a name. It goes to index 0 of list_tags, which is why
            // callers refill list_tags before each call.
            ExchangeDollTitleItem titleItem_all=new ExchangeDollTitleItem();
            titleItem_all.setName("全部");
            list_tags.add(0,titleItem_all);
            ExchangeDollEquipFragment exchangeDollEquipFragment_all=new ExchangeDollEquipFragment();
            Bundle bundle=new Bundle();
            bundle.putInt("sortid",sortId);
            bundle.putParcelableArrayList("minelist", (ArrayList<? extends Parcelable>) list_minedolls);
            bundle.putParcelableArrayList("list", (ArrayList<? extends Parcelable>) list_exchangedolls);
            exchangeDollEquipFragment_all.setArguments(bundle);
            // The all-items page holds the full catalogue and goes to index 0 so it lines up with
            // its title. Continuing the example, the pages hold 3, 2 and 1 items under all, A and
            // B.
            list_fragment.add(0,exchangeDollEquipFragment_all);
            if(list_fragment!=null&&list_fragment.size()>0&&list_tags!=null&&list_tags.size()>0){
                // The adapter needs the activity's fragment manager. While detached nothing is
                // built, and the loading overlay stays visible.
                if(getActivity()!=null){
                    ExchangeViewPagerFragmentAdapter viewPagerAdapter=new ExchangeViewPagerFragmentAdapter(getActivity().getSupportFragmentManager(),list_tags,list_fragment);
                    viewPager.setAdapter(viewPagerAdapter);
                    // Keeps one page on each side of the current page alive.
                    viewPager.setOffscreenPageLimit(1);
                    // The tabs take their titles from the adapter set just above.
                    tl_layout.setupWithViewPager(viewPager);
                    // The count includes the all-items tab. More than four tabs scroll, and four
                    // or fewer share the width; for example, four categories give five tabs and
                    // scrollable mode.
                    if(list_tags.size()>4){
                        tl_layout.setTabMode(TabLayout.MODE_SCROLLABLE);
                    }else{
                        tl_layout.setTabMode(TabLayout.MODE_FIXED);
                    }
                    ll_loading.setVisibility(View.GONE);
                }
            }else{
                UIUtils.showToast("获取娃娃列表失败");
                ll_loading.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 获取上下文
     * @return context
     */
    private Context getActivityContext() {
        // Falls back to the application context when detached. Preference reads and config lookups
        // in callbacks that arrive after detach then still get a context.
        Context activity = getActivity();
        return activity == null ? UILApplication.getApplication() : activity;
    }

    /**
     * 设置popupwindow默认
     */
    private void setDefaultPopView(){
        // Resets all four options to unselected. The first and last options use their own
        // background drawables, while the two middle options share one.
        tv_sortDef.setBackgroundResource(R.drawable.exchangedoll_popupwindow_default_bg_shape1);
        tv_sortNew.setBackgroundResource(R.drawable.exchangedoll_popupwindow_new_bg_shape1);
        tv_sortJifenMin.setBackgroundResource(R.drawable.exchangedoll_popupwindow_new_bg_shape1);
        tv_sortJifenMax.setBackgroundResource(R.drawable.exchangedoll_popupwindow_bot_bg_shape1);
        // Unselected text is black. The selected option gets the highlight color applied in
        // initPopView and onClick.
        tv_sortDef.setTextColor(Color.rgb(0,0,0));
        tv_sortNew.setTextColor(Color.rgb(0,0,0));
        tv_sortJifenMin.setTextColor(Color.rgb(0,0,0));
        tv_sortJifenMax.setTextColor(Color.rgb(0,0,0));
    }

    /**
     * popupwindow设置
     */
    private void initPopView(){
        // Marks the option that matches exchangeSortId. Any value other than 1 to 3 highlights the
        // last option.
        setDefaultPopView();
        if(exchangeSortId==1){
            tv_sortDef.setBackgroundResource(R.drawable.exchangedoll_popupwindow_default_bg_shape2);
            tv_sortDef.setTextColor(Color.rgb(230,79,102));
        }else if(exchangeSortId==2){
            tv_sortNew.setBackgroundResource(R.drawable.exchangedoll_popupwindow_new_bg_shape2);
            tv_sortNew.setTextColor(Color.rgb(230,79,102));
        }else if(exchangeSortId==3){
            tv_sortJifenMin.setBackgroundResource(R.drawable.exchangedoll_popupwindow_new_bg_shape2);
            tv_sortJifenMin.setTextColor(Color.rgb(230,79,102));
        }else{
            tv_sortJifenMax.setBackgroundResource(R.drawable.exchangedoll_popupwindow_bot_bg_shape2);
            tv_sortJifenMax.setTextColor(Color.rgb(230,79,102));
        }
    }

    //修改娃娃兑换排序
    private void setPopSort(int pos){
        // Stores the new id under the same key that onCreateView resets. The stored value follows
        // the latest choice until the view is recreated.
        SharedPreferences sps_exchangesort=getActivityContext().getSharedPreferences("sps_exchangesort", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sps_exchangesort.edit();
        editor.putInt("sortid",pos);
        editor.apply();
        //已移出的页面再次显示时按新的排序
        for(BaseFragment fragment:list_fragment){
            // Every page in list_fragment, including the all-items page, gets the new id. Before
            // the first successful load the list is empty and this loop does nothing.
            fragment.getArguments().putInt("sortid",pos);
        }
        // Pages already on screen learn the new order from this event. The posted pos is the same
        // value written to preferences and to the arguments.
        EventItem eventItem=new EventItem("exchangefragment_sort");
        eventItem.setPos(pos);
        EventBus.getDefault().post(eventItem);
    }

    @Override
    public void onClick(View v) {
        // The title menu and the four popup options share this handler, because the option views
        // register this fragment as their click listener.
        switch (v.getId()){
            case R.id.fragment_exchangedoll_ll_titlemenu:
                // Each tap builds a new popup and views. The tv_sort fields point to them before
                // initPopView highlights the current choice.
                View sortView=LayoutInflater.from(getActivityContext()).inflate(R.layout.exchangedoll_popupwindow_layout,null);
                // The final true makes the popup focusable.
                sortPopupWindow=new PopupWindow(sortView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,true);
                tv_sortDef =(TextView)sortView.findViewById(R.id.exchangedoll_pop_tv_default);
                tv_sortNew =(TextView)sortView.findViewById(R.id.exchangedoll_pop_tv_new);
                tv_sortJifenMin=(TextView)sortView.findViewById(R.id.exchangedoll_pop_tv_jifenmin);
                tv_sortJifenMax=(TextView)sortView.findViewById(R.id.exchangedoll_pop_tv_jifenmax);
                initPopView();

                tv_sortDef.setOnClickListener(this);
                tv_sortNew.setOnClickListener(this);
                tv_sortJifenMin.setOnClickListener(this);
                tv_sortJifenMax.setOnClickListener(this);

                sortPopupWindow.setTouchable(true);
                sortPopupWindow.setOutsideTouchable(true);
                // The interceptor returns false, so it consumes no touch and normal popup handling
                // applies.
                sortPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });
                // A background drawable combined with outside touches lets a tap outside the popup
                // dismiss it.
                sortPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
                sortPopupWindow.showAsDropDown(v);
                sortPopupWindow.update();
                break;
            case R.id.exchangedoll_pop_tv_default:
                // Each option requires a connection. Without one, only a toast is shown and the
                // popup stays open.
                if(UIUtils.isNetworkAvailable()){
                    if(sortPopupWindow!=null){
                        sortPopupWindow.dismiss();
                    }
                    // Choosing the order already in effect only dismisses the popup. A change
                    // updates the highlight, then stores and broadcasts the new id through
                    // setPopSort. The other three options follow the same steps.
                    if(exchangeSortId!=1){
                        exchangeSortId = 1;
                        setDefaultPopView();
                        tv_sortDef.setBackgroundResource(R.drawable.exchangedoll_popupwindow_default_bg_shape2);
                        tv_sortDef.setTextColor(Color.rgb(230,79,102));
                        setPopSort(1);
                    }
                }else{
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            case R.id.exchangedoll_pop_tv_new:
                if(UIUtils.isNetworkAvailable()){
                    if(sortPopupWindow!=null){
                        sortPopupWindow.dismiss();
                    }
                    // Sort id 2, handled the same way as the default option.
                    if(exchangeSortId!=2){
                        exchangeSortId = 2;
                        setDefaultPopView();
                        tv_sortNew.setBackgroundResource(R.drawable.exchangedoll_popupwindow_new_bg_shape2);
                        tv_sortNew.setTextColor(Color.rgb(230,79,102));
                        setPopSort(2);
                    }
                }else{
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            case R.id.exchangedoll_pop_tv_jifenmin:
                if(UIUtils.isNetworkAvailable()){
                    if(sortPopupWindow!=null){
                        sortPopupWindow.dismiss();
                    }
                    // Sort id 3, handled the same way as the default option.
                    if(exchangeSortId!=3){
                        exchangeSortId = 3;
                        setDefaultPopView();
                        tv_sortJifenMin.setBackgroundResource(R.drawable.exchangedoll_popupwindow_new_bg_shape2);
                        tv_sortJifenMin.setTextColor(Color.rgb(230,79,102));
                        setPopSort(3);
                    }
                }else{
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            case R.id.exchangedoll_pop_tv_jifenmax:
                if(UIUtils.isNetworkAvailable()){
                    if(sortPopupWindow!=null){
                        sortPopupWindow.dismiss();
                    }
                    // Sort id 4, handled the same way as the default option.
                    if(exchangeSortId!=4){
                        exchangeSortId = 4;
                        setDefaultPopView();
                        tv_sortJifenMax.setBackgroundResource(R.drawable.exchangedoll_popupwindow_bot_bg_shape2);
                        tv_sortJifenMax.setTextColor(Color.rgb(230,79,102));
                        setPopSort(4);
                    }
                }else{
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
        }
    }
}
