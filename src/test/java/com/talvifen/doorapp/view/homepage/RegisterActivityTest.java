/*
 * Tests RegisterActivity as reached from the login screen's register link. setUp starts the login,
 * clicks the link and builds the register screen from the intent that click started. The main test
 * goes through each refusal (no phone, no protocol consent, wrong code) before a valid
 * registration. It then completes name and password in UserInfoCompleteActivity and checks that
 * the new account can log in. The other tests check that a refused code request leaves the button
 * ready again and that the protocol link opens the web page.
 */
package com.talvifen.doorapp.view.homepage;

import static com.talvifen.doorapp.TestSupport.assertHome;
import static com.talvifen.doorapp.TestSupport.click;
import static com.talvifen.doorapp.TestSupport.type;
import static com.talvifen.doorapp.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.talvifen.doorapp.R;
import com.talvifen.doorapp.TestSupport;
import com.talvifen.doorapp.view.CordovaBaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /**
     * A fresh number per test instance, so registration never collides with an earlier account.
     */
    private final String phone = TestSupport.newPhone();
    /**
     * Kept so the main test can check that the login screen finishes once registration completes.
     */
    private LoginActivity login;
    private RegisterActivity register;

    @Before
    public void setUp() throws Exception {
        TestSupport.start();
        login = TestSupport.startLogin();
        click(login, R.id.tvRegister);
        register = Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    /**
     * The code button's label doubles as the countdown display.
     */
    private String codeButtonText() {
        return ((TextView) register.findViewById(R.id.btnGetSecurityCode)).getText().toString();
    }

    @Test
    public void registerThenCompleteInfoThenLogIn() throws Exception {
        click(register, R.id.btnGetSecurityCode);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(register, R.id.etUserName, phone);
        click(register, R.id.btnGetSecurityCode);
        // The countdown shows 60 right after the click, before the server has answered.
        assertEquals("60(s)", codeButtonText());
        String code = TestSupport.smsCode(phone);
        waitUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        type(register, R.id.etSecurityCode, code);
        click(register, R.id.btnSubmit);
        // With a valid code but the protocol box unchecked, the submit is refused at once with the
        // protocol toast.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ebei_register_protocol), ShadowToast.getTextOfLatestToast());
        // Ticks the box, so the next submit reaches the code check.
        click(register, R.id.ckProtocol);
        type(register, R.id.etSecurityCode, "0");
        click(register, R.id.btnSubmit);
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(register, R.id.etSecurityCode, code);
        click(register, R.id.btnSubmit);
        waitUntil(register::isFinishing);

        Intent next = shadowOf(register).getNextStartedActivity();
        UserInfoCompleteActivity complete = Robolectric.buildActivity(UserInfoCompleteActivity.class, next).setup().get();
        click(complete, R.id.btnSubmit);
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        type(complete, R.id.etName, "张三");
        type(complete, R.id.etPassword, "secret1");
        click(complete, R.id.btnSubmit);
        waitUntil(complete::isFinishing);
        // Completing the info also finishes the login screen left underneath.
        assertTrue(login.isFinishing());
        assertHome(shadowOf(complete).getNextStartedActivity(), "");
        // Shows that the password set on the completion screen is the account's password.
        assertNotNull(TestSupport.logInElsewhere(phone, "secret1"));
    }

    @Test
    public void refusedCodeRequestResetsCountdown() throws Exception {
        // A three-digit number is sent and rejected for its format, and the countdown must then be
        // reset rather than keep running.
        type(register, R.id.etUserName, "123");
        click(register, R.id.btnGetSecurityCode);
        waitUntil(() -> "手机号格式错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("获取验证码", codeButtonText());
        // no countdown holds the button back
        type(register, R.id.etUserName, phone);
        click(register, R.id.btnGetSecurityCode);
        // smsCode returns a code for the real number, so the second request was not held back.
        assertNotNull(TestSupport.smsCode(phone));
    }

    @Test
    public void protocolOpensProtocolPage() {
        click(register, R.id.tvProtocol);
        Intent intent = shadowOf(register).getNextStartedActivity();
        // The protocol is shown by CordovaBaseActivity, with a url extra ending in /protocol.html.
        assertEquals(CordovaBaseActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("url").endsWith("/protocol.html"));
    }
}
