/*
 * Base view that stores its context, layout params and click listener, with a protected native ref
 * that this class never assigns. The setters only keep references. The tag, visibility and
 * focus-drawable methods do nothing, getTag returns null and getVisibility returns 0.
 */
package com.player.panoplayer.view;

import android.content.Context;

/**
 * 可自定义的View基类
 */
public class View
{
	
	
	/**
	 * 对应Native的Ref
	 */
	protected long mNativeRef;
	
	protected Context mContext; //view的容器
	
	protected LayoutParams mLayoutParams;	//接受布局文档的对象。

	protected OnClickListener mOnClickListener;
	
	public View( Context context )
	{
		mContext = context;
	}
	
	/**
	 * 获取模块的展示环境。
	 */
	public Context getContext()
	{
		return mContext;
	}
	
	/**
	 * 获取模块的位置大小等布局信息
	 */
	public LayoutParams getLayoutParams()
	{
		return mLayoutParams;
	}
	/**
	 * 设置模块的位置大小等布局信息
	 */
	public void setLayoutParams(LayoutParams layoutParams)
	{
		// The object is stored, not copied, so later changes the caller makes to it show through
		// getLayoutParams.
		mLayoutParams = layoutParams;
	}

	/**
	 * 设置点击事件。
	 */
	public void setOnClickListener(OnClickListener listener)
	{
		mOnClickListener = listener;
	}

	void setFocusStateDrawableUrls(String focusUrl, String normalUrl)
	{ 
		// Empty implementation
	}

	public void setTag(String tag)
	{
		// Empty implementation
	}

	public String getTag()
	{
		// Empty implementation
		return null;
	}

	void setVisibility(int visibility)
	{
		// Empty implementation
	}

	/**
	 * Always 0, whatever setVisibility was given.
	 */
	int getVisibility()
	{
		return 0;
		// Empty implementation
	}

}
