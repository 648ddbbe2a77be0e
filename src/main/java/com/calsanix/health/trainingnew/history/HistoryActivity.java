/*
 * Shows training history in a three-page ViewPager (week, month and year lists) chosen by a period
 * spinner, with arrow buttons that move a shared Calendar one month at a time. Each page's list
 * adapter and empty-text view are created in the pager adapter's instantiateItem, so those fields
 * stay null until their page is built. Arrow clicks update the month label, reload the month and
 * year adapters from the same calendar and recheck the arrow limits. The spinner moves the pager
 * and dims the month bar while the week page is shown. Tapping a record opens
 * HistoryDetailActivity with that record.
 */
package com.calsanix.health.trainingnew.history;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.history.model.HistoryPageChangeListener;
import app.history.model.TrainingRecord;
import app.history.list.HistoryAdapter;
import app.history.list.HistoryListAdapter;
import app.history.list.HistoryListener;
import app.history.list.MonthHistoryAdapter;

import com.calsanix.health.R;
import com.calsanix.health.customview.TopBarFragment;
import com.calsanix.health.slcmain.mainactivity.BaseThemeActivity;
import com.calsanix.health.slcmain.mainactivity.MainActivityStep;
import com.calsanix.health.theme.TextViewTheme;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class HistoryActivity extends BaseThemeActivity implements TopBarFragment.BackClickListener,
		View.OnClickListener, HistoryListener, AdapterView.OnItemSelectedListener {

	public TopBarFragment topBar;
	public ViewPager historyPager;

	public TextView monthText;
	public ImageView leftArrow;
	public ImageView rightArrow;
	public RelativeLayout controlMonthBar;

	public TextViewTheme weekEmptyView;
	public TextViewTheme monthEmptyView;
	public TextViewTheme yearEmptyView;

	/**
	 * This calendar is shared: its month and year are what the label shows and what the month and
	 * year adapters load.
	 */
	public Calendar calendar = Calendar.getInstance();
	public String datePattern = "MMM yyyy";
	/**
	 * Gives an abbreviated month name and a four-digit year, in the default locale.
	 */
	public SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern);
	/**
	 * Selected and current months use Calendar's 0-based numbering (January 0, December 11); the
	 * current month and year are fixed in onCreate.
	 */
	public int selectedMonth;
	public int selectedYear;
	public int currentMonth;
	public int currentYear;

	public Spinner periodSpinner;

	public HistoryListAdapter weekAdapter;
	public MonthHistoryAdapter monthAdapter;
	public HistoryAdapter yearAdapter;

	/**
	 * Index DEFAULT_INDEX + 1, which is 1, is the month page and the month item in the spinner.
	 */
	public static final int DEFAULT_INDEX = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history_activity);

		topBar = findViewById(R.id.top_bar_container);
		topBar.setListenerBackClick(this);

		historyPager = findViewById(R.id.view_his_pager);
		HistoryPagerAdapter historyPagerAdapter = new HistoryPagerAdapter();
		historyPager.setAdapter(historyPagerAdapter);

		// The pager opens on the month page, matching the spinner selection made below.
		historyPager.setCurrentItem(DEFAULT_INDEX + 1);
		
		// With three pages, a limit of 2 keeps every built page alive from any position, so the
		// adapter fields are not lost to page destruction.
		historyPager.setOffscreenPageLimit(2);
		historyPager.addOnPageChangeListener(new HistoryPageChangeListener(this));

		controlMonthBar = findViewById(R.id.control_month_bar);
		leftArrow = findViewById(R.id.left_icon);
		leftArrow.setOnClickListener(this);
		rightArrow = findViewById(R.id.right_icon);
		rightArrow.setOnClickListener(this);
		monthText = findViewById(R.id.month_text_view);

		// Today's month and year are the newest month the right arrow may reach.
		currentMonth = Calendar.getInstance().get(Calendar.MONTH);
		currentYear = Calendar.getInstance().get(Calendar.YEAR);
		selectedMonth = currentMonth;
		selectedYear = currentYear;

		periodSpinner = findViewById(R.id.time_spin);
		String tabWeek = this.getResources().getString(R.string.tab_week);
		String tabMonth = this.getResources().getString(R.string.tab_month);
		String tabYear = this.getResources().getString(R.string.tab_year);
		String periods[] = {tabWeek, tabMonth, tabYear};

		ArrayAdapter<String> periodSpinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, periods);
		periodSpinner.setAdapter(periodSpinnerAdapter);
		periodSpinner.setSelection(DEFAULT_INDEX + 1);
		periodSpinner.setOnItemSelectedListener(this);

		monthText.setText(dateFormat.format(calendar.getTime()));

		updateArrows();

		RelativeLayout containerRelativeLayout = findViewById(R.id.container);
		// Theme 1 switches the container and month bar to dark backgrounds; any other theme keeps
		// them and tints both arrows black.
		if (MainActivityStep.currentTheme == 1) {
			containerRelativeLayout.setBackgroundResource(R.drawable.bg_dark);
			controlMonthBar.setBackgroundResource(R.drawable.top_month_bar_dark);
		} else {
			leftArrow.setColorFilter(getResources().getColor(R.color.black));
			rightArrow.setColorFilter(getResources().getColor(R.color.black));
		}
	}

	@Override
	public void onBackClick() {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_icon:
			// For example, January (0) minus one gives -1, which wraps to December (11) of the
			// previous year.
			selectedMonth -= 1;
			if (selectedMonth < 0) {
				selectedMonth = Calendar.DECEMBER;
				selectedYear -= 1;
			}
			// The day goes to 1 before the month changes, so a day such as the 31st cannot roll a
			// lenient Calendar over into the next month.
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			calendar.set(Calendar.MONTH, selectedMonth);
			calendar.set(Calendar.YEAR, selectedYear);
			monthText.setText(dateFormat.format(calendar.getTime()));
			updateArrows();

			// Both adapters must already exist, which holds once the pager has built the month and
			// year pages.
			monthAdapter.reload(calendar);
			yearAdapter.refreshForMonth(calendar);
			break;
		case R.id.right_icon:
			selectedMonth += 1;
			// December (11) plus one gives 12, which wraps to January of the next year.
			if (selectedMonth > Calendar.DECEMBER) {
				selectedMonth = Calendar.JANUARY;
				selectedYear += 1;
			}
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			calendar.set(Calendar.MONTH, selectedMonth);
			calendar.set(Calendar.YEAR, selectedYear);
			monthText.setText(dateFormat.format(calendar.getTime()));

			monthAdapter.reload(calendar);
			yearAdapter.refreshForMonth(calendar);
			// Here updateArrows runs after the reloads; it reads only the selected and current
			// fields, so the order does not change the result.
			updateArrows();
			break;
		}
	}

	// Dims and disables the arrows at the newest and the oldest month that can be shown
	public final void updateArrows() {
		// Both arrows are reset first, so a limit applied on an earlier call does not stay once
		// the month has moved.
		rightArrow.setAlpha(1f);
		leftArrow.setAlpha(1f);
		rightArrow.setClickable(true);
		leftArrow.setClickable(true);
		if (selectedMonth == currentMonth && selectedYear == currentYear) {
			rightArrow.setAlpha(0.3f);
			rightArrow.setClickable(false);
		}
		// The oldest month is eleven months back: with currentMonth 4 (May), June of last year
		// gives 5 - 4 = 1 and a year difference of 1.
		if (selectedMonth - currentMonth == 1 && currentYear - selectedYear == 1) {
			leftArrow.setAlpha(0.3f);
			leftArrow.setClickable(false);
		}
	}

	/**
	 * Each adapter is checked only when it is non-null, so this works before all pages exist; an
	 * entry count of 0 shows that page's empty text.
	 */
	public void updateEmptyViews() {
		if (monthAdapter != null) {
			if (monthAdapter.getEntryCount() == 0) {
				monthEmptyView.setVisibility(View.VISIBLE);
			} else {
				monthEmptyView.setVisibility(View.GONE);
			}
		}

		if (weekAdapter != null) {
			if (weekAdapter.getEntryCount() == 0) {
				weekEmptyView.setVisibility(View.VISIBLE);
			} else {
				weekEmptyView.setVisibility(View.GONE);
			}
		}

		if (yearAdapter != null) {
			if (yearAdapter.getEntryCount() == 0) {
				yearEmptyView.setVisibility(View.VISIBLE);
			} else {
				yearEmptyView.setVisibility(View.GONE);
			}
		}
	}

	public void onHistoryItemClick(int pageIndex, TrainingRecord itemData) {
		Intent intent = new Intent(getApplicationContext(), HistoryDetailActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// putExtra accepts the record only because TrainingRecord is Parcelable or Serializable;
		// HistoryDetailActivity reads it back under this key.
		intent.putExtra("HIS_ITEM_CLICK_INFO", itemData);
		startActivity(intent);
	}

	/**
	 * Disabling dims the whole bar to 40% and makes both arrows unclickable; enabling calls
	 * updateArrows, so an arrow at its limit stays disabled.
	 */
	public final void setControlsEnabled(boolean enabled) {
		if (!enabled) {
			controlMonthBar.setAlpha(0.4f);
			rightArrow.setClickable(false);
			leftArrow.setClickable(false);
		} else {
			controlMonthBar.setAlpha(1f);
			updateArrows();
		}
	}

	/**
	 * Three fixed pages: 0 week, 1 month, 2 year. Each page's layout view is also its key object,
	 * so isViewFromObject compares by identity.
	 */
	public class HistoryPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View listViewLayout = null;
			RecyclerView listView = null;
			LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);

			switch (position) {
			case 0:
				// Inflated without a parent and then added to the container by hand, as
				// PagerAdapter requires.
				listViewLayout = inflater.inflate(R.layout.history_week_view, null, false);
				listView = listViewLayout.findViewById(R.id.week_list_view);
				listView.setLayoutManager(new LinearLayoutManager(container.getContext()));
				// Found before the adapter loads, since loading updates the empty views.
				weekEmptyView = listViewLayout.findViewById(R.id.whea_txt_empty);

				weekAdapter = new HistoryListAdapter(container.getContext(), HistoryActivity.this);
				weekAdapter.refresh(calendar);
				listView.setAdapter(weekAdapter);

				container.addView(listViewLayout);
				break;

			case 1:
				listViewLayout = inflater.inflate(R.layout.history_month_view, null, false);
				listView = listViewLayout.findViewById(R.id.month_list_view);
				listView.setLayoutManager(new LinearLayoutManager(container.getContext()));
				monthEmptyView = listViewLayout.findViewById(R.id.mhea_txt_empty);

				monthAdapter = new MonthHistoryAdapter(container.getContext(), HistoryActivity.this);
				// The month adapter gets compute and then reload with the same calendar, the same
				// reload the arrows call later.
				monthAdapter.compute(calendar);
				monthAdapter.reload(calendar);
				listView.setAdapter(monthAdapter);

				container.addView(listViewLayout);
				break;
			case 2:
				listViewLayout = inflater.inflate(R.layout.history_year_view, null, false);
				listView = listViewLayout.findViewById(R.id.year_list_view);
				listView.setLayoutManager(new LinearLayoutManager(container.getContext()));
				yearEmptyView = listViewLayout.findViewById(R.id.yhea_txt_empty);

				yearAdapter = new HistoryAdapter(container.getContext(), HistoryActivity.this);
				yearAdapter.refreshForMonth(calendar);
				listView.setAdapter(yearAdapter);
				container.addView(listViewLayout);
				break;
			}

			// Positions outside 0 to 2 would return null, but getCount keeps the pager within that
			// range.
			return listViewLayout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Matching is by label text, not by position: week selects page 0 and dims the month bar,
		// month selects page 1, and any other label falls through to the year page.
		String selectedPeriod = periodSpinner.getItemAtPosition(position).toString();
		if (selectedPeriod.equalsIgnoreCase(this.getResources().getString(R.string.tab_week))) {
			historyPager.setCurrentItem(0, true);
			setControlsEnabled(false);
		} else if (selectedPeriod.equalsIgnoreCase(this.getResources().getString(R.string.tab_month))) {
			historyPager.setCurrentItem(1, true);
			setControlsEnabled(true);
		} else {
			historyPager.setCurrentItem(2, true);
			setControlsEnabled(true);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
}
