// Stand-in for the product's social server (the URLs in assets/twSocial.xml under /imsdk/social/,
// and SocialConstants.login360): form field "message" = tool MJDes-encrypted request JSON; the
// answer is MJDes-encrypted BaseRespVo / BaseGameUserListRespVo JSON built from the state below.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.qualatec.tool.MJDes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SocialApi {
	public static class GameUser {
		public String uid, name, appId, channelId;
		/** Best score uploaded. */
		public long score;
	}

	static final int WORLD_TOP = 50, RECOMMEND_MAX = 20;
	private static final Map<String, GameUser> users = new LinkedHashMap<String, GameUser>();
	// uid -> uids: friends (both ways), pending friend requests (to -> from), presents waiting to be
	// accepted (to -> from), demands for a present (asked -> asking), rewards (to -> from).
	private static final Map<String, Set<String>> friends = new HashMap<String, Set<String>>(),
			requests = new HashMap<String, Set<String>>(), presents = new HashMap<String, Set<String>>(),
			demands = new HashMap<String, Set<String>>(), rewards = new HashMap<String, Set<String>>();
	private static final Map<String, String[]> qihooTokens = new HashMap<String, String[]>();

	static void reset() {
		users.clear();
		for (Map<String, Set<String>> m : relations()) m.clear();
		qihooTokens.clear();
	}

	// ---- test API ----
	public static void addUser(String appId, String uid, String name, long score) {
		synchronized (StubServer.LOCK) {
			user(uid, name, appId, null).score = score;
		}
	}

	public static GameUser user(String uid) {
		synchronized (StubServer.LOCK) {
			return users.get(uid);
		}
	}

	public static void makeFriends(String a, String b) {
		synchronized (StubServer.LOCK) {
			set(friends, a).add(b);
			set(friends, b).add(a);
		}
	}

	public static Set<String> friends(String uid) {
		return copy(friends, uid);
	}

	/** Adds a pending friend request from -> to. */
	public static void addRequest(String from, String to) {
		synchronized (StubServer.LOCK) {
			set(requests, to).add(from);
		}
	}

	/** Uids with a pending friend request to uid. */
	public static Set<String> requests(String uid) {
		return copy(requests, uid);
	}

	/** Lets from send to a present waiting to be accepted. */
	public static void addPresent(String from, String to) {
		synchronized (StubServer.LOCK) {
			set(presents, to).add(from);
		}
	}

	/** Uids whose present to uid is waiting to be accepted. */
	public static Set<String> presents(String uid) {
		return copy(presents, uid);
	}

	/** Lets asking ask asked for a present. */
	public static void addDemand(String asking, String asked) {
		synchronized (StubServer.LOCK) {
			set(demands, asked).add(asking);
		}
	}

	/** Uids that asked uid for a present. */
	public static Set<String> demands(String uid) {
		return copy(demands, uid);
	}

	/** Gives uid a reward from fromUid (a friend's bounty) to accept. */
	public static void addReward(String uid, String fromUid) {
		synchronized (StubServer.LOCK) {
			set(rewards, uid).add(fromUid);
		}
	}

	public static Set<String> rewards(String uid) {
		return copy(rewards, uid);
	}

	/** Makes login360 answer this user for this access token. */
	public static void addQihooToken(String token, String id, String name) {
		synchronized (StubServer.LOCK) {
			qihooTokens.put(token, new String[] { id, name });
		}
	}

	// ---- server ----
	static String handle(String path, String body) throws Exception {
		String op;
		if (path.equals("/imsdk/qihu360/getuserinfobytoken.do")) op = "login360";
		else if (path.startsWith("/imsdk/social/") && path.endsWith(".do")) op = path.substring(14, path.length() - 3);
		else return null;
		JsonObject req = null;
		try {
			req = StubServer.json(MJDes.decrypt(StubServer.form(body).get("message")));
		} catch (Exception ignored) {
		}
		JsonObject r = req == null ? code("9999") : answer(op, req);
		return r == null ? null : MJDes.encrypt(r.toString());
	}

	private static JsonObject answer(String op, JsonObject req) {
		String me = StubServer.str(req, "uId"), other = StubServer.str(req, "friendUid");
		if (op.equals("login360")) {
			String[] u = qihooTokens.get(String.valueOf(StubServer.str(req, "token")));
			if (u == null) return code("0002");
			JsonObject r = code("0000");
			r.addProperty("id", u[0]);
			r.addProperty("name", u[1]);
			return r;
		}
		if (me == null) return code("9999");
		if (op.equals("adduser")) {
			if (users.containsKey(me)) return code("0001");
			user(me, StubServer.str(req, "uName"), StubServer.str(req, "appId"), StubServer.str(req, "channelId"));
			return code("0000");
		}
		if (op.equals("updatatop")) {
			long score;
			try {
				score = Long.parseLong(String.valueOf(StubServer.str(req, "topKeyValue")));
			} catch (NumberFormatException e) {
				return code("9999");
			}
			GameUser u = user(me, StubServer.str(req, "uName"), StubServer.str(req, "appId"), StubServer.str(req, "channelId"));
			u.score = Math.max(u.score, score);
			return code("0000");
		}
		if (op.equals("friendinfo")) {
			List<String> uids = new ArrayList<String>(set(friends, me));
			uids.add(me);
			return list(uids, Integer.MAX_VALUE);
		}
		if (op.equals("worldinfo")) return list(sameApp(StubServer.str(req, "appId")), WORLD_TOP);
		if (op.equals("request")) return list(set(requests, me), Integer.MAX_VALUE);
		if (op.equals("giftRequestList")) return list(set(presents, me), Integer.MAX_VALUE);
		if (op.equals("demandRequestList")) return list(set(demands, me), Integer.MAX_VALUE);
		if (op.equals("rewordlist")) return list(set(rewards, me), Integer.MAX_VALUE);
		if (op.equals("recommend")) {
			List<String> uids = sameApp(StubServer.str(req, "appId"));
			uids.remove(me);
			uids.removeAll(set(friends, me));
			return list(uids, RECOMMEND_MAX);
		}
		if (op.equals("delfriend")) {
			JsonElement uids = req.get("friendUids");
			if (uids == null || !uids.isJsonArray() || uids.getAsJsonArray().size() == 0) return code("9999");
			boolean removed = false;
			for (JsonElement f : uids.getAsJsonArray())
				if (set(friends, me).remove(f.getAsString())) {
					set(friends, f.getAsString()).remove(me);
					removed = true;
				}
			return code(removed ? "0000" : "0002");
		}
		if (op.equals("acceptGift")) return code(set(presents, me).remove(other) ? "0000" : "0002");
		if (op.equals("acceptReword")) return code(set(rewards, me).remove(other) ? "0000" : "0002");
		if (op.equals("delrequest")) return code(set(requests, me).remove(other) ? "0000" : "0002");
		if (op.equals("addfriend")) {
			if (!set(requests, me).remove(other)) return code("0002");
			makeFriends(me, other);
			return code("0000");
		}
		if (!op.equals("addprefriend") && !op.equals("addfrienddirectly") && !op.equals("addGiftRequest")) return null;
		if (other == null || other.equals(me) || !users.containsKey(me) || !users.containsKey(other)) return code("0002");
		boolean areFriends = set(friends, me).contains(other);
		if (op.equals("addGiftRequest")) {
			if (!areFriends) return code("0003");
			if ("1".equals(StubServer.str(req, "friendtype"))) return code(set(demands, other).add(me) ? "0000" : "0004");
			if (!set(presents, other).add(me)) return code("0004");
			set(demands, me).remove(other);
			return code("0000");
		}
		if (areFriends) return code("0003");
		if (op.equals("addprefriend")) return code(set(requests, other).add(me) ? "0000" : "0004");
		makeFriends(me, other);
		set(requests, me).remove(other);
		set(requests, other).remove(me);
		return code("0000");
	}

	private static GameUser user(String uid, String name, String appId, String channelId) {
		GameUser u = users.get(uid);
		if (u == null) {
			u = new GameUser();
			u.uid = uid;
			users.put(uid, u);
		}
		if (name != null) u.name = name;
		if (appId != null) u.appId = appId;
		if (channelId != null) u.channelId = channelId;
		return u;
	}

	private static List<String> sameApp(String appId) {
		List<String> uids = new ArrayList<String>();
		for (GameUser u : users.values())
			if (appId == null || u.appId == null || appId.equals(u.appId)) uids.add(u.uid);
		return uids;
	}

	/** BaseGameUserListRespVo of these users, best score first. */
	private static JsonObject list(Collection<String> uids, int max) {
		List<GameUser> l = new ArrayList<GameUser>();
		for (String uid : uids)
			if (users.containsKey(uid)) l.add(users.get(uid));
		l.sort((a, b) -> Long.compare(b.score, a.score));
		JsonArray data = new JsonArray();
		for (GameUser u : l.subList(0, Math.min(max, l.size()))) {
			JsonObject o = new JsonObject();
			o.addProperty("uId", u.uid);
			o.addProperty("uName", u.name != null ? u.name : u.uid);
			o.addProperty("appId", u.appId);
			o.addProperty("channelId", u.channelId);
			o.addProperty("topKeyValue", String.valueOf(u.score));
			o.addProperty("state", 0);
			data.add(o);
		}
		JsonObject r = code("0000");
		r.addProperty("recordNum", data.size());
		r.add("dataList", data);
		return r;
	}

	private static JsonObject code(String resultCode) {
		JsonObject r = new JsonObject();
		r.addProperty("resultCode", resultCode);
		return r;
	}

	private static Set<String> set(Map<String, Set<String>> m, String uid) {
		Set<String> s = m.get(uid);
		if (s == null) m.put(uid, s = new LinkedHashSet<String>());
		return s;
	}

	private static Set<String> copy(Map<String, Set<String>> m, String uid) {
		synchronized (StubServer.LOCK) {
			return new LinkedHashSet<String>(set(m, uid));
		}
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Set<String>>[] relations() {
		return new Map[] { friends, requests, presents, demands, rewards };
	}
}
