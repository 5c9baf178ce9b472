package com.yy.udbauth;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Decodes the UI events that the native side hands to sendEventToUI. An event is a JSON object
 * of strings: op_cmd, context, errcode ("0" is success), description, and for the ops whose
 * request carries a strategy, next_verify entries of strategy, data_type and data (Base64).
 */
public class AuthEvent {

	/**
	 * false (Merge): a timed-out request decodes as its op's own event. true (Separate): it
	 * decodes as a TimeoutEvent.
	 */
	public static boolean useSeparateTimeoutEvent = false;

	public static class AuthBaseEvent {
		public int opCmd;
		public String context;
		public int errCode;
		public String description;
	}

	public static class NextVerify {
		public int strategy;
		public int dataType;
		public String data;
	}

	public static class AuthBaseVerifyEvent extends AuthBaseEvent {
		public boolean hasNextVerifies = false;
		public List<NextVerify> nextVerifies = new ArrayList<NextVerify>();
	}

	public static class TimeoutEvent extends AuthBaseEvent {
	}

	/**
	 * Returns null for data that is not a JSON object with an op_cmd.
	 */
	public static AuthBaseEvent toAuthEvent(byte[] authData) {
		try {
			JSONObject json = new JSONObject(new String(authData));
			int opCmd = Integer.parseInt(json.getString("op_cmd"));

			AuthBaseEvent event;
			if (useSeparateTimeoutEvent && "1".equals(json.optString("timeout"))) {
				event = new TimeoutEvent();
			} else if (hasStrategy(opCmd)) {
				event = toVerifyEvent(json.optJSONArray("next_verify"));
			} else {
				event = new AuthBaseEvent();
			}
			event.opCmd = opCmd;
			event.context = json.optString("context");
			event.errCode = Integer.parseInt(json.optString("errcode", "0"));
			event.description = json.optString("description");
			return event;
		} catch (Exception e) {
			return null;
		}
	}

	private static boolean hasStrategy(int opCmd) {
		switch (opCmd) {
			case AuthRequest.OpCmd.OP_PASSWORD_LOGIN:
			case AuthRequest.OpCmd.OP_CREDIT_LOGIN:
			case AuthRequest.OpCmd.OP_SEND_SMS:
			case AuthRequest.OpCmd.OP_THIRD_LOGIN:
			case AuthRequest.OpCmd.OP_QRCODE_LOGIN:
			case AuthRequest.OpCmd.OP_CK_USER_EXIST:
			case AuthRequest.OpCmd.OP_OPEN_PWD_LOGIN:
			case AuthRequest.OpCmd.OP_OPEN_CREDIT_LOGIN:
				return true;
			default:
				return false;
		}
	}

	private static AuthBaseVerifyEvent toVerifyEvent(JSONArray array) throws JSONException {
		AuthBaseVerifyEvent event = new AuthBaseVerifyEvent();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			NextVerify nextVerify = new NextVerify();
			nextVerify.strategy = Integer.parseInt(item.getString("strategy"));
			nextVerify.dataType = Integer.parseInt(item.getString("data_type"));
			nextVerify.data = item.optString("data");
			event.nextVerifies.add(nextVerify);
		}
		event.hasNextVerifies = !event.nextVerifies.isEmpty();
		return event;
	}
}
