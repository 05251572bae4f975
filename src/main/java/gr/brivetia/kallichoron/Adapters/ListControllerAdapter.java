/*
 * Binds a list of mixed category and item rows to list_row views and wires each row's tap. A row's
 * type decides which picture it shows (a category's image or an item's media) and which screen
 * opens. A category opens ListViewController with its id and name, so lists nest. An item opens
 * ItemController with its title, media, text and extra fields as intent extras.
 */
package gr.brivetia.kallichoron.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import gr.brivetia.kallichoron.Controllers.ItemController;
import gr.brivetia.kallichoron.Controllers.ListViewController;
import gr.brivetia.kallichoron.Database.Mixed;
import gr.brivetia.kallichoron.R;
import gr.brivetia.kallichoron.utils.MiscUtils;

import java.util.ArrayList;

/**
 * The rows of a category's list: a "category" row opens its own list, an "item" row the item
 * screen.
 */
public class ListControllerAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<Mixed> rows;
    private final MiscUtils utils = new MiscUtils();

    public ListControllerAdapter(Context context, ArrayList<Mixed> rows) {
        this.context = context;
        this.rows = rows;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_row, parent, false);
        }
        final Mixed row = rows.get(position);
        // Any type other than "category" is handled as an item; type must not be null, since
        // equals is called on it.
        boolean category = row.getType().equals("category");
        ((TextView) convertView.findViewById(R.id.row_name)).setText(row.getName());
        utils.loadImageButton(context, (ImageView) convertView.findViewById(R.id.row_image),
                category ? row.getImage() : row.getMedia());
        // A new listener is set on every bind, replacing the one a recycled view carried, and it
        // captures this position's row.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (row.getType().equals("category")) {
                    intent = new Intent(context, ListViewController.class);
                    intent.putExtra("cat_id", row.getId());
                    intent.putExtra("name", row.getName());
                } else {
                    // The extra keys must match what ItemController reads: title, media, text and
                    // extra.
                    intent = new Intent(context, ItemController.class);
                    intent.putExtra("title", row.getName());
                    intent.putExtra("media", row.getMedia());
                    intent.putExtra("text", row.getIntro_text());
                    intent.putExtra("extra", row.getExtra_fields());
                }
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
