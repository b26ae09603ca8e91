/*
 * Checks the repair report screen opened with uid and eid extras. Submitting with no text shows a
 * toast and keeps the screen open. Submitting with a description sends the report and closes the
 * screen once the answer comes back.
 */
package com.normelia.WaWaAndroid;

import static com.normelia.WaWaAndroid.TestUtil.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import com.normelia.WaWaAndroid.activity.OtherToolActivity;
import com.normelia.WaWaAndroid.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The repair report (OtherToolActivity), opened by an intent naming the player and the machine. */
@RunWith(RobolectricTestRunner.class)
public class RepairReportTest {

    @Test
    public void aReportNeedsADescriptionAndIsSent() {
        // Started here because the class has no setUp.
        StubServer.ensureStarted();
        OtherToolActivity activity = Robolectric.buildActivity(OtherToolActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OtherToolActivity.class).putExtra("uid", "10001").putExtra("eid", "101"))
                .setup().get();
        activity.findViewById(R.id.toolother_tv_submit).performClick();
        assertEquals("请输入问题描述", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.toolother_et_text)).setText("爪子抓不紧");
        activity.findViewById(R.id.toolother_tv_submit).performClick();
        // The screen finishes only after the answer, so the test waits on isFinishing before
        // reading the success toast.
        await("the report", 10, activity::isFinishing);
        assertEquals("问题提交成功", ShadowToast.getTextOfLatestToast());
    }
}
