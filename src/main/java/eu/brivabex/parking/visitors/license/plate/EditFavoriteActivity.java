/*
 * Edits one parking card: its name, city, identifier, password and license plate. onCreate sets up
 * a custom Done and Cancel action bar. It fills the form from the launch intent's extras, falling
 * back to per-city credentials cached in the default shared preferences and decrypted with
 * FavoriteAdapter.decryptForDevice. Done returns the trimmed fields to the caller as an OK result.
 * The test button builds a ParkingSession from the same fields and runs its CredentialsCheckTask
 * behind a cancellable progress dialog. Both read the city through cityAdapter, which onCreate
 * sets.
 */
package eu.brivabex.parking.visitors.license.plate;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

public class EditFavoriteActivity extends AppCompatActivity {
    /**
     * Set in onCreate. Its cities array is indexed by spinner position, so the spinner order and
     * the array order must match.
     */
    private Cities.CityAdapter cityAdapter;

    /**
     * Reads the entry under cacheIdentifierKeyPrefix plus the city id and decrypts it. With no
     * entry the field is set to empty, so switching to a city with nothing cached clears what the
     * user typed.
     */
    private void loadIdentifier(int cityIdentity) {
        Context context = getApplicationContext();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        EditText identifierEditText = findViewById(R.id.editText_Identifier);
        String encryptedIdentifier = sharedPreferences.getString(MainActivity.cacheIdentifierKeyPrefix + cityIdentity, null);
        String identifier = "";
        if (encryptedIdentifier != null) {
            identifier = FavoriteAdapter.decryptForDevice(context, encryptedIdentifier);
        }
        identifierEditText.setText(identifier);
    }

    /**
     * Same lookup as loadIdentifier, under cachePasswordKeyPrefix; a missing entry also blanks the
     * field.
     */
    private void loadPassword(int cityIdentity) {
        Context context = getApplicationContext();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        EditText passwordEditText = findViewById(R.id.editText_Password);
        String encryptedPassword = sharedPreferences.getString(MainActivity.cachePasswordKeyPrefix + cityIdentity, null);
        String password = "";
        if (encryptedPassword != null) {
            password = FavoriteAdapter.decryptForDevice(context, encryptedPassword);
        }
        passwordEditText.setText(password);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getDelegate().getSupportActionBar();

        // Without a support action bar, no Done or Cancel button is created.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.show();

            // Inflated without a parent; its layout parameters come from the setCustomView call
            // below.
            View customActionBarView = LayoutInflater.from(this).inflate(R.layout.activity_edit_favorite_actionbar, null);

            // Done button.
            customActionBarView.findViewById(R.id.actionbar_done).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String friendlyName = ((EditText) findViewById(R.id.editText_FriendlyName)).getText().toString().trim();
                    Spinner citySpinner = findViewById(R.id.spinner_Cities);
                    // A city must be selected, because the spinner position indexes cities
                    // directly.
                    Cities.City selectedCity = cityAdapter.cities[citySpinner.getSelectedItemPosition()];
                    String identifier = ((EditText) findViewById(R.id.editText_Identifier)).getText().toString().trim();
                    String password = ((EditText) findViewById(R.id.editText_Password)).getText().toString().trim();
                    String licensePlate = ((EditText) findViewById(R.id.editText_LicensePlate)).getText().toString().trim();

                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("friendly_name", friendlyName);
                    resultIntent.putExtra("identifier", identifier);
                    resultIntent.putExtra("password", password);
                    resultIntent.putExtra("license_plate", licensePlate);
                    // Returns the city's own index field, not its spinner position.
                    resultIntent.putExtra("card_city_identity", selectedCity.index);

                    // The position is echoed back only when the launching intent supplied one, so
                    // the caller can match the result to the entry it opened.
                    int position = getIntent().getIntExtra("position", -1);
                    if (position != -1) {
                        resultIntent.putExtra("position", position);
                    }

                    setResult(RESULT_OK, resultIntent);
                    finish();
                }
            });

            // Cancel button.
            customActionBarView.findViewById(R.id.actionbar_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finishing without setResult leaves the result as RESULT_CANCELED, so the
                    // caller receives no data.
                    finish();
                }
            });

            // The mask switches the custom view on and the home and title off, so the bar shows
            // only the Done and Cancel layout.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
                    ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
            actionBar.setCustomView(customActionBarView,
                    new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        // Set after the action bar setup; every findViewById call below depends on this layout.
        setContentView(R.layout.activity_edit_favorite);

        Intent intent = getIntent();

        String friendlyName = intent.getStringExtra("friendly_name");
        if (friendlyName != null && !friendlyName.isEmpty()) {
            ((EditText) findViewById(R.id.editText_FriendlyName)).setText(friendlyName);
        }

        Cities.City[] cities = Cities.loadCities(this);
        cityAdapter = new Cities.CityAdapter(this, Cities.layoutResId, cities);

        Spinner citySpinner = findViewById(R.id.spinner_Cities);
        cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        citySpinner.setAdapter(cityAdapter);

        // card_city_identity wins over cache_city_identity. If neither extra is present, 4 is
        // used.
        int cityIndex = intent.getIntExtra("card_city_identity",
                intent.getIntExtra("cache_city_identity", 4)
        );
        int selectedPosition = -1;
        // Matches on the city's index field, not its array position. With cityIndex 4 and
        // cities[2].index == 4, position 2 is selected. With no match the position stays -1 and is
        // passed to setSelection unchanged.
        for (int i = 0, count = cities.length; i < count; i++) {
            if (cities[i].index == cityIndex) {
                selectedPosition = i;
                break;
            }
        }

        citySpinner.setSelection(selectedPosition, false);
        // Each selection replaces the identifier and password with the cache for the chosen city,
        // discarding values that came from the intent or were typed.
        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Cities.City city = (Cities.City) parent.getItemAtPosition(position);
                int cityIdentity = city.index;
                loadIdentifier(cityIdentity);
                loadPassword(cityIdentity);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Credentials from the intent take priority. A null or empty extra falls back to the cache
        // for cityIndex, the same id used for the initial selection.
        String identifier = intent.getStringExtra("identifier");
        if (identifier != null && !identifier.isEmpty()) {
            ((EditText) findViewById(R.id.editText_Identifier)).setText(identifier);
        } else {
            loadIdentifier(cityIndex);
        }

        String password = intent.getStringExtra("password");
        if (password != null && !password.isEmpty()) {
            ((EditText) findViewById(R.id.editText_Password)).setText(password);
        } else {
            loadPassword(cityIndex);
        }

        String licensePlate = intent.getStringExtra("license_plate");
        if (licensePlate != null && !licensePlate.isEmpty()) {
            ((EditText) findViewById(R.id.editText_LicensePlate)).setText(licensePlate);
        }
    }

    /**
     * Checks the current form values without storing them. When offline, an error shows at once
     * and no task starts.
     */
    public void onTestParkingCardClicked(View view) {
        String friendlyName = ((EditText) findViewById(R.id.editText_FriendlyName)).getText().toString().trim();
        Spinner citySpinner = findViewById(R.id.spinner_Cities);
        Cities.City selectedCity = cityAdapter.cities[citySpinner.getSelectedItemPosition()];
        String identifier = ((EditText) findViewById(R.id.editText_Identifier)).getText().toString().trim();
        String password = ((EditText) findViewById(R.id.editText_Password)).getText().toString().trim();
        String licensePlate = ((EditText) findViewById(R.id.editText_LicensePlate)).getText().toString().trim();

        ParkingSession card = new ParkingSession(friendlyName, identifier, password, licensePlate, selectedCity.index);

        // Bundles the card and the status views that the check task receives.
        StatusViews views = new StatusViews();
        views.card = card;
        views.infoImage = findViewById(R.id.imageView_Info);
        views.errorImage = findViewById(R.id.imageView_Error);
        views.messageView = findViewById(R.id.textView_CredentialsTestInformation);

        if (!ParkingSession.isNetworkAvailable(this)) {
            views.messageView.setText(getString(R.string.no_internet_connection));
            views.infoImage.setVisibility(View.GONE);
            views.errorImage.setVisibility(View.VISIBLE);
            views.messageView.setVisibility(View.VISIBLE);

        } else {
            // Clears any status left from an earlier test before the new check begins.
            views.messageView.setText("");
            views.infoImage.setVisibility(View.GONE);
            views.errorImage.setVisibility(View.GONE);
            views.messageView.setVisibility(View.GONE);

            // Created as an inner-class instance bound to card. It is final so that the cancel
            // listener below can reach it.
            final ParkingSession.CredentialsCheckTask task = card.new CredentialsCheckTask(this, views);

            // Cancelling the dialog stops the credentials check.
            views.progressDialog = ProgressDialog.show(this,
                    getString(R.string.checking_credentials), getString(R.string.please_wait),
                    true, true,
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            task.cancel(true);
                        }
                    });

            task.execute(card);
        }
    }
}
