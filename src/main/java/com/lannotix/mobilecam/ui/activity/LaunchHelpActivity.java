/*
 * Shows a help screen whose toolbar title is centred, with an up button that closes the screen and
 * a window that stays on. onCreate inflates the layout, lets ButterKnife fill the toolbar field,
 * sets the window flag and then configures the toolbar, so initToolBar depends on the binding step
 * having run first. The Unbinder kept from onCreate is released in onDestroy.
 */
package com.lannotix.mobilecam.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.sydanix.mobilecam.R;

import java.util.Objects;

public class LaunchHelpActivity extends AppCompatActivity {
	/**
	 * Null until ButterKnife.bind runs in onCreate.
	 */
	@BindView(R.id.toolbar) Toolbar toolbar;
	/**
	 * Set by the toolbar child scan and read later by the navigation button's layout listener, so
	 * it may still be null when that listener first fires.
	 */
	private AppCompatTextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launch_help);
		// Must follow setContentView, because the bound views are looked up in the inflated
		// layout.
		unbinder = ButterKnife.bind(this);
		initWindow();
		initToolBar();
	}

	private void initToolBar() {
		setSupportActionBar(Objects.requireNonNull(toolbar, "toolbar can not be null"));

		// Center the title and offset it by the width of the navigation button
		int count = toolbar.getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = toolbar.getChildAt(i);
			if (child instanceof AppCompatImageButton) {
				// On every layout of the navigation button, the title gets right padding equal to
				// the button's width, offsetting its centring to balance the button on the left; a
				// 56 px button gives 56 px of right padding.
				child.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
					@Override
					public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
							int oldRight, int oldBottom) {
						if (titleView != null) {
							titleView.setPadding(0, 0, child.getWidth(), 0);
						}
					}
				});
			}
			if (child instanceof AppCompatTextView) {
				titleView = (AppCompatTextView) child;
				titleView.setGravity(Gravity.CENTER);
				Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParams.gravity = Gravity.CENTER;
				titleView.setLayoutParams(layoutParams);
				// The scan stops at the first text view, so image buttons placed after it get no
				// listener.
				break;
			}
		}
		ActionBar actionBar = getSupportActionBar();
		// Non-null here, because setSupportActionBar was just given a toolbar.
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setElevation(0.0f);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) toolbar.setElevation(0.0f);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	private void initWindow() {
		Window window = getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Set in onCreate and used once in onDestroy to drop the view references.
	 */
	private Unbinder unbinder;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbinder.unbind();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// android.R.id.home is the id the up arrow reports, so tapping it closes this screen.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}


}
