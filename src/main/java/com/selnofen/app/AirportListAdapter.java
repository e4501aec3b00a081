/*
 * Fills airport rows for a ListView from a list of Airport. Each row shows the city name, city
 * code, airport name and country, plus a flag image loaded through the app's shared Volley
 * ImageLoader. Every getView call inflates a fresh airport_row and looks up its views.
 */
package com.selnofen.app;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.selnofen.app.domain.Airport;

import java.util.List;

public class AirportListAdapter extends ArrayAdapter<Airport> {
    private final Context context;
    private final List<Airport> values;
    /**
     * Taken from AppController at construction; getView fetches it again if it was null then.
     */
    private ImageLoader imageLoader;

    public AirportListAdapter(@NonNull Context context, @NonNull List<Airport> values) {
        super(context, R.layout.airport_row, values);
        this.context = context;
        // Kept for getView; the same list is also handed to ArrayAdapter, so clear and addAll on
        // the adapter change what this field sees.
        this.values = values;
        this.imageLoader = AppController.getInstance().getImageLoader();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.airport_row, viewGroup, false);
        TextView cityNameView = rowView.findViewById(R.id.city);
        TextView cityCodeView = rowView.findViewById(R.id.cityCd);
        TextView airportNameView = rowView.findViewById(R.id.airportName);
        TextView cntNmView = rowView.findViewById(R.id.country);

        NetworkImageView flag = rowView.findViewById(R.id.flag);
        if (imageLoader == null) {
            imageLoader = AppController.getInstance().getImageLoader();
        }
        // The image URL requested is the airport's flag value with /96x96 appended.
        flag.setImageUrl(values.get(position).getFlag() + "/96x96", imageLoader);

        cityNameView.setText(values.get(position).getCityname());
        cityCodeView.setText(values.get(position).getCitycode());
        cntNmView.setText(values.get(position).getCountryname());
        airportNameView.setText(values.get(position).getAirport());

        return rowView;
    }
}
