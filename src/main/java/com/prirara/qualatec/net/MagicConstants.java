/*
 * Holds the task flags that HttpAsyncTask switches on and the upload endpoint URLs that
 * HttpDataNet posts to.
 */
package com.prirara.qualatec.net;

public class MagicConstants {

	public static final int uploadflag = 1;
	public static final int uploadphoneflag = 2;
	public static final int uploadPayInfoFlag = 3;

	public static final String uploadurl = "http://upload.example/magic-web-server/UploadData";
	public static final String uploadphone = "http://upload.example/magic-web-server/UploadPhoneNum";
	public static final String uploadPayInfo = "http://upload.example/magic-web-server/UploadPayInfo";

}
