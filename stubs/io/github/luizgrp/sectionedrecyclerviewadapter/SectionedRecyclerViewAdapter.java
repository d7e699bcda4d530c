// Stand-in for luizgrp's SectionedRecyclerViewAdapter (not on Maven Central): one RecyclerView adapter over a list of sections.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int VIEW_TYPE_HEADER = 0;
    /**
     * The library's loaded-item type is 2, and 1 is its footer.
     */
    public static final int VIEW_TYPE_ITEM = 1;
    /**
     * Each section takes two view types here; the library reserves six, adding footer, loading,
     * failed and empty.
     */
    private static final int VIEW_TYPE_QTY = 2;

    private final Map<String, Section> sections = new LinkedHashMap<>();
    private final Map<String, Integer> sectionViewTypes = new LinkedHashMap<>();
    private final Map<Integer, Section> viewTypeSections = new LinkedHashMap<>();
    private int viewTypeCount = 0;

    public String addSection(Section section) {
        String tag = UUID.randomUUID().toString();
        sections.put(tag, section);
        sectionViewTypes.put(tag, viewTypeCount);
        viewTypeSections.put(viewTypeCount, section);
        viewTypeCount += VIEW_TYPE_QTY;
        return tag;
    }

    public void removeAllSections() {
        sections.clear();
        sectionViewTypes.clear();
        viewTypeSections.clear();
    }

    public Section getSectionForPosition(int position) {
        int start = 0;
        for (Section section : sections.values()) {
            int end = start + section.getSectionItemsTotal();
            if (position < end)
                return section;
            start = end;
        }
        throw new IndexOutOfBoundsException("Invalid position " + position);
    }

    public int getSectionItemViewType(int position) {
        return getItemViewType(position) % VIEW_TYPE_QTY;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Section section : sections.values())
            count += section.getSectionItemsTotal();
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int start = 0;
        for (Map.Entry<String, Section> entry : sections.entrySet()) {
            Section section = entry.getValue();
            int end = start + section.getSectionItemsTotal();
            if (position < end) {
                int base = sectionViewTypes.get(entry.getKey());
                return section.hasHeader() && position == start ? base + VIEW_TYPE_HEADER : base + VIEW_TYPE_ITEM;
            }
            start = end;
        }
        throw new IndexOutOfBoundsException("Invalid position " + position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int type = viewType % VIEW_TYPE_QTY;
        Section section = viewTypeSections.get(viewType - type);
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (type == VIEW_TYPE_HEADER) {
            View view = inflater.inflate(section.getHeaderResourceId(), parent, false);
            return section.getHeaderViewHolder(view);
        }
        View view = inflater.inflate(section.getItemResourceId(), parent, false);
        return section.getItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int start = 0;
        for (Section section : sections.values()) {
            int end = start + section.getSectionItemsTotal();
            if (position < end) {
                if (section.hasHeader()) {
                    if (position == start) {
                        section.onBindHeaderViewHolder(holder);
                        return;
                    }
                    start++;
                }
                section.onBindItemViewHolder(holder, position - start);
                return;
            }
            start = end;
        }
        throw new IndexOutOfBoundsException("Invalid position " + position);
    }
}
