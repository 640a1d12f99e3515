/*
 * Walks the forgotten-password screen end to end. A user registered with one password reaches
 * ForgetPassordActivity from the login link and requests an SMS code. The test then submits
 * without a code, with a wrong code, and finally with the real code. Success must finish the
 * screen with a toast, after which logging in elsewhere must work with the new password and fail
 * with the old.
 */
package com.talvifen.doorapp.view.homepage;

import static com.talvifen.doorapp.TestSupport.click;
import static com.talvifen.doorapp.TestSupport.type;
import static com.talvifen.doorapp.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.talvifen.doorapp.R;
import com.talvifen.doorapp.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForgetPassordActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.start();
    }

    @Test
    public void newPasswordWithSmsCodeReplacesOld() throws Exception {
        String phone = TestSupport.newPhone();
        TestSupport.signUp(phone, "old111");
        LoginActivity login = TestSupport.startLogin();
        click(login, R.id.tvForgetPassword);
        // The intent started by the login link is replayed to build the screen under test.
        ForgetPassordActivity activity = Robolectric.buildActivity(ForgetPassordActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        type(activity, R.id.etUserName, phone);
        click(activity, R.id.btnGetSecurityCode);
        String code = TestSupport.smsCode(phone);
        // The toast appears only after the code request completes, so the test waits for it rather
        // than asserting at once.
        waitUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        click(activity, R.id.btnSubmit);
        // The missing code is reported without any wait, before any request is made.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.etSecurityCode, "0");
        type(activity, R.id.etPassword, "new222");
        click(activity, R.id.btnSubmit);
        // A wrong code is refused only after a round trip, so the test waits for its toast.
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        type(activity, R.id.etSecurityCode, code);
        click(activity, R.id.btnSubmit);
        waitUntil(activity::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // logInElsewhere returns null for a refused login, which the old-password check relies on.
        assertNotNull(TestSupport.logInElsewhere(phone, "new222"));
        assertNull(TestSupport.logInElsewhere(phone, "old111"));
    }
}
