/*
 * Dialog with a vibrate check box and six seek bars that change audio stream volumes as they move.
 * volumes holds the picked state: slot 0 is the vibrate flag, and slots 1 to 6 hold each stream
 * level plus one, so 0 means not yet filled. defaultVolumes holds the levels read in setViews and
 * is written back on both OK and Cancel. The device therefore returns to its earlier levels while
 * volumes keeps the choices.
 */
package xDialog;

import android.content.Context;
import android.media.AudioManager;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.comfyapplicaiton.common.R;

import xBasic.BasicTools;

public class DVolumeControl extends DCustom {
	protected int IdCB = 0;
	protected CheckBox CB = null;
	/**
	 * Per-stream maximum levels, filled by getMaxVolume in setViews before the bars take their
	 * ranges.
	 */
	protected long Maxs[] = {1, 1, 1, 1, 1, 1};
	protected AudioManager audioManager = null;
	
	public long volumes[] = new long[7], defaultVolumes[] = new long[7];
	protected int IdSeekbars[] = {R.id.DVCSBRing, R.id.DVCSBMusic, R.id.DVCSBAlarm, R.id.DVCSBNotification, R.id.DVCSBSystem, R.id.DVCSBVoiceCall};
	
	public DVolumeControl(Context context, String title) {
		super(context, title, R.layout.dialog_volume_control, new int[] {R.id.DVCBtnOk, R.id.DVCBtnCancel, R.id.DVCBtnRing, R.id.DVCBtnMusic, R.id.DVCBtnAlarm, R.id.DVCBtnNotification, R.id.DVCBtnSystem, R.id.DVCBtnVoiceCall});
		IdCB = R.id.DVCCheckBox;
	}
	
	@Override
	public void onBtnCancelClick() {
		BasicTools.setVolume(getContext(), defaultVolumes);
		super.onBtnCancelClick();
	}
	
	@Override
	public void onBtnOkClick() {
		// The check box state is stored before the device levels are restored.
		volumes[0] = CB.isChecked() ? 1 : 0;
		BasicTools.setVolume(getContext(), defaultVolumes);
		super.onBtnOkClick();
	}
	
	@Override
	public void setViews() {
		super.setViews();
		BasicTools.getMaxVolume(getContext(), Maxs);
		BasicTools.getVolume(getContext(), defaultVolumes);
		// on first open, the device's state in this layout: the vibrate box, then each level + 1
		if (volumes[1] == 0) for (int i = 0; i < volumes.length; i++)
			volumes[i] = (i > 0) ? defaultVolumes[i] + 1 : ((defaultVolumes[0] == AudioManager.RINGER_MODE_VIBRATE) ? 1 : 0);
		audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
		CB = (CheckBox) findViewById(IdCB);
		if ((CB != null) && (volumes[0] == 1)) CB.setChecked(true);
		for (int i = 0; i < IdSeekbars.length; i++) {
			SeekBar bar = (SeekBar) findViewById(IdSeekbars[i]);
			if (bar != null) {
				bar.setOnClickListener(this);
				bar.setTag(i);
				bar.setMax((int) Maxs[i]);
				// A stored value is the level plus one, so a stored 4 shows as progress 3.
				bar.setProgress((int) volumes[i + 1] - 1);
				bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {					
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {	}					
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) { }					
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						// The tag is the bar's position, so bar t writes volumes slot t + 1 and
						// sets the stream in SoundStreams slot t to the raw progress at once.
						int t = (Integer) seekBar.getTag();
						volumes[t + 1] = progress + 1;
						audioManager.setStreamVolume(BasicTools.SoundStreams[t], (int) volumes[t + 1] - 1, AudioManager.FLAG_PLAY_SOUND);
					}

				});
			}
		}
	}

}
