/*
 * Tests the pickup flow once dolls are chosen. A pickup screen is built from a hand-made intent.
 * An address is supplied either through the edit form or by feeding a result straight back, and
 * submitting asks the stub server to ship. Robolectric only records started activities, so each
 * test builds the started screen itself and returns its result with receiveResult. The server's
 * record of dolls, diamonds and address confirms what a submit changed. The last test seeds order
 * steps and reads the resulting order and its tracking.
 */
package com.normelia.WaWaAndroid;

import static com.normelia.WaWaAndroid.DollTestUtil.dolls;
import static com.normelia.WaWaAndroid.DollTestUtil.text;
import static com.normelia.WaWaAndroid.TestUtil.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.normelia.WaWaAndroid.activity.EditAddressActivity;
import com.normelia.WaWaAndroid.activity.MineOrderActivity;
import com.normelia.WaWaAndroid.activity.OrderInfoActivity;
import com.normelia.WaWaAndroid.activity.PickupDollActivity;
import com.normelia.WaWaAndroid.domain.AddressInfo;
import com.normelia.WaWaAndroid.domain.AllconfigDollInfoItem;
import com.normelia.WaWaAndroid.domain.DollInfoItem;
import com.normelia.WaWaAndroid.stub.StubServer;
import com.normelia.WaWaAndroid.utils.UIUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Picking dolls up with an address (PickupDollActivity, EditAddressActivity) and the orders it makes. */
@RunWith(RobolectricTestRunner.class)
public class PickupOrderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private String token;

    @Before
    public void setUp() {
        // Every test starts from a fresh player owning two of doll 1 and one of doll 3.
        token = DollTestUtil.signIn("pickup", dolls("1", 2, "3", 1));
    }

    /** The intent MineDollsActivity opens the pickup with: copies of the chosen dolls with their counts. */
    private Intent pickupIntent(String did, int count) {
        // Name, picture, coins, post score and diamond fields all come from the allconfig entry
        // for did.
        AllconfigDollInfoItem c = UIUtils.getConfigDollInfo(context, did);
        DollInfoItem d = new DollInfoItem();
        d.setDid(did);
        d.setName(c.getName());
        d.setPic(c.getPic());
        d.setCoins(c.getCoins());
        // Owned and chosen are both set to count, so the intent may claim more than the player
        // holds. The server then refuses, as the refusal test relies on.
        d.setMineNum(count);
        d.setSelectNum(count);
        // A stock of 50 keeps stock from limiting any count used here.
        d.setStock("50");
        d.setPostsocre(c.getPostScore());
        d.setIsDiamond(c.getIsDiamond());
        d.setDiamond(c.getDiamond());
        ArrayList<DollInfoItem> list = new ArrayList<>();
        list.add(d);
        return new Intent(context, PickupDollActivity.class).putParcelableArrayListExtra("pickuplist", list);
    }

    private static void type(EditAddressActivity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    private static void pickRegion(EditAddressActivity form, int index) {
        form.findViewById(R.id.editaddress_rl_city).performClick();
        // Picks the region by its position in the list dialog. Index 5 yields the region asserted
        // in the first test.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
    }

    private static String submit(EditAddressActivity form) {
        // Returns the latest toast, which is the validation message when a field is missing.
        form.findViewById(R.id.editaddress_tv_sumitinfo).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void pickUpWithANewAddressOrdersTheDollsAndOpensMyOrders() {
        PickupDollActivity pickup = Robolectric.buildActivity(PickupDollActivity.class, pickupIntent("1", 2)).setup().get();
        // Two of doll 1 count as postage-free.
        assertEquals("2", text(pickup, R.id.pickupdoll_tv_dollnum));
        assertEquals("已包邮", text(pickup, R.id.pickupdoll_tv_expressmoney));
        // Submitting without an address is refused with a toast.
        pickup.findViewById(R.id.pickupdoll_tv_submitorder).performClick();
        assertEquals("请添加收货地址", ShadowToast.getTextOfLatestToast());

        pickup.findViewById(R.id.pickupdoll_rl_address).performClick();
        Intent edit = shadowOf(pickup).getNextStartedActivity();
        // isadd true means the form starts empty, for a new address.
        assertTrue(edit.getBooleanExtra("isadd", false));
        EditAddressActivity form = Robolectric.buildActivity(EditAddressActivity.class, edit).setup().get();
        type(form, R.id.editaddress_et_name, "张三");
        type(form, R.id.editaddress_et_phone, "13800138000");
        pickRegion(form, 5);
        type(form, R.id.editaddress_et_addressinfo, "科技园1号");
        submit(form);
        assertTrue(form.isFinishing());
        // The result is delivered by hand: the form's result code and intent go back to the pickup
        // screen as if the form had returned.
        shadowOf(pickup).receiveResult(edit, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        // The address line joins province, city, area and the typed street.
        assertEquals("广东省深圳市南山区科技园1号", text(pickup, R.id.pickupdoll_tv_addressinfo));

        pickup.findViewById(R.id.pickupdoll_tv_submitorder).performClick();
        // Polls with peek so the started activity is not consumed, then reads it once below.
        await("my orders", 10, () -> shadowOf(pickup).peekNextStartedActivity() != null);
        assertEquals(MineOrderActivity.class.getName(), shadowOf(pickup).getNextStartedActivity().getComponent().getClassName());
        JSONObject user = StubServer.user(token);
        // Both of doll 1 left the player's stock, and the typed address was saved on the server.
        assertEquals(dolls("3", 1), user.getJSONObject("dolls"));
        assertEquals("深圳市", user.getJSONObject("address").getString("city"));
    }

    private static PickupDollActivity pickupWithAddress(Intent intent) {
        PickupDollActivity pickup = Robolectric.buildActivity(PickupDollActivity.class, intent).setup().get();
        AddressInfo address = new AddressInfo();
        address.setName("李四");
        address.setMobile("13900139000");
        address.setAddress("1号");
        pickup.findViewById(R.id.pickupdoll_rl_address).performClick();
        // The address goes back under result code 1001, with no province, city or area set.
        shadowOf(pickup).receiveResult(shadowOf(pickup).getNextStartedActivity(), 1001, new Intent().putExtra("addressinfo", address));
        return pickup;
    }

    @Test
    public void aRefusedPickupShowsTheServersMessage() {
        PickupDollActivity pickup = pickupWithAddress(pickupIntent("3", 3));
        // Three of doll 3 show a postage of 99 diamonds. The player owns only one, so the server
        // refuses the count.
        assertEquals("扣除99钻石", text(pickup, R.id.pickupdoll_tv_expressmoney));
        pickup.findViewById(R.id.pickupdoll_tv_submitorder).performClick();
        await("the refusal", 10, () -> "娃娃数量不足".equals(ShadowToast.getTextOfLatestToast()));
        // A refusal keeps the screen open with its choice intact.
        assertFalse(pickup.isFinishing());

        // Under 20 post points with fewer than 99 diamonds (a new user has 10): no postage, no pickup.
        PickupDollActivity unpaid = pickupWithAddress(pickupIntent("3", 1));
        unpaid.findViewById(R.id.pickupdoll_tv_submitorder).performClick();
        await("the postage refusal", 10, () -> "钻石不足，无法支付运费".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(unpaid.isFinishing());
        // The postage refusal changed nothing on the server: dolls and the 10 diamonds are as
        // before.
        assertEquals(dolls("1", 2, "3", 1), StubServer.user(token).getJSONObject("dolls"));
        assertEquals(10, StubServer.user(token).getIntValue("diamond"));

        // With 100 diamonds the same submit succeeds and takes 99, leaving 1.
        StubServer.setUser(token, new JSONObject().fluentPut("diamond", 100));
        unpaid.findViewById(R.id.pickupdoll_tv_submitorder).performClick();
        await("my orders", 10, () -> unpaid.isFinishing());
        assertEquals(1, StubServer.user(token).getIntValue("diamond"));
        assertEquals(dolls("1", 2), StubServer.user(token).getJSONObject("dolls"));
    }

    @Test
    public void addressFormNamesTheFirstEmptyFieldAndEditsTheAddressPassedIn() {
        EditAddressActivity form = Robolectric.buildActivity(EditAddressActivity.class,
                new Intent(context, EditAddressActivity.class).putExtra("isadd", true)).setup().get();
        // Fields are checked top to bottom, and each submit names the first one still empty.
        assertEquals("请输入收货人姓名", submit(form));
        type(form, R.id.editaddress_et_name, "王五");
        assertEquals("请输入手机号码", submit(form));
        type(form, R.id.editaddress_et_phone, "13700137000");
        assertEquals("请选择所在地区", submit(form));
        pickRegion(form, 0);
        // A street of only spaces counts as empty.
        type(form, R.id.editaddress_et_addressinfo, "   ");
        assertEquals("请输入详细地址", submit(form));
        assertFalse(form.isFinishing());

        AddressInfo old = new AddressInfo();
        old.setName("王五");
        old.setMobile("13700137000");
        old.setProvince("浙江省");
        old.setCity("杭州市");
        old.setArea("西湖区");
        old.setAddress("湖滨路2号");
        // With isadd false, the form edits the address passed in and fills its fields from it.
        form = Robolectric.buildActivity(EditAddressActivity.class, new Intent(context, EditAddressActivity.class)
                .putExtra("isadd", false).putExtra("addressinfo", old)).setup().get();
        assertEquals("湖滨路2号", ((EditText) form.findViewById(R.id.editaddress_et_addressinfo)).getText().toString());
        type(form, R.id.editaddress_et_phone, "13600136000");
        submit(form);
        AddressInfo edited = shadowOf(form).getResultIntent().getParcelableExtra("addressinfo");
        // Only the phone changed; city and street come back as they were.
        assertEquals("杭州市13600136000湖滨路2号", edited.getCity() + edited.getMobile() + edited.getAddress());
    }

    @Test
    public void myOrdersListThePickupAndItsInfoShowsDollsAndTracking() {
        // Keeps the current orderSteps seed, read from setSeed's result, so the finally block can
        // restore it.
        JSONObject steps = new JSONObject().fluentPut("orderSteps", StubServer.setSeed(new JSONObject()).get("orderSteps"));
        // A two-entry step seed. The assertions below expect a shipped order with four tracking
        // entries.
        StubServer.setSeed(new JSONObject().fluentPut("orderSteps", new JSONArray().fluentAdd(0).fluentAdd(0)));
        try {
            JSONObject address = new JSONObject().fluentPut("proviceId", "北京市").fluentPut("cityId", "北京市")
                    .fluentPut("areaId", "朝阳区").fluentPut("address", "1号").fluentPut("mobile", "13800138000").fluentPut("name", "赵六");
            // The order is placed straight through the API, so only the order pages are under
            // test.
            AppSession.call("https://api.clawshop.example/?c=user&a=pickUpDoll", new JSONObject().fluentPut("userToken", token)
                    .fluentPut("dolls", dolls("1", 2)).fluentPut("address", address));

            MineOrderActivity orders = Robolectric.buildActivity(MineOrderActivity.class).setup().get();
            RecyclerView list = orders.findViewById(R.id.mineorder_rv_lists);
            // One pickup makes one order row. Its inner list has one line, for the single kind
            // ordered.
            await("the order", 10, () -> list.getChildCount() == 1);
            View row = list.getChildAt(0);
            assertEquals(1, ((ListView) row.findViewById(R.id.mineorder_recyitem_lv_dolls)).getAdapter().getCount());
            row.findViewById(R.id.mineorder_recyitem_tv_orderinfo).performClick();

            // The info screen is built from the intent the order row started.
            OrderInfoActivity info = Robolectric.buildActivity(OrderInfoActivity.class,
                    shadowOf(orders).getNextStartedActivity()).setup().get();
            assertEquals("北京市北京市朝阳区1号", text(info, R.id.orderinfo_tv_addressinfo));
            assertEquals("已发货，测试快递单号:", text(info, R.id.orderinfo_tv_ordermessage));
            assertEquals("已包邮", text(info, R.id.orderinfo_tv_expressmsg));
            ListView tracking = info.findViewById(R.id.orderinfo_lv_express);
            // Tracking loads on its own after the info screen opens.
            await("tracking", 10, () -> tracking.getAdapter() != null);
            assertEquals(4, tracking.getAdapter().getCount());
        } finally {
            // Restores the seed even when an assertion failed.
            StubServer.setSeed(steps);
        }
    }
}
