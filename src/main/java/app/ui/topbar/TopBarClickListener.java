package app.ui.topbar;

import android.view.View;

import com.calsanix.health.customview.TopBarFragment;

/**
 * Forwards clicks on the top bar to the fragment's back-click listener.
 */
public class TopBarClickListener implements View.OnClickListener {

	private final TopBarFragment fragment;

	public TopBarClickListener(TopBarFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Every click on the top bar counts as a back click, so listenerBackClick must be set on
		// the fragment before the first click arrives.
		fragment.listenerBackClick.onBackClick();
	}
}
