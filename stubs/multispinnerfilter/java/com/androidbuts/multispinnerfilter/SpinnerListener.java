// Stand-in for the multispinnerfilter library (com.androidbuts.multispinnerfilter), written for this app.
package com.androidbuts.multispinnerfilter;

import java.util.List;

/**
 * Told when the choice dialog of a {@link MultiSpinnerSearch} closes. It gets every item, each
 * with its current checked state.
 */
public interface SpinnerListener {
    void onItemsSelected(List<KeyPairBoolData> items);
}
