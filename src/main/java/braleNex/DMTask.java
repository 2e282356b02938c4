/*
 * Holds one task: a name, an action count and the list of its DMAction objects, stored to
 * SharedPreferences or passed through a Parcel. Each save or write first copies the list size into
 * long slot 0, lets the base class store the task's own slots, and then stores each action in
 * order. Loading reads the task slots first and uses that count to rebuild the same number of
 * actions. applyTimerChange keeps the timer references of timer actions in line after the timer
 * list is edited.
 */
package braleNex;

import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import xBasic.DMCustom;

public class DMTask extends DMCustom implements Parcelable
{
	public final static String intentCode 	= "TASKMODEL";
	
	public final static int L_ACTION_COUNT 	= 0;
	public final static int S_NAME 			= 0;
	
	/**
	 * Filled by loadData and readFromParcel, both of which append to it.
	 */
	public ArrayList<DMAction> ActionList = new ArrayList<DMAction>();
	
	//****************************************************************************************************************************
	public DMTask()
	{
		super(3, 3, 3, "TASKMD");
	}
	
	//****************************************************************************************************************************	
	public void loadData(int index, SharedPreferences spr)
	{
		DMAction AM;
		int i, cnt;
		
		super.loadData(index, spr);
		
		cnt 		= (int)getLong(L_ACTION_COUNT);
		
		for(i = 0; i < cnt; i++)
		{
			AM 		= new DMAction();
			// Action keys derive from the task index: task 2, action 5 uses 2005.
			AM.loadData(index * 1000 + i, spr);
			
			ActionList.add(AM);
		}
	}
	
	//****************************************************************************************************************************	
	public void saveData(int index, SharedPreferences spr)
	{
		int i, cnt;
		
		// The count is set before the base save so that the stored count matches the number of
		// actions written below.
		setLong(L_ACTION_COUNT, ActionList.size());
		
		super.saveData(index, spr);
		
		cnt 		= (int)getLong(L_ACTION_COUNT);
			
		for(i = 0; i < cnt; i++)
			ActionList.get(i).saveData(index * 1000 + i, spr);
	}

	//****************************************************************************************************************************	
	public void writeToParcel(Parcel dest, int flag)
	{
		int i, cnt;
		
		// Same order as saveData; readFromParcel relies on the count being read before the
		// actions.
		setLong(L_ACTION_COUNT, ActionList.size());
		
		super.writeToParcel(dest, flag);
		
		cnt 		= (int)getLong(L_ACTION_COUNT);
		
		for(i = 0; i < cnt; i++)
			ActionList.get(i).writeToParcel(dest, flag);
	}
	
	//****************************************************************************************************************************	
	public void readFromParcel(Parcel source)
	{
		DMAction AM;
		int i, cnt;
		
		super.readFromParcel(source);
		
		cnt 		= (int)getLong(L_ACTION_COUNT);
		
		for(i = 0; i < cnt; i++)
		{
			AM 		= new DMAction();
			AM.readFromParcel(source);
			
			ActionList.add(AM);
		}
	}
	
	//****************************************************************************************************************************
	public void applyTimerChange(int cmd_, int oldpos_, String newTimerName_)
	{
		// Slot I_TIMER of a timer action holds the timer's position and, as text, its name; other
		// action kinds are skipped, and an unknown command changes nothing.
		int tt, i;
		DMAction AM;
		
		for(i = 0; i < ActionList.size(); i++)
		{
			AM 	= ActionList.get(i);
			
			if(AM != null)
			{	
				if((int)AM.getLong(DMAction.I_TYPE) != DMAction.A_Timer)
					continue;
				
				switch(cmd_)
				{
					case 4 : //delete
							// Delete example with timers 0 to 3 and oldpos_ 1: a reference to 1
							// becomes -1 with an empty name, 3 becomes 2, and 0 stays.
							tt	= (int)AM.getLong(DMAction.I_TIMER);
							
							if(tt == oldpos_)
							{
								AM.setLong(DMAction.I_TIMER, -1);
								AM.setString(DMAction.I_TIMER, "");
								
								break;
							}
							else if(tt > oldpos_)
							{
								AM.setLong(DMAction.I_TIMER, tt - 1);
							}
						break;
					case 3 : //move down
						// References to the moved timer follow it from oldpos_ to oldpos_+1, and
						// those to the neighbour it swaps with take oldpos_.
						if((int)AM.getLong(DMAction.I_TIMER) == oldpos_)
							AM.setLong(DMAction.I_TIMER, oldpos_ + 1);
						else if((int)AM.getLong(DMAction.I_TIMER) == oldpos_ + 1)
							AM.setLong(DMAction.I_TIMER, oldpos_);
						break;
					case 2 : //move up
						// Move-up example with oldpos_ 2: references to 2 become 1 and references
						// to 1 become 2, following the swap.
						if((int)AM.getLong(DMAction.I_TIMER) == oldpos_)
							AM.setLong(DMAction.I_TIMER, oldpos_ - 1);
						else if((int)AM.getLong(DMAction.I_TIMER) == oldpos_ - 1)
							AM.setLong(DMAction.I_TIMER, oldpos_);
						break;
					case 1 : //update name
						// Only actions pointing at the renamed position take the new name; their
						// position stays.
						if((int)AM.getLong(DMAction.I_TIMER) == oldpos_)
							AM.setString(DMAction.I_TIMER, newTimerName_);
						break;		
					case 5 : //delete all
							// Clears the reference of every timer action, setting position -1 and
							// an empty name.
							AM.setLong(DMAction.I_TIMER, -1);
							AM.setString(DMAction.I_TIMER, "");
						break;		
				}
			}
		}
	}
	//****************************************************************************************************************************	
	public final static Parcelable.Creator<DMTask> CREATOR = new Parcelable.Creator<DMTask>() 
	{
        public DMTask createFromParcel(Parcel in) 
        {
        	DMTask TM 	= new DMTask();
        	TM.readFromParcel(in);
        	
            return TM;
        }

        public DMTask[] newArray(int size) 
        {
            return new DMTask[size];
        }
    };
}
