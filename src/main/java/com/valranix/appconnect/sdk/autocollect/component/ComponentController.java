/*
 * Builds the attributes for component interaction events from one view. The auto capture client
 * creates a controller per hook and first asks isSensitive, which checks the view and its
 * ancestors against a static, weakly keyed set filled by markAsSensitive. It then calls one create
 * method, which runs fill for the shared fields and findLabel for the text. For radio groups,
 * isRadioButtonChecked is asked before createRadioButtonSelectAttributes, and both locate the
 * button by id inside the group view.
 */
package com.valranix.appconnect.sdk.autocollect.component;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import com.valranix.appconnect.sdk.AppConnectIdContainer;
import com.valranix.appconnect.sdk.core.event.ButtonClickAttributes;
import com.valranix.appconnect.sdk.core.event.ComponentTrackingAttributes;
import com.valranix.appconnect.sdk.core.event.RadioButtonSelectAttributes;
import com.valranix.appconnect.sdk.core.event.ToggleChangeAttributes;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Reads a component from its view and builds the attributes of its interaction events: the label
 * (the view's text, or the first text inside it), the accessibility label, the class name, the
 * resource id name and the bounds on screen. Views marked sensitive, and views inside them, are
 * not read.
 */
public class ComponentController {

    /**
     * Static and shared by all controllers. The weak keys let marked views be garbage collected
     * once the UI drops them, and the synchronized wrapper guards concurrent marking and lookup.
     */
    private static final Set<View> sensitiveViews = Collections.synchronizedSet(
            Collections.newSetFromMap(new WeakHashMap<View, Boolean>()));

    private final View view;

    /**
     * @param viewProxy   Proxy of the component's view
     * @param idContainer Id container of the SDK instance (component reading needs none of its ids)
     */
    public ComponentController(final ViewProxy viewProxy, final AppConnectIdContainer idContainer) {
        this.view = viewProxy.getView();
    }

    /**
     * Marks the view as sensitive: no interaction with it or with the views inside it is collected.
     *
     * @param view View to mark
     */
    public static void markAsSensitive(final View view) {
        sensitiveViews.add(view);
    }

    /**
     * @return true if the view or one of its parents is marked sensitive
     */
    public boolean isSensitive() {
        // Walks upward through getParent and stops at the first parent that is not a View, such as
        // a null parent or the window root. A mark on any ancestor therefore hides everything
        // below it; for example, a marked form layout hides the password field inside it.
        Object current = view;
        while (current instanceof View) {
            if (sensitiveViews.contains(current)) {
                return true;
            }
            current = ((View) current).getParent();
        }
        return false;
    }

    public ButtonClickAttributes createButtonClickAttributes() {
        final ButtonClickAttributes attributes = new ButtonClickAttributes();
        fill(attributes, view);
        attributes.setLabel(findLabel(view));
        return attributes;
    }

    public ToggleChangeAttributes createToggleChangeAttributes(final boolean isChecked) {
        final ToggleChangeAttributes attributes = new ToggleChangeAttributes();
        fill(attributes, view);
        attributes.setLabel(findLabel(view));
        attributes.setIsChecked(isChecked);
        return attributes;
    }

    /**
     * A group that is cleared first reports its old radio button, already unchecked, then -1.
     *
     * @param checkedId Id the group reports as checked
     * @return false if the radio button found for the id is not checked
     */
    public boolean isRadioButtonChecked(final int checkedId) {
        // A missing view (null) or a view that is not Checkable counts as checked; only a
        // Checkable that was found and reports unchecked returns false.
        final View checkedView = view.findViewById(checkedId);
        return !(checkedView instanceof Checkable) || ((Checkable) checkedView).isChecked();
    }

    /**
     * @param checkedId Id of the radio button now checked in the group
     */
    public RadioButtonSelectAttributes createRadioButtonSelectAttributes(final int checkedId) {
        final View checkedView = view.findViewById(checkedId);
        // If the id is not found inside the group, the group's own view supplies the attributes
        // instead.
        final View component = checkedView != null ? checkedView : view;
        final RadioButtonSelectAttributes attributes = new RadioButtonSelectAttributes();
        fill(attributes, component);
        attributes.setLabel(findLabel(component));
        return attributes;
    }

    private static void fill(final ComponentTrackingAttributes attributes, final View component) {
        final CharSequence contentDescription = component.getContentDescription();
        // The accessibility label is set only when a content description exists, and the component
        // id only when it resolves; the class name is always the simple name, for example
        // RadioButton.
        if (contentDescription != null) {
            attributes.setAccessibilityLabel(contentDescription.toString());
        }
        attributes.setClassName(component.getClass().getSimpleName());

        final String componentId = findComponentId(component);
        if (componentId != null) {
            attributes.setComponentId(componentId);
        }

        final int[] location = new int[2];
        component.getLocationOnScreen(location);
        // Bounds are the screen location plus the size; for example, location (10, 200) with width
        // 300 and height 48 gives left 10, top 200, right 310, bottom 248.
        attributes.setCoordinates(new Coordinates(location[0],
                location[1],
                location[0] + component.getWidth(),
                location[1] + component.getHeight()));
    }

    /**
     * @return The resource entry name of the view's id, null for a view without a resource id
     */
    private static String findComponentId(final View component) {
        final int id = component.getId();
        if (id == View.NO_ID) {
            return null;
        }
        try {
            // Returns the entry name only, without package or type; an id declared as
            // submit_button yields submit_button.
            return component.getResources().getResourceEntryName(id);
        } catch (Resources.NotFoundException e) {
            // a generated id has no name
            return null;
        }
    }

    /**
     * @return The text of the view, or the first non-empty text inside it
     */
    private static String findLabel(final View component) {
        // TextView includes subclasses such as Button and EditText, so a button's own text is its
        // label. An empty text returns null here, and the caller's loop then moves on to the next
        // sibling.
        if (component instanceof TextView) {
            final CharSequence text = ((TextView) component).getText();
            return text == null || text.length() == 0 ? null : text.toString();
        }
        if (component instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) component;
            // Search is depth first in child order, and the first subtree with text wins; a layout
            // holding an ImageView and then a TextView reading Save gives Save.
            for (int i = 0; i < group.getChildCount(); i++) {
                final String label = findLabel(group.getChildAt(i));
                if (label != null) {
                    return label;
                }
            }
        }
        return null;
    }
}
