// Stand-in for the product's user server (com.qualatec.social.net.HttpUrl under /sdk-api/user/):
// form fields head, one Des-encrypted JSON field and md5; the reply is the Des-encrypted
// {resultCode, content}, content being Des-encrypted JSON on success and a plain message on failure.
package stubserver;

import com.google.gson.JsonObject;
import com.qualatec.sdk.util.Des;
import com.qualatec.tool.DigestUtil;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class UserApi {
	public static class Account {
		public String userId, userNick, token, phone;
		/** MD5 hex of the password, as the client sends it. */
		public String password;
	}

	private static final String PREFIX = "/sdk-api/user/";
	private static final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	private static final Map<String, String> smsCodes = new HashMap<String, String>();
	private static final Map<String, String> appKeys = new HashMap<String, String>();
	private static final List<JsonObject> terminals = new ArrayList<JsonObject>();
	private static final SecureRandom random = new SecureRandom();
	private static long nextUserId;

	static void reset() {
		accounts.clear();
		smsCodes.clear();
		appKeys.clear();
		terminals.clear();
		nextUserId = 100001;
	}

	// ---- test API ----
	/** Adds an account with a plain-text password; returns its user id. */
	public static String addAccount(String phone, String password, String nick) {
		synchronized (StubServer.LOCK) {
			return create(phone, DigestUtil.encodeByMD5(password), nick).userId;
		}
	}

	/** The account with this user id or phone, or null. */
	public static Account account(String userIdOrPhone) {
		synchronized (StubServer.LOCK) {
			return find(userIdOrPhone);
		}
	}

	public static List<Account> accounts() {
		synchronized (StubServer.LOCK) {
			return new ArrayList<Account>(accounts.values());
		}
	}

	/** The SMS code last generated for this phone, or null. */
	public static String smsCode(String phone) {
		synchronized (StubServer.LOCK) {
			return smsCodes.get(phone);
		}
	}

	/** Recorded terminals: the decrypted UserTerminal JSON plus "head". */
	public static List<JsonObject> terminals() {
		synchronized (StubServer.LOCK) {
			return new ArrayList<JsonObject>(terminals);
		}
	}

	/** With a key known for an app id, requests of that app must carry md5(json + appKey). */
	public static void setAppKey(long appId, String appKey) {
		synchronized (StubServer.LOCK) {
			appKeys.put(String.valueOf(appId), appKey);
		}
	}

	// ---- server ----
	static String handle(String path, String body) throws Exception {
		if (!path.startsWith(PREFIX)) return null;
		String op = path.substring(PREFIX.length());
		String field = op.equals("login") ? "login" : op.equals("recordTerminal") ? "userTerminal"
				: op.equals("genVerifySms") ? "verifySMS" : op.equals("register") || op.equals("oneKeyRegister") ? "registerInfo" : null;
		if (field == null) return null;
		Map<String, String> form = StubServer.form(body);
		JsonObject head = decrypt(form.get("head"));
		String json = plain(form.get(field));
		JsonObject req = json == null ? null : StubServer.json(json);
		if (head == null || StubServer.str(head, "appId") == null || req == null) return reply("0001", "请求参数错误", null);
		String key = appKeys.get(StubServer.str(head, "appId"));
		if (key != null && !DigestUtil.encodeByMD5(json + key).equalsIgnoreCase(String.valueOf(form.get("md5")))) return reply("0002", "签名校验失败", null);
		String phone = StubServer.str(req, "phone"), password = StubServer.str(req, "password");
		if (op.equals("genVerifySms")) {
			if (phone == null || !phone.matches("\\d{11}")) return reply("0031", "手机号码格式不正确", null);
			if ("register".equals(StubServer.str(req, "smsType")) && find(phone) != null) return reply("0022", "该手机号已注册", null);
			smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
			JsonObject c = new JsonObject();
			c.addProperty("phone", phone);
			return reply("0000", null, c);
		}
		if (op.equals("recordTerminal")) {
			req.add("head", head);
			terminals.add(req);
			JsonObject c = new JsonObject();
			c.addProperty("terminalId", terminals.size());
			return reply("0000", null, c);
		}
		if (op.equals("login")) {
			Account a = find(phone);
			if (a == null) return reply("0011", "用户不存在", null);
			if ("2".equals(StubServer.str(req, "type")) && !a.token.equals(StubServer.str(req, "token")))
				return reply("0013", "登录已失效，请重新登录", null);
			if (!a.password.equalsIgnoreCase(String.valueOf(password))) return reply("0012", "密码错误", null);
			return reply("0000", null, userJson(a));
		}
		if (password == null) return reply("0020", "请输入密码", null);
		if (phone != null && find(phone) != null) return reply("0022", "该手机号已注册", null);
		if (op.equals("register")) {
			String code = StubServer.str(req, "smsVerifyCode");
			if (phone == null || code == null) return reply("0020", "请填写手机号和验证码", null);
			if (!code.equals(smsCodes.get(phone))) return reply("0023", "验证码错误", null);
			smsCodes.remove(phone);
		}
		return reply("0000", null, userJson(create(phone, password, StubServer.str(req, "userNick"))));
	}

	private static Account create(String phone, String password, String nick) {
		Account a = new Account();
		a.userId = String.valueOf(nextUserId++);
		a.userNick = nick != null ? nick : "玩家" + a.userId;
		a.token = UUID.randomUUID().toString().replace("-", "");
		a.phone = phone;
		a.password = password;
		accounts.put(a.userId, a);
		return a;
	}

	private static Account find(String userIdOrPhone) {
		if (userIdOrPhone == null) return null;
		if (accounts.containsKey(userIdOrPhone)) return accounts.get(userIdOrPhone);
		for (Account a : accounts.values())
			if (userIdOrPhone.equals(a.phone)) return a;
		return null;
	}

	private static JsonObject userJson(Account a) {
		JsonObject c = new JsonObject();
		c.addProperty("userId", a.userId);
		c.addProperty("userNick", a.userNick);
		c.addProperty("token", a.token);
		if (a.phone != null) c.addProperty("phone", a.phone);
		return c;
	}

	private static String reply(String resultCode, String message, JsonObject content) throws Exception {
		JsonObject r = new JsonObject();
		r.addProperty("resultCode", resultCode);
		r.addProperty("content", content != null ? Des.encrypt(content.toString()) : message);
		return Des.encrypt(r.toString());
	}

	private static String plain(String cipher) {
		try {
			return cipher == null ? null : Des.decrypt(cipher);
		} catch (Exception e) {
			return null;
		}
	}

	private static JsonObject decrypt(String cipher) {
		String p = plain(cipher);
		return p == null ? null : StubServer.json(p);
	}
}
