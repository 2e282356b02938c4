package xAdapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.comfyapplicaiton.common.R;

import java.util.List;

import xDialog.BtnCmd;

/**
 * Adapter for a grid of calculator buttons. Button clicks reach AACustom.onClick, which reads the
 * item index from the button's tag.
 */
public class AACalcBtn extends AACustom
{
  public static final String LOG = "AACALCBTN";
  public GridView gv = null;
  public int rowNumber = 0, rowSpace = 0, mode = 0, defaultBC = 0;
  
  final static public int btnBlack = 0;
  final static public int btnRed = 1;
  final static public int btnYellow = 2;

  public AACalcBtn(Context context, List<BtnCmd> objects) {
    super(context, R.layout.calc_btn, null, objects);
  }

  @Override
  protected void initView(int position, View view, ViewGroup parent, boolean dropDown, int bc)
  {
    // Stretch each button so that rowNumber rows fill the grid height
    if ( rowNumber > 0 && gv != null ) {
      int h = gv.getHeight();
      // Integer division of the grid height. For example, a 600 px grid with 5 rows gives 120 px
      // per button, minus rowSpace.
      h /= rowNumber;
      view.getLayoutParams().height = h - rowSpace;
    }
    
    BtnCmd cmd = (BtnCmd) getItem(position);
    
    Button bt = (Button) view.findViewById(R.id.CBbBtn);
    if ( bt != null ) {
      if ( cmd != null ) {
        Spanned s = Html.fromHtml(cmd.getLabel(mode, 0));
        bt.setText(s);

        // btnRed and btnYellow swap the background; btnBlack restores the layout's own one, as a
        // recycled row may carry another. Yellow also needs dark text.
        bt.setBackgroundResource(R.drawable.btn_shape_black);
        bt.setTextColor(context.getResources().getColor(R.color.textLight));
        if ( cmd.getColor(mode, 0) == btnRed ) {
          bt.setBackgroundResource(R.drawable.btn_shape_red);
        }
        if ( cmd.getColor(mode, 0) == btnYellow ) {
          bt.setBackgroundResource(R.drawable.btn_shape_yellow);
          bt.setTextColor(context.getResources().getColor(R.color.sysBlack));
        }
      }
      // onClick reads this tag back as the item index, so it must stay an Integer position.
      bt.setTag(Integer.valueOf(position));
      bt.setOnClickListener(this);
    }
    TextView tv = (TextView) view.findViewById(R.id.CBtvLeft);
    if ( tv != null && cmd != null ) {
      tv.setText(Html.fromHtml(cmd.getLabel(mode, 1)));
      // A color of 0 means unset, so the layout's text color is used.
      if ( cmd.getColor(mode, 1)!=0 )
        tv.setTextColor(cmd.getColor(mode, 1));
      else
        tv.setTextColor(context.getResources().getColor(R.color.textLight));
      // Slot 3 is the left label's background; 0 falls back to defaultBC.
      if ( cmd.getColor(mode, 3)!=0 )
        tv.setBackgroundColor(cmd.getColor(mode, 3));
      else
        tv.setBackgroundColor(defaultBC);
    }
    tv = (TextView) view.findViewById(R.id.CBtvRight);
    if ( tv != null && cmd != null ) {
      tv.setText(Html.fromHtml(cmd.getLabel(mode, 2)));
      if ( cmd.getColor(mode, 2)!=0 )
        tv.setTextColor(cmd.getColor(mode, 2));
    }
  }

}
