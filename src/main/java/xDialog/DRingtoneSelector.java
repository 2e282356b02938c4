/*
 * A list dialog of the device's ringtones of one RingtoneManager type. Titles and URIs are read
 * from the manager's cursor into two lists with the same indexes. Tapping a row records it in
 * ringtoneName and ringtoneUri and plays a preview through one MediaPlayer. Any click handled by
 * onClick stops and releases that player before the base class acts. The entry whose URI was
 * passed in starts as the selected item.
 */
package xDialog;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;

import com.comfyapplicaiton.common.R;

import java.util.ArrayList;

import xAdapter.AACustom;

public class DRingtoneSelector extends DListSelector implements View.OnClickListener{
	private AACustom listAdapter;
	protected int resLV = 0;
	public ArrayList<String> nameList;
	public ArrayList<String> uriList;
	/**
	 * Holds at most one preview player. Each holder stops and releases it, then nulls it, so no
	 * code touches a released player.
	 */
	public MediaPlayer mp = null;
	public String ringtoneName;
	public String ringtoneUri;
	public int ringtoneType;

	public DRingtoneSelector(Context context, String title, int RingtoneType,
			String rname, String ruri) {
		super(context, title, 0, false);
		ringtoneName = rname;
		ringtoneUri = ruri;
		ringtoneType = RingtoneType;
		resLV = R.layout.table_1;
	}
	
	@Override
	public void onClick(View v) {
	//當離開鈴聲選擇介面的時候，停止播放
		if(mp != null){
			mp.stop();
			mp.release();
			mp = null;
		}
		super.onClick(v);
	}
	
	public void setViews() {
		super.setViews();
		
		nameList = new ArrayList<String>();
		uriList = new ArrayList<String>();
		RingtoneManager ringtoneMgr = new RingtoneManager(context);
		// ringtoneType is passed straight to RingtoneManager.setType, e.g.
		// RingtoneManager.TYPE_ALARM.
		ringtoneMgr.setType(ringtoneType); 
		
		////獲得管理的結果, ex:樂音, 簡訊等
		Cursor alarmsCursor = ringtoneMgr.getCursor(); 
		
		if(alarmsCursor.moveToFirst()) { 
			do { 
				nameList.add(alarmsCursor.getString(RingtoneManager.TITLE_COLUMN_INDEX));
				// Appends the row id to the collection URI, giving a URI for each ringtone. It is
				// the same form getRingtonePosition matches when the preselected item is found
				// below.
				uriList.add(alarmsCursor.getString(RingtoneManager.URI_COLUMN_INDEX)+ "/" + alarmsCursor.getInt(RingtoneManager.ID_COLUMN_INDEX));
			} while (alarmsCursor.moveToNext()); 
		}
		
		listAdapter = new AACustom(context, resLV, null, nameList);
		listView.setAdapter(listAdapter);
		listAdapter.setCustomListEventListener(new AACustom.OnCustomListEventListener() {
			@Override
			public void onEvent(int selected, int arg1, int arg2, int arg3) {
				// selected indexes both lists, which were filled together in cursor order.
				ringtoneName = nameList.get(selected);
				ringtoneUri = uriList.get(selected);
				if(mp != null) {
					mp.stop();
					mp.release();
					mp = null;
				}
				if (!ringtoneUri.isEmpty()) {
					Uri uri = Uri.parse(ringtoneUri);
					if(uri != null) {
						// MediaPlayer.create returns null when the sound can't be prepared, hence
						// the check before start.
						mp = MediaPlayer.create(context, uri); //建立鈴聲出來
						if(mp != null)
							mp.start(); //開始播放鈴聲
					}
				}
				// Redraws the rows so the change of selection can show.
				listView.invalidateViews();
			}
		});

		//確定要預設選取哪個鈴聲
		if (!ringtoneUri.isEmpty()) {
			Uri uri = Uri.parse(ringtoneUri);
			if (uri != null)
				selectedItem = ringtoneMgr.getRingtonePosition(uri);
		}
		// With an empty URI, selectedItem keeps whatever value it already had.
		listAdapter.selectedItem = selectedItem;
	}

}
