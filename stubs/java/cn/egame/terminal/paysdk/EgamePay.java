/*
 * Stand-in for a carrier billing SDK (reached by CTPayer through reflection). Pay answers
 * canceled unless com.standin.PaySwitch.setPaid(true); -200 before init, -202 without an alias.
 */
package cn.egame.terminal.paysdk;

import android.content.Context;

import com.standin.PaySwitch;

import java.util.HashMap;
import java.util.Map;

public class EgamePay {
	public static final String PAY_PARAMS_KEY_TOOLS_ALIAS = "toolsAlias";
	public static final String PAY_PARAMS_KEY_TOOLS_DESC = "toolsDesc";
	private static boolean inited = false;

	public static void init(Context context) {
		inited = true;
	}

	public static void pay(Context context, Map params, final EgamePayListener listener) {
		final Map<String, String> result = new HashMap<String, String>(params);
		Object alias = params.get(PAY_PARAMS_KEY_TOOLS_ALIAS);
		result.put(PAY_PARAMS_KEY_TOOLS_DESC, "item " + alias);
		final int code = !inited ? -200 : alias == null || "".equals(alias) ? -202 : PaySwitch.isPaid() ? 0 : 1;
		PaySwitch.post(new Runnable() {
			public void run() {
				if (code == 0) {
					listener.paySuccess(result);
				} else if (code == 1) {
					listener.payCancel(result);
				} else {
					listener.payFailed(result, code);
				}
			}
		});
	}
}
