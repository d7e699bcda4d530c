// Stand-in for luizgrp's SectionedRecyclerViewAdapter (not on Maven Central): a section that is always loaded.
package io.github.luizgrp.sectionedrecyclerviewadapter;

public abstract class StatelessSection extends Section {
    public StatelessSection(SectionParameters parameters) {
        super(parameters);
    }
}
