/*
 * Declares a single no-argument refreshList callback for implementing classes to supply.
 */
package com.selnofen.app.domain;

public interface UpdatableFragment {
    void refreshList();
}
