// Stand-in for the product's smaller servers: the game-data upload API (MagicConstants, prirara
// MJDes), the notice/activity API (RequestHelper, tool MJDes), the pay server (PayConstant, plain
// JSON) and an image server for PicDownTask (GET /img/<w>x<h>.png, a PNG drawn here).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.qualatec.tool.MJDes;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class MiscApi {
	private static final List<String[]> uploads = new ArrayList<String[]>();
	private static final Map<String, String> notices = new LinkedHashMap<String, String>();
	private static final Set<String> registrations = new LinkedHashSet<String>();
	private static final Map<String, int[]> latestVersions = new HashMap<String, int[]>();
	private static final Map<String, JsonObject> orders = new LinkedHashMap<String, JsonObject>();
	private static final Pattern IMAGE = Pattern.compile("/img/(\\d{1,4})x(\\d{1,4})\\.png");

	static void reset() {
		uploads.clear();
		notices.clear();
		notices.put("1", "新版本上线，登录即送金币");
		notices.put("2", "周末活动：通关奖励翻倍");
		registrations.clear();
		latestVersions.clear();
		orders.clear();
	}

	// ---- test API ----
	/** Uploads received: {"UploadData"|"UploadPhoneNum"|"UploadPayInfo", decrypted JSON}. */
	public static List<String[]> uploads() {
		synchronized (StubServer.LOCK) {
			return new ArrayList<String[]>(uploads);
		}
	}

	/** Replaces the notices with id/text pairs: setNotices("1", "text one", "2", "text two"). */
	public static void setNotices(String... idTextPairs) {
		synchronized (StubServer.LOCK) {
			notices.clear();
			for (int i = 0; i + 1 < idTextPairs.length; i += 2) notices.put(idTextPairs[i], idTextPairs[i + 1]);
		}
	}

	/** Activity registrations as "activityid:phone". */
	public static Set<String> registrations() {
		synchronized (StubServer.LOCK) {
			return new LinkedHashSet<String>(registrations);
		}
	}

	public static void setLatestVersion(String appId, int versionCode, boolean forced) {
		synchronized (StubServer.LOCK) {
			latestVersions.put(appId, new int[] { versionCode, forced ? 1 : 0 });
		}
	}

	/** The stored order (request fields plus "status": "UNPAID" or the reported int), or null. */
	public static JsonObject order(String orderNumber) {
		synchronized (StubServer.LOCK) {
			JsonObject o = orders.get(orderNumber);
			return o == null ? null : o.deepCopy();
		}
	}

	// ---- server ----
	static Object handle(String path, String body) throws Exception {
		if (path.startsWith("/magic-web-server/Upload")) {
			String name = path.substring(path.lastIndexOf('/') + 1);
			if (!name.equals("UploadData") && !name.equals("UploadPhoneNum") && !name.equals("UploadPayInfo")) return null;
			JsonObject req = null;
			try {
				req = StubServer.json(com.prirara.qualatec.net.MJDes.decrypt(StubServer.form(body).get("message")));
			} catch (Exception ignored) {
			}
			boolean ok = req != null && StubServer.str(req, "uid") != null;
			if (ok) uploads.add(new String[] { name, req.toString() });
			return com.prirara.qualatec.net.MJDes.encrypt("{\"resultCode\":\"" + (ok ? "0000" : "0001") + "\"}");
		}
		if (path.equals("/PayMobilePbs/servlet/Activity/notice") || path.equals("/PayMobilePbs/servlet/Activity/ActivityRegistration")) {
			JsonObject req = null;
			try {
				req = StubServer.json(MJDes.decrypt(StubServer.form(body).get("message")));
			} catch (Exception ignored) {
			}
			JsonObject r = new JsonObject();
			if (path.endsWith("notice")) {
				r.addProperty("code", req != null && StubServer.str(req, "gameId") != null ? "00" : "01");
				JsonArray list = new JsonArray();
				for (Map.Entry<String, String> n : notices.entrySet()) {
					JsonObject o = new JsonObject();
					o.addProperty("noticeId", n.getKey());
					o.addProperty("noticeInfo", n.getValue());
					list.add(o);
				}
				if (req != null && StubServer.str(req, "gameId") != null) r.add("notices", list);
			} else if (req == null || StubServer.str(req, "phone") == null || StubServer.str(req, "activityid") == null) {
				r.addProperty("code", "01");
			} else {
				r.addProperty("code", registrations.add(StubServer.str(req, "activityid") + ":" + StubServer.str(req, "phone")) ? "00" : "02");
			}
			return MJDes.encrypt(r.toString());
		}
		if (path.startsWith("/PayMobilePbs/servlet/") && path.endsWith(".html")) {
			return pay(path.substring(22, path.length() - 5), StubServer.json(body));
		}
		Matcher m = IMAGE.matcher(path);
		if (m.matches() && Integer.parseInt(m.group(1)) > 0 && Integer.parseInt(m.group(2)) > 0) {
			int w = Integer.parseInt(m.group(1)), h = Integer.parseInt(m.group(2));
			BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(new Color(0x3A7BD5));
			g.fillRect(0, 0, w, h);
			g.setColor(Color.WHITE);
			g.drawRect(0, 0, w - 1, h - 1);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return out.toByteArray();
		}
		return null;
	}

	private static String pay(String method, JsonObject req) {
		JsonObject r = new JsonObject();
		if (method.equals("QueryPayParamsVersion")) {
			int cur = 0;
			try {
				cur = req.get("versionCode").getAsInt();
			} catch (Exception ignored) {
			}
			String appId = req == null ? null : StubServer.str(req, "appId");
			int[] latest = appId == null ? null : latestVersions.get(appId);
			boolean newer = latest != null && latest[0] > cur;
			r.addProperty("resultCode", appId == null ? "0001" : "0000");
			r.addProperty("statusCode", appId == null ? -1 : !newer ? 0 : latest[1] == 1 ? 7 : 4);
			r.addProperty("isForcedUpdate", newer && latest[1] == 1);
			r.addProperty("curVersionCode", cur);
			r.addProperty("latestVersionCode", newer ? latest[0] : cur);
			return r.toString();
		}
		String orderNumber = req == null ? null : StubServer.str(req, "orderNumber");
		JsonObject order = orderNumber == null ? null : orders.get(orderNumber);
		if (method.equals("CreatePayMessageRequest")) {
			if (orderNumber == null || StubServer.str(req, "price") == null) return "{\"resultCode\":\"0001\"}";
			if (order == null) {
				order = req.deepCopy();
				order.addProperty("status", "UNPAID");
				orders.put(orderNumber, order);
			}
		} else if (method.equals("PayResultTerminal")) {
			if (order == null) return "{\"resultCode\":\"0002\"}";
			try {
				order.addProperty("status", req.get("status").getAsInt());
			} catch (Exception e) {
				return "{\"resultCode\":\"0001\"}";
			}
			return "{\"resultCode\":\"0000\"}";
		} else if (method.equals("QueryPayMessageRequest")) {
			if (order == null) return "{\"resultCode\":\"0002\"}";
			String status = order.get("status").getAsString();
			r.addProperty("status", status.equals("UNPAID") ? 1000 : Integer.parseInt(status));
		} else {
			return null;
		}
		r.addProperty("resultCode", "0000");
		r.addProperty("orderNumber", orderNumber);
		return r.toString();
	}
}
