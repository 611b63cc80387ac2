/*
 * Builds a share popup from the tw_share layout and shows it at the bottom-left as soon as it is
 * constructed. Three platform buttons start hidden, and the share button shows or hides all three
 * together. The popup and the buttons live in fields that the constructor sets through
 * initKeyPopupWindow, and the share listener then reads and changes them.
 */
package com.qualatec.sdk.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.qualatec.tool.Resource;

public class ShareUtil {
    private Context context;


    private PopupWindow popup;
    private  Button weichat;
    private  Button pengyou;
    private  Button weibo;

    private Button share;

    /**
     * Creating an instance already displays the popup against the window of the given view, so
     * that view must be attached to a window.
     */
    public ShareUtil(Context context, View view){
        this.context=context;
        initKeyPopupWindow(view);
    }


    private void initKeyPopupWindow(View view){

        LayoutInflater inflater = LayoutInflater.from(context);
        //匹配xml文件，打开xml文件
        View menuView=inflater.inflate(Resource.getLayout(context, "tw_share"),null);
        share=(Button) menuView.findViewById(Resource.getId(context, "tw_share"));
        weichat=(Button) menuView.findViewById(Resource.getId(context, "tw_weichat"));
        pengyou=(Button) menuView.findViewById(Resource.getId(context, "tw_pengyou"));
        weibo=(Button) menuView.findViewById(Resource.getId(context, "tw_weibo"));
        // All three buttons start hidden, so that the first tap on share reveals them.
        weichat.setVisibility(View.GONE);
        pengyou.setVisibility(View.GONE);
        weibo.setVisibility(View.GONE);
        share.setOnClickListener(shareListener);
        //实例化一个PopupWindow，左右充满，上下自适应
        popup = new PopupWindow(menuView, ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setAnimationStyle(Resource.getStyles(context,"menushow"));
        popup.setBackgroundDrawable(new BitmapDrawable());//设置空的背景
        //使其聚集,获取焦点
        popup.setFocusable(true);
        //背景设置为透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // This transparent ColorDrawable replaces the BitmapDrawable set just above.
        popup.setBackgroundDrawable(dw);
        //更新popupwindow的状态
        popup.update();
        //设置显示位置
        popup.showAtLocation(view,
                Gravity.BOTTOM|Gravity.LEFT, 0, 0);
    }

    private View.OnClickListener shareListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The weichat button alone decides the state: if it is visible, all three are hidden,
            // and otherwise all three are shown. The three therefore always change together.
            if (weichat.getVisibility()==View.VISIBLE){
                weichat.setVisibility(View.GONE);
                pengyou.setVisibility(View.GONE);
                weibo.setVisibility(View.GONE);

            }else {
                weichat.setVisibility(View.VISIBLE);
                pengyou.setVisibility(View.VISIBLE);
                weibo.setVisibility(View.VISIBLE);
            }
        }
    };

}
