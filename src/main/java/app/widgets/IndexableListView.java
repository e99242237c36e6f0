package app.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView whose fast scroller shows the letters of its adapter's SectionIndexer. The index
 * stays visible even on a short list.
 */
public class IndexableListView extends ListView {

	/**
	 * Only the two-argument constructor exists, so the view can be inflated from XML but not built
	 * from a Context alone.
	 */
	public IndexableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// also turns fast scroll on
		setFastScrollAlwaysVisible(true);
	}
}
