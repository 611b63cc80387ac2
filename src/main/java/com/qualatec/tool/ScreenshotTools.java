/*
 * Captures the current activity's window as a PNG and opens a share dialog for it, after checking
 * login, network and external storage in that order. takeScreenShotToShare stores its context in
 * ctx and drives the steps. savePic writes the file and records its path in DetailPath, which the
 * share dialog then reads, so saving must come before the share is built. Each failed check stops
 * the flow before any capture.
 */
package com.qualatec.tool;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.qualatec.social.bean.UserInfoBean;
import com.qualatec.social.common.AndroidShare;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 截图管理类
 */
public class ScreenshotTools {
	
	//DetailPath——截图保存的地址，传递给分享
	private static String DetailPath;
	
	//SDcard上的保存目录
	public static String filePath = Environment.getExternalStorageDirectory()+"/Xinghe";
	
	//SDcard最小可用空间（KB）
	public static long minSizeSDcard = 50;
	
	//调用Toast的地点
	public static Context ctx;
	
	
	/*
	 * Description:判断是否登录，是否有网络，是否有SDcard，然后截图并调用分享功能
	 * @param context
	 * @param activity
	 */
	public static void takeScreenShotToShare(Context context,Activity activity){
		ctx=context;
		//获取登录信息
		UserInfoBean uinfo=UserInfoBean.newInstance();
		if(uinfo.isLogin()==true){
            //判断是否网络可用
			if(Tools.isNetworkAvailable(context)){
				//判断是否有SDcard
			    if(getAvailableSDcard(context)){						
				   //首先获取手机当前日期与时间，为新截图文件命名，避免命名重复
			       SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);
			       // The timestamp has one-second resolution, so two shares in the same second
			       // write the same file; Locale.US keeps the digits ASCII.
			       String fileName="twshare"+sdf.format(new Date())+".png";
				
		           //调用获取截图的方法,返回的是位图bm
			       Bitmap bm=takeScreenShot(activity);
		           //保存截图bm
			       savePic(bm,filePath,fileName);
			       //调用自定义分享功能
			       AndroidShare share = new AndroidShare(activity
							,com.qualatec.tool.Resource.getString(context, "tw_game_msg") + 
							  "\n我的游戏ID号是:"+ uinfo.getUid(),DetailPath);
					// If the tw_game_msg string is missing, Resource.getString returns null and
					// the shared text begins with "null".
					share.show();
				}				
			}
		    else{
		       Tools.showToast(context,"网络未连接");
		       }						 
		}else {
			Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
		}
	}	
	
	/*
	 * Description:实现截屏
	 * @param activity
	 * return bm
	 */
	private static Bitmap takeScreenShot(Activity activity){
		View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap drawingCache = view.getDrawingCache();
        //获取状态栏高度
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the visible frame is taken as the status bar height, and rows above it are
        // cut off.
        int statusBarHeight = frame.top;
        System.out.println(statusBarHeight);
        //获取手机屏幕高度
        DisplayMetrics  m = new  DisplayMetrics ();  
		activity.getWindowManager().getDefaultDisplay().getMetrics(m);  
        int screenHeight = m.heightPixels;
        int screenWidth = m.widthPixels;
        //中括号参数：x，y点位置，width截图后宽度，height截图后高度
		Bitmap bm = Bitmap.createBitmap(drawingCache,0,statusBarHeight,screenWidth,screenHeight-statusBarHeight);
		if(bm!=null){
			   System.out.println("bitmap got!");
		       }
		//清理不用的view中的cache		
		view.destroyDrawingCache();
		
		return bm;
	}

	
	/*
	 * Description:保存截屏bitmap
	 * @param b
	 * @param filePath
	 * @param fileName
	 */
	private static void savePic(Bitmap b, String filePath, String fileName){
	   //为了方便在SDcard中查看，创建自定义目录
		boolean flag = true;
		File saveDir=new File(filePath);	   
	    if(!saveDir.exists()){flag=saveDir.mkdir();System.out.println(flag);}
		// mkdir creates only one level, so the base folder must be made before TwCache inside it.
		String cacheFilePath = filePath+"/TwCache";
		File cacheFile=new File(cacheFilePath);
		if(!cacheFile.exists())
		{flag=cacheFile.mkdir();System.out.println(flag);}
		FileOutputStream fos = null;
		try{
			fos = new FileOutputStream(cacheFilePath+File.separator+fileName);
			if (null != fos)
			{
				// PNG is lossless, so the quality value 90 has no effect here.
				b.compress(Bitmap.CompressFormat.PNG, 90, fos);
				fos.flush();
				fos.close();	
				// DetailPath is set only after a successful write, and takeScreenShotToShare
				// passes it to the share dialog right after this returns.
				DetailPath=cacheFilePath+File.separator+fileName;
				Toast.makeText(ctx, "截屏文件已保存至"+cacheFilePath+"目录下", Toast.LENGTH_LONG).show();
				
				
			}
		}catch(FileNotFoundException e){
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		}
	}
	
	/*
	 * Description:判断是否有SDcard及可用空间，没有的话提示信息
	 * @param context
	 * @return boolean
	 */
	public static boolean getAvailableSDcard(Context context){
		boolean sdAvailable=false;
		boolean sdCardExist=Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		System.out.println("+++"+sdCardExist);
		if(sdCardExist){
		   File sdMountDir=Environment.getExternalStorageDirectory();
		   StatFs statFs=new StatFs(sdMountDir.getPath());
		   long blockSize=statFs.getBlockSize();
		   long blockCount=statFs.getAvailableBlocks();			
		   // Free space in KB: 12 free blocks of 4096 bytes give 49152 / 1024 = 48, which fails
		   // the strict greater-than-50 test.
		   long sdcardSize=blockCount*blockSize/1024;
		   if(sdcardSize>minSizeSDcard){
			   System.out.println("SDcardSize:::"+minSizeSDcard+"KB");
			   sdAvailable=true;
		       }
		   else
		       Toast.makeText(context, "SD卡空间不足", Toast.LENGTH_SHORT).show();
		   }
		else 
			Toast.makeText(context, "请在使用转发功能之前插入SD卡", Toast.LENGTH_SHORT).show();
		
		return sdAvailable;
	}
}
