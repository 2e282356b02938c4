/*
 * Dialog with a single number picker, bounded by min and max and started at count. OK stores the
 * picked value in count before closing with a positive result.
 */
package xDialog;

import android.content.Context;
import android.widget.NumberPicker;

import com.comfyapplicaiton.common.R;

public class DCounter extends DCustom {

	protected static int id_NP= 2;

	private NumberPicker np=null;
	private int max=100000, min=0;
	public int count=0;

	public DCounter(Context context, String title, int count, int min, int max) {
		super(context, title, R.layout.dialog_counter
			, new int[]{R.id.DCBtnOk, R.id.DCBtnCancel, R.id.DCNP});
		this.count=count;
		this.min=min;
		this.max=max;
	}

	@Override
	public void onBtnOkClick() {
		// Read before the base method dismisses the dialog.
		count=np.getValue();
		super.onBtnOkClick();
	}

	@Override
	public void setViews() {
		super.setViews();
		np=(NumberPicker)findViewById(getId(id_NP));
		if (np != null) {
			np.setMinValue(min);
			np.setMaxValue(max);
			np.setValue(count);
		}
	}
}
