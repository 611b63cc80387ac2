/*
 * Shows a phone-entry screen whose button starts a mobile payment with a fixed pay code and a
 * random order number. The payment result arrives in an IPayCallback. On success, the typed number
 * goes through the handler to uploadphone, which posts it as JSON when the network is up. Every
 * result code, and every close through the icon or the back key, is forwarded to
 * MyGame.payCallbackEvent so the native game side learns the outcome. The static context field
 * holds the running instance, and the listeners and callbacks use it to show toasts and finish the
 * screen.
 */
package com.MyCompany.AwesomeGame;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.prirara.bean.PlayPhoneNumVo;
import com.prirara.qualatec.net.HttpAsyncTask;
import com.prirara.qualatec.net.MagicConstants;
import com.prirara.qualatec.net.UploadCallback;
import com.qualatec.tool.Tools;
import com.qualatec.tool.Resource;
import com.qualatec.securitypay.IPayCallback;
import com.qualatec.securitypay.MobilePayer;

import java.util.UUID;

import org.json.JSONObject;

public class EnterPhone extends FragmentActivity {
    private EditText phone;
    /**
     * Set in onCreate before any listener is attached; the click, close and back-key paths all
     * reach the activity through this reference.
     */
    private static Activity context;
    /**
     * Created when the activity is constructed on the main thread, so uploadphone runs there; a
     * message with what == 1 carries the phone string in obj.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // 实现消息具体的处理
            if (msg.what == 1) {
                // When offline the number is dropped; nothing queues it for a later retry.
                if (Tools.isNetworkAvailable(MyGame.context)) {
                    uploadphone((String) msg.obj);
                }
            }
        }
    };

    /**
     * Wraps the number and the first element of MyGame.getUserId_2() as uid in a PlayPhoneNumVo,
     * serializes it with Gson, and hands it to HttpAsyncTask run with
     * MagicConstants.uploadphoneflag; the result is only logged.
     */
    private void uploadphone(String phonenumbers) {
        PlayPhoneNumVo phonenumvo = new PlayPhoneNumVo();
        phonenumvo.setPhoneNums(phonenumbers);
        phonenumvo.setUid(MyGame.getUserId_2()[0]);
        Gson gson = new Gson();
        String requestmessage = gson.toJson(phonenumvo);
        HttpAsyncTask httpAsyncTask = new HttpAsyncTask(
                new UploadCallback() {

                    @Override
                    public void responseData(Object returnObject) {
                        if (returnObject == null)
                            Log.i("uploaddata", "结果为空");
                        else {
                            // The response must be an Integer; 1 counts as success and any other
                            // value as failure.
                            if ((Integer) returnObject == 1) {
                                Log.i("uploaddata", "上传成功");
                            } else {
                                Log.i("uploaddata", "上传失败");
                            }
                        }
                    }
                }, requestmessage);
        httpAsyncTask.execute(MagicConstants.uploadphoneflag);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Resource
                .getLayout(EnterPhone.this, "tw_enterphone"));
        EnterPhone.context = this;
        final Button enter = (Button) EnterPhone.this.findViewById(Resource
                .getId(EnterPhone.this, "tw_enter"));
        phone = (EditText) EnterPhone.this.findViewById(Resource.getId(
                EnterPhone.this, "tw_phone"));
        enter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // onClick already runs on the UI thread, so runOnUiThread executes the runnable
                // immediately rather than queueing it.
                EnterPhone.context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Code 0 is success, 1000 failure, 2000 cancel, and anything else falls to
                        // default; every branch passes the code on to MyGame.payCallbackEvent.
                        IPayCallback callback = new IPayCallback() {
                            @Override
                            public void onPayCallback(int code, String msg, String orderNumber) {
                                switch (code) {
                                    case 0:
                                        // Only the success branch reads the typed number, queues
                                        // it for upload and calls MyGame.uploadPayInfo, which
                                        // sends the chapter, floor and pay code last stored by
                                        // MyGame.pay.
                                        String phonestr = phone.getText().toString();
                                        Message message = new Message();
                                        message.what = 1;
                                        message.obj = phonestr;
                                        handler.sendMessage(message);
                                        Toast.makeText(EnterPhone.context, "\u05a7支付成功", Toast.LENGTH_LONG).show();
                                        MyGame.payCallbackEvent(code);
                                        MyGame.uploadPayInfo();
                                        break;

                                    case 1000:
                                        Toast.makeText(EnterPhone.context, "\u05a7支付失败" + msg, Toast.LENGTH_LONG).show();
                                        MyGame.payCallbackEvent(code);
                                        break;

                                    case 2000:
                                        Toast.makeText(EnterPhone.context, "支付取消", Toast.LENGTH_LONG).show();
                                        MyGame.payCallbackEvent(code);
                                        break;

                                    default:
                                        Toast.makeText(EnterPhone.context, msg + " " + msg, Toast.LENGTH_LONG).show();
                                        MyGame.payCallbackEvent(code);
                                        break;
                                }
                            }
                        };

                        // Keeps the first 17 characters of a random UUID, e.g.
                        // "123e4567-e89b-12d3-..." becomes "123e4567-e89b-12d".
                        String orderId = UUID.randomUUID().toString().substring(0, 17);

                        JSONObject msg = new JSONObject();
                        try {
                            msg.put("payCode", "20020007");
                            msg.put("orderNumber", orderId);
                            // The screen closes before the payment starts, and MobilePayer.pay is
                            // given MyGame.context, not this activity, along with the callback
                            // above.
                            EnterPhone.context.finish();
                            MobilePayer.pay(msg.toString(), MyGame.context, callback, 2000);
                        } catch (Exception e) {
                        }
                    }
                });
            }
        });

        // The close icon counts as a cancel: it reports 2000, the same code the payment callback
        // reports for a cancelled payment.
        ImageView close = (ImageView) EnterPhone.this.findViewById(Resource.getId(EnterPhone.this, "imageView1"));
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EnterPhone.context.finish();
                MyGame.payCallbackEvent(2000);
            }
        });

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * Back finishes the screen and reports 2000 like the close icon, then returns false; every
     * other key returns true, so it is consumed here and never reaches super.onKeyDown.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                context.finish();
                MyGame.payCallbackEvent(2000);
                return false;
        }
        return true;
    }
}
