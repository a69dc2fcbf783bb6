// Stand-in for React Native's JSResponderHandler: decides which view answers a touch for
// JavaScript; only handed through to ViewManager.createView here.
package com.facebook.react.touch;

public class JSResponderHandler {
}
