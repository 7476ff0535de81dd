// Stand-in for the support-v4 DrawerLayout, written for this app: a FrameLayout whose drawers are the
// children laid out at a side (layout_gravity start/end/left/right), shown and hidden without sliding.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {
	public DrawerLayout(Context context) {
		super(context);
	}

	public DrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DrawerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		closeDrawer(Gravity.LEFT);
		closeDrawer(Gravity.RIGHT);
	}

	public void openDrawer(int gravity) {
		show(gravity, VISIBLE);
	}

	public void closeDrawer(int gravity) {
		show(gravity, GONE);
	}

	private void show(int gravity, int visibility) {
		int side = side(gravity);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int g = ((LayoutParams) child.getLayoutParams()).gravity;
			if (g != LayoutParams.UNSPECIFIED_GRAVITY && side(g) == side)
				child.setVisibility(visibility);
		}
	}

	private int side(int gravity) {
		return Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
	}
}
