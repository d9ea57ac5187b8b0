/*
 * Supplies one static factory that hands out platform builders for collection item accessibility
 * info; the class keeps no state between calls.
 */
package androidx.core.view.accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

public abstract class AccessibilityNodeInfoCompatCollectionItemInfoBuilderHelper {
    /** * Creates a Builder for {@link AccessibilityNodeInfo.CollectionItemInfo} */
public static AccessibilityNodeInfo.CollectionItemInfo.Builder newCollectionItemInfoBuilder() {
        // Each call constructs a fresh, unconfigured builder, so callers never share builder
        // state.
        return new AccessibilityNodeInfo.CollectionItemInfo.Builder();
    }
}
