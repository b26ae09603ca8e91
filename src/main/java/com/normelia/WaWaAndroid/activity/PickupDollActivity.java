/*
 * Shows the dolls a user chose to ship, totals their count and a weighted score that picks the
 * shipping label, and submits the pickup order with a delivery address. onCreate reads the chosen
 * list from the intent and the token from preferences, then initView fills the list and totals,
 * and initAddressInfo restores a saved address; onActivityResult replaces it with one returned by
 * the address editor. The submit click builds the request on an IO thread, posts it through
 * OkhttpUtil, and handles the JSON reply on the main thread, opening the orders screen on success.
 * The address row's visibility serves as the sign that an address exists.
 */
package com.normelia.WaWaAndroid.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.adapter.PickupDollAdapter;
import com.normelia.WaWaAndroid.domain.AddressInfo;
import com.normelia.WaWaAndroid.domain.DollInfoItem;
import com.normelia.WaWaAndroid.domain.PickUpDollItem;
import com.normelia.WaWaAndroid.domain.PickupDollAddressItem;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

public class PickupDollActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Never null after onCreate: a missing intent extra becomes an empty list, so the loops below
     * then run zero times.
     */
    private List<DollInfoItem> dollInfoItemList;//提取娃娃列表
    /**
     * Sum of every item's selectNum, added up once in initView and shown in tv_dollnum.
     */
    private int dollNum = 0;
    @BindView(R.id.pickupdoll_iv_back)
    ImageView iv_back;
    @BindView(R.id.pickupdoll_rl_address)
    RelativeLayout rl_address;
    @BindView(R.id.pickupdoll_rl_addressmessage)
    RelativeLayout rl_addressmessage;
    @BindView(R.id.pickupdoll_tv_recipientname)
    TextView tv_recipientname;
    @BindView(R.id.pickupdoll_tv_phone)
    TextView tv_phone;
    @BindView(R.id.pickupdoll_tv_addressinfo)
    TextView tv_addressinfo;
    @BindView(R.id.pickupdoll_tv_dollnum)
    TextView tv_dollnum;
    @BindView(R.id.pickupdoll_tv_money)
    TextView tv_money;
    @BindView(R.id.pickupdoll_tv_submitorder)
    TextView tv_submitorder;
    @BindView(R.id.pickupdolltv_addaddress)
    TextView tv_addaddress;
    @BindView(R.id.pickupdoll_tv_expressmoney)
    TextView tv_expressmoney;
    @BindView(R.id.pickupdoll_rv_lists)
    RecyclerView rv_lists;


    private Unbinder unbinder;

    /**
     * Result code that onActivityResult accepts as carrying a new address; the request code is not
     * checked.
     */
    private final int RESULT_CODE = 1001;

    /**
     * Read from preferences in initAddressInfo; submission checks the address row's visibility
     * rather than this flag.
     */
    private boolean isAddress = false;

    /**
     * Null until a saved address is parsed or one comes back in onActivityResult; the address
     * click uses null to choose between add and edit mode.
     */
    private AddressInfo addressInfo;//地址实体类
    private String userToken;//用户token
    private PickupDollAdapter pickupDollAdapter;//提取娃娃适配器


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pickup_doll);
        // Binding must follow setContentView so the view fields exist before initView and
        // initAddressInfo touch them.
        unbinder = ButterKnife.bind(this);

        dollInfoItemList = getIntent().getParcelableArrayListExtra("pickuplist");
        if (dollInfoItemList == null) {
            dollInfoItemList = new ArrayList<>();
        }
        // Defaults to an empty string when nothing is stored; it is sent unchanged in the order
        // request.
        userToken = getSharedPreferences("wwj_login", MODE_PRIVATE).getString("userToken_wwj", "");
        // initView needs only the doll list; initAddressInfo then decides which address views
        // show.
        initView();
        initAddressInfo();
    }

    /**
     * 初始化地址实体类
     */
    private void initAddressInfo() {
        // Any failure here, such as malformed addressjson, is caught and printed, leaving the
        // views as they were already set.
        try {
            SharedPreferences sps = getSharedPreferences("sps_address", MODE_PRIVATE);
            // When false, only the add prompt shows and addressInfo stays null.
            isAddress = sps.getBoolean("isaddress", false);
            if (isAddress) {
                rl_addressmessage.setVisibility(View.VISIBLE);
                tv_addaddress.setVisibility(View.GONE);
                // Each field is copied out by key; a key absent from the stored JSON gives a null
                // string.
                JSONObject jsonObject_address = JSON.parseObject(sps.getString("addressjson", ""));

                addressInfo = new AddressInfo();
                addressInfo.setUid(jsonObject_address.getString("uid"));
                addressInfo.setProvince(jsonObject_address.getString("province"));
                addressInfo.setCity(jsonObject_address.getString("city"));
                addressInfo.setArea(jsonObject_address.getString("area"));
                addressInfo.setAddress(jsonObject_address.getString("address"));
                addressInfo.setMobile(jsonObject_address.getString("mobile"));
                addressInfo.setName(jsonObject_address.getString("name"));

                tv_recipientname.setText(addressInfo.getName());
                tv_phone.setText(addressInfo.getMobile());
                // The four parts are joined with no separator between them.
                tv_addressinfo.setText(addressInfo.getProvince() + addressInfo.getCity()
                        + addressInfo.getArea() + addressInfo.getAddress());

            } else {
                rl_addressmessage.setVisibility(View.GONE);
                tv_addaddress.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        // Weighted sum: each item adds selectNum times its postsocre, e.g. items (2, "5") and (1,
        // "12") give 10 + 12 = 22.
        int postsocre = 0;
        for (int i = 0; i < dollInfoItemList.size(); i++) {
            dollNum += dollInfoItemList.get(i).getSelectNum();
            // postsocre arrives as a string; a non-numeric value throws NumberFormatException out
            // of onCreate.
            int postsocre_single = Integer.parseInt(dollInfoItemList.get(i).getPostsocre());
            postsocre += dollInfoItemList.get(i).getSelectNum() * postsocre_single;
        }
        tv_dollnum.setText(dollNum + "");

        // With 22 the free-shipping label shows; a total of 19 or less shows the 99-diamond
        // deduction text. Only the label changes here.
        if (postsocre >= 20) {
            tv_expressmoney.setText("已包邮");
        } else {
            tv_expressmoney.setText("扣除99钻石");
        }

        pickupDollAdapter = new PickupDollAdapter(this);
        // The cast holds because both the intent extra and the fallback are ArrayLists.
        pickupDollAdapter.addItems((ArrayList<DollInfoItem>) dollInfoItemList);
        rv_lists.setAdapter(pickupDollAdapter);
        rv_lists.setLayoutManager(new LinearLayoutManager(this));
        rv_lists.setItemAnimator(new DefaultItemAnimator());

        // All three clicks route to onClick, which switches on the view id.
        iv_back.setOnClickListener(this);
        rl_address.setOnClickListener(this);
        tv_submitorder.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 1001 updates the address; any other result leaves the screen unchanged.
        switch (resultCode) {
            case RESULT_CODE:
                rl_addressmessage.setVisibility(View.VISIBLE);
                tv_addaddress.setVisibility(View.GONE);
                // The returned address replaces any earlier one and is shown the same way
                // initAddressInfo shows a saved one.
                addressInfo = data.getExtras().getParcelable("addressinfo");
                tv_recipientname.setText(addressInfo.getName());
                tv_phone.setText(addressInfo.getMobile());
                tv_addressinfo.setText(addressInfo.getProvince() + addressInfo.getCity()
                        + addressInfo.getArea() + addressInfo.getAddress());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields; a second unbind would throw, so it is called only here.
        unbinder.unbind();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pickupdoll_iv_back:
                onBackPressed();
                break;
            case R.id.pickupdoll_rl_address://编辑收货地址
                if (UIUtils.isNetworkAvailable()) {
                    // An existing address opens the editor in edit mode with it attached;
                    // otherwise isadd true opens it blank. Both use request code 0.
                    if (addressInfo != null) {
                        Intent intent_addresslist = new Intent(this, EditAddressActivity.class);
                        intent_addresslist.putExtra("isadd", false);
                        intent_addresslist.putExtra("addressinfo", addressInfo);
                        startActivityForResult(intent_addresslist, 0);
                    } else {
                        Intent intent_addresslist = new Intent(this, EditAddressActivity.class);
                        intent_addresslist.putExtra("isadd", true);
                        startActivityForResult(intent_addresslist, 0);
                    }
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            case R.id.pickupdoll_tv_submitorder://提交订单（提取娃娃）
                if (UIUtils.isNetworkAvailable()) {
                    // A visible address row is taken as proof that an address was chosen.
                    if (rl_addressmessage.getVisibility() == View.VISIBLE) {
                        Observable.create(new ObservableOnSubscribe<String>() {
                            @Override
                            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                                try {
                                    PickUpDollItem pickUpDollItem = new PickUpDollItem();

                                    pickUpDollItem.setUserToken(userToken);
                                    // Keys are doll ids; a repeated did overwrites the earlier
                                    // count rather than adding to it.
                                    Map<String, Integer> map_dolls = new HashMap<>();
                                    for (int i = 0; i < dollInfoItemList.size(); i++) {
                                        map_dolls.put(dollInfoItemList.get(i).getDid(), dollInfoItemList.get(i).getSelectNum());
                                    }
                                    pickUpDollItem.setDolls(map_dolls);

                                    PickupDollAddressItem pickupDollAddressItem = new PickupDollAddressItem();
                                    // The id setters receive AddressInfo's stored province, city
                                    // and area values as they are.
                                    pickupDollAddressItem.setProviceId(addressInfo.getProvince());
                                    pickupDollAddressItem.setCityId(addressInfo.getCity());
                                    pickupDollAddressItem.setAreaId(addressInfo.getArea());
                                    pickupDollAddressItem.setAddress(addressInfo.getAddress());
                                    pickupDollAddressItem.setMobile(addressInfo.getMobile());
                                    pickupDollAddressItem.setName(addressInfo.getName());
                                    pickUpDollItem.setAddress(pickupDollAddressItem);

                                    // Round-trips through a JSON string to get a mutable
                                    // JSONObject, then adds app_type beside the bean's fields.
                                    JSONObject jsonObject_params = JSON.parseObject(JSON.toJSONString(pickUpDollItem));
                                    jsonObject_params.put("app_type", "android");
                                    OkhttpUtil.post("https://api.clawshop.example/?c=user&a=pickUpDoll", jsonObject_params, new okhttp3.Callback() {
                                        @Override
                                        public void onFailure(Call call, IOException e) {
                                            UIUtils.setLogInfo("okhttp", "okhttp onfailure");
                                            // A network failure goes straight to onError, which
                                            // shows the generic failure toast.
                                            emitter.onError(e);
                                        }

                                        @Override
                                        public void onResponse(Call call, Response response) throws IOException {
                                            // A successful status reads the whole body as one
                                            // string.
                                            if (response.isSuccessful()) {
                                                String result = response.body().string();
                                                // A blank body is reported as an error.
                                                if (StringUtils.isNotBlank(result)) {
                                                    emitter.onNext(result);
                                                    emitter.onComplete();
                                                } else {
                                                    emitter.onError(new IOException("empty response body"));
                                                }
                                            } else {
                                                UIUtils.setLogInfo("okhttp", "请求失败");
                                                int code = response.code();
                                                // This response is closed here because its body is
                                                // never read.
                                                response.close();
                                                emitter.onError(new IOException("HTTP " + code));
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    // Exceptions while building the request also end the stream
                                    // through onError.
                                    e.printStackTrace();
                                    emitter.onError(e);
                                }
                            }
                        }).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                                .subscribe(new Observer<String>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {

                                    }

                                    @Override
                                    public void onNext(String value) {
                                        if (StringUtils.isNotBlank(value)) {
                                            try {
                                                JSONObject jsonObject = JSON.parseObject(value);
                                                // getIntValue gives 0 when error is absent, so a
                                                // reply without that key counts as success.
                                                int errorcode = jsonObject.getIntValue("error");
                                                if (errorcode == 0) {//提交成功
                                                    Intent intent_allorder = new Intent(PickupDollActivity.this, MineOrderActivity.class);
                                                    startActivity(intent_allorder);
                                                    // Finishing removes this form, so pressing back from
                                                    // the orders screen does not return to it.
                                                    finish();
                                                } else {
                                                    // A nonzero error shows the server's msg text.
                                                    UIUtils.showToast(jsonObject.getString("msg"));
                                                }
                                            } catch (Exception e) {
                                                // Parse failures are only printed; no toast shows.
                                                e.printStackTrace();
                                            }
                                        } else {
                                            // Blank values are reported as errors by the callback
                                            // above, so they normally reach onError instead.
                                            UIUtils.showToast("提取娃娃失败");
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // Network errors, non-success codes, blank bodies and
                                        // request-building exceptions all end here with the same
                                        // toast.
                                        UIUtils.showToast("提取娃娃失败");
                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });
                    } else {
                        // Without a visible address row, submission stops and the user is asked to
                        // add an address.
                        UIUtils.showToast("请添加收货地址");
                    }
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            default:
                break;
        }
    }
}
