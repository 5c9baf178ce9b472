package com.yy.udbauth.yyproto.outlet;

import com.yy.udbauth.mobile.YYAuthMessage;
import com.yy.udbauth.yyproto.base.AuthProtoEvent;

/**
 * Events of the report module (module type 3).
 */
public class AuthReportEvent {
	public static final int evtType_status = 3;

	public static int getMessageIdByEventId(int eventId) {
		return eventId == evtType_status ? YYAuthMessage.ReportMessage.onStatus : 0;
	}

	/**
	 * The network status the native side now has, as a little-endian int.
	 */
	public static class ETStatus extends AuthProtoEvent {
		public int status;

		@Override
		public int modType() {
			return 3;
		}

		@Override
		public int eventType() {
			return evtType_status;
		}

		@Override
		public void unmarshal(byte[] data) {
			status = wrap(data).getInt();
		}
	}
}
