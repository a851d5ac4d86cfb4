/*
 * Loads groups of image URLs in sequence through the shared Universal Image Loader instance
 * without a view, and forwards each result to a QueueImageLoadingListener. Callers add groups with
 * addqueue or addqueuearr, then call start, and startload pops the head group and requests every
 * URL in it with this object as listener. Each complete, failed or cancelled callback calls
 * startload again, which advances the queue. init must configure the singleton once before start,
 * since every request goes through it.
 */
package com.lanlevan.android_panoplayer.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.LinkedList;

/**
 * 可以队列排序图片缓存器
 */
public class PLImageLoaderQueue implements ImageLoadingListener
{
	/**
	 * Upper bound in pixels, both for the decode target of each request and for bitmaps the memory
	 * cache will keep.
	 */
	private static final int IMAGE_WIDTH_MAX = 4096;
    private static final int IMAGE_HEIGHT_MAX = 2048;
	
	/**
	 * One queue entry whose URLs are all requested together when it is popped; queuename is never
	 * set or read here.
	 */
	private class QueueUrl{
		String queuename;
		String[] url;
	}
	
	/**
	 * Pending groups in FIFO order: add appends at the tail and pop takes from the head.
	 */
	private LinkedList<QueueUrl> imageloaderqueue = null;
	private QueueImageLoadingListener mQueueImageLoadingListener;
	public PLImageLoaderQueue(QueueImageLoadingListener pListener){
		imageloaderqueue = new LinkedList<QueueUrl>();
		mQueueImageLoadingListener = pListener;
	}
	
	private static ImageLoaderConfiguration getConfig( Context pcontext ){
		return new ImageLoaderConfiguration.Builder(pcontext)
				.imageDecoder(new PLImageDecoder(true))
				.memoryCacheExtraOptions(IMAGE_WIDTH_MAX, IMAGE_HEIGHT_MAX)
                .defaultDisplayImageOptions(getImageOption()).threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .build();
	}
	
	/**
	 * Memory caching is off for these requests, so decoded images are kept only in the disk cache.
	 */
	private static DisplayImageOptions getImageOption() {
        return new DisplayImageOptions.Builder()
        		.imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .build();
    }
	
	public static void init( Context pcontext ){
		ImageLoader.getInstance().init(getConfig(pcontext));
	}
	
	/**
	 * A group whose url array is null is dropped without starting anything, so later groups wait
	 * until start is called again. Each finished URL triggers another pop, so a group of three
	 * URLs pops the next three groups as its callbacks arrive.
	 */
	private void startload(){
		if( imageloaderqueue.size() == 0 ){
			return;
		}
		
		QueueUrl mQueueUrl = imageloaderqueue.pop();
		if( mQueueUrl == null || mQueueUrl.url == null )
		{
		    return;
		}
	        
		for( int i = 0; i < mQueueUrl.url.length; i++ )
		{
		    String mUrl = mQueueUrl.url[ i ];
		    // The non-view target carries the maximum size and CROP scaling, so decoding aims at
		    // 4096 by 2048 rather than any view's size.
		    final PLNonViewAware imageAware = new PLNonViewAware( mUrl, new ImageSize( IMAGE_WIDTH_MAX, IMAGE_HEIGHT_MAX ), ViewScaleType.CROP );
			ImageLoader.getInstance().displayImage( mUrl, imageAware, getImageOption(), this );
		}
	}

	public PLImageLoaderQueue addqueue( String url ){
		QueueUrl queueUrl = new QueueUrl();
		queueUrl.url = new String[]{url};
		imageloaderqueue.add(queueUrl);
		return this;
	}
	
	public PLImageLoaderQueue addqueuearr( String[] urlarr ){
		QueueUrl queueUrl = new QueueUrl();
		queueUrl.url = urlarr;
		imageloaderqueue.add(queueUrl);
		return this;
	}
	
	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		Log.e("ImageLoader Cancell","ImageLoader Cancell imageUri: " + imageUri);
		startload();
	}

	@Override
	public  void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		DLog.w("ImageLoader onLoadingComplete","ImageLoader imageUri: " + imageUri + "\n"
		        + " size:" + loadedImage.getWidth() );
		if( mQueueImageLoadingListener != null )
		    mQueueImageLoadingListener.onLoadingComplete(imageUri, view, loadedImage);
		startload();
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		DLog.e("ImageLoader Failed","FailReason type: " + failReason.getType()
				+ ",FailReason cause:" + failReason.getCause() );
		if( mQueueImageLoadingListener != null )
		    mQueueImageLoadingListener.onLoadingError(imageUri, view, failReason);
		startload();
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}
	
	public PLImageLoaderQueue start(){
		startload();
		return this;
	}


    
}
