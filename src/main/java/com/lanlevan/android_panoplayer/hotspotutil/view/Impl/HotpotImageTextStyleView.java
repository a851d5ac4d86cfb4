/*
 * Builds a hotspot that shows an optional image above an optional text label, read from the JSON
 * in hotspot.stylearg, with a round progress bar centred over it. initHotViewsData parses the
 * JSON, builds the views and starts a PLImageLoaderQueue with this view as listener. The queue
 * then calls onLoadingComplete, which scales the bitmap, sizes the image view and remeasures so
 * that sw, sh and yoffset follow the content. clickHotView uses the state that onStateChange last
 * stored to ask for either Start or Stop.
 */
package com.lanlevan.android_panoplayer.hotspotutil.view.Impl;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlevan.android_panoplayer.PanoPlayerImpl;
import com.lanlevan.android_panoplayer.PanoPlayerUrl;
import com.lanlevan.android_panoplayer.core.DLog;
import com.lanlevan.android_panoplayer.core.PLImageLoaderQueue;
import com.lanlevan.android_panoplayer.core.QueueImageLoadingListener;
import com.lanlevan.android_panoplayer.core.barview.RoundProgressBar;
import com.lanlevan.android_panoplayer.data.panoramas.Hotspot;
import com.lanlevan.android_panoplayer.hotspotutil.view.AbsHotspotView;
import com.nostra13.universalimageloader.core.assist.FailReason;

import org.json.JSONException;
import org.json.JSONObject;

public class  HotpotImageTextStyleView extends AbsHotspotView  implements QueueImageLoadingListener {
	
	private static final String TAG = HotpotImageTextStyleView.class.getSimpleName();
	
	/**
	 * Limit in bitmap pixels for the longer side of the loaded image; onLoadingComplete shrinks
	 * anything larger, so 1000x400 becomes 500x200.
	 */
	private static final int PATHMAXSIZE = 500;
	
	/**
	 * Image URL after filterUrl, or null when absent or filtered to an empty string;
	 * onLoadingComplete only accepts callbacks whose url equals it.
	 */
	String path;
	
	String text;
	
	String bgcolor;
	
	/**
	 * Stays 0 when stylearg has no "cornerRadius", which gives square corners; each corner radius
	 * is this value times 5.
	 */
	int cornerRadius;
	
	
	
	ImageView pathimageview;
	
	TextView textlabel;
	
	/**
	 * Image view size set in onLoadingComplete from the bitmap's pixel size passed through dpToPx.
	 */
	int pathimageview_width;
	
	int pathimageview_height;
	
	RoundProgressBar progressBar;
	
	

	/**
	 * 控件属性解释
	 */
	/* 
	 stylearg 字段: "path", "text", "bgcolor", "cornerRadius"
	 * */

	

	public HotpotImageTextStyleView(PanoPlayerImpl panoplayer,  Hotspot hotspot) {  
        // Passes a null basePath to the main constructor.
        this(panoplayer,hotspot,null);  
	
	}

	public HotpotImageTextStyleView(PanoPlayerImpl panoplayer,  Hotspot hotspot,String basePath) {
		super(panoplayer, hotspot,basePath);
		// Runs after the base constructor because it reads hotspot, basePath and mpanoplayer.
		initHotViewsData();
	}
	
	@Override
	public void SetMaskProcess(int progress) {
		
		// Zero or negative progress hides the bar with INVISIBLE, so it keeps its place in the
		// layout.
		if (progress > 0) {
			
			this.progressBar.setVisibility(View.VISIBLE);
			this.progressBar.setMax(TIMER_COUNT);
			this.progressBar.setProgress(progress);
			
			
		} else {
			
			this.progressBar.setVisibility(View.INVISIBLE);
			
		}
		
		
	}
	
	
	
	private void relayout() {
		    this.requestLayout();
			
			// A measure spec of 0 is UNSPECIFIED, so the measured size is the size the content
			// asks for; sw and sh take that size.
			this.measure(0,0);
	   	  
			sw = this.getMeasuredWidth();
			sh = this.getMeasuredHeight();
			
			// yoffset is recomputed only for a non-zero hotspot.yoffset, and half the measured
			// height is added to it.
			if(hotspot.yoffset!=0)
				this.yoffset = dpToPx(hotspot.yoffset) + sh/2;
	}
	

	@Override
	public void clickHotView() {
		
		//点击热点后会调用这里
		super.clickHotView();
		
		if(eventType!=null)
	     {
	    	 // Stop falls through to Pause and Resume falls through to Start, so each pair sends
	    	 // the same request; other states send nothing.
	    	 switch(state)
	    	 {
		    	 //分析是属于什么状态，传递相应的状态
		    	 case Stop:
		    		 
		    	 case Pause:
		    		 
		    		 eventType.eventTargChange(UIState.Start);
		    		 break;
		    	 case Resume:
		    		 
		    	 case Start:
		    	     eventType.eventTargChange(UIState.Stop);
		    	     break;
		    	 default:
		    		 break;
	    	 }
	    	 
	    	 
	     }
	}
	
	/**
	 * Only stores the state, which the next clickHotView reads; the view itself does not change.
	 */
	@Override
	public void onStateChange(UIState state) {
		
		//当热点状态变化时会调用此处
		this.state = state;
		
	}
	
	 
    public void initHotViewsData()
	{
		
		sw = 0;
		sh = 0;
		// A JSONException is only printed, and the views are still built from whatever fields were
		// parsed before the failure.
		try {
			
			 JSONObject obj =new  JSONObject(hotspot.stylearg);
			 
			 if(obj.has("path"))
			 {
				 path = obj.getString("path");
				 path = PanoPlayerUrl.filterUrl(path,basePath);
				 // An empty filtered URL is treated as no image, so nothing is queued for it.
				 if(path.equals(""))
				 {
					 path = null;
				 }
				
			 }
			 
			 if(obj.has("text"))
			 {
				  text = obj.getString("text");
			 }
			 
			 if(obj.has("cornerRadius"))
			 {
				 cornerRadius =  obj.getInt("cornerRadius");
			 }
			 
			 
			 if(obj.has("bgcolor"))
			 {
				 // Color.parseColor below throws on formats it does not know, and nothing here
				 // catches that.
				 bgcolor = withHash(obj.getString("bgcolor"));
			 }
			 
			
			
		} catch (JSONException e) {
			
			e.printStackTrace();
		} 
		  
		
		
		//开始创建控件
		hotspot.copyhidden = hotspot.hidden;
		
		LinearLayout container = new LinearLayout(getContext());
		
		container.setOrientation(LinearLayout.VERTICAL);
		
		container.setGravity(Gravity.CENTER_HORIZONTAL);
		
		
		pathimageview = new ImageView(getContext());
				
		container.addView(pathimageview);
		
		pathimageview.setAdjustViewBounds(true);
		// Together with adjustViewBounds, this caps the image width at the player width and keeps
		// the aspect ratio.
		pathimageview.setMaxWidth(mpanoplayer.getWidth());
		
		LinearLayout textlayout = new LinearLayout(getContext());
		textlayout.setOrientation(LinearLayout.VERTICAL);
		textlayout.setGravity(Gravity.CENTER_HORIZONTAL);
		textlabel = new TextView(getContext());
		textlabel.setTextColor(Color.parseColor("#FFFFFF"));
		textlabel.setTextSize(16.0f);
		textlabel.setPadding((int)dpToPx(5),(int)dpToPx(5),(int)dpToPx(5),(int)dpToPx(5));
		textlabel.setGravity(Gravity.CENTER_HORIZONTAL);
		textlayout.addView(textlabel);
		container.addView(textlayout);
		
		// -2 is WRAP_CONTENT, so the container takes the size of its image and text.
		addView(container,  new RelativeLayout.LayoutParams(-2,-2));
		
		//添加进度条
		progressBar = new RoundProgressBar(getContext());
	    progressBar.setCricleColor(Color.DKGRAY); // 设置圆环的颜色
	    progressBar.setTextSize(ProgressBarTextSize_DEF);
	    progressBar.setRoundWidth(ProgressBarRoundWidth_DEF); // 设置圆环的宽度 
	    progressBar.setVisibility(View.INVISIBLE);
	    
	    // The bar has a fixed default size and is centred over the container.
	    RelativeLayout.LayoutParams	hotparams = new RelativeLayout.LayoutParams(ProgressBarSize_DEF, ProgressBarSize_DEF); 
	    hotparams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
	    addView(progressBar,hotparams);
		
		
        // The queue reports to this view's onLoadingComplete; it is started further down even when
        // no path was queued.
        PLImageLoaderQueue queue = new PLImageLoaderQueue(this);
       
	    if(text!=null)
	    {   
	    	textlabel.setText(text);  
	    	
	    	LinearLayout.LayoutParams  contparams = new LinearLayout.LayoutParams(-2, -2);
	    	
	    	textlabel.setLayoutParams(contparams);
	    	
	    	// The background is drawn only for a non-empty bgcolor. The plain colour set first is
	    	// replaced by a gradient of three equal colours, which gives a solid fill with rounded
	    	// corners. The 0.5 alpha applies to the whole layout, text included.
	    	if(!TextUtils.isEmpty(bgcolor))
	    	{
	    	
		    	 if(!TextUtils.isEmpty(bgcolor))
		    	 {
		    			 textlayout.setBackgroundColor(Color.parseColor(bgcolor));
		    			 textlayout.setAlpha(0.5f);
		    	 }
		    	 
		    	 {
		    		
		    		 //配置gradient背景image
		    		 int startColor = Color.parseColor(bgcolor);
		    		 int centerColor = Color.parseColor(bgcolor);
		    		 int endColor = Color.parseColor(bgcolor);
		    		 
		    		 GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{startColor,centerColor,endColor});
		    		 gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		    		 // Each of the eight radius values is cornerRadius*5 px, so a cornerRadius of
		    		 // 4 gives 20.
		    		 gradientDrawable.setCornerRadii(new float[]{cornerRadius*5f,cornerRadius*5f,cornerRadius*5f,cornerRadius*5f,  
		    			        cornerRadius*5f,cornerRadius*5f,cornerRadius*5f,cornerRadius*5f});
		    		 
		                 textlayout.setBackgroundDrawable(gradientDrawable);
		    	 }
	    	 }
	    	
	    }else
	    {
	    	// GONE means the label takes no space when the style has no text.
	    	textlabel.setVisibility(View.GONE);
	    }
	    
	    //path图片加载
        if(path != null)
        {
        	queue.addqueue(path);
        
        }
        queue.start();
        
        DLog.w(TAG, "initHotViewsData()"+"  !!! Path:"+path);
	   
	}

	@Override
	    @SuppressLint("NewApi")
	    public void onLoadingComplete(String url, View arg1, Bitmap bitmap) {
	    	
	    	
	    	
	    	// Bitmaps for other URLs are ignored, but relayout below still runs for them.
	    	if (url!=null && url.equals(path)) {
	    		
                
	    		// hotspot.scale is applied before the size cap. For example, scale 2 on a 300x200
	    		// bitmap gives 600x400, and the cap then zooms by 500/600 to about 500x333.
	    		if(hotspot.scale != 1.0f)
          		{
          			// 得到Bitmap
          			Matrix matrix = new Matrix();
          			matrix.postScale(hotspot.scale, hotspot.scale);
          			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,true);
          			
          		}
          		
          		if (bitmap.getWidth() > PATHMAXSIZE || bitmap.getHeight() > PATHMAXSIZE)
          		 {
          		 	//缩小图片
          		 	float zoom = (float)PATHMAXSIZE / (bitmap.getWidth()>bitmap.getHeight()?bitmap.getWidth():bitmap.getHeight());
          		 	Matrix matrix = new Matrix();
          			matrix.postScale(zoom, zoom);
          			Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,true);
          			bitmap=resizeBmp;
          			
          		 }
          		
          		// The bitmap's pixel dimensions are treated as dp values when converted to layout
          		// size.
          		pathimageview_width = (int) dpToPx(bitmap.getWidth());
          		pathimageview_height = (int) dpToPx(bitmap.getHeight());
        	
          		LinearLayout.LayoutParams  rlparams = new LinearLayout.LayoutParams (-2,-2);
          		
          		rlparams.width = pathimageview_width;
          		rlparams.height = pathimageview_height;
		        pathimageview.setLayoutParams(rlparams);
		        
		        
	        
	        	pathimageview.setImageBitmap(bitmap);
                
                float alpha = this.hotspot.alpha;
	        	 
    	  }	
    	
    	// Remeasures after the image view's size changes, so sw, sh and yoffset match the new
    	// content.
    	relayout();
    	
    	
	
	}

	@Override
	public void onLoadingError(String imageUri, View view, FailReason failReason) {
		 
		 
	}

}
