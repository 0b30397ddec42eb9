/*
 * Kotlin function that maps each element of the given List through ResultMapper(17) into a new
 * list.
 */
package ui;

import java.util.List;
import java.util.stream.Collectors;

import geoip.ResultMapper;
import kotlin.jvm.functions.Function1;

public final class ListMapperFunction implements Function1 {
    @Override
    public final Object invoke(Object obj) {
        return ((List) obj).stream().map(new ResultMapper(17)).collect(Collectors.toList());
    }
}
