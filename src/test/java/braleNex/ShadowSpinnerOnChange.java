package braleNex;

import android.widget.AbsSpinner;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;

/**
 * A device calls onItemSelected only when the selection changes; Robolectric's spinner calls it on
 * every setSelection, which sends ActivityTask's type spinner into endless recursion.
 */
@Implements(AbsSpinner.class)
public class ShadowSpinnerOnChange extends ShadowAbsSpinner {
	@RealObject AbsSpinner spinner;

	@Override
	@Implementation
	protected void setSelection(int position) {
		if (position != spinner.getSelectedItemPosition())
			super.setSelection(position);
	}
}
