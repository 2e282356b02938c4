package xService;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import xIO.FileTools;

/**
 * Service that takes a picture or records a video with the camera, as set in SETTING (laid out as
 * BCamera.defaultSetting), into the folder SAVEPATH. Requests arrive as the "COMMAND" extra: 5
 * captures, -1 stops. Each capture is answered with m_Done, or m_Error when it failed.
 */
public class SCamera extends SCustom {
	public static final int cCapture=5;

	public static final String CameraMSG = "CameraService";
	public static final String LOG = "SCAMERA";
	public static final String TYPE = "TYPE";
	public static final String FLASH = "FLASH";
	public static final String SAVEPATH = "SAVEPATH";
	public static final String SETTING = "SETTING";
	public static final String DURATION = "DURATION";

	protected Camera camera = null;
	protected SurfaceTexture texture = null;
	protected MediaRecorder recorder = null;
	private Handler handler = new Handler(Looper.getMainLooper());

	// true for a picture, false for a video
	private boolean picture = true;
	// flash mode name, empty leaves the camera's own
	private String flash = "";
	private String savePath = "";
	private long[] setting = BCamera.defaultSetting;
	// video length in ms
	private long duration = 0;

	private Runnable endVideo = new Runnable() {
		@Override
		public void run() {
			stopVideo(false);
		}
	};

	// **************************************************************************************** //
	@Override
	public String getMSG() {
		return CameraMSG;
	}

	// **************************************************************************************** //
	@Override
	public boolean loadFromIntent(Intent intent) {
		boolean OK = super.loadFromIntent(intent);
		if (OK)
		{
			picture = intent.getBooleanExtra(TYPE, true);
			flash = intent.getStringExtra(FLASH);
			if (flash == null)
				flash = "";
			savePath = intent.getStringExtra(SAVEPATH);
			setting = intent.getLongArrayExtra(SETTING);
			if (setting == null)
				setting = BCamera.defaultSetting;
			duration = intent.getLongExtra(DURATION, 0);
		}
		return OK;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		boolean Succeed = true;
		// The base call runs loadFromIntent, which sets command and may already have called
		// stopSelf.
		super.onStartCommand(intent, flags, startId);
		if (command == m_Error)
		{
			Succeed = false;
			sendMessage(m_Cancel,0,0,0,false);
			release();
			stopSelf();
		}
		else if (command == cCapture)
		{
			// The camera serves one request at a time: a video still running ends here and is
			// answered under its own (the previous) StartTime.
			stopVideo(true);
			if (picture)
				takePicture();
			else
				startVideo();
		}
		return Succeed?START_STICKY:START_STICKY_COMPATIBILITY;
	}

	@Override
	public void onDestroy() {
		release();
		super.onDestroy();
	}

	// **************************************************************************************** //
	/**
	 * Opens camera setting[0] with size (picture only), zoom, flash and rotation applied, and
	 * starts its preview on a texture that nothing shows.
	 */
	private void openCamera() throws Exception
	{
		camera = Camera.open((int)setting[0]);
		Camera.Parameters p = camera.getParameters();
		if (picture & (setting[2] > 0) & (setting[3] > 0))
			p.setPictureSize((int)setting[2], (int)setting[3]);
		if (p.isZoomSupported())
			p.setZoom((int)setting[4]);
		if (flash.length() > 0)
			p.setFlashMode(flash);
		// setting[12] is the index into BCamera.AnglesStr: 0, 90, 180, 270 degrees.
		p.setRotation((int)setting[12] * 90);
		camera.setParameters(p);
		texture = new SurfaceTexture(0);
		camera.setPreviewTexture(texture);
		camera.startPreview();
	}

	private File newFile(String prefix, String ext)
	{
		FileTools.makePath(savePath);
		// Named after the request's StartTime, so pictures taken within a second keep apart.
		String name = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS").format(new Date(startTime));
		return new File(savePath, prefix + name + ext);
	}

	private void takePicture()
	{
		try {
			openCamera();
			final File file = newFile("picture_", ".jpg");
			camera.takePicture(null, null, new Camera.PictureCallback() {
				@Override
				public void onPictureTaken(byte[] data, Camera c) {
					try {
						FileOutputStream out = new FileOutputStream(file);
						out.write(data);
						out.close();
						releaseCamera();
						sendMessage(m_Done,0,0,0,false);
					} catch (Exception e) {
						e.printStackTrace();
						releaseCamera();
						OnError();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			releaseCamera();
			OnError();
		}
	}

	private void startVideo()
	{
		try {
			openCamera();
			camera.unlock();
			recorder = new MediaRecorder();
			// The calls must come in this order, or MediaRecorder throws IllegalStateException.
			recorder.setCamera(camera);
			recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			if ((setting[2] > 0) & (setting[3] > 0))
				recorder.setVideoSize((int)setting[2], (int)setting[3]);
			recorder.setOrientationHint((int)setting[12] * 90);
			recorder.setOutputFile(newFile("video_", ".mp4").toString());
			recorder.prepare();
			recorder.start();
			handler.postDelayed(endVideo, duration);
		} catch (Exception e) {
			e.printStackTrace();
			if (recorder != null)
				recorder.release();
			recorder = null;
			releaseCamera();
			OnError();
		}
	}

	/**
	 * Ends a running video and answers it with m_Done, under the previous request's StartTime
	 * when old is set. Does nothing when no video runs.
	 */
	private void stopVideo(boolean old)
	{
		handler.removeCallbacks(endVideo);
		if (recorder != null)
		{
			int msg = m_Done;
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				// stop throws when nothing valid was recorded
				e.printStackTrace();
				msg = m_Error;
			}
			recorder.release();
			recorder = null;
			releaseCamera();
			sendMessage(msg,0,0,0,old);
		}
	}

	// **************************************************************************************** //
	/**
	 * Stops a running video without an answer and frees the camera.
	 */
	public void release()
	{
		handler.removeCallbacks(endVideo);
		if (recorder != null)
		{
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			recorder.release();
			recorder = null;
		}
		releaseCamera();
	}

	protected void releaseCamera()
	{
		if (camera != null)
		{
			// A camera handed to MediaRecorder was unlocked; lock is harmless otherwise.
			camera.lock();
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		if (texture != null)
		{
			texture.release();
			texture = null;
		}
	}
}
