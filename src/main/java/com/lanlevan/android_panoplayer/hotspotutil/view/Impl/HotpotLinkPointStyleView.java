/*
 * Builds a link-point hotspot from the JSON in hotspot.stylearg. A "tunnel" frame image is scaled
 * to a target height, a circular thumbnail sits inside it, and a progress bar covers the same
 * square as the thumbnail. initHotViewsData parses the style and builds the views. The thumbnail
 * is loaded straight into its CircleImageView by ImageLoader, while the tunnel goes through a
 * PLImageLoaderQueue whose onLoadingComplete sizes everything. That callback uses
 * measureHotImagSize to set sw, sh, scaleHot and the default tx/ty, then lays out all three
 * children from them.
 */
package com.lanlevan.android_panoplayer.hotspotutil.view.Impl;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanlevan.android_panoplayer.PanoPlayerImpl;
import com.lanlevan.android_panoplayer.core.PLImageLoaderQueue;
import com.lanlevan.android_panoplayer.core.QueueImageLoadingListener;
import com.lanlevan.android_panoplayer.core.barview.CircleImageView;
import com.lanlevan.android_panoplayer.core.barview.RoundProgressBar;
import com.lanlevan.android_panoplayer.data.panoramas.Hotspot;
import com.lanlevan.android_panoplayer.hotspotutil.view.AbsHotspotView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;

import org.json.JSONException;
import org.json.JSONObject;

public class HotpotLinkPointStyleView  extends AbsHotspotView  implements QueueImageLoadingListener {
	
	String hotimg; 
	
	ImageView thumbimageview;
	
	ImageView tunnelimageview;
	
	String tunnel;
	
	 
	
	int th;
	
	/**
	 * Integer.MIN_VALUE marks an offset the style did not give; measureHotImagSize then fills in a
	 * density-based default.
	 */
	int tx = Integer.MIN_VALUE;
	
	int ty = Integer.MIN_VALUE;
	
	/**
	 * Ratio from tunnel bitmap pixels to on-screen pixels, set by measureHotImagSize.
	 */
	float scaleHot;
	
	/**
	 * 控件属性解释
	 */
	/* 
	 stylearg 字段: "thumb", "tunnel", "th", "tx", "ty"
	  */

	RoundProgressBar progressBar;

	public HotpotLinkPointStyleView(PanoPlayerImpl panoplayer,Hotspot hotspot,String basePath) {
		super(panoplayer,hotspot,basePath);
        initHotViewsData();
	}
	 
	
	public HotpotLinkPointStyleView(PanoPlayerImpl panoplayer,Hotspot hotspot) {
		
		this(panoplayer,hotspot,null);
		
	}
  

	/**
	 * With th=40, dpToPx(40)=80, scale 1 and a 120x160 tunnel bitmap, scaleHot is 80/160=0.5, sh
	 * is 80 and sw is 60.
	 */
	private void measureHotImagSize(Bitmap tunnelimage) {
		
		
		int ww = tunnelimage.getWidth();
		int hh = tunnelimage.getHeight();
		
		
		float factor = 1;
		// A hotspot scale of 0 is treated as 1.
		if(hotspot.scale != 0)
		{
			factor = hotspot.scale;
		}
		
		
		
		scaleHot = dpToPx(th)*factor/hh;
		
		sh = (int) ( dpToPx(th)*factor + 0.5f);
		
		sw = (int) (ww*scaleHot + 0.5f);
		
		//缩略图在热点图中的偏移，按屏幕密度区分
		int dx, dy;
		// Chooses default offsets by checking dpToPx(1): 16/19 when it equals 2, 33/35 when it
		// equals 4, and 17 for both otherwise, each multiplied by the scale factor.
		dy =  dx = (int) (17f*factor + 0.5f);
		
		if(dpToPx(1) ==2)
		{
			dx = (int) (16f*factor + 0.5f);
			dy = (int) (19f*factor + 0.5f);
		}
		
		if(dpToPx(1) ==4)
		{
			dx = (int) (33f*factor + 0.5f);
			dy = (int) (35f*factor + 0.5f);
		}
		// Only offsets that are still unset take the default, so values from stylearg are kept.
		if(tx == Integer.MIN_VALUE) tx = dx;
		if(ty == Integer.MIN_VALUE) ty = dy;
			
	}


	@Override
	public void SetMaskProcess(int progress) {
		
		if(progress >0)
		{
			this.progressBar.setVisibility(View.VISIBLE);
			this.progressBar.setMax(TIMER_COUNT);
			this.progressBar.setProgress(progress);
			
			
		}else
		{
			// Unlike showing the bar, hiding it uses GONE.
			this.progressBar.setVisibility(View.GONE);
		}
		
	}

	@Override
	public void clickHotView() {
		
        super.clickHotView();
		
		// Asks for Start on every click; onStateChange keeps no state, so nothing here can ask for
		// Stop.
		if(eventType != null )
		{
			  eventType.eventTargChange(UIState.Start);
		}
		

	}

	@Override
	public void onStateChange(UIState state) {
		
	}

	@Override
	public void onLoadingError(String imageUri, View view, FailReason failReason) {
		
		
	}

	@Override
	public void onLoadingComplete(String url, View view, Bitmap loadedImage) {
		
		// Only the tunnel bitmap drives layout; callbacks for other URLs are ignored.
		if(url!=null&&url.equals(tunnel))
		{
			measureHotImagSize(loadedImage);
			
		
	        // Scaling is skipped when scaleHot is 1 or 0; it is 0 when th is 0.
	        if(scaleHot !=1.0f && scaleHot !=0)
	        {
	        	// 得到Bitmap
	        	Matrix matrix = new Matrix();
	        	matrix.postScale(scaleHot, scaleHot);
	        	loadedImage = Bitmap.createBitmap(Bitmap.createBitmap(loadedImage, 0, 0, loadedImage.getWidth(), loadedImage.getHeight(), matrix,true));
	        	
	        }
	        
	        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(-2,-2);
	        tunnelimageview.setLayoutParams(rp);
	        tunnelimageview.setImageBitmap(loadedImage);
	        
	        float alpha = this.hotspot.alpha;
	        
	        
	        // The thumbnail is a square of side sw-2*tx placed at (tx, ty); with sw=60 and tx=17
	        // that gives a 26px square.
	        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(sw-tx*2,sw-tx*2);
	        p.leftMargin=tx;
	        p.topMargin=ty;
	        
	        thumbimageview.setLayoutParams(p);
	        
	        //绝对尺寸 dpi转换完毕
	        p = new RelativeLayout.LayoutParams(sw,sh);
	        
	        p.width = sw;
	        p.height = sh;
	        
	        // Fixes this view's own size to the scaled tunnel size.
	        this.setLayoutParams(p);
	        
	        //进度条布局
	        p = new RelativeLayout.LayoutParams(sw-tx*2,sw-tx*2);
            // The progress bar uses the same square and offsets as the thumbnail, so it covers it
            // exactly.
            p.leftMargin=tx;
            p.topMargin=ty;
            
            progressBar.setCricleColor(Color.DKGRAY); // 设置圆环的颜色
	        progressBar.setTextSize(ProgressBarTextSize_DEF);
	        progressBar.setRoundWidth(ProgressBarRoundWidth_DEF); // 设置圆环的宽度 
	        progressBar.setLayoutParams(p);
        
		}
		
	}
	

 	public void initHotViewsData() {
		
		 try {
				
			 JSONObject obj =new  JSONObject(hotspot.stylearg);
			 
			 if(obj.has("thumb"))
			 {
				  
				  String thumb = obj.getString("thumb");
				  
				  // Values starting with "/" or "\" get basePath prefixed; any other value is used
				  // as given.
				  if(!thumb.startsWith("/")&&!thumb.startsWith("\\"))
					  this.hotimg = thumb;
				  else{
					  this.hotimg = basePath+thumb;
				  }
			 }
			 
			 if(obj.has("tunnel"))
			 {
				  
				  String hottnel = obj.getString("tunnel");
				  
				  if(!hottnel.startsWith("/")&&!hottnel.startsWith("\\"))
					  this.tunnel = hottnel;
				  else
					  this.tunnel = basePath + hottnel;
				  
			 }
			  
			 if(obj.has("th"))
			 {
				 // Adding 0.5 before the int cast rounds non-negative values to the nearest
				 // integer.
				 this.th = (int) (obj.getDouble("th")+0.5);
			 }
			 
			 if(obj.has("tx"))
			 {
				 this.tx = (int) (obj.getDouble("tx")+0.5);
			 }
			 
			 if(obj.has("ty"))
			 {
				 this.ty = (int) (obj.getDouble("ty")+0.5);
			 }
				
			} catch (JSONException e) {
				
				e.printStackTrace();
			} 
		
		
		 tunnelimageview = new ImageView(getContext());
		 
		 // The order of the addView calls sets the drawing order: tunnel first, then the
		 // thumbnail, then the progress bar on top.
		 this.addView(tunnelimageview);
		
		 this.thumbimageview = new CircleImageView(getContext());
		 this.addView(thumbimageview);
		 
		
		 //添加进度条
		 progressBar = new RoundProgressBar(getContext());
		 this.addView(progressBar);
		 progressBar.setVisibility(View.GONE);
		 
		 if(hotimg!=null)
         {
			 ImageLoader thumbimageLoader = ImageLoader.getInstance();
		
	         thumbimageLoader.displayImage(hotimg, thumbimageview);
	         
         }
         
         if(tunnel!=null)
	     {
        	 // The queue reports to this view's onLoadingComplete, which does all the sizing.
        	 PLImageLoaderQueue queue = new PLImageLoaderQueue(this);
        	  
             queue.addqueue(tunnel); 
             queue.start();   
	     }

	}
	
}
