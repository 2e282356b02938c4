package xAdapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.comfyapplicaiton.common.R;

import java.util.ArrayList;

import xLocation.Position;

/**
 * Lists saved positions. Tapping any text field reports the row through AACustom.onClick.
 */
public class AAPosition extends AACustom {
  protected static int i_Name = 0, i_Latitude = 1, i_Longitude = 2, i_Altitude = 3, i_Distance = 4, i_Direction = 5, i_IconDir = 6;
  protected Bitmap bmp = null;
  public boolean showDirection = false;
  public float currentAngle = 0.f;

  public AAPosition(Context context, ArrayList<Position> list) {
    // The last entry is a drawable, not a view id; getId(i_IconDir) returns it as the arrow image.
    super(context, R.layout.list_view_position, new int[] {R.id.LVLtvName, R.id.LVLtvLatitude, R.id.LVLtvLongitude, R.id.LVLtvAltitude, R.id.LVLtvDistance, R.id.LVLivDirection, 
      R.drawable.direction_small}, list);
  }
	@Override
  protected void initView(int position, View view, ViewGroup parent, boolean dropDown, int bc) {
	  Position data = (Position) getItem(position);
	  if ( data != null ) {
	    TextView tvName = (TextView) view.findViewById(getId(i_Name));
      if ( tvName != null ) {
        tvName.setText(data.name);
        tvName.setTag(Integer.valueOf(position));
        tvName.setOnClickListener(this);
      }
      
	    TextView tvLatitude = (TextView) view.findViewById(getId(i_Latitude));
      if ( tvLatitude != null ) {
        // Coordinates use six decimals, altitude one and distance three. String.format uses the
        // default locale, so the decimal separator may be a comma.
        tvLatitude.setText(String.format("%.6f",data.latitude));
        tvLatitude.setTag(Integer.valueOf(position));
        tvLatitude.setOnClickListener(this);
      }

	    TextView tvLongitude = (TextView) view.findViewById(getId(i_Longitude));
      if ( tvLongitude != null ) {
        tvLongitude.setText(String.format("%.6f",data.longitude));
        tvLongitude.setTag(Integer.valueOf(position));
        tvLongitude.setOnClickListener(this);
      }

	    TextView tvAltitude = (TextView) view.findViewById(getId(i_Altitude));
      if ( tvAltitude != null ) {
        tvAltitude.setText(String.format("%.1f",data.altitude));
        tvAltitude.setTag(Integer.valueOf(position));
        tvAltitude.setOnClickListener(this);
      }

	    TextView tvDistance= (TextView) view.findViewById(getId(i_Distance));
      if ( tvDistance != null ) {
        tvDistance.setText(String.format("%.3f",data.distance));
        tvDistance.setTag(Integer.valueOf(position));
        tvDistance.setOnClickListener(this);
      }

	    ImageView ivDirection = (ImageView) view.findViewById(getId(i_Direction));
      if ( ivDirection != null ) {
        if (showDirection) {
          ivDirection.setImageResource(getId(i_IconDir));
          // The arrow turns by currentAngle minus direction. For example, currentAngle 90 and
          // direction 30 rotate it 60 degrees clockwise.
          ivDirection.setRotation(currentAngle - (float) data.direction);
        } else
          ivDirection.setImageResource(android.R.color.transparent);
      }
    }
  }
}
