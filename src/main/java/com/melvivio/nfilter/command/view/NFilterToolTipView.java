/*
 * A custom View that paints layered bitmaps whose positions, sizes and drawable resource ids come
 * in through its setters rather than from layout. dispatchDraw does the painting: a frame with an
 * inset inner bitmap when innerBitmap is non-null, a background and scaled image strip keyed by
 * resourceId, and a second pair keyed by the fake fields, each decoded, scaled, drawn and recycled
 * in the same pass. It calls invalidate on every pass, so drawing repeats and setter changes show
 * on the next frame.
 */
package com.melvivio.nfilter.command.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.melvivio.nfilter.FlagFileStore;
import com.melvivio.nfilter.KeypadSettings;

public class NFilterToolTipView extends View{

	private int bitmapHeight;
	private int bitmapWidth;
	/**
	 * Top-left offset for the main layers, set through the int overloads setX(int) and setY(int),
	 * which are separate from View's float setX/setY and do not move the view itself.
	 */
	private int x = 0;
	private int y = 0;
	private int resourceId;
	private int sourceHeight;
	private int sourceWidth;
	private String attributeValue = null;
	private int resourceType;
	private Bitmap innerBitmap;
	private Bitmap frameBitmap;
	private int fakeBitmapHeight;
	private int fakeBitmapWidth;
	private int fakeResourceId;
	private int fakeX;
	private int fakeY;
	private int fakeResourceType = 0;
	private int bgResourceId;
	private int fakeBgResourceId;


	public NFilterToolTipView(Context context) {
		super(context);
		readSourceSize(context);
	}
	public NFilterToolTipView(Context context, AttributeSet attrs) {
		this(context,attrs,0);
		readSourceSize(context);
	}
	public NFilterToolTipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readSourceSize(context);
		// attrs is dereferenced here, so this constructor needs a non-null AttributeSet; with the
		// one-argument constructor attributeValue stays null.
		attributeValue = attrs.getAttributeValue(null, FlagFileStore.decodeText(""));
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	@Override
	public void onDraw(Canvas aCanvas)
	{
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {

	}

	@Override
	public void dispatchDraw(Canvas canvas)
	{
		// The inner bitmap is inset 10 px on each side of the frame, e.g. a 100x60 frame at (0,0)
		// gets the inner rect (10,10)-(90,50).
		if(innerBitmap != null){
			canvas.drawBitmap(frameBitmap, null, new Rect(x, y, x+bitmapWidth, y+bitmapHeight), null);
			canvas.drawBitmap(innerBitmap, null, new Rect(x+10, y+10, x+bitmapWidth-10, y+bitmapHeight-10), null);
		}
		// Both ids must be positive, with zero meaning not set. Resources are decoded on every
		// pass and recycled at the end of this block, so nothing is kept between frames.
		if(resourceId>0 && bgResourceId>0) {
			Bitmap viewBitmap = BitmapFactory.decodeResource(getResources(), resourceId);
			Bitmap bgBitmap = BitmapFactory.decodeResource(getResources(), bgResourceId);
			// The strip is a quarter of bitmapHeight: with bitmapHeight 200 it is 50 px tall, and
			// the background is scaled to bitmapWidth by 176 (200 - 24).
			int height = (int)(bitmapHeight*0.25);
			Bitmap bg = Bitmap.createScaledBitmap(bgBitmap, bitmapWidth, bitmapHeight-24, true);
			Bitmap $viewBitmap = Bitmap.createScaledBitmap(viewBitmap, bitmapWidth, height, true);
			canvas.drawBitmap(bg, null, new Rect(x, y, x+bitmapWidth, bitmapHeight-24), null);
			if(resourceType==1) {
				// Type 1 keeps only the top 65% of the scaled strip, e.g. 50 px becomes 32 rows,
				// drawn 5 px above y as in the uncropped case.
				int croppedHeight = (int)(height*0.65);
				Bitmap croppedBitmap = Bitmap.createBitmap($viewBitmap, 0, 0, bitmapWidth, croppedHeight, null, true);
				canvas.drawBitmap(croppedBitmap, null, new Rect(x, y-5, x+bitmapWidth, y-5+croppedHeight), null);
				croppedBitmap.recycle();
			} else {
				canvas.drawBitmap($viewBitmap, null, new Rect(x, y-5, x+bitmapWidth, y+height-5), null);
			}
			viewBitmap.recycle();
			bgBitmap.recycle();
			$viewBitmap.recycle();
			bg.recycle();
		}

		// Only fakeResourceId is tested, though fakeBgResourceId is decoded too. The strip still
		// uses bitmapWidth and bitmapHeight while the background uses the fake sizes, and this
		// layer sits at fakeY with no 5 px shift.
		if(fakeResourceId>0){
			Bitmap viewBitmap = BitmapFactory.decodeResource(getResources(), fakeResourceId);
			Bitmap bgBitmap = BitmapFactory.decodeResource(getResources(), fakeBgResourceId);
			int height = (int)(bitmapHeight*0.25);
			Bitmap bg = Bitmap.createScaledBitmap(bgBitmap, fakeBitmapWidth, fakeBitmapHeight, true);
			Bitmap $viewBitmap = Bitmap.createScaledBitmap(viewBitmap, bitmapWidth, height, true);
			canvas.drawBitmap(bg, null, new Rect(fakeX, fakeY, fakeX+fakeBitmapWidth, fakeBitmapHeight), null);
			if(fakeResourceType==1) {
				int croppedHeight = (int)(height*0.65);
				Bitmap croppedBitmap = Bitmap.createBitmap($viewBitmap, 0, 0, bitmapWidth, croppedHeight, null, true);
				canvas.drawBitmap(croppedBitmap, null, new Rect(fakeX, fakeY, fakeX+bitmapWidth, fakeY+croppedHeight), null);
				croppedBitmap.recycle();
			} else {
				canvas.drawBitmap($viewBitmap, null, new Rect(fakeX, fakeY, fakeX+bitmapWidth, fakeY+height), null);
			}
			viewBitmap.recycle();
			bgBitmap.recycle();
			$viewBitmap.recycle();
			bg.recycle();
		}
		// Schedules another draw each time this runs, so the view keeps redrawing itself.
		invalidate();
		super.dispatchDraw(canvas);
	}

	@Override
	public void onFinishInflate() {
		this.setClickable(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		int height = 0;
		// AT_MOST gives fixed sizes (20 high, 100 wide) instead of the offered bound; UNSPECIFIED
		// passes the raw spec, which equals its size because that mode's bits are zero.
		switch(android.view.View.MeasureSpec.getMode(heightMeasureSpec))
		{
		case android.view.View.MeasureSpec.AT_MOST:
			height = 20;
			break;
		case android.view.View.MeasureSpec.UNSPECIFIED:
			height = heightMeasureSpec;
			break;
		case android.view.View.MeasureSpec.EXACTLY:
			height = android.view.View.MeasureSpec.getSize(heightMeasureSpec);
			break;
		}

		switch(android.view.View.MeasureSpec.getMode(widthMeasureSpec))
		{
		case android.view.View.MeasureSpec.AT_MOST:
			width = 100;
			break;
		case android.view.View.MeasureSpec.UNSPECIFIED:
			width = widthMeasureSpec;
			break;
		case android.view.View.MeasureSpec.EXACTLY:
			width = android.view.View.MeasureSpec.getSize(widthMeasureSpec);
			break;
		}

		setMeasuredDimension(width, height);
	}

	/**
	 * Looks up a drawable by name and type in the app's package, decodes it only to record its
	 * width and height, then recycles it at once.
	 */
	private void readSourceSize(Context $context){
		Bitmap testBitmap = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(FlagFileStore.decodeText(""), KeypadSettings.decryptString(""), $context.getPackageName()));

		sourceWidth = testBitmap.getWidth();
		sourceHeight = testBitmap.getHeight();

		testBitmap.recycle();
	}

	@Override
	public void setLayoutParams(android.view.ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);
	}

	public void setX(int X){
		this.x = X;
	}
	public void setY(int Y){
		this.y = Y;
	}
	public void setResourceID(int ID){
		this.resourceId = ID;
	}
	public void setBitmapWidth(int width){
		this.bitmapWidth = width;
	}
	public void setBitmapHeight(int height){
		this.bitmapHeight = height;
	}
	public int getBitmapWidth(){
		return this.bitmapWidth;
	}
	public int getBitmapHeight(){
		return this.bitmapHeight;
	}
	public void setResourceType(int type){
		resourceType = type;
	}
	public void setFakeResourceType(int type){
		fakeResourceType = type;
	}
	public void setFakeBitmapWidth(int width){
		this.fakeBitmapWidth = width;
	}
	public void setFakeBitmapHeight(int height){
		this.fakeBitmapHeight = height;
	}
	public void setFakeResourceID(int ID){
		this.fakeResourceId = ID;
	}
	public void setFakeX(int X){
		this.fakeX = X;
	}
	public void setFakeY(int Y){
		this.fakeY = Y;
	}
	public void setBgResourceID(int id){
		this.bgResourceId = id;
	}
	public void setFakeBgResourceID(int id){
		this.fakeBgResourceId = id;
	}
}
