/*
 * Dialog-style Activity that lets the user pick one color and returns it to the caller. The
 * choices come from a swatch table, three RGB seek bars, a hex text field and an HSV view,
 * arranged across three icon-only tabs. The start color is read from the COLOR extra of the
 * launching intent. OK returns that same intent with COLOR set to the chosen color; Cancel returns
 * it unchanged. Every control sends its changes to onColorChanged, which keeps the single value in
 * myColor and pushes it back out to all the other controls.
 */
package garviTra;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TabHost;

import com.comfyapplicaiton.common.R;

public class ColorPicker extends Activity implements View.OnClickListener {
	
	public static final String COLOR = "COLOR";

	/**
	 * The current color as an ARGB int; every control and the preview are refreshed from this
	 * value.
	 */
	public int myColor = 0;

	/**
	 * Re-entry guard: writing to the bars and text field fires their listeners, which call
	 * onColorChanged again, and while this is true those nested calls return at once.
	 */
	private Boolean Changing = false;
	
	private SeekBar barRed 		= null;
	private SeekBar barGreen 	= null;
	private SeekBar barBlue 	= null;
	private EditText RGBHex     = null;
	private ColorView colorView = null;
	private ColorTable colorTable = null;
	private HSVView HSVview     = null;
	private TabHost tabs        = null;
	
	
	public void loadFromIntent() {
		Intent intent = getIntent();
		// Without a COLOR extra the current myColor (0 at first) is kept.
		myColor = intent.getIntExtra(ColorPicker.COLOR,myColor);
		
		// colorView is looked up here rather than in setViews, so it has to be assigned before the
		// onColorChanged call below draws into it.
		colorView = (ColorView) findViewById(R.id.ACPColorView);
		// -1 marks the color as coming from outside the RGB, hex and HSV controls, so all of them
		// get refreshed.
		onColorChanged(-1,myColor); 
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Cancel hands back the launching intent untouched; only OK adds the chosen color to it.
		if (id == R.id.ACPBtnCancel) {
			Intent intent = getIntent();
			setResult(RESULT_CANCELED, intent);
			finish();
		} else if (id == R.id.ACPBtnOk) {
			Intent intent = getIntent();
			intent.putExtra(ColorPicker.COLOR, myColor);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Has to come before setContentView, because Android rejects window features requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.dialog_color_picker);
		
	    // Order matters: setViews binds the bars, hex field and HSV view that the first
	    // onColorChanged inside loadFromIntent writes to.
	    setViews();
	    loadFromIntent();
	}

	
	
	//Changer - 0 - Editbox
	//Changer = 1,2,3 - RGB
	//Changer = -1 - COLOR FORM
	//Changer=-2 - HSV
	public void onColorChanged(int Changer, int value) {
		if (!Changing) {
			try {
				
				Changing = true;	
			
				// Changer 0, -1 and -2 deliver a whole color, so value replaces myColor outright,
				// alpha included.
				if (Changer < 1) { 
					myColor = value;
				} else if ((Changer < 4) & (Changer > 0)) { //1,2,3 - one of the color components (Red, Green, Blue) was modified
					// Only one channel is swapped in; e.g. myColor 0xFF102030 with Changer 1 and
					// value 200 becomes Color.rgb(200, 0x20, 0x30) = 0xFFC82030, and Color.rgb
					// always sets alpha to 255.
					int R = Color.red(myColor);
					int G = Color.green(myColor);
					int B = Color.blue(myColor);
					if (Changer == 1) R = value;
					if (Changer == 2) G = value;
					if (Changer == 3) B = value;		
					myColor = Color.rgb(R,G,B);
				}
				// The control that sent the change is skipped, so it is not overwritten with the
				// value it just produced, e.g. the hex text is not rewritten while the user types.
				if (Changer != -2) HSVview.SetColor(myColor);
				// toHexString gives the digits without "#", e.g. "ffc82030" for 0xFFC82030; the
				// hex listener adds "#" back before parsing.
				if (Changer != 0) RGBHex.setText(Integer.toHexString(myColor));
				
				// setProgress fires onProgressChanged, but the Changing flag turns that nested
				// call into a no-op.
				if (Changer != 1) barRed.setProgress(Color.red(myColor));
				if (Changer != 2) barGreen.setProgress(Color.green(myColor));
				if (Changer != 3) barBlue.setProgress(Color.blue(myColor));
				
				colorView.SetColor(myColor);

			} catch (Exception e){
				// A failure partway through the sync is printed and dropped; Changing is still
				// cleared below, so later changes are not locked out.
				e.printStackTrace();
			}
			Changing = false;
		}
	}
	
	//setup Views of this form
	public void setViews() {

		findViewById(R.id.ACPBtnCancel).setOnClickListener(this);
		findViewById(R.id.ACPBtnOk).setOnClickListener(this);
		
	    colorTable = (ColorTable) findViewById(R.id.ACPColorTable);
	    // A tapped swatch comes in as -1, the same code as the start color, so every other control
	    // updates.
	    colorTable.setCustomEventListener(new ColorView.OnCustomEventListener(){
			@Override
			public void onEvent(int color) {
				onColorChanged(-1,color);
			}
        });
	    
	    HSVview = (HSVView) findViewById(R.id.ACPHSVView);
	    // HSV edits use -2, so the sync loop does not push the color back into the HSV view.
	    HSVview.setCustomEventListener(new ColorView.OnCustomEventListener(){
			@Override
			public void onEvent(int color) {
				onColorChanged(-2,color);
			}
        });
		
		// Set tabs
		tabs=(TabHost) findViewById(R.id.ACPtabhost); 
		// setup() is required before addTab when the TabHost comes from findViewById rather than
		// from a TabActivity.
		tabs.setup();
			
		TabHost.TabSpec spec=tabs.newTabSpec("tag1");
		spec.setContent(R.id.ACPtab1);
		spec.setIndicator("",getResources().getDrawable(R.drawable.col));
		tabs.addTab(spec);
		
		spec=tabs.newTabSpec("ACPtag2");
		spec.setContent(R.id.ACPtab2);
		spec.setIndicator("",getResources().getDrawable(R.drawable.rgb));
		tabs.addTab(spec);
		
		spec=tabs.newTabSpec("tag3");
		spec.setContent(R.id.ACPtab3);
		spec.setIndicator("",getResources().getDrawable(R.drawable.hsv));
		tabs.addTab(spec);
		
	    barRed = (SeekBar) findViewById(R.id.ACPseekBar1);
	    barGreen = (SeekBar) findViewById(R.id.ACPseekBar2);
	    barBlue = (SeekBar) findViewById(R.id.ACPseekBar3);

	    barRed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
	    	// fromUser is not checked; calls caused by setProgress are absorbed by the Changing
	    	// guard instead.
	    	public void onProgressChanged(SeekBar barRed, int progress, boolean fromUser) {
	    		onColorChanged(1,progress);
	    	}
	    	public void onStartTrackingTouch(SeekBar barRed) {}
	    	public void onStopTrackingTouch(SeekBar barRed) {}
	    	});
	    // Range 0..255 matches one 8-bit color channel, so progress can be used as the channel
	    // value directly.
	    barRed.setMax(255);
	    
	    barGreen.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
	    	public void onProgressChanged(SeekBar barGreen, int progress, boolean fromUser) {
	    		onColorChanged(2,progress);
	    	}
	    	public void onStartTrackingTouch(SeekBar barGreen) {}
	    	public void onStopTrackingTouch(SeekBar barGreen) {}	    	
	    	});
	    barGreen.setMax(255);
	    	
	    barBlue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
	    	public void onProgressChanged(SeekBar barBlue, int progress,boolean fromUser) {
	    		onColorChanged(3,progress);
	       	}
	    	public void onStartTrackingTouch(SeekBar barBlue) {}
	    	public void onStopTrackingTouch(SeekBar barBlue) {}	    	
	    	});
	    barBlue.setMax(255);
	    	
	    RGBHex = (EditText) findViewById(R.id.ACPeditHex);
	    RGBHex.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable text) {
				// An empty field is skipped, so clearing the text leaves the color as it was.
				if (!text.toString().isEmpty()){
					try {
						// parseColor accepts "#RRGGBB" (opaque) or "#AARRGGBB", so the text must
						// be 6 or 8 hex digits.
						int newcolor = Color.parseColor("#"+text.toString());
						onColorChanged(0,newcolor);
					} catch (Exception e){
						// ignore text that is not a valid color
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence text, int start, int count, int after) {
				// do nothing
				
			}

			@Override
			public void onTextChanged(CharSequence text, int start, int before, int count) {
				// do nothing
			}	    	
    	});
	}
}
