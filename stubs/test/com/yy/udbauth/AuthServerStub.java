/*
 * Stand-in for the sign-in server, which is not here. The caller adds the accounts; answer()
 * turns a request packet into the server's answer event: password logins check the password, a
 * user marked as needing the verify page first gets a strategy-16 next_verify, credit logins
 * check the credit it issued, anonymous logins get an anonymous uid, and other ops succeed.
 */
package com.yy.udbauth;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthServerStub {
    public static final String ERR_BAD_CREDENTIALS = "1";
    public static final String ERR_NEED_VERIFY = "2";
    public static final String ERR_BAD_REQUEST = "3";

    private static final class Account {
        final String user;
        final String uid;
        final String passwordSha1;
        final String bdid;
        int verifyDataType = 0;

        Account(String user, String uid, String passwordSha1, String bdid) {
            this.user = user;
            this.uid = uid;
            this.passwordSha1 = passwordSha1;
            this.bdid = bdid;
        }
    }

    private final Map<String, Account> accounts = new HashMap<String, Account>();
    private final Map<String, Account> byUid = new HashMap<String, Account>();
    private final Map<String, String> credits = new HashMap<String, String>();
    private long nextUid = 50000001L;
    private long nextAnonyUid = 90000001L;

    /** Adds an account and returns its uid. bdid may be null. */
    public synchronized String addAccount(String user, String passwordSha1, String bdid) {
        Account account = new Account(user, Long.toString(nextUid++), passwordSha1, bdid);
        accounts.put(user, account);
        byUid.put(account.uid, account);
        return account.uid;
    }

    /** The user's password logins first get a verify page of this data type (4, 5 or 6). */
    public synchronized void needVerify(String user, int dataType) {
        accounts.get(user).verifyDataType = dataType;
    }

    public synchronized byte[] answer(byte[] request) {
        JSONObject answer = new JSONObject();
        try {
            JSONObject req = new JSONObject(new String(request, StandardCharsets.UTF_8));
            String opCmd = req.getString("op_cmd");
            JSONObject son = ShadowAuthJNI.son(req);
            answer.put("op_cmd", opCmd);
            answer.put("context", son.optString("context"));
            switch (Integer.parseInt(opCmd)) {
                case AuthRequest.OpCmd.OP_PASSWORD_LOGIN:
                    passwordLogin(son, answer);
                    break;
                case AuthRequest.OpCmd.OP_CREDIT_LOGIN:
                    Account account = byUid.get(son.optString("uid"));
                    String credit = credits.get(son.optString("uid"));
                    if (account == null || credit == null || !credit.equals(son.optString("credit"))) {
                        fail(answer, ERR_BAD_CREDENTIALS, "bad credit");
                    } else {
                        loggedIn(account, answer);
                    }
                    break;
                case AuthRequest.OpCmd.OP_ANONYMOUS_LOGIN:
                    ok(answer);
                    answer.put("uid", Long.toString(nextAnonyUid++));
                    break;
                default:
                    ok(answer);
                    break;
            }
        } catch (JSONException | RuntimeException e) {
            fail(answer, ERR_BAD_REQUEST, "bad request");
        }
        return answer.toString().getBytes(StandardCharsets.UTF_8);
    }

    private void passwordLogin(JSONObject son, JSONObject answer) throws JSONException {
        Account account = accounts.get(son.optString("user"));
        if (account == null || !account.passwordSha1.equals(son.optString("password"))) {
            fail(answer, ERR_BAD_CREDENTIALS, "wrong user or password");
            return;
        }
        boolean verified = "16".equals(son.optString("strategy")) && !son.optString("stra_token").isEmpty();
        if (account.verifyDataType != 0 && !verified) {
            fail(answer, ERR_NEED_VERIFY, "needs verification");
            JSONObject next = new JSONObject();
            next.put("strategy", "16");
            next.put("data_type", Integer.toString(account.verifyDataType));
            next.put("data", Base64.getEncoder().encodeToString(verifyData(account, answer.getString("context"))
                    .getBytes(StandardCharsets.UTF_8)));
            answer.put("next_verify", new JSONArray().put(next));
            return;
        }
        loggedIn(account, answer);
    }

    /**
     * Data type 5 is a script that reports a new token through WebBridge; 4 and 6 are page URLs.
     * The type-4 page hands back a uid and a credit issued for it.
     */
    private String verifyData(Account account, String context) {
        String token = UUID.randomUUID().toString();
        if (account.verifyDataType == 5) {
            return "WebBridge.verifyToken('" + token + "', true);";
        }
        if (account.verifyDataType == 4) {
            return "https://verify.invalid/bind?yyuid=" + account.uid + "&credit=" + issueCredit(account);
        }
        return "https://verify.invalid/baidu?context=" + context + "&token=" + token;
    }

    private void loggedIn(Account account, JSONObject answer) throws JSONException {
        ok(answer);
        answer.put("uid", account.uid);
        answer.put("passport", account.user);
        answer.put("credit", issueCredit(account));
        if (account.bdid != null) {
            answer.put("bdid", account.bdid);
        }
    }

    private String issueCredit(Account account) {
        String credit = UUID.randomUUID().toString().replace("-", "");
        credits.put(account.uid, credit);
        return credit;
    }

    private static void ok(JSONObject answer) throws JSONException {
        answer.put("errcode", "0");
        answer.put("description", "ok");
    }

    private static void fail(JSONObject answer, String code, String description) {
        try {
            answer.put("errcode", code);
            answer.put("description", description);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
