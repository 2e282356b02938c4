package braleNex;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.widget.AbsSpinner;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * A device moves the selection and calls onItemSelected only when it changes to an item.
 * Robolectric's spinner calls it on every setSelection without moving the selection, which sends
 * ActivityTask's type spinner into endless recursion.
 */
@Implements(AbsSpinner.class)
public class ShadowSpinnerOnChange extends ShadowAbsSpinner {
	@RealObject AbsSpinner spinner;

	@ForType(AbsSpinner.class)
	interface SpinnerReflector {
		@Direct
		void setSelection(int position);
	}

	@Override
	@Implementation
	protected void setSelection(int position) {
		boolean changed = position != spinner.getSelectedItemPosition() && position < spinner.getCount();
		reflector(SpinnerReflector.class, spinner).setSelection(position);
		if (changed)
			super.setSelection(position);
	}
}
