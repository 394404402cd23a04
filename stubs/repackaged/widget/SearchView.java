// Stand-in for the repackaged AppCompat SearchView: the platform SearchView.
package repackaged.widget;

import android.content.Context;

public class SearchView extends android.widget.SearchView {

	public SearchView(Context context) {
		super(context);
	}
}
