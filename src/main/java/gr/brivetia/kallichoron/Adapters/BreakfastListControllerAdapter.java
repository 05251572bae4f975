/*
 * Shows a list of choices as check boxes and keeps each box's state in a parallel array, so the
 * state survives row recycling and can be read back. The constructor seeds the array from a stored
 * text. getView binds each recycled row to its slot in the array, and getSelected joins the names
 * of the checked choices.
 */
package gr.brivetia.kallichoron.Adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import gr.brivetia.kallichoron.Database.Mixed;
import gr.brivetia.kallichoron.R;

import java.util.ArrayList;

/**
 * A breakfast item's choices as check boxes. A choice starts checked when the stored choices text
 * contains its name.
 */
public class BreakfastListControllerAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<Mixed> choices;
    /**
     * One flag per choice, indexed like choices; its length is fixed at construction, so the
     * choices list must not grow afterwards.
     */
    private final boolean[] checked;

    public BreakfastListControllerAdapter(Context context, ArrayList<Mixed> choices, String stored) {
        this.context = context;
        this.choices = choices;
        this.checked = new boolean[choices.size()];
        for (int i = 0; i < choices.size(); i++) {
            // A substring test on the whole stored text: with stored "Tea, Toast", the choice
            // "Toast" starts checked. A null stored text leaves every box unchecked.
            checked[i] = stored != null && stored.contains(choices.get(i).getName());
        }
    }

    @Override
    public int getCount() {
        return choices.size();
    }

    @Override
    public Object getItem(int position) {
        return choices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.choice_row, parent, false);
        }
        CheckBox box = (CheckBox) convertView;
        // Cleared first so that setChecked below, on a recycled box, does not fire the previous
        // row's listener and overwrite that row's flag.
        box.setOnCheckedChangeListener(null);
        box.setText(choices.get(position).getName());
        box.setChecked(checked[position]);
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checked[position] = isChecked;
            }
        });
        return convertView;
    }

    /** The checked choices' names joined with ", ", or "" when none is checked. */
    public String getSelected() {
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < choices.size(); i++) {
            if (checked[i]) {
                names.add(choices.get(i).getName());
            }
        }
        return TextUtils.join(", ", names);
    }
}
