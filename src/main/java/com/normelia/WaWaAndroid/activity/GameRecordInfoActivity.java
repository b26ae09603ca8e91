/*
 * Shows one game record passed in the intent under "gamerecord" and lets the user file an appeal
 * for it. initView fills the header and sets the form state from appeal_status. Status "0" leaves
 * the message box editable with the submit button and counter shown, while "1" and "2" lock it and
 * show the saved appeal text as its hint. Submitting sends the token, order id and trimmed text
 * through GameRecordInfoModel. onSuccess then posts a "gamerecord" EventItem with the list
 * position and text, so GameRecordActivity can update that row, and closes the screen.
 */
package com.normelia.WaWaAndroid.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.domain.EventItem;
import com.normelia.WaWaAndroid.domain.GameRecordItem;
import com.normelia.WaWaAndroid.model.GameRecordInfoModel;
import com.normelia.WaWaAndroid.model.impl.GameRecordInfoModelImpl;
import com.normelia.WaWaAndroid.model.listener.GameRecordInfoListener;
import com.normelia.WaWaAndroid.utils.ConstantUtil;
import com.normelia.WaWaAndroid.utils.UIUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

public class GameRecordInfoActivity extends BaseActivity implements View.OnClickListener, GameRecordInfoListener {

    @BindView(R.id.gamerecordinfo_iv_back)
    ImageView iv_back;
    @BindView(R.id.gamerecordinfo_iv_userimg)
    ImageView iv_pic;
    @BindView(R.id.gamerecordinfo_tv_username)
    TextView tv_name;
    @BindView(R.id.gamerecordinfo_tv_time)
    TextView tv_time;
    @BindView(R.id.gamerecordinfo_tv_gameid)
    TextView tv_gameid;
    @BindView(R.id.gamerecordinfo_tv_compain)
    TextView tv_compain;
    @BindView(R.id.gamerecordinfo_tv_servicestatus)
    TextView tv_servicestatus;
    @BindView(R.id.gamerecordinfo_tv_num)
    TextView tv_msgnum;
    @BindView(R.id.gamerecordinfo_et_msg)
    EditText et_msg;
    @BindView(R.id.gamerecordinfo_rl_readvideo)
    RelativeLayout rl_readvideo;

    /**
     * Read from the intent. If the extra is missing it is null, and initView skips the header and
     * status setup.
     */
    private GameRecordItem gameRecordItem;
    /**
     * Index of this record in the caller's list, defaulting to 0. It is sent back in the event so
     * the matching row gets updated.
     */
    private int position;
    private String userToken;

    /**
     * Maximum appeal length, and also the starting value of the remaining-characters counter.
     */
    private int num = 100;
    private Unbinder unbinder;

    private GameRecordInfoModel gameRecordInfoModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_record_info);
        unbinder = ButterKnife.bind(this);
        Intent intent = getIntent();
        gameRecordItem = intent.getParcelableExtra("gamerecord");
        position = intent.getIntExtra("id", 0);
        SharedPreferences wwj_login = getSharedPreferences("wwj_login", MODE_PRIVATE);
        userToken = wwj_login.getString("userToken_wwj", "");
        // No listener is given here; the submit result arrives through the listener passed to
        // getSubmitInfo.
        gameRecordInfoModel=new GameRecordInfoModelImpl();
        initView();
    }

    private void initView() {
        tv_msgnum.setText("" + num);
        if (gameRecordItem != null) {
            tv_name.setText(gameRecordItem.getName());
            tv_gameid.setText(gameRecordItem.getId());
            // ctime is in seconds and is multiplied by 1000 to get milliseconds. For example, "60"
            // becomes 60000 ms.
            tv_time.setText(UIUtils.date2Str(Long.parseLong(gameRecordItem.getCtime()) * 1000, "yyyy-MM-dd  HH:mm:ss"));
            // A status other than "0", "1" or "2" leaves these views in their layout defaults.
            if (gameRecordItem.getAppeal_status().equals("0")) {
                tv_servicestatus.setText("未申诉");
                tv_compain.setVisibility(View.VISIBLE);
                tv_msgnum.setVisibility(View.VISIBLE);
                et_msg.setEnabled(true);
                et_msg.setHint("请输入游戏过程中遇到任何问题");
            } else if (gameRecordItem.getAppeal_status().equals("1")) {
                tv_servicestatus.setText("申诉中");
                tv_compain.setVisibility(View.GONE);
                tv_msgnum.setVisibility(View.GONE);
                et_msg.setEnabled(false);

                if(StringUtils.isNotBlank(gameRecordItem.getAppeal_content())){
                    et_msg.setHint(gameRecordItem.getAppeal_content());
                }else{
                    et_msg.setHint("没有输入申诉内容");
                }

            } else if (gameRecordItem.getAppeal_status().equals("2")){
                // For status "2", the status line shows the record's gm_msg text rather than a
                // fixed label.
                tv_servicestatus.setText(gameRecordItem.getGm_msg());
                tv_compain.setVisibility(View.GONE);
                tv_msgnum.setVisibility(View.GONE);
                et_msg.setEnabled(false);
                if(StringUtils.isNotBlank(gameRecordItem.getAppeal_content())){
                    et_msg.setHint(gameRecordItem.getAppeal_content());
                }else{
                    et_msg.setHint("没有输入申诉内容");
                }
            }
            UIUtils.setNetImgCicrleBead(this, gameRecordItem.getPic(), iv_pic, true);
        }

        et_msg.addTextChangedListener(new TextWatcher() {
            // Holds the latest text from onTextChanged, which afterTextChanged reads to detect
            // overflow.
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The remaining count can briefly go negative. For example, 101 characters show -1
                // before the trim.
                int number = num - s.length();
                tv_msgnum.setText("" + number);
                selectionStart = et_msg.getSelectionStart();
                selectionEnd = et_msg.getSelectionEnd();
                // Past 100 characters, the character before the cursor is removed. setText
                // re-fires this watcher, which then shows 0 remaining.
                if (temp.length() > num) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    et_msg.setText(s);
                    et_msg.setSelection(tempSelection);//设置光标在最后
                }
            }
        });

        iv_back.setOnClickListener(this);
        tv_compain.setOnClickListener(this);
        rl_readvideo.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gamerecordinfo_iv_back:
                onBackPressed();
                break;
            case R.id.gamerecordinfo_rl_readvideo:
                if (UIUtils.isNetworkAvailable()){
                    // A blank video URL means no video is ready yet, so a toast is shown instead
                    // of opening the player.
                    if(StringUtils.isNotBlank(gameRecordItem.getVideo_url())){
                        Intent intent = new Intent(GameRecordInfoActivity.this, VideoComPlainActivity.class);
                        // The whole record is passed on as a Parcelable extra.
                        intent.putExtra("gameRecordItem", gameRecordItem);
                        startActivity(intent);
                    }else{
                        UIUtils.showToast("视频正在生成中");
                    }
                }else{
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            case R.id.gamerecordinfo_tv_compain:
                String etstr = et_msg.getText().toString().trim();
                // The text is trimmed first, so a message of only spaces counts as empty.
                if (etstr.equals("")) {
                    UIUtils.showToast("请输入申诉理由");
                } else {
                    if(UIUtils.isNetworkAvailable()){
                        //提交申诉
                        Map<String,Object> map=new HashMap<>();
                        map.put("userToken",userToken);
                        // The appeal is keyed by the record's order id, not by the id shown in
                        // tv_gameid.
                        map.put("orderId",gameRecordItem.getOrder_id());
                        map.put("content",etstr);
                        gameRecordInfoModel.getSubmitInfo(map,this);
                    }else{
                        UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                    }

                }
                break;
        }
    }


    @Override
    public void onSuccess(String msg) {
        // The appeal text is read again from the box, not taken from the server message, so the
        // list row shows what the user wrote.
        String etstr = et_msg.getText().toString().trim();
        EventItem item = new EventItem("gamerecord");
        // Carries the position from the intent so GameRecordActivity's handler sets that index to
        // status "1".
        item.setPos(position);
        item.setHint(etstr);
        EventBus.getDefault().post(item);
        UIUtils.showToast(msg);
        // The activity closes only after the event is posted, so the list already shows the
        // updated row on return.
        finish();
    }
}
