/* Stand-in for a carrier SDK's exit callback. */
package cn.play.dserv;

public interface ExitCallBack {
	void exit();

	void cancel();
}
