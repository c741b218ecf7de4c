// Stand-in for the multispinnerfilter library (com.androidbuts.multispinnerfilter), written for this app.
package com.androidbuts.multispinnerfilter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.widget.AppCompatSpinner;

import java.util.ArrayList;
import java.util.List;

/**
 * A spinner that opens a dialog of check boxes, optionally with a search box that filters the
 * labels. The spinner shows the checked labels (or a count, when hint texts are given). When the
 * dialog closes the listener gets every item with its checked state.
 */
public class MultiSpinnerSearch extends AppCompatSpinner implements DialogInterface.OnCancelListener {

    private List<KeyPairBoolData> items = new ArrayList<>();
    private SpinnerListener listener;
    private boolean searchEnabled = true;
    private String hintOne;
    private String hintMany;

    public MultiSpinnerSearch(Context context) {
        super(context);
    }

    public MultiSpinnerSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiSpinnerSearch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSearchEnabled(boolean searchEnabled) {
        this.searchEnabled = searchEnabled;
    }

    /**
     * Sets the items and the listener. A position other than -1 checks that item and reports the
     * selection at once.
     */
    public void setItems(List<KeyPairBoolData> items, int position, SpinnerListener listener) {
        setItems(items, position, null, null, listener);
    }

    /**
     * As {@link #setItems(List, int, SpinnerListener)}; the spinner then shows the number of
     * checked items with hintOne (one item) or hintMany (several), e.g. "3 Students selected".
     */
    public void setItems(List<KeyPairBoolData> items, int position, String hintOne, String hintMany,
                         SpinnerListener listener) {
        this.items = items;
        this.listener = listener;
        this.hintOne = hintOne;
        this.hintMany = hintMany;
        if (position != -1) {
            items.get(position).setSelected(true);
            onCancel(null);
        } else {
            refreshText();
        }
    }

    /**
     * Ids of the checked items, in item order.
     */
    public List<Long> getSelectedIds() {
        List<Long> ids = new ArrayList<>();
        for (KeyPairBoolData item : items) {
            if (item.isSelected()) {
                ids.add(item.getId());
            }
        }
        return ids;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        refreshText();
        if (listener != null) {
            listener.onItemsSelected(items);
        }
    }

    @Override
    public boolean performClick() {
        final List<Integer> shown = new ArrayList<>();
        final List<String> labels = new ArrayList<>();
        final ListView listView = new ListView(getContext());
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_list_item_multiple_choice, labels);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, pos, id) ->
                items.get(shown.get(pos)).setSelected(listView.isItemChecked(pos)));

        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        if (searchEnabled) {
            EditText search = new EditText(getContext());
            search.setHint(android.R.string.search_go);
            search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    filter(s.toString(), shown, labels, adapter, listView);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            content.addView(search);
        }
        content.addView(listView);
        filter("", shown, labels, adapter, listView);

        new AlertDialog.Builder(getContext())
                .setView(content)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.cancel())
                .setOnCancelListener(this)
                .show();
        return true;
    }

    /** Shows the items whose label contains the query (ignoring case), keeping their check marks. */
    private void filter(String query, List<Integer> shown, List<String> labels,
                        ArrayAdapter<String> adapter, ListView listView) {
        shown.clear();
        labels.clear();
        String lower = query.toLowerCase();
        for (int i = 0; i < items.size(); i++) {
            String name = items.get(i).getName() == null ? "" : items.get(i).getName();
            if (name.toLowerCase().contains(lower)) {
                shown.add(i);
                labels.add(name);
            }
        }
        adapter.notifyDataSetChanged();
        for (int i = 0; i < shown.size(); i++) {
            listView.setItemChecked(i, items.get(shown.get(i)).isSelected());
        }
    }

    /** Puts the checked labels, or the count with its hint, in the spinner's closed view. */
    private void refreshText() {
        StringBuilder names = new StringBuilder();
        int count = 0;
        for (KeyPairBoolData item : items) {
            if (item.isSelected()) {
                if (count > 0) {
                    names.append(", ");
                }
                names.append(item.getName());
                count++;
            }
        }
        String text = names.toString();
        if (count > 0 && hintOne != null && hintMany != null) {
            String hint = count == 1 ? hintOne : hintMany;
            text = hint.contains("%") ? String.format(hint, count) : count + " " + hint;
        }
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item,
                new String[]{count > 0 ? text : ""}));
    }
}
