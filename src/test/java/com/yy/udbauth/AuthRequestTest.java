/*
 * Checks every request class's marshalled JSON and the req_log rows that the login requests write.
 * Before each test, the app id is set to 5060 and LogHelper is initialised on the Robolectric
 * application, because LogHelper drops rows written before init. son parses a request's bytes,
 * checks the shared op_cmd and json_ver fields, and returns the object nested under the request's
 * key. row reads a single logged row back by its context.
 */
package com.yy.udbauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;


import com.yy.udbauth.log.LogHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every request's JSON and the req_log rows it writes. */
@RunWith(RobolectricTestRunner.class)
public class AuthRequestTest {
    private android.app.Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // This app id ends up in each logged row's appid column, as the expected strings below
        // show.
        Global.setAppId("5060");
        // Without this LogHelper has no database, and the row queries would find nothing.
        LogHelper.getInstance().init(app);
    }

    /**
     * Fails unless op_cmd matches and json_ver is "0". Numbers in the JSON are strings, hence the
     * Integer.toString.
     */
    private static JSONObject son(AuthRequest.AuthBaseReq req, String key, int opCmd) throws Exception {
        JSONObject root = new JSONObject(new String(req.marshall()));
        assertEquals(Integer.toString(opCmd), root.getString("op_cmd"));
        assertEquals("0", root.getString("json_ver"));
        return root.getJSONObject(key);
    }

    @Test
    public void eachRequestNestsItsFieldsUnderItsKeyWithItsOpCmd() throws Exception {
        // Every field is sent as a string: strategy 1 becomes "1", and the unset bind_mobile flag
        // becomes "false".
        JSONObject login = son(new AuthRequest.LoginReq("13800000000", "sha", 1, "tk", "c1"), "pwd_login", 1);
        assertEquals("13800000000", login.getString("user"));
        assertEquals("sha", login.getString("password"));
        assertEquals("1", login.getString("strategy"));
        assertEquals("tk", login.getString("stra_token"));
        assertEquals("false", login.getString("bind_mobile"));
        assertEquals("c1", login.getString("context"));

        // son checks each op_cmd, so a request sent under the wrong op or key fails on its own
        // line.
        assertEquals("cr", son(new AuthRequest.CreditLoginReq("10", "cr", 0, null, "c"), "credit_login", 2).getString("credit"));
        assertEquals("app", son(new AuthRequest.TicketLoginReq("10", "t", "app", "c"), "ticket_login", 3).getString("appid"));
        assertEquals("wx", son(new AuthRequest.ThirdPartyLoginReq("qq", "wx", "login", "tok", "c"), "3rdtoken_login", 13).getString("third_sub_sys"));
        assertEquals("2", son(new AuthRequest.SendSmsReq("10", 0, null, "c"), "send_sms", 4).getString("type"));
        assertEquals("1", son(new AuthRequest.SendSmsReq("10", 0, null, "c"), "send_sms", 4).getString("user_type"));
        // SmsRegloginReq and RegisterReq share the key sms_reglogin and op 5; only type, 0 or 1,
        // tells them apart.
        assertEquals("0", son(new AuthRequest.SmsRegloginReq("138", "1234", "c"), "sms_reglogin", 5).getString("type"));
        assertEquals("1", son(new AuthRequest.RegisterReq("138", "1234", "p", "c"), "sms_reglogin", 5).getString("type"));
        assertEquals("138", son(new AuthRequest.SmsModPwdReq("138", "p", "1234", "c"), "sms_modpawd", 6).getString("mobile"));
        assertEquals("u", son(new AuthRequest.RefreshPicReq("u", "c"), "refresh_pic", 7).getString("user"));
        assertEquals("3", son(new AuthRequest.QueryReq("10", "app", 3, "c"), "query", 8).getString("type"));
        assertEquals("p", son(new AuthRequest.QuickModPwdReq("u", "p", "c"), "quick_modpwd", 9).getString("pwd"));
        assertEquals("30", son(new AuthRequest.CheckSmsUpReq("u", "p", 30, "c"), "check_smsup", 11).getString("retry_time"));
        assertEquals("1234", son(new AuthRequest.VerifySmsCodeReq("u", "1234", "c"), "verify_smscode", 12).getString("smscode"));
        assertEquals("d", son(new AuthRequest.QRCodeLoginReq("d", 0, null, "c"), "qrcode_login", 14).getString("login_data"));
        assertEquals("c", son(new AuthRequest.CancelReq("c"), "cancel_req", 15).getString("context"));
        assertEquals("u", son(new AuthRequest.CheckModPwdReq("u", "c"), "check_modpwd", 16).getString("user"));
        assertEquals("u", son(new AuthRequest.CheckRegisterReq("u", "c"), "check_reg", 17).getString("user"));
        assertEquals("pic", son(new AuthRequest.AnonymousReq("c", "pic"), "anonymous_login", 19).getString("piccode"));
        assertEquals("q", son(new AuthRequest.QRCodeCheckReq("q", "m", "c"), "qrcode_check", 20).getString("qrid"));
        assertEquals("q", son(new AuthRequest.QRCodeConfirmReq("q", "c"), "qrcode_confirm", 21).getString("qrid"));
        assertEquals("m", son(new AuthRequest.QRCodeCancelReq("q", "m", "c"), "qrcode_cancel", 22).getString("mob_context"));
        assertEquals("u", son(new AuthRequest.CheckUserExist("u", 0, null, null, "c"), "check_user_exist", 24).getString("user"));
        assertEquals("s", son(new AuthRequest.OpenCheckAppReq("a", "s", "d", "10", "c"), "app_check_req", 100).getString("appsign"));
        assertEquals("d", son(new AuthRequest.OpenPwdLoginReq("u", "p", 0, null, "a", "s", "d", "c"), "pwd_login_auth", 101).getString("device_id"));
        assertEquals("cr", son(new AuthRequest.OpenCreditLoginReq("10", "cr", 0, null, "a", "s", "d", "c"), "credit_login_auth", 102).getString("credit"));
    }

    @Test
    public void nullFieldsAreLeftOutAndExtendIsAlwaysSent() throws Exception {
        // A null field, such as the password this request lacks, is left out, while bind_mobile is
        // still written as "false".
        JSONObject sms = son(new AuthRequest.SmsRegloginReq("138", "1234", "c"), "sms_reglogin", 5);
        assertFalse(sms.has("password"));
        assertEquals("false", sms.getString("bind_mobile"));
        // The overload without retry_time leaves the key out entirely rather than sending a
        // default.
        assertFalse(son(new AuthRequest.CheckSmsUpReq("u", "p", "c"), "check_smsup", 11).has("retry_time"));
        // extend is always present, as an empty object when no flag was set.
        assertEquals(0, son(new AuthRequest.VerifySmsCodeReq("u", "1", "c"), "verify_smscode", 12).getJSONObject("extend").length());
    }

    @Test
    public void extendFlagsAreSetInPlace() throws Exception {
        AuthRequest.VerifySmsCodeReq verify = new AuthRequest.VerifySmsCodeReq("u", "1", "c");
        // The setter records the flag before marshalling, so it appears in extend as "true".
        verify.setBdVerifySms();
        assertEquals("true", son(verify, "verify_smscode", 12).getJSONObject("extend").getString("bdverifysms"));

        Map<String, String> extend = new HashMap<String, String>();
        AuthRequest.CheckUserExist check = new AuthRequest.CheckUserExist("u", 0, null, extend, "c");
        // The caller's own map is written to, so the flag is visible there even before
        // marshalling.
        check.setNeedBdUser();
        assertEquals("true", extend.get("need_bduser"));
        assertEquals("true", son(check, "check_user_exist", 24).getJSONObject("extend").getString("need_bduser"));
    }

    @Test
    public void smsRegloginAndRegisterAreToldApartByType() {
        String reglogin = new String(new AuthRequest.SmsRegloginReq("138", "1", "c").marshall());
        String register = new String(new AuthRequest.RegisterReq("138", "1", "p", "c").marshall());
        // Both requests marshal with the same key and op, so these checks read type: each accepts
        // only its own kind, and isRegisterReq gives false for text that is not JSON.
        assertTrue(AuthRequest.SmsRegloginReq.isSmsRegloginReq(reglogin));
        assertFalse(AuthRequest.SmsRegloginReq.isSmsRegloginReq(register));
        assertTrue(AuthRequest.RegisterReq.isRegisterReq(register));
        assertFalse(AuthRequest.RegisterReq.isRegisterReq(reglogin));
        assertFalse(AuthRequest.RegisterReq.isRegisterReq("not json"));
    }

    @Test
    public void loginRequestsWriteReqLogRows() {
        // Marshalling by itself writes the req_log row.
        new AuthRequest.LoginReq("13800000000", "sha", 16, "tk", "ctx-pwd").marshall();
        new AuthRequest.CreditLoginReq("10086", "cr", 0, null, "ctx-credit").marshall();
        AuthRequest.ThirdPartyLoginReq third = new AuthRequest.ThirdPartyLoginReq("qq", "s", "login", "t", "ctx-3rd");
        // partnerUid is set after construction and still lands in the row, so it is read when
        // marshall runs.
        third.partnerUid = "123";
        third.marshall();

        // Columns are type|level|appid|user|user_type|uid|op_cmd|strategy|code. The phone login
        // keeps its user, with type 3 and uid 0. The credit login has an empty user, so user_type
        // is 9 as for getType(""), and 10086 goes into uid. The third-party login joins "qq" and
        // partnerUid as "qq_123" with type 10, and its strategy is SQL NULL, printed as "null".
        assertEquals("req_log|1|5060|13800000000|3|0|1|16|0", row("ctx-pwd"));
        assertEquals("req_log|1|5060||9|10086|2|0|0", row("ctx-credit"));
        assertEquals("req_log|1|5060|qq_123|10||13|null|0", row("ctx-3rd"));
    }

    private String row(String context) {
        // Opens a second handle on the same file by name; LogHelper keeps its own handle open.
        SQLiteDatabase db = app.openOrCreateDatabase(LogHelper.DB_NAME, 0, null);
        // The context is bound as an argument, and each test's distinct contexts keep other
        // requests' rows out of the result.
        try (Cursor c = db.rawQuery("SELECT type, level, appid, user, user_type, uid, op_cmd, strategy, code FROM "
                + LogHelper.TABLE + " WHERE context = ?", new String[]{context})) {
            // Exactly one row must match: no match fails here, and a second match fails at
            // moveToNext.
            assertTrue(c.moveToFirst());
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < c.getColumnCount(); i++) {
                // getString on a NULL column gives null, which StringBuilder.append writes as
                // "null".
                sb.append(i == 0 ? "" : "|").append(c.getString(i));
            }
            assertFalse(c.moveToNext());
            return sb.toString();
        } finally {
            db.close();
        }
    }
}
