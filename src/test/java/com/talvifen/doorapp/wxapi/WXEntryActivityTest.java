/*
 * Tests login through the WeChat SDK. answer builds a SendAuth.Resp with the given error code and
 * auth code and feeds it to a new WXEntryActivity. Meanwhile the login screen from setUp stays
 * open to receive the result. A cancelled answer must toast a login failure. An OK answer for an
 * unbound account must open RegisterActivity in bind mode, and after binding the same answer must
 * log straight in and go home. Under Robolectric the WeChat button only shows a toast asking for
 * installation.
 */
package com.talvifen.doorapp.wxapi;

import static com.talvifen.doorapp.TestSupport.click;
import static com.talvifen.doorapp.TestSupport.waitUntil;
import static com.talvifen.doorapp.TestSupport.assertHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.talvifen.doorapp.R;
import com.talvifen.doorapp.TestSupport;
import com.talvifen.doorapp.view.homepage.LoginActivity;
import com.talvifen.doorapp.view.homepage.RegisterActivity;
import com.talvifen.doorapp.view.homepage.UserInfoCompleteActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /**
     * Started before each test so the answers have a login screen to finish and to start from.
     */
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        TestSupport.start();
        login = TestSupport.startLogin();
    }

    /**
     * Each call builds a fresh WXEntryActivity, passes the response to onResp and idles the main
     * looper so its effects land before the assertions.
     */
    private void answer(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
        TestSupport.idle();
    }

    @Test
    public void withoutWeixinInstalledButtonAsksToInstall() {
        click(login, R.id.btnLoginWX);
        assertEquals("请安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedAnswerShowsLoginFailure() {
        answer(BaseResp.ErrCode.ERR_USER_CANCEL, "refused");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ebei_login_failure), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unboundAccountBindsPhoneThenLogsInAtOnce() throws Exception {
        String phone = TestSupport.newPhone();
        // An auth code built from a number no account uses yet, so the answer stands for an
        // unbound account.
        answer(BaseResp.ErrCode.ERR_OK, "code-" + phone);
        // The bind screen starts only after a round trip, so the test waits until an intent is
        // queued and then takes it.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent bind = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity.ACTION_WX_BIND, bind.getAction());

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, bind).setup().get();
        assertEquals("绑定手机号", ((TextView) register.findViewById(R.id.tv_title_tag)).getText().toString());
        // In bind mode the title changes and the protocol row is invisible, so the submit below
        // needs no consent tick.
        assertEquals(View.INVISIBLE, register.findViewById(R.id.viewProtocol).getVisibility());
        TestSupport.type(register, R.id.etUserName, phone);
        click(register, R.id.btnGetSecurityCode);
        TestSupport.type(register, R.id.etSecurityCode, TestSupport.smsCode(phone));
        click(register, R.id.btnSubmit);
        waitUntil(register::isFinishing);
        Intent complete = shadowOf(register).getNextStartedActivity();
        // Binding leads to UserInfoCompleteActivity, which this test checks by class name without
        // opening it.
        assertEquals(UserInfoCompleteActivity.class.getName(), complete.getComponent().getClassName());

        // The same code now finds a bound account, so the login screen finishes and starts home.
        answer(BaseResp.ErrCode.ERR_OK, "code-" + phone);
        waitUntil(login::isFinishing);
        assertHome(shadowOf(login).getNextStartedActivity(), "");
    }
}
