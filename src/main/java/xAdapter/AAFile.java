package xAdapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import xIO.FileItem;

/**
 * Lists FileItem entries as name, data and date text, plus an icon found by drawable name.
 */
public class AAFile extends AACustom {
  protected static int i_Item0 = 0, i_Item1 = 1, i_Item2 = 2, i_Icon = 3;

  public AAFile(Context context, int res, int[] viewIds, List<FileItem> objects) {
    super(context, res, viewIds, objects);
  }
  
	@Override
	protected void initView(int position, View view, ViewGroup parent, boolean dropDown, int bc) {
	  FileItem data = (FileItem) getItem(position);
	  if ( data != null ) {
	    TextView tvItem0 = (TextView) view.findViewById(getId(i_Item0));
	    TextView tvItem1 = (TextView) view.findViewById(getId(i_Item1));
	    TextView tvItem2 = (TextView) view.findViewById(getId(i_Item2));
	    ImageView image = (ImageView)view.findViewById(getId(i_Icon));
	    if ( tvItem0 != null ) {
        tvItem0.setText(data.getName());
      }
	    if ( tvItem1 != null ) {
        tvItem1.setText(data.getData());
      }
	    if ( tvItem2 != null ) {
        tvItem2.setText(data.getDate());
      }
	    if (image != null) {
	      // Resolve the icon by its drawable name
	      String data_image = "drawable/" + data.getImage();
	      // getImage must name a drawable in this app's package. getIdentifier returns 0 when none
	      // matches, and getDrawable then throws Resources.NotFoundException.
	      int imageResource = context.getResources().getIdentifier(data_image, null, context.getPackageName());
	      Drawable im = context.getResources().getDrawable(imageResource);
	      image.setImageDrawable(im);
	    }
	  }
	}
}
