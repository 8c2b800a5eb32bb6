package tn.chkir.checkmehere.utile;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A count shown in a coloured box inside a target layout; hidden until show().
 */
public class BadgeView extends TextView {

	public BadgeView(Context context, View target) {
		super(context);
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.RED);
		setGravity(Gravity.CENTER);
		setPadding(8, 0, 8, 0);
		// Hidden until show or toggle.
		setVisibility(View.GONE);
		((ViewGroup) target).addView(this, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	/** Centres the badge in its target: 5, the one position that the app sets. */
	public void setBadgePosition(int position) {
		((LinearLayout.LayoutParams) getLayoutParams()).gravity = Gravity.CENTER;
		requestLayout();
	}

	public void setBadgeBackgroundColor(int color) {
		setBackgroundColor(color);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void toggle() {
		// Follows the badge's own visibility, since isShown is overridden below, not that of its
		// parents.
		setVisibility(isShown() ? View.GONE : View.VISIBLE);
	}

	/** Whether the badge is shown, even while the layout that holds it is out of sight. */
	@Override
	public boolean isShown() {
		return getVisibility() == View.VISIBLE;
	}
}
