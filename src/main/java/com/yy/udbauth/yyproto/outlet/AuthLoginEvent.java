/*
 * Decodes the login module's native events and maps their types to app-side message ids. toEvent
 * picks the class by type: the two my-info types carry a uid, and every other type, known or not,
 * carries a result code. Both values are read little-endian from the start of the packet.
 */
package com.yy.udbauth.yyproto.outlet;

import com.yy.udbauth.mobile.YYAuthMessage;
import com.yy.udbauth.yyproto.base.AuthProtoEvent;

/**
 * Events of the login module (module type 0), one event type for each login message.
 */
public class AuthLoginEvent {
	public static final int evtType_logout = 1;
	public static final int evtType_loginNGRes = 2;
	public static final int evtType_myInfo = 3;
	public static final int evtType_myInfoAnonym = 4;
	public static final int evtType_kickoff = 5;
	public static final int evtType_apKickoff = 6;

	/**
	 * Any type outside 1 to 6 maps to 0.
	 */
	public static int getMessageIdByEventId(int eventId) {
		switch (eventId) {
			case evtType_logout:
				return YYAuthMessage.AuthLoginMessage.onLogout;
			case evtType_loginNGRes:
				return YYAuthMessage.AuthLoginMessage.onLoginNGRes;
			case evtType_myInfo:
				return YYAuthMessage.AuthLoginMessage.onMyInfo;
			case evtType_myInfoAnonym:
				return YYAuthMessage.AuthLoginMessage.onMyInfoAnonym;
			case evtType_kickoff:
				return YYAuthMessage.AuthLoginMessage.onKickoff;
			case evtType_apKickoff:
				return YYAuthMessage.AuthLoginMessage.onApKickoff;
			default:
				return 0;
		}
	}

	/**
	 * Reads the event of the given type: the uid (a little-endian long) for the my-info events,
	 * a result code (a little-endian int) for the others.
	 */
	public static AuthProtoEvent toEvent(int eventType, byte[] data) {
		// Example: type 3 with bytes 2A 00 00 00 00 00 00 00 yields an ETMyInfo whose uid is 42;
		// type 5 with 2A 00 00 00 yields an ETLoginRes whose resCode is 42. A packet shorter than
		// the read throws BufferUnderflowException.
		LoginEvent evt = (eventType == evtType_myInfo || eventType == evtType_myInfoAnonym)
				? new ETMyInfo(eventType) : new ETLoginRes(eventType);
		evt.unmarshal(data);
		return evt;
	}

	public abstract static class LoginEvent extends AuthProtoEvent {
		private final int mEventType;

		LoginEvent(int eventType) {
			mEventType = eventType;
		}

		@Override
		public int modType() {
			// Every login event reports module type 0, whatever its event type.
			return 0;
		}

		@Override
		public int eventType() {
			return mEventType;
		}
	}

	public static class ETMyInfo extends LoginEvent {
		public long uid;

		public ETMyInfo(int eventType) {
			super(eventType);
		}

		@Override
		public void unmarshal(byte[] data) {
			uid = wrap(data).getLong();
		}
	}

	public static class ETLoginRes extends LoginEvent {
		public int resCode;

		public ETLoginRes(int eventType) {
			super(eventType);
		}

		@Override
		public void unmarshal(byte[] data) {
			resCode = wrap(data).getInt();
		}
	}
}
