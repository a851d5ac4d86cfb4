/*
 * Image target with no view, letting the loader decode a URI to a fixed size without displaying
 * it.
 */
package com.lanlevan.android_panoplayer.core;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;

public class PLNonViewAware extends NonViewAware {

    public PLNonViewAware( ImageSize imageSize , ViewScaleType scaleType) {
		super(imageSize, scaleType);
	}

	public PLNonViewAware( String imageUri , ImageSize imageSize , ViewScaleType scaleType) {
		super(imageUri, imageSize, scaleType);
	}

	/**
	 * Uses the object's own hash code as id, so instances for the same URI stay distinct targets.
	 */
	@Override
    public int getId() {
        return hashCode();
    }
}
