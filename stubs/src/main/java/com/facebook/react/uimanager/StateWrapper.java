// Stand-in for React Native's StateWrapper: the renderer state handed to a new view (none here).
package com.facebook.react.uimanager;

public interface StateWrapper {
}
