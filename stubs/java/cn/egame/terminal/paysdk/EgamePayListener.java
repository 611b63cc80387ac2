/* Stand-in for a carrier billing SDK's listener (reached by CTPayer through reflection). */
package cn.egame.terminal.paysdk;

import java.util.Map;

public interface EgamePayListener {
	void paySuccess(Map params);

	void payFailed(Map params, int code);

	void payCancel(Map params);
}
