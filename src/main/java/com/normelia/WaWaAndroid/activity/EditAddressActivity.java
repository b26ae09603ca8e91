/*
 * Lets the user fill in or correct a delivery address and hands it back to the caller as a parcel.
 * onCreate picks edit or add mode, and in edit mode it prefills the form from the passed
 * AddressInfo. The region dialog writes province, city and area straight into the shared
 * addressInfo. The typed fields are copied into that same object only on submit, after each has
 * passed a blank check, and that object is what the result intent carries.
 */
package com.normelia.WaWaAndroid.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.domain.AddressInfo;
import com.normelia.WaWaAndroid.utils.UIUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * 编辑收货地址: PickupDollActivity starts it for a result with "isadd" (false with the current
 * "addressinfo" to edit it). On submit it answers result code 1001 with the AddressInfo under
 * "addressinfo".
 */
public class EditAddressActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.editaddress_iv_back)
    ImageView iv_back;
    @BindView(R.id.editaddress_et_name)
    EditText et_name;
    @BindView(R.id.editaddress_et_phone)
    EditText et_phone;
    @BindView(R.id.editaddress_et_addressinfo)
    EditText et_addressinfo;
    @BindView(R.id.editaddress_et_postcode)
    EditText et_postcode;
    @BindView(R.id.editaddress_rl_city)
    RelativeLayout rl_city;
    @BindView(R.id.editaddress_tv_addresscity)
    TextView tv_city;
    @BindView(R.id.editaddress_tv_sumitinfo)
    TextView tv_submit;

    private Unbinder unbinder;

    private final int RESULT_CODE = 1001;

    /**
     * Holds either the address passed in for editing, keeping its uid, or a fresh empty one; the
     * region dialog and submit both write into this same object, and it is the one returned.
     */
    private AddressInfo addressInfo;//地址实体类

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_address);
        unbinder = ButterKnife.bind(this);
        // A missing "isadd" extra defaults to true, so only an explicit false reads the passed
        // address; in add mode, or when that parcel extra is absent, addressInfo stays null and a
        // fresh one is made below.
        if (!getIntent().getBooleanExtra("isadd", true)) {
            addressInfo = getIntent().getParcelableExtra("addressinfo");
        }
        if (addressInfo != null) {
            et_name.setText(addressInfo.getName());
            et_phone.setText(addressInfo.getMobile());
            // The three parts are joined with single spaces, the same form the region dialog
            // writes into this view.
            tv_city.setText(addressInfo.getProvince() + " " + addressInfo.getCity() + " " + addressInfo.getArea());
            et_addressinfo.setText(addressInfo.getAddress());
        } else {
            addressInfo = new AddressInfo();
        }
        iv_back.setOnClickListener(this);
        rl_city.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    /**
     * 选择省市区: each entry of the region list is "province,city,area".
     */
    private void showCityDialog() {
        // The display names swap each comma for a space, so "A,B,C" shows as "A B C"; the raw
        // array is kept final so the click handler can split the chosen entry again.
        final String[] regions = getResources().getStringArray(R.array.editaddress_regions);
        String[] names = new String[regions.length];
        for (int i = 0; i < regions.length; i++) {
            names[i] = regions[i].replace(",", " ");
        }
        new AlertDialog.Builder(this)
                .setTitle("选择所在地区")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row, valid for both arrays; an entry needs at least
                        // three comma-separated parts or the indexing below throws, and parts past
                        // the third are ignored.
                        String[] region = regions[which].split(",");
                        addressInfo.setProvince(region[0]);
                        addressInfo.setCity(region[1]);
                        addressInfo.setArea(region[2]);
                        tv_city.setText(region[0] + " " + region[1] + " " + region[2]);
                    }
                })
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.editaddress_iv_back:
                // setResult has not been called on this path, so the caller gets RESULT_CANCELED
                // and no address.
                onBackPressed();
                break;
            case R.id.editaddress_rl_city:
                showCityDialog();
                break;
            case R.id.editaddress_tv_sumitinfo:
                String name = et_name.getText().toString().trim();
                String phone = et_phone.getText().toString().trim();
                String address = et_addressinfo.getText().toString().trim();
                // The checks run in form order and only the first failure shows a toast; the
                // inputs were trimmed, so a field of only spaces counts as empty.
                if (StringUtils.isBlank(name)) {
                    UIUtils.showToast("请输入收货人姓名");
                } else if (StringUtils.isBlank(phone)) {
                    UIUtils.showToast("请输入手机号码");
                } else if (StringUtils.isBlank(addressInfo.getCity())) {
                    UIUtils.showToast("请选择所在地区");
                } else if (StringUtils.isBlank(address)) {
                    UIUtils.showToast("请输入详细地址");
                } else {
                    // Only here are the typed values copied in; the fields the dialog set and the
                    // uid of an edited address stay as they were.
                    addressInfo.setName(name);
                    addressInfo.setMobile(phone);
                    addressInfo.setAddress(address);
                    Intent data = new Intent();
                    data.putExtra("addressinfo", addressInfo);
                    setResult(RESULT_CODE, data);
                    finish();
                }
                break;
            default:
                break;
        }
    }
}
