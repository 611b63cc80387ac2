/*
 * Attaches a custom numeric keypad, shown in a PopupWindow, to an EditText and uses it to send a
 * friend request for the typed uid. The constructor builds the popup first and then makes taps on
 * the field open it at the bottom of the screen. The digit and backspace listeners edit the
 * field's text directly, and the digit keys stop at the length limit. The confirm listener checks
 * the network and the input, sends a JSON FriendReqVo through HttpAsyncTask, and writes the
 * server's answer into resultView. The context must be an Activity, because it is cast to one to
 * read the screen width.
 */
package com.qualatec.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.qualatec.tool.Resource;
import com.qualatec.social.bean.FriendReqVo;
import com.qualatec.social.bean.UserInfoBean;
import com.qualatec.social.callback.TwCallback;
import com.qualatec.social.common.TwPayKey;
import com.qualatec.social.net.HttpAsyncTask;
import com.qualatec.social.ui.FriendsInit;
import com.qualatec.tool.CustomProgressDialog;
import com.qualatec.tool.Tools;

public class KeyPadUtil {

    private  LinearLayout keypad_num;
    private PopupWindow popup;
    /**
     * Used only by the backspace listener, as scratch space for the text being shortened.
     */
    private String digitnum="";

    private Context context;

    /**
     * The 10 here is replaced by the constructor's argument. It is the most digits the keypad will
     * type.
     */
    private  int length=10;

    private Button confirm;
    private Button keypad_num_backspace1;
    private Button [] keypadButtons=new Button[10];
    /**
     * These starting values are overwritten with the resource ids that initKeyPopupWindow
     * resolves. Only the position matters afterwards, since index i stands for digit i.
     */
    private int[] keypadIds={0,1,2,3,4,5,6,7,8,9};

    private TextView resultView;
    private EditText ed;


    public KeyPadUtil(Context context,EditText ed,TextView resultView,int length){
        this.context=context;
        this.ed=ed;
        this.length=length;
        this.resultView=resultView;
        // The popup must exist before the click listener below runs, because that listener
        // measures and shows it.
        initKeyPopupWindow();

        ed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves the cursor to the end of the current text, so the keypad's edits always
                // appear at the end.
                KeyPadUtil.this.ed.setSelection(KeyPadUtil.this.ed.getText().toString()!=null?KeyPadUtil.this.ed.getText().toString().length():0);
                // Measuring with 0, 0 (unspecified) gives the keypad's natural height before it is
                // shown. That height is then passed as the negative y offset.
                popup.getContentView().measure(0, 0);//测量键盘内容的高度
                int height=popup.getContentView().getMeasuredHeight();
                System.out.println("popup.getHeight()):"+ String.valueOf(height));
                // Clears the message from the previous request each time the keypad opens.
                KeyPadUtil.this.resultView.setText("");
                popup.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, -height);
            }
        });
    }

    private void initKeyPopupWindow(){

        LayoutInflater inflater = LayoutInflater.from(context);
        //匹配xml文件，打开xml文件
        View menuView=inflater.inflate(Resource.getLayout(context, "tw_keypad"),null);
        confirm=(Button) menuView.findViewById(Resource.getId(context, "keypadview_ritht_btn"));
        confirm.setOnClickListener(confirmListener);//注册确定监听

        keypad_num=(LinearLayout)menuView.findViewById(Resource.getId(context, "keypad_num"));

        keypad_num_backspace1=(Button)menuView.findViewById(Resource.getId(context, "keypad_num_backspace1"));
        KeypadBackOnClickListener backlistener=new KeypadBackOnClickListener();
        keypad_num_backspace1.setOnClickListener(backlistener);//注册删除监听

        KeypadOnClickListener keypad1listener=new KeypadOnClickListener();
        //得到动态id数据
        for (int i = 0; i <10; i++) {
            // The ids must be resolved before the next loop, because findViewById there looks the
            // buttons up by these values.
            keypadIds[i]=Resource.getId(context, "keypad_num_"+i);
        }
        //设置每个按钮监听
        for (int i = 0; i < keypadButtons.length; i++) {
            keypadButtons[i]=(Button)menuView.findViewById(keypadIds[i]);
            keypadButtons[i].setOnClickListener(keypad1listener);
        }

        //实例化一个PopupWindow，左右充满，上下自适应
        popup = new PopupWindow(menuView, ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setAnimationStyle(Resource.getStyles(context,"menushow"));
        // The transparent ColorDrawable set further down replaces this background.
        popup.setBackgroundDrawable(new BitmapDrawable());//设置空的背景
        //使其聚集,获取焦点
        popup.setFocusable(true);
        //设置其宽度为屏幕宽度
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(metric);
        int width = metric.widthPixels;
        // The popup is given the full screen width in pixels, in addition to FILL_PARENT.
        popup.setWidth(width);
        //背景设置为透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popup.setBackgroundDrawable(dw);

        //更新popupwindow的状态
        popup.update();
        keypad_num.setFocusableInTouchMode(true);

    }

    public boolean isStringEmpty(String inputStr){
        return !isStringNotEmpty(inputStr);
    }
    public boolean isStringNotEmpty(String inputStr){
        // Only null and "" count as empty. Whitespace is not empty.
        return (inputStr != null && !"".equals(inputStr));
    }

    /**
     * 数字键监听
     */
    private class KeypadOnClickListener implements View.OnClickListener {

        public void onClick(View v) {
            //数据接收
            String digits = ed.getText().toString();
            //返回id
            int id = v.getId();
            //启动监听数组
            for (int i = 0; i < keypadIds.length; i++) {
                if (id == keypadIds[i]) {

                    // Once the text reaches the limit, the tap is ignored and the field is left as
                    // it is. With length 10, an eleventh digit is never added.
                    if (digits.length()==length) return;
                    // Appending the int index adds its decimal digit, so the button at position 7
                    // adds "7".
                    digits += i;
                    break;
                }
            }
            // A view id that is in no slot still rewrites the field with its unchanged text.
            ed.setText(digits);
        }
    }
    /**
     * 删除键监听
     */
    private class KeypadBackOnClickListener implements View.OnClickListener {

        public void onClick(View v) {
            digitnum = ed.getText().toString();
            // Text longer than one character loses its last character, so "123" becomes "12". A
            // single character such as "5", or empty text, becomes "".
            if (!isStringEmpty(digitnum)&&(digitnum.length()>1)) {
                digitnum = digitnum.substring(0, digitnum.length() - 1);
            } else {
                digitnum = "";
            }
            ed.setText(digitnum);
        }

    }


    //键盘确认
    private View.OnClickListener confirmListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            UserInfoBean userInfoBean=UserInfoBean.newInstance();
            if (Tools.isNetworkAvailable(context)){
                // The request is refused when Tools.isFastDoubleClick(1000) reports a repeat. The
                // popup then stays open, because this return skips the dismiss at the end.
                if(Tools.isFastDoubleClick(1000)){
                    Tools.showToast(context,"亲，点击速度过快");
                    return;
                }
                String searchuid= ed.getText().toString();
                //检查数据
                FriendReqVo vo=new FriendReqVo();
                vo.setFriendUid(searchuid);
                vo.setAppId(userInfoBean.getAppid());
                vo.setChannelId(userInfoBean.getChannelid());
                vo.setuId(userInfoBean.getUid());
                vo.setaId("1");
                vo.setFriendtype("1");
                vo.setJobId(new FriendsInit().getJobId());
                //验证空数据
                if (searchuid==null||searchuid.equals("")){
                    resultView.setText("战友uid不能为空");
                    return;
                }
                //判断是否是本人
                else if (userInfoBean.getUid().equals(searchuid)){
                    resultView.setText("不能添加自己");
                    return;
                }else {
                    CustomProgressDialog.startProgressDialog(context, "请求发送中...");
                    //手动加入好友
                    Gson gson=new Gson();
                    // Gson serializes every field of vo into the request body that HttpAsyncTask
                    // sends.
                    String requestmessage=gson.toJson(vo);
                    //封装异步的数据
                    HttpAsyncTask httpAsyncTask=new HttpAsyncTask(new TwCallback() {
                        @Override
                        public void responseData(Object returnObject) {
                            // The callback expects an Integer code. 1 means the request was sent
                            // and the field is cleared, 2 means already requested or the uid is
                            // unknown, and any other value is a failure.
                            int result=(Integer)returnObject;
                            // The progress dialog opened before execute is closed here, whatever
                            // code comes back.
                            CustomProgressDialog.stopProgressDialog();
                            if (result==1){

                                ed.setText("");
                                resultView.setText("请求发送成功");

                            }else if (result==2){
                                resultView.setText("已经发送过请求，或UID不存在");
                            }else {
                                resultView.setText("请求发送失败");
                            }
                        }
                        }, requestmessage //数据
                    );
                    httpAsyncTask.execute(TwPayKey.search_flag);
                }

            }else {
                Tools.showToast(context,"网络未连接");
            }
            // Runs after the request is started and when there is no network, so the keypad closes
            // while the request is still running.
            popup.dismiss();
        }
    };
}
