/*
 * Main Cocos2d-x activity that links the native game code to the payment, social, update and
 * upload helpers. The static entry points reach the running instance through the static context
 * field, so they work only after onCreate has stored it. Calls that touch Android UI are moved to
 * the UI thread. Results meant for native code are moved to the GL thread with runOnGLThread. pay
 * stores chapter, floor and pay code in instance fields before starting a payment, and
 * uploadPayInfo reads them back after a successful result. A Timer sends message 1 to the handler
 * every ten minutes to read saved progress while the network is up.
 */
package com.MyCompany.AwesomeGame;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.prirara.bean.PayInfoVo;
import com.prirara.qualatec.net.HttpAsyncTask;
import com.prirara.qualatec.net.MagicConstants;
import com.prirara.qualatec.net.SqliteUtil;
import com.prirara.qualatec.net.UploadCallback;
import com.qualatec.tool.Tools;
import com.qualatec.securitypay.IExitCallback;
import com.qualatec.securitypay.IPayCallback;
import com.qualatec.securitypay.IUpdateCallback;
import com.qualatec.securitypay.MobilePayer;
import com.qualatec.social.PresentCallback;
import com.qualatec.social.Social;
import com.qualatec.social.callback.TwInitCallback;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

public class MyGame extends Cocos2dxActivity {
    /**
     * Assigned first thing in onCreate; every static method dereferences it, so a call that
     * arrives earlier throws NullPointerException.
     */
    public static MyGame context;
    /**
     * Shared by every payment started from pay. Each branch notifies native code before showing
     * the toast, and only code 0 also uploads the stored pay info.
     */
    static IPayCallback callback = new IPayCallback() {
        @Override
        public void onPayCallback(int code, String msg, String orderNumber) {
            switch (code) {
                case 0:
                    payCallbackEvent(code);
                    uploadPayInfo();
                    Toast.makeText(MyGame.context, "\u05a7支付成功", Toast.LENGTH_LONG)
                            .show();
                    break;

                case 1000:
                    payCallbackEvent(code);
                    Toast.makeText(MyGame.context, "\u05a7支付失败" + msg, Toast.LENGTH_LONG)
                            .show();
                    break;

                case 2000:
                    payCallbackEvent(code);
                    Toast.makeText(MyGame.context, "支付取消", Toast.LENGTH_LONG)
                            .show();
                    break;

                default:
                    payCallbackEvent(code);
                    Toast.makeText(MyGame.context, code + " " + msg, Toast.LENGTH_LONG)
                            .show();
                    break;
            }
        }
    };
    /**
     * Registered with Social.getPresent in onCreate; the present code is moved onto the GL thread
     * so nativeGetPresent runs where Cocos2d-x drives the game.
     */
    static PresentCallback presentcallback = new PresentCallback() {

        @Override
        public void getPresentCallback(final int presentCode) {

            MyGame.context.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    nativeGetPresent(presentCode);
                }
            });
        }

    };
    /**
     * Runs task, the saved-progress upload, from onCreate; cancelled in onDestroy.
     */
    private final Timer timer = new Timer();
    /**
     * Message 1 comes from the timer and reads saved data only when the network is available;
     * PAY_EnterPhone opens EnterPhone with request code 0, the same path startEnterPhone uses.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // 实现消息具体的处理
            if (msg.what == 1) {
                if (Tools.isNetworkAvailable(context)) {
                    uploaddata();
                }
            } else if (msg.what == PAY_EnterPhone) {
                Intent i = new Intent(MyGame.context,
                        EnterPhone.class);
                MyGame.context.startActivityForResult(i, 0);
            }
        }
    };
    /**
     * The TimerTask runs on the Timer's own background thread, so it only posts a message and lets
     * the handler do the work on the main thread.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };
    /**
     * Written by pay and read by uploadPayInfo; until pay has been called they stay null and
     * uploadPayInfo sends nothing.
     */
    public String payChapter = null;
    public String payFloor = null;
    public String payCode = null;

    static {
        // Runs when the class is initialized, so the native library is loaded before
        // nativeGetPresent or nativePayCallback can be called.
        System.loadLibrary("cocos2dcpp");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must precede initall and checkUpdate, because both pass MyGame.context to the SDKs.
        MyGame.context = this;
        initall();
        checkUpdate();

        Social.getPresent(presentcallback);
        // First run has no delay, then it repeats every 10 * 60 * 1000 = 600000 ms, i.e. ten
        // minutes, until onDestroy cancels the timer.
        timer.schedule(task, 0, 10 * 60 * 1000);
    }

    public static final int PAY_EnterPhone = 2226;

    /**
     * Waits 500 ms on the handler, which is already the main thread, so the inner runOnUiThread
     * runs at once and opens EnterPhone with request code 0.
     */
    public static void startEnterPhone() {

        MyGame.context.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MyGame.context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("run", "called");
                        Intent i = new Intent(MyGame.context,
                                EnterPhone.class);
                        MyGame.context.startActivityForResult(i, 0);
                    }
                });
            }
        }, 500);
    }

    private void initall() {
        MobilePayer.init(MyGame.context);

        // If the init response is not JSON or has no "code" key, the JSONException is caught and
        // only its stack trace is printed.
        Social.initSdk(MyGame.context, 1000002,
                "YOUR_APP_KEY", 10001, false,
                new TwInitCallback() {

                    @Override
                    public void responseData(String data) {
                        try {
                            new JSONObject(data).getString("code").equals("01");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Called only from the handler on message 1; it opens the local database with this activity
     * before SqliteUtil.query runs, and onDestroy closes it.
     */
    private void uploaddata() {

        SqliteUtil.openDB(MyGame.context);
        SqliteUtil.query();

    }

    /**
     * Takes seven progress values as strings and passes them unchanged, in the same order, to
     * SqliteUtil on the UI thread.
     */
    public static void uploadDataWhenCheckOut(final String QualatecLocalizationRoundScore,
                                              final String HighestDungeon01Chapter,
                                              final String HighestDungeon01Floor,
                                              final String MaxAttackStrength,
                                              final String MaxPortalTime,
                                              final String ExperienceTotal,
                                              final String Coin) {
        MyGame.context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SqliteUtil.uploadDataWhenCheckOut(QualatecLocalizationRoundScore,
                        HighestDungeon01Chapter,
                        HighestDungeon01Floor,
                        MaxAttackStrength,
                        MaxPortalTime,
                        ExperienceTotal,
                        Coin);
            }
        });
    }

    private void checkUpdate() {
        MyGame.context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MobilePayer.checkUpdate(MyGame.context, new IUpdateCallback() {

                    @Override
                    public void onUpdateResult(boolean isForcedUpdate, int statusCode, int curVersionCode,
                                               int latestVersionCode, String err) {
                        // Only statuses 4 and 7 are acted on, and only a forced update closes the
                        // activity; any other status or a non-forced update lets the game
                        // continue.
                        switch (statusCode) {
                            case 4:
                            case 7:
                                if (isForcedUpdate) {
                                    context.finish();
                                }
                                break;
                        }
                    }

                }, 3);
            }
        });

    }

    /**
     * Any thread may call this; the code is queued to the GL thread, and callers pass the same
     * values the payment callbacks use, such as 0, 1000 and 2000.
     */
    public static void payCallbackEvent(final int type) {
        MyGame.context.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativePayCallback(type);
            }
        });
    }

    public static void uploadPayInfo() {

        // All three fields must be set; chapter and floor must parse as ints, e.g. "3" gives 3,
        // otherwise Integer.parseInt throws NumberFormatException before anything is sent.
        if ((context.payChapter != null) && (context.payFloor != null) && (context.payCode != null)) {
            PayInfoVo pay = new PayInfoVo();
            pay.setUid(getUserId_2()[0]);
            pay.setChapter(Integer.parseInt(context.payChapter));
            pay.setFloor(Integer.parseInt(context.payFloor));
            pay.setType((context.payCode));
            Gson gson = new Gson();
            String requestmessage = gson.toJson(pay);
            HttpAsyncTask httpAsyncTask = new HttpAsyncTask(
                    new UploadCallback() {

                        @Override
                        public void responseData(Object returnObject) {
                            if (returnObject == null)
                                Log.i("uploaddata", "上传支付结果为空");
                            else {
                                // As for the phone upload, an Integer 1 means success and any
                                // other value means failure.
                                if ((Integer) returnObject == 1) {
                                    Log.i("uploaddata", "上传支付信息成功");
                                } else {
                                    Log.i("uploaddata", "上传支付信息失败");
                                }
                            }
                        }
                    }, requestmessage);
            httpAsyncTask.execute(MagicConstants.uploadPayInfoFlag);
        }
    }

    public static void pay(final String payCode_, final String chapter, final String floor) {

        // Stored on the calling thread before the UI-thread payment starts, so the values are
        // already in place when the success callback calls uploadPayInfo.
        context.payChapter = new String(chapter);
        context.payFloor = new String(floor);
        context.payCode = new String(payCode_);

        context.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                final String payCode = payCode_;

                // Same order-number scheme as EnterPhone: the first 17 characters of a random
                // UUID.
                String orderNumber = UUID.randomUUID().toString().substring(0, 17);

                JSONObject msg = new JSONObject();
                try {
                    msg.put("payCode", payCode);
                    msg.put("orderNumber", orderNumber);
                    MobilePayer.pay(msg.toString(), MyGame.context, callback, 2000);

                } catch (Exception e) {
                }
            }
        });
    }

    public void onUserBackUp() {
        exitGame();
    }

    /**
     * When MobilePayer.twExitstate() is true, the SDK's own exit prompt is shown; confirming ends
     * the whole process with System.exit(0) and cancelling does nothing. Otherwise a local dialog
     * appears whose exit button only finishes this activity.
     */
    public void exitGame() {
        context.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (MobilePayer.twExitstate()) {
                    MobilePayer.twExit(MyGame.context, new IExitCallback() {
                        @Override
                        public void onConfirmExit() {
                            System.exit(0);
                        }

                        @Override
                        public void onCancelExit() {

                        }
                    });
                } else {
                    new AlertDialog.Builder(MyGame.context)
                            .setTitle("退出游戏")
                            .setMessage("确定退出?")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    MyGame.context.finish();
                                }
                            })
                            .show();
                }
            }
        });
    }

    public static void viewMoreGame() {
        // Opens the more-games view only when the SDK reports that it is available; otherwise the
        // call does nothing.
        if (MobilePayer.viewMoreGameststate()) {
            MobilePayer.viewMoreGames(MyGame.context);
        }
    }

    public static void login() {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Social.Login(MyGame.context, true, null);
            }
        });
    }

    public static void showMessageBox() {
        MyGame.context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Social.showmessageBox(MyGame.context);
            }
        });
    }

    public static void showTopList() {
        MyGame.context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Social.showFriend(MyGame.context);
            }
        });
    }

    public static void takeScreenToShare(Context ctx) {
        Social.takeScreenShotToShare(MyGame.context, context);
    }

    /**
     * Index 0 of the returned array is used as the uid by both upload paths.
     */
    public static String[] getUserId_2() {
        return Social.getUserIdandNickName();
    }

    /**
     * Implemented in the cocos2dcpp library loaded by the static initializer; invoked only through
     * runOnGLThread.
     */
    static native void nativeGetPresent(int present);

    public static native void nativePayCallback(int type);

    @Override
    protected void onResume() {
        // Each lifecycle hook forwards to MobilePayer before calling super.
        MobilePayer.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobilePayer.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        MobilePayer.onStop(this);
        super.onStop();
    }

    @Override
    protected void onRestart() {
        MobilePayer.onRestart(this);
        super.onRestart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        MobilePayer.onNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        // Asks for RGB565 colour with no alpha and a 16-bit depth buffer, together with the
        // stencil buffer.
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // request an 8-bit stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        return glSurfaceView;
    }

    @Override
    protected void onDestroy() {
        Social.destroy(context);
        SqliteUtil.closeDB();
        // Cancelling stops the Timer thread, so no further upload messages reach the handler after
        // the database has been closed.
        timer.cancel();
        super.onDestroy();
    }
}
