/*
 * Backs a list view of phase rows grouped under section headers, keeping parallel lists of display
 * text and ids. addItem and addSectionHeaderItem append to both lists, and headers also record
 * their index so getItemViewType can choose between two row layouts. getView inflates and wires
 * each layout once, then on every call tags the buttons with the current position so the shared
 * click listeners can look up the right id, start one of three activities and store that id in
 * Config.phaseId. Row colors depend on whether the row's id matches Config.phaseId and, when a
 * project list was given, on that project's media count.
 */
package com.qc.managementprojects;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qc.managementprojects.database.Project;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

class CustomAdapter extends BaseAdapter {
    public static class ViewHolder {
        public TextView textView;
        public ImageButton button;
        public ImageButton button2;
        public ImageButton button3;
    }

    /**
     * mData and idData are parallel: index i of each describes row i, so both must always grow
     * together.
     */
    private ArrayList<String> mData = new ArrayList<>();
    private ArrayList<String> idData = new ArrayList<>();
    private LayoutInflater mInflater;
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;
    /**
     * Positions of header rows; the TreeSet keeps them sorted, so headSet(position) counts the
     * headers above a row.
     */
    private TreeSet<Integer> sectionHeader = new TreeSet<>();
    /**
     * One project per item row, in order, indexed by row position minus the headers above it;
     * stays null with the one-argument constructor, which turns off media-count coloring.
     */
    private List<Project> PendingPhasesList;
    int LastItemSelected = -1;

    public CustomAdapter(Context context) {
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public CustomAdapter(Context context, List<Project> PendingPhasesList) {
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.PendingPhasesList = PendingPhasesList;
    }

    /**
     * The id is what the buttons pass to the next activity and what is compared with
     * Config.phaseId.
     */
    public void addItem(final String item, final String id) {
        mData.add(item);
        idData.add(id);
        notifyDataSetChanged();
    }

    public void addSectionHeaderItem(final String item) {
        mData.add(item);
        // A header's id is its own row index as a string, so the third row added gets "2", keeping
        // idData aligned with mData.
        idData.add(String.valueOf(mData.size()-1));
        sectionHeader.add(mData.size() - 1);
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return sectionHeader.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public String getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        int type = getItemViewType(position);
        // Views are recycled only within the same type, so a holder is built once per inflated
        // view and found again through the view's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            switch (type) {
                case TYPE_ITEM:
                    convertView = mInflater.inflate(R.layout.list_item, null);
                    holder.textView = (TextView) convertView.findViewById(R.id.text);
                    holder.button = (ImageButton) convertView.findViewById(R.id.BtnToClick);
                    // The listener is made once per inflated view and cannot capture position, so
                    // it reads the row from the button's tag, which is reset on every bind below.
                    holder.button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent mainPopupWindow = new Intent(v.getContext(), MainUploadActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            int selectedPosition = (Integer) v.getTag();
                            mainPopupWindow.putExtra("id", idData.get(selectedPosition));
                            Config.phaseId = String.valueOf(idData.get(selectedPosition));
                            v.getContext().startActivity(mainPopupWindow);
                        }
                    });
                    holder.button2 = (ImageButton) convertView.findViewById(R.id.OpenPreviewId);
                    holder.button2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent mainPopupWindow = new Intent(v.getContext(), GetPhaseImagesActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            int selectedPosition = (Integer) v.getTag();
                            mainPopupWindow.putExtra("id", idData.get(selectedPosition));
                            Config.phaseId = String.valueOf(idData.get(selectedPosition));
                            v.getContext().startActivity(mainPopupWindow);
                        }
                    });
                    holder.button3 = (ImageButton) convertView.findViewById(R.id.UploadToServer);
                    holder.button3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent activityGrid = new Intent(v.getContext(), MyActivityGrid.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            int selectedPosition = (Integer) v.getTag();
                            activityGrid.putExtra("phaseId", idData.get(selectedPosition));
                            activityGrid.putExtra("isUploaded", "0");
                            Config.phaseId = String.valueOf(idData.get(selectedPosition));
                            v.getContext().startActivity(activityGrid);
                        }
                    });

                    break;
                case TYPE_SEPARATOR:
                    // Header rows get only a text view; their button fields stay null, which the
                    // checks below rely on.
                    convertView = mInflater.inflate(R.layout.list_header, null);
                    holder.textView = (TextView) convertView.findViewById(R.id.textSeparator);
                    break;
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Reset on every call because a recycled view may last have shown another position.
        if (holder.button != null)
            holder.button.setTag(position);
        if (holder.button2 != null)
            holder.button2.setTag(position);
        if (holder.button3 != null)
            holder.button3.setTag(position);
        // The selected row shows green when its project has media and blue otherwise, including
        // when no project list exists.
        if (String.valueOf(idData.get(position)).equals(Config.phaseId)) {
            // Row index to phase index: the row's position less the headers above it.
            int pos = position - sectionHeader.headSet(position).size();
            Log.i("Info", "Current Count = " + pos);
            if (PendingPhasesList != null && PendingPhasesList.get(pos).get_mediaCounts() > 0)
                convertView.setBackgroundColor(Color.parseColor("#ADF42E"));
            else
                convertView.setBackgroundColor(Color.parseColor("#00bff3"));
        } else {
            // Unselected rows are reset to white first, since a recycled view may still carry
            // another row's color; item rows whose project has media are then tinted.
            LinearLayout layout = (LinearLayout) convertView;
            layout.setBackgroundColor(Color.parseColor("#ffffff"));
            if (PendingPhasesList != null) {
                if (type == TYPE_ITEM) {
                    // Same mapping as above: with headers at rows 0 and 2, row 3 reads phase 1.
                    int pos = position - sectionHeader.headSet(position).size();
                    Log.i("Info", "Current Count = " + pos);
                    if (PendingPhasesList.get(pos).get_mediaCounts() > 0)
                        layout.setBackgroundColor(Color.parseColor("#FCCFC4"));
                }
            }
        }
        // The ANYTYPE{} match is written in upper case because it runs after the text is
        // upper-cased.
        String s = mData.get(position).toUpperCase();
        s = s.replace("ANYTYPE{}", " ... ");
        holder.textView.setText(s);
        return convertView;
    }
}
