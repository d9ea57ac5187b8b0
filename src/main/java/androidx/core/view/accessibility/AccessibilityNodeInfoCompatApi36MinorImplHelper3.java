/*
 * Declares an empty abstract class with no members; only subclasses can be instantiated.
 */
package androidx.core.view.accessibility;

public abstract class AccessibilityNodeInfoCompatApi36MinorImplHelper3 {
}
