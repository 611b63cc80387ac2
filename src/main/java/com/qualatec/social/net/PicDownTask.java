/*
 * Downloads one image with an HTTP GET on a background thread, shows it in up to two ImageViews
 * and passes it to Tools.saveMyBitmap. The URL comes from the first execute argument, while the
 * constructor's picPath is only handed to the save call. With isDetail set, the first view gets a
 * copy scaled by dealBitmap, which needs the Context; the second constructor sets no Context and
 * leaves isDetail false, so it never scales.
 */
package com.qualatec.social.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.view.WindowManager;
import android.widget.ImageView;

import com.qualatec.tool.Tools;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class PicDownTask extends AsyncTask<String, Integer, Bitmap> {

	
	private ImageView imgView;
	private String picPath;//图片路径
	private Bitmap bitmap;
	private boolean isDetail = false;
	private Context context;
	private ImageView imageView2;
	
	public PicDownTask(Context context, ImageView imgView, String picPath, boolean isDetail) {
		this.imgView = imgView;
		this.picPath = picPath;
		this.isDetail = isDetail;
		this.context = context;

	}
	
	public PicDownTask(ImageView imgView,ImageView imageView2, String picPath) {
		this.imgView = imgView;
		this.picPath = picPath;
		this.imageView2 = imageView2;
	
}

	@Override
	protected Bitmap doInBackground(String... params) {
		// Reads only params[0]; the result is also kept in the bitmap field.
		bitmap = downloadSmallPic(params[0]);
		return bitmap;
	}

	/** 
	 * 根据地址读取图片 
	 * @param picPath 
	 */  
	private Bitmap downloadSmallPic(String picPath) {  
	   
        
	    try {
			System.out.println("\u037c\u01ac\ufffd\ufffd\u05b7:" + picPath);
			URL url = new URL(picPath);//接受图片的链接
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5 * 1000);
			conn.setRequestMethod("GET");
			// A non-200 reply or an exception skips decoding, so null is returned and
			// onPostExecute does nothing.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream inStream = conn.getInputStream();
				bitmap = BitmapFactory.decodeStream(inStream);
				inStream.close();
			}
			conn.disconnect();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    return bitmap;  
	}  
	
	@Override  
	protected void onPostExecute(Bitmap bitmap) {  
	
	    // A failed download shows nothing and saves nothing.
	    if(bitmap != null) {  
	    	
		    if(imgView != null) {
		    	 if (isDetail) {
		    		
					imgView.setImageBitmap(dealBitmap(bitmap));
		    	 }else{
		    		 
	    		 imgView.setImageBitmap(bitmap);
		         }
		    }
		    
		    if(imageView2 != null) {
		    	imageView2.setImageBitmap(bitmap);
		    }
		    
		    try {
		    	// Saving is skipped when no path was given.
		    	if(picPath != null) {
		    		Tools.saveMyBitmap(picPath, bitmap);
		    	}
			} catch (IOException e) {
				e.printStackTrace();
			}  
	    
	    }  
	}

	private Bitmap dealBitmap(Bitmap bitmap) {

		int width = bitmap.getWidth();

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int height = wm.getDefaultDisplay().getHeight() / 2;

		// scale so the image height is half the screen height
		Matrix matrix = new Matrix();
		// For example a 1920-pixel-tall screen gives height 960, so a 480-pixel-tall bitmap scales
		// by 2.0 in both directions and a 640x480 image becomes 1280x960.
		float scale = (float) height / bitmap.getHeight();
		matrix.postScale(scale, scale);

		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}

}
