/*
 * Makes a new bitmap by pushing the image mDepthZ units along Z with a graphics Camera, tilting it
 * deg degrees about the X axis, then baking that perspective matrix into a filtered copy.
 */
package com.talberel.fotolab.effects;

import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Matrix;

public class DepthAndRotate implements InitialEffects{
	   /** How deep to look in 3D space */
    float mDepthZ = 310;
    float deg=45;
	@Override
	public Bitmap transform(Bitmap in) {
        Matrix matrix = new Matrix();
        
        Camera c=new Camera();
        
        c.save();
        c.translate(0.0f, 0.0f, mDepthZ);
        c.rotateX(deg);
        // The matrix is read before restore, so it holds both the translation and the rotation.
        c.getMatrix(matrix);
        c.restore();
        
        Bitmap bmap = Bitmap.createBitmap(in, 0, 0, in.getWidth(), in.getHeight(), matrix, true);
        
        return bmap;
	}

}
