/*
 * Builds the JSON request bodies that the auth SDK sends for each operation: password, credential,
 * ticket, third-party, QR-code and anonymous logins, SMS sending and checks, password changes,
 * queries, log reports and cancellation. Each nested request class holds public fields filled by
 * its constructors. Its marshall() packs them into a child JSONObject stored under an
 * operation-specific key of the shared root object, then calls AuthBaseReq.marshall(), which adds
 * op_cmd and json_ver and turns the root into bytes. Several login-style requests also record a
 * req_log entry through LogHelper while marshalling. OpCmd supplies the command numbers and
 * STRATEGY the verification flags carried in strategy fields.
 */
package com.yy.udbauth;

import com.yy.udbauth.log.LogHelper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves only as a container for the constants, the request classes and the two put helpers; it
 * holds no state of its own.
 */
public class AuthRequest {

	/** 操作命令，如登陆，注册，修改密码等,用于标识命令类型 */
	public interface OpCmd {
		/**
		 * Each request class returns one of these from opCmd(), and AuthBaseReq.marshall() sends
		 * it as the decimal string op_cmd. -1 is only the base-class default, and 23 is not
		 * assigned here.
		 */
		int OP_INVALID_REQ = -1;
		int OP_PASSWORD_LOGIN = 1;
		int OP_CREDIT_LOGIN = 2;
		int OP_TICKET_LOGIN = 3;
		int OP_SEND_SMS = 4;
		int OP_SMS_REG_LOGIN = 5;
		int OP_SMS_MOD_PWD = 6;
		int OP_REFRESH_PIC = 7;
		int OP_QUERY = 8;
		int OP_QUICK_MOD_PWD = 9;
		int OP_LOG_REPORT = 10;
		int OP_CHECK_SMS_UP = 11;
		int OP_VERIFY_SMSCODE = 12;
		int OP_THIRD_LOGIN = 13;
		int OP_QRCODE_LOGIN = 14;
		int OP_CANCEL = 15;
		int OP_CHECK_MOD_PWD = 16;
		int OP_CHECK_REGISTER = 17;
		int OP_CHECK_USER_EXIST = 18; ///登录前检查账号状态
		int OP_ANONYMOUS_LOGIN = 19;
		int OP_QRCODE_CHECK = 20;
		int OP_QRCODE_CONFIRM = 21;
		int OP_QRCODE_CANCEL = 22;

		int OP_CK_USER_EXIST = 24;////检查用户是否存在，可通过extend配置
		// 开放查询
		int OP_OPEN_APP_CHECK = 100;
		// 开放 登录注册绑定
		int OP_OPEN_PWD_LOGIN = 101;
		int OP_OPEN_CREDIT_LOGIN = 102;

	}

	/**
	 * Each flag is a distinct bit (1, 2, 4, 8, 16, 32), so a combination such as PICCODE | SMSCODE
	 * gives 9. Requests with an int strategy field send it as a decimal string through
	 * Integer.toString.
	 */
	public interface STRATEGY { //low -- high
		int NONE = 0;
		int PICCODE = 1;// 图片验证
		int MOBTOKEN = 1 << 1;//移动数据Token
		int HWTOKEN = 1 << 2;//主客方令牌
		int SMSCODE = 1 << 3;//短信
		int SLIDE = 1 << 4;//滑动拼图
		int SMS_UP = 1 << 5;//短信上行
	}

	/**
	 * AuthRequest所有请求类的基类AuthRequestBase。
	 *
	 */
	public static class AuthBaseReq implements Serializable {
		private static final long serialVersionUID = -2155227490328940982L;

		/**
		 * json包存储此类实例所代表的请求命令的json字符串
		 */
		protected String json = "{}";

		/**
		 * Root object shared by a subclass marshall() and the base marshall(): the subclass first
		 * stores its child object under its own key, then the base adds op_cmd and json_ver. It is
		 * transient, so Java serialization writes only the json string, which holds the text of
		 * the last marshall() call, or "{}" before any call.
		 */
		private transient JSONObject mRootJsonObject = new JSONObject();

		/**
		 * @return 请求的根JSONObject，子类把自己的请求内容放入其中
		 */
		protected JSONObject getParentJsonObject() {
			// Returns the live object, not a copy, so entries a subclass puts here become part of
			// the bytes the base marshall() produces.
			return mRootJsonObject;
		}

		/**
		 * Base default of -1; every subclass in this file overrides it to return its own OP_CMD.
		 */
		protected int opCmd() {
			return OpCmd.OP_INVALID_REQ;
		}

		/**
		 * Base returns null; each subclass returns the context it was given, except ClientLogReq,
		 * which builds its context from the clock.
		 */
		public String getContext() {
			return null;
		}

		/**
		 * No class here overrides this, so every request is sent with json_ver "0".
		 */
		protected int getJsonVer() {
			return 0;
		}

		/**
		 * Must run after the subclass has put its child object into the root, which is why each
		 * override calls it last. For LoginReq it adds op_cmd "1" and json_ver "0". Repeated calls
		 * replace the same keys rather than adding new ones, and json is refreshed each time.
		 * getBytes() encodes with the platform default charset.
		 */
		public byte[] marshall() {
			// Both values go in as strings, not JSON numbers.
			put(mRootJsonObject, "op_cmd", Integer.toString(opCmd()));
			put(mRootJsonObject, "json_ver", Integer.toString(getJsonVer()));
			json = mRootJsonObject.toString();
			return json.getBytes();
		}
	}

	/* 密码登陆方式 */

	/** 密码登陆，登陆命令：LoginReq */
	public static class LoginReq extends AuthBaseReq {
		private static final long serialVersionUID = -4229409087135379087L;
		public static final int OP_CMD = OpCmd.OP_PASSWORD_LOGIN;
		/** 手机号码或者用户名 */
		public String user;
		/** 密码的SHA1结果 */
		public String passwordSha1;
		/** 认证策略，默认为0 */
		public int strategy = 0;
		/** 认证策略票据，根据策略不同而不同 */
		public String strategyToken;

		/** 跳过绑定手机 */
		public boolean bindMobile = false;

		/** 本机器上线唯一标识 */
		public String context;

		/**
		 * bindMobile is not a parameter; it stays false unless the caller assigns it before
		 * marshall().
		 */
		public LoginReq(String user, String passwordSha1, int strategy,
				String strategyToken, String context) {
			super();
			this.user = user;
			this.passwordSha1 = passwordSha1;
			this.strategy = strategy;
			this.strategyToken = strategyToken;
			this.context = context;
		}

		@Override
		public int opCmd() {
			return OP_CMD;
		}

		@Override
		public String getContext() {
			return context;
		}

		@Override
		public byte[] marshall() {
			// Fields that are null, such as an absent strategyToken, are left out of the child
			// object, because the put helper drops a key whose value is null.
			JSONObject son = new JSONObject();
			put(son, "user", user);
			put(son, "password", passwordSha1);
			put(son, "strategy", Integer.toString(strategy));
			put(son, "stra_token", strategyToken);
			// bind_mobile is sent as the string "true" or "false", not as a JSON boolean.
			String sBind = "true";
			if (!bindMobile) {
				sBind = "false";
			}
			put(son, "bind_mobile", sBind);
			put(son, "context", context);
			put(this.getParentJsonObject(), "pwd_login", son);

			// Runs on every marshall() call, so marshalling the same request twice writes two log
			// entries. The user goes in the account slot and the strategy number in its own slot.
			LogHelper.getInstance().logToDBForCommon("req_log",
					1, Global.getAppId(), user, "0",
					Integer.toString(OP_CMD), Integer.toString(strategy),
					context, "0", null);
			return super.marshall();
		}
	}

	/** 凭证登陆，登陆命令：CreditLoginReq */
	public static class CreditLoginReq extends AuthBaseReq {
		private static final long serialVersionUID = 7733784382956730164L;
		public static final int OP_CMD = OpCmd.OP_CREDIT_LOGIN;
		/** 用户uid */
		public String uid;
		/** 登陆凭证 */
		public String credit;
		/** 认证策略，默认为0 */
		public int strategy = 0;
		/** 认证策略票据，根据策略不同而不同 */
		public String strategyToken;

		/** 本机器上线唯一标识 */
		public String context;

		public CreditLoginReq(String uid, String credit, int strategy,
							  String strategyToken, String context) {
			super();
			this.uid = uid;
			this.credit = credit;
			this.strategy = strategy;
			this.strategyToken = strategyToken;
			this.context = context;
		}

		/**
		 * Fetches the credential with AuthSDK.getCredit(uid) once, at construction; marshall()
		 * sends that captured value even if a newer credential exists later.
		 */
		public CreditLoginReq(String uid, int strategy,
				String strategyToken, String context){
			super();
			this.uid = uid;
			this.credit = AuthSDK.getCredit(uid);
			this.strategy = strategy;
			this.strategyToken = strategyToken;
			this.context = context;
		}

		@Override
		public int opCmd() {
			return OP_CMD;
		}

		@Override
		public String getContext() {
			return context;
		}

		@Override
		public byte[] marshall() {
			JSONObject son = new JSONObject();
			put(son, "uid", uid);
			put(son, "credit", credit);
			put(son, "strategy", Integer.toString(strategy));
			put(son, "stra_token", strategyToken);
			put(son, "context", context);
			put(this.getParentJsonObject(), "credit_login", son);

			// Unlike LoginReq, the account slot is "" and the uid goes in the slot after it.
			LogHelper.getInstance().logToDBForCommon("req_log",
					1, Global.getAppId(), "", uid,
					Integer.toString(OP_CMD), Integer.toString(strategy),
					context, "0", null);
			return super.marshall();
		}
	}

	/* 起票登陆方式 */
	/** 起票登陆方式，登陆命令：TicketLoginReq */
	public static class TicketLoginReq extends AuthBaseReq {

		private static final long serialVersionUID = -523781001157606608L;
		public static final int OP_CMD = OpCmd.OP_TICKET_LOGIN;
		public String uid;
		public String ticket;
		/**
		 * Sent as appid inside ticket_login; it comes from the appId constructor argument and is
		 * separate from Global.getAppId(), which only appears in the log entry.
		 */
		public String ticketAppId;
		public String context;

		public TicketLoginReq(String uid, String ticket, String appId,
				String context) {
			super();
			this.uid = uid;
			this.ticket = ticket;
			this.context = context;
			this.ticketAppId = appId;
		}

		@Override
		public int opCmd() {
			return OP_CMD;
		}

		@Override
		public String getContext() {
			return context;
		}

		@Override
		public byte[] marshall() {
			JSONObject son = new JSONObject();
			put(son, "uid", uid);
			put(son, "ticket", ticket);
			put(son, "appid", ticketAppId);
			put(son, "context", context);
			put(this.getParentJsonObject(), "ticket_login", son);

			// Ticket login has no strategy, so null fills the strategy slot of the log entry.
			LogHelper.getInstance().logToDBForCommon("req_log",
					1, Global.getAppId(), "", uid,
					Integer.toString(OP_CMD), null, context,
					"0", null);
			return super.marshall();
		}
	}

	/**
	 * Only five fields are set by the constructor; the rest are public and assigned directly by
	 * the caller, and any left null are dropped from the 3rdtoken_login object.
	 */
	public static class ThirdPartyLoginReq extends AuthBaseReq {
		private static final long serialVersionUID = -8544219987024705511L;
		public static final int OP_CMD = OpCmd.OP_THIRD_LOGIN;
		// 下面必传
		public String source; ///< 第三方类型，如sina，qq
		public String thirdSubSystem;
		public String requestType; ///< 请求类型，auth，login
		public String tokenId; ///< tokenid
		// 下面可传可不传，视需求方是否需要
		public String thirdAppkey;
		public String partnerUid;
		public String tokenSecret;
		public String oauthUrl; ///< 回调的url
		public String channel;
		public String oauthType; ///< 1：登录，2：授权
		public String flowId; ///< openapi接口流量控制
		public String reserve1; ///< 保留，1
		public String reserve2; ///< 保留，2
		public String reserve3; ///< 保留，3
		public String context;
		public String loginType;
		public String strategy;///策略
		public String stra_token;///策略token

		public String rebind;///< - 第三方解绑手机号码前请先传“rebind”字段为“true”，对于第三方登录成功未绑定手机号码的，
					 /// 请传字段“rebind”为“true”，真正解绑/绑定/换绑成功后会为第三方登录下发新登录态，
					 /// 解绑后第三方用户的手机号为空，后续用户仍然可以使用原第三方登录


		//smc的ipc内部接口字段
		public boolean bindMobile = false; ///< 跳过绑定手机
		public String bdyyMobile; ///< bindMobile为true时此字段不为空，为加密后的手机号和短信码
		//一键登录添加的字段
		public String operator; ///：运营商枚举，1-移动, 2-联通, 3-电信
		public String cu_version; ///：联通sdk版本号
		public String one_key_sdk_version;
		public String op_appid;///：运营商分配给上层的appid
		public String mobile_login_unified_flag; ///：mobileTokenLogin和oneKeyLogin的接口是否合并在一起标记，1-是，0-否，一键登录传1
		public String enable_bind_mobile; ///：是否用新字段bindMobile控制绑定者号码流程
		
		/**
		 * No-argument form for callers that set every field themselves before marshall().
		 */
		public ThirdPartyLoginReq() {
			super();
		}

		public ThirdPartyLoginReq(String source, String third_sub_sys,
				String request_type, String tokenid, String context) {
			super();
			this.source = source;
			this.thirdSubSystem = third_sub_sys;
			this.requestType = request_type;
			this.tokenId = tokenid;
			this.context = context;
		}

		@Override
		public int opCmd() {
			return OP_CMD;
		}

		@Override
		public String getContext() {
			return context;
		}

		@Override
		public byte[] marshall() {
			JSONObject son = new JSONObject();
			put(son, "source", source);
			put(son, "third_sub_sys", thirdSubSystem);
			put(son, "request_type", requestType);
			put(son, "tokenid", tokenId);
			put(son, "third_appkey", thirdAppkey);
			put(son, "partner_uid", partnerUid);
			put(son, "token_secret", tokenSecret);
			put(son, "oauth_url", oauthUrl);
			put(son, "channel", channel);
			put(son, "oauth_type", oauthType);
			put(son, "flowid", flowId);
			put(son, "reserve1", reserve1);
			put(son, "reserve2", reserve2);
			put(son, "reserve3", reserve3);
			put(son, "context", context);
			put(son, "third_login_type", loginType);
			put(son, "stra_token", stra_token);
			put(son, "strategy", strategy);
			put(son, "rebind", rebind);
			// bindMobile becomes the string "true" or "false"; bdyyMobile is added next and
			// omitted when null.
			String sBind = "true";
			if (!bindMobile) {
				sBind = "false";
			}
			put(son, "bind_mobile", sBind);
			put(son, "bdyy_mobile", bdyyMobile);
			put(son, "operator", operator);
			put(son, "cu_version", cu_version);
			put(son, "one_key_sdk_version", one_key_sdk_version);
			put(son, "op_appid", op_appid);
			put(son, "mobile_login_unified_flag", mobile_login_unified_flag);
			put(son, "enable_bind_mobile", enable_bind_mobile);
			// The child object goes under 3rdtoken_login; together with op_cmd 13 this is what
			// marks the request as a third-party login.
			put(this.getParentJsonObject(), "3rdtoken_login", son);
		
			// Uses an eleven-argument logToDBForCommon overload. The account slot joins source and
			// partnerUid with an underscore, so a null partnerUid gives for example "qq_null".
			LogHelper.getInstance().logToDBForCommon("req_log",
					1, Global.getAppId(), source + "_"
							+ partnerUid, 10, "",
					Integer.toString(OP_CMD), null, context, "0", null);
			return super.marshall();
		}

	}

	/** 快速注册_短信登陆 登陆命令：SmsRegloginReq */
	public static class SmsRegloginReq extends AuthBaseReq {
		private static final long serialVersionUID = -5185074958697095217L;
		public static final int OP_CMD = OpCmd.OP_SMS_REG_LOGIN;
		public String mobile;
		public String smsCode;
		/**
		 * Null by default; when it stays null the password key is omitted from sms_reglogin.
		 */
		public String passwordSha1 = null;
		public String context;

		// 跳过绑定手机
		public boolean bindMobile;

		/**
		 * These type values are also declared in RegisterReq, which sends the same op_cmd and the
		 * same sms_reglogin key; only this type field, 0 here and 1 there, tells the two requests
		 * apart.
		 */
		protected static final int TYPE_REGISTER_AND_LOGIN = 0; // 快速注册、登录
		protected static final int TYPE_REGISTER_ONLY = 1;
		/**
		 * passwordSha1 is set to null here, so this form carries no password.
		 */
		public SmsRegloginReq(String mobile, String smscode, String context) {
			super();
			this.mobile = mobile;
			this.smsCode = smscode;
			this.passwordSha1 = null;
			this.context = context;
		}

		public SmsRegloginReq(String mobile, String smscode, String passwordSha1,
				String context) {
			super();
			this.mobile = mobile;
			this.smsCode = smscode;
			this.passwordSha1 = passwordSha1;
			this.context = context;
		}

		@Override
		public int opCmd() {
			return OP_CMD;
		}

		@Override
		public String getContext() {
			return context;
		}

		/**
		 * Parses a marshalled body and returns true only when sms_reglogin.type is 0. marshall()
		 * stores the type as the string "0", which getInt still reads as 0. A missing key, a
		 * non-numeric type or unparsable text throws JSONException and yields false.
		 */
		public static boolean isSmsRegloginReq(String json) {
			try {
				JSONObject root = new JSONObject(json);
				JSONObject son = root.getJSONObject("sms_reglogin");
				return son.getInt("type") == TYPE_REGISTER_AND_LOGIN;
			} catch (JSONException e) {
				return false;
			}
		}

		@Override
		public byte[] marshall() {
			JSONObject son = new JSONObject();
			put(son, "mobile", mobile);
			put(son, "sms_code", smsCode);
			put(son, "password", passwordSha1);
			put(son, "type", Integer.toString(TYPE_REGISTER_AND_LOGIN));
			put(son, "context", context);
			put(this.getParentJsonObject(), "sms_reglogin", son);

			// bind_mobile is added after son has already been put into the root. It still appears
			// in the output because the root holds the same son object and the text is produced
			// only in super.marshall().
			String sBind = "true";
			if (!bindMobile) {
				sBind = "false";
			}
			put(son, "bind_mobile", sBind);
			LogHelper.getInstance().logToDBForCommon("req_log",
					1, Global.getAppId(), mobile, "0",
					Integer.toString(OP_CMD), null, context,
					"0", null);
			return super.marshall();
		}
	}

	/** 快速注册 登陆命令：RegisterReq */
	public static class RegisterReq extends AuthBaseReq {
		private static final long serialVersionUID = -1754640489764223067L;
		public static final int OP_CMD = OpCmd.OP_SMS_REG_LOGIN;
		public String mobile;
		public String smsCode;
		public String passwordSha1 = null;
		public String context;


		/**
		 * Same values as in SmsRegloginReq; this class always sends TYPE_REGISTER_ONLY, and it
		 * sends no bind_mobile key.
		 */
		protected static final int TYPE_REGISTER_AND_LOGIN = 0; // 快速注册、登录
		protected static final int TYPE_REGISTER_ONLY = 1;
		public RegisterReq(String mobile, String smscode, String passwordSha1,
						   String context) {
			super();
			this.mobile = mobile;
			this.smsCode = smscode;
			this.passwordSha1 = passwordSha1;
			this.context = context;
		}

		@Override
		public int opCmd() {
			return OP_CMD;
		}

		@Override
		public String getContext() {
			return context;
		}

		/**
		 * Counterpart of isSmsRegloginReq: true only for type 1. A SmsRegloginReq body therefore
		 * gives false, as does malformed JSON or a body without sms_reglogin.
		 */
		public static boolean isRegisterReq(String json) {
			try {
				JSONObject root = new JSONObject(json);
				JSONObject son = root.getJSONObject("sms_reglogin");
				return son.getInt("type") == TYPE_REGISTER_ONLY;
			} catch (JSONException e) {
				return false;
			}
		}

		@Override
		public byte[] marshall() {
			JSONObject son = new JSONObject();
			put(son, "mobile", mobile);
			put(son, "sms_code", smsCode);
			put(son, "password", passwordSha1);
			put(son, "type", Integer.toString(TYPE_REGISTER_ONLY));
			put(son, "context", context);
			put(this.getParentJsonObject(), "sms_reglogin", son);

			LogHelper.getInstance().logToDBForCommon("req_log",
					1, Global.getAppId(), mobile, "0",
					Integer.toString(OP_CMD), null, context,
					"0", null);
			return super.marshall();
		}
	}

	/** 短信修改密码 登陆命令：SmsModPwdReq */
	public static class SmsModPwdReq extends AuthBaseReq {
		private static final long serialVersionUID = 5177176641334949964L;
		public static final int OP_CMD = OpCmd.OP_SMS_MOD_PWD;
		/** 登陆时mobile不为空，修改密码时mobile为空 */
		public String loginMobile;
		/** 修改密码时为空，否则不能空 */
		public String user;
		/**
		 * 
		 * 修改密码时为第二手机号（登陆手机为第一手机号） 此参数和Login一样 当用户使用手机号码登陆时，则值为手机号码
		 * 当用户使用Passport登陆时，则字段也放用户登陆Passport。
		 */
		public String secMobile;
		/**
		 * 短信验证码
		 */
		public String smsCode;
		/**
		 * 新密码sha1字符串
		 */
		public String passwordSha1;

		/**
		 * 当前手机上app的context的值
		 */
		public String context;

		/**
		 * 登陆时短信修改密码命令,mobile为空为修改
		 * 
		 * @param loginMobile
		 *            登陆手机号码
		 * @param passwordSha1
		 * @param smsCode
		 */
		public SmsModPwdReq(String loginMobile, String passwordSha1, String smsCode, String context) {
			// user is set to null, which makes marshall() send loginMobile as the mobile value.
			super();
			this.loginMobile = loginMobile;
			this.user = null;
			this.passwordSha1 = passwordSha1;
			this.smsCode = smsCode;
			this.context = context;
		}

		/**
		 * 修改密码（支持第二号码）
		 * @param user
		 * @param secMobile
		 * @param passwordSha1
		 * @param smsCode
		 */
		public SmsModPwdReq(String user, String secMobile, String passwordSha1,
				String smsCode, String context) {
			// With a non-null user, marshall() sends secMobile as mobile and logs user as the
			// account. If user is passed as null, marshall() falls back to loginMobile, which this
			// constructor never sets, so mobile is omitted.
			super();
			this.user = user;
			this.secMobile = secMobile;
			this.passwordSha1 = passwordSha1;
			this.smsCode = smsCode;
			this.context = context;
		}

		@Override
		public int opCmd() {
			return OP_CMD;
		}

		@Override
		public String getContext() {
			return context;
		}

		@Override
		public byte[] marshall() {
			JSONObject son = new JSONObject();
			// user decides which number is sent. For example, new SmsModPwdReq("abc", "m2", pwd,
			// code, ctx) sends mobile "m2" and user "abc", while the four-argument form sends
			// mobile = loginMobile and no user key.
			put(son, "mobile", user == null ? loginMobile : secMobile);
			put(son, "user", user);
			put(son, "sms_code", smsCode);
			// The new password uses the key pwd here, whereas the login requests use password.
			put(son, "pwd", passwordSha1);
			put(son, "context", context);
			put(this.getParentJsonObject(), "sms_modpawd", son);

			LogHelper.getInstance().logToDBForCommon("req_log",
					1, Global.getAppId(),
					user == null ? loginMobile : user, "0",
					Integer.toString(OP_CMD), null, context,
					"0", null);
			return super.marshall();
		}
	}

	/**
	 * 快速修改密码
	 *
	 */
	public static class QuickModPwdReq extends AuthBaseReq {
		private static final long serialVersionUID = 4136757518833473988L;
		public final static int OP_CMD = OpCmd.OP_QUICK_MOD_PWD;
		public String user;
		public String passwordSha1;
		public String context;

		public QuickModPwdReq(String user, String passwordSha1, String context) {
			super();
			this.user = user;
			this.passwordSha1 = passwordSha1;
			this.context = context;
		}

		@Override
        public int opCmd() {
			return OP_CMD;
		}

		@Override
		public String getContext() {
			return context;
		}

		@Override
        public byte[] marshall() {
			JSONObject son = new JSONObject();
			put(son, "user", user);
			put(son, "pwd", passwordSha1);
			put(son, "context", context);
			// The child object under quick_modpwd holds only user, pwd and context.
			put(this.getParentJsonObject(), "quick_modpwd", son);

			LogHelper.getInstance().logToDBForCommon("req_log",
					1, Global.getAppId(), user, "0",
					Integer.toString(OP_CMD), null, context,
					"0", null);
			return super.marshall();
		}
	}

	/** 发送短信 发送短信命令：SendSmsReq */
	public static class SendSmsReq extends AuthBaseReq {
		private static final long serialVersionUID = 2263399049883589649L;
		public static final int OP_CMD = OpCmd.OP_SEND_SMS;
		/**
		 * Values for smsType, which is sent as the string type. Every constructor ends up setting
		 * smsType explicitly, so the field default does not apply in practice.
		 */
		public static final int SMS_TYPE_REGISTER_OR_LOGIN = 1;
		public static final int SMS_TYPE_LOGIN_OR_MODPWD = 2;
		/** 登陆mobile或者修改密码用户账号（mobile或者用户名） */
		public String user;
		/** 手机验证修改密码是，其绑定的备用手机号 */
		public String secMobile;
		/**
		 * 短信类型：默认1，发送注册登陆短信，不能空，2 短信修改密码短信；如果是修改密码，user不能空
		 */
		public int smsType = SMS_TYPE_REGISTER_OR_LOGIN;

		/**
		 * 短信修改密码权限验证策略，方便做防止恶意刷短信和权限验证
		 */
		public int strategy = 0;
		/**
		 * 短信修改密码权限验证Token，视strategy而不同
		 */
		public String strategyToken;

		/**
		 * Sent as user_type: "1" when isUid is true, otherwise "0".
		 */
		private final String USER_TYPE_USERNAME = "0";
		private final String USER_TYPE_UID = "1";
		/** user 是uid */
		public boolean isUid;
		/**
		 * 当前手机上app的context的值
		 */
		public String context;

		/**
		 * Treats the argument as a uid: isUid is true, secMobile is null and the SMS type is 2.
		 */
		public SendSmsReq(String uid, int strategy, String strategyToken,
				String context) {
			this(uid, null, true, SMS_TYPE_LOGIN_OR_MODPWD, strategy,
					strategyToken, context);
		}

		// 发送短信，注册或者登陆，短信验证码可用于快速注册或者第一次登陆（第一次登陆的图片验证码跳过）
		// loginMobile 不能空，req_type = SMS_TYPE_REGISTER_OR_LOGIN， uid为空时 user
		// 为loginMobile.
		public SendSmsReq(String loginMobile, int smsType, int strategy,
				String strategyToken, String context) {
			// The caller chooses the SMS type; the user is an account or mobile number, not a uid,
			// and no secMobile is sent.
			this(loginMobile, null, false, smsType, strategy, strategyToken,
					context);
		}

		// 发送短信，修改密码
		// strategyToken, req_type 必须为SMS_TYPE_LOGIN_OR_MODPWD，否则获取注册的短信；用户uid或secMobile选其一，优先uid，如果uid为空，则用secMobile
		public SendSmsReq(String user, String secMobile, int strategy,
				String strategyToken, String context) {
			// Always uses type 2 with isUid false and passes secMobile through. Java picks this
			// overload over the smsType form by the type of the second argument, so a String or a
			// null second argument lands here.
			this(user, secMobile, false, SMS_TYPE_LOGIN_OR_MODPWD, strategy,
					strategyToken, context);
		}

		/**
		 * All other constructors delegate here. It has no explicit super() call, but AuthBaseReq's
		 * constructor and field initialisers still run implicitly.
		 */
		public SendSmsReq(String user, String secMobile, boolean isUid,
				int smsType, int strategy, String strategyToken, String context) {
			this.user = user;
			this.secMobile = secMobile;
			this.isUid = isUid;
			this.smsType = smsType;
			this.strategy = strategy;
			this.strategyToken = strategyToken;
			this.context = context;
		}

		@Override
		public int opCmd() {
			return OP_CMD;
		}

		@Override
		public String getContext() {
			return context;
		}

		@Override
		public byte[] marshall() {
			JSONObject son = new JSONObject();
			put(son, "user", user);
			put(son, "sec_mobile", secMobile);
			put(son, "user_type", isUid ? USER_TYPE_UID : USER_TYPE_USERNAME);
			put(son, "type", Integer.toString(smsType));
			put(son, "strategy", Integer.toString(strategy));
			put(son, "stra_token", strategyToken);
			put(son, "context", context);
			// Unlike the login requests, sending an SMS writes no req_log entry before encoding.
			put(this.getParentJsonObject(), "send_sms", son);
			return super.marshall();
		}
	}

	public static class CheckSmsUpReq extends AuthBaseReq {
		private static final long serialVersionUID = 5900893581401115351L;
		public static final int OP_CMD = OpCmd.OP_CHECK_SMS_UP;
		public String user;
		/**
		 * Both constructors overwrite this empty default; a null argument removes the password key
		 * instead.
		 */
		public String passwordSha1 = "";
		public long timeout;
		public String context;

		/**
		 * Leaves timeout at 0, so no retry_time is sent.
		 */
		public CheckSmsUpReq(String user, String passwordSha1, String context) {
			super();
			this.user = user;
			this.passwordSha1 = passwordSha1;
			this.context = context;
		}

		/**
		 * The int timeout widens to the long field.
		 */
		public CheckSmsUpReq(String user, String passwordSha1, int timeout, String context) {
			super();
			this.user = user;
			this.passwordSha1 = passwordSha1;
			this.timeout = timeout;
			this.context = context;
		}


		@Override
		public int opCmd() {
			return OP_CMD;
		}

		@Override
		public String getContext() {
			return context;
		}

		@Override
		public byte[] marshall() {
			JSONObject son = new JSONObject();
			put(son, "user", user);
			put(son, "password", passwordSha1);
			// retry_time is sent only for a positive timeout, as its decimal string: 30 becomes
			// "30". A timeout of 0 or below yields null, which drops the key.
			put(son, "retry_time", timeout > 0 ? (timeout + "") : null);
			put(son, "context", context);
			put(this.getParentJsonObject(), "check_smsup", son);

			LogHelper.getInstance().logToDBForCommon("req_log",
					1, Global.getAppId(), user, "0",
					Integer.toString(OP_CMD), null, context, "0", null);
			return super.marshall();
		}
	}

	/** 查询注册 请求命令：CheckRegisterReq */
	public static class CheckRegisterReq extends AuthBaseReq {
		private static final long serialVersionUID = -1732455313478789789L;
		public static final int OP_CMD = OpCmd.OP_CHECK_REGISTER;
		/**
		 * 设置密码或用户名需要验证的值
		 */
		public String user;

		/**
		 * 当前手机上app的context的值
		 */
		public String context;

		/**
		 * @param user
		 *            校验的手机号码或者用户名
		 */
		public CheckRegisterReq(String user, String context) {
			super();
			this.user = user;
			this.context = context;
		}

		@Override
		public int opCmd() {
			return OP_CMD;
		}

		@Override
		public String getContext() {
			return context;
		}

		@Override
		public byte[] marshall() {
			JSONObject son = new JSONObject();
			put(son, "user", user);
			put(son, "context", context);
			// No log entry is written; the child object under check_reg has only user and context.
			put(this.getParentJsonObject(), "check_reg", son);
			return super.marshall();
		}
	}

	/**
	 * Same shape as CheckRegisterReq, but it sends op_cmd 16 and uses the key check_modpwd.
	 */
	public static class CheckModPwdReq extends AuthBaseReq {
		private static final long serialVersionUID = -1732455313478844972L;
		public static final int OP_CMD = OpCmd.OP_CHECK_MOD_PWD;
		/**
		 * 设置密码或用户名需要验证的值
		 */
		public String user;

		/**
		 * 当前手机上app的context的值
		 */
		public String context;

		/**
		 * @param user
		 *            校验的手机号码或者用户名
		 */
		public CheckModPwdReq(String user, String context) {
			super();
			this.user = user;
			this.context = context;
		}

		@Override
		public int opCmd() {
			return OP_CMD;
		}

		@Override
		public String getContext() {
			return context;
		}

		@Override
		public byte[] marshall() {
			JSONObject son = new JSONObject();
			put(son, "user", user);
			put(son, "context", context);
			put(this.getParentJsonObject(), "check_modpwd", son);
			return super.marshall();
		}
	}

	/**
	 * 验证短信收取码
	 */
	public static class VerifySmsCodeReq extends AuthBaseReq {

		private static final long serialVersionUID = -5620158068709905833L;
		public static final int OP_CMD = OpCmd.OP_VERIFY_SMSCODE;
		public String user;
		public String smsCode = "";
		/**
		 * Optional extra flags that are copied into the extend object at marshall() time; null
		 * means extend is sent as an empty object.
		 */
		public Map<String, String> extend = null;
		/**
		 * 当前手机上app的context的值
		 */
		public String context;

		public VerifySmsCodeReq(String user, String smscode, String context) {
			super();
			this.user = user;
			this.smsCode = smscode;
			this.context = context;
		}

		public VerifySmsCodeReq(String user, String smscode, String context,
								Map<String, String> extend) {
			super();
			this.user = user;
			this.smsCode = smscode;
			this.context = context;
			this.extend = extend;
		}

		/**
		 * Creates the map on first use, then adds bdverifysms "true". If extend came from the
		 * constructor, the caller's own map is changed.
		 */
		public void setBdVerifySms() {
			if (extend == null) {
				extend = new HashMap<String, String>();
			}
			extend.put("bdverifysms", "true");
		}

		@Override
		public int opCmd() {
			return OP_CMD;
		}

		@Override
		public String getContext() {
			return context;
		}

		@Override
		public byte[] marshall() {
			JSONObject son = new JSONObject();
			put(son, "user", user);
			put(son, "smscode", smsCode);
			put(son, "context", context);
			// extend is always present in verify_smscode: an empty object when the map is null,
			// otherwise a JSONObject built from the map's current entries.
			JSONObject son_extend = new JSONObject();
			if (extend != null) {
				son_extend = new JSONObject(extend);
			}
			put(son, "extend", son_extend);
			put(this.getParentJsonObject(), "verify_smscode", son);

			return super.marshall();
		}
	}

	/** 刷新图片验证码 请求图片验证码命令：RefreshPicReq */
	public static class RefreshPicReq extends AuthBaseReq {
		private static final long serialVersionUID = 6946020940099296736L;
		public static final int OP_CMD = OpCmd.OP_REFRESH_PIC;
		public String user;
		/**
		 * 当前手机上app的context的值
		 */
		public String context;

		/**
		 * @param user
		 *            手机号码或者用户名
		 */
		public RefreshPicReq(String user, String context) {
			super();
			this.user = user;
			this.context = context;
		}

		@Override
		public int opCmd() {
			return OP_CMD;
		}

		@Override
		public String getContext() {
			return context;
		}

		@Override
		public byte[] marshall() {
			JSONObject son = new JSONObject();
			put(son, "user", user);
			put(son, "context", context);
			// Only user and context are sent, under refresh_pic, and no log entry is written.
			put(this.getParentJsonObject(), "refresh_pic", son);
			return super.marshall();
		}
	}

	/**
	 * 二维码登陆状态检测请求
	 *
	 */
	public static class QRCodeCheckReq extends AuthBaseReq {
		private static final long serialVersionUID = 694602094009928456L;
		public static final int OP_CMD = OpCmd.OP_QRCODE_CHECK;
		/** 二维码ID */
		public String qrId;
		/**
		 * Sent as mob_context next to the caller's own context; it is omitted when null.
		 */
		public String mobContext;

		/**
		 * 当前手机上app的context的值
		 */
		public String context;

		public QRCodeCheckReq(String qrId, String mobContext, String context) {
			super();
			this.qrId = qrId;
			this.mobContext = mobContext;
			this.context = context;
		}

		@Override
		public int opCmd() {
			return OP_CMD;
		}

		@Override
		public String getContext() {
			return context;
		}

		@Override
		public byte[] marshall() {
			JSONObject son = new JSONObject();
			put(son, "qrid", qrId);
			put(son, "mob_context", mobContext);
			put(son, "context", context);
			put(this.getParentJsonObject(), "qrcode_check", son);
			return super.marshall();
		}
	}

	public static class QRCodeConfirmReq extends AuthBaseReq {
		private static final long serialVersionUID = 69345120099296736L;
		public static final int OP_CMD = OpCmd.OP_QRCODE_CONFIRM;
		/** 二维码ID */
		public String qrId;

		public String mobContext;

		/**
		 * 当前手机上app的context的值
		 */
		public String context;

		/**
		 * mobContext stays null here, so mob_context is omitted from qrcode_confirm.
		 */
		public QRCodeConfirmReq(String qrId, String context) {
			super();
			this.qrId = qrId;
			this.context = context;
		}

		public QRCodeConfirmReq(String qrId, String mobContext, String context) {
			super();
			this.qrId = qrId;
			this.mobContext = mobContext;
			this.context = context;
		}

		@Override
		public int opCmd() {
			return OP_CMD;
		}

		@Override
		public String getContext() {
			return context;
		}

		@Override
		public byte[] marshall() {
			JSONObject son = new JSONObject();
			put(son, "qrid", qrId);
			put(son, "mob_context", mobContext);
			put(son, "context", context);
			put(this.getParentJsonObject(), "qrcode_confirm", son);
			return super.marshall();
		}
	}

	public static class QRCodeCancelReq extends AuthBaseReq {
		private static final long serialVersionUID = 69345154326532964L;
		public static final int OP_CMD = OpCmd.OP_QRCODE_CANCEL;
		/** 二维码ID */
		public String qrId;
		public String mobContext;

		/**
		 * 当前手机上app的context的值
		 */
		public String context;

		/**
		 * mobContext stays null here, so mob_context is omitted from qrcode_cancel.
		 */
		public QRCodeCancelReq(String qrId, String context) {
			super();
			this.qrId = qrId;
			this.context = context;
		}

		public QRCodeCancelReq(String qrId, String mobContext, String context) {
			super();
			this.qrId = qrId;
			this.mobContext = mobContext;
			this.context = context;
		}
		@Override
		public int opCmd() {
			return OP_CMD;
		}

		@Override
		public String getContext() {
			return context;
		}

		@Override
		public byte[] marshall() {
			JSONObject son = new JSONObject();
			put(son, "qrid", qrId);
			put(son, "mob_context", mobContext);
			put(son, "context", context);
			put(this.getParentJsonObject(), "qrcode_cancel", son);
			return super.marshall();
		}
	}

	/**
	 * 二维码登陆
	 *
	 */
	public static class QRCodeLoginReq extends AuthBaseReq {
		private static final long serialVersionUID = 693451564546136L;
		public static final int OP_CMD = OpCmd.OP_QRCODE_LOGIN;
		/** 二维码会话 */
		public String loginData;
		/**
		 * 认证策略，默认为0
		 */
		public int strategy = 0;
		/**
		 * 认证策略票据，根据策略不同而不同
		 */
		public String strategyToken;

		/**
		 * 当前手机上app的context的值
		 */
		public String context;

		/**
		 * strategy and strategyToken follow the same rules as in the password login: strategy is
		 * sent as a decimal string, and the token is dropped when null.
		 */
		public QRCodeLoginReq(String loginData, int strategy,
				String strategyToken, String context) {
			super();
			this.loginData = loginData;
			this.strategy = strategy;
			this.strategyToken = strategyToken;
			this.context = context;
		}

		@Override
		public int opCmd() {
			return OP_CMD;
		}

		@Override
		public String getContext() {
			return context;
		}

		@Override
		public byte[] marshall() {
			JSONObject son = new JSONObject();
			put(son, "login_data", loginData);
			put(son, "strategy", Integer.toString(strategy));
			put(son, "stra_token", strategyToken);
			put(son, "context", context);
			put(this.getParentJsonObject(), "qrcode_login", son);
			return super.marshall();
		}
	}

	/**
	 * 取消请求
	 * 
	 */
	public static class CancelReq extends AuthBaseReq {
		private static final long serialVersionUID = -7809869704419138693L;
		public static final int OP_CMD = OpCmd.OP_CANCEL;
		/**
		 * 当前手机上app的context的值
		 */
		public String context;

		public CancelReq(String context) {
			super();
			this.context = context;
		}

		@Override
		public int opCmd() {
			return OP_CMD;
		}

		@Override
		public String getContext() {
			return context;
		}

		@Override
		public byte[] marshall() {
			JSONObject son = new JSONObject();
			// cancel_req carries only context; if context is null the child is an empty object,
			// but op_cmd 15 is still sent.
			put(son, "context", context);
			put(this.getParentJsonObject(), "cancel_req", son);
			return super.marshall();
		}
	}

	/**
	 * 匿名用户登陆api
	 * 
	 */
	public static class AnonymousReq extends AuthBaseReq {
		private static final long serialVersionUID = -780986970448978975L;
		public static final int OP_CMD = OpCmd.OP_ANONYMOUS_LOGIN;
		/**
		 * 用户输入图片验证码
		 */
		public String picCode;

		/**
		 * 当前手机上app的context的值
		 */
		public String context;

		/**
		 * Takes context first and picCode second, the reverse of most constructors here, which
		 * take context last.
		 */
		public AnonymousReq(String context, String picCode) {
			super();
			this.context = context;
			this.picCode = picCode;
		}

		@Override
		public int opCmd() {
			return OP_CMD;
		}

		@Override
		public String getContext() {
			return context;
		}

		@Override
		public byte[] marshall() {
			JSONObject son = new JSONObject();
			put(son, "piccode", picCode);
			put(son, "context", context);
			put(this.getParentJsonObject(), "anonymous_login", son);
			return super.marshall();
		}
	}

	/**
	 * 客户端日志上报
	 */
	protected static class ClientLogReq extends AuthBaseReq {
		private static final long serialVersionUID = -2565519774640032425L;
		public static final int OP_CMD = OpCmd.OP_LOG_REPORT;
		public String user;
		public int level;
		public String localtime;
		public String detail;
		public String context;

		/**
		 * context is not a parameter: it is the current time in milliseconds as a decimal string.
		 * localtime comes from AUtils.getSystemTime(); both values are fixed at construction.
		 */
		public ClientLogReq(String user, int level, String detail){
			super();
			this.user = user;
			this.level = level;
			this.localtime = AUtils.getSystemTime();
			this.context = Long.toString(System.currentTimeMillis());
			this.detail = detail;
		}

		@Override
		public int opCmd() {
			return OP_CMD;
		}

		@Override
		public String getContext() {
			return context;
		}

		@Override
		public byte[] marshall() {
			JSONObject son = new JSONObject();
			put(son, "user", user);
			// level is sent as its decimal string, for example 3 becomes "3".
			put(son, "level", Integer.toString(level));
			put(son, "local_time", localtime);
			put(son, "detail", detail);
			put(son, "context", context);
			put(this.getParentJsonObject(), "client_log", son);
			return super.marshall();
		}
	}

	/** 查询请求 命令：QueryReq */
	public static class QueryReq extends AuthBaseReq {
		private static final long serialVersionUID = -1688327466240443212L;
		public static final int OP_CMD = OpCmd.OP_QUERY;

		/** 查询类型 */
		public int queryType;
		/**
		 * Values for queryType, which is sent as the string type.
		 */
		public static final int TYPE_QUERY_TICKET = 1; // 查票
		public static final int TYPE_QUERY_WEBCOOKIE = 2; // 查web登录cookie
		public static final int TYPE_QUERY_OTP = 3;

		public String uid;
		public String appid; // 被请求方码
		/**
		 * Not set by the constructor; it stays null, and product_id is omitted, unless assigned
		 * before marshall().
		 */
		public String productId;
		/**
		 * 当前手机上app的context的值
		 */
		public String context;

		public QueryReq(String uid, String appid, int type, String context) {
			super();
			queryType = type;
			this.uid = uid;
			this.appid = appid;
			this.context = context;
		}

		@Override
		public int opCmd() {
			return OP_CMD;
		}

		@Override
		public String getContext() {
			return context;
		}

		@Override
		public byte[] marshall() {
			JSONObject son = new JSONObject();
			put(son, "type", Integer.toString(queryType));
			put(son, "uid", uid);
			put(son, "appid", appid);
			put(son, "product_id", productId);
			put(son, "context", context);
			put(this.getParentJsonObject(), "query", son);
			return super.marshall();
		}
	}

	public static class OpenCheckAppReq extends AuthBaseReq {
		private static final long serialVersionUID = 5494653124928456L;
		public static final int OP_CMD = OpCmd.OP_OPEN_APP_CHECK;

		// 下面必传的字段
		public String appid; // 接入方的 subTokenKey
		public String appSign; // 接入方的 key, 验证接入方的合法性
		public String deviceId; // 区分不同的终端用户设备
		public String uid; // 某一个uid的账号

		/**
		 * 当前手机上app的context的值
		 */
		public String context;

		public OpenCheckAppReq(String appid, String appSign, String deviceId,
				String uid, String context) {
			super();
			this.appid = appid;
			this.appSign = appSign;
			this.deviceId = deviceId;
			this.uid = uid;
			this.context = context;
		}

		@Override
		public int opCmd() {
			return OP_CMD;
		}

		@Override
		public String getContext() {
			return context;
		}

		@Override
		public byte[] marshall() {
			JSONObject son = new JSONObject();

			put(son, "appid", appid);
			put(son, "appsign", appSign);
			put(son, "device_id", deviceId);
			put(son, "uid", uid);
			put(son, "context", context);
			// The child object goes under app_check_req; no log entry is written for this check.
			put(this.getParentJsonObject(), "app_check_req", son);

			return super.marshall();
		}
	}

	/** 开放登陆，登陆命令：OpenPwdLoginReq */
	public static class OpenPwdLoginReq extends AuthBaseReq {
		private static final long serialVersionUID = -345124578579279087L;
		public static final int OP_CMD = OpCmd.OP_OPEN_PWD_LOGIN;
		/** 手机号码或者用户名 */
		public String user;
		/** 密码的SHA1结果 */
		public String passwordSha1;
		/** 认证策略，默认为0 */
		public int strategy = 0;
		/** 认证策略票据，根据策略不同而不同 */
		public String strategyToken;

		public String appid;
		public String appSign; // 接入方的 key, 验证接入方的合法性
		public String deviceId;

		/** 本机器上线唯一标识 */
		public String context;

		public OpenPwdLoginReq(String user, String passwordSha1, int strategy,
				String strategyToken, String appid, String appSign,
				String deviceId, String context) {
			super();
			this.user = user;
			this.passwordSha1 = passwordSha1;
			this.strategy = strategy;
			this.strategyToken = strategyToken;
			this.appid = appid;
			this.appSign = appSign;
			this.deviceId = deviceId;
			this.context = context;
		}

		@Override
		public int opCmd() {
			return OP_CMD;
		}

		@Override
		public String getContext() {
			return context;
		}

		@Override
		public byte[] marshall() {
			JSONObject son = new JSONObject();
			put(son, "user", user);
			put(son, "password", passwordSha1);
			put(son, "strategy", Integer.toString(strategy));
			put(son, "stra_token", strategyToken);
			put(son, "appid", appid);
			put(son, "appsign", appSign);
			put(son, "device_id", deviceId);
			put(son, "context", context);
			// Same fields as LoginReq plus appid, appsign and device_id, but with no bind_mobile,
			// under the key pwd_login_auth.
			put(this.getParentJsonObject(), "pwd_login_auth", son);

			LogHelper.getInstance().logToDBForCommon("req_log",
					1, Global.getAppId(), user, "0",
					Integer.toString(OP_CMD), Integer.toString(strategy),
					context, "0", null);
			return super.marshall();
		}
	}

	/** 开放凭证登陆，登陆命令：OpenCreditLoginReq */
	public static class OpenCreditLoginReq extends AuthBaseReq {
		private static final long serialVersionUID = -3798767449279087L;
		public static final int OP_CMD = OpCmd.OP_OPEN_CREDIT_LOGIN;
		/** 用户uid */
		public String uid;
		/** 登陆凭证 */
		public String credit;
		/** 认证策略，默认为0 */
		public int strategy = 0;
		/** 认证策略票据，根据策略不同而不同 */
		public String strategyToken;

		public String appid;
		public String appSign; // 接入方的 key, 验证接入方的合法性
		public String deviceId;

		/** 本机器上线唯一标识 */
		public String context;

		public OpenCreditLoginReq(String uid, String credit, int strategy,
				String strategyToken, String appid, String appSign,
				String deviceId, String context) {
			super();
			this.uid = uid;
			this.credit = credit;
			this.strategy = strategy;
			this.strategyToken = strategyToken;
			this.appid = appid;
			this.appSign = appSign;
			this.deviceId = deviceId;
			this.context = context;
		}

		@Override
		public int opCmd() {
			return OP_CMD;
		}

		@Override
		public String getContext() {
			return context;
		}

		@Override
		public byte[] marshall() {
			JSONObject son = new JSONObject();
			put(son, "uid", uid);
			put(son, "credit", credit);
			put(son, "strategy", Integer.toString(strategy));
			put(son, "stra_token", strategyToken);
			put(son, "appid", appid);
			put(son, "appsign", appSign);
			put(son, "device_id", deviceId);
			put(son, "context", context);
			// Uses the key credit_login_auth. Unlike CreditLoginReq, the credential always comes
			// from the caller and is never looked up.
			put(this.getParentJsonObject(), "credit_login_auth", son);

			// Unlike CreditLoginReq's log call, the uid goes in the account slot and the slot
			// after it is "0".
			LogHelper.getInstance().logToDBForCommon("req_log",
					1, Global.getAppId(), uid, "0",
					Integer.toString(OP_CMD), Integer.toString(strategy),
					context, "0", null);
			return super.marshall();
		}
	}

	/**
	 * Used by every marshall(). A JSONException is printed and swallowed, so the key is simply
	 * missing and marshall() carries on. A null value removes name from jo instead of storing JSON
	 * null, which is why unset optional fields never appear in the output.
	 */
	protected static void put(JSONObject jo, String name, String value) {
		try {
			jo.put(name, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Overload for JSONObject values, used to attach child objects to the root and extend objects
	 * to their child, with the same print-and-continue handling.
	 */
	protected static void put(JSONObject jo, String name, JSONObject value) {
		try {
			jo.put(name, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static class CheckUserExist extends AuthBaseReq {
		private static final long serialVersionUID = 8453511320004364049L;
		public static final int OP_CMD = OpCmd.OP_CK_USER_EXIST;
		/**
		 * 设置密码或用户名需要验证的值
		 */
		public String user;
		public int strategy = 0;
		public String strategyToken;

		/**
		 * 当前手机上app的context的值
		 */
		public String context;

		public Map<String, String> extend = null;// 类似verify_smscode

        /**
         * Same lazy-map pattern as VerifySmsCodeReq.setBdVerifySms, adding need_bduser "true". A
         * map passed to the constructor is changed in place, and a null one is replaced by a new
         * map.
         */
        public void setNeedBdUser() {
            if (extend == null) {
                extend = new HashMap<String, String>();
            }
            extend.put("need_bduser", "true");
        }

		/**
		 * @param user    校验的手机号码或者用户名
		 * @param strategy    校验策略
		 * @param strategyToken    校验策略Token
		 */
		public CheckUserExist(String user, int strategy, String strategyToken,
				Map<String,String> extend,   String context) {
			super();
			this.user = user;
			this.strategy = strategy;
			this.strategyToken = strategyToken;
			this.context = context;
			this.extend = extend;
		}

		@Override
		public int opCmd() {
			return OP_CMD;
		}

		@Override
		public String getContext() {
			return context;
		}

		@Override
		public byte[] marshall() {
			JSONObject son = new JSONObject();
			// The extend copy reflects the map at this moment, so flags set after this call only
			// appear if marshall() runs again.
			JSONObject son_extend = new JSONObject();
			if (extend != null) {
				son_extend = new JSONObject(extend);
			}
			put(son, "user", user);
			put(son, "strategy", Integer.toString(strategy));
			put(son, "stra_token", strategyToken);
			put(son, "context", context);
			put(son, "extend", son_extend);
			put(this.getParentJsonObject(), "check_user_exist", son);
			// Logs the user and the strategy number on every marshall() call, as the login
			// requests do.
			LogHelper.getInstance().logToDBForCommon("req_log",
					1, Global.getAppId(), user, "0",
					Integer.toString(OP_CMD), Integer.toString(strategy),
					context, "0", null);
			return super.marshall();
		}
	}
}
