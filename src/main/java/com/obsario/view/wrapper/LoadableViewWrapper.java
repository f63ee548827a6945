package com.obsario.view.wrapper;

/**
 * Declared as a field type only; no screen builds or calls one.
 */
public class LoadableViewWrapper {
}
