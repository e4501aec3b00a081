/*
 * Holds a form's TextInputWrapper fields in a LinkedHashMap keyed by string, so getAll, isValidAll
 * and resetAll visit them in insertion order. Registering a field with put also attaches that
 * wrapper's text watcher.
 */
package com.selnofen.app.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class InputList {
    private Map<String, TextInputWrapper> inputWrapperMap = new LinkedHashMap<>();

    /**
     * Reusing a key replaces the wrapper but keeps its original position. Each call adds another
     * watcher, and nothing removes the watcher on a replaced wrapper.
     */
    public void put(String key, TextInputWrapper inputWrapper) {
        inputWrapperMap.put(key, inputWrapper);
        inputWrapper.addTextWatcher();
    }

    public TextInputWrapper get(String key) {
        if (!inputWrapperMap.containsKey(key)) {
            return null;
        }
        return inputWrapperMap.get(key);
    }

    /**
     * Integer ids are stored as their string form, so put(5, w) and put("5", w) share one slot.
     */
    public void put(Integer id, TextInputWrapper inputWrapper) {
        inputWrapperMap.put(String.valueOf(id), inputWrapper);
        inputWrapper.addTextWatcher();
    }

    public TextInputWrapper get(Integer id) {
        if (!inputWrapperMap.containsKey(String.valueOf(id))) {
            return null;
        }
        return inputWrapperMap.get(String.valueOf(id));
    }


    public List<TextInputWrapper> getAll() {
        List<TextInputWrapper> inputWrapperList = new ArrayList<>();
        for (Map.Entry<String, TextInputWrapper> inputWrapperEntry : inputWrapperMap.entrySet()) {
            inputWrapperList.add(inputWrapperEntry.getValue());
        }
        return inputWrapperList;
    }

    /**
     * Stops at the first invalid field, so only that field shows its error and any later field is
     * not checked. An empty list returns true.
     */
    public boolean isValidAll() {
        for (Map.Entry<String, TextInputWrapper> inputWrapperEntry : inputWrapperMap.entrySet()) {

            if (!inputWrapperEntry.getValue().isValid()) {
                return false;
            }
        }
        return true;
    }

    public void resetAll() {
        for (Map.Entry<String, TextInputWrapper> inputWrapperEntry : inputWrapperMap.entrySet()) {
            // Each field is emptied and loses focus; the map itself keeps every entry.
            inputWrapperEntry.getValue().setInputText("");
        }
    }

}
