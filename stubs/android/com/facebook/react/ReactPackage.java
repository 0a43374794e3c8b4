package com.facebook.react;

/**
 * Stand-in for React Native's ReactPackage (React Native is a JS engine and renderer that cannot
 * run here): a package of native parts handed to the instance manager.
 */
public interface ReactPackage {
}
