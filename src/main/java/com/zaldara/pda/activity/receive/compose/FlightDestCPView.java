package com.zaldara.pda.activity.receive.compose;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.zaldara.pda.model.CacheCargoReceive;

/**
 * Flight-destination component that can wrap either a Spinner or an EditText and branches on the
 * view type. A Spinner starts with a one-entry empty adapter and yields its selected item. An
 * EditText follows the "CZ"-means-empty rule. Caching stores the enabled flag and current value
 * for both kinds, and also stores the adapter itself for a Spinner.
 */
public class FlightDestCPView extends ETCommonCPView {

    private Context context;

    public FlightDestCPView(Context context, View view, String name) {
        super(view, name);

        this.context = context;

        if (view instanceof Spinner) {
            // With the single "" entry selected, getCurValue gives "" and isCurValueNull is true
            // until a real adapter is set.
            getSpinner().setAdapter(getEmptyArrayAdapter());
        }
    }


    @Override
    protected EditText getEditText() {
        return (EditText) view;
    }

    protected Spinner getSpinner() {
        return (Spinner) view;
    }


    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
        view.setOnTouchListener(onTouchListener);
    }


    @Override
    public void setFouse() {
        getEditText().requestFocus();
    }

    @Override
    public void setSelection() {
        getEditText().setSelection(getEditText().getText().length());
    }

    @Override
    public boolean isCurValueNull() {
        return getCurValue().equals("");
    }

    @Override
    public void setValue(String s) {
        // Unlike the base version, this does not move the cursor, so it never reads the string's
        // length.
        getEditText().setText(s);
    }

    public void setAdapter(ArrayAdapter<String> adapter) {
        getSpinner().setAdapter(adapter);
    }

    public ArrayAdapter<String> getEmptyArrayAdapter() {

        // One blank entry, so the spinner always has a selected item instead of null.
        String[] destsEmpty = {""};

        ArrayAdapter<String> flightDestSpinnerAdapter = new ArrayAdapter<>(
                context,
                android.R.layout.simple_spinner_item,
                destsEmpty
        );

        flightDestSpinnerAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);

        return flightDestSpinnerAdapter;
    }

    @Override
    public String getCurValue() {
        if (view instanceof Spinner) {
            // A spinner with no selected item yields ""; otherwise the selected item is trimmed
            // and upper-cased.
            return getSpinner().getSelectedItem() != null ? getSpinner().getSelectedItem().toString().trim().toUpperCase() : "";
        } else if (view instanceof TextView) {
            // An EditText is a TextView, so it is handled here with the same "CZ" rule as the base
            // class.
            if (getEditText().getText().toString().trim().equalsIgnoreCase("CZ")) {
                return "";
            } else return getEditText().getText().toString().trim().toUpperCase();
        } else {
            // Any other view type always reads as empty.
            return "";
        }

    }

    public void resetFlightDestInfo() {
        if (view instanceof Spinner) {
            // Going back to the empty adapter clears the choice; the widget is enabled again in
            // both branches.
            getSpinner().setAdapter(getEmptyArrayAdapter());
            getSpinner().setEnabled(true);

        } else if (view instanceof EditText) {
            setValue("");
            getEditText().setEnabled(true);

        }
    }

    @Override
    public void saveCacheValue(CacheCargoReceive cacheCargoReceive) {

        cacheCargoReceive.setIsDest(isEnabled());

        if (getView() instanceof Spinner) {
            // The adapter object itself is cached, so its entries come back on restore without
            // being rebuilt.
            cacheCargoReceive.setFlightDestAdapter(getAdapter());
            cacheCargoReceive.setFlightDest(getCurValue());
            cacheCargoReceive.setIsDest(isEnabled());

        } else if (getView() instanceof EditText) {
            cacheCargoReceive.setFlightDest(getCurValue());
            cacheCargoReceive.setIsDest(isEnabled());
        }

    }


    public boolean isEqualsTempValue(CacheCargoReceive cacheCargoReceive) {
        return cacheCargoReceive.getFlightDest().equals(getCurValue());

    }

    @Override
    public void readCacheValue(CacheCargoReceive cacheCargoReceive) {

        setEnabled(cacheCargoReceive.getIsDest());

        if (getView() instanceof Spinner) {

            // For a spinner only the adapter is restored; the selection comes from the adapter,
            // not from the cached FlightDest string.
            setAdapter(cacheCargoReceive.getFlightDestAdapter());

        } else if (getView() instanceof EditText) {
            // For an EditText the cached destination text is written straight into the field.
            setValue(cacheCargoReceive.getFlightDest());
            cacheCargoReceive.setIsDest(isEnabled());

        }
    }

    private void setAdapter(SpinnerAdapter flightDestAdapter) {
        getSpinner().setAdapter(flightDestAdapter);
    }

    public SpinnerAdapter getAdapter() {
        return getSpinner().getAdapter();
    }
}
