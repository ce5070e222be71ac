/*
 * A Robolectric shadow for Android's Filter that turns the constraint into a String before the
 * stock shadow filtering runs, so filter code never gets the live Editable.
 */
package com.zaldara.pda.shell;

import android.widget.Filter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowFilter;

/**
 * Android's part for the start command and the tests: Android's Filter.filter hands performFiltering
 * and publishResults {@code constraint.toString()}, where Robolectric's ShadowFilter hands them the
 * CharSequence as given (the field's Editable). Registered in src/test/resources/robolectric.properties.
 */
@Implements(Filter.class)
public class StringFilter extends ShadowFilter {
  @Implementation
  @Override
  protected void filter(CharSequence constraint, Filter.FilterListener listener) {
    // Null passes through as null instead of failing on toString().
    super.filter(constraint == null ? null : constraint.toString(), listener);
  }
}
