package braleNex;

import android.widget.AbsSpinner;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Reflector;

/**
 * A device calls onItemSelected only when the selection changes; Robolectric's spinner calls it on
 * every setSelection, which sends ActivityTask's type spinner into endless recursion. The real
 * setSelection still runs, so the spinner holds the new position.
 */
@Implements(AbsSpinner.class)
public class ShadowSpinnerOnChange extends ShadowAbsSpinner {
	@RealObject AbsSpinner spinner;

	@Override
	@Implementation
	protected void setSelection(int position) {
		if (position != spinner.getSelectedItemPosition()) {
			Reflector.reflector(AbsSpinnerReflector.class, spinner).setSelection(position);
			super.setSelection(position);
		}
	}

	@ForType(AbsSpinner.class)
	interface AbsSpinnerReflector {
		@Direct
		void setSelection(int position);
	}
}
