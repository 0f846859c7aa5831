/*
 * Defines a fixed, read-only list of six categories that lists show by name.
 */
package com.fenrarex.musicity.fragment.exchange.dummy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The instrument categories a trade-in or a repair starts from.
 */
public class DummyContent {

    /**
     * The list is wrapped as unmodifiable, so add or remove on ITEMS throws
     * UnsupportedOperationException. Ids run "1" to "6" in list order.
     */
    public static final List<DummyItem> ITEMS = Collections.unmodifiableList(new ArrayList<DummyItem>() {{
        add(new DummyItem("1", "二胡"));
        add(new DummyItem("2", "古筝"));
        add(new DummyItem("3", "琵琶"));
        add(new DummyItem("4", "笛箫"));
        add(new DummyItem("5", "扬琴"));
        add(new DummyItem("6", "其他乐器"));
    }});

    public static class DummyItem {
        public final String id;
        public final String content;

        public DummyItem(String id, String content) {
            this.id = id;
            this.content = content;
        }

        @Override
        public String toString() {
            // Returning content lets ArrayAdapter show the name without a custom layout.
            return content;
        }
    }
}
