/*
 * Keeps a dropdown icon's accessibility importance in step with the touch-exploration setting. On
 * each change it reads the DropdownIconDelegate held by the reference and changes the icon only
 * for a non-editable text view. Equality and hash code come solely from the wrapped reference. A
 * new listener built over an equal reference therefore compares equal to one already registered.
 */
package compat;

import textfield.DelegateReference;

import textfield.DropdownIconDelegate;

import textfield.EditableCheck;

import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.AutoCompleteTextView;

public final class TouchExplorationListener implements AccessibilityManager.TouchExplorationStateChangeListener {
    public final DelegateReference delegate;

    public TouchExplorationListener(DelegateReference delegate) {
        this.delegate = delegate;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TouchExplorationListener)) {
            return false;
        }
        TouchExplorationListener touchExplorationListener = (TouchExplorationListener) obj;
        DelegateReference ownDelegate = this.delegate;
        DelegateReference otherDelegate = touchExplorationListener.delegate;
        // Two listeners are equal exactly when their references are equal, which matches hashCode
        // below.
        return ownDelegate.equals(otherDelegate);
    }

    @Override
    public final int hashCode() {
        return this.delegate.hashCode();
    }

    @Override
    public final void onTouchExplorationStateChanged(boolean enabled) {
        // The reference's target is cast without a check, so a target of another type throws
        // ClassCastException here.
        DropdownIconDelegate iconDelegate = (DropdownIconDelegate) this.delegate.target;
        AutoCompleteTextView autoCompleteTextView = iconDelegate.textView;
        // When the text view is missing or editable, the icon's current importance is left
        // untouched.
        if (autoCompleteTextView == null || EditableCheck.isEditable(autoCompleteTextView)) {
            return;
        }
        // The icon is hidden from accessibility while touch exploration is on, and shown otherwise.
        int importance = enabled ? View.IMPORTANT_FOR_ACCESSIBILITY_NO : View.IMPORTANT_FOR_ACCESSIBILITY_YES;
        iconDelegate.iconView.setImportantForAccessibility(importance);
    }
}
