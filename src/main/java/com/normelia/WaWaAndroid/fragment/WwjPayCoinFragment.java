/*
 * Lets the user turn part of a diamond balance into the same number of coins. onCreateView reads
 * the login token and the cached diamond balance from SharedPreferences. It then puts a header on
 * top of an otherwise empty RecyclerView; the header holds minus and plus buttons, an amount field
 * and an exchange button. The buttons and the text watcher share exchnum and keep it between zero
 * and mineDiamonds. The exchange button opens a confirmation dialog whose positive button calls
 * initExchangeCoin, which posts the request on an io thread and handles the reply on the main
 * thread, where a success resets the amount, stores the new balances and broadcasts them on
 * EventBus.
 */
package com.normelia.WaWaAndroid.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.adapter.WwjPayDiamondAdapter;
import com.normelia.WaWaAndroid.domain.CommodityItem;
import com.normelia.WaWaAndroid.domain.EventItem;
import com.normelia.WaWaAndroid.recyutil.HeaderAndFooterRecyclerViewAdapter;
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

public class WwjPayCoinFragment extends BaseFragment implements View.OnClickListener,TextWatcher{
    private RecyclerView rv_lists;
    private View headerView;
    private ImageView iv_diamondbg;
    private ImageView iv_coinbg;
    private ImageView iv_exchange;
    private TextView tv_subtract;
    private TextView tv_add;
    private EditText et_exchdiamond;
    private TextView tv_exchcoin;
    private WwjPayDiamondAdapter diamondAdapter;
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter;
    private String userToken;
    private Dialog dialog_confirm;
    /**
     * Diamonds chosen for exchange. Every update of the coin label shows this same number, so the
     * rate is one diamond per coin. It is written by the buttons, the text watcher and a
     * successful exchange.
     */
    private int exchnum;
    /**
     * Upper bound for exchnum. It is loaded from the cached string at creation and replaced by the
     * server's figure after each successful exchange.
     */
    private int mineDiamonds;//我的钻石数量
    /**
     * This class passes both values to the adapter unchanged and never alters them; littlePaySec
     * defaults to 86400 seconds, one day.
     */
    private int littlePayStat=1;
    private long littlePaySec=86400l;
    public WwjPayCoinFragment() {
        // Required empty public constructor
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        setContentView(R.layout.fragment_wwjpaycoin);
        //初始化数据
        SharedPreferences sps_login = getActivityContext().getSharedPreferences("wwj_login", Context.MODE_PRIVATE);
        userToken = sps_login.getString("userToken_wwj", "");
        SharedPreferences sharedPreferences = getActivityContext().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        // The balance is cached as a string that defaults to "0", so with no cached value the plus
        // button refuses every step.
        mineDiamonds=Integer.parseInt(sharedPreferences.getString("diamond","0"));
        //初始化界面
        initView();
        //初始化头部界面
        initHeaderView();
        //对adapter进行处理
        initAdapter();
    }

    private void initView() {
        rv_lists = (RecyclerView) findViewById(R.id.fragment_wwjpaycoin_rv_list);
    }

    private void initHeaderView() {
        headerView = View.inflate(getActivityContext(), R.layout.wwjpaycoin_headerview, null);
        iv_diamondbg= (ImageView) headerView.findViewById(R.id.fragment_wwjpaycoin_iv_diamond);
        iv_coinbg=(ImageView) headerView.findViewById(R.id.fragment_wwjpaycoin_iv_coin);
        iv_exchange=(ImageView) headerView.findViewById(R.id.fragment_wwjpaycoin_iv_exchange);
        tv_subtract=(TextView) headerView.findViewById(R.id.fragment_wwjpaycoin_tv_subtract);
        tv_add=(TextView) headerView.findViewById(R.id.fragment_wwjpaycoin_tv_add);
        et_exchdiamond=(EditText) headerView.findViewById(R.id.fragment_wwjpaycoin_et_exchangenum);
        tv_exchcoin=(TextView)headerView.findViewById(R.id.fragment_wwjpaycoin_tv_exchangecoinnum);
        exchnum=0;
        et_exchdiamond.setText(exchnum+"");
        // Puts the cursor after the last digit of the initial "0".
        et_exchdiamond.setSelection(et_exchdiamond.getText().toString().trim().length());
        tv_exchcoin.setText("可获得"+exchnum+"金币");
        tv_subtract.setOnClickListener(this);
        tv_add.setOnClickListener(this);
        iv_exchange.setOnClickListener(this);
        // The listener is added last, so the setText calls above do not run onTextChanged.
        et_exchdiamond.addTextChangedListener(this);
    }

    /**
     * Falls back to the application context when the fragment is not attached. This lets code that
     * runs after detachment, such as the exchange reply handler, still reach SharedPreferences.
     */
    private Context getActivityContext(){
        Context context = getActivity();
        if(context==null){
            context=UILApplication.getApplication();
        }
        return context;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the confirmation dialog, if one was ever created, so it does not stay open while
        // the fragment is paused; a pending confirmation is dropped.
        if(dialog_confirm!=null){
            dialog_confirm.dismiss();
        }
    }
    private void initAdapter() {
        // The list stays empty, so the RecyclerView shows only the header. The cast below holds
        // because an ArrayList is created here.
        List<CommodityItem> list_items =new ArrayList<>(); //列表item数据
        diamondAdapter = new WwjPayDiamondAdapter(getActivityContext());
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(diamondAdapter);
        diamondAdapter.addItems((ArrayList<CommodityItem>) list_items);
        diamondAdapter.addLittlePayStat(littlePayStat);
        diamondAdapter.addLittlePaySec(littlePaySec);
        rv_lists.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        rv_lists.setLayoutManager(new LinearLayoutManager(getActivityContext()));
        rv_lists.setItemAnimator(new DefaultItemAnimator());
        // The header must already exist, so initHeaderView has to run before this method.
        mHeaderAndFooterRecyclerViewAdapter.addHeaderView(headerView);
    }
    //钻石兑换金币
    private void initExchangeCoin(final int diamond){
        // The OkHttp callback feeds the emitter, and the Observer gets the body on the main
        // thread, where views may be touched. Without a network only a toast is shown.
        if (UIUtils.isNetworkAvailable()) {
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                    try {
                        JSONObject jsonObject_params=new JSONObject();
                        jsonObject_params.put("userToken",userToken);
                        jsonObject_params.put("diamond",diamond);
                        OkhttpUtil.post("https://api.example/?c=user&a=diamondExchangeCoin", jsonObject_params, new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                UIUtils.setLogInfo("okhttp", "fail");
                                emitter.onError(e);
                            }
                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                if (response.isSuccessful()) {
                                    String result=response.body().string();
                                    // A blank body emits nothing and never completes, so the user
                                    // sees no toast for it.
                                    if(StringUtils.isNotBlank(result)){
                                        emitter.onNext(result);
                                        emitter.onComplete();
                                    }
                                } else {
                                    UIUtils.setLogInfo("okhttp","请求失败");
                                    response.body().close();
                                    // A non-2xx status becomes an error, which shows the generic
                                    // failure toast in onError.
                                    emitter.onError(new IOException("HTTP " + response.code()));
                                }
                            }
                        });
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread(), false, 100).subscribe(new Observer<String>() {
                @Override
                public void onSubscribe(Disposable d) {
                }
                @Override
                public void onNext(String value) {
                    if(StringUtils.isNotBlank(value)){
                        try {
                            JSONObject jsonObject_result=JSON.parseObject(value);
                            int errorcode=jsonObject_result.getIntValue("error");
                            // Error code 0 means success. Any other code shows the server's msg
                            // text and leaves the amount and balances as they were.
                            if(errorcode==0){
                                UIUtils.showToast("兑换成功");
                                // The reset runs before the user object is read. If ret or user is
                                // missing, the exception is caught below with the amount already
                                // cleared.
                                exchnum=0;
                                et_exchdiamond.setText(exchnum+"");
                                tv_exchcoin.setText("可获得"+exchnum+"金币");
                                JSONObject jsonObject_user=jsonObject_result.getJSONObject("ret").getJSONObject("user");
                                int coin=jsonObject_user.getIntValue("coin");
                                int diamond=jsonObject_user.getIntValue("diamond");
                                // The server's balance replaces the local limit, so later steps
                                // and typing are checked against it.
                                mineDiamonds=diamond;
                                //发送eventbus事件
                                EventItem eventItem=new EventItem("diamond2coin");
                                // Listeners receive the new diamond balance in pos and the coin
                                // balance as text in hint.
                                eventItem.setPos(diamond);
                                eventItem.setHint(coin+"");
                                EventBus.getDefault().post(eventItem);

                                //改变本地存储的金币和钻石数量
                                SharedPreferences sps_userinfo=getActivityContext().getSharedPreferences("userinfo",Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor_user=sps_userinfo.edit();
                                editor_user.putString("coin",coin+"");
                                editor_user.putString("diamond",diamond+"");
                                // Values are stored as strings, matching how onCreateView parses
                                // diamond back.
                                editor_user.apply();
                            }else{
                                UIUtils.showToast(jsonObject_result.getString("msg"));
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
                @Override
                public void onError(Throwable e) {
                    // Reached for a network failure or a non-2xx status.
                    UIUtils.showToast("兑换失败");
                }
                @Override
                public void onComplete() {
                }
            });
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fragment_wwjpaycoin_tv_subtract:
               // Steps down by 10. From 5 the step would give -5, so it is refused and the amount
               // stays 5.
               if(exchnum-10>=0){
                   exchnum=exchnum-10;
                   et_exchdiamond.setText(exchnum+"");
                   tv_exchcoin.setText("可获得"+exchnum+"金币");
               }else{
                 UIUtils.showToast("兑换额度必须大于0");
               }
                break;
            case R.id.fragment_wwjpaycoin_tv_add:
               // Steps up by 10, capped by the balance. With 95 diamonds and 90 chosen, 100
               // exceeds 95, so the step is refused.
               if(exchnum+10<=mineDiamonds){
                   exchnum=exchnum+10;
                   // setText also runs onTextChanged, which parses the same value back into
                   // exchnum.
                   et_exchdiamond.setText(exchnum+"");
                   tv_exchcoin.setText("可获得"+exchnum+"金币");
               }else{
                   UIUtils.showToast("兑换额度不足");
               }
                break;
            case R.id.fragment_wwjpaycoin_iv_exchange:
                if(UIUtils.isNetworkAvailable()){
                    // Only a positive amount opens the dialog. Each click builds a new Dialog and
                    // keeps it in dialog_confirm, so onPause and the buttons can dismiss it.
                    if(exchnum>0){
                        //兑换
                        dialog_confirm=new Dialog(getActivityContext(),R.style.dialog);
                        dialog_confirm.setCanceledOnTouchOutside(true);
                        View view=View.inflate(getActivityContext(), R.layout.wwjpaycoin_confirm_dialog, null);
                        TextView tv_num=(TextView)view.findViewById(R.id.wwjpaycoin_confirm_tv_num);
                        TextView tv_cancel=(TextView)view.findViewById(R.id.wwjpaycoin_confirm_tv_cancel);
                        TextView tv_positive=(TextView) view.findViewById(R.id.wwjpaycoin_confirm_tv_positive);
                        tv_num.setText("是否花费"+exchnum+"钻石兑换"+exchnum+"金币?");
                        tv_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog_confirm.dismiss();
                            }
                        });
                        tv_positive.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog_confirm.dismiss();
                                // Uses exchnum as it stands at the moment of the click.
                                initExchangeCoin(exchnum);
                            }
                        });
                        dialog_confirm.setContentView(view);
                        dialog_confirm.show();//显示对话框
                    }else{
                        UIUtils.showToast("兑换额度必须大于0");
                    }
                }else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            default:
                break;
        }
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Keeps exchnum in step with the field. With mineDiamonds 50, typing 80 shows a toast and
        // rewrites the text to 50, which runs this method again and sets exchnum to 50. Clearing
        // the field sets exchnum to 0 without touching the text.
        String inputText =s.toString().trim();
        if(!inputText.equals("")){
            if(Integer.parseInt(inputText)>mineDiamonds){
                UIUtils.showToast("兑换钻石不足");
                et_exchdiamond.setText(mineDiamonds+"");
            }else {
                // Keeps the cursor at the end of the digits.
                et_exchdiamond.setSelection(inputText.length());
                exchnum= Integer.parseInt(inputText);
                tv_exchcoin.setText("可获得"+exchnum+"金币");
            }
        }else{
            exchnum=0;
            tv_exchcoin.setText("可获得"+exchnum+"金币");
        }
    }
    @Override
    public void afterTextChanged(Editable s) {
    }
}
