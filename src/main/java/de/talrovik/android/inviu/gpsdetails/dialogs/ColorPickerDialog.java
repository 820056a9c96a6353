package de.talrovik.android.inviu.gpsdetails.dialogs;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.talrovik.android.inviu.gpsdetails.R;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.SVBar;

/**
 * Dialog fragment for picking a color.
 */
public class ColorPickerDialog extends DialogFragment implements ColorPicker.OnColorChangedListener {
	/** Class tag. */
	public static final String TAG = ColorPickerDialog.class.getSimpleName();
	/**
	 * Bundle key for the initial color; the value is read back with Color.BLACK as fallback when
	 * absent.
	 */
	private static final String COLOR_KEY = "color";

	/** Registered listener object. */
	private OnColorChangeListener onColorChangeListener;

	/** Create dialog instance with the given initial color. */
	public static ColorPickerDialog createDialog(int color) {
		ColorPickerDialog dialog = new ColorPickerDialog();
		Bundle args = new Bundle();
		args.putInt(COLOR_KEY, color);
		// Passing the color through arguments rather than a field lets it survive the fragment
		// being recreated by the framework.
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_color_picker2, container, false);

		ColorPicker picker = (ColorPicker) v.findViewById(R.id.picker);

		SVBar svBar = (SVBar) v.findViewById(R.id.svbar);
		picker.addSVBar(svBar);
		// The SV bar must be attached before setColor so the bar reflects the initial color too.
		picker.setColor(getArguments().getInt(COLOR_KEY, Color.BLACK));
		// Registered after setColor, which reports the initial color as a change; that report would
		// store it and dismiss the dialog before it is shown.
		picker.setOnColorChangedListener(this);

		return v;
	}

	@Override
	public void onColorChanged(int color) {
		// Listener is optional; with none registered the dialog still closes on the first change.
		if (onColorChangeListener != null) {
			onColorChangeListener.onColorChange(color);
		}
		// Any single color change closes the dialog, so the picker reports only one value per
		// showing.
		dismiss();
	}

	/** Register callback. */
	public void setOnColorChangeListener(OnColorChangeListener listener) {
		this.onColorChangeListener = listener;
	}

	/**
	 * Listener interface.
	 */
	public interface OnColorChangeListener {

		/** Raised on color selected. */
		void onColorChange(int color);
	}
}
