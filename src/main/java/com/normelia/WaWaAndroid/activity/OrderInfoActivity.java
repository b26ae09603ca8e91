/*
 * Shows one prize-pickup order: recipient, address, order number, a status message, the list of
 * dolls and a postage line, and, for shipped orders, a tracking history. onCreate reads the order
 * record, the doll list and a zero-based order index from the Intent, binds the views, then calls
 * initView to fill them. When the status is "3", initView calls searchExpress, which posts a form
 * request inside an RxJava Observable subscribed on the io scheduler and observed on the main
 * thread. The parsed tracking rows collect in expressInfoItemList, with a summary row put first,
 * and feed the express adapter. The subscription is kept in expressDisposable so onDestroy can
 * dispose it before unbinding the views.
 */
package com.normelia.WaWaAndroid.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.adapter.OrderInfoAdapter;
import com.normelia.WaWaAndroid.adapter.OrderInfoExpressAdapter;
import com.normelia.WaWaAndroid.domain.DollInfoItem;
import com.normelia.WaWaAndroid.domain.ExpressInfoItem;
import com.normelia.WaWaAndroid.domain.PickUpRecodeItem;
import com.normelia.WaWaAndroid.myview.ListViewForScrollView;
import com.normelia.WaWaAndroid.utils.ConstantUtil;
import com.normelia.WaWaAndroid.utils.OkhttpUtil;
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
import okhttp3.FormBody;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

/**
 * 包裹信息页面
 */
public class OrderInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Returned by ButterKnife.bind in onCreate; onDestroy calls unbind on it to clear the bound
     * view fields.
     */
    private Unbinder unbinder;
    private PickUpRecodeItem pickUpRecodeItem;
    /**
     * Comes from the "dollInfoList" extra; initView calls size() on it directly, so the extra is
     * expected to be present.
     */
    private List<DollInfoItem> dollInfoItemList;
    /**
     * Sum of getMineNum over every doll, added up in initView's loop.
     */
    private int dollNum; // 总共公仔个数
    /**
     * Zero-based index from the "ordernum" extra (0 when absent); the screen shows it plus one.
     */
    private int orderNum;
    /**
     * Created empty in onCreate so the tracking observer can append rows and insert the status row
     * at index 0.
     */
    private List<ExpressInfoItem> expressInfoItemList;
    /**
     * Set in onSubscribe of the tracking query; stays null when no query was started.
     */
    private Disposable expressDisposable;
    @BindView(R.id.orderinfo_iv_back)
    ImageView iv_back;
    @BindView(R.id.orderinfo_tv_recipientname)
    TextView tv_name;
    @BindView(R.id.orderinfo_tv_phone)
    TextView tv_phone;
    @BindView(R.id.orderinfo_tv_addressinfo)
    TextView tv_address;
    @BindView(R.id.orderinfo_tv_ordermessage)
    TextView tv_ordermessage;
    @BindView(R.id.orderinfo_tv_orderdesc)
    TextView tv_orderdesc;
    @BindView(R.id.orderinfo_tv_ordernum)
    TextView tv_ordernum;
    @BindView(R.id.orderinfo_tv_orderexpressid)
    TextView tv_orderexpressid; // 快递单号
    @BindView(R.id.orderinfo_tv_expressmsg)
    TextView tv_expressmsg;
    @BindView(R.id.orderinfo_lv_dolls)
    ListViewForScrollView lv_list;
    @BindView(R.id.orderinfo_tv_expressname)
    TextView tv_expressname;
    @BindView(R.id.orderinfo_lv_express)
    ListViewForScrollView lv_express;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_info);
        // Binding has to come after setContentView and before initView, which writes to the
        // @BindView fields.
        unbinder = ButterKnife.bind(this);
        pickUpRecodeItem = getIntent().getParcelableExtra("pickUpRecodeItem");
        dollInfoItemList = getIntent().getParcelableArrayListExtra("dollInfoList");
        orderNum = getIntent().getIntExtra("ordernum", 0);
        expressInfoItemList = new ArrayList<>();
        initView();
    }

    private void initView() {
        // The tracking list is hidden by default; only searchExpress makes it visible, and only
        // when the network is available.
        lv_express.setVisibility(View.GONE);

        tv_name.setText(pickUpRecodeItem.getName());
        tv_phone.setText(pickUpRecodeItem.getMobile());
        tv_expressname.setText(pickUpRecodeItem.getExpressName());
        // Province, city, area and street are joined with no separator into one line.
        tv_address.setText(pickUpRecodeItem.getProvince() + pickUpRecodeItem.getCity() + pickUpRecodeItem.getArea() + pickUpRecodeItem.getAddress());
        // The index is shifted to one-based before formatting, e.g. an orderNum of 0 is passed as
        // 1.
        tv_ordernum.setText("订单：" + UIUtils.formatterNumber(orderNum + 1));
        // Status "1" and "2" show only a progress message, "3" also shows the courier number and
        // starts the tracking query, and "-1" and "-2" show a red rejection with a reason. Any
        // other value leaves these views as the layout defines them.
        if(pickUpRecodeItem.getStatus().equals("1"))
        {
            tv_orderdesc.setVisibility(View.GONE);
            tv_orderexpressid.setVisibility(View.GONE);
            tv_ordermessage.setText("提交审核");
        }else if(pickUpRecodeItem.getStatus().equals("2"))
        {
            tv_orderdesc.setVisibility(View.GONE);
            tv_orderexpressid.setVisibility(View.GONE);
            tv_ordermessage.setText("审核通过，配货中");
        }else if(pickUpRecodeItem.getStatus().equals("3"))
        {
            tv_orderdesc.setVisibility(View.GONE);
            tv_orderexpressid.setVisibility(View.VISIBLE);
            tv_ordermessage.setText("已发货，" + pickUpRecodeItem.getExpressName() + "单号:");
            tv_orderexpressid.setText(pickUpRecodeItem.getExpressId());
            // The company argument is the fixed string "bestex", not the record's express name;
            // the record supplies only the tracking number.
            searchExpress("bestex",pickUpRecodeItem.getExpressId());
        }else if(pickUpRecodeItem.getStatus().equals("-1"))
        {
            tv_orderdesc.setVisibility(View.VISIBLE);
            tv_orderexpressid.setVisibility(View.GONE);
            // RGB (255, 76, 35) marks the rejection message, and the -2 branch sets the same
            // colour.
            tv_ordermessage.setTextColor(Color.rgb(255, 76, 35));
            tv_ordermessage.setText("很抱歉，您的订单审核未通过！");
            tv_orderdesc.setText("未通过原因：审核被供货商打回！");
        }else if(pickUpRecodeItem.getStatus().equals("-2"))
        {
            tv_orderdesc.setVisibility(View.VISIBLE);
            tv_orderexpressid.setVisibility(View.GONE);
            tv_ordermessage.setTextColor(Color.rgb(255, 76, 35));
            tv_ordermessage.setText("很抱歉，您的订单审核未通过！");
            tv_orderdesc.setText("未通过原因：审核被客服打回！");
        }
        // Postage score is the sum of each doll's parsed getPostsocre times its getMineNum. For
        // example, scores 10 and 10 with one of each give 20, while a score of 5 with three dolls
        // gives 15. A non-numeric score makes parseInt throw NumberFormatException.
        int postscore = 0;
        for (int i = 0; i < dollInfoItemList.size(); i++) {
            dollNum += dollInfoItemList.get(i).getMineNum();
            int postsocre = Integer.parseInt(dollInfoItemList.get(i).getPostsocre());
            postscore += postsocre * dollInfoItemList.get(i).getMineNum();
        }
        // The threshold is inclusive: 20 or more shows the free-postage text, and anything less
        // shows the diamond-deduction text.
        if (postscore >= 20) {
            tv_expressmsg.setText("已包邮");
        } else {
            tv_expressmsg.setText("扣除99钻石");
        }

        // 公仔列表
        OrderInfoAdapter mineOrderDollAdapter = new OrderInfoAdapter(OrderInfoActivity.this, dollInfoItemList);
        // The adapter receives the same list instance that the loop above read.
        lv_list.setAdapter(mineOrderDollAdapter);

        iv_back.setOnClickListener(this);
    }


    // 物流查询
    private void searchExpress(final String company, final String expressId) {
        // Offline, no request is made: the list stays hidden and the shared not-connected toast is
        // shown.
        if (UIUtils.isNetworkAvailable()) {
            lv_express.setVisibility(View.VISIBLE);
            // The form is built and posted each time the Observable is subscribed, and the HTTP
            // callback forwards its outcome to the emitter.
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                    FormBody body = new FormBody.Builder()
                            .add("company", company)
                            .add("code", expressId)
                            .add("api_version", "1.1")
                            .build();
                    OkhttpUtil.post("http://wx.api.clawapp.example/tracking.php", body, new okhttp3.Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.e("okhttp", "failure");
                            // The emitter is checked before onError, because RxJava 2 would pass
                            // an error sent after disposal to its global error handler instead of
                            // this observer.
                            if (!emitter.isDisposed()) {
                                emitter.onError(e);
                            }
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // The whole body is read as one string, and a blank body is turned
                            // into an IOException so the observer shows the failure toast.
                            String result = response.body().string();
                            if (StringUtils.isNotBlank(result)) {
                                // At most one value is emitted, followed by completion.
                                emitter.onNext(result);
                                emitter.onComplete();
                            } else if (!emitter.isDisposed()) {
                                emitter.onError(new IOException("empty response"));
                            }
                        }
                    });
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Keeping the Disposable lets onDestroy stop delivery once the
                            // activity is going away.
                            expressDisposable = d;
                        }

                        @Override
                        public void onNext(String value) {
                            try{
                                if(StringUtils.isNotBlank(value))
                                {
                                    // The expected shape is meta.code, then data.items[0] with
                                    // status and origin_info.trackinfo[] entries carrying Date and
                                    // StatusDescription. A missing key throws, and the catch below
                                    // turns that into the failure toast.
                                    com.alibaba.fastjson.JSONObject jsonObject_result = JSON.parseObject(value);
                                    com.alibaba.fastjson.JSONObject jsonObject_meta = jsonObject_result.getJSONObject("meta");
                                    if(jsonObject_meta.getIntValue("code") == 200)
                                    {
                                        com.alibaba.fastjson.JSONObject jsonObject_data = jsonObject_result.getJSONObject("data");
                                        com.alibaba.fastjson.JSONArray jsonArray_items = jsonObject_data.getJSONArray("items");
                                        // Only the first item of the items array is read.
                                        com.alibaba.fastjson.JSONObject jsonObject_item = jsonArray_items.getJSONObject(0);
                                        String status = jsonObject_item.getString("status");
                                        com.alibaba.fastjson.JSONObject jsonObject_origin = jsonObject_item.getJSONObject("origin_info");
                                        com.alibaba.fastjson.JSONArray jsonArray_tracks = jsonObject_origin.getJSONArray("trackinfo");
                                        // Track entries are appended in the order the server lists
                                        // them.
                                        for(int i = 0 ; i < jsonArray_tracks.size() ; i++)
                                        {
                                            com.alibaba.fastjson.JSONObject jsonObject_track = jsonArray_tracks.getJSONObject(i);
                                            ExpressInfoItem expressInfoItem = new ExpressInfoItem();
                                            expressInfoItem.setDate(jsonObject_track.getString("Date"));
                                            expressInfoItem.setDesc(jsonObject_track.getString("StatusDescription"));
                                            expressInfoItemList.add(expressInfoItem);
                                        }

                                        // 处理当前状态

                                        if(status.equals("pending"))
                                        {
                                            ExpressInfoItem expressInfoItem = new ExpressInfoItem();
                                            expressInfoItem.setDate("最新状态");
                                            expressInfoItem.setDesc("查询中 - 新增包裹正在查询中，请等待！");
                                            expressInfoItemList.add(0,expressInfoItem);
                                        }else if(status.equals("notfound"))
                                        {
                                            ExpressInfoItem expressInfoItem = new ExpressInfoItem();
                                            expressInfoItem.setDate("最新状态");
                                            expressInfoItem.setDesc("查询不到 - 包裹目前查询不到。");
                                            expressInfoItemList.add(0,expressInfoItem);
                                        }else if(status.equals("transit"))
                                        {
                                            ExpressInfoItem expressInfoItem = new ExpressInfoItem();
                                            expressInfoItem.setDate("最新状态");
                                            expressInfoItem.setDesc("运输途中 - 包裹正从发件国运往目的国。");
                                            expressInfoItemList.add(0,expressInfoItem);
                                        }else if(status.equals("pickup"))
                                        {
                                            ExpressInfoItem expressInfoItem = new ExpressInfoItem();
                                            expressInfoItem.setDate("最新状态");
                                            expressInfoItem.setDesc("到达待取 - 包裹正在派送中或已到达当地收发点，你可以继续派送或收件。");
                                            expressInfoItemList.add(0,expressInfoItem);
                                        }else if(status.equals("delivered"))
                                        {
                                            ExpressInfoItem expressInfoItem = new ExpressInfoItem();
                                            expressInfoItem.setDate("最新状态");
                                            expressInfoItem.setDesc("成功签收 - 包裹已成功妥投。");
                                            expressInfoItemList.add(0,expressInfoItem);
                                        }else if(status.equals("undelivered"))
                                        {
                                            ExpressInfoItem expressInfoItem = new ExpressInfoItem();
                                            expressInfoItem.setDate("最新状态");
                                            expressInfoItem.setDesc("投递失败 - 快递员尝试过投递但失败，（这种情况下）通常会留有通知并且会再次试投！");
                                            expressInfoItemList.add(0,expressInfoItem);
                                        }else if(status.equals("exception"))
                                        {
                                            ExpressInfoItem expressInfoItem = new ExpressInfoItem();
                                            expressInfoItem.setDate("最新状态");
                                            expressInfoItem.setDesc("可能异常 - 包裹出现异常，发生这种情况可能是：包裹已退回寄件人，清关失败，包裹已丢失或损坏等。");
                                            expressInfoItemList.add(0,expressInfoItem);
                                        }else if(status.equals("expired"))
                                        {
                                            ExpressInfoItem expressInfoItem = new ExpressInfoItem();
                                            expressInfoItem.setDate("最新状态");
                                            expressInfoItem.setDesc("运输过久 - 包裹很长一段时间显示在运输途中，一直没有派送结果。");
                                            expressInfoItemList.add(0,expressInfoItem);
                                        }
                                        // The list is shown only after a response with code 200;
                                        // the adapter is built over the shared
                                        // expressInfoItemList.
                                        OrderInfoExpressAdapter expressAdapter = new OrderInfoExpressAdapter(OrderInfoActivity.this,expressInfoItemList);
                                        lv_express.setAdapter(expressAdapter);
                                    }else if(jsonObject_meta.getIntValue("code") != 200)
                                    {
                                        // For any other code, the server's meta.message is shown
                                        // as a toast and the list keeps no adapter.
                                        UIUtils.showToast(jsonObject_meta.getString("message"));
                                    }
                                }
                            }catch (Exception e)
                            {
                                e.printStackTrace();
                                UIUtils.showToast("物流信息查询失败");
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Reached on a transport failure or a blank body, both sent by the
                            // emitter above.
                            UIUtils.showToast("物流信息查询失败");
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            lv_express.setVisibility(View.GONE);
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing first keeps the observer from touching views after unbind has nulled them; the
        // null check covers orders whose status never started a query.
        if (expressDisposable != null) {
            expressDisposable.dispose();
        }
        unbinder.unbind();
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is registered with this listener, and it behaves like the system back
        // key.
        switch (v.getId()) {
            case R.id.orderinfo_iv_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }
}
