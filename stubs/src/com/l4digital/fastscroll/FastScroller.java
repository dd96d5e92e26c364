// Small stand-in for the L4 Digital FastScroll library (com.l4digital.fastscroll), written for
// this project, with only the members the app calls.
package com.l4digital.fastscroll;

/**
 * Holder for the {@link SectionIndexer} interface that adapters implement so that
 * {@link FastScrollRecyclerView} can label its bubble. The drawing and touch handling live in
 * {@link FastScrollRecyclerView}.
 */
public class FastScroller {

    /** Implemented by an adapter to give the bubble text for a row. */
    public interface SectionIndexer {
        CharSequence getSectionText(int position);
    }
}
