package com.lanlevan.android_panoplayer.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.ParseException;

public class PLUtil {

    /** Tag for logging */
    private static final String TAG = "PLUtil";
    
    /** Bytes per pixel definitions */
    private static final int ALPHA_8_BYTES_PER_PIXEL = 1;
    private static final int ARGB_4444_BYTES_PER_PIXEL = 2;
    private static final int RGB_565_BYTES_PER_PIXEL = 2;
    private static final int ARGB_8888_BYTES_PER_PIXEL = 4;
    
    /**
     * Cached parsed version; 0 means not parsed yet, and if both parse attempts fail it stays 0
     * and parsing is retried on the next call.
     */
    private static float sAndroidVersion = 0;
    
    /**
     * 系统信息内存释放并输出Log,调试代码上线勿加此方法
     */
    public static void appMemoryRelease()
    {
        DLog.i( TAG , "释放前:" );
        getAppFreeMemory();
        
        // Collection and finalization run between the two readings, so the logged before and after
        // values show what was reclaimable.
        Runtime.getRuntime().gc();
        Runtime.getRuntime().runFinalization();

        DLog.i( TAG , "释放后:" );
        getAppFreeMemory();
    }
    
    /**
     * 获取当前安卓版本号
     * 
     * @return 安卓版本号
     */
    public static float getAndroidVersion() {
        if(sAndroidVersion==0){
            String version = Build.VERSION.RELEASE.trim();
            try {
                // Examples: "8.1.0" gives start 1 and end 3, so 8.1; "4.4" has no second dot and
                // gives 4; "10" has no dot and parses whole as 10. A second dot past index 5 also
                // falls back to the part before the first dot.
                int start = version.indexOf('.');
                int end = version.indexOf('.', start + 1);
                if(end != -1 && end < 6){
                    sAndroidVersion = PLMath.string2Float(version.substring(0, end));
                }else{
                    sAndroidVersion = PLMath.string2Float(start == -1 ? version : version.substring(0, start));
                }
            } catch (Throwable e) {
                try {
                    // Only the first character is tried; if that throws too, the trace is printed
                    // and 0 stays cached.
                    sAndroidVersion = PLMath.string2Float(version.substring(0, 1));
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return sAndroidVersion;
    }
    
    /**
     * Debug,走了getAppFreeMemory()之后self想立刻内存释放一次,
     * 请使用appMemoryRelease
     * @return
     */
    public static long getAppFreeMemory()
    {
        Runtime runtime = Runtime.getRuntime();
        long djMax = runtime.maxMemory();
        long djTotal = runtime.totalMemory();
        long djFree = runtime.freeMemory();
        long djUse = djTotal - djFree;
        // Headroom until the heap limit is max minus used, where used is total minus free: with
        // max 256 MB, total 64 MB and free 16 MB, used is 48 MB and 208 MB is returned.
        long djFreeSize = djMax - djUse;
        DLog.i( TAG , "free : " + djFreeSize / 1024 / 1024 + "MB" );
        
        return djFreeSize;
    }
    
	public static Bitmap getBitmap(byte[] datas) {
		return getBitmap(datas, Bitmap.Config.ARGB_8888);
	}
	
	/**
	 * @param datas 已读入的数据
	 * @param pconfig 默认为Config.ARGB_8888
	 * @return
	 */
	public static Bitmap getBitmap(byte[] datas, Bitmap.Config pconfig) {
		Bitmap bmp = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDither = true;
			options.inPreferredConfig = pconfig;

			// A null array or undecodable data ends in the catch or a null decode, so callers get
			// null.
			bmp = BitmapFactory.decodeByteArray(datas, 0, datas.length,
					options);
		} catch (Throwable e) {
		}
		return bmp;
	}
	
	
	public static boolean memoryEnough(
	        Bitmap targetBitmap , float needMoreTimes )
    {
        appMemoryRelease();
        needMoreTimes = ( needMoreTimes <= 0 ) ? 1 : needMoreTimes;
        float appFreeSize = getAppFreeMemory();
        long neededSize = getSizeInBytes( targetBitmap );
        DLog.i( TAG , "free : " + ( appFreeSize / 1024f / 1024f ) + "MB, need : " + ( neededSize / 1024 / 1024 ) + "MB" );
        // The comparison is strict, so a need exactly equal to the headroom counts as not enough.
        return ( neededSize * needMoreTimes ) < appFreeSize;
    }
    
    /**
     * 根据长和宽计算的占用内存单位为bytes,执行memoryEnough前自动执行appMemoryRelease()
     * @param width
     * @param height
     * @param config   Config.ARGB_8888
     * @param needMoreTimes 乘法
     * @return
     */
    public static boolean memoryEnough(int width, int height, Bitmap.Config config ,
            float needMoreTimes )
    {
        appMemoryRelease();
        // Non-positive factors become 1. Example: a 4096 by 2048 ARGB_8888 bitmap needs 33,554,432
        // bytes (32 MB), so with factor 2 the check passes only if more than 64 MB is free.
        needMoreTimes = ( needMoreTimes <= 0 ) ? 1 : needMoreTimes;
        float appFreeSize = getAppFreeMemory();
        long neededSize = getSizeInBytes( width, height, config );
        DLog.i( TAG , "free : " + ( appFreeSize / 1024f / 1024f ) + "MB, need : " + ( neededSize / 1024 / 1024 ) + "MB" );
        return ( neededSize * needMoreTimes ) < appFreeSize;
    }
    
    /**
     * 获取图片所占多少bytes,按width x height x  config.bytePerPixel
     * @param width
     * @param height
     * @param config
     * @return 按照Bitmap的算法计算出来的应占用的bytes值，如果参数无效，返回0
     */
    public static long getSizeInBytes(int width, int height, Bitmap.Config config) {
        if(height<=0 || width<=0){
            return 0;
        }
        long size = 0;
        // A null config is sized as ARGB_8888; any config not listed below falls to default and
        // yields 0.
        Bitmap.Config c = ( config == null ) ? Bitmap.Config.ARGB_8888 : config;
        switch (c) {
        case ALPHA_8:
            size = width * height * ALPHA_8_BYTES_PER_PIXEL;
            break;
            
        case ARGB_4444:
            size = width * height * ARGB_4444_BYTES_PER_PIXEL;
            break;
            
        case RGB_565:
            size = width * height * RGB_565_BYTES_PER_PIXEL;
            break;
            
        case ARGB_8888:
            size = width * height * ARGB_8888_BYTES_PER_PIXEL;
            break;
            
        default:
            break;
        }
        return size;
    }
    
    /**
     * 获取Bitmap所占内存
     * 
     * @param pBitmap
     * @return SDK 19以上为getAllocationByteCount(),否则为getByteCount()
     */
    public static long getSizeInBytes( Bitmap pBitmap )
    {
        if( pBitmap == null )
        {
            return 0;
        }
        
        // From API 20 on the allocated size is used; a NullPointerException there falls through to
        // getByteCount.
        if( Build.VERSION.SDK_INT > 19 )
        {
            try
            {
                //返回可以用于存储这个位图像素的内存大小。这个值可能大于 getByteCount() 返回的值, 因为这个方法返回的是实际分配的大小.
                return pBitmap.getAllocationByteCount();
            }
            catch( NullPointerException e )
            {
                e.printStackTrace();
            }
        }
        
        return pBitmap.getByteCount();
    }
    	
	public static Bitmap getBitmap( Context pcontext , String filePath ) {
		return getBitmap( pcontext , filePath , Bitmap.Config.ARGB_8888 );
	}
	
	/**
	 * 将res://、file:// 路径统一解析为Bitmap
	 * @param filePath eg:res://type/name
	 * @param pconfig 默认为Config.ARGB_8888
	 * @return
	 */
	public static Bitmap getBitmap( Context pcontext , String filePath , Bitmap.Config pconfig ) {
	    Bitmap bmp = null;
		try {
			filePath = filePath.trim();
			InputStream inputstream = null;
			if( filePath.startsWith("res://") )
			{
				int indexof = filePath.lastIndexOf("/");
				String typeName = filePath.substring( indexof + 1 );
				String typeValue = filePath.substring( 6, indexof );
				int dynNameId = pcontext.getResources().
						getIdentifier( typeName, typeValue, pcontext.getPackageName());            
				inputstream = pcontext.getResources().openRawResource( dynNameId );
			}
			else if( filePath.startsWith("file://") )
			{
				File file = new File( filePath.substring(7) );
	            if( file.canRead() )
	                inputstream = new FileInputStream( file );
			}
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDither = true;
			options.inPreferredConfig = pconfig;
			
			// With a null stream (unreadable file or any other prefix) the close in finally throws
			// and the outer catch returns null; otherwise finally closes the stream even when
			// decoding throws.
			try {
				bmp = BitmapFactory.decodeStream( inputstream , new Rect() , options );
			} finally {
				inputstream.close();
			}
			return bmp;
		} catch( Throwable e ) {
		}
		return null;
	}
	
	public static Bitmap getBitmap( Context pcontext , int resId ) {
	    return getBitmap( pcontext , resId , Bitmap.Config.ARGB_8888 );
	}
	
	/**
	 * 
	 * @param resId R.drawable..
	 * @param pconfig
	 * @return
	 */
	public static Bitmap getBitmap( Context pcontext , int resId , Bitmap.Config pconfig ) {
		Bitmap bmp = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDither = true;
			options.inPreferredConfig = pconfig;
			// An invalid id makes openRawResource throw, which the catch turns into null.
			InputStream inputstream = pcontext.getResources().openRawResource( resId );
			try {
				bmp = BitmapFactory.decodeStream( inputstream , new Rect() , options );
			} finally {
				inputstream.close();
			}
			return bmp;
		} catch( Throwable e ) {
		}
		return null;
	}
	
	/**
     * 按角度旋转
     * @param pbitmap
     * @param pangle 只处理90、180、270
     * @return 旋转后的bitmap,旧的bitmap会执行回收
     */
    public static Bitmap rotateBitmap( Bitmap pbitmap , int pangle )
    {
        // Null or already recycled input is returned as is, and angles other than 90, 180 and 270
        // return the original without recycling it.
        if( pbitmap == null || pbitmap.isRecycled() )
            return pbitmap;
        
        switch( pangle )
        {
            case 90:
            case 180:
            case 270:
                // The pivot is the integer-halved centre, and createBitmap sizes the result to the
                // rotated bounds, so turning a 400 by 300 bitmap by 90 yields 300 by 400.
                float px = pbitmap.getWidth() / 2;
                float py = pbitmap.getHeight() / 2;
                Matrix mp = new Matrix();
                mp.setRotate( pangle, px, py );
                Bitmap vtrnBitmap = Bitmap.createBitmap( 
                  pbitmap, 
                  0, 
                  0, 
                  pbitmap.getWidth(), 
                  pbitmap.getHeight(), 
                  mp, 
                  true );
                
                // The source is recycled, so callers must switch to the returned bitmap and stop
                // using the one they passed in.
                pbitmap.recycle();
                return vtrnBitmap;
            default:
                break;
        }
        return pbitmap;
    }
    
}
