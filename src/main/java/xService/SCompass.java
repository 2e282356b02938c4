/*
 * Shows a compass as a floating overlay: a started service places an ImageView in a WindowManager
 * layer and turns it to the heading computed from accelerometer and magnetic-field readings.
 * Commands arrive by intent: cStart builds the overlay and registers the sensors, cFreeze stops
 * the sensors, and cHide blanks the image and stops them. The two direction commands redraw the
 * compass with or without a triangle layered on it. Intent extras supply the window placement, the
 * bitmap ids and the direction angle; running guards against registering the sensors twice.
 */
package xService;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.comfyapplicaiton.common.R;

import xBasic.BasicTools;

import syveLia.ImageTools;

import xLocation.Orientation;

public class SCompass extends SCustom implements SensorEventListener  {
	public static final int cStart=2;
	public static final int cFreeze=3;
	public static final int cHide=4;
	public static final int cShowDirection=5;
	public static final int cHideDirection=6;	
	
	public static final String CompassMSG = "CompassService";
	public static final String LOG = "SCOMPASS";
	public static final String SETTING = "SETTING";
	public static final String PREVIEW = "PREVIEW";
	public static final String SHOWDIRECTION = "SHOWDIRECTION";
	public static final String DIRECTION = "DIRECTION";
	public static final String ResCompass="ResCOMPASS";
	public static final String ResDirection="ResDIRECTION";
	
	protected SensorManager sensorManager;
	protected Orientation orientation = new Orientation();	
	protected float currentDegree = 0.0f;
	protected boolean showDirection = false;
	protected double directionAngle = 0;
	protected  boolean running = false;
	WindowManager.LayoutParams params;
	
	ImageView imageView =null;
	LinearLayout layout=null;
	private WindowManager windowManager = null;
	
	// preview
	private int preview = 0;
	public final static int iLeft = 0;
	public final static int iTop = 1;
	public final static int iRight = 2;
	public final static int iBottom = 3;
	/**
	 * Four values indexed by iLeft to iBottom, passed with preview to
	 * BasicTools.convertWindowSize, which fills the window's x, y, width and height.
	 */
	private int[] setting = new int[4];	
	
	/**
	 * Drawable ids for the compass face and the direction triangle; intent extras may replace
	 * either.
	 */
	private int ids[] = {R.drawable.compas,R.drawable.direction};

	// **************************************************************************************** //
	@Override
	public String getMSG() {
		return CompassMSG;
	}

	// **************************************************************************************** //
	private void initSurface()
	{
		// The overlay window is built once; later calls only reload the bitmap.
		if (imageView==null)
		{
		    windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			// API 26 and later require TYPE_APPLICATION_OVERLAY for app overlays, and older
			// releases use TYPE_TOAST; the flags keep the window from taking focus or touches.
			params = new WindowManager.LayoutParams(android.view.WindowManager.LayoutParams.WRAP_CONTENT,
			        android.view.WindowManager.LayoutParams.WRAP_CONTENT,
			        Build.VERSION.SDK_INT >= 26 ? android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
			        		: android.view.WindowManager.LayoutParams.TYPE_TOAST,
			        android.view.WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | 
			        android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | 
			        android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
			        PixelFormat.TRANSLUCENT);
			params.gravity = Gravity.TOP | Gravity.LEFT;
			
			int[] xywh = {0,0,1,1};
			BasicTools.convertWindowSize(this,preview, setting[0], setting[1], setting[2], setting[3],xywh);
			params.x = xywh[0];
			params.y = xywh[1];
			params.width = xywh[2] ;
			params.height = xywh[3];
			
			imageView = new ImageView(getApplicationContext());
			
		      layout = new LinearLayout(getApplicationContext());
		      layout.addView(imageView);

		      windowManager.addView(layout, params);
		      layout.bringToFront();		
		}		
		loadImage(true);
	}
	// **************************************************************************************** //
	protected void loadImage(boolean Show)
	{
		
		if (imageView!=null)
		{
			if (Show)
			{
				Bitmap Compass = BitmapFactory.decodeResource(getResources(),ids[0]);
				// If the compass bitmap fails to decode, the triangle is skipped and a null bitmap
				// is set.
				if (showDirection & (Compass!= null))
				{
					Bitmap DirectionTriangle = BitmapFactory.decodeResource(getResources(),ids[1]);
					Compass = ImageTools.overlay(Compass, DirectionTriangle,-(float)directionAngle);
				}
				imageView.setImageBitmap(Compass);	 
				// No setRotation here: the last RotateAnimation (fillAfter) already turns the
				// reloaded bitmap to currentDegree, and a rotation on top would double it.
			}
			else
				imageView.setImageResource(android.R.color.transparent);
			
			imageView.invalidate();
		}
	}
	
	// **************************************************************************************** //
	@Override
	public boolean loadFromIntent(Intent intent) {
		boolean OK = super.loadFromIntent(intent);
		if (OK)
		{
			// initSurface reads setting[0] to setting[3], so the first cStart intent must carry a
			// SETTING array of at least four values.
			setting = intent.getIntArrayExtra(SETTING);
			preview = intent.getIntExtra(PREVIEW, 0);
			directionAngle = intent.getDoubleExtra(DIRECTION	, 0);
			// showDirection and the bitmap ids keep their current values when their extras are
			// absent, whereas preview and directionAngle fall back to 0.
			showDirection = intent.getBooleanExtra(SHOWDIRECTION, showDirection);
			ids[0] = intent.getIntExtra(ResCompass, ids[0]);
			ids[1] = intent.getIntExtra(ResDirection, ids[1]);			
		}
		return OK;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		boolean Succeed = true;
		// The base call loads the intent and sets command; it may already have called stopSelf.
		super.onStartCommand(intent, flags, startId);
		if (command == m_Error)
		{
			Succeed = false;
			sendMessage(m_Cancel,0,0,0,false);
			loadImage(false);
			unregisterListener();
			stopSelf();
		}
		else if (command == cStart)
		{
			initSurface();
			registerListener();
		}
		else if (command == cFreeze)
			unregisterListener();

		else if (command == cHide)
		{
			loadImage(false);
			unregisterListener();	
		}
		
		else if (command == cShowDirection)
		{
			showDirection = true;
			loadImage(true);
		}
		else if (command == cHideDirection)
		{
			showDirection = false;
			loadImage(true);
		}
		// START_STICKY asks the system to restart the service after it is killed; the error path
		// returns START_STICKY_COMPATIBILITY instead.
		return Succeed?START_STICKY:START_STICKY_COMPATIBILITY;		
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		;	
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		unregisterListener();
		releaseIV();
		super.onDestroy();
	}
	
	@Override
	public void onSensorChanged(SensorEvent event) {
		orientation.onSensorChanged(event);
		// Animates from the last heading to the new one about the image centre over 210 ms, e.g.
		// 10 to 30 degrees. fillAfter keeps the final angle, and currentDegree then becomes the
		// next start point.
		RotateAnimation ra = new RotateAnimation(currentDegree,orientation.degree ,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF,0.5f);
		ra.setDuration(210);
		ra.setFillAfter(true);
		imageView.startAnimation(ra);
		currentDegree = orientation.degree;		
	}
	
	public void registerListener() {
		// The sensor manager is fetched lazily, only once.
		if (sensorManager==null)
			sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		if (!running && sensorManager!=null) {
			  sensorManager.registerListener(this, 
			      sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
			      SensorManager.SENSOR_DELAY_UI);    
			  sensorManager.registerListener(this, 
			      sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
			      SensorManager.SENSOR_DELAY_UI);
			  running = true;
		}
	}	
	
	public void releaseIV()
	{
		if (imageView!=null)
		{
			// Removes the overlay window. Resetting startTimeOld makes sendMessage drop later
			// messages meant for the old run.
			windowManager.removeView(layout);
			imageView  = null;
			layout = null;
		}
		startTimeOld = 0;
	}

	public void unregisterListener() {
		// A single unregister call detaches this listener from both sensors.
		if (running)
			sensorManager.unregisterListener(this);
		running = false;
	}
}
