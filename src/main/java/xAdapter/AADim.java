package xAdapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import fenneRo.UCDim;

/**
 * Lists UCDim entries by name; the row layout's root must be a TextView.
 */
public class AADim extends AACustom {

  public AADim(Context context, int res, int[] viewIds, List<UCDim> objects) {
    super(context, res, viewIds, objects);
  }
	@Override
	protected void initView(int position, View view, ViewGroup parent, boolean dropDown, int bc) {
	  UCDim data = (UCDim) getItem(position);
	  if ( data != null ) {
      TextView tvItem0 = (TextView) view;
      if ( tvItem0 != null ) {
        // The dimension name is rendered as HTML.
        tvItem0.setText(Html.fromHtml(data.name));
      }
    }
	}
}
