package xDialog;

import android.content.Context;

import com.comfyapplicaiton.common.R;

/**
 * @brief A simple dialog with an EditText and buttons for confirm and cancel.
 */
public class DSimpleInp extends DCustom {	
	public String value = "";
		
	public DSimpleInp(Context context, String title, String text) {
		super(context, title, R.layout.dialog_text, new int[] {R.id.DTBtnOk, R.id.DTBtnCancel, R.id.DTInp});
		value = text;
	}

	public void onBtnOkClick() {
		// Index 2 of the id array is R.id.DTInp. The typed text is stored before the base OK
		// handling runs.
		value = getTextFromEditText(getId(2), value);
		super.onBtnOkClick();
	}

	public void setViews() {
		super.setViews();
		setTextForEditText(getId(2), value);
	}
}
