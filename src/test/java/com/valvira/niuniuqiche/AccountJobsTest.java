package com.valvira.niuniuqiche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.view.View;

import com.valvira.apistandin.ApiStandIn;
import com.valvira.niuniuqiche.utils.AccountUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/** Logging in with an SMS code, resetting the password from the login screen, and changing it. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends JobTestSupport {

    private static final String SIGNED_IN = "{\"status\":200,\"data\":{\"token\":{\"value\":\"t-42\",\"user_id\":42},"
            + "\"user_status\":\"%s\"}}";

    private Activity openLogin() throws Exception {
        Activity login = route("niuniu://84", null);
        assertScreen("RegisterAndLoginAty", login);
        type(login, R.id.mobile_et, "13900139000");
        return login;
    }

    /** The code login sends mobile and code, keeps the token the server gives, and closes the login. */
    @Test
    public void smsLoginKeepsTheNewTokenAndCloses() throws Exception {
        serve("POST", API + "sessions/auth_code", String.format(SIGNED_IN, "normal"));
        Activity login = openLogin();
        type(login, R.id.code_view, "1234");
        click(login, R.id.login_tv);

        ApiStandIn.Call call = sent("POST", "/sessions/auth_code");
        assertEquals("13900139000", call.params.get("mobile"));
        assertEquals("1234", call.params.get("code"));
        assertEquals("job-token", call.params.get("token"));
        assertEquals("t-42", AccountUtil.getToken());
        assertEquals(42, AccountUtil.getUserId());
        assertTrue(login.isFinishing());
    }

    /** Rules: bad input sends nothing; an unapproved account stays to complete its profile. */
    @Test
    public void loginChecksInputAndSendsUnapprovedUsersToCompleteTheirProfile() throws Exception {
        serve("POST", API + "sessions/auth_code", String.format(SIGNED_IN, "unapproved"));
        Activity login = openLogin();
        type(login, R.id.code_view, "12");
        click(login, R.id.login_tv);
        type(login, R.id.mobile_et, "1390013900");
        type(login, R.id.code_view, "1234");
        click(login, R.id.login_tv);
        settle(300);
        assertTrue(api.calls("POST", "/sessions/auth_code").isEmpty());

        type(login, R.id.mobile_et, "13900139000");
        click(login, R.id.login_tv);
        sent("POST", "/sessions/auth_code");
        assertFalse(login.isFinishing());
        assertEquals(View.GONE, login.findViewById(R.id.close_iv).getVisibility());
        assertEquals("t-42", AccountUtil.getToken());
    }

    /** Error path: a refused code leaves the visitor signed out, on the login, with the server's message. */
    @Test
    public void refusedCodeKeepsTheLoginOpenWithTheServersMessage() throws Exception {
        serve("POST", API + "sessions/auth_code", "{\"status\":400,\"message\":\"验证码错误\"}");
        Activity login = openLogin();
        type(login, R.id.code_view, "1234");
        click(login, R.id.login_tv);

        sent("POST", "/sessions/auth_code");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("job-token", AccountUtil.getToken());
        assertFalse(login.isFinishing());
        assertEquals(View.GONE, login.findViewById(R.id.loading).getVisibility());
    }

    /** Error path: a code request the server refuses is not reported as sent. */
    @Test
    public void refusedCodeRequestIsNotReportedAsSent() throws Exception {
        serve("GET", API + "valid_codes", "{\"status\":400}");
        Activity login = openLogin();
        click(login, R.id.valid_code_time);

        sent("GET", "/valid_codes");
        assertNotEquals("验证码已发送到手机，请注意查收", ShadowToast.getTextOfLatestToast());
    }

    /** "forgot password" on the login screen resets the password with the SMS code. */
    @Test
    public void forgottenPasswordIsResetFromTheLoginScreen() throws Exception {
        serve("PATCH", API + "users/reset_password", String.format(SIGNED_IN, "normal"));
        Activity login = openLogin();
        click(login, R.id.forget_pwd_tv);
        Activity reset = next(login);
        assertScreen("NNForgetPwdActivity", reset);
        assertEquals("13900139000", text(reset, R.id.input_mobile_edit_text));

        type(reset, R.id.input_sms_code_edit_text, "654321");
        type(reset, R.id.input_new_password_edit, "secret77");
        type(reset, R.id.input_new_password_edit_text, "secret77");
        click(reset, R.id.action_reset);

        ApiStandIn.Call call = sent("PATCH", "/users/reset_password");
        assertEquals("13900139000", call.params.get("mobile"));
        assertEquals("secret77", call.params.get("password"));
        assertEquals("654321", call.params.get("valid_code"));
        assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(reset.isFinishing());
    }

    /** Rules: differing passwords send nothing; the payment-password mode sets it with the code. */
    @Test
    public void passwordsMustMatchAndPaymentModeSetsThePaymentPassword() throws Exception {
        Activity reset = route("niuniu://85", query("nav_title", "设置支付密码"));
        assertEquals("设置支付密码", text(reset, R.id.pub_title_text));
        type(reset, R.id.input_sms_code_edit_text, "654321");
        type(reset, R.id.input_new_password_edit, "123456");
        type(reset, R.id.input_new_password_edit_text, "123457");
        click(reset, R.id.action_reset);
        settle(300);
        assertEquals("两次支付密码不一致", ShadowToast.getTextOfLatestToast());

        type(reset, R.id.input_new_password_edit_text, "123456");
        click(reset, R.id.action_reset);
        ApiStandIn.Call call = sent("POST", "/accounts/set_payment_password");
        assertEquals("123456", call.params.get("payment_password"));
        assertEquals("654321", call.params.get("valid_code"));
        assertTrue(api.calls("PATCH", "/users/reset_password").isEmpty());
    }

    /** Login by valid code: the code page of a denied action sends the typed mobile for a code, then mobile, code and type. */
    @Test
    public void validCodePageSendsTheMobileForACodeThenTheCode() throws Exception {
        Activity page = route("niuniu://NNValidCodeAty", query("type", "login", "mobile_editable", true, "title", "验证手机"));
        type(page, R.id.mobile_et, "13900139000");
        tapText(page, "获取验证码");
        assertEquals("13900139000", sent("GET", "/valid_codes").params.get("mobile"));

        type(page, R.id.code_view, "1234");
        tapText(page, "提交");
        ApiStandIn.Call call = sent("POST", "/valid_codes/validate_code");
        assertEquals("13900139000", call.params.get("mobile"));
        assertEquals("1234", call.params.get("valid_code"));
        assertEquals("login", call.params.get("type"));
        assertTrue(page.isFinishing());
    }

    /** Error path: a password change the server refuses is neither stored on the device nor closes the screen. */
    @Test
    public void refusedPasswordChangeKeepsTheOldPassword() throws Exception {
        serve("PATCH", API + "users/change_password", "{\"status\":400,\"message\":\"密码修改失败\"}");
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        Account account = new Account("13800138000", RuntimeEnvironment.getApplication().getPackageName());
        accounts.addAccountExplicitly(account, "oldpass1", null);
        Activity change = open(screen("activities.NNChangePasswordActivity"));
        type(change, R.id.cp_password, "oldpass1");
        type(change, R.id.cp_confirm_password, "newpass2");
        click(change, R.id.cp_submit_btn);

        sent("PATCH", "/users/change_password");
        assertEquals("oldpass1", accounts.getPassword(account));
        assertFalse(change.isFinishing());
    }
}
