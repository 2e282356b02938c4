/*
 * Fills a table row from a DMCustom item with one text view per viewIds entry: view i shows the
 * item's string i and is tagged with the row position for the shared click handler.
 */
package braleNex;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import xAdapter.AACustom;

import xBasic.DMCustom;

public class AATable extends AACustom  {
	protected int columns=1;
	public AATable(Activity activity, int resource, int[] viewIds,List<DMCustom> objects) {
		super(activity, resource, viewIds, objects);
	}
	// **************************************************************************** //	
	@Override
	protected void initView(int position, View view, ViewGroup parent,boolean dropDown,int bc) 
	{
		DMCustom DM = (DMCustom) getItem(position);
		if (DM != null)
		{
			for (int i=0;i<viewIds.length;i++)
			{
				// Each id must resolve to a TextView in the row layout, since the result is used
				// without a null check.
				TextView Item = (TextView) view.findViewById(getId(i));
				Item.setText(DM.getString(i));
				Item.setOnClickListener(this);
				Item.setTag(position);
			}
		}
	}	
}
