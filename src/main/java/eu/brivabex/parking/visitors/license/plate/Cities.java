/*
 * Supplies the fixed list of selectable cities and an adapter that shows their names in spinners
 * or lists. loadCities builds City records from localized strings, sorts them by name and returns
 * an array. CityAdapter then renders one row per element of that array, always with the
 * layoutResId layout.
 */
package eu.brivabex.parking.visitors.license.plate;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public final class Cities {

	/**
	 * Older platforms fall back to the spinner item layout instead of the activated list item;
	 * both provide android.R.id.text1, which bindView fills.
	 */
	public static final int layoutResId = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? android.R.layout.simple_spinner_item : android.R.layout.simple_list_item_activated_1;

	public static final class CityAdapter extends ArrayAdapter {

		City[] cities;

		public CityAdapter(Context context, int textViewResourceId, City[] cities) {
			super(context, textViewResourceId, cities);
			this.cities = cities;
		}

		@Override
		public final int getCount() {
			return cities.length;
		}

		/**
		 * Reuses a recycled row when one is given, so each row is inflated only once, and the
		 * closed view and the dropdown view share the same layout.
		 */
		private View bindView(int position, View convertView) {
			if (convertView == null) {
				convertView = View.inflate(getContext(), Cities.layoutResId, null);
			}
			((TextView)convertView.findViewById(android.R.id.text1)).setText(cities[position].name);
			return convertView;
		}

		@Override
		public final View getDropDownView(int position, View convertView, ViewGroup parent) {
			return bindView(position, convertView);
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			return bindView(position, convertView);
		}

		@Override
		public final Object getItem(int position) {
			return cities[position];
		}

		@Override
		public final long getItemId(int position) {
			// The position doubles as the id, so an id is only meaningful for the same array.
			return position;
		}
	}

	/**
	 * Each index stays tied to its string resource whatever the sort does. For example, index 4
	 * always belongs to R.string.delft, while its place in the returned array depends on the
	 * localized names.
	 */
	public static City[] loadCities(Context context) {
		ArrayList<City> cities = new ArrayList<City>();
		cities.add(new City(context.getString(R.string.den_haag), 1));
		cities.add(new City(context.getString(R.string.amstelveen), 2));
		cities.add(new City(context.getString(R.string.groningen), 3));
		cities.add(new City(context.getString(R.string.delft), 4));
		cities.add(new City(context.getString(R.string.venlo), 5));
		cities.add(new City(context.getString(R.string.zwolle), 6));
		cities.add(new City(context.getString(R.string.nijmegen), 7));
		cities.add(new City(context.getString(R.string.rijswijk), 8));
		cities.add(new City(context.getString(R.string.leiden), 9));
		cities.add(new City(context.getString(R.string.gent), 10));

		// Sorts the list of cities by name alphabetically.
		Collections.sort(cities, new Comparator<City>() {

			@Override
			public final int compare(City city1, City city2) {
				return city1.name.compareToIgnoreCase(city2.name);
			}
		});

		return cities.toArray(new City[cities.size()]);
	}

	public static final class City {

		String name;
		int index;

		public City(String name, int index) {
			this.index = index;
			this.name = name;
		}
	}
}
