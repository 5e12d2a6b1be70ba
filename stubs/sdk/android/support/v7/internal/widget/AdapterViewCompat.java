/*
 * Stand-in for appcompat's internal AdapterViewCompat, which no registry serves any more: the app
 * only implements its nested listener and never registers it.
 */
package android.support.v7.internal.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

public abstract class AdapterViewCompat<T extends Adapter> extends ViewGroup {
	public AdapterViewCompat(Context context) {
		super(context);
	}

	public interface OnItemLongClickListener {
		boolean onItemLongClick(AdapterViewCompat<?> parent, View view, int position, long id);
	}
}
