/*
 * Full-screen dialog with OK and Cancel ids that stores the string Lst; clicks and view setup are
 * left to the base class.
 */
package xDialog;

import android.content.Context;
import android.view.View;

import com.comfyapplicaiton.common.R;

public class DChart extends DCustom {

	public String Lst= "";

	public DChart(Context context, String Lst) {
		super(context, "", R.layout.dialog_chart
			, new int[] {R.id.DGCibtnOk, R.id.DGCibtnCancel},true);
		this.Lst= Lst;
		
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
	
	@Override
	public void setViews() {
		super.setViews();
	}
}
