/*
 * Treats each row view as a single TextView and writes the DMTask's S_NAME string into it; when
 * the item is null the view is left untouched.
 */
package braleNex;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import xAdapter.AACustom;

public class AATask extends AACustom {
	public AATask(Activity activity, int resource, int[] viewIds,List<DMTask> objects) {
		super(activity, resource, viewIds, objects);
	}
	// **************************************************************************** //	
	@Override
	protected void initView(int position, View view, ViewGroup parent,boolean dropDown,int bc) {
		DMTask TM= (DMTask) getItem(position);
		if (TM != null)
		{
			// The row view itself must be a TextView. Only the name is shown.
			TextView Item1 = (TextView) view;
			Item1.setText(TM.getString(DMTask.S_NAME));
		}		
	}
}
