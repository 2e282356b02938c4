package xAdapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Base adapter. It inflates res for each row, lets initView fill it, tags the row with its
 * position and routes clicks to the OnCustomListEventListener.
 */
public class AACustom extends ArrayAdapter implements View.OnClickListener {
  public interface OnCustomListEventListener {
    public void onEvent(int itemIndex, int p0, int p1, int p2);
  }
  
  protected Context context;
  protected int[] viewIds;
  protected String[] dropDownStrings = null;
  protected int res;
  protected LayoutInflater inflater;
  protected OnCustomListEventListener mListener;
  public int selectedColor = 0xFF77EEFF, normalTextColor = 0xFF000000, normalColor = 0xFFEEEEEE, disableColor = 0xFFAAAAAA;
  public boolean changeBC = true, spinnerParent = false;
  public int selectedItem = -1;

  public AACustom(Context c, int res, int[] viewIds, List<?> objects) {
    super(c, res, objects);
    this.context = c;
    this.res = res;
    this.viewIds = viewIds;
    inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE);            
  }

  public AACustom(Context context, int res, String[] str) {
    this(context, res, str, null);
  }

  public AACustom(Context context, int res, String[] str, String[] dropDownStrings) {
    super(context, res, str);
    this.dropDownStrings = dropDownStrings;
    this.context = context;
    this.res = res;
    inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE);            
  }

	@Override
	public View getView(int position, View srcView, ViewGroup parent) {
		return getCustomView(position, srcView, parent, false);
	}

	@Override
	public View getDropDownView(int position, View srcView, ViewGroup parent) {
    return getCustomView(position, srcView, parent, true);
	}
	
	protected View getCustomView(int position, View view, ViewGroup parent, boolean isDropDown) {
    int bc = normalColor;
    // Under a spinner the closed view never gets the highlight; only drop-down rows show it.
    if ( position == selectedItem && ( isDropDown || !spinnerParent ) )
      bc = selectedColor;
    if ( view == null ) {
      // A recycled row keeps whatever an earlier bind set, so initView must reset each property it
      // changes.
      view = inflater.inflate(res, parent, false);
    }
    if ( view != null ) {
      initView(position, view, parent, isDropDown, bc);
      // The row tag is the position that onClick reports.
      view.setTag(Integer.valueOf(position));
      if ( changeBC ) view.setBackgroundColor(bc);
      // Drop-down rows get no click handler here, so the spinner keeps handling their selection.
      if ( !isDropDown )
        view.setOnClickListener(this);
    }
	  return view;
	}
	
	public int getId(int i) {
	  // An out-of-range index yields 0 instead of throwing.
	  if ( i<0 || i>=viewIds.length ) return 0;
	  return viewIds[i];
	}
	
  protected void initView(int position, View view, ViewGroup parent, boolean isDropDown, int bc) {
    // The default binding assumes the row layout's root is a TextView.
    TextView tv0 = (TextView) view;
    if ( tv0 != null ) {
      String s;
      // dropDownStrings replace the item text only in the drop-down, and only for positions the
      // array covers.
      if ( isDropDown && dropDownStrings != null && position >= 0 && position < dropDownStrings.length )
        s = dropDownStrings[position];
      else
        s = (String) getItem(position);
      tv0.setText(Html.fromHtml(s));
    }
  }
	
	public void move(int fromPos, int step) {
	  if ( fromPos < 0 || fromPos >= getCount() ) return;
	  Object srcObj = getItem(fromPos);
	  // The target is clamped into range. In a 4-item list, moving item 1 by -5 lands it at 0, and
	  // by +5 appends it at 3.
	  int toPos = fromPos + step;
		toPos = Math.max(0, toPos);
	  toPos = Math.min(getCount()-1, toPos);
	  remove(srcObj);
	  insert(srcObj, toPos);
	}

  @Override
  public void onClick(View v) {
    // Every view wired to this listener must carry an Integer position tag.
    selectedItem = (Integer) v.getTag();
    if ( mListener != null )
      mListener.onEvent(selectedItem, 0, 0, 0);
  }
  
  public void setSelectedItem(int p) {
    // Clamped to the list; an empty list gives max(0, -1) = 0.
    selectedItem = Math.max(0, Math.min(p, getCount()-1));
    notifyDataSetChanged();
  }

  public void setCustomListEventListener(OnCustomListEventListener l) {
    mListener = l;
  }
}
