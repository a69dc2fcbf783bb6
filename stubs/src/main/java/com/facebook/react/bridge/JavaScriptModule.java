// Stand-in for React Native's JavaScriptModule: marker for the JavaScript-side modules native code
// calls through ReactContext.getJSModule.
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
