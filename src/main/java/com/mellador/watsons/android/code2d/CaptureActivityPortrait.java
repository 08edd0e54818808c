/*
 * Full-screen code scanner: the camera preview is drawn on a SurfaceView, and each preview frame
 * is rotated upright and passed to a ZXing MultiFormatReader. The camera is opened in onResume and
 * released in onPause, while the surface comes and goes through the SurfaceHolder callbacks. The
 * preview starts when the later of the two becomes ready, tracked by hasSurface and camera !=
 * null. A decoded frame ends the page with RESULT_OK, and frames without a code are skipped.
 */
package com.mellador.watsons.android.code2d;

import java.io.IOException;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The code scanner: decodes the camera's preview frames and returns the text in the extra
 * "result". Back returns no data.
 */
public class CaptureActivityPortrait extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private Camera camera;
	private Camera.Size previewSize;
	private SurfaceView surfaceView;
	/**
	 * Surface creation and onResume can come in either order, so each one checks for the other
	 * before starting the preview.
	 */
	private boolean hasSurface = false;
	/**
	 * A single reader is reused for all frames and reset after each one.
	 */
	private MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout layout = new FrameLayout(this);
		surfaceView = new SurfaceView(this);
		layout.addView(surfaceView);
		TextView hint = new TextView(this);
		hint.setText("将二维码/条码放入框内，即可自动扫描");
		hint.setTextColor(Color.WHITE);
		hint.setPadding(0, 0, 0, 40);
		layout.addView(hint, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		setContentView(layout);
		surfaceView.getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Camera.open throws RuntimeException when the camera cannot be opened. The page then
			// shows a toast and finishes.
			camera = Camera.open();
		} catch (RuntimeException e) {
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// The on-screen preview is turned 90 degrees for portrait. The frame bytes delivered to
		// onPreviewFrame are not turned, hence the manual rotation there.
		camera.setDisplayOrientation(90);
		// Read once here. onPreviewFrame uses it to size every frame.
		previewSize = camera.getParameters().getPreviewSize();
		camera.setPreviewCallback(this);
		if (hasSurface)
			startPreview(surfaceView.getHolder());
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			// The callback is removed before release so no frame arrives for a released camera.
			// camera is set to null so surfaceCreated does not start a preview on it.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	private void startPreview(SurfaceHolder holder) {
		try {
			// If setting the display fails, the error is only printed and startPreview is still
			// called.
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		camera.startPreview();
	}

	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		if (camera != null)
			startPreview(holder);
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only the flag changes here; the camera is stopped in onPause.
		hasSurface = false;
	}

	/**
	 * The frame (NV21) is turned upright for the portrait screen, then its luminance is decoded.
	 */
	public void onPreviewFrame(byte[] data, Camera camera) {
		int width = previewSize.width;
		int height = previewSize.height;
		// Only the first width*height bytes are copied: the luminance plane of an NV21 frame.
		// Colour is ignored.
		byte[] rotated = new byte[width * height];
		// Rotates 90 degrees clockwise: pixel (x, y) goes to row x, column height-1-y of an image
		// that is height wide. With width 4 and height 2, (0,0) lands at index 1 and (3,1) at
		// index 6.
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
				rotated[x * height + height - 1 - y] = data[y * width + x];
		// Width and height are swapped to match the rotated buffer. The whole frame is used as the
		// crop (left 0, top 0).
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, height, width, 0, 0, height, width, false);
		try {
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			// The callback is removed first so no later frame is decoded while the page finishes.
			camera.setPreviewCallback(null);
			setResult(RESULT_OK, new Intent().putExtra("result", result.getText()));
			finish();
		} catch (ReaderException e) {
			// no code in this frame: wait for the next
		} finally {
			// The reader is reset after every attempt, success or not, so state from one frame
			// does not carry into the next.
			reader.reset();
		}
	}
}
