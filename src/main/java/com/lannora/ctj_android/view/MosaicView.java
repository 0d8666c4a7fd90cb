/*
 * An ImageView that lets the user paint over a copy of its bitmap by touch. setImageBitmap copies
 * the image into saveBitmap; drawCanvas draws into that copy, and onDraw shows it at the view's
 * origin. setEraser picks a mode and builds a new path and paint. Paint mode fills strokes with a
 * mosaic that MosaicProcessor makes from the original, and eraser mode fills them with the
 * original pixels, so erasing restores them. getEditBitmap returns the edited copy.
 */
package com.lannora.ctj_android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.lannora.ctj_android.utils.MosaicProcessor;

public class MosaicView extends ImageView {

	private Bitmap orginBitmap;
	private Bitmap saveBitmap;
	private Canvas drawCanvas;
	private Path path;
	private Paint paint;
	
	private boolean isEraser = false;
	private int eraserWidth = 10;
	private int paintWidth = 10;


	public MosaicView(Context context) {
		super(context);
	}

	public MosaicView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	private float[] values = new float[9];

	/**
	 * Draws the edited bitmap once one has been set.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if (drawCanvas != null) {
			Matrix m = getImageMatrix();
			m.getValues(values);
			// The copy is drawn unscaled at 0,0, so touch coordinates land on the same bitmap
			// pixels the strokes are drawn into.
			canvas.drawBitmap(saveBitmap, 0 , 0, null);
		}
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		this.orginBitmap = bm;
		// Needs a non-null bitmap; strokes go to this copy, and bm itself is not drawn on here.
		this.saveBitmap = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
		this.drawCanvas = new Canvas(this.saveBitmap);
		drawCanvas.drawBitmap(orginBitmap, 0, 0, new Paint());
		if (path != null) {
			// A chosen mode starts over on the new image: a new path and a shader from this image.
			setEraser(isEraser);
		}
		this.invalidate();		
	}
	
	private void initEraser(){
		this.drawCanvas = new Canvas(this.saveBitmap);
		drawCanvas.drawBitmap(saveBitmap, 0, 0, new Paint());
		path = new Path();
		paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(eraserWidth);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setColor(Color.BLACK);
		paint.setShader(new BitmapShader(orginBitmap,
				Shader.TileMode.MIRROR, Shader.TileMode.MIRROR));
	}
	
	private void initPaint(){
		this.drawCanvas = new Canvas(this.saveBitmap);
		path = new Path();
		paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(paintWidth);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setShader(new BitmapShader(MosaicProcessor.makeMosaic(orginBitmap,null,20),
				Shader.TileMode.REPEAT, Shader.TileMode.MIRROR));
	}

	public boolean isEraser() {
		return isEraser;
	}

	/**
	 * Needs setImageBitmap first, since both init methods wrap saveBitmap and read orginBitmap;
	 * stroke widths are read here, so the width setters take effect on the next call.
	 */
	public void setEraser(boolean isEraser) {
		this.isEraser = isEraser;
		if(isEraser){
			initEraser();
		}else{
			initPaint();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (orginBitmap != null) {
			// Until a mode is chosen the path is null and touches are consumed without drawing;
			// returning true keeps move events coming.
			if (path != null) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					path.moveTo(event.getX(), event.getY());
					break;
				case MotionEvent.ACTION_MOVE:
						// The path is never reset between strokes, so each move redraws every
						// stroke drawn since the mode was last set.
						path.lineTo(event.getX(), event.getY());
						drawCanvas.drawPath(path, paint);
						invalidate();
					break;
				}
			}
		} 
		return true;
	}

	
	public Bitmap getEditBitmap(){
		return saveBitmap;
	}

	public void setPaintWidth(int paintWidth) {
		this.paintWidth = paintWidth;
	}

	public int getPaintWidth() {
		return paintWidth;
	}

	public void setEraserWidth(int eraserWidth) {
		this.eraserWidth = eraserWidth;
	}

	public int getEraserWidth() {
		return eraserWidth;
	}

}
