/*
 * Compound control with minus and plus buttons around a text field, inflating a vertical or
 * horizontal layout according to the orientation in its attributes. The text holds the value:
 * getValue parses it, the buttons step it by changeStep, and setValue clamps it to
 * minValue..maxValue, rewrites the text and disables the button at a limit. errorCode and
 * lastValue record whether the last read parsed and what it was.
 */
package garviTra;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.comfyapplicaiton.common.R;

import fenneRo.MathFunctions;

public class NumberPicker extends LinearLayout implements View.OnClickListener
{
	public double minValue = 0, maxValue = 100, changeStep = 1;
	protected Button btnMinus = null, btnPlus = null;
	protected EditText editText = null;
	protected double lastValue = 0;
	/**
	 * -1 after a successful parse, and 0 after empty or unparseable text.
	 */
	protected int errorCode = -1;

	public NumberPicker(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if(getOrientation() == VERTICAL) inflater.inflate(R.layout.vertical_number_picker, this);
		else inflater.inflate(R.layout.horizontal_number_picker, this);

		btnMinus = (Button)findViewById(R.id.HNPbtnMinus);
		btnPlus = (Button)findViewById(R.id.HNPbtnPlus);
		editText = (EditText)findViewById(R.id.HNPetNum);

		btnMinus.setOnClickListener(this);
		btnPlus.setOnClickListener(this);
	}

	public void addTextChangedListener(TextWatcher watcher)
	{
		editText.addTextChangedListener(watcher);
	}

	public double getValue()
	{
		double res = 0;
		if(editText != null)
		{
			String s = editText.getText().toString();
			// Empty text returns 0, while unparseable text falls back to the last parsed value.
			if(s.isEmpty()) errorCode = 0;
			else
			{
				try
				{
					res = Double.parseDouble(s);
					lastValue = res;
					errorCode = -1;
				} catch(Exception e)
				{
					errorCode = 0;
					res = lastValue;
				}
			}
		}
		return res;
	}

	@Override
	public void onClick(View v)
	{
		// Example: text 5, step 1, max 5. Plus asks for 6, which setValue clamps to 5 before
		// disabling plus.
		double value = getValue();
		if(v == btnMinus) setValue(value - changeStep);
		else
			if(v == btnPlus) setValue(value + changeStep);
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		double v = getValue();
		// With valid text, each button stays enabled only while the value is within its own bound;
		// otherwise both follow enabled.
		if(errorCode < 0)
		{
			btnMinus.setEnabled(enabled && v >= minValue);
			btnPlus.setEnabled(enabled && v <= maxValue);
			editText.setEnabled(enabled);
		}
		else
		{
			btnMinus.setEnabled(enabled);
			btnPlus.setEnabled(enabled);
			editText.setEnabled(enabled);
		}
	}

	public void setMinMax(int minValue, int maxValue)
	{
		this.minValue = minValue;
		this.maxValue = maxValue;
		double v = getValue();

		// Clamps the current value into the new range. Text that cannot be parsed is judged by
		// lastValue instead.
		if(errorCode < 0)
		{
			if(v < minValue) setValue(minValue);
			else
				if(v > maxValue) setValue(maxValue);
		}
		else
		{
			if(lastValue < minValue) setValue(minValue);
			else
				if(lastValue > maxValue) setValue(maxValue);
		}
	}

	public void setValue(double value)
	{
		if(value < minValue) value = minValue;
		if(value > maxValue) value = maxValue;

		btnMinus.setEnabled(value != minValue);
		btnPlus.setEnabled(value != maxValue);

		if(editText != null) editText.setText(MathFunctions.doubleToString(value, null));
	}
}
