package com.midalio.android.fate_it.locationlv;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * List of banks grouped by letter: the first bank of each letter shows the letter above its name.
 * As a SectionIndexer it lets a SectionBar jump to a letter.
 */
public class ItemSelectorAdapter extends BaseAdapter implements SectionIndexer {
    private final Context context;
    private List<Bank> items;

    public ItemSelectorAdapter(Context context, List<Bank> items) {
        this.context = context;
        this.items = items != null ? items : new ArrayList<Bank>();
    }

    public void update(List<Bank> items) {
        this.items = items != null ? items : new ArrayList<Bank>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Bank getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    context.getResources().getDisplayMetrics());
            holder = new Holder();
            holder.letter = new TextView(context);
            holder.letter.setPadding(padding, padding / 3, padding, padding / 3);
            holder.name = new TextView(context);
            holder.name.setPadding(padding, padding, padding, padding);
            holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.addView(holder.letter);
            row.addView(holder.name);
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (Holder) convertView.getTag();
        }
        Bank bank = items.get(position);
        String letter = bank.getLetter();
        boolean firstOfSection = position == 0 || !letter.equals(items.get(position - 1).getLetter());
        holder.letter.setVisibility(firstOfSection ? View.VISIBLE : View.GONE);
        holder.letter.setText(letter);
        holder.name.setText(bank.getName());
        return convertView;
    }

    @Override
    public Object[] getSections() {
        return SectionBar.LETTERS;
    }

    /**
     * The first position whose letter is this section's letter or a later one.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        String letter = SectionBar.LETTERS[Math.max(0, Math.min(sectionIndex, SectionBar.LETTERS.length - 1))];
        for (int i = 0; i < items.size(); i++) {
            if (sectionOf(items.get(i).getLetter()) >= sectionOf(letter)) {
                return i;
            }
        }
        return Math.max(0, items.size() - 1);
    }

    @Override
    public int getSectionForPosition(int position) {
        if (position < 0 || position >= items.size()) {
            return 0;
        }
        return sectionOf(items.get(position).getLetter());
    }

    private static int sectionOf(String letter) {
        for (int i = 0; i < SectionBar.LETTERS.length; i++) {
            if (SectionBar.LETTERS[i].equals(letter)) {
                return i;
            }
        }
        return SectionBar.LETTERS.length - 1;
    }

    private static class Holder {
        TextView letter;
        TextView name;
    }
}
