/*
 * Serves platform accessibility queries by forwarding them to a compat provider held in the
 * delegate. Creating and finding a focused node go through the delegate and are unwrapped. A
 * performed action passes straight through and returns the delegate's boolean. The extra-data call
 * and the text search only dereference the delegate and return nothing from it.
 */
package compat;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityNodeProviderCompat;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import java.util.List;

/**
 * Adapts an AccessibilityNodeProviderCompat to the platform provider. Each wrapper is unwrapped to its node info, and
 * a null wrapper becomes null.
 */
public final class AccessibilityNodeProviderAdapter extends AccessibilityNodeProvider {
    public final AccessibilityNodeProviderCompat delegate;

    public AccessibilityNodeProviderAdapter(AccessibilityNodeProviderCompat delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void addExtraDataToAccessibilityNodeInfo(int i, AccessibilityNodeInfo accessibilityNodeInfo, String str, Bundle bundle) {
        // getClass here only forces a NullPointerException when the delegate is null; no extra
        // data is written into the node or bundle.
        this.delegate.getClass();
    }

    @Override
    public final AccessibilityNodeInfo createAccessibilityNodeInfo(int i) {
        AccessibilityNodeInfoCompat nodeInfo = this.delegate.createAccessibilityNodeInfo(i);
        if (nodeInfo == null) {
            return null;
        }
        return nodeInfo.unwrap();
    }

    @Override
    public final List findAccessibilityNodeInfosByText(String str, int i) {
        this.delegate.getClass();
        // Always null, whatever the text or virtual view id.
        return null;
    }

    @Override
    public final AccessibilityNodeInfo findFocus(int i) {
        AccessibilityNodeInfoCompat focusedNode = this.delegate.findFocus(i);
        if (focusedNode == null) {
            return null;
        }
        return focusedNode.unwrap();
    }

    @Override
    public final boolean performAction(int i, int action, Bundle bundle) {
        // The virtual view id, action id and arguments bundle go through unchanged, and the
        // delegate's result tells the platform whether the action was handled.
        return this.delegate.performAction(i, action, bundle);
    }
}
