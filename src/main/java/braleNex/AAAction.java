/*
 * Binds each DMAction row to up to four text views (name, type and two parameters), whose ids come
 * from viewIds through getId. Every view present in the row shows the item's string for its slot,
 * carries the row position as its tag and sends clicks to the adapter. Text colour follows the
 * item's enable flag.
 */
package braleNex;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import xAdapter.AACustom;

public class AAAction extends AACustom {
	protected static int id_Name = 0;
	protected static int id_Type = 1;
	protected static int id_P1 = 2;
	protected static int id_P2 = 3;
	public AAAction(Activity activity, int resource, int[] viewIds, List<DMAction> objects) {
		super(activity, resource, viewIds, objects);
	}
	// **************************************************************************** //	
	@Override
	protected void initView(int position, View view, ViewGroup parent,boolean dropDown,int bc) {
		DMAction ActionItem = (DMAction) getItem(position);
		TextView[] LVItems = {(TextView) view.findViewById(getId(id_Name)),
				(TextView) view.findViewById(getId(id_Type)),(TextView) view.findViewById(getId(id_P1)),
				(TextView) view.findViewById(getId(id_P2))};
		// A row with no item, or whose I_Enable flag is false, is drawn in disableColor.
		int c = disableColor;
		if (ActionItem != null)
			if (ActionItem.getBoolean(DMAction.I_Enable))
				c = normalTextColor;
		
		for (int i=0;i<LVItems.length;i++)
		{			
			if (LVItems[i] != null) 
			{
				if (ActionItem != null)
					LVItems[i].setText(ActionItem.getString(i));
				else
					LVItems[i].setText("");
				
				LVItems[i].setOnClickListener(this);
				LVItems[i].setTag(position);
				LVItems[i].setBackgroundColor(bc);
				LVItems[i].setTextColor(c);
			}
		}		
	}
}
