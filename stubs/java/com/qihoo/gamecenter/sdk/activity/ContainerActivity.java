/*
 * Stand-in for the sign-in SDK's host activity; the code only names it as an Intent target,
 * and the Matrix stand-in answers those intents itself.
 */
package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;

public class ContainerActivity extends Activity {
}
