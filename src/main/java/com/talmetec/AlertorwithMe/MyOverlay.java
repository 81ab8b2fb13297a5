/*
 * Draws one map marker or freehand stroke per overlay instance, chosen by the draw-type code given
 * to the constructor. Each geographic point is projected to screen pixels on every draw, so
 * markers stay on their spot when the map pans or zooms. The start, stop, footstep and flag kinds
 * use the two points and the static icon bitmaps. The pen and eraser kinds read the path, touch
 * position, pen colour index and map view that the activity keeps in static fields.
 */
package com.talmetec.AlertorwithMe;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

public class MyOverlay extends Overlay
{
	/**
	 * draw uses these shared icons as they are, so each one needs assigning before an overlay of
	 * its kind is drawn.
	 */
	public static Bitmap bmp_start=null;
	public static Bitmap bmp_stop=null;
	public static Bitmap bmp_foot=null;
	public static Bitmap bmp_flag=null;
	public static Bitmap bmp_eraser=null;
	public static Bitmap bmp_drawpan=null;
	
	/**
	 * Kind codes compared against mDrawType; any other value, including the field's default 0,
	 * makes draw paint nothing.
	 */
	static int START_TYPE=1;
	static int STOP_TYPE=2;
	static int PATH_TYPE=3;
	static int Convert_TYPE=4;
	static int Draw_TYPE=5;
	static int Eraser_TYPE=6;
	
	/**
	 * Radius of the small dot or square drawn at a point; 2 gives a 4 by 4 pixel box.
	 */
	int mRad=2;
	int linewidth=18;
	Resources mRes=null;
	TextView mTextView=null;
	GeoPoint mLastPoint=null;
	GeoPoint mCurPoint=null;
	
	/**
	 * The pen colour is set here in the Draw_TYPE branch; draw declares a local paint of the same
	 * name, which hides this field inside that method.
	 */
	public static Paint mPaint = new Paint();
	int mDrawType=0;
	/**
	 * Start and flag markers use only curpoint, while the stop line and footstep also use
	 * lastpoint.
	 */
	public MyOverlay(GeoPoint lastpoint,GeoPoint curpoint,int drawtype,Resources res)
	{
	      mLastPoint=lastpoint;
	      mCurPoint=curpoint;
	      mDrawType=drawtype;
	      mRes=res;
	}
	public void draw(Canvas canvas, MapView mapView, boolean shadow)	
	{
		Paint mPaint = new Paint();
		Paint erasePaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setFakeBoldText(false);
		if(mDrawType==START_TYPE)
		{
			// For a point projected to (100,200), the dot's box is (98,198)-(102,202), the icon's
			// top-left is (100,136) and the label's baseline starts at (98,202).
			Projection mProjection=mapView.getProjection();
			Point mPoint=new Point();
			mProjection.toPixels(mCurPoint, mPoint);
			mPaint.setARGB(250, 255, 0, 0);		
			RectF mRect = new RectF(mPoint.x-mRad,mPoint.y-mRad, mPoint.x+mRad, mPoint.y+mRad);
			canvas.drawBitmap(bmp_start, mPoint.x, mPoint.y-64, null);
			canvas.drawOval(mRect, mPaint);
			Typeface mTypeface=Typeface.create(Typeface.SERIF,Typeface.ITALIC);
			mPaint.setTextSize(18);
			mPaint.setTypeface(mTypeface);
			canvas.drawText(mRes.getString(R.string.Str_StartPos),
				mPoint.x-mRad,mPoint.y+mRad,mPaint);
		}
		else if(mDrawType==STOP_TYPE)
		{
			Projection mProjection=mapView.getProjection();
			Point mPoint1=new Point();
			Point mPoint2=new Point();
			mProjection.toPixels(mLastPoint, mPoint1);
			mProjection.toPixels(mCurPoint, mPoint2);
			mPaint.setARGB(255, 0, 114, 227);
			// Joins the previous point to the stop point before the stop icon is drawn over the
			// end.
			canvas.drawLine(mPoint1.x, mPoint1.y,mPoint2.x, mPoint2.y, mPaint);

			
			RectF mOval = new RectF(mPoint2.x-mRad,mPoint2.y-mRad, mPoint2.x+mRad, mPoint2.y+mRad);
			mPaint.setARGB(255, 0, 0, 255);

			canvas.drawBitmap(bmp_stop, mPoint2.x-12,mPoint2.y-64, null);
			canvas.drawOval(mOval, mPaint);
			Typeface mTypeface=Typeface.create(Typeface.SERIF,Typeface.ITALIC);
			mPaint.setTextSize(18);
			mPaint.setTypeface(mTypeface);
			canvas.drawText(mRes.getString(R.string.Str_StopPos),
			mPoint2.x-mRad,mPoint2.y+mRad,mPaint);

		}
		else if(mDrawType==PATH_TYPE)
		{
			Projection mProjection=mapView.getProjection();
			Point mPoint1=new Point();
			Point mPoint2=new Point();
			mProjection.toPixels(mLastPoint, mPoint1);
			mProjection.toPixels(mCurPoint, mPoint2);
			// The 8 pixel offset centres the footstep icon on the previous point, not on the
			// current one.
			canvas.drawBitmap(bmp_foot, mPoint1.x-8,mPoint1.y-8, null);
			mPaint.setARGB(255, 0, 114, 227);
		}
		else if(mDrawType==Convert_TYPE)
		{
			Projection mProjection=mapView.getProjection();
			Point mPoint=new Point();
			mProjection.toPixels(mCurPoint, mPoint);
			mPaint.setARGB(250, 255, 0, 0);		
			RectF mRect = new RectF(mPoint.x-mRad,mPoint.y-mRad, mPoint.x+mRad, mPoint.y+mRad);
			canvas.drawRect(mRect, mPaint);
			// The -12 and -62 offsets raise the flag so it stands above the point rather than
			// covering it.
			canvas.drawBitmap(bmp_flag, mPoint.x-12,mPoint.y-62, null); 
		}
		else if(mDrawType==Draw_TYPE)
		{
            // The map is made inactive while the stroke is drawn, and TouchDrawing is set as its
            // touch listener, so touches are routed to TouchDrawing.
            AlertorwithMeActivity.TrackMapView.setClickable(false);
            AlertorwithMeActivity.TrackMapView.setEnabled(false);
            AlertorwithMeActivity.TrackMapView.setOnTouchListener(AlertorwithMeActivity.TouchDrawing);
			// pen colour is kept in the shared static paint
			switch(AlertorwithMeActivity.pen_color_index)
			{
			case 0:
				MyOverlay.mPaint.setARGB(255, 255, 255, 255);
				break;
			case 1:
				MyOverlay.mPaint.setARGB(255, 255, 0, 255);
				break;
			case 2:
				MyOverlay.mPaint.setARGB(255, 0, 0, 0); //Black
				break;
			case 3:
				MyOverlay.mPaint.setARGB(255, 255, 0, 0);
				break;
			case 4:
				MyOverlay.mPaint.setARGB(255, 0, 255, 0);
				break;
			case 5:
				MyOverlay.mPaint.setARGB(255, 0, 0, 255);
				break;
			case 6:
				MyOverlay.mPaint.setARGB(255, 0, 255, 255);
				break;
			default:
				MyOverlay.mPaint.setARGB(255, 0, 0, 255);
				break;
			}
			
			// Copies the chosen colour into the local paint, because the path is drawn with that
			// paint.
			mPaint.setColor(MyOverlay.mPaint.getColor());
			
			mPaint.setAntiAlias(true);
			mPaint.setFakeBoldText(false);
			// STROKE draws only the outline of the freehand path, not a filled shape.
			mPaint.setStyle(Paint.Style.STROKE); 
			canvas.drawPath(AlertorwithMeActivity.path, mPaint);
			canvas.drawBitmap(bmp_drawpan,AlertorwithMeActivity.touch_moveX-15,
					AlertorwithMeActivity.touch_moveY-124, null);
            AlertorwithMeActivity.TrackMapView.setClickable(true);
            AlertorwithMeActivity.TrackMapView.setEnabled(true);
		}
		else if(mDrawType==Eraser_TYPE)
		{
			erasePaint.setAlpha(0);
			erasePaint.setAntiAlias(true);
			// CLEAR mode wipes the canvas pixels under the path instead of painting a colour over
			// them.
			erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			erasePaint.setColor(Color.TRANSPARENT);
			AlertorwithMeActivity.TrackMapView.setClickable(false);
			AlertorwithMeActivity.TrackMapView.setEnabled(false);
			AlertorwithMeActivity.TrackMapView.setOnTouchListener(AlertorwithMeActivity.TouchDrawing);
			canvas.drawPath(AlertorwithMeActivity.path, erasePaint);
			canvas.drawBitmap(bmp_eraser,AlertorwithMeActivity.touch_moveX-15,
						AlertorwithMeActivity.touch_moveY-62, null);
            // Turns the map back on once the erased path and eraser icon are drawn.
            AlertorwithMeActivity.TrackMapView.setClickable(true);
            AlertorwithMeActivity.TrackMapView.setEnabled(true);
		}
	}


}
