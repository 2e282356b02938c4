/*
 * Base dialog that inflates a given layout and maps positions in an id array to its views: index 0
 * is OK, 1 is Cancel, and subclasses use later indexes. onCreate sets the title or hides the title
 * bar, inflates the layout and calls setViews. Subclasses override setViews, calling super, to
 * find and fill their views. OK and Cancel set result and dismiss. Any other view wired to this
 * listener shows its content description as a short toast.
 */
package xDialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import xBasic.BasicTools;

public class DCustom extends Dialog implements View.OnClickListener,
	View.OnLongClickListener {
	protected static int id_Ok= 0;
	protected static int id_Cancel= 1;
	protected static int id_ListView= 2;
	protected static int id_Inp1= 3;
	protected static int id_Inp2= 4;

	protected String title= "";
	//R.layout.
	protected int Res= 0;
	protected int[] viewIds= null;
	protected boolean fullScreen= false;
	protected Context context;

	public Boolean result= false;
	public int SelectedColor= 0xFF77EEFF;
	public int NormalColor= 0xFFEEEEEE;

	public DCustom(Context context,String title,int res,int[] ids) {
		super(context);
		this.context= context;
		this.title= title;
		Res= res;
		viewIds= ids;
	}

	public DCustom(Context context,String title,int res,int[] ids,boolean fullScreen) {
		// The full-screen form uses the light theme; the other constructor keeps the default
		// dialog theme.
		super(context, android.R.style.Theme_Light);
		this.context= context;
		this.title= title;
		Res= res;
		viewIds= ids;
		this.fullScreen= fullScreen;
	}

	public void focusEditText(int id) {
		EditText et= (EditText) findViewById(id);
		if(et!=null) {
			et.requestFocus();
		}
	}

	/**
	 * Example: with ids {ok, cancel, picker}, index 2 gives the picker's id and index 5 gives 0.
	 */
	public int getId(int index) {
		return ((index >= 0) && (index < viewIds.length)) ? viewIds[index] : 0;
	}

	public String getTextFromEditText(int id, String text) {
		EditText et= (EditText) findViewById(id);
		return (et != null) ? et.getText().toString() : text;
	}

	public void onBtnCancelClick() {
		result= false;
		dismiss();
	}

	public void onBtnOkClick() {
		// result is set before dismiss so it is already in place for code reacting to the
		// dismissal.
		result= true;
		dismiss();
	}

	public void setEnabled(int id, boolean b) {
		View v= findViewById(id);
		if (v != null) v.setEnabled(b);
	}

	public void setEnabled(int[] ids, boolean b) {
		for(int i=0;i<ids.length;i++) {
			View v= findViewById(ids[i]);
			if (v != null) v.setEnabled(b);
		}
	}

	@Override
	public void onClick(View v) {
		int Id= v.getId();
		if (Id == getId(id_Ok)) {
			onBtnOkClick();
		}
		else if (Id == getId(id_Cancel)) {
			onBtnCancelClick();
		}
		else if (v != null) {
			String s= (String) v.getContentDescription();
			if (s != null) {
				if (!s.isEmpty()) {
					Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must precede setContentView, as Android enforces. setViews runs
		// last so findViewById can see the inflated views.
		if (fullScreen)requestWindowFeature(Window.FEATURE_NO_TITLE);
		else setTitle(Html.fromHtml(title));
		setContentView(Res);
		setViews();
	}

	public void setOnClickFor(int id) {
		View v= findViewById(id);
		if (v != null) v.setOnClickListener(this);
	}

	public void setOnClickFor(int[] ids) {
		for(int i=0;i<ids.length;i++) {
			View v= findViewById(ids[i]);
			if (v != null) v.setOnClickListener(this);
		}
	}

	public void setOnLongClickFor(int id) {
		View v= findViewById(id);
		if (v != null) v.setOnLongClickListener(this);
	}

	public void setOnLongClickFor(int[] ids) {
		for(int i=0;i<ids.length;i++) {
			View v= findViewById(ids[i]);
			if (v != null) v.setOnLongClickListener(this);
		}
	}

	public void setTextForEditText(int id, String text) {
		EditText et= (EditText)findViewById(id);
		// Text is parsed as HTML, as the title is, so markup is rendered and a literal '<' must be
		// escaped.
		if (et != null) et.setText(Html.fromHtml(text));
	}

	public void setTextForTextView(int id, String text, boolean setSize) {
		TextView tv=(TextView)findViewById(id);
		if(tv!=null) {
			tv.setText(Html.fromHtml(text));
			if(setSize) BasicTools.setTextViewHeight(tv);
		}
	}

	public void setViews() {
		setOnClickFor(getId(id_Ok));
		setOnClickFor(getId(id_Cancel));
	}

	@Override
	public boolean onLongClick(View v) {
		// Returning false leaves the long click unconsumed, so default handling still runs.
		return false;
	}
}
