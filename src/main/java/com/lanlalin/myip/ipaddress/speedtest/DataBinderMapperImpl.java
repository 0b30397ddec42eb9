/*
 * Supplies the data-binding mapper chain as a one-element list holding the base adapters mapper,
 * so lookups are delegated to it.
 */
package com.lanlalin.myip.ipaddress.speedtest;

import X.a_2;

import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends a_2 {
    static {
        new SparseIntArray(0);
    }

    @Override
    public final List a() {
        ArrayList arrayList = new ArrayList(1);
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return arrayList;
    }
}
