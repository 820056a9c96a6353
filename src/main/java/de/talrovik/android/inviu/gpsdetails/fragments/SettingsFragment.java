/*
 * Builds the settings screen as a list of preference rows, each with its own click handler that
 * opens a choice dialog, flips a stored flag, or starts another screen or app. Every value shown
 * and changed goes through the Preferences singleton, and each resume rebuilds a fresh adapter
 * from those stored values. Taps reach the list in onItemClick, which hands the row's list
 * position to that row's handler, and dialog callbacks use the position to find the row again and
 * refresh its summary. Choosing a new language rebuilds the whole list in place, and the demo-mode
 * choice drives recording and playback through MainActivity.
 */
package de.talrovik.android.inviu.gpsdetails.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.SensorEvent;
import android.location.GpsStatus;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import de.talrovik.android.inviu.gpsdetails.HelpActivity;
import de.talrovik.android.inviu.gpsdetails.MainActivity;
import de.talrovik.android.inviu.gpsdetails.R;
import de.talrovik.android.inviu.gpsdetails.adapters.PreferenceAdapter;
import de.talrovik.android.inviu.gpsdetails.consts.ConvertRatios;
import de.talrovik.android.inviu.gpsdetails.demo.GPSUnit;
import de.talrovik.android.inviu.gpsdetails.dialogs.ColorPickerDialog;
import de.talrovik.android.inviu.gpsdetails.preferences.BasePreference;
import de.talrovik.android.inviu.gpsdetails.preferences.Category;
import de.talrovik.android.inviu.gpsdetails.preferences.CheckablePreference;
import de.talrovik.android.inviu.gpsdetails.preferences.PreferenceFactory;
import de.talrovik.android.inviu.gpsdetails.preferences.Preferences;
import de.talrovik.android.inviu.gpsdetails.preferences.SimplePreference;
import de.talrovik.android.inviu.gpsdetails.utils.AppFont;
import de.talrovik.android.inviu.gpsdetails.utils.NumberFormatter;
import de.talrovik.android.inviu.gpsdetails.views.SpeedometerScaleView;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Serves as the ListView's item-click listener, so one method routes taps for every row; the
 * live-data callbacks from the base class are implemented empty.
 */
public class SettingsFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	/**
	 * Assigned in onCreateView and given a new adapter by each initPreferences call, so the view
	 * must exist before onResume builds the rows.
	 */
	private ListView listSettings;
	/**
	 * Replaced on every initPreferences call; the anonymous handlers read this field when they
	 * run, so they always touch the adapter currently on the list rather than the one they were
	 * built with.
	 */
	private PreferenceAdapter preferenceAdapter;

	/**
	 * The arguments bundle is empty; no parameters are passed to this fragment.
	 */
	public static SettingsFragment newInstance() {

		SettingsFragment f = new SettingsFragment();
		Bundle args = new Bundle();
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		Log.d("My", "Settings: onCreateView");

		fragmentLayoutId = getContentId(R.layout.settings, R.layout.settings);

		// attachToRoot is false because the fragment manager attaches the returned view to the
		// container itself.
		View rootView = inflater.inflate(fragmentLayoutId, container, false);

		listSettings = (ListView) rootView.findViewById(R.id.listSettings);
		listSettings.setOnItemClickListener(this);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		Log.d("My", "Settings: onResume - " + getActivity());
		// Rebuilding here reloads every summary and checkmark from Preferences, so values changed
		// while the fragment was paused (for example in the help activity) appear on return.
		initPreferences();
	}

	/**
	 * This screen shows no live data, so the location, NMEA, GPS status and sensor callbacks below
	 * do nothing.
	 */
	@Override
	public void updateLocation(Location location) {
	}

	@Override
	public void updateNMEA() {
	}

	@Override
	public void updateGPSStatus(int event, GpsStatus status) {
	}

	@Override
	public void updateSensor(SensorEvent event) {
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View v, int pos, long id) {
		// The handler is called synchronously inside this try, so an exception thrown by the
		// handler itself (for example a startActivity with no matching app) is logged instead of
		// crashing; code run later inside a dialog callback is outside this try.
		try {
			// A row whose item is not a SimplePreference, or whose listener is null, throws here
			// and is only logged, so tapping it has no effect.
			SimplePreference p = (SimplePreference) adapterView.getItemAtPosition(pos);
			// The position is passed on so dialog callbacks can fetch the same row back from the
			// adapter with getItem(position) and change its summary.
			p.getOnClickListener().onClick(pos);
		} catch (Exception ex) {
			Log.e("My", String.format("%s: %s", SettingsFragment.class.getSimpleName(), ex.getMessage()), ex);
		}
	}

	/**
	 * Creates each row with its current stored value as summary, attaches its handler, then adds
	 * the rows in display order at the end; the add order, not the construction order, decides the
	 * positions that handlers receive.
	 */
	private void initPreferences() {

		preferenceAdapter = new PreferenceAdapter(getActivity());

		BasePreference p1 = new Category(getActivity());
		p1.setTitle(localizer.getString("general_options"));

		BasePreference p11 = new Category(getActivity());
		p11.setTitle(localizer.getString("digit_speedometer_settings"));

		// Indexed by DigitDisplayMode ordinal, so this label order must match the enum's
		// declaration order: automatic, day, night.
		final String[] digitDisplayModes = new String[] { localizer.getString("digit_mode_automatic"),
				localizer.getString("digit_mode_day"), localizer.getString("digit_mode_night") };

		final SimplePreference p12 = PreferenceFactory.createSimple(getActivity(), localizer.getString("display_mode_title"),
				digitDisplayModes[Preferences.getInstance().getDigitDisplayMode().ordinal()]);
		p12.setOnClickListener(new SimplePreference.OnClickListener() {

			@Override
			public void onClick(final int position) {

				// The dialog preselects the stored mode; tapping an item stores it and closes,
				// while the Close button only dismisses without change.
				AlertDialog ad = new AlertDialog.Builder(getActivity())
						.setTitle(localizer.getString("display_mode_title"))
						.setSingleChoiceItems(digitDisplayModes, Preferences.getInstance().getDigitDisplayMode().ordinal(),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {

										// The choice is stored only when which equals one of the
										// DIGIT_* constants; a value matching none leaves the mode
										// unchanged although the summary below still shows the
										// tapped label.
										switch (which) {
											case Preferences.DIGIT_AUTOMATIC_MODE:
												Preferences.getInstance().setDigitDisplayMode(Preferences.DigitDisplayMode.AUTOMATIC);
												break;
											case Preferences.DIGIT_DAY_MODE:
												Preferences.getInstance().setDigitDisplayMode(Preferences.DigitDisplayMode.DAY);
												break;
											case Preferences.DIGIT_NIGHT_MODE:
												Preferences.getInstance().setDigitDisplayMode(Preferences.DigitDisplayMode.NIGHT);
												break;
										}

										// The row is looked up by the position onItemClick
										// supplied, which is only valid while the adapter keeps
										// the add order built below.
										SimplePreference pref = (SimplePreference) preferenceAdapter.getItem(position);
										pref.setSummary(digitDisplayModes[which]);
										preferenceAdapter.notifyDataSetChanged();

										dialog.dismiss();
									}
								}).setPositiveButton(localizer.getString("close"), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										dialog.dismiss();
									}
								}).create();
				ad.show();
			}
		});

		// Labels are indexed both by AppFont.getFontIndex and by the font_values resource array,
		// so this order must stay parallel to font_values: picking index 4 shows the fifth label
		// and stores font_values[4].
		final String[] fontNames = new String[10];
		fontNames[0] = localizer.getString("font_default");
		fontNames[1] = localizer.getString("font_avant_garde");
		fontNames[2] = localizer.getString("font_bauhaus");
		fontNames[3] = localizer.getString("font_calliope");
		fontNames[4] = localizer.getString("font_futura");
		fontNames[5] = localizer.getString("font_gamecuben");
		fontNames[6] = localizer.getString("font_garamond_semibold");
		fontNames[7] = localizer.getString("font_handgotn");
		fontNames[8] = localizer.getString("font_impact");
		fontNames[9] = localizer.getString("font_lcd_plain");

		// Computed once while the list is built; the dialog recomputes the index at click time so
		// it preselects the font stored at that moment.
		final String s = fontNames[AppFont.getFontIndex(getActivity(), Preferences.getInstance().getFontType())];

		final SimplePreference p13 = PreferenceFactory.createSimple(getActivity(), localizer.getString("font_type_title"), s);
		p13.setOnClickListener(new SimplePreference.OnClickListener() {

			@Override
			public void onClick(final int position) {

				AlertDialog ad = new AlertDialog.Builder(getActivity())
						.setTitle(localizer.getString("font_type_title"))
						.setSingleChoiceItems(fontNames, AppFont.getFontIndex(getActivity(), Preferences.getInstance().getFontType()),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {

										// The stored font value comes from resources, not from the
										// displayed label, so translations of the labels do not
										// affect what is saved.
										String[] fonts = getResources().getStringArray(R.array.font_values);
										Preferences.getInstance().setFontType(fonts[which]);

										SimplePreference pref = (SimplePreference) preferenceAdapter.getItem(position);
										pref.setSummary(fontNames[which]);
										preferenceAdapter.notifyDataSetChanged();

										dialog.dismiss();
									}
								}).setPositiveButton(localizer.getString("close"), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										dialog.dismiss();
									}
								}).create();
				ad.show();
			}
		});

		// The summary is fixed text, so after a color change nothing in the list needs refreshing.
		final SimplePreference p14 = PreferenceFactory.createSimple(getActivity(), localizer.getString("font_color_title"), localizer.getString("font_color_summary"));
		p14.setOnClickListener(new SimplePreference.OnClickListener() {

			@Override
			public void onClick(final int position) {

				// The dialog starts from the stored color; the listener is attached right after
				// show, before the user can pick anything.
				ColorPickerDialog dialog = ColorPickerDialog.createDialog(Preferences.getInstance().getFontColor());
				dialog.show(getFragmentManager(), ColorPickerDialog.TAG);
				dialog.setOnColorChangeListener(new ColorPickerDialog.OnColorChangeListener() {
					@Override
					public void onColorChange(int color) {
						// Each reported color is saved immediately; there is no separate confirm
						// step in this handler.
						Preferences.getInstance().setFontColor(color);
					}
				});
			}
		});

		final SimplePreference p15 = PreferenceFactory.createSimple(getActivity(), localizer.getString("background_color_title"), localizer.getString("background_color_summary"));
		p15.setOnClickListener(new SimplePreference.OnClickListener() {

			@Override
			public void onClick(final int position) {

				ColorPickerDialog dialog = ColorPickerDialog.createDialog(Preferences.getInstance().getBackgroundColor());
				dialog.show(getFragmentManager(), ColorPickerDialog.TAG);
				dialog.setOnColorChangeListener(new ColorPickerDialog.OnColorChangeListener() {
					@Override
					public void onColorChange(int color) {
						Preferences.getInstance().setBackgroundColor(color);
					}
				});
			}
		});

		BasePreference p16 = new Category(getActivity());
		p16.setTitle(localizer.getString("analog_speedometer_settings"));

		// Opens the analog scale editor rather than a dialog.
		final SimplePreference p17 = PreferenceFactory.createSimple(getActivity(), localizer.getString("analog_speedometer_scale_title"), localizer.getString("analog_speedometer_scale_summary"));
		p17.setOnClickListener(new SimplePreference.OnClickListener() {

			@Override
			public void onClick(final int position) {

				// add (not replace) places the scale fragment over the tab content with this
				// fragment kept underneath, and the back-stack entry lets Back remove it and
				// return here.
				FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
				fragmentTransaction.add(android.R.id.tabcontent, new SpeedometerScaleFragment(), "scale_fragment");
				fragmentTransaction.addToBackStack("scale_fragment");
				fragmentTransaction.commit();
			}
		});

		final SimplePreference p18 = PreferenceFactory.createSimple(getActivity(), localizer.getString("use_magnetic_sensor_title"), localizer.getString("use_magnetic_sensor_summary"));
		p18.setOnClickListener(new SimplePreference.OnClickListener() {

			@Override
			public void onClick(final int position) {

				// Same pattern as the scale editor: the magnetic settings screen is stacked on the
				// tab content and removed again with Back.
				FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
				fragmentTransaction.add(android.R.id.tabcontent, new MagneticScaleFragment(), "magnetic_scale_fragment");
				fragmentTransaction.addToBackStack("magnetic_scale_fragment");
				fragmentTransaction.commit();
			}
		});

		final CheckablePreference p181 = PreferenceFactory.createCheckable(getActivity(),
				localizer.getString("analog_speedometer_title"),
				localizer.getString("analog_speedometer_summary"),
				Preferences.getInstance().isAnalogSpeedoDigitValueEnabled());
		p181.setOnClickListener(new SimplePreference.OnClickListener() {

			@Override
			public void onClick(final int position) {

				// The new state is derived from the stored flag rather than from the row, so the
				// row's checkmark is made to follow Preferences: stored false becomes true, then
				// the row is checked and the list redrawn.
				boolean isChecked = Preferences.getInstance().isAnalogSpeedoDigitValueEnabled();
				Preferences.getInstance().setAnalogSpeedoDigitValueEnabled(!isChecked);
				p181.setChecked(!isChecked);
				preferenceAdapter.notifyDataSetChanged();
			}
		});

		final CheckablePreference p19 = PreferenceFactory.createCheckable(getActivity(),
				localizer.getString("compass_rotation_mode_title"),
				localizer.getString("compass_rotation_mode_summary"),
				Preferences.getInstance().isCompassRotationEnabled());
		p19.setOnClickListener(new SimplePreference.OnClickListener() {

			@Override
			public void onClick(final int position) {

				// Toggles the compass rotation flag the same way: read stored value, store its
				// negation, mirror it on the row.
				boolean isChecked = Preferences.getInstance().isCompassRotationEnabled();
				Preferences.getInstance().setCompassRotationEnabled(!isChecked);
				p19.setChecked(!isChecked);
				preferenceAdapter.notifyDataSetChanged();
			}
		});

		// other settings
		BasePreference p2 = new Category(getActivity());
		p2.setTitle(localizer.getString("other_settings"));

		// Read once while building; used only to find the preselected index below.
		final String CURRENT_LANGUAGE = Preferences.getInstance().getLanguage();

		// codes and language_names are parallel arrays; the counts are logged, and names[fid]
		// requires names to have at least as many entries as codes.
		final String[] codes = localizer.getStringArray("language_codes");
		Log.w("My", "Count of codes: " + codes.length);

		final String[] names = localizer.getStringArray("language_names");
		Log.w("My", "Count of names: " + names.length);

		// If the stored language matches no code, id stays 0 and the first language name is shown
		// and preselected.
		int id = 0;
		for (int i = 0; i != codes.length; i++) {
			if (codes[i].equals(CURRENT_LANGUAGE)) {
				id = i;
				break;
			}
		}
		// A final copy is needed so the inner listener can capture the index; it reflects the
		// language at build time, which stays accurate because a change rebuilds the list.
		final int fid = id;

		final SimplePreference p21 = PreferenceFactory.createSimple(getActivity(), localizer.getString("language_title"),
				names[fid]);
		p21.setOnClickListener(new SimplePreference.OnClickListener() {

			@Override
			public void onClick(int position) {

				AlertDialog ad = new AlertDialog.Builder(getActivity()).setTitle(localizer.getString("language_title"))
						.setSingleChoiceItems(names, fid, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								// The code is stored first, and the locale is then built from the
								// value read back from Preferences.
								Preferences.getInstance().setLanguage(codes[which]);

								// change locale
								try {

									String language = Preferences.getInstance().getLanguage();
									// Setting the JVM default and updating the base context's
									// resource configuration makes later string and resource
									// lookups use the new language.
									Locale locale = new Locale(language);
									Locale.setDefault(locale);
									Configuration config = new Configuration();
									config.locale = locale;
									getActivity().getBaseContext().getResources().updateConfiguration(config,
											getActivity().getBaseContext().getResources().getDisplayMetrics());

									// change date format
									NumberFormatter.updateLocale(config.locale);
									// Any language other than "en" gets day.month.year with dots;
									// "en" gets day/month/year with slashes. dateFormat is an
									// inherited field.
									if (!language.equals("en")) dateFormat = new SimpleDateFormat("dd.MM.yyyy", new Locale(language));
									else dateFormat = new SimpleDateFormat("dd/MM/yyyy", new Locale(language));

									// Clearing the old adapter and calling initPreferences
									// recreates every row, so titles and summaries are reloaded in
									// the new language; the activity title is then refreshed too.
									preferenceAdapter.clear();
									initPreferences();
									((MainActivity) getActivity()).updateTitle();
								} catch (Exception ex) {
									// On failure the code has already been stored in Preferences;
									// the dialog is still dismissed below.
									Log.e("My", SettingsFragment.class.getSimpleName() + ": Error setting a locale", ex);
								}

								dialog.dismiss();
							}
						}).setPositiveButton(localizer.getString("close"), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
							}
						}).create();
				ad.show();
			}
		});

		final SimplePreference p22 = PreferenceFactory.createSimple(getActivity(), localizer.getString("rate_app_option_title"), localizer.getString("rate_app_option_summary"));
		p22.setOnClickListener(new SimplePreference.OnClickListener() {

			@Override
			public void onClick(int position) {

				// Opens the store listing for this app's own package name through the market URI
				// scheme; the call runs inside onItemClick's try, so a missing handler is logged.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getActivity().getPackageName()));
				getActivity().startActivity(intent);
			}
		});

		// Indexed by TimeFormat ordinal, so the 24-hour label must come first and 12-hour second
		// to match the enum order.
		final String[] timeFormatSummaries = new String[] { localizer.getString("hours_24"), localizer.getString("hours_12") };

		Preferences.TimeFormat currentFormat = Preferences.getInstance().getTimeFormat();

		final SimplePreference p23 = PreferenceFactory.createSimple(getActivity(), localizer.getString("time_format_title"), timeFormatSummaries[currentFormat.ordinal()]);
		p23.setOnClickListener(new SimplePreference.OnClickListener() {

			@Override
			public void onClick(final int position) {

				AlertDialog ad = new AlertDialog.Builder(getActivity())
						.setTitle(localizer.getString("time_format_title"))
						.setSingleChoiceItems(timeFormatSummaries, Preferences.getInstance().getTimeFormat().ordinal(),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {

										// Index 0 stores 24-hour; any other index stores 12-hour.
										if (which == 0) {
											Preferences.getInstance().setTimeFormat(Preferences.TimeFormat.HOURS_24);
										} else {
											Preferences.getInstance().setTimeFormat(Preferences.TimeFormat.HOURS_12);
										}

										SimplePreference pref = (SimplePreference) preferenceAdapter.getItem(position);
										pref.setSummary(timeFormatSummaries[which]);
										preferenceAdapter.notifyDataSetChanged();

										dialog.dismiss();
									}
								}).setPositiveButton(localizer.getString("close"), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										dialog.dismiss();
									}
								}).create();
				ad.show();
			}
		});

		final String items[] = new String[2];
		items[0] = localizer.getString("metric");
		items[1] = localizer.getString("imperial");

		// Stored values, parallel to the translated labels in items; the label is for display and
		// the English value is what Preferences keeps.
		final String itemValues[] = new String[] { "Metric", "Imperial" };

		String summary;
		if (Preferences.getInstance().isMetricUnits()) {
			summary = localizer.getString("metric");
		} else {
			summary = localizer.getString("imperial");
		}

		final SimplePreference p24 = PreferenceFactory.createSimple(getActivity(),
				localizer.getString("measurement_unit_title"),
				summary);
		p24.setOnClickListener(new SimplePreference.OnClickListener() {

			@Override
			public void onClick(final int position) {

				// Read when the dialog opens; any stored value other than "Metric" preselects
				// Imperial.
				final String CURRENT_UNITS = Preferences.getInstance().getMeasuremetUnits();
				int id = 0;
				if (itemValues[0].equals(CURRENT_UNITS)) {
					id = 0;
				} else id = 1;

				AlertDialog ad = new AlertDialog.Builder(getActivity())
						.setTitle(localizer.getString("measurement_unit_title"))
						.setSingleChoiceItems(items, id, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								final String newUnits = itemValues[which];
								// The new unit is saved before the comparison, which still works
								// because CURRENT_UNITS was captured earlier.
								Preferences.getInstance().setMeasurementUnits(newUnits);

								// The speedometer scale limits are only converted when the unit
								// actually changes; picking the already-selected unit leaves them
								// untouched.
								if (!CURRENT_UNITS.equals(newUnits)) {

									// Metric units are : meter's, km/h
									// Imperial units are: miles, miles/h
									if (newUnits.equals("Metric")) {
										// min speed
										int minInMiles = Preferences.getInstance().getScaleMinimum();
										// The stored limits are taken as mph and converted to
										// km/h; the int cast truncates, so a product of 160.9
										// stores 160.
										int minInMeters = (int) (minInMiles * ConvertRatios.MPH_TO_KMH);
										// max speed
										int maxInMiles = Preferences.getInstance().getScaleMaximum();
										int maxInMeters = (int) (maxInMiles * ConvertRatios.MPH_TO_KMH);

										Preferences.getInstance().setScaleMinimum(minInMeters);
										Preferences.getInstance().setScaleMaximum(maxInMeters);
									}
									if (newUnits.equals("Imperial")) {
										// min speed
										int minInMeters = Preferences.getInstance().getScaleMinimum();
										// max speed
										int maxInMeters = Preferences.getInstance().getScaleMaximum();

										// Converts km/h limits to mph with the same truncation;
										// because both directions truncate, switching units back
										// and forth need not restore the original numbers.
										int minInMiles = (int) (minInMeters * ConvertRatios.KMH_TO_MPH);
										int maxInMiles = (int) (maxInMeters * ConvertRatios.KMH_TO_MPH);

										// Only the maximum is capped, at the scale view's mph
										// limit; the minimum and the metric path are stored as
										// converted.
										if (maxInMiles > SpeedometerScaleView.MAX_SPEED_IN_MILES) maxInMiles = SpeedometerScaleView.MAX_SPEED_IN_MILES;

										Preferences.getInstance().setScaleMinimum(minInMiles);
										Preferences.getInstance().setScaleMaximum(maxInMiles);
									}
								}

								SimplePreference pref = (SimplePreference) preferenceAdapter.getItem(position);
								// Index 0 is Metric, any other index Imperial, matching
								// itemValues.
								if (which == 0) {
									pref.setSummary(localizer.getString("metric"));
								} else {
									pref.setSummary(localizer.getString("imperial"));
								}
								preferenceAdapter.notifyDataSetChanged();

								dialog.dismiss();
							}
						}).setPositiveButton(localizer.getString("close"), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
							}
						}).create();
				ad.show();
			}
		});

		// The same resource array feeds both the summary and the dialog items, and is indexed by
		// GeographicSystem ordinal, so its order must match the enum.
		final String[] formates = getResources().getStringArray(R.array.degrees_formates);

		final SimplePreference p25 = PreferenceFactory.createSimple(getActivity(), localizer.getString("degrees_format_title"),
				formates[Preferences.getInstance().getGeographicSystem().ordinal()]);
		p25.setOnClickListener(new SimplePreference.OnClickListener() {

			@Override
			public void onClick(final int position) {

				AlertDialog ad = new AlertDialog.Builder(getActivity())
						.setTitle(localizer.getString("degrees_format_title"))
						.setSingleChoiceItems(R.array.degrees_formates,
								Preferences.getInstance().getGeographicSystem().ordinal(), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int i) {

								// Indexes 0 to 4 map to DMS, DM, DD, UTM and MGRS; any other index
								// stores nothing.
								switch (i) {

									case 0:
										Preferences.getInstance().setGeographicSystem(Preferences.GeographicSystem.DMS);
										break;
									case 1:
										Preferences.getInstance().setGeographicSystem(Preferences.GeographicSystem.DM);
										break;
									case 2:
										Preferences.getInstance().setGeographicSystem(Preferences.GeographicSystem.DD);
										break;
									case 3:
										Preferences.getInstance().setGeographicSystem(Preferences.GeographicSystem.UTM);
										break;
									case 4:
										Preferences.getInstance().setGeographicSystem(Preferences.GeographicSystem.MGRS);
										break;
								}

								// The summary is read back from Preferences, so it always shows
								// what was actually stored rather than the tapped item.
								p25.setSummary(formates[Preferences.getInstance().getGeographicSystem().ordinal()]);
								preferenceAdapter.notifyDataSetChanged();

								dialog.dismiss();
							}
						}).setPositiveButton(localizer.getString("close"), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
							}
						}).create();
				ad.show();
			}
		});

		// Indexed by HeadingUnits ordinal: degrees first, cardinal second.
		final String units[] = new String[2];
		units[0] = localizer.getString("heading_units_degree");
		units[1] = localizer.getString("heading_units_cardinal");

		final SimplePreference p26 = PreferenceFactory.createSimple(getActivity(), localizer.getString("heading_units_title"),
				units[Preferences.getInstance().getHeadingUnits().ordinal()]);
		p26.setOnClickListener(new SimplePreference.OnClickListener() {

			@Override
			public void onClick(final int position) {
				AlertDialog ad = new AlertDialog.Builder(getActivity())
						.setTitle(localizer.getString("heading_units_title"))
						.setSingleChoiceItems(units, Preferences.getInstance().getHeadingUnits().ordinal(),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {

										switch (which) {
											case 0:
												Preferences.getInstance().setHeadingUnits(Preferences.HeadingUnits.DEGREES);
												break;
											case 1:
												Preferences.getInstance().setHeadingUnits(Preferences.HeadingUnits.CARDINAL);
												break;
										}

										// As with the degree format, the summary follows the
										// stored value, refreshed via the row reference captured
										// directly.
										p26.setSummary(units[Preferences.getInstance().getHeadingUnits().ordinal()]);
										preferenceAdapter.notifyDataSetChanged();
										dialog.dismiss();
									}
								}).setPositiveButton(localizer.getString("close"), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										dialog.dismiss();
									}
								}).create();
				ad.show();
			}
		});

		// Indexed by DemoMode ordinal: disabled, writing, playing; the row summary is fixed help
		// text, not the current mode.
		final String[] demoModeItems = new String[3];
		demoModeItems[0] = localizer.getString("demo_mode_disabled");
		demoModeItems[1] = localizer.getString("demo_mode_writing");
		demoModeItems[2] = localizer.getString("demo_mode_playing");

		final SimplePreference p27 = PreferenceFactory.createSimple(getActivity(),
				localizer.getString("demo_mode_title"),
				Html.fromHtml(localizer.getString("demo_mode_summary")).toString());
		p27.setOnClickListener(new SimplePreference.OnClickListener() {

			@Override
			public void onClick(final int position) {

				AlertDialog ad = new AlertDialog.Builder(getActivity())
						.setTitle(localizer.getString("demo_mode_title"))
						.setSingleChoiceItems(demoModeItems, Preferences.getInstance().getDemoMode().ordinal(),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {

										// Each case stops current updates first; for writing and
										// playing the mode and tab icon change only when
										// MainActivity reports the recorder or player started,
										// otherwise the stored mode is left as it was.
										switch (which) {
											case 0: // disabled
												((MainActivity)getActivity()).changeSettingsTabSelector(R.drawable.tab_settings_selector);
												((MainActivity)getActivity()).stopUpdates();
												Preferences.getInstance().setDemoMode(Preferences.DemoMode.DISABLED);
												break;
											case 1: // writing mode
												((MainActivity) getActivity()).stopUpdates();
												if (((MainActivity) getActivity()).startRecording(true)) {
													((MainActivity) getActivity()).changeSettingsTabSelector(R.drawable.tab_settings_record_selector);
													Preferences.getInstance().setDemoMode(Preferences.DemoMode.WRITING_MODE);
												}
												break;
											case 2: // playing mode
												((MainActivity)getActivity()).stopUpdates();
												// Playback is started from argument 0.
												if (((MainActivity) getActivity()).startPlaying(0)) {
													((MainActivity) getActivity()).changeSettingsTabSelector(R.drawable.tab_settings_play_selector);
													Preferences.getInstance().setDemoMode(Preferences.DemoMode.PLAYING_MODE);
												}
												break;
										}

										dialog.dismiss();
									}
								}).setPositiveButton(localizer.getString("close"), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										dialog.dismiss();
									}
								}).create();
				ad.show();
			}
		});

		final CheckablePreference p271 = PreferenceFactory.createCheckable(getActivity(),
				localizer.getString("keep_screen_on_title"),
				localizer.getString("keep_screen_on_summary"),
				Preferences.getInstance().isKeepScreenEnabled());
		p271.setOnClickListener(new SimplePreference.OnClickListener() {

			@Override
			public void onClick(final int i) {

				// Toggles the stored flag, then the window flag is applied at once from the newly
				// stored value, so the screen state changes without waiting for a restart.
				boolean isChecked = Preferences.getInstance().isKeepScreenEnabled();
				Preferences.getInstance().setKeepScreenEnabled(!isChecked);
				p271.setChecked(!isChecked);
				preferenceAdapter.notifyDataSetChanged();

				// update keep screen state
				if (Preferences.getInstance().isKeepScreenEnabled()) getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				else getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		});

		// help
		final SimplePreference p28 = PreferenceFactory.createSimple(getActivity(), localizer.getString("help_title"), localizer.getString("help_summary"));
		p28.setOnClickListener(new SimplePreference.OnClickListener() {

			@Override
			public void onClick(int position) {

				Intent i = new Intent(getActivity(), HelpActivity.class);
				startActivity(i);
			}
		});

		// max log size
		final SimplePreference p284 = PreferenceFactory.createSimple(getActivity(), localizer.getString("options_maxlogsize_title"),
				localizer.getString("options_maxlogsize_definedvalue") + ": " + String.valueOf(Preferences.getInstance().getMaxLogSize()) +
						" MB");
		p284.setOnClickListener(new SimplePreference.OnClickListener() {

			@Override
			public void onClick(final int position) {

				// A number-only field prefilled with the stored size.
				final EditText sizeEdit = new EditText(getActivity());
				sizeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
				sizeEdit.setText(String.valueOf(Preferences.getInstance().getMaxLogSize()));

				AlertDialog ad = new AlertDialog.Builder(getActivity())
						.setTitle(localizer.getString("options_maxlogsize_title"))
						.setView(sizeEdit)
						.setPositiveButton(localizer.getString("options_maxlogsize_save"), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// Falls back to 10 when parsing fails, for example on empty text
								// or a number too large for an int: "" stores 10, "25" stores 25.
								int logSize = 10;

								try {
									logSize = Integer.parseInt(sizeEdit.getText().toString());
								} catch (NumberFormatException e) {
								}
								Preferences.getInstance().setMaxLogSize(logSize);

								// The summary is rebuilt from the value read back from
								// Preferences, so it shows what the setter actually kept.
								SimplePreference pref = (SimplePreference) preferenceAdapter.getItem(position);
								pref.setSummary(localizer.getString("options_maxlogsize_definedvalue") + ": " +
										String.valueOf(Preferences.getInstance().getMaxLogSize()) + " MB");
								preferenceAdapter.notifyDataSetChanged();

								dialog.dismiss();
							}
						})
						.setNegativeButton(localizer.getString("cancel"), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
							}
						}).create();
				ad.show();
			}
		});

		// error report method
		final String[] options = new String[3];
		options[0] = localizer.getString("options_bugreport_neversend");
		options[1] = localizer.getString("options_bugreport_alwayssend");
		options[2] = localizer.getString("options_bugreport_askbeforesend");

		// Stored values parallel to the labels in options; Preferences keeps these English
		// strings.
		final String[] values = new String[] { "Never", "Always", "Ask" };

		// An unmatched stored method leaves index 0, so the "never send" label is shown.
		int methodId = 0;
		for (int i = 0; i != values.length; i++) {
			if (values[i].equals(Preferences.getInstance().getErrorReportingMethod())) {
				methodId = i;
				break;
			}
		}

		final SimplePreference errorReporting = PreferenceFactory.createSimple(getActivity(), localizer.getString("options_bugreport_title"),
				options[methodId]);
		errorReporting.setOnClickListener(new SimplePreference.OnClickListener() {

			@Override
			public void onClick(final int position) {

				// Recomputed at click time so the dialog preselects the method stored now, not at
				// build time.
				int id = 0;
				for (int i = 0; i != values.length; i++) {
					if (values[i].equals(Preferences.getInstance().getErrorReportingMethod())) {
						id = i;
						break;
					}
				}

				AlertDialog ad = new AlertDialog.Builder(getActivity())
						.setTitle(localizer.getString("options_bugreport_title"))
						.setSingleChoiceItems(options, id, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								Preferences.getInstance().setErrorReportingMethod(values[which]);
								Log.d("My", "Bug report method: " + Preferences.getInstance().getErrorReportingMethod());

								// Updated through the captured row rather than by position.
								errorReporting.setSummary(options[which]);

								preferenceAdapter.notifyDataSetChanged();

								dialog.dismiss();
							}
						}).setPositiveButton(localizer.getString("close"), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
							}
						}).create();
				ad.show();
			}
		});

		// recommend to friends
		final SimplePreference p29 = PreferenceFactory.createSimple(getActivity(), localizer.getString("recommend_to_friend_title"), localizer.getString("recommend_to_friend_summary"));
		p29.setOnClickListener(new SimplePreference.OnClickListener() {

			@Override
			public void onClick(int position) {

				// The message template receives two arguments: a name with link and the download
				// link; the HTML in the template is stripped to plain text for the share intent.
				String messageToSend = String.format(localizer.getString("recommend_email_message"), "Northwind Apps (" + getString(R.string.talrovik_link) + ")", getString(R.string.download_link));

				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("text/plain");
				i.putExtra(Intent.EXTRA_SUBJECT, localizer.getString("recommend_email_subject"));
				i.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(messageToSend).toString());

				// The chooser lets the user pick any app that accepts plain text.
				startActivity(Intent.createChooser(i, localizer.getString("recommend_to_friend_title")));
			}
		});

		final SimplePreference p291 = PreferenceFactory.createSimple(getActivity(), localizer.getString("about_title"), localizer.getString("about_summary"));
		p291.setOnClickListener(new SimplePreference.OnClickListener() {

			@Override
			public void onClick(final int j) {

				LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Inflated with a null root because the view is handed to the dialog, not to a
				// parent here.
				View layout = inflater.inflate(R.layout.about_dialog, null);

				TextView text = (TextView) layout.findViewById(R.id.text);
				// LinkMovementMethod makes the links in the HTML about text respond to taps.
				text.setMovementMethod(LinkMovementMethod.getInstance());
				// The about message is formatted with the app name and the installed version name,
				// which is empty if lookup fails.
				text.setText(Html.fromHtml(String.format(localizer.getString("about_message"), localizer.getString("app_name"), getVersionName())));

				ImageView image = (ImageView) layout.findViewById(R.id.image);
				image.setImageResource(R.drawable.talrovik_logo_frosted);

				final AlertDialog ad = new AlertDialog.Builder(getActivity())
						.setIcon(android.R.drawable.ic_dialog_info)
						.setTitle(localizer.getString("about_title"))
						.setView(layout)
						.setPositiveButton(localizer.getString("close"), new DialogInterface.OnClickListener() {
							// The button needs no action; an AlertDialog button closes the dialog
							// after its listener runs.
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						}).create();
				ad.show();

				// Set after show, using the final dialog reference so the click can both open the
				// logo URL and close the dialog.
				image.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.about_logo_url)));
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(i);

						ad.dismiss();
					}
				});
			}
		});

		// Display order of the list, with category rows as section headers; positions passed to
		// handlers come from this order, so inserting or moving a row shifts them.
		preferenceAdapter.addPreference(p1);
		preferenceAdapter.addPreference(p21);
		preferenceAdapter.addPreference(p29);
		preferenceAdapter.addPreference(p22);
		preferenceAdapter.addPreference(p271);
		preferenceAdapter.addPreference(p24);
		preferenceAdapter.addPreference(p23);
		preferenceAdapter.addPreference(p25);
		preferenceAdapter.addPreference(p26);
		preferenceAdapter.addPreference(p16);
		preferenceAdapter.addPreference(p17);
		preferenceAdapter.addPreference(p18);
		preferenceAdapter.addPreference(p181);
		preferenceAdapter.addPreference(p19);
		preferenceAdapter.addPreference(p11);
		preferenceAdapter.addPreference(p12);
		preferenceAdapter.addPreference(p13);
		preferenceAdapter.addPreference(p14);
		preferenceAdapter.addPreference(p15);
		preferenceAdapter.addPreference(p2);
		preferenceAdapter.addPreference(errorReporting);
		preferenceAdapter.addPreference(p284);
		preferenceAdapter.addPreference(p27);
		preferenceAdapter.addPreference(p28);
		preferenceAdapter.addPreference(p291);
		// The adapter is set on the list only after all rows are added.
		preferenceAdapter.notifyDataSetChanged();

		listSettings.setAdapter(preferenceAdapter);
	}

	/**
	 * Returns the installed version name, or the empty string if the package lookup throws.
	 */
	private String getVersionName() {

		String s = "";
		try {
			PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
			s = pInfo.versionName;
		} catch (Exception ex) {
		}
		return s;
	}

	/**
	 * Demo data is not shown on this screen, so it is ignored.
	 */
	@Override
	public void onDemoDataReceive(GPSUnit unit) {
	}
}
