package de.talrovik.android.inviu.gpsdetails;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Shows the licence agreement in the language whose index MainActivity passes as the extra
 * "language" (0 en, 1 de, 2 fr, 3 es, 4 ru). Confirm returns the result code 1; Back returns 0
 * (RESULT_CANCELED), on which MainActivity closes the app.
 */
public class EULAActivity extends Activity {

	/**
	 * Both arrays are indexed by the same language number, 0 to 4, and must keep one order.
	 */
	private static final int[] EULA_TEXTS = { R.string.en_eula, R.string.de_eula, R.string.fr_eula, R.string.es_eula,
			R.string.ru_eula };
	private static final int[] CONFIRM_TEXTS = { R.string.en_confirm, R.string.de_confirm, R.string.fr_confirm,
			R.string.es_confirm, R.string.ru_confirm };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eula);

		// Defaults to English (0); an index outside 0 to 4 throws ArrayIndexOutOfBoundsException
		// from either array.
		int language = getIntent().getIntExtra("language", 0);
		((TextView) findViewById(R.id.txtEula)).setText(EULA_TEXTS[language]);
		Button btnConfirm = (Button) findViewById(R.id.btnConfirm);
		btnConfirm.setText(CONFIRM_TEXTS[language]);
		btnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The literal 1, which is not RESULT_OK (-1); the caller must test for 1 itself.
				setResult(1);
				finish();
			}
		});
	}
}
