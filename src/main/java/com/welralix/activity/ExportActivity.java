/*
 * Lets the user pick which diary entries to export: all, the last 7 days, the last 30 days or a
 * custom date range. It then writes the matching entries to a text file while a progress dialog is
 * shown. Clicks wired up by the binding class change selectedPeriod and the two dates, and
 * updatePeriodSelection and updateTimeLabels redraw the radio buttons and labels from those
 * fields. Export runs a filter over DiaryManager's entries inside the storage-permission helper,
 * writes the file on a pooled thread and closes the dialog back on the UI thread. A switch stores
 * the watermark preference, but only buyers can flip it.
 */
package com.welralix.activity;

import android.app.DatePickerDialog;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import analytics.AnalyticsTracker;

import app.data.SaveResponse;

import app.util.IntCallback;

import app.util2.AppPrefs;
import app.util2.DateUtil;
import app.util2.DiaryExporter;
import app.util2.DialogUtil;
import app.util2.ThreadPools;
import app.util2.ViewUtils;

import com.welralix.entry.DiaryEntry;
import com.welralix.manager.DiaryManager;
import com.welralix.module.base.BaseActivity;

import fish.schedule.todo.reminder.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ExportActivity extends BaseActivity
    implements CompoundButton.OnCheckedChangeListener
{
	// 0-all 1-week 2-month 3-custom
	public int                   selectedPeriod                  = 1;
	/**
	 * Start and end of the custom range, shared by both date pickers, the custom filter and the
	 * export file name; setDefaultRange first sets them to the current month up to today.
	 */
	public Date                  startDate                       = new Date();
	public Date                  endDate                         = new Date();
	public SimpleDateFormat      dateFormat                      = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
	public SimpleDateFormat      dayFormat                       = new SimpleDateFormat("MMdd", Locale.getDefault());

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		ViewUtils.setTransparentStatusBar(this);
		super.onCreate(savedInstanceState);
		// Orientation is left unlocked on Android 8.0 and 8.1
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O && Build.VERSION.SDK_INT != Build.VERSION_CODES.O_MR1)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// ButterKnife.bind must follow setContentView, because it runs ExportActivity_ViewBinding,
		// which fills the m-prefixed fields used just below and throws if a required view is
		// missing.
		setContentView(R.layout.a6);
		ButterKnife.bind(this);
		setSupportActionBar(mExportToolbar);
		getSupportActionBar().setTitle(R.string.dx);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mExportPeriodWeekDesc.setText(getString(R.string.fa, 7));
		mExportPeriodMonthDesc.setText(getString(R.string.fa, 30));
		setDefaultRange();
		updateTimeLabels();
		updatePeriodSelection();
		AnalyticsTracker.getInstance().logEvent("export_page_show");

		// The saved value is applied before the listener is attached, so this first setChecked
		// never reaches onCheckedChanged and never rewrites the preference.
		mWatermarkSwitch.setChecked(AppPrefs.isWatermarkRemoved());
		mWatermarkSwitch.setOnCheckedChangeListener(this);
		// The intercept view takes every touch (onTouch returns true), so the switch cannot be
		// flipped directly. On finger-up a buyer gets performClick, which toggles the switch and
		// fires onCheckedChanged; anyone else is sent to the VIP page.
		mWatermarkSwitchIntercept.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (AppPrefs.isAlreadyBought()) {
						mWatermarkSwitch.performClick();
					} else {
						openVipPage(ExportActivity.this, "watermark");
						AnalyticsTracker.getInstance().logEvent("vip_export_removewatermark_click");
					}
				}
				return true;
			}
		});
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Every change is saved; the analytics event is logged only when the switch turns on.
		AppPrefs.setWatermarkRemoved(isChecked);
		if (isChecked) {
			AnalyticsTracker.getInstance().logEvent("export_page_removewatermark_click_off");
		}
	}

	// Default range: first day of the current month up to the end of today
	public final void setDefaultRange()
	{
		// Cutting the sub-second part (1,234,567 ms becomes 1,234,000) leaves the calendar's
		// millisecond field at zero. Calendar.set below replaces year through second but keeps
		// milliseconds, so both bounds fall on whole seconds.
		Date today = new Date(System.currentTimeMillis() / 1000 * 1000);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(today);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		calendar.set(year, month, 1, 0, 0, 0);
		startDate.setTime(calendar.getTimeInMillis());

		calendar.set(year, month, day, 0, 0, 0);
		// Today's midnight plus 86,400,000 ms minus 1,000 ms gives today at 23:59:59.
		endDate = new Date(calendar.getTimeInMillis() + 24 * 60 * 60 * 1000 - 1000);
	}

	public Toolbar mExportToolbar;
	public RadioButton mExportPeriodAll;
	public RadioButton mExportPeriodWeek;
	public RadioButton mExportPeriodMonth;
	public TextView mExportPeriodWeekDesc;
	public TextView mExportPeriodMonthDesc;
	public RadioButton mExportPeriodCustomize;
	public View mExportText;
	public TextView mExportTimeSplit;
	public TextView mExportStartTime;
	public TextView mExportEndTime;
	public SwitchCompat mWatermarkSwitch;
	public View mWatermarkSwitchIntercept;
	public final void updateTimeLabels()
	{
		if (mExportStartTime != null)
		{
			mExportStartTime.setText(dateFormat.format(startDate));
		}
		if (mExportEndTime != null)
		{
			mExportEndTime.setText(dateFormat.format(endDate));
		}
	}

	/**
	 * Maps the four period views wired to this method to selectedPeriod 0 to 3; any other id keeps
	 * the current value but still redraws.
	 */
	public void onClickView(View view)
	{
		switch (view.getId())
		{
			case R.id.hq: selectedPeriod = 0; break;
			case R.id.hy: selectedPeriod = 1; break;
			case R.id.hv: selectedPeriod = 2; break;
			case R.id.hs: selectedPeriod = 3; break;
		}
		updatePeriodSelection();
	}

	/**
	 * The radio buttons are checked by hand so that exactly one matches selectedPeriod. The date
	 * labels and the separator are enabled only for custom period 3.
	 */
	public final void updatePeriodSelection()
	{
		if (mExportPeriodAll != null)
		{
			mExportPeriodAll.setChecked(selectedPeriod == 0);
			mExportPeriodWeek.setChecked(selectedPeriod == 1);
			mExportPeriodMonth.setChecked(selectedPeriod == 2);
			mExportPeriodCustomize.setChecked(selectedPeriod == 3);
			mExportStartTime.setEnabled(selectedPeriod == 3);
			mExportEndTime.setEnabled(selectedPeriod == 3);
			mExportTimeSplit.setEnabled(selectedPeriod == 3);
			mExportStartTime.setText(dateFormat.format(startDate));
		}
	}

	public DatePickerDialog datePickerDialog;

	/**
	 * A picker still showing blocks a new one. The start label (i0) and the end label (ho) share
	 * this handler and are told apart by id.
	 */
	public void onCustomTimeClick(View view)
	{
		if (datePickerDialog != null && datePickerDialog.isShowing()) return;
		if (view.getId() == R.id.i0)
		{
			datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener()
			{
				@Override
				public void onDateSet(DatePicker view, int year, int month, int dayOfMonth)
				{
					Calendar c = Calendar.getInstance();
					c.set(year, month, dayOfMonth, 0, 0, 0);
					long time = c.getTimeInMillis();
					startDate.setTime(time);
					updateTimeLabels();
				}
			}, DateUtil.getYear(startDate), DateUtil.getMonth(startDate), DateUtil.getDayOfMonth(startDate));
			// The start cannot be set after the current end, and the end picker below cannot go
			// before the current start, so start stays no later than end.
			datePickerDialog.getDatePicker().setMaxDate(endDate.getTime());
			datePickerDialog.show();
			int dayIndex = AppPrefs.getDefaultWeekStart();
			datePickerDialog.getDatePicker().setFirstDayOfWeek(dayIndex);
		}
		else if (view.getId() == R.id.ho)
		{
			datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener()
			{
				@Override
				public void onDateSet(DatePicker view, int year, int month, int dayOfMonth)
				{
					Calendar c = Calendar.getInstance();
					c.set(year, month, dayOfMonth, 0, 0, 0);
					// The chosen day's midnight plus 86,400,000 ms less 1,000 ms makes the end
					// 23:59:59 of that day, as in setDefaultRange.
					long time = c.getTimeInMillis() + 24 * 60 * 60 * 1000 - 1000;
					endDate.setTime(time);
					updateTimeLabels();
				}
			}, DateUtil.getYear(endDate), DateUtil.getMonth(endDate), DateUtil.getDayOfMonth(endDate));
			datePickerDialog.getDatePicker().setMinDate(startDate.getTime());
			datePickerDialog.show();
			int dayIndex = AppPrefs.getDefaultWeekStart();
			datePickerDialog.getDatePicker().setFirstDayOfWeek(dayIndex);
		}
	}

	public AlertDialog exportDialog;
	public ProgressBar progressBar;

	public void onExportTextClick(View view)
	{
		if (exportDialog != null && exportDialog.isShowing()) return;

		switch (selectedPeriod)
		{
			case 0:
				AnalyticsTracker.getInstance().logEvent("export_page_export_click_allfiles");
				break;
			case 1:
				AnalyticsTracker.getInstance().logEvent("export_page_export_click_7days");
				break;
			case 2:
				AnalyticsTracker.getInstance().logEvent("export_page_export_click_30days");
				break;
			case 3:
				AnalyticsTracker.getInstance().logEvent("export_page_export_click_customize");
				break;
		}

		Runnable exportRunnable = new Runnable()
		{
			@Override
			public void run()
			{
				AnalyticsTracker.getInstance().logEvent("export_page_export_txt");

				AnalyticsTracker.getInstance().logEvent("export_page_export_click_total");

				final List<DiaryEntry> entries = new ArrayList<>();
				List<DiaryEntry> allEntries = DiaryManager.getInstance().getEntries();
				// With no entries at all, a toast is shown and no dialog or file is created. If
				// entries exist but none is in the period, the dialog still opens, and
				// exportEntries returns null for the empty list.
				if (allEntries.size() <= 0)
				{
                    ViewUtils.showToast(ExportActivity.this, "export_none");
					return;
				}
				for (DiaryEntry entry : allEntries)
				{
					if (isInSelectedPeriod(entry))
					{
						entries.add(entry);
					}
				}
				// The name holds start and end as MMdd plus the current millis, for example
				// MyDiary_0301_0315_<millis>.txt, so exports made one after another get different
				// names.
				final String fileName = "MyDiary_" + dayFormat.format(startDate) + "_" + dayFormat.format(endDate) + "_" + System.currentTimeMillis() + ".txt";
				exportDialog = DialogUtil.createLayoutDialog(ExportActivity.this, R.layout.bf, 0, 0, null);
				if (exportDialog != null)
				{
					// Not cancelable, so it stays open until closeDialog runs after the export;
					// progressBar is what the exporter's callback updates.
					exportDialog.setCancelable(false);
					progressBar = exportDialog.findViewById(R.id.hz);
				}
				// The export runs off the UI thread, and closing the dialog is posted back
				// afterwards. Setting progressBar to null there makes any later progress post do
				// nothing.
				ThreadPools.cachedPool.execute(new Runnable() {
					@Override
					public void run() {
						exportEntries(entries, fileName);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								closeDialog(exportDialog);
								progressBar = null;
							}
						});
					}
				});
			}
		};

		BaseActivity.runWithStoragePermission(this, exportRunnable);
	}

	/**
	 * Period 1 keeps entries newer than now minus 604,800,000 ms and period 2 newer than now minus
	 * 2,592,000,000 ms. 7L and 30L force long arithmetic, since 2,592,000,000 is above the int
	 * maximum of 2,147,483,647. The custom bounds are strict, so an entry stamped exactly at
	 * startDate or endDate is left out. Any other period matches nothing.
	 */
	public boolean isInSelectedPeriod(DiaryEntry entry)
	{
		if (selectedPeriod == 0) return true;
		else if (selectedPeriod == 1)
		{
			return entry.getDiaryTime() > (System.currentTimeMillis() - 7L * 24 * 60 * 60 * 1000);
		}
		else if (selectedPeriod == 2)
		{
			return entry.getDiaryTime() > (System.currentTimeMillis() - 30L * 24 * 60 * 60 * 1000);
		}
		else if (selectedPeriod == 3)
		{
			long start = startDate.getTime();
			long end = endDate.getTime();
			return entry.getDiaryTime() > start && entry.getDiaryTime() < end;
		}
		return false;
	}

	public SaveResponse exportEntries(final List<DiaryEntry> entries, final String fileName)
	{
		if (entries.size() <= 0) return null;

		SaveResponse response = DiaryExporter.exportTxtEntries(entries, fileName, new IntCallback() {
			@Override
			public void onResult(final int progress) {
				// Progress comes in on the export thread, so the bar is only touched on the UI
				// thread and only while progressBar is still set.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (progressBar != null) {
							progressBar.setProgress(progress);
						}
					}
				});
			}
		});
		response.setAbsPath(fileName);
		return response;
	}

	public void onExportPdfClick(View view)
	{
	}

}
