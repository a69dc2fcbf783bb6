// Stand-in for React Native's ReactStylesDiffMap: the props JavaScript sets on a new view. No props
// are applied to views here, so it carries nothing.
package com.facebook.react.uimanager;

public class ReactStylesDiffMap {
}
