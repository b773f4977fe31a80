// Stand-in for the sticky-headers library (package com.jay.widget), which no registry serves; written from the app's calls.
package com.jay.widget

/** Implemented by an adapter whose header rows [StickyHeadersLinearLayoutManager] keeps on top. */
interface StickyHeaders {
    fun isStickyHeader(position: Int): Boolean
}
