/*
 * Renders DMTimer rows with a label, total time, remaining time and a start/pause button, and
 * toggles a timer's status when its button is clicked. A timer whose remaining time is zero gets a
 * disabled button. TimerItem is shared between binding and clicking and holds whichever item was
 * bound or clicked last.
 */
package braleNex;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.comfyapplicaiton.common.R;

import java.util.List;

import xAdapter.AACustom;

public class AATimer extends AACustom{
	protected static int id_Label = 0;
	protected static int id_Time = 1;
	protected static int id_Remain = 2;
	protected static int id_Btn = 3;
	
	protected DMTimer TimerItem = null;	
	public AATimer(Context context, int resource, int[] viewIds,	List<DMTimer> objects) {
		super(context, resource, viewIds, objects);
	}

	// **************************************************************************** //	
	@Override
	protected void initView(int position, View view, ViewGroup parent,boolean dropDown,int bc) {
 		TimerItem = (DMTimer) getItem(position);
 		TextView[] LVItems = {(TextView) view.findViewById(getId(id_Label)),(TextView) view.findViewById(getId(id_Time)),
 				(TextView) view.findViewById(getId(id_Remain))};
 		// Only a remaining time of exactly zero counts as finished; a null item also counts as
 		// having no time left.
 		boolean hasTimeLeft=false;
 		if (TimerItem!=null)
 			hasTimeLeft = TimerItem.getLong(DMTimer.L_REMAIN_TIME)!=0;
 		int[] c = {disableColor,disableColor,disableColor};
 		if (hasTimeLeft)
 		{
 			c[0] = normalTextColor;
 			c[1] = context.getResources().getColor(R.color.TotalTime);
 			c[2] = context.getResources().getColor(R.color.RamainTime);
 		}
 		
		// Listener, tag and background are set on every present view even for a null item, so
		// clicks still report the row position.
		for (int i=0;i<LVItems.length;i++)
		{			
			if (LVItems[i] != null) 
			{
				LVItems[i].setOnClickListener(this);
				LVItems[i].setTag(position);
				LVItems[i].setBackgroundColor(bc);
			}
		}
		
		if (TimerItem != null)
		{
			if (LVItems[0]!= null)
				LVItems[0].setText(TimerItem.getString(DMTimer.S_NAME));
			if (LVItems[1]!= null)
				LVItems[1].setText(TimerItem.getTimeStr(DMTimer.L_STARTING_TIME, true));
			if (LVItems[2]!= null)
				LVItems[2].setText(TimerItem.getTimeStr(DMTimer.L_REMAIN_TIME, true));
			ImageButton LVBtn = (ImageButton) view.findViewById(getId(id_Btn));
			if (LVBtn!= null)
			{
				LVBtn.setOnClickListener(this);
				LVBtn.setTag(position);
				// The icon follows getStatus: true shows pause, false shows start.
				setBtnStatus(LVBtn,TimerItem.getStatus());
				LVBtn.setEnabled(hasTimeLeft);
			}
				
		}
	}
	
	// **************************************************************************** //	
	@Override
	public void onClick(View v) {
		 int position = (Integer)v.getTag(); 
		 // ImageButton extends ImageView, so button clicks land here; text views go straight to
		 // the base handler.
		 if (v instanceof ImageView)
		 {
			 TimerItem = null;
			 TimerItem = (DMTimer) getItem(position);
			 // The icon is switched at once here, without waiting for the list to rebind the row.
			 TimerItem.setStatus(!TimerItem.getStatus());
			 setBtnStatus((ImageButton) v,TimerItem.getStatus());
		 }
		super.onClick(v);
	}
	// **************************************************************************** //	
	private void setBtnStatus(ImageButton B,Boolean Status)
	{
		 if (Status)
			 B.setImageResource(R.drawable.pause);
		 else
			 B.setImageResource(R.drawable.start);
	}
}
