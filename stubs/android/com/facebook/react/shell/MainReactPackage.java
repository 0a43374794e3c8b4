package com.facebook.react.shell;

import com.facebook.react.ReactPackage;

/**
 * Stand-in for React Native's main package of built-in native parts.
 */
public class MainReactPackage implements ReactPackage {
}
