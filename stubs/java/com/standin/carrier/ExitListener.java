/* Stand-in for a carrier billing SDK's exit listener (reached by CMPayer through reflection). */
package com.standin.carrier;

public interface ExitListener {
	void onConfirmExit();

	void onCancelExit();
}
