/*
 * An Animation that interpolates an angle on each frame. It pushes a Camera depthZ along Z, turns
 * it about the Y axis by that angle, and writes the camera's matrix into the frame's
 * transformation, centred on the given point.
 */
package com.dradador.papnb.widget.flipview;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view about its vertical axis through (centerX, centerY), from fromDegrees to
 * toDegrees, seen from depthZ in front of it.
 */
public class Rotate3dAnimation extends Animation {
	private final float mFromDegrees;
	private final float mToDegrees;
	private final float mCenterX;
	private final float mCenterY;
	private final float mDepthZ;
	private Camera mCamera;

	public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, float depthZ) {
		mFromDegrees = fromDegrees;
		mToDegrees = toDegrees;
		mCenterX = centerX;
		mCenterY = centerY;
		mDepthZ = depthZ;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// The camera is made here, and Animation calls initialize before it transforms any frame.
		mCamera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// The angle is linear in the interpolated time: from 0 to 90 degrees at time 0.5 gives 45.
		// The interpolator has already shaped the time.
		float degrees = mFromDegrees + (mToDegrees - mFromDegrees) * interpolatedTime;
		Matrix matrix = t.getMatrix();
		// save and restore bracket the changes, so every frame starts from the untouched camera
		// instead of adding to the last angle.
		mCamera.save();
		mCamera.translate(0.0f, 0.0f, mDepthZ);
		mCamera.rotateY(degrees);
		mCamera.getMatrix(matrix);
		mCamera.restore();
		// the turn is about the centre, not the top left corner
		matrix.preTranslate(-mCenterX, -mCenterY);
		// The centre is moved to the origin before the turn and moved back after it: with centre
		// (100, 50), the point (100, 50) stays where it is.
		matrix.postTranslate(mCenterX, mCenterY);
	}
}
