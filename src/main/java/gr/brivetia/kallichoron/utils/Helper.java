/*
 * Sizes an expandable list to fit all its rows, so that it can sit inside a scrolling parent
 * without scrolling itself. It builds a throwaway view for each group and for each child of an
 * open group. Each view is measured at the list's current width, and the heights are summed into
 * the list's layout height.
 */
package gr.brivetia.kallichoron.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

public class Helper {

    /**
     * Gives the list, placed inside a scrolling page, the height of its group rows, the child rows
     * of the groups that are open and the dividers between the groups.
     */
    public static void setCommentListViewHeightBasedOnChildren(ExpandableListView listView) {
        ExpandableListAdapter adapter = listView.getExpandableListAdapter();
        if (adapter == null) {
            return;
        }
        // Uses the list's current width exactly, so that wrapped text is measured at the height it
        // will have; heights are left unspecified.
        int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY);
        int totalHeight = 0;
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            View group = adapter.getGroupView(i, false, null, listView);
            group.measure(width, View.MeasureSpec.UNSPECIFIED);
            totalHeight += group.getMeasuredHeight();
            // Collapsed groups add only their header height, so this must be called again after a
            // group opens or closes.
            if (listView.isGroupExpanded(i)) {
                for (int j = 0; j < adapter.getChildrenCount(i); j++) {
                    View child = adapter.getChildView(i, j, false, null, listView);
                    child.measure(width, View.MeasureSpec.UNSPECIFIED);
                    totalHeight += child.getMeasuredHeight();
                }
            }
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + listView.getDividerHeight() * (adapter.getGroupCount() - 1);
        listView.setLayoutParams(params);
        listView.requestLayout();
    }
}
