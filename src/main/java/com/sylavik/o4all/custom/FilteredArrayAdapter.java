package com.sylavik.o4all.custom;

import android.content.Context;

import java.util.List;

/**
 * ArrayAdapter whose filter keeps the items accepted by keepObject (tokenautocomplete library).
 */
public abstract class FilteredArrayAdapter<T> extends com.tokenautocomplete.FilteredArrayAdapter<T> {

    public FilteredArrayAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
    }
}
