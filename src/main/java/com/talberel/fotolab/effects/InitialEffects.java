/*
 * Contract for effects that map an input bitmap to a transformed bitmap.
 */
package com.talberel.fotolab.effects;

import android.graphics.Bitmap;

public interface InitialEffects {
	public Bitmap transform(Bitmap in);
}
