package com.lanlevan.android_panoplayer.core;

import android.text.TextUtils;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

/**
 * 数学方法工具类
 */
public class PLMath
{

	/**
	 * 判断字符串是否为数字
	 * @param pStr
	 * @return
	 */
	public static boolean isDigit( String pStr ){
		// Null and "" give false. Signs and decimal points fail, so "-1" and "1.5" give false.
		// Character.isDigit also accepts non-ASCII digits.
		if( TextUtils.isEmpty( pStr ) )
			return false;
		char[] charList = pStr.toCharArray();
		for( int i = 0; i < charList.length; i++ ){
			if( !Character.isDigit( charList[i] ) )
					return false;
		}
		return true;
	}
	
	/**
	 * 角度归一化
	 * 下限小于0时转换为(-180,180], 否则转换为[0,360), 再限制在[min,max]内
	 * @param pAngle 任意角度
	 * @param min 下限
	 * @param max 上限
	 * @return
	 */
	public static float normalizeAngle( float pAngle , float min , float max ){
		// Examples: (370, 0, 360) gives 10. (270, -90, 90) wraps to -90 and stays -90.
		if( min < 0.0f ){
			while( pAngle <= -180.0f ) pAngle += 360.0f;
			while( pAngle > 180.0f ) pAngle -= 360.0f;
		}else{
			// 转换为[0,360)之间的数
			while( pAngle < 0.0f )
				pAngle += 360.0f;
			while( pAngle >= 360.0f )
				pAngle -= 360.0f;
		}
		return valueInRange( pAngle , min , max );
	}
	
	/**
	 * Fov界限
	 * @param currentFov
	 * @param min
	 * @param max
	 * @return
	 */
	public static float normalizeFov(float currentFov, float min, float max) {
		return PLMath.valueInRange(currentFov, min, max);
	}

	/**
	 * 字符串转float
	 * @param countStr
	 * @return
	 */
	public static float string2Float( String countStr ) throws ParseException {
        // Locale.US makes '.' the decimal mark on every device, and ',' is read as grouping, so
        // "1,000" gives 1000. Only the leading number is parsed: "1.5x" gives 1.5. No leading
        // number throws ParseException.
        return NumberFormat.getInstance( Locale.US )
                .parse( countStr ).floatValue();
    }
	
	/**
     * 字符串转int
     * 
     * @param countStr
     * @return
     * @throws ParseException
     */
    public static int string2Int(String countStr) throws ParseException {
        // intValue truncates, so "3.9" gives 3.
        return NumberFormat.getInstance(Locale.US).parse(countStr).intValue();
    }
    
    public static long string2Long(String countStr) throws Exception {
        return NumberFormat.getInstance(Locale.US).parse(countStr).longValue();
    }
    
    /**
	 * 角度安全范围 
	 * @param pValue 角度值/FOV
	 * @param min 下限
	 * @param max 上限
	 * @return
	 */
	public static float valueInRange(float pValue, float min, float max) {
		// If min > max, the result is always min.
		return Math.max(min, Math.min(pValue, max));
	}
	
	/**
	 * 判断数值是否为2^n
	 * @param x 任何整数
	 * @return 是否为2^n的数
	 */
	public static boolean isPowerOfTwo(int x) {
	    // Zero and negative numbers skip the loop and return false. Example: 12 becomes 6, then 3,
	    // which is not 1.
	    while (((x & 1) == 0) && x > 1) { // While x is even and > 1
	        x >>= 1;
	    }
	    return (x == 1);
	}

}
