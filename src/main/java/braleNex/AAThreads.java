/*
 * Shows running action threads (ATCustom) as rows with the action's name and type, a "+n" count of
 * actions queued behind it, a 0–100 progress bar and a pause button. Clicking the button flips the
 * thread's pause state before the base click handling runs. The button icon is set from that state
 * each time the row is bound.
 */
package braleNex;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.comfyapplicaiton.common.R;

import java.util.List;

import xAdapter.AACustom;

public class AAThreads extends AACustom {
	protected static int id_Name = 0;
	protected static int id_Type = 1;
	protected static int id_Queue = 2;
	protected static int id_ProgressBar = 3;
	protected static int id_Btn = 4;
	
	public AAThreads(Context context, int resource, int[] viewIds,	List<ATCustom> objects) {
		super(context, resource, viewIds, objects);
	}
	// **************************************************************************** //	
	@Override
	protected void initView(int position, View view, ViewGroup parent,boolean dropDown,int bc) 
	{
		ATCustom AT = (ATCustom) getItem(position);
		if (AT != null)
		{
			DMAction A = AT.Action;
			if (A!=null)
			{
				TextView TVName = (TextView) view.findViewById(getId(id_Name));
				TVName.setText(A.getString(DMAction.I_NAME));
				TextView TVType = (TextView) view.findViewById(getId(id_Type));
				TVType.setText(A.getString(DMAction.I_TYPE));
				
				
				TextView TVQueue = (TextView) view.findViewById(getId(id_Queue));
				// Example: three queued actions give "+3"; an empty queue leaves the field blank.
				int i = AT.ActionList.size();
				String s="";
				if (i>0)
					s = "+"+Integer.toString(i);
				TVQueue.setText(s);
			}

			ProgressBar P = (ProgressBar) view.findViewById(getId(id_ProgressBar));
			P.setMax(100);
			P.setProgress(AT.progress);
			
			ImageButton Btn  = (ImageButton) view.findViewById(getId(id_Btn));
			if (Btn !=null)
			{
				// A thread that cannot pause gets a disabled button with the pause icon, because
				// b1 stays false; only a pauseable thread shows its real pause state.
				boolean b1 =AT.isPauseable();				
				Btn.setOnClickListener(this);
				Btn.setEnabled(b1);
				Btn.setTag(position);
				if (b1)
					b1 = AT.getPauseState();
				setBtnStatus(Btn,b1);
			}				
		}
	}
	// **************************************************************************** //	
	private void setBtnStatus(ImageButton B,Boolean Status)
	{
		 // True means paused, so the start icon is offered; false shows the pause icon.
		 if (Status)
			 B.setImageResource(R.drawable.start);
		 else
			 B.setImageResource(R.drawable.pause);
	 }	
	// **************************************************************************** //	
	@Override
	public void onClick(View v) {
		 // Every view given this listener carries an Integer position tag, which this cast
		 // requires.
		 int position = (Integer)v.getTag(); 
		 if (v instanceof ImageButton)
		 {
			 ATCustom AT = (ATCustom) getItem(position);
			 if (AT!=null)
				 AT.setPause(! AT.getPauseState());
		 }
		super.onClick(v);
	}
}
