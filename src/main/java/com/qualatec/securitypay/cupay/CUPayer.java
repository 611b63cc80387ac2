/*
 * Wraps a carrier payment SDK that is reached partly through reflection. init loads the dcLoader
 * Utils class by name, fetches its singleton and calls initSDK with a proxy listener. pay reads
 * the JSON order, looks the same class up again and calls its pay method with the pay code and a
 * proxy result listener. That proxy forwards PayResult calls to payResult, which posts a result
 * code to the Handler stored by pay. onPause, onResume and moreGame call the SDK class directly
 * rather than by reflection.
 */
package com.qualatec.securitypay.cupay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.qualatec.common.RequestHelper;
import com.qualatec.tool.Resource;
import com.unicom.dcLoader.Utils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class CUPayer {
	
	private static final String Tag = "CUPayer";
	SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
	
	//支付结果标识
	private static int SUCCESS_SMS = 1;
	private static int FAILED = 2;
	private static int CANCEL = 3;
	
	/**
	 * Set only by init, to the SDK singleton; pay does not read it and fetches its own instance
	 * through getInstances.
	 */
	private static Object utils = null;
	
    Activity activity;
    
    /**
     * Overwritten by each pay call and read later by payResult, so a newer pay call redirects the
     * result of an earlier pending payment to the newer Handler.
     */
    Handler handler;
    
    
	
	//初始化支付sdk 
	public static boolean init(Context ctx)
	{
		// Stays true unless some step throws; for example, a ClassNotFoundException when the SDK
		// is absent lands in the catch and makes the result false.
		boolean result = true;
		
		try{
			Class<?> Utils = Class.forName("com.unicom.dcLoader.Utils"); 
			Class<?> PayResultListener = Class.forName("com.unicom.dcLoader.Utils$UnipayPayResultListener"); 
		
		if(Utils != null)
		{
			Method method_getInstances = Utils.getMethod("getInstances");
			// The receiver is null because getInstances is a static method.
			utils   = method_getInstances.invoke(null);
			
			
	    	// A dynamic proxy lets the code implement the SDK listener interface without compiling
	    	// against it; every call on this one returns -1 and does nothing else.
	    	Object payfinishListener = Proxy.newProxyInstance(PayResultListener.getClassLoader(), new Class<?>[]{PayResultListener} , new InvocationHandler() {
				
				@Override
				public Object invoke(Object proxy, Method method, Object[] args)
						throws Throwable {
					
					return -1;
				}
			});
			// getMethod needs the exact parameter types (Context, listener interface); any
			// mismatch throws NoSuchMethodException and init returns false.
			Method method_initSDK = Utils.getMethod("initSDK",Context.class,PayResultListener);
			method_initSDK.invoke(utils, ctx,payfinishListener);     
			Log.e("MobilePayer", "calling CU initSDk");

		}		
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
				
		return result;		
	}
	
	/**
	 * 支付
	 * @param orderInfo
	 * @param activity
	 * @param listener
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void pay(String orderInfo,Activity activity,final Handler listener)
	{
		// Null input returns with no message posted, because there may be no Handler to post to.
		if(orderInfo == null || activity == null || listener == null)
		{
			return ;
		}
		
		this.activity = activity;		
		this.handler = listener;
		
		String cpServiceTel;
		String payCode;
		try {
			// getString throws JSONException for any absent key, so every key read here must be
			// present even if its value is never used later; a missing one ends pay with code
			// 1014.
			JSONObject orderObj = new JSONObject(orderInfo);
			String gameName = orderObj.getString("gameName");
			String companyName = orderObj.getString("companyName");
			cpServiceTel = orderObj.getString("cpServiceTel");
			String cpid = orderObj.getString("Chinaunicon_cpId");
			String appid = orderObj.getString("Chinaunicon_appId");
			String productName = orderObj.getString("buyName");
			String price = orderObj.getString("buyMoney");

			payCode = orderObj.getString("cuccCode");
	        String cpCode = orderObj.getString("cpCode");
		        
	        // The price is truncated, not rounded: "6.9" gives 6, and a non-numeric value such as
	        // "abc" throws NumberFormatException, which sends code 1028.
	        int priceInt = (int) Float.parseFloat(price);
		} catch (JSONException e) {	
			e.printStackTrace();
			Log.e(Tag, e.getStackTrace().toString());
			RequestHelper.sendMessage(handler, 1014, Resource.getString(activity, "tw_err_pay_invalidpayinfo"));
			return;
		} catch (NumberFormatException ex) {
			ex.printStackTrace();
			RequestHelper.sendMessage(handler, 1028, Resource.getString(activity, "tw_err_pay_invalidpayinfo"));
			return;
		}              
        
        // 支付
		try{
			Class<?> Utils = Class.forName("com.unicom.dcLoader.Utils"); 
			Class<?> PayResultListener = Class.forName("com.unicom.dcLoader.Utils$UnipayPayResultListener"); 
		
			Method method_getInstances = Utils.getMethod("getInstances");
			Method method_pay = Utils.getMethod("pay",Context.class,String.class,PayResultListener);
			
	    	Object payfinishListener = Proxy.newProxyInstance(PayResultListener.getClassLoader(), new Class<?>[]{PayResultListener} , new InvocationHandler() {
				
				@Override
				public Object invoke(Object proxy, Method method, Object[] args)
						throws Throwable {
				
			    	String methodName = method.getName();			    	
			    	Class [] typClasses = method.getParameterTypes();
			    	
			    	//解析支付回调结果函数
			    	if("PayResult".equals(methodName) && 4 == typClasses.length)
			    	{
			    		if(String.class == typClasses[0] && int.class == typClasses[1] && 
			    		   int.class == typClasses[2] && String.class == typClasses[3])
			    		{
			  		    // args[1] is unboxed as the result type and args[2] is ignored; for
			  		    // example, PayResult("c", 2, 0, "no balance") posts code 1000 with "no
			  		    // balance".
			  		    payResult((String)(args[0]),(Integer)(args[1]),(String)(args[3]));	
			    		   return 1;
			    		}
			    	}
			    	
					return -1;
				}
			}); 
			
			Object instance   = method_getInstances.invoke(null); 
			// The Activity is passed where the SDK method expects a Context.
			method_pay.invoke(instance, activity, payCode, payfinishListener);     
			
			} catch (ClassNotFoundException e) {
				// Every reflection failure, and any other exception, is reported the same way, as
				// code 1032 with the exception's message.
				e.printStackTrace();
				RequestHelper.sendMessage(handler, 1032, e.getMessage());
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				RequestHelper.sendMessage(handler, 1032, e.getMessage());
			} catch (InvocationTargetException e) {
				e.printStackTrace();
				RequestHelper.sendMessage(handler, 1032, e.getMessage());
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				RequestHelper.sendMessage(handler, 1032, e.getMessage());
			}  catch (NoSuchMethodException e) {
				e.printStackTrace();
				RequestHelper.sendMessage(handler, 1032, e.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
				RequestHelper.sendMessage(handler, 1032, e.getMessage());
			}

	
		
	}

	//支付回调  
    public void payResult(String payCode, int ordertype, String result)  
    {  
         // Only the types 1, 2 and 3 post a message; any other value leaves the Handler without a
         // reply.
         if(SUCCESS_SMS == ordertype)  
         {
        	 RequestHelper.sendMessage(handler, 0, "支付成功");
         }  
         else if(FAILED == ordertype)
         {  
        	 RequestHelper.sendMessage(handler, 1000, result);
         }  
         else if(CANCEL == ordertype)  
         {  
        	 RequestHelper.sendMessage(handler, 2000, "支付取消");
         }  
    }  
        
    /**
     * 退出游戏调用该方法
     * @param ctx
     */
    public static void onPause(Context ctx)
    {
    	// Unlike init and pay, these lines link to the SDK class directly, so if it is missing at
    	// runtime they throw NoClassDefFoundError instead of failing quietly.
    	Utils.getInstances().onPause(ctx);
    }
    
    /**
     * 每次进到游戏调用该方法
     * @param ctx
     */
    public static void onResume(Context ctx)
    {
    	Utils.getInstances().onResume(ctx);
    }
    
    /**
     * 查看更多游戏调用该方法
     * @param ctx
     */
    public static void moreGame(Context ctx)
    {
    	Utils.getInstances().MoreGame(ctx);
    }
}
