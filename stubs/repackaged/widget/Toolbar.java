// Stand-in for the repackaged AppCompat Toolbar: the platform Toolbar.
package repackaged.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Toolbar extends android.widget.Toolbar {

	public Toolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
