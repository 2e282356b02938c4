/*
 * Shows installed packages, given as PackageInfo items, as rows holding the app label and icon,
 * both loaded through the context's PackageManager. Either view may be absent from the layout.
 * Only the label view gets the row background, the position tag and the click listener; the icon
 * view gets no listener here.
 */
package braleNex;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import xAdapter.AACustom;

public class AAApp extends AACustom {
	protected static int id_AppName = 0;
	protected static int id_AppIcon = 1;
	public AAApp(Context context, int resource, int[] viewIds,
			List<PackageInfo> objects) {
		super(context, resource, viewIds, objects);
	}
	// **************************************************************************** //	
	@Override
	protected void initView(int position, View view, ViewGroup parent,boolean dropDown,int bc) 
	{
			TextView TVAppName = (TextView) view.findViewById(getId(id_AppName));
			ImageView IVAppIcon = (ImageView) view.findViewById(getId(id_AppIcon));
			
		    PackageInfo p = (PackageInfo) getItem(position);		    
		    if (TVAppName != null) 
		    {
		        TVAppName.setText(p.applicationInfo.loadLabel(getContext().getPackageManager()).toString());
				TVAppName.setBackgroundColor(bc);
				TVAppName. setOnClickListener(this);
				TVAppName.setTag(position);
		    }
		    if (IVAppIcon != null) 
		    	IVAppIcon.setImageDrawable(p.applicationInfo.loadIcon(getContext().getPackageManager()));
		    
	}
}
